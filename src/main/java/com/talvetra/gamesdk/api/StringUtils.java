/*
 * Provides string helpers for emptiness, an md5 hex digest, joining, an http(s) prefix test and
 * cleanup for display.
 */
package com.talvetra.gamesdk.api;

import java.security.MessageDigest;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 32 位小写十六进制 md5 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, and %02x pads to two
				// digits, so each byte gives exactly two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String join(String[] array, String separator) {
		// end is the last index, so an empty array gives -1 and the result is "".
		return join(array, separator, null, 0, array == null ? 0 : array.length - 1);
	}

	/**
	 * 连接 array[start..end]（含 end），quote 不为空时包在每一项两边
	 */
	public static String join(String[] array, String separator, String quote, int start, int end) {
		StringBuilder sb = new StringBuilder();
		if (array == null) {
			return "";
		}
		String q = quote == null ? "" : quote;
		// i < array.length stops at the array's end; e.g. join({"a","b","c"}, ",", "'", 1, 5)
		// gives 'b','c'.
		for (int i = start; i <= end && i < array.length; i++) {
			if (i > start) {
				sb.append(separator);
			}
			sb.append(q).append(array[i]).append(q);
		}
		return sb.toString();
	}

	public static boolean isURL(String str) {
		return str != null && (str.regionMatches(true, 0, "http://", 0, 7) || str.regionMatches(true, 0, "https://", 0, 8));
	}

	/** 用于显示的字符串：控制字符和连续空白换成一个空格，去掉首尾空白；null 为 "" */
	public static String getCommonString(String str) {
		// e.g. "  a\t\n b " becomes "a b".
		return str == null ? "" : str.replaceAll("[\\s\\p{Cntrl}]+", " ").trim();
	}
}
