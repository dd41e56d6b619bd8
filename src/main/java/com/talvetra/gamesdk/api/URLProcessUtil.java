/*
 * Builds request URLs by appending form-encoded query parameters one at a time.
 */
package com.talvetra.gamesdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class URLProcessUtil {

	/**
	 * 追加一个参数（UTF-8 编码），url 里已有 '?' 时用 '&'，null 值为空串
	 */
	static String appendParameter(String url, String name, String value) {
		try {
			return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncoder.encode(name, "UTF-8") + "="
					+ URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
