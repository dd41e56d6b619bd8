/*
 * Names three ranking scopes (nearby, area and total) with flags 0, 1 and 2.
 */
package com.talvetra.gamesdk.util;

public enum MDKUnionRankTypeType {
	
	/** 总排行榜 */
	MDKUnionRankTypeTotal(2), 
	/** 本地区总排行榜 */
	MDKUnionRankTypeArea(1),
	/** 附近排行榜  */
	MDKUnionRankTypeNearby(0);

	private int flag;

	private MDKUnionRankTypeType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Clamps the input: 0 or below gives nearby, 1 gives area, and 2 or above, such as 10, gives
	 * total.
	 */
	public static MDKUnionRankTypeType getUnionRankType(int auth) {
		if (auth <= 0) {
			return MDKUnionRankTypeNearby;
		} else if (auth <= 1) {
			return MDKUnionRankTypeArea;
		}
		return MDKUnionRankTypeTotal;
	}
	
}
