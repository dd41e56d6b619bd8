/*
 * Replaces each Cocos2dxHelper callback shadowed here with a method that appends one record to the
 * static calls list. A record holds the callback name first, then its arguments in parameter
 * order, with primitives boxed. For example, ApplyFriendCallBack(true, 0, "") becomes
 * [ApplyFriendCallBack, true, 0, ]. The tests read these records by name and index. Nothing in
 * this class clears the list, so records build up until something outside it does.
 */
package com.talvetra.lib;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKShareViewType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what the native game receives through Cocos2dxHelper's native callbacks; the rest runs as written. */
@Implements(Cocos2dxHelper.class)
public class ShadowCocos2dxHelper {
	/**
	 * The list is static, so every shadow method and every reader share one list; each write here
	 * locks on the list itself.
	 */
	public static final List<List<Object>> calls = new ArrayList<List<Object>>();

	/**
	 * The first vararg is the callback name, and the rest are its arguments.
	 */
	private static void record(Object... nameAndArgs) {
		synchronized (calls) {
			// Arrays.asList wraps the varargs array as a fixed-size list, so each record keeps the
			// exact values passed in.
			calls.add(Arrays.asList(nameAndArgs));
			// notifyAll wakes any thread waiting on the list's monitor, so a reader blocked until
			// a callback arrives sees the new record even when it came from another thread.
			calls.notifyAll();
		}
	}

	@Implementation
	protected static void LoginCallBack(int logintype, boolean issucc, String logincode, int errcode, String errmsg, MDKPersional persional, int viptype) {
		record("LoginCallBack", logintype, issucc, logincode, errcode, errmsg, persional, viptype);
	}

	@Implementation
	protected static void RankCallBack(int type, boolean issucc, int errcode, String errmsg, MDKRankList ranklist) {
		record("RankCallBack", type, issucc, errcode, errmsg, ranklist);
	}

	@Implementation
	protected static void GetNearbyPlayesCallBack(boolean issucc, int errcode, String errmsg, MDKArrayList<MDKUser> list) {
		record("GetNearbyPlayesCallBack", issucc, errcode, errmsg, list);
	}

	@Implementation
	protected static void GetFriendListCallBack(boolean issucc, int errcode, String errmsg, MDKArrayList<MDKUser> list) {
		record("GetFriendListCallBack", issucc, errcode, errmsg, list);
	}

	@Implementation
	protected static void SharedCallBack(MDKShareViewType type, boolean issucc, int errcode, String errmsg) {
		record("SharedCallBack", type, issucc, errcode, errmsg);
	}

	@Implementation
	protected static void ApplyFriendCallBack(boolean issucc, int errcode, String errmsg) {
		record("ApplyFriendCallBack", issucc, errcode, errmsg);
	}

	@Implementation
	protected static void BuyProductCallBack(boolean issucc, String desc, int errcode, String errmsg) {
		record("BuyProductCallBack", issucc, desc, errcode, errmsg);
	}

	@Implementation
	protected static void GuestBindMomoAccountCallBack() {
		record("GuestBindMomoAccountCallBack");
	}

	@Implementation
	protected static void WeixinShareCallBack(boolean issucc, String errmsg) {
		record("WeixinShareCallBack", issucc, errmsg);
	}

	@Implementation
	protected static void GetPersonalCallBack(boolean issucc, MDKPersional persional, int errcode, String errmsg) {
		record("GetPersonalCallBack", issucc, persional, errcode, errmsg);
	}

	@Implementation
	protected static void GetUserInfoCallBack(boolean issucc, MDKUser user, int errcode, String errmsg) {
		record("GetUserInfoCallBack", issucc, user, errcode, errmsg);
	}

	@Implementation
	protected static void OnPersonalCenterCloseCallBack(int code) {
		record("OnPersonalCenterCloseCallBack", code);
	}

	@Implementation
	protected static void OnLogoutCallBack() {
		record("OnLogoutCallBack");
	}

	@Implementation
	protected static void OnTokenMissCallBack() {
		record("OnTokenMissCallBack");
	}

	@Implementation
	protected static void OnWebViewCloseCallBack(int openType) {
		record("OnWebViewCloseCallBack", openType);
	}
}
