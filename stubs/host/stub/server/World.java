/*
 * Stand-in for the SDK game server's data: users (profiles, places, scores), friendships, groups (also the
 * guilds of the union ranks), FAQ questions, products and their pay channels, sign-in codes and tokens,
 * orders, shares, feedback and push messages. Held in memory and seeded at start.
 */
package stub.server;

import static stub.server.Http.obj;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The constructor seeds six users (password 123456, registered 200 days back), their friendships,
 * one pending request, three groups, five FAQ entries and four products. code stores a sign-in
 * code with its app, redirect, sign and a ten-minute expiry, and newSession issues a token valid
 * for seven days and sets the user's auth flag. auth and session both reject an expired token or
 * one whose user was removed, but only auth throws 30001 and drops the token. One counter, seq,
 * numbers guests (the first is 21001), orders, feedback and inbox messages. apply turns a mutual
 * request into a friendship, and userJson shows a hidden user's distance as "-2" to anyone else.
 */
final class World {
	static final long MIN = 60000L, TOKEN_TTL = 7 * 1440 * MIN, CODE_TTL = 10 * MIN;
	static final List<String> CITIES = Arrays.asList("北京", "上海", "广州");
	static final double[][] CITY_AT = {{39.9042, 116.4074}, {31.2304, 121.4737}, {23.1291, 113.2644}};
	static final String SMS_PHONE = "10658424";

	static final class User {
		String id, account, password, name, sex = "", sign = "", city = "", birthday = "", mmid = "", ext, gameServer;
		int age, vip, constellation, regstate = 3, pversion = 1, friendsVersion = 1, clicks, coins;
		boolean auth, hidden;
		String[] photos = new String[0];
		Double lat, lng;
		long locTime, active, regTime;
		final Map<String, Integer> scores = new HashMap<String, Integer>();
		final Set<String> friends = new TreeSet<String>(), applied = new TreeSet<String>();
		final Map<String, String> device = new HashMap<String, String>();
		final List<Map<String, Object>> inbox = new ArrayList<Map<String, Object>>();
		Map<String, Object> feed;
	}

	static final class Group {
		String id, name, owner, sname, city;
		int level, max, version = 1;
		double lat, lng;
		long created;
		List<String> members;
	}

	static final class Product {
		String id, name, recommend;
		int quickpay, defaultChannel;
		double price;
		final Map<String, Object> fees = new LinkedHashMap<String, Object>();
	}

	static final class Order {
		String tradeNo, userId, productId, channel, appTradeNo, carrierOrder, status = "unpaid";
		double fee;
		int sms;
	}

	static final class Session {
		String token, userId, appId;
		long expires;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, Product> products = new LinkedHashMap<String, Product>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, Session> sessions = new HashMap<String, Session>();
	final Map<String, String[]> codes = new HashMap<String, String[]>();
	final Map<String, Object> uploads = new HashMap<String, Object>();
	final List<String[]> questions = new ArrayList<String[]>();
	final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>(), feedback = new ArrayList<Map<String, Object>>(), ieps = new ArrayList<Map<String, Object>>();
	String notice = "";
	int noticeType, seq = 1000;
	private final SecureRandom rnd = new SecureRandom();

