/*
 * Names the four corners where a logo can be placed, each with a flag from 0 to 3.
 */
package com.talvetra.gamesdk.util;

public enum MDKLogoPlaceType {
	/** 左上方 */
	MDKLogoPlaceLeftUpper(0), 
	/** 左下方  */
	MDKLogoPlaceLeftLower(1),
	/**  右上方  */
	MDKLogoPlaceRightUpper(2),
	/** 右下方 */
	MDKLogoPlaceRightLower(3);

	private int flag;

	private MDKLogoPlaceType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Flags 0, 1 and 2 map to their corners. Every other value, including 3, negative numbers and
	 * out-of-range numbers such as 9, maps to the lower-right corner.
	 */
	public static MDKLogoPlaceType getLogoType(int type) {
		if (type == 0) {
			return MDKLogoPlaceLeftUpper;
		} else if (type == 1) {
			return MDKLogoPlaceLeftLower;
		}else if (type == 2) {
			return MDKLogoPlaceRightUpper;
		}
		return MDKLogoPlaceRightLower;
	}
}
