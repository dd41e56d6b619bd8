/*
 * Appends one JSON object per DBLog to a caller-supplied array, then logs the whole array. A null
 * or empty list leaves the array unchanged and logs nothing.
 */
package com.talvetra.gamesdk.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DBLogToJson {
	private static Log4Android log = new Log4Android("DBLogToJson");

	@SuppressWarnings("unchecked")
	static void dbLogToJson(JSONArray jsonArray, List<DBLog> logs) throws JSONException {
		if (null == logs || logs.size() <= 0) {
			return;
		}

		for (DBLog dbLog : logs) {
			JSONObject json = new JSONObject();
			json.put("id", dbLog.getId());
			json.put("type", dbLog.getType());
			json.put("source", dbLog.getSource());
			json.put("errorCode", dbLog.getErrorCode());
			json.put("errorMsg", dbLog.getErrorMsg());
			json.put("createTime", dbLog.getCreateTime());
			// The stored upload flag is written under the key "isUpload", whatever the getter is
			// called.
			json.put("isUpload", dbLog.getIsUpdate());
			jsonArray.put(json);
		}
		log.i(jsonArray.toString());

	}

}
