/*
 * Posts token-authenticated requests for per-user extension strings. One method uploads the
 * caller's own string. The other sends a list of ids and maps each returned userid to its ext
 * value, turning JSON errors into MDKException 40104.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.exception.MDKException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扩展信息接口 ，该接口包含:<br>
 * 1:更新个人扩展信息<br>
 * 2:根据陌陌号获取对应其他用户的扩展信息
 */
public class MDKGameEx extends BaseAPI {

	/**
	 * 更新个人扩展信息
	 * 
	 * @param exInfo
	 *            需要更新的扩展信息
	 * @throws MDKException
	 */
	public void updatePersonalGameEx(String exInfo) throws MDKException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("extinfo", exInfo);
		doPostWithToken(
				"https://game-api.example/game/2/ext/update",
				map);
	}

	/**
	 * @param remoteids
	 *            陌陌号list
	 * @throws MDKException
	 * @category 获取对应用户的扩展信息列表
	 * @return 陌陌id 与 对应用户的扩展信息 map
	 */
	public Map<String, String> getGameExList(String[] remoteids)
			throws MDKException {
		Map<String, String> par = new HashMap<String, String>();
		// The ids are joined with commas into the single userids parameter.
		par.put("userids", StringUtils.join(remoteids, ","));
		String resultString = doPostWithToken(
                "https://game-api.example/game/2/ext/lists", par);
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(resultString);
			// The expected shape is {"data":{"list":[{"userid":...,"ext":...}]}}; a missing key
			// throws JSONException.
			JSONArray jsonArray = json.getJSONObject("data").getJSONArray(
					"list");
			for (int i = 0; i < jsonArray.length(); i++) {
				json = jsonArray.getJSONObject(i);
				String momoid = json.getString("userid");
				String info = json.getString("ext");
				// When the response repeats a userid, the later entry overwrites the earlier one
				// in the map.
				map.put(momoid, info);
			}
			return map;
		} catch (JSONException e) {
			throw new MDKException(
					40104, "服务器数据解析失败", e);
		}
	}

}