	World() {
		long now = System.currentTimeMillis();
		user("10001", "linxiaoyu", "林小雨", "F", 24, "北京", 39.9087, 116.3975, 1, 5, "今天也要加油", 5, true, 3200, 15);
		user("10002", "zhangdashan", "张大山", "M", 28, "北京", 39.9150, 116.4040, 0, 9, "周末约战", 30, true, 4100, 9);
		user("10003", "wangfang", "王芳", "F", 22, "北京", 39.9800, 116.3100, 2, 12, "", 120, false, 2800, 22);
		user("10004", "chenchen", "陈晨", "M", 31, "上海", 31.2304, 121.4737, 0, 1, "低调", 2 * 1440, true, 5000, 0).hidden = true;
		user("10005", "lijing", "李静", "F", 26, "上海", 31.2200, 121.4500, 1, 7, "喜欢萌宠", 10, false, 1500, 30);
		user("10006", "zhaolei", "赵磊", "M", 35, "广州", 23.1291, 113.2644, 0, 3, "老玩家", 5 * 1440, true, 3900, 5);
		friends("10001", "10002", "10001", "10003", "10001", "10005", "10002", "10004", "10003", "10006");
		apply(users.get("10006"), users.get("10001"), "一起玩吧");
		group("g001", "北京玩家群", "10001", 2, 100, "北京", 39.9100, 116.4000, "北京·东城", "10001", "10002", "10003");
		group("g002", "上海公会", "10004", 1, 50, "上海", 31.2250, 121.4600, "上海·静安", "10004", "10005");
		group("g003", "全国高手", "10006", 3, 200, "广州", 23.1300, 113.2600, "广州·天河", "10006", "10001", "10004");
		questions.add(new String[] {"q1", "充值", "充值后没有到帐怎么办？", "请在“我的问题”里提交订单号，客服会在24小时内为您补发。"});
		questions.add(new String[] {"q2", "充值", "支持哪些支付方式？", "支付宝、银联、陌陌币及移动、联通、电信话费。"});
		questions.add(new String[] {"q3", "帐号", "游客帐号如何绑定？", "在个人中心点击“绑定手机”，按提示完成绑定。"});
		questions.add(new String[] {"q4", "帐号", "忘记密码怎么办？", "在登录页点击“找回密码”，用绑定的手机号重置。"});
		questions.add(new String[] {"q5", "其他", "如何找回原来的服务器？", "提交“找回原服”类反馈，写明角色名和服务器。"});
		product("p1001", "60钻石", 6, 0, 0, "alipay", "alipay", 6.0, "gold", 60, "unionpay", 6.0, "mmpay", 6.0, "unipay", 6.0, "ct_sms", 6.0, "igame", 6.0, "h5", 6.0);
		product("p1002", "月卡", 30, 0, 0, "-", "alipay", 30.0, "gold", 300, "unionpay", 30.0);
		product("p1003", "体力药水", 2, 1, 2, "-", "mmpay", 2.0, "unipay", 2.0, "ct_sms", 2.0, "igame", 2.0, "gamebase", 2.0, "unigame", 2.0);
		product("p1004", "新手礼包", 1, 0, 2, "igame", "mmpay", 1.0, "igame", 1.0);
		users.get("10001").coins = 100;
		for (User u : users.values()) u.regTime = now - 200 * 1440 * MIN;
	}

	private User user(String id, String account, String name, String sex, int age, String city, double lat, double lng, int vip, int cons, String sign, int activeMin, boolean auth, int s1, int s2) {
		User u = new User();
		u.id = id;
		u.account = account;
		u.password = "123456";
		u.name = name;
		u.sex = sex;
		u.age = age;
		u.city = city;
		u.lat = lat;
		u.lng = lng;
		u.vip = vip;
		u.constellation = cons;
		u.sign = sign;
		u.auth = auth;
		u.active = u.locTime = System.currentTimeMillis() - activeMin * MIN;
		u.photos = new String[] {"a" + id + "f0", "b" + id + "f1"};
		u.mmid = "3" + id;
		u.birthday = (java.time.Year.now().getValue() - age) + "-0" + (cons % 9 + 1) + "-1" + cons % 10;
		u.scores.put("1", s1);
		if (s2 > 0) u.scores.put("2", s2);
		users.put(id, u);
		return u;
	}

	private void friends(String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			users.get(pairs[i]).friends.add(pairs[i + 1]);
			users.get(pairs[i + 1]).friends.add(pairs[i]);
		}
	}

	private void group(String id, String name, String owner, int level, int max, String city, double lat, double lng, String sname, String... members) {
		Group g = new Group();
		g.id = id;
		g.name = name;
		g.owner = owner;
		g.level = level;
		g.max = max;
		g.city = city;
		g.lat = lat;
		g.lng = lng;
		g.sname = sname;
		g.members = new ArrayList<String>(Arrays.asList(members));
		g.created = System.currentTimeMillis() - 100 * 1440 * MIN;
		groups.put(id, g);
	}

