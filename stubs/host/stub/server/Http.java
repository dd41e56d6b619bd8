/*
 * Stand-in for the SDK game server's HTTP layer: reads a request (query, url-encoded or multipart form),
 * writes the {ec, em, data} JSON replies, HTML pages and redirects. No JSON library is on this class path,
 * so the tiny writer is here.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Req parses each exchange once in its constructor: query fields first, then the body, either as
 * multipart or as a lenient url-encoded form, so a body field replaces a query field of the same
 * name. Multipart is split on the Content-Type boundary and read as ISO-8859-1 so file bytes
 * survive, and its text parts are re-decoded as UTF-8. Handlers read fields through get, which
 * turns empty values into null, and through need, num and dbl, which build on it. need throws
 * Fail, which the server answers as {ec, em} with Fail's status (200 unless given). ok, reply,
 * html and back each build an Out, and json keeps map order, hence obj's LinkedHashMap.
 */
final class Http {

	/** A refused call: the server's error code and message. */
	static final class Fail extends RuntimeException {
		final int ec;
		final int status;

		Fail(int ec, String em) {
			this(ec, em, 200);
		}

		Fail(int ec, String em, int status) {
			super(em);
			this.ec = ec;
			this.status = status;
		}
	}

	/** What goes back: a status, a body of some type, and for a redirect its location. */
	static final class Out {
		int status = 200;
		String type = "application/json; charset=utf-8", location;
		byte[] body = new byte[0];
	}

	/** One request: method, path, the query and form fields together (form wins), uploaded files by field. */
	static final class Req {
		private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"");
		final String method, path;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(HttpExchange x) throws IOException {
			method = x.getRequestMethod();
			path = x.getRequestURI().getPath();
			form(x.getRequestURI().getRawQuery());
			byte[] body = readAll(x.getRequestBody());
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			int b = ct.indexOf("boundary=");
			if (ct.startsWith("multipart/") && b > 0) {
				multipart(new String(body, StandardCharsets.ISO_8859_1), "--" + ct.substring(b + 9).replace("\"", ""));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** Lenient: the SDK's web views post values that are not url-encoded (the ua JSON, urls). */
		private void form(String s) {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		}

		private void multipart(String all, String sep) {
			for (String part : all.split(Pattern.quote(sep))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
				if (!n.find()) continue;
				String data = part.substring(h + 4);
				byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(StandardCharsets.ISO_8859_1);
				if (FILE.matcher(part.substring(0, h)).find()) files.put(n.group(1), bytes);
				else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}

		String get(String k) {
			String v = p.get(k);
			return v == null || v.isEmpty() ? null : v;
		}

		String need(String k) {
			String v = get(k);
			if (v == null) throw new Fail(30101, "服务器参数错误(" + k + ")");
			return v;
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (RuntimeException e) {
				return def;
			}
		}

		Double dbl(String k) {
			try {
				return Double.valueOf(get(k));
			} catch (RuntimeException e) {
				return null;
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) o.write(b, 0, n);
		return o.toByteArray();
	}

	static String dec(String s) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				o.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				o.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				o.write(b, 0, b.length);
			}
		}
		return new String(o.toByteArray(), StandardCharsets.UTF_8);
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(Object o) {
		return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String sha1(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	private static void write(StringBuilder b, Object o) {
		if (o == null) {
			b.append("null");
		} else if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof Collection || o instanceof Object[]) {
			b.append('[');
			int i = 0;
			for (Object x : o instanceof Collection ? (Collection<?>) o : java.util.Arrays.asList((Object[]) o)) {
				if (i++ > 0) b.append(',');
				write(b, x);
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			b.append(o);
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	static Out ok(Object data) {
		return reply(200, obj("ec", 0, "em", "", "data", data));
	}

	static Out reply(int status, Object o) {
		Out r = new Out();
		r.status = status;
		r.body = json(o).getBytes(StandardCharsets.UTF_8);
		return r;
	}

	static Out html(String title, String body) {
		Out r = new Out();
		r.type = "text/html; charset=utf-8";
		r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		return r;
	}

	/** Back to the redirect url the page was opened with: {@code <redirect>?action=<action>&k=v...}. */
	static Out back(String redirect, String action, String... kv) {
		StringBuilder b = new StringBuilder(redirect).append(redirect.indexOf('?') < 0 ? '?' : '&').append("action=").append(action);
		for (int i = 0; i + 1 < kv.length; i += 2) b.append('&').append(kv[i]).append('=').append(enc(kv[i + 1]));
		Out r = new Out();
		r.status = 302;
		r.type = "text/plain";
		r.location = b.toString();
		return r;
	}
}
