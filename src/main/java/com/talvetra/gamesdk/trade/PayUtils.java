/*
 * Static helpers that read device, network and package facts from Android services for trade
 * requests, keeping no state; getSecureStr chains getSignature with the SDK's app id and token
 * into one md5 digest.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.api.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 交易请求用到的应用签名与设备信息。
 */
class PayUtils
{
	/**
	 * 应用签名证书的 md5，未签名时为空串。
	 */
	public static String getSignature()
	{
		Context context = SDKKit.defaultkit().getContext();
		try {
			// Only the first signing certificate is hashed; any failure, such as a missing package
			// or an empty signature array, falls into the catch and yields an empty string.
			return StringUtils.md5(context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures[0].toCharsString());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM 卡的 MCC+MNC，如 46000。
	 */
	public static String getSimOperatorNumber(Context context)
	{
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
	}

	public static String getIMEI(Context context)
	{
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getMAC(Context context)
	{
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * 第一个非回环的 IPv4 地址，没有时为空串。
	 */
	public static String getLocalIPAddress()
	{
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// Four address bytes mean IPv4, so IPv6 addresses (16 bytes) and loopback are
					// skipped; interfaces are walked in the order the system lists them.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersionName(Context context)
	{
		return SDKKit.defaultkit().getGameVersionName();
	}

	/**
	 * mdk接口个签名: 应用签名、appid 与 token 的 md5。
	 */
	public static String getSecureStr()
	{
		// If getSignature failed, the digest covers only the app id and token, because its empty
		// result adds nothing to the concatenation.
		return StringUtils.md5(getSignature() + MDKMomo.defaultMDKMomo().getAppid() + MDKMomo.defaultMDKMomo().getToken());
	}
}
