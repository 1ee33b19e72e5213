// Stands in for the app's backend web pages (.jwml) and files (pictures, voice clips, the app
// download), which can't be had: plain HTML built from the state for every url the server hands
// out; the buttons call the app's "renmevo" page interface as the real pages would.
package stubserver;

import static stubserver.StubServer.esc;
import static stubserver.StubServer.num;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Pages {
	private static final Pattern PIC = Pattern.compile("/pic/(\\d+)/(\\d+)\\.(jpg|png)"), VOICE = Pattern.compile("/voice/(\\d+)\\.amr");
	private static final String NEWEST = "40040001"; // the app's version (meta-data "version"), offered by checkupdate.jwml
	private static final String[] CATEGORIES = { "Suggestion", "Problem", "Complaint" };
	private final StubServer server;
	private final Store store;

	Pages(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	static StubServer.Reply notFound() {
		StubServer.Reply r = html("Not found", "<p>There is no such page.</p>");
		return new StubServer.Reply(404, r.type, r.body);
	}

	static StubServer.Reply html(String title, String body) {
		return StubServer.Reply.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + body + "</body></html>");
	}

	private static String button(String label, String js) {
		return "<button onclick=\"" + esc(js) + "\">" + esc(label) + "</button>";
	}

	private String card(Store.User o) {
		return "<div class=\"user\"><a href=\"user_info.jwml?uid=" + o.uid + "\"><img src=\"" + server.ajax.pic(o)
				+ "\" width=\"80\" height=\"100\" alt=\"\"> " + esc(o.nick) + "</a> " + o.age + " / " + o.stature + "cm / "
				+ esc(o.address()) + "</div>";
	}

	/** The user's uploaded photos. */
	private String photos(Store.User o) {
		StringBuilder b = new StringBuilder();
		for (int k = 1; k <= o.photos.size(); k++)
			b.append("<img src=\"").append(server.baseUrl()).append("/pic/").append(o.uid).append('/').append(k).append(".jpg\" width=\"80\" alt=\"\">");
		return b.toString();
	}

	private String list(List<Store.User> users) {
		StringBuilder b = new StringBuilder();
		for (Store.User o : users)
			b.append(card(o));
		return b.length() == 0 ? "<p>Nobody yet.</p>" : b.toString();
	}

	/** Other users, newest first; of the other sex when otherSex. */
	private List<Store.User> others(Store.User u, boolean otherSex) {
		List<Store.User> r = new ArrayList<Store.User>();
		for (Store.User o : store.users.values())
			if (o != u && (!otherSex || !o.sex.equals(u.sex)))
				r.add(0, o);
		return r;
	}

	Store.Item visit(int from, int to) {
		return store.add(Store.VISIT, from, to, "Visitor", store.nick(from) + " visited your page");
	}

	StubServer.Reply answer(String path, Map<String, String> q, Store.User u, String base) {
		switch (path) {
		case "/about.jwml":
			return html("About", "<p>YYHL dating: " + store.users.size() + " members, " + store.stories.size()
					+ " love stories.</p><p>Service at " + esc(server.baseUrl()) + "</p>");
		case "/checkupdate.jwml":
			String v = q.getOrDefault("version", "");
			if (v.equals(NEWEST))
				return html("Check for updates", "<p>Your version " + esc(v) + " is the newest.</p>");
			return html("Check for updates", "<p>Version " + NEWEST + " is out (you have " + esc(v) + ").</p><a href=\""
					+ server.apkUrl() + "\">Download</a> " + button("Install", "renmevo.download('yyhl','" + server.apkUrl() + "','install')"));
		case "/category_list.jwml":
			StringBuilder options = new StringBuilder();
			for (int i = 0; i < CATEGORIES.length; i++)
				options.append("<option value=\"").append(i).append("\">").append(CATEGORIES[i]).append("</option>");
			return html("Leave word", "<form action=\"leave_word.jwml\" method=\"post\"><select name=\"cat\">" + options
					+ "</select><textarea name=\"content\"></textarea><input type=\"submit\" value=\"Send\"></form><p>"
					+ store.feedback.size() + " messages received so far.</p>");
		case "/leave_word.jwml":
			String words = q.getOrDefault("content", "").trim();
			if (words.isEmpty())
				return html("Leave word", "<p>Please write something.</p><a href=\"category_list.jwml\">Back</a>");
			store.feedback.add((u == null ? 0 : u.uid) + "|" + CATEGORIES[Math.floorMod(num(q.get("cat"), 0), 3)] + "|" + words);
			return html("Leave word", "<p>Thank you, your message is number " + store.feedback.size() + ".</p>");
		}
		if (u == null)
			return html("Please log in", "<p>Your session has ended.</p>" + button("Log in again", "renmevo.logOut()"));
		Store.User o = store.users.get(num(q.get("uid"), -1));
		Store.Item item = store.item(num(q.get("id"), -1));
		switch (path) {
		case "/yuanfen.jwml":
			return html("Fate", list(others(u, true)));
		case "/search_love.jwml":
		case "/adv_search_result.jwml":
			return search(u, q);
		case "/mailbox.jwml":
			return mailbox(u);
		case "/space.jwml":
			return space(u);
		case "/more.jwml":
			return html("More", "<ul><li><a href=\"about.jwml\">About</a></li><li><a href=\"checkupdate.jwml?version="
					+ esc(q.getOrDefault("version", "")) + "\">Check for updates</a></li><li><a href=\"category_list.jwml\">Leave word</a></li></ul>"
					+ button("Settings", "renmevo.switch2Setting()") + button("Log out", "renmevo.logOut()"));
		case "/bridge.jwml":
			return html("Welcome", "<p>" + esc(u.announcement != null ? u.announcement : "Welcome, " + u.nick) + "</p><p>User name "
					+ esc(u.username) + ", " + store.unread(u.uid, Store.LETTER, Store.VOICE, Store.NOTICE) + " unread messages.</p>"
					+ button("Go on", "renmevo.closePopup()"));
		case "/heartbeat.jwml":
			if (q.containsKey("ping"))
				return StubServer.Reply.text("text/plain", "ok " + store.unread(u.uid, Store.LETTER, Store.VOICE, Store.NOTICE));
			return html("Heartbeat", "<script>function dingding(){var r=new XMLHttpRequest();r.open('GET','heartbeat.jwml?ping=1',false);"
					+ "r.send();if(r.status==200)renmevo.dangdang();}</script><p>" + esc(u.nick) + "</p>");
		case "/user_info.jwml":
			if (o == null)
				return html("No such user", "<p>There is no user " + esc(q.get("uid")) + ".</p>");
			if (o != u)
				visit(u.uid, o.uid);
			return userPage(u, o, "");
		case "/send_msg.jwml":
			String text = q.getOrDefault("content", "").trim();
			if (o == null || o == u || text.isEmpty())
				return html("Letter not sent", "<p>A letter needs a receiver and some text.</p>");
			store.add(Store.LETTER, u.uid, o.uid, "Letter", text);
			return userPage(u, o, "<p>Your letter is sent.</p>");
		case "/letter.jwml":
			if (item == null || (item.to != u.uid && item.from != u.uid) || (item.kind != Store.LETTER && item.kind != Store.VOICE))
				return notFound();
			if (item.to == u.uid)
				item.read = true;
			Store.User from = store.users.get(item.from);
			return html(item.kind == Store.VOICE ? "Voice message" : "Letter", card(from) + "<p>" + Store.time(item.time, "yyyy-MM-dd HH:mm")
					+ "</p><p>" + esc(item.text) + "</p>" + voiceButton(item) + sendForm(item.to == u.uid ? from : store.users.get(item.to)));
		case "/notice.jwml":
			if (item == null || item.to != u.uid || item.kind != Store.NOTICE)
				return notFound();
			item.read = true;
			return html(item.title, "<p>" + Store.time(item.time, "yyyy-MM-dd HH:mm") + "</p><p>" + esc(item.text) + "</p>");
		case "/yao1yao.jwml":
			List<Store.User> near = others(u, true);
			if (near.isEmpty())
				near = others(u, false);
			return html("Shake", near.isEmpty() ? "<p>Nobody is shaking nearby, try again later.</p>"
					: "<p>You shook up:</p>" + card(near.get(u.shakes++ % near.size())));
		default:
			return notFound();
		}
	}

	private StubServer.Reply search(Store.User u, Map<String, String> q) {
		int min = num(q.get("age_min"), 18), max = num(q.get("age_max"), 99), province = num(q.get("province"), 0);
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User o : others(u, true))
			if (o.age >= min && o.age <= max && (province == 0 || o.province == province))
				found.add(o);
		return html("Search love", "<form action=\"search_love.jwml\">Age <input name=\"age_min\" value=\"" + min
				+ "\"> to <input name=\"age_max\" value=\"" + max + "\"> province <input name=\"province\" value=\"" + province
				+ "\"><input type=\"submit\" value=\"Search\"></form>" + list(found));
	}

	private StubServer.Reply mailbox(Store.User u) {
		StringBuilder b = new StringBuilder("<p>Unread: " + store.unread(u.uid, Store.LETTER, Store.VOICE) + " letters, "
				+ store.unread(u.uid, Store.NOTICE) + " notices.</p><ul>");
		for (Store.Item i : server.mailbox(u.uid))
			b.append("<li><a href=\"").append(Store.page(i)).append("\">").append(esc(store.describe(i))).append("</a> ")
					.append(i.read ? "" : "(new) ").append(Store.time(i.time, "yyyy-MM-dd HH:mm")).append("</li>");
		return html("Mailbox", b.append("</ul>").toString());
	}

	private StubServer.Reply space(Store.User u) {
		StringBuilder b = new StringBuilder(card(u)).append(photos(u));
		int mine = 0;
		for (Store.Story s : store.stories)
			if (s.uid == u.uid || s.partner == u.uid)
				mine++;
		return html("My space", b + "<p>" + u.photos.size() + " photos, " + mine + " love stories"
				+ (u.idCard != null ? ", ID card sent" : "") + ".</p>" + button("Upload a photo", "renmevo.upLoadPic()")
				+ button("Upload a head photo", "renmevo.upLoadPicV030000('{\"cut\":true,\"x\":9,\"y\":11}')")
				+ "<p>Name <input id=\"n\"> ID card no. <input id=\"c\">" + button("Upload ID card", "renmevo.upLoadPic2(JSON.stringify("
						+ "{type:1,name:document.getElementById('n').value,idCardNo:document.getElementById('c').value}))")
				+ "</p>" + button("Change password", "renmevo.switch2ChangePassword()"));
	}

	/** o's page as u sees it: profile, photos and the letters between them. */
	private StubServer.Reply userPage(Store.User u, Store.User o, String note) {
		StringBuilder b = new StringBuilder(note).append(card(o)).append(photos(o));
		b.append("<ul>");
		for (Store.Item i : store.box(u.uid, Store.LETTER, Store.VOICE))
			if (i.from == o.uid)
				b.append("<li><a href=\"").append(Store.page(i)).append("\">").append(esc(store.describe(i))).append("</a>")
						.append(voiceButton(i)).append("</li>");
		for (Store.Item i : store.box(o.uid, Store.LETTER, Store.VOICE))
			if (i.from == u.uid)
				b.append("<li>Me: ").append(esc(i.kind == Store.VOICE ? "voice message" : i.text)).append("</li>");
		b.append("</ul>");
		if (o != u)
			b.append(sendForm(o)).append("<script>renmevo.destUid('").append(o.uid).append("');function sendMsg(c){location.href="
					+ "'send_msg.jwml?uid=").append(o.uid).append("&content='+encodeURIComponent(c);}</script>");
		return html(o.nick, b.toString());
	}

	private static String sendForm(Store.User to) {
		return "<form action=\"send_msg.jwml\" method=\"post\"><input type=\"hidden\" name=\"uid\" value=\"" + to.uid
				+ "\"><input name=\"content\"><input type=\"submit\" value=\"Send\"></form>";
	}

	private String voiceButton(Store.Item i) {
		if (i.kind != Store.VOICE)
			return "";
		String json = "[" + StubServer.obj("fileId", i.fileId, "url", server.baseUrl() + "/voice/" + i.id + ".amr", "fileSize",
				"" + i.voice.length, "timeLength", "" + i.timeLength).json + "]";
		return button("Play", "renmevo.audioDownload('" + json + "');renmevo.audioPlay('" + i.fileId + "')");
	}

	/** Uploaded photos, placeholder heads, voice clips and the app file. */
	StubServer.Reply file(String path) {
		Matcher m = PIC.matcher(path);
		if (m.matches()) {
			Store.User o = store.users.get(num(m.group(1), -1));
			int k = num(m.group(2), -1);
			if (o != null && k == 0)
				return new StubServer.Reply(200, "image/png", avatar(o.sex));
			if (o != null && k >= 1 && k <= o.photos.size())
				return new StubServer.Reply(200, "image/jpeg", o.photos.get(k - 1));
		}
		m = VOICE.matcher(path);
		if (m.matches()) {
			Store.Item i = store.item(num(m.group(1), -1));
			if (i != null && i.kind == Store.VOICE)
				return new StubServer.Reply(200, "audio/amr", i.voice);
		}
		if (path.equals("/download/yyhl.apk"))
			return new StubServer.Reply(200, "application/vnd.android.package-archive", apk());
		if (path.equals("/download/stream/yyhl.apk")) { // the same app, sent without a length
			StubServer.Reply r = new StubServer.Reply(200, "application/vnd.android.package-archive", apk());
			r.streamed = true;
			return r;
		}
		return notFound();
	}

	/** A placeholder head: the colour of the sex. */
	static byte[] avatar(String sex) {
		return StubServer.png(160, 200, (x, y) -> "1".equals(sex) ? 0xFBD3E0 : 0xCFE3F7);
	}

	/** A placeholder splash picture. */
	static byte[] splashPicture() {
		return StubServer.png(320, 480, (x, y) -> 0xE0245E);
	}

	private static byte[] apk;

	/** A zip in the shape of an APK: what the download offers, made once, so that each download gets the same file (a zip entry holds the time it was made). */
	static synchronized byte[] apk() {
		if (apk != null)
			return apk;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write("<manifest package=\"com.renmevo.yyhl\"/>".getBytes(StandardCharsets.US_ASCII));
			z.putNextEntry(new ZipEntry("classes.dex"));
			z.write(new byte[] { 'd', 'e', 'x', '\n', '0', '3', '5', 0 });
			byte[] table = new byte[3000]; // a few KB, so the app reads it in several pieces
			new java.util.Random(1).nextBytes(table);
			z.putNextEntry(new ZipEntry("resources.arsc"));
			z.write(table);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return apk = out.toByteArray();
	}
}
