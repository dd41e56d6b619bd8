package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKPersional;

/**
 * 登录回调
 */
public interface LoginListener {

	/**
	 * @param persional 登录用户资料
	 * @param loginCode 服务器返回的 vtoken
	 */
	void onSuccess(MDKPersional persional, String loginCode);

	void onFail(Exception e);

	void onCancel();
}
