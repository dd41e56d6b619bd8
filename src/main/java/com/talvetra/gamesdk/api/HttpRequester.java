/*
 * Every request goes through open, which applies target's redirect, the method, a 15 s connect and
 * 30 s read timeout, and any headers. post sends URL-encoded fields, or a multipart body when
 * files are given. get adds its parameters to the URL. Both read the whole response through read,
 * which rejects a non-2xx status, and both disconnect afterwards. requestGet leaves reading and
 * disconnecting to its caller.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.exception.MDKHttpStatusException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * SDK 所有 HTTP 请求（HttpURLConnection）
 */
public class HttpRequester {

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String BOUNDARY = "----MDKFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * 设置了系统属性 talvetra.server（如 http://127.0.0.1:8765）时，请求发往该地址，
	 * 替换 url 的 scheme 和 host，保留路径和参数；未设置时 url 不变。
	 */
	public static String target(String url) throws MalformedURLException {
		String server = System.getProperty("talvetra.server");
		if (StringUtils.isEmpty(server)) {
			return url;
		}
		// Trailing slashes are stripped from the server, then getFile adds the path and query:
		// server S/ and a URL whose path is /a?x=1 give S/a?x=1.
		return server.replaceAll("/+$", "") + new URL(url).getFile();
	}

	private static HttpURLConnection open(String url, String method, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	/**
	 * POST 表单；files 不为 null 时用 multipart/form-data。返回响应体，非 2xx 抛 MDKHttpStatusException。
	 */
	static byte[] post(String url, Map<String, String> params, FormFile[] files, Map<String, String> headers) throws Exception {
		HttpURLConnection conn = open(url, "POST", headers);
		try {
			conn.setDoOutput(true);
			// A null files array means a URL-encoded form; an empty array still means multipart,
			// with only the fields and the closing boundary.
			if (files == null) {
				String body = "";
				if (params != null) {
					for (Map.Entry<String, String> param : params.entrySet()) {
						body = URLProcessUtil.appendParameter(body, param.getKey(), param.getValue());
					}
				}
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				// Everything after the first character of the built body is sent; an empty body is
				// sent as it is, because substring(1) would throw on it.
				os.write((body.length() > 0 ? body.substring(1) : body).getBytes("UTF-8"));
				os.close();
			} else {
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				OutputStream os = conn.getOutputStream();
				if (params != null) {
					for (Map.Entry<String, String> param : params.entrySet()) {
						// A null field value is written as an empty part, not as the text null.
						os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n"
								+ (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
					}
				}
				// Each file part is sent as application/octet-stream, copied in 4096-byte chunks
				// and ended with CRLF before the next boundary.
				for (FormFile file : files) {
					os.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getFormFieldName() + "\"; filename=\""
							+ file.getFileName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream is = new FileInputStream(file.getFile());
					try {
						copy(is, os);
					} finally {
						IOUtils.closeQuietly(is);
					}
					os.write("\r\n".getBytes("UTF-8"));
				}
				// The closing delimiter is the boundary followed by --; it marks where the
				// multipart body ends.
				os.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				os.close();
			}
			// Status failures surface from read; the finally block disconnects both on success and
			// on any exception.
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	static byte[] get(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		HttpURLConnection conn = requestGet(url, params, headers);
		try {
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 打开 GET 连接（参数加在 url 后），由调用者读取和断开
	 */
	static HttpURLConnection requestGet(String url, Map<String, String> params, Map<String, String> headers) throws Exception {
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				url = URLProcessUtil.appendParameter(url, param.getKey(), param.getValue());
			}
		}
		return open(url, "GET", headers);
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		int status = conn.getResponseCode();
		// Integer division keeps only 200–299: 204 passes, while 304 or 404 throws with that
		// status.
		if (status / 100 != 2) {
			throw new MDKHttpStatusException(status);
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(is, out);
		} finally {
			IOUtils.closeQuietly(is);
		}
		return out.toByteArray();
	}

	/**
	 * Copies until end of stream; neither stream is closed here, so the caller closes them.
	 */
	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
	}
}
