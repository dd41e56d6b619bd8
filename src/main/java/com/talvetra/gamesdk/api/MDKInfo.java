/*
 * Fetches profile, group, friend and nearby-player data. Each method builds a string map, posts it
 * with doPostWithToken, reads the "data" node and fills beans through JsonParser. The versioned
 * overloads take a cached version number: if it is positive and the response's pversion equals it,
 * they return null to mean the cache is still current. A version of 0 always yields a parsed
 * result, and the one-argument overloads pass 0. Every JSON parse failure is rethrown as
 * MDKException 40104 with the cause attached.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;

import com.talvetra.gamesdk.bean.MDKGroup;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKAuthType;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKTimeType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取信息接口 ,
 * 所提供的接口均有一致性，详述如下: <br>
 * 1:所有的接口均传fver 本地版本号 如传递本地版本号和服务端版本号一致:服务端返回null成功值，说明 本地版本号仍可用 无需更新<br>
 * 
 * 2:,若本地无缓存 传0，服务端是否版本的更新均会返回数据
 */
public class MDKInfo extends BaseAPI {

	/**
	 * The upper bound on how many ids getUserList puts into one request.
	 */
	public static final int MAX_NUM = 30;

	/**
	 * 获取个人信息
	 * 
	 * @return 个人信息
	 * @throws MDKException
	 */
	public MDKPersional getPersonalInfo() throws MDKException {
		return getPersonalInfo(0);
	}

	/**
	 * 根据用户id获取对应的用户信息
	 * 
	 * @param userId
	 *            需要获取用户的id
	 * @return 用户信息
	 * @throws MDKException
	 */
	public MDKUser getUserInfo(String userId) throws MDKException {
		return getUserInfo(userId, 0);
	}

	/**
	 * 根据群组id获取对应的群组信息
	 * 
	 * @param groupId
	 *            需要群组id
	 * @return 群组信息
	 * @throws MDKException
	 */
	public MDKGroup getGroupInfo(String groupId) throws MDKException {
		return getGroupInfo(groupId, 0);
	}

