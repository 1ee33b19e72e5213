// Stands in for the app's backend ajax calls (yy_*_ajax.jwml, yy_story_check_id.jwml), which can't
// be had: form posts answered with JSON in the keys, nesting and types the app's parsers read
// (love stories, blessings, mailbox lists, photo wall, header notices).
package stubserver;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.num;
import static stubserver.StubServer.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class Ajax {
	private final StubServer server;
	private final Store store;

	Ajax(StubServer server) {
		this.server = server;
		this.store = server.store;
	}

	StubServer.Reply answer(String path, Map<String, String> q, Store.User u, String base) {
		StubServer.Raw r = u == null ? obj("code", -1, "des", "Your session has ended, please log in again") : switch (path) {
		case "/yy_show_love_ajax.jwml" -> loveShow(q);
		case "/yy_show_love_info_ajax.jwml" -> loveDetail(q);
		case "/yy_send_wish_ajax.jwml" -> bless(u, q);
		case "/yy_story_check_id.jwml" -> checkId(u, q);
		case "/yy_send_love_ajax.jwml" -> publish(u, q);
		case "/yy_mailbox_ajax.jwml" -> mailbox(u, q, base);
		case "/yy_load_my_space_ajax.jwml" -> photoWall(u, q);
		case "/yy_get_notice_ajax.jwml" -> headerNotices(u, base);
		default -> null;
		};
		if (r == null)
			return Pages.notFound();
		return StubServer.Reply.text("application/json", r.json);
	}

	String pic(Store.User u) {
		return server.baseUrl() + "/pic/" + u.uid + "/" + u.photos.size() + (u.photos.isEmpty() ? ".png" : ".jpg");
	}

	static <T> List<T> page(List<T> all, int size, int page) {
		int from = Math.min(all.size(), Math.max(0, (page - 1) * size));
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static int pages(int n, int size) {
		return (n + size - 1) / Math.max(1, size);
	}

	/** The woman of a story is "mu", the man "fu". */
	private Store.User[] couple(Store.Story s) {
		Store.User a = store.users.get(s.uid), b = store.users.get(s.partner);
		return "1".equals(a.sex) ? new Store.User[] { a, b } : new Store.User[] { b, a };
	}

	private StubServer.Raw storyItem(Store.Story s, boolean count) {
		Store.User[] c = couple(s);
		Object[] kv = { "mu_id", c[0].uid, "lru_id", s.id, "mu_head", pic(c[0]), "fu_head", pic(c[1]), "love_story", s.story,
				"bless_title", s.title, "love_time", Store.time(s.time, "yyyy-MM-dd"), "count", s.blessers.size() };
		return obj(count ? kv : Arrays.copyOf(kv, kv.length - 2));
	}

	private List<Store.Story> newest() {
		List<Store.Story> l = new ArrayList<Store.Story>(store.stories);
		Collections.reverse(l);
		return l;
	}

	/** Newest stories, and the recommended ones (most blessed first) page by page. */
	private StubServer.Raw loveShow(Map<String, String> q) {
		List<StubServer.Raw> nw = new ArrayList<StubServer.Raw>(), rec = new ArrayList<StubServer.Raw>();
		for (Store.Story s : page(newest(), num(q.get("newest_size"), 5), 1))
			nw.add(storyItem(s, false));
		List<Store.Story> ranked = newest();
		ranked.sort((a, b) -> b.blessers.size() - a.blessers.size());
		int size = num(q.get("recommend_size"), 10), p = "all".equals(q.get("flag")) ? 1 : num(q.get("recommend_page"), 1);
		for (Store.Story s : page(ranked, size, p))
			rec.add(storyItem(s, true));
		return obj("newest", obj("page", 1, "array", arr(nw)),
				"recommend", obj("page", p, "page_total", pages(ranked.size(), size), "array", arr(rec)));
	}

	/** A story (flag all) and a page of its blessers. */
	private StubServer.Raw loveDetail(Map<String, String> q) {
		Store.Story s = store.story(num(q.get("lru_id"), 0));
		if (s == null)
			return obj("next_lru_id", 0);
		List<Store.Story> nw = newest();
		int at = nw.indexOf(s), size = num(q.get("showsize"), 5), p = Math.max(1, num(q.get("pagenum"), 1));
		int next = nw.size() > 1 ? nw.get((at + 1) % nw.size()).id : 0;
		List<Integer> ids = new ArrayList<Integer>(s.blessers.keySet());
		Collections.reverse(ids);
		List<StubServer.Raw> wishes = new ArrayList<StubServer.Raw>();
		for (int uid : page(ids, size, p)) {
			Store.User b = store.users.get(uid);
			wishes.add(obj("uid", b.uid, "age", "" + b.age, "sex", num(b.sex, 0), "stature", "" + b.stature, "icon", pic(b),
					"dict", b.address(), "love_time", Store.time(s.blessers.get(uid), "yyyy-MM-dd HH:mm")));
		}
		Store.User[] c = couple(s);
		StubServer.Raw wish = obj("page", p, "page_total", pages(ids.size(), size), "text", ids.size() + " friends blessed "
				+ c[1].nick + " and " + c[0].nick, "count", ids.size(), "array", arr(wishes));
		if (!"all".equals(q.get("flag")))
			return obj("next_lru_id", next, "love_wish", wish);
		return obj("next_lru_id", next, "story", obj("mu_id", c[0].uid, "fu_id", c[1].uid, "lru_id", s.id, "mu_head", pic(c[0]),
				"fu_head", pic(c[1]), "bless_title", s.title, "mu_nick", c[0].nick, "fu_nick", c[1].nick, "mu_age", c[0].age,
				"fu_age", c[1].age, "mu_dict", c[0].address(), "fu_dict", c[1].address(), "love_story", s.story), "love_wish", wish);
	}

	private StubServer.Raw bless(Store.User u, Map<String, String> q) {
		Store.Story s = store.story(num(q.get("loverid"), 0));
		if (s == null)
			return obj("code", 2, "des", "There is no such love story");
		if (s.blessers.containsKey(u.uid))
			return obj("code", 1, "des", "You have blessed them already");
		s.blessers.put(u.uid, System.currentTimeMillis());
		return obj("code", 0, "des", "Your blessing is sent (" + s.blessers.size() + " in all)");
	}

	private StubServer.Raw checkId(Store.User u, Map<String, String> q) {
		Store.User p = store.users.get(num(q.get("uid"), -1));
		if (p == u)
			return obj("code", 0, "des", "That is your own id");
		return p == null ? obj("code", 0, "des", "There is no user " + q.get("uid"))
				: obj("code", 1, "des", p.nick + ", " + p.age + ", " + p.address());
	}

	private StubServer.Raw publish(Store.User u, Map<String, String> q) {
		Store.User p = store.users.get(num(q.get("uid"), -1));
		if (p == null || p == u)
			return checkId(u, q);
		String title = q.getOrDefault("love_title", "").trim(), text = q.getOrDefault("love_story", "").trim();
		if (title.isEmpty() || text.isEmpty())
			return obj("code", 2, "des", "A title and a story are needed");
		store.addStory(u.uid, p.uid, title, text);
		return obj("code", 1, "des", "Your love story is published");
	}

	private Object[] person(Store.User from, String url, String other) {
		return new Object[] { "sendid", from.uid, "url", url, "icon", pic(from), "nickname", from.nick, "age", "" + from.age,
				"stature", "" + from.stature, "address", from.address(), "marriage", "Single", "other", other, "sex", num(from.sex, 0) };
	}

	private StubServer.Raw mailbox(Store.User u, Map<String, String> q, String base) {
		String flag = q.getOrDefault("flag", "");
		if (flag.equals("ad"))
			return obj("ad", obj("text", store.users.size() + " members are looking for love: add photos to your space",
					"url", base + "space.jwml"));
		List<Store.Item> all = flag.equals("notice") ? store.box(u.uid, Store.NOTICE)
				: flag.equals("message") ? store.box(u.uid, Store.LETTER, Store.VOICE) : store.visitors(u.uid);
		int size = num(q.get(flag + "_size"), 10), p = Math.max(1, num(q.get(flag + "_page"), 1));
		List<StubServer.Raw> rows = new ArrayList<StubServer.Raw>();
		for (Store.Item i : page(all, size, p)) {
			String url = base + Store.page(i), time = Store.time(i.time, "yyyy-MM-dd HH:mm");
			Store.User from = store.users.get(i.from);
			if (from == null && !flag.equals("notice"))
				continue; // the sender is no user
			if (flag.equals("notice"))
				rows.add(obj("read", i.read ? 1 : 0, "url", url, "title", i.title, "text", i.text, "addtime", time));
			else if (flag.equals("message")) {
				List<Object> kv = new ArrayList<Object>(Arrays.asList("addtime", time, "read", i.read ? 1 : 0));
				kv.addAll(Arrays.asList(person(from, url, i.kind == Store.VOICE ? "[voice " + i.timeLength + "s]" : i.text)));
				rows.add(obj(kv.toArray()));
			} else
				rows.add(obj(person(from, url, "visited " + time)));
		}
		if (!flag.equals("notice") && !flag.equals("message")) {
			flag = "latest";
			if (p == 1) // the visitors are seen
				for (Store.Item i : store.box(u.uid, Store.VISIT))
					i.read = true;
		}
		return obj(flag, obj("page", p, "page_total", pages(all.size(), size), "array", arr(rows)));
	}

	/** photo_num photos (or the user's wallSize) of other users (of the chosen province, else any), repeated to fill the wall. */
	private StubServer.Raw photoWall(Store.User u, Map<String, String> q) {
		int province = "1".equals(q.get("changeProvince")) ? num(q.get("provinceId"), u.province) : u.province;
		List<Store.User> in = new ArrayList<Store.User>(), others = new ArrayList<Store.User>();
		for (Store.User o : store.users.values())
			if (o != u) {
				(o.province == province ? in : others).add(0, o);
			}
		in.sort((a, b) -> b.photos.size() - a.photos.size());
		List<Store.User> pick = !in.isEmpty() ? in : !others.isEmpty() ? others : Collections.singletonList(u);
		List<StubServer.Raw> wall = new ArrayList<StubServer.Raw>();
		int start = u.wallCalls++;
		for (int i = 0; i < (u.wallSize >= 0 ? u.wallSize : num(q.get("photo_num"), 100)); i++) {
			Store.User o = pick.get((start + i) % pick.size());
			wall.add(obj("id", "" + o.uid, "age", "" + o.age, "stature", "" + o.stature, "icon", pic(o)));
		}
		String guide = u.guideShown ? "0" : "1";
		u.guideShown = true;
		return obj("province", "" + province, "guide_bar", guide, "photo_wall", arr(wall));
	}

	/** The header notices: unread letters (id 1000), unread notices (id 2000), new visitors. */
	private StubServer.Raw headerNotices(Store.User u, String base) {
		int notices = store.unread(u.uid, Store.NOTICE), letters = store.unread(u.uid, Store.LETTER, Store.VOICE);
		List<StubServer.Raw> rows = new ArrayList<StubServer.Raw>();
		if (letters > 0)
			rows.add(obj("type", 1, "id", "1000", "desc", "You have <b>" + letters + "</b> unread letters", "url", "", "pos", 2));
		if (notices > 0)
			rows.add(obj("type", 3, "id", "2000", "desc", "You have <b>" + notices + "</b> unread notices", "url", "", "pos", 2));
		for (Store.Item i : store.visitors(u.uid))
			if (!i.read && rows.size() < 5)
				rows.add(obj("type", 2, "id", "" + i.id, "desc", store.describe(i), "url", base + Store.page(i), "pos", 0));
		return obj("expiration", 30, "num1", notices, "num2", letters, "notices", arr(rows));
	}
}
