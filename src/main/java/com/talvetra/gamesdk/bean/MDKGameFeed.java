/*
 * A serializable value for one feed item: its id, author id, text, distance, and two lists of
 * image URLs, small and large. The setters keep the arrays they are given, not copies, so later
 * changes to a passed array show through the getters.
 */
package com.talvetra.gamesdk.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户最近发的一条游戏动态
 */
public class MDKGameFeed implements Serializable {

	/**
	 * Fixed at 1, so instances stay readable in serialized form while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userid;
	private String content;
	private String distance;
	private String[] smallImageUrls;
	private String[] largeImageUrls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String[] getSmallImageUrls() {
		return smallImageUrls;
	}

	public void setSmallImageUrls(String[] smallImageUrls) {
		this.smallImageUrls = smallImageUrls;
	}

	public String[] getLargeImageUrls() {
		return largeImageUrls;
	}

	public void setLargeImageUrls(String[] largeImageUrls) {
		this.largeImageUrls = largeImageUrls;
	}

	@Override
	public String toString() {
		// Only the large image URLs are printed; Arrays.toString prints "null" for a missing
		// array.
		return "MDKGameFeed [id=" + id + ", userid=" + userid + ", content=" + content + ", distance=" + distance + ", images="
				+ Arrays.toString(largeImageUrls) + "]";
	}
}
