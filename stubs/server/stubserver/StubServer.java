// Stands in for the app's backend (service.jsp, the .jwml pages and ajax calls, pictures, voice
// clips, the app download) and for the QQ profile service at https://graph.qq.com/user/get_info,
// none of which can be had. JDK only: com.sun.net.httpserver on 127.0.0.1, state in memory.
// Start alone: java -cp target/test-classes stubserver.StubServer [port [qqHttpsPort]]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves all stubbed traffic from one HTTP listener on 127.0.0.1. handle strips an optional /(sid)
 * prefix, then, under the store's lock, sends service.jsp posts to XmlService, /pic/, /voice/ and
 * /download/ paths to Pages.file, _ajax pages to Ajax and other pages to Pages; any exception
 * becomes a 400 reply. startQQ adds an HTTPS listener with a self-signed certificate made at that
 * moment and a trust store that holds only that certificate. The public methods let a test act as
 * other users and read the recorded state, under the same lock as the handlers.
 */
public class StubServer {
	public static final String TRUST_PASSWORD = "changeit";
	private static final Pattern SID = Pattern.compile("/\\(([^)]*)\\)(/.*)");

	final Store store = new Store();
	final XmlService service = new XmlService(this);
	final Ajax ajax = new Ajax(this);
	final Pages pages = new Pages(this);
	/** Current splash version (cmd 11); a client holding another one gets the new splash. */
	public volatile String splashVersion = Store.time(System.currentTimeMillis(), "yyyyMMdd") + "00";
	/** Where the password SMS goes (cmd 8). */
	public volatile String smsNumber = "10658888";
	/** Minutes to the next mailbox count poll (cmd 6). */
	public volatile String nextGet = "1";
	/** Minutes to the next interaction poll (cmd 10). */
	public volatile String interactiveNextGet = "10";
	/** Each tab's loadlocal in the session block. */
	public volatile String loadlocal = "0";
	private int failChunk = -1;
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;
	private Path trustStore;

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("service: " + s.apiUrl());
		if (args.length > 1) {
			s.startQQ(Integer.parseInt(args[1]));
			System.out.println("QQ profile: https://graph.qq.com:" + s.https.getAddress().getPort()
					+ "/user/get_info, trust store " + s.trustStorePath() + " (password " + TRUST_PASSWORD + ")");
		}
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1:port (0 = a free port). */
	public StubServer start(int port) throws IOException {
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		return this;
	}

