/*
 * Holds the SDK version code and name, plus the package name, minimum version and download address
 * of the Momo client.
 */
package com.talvetra.gamesdk.trade;

class VersionInfo {
	static final int MDKVersionCode = 228;
	static final String MDKVersionName = "4.2.4";
	
	static final String MomoPackageName = "com.talvetra.momo";
	static final int MomoMinVersion = 77;
	static final String MomoDownloadUrl = "http://download.example/client.apk";
}
