/*
 * Maps an integer user-authorization level to one of three auth categories and back.
 */
package com.talvetra.gamesdk.util;

public enum MDKAuthType {
	/** 认证用户 */
	Authorized(2), 
	/** 未认证用户 */
	Unauthorized(1),
	/** 全部用户 */
	All(0);

	private int flag;

	private MDKAuthType(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Clamps the input to the three levels: -3 and 0 give All, 1 gives Unauthorized, and 2 or any
	 * value above 2, such as 5, gives Authorized.
	 */
	public static MDKAuthType getAuthType(int auth) {
		if (auth <= 0) {
			return All;
		} else if (auth <= 1) {
			return Unauthorized;
		}
		return Authorized;
	}
	
}
