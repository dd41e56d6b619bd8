/*
 * Requests ranking lists for players and unions (nearby, area, friend and world) and one user's
 * scores, sends each with doPostWithToken, and turns the reply's "data" object into list objects.
 * Each request is a string form map. Only the player nearby and area calls add lat, lng, acc and
 * loctype, and only when a location is found. Every list parser walks data.list through JsonParser
 * and then reads the totals with opt getters. Any JSONException becomes MDKException 40104.
 * getRankUnionList only picks one of the three private union fetchers.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;

import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKUnion;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKRankList;
import com.talvetra.gamesdk.util.MDKRankUnionList;
import com.talvetra.gamesdk.util.MDKUnionRankTypeType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDKRank extends BaseAPI {

	/**
	 * 功能描述：附近排名列表
	 * @param statType 上传数值的类型
	 * @param isRefresh true 是强制刷新当前位置，false 是从历史记录中获取地址，优先调用false
	 * @param count  返回玩家的个数
	 * @throws MDKException
	 */
	public MDKRankList getNearbyRankList(int statType,boolean isRefresh,int count ,Context context)throws MDKException {

		
		// The path is appended to the fixed host when the request is sent below.
		String suffixUrl = "/game/2/rank/nearby";
		
		// isRefresh true calls locate() and false uses getLastLocation(). Either may give null,
		// and then the request goes out without position fields.
		MDKLocation location;
		if(isRefresh)
			 location = LocationManager.defaultLocationManager(context).locate();
		else
			 location = LocationManager.defaultLocationManager(context).getLastLocation();
		
		log.d("附近排名location="+location);
		Map<String, String> postData = new HashMap<String, String>();
		// The post map holds only strings, so numbers are joined with "" to convert them, e.g.
		// statType 3 becomes "3".
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		if(location != null) {
			// loctype is "1" when the location reports isCorrected() and "0" otherwise.
			if(location.isCorrected()) {
				postData.put("loctype", "1");
			}
			else{
				postData.put("loctype", "0");
			}
			postData.put("lat", location.getLatitude()+"");
			postData.put("lng", location.getLongitude()+"");
			postData.put("acc", location.getAccuracy()+"");
		}
		log.i(postData);
		// The returned string is parsed below; text that is not a JSON object makes the JSONObject
		// constructor throw, which ends up as error 40104.
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		MDKRankList rankList = new MDKRankList();
		try {
			JSONObject jobject = new JSONObject(jsonstring);
			// getJSONObject and getJSONArray are strict, so a missing "data" or "list" fails the
			// whole call, while the totals below use opt getters and fall back to defaults.
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			// Users keep the order of the server array; an empty list gives an empty rankList that
			// still carries the totals.
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject userjson = rankjsons.getJSONObject(i);
				MDKUser user = new MDKUser();
				JsonParser.json2User(userjson, user);
				rankList.add(user);
			}
			// Missing total or rank read as 0, and a missing score reads as NaN from optDouble,
			// which stays NaN after the float cast.
			rankList.setTotalCount(datajson.optInt("total"));
			rankList.setMyRank(datajson.optInt("rank"));
			rankList.setScore((float) datajson.optDouble("score"));
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
		return rankList;
	}
	
	
	/**
	 * 功能描述：商圈排名列表
	 * @param statType 上传数值的类型
	 * @param isRefresh true 是强制刷新当前位置，false 是从历史记录中获取地址，优先调用false
	 * @param count  返回玩家的个数
	 * @throws MDKException
	 */
	public MDKRankList getAreaRankList(int statType,boolean isRefresh,int count ,Context context) throws MDKException {
		
		// Sends the same request as the nearby call, but the reply also carries area_name and
		// areaid.
		String suffixUrl = "/game/2/rank/area";
		
		MDKLocation location;
		if(isRefresh)
			 location = LocationManager.defaultLocationManager(context).locate();
		else
			 location = LocationManager.defaultLocationManager(context).getLastLocation();
		
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		if(location != null) {
			if(location.isCorrected()) {
				postData.put("loctype", "1");
			}
			else{
				postData.put("loctype", "0");
			}
			postData.put("lat", location.getLatitude()+"");
			postData.put("lng", location.getLongitude()+"");
			postData.put("acc", location.getAccuracy()+"");
		}
		log.i(postData);
		
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);

		try {
			// The list is built inside the try here, unlike the nearby call; the outcome is the
			// same.
			MDKRankList rankList = new MDKRankList();
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject userjson = rankjsons.getJSONObject(i);
				MDKUser user = new MDKUser();
				JsonParser.json2User(userjson, user);
				rankList.add(user);
			}
			rankList.setTotalCount(datajson.optInt("total"));
			rankList.setMyRank(datajson.optInt("rank"));
			rankList.setScore((float) datajson.optDouble("score"));
			// A missing area_name gives "" and a missing areaid gives 0.
			rankList.setAreaName(datajson.optString("area_name"));
			rankList.setAreaId(datajson.optInt("areaid"));
			log.i(rankList.getAreaName()+ "    名字城市=====" + rankList.getAreaId());
			return rankList;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
	}

	
	/**
	 * 功能描述：好友排名列表
	 */
	public MDKRankList getFriendRankList(int statType, int count) throws MDKException {
		
		// Friend and world rankings send no location, only score_type and count.
		String suffixUrl = "/game/2/rank/friend";
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		
		try {
			MDKRankList rankList = new MDKRankList();
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject userjson = rankjsons.getJSONObject(i);
				MDKUser user = new MDKUser();
				JsonParser.json2User(userjson, user);
				rankList.add(user);
			}
			rankList.setTotalCount(datajson.optInt("total"));
			rankList.setMyRank(datajson.optInt("rank"));
			rankList.setScore((float) datajson.optDouble("score"));
			return rankList;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
	}

	/**
	 * 功能描述：世界排名列表
	 */
	public MDKRankList getWorldRankList(int statType, int count)throws MDKException {
		
		String suffixUrl = "/game/2/rank/total";
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		
		try {
			MDKRankList rankList = new MDKRankList();
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject userjson = rankjsons.getJSONObject(i);
				MDKUser user = new MDKUser();
				JsonParser.json2User(userjson, user);
				// Only the world ranking copies is_auth onto each user after json2User; a missing
				// flag gives false.
				user.setAuthorized(userjson.optBoolean("is_auth"));
				rankList.add(user);
			}
			rankList.setTotalCount(datajson.optInt("total"));
			rankList.setMyRank(datajson.optInt("rank"));
			rankList.setScore((float) datajson.optDouble("score"));
			return rankList;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
	}

	/**
	 * 功能描述：公会排名列表
	 * @param statType		上传数值的类型
	 * @param count			拉取的数量
	 * @param attr			拉取公会的类型 如：世界 商圈 附近
	 * @throws MDKException
	 */
	public MDKRankUnionList getRankUnionList(int statType, int count ,MDKUnionRankTypeType attr) throws MDKException {
		// Stays null, and is returned as null, when attr is null or matches none of the three
		// constants.
		MDKRankUnionList rankList=null;
		// Area maps to uarea, Nearby to unearby and Total to utotal.
		if(attr==MDKUnionRankTypeType.MDKUnionRankTypeArea){
			rankList = this.getGuildAreaRankList(statType, count);
		}else if(attr==MDKUnionRankTypeType.MDKUnionRankTypeNearby){
			rankList = this.getGuildNearRankList(statType, count);
		}else if(attr==MDKUnionRankTypeType.MDKUnionRankTypeTotal){
			rankList = this.getGuildTotalRankList(statType, count);
		}
		return rankList;
	}

	/**
	 * 功能描述：商圈公会总排行
	 */
	private MDKRankUnionList getGuildAreaRankList(int statType, int count)throws MDKException {
		
		// Union lists carry no own rank or score; this area variant also fills the area name and
		// id.
		String suffixUrl = "/game/2/rank/uarea";
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		
		try {
			MDKRankUnionList rankList = new MDKRankUnionList();
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject unionjson = rankjsons.getJSONObject(i);
				MDKUnion union = new MDKUnion();
				JsonParser.json2Union(unionjson, union);
				rankList.add(union);
			}
			rankList.setTotalCount(datajson.optInt("total"));
			rankList.setAreaName(datajson.optString("area_name"));
			rankList.setAreaId(datajson.optInt("areaid"));
			return rankList;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}

	}

	/**
	 * 功能描述：世界公会总排行
	 */
	private MDKRankUnionList  getGuildTotalRankList(int statType, int count) throws MDKException {
		
		String suffixUrl = "/game/2/rank/utotal";
		
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		
		
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		try {
			MDKRankUnionList rankList = new MDKRankUnionList();
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject unionjson = rankjsons.getJSONObject(i);
				MDKUnion union = new MDKUnion();
				JsonParser.json2Union(unionjson, union);
				rankList.add(union);
			}
			rankList.setTotalCount(datajson.optInt("total"));
			return rankList;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
	}

	/**
	 * 功能描述：	附近公会总排行
	 */
	private  MDKRankUnionList getGuildNearRankList(int statType, int count) throws MDKException{
		
		// Unlike the player nearby call, this request sends no location fields.
		String suffixUrl = "/game/2/rank/unearby";
		
		Map<String, String> postData = new HashMap<String, String>();
		
		postData.put("score_type", statType+"");
		postData.put("count", count+"");
		
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		try {
			MDKRankUnionList rankList = new MDKRankUnionList();
			
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			JSONArray rankjsons = datajson.getJSONArray("list");
			for (int i = 0; i < rankjsons.length(); i++) {
				JSONObject unionjson = rankjsons.getJSONObject(i);
				MDKUnion union = new MDKUnion();
				JsonParser.json2Union(unionjson, union);
				rankList.add(union);
			}
			rankList.setTotalCount(datajson.optInt("total"));
			return rankList;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
	}

	/**
	 * 功能描述：获取某个人在榜单中的战绩
	 * @throws MDKException
	 */
	public Map<String,Integer> getScoreListWithUserID(String userid,String[] type )throws MDKException{
		String suffixUrl = "/game/2/rank/score";
		Map<String, String> postData = new HashMap<String, String>();
		Map<String,Integer> scores = new HashMap<String,Integer>();
		// Joins the types with commas, e.g. {"a","b","c"} becomes "a,b,c"; a null or empty array
		// sends "" as score_type.
		String scoreTypes="";
		if(type!=null&&type.length>0)
			for(int i=0;i<type.length;i++){
				// Only the last element is added without a trailing comma.
				if(i!=type.length-1)
					scoreTypes=scoreTypes+type[i]+",";
				else
					scoreTypes=scoreTypes+type[i];
			}
		
		
		postData.put("score_type", scoreTypes);
		postData.put("userid", userid);
		String jsonstring = doPostWithToken("https://api.service.example" + suffixUrl, postData);
		try {
			JSONObject jobject = new JSONObject(jsonstring);
			JSONObject datajson = jobject.getJSONObject("data");
			// Only requested types that appear in data are put in the map, so absent types are
			// missing rather than 0. A value that is present but not numeric reads as 0, and a
			// duplicated type keeps one entry.
			if(type!=null&&type.length>0)
				for(int i=0;i<type.length;i++){
					if(datajson.has(type[i])){
						scores.put(type[i], datajson.optInt(type[i]));
					}
				}
			
			return scores;
		} catch (JSONException e) {
			throw new MDKException(40104,"服务器数据解析失败" ,e);
		}
	}
	
}
