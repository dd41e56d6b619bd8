/*
 * Stand-in for the SDK game server's JSON calls (/game/2/..., the SMS counter, the referee host list): every
 * call of MDKMomo, MDKInfo, MDKOperate, MDKRank, MDKGameEx, MDKPush, PayAPI, MDKTrade and RefereeApi,
 * answered from the World and the request; the data goes into the {ec, em, data} reply BaseAPI reads.
 */
package stub.server;

import static stub.server.Http.obj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.Http.Fail;
import stub.server.Http.Req;
import stub.server.World.Group;
import stub.server.World.Order;
import stub.server.World.Product;
import stub.server.World.User;

final class Api {
	private static final double NEAR = 20000;
	private static final Pattern GAMESERVER = Pattern.compile("\"gameserver\"\\s*:\\s*\"([^\"]*)\""), GUID = Pattern.compile("/([0-9A-Za-z]{4,})_[SL]\\.jpg");
	private static final List<String> CARRIER = Arrays.asList("mmpay", "unipay", "ct_sms", "igame", "gamebase", "unigame");
	private static final List<String> HOSTS = Arrays.asList("game-api.sdk.example", "game-api.example", "api.gamesdk.example", "api.service.example",
			"game-api.vendor.example", "game-api.paysdk.example", "game.paysdk.example", "referee.talvetra.com", "ap.talvetra.com");
	private static final Map<String, Object> SIGN = obj("trade/alipay/sign", "alipay", "trade/alipay/signv2", "alipay", "trade/momo/sign", "gold",
			"trade/mmpay/sign", "mmpay", "trade/unipay/sign", "unipay", "trade/sign/unigame", "unigame", "trade/ctepay/sign", "ct_sms",
			"trade/sign/igame", "igame", "trade/sign/unionpay", "unionpay", "trade/sign/cmgame", "gamebase");
	private final World w;
	private final String base;

	Api(World w, String base) {
		this.w = w;
		this.base = base;
	}

