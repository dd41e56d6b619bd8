/*
 * Maps a numeric VIP level to none, normal or annual, with levels 0, 1 and 2.
 */
package com.talvetra.gamesdk.util;

public enum MDKVipType {
	/** 包年VIP */
	Annual(2), 
	/** 普通VIP */
	Normal(1),
	/** 非VIP */
	Non(0);

	private int vipLevel;

	private MDKVipType(int level) {
		this.vipLevel = level;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * Clamps the level: 0 or below gives Non, 1 gives Normal, and 2 or above, such as 4, gives
	 * Annual.
	 */
	public static MDKVipType getVipType(int momoVipLevel) {
		if (momoVipLevel <= 0) {
			return Non;
		} else if (momoVipLevel <= 1) {
			return Normal;
		}
		return Annual;
	}

}