	/**
	 * 根据用户ids批量获取用户信息 请求上限：30
	 * 
	 * @param userIds
	 *            用户ids
	 * @return 用户信息的列表
	 * @throws MDKException
	 */
	public MDKArrayList<MDKUser> getUserList(String[] userIds)
			throws MDKException {
		MDKArrayList<MDKUser> userList = null;
		// A null array returns null rather than an empty list.
		if (userIds == null)
			return null;
		else {
			userList = new MDKArrayList<MDKUser>();
			String ids = null;
			// For arrays longer than MAX_NUM, only a leading slice of ids is joined, so later ids
			// get no result.
			if (userIds.length <= MAX_NUM) {
				ids = StringUtils.join(userIds, ",");
			} else {
				ids = StringUtils.join(userIds, ",", null, 0, MAX_NUM - 1);
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("userids", ids);
			String resultString = doPostWithToken(
                    "https://game-api.example/game/2/user/other_batch", map);
			try {
				JSONObject json = new JSONObject(resultString);
				// Here "data" is itself the array, unlike the nearby and friend responses, where
				// the list is nested inside a "data" object.
				JSONArray dataJsons = json.getJSONArray("data");
				for (int i = 0; i < dataJsons.length(); i++) {
					JSONObject userjson = dataJsons.getJSONObject(i);
					MDKUser user = new MDKUser();
					JsonParser.json2User(userjson, user);
					// The list keeps the order in which the response lists the users.
					userList.add(user);
				}
			} catch (JSONException e) {
				throw new MDKException(40104,
						"服务器数据解析失败", e);
			}
		}
		return userList;
	}

	/**
	 * 获取附近的玩家列表
	 * 
	 * @param sexType
	 *            筛选过滤性别 传递空为不过滤
	 * @param time
	 *            近期活跃时间 传递空为3天活跃
	 * @param needLoc
	 *            false 直接获取应用端缓存的地理位置信息 ;true 强制获取 应用端实时读取和校正后的信息
	 * @param index
	 *            请求起始页 开始为0 依次递增
	 * @param count
	 *            请求的用户数量
	 * @param context
	 *            上下文
	 * @return 用户信息的列表
	 * @throws MDKException
	 */
	public MDKArrayList<MDKUser> getNearbyPlayerList(MDKSexType sexType,
			MDKTimeType time, boolean needLoc, int index, int count,
			Context context) throws MDKException {
		// Null filters are replaced with defaults: sex becomes Unknown and active time becomes
		// DAY_3.
		if (sexType == null)
			sexType = MDKSexType.Unknown;
		if (time == null)
			time = MDKTimeType.DAY_3;
		MDKLocation location = null;
		// true calls locate() for a fresh fix; false reuses the last known location. Either result
		// is null-checked below.
		if (needLoc) {
			log.d("重新定位");
			location = LocationManager.defaultLocationManager(context).locate();
		} else {
			log.d("获取位置信息");
			location = LocationManager.defaultLocationManager(context)
					.getLastLocation();
		}
		final Map<String, String> map = new HashMap<String, String>();
		// Paging values are sent as decimal strings; for example, index 2 and count 20 become "2"
		// and "20".
		map.put("index", index + "");
		map.put("count", count + "");
		// Without a location, loctype, lat, lng and acc are all left out, but the request is still
		// sent.
		if (location != null) {
			log.d("Android端位置信息不为空");
			// loctype is "1" for a corrected location and "0" otherwise.
			if (location.isCorrected())
				map.put("loctype", "1");
			else
				map.put("loctype", "0");
			map.put("lat", location.getLatitude() + "");
			map.put("lng", location.getLongitude() + "");
			map.put("acc", location.getAccuracy() + "");
		} else {
			log.d("Android端位置信息为空");
		}

		map.put("sex", sexType.getSexFlag());
		map.put("active_time", time.value() + "");
		log.i(map);
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/nearby/player", map);
		try {
			MDKArrayList<MDKUser> list = new MDKArrayList<MDKUser>();
			JSONObject dataJson = new JSONObject(resultString)
					.getJSONObject("data");
			JSONArray playerJsonList = dataJson.getJSONArray("players");

			for (int i = 0; i < playerJsonList.length(); i++) {
				JSONObject userjson = playerJsonList.getJSONObject(i);
				MDKUser user = new MDKUser();
				JsonParser.json2User(userjson, user);
				list.add(user);
			}
			// optBoolean gives false when "remain" is absent.
			list.setRemain(dataJson.optBoolean("remain"));
			return list;
		} catch (JSONException e) {

			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

	/**
	 * 获取好友列表
	 * 
	 * @param authType
	 *            获取用户列表的方式
	 * @return 用户信息列表
	 * @throws MDKException
	 */
	public MDKArrayList<MDKUser> getFriendList(MDKAuthType authType)
			throws MDKException {
		return getFriendList(authType, 0);
	}

	/**
	 * 获取群列表
	 * 
	 * @return 群信息列表
	 * @throws MDKException
	 */
	public MDKArrayList<MDKGroup> getGroupList() throws MDKException {

		// This request sends no parameters at all, so null is passed instead of a map.
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/group/list", null);
		try {
			MDKArrayList<MDKGroup> list = new MDKArrayList<MDKGroup>();
			JSONArray groupJsonList = new JSONObject(resultString)
					.getJSONArray("data");
			for (int i = 0; i < groupJsonList.length(); i++) {
				JSONObject groupjson = groupJsonList.getJSONObject(i);
				MDKGroup group = new MDKGroup();
				JsonParser.json2Group(groupjson, group);
				list.add(group);
			}
			return list;
		} catch (JSONException e) {
			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

	public MDKPersional getPersonalInfo(int pVersion) throws MDKException {
		MDKPersional persional = new MDKPersional();
		final Map<String, String> map = new HashMap<String, String>();
		// pversion is added to the request only when it is positive, so 0 asks for the full
		// profile.
		if (pVersion > 0) {
			map.put("pversion", String.valueOf(pVersion));
		}
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/user/me", map);
		try {
			JSONObject profileJson = new JSONObject(resultString)
					.getJSONObject("data");
			// If the response has no pversion, the default equals pVersion. For example, with
			// pVersion 5 and no pversion key, 5 == 5 and the method returns null.
			int newProfileVersion = profileJson.optInt("pversion", pVersion);

			if ((pVersion > 0) && (newProfileVersion == pVersion)) {
				persional = null;
			} else {
				JsonParser.json2Persional(profileJson, persional);
			}
			return persional;
		} catch (JSONException e) {
			log.d("getPersonalInfo=" + 40104);
			log.d("getPersonalInfo" + "服务器数据解析失败");
			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

	public MDKUser getUserInfo(String userId, int pVersion)
			throws MDKException {
		MDKUser user = new MDKUser();
		// The id is stored before the request, and JsonParser.json2User then fills in the rest
		// from the response.
		user.setUserId(userId);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		if (pVersion > 0) {
			map.put("pversion", String.valueOf(pVersion));
		}
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/user/other", map);
		try {
			JSONObject profileJson = new JSONObject(resultString)
					.getJSONObject("data");
			int newProfileVersion = profileJson.optInt("pversion", pVersion);
			// As in getPersonalInfo, a positive pVersion that matches the response's version, or a
			// response with no version, gives null instead of a user.
			if ((pVersion > 0) && (newProfileVersion == pVersion)) {
				user = null;
			} else {
				JsonParser.json2User(profileJson, user);
			}
			return user;
		} catch (JSONException e) {
			log.d("getUserInfo=" + 40104);
			log.d("getUserInfo" + "=服务器数据解析失败");
			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

	public MDKGroup getGroupInfo(String groupId, int gVersion)
			throws MDKException {
		MDKGroup groupInfo = new MDKGroup();
		final Map<String, String> map = new HashMap<String, String>();
		groupInfo.setGroupId(groupId);
		map.put("remoteid", groupId);
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/group/show", map);
		try {
			JSONObject profileJson = new JSONObject(resultString)
					.getJSONObject("data");
			// The request carries only remoteid, and gVersion is used only here: with gVersion 3
			// and no pversion in the response, the result is null.
			int newProfileVersion = profileJson.optInt("pversion", gVersion);
			if ((gVersion > 0) && (newProfileVersion == gVersion)) {
				groupInfo = null;
			} else {
				JsonParser.json2Group(profileJson, groupInfo);
			}
			return groupInfo;
		} catch (JSONException e) {
			log.d("getGroupInfo" + 40104);
			log.d("getGroupInfo" + "服务器数据解析失败");
			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

	public MDKArrayList<MDKUser> getFriendList(MDKAuthType authType,
			int pVersion) throws MDKException {

		final Map<String, String> map = new HashMap<String, String>();
		// The fetch mode goes to the server as the numeric flag from authType.getFlag(), written
		// as a string.
		map.put("type", String.valueOf(authType.getFlag()));
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/relation/friend", map);
		try {

			MDKArrayList<MDKUser> list = new MDKArrayList<MDKUser>();
			JSONObject dataJson = new JSONObject(resultString)
					.getJSONObject("data");
			final int newProfileVersion = dataJson.optInt("pversion", pVersion);
			// Returns null before any friend is parsed when the version is unchanged.
			if ((pVersion > 0) && (newProfileVersion == pVersion)) {
				return null;
			} else {

				JSONArray playerJsonList = dataJson.getJSONArray("friends");
				for (int i = 0; i < playerJsonList.length(); i++) {
					JSONObject userjson = playerJsonList.getJSONObject(i);
					MDKUser user = new MDKUser();
					JsonParser.json2User(userjson, user);
					list.add(user);
				}
				// Unlike the comparison above, the stored version defaults to 0 when pversion is
				// absent, as do total, while remain defaults to false.
				list.setRemain(dataJson.optBoolean("remain"));
				list.setTotalCount(dataJson.optInt("total"));
				list.setProfileVersion(dataJson.optInt("pversion"));
				return list;
			}
		} catch (JSONException e) {
			log.d("getFriendList" + 40104);
			log.d("getFriendList" + "服务器数据解析失败");
			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

	/**
	 * Uses the same user/me endpoint with no version parameter and returns only the "mmid" string;
	 * if that key is missing, getString throws, which becomes MDKException 40104.
	 */
	String getPersonalMomoId() throws MDKException {
		final Map<String, String> map = new HashMap<String, String>();
		final String resultString = doPostWithToken(
                "https://game-api.example/game/2/user/me", map);
		try {
			JSONObject profileJson = new JSONObject(resultString)
					.getJSONObject("data");
			profileJson.optInt("pversion", 0);
			return profileJson.getString("mmid");
		} catch (JSONException e) {
			log.d("getPersonalInfo=" + 40104);
			log.d("getPersonalInfo" + "服务器数据解析失败");
			throw new MDKException(40104, "服务器数据解析失败",
					e);
		}
	}

}
