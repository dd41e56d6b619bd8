/*
 * A user list with an area, plus the caller's own rank and score, both 0 until set.
 */
package com.talvetra.gamesdk.util;

import com.talvetra.gamesdk.bean.MDKUser;

/**
 * 排行榜：用户列表，自己的名次和分数，以及地区
 */
public class MDKRankList extends MDKAreaList<MDKUser> {

	private static final long serialVersionUID = 1L;
	private int myRank;
	private float score;

	public int getMyRank() {
		return myRank;
	}

	public void setMyRank(int myRank) {
		this.myRank = myRank;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
