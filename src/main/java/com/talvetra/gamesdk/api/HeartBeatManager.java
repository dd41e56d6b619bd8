/*
 * Singleton that, once started, opens a TCP connection to the AP host's IMJ port every three
 * minutes on a timer thread. It closes each socket right after the connect and only logs failures.
 * startHeartBeat and stopHeartBeat are synchronized and do nothing when they are already in that
 * state, so at most one timer runs.
 */
package com.talvetra.gamesdk.api;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后定时连接 AP 服务器（Configs.APHost，IMJ 端口）保持在线，注销时停止
 */
class HeartBeatManager {

	private static final long HEARTBEAT_INTERVAL = 3 * 60 * 1000;
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static HeartBeatManager mInstance = null;
	private Log4Android log = new Log4Android(this);
	private Timer mTimer = null;

	private HeartBeatManager() {
	}

	static synchronized HeartBeatManager defaultHeartBeatManager() {
		if (mInstance == null) {
			mInstance = new HeartBeatManager();
		}
		return mInstance;
	}

	synchronized void startHeartBeat() {
		if (mTimer == null) {
			// A daemon thread, so the timer never keeps the process alive; the first beat comes
			// only after one full interval.
			mTimer = new Timer("MDKHeartBeat", true);
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					beat();
				}
			}, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL);
		}
	}

	synchronized void stopHeartBeat() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void beat() {
		Socket socket = new Socket();
		try {
			// target may send this to a test server instead; if the URL that results has no port,
			// the scheme's default is used, 443 for https.
			URL url = new URL(HttpRequester.target("https://" + Configs.APHost + ":" + RefereeService.getInstance().getIMJPort() + "/"));
			socket.connect(new InetSocketAddress(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort()), CONNECT_TIMEOUT);
			log.i("heartbeat " + url);
		} catch (IOException e) {
			log.e(e);
		} finally {
			// Closing in finally frees the socket whether the connect worked, timed out or failed.
			IOUtils.closeQuietly(socket);
		}
	}
}
