package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.lib.Cocos2dxHelper;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

public class LoginTest extends GameTest {
	@Test
	public void webLoginReachesTheGame() throws Exception {
		signIn("linxiaoyu");
		List<Object> login = callback("LoginCallBack");
		assertEquals(true, login.get(1));
		assertEquals("林小雨", ((MDKPersional) login.get(5)).getName());
		assertTrue((Boolean) bridge(new Callable<Object>() {
			@Override
			public Object call() {
				return Cocos2dxHelper.AndroidIsAuthorized();
			}
		}));
	}

	@Test
	public void aNewGameIsNotSignedIn() throws Exception {
		assertFalse((Boolean) bridge(new Callable<Object>() {
			@Override
			public Object call() {
				return Cocos2dxHelper.AndroidIsAuthorized();
			}
		}));
	}
}
