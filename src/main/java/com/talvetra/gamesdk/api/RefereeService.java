/*
 * Keeps a table of ApiHost entries keyed by host name, plus a list of alternate IMJ ports.
 * initApiHosts seeds them from Configs.Hosts and from an encoded copy saved in the app's files
 * directory. checkReflush and the failure callbacks decide when to fetch a fresh host list from
 * RefereeApi on a background pool. That task rewrites the table and the saved copy, and a
 * certificate download is queued alongside it. Network code registers connections with
 * addActiveConnection and reports outcomes through removeActiveConnection, which credits the
 * matching ApiHost, while refresh times persist in SharedPreferences so throttling survives
 * restarts.
 */
package com.talvetra.gamesdk.api;

import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RefereeService {

	public static final String REFEREE_HOST = "referee.talvetra.com";
	
	private static RefereeService mInstance;

	/**
	 * Set by initApiHosts; until then getApiHost throws, so initApiHosts must run before any host
	 * lookup.
	 */
	private boolean inited;

	/**
	 * Keyed by original host name; a later put for the same name replaces the earlier one, so
	 * saved or fetched entries override the built-in defaults.
	 */
	private Map<String, ApiHost> mApiHosts;
	/**
	 * Lets a connection's outcome be credited to the host it targets; connections registered
	 * without a host are not kept here.
	 */
	private Map<HttpURLConnection, ApiHost> mActiveConnections;
	/**
	 * Holds the last connection each thread registered; a second registration on the same thread
	 * overwrites the first.
	 */
	private Map<Long, HttpURLConnection> mThreadConnections;

	/**
	 * Loaded from the saved "imj" entry and written back into it on each refresh; null or empty
	 * means the Configs default port is used.
	 */
	private int[] mImjPorts;
	private Log4Android log;
	private static final String PreferenceName = "referee_prefrence";
	private static final String RefereeUpdateInterval = "refereeupdateinterval";
	private static final String ReflushTimeKey = "referee_lastreflush";
	private Random mRandom = null;
	private RefereeService() {
		log = new Log4Android(this);
		mApiHosts = new ConcurrentHashMap<String, ApiHost>();
		mActiveConnections = new ConcurrentHashMap<HttpURLConnection, ApiHost>();
		mThreadConnections = new ConcurrentHashMap<Long, HttpURLConnection>();
		mRandom=new Random();
	}

	public static synchronized RefereeService getInstance() {
		if (mInstance == null) {
			mInstance = new RefereeService();
		}
		return mInstance;
	}

	public synchronized void updateIMJPort(int[] port) {
		mImjPorts = port;
	}

	public int[] getImjPorts() {
		return mImjPorts;
	}

	public synchronized int getIMJPort() {
		// Picks uniformly among stored ports, e.g. with two ports each comes back about half the
		// time.
		return mImjPorts == null || mImjPorts.length <= 0 ? Configs.IMJPort : mImjPorts[mRandom.nextInt(mImjPorts.length)];
	}

	/**
	 * 检查是否需要刷新配置
	 */
	public void checkReflush() {

		// A stored time of 0 means no refresh has been recorded, so the refresh always runs.
		long lasttime = getLastReflushTime();
		long updateInterval = getRefereeUpdateInterval();
		if (0 != lasttime) {
			long offset = Math.abs(System.currentTimeMillis() - lasttime) / 1000;
			// Elapsed seconds are compared against a day and the stored interval: 7200 s returns
			// here, and with an interval of 172800 s so does 100000 s. The refresh only runs once
			// 86400 s have passed and any stored interval has also passed.
			if ((0 != updateInterval && offset < updateInterval) || (offset < 86400L)) {
				return;
			}
		}

		reflushConfigsAsync();
		downloadCaFile();

	}

	/**
	 * 更新referee配置信息
	 */
	private void reflushConfigsAsync() {
		log.i("ansyc download hosts...");
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				try {
					AtomicInteger interval = new AtomicInteger();
					List<ApiHost> configs = RefereeApi.getInstance().getRefereeConfigs(interval);

					// 更新刷新时间
					updateReflushTime();
					// checkReflush compares this value against elapsed seconds.
					refereeUpdateInterval(interval.get());

					JSONArray jsonarray = new JSONArray();
					for (ApiHost apiHost : configs) {

						JSONObject valueJson = new JSONObject();
						// Hosts without an original name are neither saved nor put in the table.
						if (!StringUtils.isEmpty(apiHost.getOriginalHost())) {
							valueJson.put("host", apiHost.getOriginalHost());
							valueJson.put("type", apiHost.getHostType());
							valueJson.put("scount", apiHost.getSwitchCount());
							valueJson.put("ctmax", apiHost.getCtMax());
							if (apiHost.getBackups() != null && apiHost.getBackups().length > 0) {
								JSONArray ipJsonArray = new JSONArray();
								for (InternetAddress ipHost : apiHost.getBackups()) {
									ipJsonArray.put(ipHost.host);
								}
								valueJson.put("ip", ipJsonArray);
							}

							jsonarray.put(valueJson);
							// This loop only adds or replaces entries, so a host absent from the
							// new list keeps its old entry.
							mApiHosts.put(apiHost.getOriginalHost(), apiHost);
						}
					}

					// Ports travel as one extra array element holding only an "imj" key, which is
					// how initApiHosts tells it apart from host entries.
					if (mImjPorts != null && mImjPorts.length > 0) {
						JSONObject imjJson = new JSONObject();
						JSONArray imjPortArray = new JSONArray();
						for (int i = 0; i < mImjPorts.length; i++) {
							imjPortArray.put(mImjPorts[i]);
						}

						imjJson.put("imj", imjPortArray);

						jsonarray.put(imjJson);
					}
					log.i("~~~~~~jsonarray=" + jsonarray);
					saveToFile(jsonarray.toString());
				} catch (Exception e) {
					log.e(e);
					// Only JSON errors count as a failure of the referee host; other exceptions
					// are just logged.
					if (e instanceof JSONException) {
						// json异常时
						ApiHost apiHost = getApiHost(RefereeService.REFEREE_HOST);
						if (apiHost != null) {
							apiHost.onFailed();
						}
					}
				}
			}
		});
	}

	/**
	 * 获取ca证书文件
	 */
	File getCaFile() {
		log.i("start to get local ca file...");

		File dir = SDKKit.defaultkit().getContext().getFilesDir();
		if (dir != null) {
			File file = new File(dir, "MomoRootCA.der");
			if (file.exists()) {
				log.i("file exist, return file....");
				return file;
			}
		}

		// 证书文件不存在时，去更新
		downloadCaFile();

		// The download is asynchronous, so this call returns null and a later call finds the file
		// once it has been written.
		return null;
	}

	/**
	 * 下载ca证书文件
	 */
	private void downloadCaFile() {
		log.i("check and download cafile task...");
		mThreadPool.execute(new Runnable() {

			@Override
			public void run() {
				File dir = SDKKit.defaultkit().getContext().getFilesDir();
				if (dir != null) {
					File file = new File(dir, "MomoRootCA.der");
					// Fetched only when absent; an existing file is never replaced here.
					if (!file.exists()) {
						log.i("caFile not exists, start to download....");
						RefereeApi.getInstance().downloadCaFile("https://img.sdk.example/cache/900/cacerts/MomoRootCA.der", "MomoRootCA.der");
					}
				}
			}
		});
	}

	public ApiHost getApiHost(String host) {

		if (!inited) {
			throw new RuntimeException("host list not init");
		}

		return mApiHosts.get(host);
	}

	public void addActiveConnection(HttpURLConnection connection, ApiHost apiHost) {

		// Without a host only the thread mapping is stored, so removeActiveConnection later
		// returns false for this connection.
		if (apiHost != null) {
			mActiveConnections.put(connection, apiHost);
		}
		mThreadConnections.put(Thread.currentThread().getId(), connection);
	}

	public ApiHost onIMJConnectedFailed() {
		ApiHost apiHost = getApiHost("ap.talvetra.com");
		apiHost.onFailed();
		if (apiHost.getCurrentType() == 1) {
			long lasttime = getLastReflushTime();
			// Limited to once per 30 minutes (1,800,000 ms). The time is stored before queuing, so
			// further failures inside that window skip the refresh even while it is still running.
			if (lasttime == 0 || (System.currentTimeMillis() - lasttime) > 1000 * 30 * 60) {
				updateReflushTime();
				reflushConfigsAsync();
				downloadCaFile();				
			}
		}
		return apiHost;
	}

	public boolean removeActiveConnection(HttpURLConnection connection, int status) {

		if (connection != null) {
			ApiHost apiHost = mActiveConnections.get(connection);
			if (apiHost != null) {
				mActiveConnections.remove(connection);
				// Status 1 counts as success and 2 as failure; any other value only clears the
				// thread mapping.
				if (status == 1) {
					apiHost.onSuccess();
				}else if (status == 2) {
					int count = apiHost.onFailed();
					// Needs both more than 120 s since getFailedStartTime and at least 5 failures,
					// e.g. a fifth failure after 150 s qualifies but one after 60 s does not. It
					// is also limited to once per 10 minutes since the last recorded refresh.
					if ((System.currentTimeMillis() - apiHost.getFailedStartTime()) > 120 * 1000
							&& count >= 5) {
						
						long lasttime = getLastReflushTime();
						if (lasttime == 0 || (System.currentTimeMillis() - lasttime) > 10 * 60 * 1000) {
							reflushConfigsAsync();
							downloadCaFile();
						}
					}
					mThreadConnections.remove(Thread.currentThread().getId());
					return true;
				} else {
					mThreadConnections.remove(Thread.currentThread().getId());
				}
			}
		}
		return false;
	}

	public HttpURLConnection getLocalThreadHttpURLConnection(long threadId) {
		return mThreadConnections.get(threadId);
	}
	
	public Map<String, ApiHost> getAllApiHosts(){
		// Returns the live map, so changes made through it affect getApiHost.
		return mApiHosts;
	}

	/**
	 * 添加本地硬编码的host信息或者读取更新通道下发的host信息
	 */
	public void initApiHosts() {
		// Built-in hosts go in first so that saved entries with the same name replace them.
		if (!inited) {

			for (String key : Configs.Hosts.keySet()) {
				mApiHosts.put(key, new ApiHost(key, Configs.Hosts.get(key)));
			}

			String string = readFromFile();
			if (!StringUtils.isEmpty(string)) {
				try {
					JSONArray jsonArray = new JSONArray(string);

					// A JSONException ends the loop, but entries parsed before it stay in the
					// table.
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject hostJson = jsonArray.getJSONObject(i);
						if (hostJson.has("imj")) {
							JSONArray imjPortArray = hostJson.optJSONArray("imj");
							if (imjPortArray != null) {
								int[] ports = new int[imjPortArray.length()];
								for (int j = 0; j < imjPortArray.length(); j++) {
									ports[j] = imjPortArray.getInt(j);
								}
								mImjPorts = ports;
							}
						} else {
							String host = hostJson.optString("host");
							int hostType = hostJson.optInt("type");
							int switchcount = hostJson.optInt("scount");
							long ctmax = hostJson.optLong("ctmax");
							InternetAddress[] ipHosts = null;
							String[] ipArray = toJavaArray(hostJson.optJSONArray("ip"));
	
							if (ipArray != null) {
								ipHosts = new InternetAddress[ipArray.length];
								for (int j = 0; j < ipArray.length; j++) {
									ipHosts[j] = new InternetAddress(ipArray[j], 0);
								}
							}
	
							if (!StringUtils.isEmpty(host)) {
								ApiHost apiHost = new ApiHost(host);
								apiHost.setHostType(hostType);
								apiHost.setBackups(ipHosts);
								apiHost.setCtMax(ctmax);
								apiHost.setSwitchCount(switchcount);
								mApiHosts.put(host, apiHost);
							}
						}

					}

				} catch (JSONException e) {
					log.e(e);
				}
			}
			// Set even when parsing failed, so later calls do not parse the saved copy again.
			inited = true;
		}
	}

	private String[] toJavaArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			String[] strings = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				strings[i] = jsonArray.optString(i);
			}
			return strings;
		}
		return null;
	}
	
	/**
	 * With an unbounded queue, ThreadPoolExecutor adds threads only when the queue refuses a task.
	 * This pool therefore keeps one thread and runs refresh and download tasks in submission
	 * order.
	 */
	ThreadPoolExecutor mThreadPool = new ThreadPool(1, 2);

	private void saveToFile(String str) {

		try {
			File dir = SDKKit.defaultkit().getContext().getFilesDir();
			if (dir != null) {
				// The file name also serves as the numeric key for L1Encrypt, and readFromFile
				// uses the same value, so the two must change together.
				File f = new File(SDKKit.defaultkit().getContext().getFilesDir(), "445999");
				if (!f.exists()) {
					f.createNewFile();
				}
				str = Utils.L1Encrypt(str, Integer.parseInt("445999"));
				FileUtils.writeStr(f, str);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String readFromFile() {

		try {
			File dir = SDKKit.defaultkit().getContext().getFilesDir();
			if (dir != null) {
				File f = new File(dir, "445999");
				if (f.exists()) {
					String string = FileUtils.readStr(f);
					return new String(Utils.L1Decrypt(string, Integer.valueOf("445999")));
				}
			}
		} catch (IOException e) {
			log.e(e);
		}

		return "";
	}

	private long getLastReflushTime() {
		// Mode 0 is Context.MODE_PRIVATE.
		return SDKKit.defaultkit().getPreference(PreferenceName, 0).getLong(ReflushTimeKey, 0);
	}

	private void updateReflushTime() {
		SharedPreferences sp = SDKKit.defaultkit().getPreference(PreferenceName, 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(ReflushTimeKey, System.currentTimeMillis());
		edit.commit();
	}

	private long getRefereeUpdateInterval() {
		return SDKKit.defaultkit().getPreference(PreferenceName, 0).getLong(RefereeUpdateInterval, 0);
	}

	/**
	 * Overwritten on every successful fetch, including with 0, which leaves only the one-day check
	 * in checkReflush.
	 */
	private void refereeUpdateInterval(long time) {
		SharedPreferences sp = SDKKit.defaultkit().getPreference(PreferenceName, 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(RefereeUpdateInterval, time);
		edit.commit();
	}

}
