/*
 * Holds compile-time constants for the SDK version and for the companion package's name, minimum
 * version and download address.
 */
package com.talvetra.gamesdk.api;

class VersionInfo {
	// MDK的版本号
	final static String MDKVersionName = "4.3.2";
	final static int MDKVersionCode = 234;

	// 默认显示的程序包名
	final static String MomoPackageName = "com.talvetra.momo";
	// 默认要求的最低版本
	final static int MomoMinVersion = 77;
	// 下载地址
	final static String MomoDownloadUrl = "http://downloads.example/app.apk";
}
