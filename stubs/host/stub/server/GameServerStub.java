/*
 * Stand-in for the SDK's game server (not in this repository and not rebuilt): a plain HTTP server on
 * loopback that answers the SDK's calls and serves its web pages. The SDK reaches it through the JVM property
 * talvetra.server (HttpRequester puts it in place of each url's scheme and host), so it routes on the path
 * only. Payment is never confirmed here: only a test calling confirmPaid makes an order paid.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stub.server.Http.Fail;
import stub.server.Http.Out;
import stub.server.Http.Req;

public final class GameServerStub {
	private static final Pattern IMAGE = Pattern.compile("/(?:album|feedimage|chatimage|gchatimage)/\\w\\w/\\w\\w/(\\w+)_[SL]\\.jpg");
	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final World world = new World();
	private final Api api;
	private final Pages pages = new Pages(world);

	private GameServerStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		api = new Api(world, base());
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port). */
	public static GameServerStub start(int port) throws IOException {
		return new GameServerStub(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Test only: the order (trade_no) counts as paid; the pay pages then answer success. */
	public void confirmPaid(String orderId) {
		synchronized (world) {
			if (!world.orders.containsKey(orderId)) throw new IllegalArgumentException(orderId);
			world.orders.get(orderId).status = "paid";
		}
	}

	/** Test only: the trade_no of the newest order, or null. */
	public String lastOrderId() {
		synchronized (world) {
			String last = null;
			for (String k : world.orders.keySet()) last = k;
			return last;
		}
	}

	/** Test only: the token expires now (its next call answers 30001). */
	public void expireToken(String token) {
		synchronized (world) {
			if (world.sessions.containsKey(token)) world.sessions.get(token).expires = 0;
		}
	}

	/** Test only: the client app signs the user in for the app: the token it hands back to the game. */
	public String clientAppSignIn(String account, String password, String appId) {
		synchronized (world) {
			return world.newSession(world.login(account, password), appId).token;
		}
	}

	/** The notice sign-in answers with (auth/verify notice_content, notice_type; type 2 refuses the login). */
	public void setNotice(String content, int type) {
		synchronized (world) {
			world.notice = content;
			world.noticeType = type;
		}
	}

	/** Test only: a new push message for the user (MDKPush.getMessageApp fetches it). */
	public void push(String userId, String content) {
		synchronized (world) {
			world.notify(world.users.get(userId), content);
		}
	}

	/** Test only: how many push notifications the user has clicked (MDKOperate.updatePushCount). */
	public int clicks(String userId) {
		synchronized (world) {
			return world.users.get(userId).clicks;
		}
	}

	/** Test only: the newest share the server kept (kind, from, to, content, image, callbackurl, summ), or null. */
	public java.util.Map<String, Object> lastShare() {
		synchronized (world) {
			return world.shares.isEmpty() ? null : world.shares.get(world.shares.size() - 1);
		}
	}

	private void handle(HttpExchange x) throws IOException {
		Out out;
		try {
			Req r = new Req(x);
			synchronized (world) {
				out = route(r);
			}
		} catch (Fail f) {
			out = Http.reply(f.status, Http.obj("ec", f.ec, "em", f.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = Http.reply(500, Http.obj("ec", 30500, "em", "服务器异常"));
		}
		x.getResponseHeaders().set("Content-Type", out.type);
		if (out.location != null) x.getResponseHeaders().set("Location", out.location);
		x.sendResponseHeaders(out.status, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(out.body);
		}
	}

	private Out route(Req r) {
		String p = r.path;
		if (p.startsWith("/game/2/")) return Http.ok(api.call(p.substring(8), r));
		if (p.equals("/charge/sms/cm/count") || p.equals("/referee/config")) return Http.ok(api.call(p.substring(1), r));
		if (p.endsWith("/cacerts/MomoRootCA.der")) {
			byte[] name = "Talvetra stand-in root CA".getBytes(StandardCharsets.UTF_8);
			Out o = new Out();
			o.type = "application/x-x509-ca-cert";
			o.body = new byte[name.length + 4];
			o.body[0] = 0x30;
			o.body[1] = (byte) (name.length + 2);
			o.body[2] = 0x0c;
			o.body[3] = (byte) name.length;
			System.arraycopy(name, 0, o.body, 4, name.length);
			return o;
		}
		Matcher m = IMAGE.matcher(p);
		if (m.matches()) {
			Out o = new Out();
			o.type = "image/jpeg";
			o.body = world.uploads.get(m.group(1)) instanceof byte[] ? (byte[]) world.uploads.get(m.group(1)) : photo(m.group(1));
			return o;
		}
		Out o = pages.page(p, r);
		if (o == null) throw new Fail(30400, "接口不存在", 404);
		return o;
	}

	/** A photo that was not uploaded here (the seeded ones): a small square of a colour taken from its guid. */
	private static byte[] photo(String guid) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(guid.hashCode() & 0xffffff));
		g.fillRect(0, 0, 16, 16);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		GameServerStub s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println(s.base());
	}
}
