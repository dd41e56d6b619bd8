/*
 * Maps the numeric relationship between a user and another user (stranger, fan, follow, friend or
 * self) to a constant with flags 0 to 4.
 */
package com.talvetra.gamesdk.util;

public enum MDKRelationType {
	/** 陌生人 */
	MDKRelationTypeStranger(0), 
	/** 粉丝 */
	MDKRelationTypeFans(1),
	/**  关注  */
	MDKRelationTypeFollow(2),
	/** 好友 */
	MDKRelationTypeFriend(3),
	/** 本人 */
	MDKRelationTypeSelf(4);

	private int flag;

	private MDKRelationType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Looks up the relation flag through a switch. Flags 0 to 4 return their own constant, and any
	 * other value, such as 7 or -1, falls back to stranger, the same result as flag 0.
	 */
	public static MDKRelationType getAuthType(int type) {
		MDKRelationType relationType;
		switch (type) {
		case 0:
			relationType = MDKRelationTypeStranger;
			break;
		case 1:
			relationType = MDKRelationTypeFans;
			break;
		case 2:
			relationType = MDKRelationTypeFollow;
			break;
		case 3:
			relationType = MDKRelationTypeFriend;
			break;
		case 4:
			relationType = MDKRelationTypeSelf;
			break;
		default:
			relationType = MDKRelationTypeStranger;
		}
		return relationType;
	}
}
