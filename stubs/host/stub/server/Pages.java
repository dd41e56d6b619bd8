/*
 * Stand-in for the SDK game server's web pages that the SDK's WebViews open: web login and quick login
 * (/register/?action=loginPageV2|loginPage|loginHorizontalPage), binding a guest (?action=bindPage|momoidlogin),
 * the H5 carrier pay page (/charge/sms/cm/pay), web pay (/charge/web/pay, the product's "more" url) and help
 * (/feedback/?action=feedbackPage|issuePage&id=|myIssuePage). GET or the opening POST answers a small form; a POST of
 * that form answers 302 to the redirect url the page was opened with, {@code ?action=...} and its values.
 */
package stub.server;

import static stub.server.Http.esc;

import java.util.Map;

import stub.server.Http.Out;
import stub.server.Http.Req;
import stub.server.World.Order;
import stub.server.World.Product;
import stub.server.World.Session;
import stub.server.World.User;

/**
 * page dispatches on the path and the action field, and returns null for anything else, which the
 * server answers with 404. bind, pay, feedback and myIssuePage find the caller through
 * World.session, which gives null for an unknown or expired token, and in that case answer
 * expired. login instead reads fast_token or token only to offer entering the game or deleting a
 * guest. The op field, set by the pressed button, picks the outcome, and an op with no branch
 * redraws the page. form repeats the opening values as hidden inputs, and pay puts its order's
 * trade_no among them, so the next POST reuses that order.
 */
final class Pages {
	private static final String[] TYPES = {"充值问题", "帐号问题", "建议", "找回原服", "其他问题"};
	private final World w;

	Pages(World w) {
		this.w = w;
	}

	Out page(String path, Req r) {
		String action = String.valueOf(r.get("action"));
		if (path.startsWith("/register/")) {
			if (action.equals("bindPage") || action.equals("momoidlogin")) return bind(r);
			if (action.matches("login(Page|PageV2|HorizontalPage)|register(Page|Horizontal)|getPwd(Horizontal)?")) return login(r);
			return Http.html("正在返回游戏", "<p>" + esc(action) + "</p>");
		}
		if (path.equals("/charge/sms/cm/pay")) return pay(r, "h5");
		if (path.equals("/charge/web/pay")) return pay(r, "web");
		if (!path.equals("/feedback/")) return null;
		if (action.equals("feedbackPage")) return feedback(r);
		if (action.equals("issuePage")) {
			for (String[] q : w.questions) if (q[0].equals(r.get("id"))) return Http.html(q[2], "<p>[" + esc(q[1]) + "]</p><p>" + esc(q[3]) + "</p>");
		}
		if (action.equals("myIssuePage")) {
			User u = user(r);
			if (u == null) return expired(r);
			StringBuilder b = new StringBuilder("<ul>");
			for (Map<String, Object> f : w.feedback) {
				if (f.get("userid").equals(u.id)) b.append("<li>[").append(TYPES[Math.max(0, Math.min(4, (Integer) f.get("type")))]).append("] ").append(esc(f.get("desc"))).append(" — ").append(f.get("status")).append("</li>");
			}
			return Http.html("我的问题", b.append("</ul>").toString());
		}
		return null;
	}

	private User user(Req r) {
		Session s = w.session(r.get("token"));
		return s == null ? null : w.users.get(s.userId);
	}

	private Out expired(Req r) {
		return r.get("redirect_uri") != null && "close".equals(r.get("op")) ? Http.back(r.get("redirect_uri"), "close")
				: Http.html("登录已失效", "<p>authtoken非法或者已过期</p>" + form(r, "", "close", "关闭"));
	}

	/** The form posts back to the page's own url, carrying the values the page was opened with. */
	private static String form(Req r, String inner, String... buttons) {
		StringBuilder b = new StringBuilder("<form method=\"post\">");
		for (String k : new String[] {"redirect_uri", "appid", "sign", "token", "fast_token", "productid", "app_trade_no", "trade_no"}) {
			if (r.get(k) != null) b.append("<input name=\"").append(k).append("\" type=\"hidden\" value=\"").append(esc(r.get(k))).append("\">");
		}
		b.append(inner);
		for (int i = 0; i < buttons.length; i += 2) b.append("<button name=\"op\" value=\"").append(buttons[i]).append("\">").append(buttons[i + 1]).append("</button>");
		return b.append("</form>").toString();
	}

	private static String field(String name, String label, String type) {
		return "<p>" + label + " <input name=\"" + name + "\" type=\"" + type + "\"></p>";
	}

