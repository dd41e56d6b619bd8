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
	 * Maps 0 to 4 to the matching relation. Any other value, negatives included, gives
	 * MDKRelationTypeStranger.
	 */
	public static MDKRelationType getAuthType(int type) {
		MDKRelationType mType;
		switch (type) {
		case 0:
			mType = MDKRelationTypeStranger;
			break;
		case 1:
			mType = MDKRelationTypeFans;
			break;
		case 2:
			mType = MDKRelationTypeFollow;
			break;
		case 3:
			mType = MDKRelationTypeFriend;
			break;
		case 4:
			mType = MDKRelationTypeSelf;
			break;
		default:
			mType = MDKRelationTypeStranger;
		}
		return mType;
	}
}
