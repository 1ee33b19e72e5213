// Stands in for the app's backend (users, sessions, mailbox, stories), which can't be had:
// the in-memory state the replacement server answers from. Callers hold the Store's lock.
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps users, sessions, mailbox items, stories, upload packages, install reports and feedback in
 * plain collections. Uids count up from 10001, and items and stories share one id counter, so an
 * item and a story never have the same id. Mailbox queries scan the item list from its end, so box
 * and visitors answer newest first, and visitors keeps only the latest visit of each visitor.
 * Sessions keep insertion order, so sessionOf returns the last session made for a user and makes
 * one only when the user has none.
 */
public class Store {
	public static final int LETTER = 1, VOICE = 2, NOTICE = 3, VISIT = 4;
	static final String[] PROVINCES = { "Beijing", "Shanghai", "Tianjin", "Chongqing", "Anhui", "Hunan", "Hubei",
			"Jiangsu", "Zhejiang", "Sichuan", "Guizhou", "Gansu", "Qinghai", "Shanxi", "Shandong", "Shaanxi", "Henan",
			"Heilongjiang", "Hebei", "Fujian", "Yunnan", "Jiangxi", "Guangdong", "Liaoning", "Jilin", "Inner Mongolia",
			"Guangxi", "Xinjiang", "Tibet", "Ningxia", "Hainan", "Taiwan", "Macau", "Hong Kong" };

	/** An account. sex: "0" man, "1" woman (the app's values). */
	public static class User {
		public int uid, age, stature, province = 1;
		public String username, password, sex, nick, openid, pid = "";
		public final List<byte[]> photos = new ArrayList<byte[]>();
		public final List<String> photoCuts = new ArrayList<String>(); // cmd 4: each photo's cut ("1": cropped by the client)
		public Map<String, String> idCard; // cmd 21: name, idCardNo, cut; the picture in idCardPhoto
		public byte[] idCardPhoto;
		public String announcement; // shown by the bridge page
		public int wallSize = -1; // photos in this user's photo-wall answers (-1: as many as asked, photo_num)
		boolean pop, guideShown; // pop: the next login answers popFlag "1"
		int toldUpTo, shakes, wallCalls; // toldUpTo: last item id reported by cmd 10

		public String address() {
			return PROVINCES[(province - 1 + PROVINCES.length) % PROVINCES.length];
		}
	}

	/** A mailbox entry of a user: letter, voice clip, notice or visit. */
	public static class Item {
		public int id, kind, to, from;
		public String title = "", text = "", fileId, leftAction, rightAction;
		public long time = System.currentTimeMillis();
		public boolean read, polled;
		public int timeLength;
		public byte[] voice;
	}

	public static class Story {
		public int id, uid, partner;
		public String title, story;
		public long time = System.currentTimeMillis();
		public final Map<Integer, Long> blessers = new LinkedHashMap<Integer, Long>();
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, User> sessions = new LinkedHashMap<String, User>();
	final List<Item> items = new ArrayList<Item>();
	final List<Story> stories = new ArrayList<Story>();
	final Map<String, Map<Integer, byte[]>> chunks = new HashMap<String, Map<Integer, byte[]>>();
	final List<Map<String, String>> installs = new ArrayList<Map<String, String>>();
	final List<String> feedback = new ArrayList<String>();
	final SecureRandom random = new SecureRandom();
	private int nextUid = 10001, nextId = 1;

	User newUser(String sex, int age, String nick) {
		User u = new User();
		u.uid = nextUid++;
		u.username = "yy" + u.uid;
		u.password = String.format("%06d", random.nextInt(1000000));
		u.sex = "1".equals(sex) ? "1" : "0";
		u.age = age > 0 ? age : 25;
		u.stature = "1".equals(u.sex) ? 163 : 175;
		u.nick = nick != null && nick.length() > 0 ? nick : "User" + u.uid;
		users.put(u.uid, u);
		return u;
	}

	User byName(String username) {
		for (User u : users.values())
			if (u.username.equals(username))
				return u;
		return null;
	}

	User byOpenid(String openid) {
		for (User u : users.values())
			if (openid.equals(u.openid))
				return u;
		return null;
	}

	String newSession(User u) {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(u.uid);
		sessions.put(sid, u);
		return sid;
	}

	/** The user's latest session id, made if there is none. */
	String sessionOf(User u) {
		String last = null;
		for (Map.Entry<String, User> e : sessions.entrySet())
			if (e.getValue() == u)
				last = e.getKey();
		return last != null ? last : newSession(u);
	}

	Item add(int kind, int from, int to, String title, String text) {
		Item i = new Item();
		i.id = nextId++;
		i.kind = kind;
		i.from = from;
		i.to = to;
		i.title = title;
		i.text = text;
		items.add(i);
		return i;
	}

	Item item(int id) {
		for (Item i : items)
			if (i.id == id)
				return i;
		return null;
	}

	/** Items of the given kinds addressed to uid, newest first. */
	List<Item> box(int uid, int... kinds) {
		List<Item> r = new ArrayList<Item>();
		for (int n = items.size() - 1; n >= 0; n--) {
			Item i = items.get(n);
			for (int k : kinds)
				if (i.to == uid && i.kind == k)
					r.add(i);
		}
		return r;
	}

	int unread(int uid, int... kinds) {
		int n = 0;
		for (Item i : box(uid, kinds))
			if (!i.read)
				n++;
		return n;
	}

	/** Latest visitors of uid, one entry per visitor, newest first. */
	List<Item> visitors(int uid) {
		List<Item> r = new ArrayList<Item>();
		List<Integer> seen = new ArrayList<Integer>();
		for (Item i : box(uid, VISIT))
			if (!seen.contains(i.from)) {
				seen.add(i.from);
				r.add(i);
			}
		return r;
	}

	String nick(int uid) {
		User u = users.get(uid);
		return u == null ? "Service" : u.nick;
	}

	/** One line telling what happened. */
	String describe(Item i) {
		return switch (i.kind) {
		case VISIT -> nick(i.from) + " visited your page";
		case LETTER -> nick(i.from) + ": " + i.text;
		case VOICE -> nick(i.from) + " sent you a voice message (" + i.timeLength + "s)";
		default -> i.title + ": " + i.text;
		};
	}

	/** The item's page, relative to /(sid)/. */
	static String page(Item i) {
		return i.kind == VISIT ? "user_info.jwml?uid=" + i.from : (i.kind == NOTICE ? "notice.jwml?id=" : "letter.jwml?id=") + i.id;
	}

	Story story(int id) {
		for (Story s : stories)
			if (s.id == id)
				return s;
		return null;
	}

	Story addStory(int uid, int partner, String title, String text) {
		Story s = new Story();
		s.id = nextId++;
		s.uid = uid;
		s.partner = partner;
		s.title = title;
		s.story = text;
		stories.add(s);
		return s;
	}

	static String time(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}
}
