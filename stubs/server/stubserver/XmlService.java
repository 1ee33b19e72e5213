// Stands in for the app's backend command service (/netsend/android/service.jsp), which can't be
// had: reads the URL-encoded <request> documents of Caller.doPost and answers <yydata> replies in
// the order and form the api/impl builders read them.
package stubserver;

import static stubserver.StubServer.num;
import static stubserver.StubServer.x;
import static stubserver.StubServer.xr;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Decodes the whole posted body as one URL-encoded request document, takes its child elements as
 * fields and dispatches on cmd. Every answer is wrapped in one yydata element, and an unknown cmd
 * gets code -1. Login, registration, QQ login and poll answers all carry the block from session(),
 * which reports popFlag from the user's pop flag and clears it only on a login, not on a poll. A
 * poll marks each unread item as polled so that it is sent once, and cmd 10 remembers the highest
 * item id it has told. Pictures and voice clips arrive in numbered Base64 packages, kept in
 * store.chunks under cmd/uid/temporary id until all of them have come. A package that is out of
 * range, has the wrong size or was set to fail gets code 2, and a resent package replaces the
 * earlier one with the same number.
 */
class XmlService {
	private static final String[] TABS = { "yuanfen", "search_love", "mailbox", "space", "more" };
	private final StubServer server;
	private final Store store;

