package com.talvetra.gamesdk.api;

import java.io.Closeable;
import java.io.IOException;

class IOUtils {

	/**
	 * Null-safe; a failing close is logged and not thrown.
	 */
	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
