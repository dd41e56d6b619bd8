/*
 * Holds four time windows measured in minutes, from 15 minutes to 3 days.
 */
package com.talvetra.gamesdk.util;

public enum MDKTimeType {
	/** 15分钟 */
	MINUTE_15(15),
	/** 60分钟 */
	MINUTE_60(60),
	/** 1天  */
	DAY_1(60*24),
	/** 3天  */
	DAY_3(60*24*3);

	private final int time;

	private MDKTimeType(int t) {
		this.time = t;
	}

	public int value() {
		return this.time;
	}

	/**
	 * Rounds up to the smallest window that covers the input: 10 gives MINUTE_15, 100 gives DAY_1
	 * (1440), and anything above 1440, such as 5000, gives DAY_3.
	 */
	public static MDKTimeType getTimeType(int time) {
		if (MINUTE_15.time >= time) {
			return MINUTE_15;
		} else if (MINUTE_60.time >= time) {
			return MINUTE_60;
		} else if (DAY_1.time >= time) {
			return DAY_1;
		}
		return DAY_3;
	}

}