	Object call(String name, Req r) {
		if (name.equals("auth/access_token")) return accessToken(r);
		if (name.equals("auth/unauth")) return obj("token", w.sessions.remove(String.valueOf(r.get("token"))) != null ? "revoked" : "unknown");
		if (name.equals("referee/config")) return referee();
		User me = w.auth(r.get("token"), r.get("appid"));
		Product p;
		Order o;
		List<Object> l = new ArrayList<Object>();
		switch (name) {
		case "auth/verify":
			device(me, r);
			Map<String, Object> m = w.persional(me);
			m.putAll(obj("notice_content", w.notice, "notice_type", w.noticeType, "notice_content2", me.inbox.isEmpty() ? "" : "你有" + me.inbox.size() + "条新消息",
					"vtoken", Http.sha1(me.id + ":" + r.get("token"))));
			return m;
		case "log":
			device(me, r);
			return obj();
		case "dc/fake_verify":
			Matcher g = GAMESERVER.matcher(String.valueOf(r.get("ua")));
			me.gameServer = g.find() ? g.group(1) : null;
			return obj("gameserver", me.gameServer);
		case "user/me":
			return w.persional(me);
		case "user/other":
			return w.userJson(w.user(r.get("userid")), me, me.lat, me.lng);
		case "user/other_batch":
			for (String id : r.need("userids").split(",")) if (w.users.containsKey(id)) l.add(w.userJson(w.users.get(id), me, me.lat, me.lng));
			return l;
		case "nearby/player":
			return nearby(me, r);
		case "relation/friend":
			int type = r.num("type", 0);
			List<User> fs = new ArrayList<User>();
			for (String id : me.friends) if (w.users.containsKey(id) && (type == 0 || w.users.get(id).auth == (type == 2))) fs.add(w.users.get(id));
			return obj("friends", users(fs, me), "remain", false, "total", fs.size(), "pversion", me.friendsVersion);
		case "relation/friend/apply":
			User to = w.user(r.get("userid"));
			if (to == me) throw new Fail(30101, "不能添加自己为好友");
			w.apply(me, to, r.get("reason"));
			return obj("relation", World.relation(me, to));
		case "group/list":
			for (Group gr : w.groups.values()) if (gr.members.contains(me.id)) l.add(w.groupJson(gr, me));
			return l;
		case "group/show":
			return w.groupJson(w.group(r.get("remoteid")), me);
		case "ext/update":
			me.ext = r.need("extinfo");
			return obj();
		case "ext/lists":
			for (String id : r.need("userids").split(",")) if (w.users.containsKey(id) && w.users.get(id).ext != null) l.add(obj("userid", id, "ext", w.users.get(id).ext));
			return obj("list", l);
		case "rank/nearby": case "rank/area": case "rank/friend": case "rank/total":
			return rank(me, name.substring(5), r);
		case "rank/uarea": case "rank/unearby": case "rank/utotal":
			return unions(me, name.substring(5), r);
		case "rank/score":
			User u = w.user(r.get("userid"));
			Map<String, Object> s = obj();
			for (String t : String.valueOf(r.get("score_type")).split(",")) if (u.scores.containsKey(t)) s.put(t, u.scores.get(t));
			return s;
		case "share/group": case "share/gzone": case "share/feed": case "share/friend": case "share/player":
			return share(me, name.substring(6), r);
		case "upload/image":
			byte[] f = r.files.get("file_upload");
			if (f == null && r.get("file_url") == null) throw new Fail(30101, "服务器参数错误(file_upload)");
			String guid = w.rnd(8);
			w.uploads.put(guid, f != null ? f : r.get("file_url"));
			String dir = new String[] {"feedimage", "chatimage", "gchatimage"}[Math.max(0, Math.min(2, r.num("type", 0)))];
			return obj("url", "http://img.photohost.example/" + dir + "/" + guid.substring(0, 2) + "/" + guid.substring(2, 4) + "/" + guid + "_L.jpg", "guid", guid);
		case "feedback/send":
			return obj("id", w.feedback(me, r.need("desc"), r.num("type", 0)).get("id"));
		case "feedback/issue":
			if (me.regstate == 1) throw new Fail(30404, "游客登陆，禁止访问");
			for (String[] q : w.questions) l.add(obj("id", q[0], "tag", q[1], "title", q[2]));
			return l;
		case "message":
			if (r.p.containsKey("ua")) return obj("count", ++me.clicks);
			l.addAll(me.inbox);
			me.inbox.clear();
			return l;
		case "guest/switching":
			if (me.regstate != 1) throw new Fail(30006, "接口无权限访问");
			w.sessions.remove(r.get("token"));
			return obj();
		case "share/iep":
			to = w.user(r.get("userid"));
			p = w.product(r.get("productid"));
			if (!me.friends.contains(to.id)) throw new Fail(30006, "只能请好友代付");
			w.ieps.add(obj("from", me.id, "to", to.id, "productid", p.id, "app_trade_no", r.get("app_trade_no"), "time", System.currentTimeMillis() / 1000));
			w.notify(to, me.name + " 请你帮忙购买 " + p.name + "（" + p.price + "元）");
			return obj();
		case "trade/product/info":
			p = w.product(r.get("productid"));
			Map<String, Object> pay = new LinkedHashMap<String, Object>(p.fees);
			pay.put("more", base + "/charge/web/pay?productid=" + p.id);
			return obj("product", obj("name", p.name, "productid", p.id, "default_channel", p.defaultChannel, "appid", r.get("appid"), "phone", World.SMS_PHONE,
					"phone_msg", "HY" + p.id + "#" + me.id, "quickpay", p.quickpay, "payment", pay),
					"account", obj("name", me.name, "userid", me.id, "balance", me.coins, "avatar", me.photos.length > 0 ? me.photos[0] : "",
							"recommend", p.recommend, "more", "还可使用网页支付", "iep_switch", me.friends.isEmpty() ? 1 : 2));
		case "trade/product/quickpay":
			p = w.product(r.get("productid"));
			Map<String, Object> carrier = obj();
			for (String c : CARRIER) if (p.fees.containsKey(c)) carrier.put(c, p.fees.get(c));
			return obj("product", obj("name", p.name, "productid", p.id, "appid", r.get("appid"), "quickpay", p.quickpay, "payment", carrier));
		case "trade/momo/charge":
			o = w.order(me, r.get("trade_no"));
			if (!World.sign(o).equals(r.get("sign"))) throw new Fail(30216, "支付sign签名错误");
			if (me.coins < o.fee) throw new Fail(30213, "当前余额不足以兑换该商品！");
			if (!paying(o, null).equals("paid")) throw new Fail(30211, "陌陌币扣款未确认");
			return obj("trade_no", o.tradeNo, "status", o.status);
		case "trade/mmpay/submit": case "trade/ctepay/submit":
			o = w.order(me, r.get("trade_no"));
			return obj("trade_no", o.tradeNo, "status", paying(o, r.get("order_id")));
		case "charge/sms/cm/count":
			o = null;
			for (Order x : w.orders.values()) if (x.userId.equals(me.id) && x.channel.equals("h5") && !x.status.equals("paid")) o = x;
			if (o != null) o.sms++;
			return obj("count", o == null ? 0 : o.sms);
		default:
			if (SIGN.containsKey(name)) return sign(me, (String) SIGN.get(name), r);
			throw new Fail(30400, "接口不存在", 404);
		}
	}

