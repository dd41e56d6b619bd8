/*
 * Holds a user as seen from the SDK: profile fields, distance and last location time, relation,
 * authorization flag, VIP level, user type and latest game feed. Both time setters, one for
 * distance time and one for registration time, convert the time to relative text once through
 * betweenWithCurrentTime and keep that text beside the Date. The text therefore reflects the
 * moment the setter ran, not the moment it is read. Flag and level setters map raw values to enums
 * through the util types, other setters store values as given, and toString joins most fields into
 * one line.
 */
package com.talvetra.gamesdk.bean;

import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.util.MDKConstellationType;
import com.talvetra.gamesdk.util.MDKRelationType;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKUserType;
import com.talvetra.gamesdk.util.MDKVipType;

import java.util.Arrays;
import java.util.Date;

public class MDKUser {

	private String[] largePhotoUrls;// 大头像
	private String[] smallPothoUrls;// 小头像
	private MDKSexType sexType = MDKSexType.Unknown;// 性别
	private String name;// 姓名
	private String userId;// 用户Id
	/**
	 * The default equals DISTANCE_UNKNOWN, so a new user reads as unknown distance until
	 * setDistance is called.
	 */
	private String distance = "-1";// 距离，未知为DISTANCE_UNKNOWN，隐身为DISTANCE_INVISIBLE
	private Date distanceTime;// 上次定位时间
	/**
	 * Starts empty rather than null, so getDistanceTimeString returns "" until setDistanceTime
	 * runs; after that it holds a relative text or 未知.
	 */
	private String distanceTimeString = "";// 上次定位描述
	private int age;// 年龄
	private String sign;// 个性签名
	private MDKConstellationType constellation = MDKConstellationType.UNKONW; // 星座
	public static final String DISTANCE_UNKNOWN = "-1";
	public static final String DISTANCE_INVISIBLE = "-2";
	public static final int AGE_SECRET = -1;
	private MDKGameFeed lastGameFeed;// 最近发送的游戏Feed
	private String score = "-1";// 用户积分
	private MDKVipType momoVipType = MDKVipType.Non;// 陌陌VIP级别
	private String city;// 城市
	private int profileVersion = 0;
	private MDKRelationType relation;
	private MDKUserType userType = MDKUserType.MDKUserTypeUnkown;
	private Date regTime; // 注册时间
	private String regTimeStr; // 注册时间与当前时间换算后的描述文字

	public MDKUser(){
		
	}
	public MDKUser(String userId){
		this.userId = userId;
	}
	/**
	 * Defaults to false until setAuthorized(true) is called.
	 */
	private boolean authorized;

	public int getProfileVersion() {
		return profileVersion;
	}

	public void setProfileVersion(int profileVersion) {
		this.profileVersion = profileVersion;
	}

	/**
	 * Returns a new empty array when nothing was set instead of null; the field itself stays null.
	 */
	public String[] getLargePhotoUrls() {
		if(largePhotoUrls == null) return new String[]{};
		return largePhotoUrls;
	}

	public String[] getSmallPhotoUrls() {
		if(smallPothoUrls == null) return new String[]{};
		return smallPothoUrls;
	}

	public void setLargePhotoUrls(String[] imageUrls) {
		this.largePhotoUrls = imageUrls;
	}

	public void setSmallPhotoUrls(String[] imageUrls) {
		this.smallPothoUrls = imageUrls;
	}

	/**
	 * setSexType may store null, and this getter reports that as Unknown.
	 */
	public MDKSexType getSexType() {
		if (sexType == null) {
			return MDKSexType.Unknown;
		}
		return sexType;
	}

	public MDKGameFeed getLastFeed() {
		return lastGameFeed;
	}

	public void setLastFeed(MDKGameFeed feed) {
		this.lastGameFeed = feed;
	}
	
	public void setRelation(MDKRelationType relation){
		this.relation = relation;
	}
	
	public MDKRelationType getRelation(){
		return relation;
	}

	public MDKVipType getMomoVipLevel() {
		return momoVipType;
	}

	public void setMomoVipLevel(int momoVipLevel) {
		this.momoVipType = MDKVipType.getVipType(momoVipLevel);
	}

	/**
	 * Reads the level from the stored enum, which starts as Non, and treats any level above 0 as
	 * VIP.
	 */
	public boolean isMomoVip() {
		return momoVipType.getVipLevel() > 0;
	}