	XmlService(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	StubServer.Reply answer(String body) throws Exception {
		Map<String, String> f = fields(URLDecoder.decode(body, "UTF-8"));
		String cmd = f.getOrDefault("cmd", "").trim();
		String out = switch (cmd) {
		case "2" -> login(f);
		case "12" -> register(f);
		case "15" -> qqLogin(f);
		case "8" -> getPassword(f);
		case "9" -> editPassword(f);
		case "11" -> splash(f);
		case "13" -> poll(f);
		case "6" -> messages(f);
		case "10" -> interactive(f);
		case "14", "18" -> {
			store.installs.add(f);
			yield x("cmd", cmd) + x("code", "0") + x("description", "install recorded");
		}
		case "4", "21" -> upload(f, cmd);
		case "17" -> x("cmd", "17") + voice(f);
		default -> x("code", "-1") + x("description", "unknown cmd " + cmd);
		};
		return StubServer.Reply.text("text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><yydata>" + out + "</yydata>");
	}

	/** The children of the request element, name to text. */
	private static Map<String, String> fields(String xml) throws Exception {
		Map<String, String> m = new LinkedHashMap<String, String>();
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				m.put(n.getNodeName(), n.getTextContent());
		return m;
	}

	/** The session block of cmd 2, 12, 15 and 13: code before description, then the rest. */
	private String session(Store.User u, String sid, String description, boolean login) {
		String host = server.baseUrl(), base = server.sessionBase(sid), tabs = "";
		for (int i = 0; i < TABS.length; i++)
			tabs += xr("urlItem", x("url", base + TABS[i] + ".jwml") + x("id", i) + x("loadlocal", server.loadlocal));
		String pop = u.pop ? "1" : "0";
		if (login)
			u.pop = false;
		return x("code", "0") + x("description", description) + x("uid", u.uid) + x("sessionid", sid)
				+ x("username", u.username) + x("password", u.password) + x("hosturl", host) + x("sex", u.sex)
				+ xr("hideWebView", x("url", base + "heartbeat.jwml"))
				+ xr("popWebView", x("url", base + "bridge.jwml") + x("popFlag", pop)) + xr("urlItems", tabs);
	}

	private String register(Map<String, String> f) {
		Store.User u = store.newUser(f.get("sex"), num(f.get("age"), 0), null);
		u.pid = f.getOrDefault("pid", "");
		return session(u, store.newSession(u), "Registered: user name " + u.username + ", password " + u.password, true);
	}

	private String login(Map<String, String> f) {
		Store.User u = store.byName(f.getOrDefault("username", "").trim());
		if (u == null)
			return x("code", "2") + x("description", "There is no account named " + f.get("username"));
		if (!u.password.equals(f.get("password")))
			return x("code", "1") + x("description", "Wrong password for " + u.username);
		u.pid = f.getOrDefault("pid", u.pid);
		return session(u, store.newSession(u), "Welcome back, " + u.nick, true);
	}

	private String qqLogin(Map<String, String> f) {
		String openid = f.getOrDefault("openid", "");
		if (openid.isEmpty())
			return x("code", "1") + x("description", "QQ sign-in gave no openid");
		Store.User u = store.byOpenid(openid);
		String d;
		if (u == null) {
			int year = num(f.get("birth_year"), 0);
			u = store.newUser(f.get("sex"), year > 1900 ? Calendar.getInstance().get(Calendar.YEAR) - year : 0, f.get("nickname"));
			u.openid = openid;
			d = "Welcome, " + u.nick + ": your new account is " + u.username;
		} else
			d = "Welcome back, " + u.nick;
		return session(u, store.newSession(u), d, true);
	}

	private String getPassword(Map<String, String> f) {
		int n = 0;
		for (Store.User u : store.users.values())
			if (!u.pid.isEmpty() && u.pid.equals(f.get("pid")))
				n++;
		return x("code", "0") + x("number", server.smsNumber) + x("content", "MM") + x("description", "Send MM by SMS to "
				+ server.smsNumber + "; the password is sent back to you by SMS."
				+ (n > 0 ? " Accounts registered on this phone: " + n + "." : ""));
	}

	private String editPassword(Map<String, String> f) {
		Store.User u = store.byName(f.getOrDefault("username", ""));
		String np = f.getOrDefault("newpasswd", "").trim();
		String code = u == null ? "2" : !u.password.equals(f.get("password")) ? "1" : np.isEmpty() ? "3" : "0";
		if (code.equals("0"))
			u.password = np;
		return x("code", code) + x("cmd", "9") + x("description", code.equals("0") ? "Password changed"
				: code.equals("1") ? "The old password is wrong" : code.equals("2") ? "No such account" : "The new password is empty");
	}

	private String splash(Map<String, String> f) {
		String v = server.splashVersion;
		if (v.equals(f.get("version")))
			return x("code", "0") + x("version", v) + x("needupdate", "0");
		String pic = Base64.getEncoder().encodeToString(Pages.splashPicture());
		return x("code", "0") + x("version", v) + x("needupdate", "1") + xr("splash",
				x("start", Store.time(System.currentTimeMillis() - 86400000L, "yyyyMMdd")) + x("lenth", "7")
						+ xr("mainfile", x("filename", "splash_" + v + ".png") + x("file", pic))
						+ x("bgcolour", "#FFF0F5") + x("textcolour", "#C71585"));
	}

	private Store.User auth(Map<String, String> f) {
		Store.User u = store.byName(f.getOrDefault("username", ""));
		return u != null && u.password.equals(f.get("password")) ? u : null;
	}

	/** cmd 13: the session again, then each unread item not yet polled. */
	private String poll(Map<String, String> f) {
		Store.User u = auth(f);
		if (u == null)
			return x("cmd", "13") + x("code", "1") + x("description", "Wrong user name or password");
		StringBuilder items = new StringBuilder();
		for (Store.Item i : store.box(u.uid, Store.LETTER, Store.VOICE, Store.NOTICE, Store.VISIT))
			if (!i.polled && !i.read) {
				i.polled = true;
				items.append(notifyItem(i));
			}
		return x("cmd", "13") + session(u, store.sessionOf(u), "ok", false) + xr("notifyItems", items.toString());
	}

	private String notifyItem(Store.Item i) {
		if (i.kind == Store.NOTICE && (i.leftAction != null || i.rightAction != null))
			return "<notifyItem type=\"0\">" + x("time", Store.time(i.time, "yyyy-MM-dd HH:mm:ss")) + x("id", i.id)
					+ xr("dialog", x("txt", i.text) + button("leftButton", i.leftAction, i) + button("rightButton", i.rightAction, i))
					+ "</notifyItem>";
		String type = i.kind == Store.VISIT ? "1" : i.kind == Store.VOICE ? "3" : "2";
		String title = i.kind == Store.VISIT ? "New visitor" : i.kind == Store.VOICE ? "Voice message" : i.kind == Store.LETTER ? "New letter" : i.title;
		String s = "<notifyItem type=\"" + type + "\">" + x("title", title) + x("id", i.id) + xr("notification",
				x("txt", store.describe(i)) + x("url", Store.page(i)) + x("fixed", "0") + x("pos", i.kind == Store.VISIT ? "0" : "2"));
		if (i.kind == Store.VOICE)
			s += xr("audioArray", xr("audio", x("fileId", i.fileId) + x("url", server.baseUrl() + "/voice/" + i.id + ".amr")
					+ x("fileSize", i.voice.length) + x("timeLength", i.timeLength)));
		return s + "</notifyItem>";
	}

	private static String button(String name, String action, Store.Item i) {
		if (action == null)
			return "<" + name + "/>";
		String note = action.equals("showPage") ? "View" : action.equals("login") ? "Log in" : "Close";
		return xr(name, x("note", note) + x("url", Store.page(i)) + x("action", action));
	}

	/** cmd 6: the unread count for the mailbox badge. */
	private String messages(Map<String, String> f) {
		Store.User u = auth(f);
		if (u == null)
			return x("code", "1") + x("cmd", "6") + x("description", "Wrong user name or password");
		int n = store.unread(u.uid, Store.LETTER, Store.VOICE, Store.NOTICE);
		return x("code", "0") + x("cmd", "6") + x("description", n > 0 ? n + " unread messages" : "No unread messages")
				+ x("newMessage", n) + x("twinkle", n > 0 ? "1" : "0") + x("nextGet", server.nextGet) + x("alert_type", "1")
				+ x("url", server.sessionBase(store.sessionOf(u)) + "mailbox.jwml") + x("pos", "2");
	}

	/** cmd 10: the newest event not yet told. */
	private String interactive(Map<String, String> f) {
		Store.User u = auth(f);
		if (u == null)
			return x("code", "1") + x("cmd", "10") + x("description", "Wrong user name or password");
		Store.Item last = null;
		for (Store.Item i : store.items)
			if (i.to == u.uid && i.id > u.toldUpTo)
				last = i;
		String base = server.sessionBase(store.sessionOf(u));
		if (last == null)
			return x("code", "0") + x("cmd", "10") + x("description", "Nothing new") + x("twinkle", "0") + x("nextGet", server.interactiveNextGet)
					+ x("alert_type", "1") + x("url", base + "mailbox.jwml") + x("pos", "2");
		u.toldUpTo = last.id;
		return x("code", "0") + x("cmd", "10") + x("description", "ok") + x("twinkle", "1") + x("nextGet", server.interactiveNextGet)
				+ x("alert_type", "1") + x("url", base + Store.page(last)) + x("pos", last.kind == Store.VISIT ? "0" : "2")
				+ x("info", store.describe(last));
	}

	/** cmd 4 and 21: one Base64 package of a picture; complete pictures join the user's photos. */
	private String upload(Map<String, String> f, String cmd) {
		Store.User u = store.byName(f.getOrDefault("username", ""));
		if (u == null || !String.valueOf(u.uid).equals(f.get("uid")))
			return x("code", "1") + x("description", "Unknown user");
		int count = num(f.get("piccount"), 0);
		byte[] pic = join(cmd + "/" + u.uid + "/" + f.get("pictempid"), f.get("file"), num(f.get("currentpackagenum"), 0),
				count, num(f.get("currentsize"), -1));
		if (pic == null)
			return x("code", "2") + x("description", "Package " + f.get("currentpackagenum") + " is damaged or lost, send it again");
		if (pic.length == 0)
			return x("code", "0") + x("description", "Package " + f.get("currentpackagenum") + " of " + count + " received");
		if (cmd.equals("21")) {
			u.idCard = new LinkedHashMap<String, String>();
			u.idCard.put("name", f.getOrDefault("name", ""));
			u.idCard.put("idCardNo", f.getOrDefault("idCardNo", ""));
			u.idCard.put("cut", f.getOrDefault("cut", ""));
			u.idCardPhoto = pic;
			return x("code", "0") + x("description", "ID card photo received");
		}
		u.photos.add(pic);
		u.photoCuts.add(f.getOrDefault("cut", ""));
		return x("code", "0") + x("description", "Photo uploaded");
	}

	/** cmd 17: a voice clip for destUid, kept as that user's mailbox item once complete. */
	private String voice(Map<String, String> f) {
		Store.User u = store.byName(f.getOrDefault("username", ""));
		Store.User dest = store.users.get(num(f.get("destUid"), -1));
		if (u == null || !String.valueOf(u.uid).equals(f.get("uid")) || dest == null)
			return x("code", "1") + x("description", u == null ? "Unknown user" : "No such receiver");
		int total = num(f.get("totalNum"), 1);
		byte[] clip = join("17/" + u.uid + "/" + f.get("fileId"), f.get("file"), num(f.get("currentNum"), 0), total,
				num(f.get("currentSize"), -1));
		if (clip == null)
			return x("code", "2") + x("description", "Part " + f.get("currentNum") + " is damaged or lost, send it again");
		if (clip.length == 0)
			return x("code", "0") + x("description", "Part " + f.get("currentNum") + " of " + total + " received");
		Store.Item i = store.add(Store.VOICE, u.uid, dest.uid, "Voice message", "");
		i.fileId = f.get("fileId");
		i.voice = clip;
		i.timeLength = num(f.get("timeLength"), 0);
		return x("code", "0") + x("description", "Voice message sent to " + dest.nick);
	}

	/**
	 * Keeps package n (1..count) under key. Returns null for a bad or lost package, an empty array
	 * while packages are missing, else the joined bytes.
	 */
	private byte[] join(String key, String base64, int n, int count, int size) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (n < 1 || n > count || data.length != size || server.takeFailure(n))
			return null;
		Map<Integer, byte[]> parts = store.chunks.computeIfAbsent(key, k -> new TreeMap<Integer, byte[]>());
		parts.put(n, data);
		if (parts.size() < count)
			return new byte[0];
		store.chunks.remove(key);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] p : parts.values())
			all.writeBytes(p);
		return all.toByteArray();
	}
}