	private Object accessToken(Req r) {
		String[] c = w.codes.remove(r.need("code"));
		if (c == null || Long.parseLong(c[4]) < System.currentTimeMillis() || !Objects.equals(c[1], r.get("appid")) || !Objects.equals(c[2], r.get("redirect_uri"))
				|| !Objects.equals(c[3], r.get("sign"))) {
			throw new Fail(30005, "code非法或者已过期");
		}
		World.Session s = w.newSession(w.user(c[0]), c[1]);
		return obj("token", s.token, "userid", s.userId, "expires_in", World.TOKEN_TTL / 1000);
	}

	private Object referee() {
		List<Object> hosts = new ArrayList<Object>();
		for (String h : HOSTS) hosts.add(obj("host", h, "type", 0, "scount", 3, "ctmax", 5000, "ip", new String[] {"127.0.0.1"}));
		return obj("interval", 86400, "imj", new Integer[] {443, 5222}, "hosts", hosts);
	}

	private static void device(User me, Req r) {
		for (String k : new String[] {"uid", "kid", "model", "rom", "market", "game_version", "sdk_version"}) if (r.get(k) != null) me.device.put(k, r.get(k));
	}

	/** A posted place becomes the caller's place (and city, when it has none). */
	private static void locate(User me, Req r) {
		Double lat = r.dbl("lat"), lng = r.dbl("lng");
		if (lat == null || lng == null) return;
		me.lat = lat;
		me.lng = lng;
		me.locTime = System.currentTimeMillis();
		if (me.city.isEmpty()) me.city = World.city(lat, lng);
	}

	private List<Object> users(Collection<User> us, User me) {
		List<Object> l = new ArrayList<Object>();
		for (User u : us) l.add(w.userJson(u, me, me.lat, me.lng));
		return l;
	}

	private boolean near(User me, Double lat, Double lng) {
		double d = World.meters(me.lat, me.lng, lat, lng);
		return d >= 0 && d <= NEAR;
	}

	private Object nearby(final User me, Req r) {
		locate(me, r);
		if (me.lat == null) throw new Fail(30101, "服务器参数错误(lat)");
		String sex = r.get("sex");
		long since = System.currentTimeMillis() - r.num("active_time", 4320) * World.MIN;
		List<User> c = new ArrayList<User>();
		for (User u : w.users.values()) if (u != me && !u.hidden && u.lat != null && u.active >= since && (sex == null || sex.equals(u.sex))) c.add(u);
		c.sort(Comparator.comparingDouble(u -> World.meters(me.lat, me.lng, u.lat, u.lng)));
		int count = Math.max(1, r.num("count", 20)), from = Math.min(c.size(), Math.max(0, r.num("index", 0)) * count), to = Math.min(c.size(), from + count);
		return obj("players", users(c.subList(from, to), me), "remain", to < c.size());
	}

	private Object rank(User me, String kind, Req r) {
		final String t = r.need("score_type");
		locate(me, r);
		// The area (商圈) is where the posted place is, else the caller's city.
		String area = r.dbl("lat") != null && r.dbl("lng") != null ? World.city(me.lat, me.lng) : me.city;
		List<User> c = new ArrayList<User>();
		for (User u : w.users.values()) {
			boolean in = kind.equals("total") || kind.equals("friend") && (u == me || me.friends.contains(u.id))
					|| kind.equals("area") && !area.isEmpty() && area.equals(u.city) || kind.equals("nearby") && (u == me || !u.hidden && near(me, u.lat, u.lng));
			if (in && u.scores.containsKey(t)) c.add(u);
		}
		c.sort((a, b) -> a.scores.get(t).equals(b.scores.get(t)) ? a.id.compareTo(b.id) : b.scores.get(t) - a.scores.get(t));
		List<Object> l = new ArrayList<Object>();
		for (User u : c.subList(0, Math.min(c.size(), Math.max(0, r.num("count", 20))))) {
			Map<String, Object> m = w.userJson(u, me, me.lat, me.lng);
			m.put("score", String.valueOf(u.scores.get(t)));
			if (kind.equals("total")) m.put("is_auth", u.auth);
			l.add(m);
		}
		Map<String, Object> d = obj("list", l, "total", c.size(), "rank", c.indexOf(me) + 1, "score", me.scores.containsKey(t) ? me.scores.get(t) : 0);
		if (kind.equals("area")) d.putAll(obj("area_name", area, "areaid", World.CITIES.indexOf(area) + 1));
		return d;
	}

