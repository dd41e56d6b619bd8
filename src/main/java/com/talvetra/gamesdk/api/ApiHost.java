package com.talvetra.gamesdk.api;

/**
 * A host of the referee table and its backups (IPs or other host names). Failures in a row are
 * counted; each switchCount of them (every one when it is 0 or 1) switches between the original
 * host (current type 0) and its backups (current type 1). A success ends the run.
 */
class ApiHost {
	private String originalHost;
	private int hostType;
	private int switchCount;
	private long ctMax;
	private InternetAddress[] backups;
	private int currentType = 0;
	private int failedCount = 0;
	private long failedStartTime = 0;

	ApiHost(String host) {
		this.originalHost = host;
	}

	ApiHost(String host, String backup) {
		this(host);
		this.backups = new InternetAddress[] { new InternetAddress(backup, 0) };
	}

	String getOriginalHost() {
		return originalHost;
	}

	int getHostType() {
		return hostType;
	}

	void setHostType(int hostType) {
		this.hostType = hostType;
	}

	int getSwitchCount() {
		return switchCount;
	}

	void setSwitchCount(int switchCount) {
		this.switchCount = switchCount;
	}

	long getCtMax() {
		return ctMax;
	}

	void setCtMax(long ctMax) {
		this.ctMax = ctMax;
	}

	InternetAddress[] getBackups() {
		return backups;
	}

	void setBackups(InternetAddress[] backups) {
		this.backups = backups;
	}

	int getCurrentType() {
		return currentType;
	}

	/** 本轮连续失败开始的时间(毫秒), 0 表示没有失败 */
	long getFailedStartTime() {
		return failedStartTime;
	}

	/**
	 * @return 连续失败次数
	 */
	synchronized int onFailed() {
		if (failedCount == 0) {
			failedStartTime = System.currentTimeMillis();
		}
		failedCount++;
		if (backups != null && backups.length > 0 && failedCount % Math.max(switchCount, 1) == 0) {
			currentType = 1 - currentType;
		}
		return failedCount;
	}

	synchronized void onSuccess() {
		failedCount = 0;
		failedStartTime = 0;
	}
}