	public void setSexType(MDKSexType sexType) {
		this.sexType = sexType;

	}

	public void setGenderWithFlag(String sexFlag) {
		sexType = MDKSexType.getSexType(sexFlag);
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return StringUtils.isEmpty(name) ? userId : name;
	}

	public int getPhotoCount() {
		return largePhotoUrls == null ? 0 : largePhotoUrls.length;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Date getDistanceTime() {
		return distanceTime;
	}

	/**
	 * Recomputes the relative text immediately; calling a setter again is the only way to refresh
	 * that text.
	 */
	public void setDistanceTime(Date distanceTime) {
		this.distanceTime = distanceTime;
		distanceTimeString = betweenWithCurrentTime(distanceTime);
	}

	/**
	 * Milliseconds of 0 or less are treated as no time, which stores null and sets the text to 未知.
	 */
	public void setDistanceTime(long milliseconds) {
		if (milliseconds > 0) {
			setDistanceTime(new Date(milliseconds));
		} else {
			setDistanceTime((Date) null);
		}
	}

	/**
	 * Before any setDistanceTime call this returns the initial empty string, not 未知.
	 */
	public String getDistanceTimeString() {
		return distanceTimeString == null ? "未知" : distanceTimeString;
	}
	
	public Date getRegTime() {
		return regTime;
	}

	public void setRegTime(Date regtime) {
		this.regTime = regtime;
		regTimeStr = betweenWithCurrentTime(regTime);
	}

	/**
	 * Follows the same rule as setDistanceTime(long): non-positive values clear regTime and give
	 * 未知.
	 */
	public void setRegTime(long milliseconds) {
		if (milliseconds > 0) {
			setRegTime(new Date(milliseconds));
		} else {
			setRegTime((Date) null);
		}
	}

	public String getRegTimeString() {
		return regTimeStr == null ? "未知" : regTimeStr;
	}

	

	public String getSign() {
		return sign == null ? "" : sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public MDKConstellationType getConstellation() {
		return constellation;
	}

	public void setConstellation(MDKConstellationType constellation) {
		this.constellation = constellation;
	}

	public void setConstellationWithFlag(int flag) {
		this.constellation = MDKConstellationType.getConstellationWidthFlag(flag);
	}

	/**
	 * Rounds the same way for both time texts: whole hours from 24 become days, so 47 hours gives
	 * 47 / 24 = 1 and 1天前, while 59 minutes gives hours 0 and 59分钟前. Anything from 720 hours shows
	 * 30天前, and a future time shows 1分钟前.
	 */
	private static String betweenWithCurrentTime(Date begin) {
		if(begin == null) return "未知";
		Date end = new Date();
		if (end.before(begin)) {
			return "1分钟前";
		}

		// Dividing by 1000 drops the milliseconds, and the later integer divisions truncate, so
		// each unit is rounded down.
		long delta = Math.abs(end.getTime() - begin.getTime()) / 1000;
		long minute = delta / 60;

		long hours = minute / 60;
		long remainMinute = minute % 60;
		String result;
		if (hours >= 24 * 30) {
			result = 30 + "天" + "前";
		} else if (hours >= 24) {
			result = (int) hours / 24 + "天" + "前";
		} else if (hours > 0) {
			result = hours + "小时" + "前";
		} else {
			// Spans under a minute are raised to 1, so the text never reads 0分钟前.
			if (remainMinute < 1) {
				remainMinute = 1;
			}
			result = remainMinute + "分钟" + "前";
		}
		return result;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
	
	public void setUserType(MDKUserType userType){
		this.userType = userType;
	}
	
	public MDKUserType getUserType(){
		return userType;
	}

	/**
	 * Appends 米 after the distance, followed by the relative distance text. Sign, sexType and
	 * relation are printed raw, so nulls appear as null.
	 */
	@Override
	public String toString() {
		return "MDKUser [userId=" + userId + ", gender=" + sexType + ", name=" + name + ", photos=" + Arrays.toString(largePhotoUrls) + ", distance=" + distance
				+ "米-" + distanceTimeString + ", age=" + age + ", sign=" + sign + ", constellation=" + constellation + ", reg time=" + getRegTimeString() + ", city="
				+ city + ", relation=" + relation + ", lastgamefeed=" + lastGameFeed + ", momovip=" + isMomoVip() + ", userType=" + getUserType() + "]";
	}

}
