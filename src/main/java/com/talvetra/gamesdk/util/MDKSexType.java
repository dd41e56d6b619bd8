/*
 * Maps a one-letter sex code to an enum whose toString returns that letter.
 */
package com.talvetra.gamesdk.util;

public enum MDKSexType {
	Male("M"), 
	Female("F"),
	Unknown("");

	private String sex;

	private MDKSexType(String sex) {
		this.sex = sex;
	}

	public String getSexFlag() {
		return sex;
	}

	@Override
	public String toString() {

		return sex;
	}

	/**
	 * Matches without regard to case, so "m" and "M" both give Male. Null and any other string
	 * give Unknown.
	 */
	public static MDKSexType getSexType(String sex) {
		if (null == sex) {
			return Unknown;
		}
		if (sex.equalsIgnoreCase("M")) {
			return Male;
		} else if (sex.equalsIgnoreCase("F")) {
			return Female;
		}
		return Unknown;
	}
}
