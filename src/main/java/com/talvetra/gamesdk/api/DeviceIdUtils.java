/*
 * Derives a device identifier and keeps a copy of it, encoded with Utils.L1Encrypt, in a file in
 * the external files directory. The id is an MD5 of the telephony device id plus the app key. If
 * there is no telephony id, it is an MD5 of digits from Build field lengths, ANDROID_ID and the
 * app key. The constructor writes the file when no saved value can be read; getDeviceIdFile reads
 * it back and decodes it once, then caches the result.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;

public class DeviceIdUtils {
	private Context mContext = null;
	private String mDeviceIdFile = null;
	private Log4Android log = new Log4Android();
	private static final int encrypt_key = 19;

	public DeviceIdUtils(Context context) {
		mContext = context;
		saveDeviceId();
	}

	private static final String device_file_name = "xxxa";

	private String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		log.i("deviceId" + deviceId + "  ====");
		if ((!StringUtils.isEmpty(deviceId))) {
			// Mixing in the app key gives a different value for each app on the same device.
			return StringUtils.md5(deviceId + MDKAuthentication.defaultAuthentication().getAppKey());
		}
		return getUuid();

	}

	private void saveDeviceId() {
		String deviceId = getDeviceId();

		String deviceIdFile = getSavedDeviceIdFile();
		log.i("保存deviceid===deviceId=" + deviceId + ",deviceIdFile=" + deviceIdFile);

		if (StringUtils.isEmpty(deviceIdFile)) {
			// 用文本写到sdcard当中
			saveDeviceIdFile(deviceId);
		} else if (StringUtils.isEmpty(deviceIdFile)) {
			saveDeviceIdFile(deviceId);
		}
	}

	public String getDeviceIdFile() {
		if (StringUtils.isEmpty(mDeviceIdFile)) {
			String deviceId = getSavedDeviceIdFile();
			// Decoding uses the same key that saveDeviceIdFile used for encoding; a null read is
			// cached as an empty string.
			mDeviceIdFile = deviceId == null ? "" : Utils.L1Decrypt(deviceId, encrypt_key);
		}
		log.i("file id===" + mDeviceIdFile);
		return mDeviceIdFile;
	}

	public String getDeviceIdSP() {
		return getDeviceId();
	}

	private void saveDeviceIdFile(String deviceId) {
		File dir = FileUtils.getExternalFileDir();
		if (null != dir) {
			File file = new File(dir, device_file_name);
			try {
				FileUtils.writeStr(file, Utils.L1Encrypt(deviceId, encrypt_key));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private String getSavedDeviceIdFile() {
		File dir = FileUtils.getExternalFileDir();
		if (null == dir) {
			return null;
		}
		File file = new File(dir, device_file_name);

		try {
			String str = FileUtils.readStr(file);
			log.i(str + "  str+ " + file.getPath());
			// After the file is deleted, saveDeviceId writes a freshly encoded id, and this method
			// reads the file again to return it.
			if (!StringUtils.isEmpty(str) && str.length() < 32) {
				// 如果之前写入的不是加密则，重写
				file.delete();
				saveDeviceId();
				return getSavedDeviceIdFile();
			}
			return FileUtils.readStr(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String getUuid() {
		String devIdShort = "1602";
		// Each Build string adds one digit, its length mod 10; for example, a BOARD of length 13
		// adds "3". Thirteen digits follow the fixed prefix.
		devIdShort += Build.BOARD.length() % 10;
		devIdShort += Build.BRAND.length() % 10;
		devIdShort += Build.CPU_ABI.length() % 10;
		devIdShort += Build.DEVICE.length() % 10;
		devIdShort += Build.DISPLAY.length() % 10;
		devIdShort += Build.HOST.length() % 10;
		devIdShort += Build.ID.length() % 10;
		devIdShort += Build.MANUFACTURER.length() % 10;
		devIdShort += Build.MODEL.length() % 10;
		devIdShort += Build.PRODUCT.length() % 10;
		devIdShort += Build.TAGS.length() % 10;
		devIdShort += Build.TYPE.length() % 10;
		devIdShort += Build.USER.length() % 10;

		String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The digit string, ANDROID_ID and app key are joined before hashing, so the result
		// changes if any one of them changes.
		String devIdWithKey = devIdShort + androidId + MDKAuthentication.defaultAuthentication().getAppKey();
		if (!StringUtils.isEmpty(devIdShort)) {
			return StringUtils.md5(devIdWithKey);
		}
		return "";
	}
}