	/** Guild ranks: the groups, each scored by the sum of its members' scores. */
	private Object unions(User me, String kind, Req r) {
		String t = r.need("score_type");
		final Map<Group, Integer> c = new LinkedHashMap<Group, Integer>();
		for (Group g : w.groups.values()) {
			if (kind.equals("uarea") && !g.city.equals(me.city) || kind.equals("unearby") && !near(me, g.lat, g.lng)) continue;
			int s = 0;
			for (String id : g.members) if (w.users.containsKey(id) && w.users.get(id).scores.containsKey(t)) s += w.users.get(id).scores.get(t);
			if (s > 0) c.put(g, s);
		}
		List<Group> gs = new ArrayList<Group>(c.keySet());
		gs.sort((a, b) -> c.get(b) - c.get(a));
		List<Object> l = new ArrayList<Object>();
		for (Group g : gs.subList(0, Math.min(gs.size(), Math.max(0, r.num("count", 20))))) l.add(obj("unionid", g.id, "name", g.name, "score", String.valueOf(c.get(g))));
		Map<String, Object> d = obj("list", l, "total", gs.size());
		if (kind.equals("uarea")) d.putAll(obj("area_name", me.city, "areaid", World.CITIES.indexOf(me.city) + 1));
		return d;
	}

	/** A share is kept; a feed share becomes the caller's last feed, the others reach the target's messages. */
	private Object share(User me, String kind, Req r) {
		String content = r.get("content"), image = r.get("image"), id = "s" + ++w.seq;
		if (content == null && image == null) throw new Fail(30101, "服务器参数错误(content)");
		List<String> to = new ArrayList<String>();
		if (kind.equals("group") || kind.equals("gzone")) {
			Group g = w.group(r.get("remoteid"));
			if (!g.members.contains(me.id)) throw new Fail(30006, "不是该群成员");
			to.addAll(g.members);
		} else if (!kind.equals("feed")) {
			to.add(w.user(r.get("userid")).id);
		}
		w.shares.add(obj("shareid", id, "kind", kind, "from", me.id, "to", to, "content", content, "image", image, "callbackurl", r.get("callbackurl"),
				"summ", r.get("summ"), "time", System.currentTimeMillis() / 1000));
		if (kind.equals("feed")) {
			Matcher g = GUID.matcher(String.valueOf(image));
			me.feed = obj("feedid", id, "userid", me.id, "content", content == null ? "" : content, "pics", g.find() ? new String[] {g.group(1)} : new String[0]);
			me.pversion++;
		}
		for (String u : to) if (!u.equals(me.id) && w.users.containsKey(u)) w.notify(w.users.get(u), me.name + " 分享：" + (content == null ? "[图片]" : content));
		return obj("shareid", id);
	}

	/** A new order for the channel and what that channel's SDK needs to start paying it. */
	private Object sign(User me, String ch, Req r) {
		Product p = w.product(r.get("productid"));
		Order o = w.order(me, p, ch, r.get("app_trade_no"));
		String sign = World.sign(o), fee = String.valueOf(o.fee), code = "PC" + p.id + "_" + ch, appid = String.valueOf(r.get("appid"));
		Map<String, Object> d = obj("sign", sign, "trade_no", o.tradeNo, "out_trade_no", o.tradeNo, "total_fee", fee);
		if (o.appTradeNo != null) d.put("app_trade_no", o.appTradeNo);
		if (ch.equals("alipay")) {
			d.put("sign_url", "out_trade_no=" + o.tradeNo + "&subject=" + Http.enc(p.name) + "&total_fee=" + fee + "&sign=" + sign);
		} else if (ch.equals("mmpay")) {
			d.putAll(obj("pay_code", code, "order_count", 1, "appid", "MM" + appid, "appkey", Http.sha1(appid).substring(0, 16)));
		} else if (ch.equals("unipay")) {
			o.carrierOrder = r.get("channel");
			d.putAll(obj("cp_code", code, "vac_code", code, "vac_mode", "single", "cpid", "talvetra", "notify_url", base + "/charge/unipay/notify",
					"appid", appid, "company", "Talvetra", "game", "alpaca", "phone", World.SMS_PHONE));
		} else if (ch.equals("unigame")) {
			d.putAll(obj("softcode", code, "keys", sign.substring(0, 16), "company", "Talvetra", "gamename", "alpaca", "softgood", p.name, "money", (int) Math.round(o.fee * 100)));
		} else if (ch.equals("unionpay")) {
			d.putAll(obj("tn", "TN" + o.tradeNo, "merchant_id", "898000000000001"));
		} else {
			d.put("pay_code", code);
		}
		return d;
	}

	/** The carrier's order id is noted; the order waits ("paying") for a confirmation only tests give. */
	private static String paying(Order o, String carrierOrder) {
		if (carrierOrder != null) o.carrierOrder = carrierOrder;
		if (!o.status.equals("paid")) o.status = "paying";
		return o.status;
	}
}
