package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.exception.MDKException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the referee host: the host list and the root CA file.
 */
class RefereeApi extends BaseAPI {

	private static RefereeApi mInstance;

	static synchronized RefereeApi getInstance() {
		if (mInstance == null) {
			mInstance = new RefereeApi();
		}
		return mInstance;
	}

	/**
	 * data: {interval (seconds), imj: [ports], hosts: [{host, type, scount, ctmax, ip: [...]}]}.
	 * The interval goes into outInterval and the ports to RefereeService.
	 */
	List<ApiHost> getRefereeConfigs(AtomicInteger outInterval) throws Exception {
		JSONObject data = new JSONObject(doGet("https://" + Configs.RefereeHost + "/referee/config", null)).getJSONObject("data");
		outInterval.set(data.optInt("interval"));
		JSONArray imj = data.optJSONArray("imj");
		if (imj != null) {
			int[] ports = new int[imj.length()];
			for (int i = 0; i < ports.length; i++) {
				ports[i] = imj.getInt(i);
			}
			RefereeService.getInstance().updateIMJPort(ports);
		}
		List<ApiHost> apiHosts = new ArrayList<ApiHost>();
		JSONArray hosts = data.getJSONArray("hosts");
		for (int i = 0; i < hosts.length(); i++) {
			JSONObject json = hosts.getJSONObject(i);
			ApiHost apiHost = new ApiHost(json.optString("host"));
			apiHost.setHostType(json.optInt("type"));
			apiHost.setSwitchCount(json.optInt("scount"));
			apiHost.setCtMax(json.optLong("ctmax"));
			JSONArray ips = json.optJSONArray("ip");
			if (ips != null) {
				InternetAddress[] addresses = new InternetAddress[ips.length()];
				for (int j = 0; j < addresses.length; j++) {
					addresses[j] = new InternetAddress(ips.getString(j), 0);
				}
				apiHost.setBackups(addresses);
			}
			apiHosts.add(apiHost);
		}
		return apiHosts;
	}

	/**
	 * Saves the file as filesDir/fileName; a failed download leaves no partial file.
	 */
	void downloadCaFile(String url, String fileName) {
		File file = new File(SDKKit.defaultkit().getContext().getFilesDir(), fileName);
		try {
			downloadFile(url, file);
		} catch (MDKException e) {
			log.e(e);
			FileUtils.deleteFile(file);
		}
	}
}
