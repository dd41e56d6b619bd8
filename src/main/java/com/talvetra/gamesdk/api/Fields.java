/*
 * String constants that name request parameter and JSON field keys. Interface fields are
 * implicitly public static final, so classes in the package can read them directly or by
 * implementing Fields. Several constant names differ from their values, so match keys by value.
 */
package com.talvetra.gamesdk.api;

interface Fields {
	String TOKEN = "token";
	String UNIONID = "unionid";
	String SIGN = "sign";
	String APPID = "appid";
	String CLIENT = "client";
	String GROUPID = "groupid";
	/**
	 * The redirect address is sent under the key redirect_uri.
	 */
	String REQUEST_URL = "redirect_uri";
	String SESSION_TOKEN = "session_token";
	String AUTHTOKEN = "authtoken";

	/**
	 * Group level is sent as the bare key level.
	 */
	String GROUPLEVEL = "level";
	String DISTANCETIME = "loc_timesec";
	String PHOTOS = "photo";
	String MOMO_VIPLEVEL = "vip";
	String MMID = "mmid";
	String REMOTEID = "remoteid";
	String EXTENDINFO = "extinfo";
	String RELATION = "relation";

	String CITY = "city";
	String CONSTELLATION = "constellation";

	String ACTIVETIME = "active_time";
	/**
	 * Same value as FEEDCREATETIME, so group and feed create times share one key.
	 */
	String GROUPCREATIME = "create_time";

	String PROFILEVERSION = "pversion";
	String GROUPPROFILEVERSION = "group_profile_version";
	String REASON = "reason";

	/**
	 * Error code and error message use the short keys ec and em.
	 */
	String ERRORCODE = "ec";
	String ERRORMSG = "em";
	String MOMOID = "momoid";
	String REMAIN = "remain";
	String NAME = "name";
	String DESC = "desc";
	String USERID = "userid";
	String Areaid = "areaid";
	String Area_name = "area_name";
	String TRADENUMBER = "trade_no";
	String COUNT = "count";
	String TOTAL = "total";
	String GUESTID = "guestid";
	String GUESTTOKEN = "guest_token";
	String CPPARAM = "cpparam";
	String SUMM = "summ";
	String DISTANCE = "distance";
	String FRIENDS = "friends";
	String GROUPS = "groups";
	String DATA = "data";
	String FEEDCREATETIME = "create_time";
	String PICS = "pics";
	String TIME = "time";
	String URL = "url";
	/**
	 * The push message id is read under the generic key id.
	 */
	String PUSHMESSAGEID = "id";
	String Rank = "rank";
	String Score = "score";
	String CONTENT = "content";
	String ARRAYLIST = "list";
	String SEX = "sex";
	String AGE = "age";
	String PLAYERS = "players";
	String GROUPMAXMEMBERCOUNT = "member_max";
	String REGTIME = "reg_time";
	String REGSTATE = "regstate";
	String IMAGE = "image";
	String INDEX = "index";
	String ScoreType = "score_type";
	/**
	 * Accuracy, place and location type use the abbreviated keys acc, sname and loctype.
	 */
	String ACCURACY = "acc";
	String PLACE = "sname";
	String GROUPMEMBERCOUNT = "member_count";
	String GROUPOWNERID = "owner";
	String LATITUDE = "lat";
	String LONGITUDE = "lng";
	String USERIDS = "userids";
	String RANDOM = "random";
	String GEOLOC = "geoloc";
	String LOCATIONTYPE = "loctype";

	/**
	 * Its value is callbackurl, despite the Id suffix in the name.
	 */
	String CALLBACKID = "callbackurl";

	String NOTICE_TYPE = "notice_type";
	String NOTICE_CONTENT = "notice_content";
	String NOTICE_CONTENT2 = "notice_content2";

	String Type = "type";

	String Authorized = "is_auth";
	String APPFEED = "app_feed";
	String APPFEEDID = "feedid";

	String VToken = "vtoken";

	String BIRTHDAY = "birthday";

	String VERSION = "version";

}
