/*
 * Copies server JSON objects into the SDK's bean types: users, the signed-in user's own profile,
 * groups, unions and game feeds. Each json2 method fills a caller-supplied bean in place. Most
 * missing keys fall back to the org.json opt defaults, but a few fields are set only when their
 * key is present. getPhotoImageUrl turns photo id arrays into parallel small and large URL arrays,
 * and a user's embedded feed is parsed through json2Feed. json2Persional also pushes the name,
 * user type and auth token tag into the shared MDKAuthentication default instance.
 */
package com.talvetra.gamesdk.api;

import com.talvetra.gamesdk.bean.MDKGameFeed;
import com.talvetra.gamesdk.bean.MDKGroup;
import com.talvetra.gamesdk.bean.MDKLocation;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUnion;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKConstellationType;
import com.talvetra.gamesdk.util.MDKRelationType;
import com.talvetra.gamesdk.util.MDKUserType;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonParser {

    /**
     * Each value selects the path segment that getPhotoImageUrl puts between the image host and
     * the id; any other value falls back to the album segment.
     */
    private final static int PHOTO_TYPE_ICON = 0;
    private final static int PHOTO_TYPE_FEED = 1;
    private final static int PHOTO_TYPE_CHAT = 2;
    private final static int PHOTO_TYPE_GROUPCHAT = 3;

    /**
     * userid is required: getString throws JSONException when it is missing, while the other
     * fields take opt defaults such as an empty string or 0.
     */
    static void json2User(JSONObject userjson, MDKUser user)
            throws JSONException, MDKException {
        user.setUserId(userjson.getString("userid"));

        user.setName(userjson.optString("name"));

        user.setGenderWithFlag(userjson.optString("sex"));

        // Each photo id yields a small and a large URL at the same index. An id shorter than four
        // characters makes getPhotoImageUrl throw MDKException, which ends the parse. With no
        // photo array, the bean's URL arrays are left untouched.
        String[] array = toJavaArray(userjson.optJSONArray("photo"));
        if (array.length > 0) {
            String[] smallPhoto = new String[array.length];
            String[] largePhoto = new String[array.length];
            for (int i = 0; i < smallPhoto.length; ++i) {
                smallPhoto[i] = getPhotoImageUrl(array[i], true, PHOTO_TYPE_ICON);
                largePhoto[i] = getPhotoImageUrl(array[i], false, PHOTO_TYPE_ICON);
            }
            user.setSmallPhotoUrls(smallPhoto);
            user.setLargePhotoUrls(largePhoto);
        }

        user.setAge(userjson.optInt("age"));

        user.setSign(userjson.optString("sign"));

        user.setDistance(userjson.optString("distance"));

        // loc_timesec is in seconds; a missing or non-positive value becomes a null date.
        user.setDistanceTime(toJavaDate(userjson.optLong("loc_timesec")));

        user.setConstellationWithFlag(userjson.optInt("constellation"));

        user.setMomoVipLevel(userjson.optInt("vip"));

        user.setAuthorized(1 == userjson.optInt("is_auth"));

        user.setCity(userjson.optString("city"));

        // A missing relation key reads as an empty string and maps to stranger.
        user.setRelation(getRelationType(userjson.optString("relation")));

        // These three fields are set only when present, so earlier values on a reused bean
        // survive.
        if (userjson.has("reg_time"))
            user.setRegTime(toJavaDate(userjson.optLong("reg_time")));

        if (userjson.has("pversion"))
            user.setProfileVersion(userjson.optInt("pversion"));

        if (userjson.has("score"))
            user.setScore(userjson.optString("score"));

        // The last feed is replaced or cleared on every call.
        if (userjson.has("app_feed")) {

            JSONObject feedjson = userjson.getJSONObject("app_feed");
            MDKGameFeed feed = new MDKGameFeed();
            json2Feed(feedjson, feed);
            user.setLastFeed(feed);
        } else {
            user.setLastFeed(null);
        }
        // States 1, 2 and 3 map to quick login, bound quick login and normal; any other number
        // maps to unknown, and a missing key leaves the type as it was.
        if (userjson.has("regstate")) {
            int regStat = userjson.getInt("regstate");
            if (regStat == 1) {
                user.setUserType(MDKUserType.MDKUserTypeQuickLogin);//快速登录
            } else if (regStat == 2) {
                user.setUserType(MDKUserType.MDKUserTypeQuickLoginBind);//绑定
            } else if (regStat == 3) {
                user.setUserType(MDKUserType.MDKUserTypeNormal);//普通登录
            } else {
                user.setUserType(MDKUserType.MDKUserTypeUnkown);//未知
            }
        }

    }

    static void json2Group(JSONObject groupjson, MDKGroup group)
            throws JSONException, MDKException {
        group.setGroupId(groupjson.optString("groupid"));

        group.setGroupName(groupjson.optString("name"));

        group.setGroupLevel(groupjson.optInt("level"));

        group.setCreateTime(toJavaDate(groupjson.optLong("create_time")));

        group.setOwnerId(groupjson.optString("owner"));

        group.setMemberCount(groupjson.optInt("member_count"));

        group.setMaxMemberCount(groupjson.optInt("member_max"));

        group.setProfileVersion(groupjson.optInt("group_profile_version"));

        // A missing distance defaults to -1 and is stored as the text "-1.0".
        group.setDistance(groupjson.optDouble("distance", -1) + "");

        String[] array = toJavaArray(groupjson.optJSONArray("photo"));
        if (array.length > 0) {
            String[] smallPhoto = new String[array.length];
            String[] largePhoto = new String[array.length];
            for (int i = 0; i < smallPhoto.length; ++i) {
                smallPhoto[i] = getPhotoImageUrl(array[i], true, PHOTO_TYPE_ICON);
                largePhoto[i] = getPhotoImageUrl(array[i], false, PHOTO_TYPE_ICON);
            }
            group.setSmallImageUrls(smallPhoto);
            group.setLargeImageUrls(largePhoto);
        }
        if (groupjson.has("geoloc")) {
            JSONObject locationJSON = groupjson.getJSONObject("geoloc");
            // lat and lng read as NaN when absent.
            MDKLocation location = new MDKLocation(locationJSON.optDouble("lat"), locationJSON.optDouble("lng"), 0);
            group.setGroupLocation(location);
        }
        if (groupjson.has("sname")) {
            group.setGroupPlace(groupjson.optString("sname"));
        }
    }


    static void json2Persional(JSONObject userjson, MDKPersional user)
            throws JSONException, MDKException {
        user.setUserId(userjson.getString("userid"));
        // The derived id is StringUtils.md5 of the user id followed by a fixed suffix.
        user.setMUserId(StringUtils.md5(user.getUserId() + "YOUR_APP_ID"));
        user.setName(userjson.optString("name"));
        // As a side effect, writes the name into the shared MDKAuthentication default instance.
        MDKAuthentication.defaultAuthentication().setName(user.getName());
        user.setGenderWithFlag(userjson.optString("sex"));

        String[] array = toJavaArray(userjson.optJSONArray("photo"));
        Log4Android log = new Log4Android();
        log.i(array.length + "    头像数据大小");
        if (array.length > 0) {
            String[] smallPhoto = new String[array.length];
            String[] largePhoto = new String[array.length];
            for (int i = 0; i < smallPhoto.length; ++i) {
                smallPhoto[i] = getPhotoImageUrl(array[i], true, PHOTO_TYPE_ICON);
                largePhoto[i] = getPhotoImageUrl(array[i], false, PHOTO_TYPE_ICON);
            }
            user.setSmallPhotoUrls(smallPhoto);
            user.setLargePhotoUrls(largePhoto);
        }

        user.setAge(userjson.optInt("age"));

        user.setSign(userjson.optString("sign"));

        // Unlike json2User, this method converts the constellation flag through
        // MDKConstellationType.
        user.setConstellation(MDKConstellationType.getConstellationWidthFlag(userjson.optInt("constellation")));

        user.setMomoVipLevel(userjson.optInt("vip"));

        user.setBirthday(userjson.optString("birthday"));

        user.setCity(userjson.optString("city"));

        // pversion is always written here, 0 when absent, whereas json2User skips a missing key.
        user.setProfileVersion(userjson.optInt("pversion"));

        if (userjson.has("reg_time"))
            user.setRegTime(toJavaDate(userjson.optLong("reg_time")));

        if (userjson.has("score"))
            user.setScore(userjson.optString("score"));


        if (userjson.has("app_feed")) {

            JSONObject feedjson = userjson.getJSONObject("app_feed");
            MDKGameFeed feed = new MDKGameFeed();
            log.i("解析开始");
            json2Feed(feedjson, feed);
            user.setLastFeed(feed);
        } else {
            user.setLastFeed(null);
        }

        if (userjson.has("regstate")) {
            int regStat = userjson.getInt("regstate");
            log.i("用户的类型====="+regStat);
            // Besides the bean, the shared authentication gets the same user type, and its current
            // token is stored again with a tag: "quick" for 1, "commom" for 2 and 3. For 1 the
            // token is also kept through setAuthTokenQuick. An unknown state changes only the
            // type, not the token.
            if (regStat == 1) {
                MDKAuthentication.defaultAuthentication().setUserType(MDKUserType.MDKUserTypeQuickLogin);
                user.setUserType(MDKUserType.MDKUserTypeQuickLogin);//快速登录
                MDKAuthentication.defaultAuthentication().setAuthToken(MDKAuthentication.defaultAuthentication().getAuthToken(), "quick");
                MDKAuthentication.defaultAuthentication().setAuthTokenQuick(MDKAuthentication.defaultAuthentication().getAuthToken());

            } else if (regStat == 2) {
                MDKAuthentication.defaultAuthentication().setUserType(MDKUserType.MDKUserTypeQuickLoginBind);
                user.setUserType(MDKUserType.MDKUserTypeQuickLoginBind);//绑定
                MDKAuthentication.defaultAuthentication().setAuthToken(MDKAuthentication.defaultAuthentication().getAuthToken(), "commom");
            } else if (regStat == 3) {
                MDKAuthentication.defaultAuthentication().setUserType(MDKUserType.MDKUserTypeNormal);
                user.setUserType(MDKUserType.MDKUserTypeNormal);//普通登录
                MDKAuthentication.defaultAuthentication().setAuthToken(MDKAuthentication.defaultAuthentication().getAuthToken(), "commom");
            } else {
                user.setUserType(MDKUserType.MDKUserTypeUnkown);//未知
                MDKAuthentication.defaultAuthentication().setUserType(MDKUserType.MDKUserTypeUnkown);
            }
        }
    }

    /**
     * All three fields are optional and read as empty strings when missing.
     */
    static void json2Union(JSONObject json, MDKUnion union) {
        union.setUnionId(json.optString("unionid"));
        union.setName(json.optString("name"));
        union.setScore(json.optString("score"));
    }


    static void json2Feed(JSONObject json, MDKGameFeed feed) throws MDKException {
        try {

            // Any JSONException below, such as a missing userid or content, is rethrown as
            // MDKException 40104; a too-short pic id surfaces as 40105 from getPhotoImageUrl.
            feed.setDistance(json.optDouble("distance", -1) + "");

            feed.setId(json.optString("feedid"));

            feed.setUserid(json.getString("userid"));

            feed.setContent(json.getString("content"));

            String[] array = toJavaArray(json.optJSONArray("pics"));
            Log4Android log = new Log4Android();
            log.i("json2Feed===="+array.length);
            if (array.length > 0) {
                String[] smallPhoto = new String[array.length];
                String[] largePhoto = new String[array.length];
                for (int i = 0; i < smallPhoto.length; ++i) {
                    // Empty pic entries are skipped, leaving null at that index in both arrays so
                    // the arrays stay aligned with the JSON.
                    if(!StringUtils.isEmpty(array[i])) {
                        log.i(array[i] + "  真正的调用");
                        smallPhoto[i] = getPhotoImageUrl(array[i], true, PHOTO_TYPE_FEED);
                        largePhoto[i] = getPhotoImageUrl(array[i], false, PHOTO_TYPE_FEED);
                    }
                }
                feed.setSmallImageUrls(smallPhoto);
                feed.setLargeImageUrls(largePhoto);
            }
        } catch (JSONException e) {
            throw new MDKException(40104, "服务器数据解析失败", e);
        }
    }


    /**
     * Appends the host, the type segment, the id's first two and next two characters as two
     * directory levels, then the id with _S or _L and .jpg. For example, id abcd1234 with the feed
     * type and small set gives host/feedimage/ab/cd/abcd1234_S.jpg.
     */
    static String getPhotoImageUrl(String guid, boolean isSmall, int type) throws MDKException {

        final String img_host = "http://img.photohost.example";
        Log4Android log = new Log4Android();
        log.i("guid====="+guid);
        // Four characters are needed to form the two two-character directory levels.
        if (guid == null || guid.length() < 4)
            throw new MDKException(40105, "图片地址不合法");

        String middle = "";
        switch (type) {
            case PHOTO_TYPE_ICON:
                middle = "/album/";
                break;
            case PHOTO_TYPE_FEED:
                middle = "/feedimage/";
                break;
            case PHOTO_TYPE_CHAT:
                middle = "/chatimage/";
                break;
            case PHOTO_TYPE_GROUPCHAT:
                middle = "/gchatimage/";
                break;
            default:
                middle = "/album/";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(img_host).append(middle).append(guid.substring(0, 2)).append("/").append(guid.substring(2, 4));
        sb.append("/").append(guid);
        if (isSmall)
            sb.append("_S");
        else
            sb.append("_L");
        sb.append(".jpg");
        return sb.toString();
    }


    /**
     * Converts epoch seconds to a Date, so 1 becomes 1000 ms after the epoch; zero or negative
     * input returns null.
     */
    private static Date toJavaDate(long time) {
        try {
            if (time > 0)
                return new Date(time * 1000);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A null array gives an empty one, so the callers' length checks skip the photo step; each
     * element is read with optString, so non-string entries become their text form.
     */
    private static String[] toJavaArray(JSONArray array) {

        if (array != null) {
            String[] strings = new String[array.length()];
            for (int i = 0; i < array.length(); ++i) {
                strings[i] = array.optString(i);
            }
            return strings;
        } else {
            return new String[0];
        }
    }

    /**
     * Renders how long ago start was. A null start gives the unknown text and a future start gives
     * one minute. For example, 50 hours back gives 50/24 = 2 days, 720 hours or more is capped at
     * 30 days, 90 minutes gives 1 hour, and under a minute rounds up to 1 minute.
     */
    private static String betweenWithCurrentTime(Date start) {
        if (start == null) return "未知";
        Date now = new Date();
        if (now.before(start)) return "1分钟前";
        long nowTime = now.getTime();
        long startTime = start.getTime();
        long mins = Math.abs((nowTime - startTime)) / 1000 / 60;
        long hour = mins / 60;
        long min = mins % 60;
        if (hour >= 24 * 30)
            return "30天前";
        if (hour >= 24) {
            return (hour / 24) + "天前";
        } else if (hour > 0) {
            return hour + "小时前";
        }
        if (min < 1) min = 1;
        return min + "分钟前";

    }

    /**
     * Matches exact, case-sensitive strings; any unknown value defaults to stranger.
     */
    private static MDKRelationType getRelationType(String relationType) {
        MDKRelationType type;
        if (relationType.equals("none"))
            type = MDKRelationType.MDKRelationTypeStranger;
        else if (relationType.equals("fans"))
            type = MDKRelationType.MDKRelationTypeFans;
        else if (relationType.equals("follow"))
            type = MDKRelationType.MDKRelationTypeFollow;
        else if (relationType.equals("both"))
            type = MDKRelationType.MDKRelationTypeFriend;
        else if (relationType.equals("self"))
            type = MDKRelationType.MDKRelationTypeSelf;
        else
            type = MDKRelationType.MDKRelationTypeStranger;
        return type;
    }
}
