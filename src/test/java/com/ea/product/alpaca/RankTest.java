/*
 * Checks rank lists that the game requests through the Cocos2dx bridge. ranks renders each
 * RankCallBack answer as one string: the first three answer entries, the user ids in list order,
 * my rank and my score. Nearby and area lists need a device place, which locate sets on the
 * LocationManager shadow before the call. Union ranks and per-user scores are read as return
 * values from MDKRank.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKRank;
import com.talvetra.gamesdk.bean.MDKUnion;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKRankUnionList;
import com.talvetra.gamesdk.util.MDKUnionRankTypeType;
import com.talvetra.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class RankTest extends GameTest {
	/** The rank list the game got: its type, success, code, and the users' ids then my rank and score. */
	private String ranks(Callable<Object> call) throws Exception {
		bridge(call);
		// The fifth entry of the answer must be an MDKRankList. subList(0, 3) prints as [type,
		// success, code], for example [4, true, -1] for the world list.
		List<Object> r = callback("RankCallBack");
		MDKRankList l = (MDKRankList) r.get(4);
		List<String> ids = new ArrayList<String>();
		for (MDKUser u : l) {
			ids.add(u.getUserId());
		}
		// With AndroidGetWorldRankList asked for 3, the string shows three ids with my rank 4 and
		// score 3200.0.
		return r.subList(0, 3) + " " + ids + " " + l.getMyRank() + " " + l.getScore();
	}

	/** The device is at lat, lng. */
	private void locate(double lat, double lng) {
		// The fix is stamped with the current time. The GPS provider is enabled before
		// simulateLocation, so the fix is reported for an enabled provider.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	@Test
	public void rankListsReachTheGameInScoreOrder() throws Exception {
		signIn("linxiaoyu");
		assertEquals("[4, true, -1] [10004, 10002, 10006] 4 3200.0", ranks(() -> {
			Cocos2dxHelper.AndroidGetWorldRankList("1", 3);
			return null;
		}));
		assertEquals("[3, true, -1] [10002, 10001, 10003, 10005] 2 3200.0", ranks(() -> {
			Cocos2dxHelper.AndroidGetFriendRankList("1", 10);
			return null;
		}));
	}

	@Test
	public void nearbyAndAreaRanksSendTheDevicePlace() throws Exception {
		signIn("chenchen");
		locate(23.13, 113.26);
		assertEquals("[1, true, -1] [10004, 10006] 1 5000.0", ranks(() -> {
			Cocos2dxHelper.AndroidGetNearbyRankList("1", true, 10);
			return null;
		}));
		// The area list answers with type 2 and one id, and my rank there is 0.
		assertEquals("[2, true, -1] [10006] 0 5000.0", ranks(() -> {
			Cocos2dxHelper.AndroidGetAreaRankList("1", true, 10);
			return null;
		}));
		// The same RankCallBack answer is read again to reach the area name and id that came with
		// the list.
		MDKRankList area = (MDKRankList) callback("RankCallBack").get(4);
		assertEquals("广州 3", area.getAreaName() + " " + area.getAreaId());
	}

	@Test
	public void aScoreTypeNotANumberOrAServerErrorFails() throws Exception {
		signIn("linxiaoyu");
		// A score type that is not a number fails with code 0 and an empty list. The success case
		// above uses -1, so the code alone does not tell success.
		assertEquals("[4, false, 0] [] 0 0.0", ranks(() -> {
			Cocos2dxHelper.AndroidGetRankLiks(4, "gold", true, 10);
			return null;
		}));
		// Expiring the current token makes the next request fail with code 30001 from the server.
		server.expireToken(MDKMomo.defaultMDKMomo().getToken());
		assertEquals("[1, false, 30001] [] 0 0.0", ranks(() -> {
			Cocos2dxHelper.AndroidGetRankLiks(1, "1", false, 10);
			return null;
		}));
	}

	@Test
	public void unionRanksAndScoresOfAUser() throws Exception {
		signIn("chenchen");
		locate(23.13, 113.26);
		MDKRank rank = new MDKRank();
		// A nearby request is made first, with game as its context, before the union lists are
		// read.
		rank.getNearbyRankList(1, true, 1, game);
		List<String> names = new ArrayList<String>();
		// Walks the types in declaration order. Only the area type adds a line for its area name
		// and id, after its unions.
		for (MDKUnionRankTypeType t : MDKUnionRankTypeType.values()) {
			MDKRankUnionList l = rank.getRankUnionList(1, 10, t);
			for (MDKUnion u : l) {
				names.add(t + ":" + u.getName() + " " + u.getScore());
			}
			if (t == MDKUnionRankTypeType.MDKUnionRankTypeArea) {
				names.add(l.getAreaName() + " " + l.getAreaId());
			}
		}
		assertEquals(Arrays.asList("MDKUnionRankTypeTotal:全国高手 12100", "MDKUnionRankTypeTotal:北京玩家群 10100", "MDKUnionRankTypeTotal:上海公会 6500",
				"MDKUnionRankTypeArea:上海公会 6500", "上海 2", "MDKUnionRankTypeNearby:全国高手 12100"), names);
		Map<String, Integer> scores = rank.getScoreListWithUserID("10002", new String[] { "1", "2", "3" });
		// A TreeMap sorts the keys so the map prints in a fixed order. Type 3 was asked for but
		// gets no entry.
		assertEquals("{1=4100, 2=9}", new java.util.TreeMap<String, Integer>(scores).toString());
	}
}
