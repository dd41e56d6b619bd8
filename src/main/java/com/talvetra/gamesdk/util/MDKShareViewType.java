/*
 * Names the three places content can be shared (friend, group or feed) with flags 0 to 2.
 */
package com.talvetra.gamesdk.util;

public enum MDKShareViewType {
	/** 分享到好友 */
	MDKShareViewTypeFriend(0), 
	/** 分享到群组 */
	MDKShareViewTypeGroup(1),
	/**  分享到动态  */
	MDKShareViewTypeFeed(2);

	private int flag;

	private MDKShareViewType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Flags 0 and 1 map directly. Every other value, including negative ones, returns the feed
	 * target, the same result as flag 2.
	 */
	public static MDKShareViewType getShareType(int type) {
		if (type == 0) {
			return MDKShareViewTypeFriend;
		} else if (type == 1) {
			return MDKShareViewTypeGroup;
		}
		return MDKShareViewTypeFeed;
	}
}
