/*
 * Checks the state the game is in once the test base has started it: the SDK init flag is set, the
 * SDK holds the app id string, alpaca.malpacaObj is the game's own activity, and that activity's
 * window is focused or shown.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talvetra.gamesdk.api.MDKMomo;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void gameStartsResumesAndRegistersTheSdk() throws Exception {
		assertTrue(GameApplication.hasInitMomoSDK);
		assertEquals("YOUR_APP_ID", MDKMomo.defaultMDKMomo().getAppid());
		assertSame(game, alpaca.malpacaObj);
		assertTrue(game.hasWindowFocus() || game.getWindow().getDecorView().isShown());
	}
}