	private void product(String id, String name, double price, int quickpay, int defaultChannel, String recommend, Object... fees) {
		Product p = new Product();
		p.id = id;
		p.name = name;
		p.price = price;
		p.quickpay = quickpay;
		p.defaultChannel = defaultChannel;
		p.recommend = recommend;
		p.fees.putAll(obj(fees));
		products.put(id, p);
	}

	String rnd(int bytes) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < bytes; i++) b.append(String.format("%02x", rnd.nextInt(256)));
		return b.toString();
	}

	/** The caller of a token call: 30001 when the token is unknown or expired; its app must match. */
	User auth(String token, String appId) {
		Session s = token == null ? null : sessions.get(token);
		if (s == null || s.expires < System.currentTimeMillis() || !users.containsKey(s.userId)) {
			if (s != null) sessions.remove(token);
			throw new Http.Fail(30001, "authtoken非法或者已过期");
		}
		if (appId != null && s.appId != null && !appId.equals(s.appId)) throw new Http.Fail(30006, "接口无权限访问");
		User u = users.get(s.userId);
		u.active = System.currentTimeMillis();
		return u;
	}

	User user(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null) throw new Http.Fail(30101, "用户不存在");
		return u;
	}

	Group group(String id) {
		Group g = id == null ? null : groups.get(id);
		if (g == null) throw new Http.Fail(30101, "群组不存在");
		return g;
	}

	Product product(String id) {
		Product p = id == null ? null : products.get(id);
		if (p == null) throw new Http.Fail(30212, "支付的商品不存在");
		return p;
	}

	User login(String account, String password) {
		for (User u : users.values()) {
			if ((u.id.equals(account) || account.equals(u.account) || account.equals(u.name)) && password.equals(u.password)) return u;
		}
		return null;
	}

	User guest() {
		User u = new User();
		u.id = String.valueOf(20000 + ++seq);
		u.name = "游客" + u.id;
		u.regstate = 1;
		u.active = u.regTime = System.currentTimeMillis();
		users.put(u.id, u);
		return u;
	}

	void remove(User u) {
		users.remove(u.id);
		for (Iterator<Session> i = sessions.values().iterator(); i.hasNext();) if (i.next().userId.equals(u.id)) i.remove();
	}

	/** A one-use sign-in code for the user, bound to the app, redirect url and sign of the login page. */
	String code(User u, String appId, String redirect, String sign) {
		String c = rnd(12);
		codes.put(c, new String[] {u.id, appId, redirect, sign, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
		return c;
	}

	Session session(String token) {
		Session s = token == null ? null : sessions.get(token);
		return s == null || s.expires < System.currentTimeMillis() || !users.containsKey(s.userId) ? null : s;
	}

	Session newSession(User u, String appId) {
		Session s = new Session();
		s.token = rnd(16);
		s.userId = u.id;
		s.appId = appId;
		s.expires = System.currentTimeMillis() + TOKEN_TTL;
		sessions.put(s.token, s);
		u.auth = true;
		return s;
	}

	/** The city within 100 km of a place, or "". */
	static String city(double lat, double lng) {
		for (int i = 0; i < CITY_AT.length; i++) if (meters(lat, lng, CITY_AT[i][0], CITY_AT[i][1]) < 100000) return CITIES.get(i);
		return "";
	}

	Map<String, Object> feedback(User u, String desc, int type) {
		Map<String, Object> f = obj("id", "f" + ++seq, "userid", u.id, "type", type, "desc", desc, "time", System.currentTimeMillis() / 1000, "status", "待处理");
		feedback.add(f);
		return f;
	}

	void notify(User to, String content) {
		long t = System.currentTimeMillis() / 1000;
		to.inbox.add(obj("id", "m" + ++seq, "content", content, "time", String.valueOf(t), "version", String.valueOf(t)));
	}

	/** A friend request; when the other side asked first, both become friends. */
	void apply(User from, User to, String reason) {
		if (from == to || from.friends.contains(to.id)) return;
		if (to.applied.remove(from.id)) {
			from.friends.add(to.id);
			to.friends.add(from.id);
			from.friendsVersion++;
			to.friendsVersion++;
			notify(to, from.name + " 已成为你的好友");
		} else {
			from.applied.add(to.id);
			notify(to, from.name + " 请求加你为好友：" + (reason == null ? "" : reason));
		}
	}

	Order order(User u, Product p, String channel, String appTradeNo) {
		Object fee = p.fees.get(channel);
		if (fee == null && !"web".equals(channel)) throw new Http.Fail(30214, "该商品不支持此支付方式");
		Order o = new Order();
		o.tradeNo = "T" + System.currentTimeMillis() / 1000 + ++seq;
		o.userId = u.id;
		o.productId = p.id;
		o.channel = channel;
		o.fee = fee == null ? p.price : ((Number) fee).doubleValue();
		o.appTradeNo = appTradeNo;
		orders.put(o.tradeNo, o);
		return o;
	}

	Order order(User u, String tradeNo) {
		Order o = tradeNo == null ? null : orders.get(tradeNo);
		if (o == null || !o.userId.equals(u.id)) throw new Http.Fail(30214, "订单不存在");
		return o;
	}

	static String sign(Order o) {
		return Http.sha1(o.tradeNo + "|" + o.productId + "|" + o.fee + "|" + o.channel);
	}

	static double meters(Double lat1, Double lng1, Double lat2, Double lng2) {
		if (lat1 == null || lat2 == null) return -1;
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String relation(User viewer, User u) {
		if (viewer == u) return "self";
		if (viewer.friends.contains(u.id)) return "both";
		if (viewer.applied.contains(u.id)) return "follow";
		return u.applied.contains(viewer.id) ? "fans" : "none";
	}

	/** A user as the viewer sees them (JsonParser.json2User), the distance taken from lat/lng. */
	Map<String, Object> userJson(User u, User viewer, Double lat, Double lng) {
		double d = meters(lat, lng, u.lat, u.lng);
		Map<String, Object> m = obj("userid", u.id, "name", u.name, "sex", u.sex, "photo", u.photos, "age", u.age, "sign", u.sign,
				"constellation", u.constellation, "vip", u.vip, "is_auth", u.auth ? 1 : 0, "city", u.city, "relation", relation(viewer, u),
				"reg_time", u.regTime / 1000, "pversion", u.pversion, "regstate", u.regstate,
				"distance", u.hidden && u != viewer ? "-2" : d < 0 ? "-1" : String.valueOf(Math.round(d)), "loc_timesec", u.hidden || u.lat == null ? 0 : u.locTime / 1000);
		if (u.feed != null) m.put("app_feed", u.feed);
		return m;
	}

	/** The caller's own profile (JsonParser.json2Persional) with the client app's id (mmid). */
	Map<String, Object> persional(User u) {
		Map<String, Object> m = obj("userid", u.id, "name", u.name, "sex", u.sex, "photo", u.photos, "age", u.age, "sign", u.sign,
				"constellation", u.constellation, "vip", u.vip, "birthday", u.birthday, "city", u.city, "pversion", u.pversion,
				"reg_time", u.regTime / 1000, "regstate", u.regstate, "mmid", u.mmid);
		if (u.feed != null) m.put("app_feed", u.feed);
		return m;
	}

	Map<String, Object> groupJson(Group g, User viewer) {
		Map<String, Object> m = obj("groupid", g.id, "name", g.name, "level", g.level, "create_time", g.created / 1000, "owner", g.owner,
				"member_count", g.members.size(), "member_max", g.max, "group_profile_version", g.version, "pversion", g.version,
				"photo", new String[] {"g" + g.id + "p0"}, "geoloc", obj("lat", g.lat, "lng", g.lng), "sname", g.sname);
		double d = meters(viewer.lat, viewer.lng, g.lat, g.lng);
		if (d >= 0) m.put("distance", (double) Math.round(d));
		return m;
	}
}
