/*
 * Names how a user signed in (unknown, quick login, quick login bound to a full account, or normal
 * login) with flags 0 to 3.
 */
package com.talvetra.gamesdk.util;

public enum MDKUserType {
	/** 空 */
	MDKUserTypeUnkown(0), 
	/** 通过一键登录接口登录 */
	MDKUserTypeQuickLogin(1),
	/**  通过一键登录过已经绑定到正式账户  */
	MDKUserTypeQuickLoginBind(2),
	/** 普通登录  */
	MDKUserTypeNormal(3);

	private int flag;

	private MDKUserType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Only 1, 2 and 3 map to a login kind. Zero, negative numbers and anything above 3 return the
	 * unknown type.
	 */
	public static MDKUserType getUserType(int userType) {
		if (userType == 1) {
			return MDKUserTypeQuickLogin;
		} else if (userType == 2) {
			return MDKUserTypeQuickLoginBind;
		} else if (userType == 3) {
			return MDKUserTypeNormal;
		}
		return MDKUserTypeUnkown;
	}
}
