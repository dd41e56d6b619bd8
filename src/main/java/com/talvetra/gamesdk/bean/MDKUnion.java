/*
 * One union's ranking entry: id, name and score, all kept as strings exactly as set, with no
 * parsing or checks.
 */
package com.talvetra.gamesdk.bean;

/**
 * 排行榜中的一个公会
 */
public class MDKUnion {

	private String unionId;
	private String name;
	private String score;

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
