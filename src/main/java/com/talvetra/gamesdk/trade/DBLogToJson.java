/*
 * Serialises stored log records into a caller-supplied JSONArray, one object per record, and logs
 * the resulting array.
 */
package com.talvetra.gamesdk.trade;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.DBLog;

class DBLogToJson
{
  private static Log4Android log = new Log4Android("DBLogToJson");

  static void dbLogToJson(JSONArray jsonArr, List<DBLog> list)
      throws JSONException
  {
    // Appends to jsonArr in place. An empty list leaves it unchanged but still logs it; a put
    // failure throws JSONException partway through.
    for (DBLog dbLog : list) {
      JSONObject jsonObj = new JSONObject();
      // The numeric id is written as a string.
      jsonObj.put("id", new StringBuilder(String.valueOf(dbLog.getId()))
          .toString());
      jsonObj.put("type", dbLog.getType());
      jsonObj.put("source", dbLog.getSource());
      jsonObj.put("errorCode", dbLog.getErrorCode());
      jsonObj.put("errorMsg", dbLog.getErrorMsg());
      jsonObj.put("createTime", dbLog.getCreateTime());
      // The JSON key is "isUpload" even though the value comes from getIsUpdate.
      jsonObj.put("isUpload", dbLog.getIsUpdate());
      jsonArr.put(jsonObj);
    }
    log.i(jsonArr.toString());
  }
}
