/*
 * Holds one user's profile: ids, name, gender, age, sign, constellation, photos, city, birthday,
 * score, VIP level, user type, latest game feed and registration time. Setters that take a raw
 * flag or level map it to an enum through the util types' lookup methods, while the typed setters
 * store values directly. Setting the registration time also computes its relative-age text once
 * through betweenWithCurrentTime, so getRegTimeString reports the age as of that call, not as of
 * the read.
 */
package com.talvetra.gamesdk.bean;

import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.util.MDKConstellationType;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKUserType;
import com.talvetra.gamesdk.util.MDKVipType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class MDKPersional implements Serializable {

	private String[] largePhotoUrls;// 大头像
	private String[] smallPothoUrls;// 小头像
	private MDKSexType sexType = MDKSexType.Unknown;// 性别
	private String name;// 姓名
	private String userId;// 用户Id
	private int age;// 年龄
	private String sign;// 个性签名
	private MDKConstellationType constellation = MDKConstellationType.UNKONW; // 星座
	public static final int AGE_SECRET = -1;
	private MDKGameFeed lastGameFeed;// 最近发送的游戏Feed
	private String mUserId;// 陌陌账号
	/**
	 * Score is text and defaults to "-1" until setScore is called.
	 */
	private String score = "-1";// 用户积分
	private MDKVipType momoVipType = MDKVipType.Non;// 陌陌VIP级别
	private String city;// 城市
	private String birthday;// 生日
	private int profileVersion = 0;
	private MDKUserType userType = MDKUserType.MDKUserTypeUnkown;
	private Date regTime; // 注册时间
	private String regTimeStr; // 注册时间与当前时间换算后的描述文字

	public MDKPersional(){
		
	}
	public MDKPersional(String userId){
		this.userId = userId;
	}

	public String[] getLargePhotoUrls() {
		// Returns a fresh empty array instead of null when nothing was set, so callers can iterate
		// without a check; the empty array is not stored back in the field.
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

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public int getProfileVersion() {
		return profileVersion;
	}

	public void setProfileVersion(int profileVersion) {
		this.profileVersion = profileVersion;
	}

	public MDKGameFeed getLastFeed() {
		return lastGameFeed;
	}

	public void setLastFeed(MDKGameFeed feed) {
		this.lastGameFeed = feed;
	}

	public MDKVipType getMomoVipLevel() {
		return momoVipType;
	}

	/**
	 * Takes the numeric level and stores the enum that MDKVipType.getVipType maps it to; isMomoVip
	 * later reads the level back from that enum.
	 */
	public void setMomoVipLevel(int momoVipLevel) {
		this.momoVipType = MDKVipType.getVipType(momoVipLevel);
	}

	public boolean isMomoVip() {
		return momoVipType.getVipLevel() > 0;
	}

	/**
	 * setGender accepts null, so this getter turns a stored null into Unknown.
	 */
	public MDKSexType getSexType() {
		if (sexType == null) {
			return MDKSexType.Unknown;
		}
		return sexType;
	}

	public void setGender(MDKSexType sexType) {
		this.sexType = sexType;

	}

	public void setGenderWithFlag(String sexFlag) {
		sexType = MDKSexType.getSexType(sexFlag);
	}

	public Date getRegTime() {
		return regTime;
	}

	public void setRegTime(Date regtime) {
		this.regTime = regtime;
		regTimeStr = betweenWithCurrentTime(regTime);
	}

	/**
	 * Zero or negative milliseconds count as no time: the Date overload receives null, regTime
	 * becomes null and the text becomes 未知.
	 */
	public void setRegTime(long milliseconds) {
		if (milliseconds > 0) {
			setRegTime(new Date(milliseconds));
		} else {
			setRegTime((Date) null);
		}
	}

	/**
	 * The null branch applies only before any setRegTime call, since betweenWithCurrentTime never
	 * returns null.
	 */
	public String getRegTimeString() {
		return regTimeStr == null ? "未知" : regTimeStr;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMUserId() {
		return mUserId;
	}

	public void setMUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Falls back to the user id when StringUtils.isEmpty reports the name empty, so a profile with
	 * no name displays its id.
	 */
	public String getDisplayName() {
		return StringUtils.isEmpty(name) ? userId : name;
	}

	/**
	 * Counts the large photos only, reading the field directly so an unset array gives 0.
	 */
	public int getPhotoCount() {
		return largePhotoUrls == null ? 0 : largePhotoUrls.length;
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
	 * Turns a past time into a coarse "ago" text by truncating to whole minutes, hours or days.
	 * Example: 25 hours ago gives minute 1500 and hours 25, and 25 / 24 = 1, so the result is 1天前;
	 * 30 seconds ago gives hours 0 and remainder 0, which is raised to 1, so the result is 1分钟前.
	 */
	private static String betweenWithCurrentTime(Date begin) {
		if(begin == null) return "未知";
		Date end = new Date();
		// A time later than now is reported as one minute ago instead of as a negative span.
		if (end.before(begin)) {
			return "1分钟前";
		}

		long delta = Math.abs(end.getTime() - begin.getTime()) / 1000;
		long minute = delta / 60;

		long hours = minute / 60;
		long remainMinute = minute % 60;
		String result;
		// Anything from 720 hours (30 days) onward is capped at 30天前.
		if (hours >= 24 * 30) {
			result = 30 + "天" + "前";
		} else if (hours >= 24) {
			result = (int) hours / 24 + "天" + "前";
		} else if (hours > 0) {
			result = hours + "小时" + "前";
		} else {
			// Spans under one minute still read as one minute ago, never zero.
			if (remainMinute < 1) {
				remainMinute = 1;
			}
			result = remainMinute + "分钟" + "前";
		}
		return result;
	}
	
	
	public void setUserType(MDKUserType userType){
		this.userType = userType;
	}
	
	public MDKUserType getUserType(){
		return userType;
	}

	/**
	 * Prints the raw sexType and sign fields, so nulls appear as null here even though getSexType
	 * and getSign substitute defaults.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MDKUser [userId=").append(userId).append(", gender=")
				.append(sexType).append(", name=").append(name)
				.append(", photos=").append(Arrays.toString(largePhotoUrls))
				.append(", age=").append(age).append(", sign=").append(sign)
				.append(", constellation=").append(constellation)
				.append(", lastgamefeed=")
				.append(lastGameFeed == null ? "null" : lastGameFeed.toString())
				.append(", momovip=").append(isMomoVip()).append(", reg time=")
				.append(getRegTimeString()).append(",city = ").append(city)
				.append(", birthday=").append(birthday)
				.append(", profileVersion=").append(profileVersion)
				.append(", userType=").append(getUserType()).append("]");
		return sb.toString();
	}

}