	private Out login(Req r) {
		String redirect = r.get("redirect_uri"), op = String.valueOf(r.get("op")), account = r.get("account"), password = r.get("password");
		if (redirect == null) return Http.html("参数错误", "<p>redirect_uri</p>");
		Session s = w.session(r.get("fast_token") != null ? r.get("fast_token") : r.get("token"));
		User guest = s != null && w.users.get(s.userId).regstate == 1 ? w.users.get(s.userId) : null;
		String error = "";
		if (op.equals("login") || op.equals("register")) {
			User u = account == null || password == null ? null : w.login(account, password);
			if (u == null && op.equals("register") && account != null && password != null && !taken(account)) {
				u = w.guest();
				u.name = u.account = account;
				u.password = password;
				u.regstate = 3;
			}
			if (u != null) return Http.back(redirect, "login", "code", w.code(u, r.get("appid"), redirect, r.get("sign")));
			error = op.equals("login") ? "用户名或密码错误" : "该帐号已被使用";
		} else if (op.equals("quick")) {
			return Http.back(redirect, "quickLogin", "code", w.code(guest != null ? guest : w.guest(), r.get("appid"), redirect, r.get("sign")));
		} else if (op.equals("enter") && s != null) {
			return Http.back(redirect, "enterGame");
		} else if (op.equals("del") && guest != null) {
			w.remove(guest);
			return Http.back(redirect, "delAccount");
		} else if (op.equals("close")) {
			return Http.back(redirect, "close");
		}
		String head = s == null ? "" : "<p>" + esc(w.users.get(s.userId).name) + "</p>" + form(r, "", "enter", "进入游戏") + (guest != null ? form(r, "", "del", "删档并继续") : "");
		return Http.html("登录", head + "<p>" + error + "</p>" + form(r, field("account", "帐号", "text") + field("password", "密码", "password"),
				"login", "登录", "register", "注册", "quick", "一键登录", "close", "关闭"));
	}

	private boolean taken(String account) {
		for (User u : w.users.values()) if (account.equals(u.account) || account.equals(u.id)) return true;
		return false;
	}

	/** A guest binds an account: it becomes a bound user (regstate 2), sent back as bind_success with its profile. */
	private Out bind(Req r) {
		String redirect = r.get("redirect_uri"), op = String.valueOf(r.get("op")), account = r.get("account"), password = r.get("password");
		User u = user(r);
		if (u == null || redirect == null) return expired(r);
		if (op.equals("close")) return Http.back(redirect, "close");
		if (u.regstate != 1) return Http.html("绑定", "<p>正式账号登录不能调用绑定接口</p>" + form(r, "", "close", "关闭"));
		String error = "";
		if (op.equals("bind")) {
			if (account != null && password != null && !taken(account)) {
				u.account = account;
				u.password = password;
				u.sex = "F".equals(r.get("sex")) ? "F" : "M";
				u.regstate = 2;
				u.mmid = "3" + u.id;
				u.pversion++;
				String icon = u.photos.length > 0 ? "http://img.photohost.example/album/" + u.photos[0].substring(0, 2) + "/" + u.photos[0].substring(2, 4) + "/" + u.photos[0] + "_S.jpg" : "";
				// The screen decodes the profile once more after the url query is decoded, so it travels encoded twice.
				return Http.back(redirect, "bind_success", "gender", u.sex, "icon", icon, "profile", Http.enc(Http.json(w.persional(u))));
			}
			error = "该帐号已被使用";
		}
		return Http.html("绑定帐号", "<p>" + error + "</p>" + form(r, field("account", "手机号", "text") + field("password", "密码", "password")
				+ "<p><select name=\"sex\"><option value=\"M\">男</option><option value=\"F\">女</option></select></p>", "bind", "绑定", "close", "关闭"));
	}

	/** Carrier SMS (h5) or web pay for an order of the product: no payment is taken here, so paying answers fail unless a test confirmed the order. */
	private Out pay(Req r, String channel) {
		String redirect = r.get("redirect_uri"), op = String.valueOf(r.get("op"));
		User u = user(r);
		Product p = w.products.get(String.valueOf(r.get("productid")));
		if (u == null || redirect == null) return expired(r);
		if (op.equals("close")) return Http.back(redirect, "close");
		if (p == null) return Http.html("支付的商品不存在", form(r, "", "close", "关闭"));
		Order o = r.get("trade_no") != null && w.orders.containsKey(r.get("trade_no")) ? w.order(u, r.get("trade_no")) : w.order(u, p, channel, r.get("app_trade_no"));
		r.p.put("trade_no", o.tradeNo);
		String[] extras = {"trade_no", o.tradeNo, "app_trade_no", o.appTradeNo == null ? "" : o.appTradeNo, "product_id", p.id};
		if (op.equals("sms")) return Http.back(redirect, "sendsms", extras);
		if (op.equals("pay")) return Http.back(redirect, o.status.equals("paid") ? "success" : "fail", extras);
		String sms = channel.equals("h5") ? "<p>发送短信 " + esc("HY" + p.id + "#" + u.id) + " 到 " + World.SMS_PHONE + "</p>" : "";
		return Http.html("支付", "<p>" + esc(p.name) + " " + o.fee + "元</p><p>订单号 " + o.tradeNo + "</p>" + sms
				+ (channel.equals("h5") ? form(r, "", "sms", "发送短信", "pay", "完成支付", "close", "关闭") : form(r, "", "pay", "支付", "close", "关闭")));
	}

	private Out feedback(Req r) {
		String redirect = r.get("redirect_uri"), op = String.valueOf(r.get("op"));
		User u = user(r);
		if (u == null) return expired(r);
		if (op.equals("close") && redirect != null) return Http.back(redirect, "close");
		if (op.equals("send") && r.get("desc") != null) {
			String id = (String) w.feedback(u, r.get("desc"), r.num("type", 4)).get("id");
			return redirect != null ? Http.back(redirect, "close", "id", id) : Http.html("提交成功", "<p>" + id + "</p>");
		}
		StringBuilder types = new StringBuilder("<p><select name=\"type\">");
		for (int i = 0; i < TYPES.length; i++) types.append("<option value=\"").append(i).append("\">").append(TYPES[i]).append("</option>");
		return Http.html("意见反馈", form(r, types + "</select></p><p><textarea name=\"desc\"></textarea></p>", "send", "提交", "close", "关闭"));
	}
}
