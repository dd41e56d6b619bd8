/*
 * Fetches the app's pending messages for the authorized user from the game message endpoint and
 * turns each JSON entry into an MDKMessage. A lazily created singleton holds a fetching flag that
 * getMessageApp sets true before the request. The flag is cleared after a full parse or on a parse
 * error. Callers must be authorized first; otherwise error 40102 is thrown before any request is
 * made.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKMessage;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MDKPush  extends BaseAPI{
	
    /**
     * Created on the first call to defaultMDKPush and reused after that.
     */
    private static MDKPush mInstance = null;
    
    boolean fetching = false;

    private MDKPush() {
    	

    }

    static MDKPush defaultMDKPush() {
        if (mInstance == null) {
            mInstance = new MDKPush();
        }
        return mInstance;
    }
    MDKArrayList<MDKMessage> getMessageApp() throws MDKException {

        if (MDKAuthentication.defaultAuthentication().isAuthorized() == false)
            throw new MDKException(40102, "权限验证失败");
        
        setFetching(true);
        MDKArrayList<MDKMessage> messageList = new MDKArrayList<MDKMessage>();
     
        // The app key and auth token are appended as query parameters, and the request is posted
        // with a null body.
        String urlString = "https://game-api.vendor.example/game/2/message";
        urlString = URLProcessUtil.appendParameter(urlString, "appid", MDKAuthentication.defaultAuthentication().getAppKey());
        urlString = URLProcessUtil.appendParameter(urlString, "token", MDKAuthentication.defaultAuthentication().getAuthToken());
        
        String resultString = doPost(urlString, null);

        JSONArray pushJson = null;
        try {
            // The response must be an object holding a "data" array; a missing key throws
            // JSONException, which becomes error 40104.
            pushJson = new JSONObject(resultString).getJSONArray("data");
            // An empty array gives null, not an empty list.
            if (pushJson == null || pushJson.length() == 0) {
                return null;
            }

            for (int i = 0; i < pushJson.length(); i++) {
                JSONObject json = pushJson.optJSONObject(i);
                MDKMessage message = new MDKMessage();
                // id, content, time and version are required: a missing one throws and aborts the
                // whole list with error 40104.
                message.setId(json.getString("id"));
                // appid, momoid and type come from the entry too; one that it lacks is "".
                message.setAppId(json.optString("appid"));
                message.setMomoId(json.optString("momoid"));
                message.setType(json.optString("type"));
                message.setContent(json.getString("content"));
                message.setTime(json.getString("time"));
                message.setVersion(json.getString("version"));
                messageList.add(message);
            }
            
            setFetching(false);
            
        } catch (JSONException e) {
        	setFetching(false);
            throw new MDKException(40104, "服务器数据解析失败", e);
        }
        return messageList;
    }
    
    void setFetching(boolean fetching) {
    	this.fetching = fetching;
    }
    boolean isFetching() {
    	return this.fetching;
    }
}
