/*
 * Each test signs in, makes the call the native game would make through bridge, and reads the
 * recorded reply with callback. Its list is indexed in the parameter order that
 * ShadowCocos2dxHelper records. For example, GetFriendListCallBack gives issucc at 0, errcode at
 * 1, errmsg at 2 and the list at 3. The last test uses MDKInfo and MDKGameEx directly, without a
 * callback.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.talvetra.gamesdk.api.MDKGameEx;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.bean.MDKGroup;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKRelationType;
import com.talvetra.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Profiles, other users, friends, nearby players and friend requests as the game asks for them; the SDK's group and game-extra calls. */
public class UsersTest extends GameTest {
	/**
	 * The cast is unchecked because the list arrives as a plain Object taken from a recorded
	 * callback argument.
	 */
	@SuppressWarnings("unchecked")
	private static List<String> ids(Object list) {
		List<String> ids = new ArrayList<String>();
		// Each entry is the user id followed by its sex type, so user 10002 with sex type M
		// becomes "10002M". This lets one string check both id and sex.
		for (MDKUser u : (MDKArrayList<MDKUser>) list) ids.add(u.getUserId() + u.getSexType());
		return ids;
	}

	@Test
	public void ownProfileAndItsGetters() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> { Cocos2dxHelper.AndroidGetPersonalInfo(); return null; });
		List<Object> c = callback("GetPersonalCallBack");
		// Index 0 is issucc and index 2 is errcode; the profile itself sits at index 1.
		assertEquals(true, c.get(0));
		assertEquals(0, c.get(2));
		MDKPersional p = (MDKPersional) c.get(1);
		assertEquals("10001", p.getUserId());
		// The helper getters return these fields as ints, which the game side reads.
		assertEquals(1, Cocos2dxHelper.GetPersionalSex(p));
		assertEquals(5, Cocos2dxHelper.GetPersionalConstellation(p));
		assertEquals(1, Cocos2dxHelper.GetPersionalVipLevel(p));
	}

	@Test
	public void anotherUser() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> { Cocos2dxHelper.AndroidGetUserInfoWithUserId("10003", "0"); return null; });
		List<Object> c = callback("GetUserInfoCallBack");
		assertEquals(true, c.get(0));
		MDKUser u = Cocos2dxHelper.ConvertObjToUser(c.get(1));
		assertEquals("王芳", u.getName());
		assertEquals(1, Cocos2dxHelper.GetUserSex(u));
		assertEquals(12, Cocos2dxHelper.GetUserConstellation(u));
		assertEquals(2, Cocos2dxHelper.GetUserVipLevel(u));
		// The relation getter returns an int, so the enum is compared by its ordinal.
		assertEquals(MDKRelationType.MDKRelationTypeFriend.ordinal(), Cocos2dxHelper.GetUserRelation(u));
	}

	@Test
	public void friendsOfAnAuthType() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> { Cocos2dxHelper.AndroidGetFriendListWithAuthType(0); return null; });
		List<Object> all = callback("GetFriendListCallBack");
		// The errcode slot of this reply holds -1.
		assertEquals(-1, all.get(1));
		// containsAll leaves the order free, but the next line still expects 张大山 at index 0.
		assertTrue(ids(all.get(3)).containsAll(Arrays.asList("10002M", "10003F", "10005F")));
		assertEquals("张大山", Cocos2dxHelper.GetUserFromArrayList((MDKArrayList<MDKUser>) all.get(3), 0).getName());
		// Auth type 2 with version "0" returns only users whose isAuthorized is true.
		bridge(() -> { Cocos2dxHelper.AndroidGetFriendListWithAuthType(2, "0"); return null; });
		for (Object u : (MDKArrayList<?>) callback("GetFriendListCallBack").get(3)) assertTrue(((MDKUser) u).isAuthorized());
		// A version that is no number: the game is told that the list failed.
		bridge(() -> { Cocos2dxHelper.AndroidGetFriendListWithAuthType(2, ""); return null; });
		// The first two slots are issucc and errcode, so "[false, 0]" is a failure that carries
		// errcode 0.
		assertEquals("[false, 0]", callback("GetFriendListCallBack").subList(0, 2).toString());
	}

	/** The device is at lat, lng (the host's part). */
	private void locate(double lat, double lng) {
		// The fix gets the current time and the GPS provider is enabled before the location is
		// simulated. The game then sees this as the device's position.
		LocationManager lm = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
	}

	private List<String> nearby(int sex, int time) throws Exception {
		// Only sex and time vary between queries; the last three arguments are the same every
		// time.
		bridge(() -> { Cocos2dxHelper.AndroidGetNearbyPlayerListWithSexType(sex, time, true, 0, 20); return null; });
		List<Object> c = callback("GetNearbyPlayesCallBack");
		assertEquals(true, c.get(0));
		return ids(c.get(3));
	}

	@Test
	public void nearbyPlayersAroundTheDevice() throws Exception {
		signIn("linxiaoyu");
		locate(39.9800, 116.3100);
		// At the first spot, sex 1 with time 2 returns exactly 10003F and then 10005F, in that
		// order.
		assertEquals("[10003F, 10005F]", nearby(1, 2).toString());
		// The first entry of that reply reports its distance as the string "0".
		assertEquals("0", ((MDKUser) ((List<?>) callback("GetNearbyPlayesCallBack").get(3)).get(0)).getDistance());
		// At the second spot, each query below is checked by membership only, and each assertion
		// message carries the list.
		locate(39.9087, 116.3975);
		// The three queries are sex 1 with time 1, sex 0 with time 3, and sex 2 with time 3.
		List<String> recent = nearby(1, 1), males = nearby(0, 3), any = nearby(2, 3);
		assertTrue(recent.toString(), recent.contains("10005F") && !recent.contains("10003F"));
		// Searching the joined text for "F" confirms that sex 0 returned no entry with sex type F.
		assertTrue(males.toString(), males.contains("10002M") && !males.contains("10006M") && !males.toString().contains("F"));
		assertTrue(any.toString(), any.contains("10002M") && any.contains("10005F"));
	}

	@Test
	public void friendRequestAndTheServersRefusal() throws Exception {
		signIn("linxiaoyu");
		bridge(() -> { Cocos2dxHelper.AndroidApplyBecomeFriend("10004", "一起玩"); return null; });
		// The list is issucc true, errcode 0 and an empty errmsg.
		assertEquals("[true, 0, ]", callback("ApplyFriendCallBack").toString());
		// After the request, the local user info shows the relation to 10004 as Follow.
		assertEquals(MDKRelationType.MDKRelationTypeFollow, new MDKInfo().getUserInfo("10004").getRelation());
		// 10001 is the id the signed-in player's own profile reported, and the server refuses that
		// request with 30101.
		bridge(() -> { Cocos2dxHelper.AndroidApplyBecomeFriend("10001", ""); return null; });
		List<Object> c = callback("ApplyFriendCallBack");
		assertEquals(false, c.get(0));
		assertEquals(30101, c.get(1));
	}

	@Test
	public void groupsUsersAndVersions() throws Exception {
		signIn("linxiaoyu");
		MDKInfo info = new MDKInfo();
		List<String> groups = new ArrayList<String>();
		for (MDKGroup g : info.getGroupList()) groups.add(g.getGroupId());
		assertEquals("[g001, g003]", groups.toString());
		assertEquals("北京玩家群", info.getGroupInfo("g001").getGroupName());
		// getUserList returns users in the order of the ids requested.
		assertEquals("[10002M, 10006M]", ids(info.getUserList(new String[] {"10002", "10006"})).toString());
		int pversion = info.getPersonalInfo().getProfileVersion();
		// Passing the current profile version returns null; passing a version one higher returns
		// the profile.
		assertNull(info.getPersonalInfo(pversion));
		assertEquals("10001", info.getPersonalInfo(pversion + 1).getUserId());
		// User info and friend lists follow the same rule: their current version gives null.
		assertNull(info.getUserInfo("10002", info.getUserInfo("10002").getProfileVersion()));
		int fversion = info.getFriendList(MDKAuthType.All).getProfileVersion();
		assertNull(info.getFriendList(MDKAuthType.All, fversion));
		assertFalse(info.getFriendList(MDKAuthType.All, fversion + 1).isEmpty());
		MDKGameEx ex = new MDKGameEx();
		// The game extra written for the player is read back under the player's id 10001.
		ex.updatePersonalGameEx("{\"level\":12}");
		assertEquals("{\"level\":12}", ex.getGameExList(new String[] {"10001", "10002"}).get("10001"));
	}
}