	/**
	 * HTTPS listener for the QQ profile request, with a certificate for graph.qq.com made now by the
	 * JDK's keytool. The app's URL has no port, so a run uses 443 and maps graph.qq.com to 127.0.0.1
	 * (-Djdk.net.hosts.file) and trusts trustStorePath() (or calls installTrust()).
	 */
	public StubServer startQQ(int port) throws Exception {
		Path dir = Files.createTempDirectory("stubserver-tls");
		Path keys = dir.resolve("graph.p12");
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "graph", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=graph.qq.com", "-ext", "SAN=dns:graph.qq.com,ip:127.0.0.1", "-storetype", "PKCS12",
				"-keystore", keys.toString(), "-storepass", TRUST_PASSWORD, "-keypass", TRUST_PASSWORD)
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + out);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(keys)) {
			ks.load(in, TRUST_PASSWORD.toCharArray());
		}
		// trust store: this certificate only
		KeyStore ts = KeyStore.getInstance("JKS");
		ts.load(null, null);
		ts.setCertificateEntry("graph.qq.com", ks.getCertificate("graph"));
		trustStore = dir.resolve("trust.jks");
		try (OutputStream o = Files.newOutputStream(trustStore)) {
			ts.store(o, TRUST_PASSWORD.toCharArray());
		}
		// The listener runs the JDK's own TLS. Robolectric puts Conscrypt first among the providers,
		// and the JDK's TLS classes fail to initialise under it: they are initialised here without it.
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, TRUST_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		List<Provider> before = new ArrayList<Provider>();
		while (!Security.getProviders()[0].getName().equals("SUN")) {
			before.add(Security.getProviders()[0]);
			Security.removeProvider(before.get(before.size() - 1).getName());
		}
		try {
			ssl.createSSLEngine();
		} finally {
			for (int i = 0; i < before.size(); i++)
				Security.insertProviderAt(before.get(i), i + 1);
		}
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", ex -> {
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			Reply r;
			synchronized (store) {
				r = "/user/get_info".equals(ex.getRequestURI().getPath()) ? qqProfile(q) : Pages.notFound();
			}
			send(ex, r);
		});
		https.setExecutor(pool);
		https.start();
		return this;
	}

	/** Path of a JKS trust store (password TRUST_PASSWORD) holding the QQ listener's certificate. */
	public String trustStorePath() {
		return trustStore == null ? null : trustStore.toString();
	}

	/** Makes this JVM's HTTPS trust trustStorePath(), also when the default SSL context already exists. */
	public void installTrust() throws Exception {
		KeyStore ts = KeyStore.getInstance("JKS");
		try (InputStream in = Files.newInputStream(trustStore)) {
			ts.load(in, TRUST_PASSWORD.toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ts);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		SSLContext.setDefault(ctx);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		if (pool != null)
			pool.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The server's own address, given as hosturl and in every url: http://127.0.0.1:PORT */
	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	/** The session's page base: http://127.0.0.1:PORT/(sid)/ */
	String sessionBase(String sid) {
		return baseUrl() + "/(" + sid + ")/";
	}

	/** What RenmeVoApiImpl.API is set to. */
	public String apiUrl() {
		return baseUrl() + "/netsend/android/service.jsp";
	}

	public String apkUrl() {
		return baseUrl() + "/download/yyhl.apk";
	}

	// ---- the other users' actions and recorded state, for tests ----

	/** Makes an account as register (cmd 12) does; sex "0" man, "1" woman. */
	public Store.User addUser(String sex, int age) {
		synchronized (store) {
			return store.newUser(sex, age, null);
		}
	}

	public Store.User user(int uid) {
		synchronized (store) {
			return store.users.get(uid);
		}
	}

	public Store.User userByName(String username) {
		synchronized (store) {
			return store.byName(username);
		}
	}

	/** fromUid writes toUid a letter (what send_msg.jwml does for a page). Returns its id. */
	public int sendLetter(int fromUid, int toUid, String text) {
		synchronized (store) {
			return store.add(Store.LETTER, fromUid, toUid, "Letter", text).id;
		}
	}

	/** fromUid opens toUid's page (what user_info.jwml?uid= records). Returns the visit's id. */
	public int visit(int fromUid, int toUid) {
		synchronized (store) {
			return pages.visit(fromUid, toUid).id;
		}
	}

	/** A system notice into uid's mailbox. */
	public int addNotice(int uid, String title, String text) {
		synchronized (store) {
			return store.add(Store.NOTICE, 0, uid, title, text).id;
		}
	}

	/** A notice polled (cmd 13) as a dialog; actions: showPage, login or closeDialog (null: no button). */
	public int addDialogNotice(int uid, String text, String leftAction, String rightAction) {
		synchronized (store) {
			Store.Item i = store.add(Store.NOTICE, 0, uid, "Notice", text);
			i.leftAction = leftAction;
			i.rightAction = rightAction;
			return i.id;
		}
	}

	/** An announcement: uid's next login answers popFlag "1" and the bridge page shows it. */
	public void announce(int uid, String text) {
		synchronized (store) {
			Store.User u = store.users.get(uid);
			u.announcement = text;
			u.pop = true;
		}
	}

	public int publishStory(int uid, int partnerUid, String title, String story) {
		synchronized (store) {
			if (!store.users.containsKey(uid) || !store.users.containsKey(partnerUid) || uid == partnerUid)
				throw new IllegalArgumentException("a story needs two users");
			return store.addStory(uid, partnerUid, title, story).id;
		}
	}

	/** Blesses a story as uid would (yy_send_wish_ajax.jwml). */
	public boolean bless(int uid, int storyId) {
		synchronized (store) {
			Store.Story s = store.story(storyId);
			return s != null && s.blessers.putIfAbsent(uid, System.currentTimeMillis()) == null;
		}
	}

	/** Install reports (cmd 14 and 18): every request field, in arrival order. */
	public List<Map<String, String>> installReports() {
		synchronized (store) {
			return new ArrayList<Map<String, String>>(store.installs);
		}
	}

	/** uid's mailbox: letters, voice clips, notices and visits, newest first. */
	public List<Store.Item> mailbox(int uid) {
		synchronized (store) {
			return store.box(uid, Store.LETTER, Store.VOICE, Store.NOTICE, Store.VISIT);
		}
	}

	public List<Store.Story> stories() {
		synchronized (store) {
			return new ArrayList<Store.Story>(store.stories);
		}
	}

	/** The next upload chunk (cmd 4/21/17) numbered num is answered with a failure, once. */
	public void failUploadChunkOnce(int num) {
		synchronized (store) {
			failChunk = num;
		}
	}

	boolean takeFailure(int num) {
		if (failChunk != num)
			return false;
		failChunk = -1;
		return true;
	}

	// ---- HTTP ----

	static class Reply {
		final int status;
		final String type;
		final byte[] body;
		boolean streamed; // sent in chunks, without a Content-Length

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(String type, String s) {
			return new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String sid = null;
			Matcher m = SID.matcher(path);
			if (m.matches()) {
				sid = m.group(1);
				path = m.group(2);
			}
			synchronized (store) {
				if (path.equals("/netsend/android/service.jsp"))
					r = service.answer(body);
				else if (path.startsWith("/pic/") || path.startsWith("/voice/") || path.startsWith("/download/"))
					r = pages.file(path);
				else {
					q.putAll(form(body));
					Store.User u = sid == null ? null : store.sessions.get(sid);
					String base = sessionBase(sid);
					r = path.endsWith("_ajax.jwml") || path.equals("/yy_story_check_id.jwml")
							? ajax.answer(path, q, u, base) : pages.answer(path, q, u, base);
				}
			}
		} catch (Exception e) {
			r = new Reply(400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
		}
		send(ex, r);
	}

	private static void send(HttpExchange ex, Reply r) throws IOException {
		ex.getResponseHeaders().set("Content-Type", r.type);
		// 每次回答后关闭连接: JDK 的 HttpServer 与客户端复用的空闲连接会卡住请求
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(r.status, r.streamed ? 0 : r.body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(r.body);
		}
	}

	/** Form or query text to a map, values URL-decoded as UTF-8. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty())
			return m;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
			m.put(decode(k), decode(v));
		}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private Reply qqProfile(Map<String, String> q) {
		String openid = q.get("openid");
		// Only checks that access_token and oauth_consumer_key are present and never validates
		// them, unlike the QQ service, which rejects a token it did not issue.
		if (q.get("access_token") == null || q.get("oauth_consumer_key") == null || openid == null || openid.isEmpty())
			return Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>" + x("ret", "-1")
					+ x("msg", "access_token, oauth_consumer_key and openid are required") + "</data>");
		// a stable profile derived from the openid; sex "1" male, "2" female (QQ's values)
		int h = openid.hashCode() & 0x7fffffff;
		// Unlike the QQ service, which returns the account's own profile, every answer here has
		// fixed country, province and city codes and a nickname built from at most the first six
		// characters of the openid.
		return Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><data>" + x("ret", "0") + x("msg", "")
				+ x("nick", "QQ" + openid.substring(0, Math.min(6, openid.length()))) + x("sex", h % 2 == 0 ? "1" : "2")
				+ x("birth_year", 1975 + h % 20) + x("birth_month", 1 + h % 12) + x("birth_day", 1 + h % 28)
				+ x("country_code", "1") + x("province_code", "11") + x("city_code", "1") + "</data>");
	}

	// ---- writing XML, HTML and JSON; all ASCII (other chars as references), whatever charset the reader uses ----

	/** Text for XML or HTML. */
	static String esc(Object o) {
		StringBuilder b = new StringBuilder();
		String s = String.valueOf(o);
		for (int i = 0; i < s.length(); i = s.offsetByCodePoints(i, 1)) {
			int c = s.codePointAt(i);
			b.append(switch (c) {
			case '&' -> "&amp;";
			case '<' -> "&lt;";
			case '>' -> "&gt;";
			case '"' -> "&quot;";
			default -> c > 126 ? "&#" + c + ";" : String.valueOf((char) c);
			});
		}
		return b.toString();
	}

	/** An element with text. */
	static String x(String name, Object text) {
		return "<" + name + ">" + esc(text) + "</" + name + ">";
	}

	/** An element around XML already written. */
	static String xr(String name, String inner) {
		return "<" + name + ">" + inner + "</" + name + ">";
	}

	static final class Raw {
		final String json;

		Raw(String json) {
			this.json = json;
		}
	}

	/** A JSON string literal. */
	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 32 || c > 126)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	/** A JSON object from key, value pairs: Strings quoted, numbers as numbers, Raw as is, null as null. */
	static Raw obj(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			b.append(i > 0 ? "," : "").append(q((String) kv[i])).append(':')
					.append(v == null ? "null" : v instanceof Raw ? ((Raw) v).json : v instanceof Number ? v.toString() : q(String.valueOf(v)));
		}
		return new Raw(b.append('}').toString());
	}

	static Raw arr(List<Raw> items) {
		StringBuilder b = new StringBuilder("[");
		for (Raw r : items)
			b.append(b.length() > 1 ? "," : "").append(r.json);
		return new Raw(b.append(']').toString());
	}

	// ---- pictures and the app file, made in code ----

	/** A PNG of w x h pixels, colour 0xRRGGBB from px(x, y). */
	static byte[] png(int w, int h, IntBinaryOperator px) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				int c = px.applyAsInt(x, y);
				raw.write(c >> 16);
				raw.write(c >> 8);
				raw.write(c);
			}
		}
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
