/*
 * Turns a string into a hex string through native encryption with an int key, and reverses it. A
 * null input, or hex that won't parse, gives null.
 */
package com.talvetra.gamesdk.api;

class Utils {
	private native static byte[] encrypt(byte[] data, int length, int key);

	private native static byte[] decrypt(byte[] data, int length, int key);

	static String L1Encrypt(String inData, int key) {
		String result = null;
		if (inData != null) {
			// Both directions use the platform default charset, so a round trip holds only with
			// the same charset on each side.
			byte[] data = inData.getBytes();
			byte[] outData = encrypt(data, data.length, key);
			result = ByteUtils.byte2hex(outData);
		}

		return result;
	}

	static String L1Decrypt(String inData, int key) {
		String result = null;
		if (inData != null) {
			byte[] res_bytes = ByteUtils.hex2byte(inData);
			if (res_bytes != null) {
				byte[] data = decrypt(res_bytes, res_bytes.length, key);
				result = new String(data);
			}
		}

		return result;
	}
}
