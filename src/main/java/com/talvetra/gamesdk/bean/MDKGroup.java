/*
 * Holds the profile of a group as plain mutable fields: identity, owner, name, sign, place and
 * location, photo URL arrays, member counts, level, creation time, a version number and a distance
 * string. Every accessor stores or returns its field directly, with no checks or copies of its
 * own. toString joins the main fields into one line.
 */
package com.talvetra.gamesdk.bean;

import java.util.Arrays;
import java.util.Date;

public class MDKGroup {

    private String[] largePhotoUrls;
    private String[] smallPhotoUrls;
    private String groupId;
    private String ownerId;
    private String groupName;
    private String groupSign;
    private String place;
    private Date createTime;
    private int memberCount;
    private int maxMemberCount;
    private int groupLevel;
    private MDKLocation location;
    /**
     * Backs getProfileVersion and setProfileVersion, and starts at 0 until a caller sets it.
     */
    private int gVersion = 0;
    /**
     * Distance is kept as text rather than a number and starts at "-1" until setDistance is
     * called; toString prints it followed by the unit 米.
     */
    private String distance = "-1";

    public void setGroupPlace(String place){
        this.place = place;
    }

    public String getGroupPlace()
    {
        return place;
    }

    public void setGroupLocation(MDKLocation location){
        this.location = location;
    }

    public MDKLocation getGroupLocation(){
        return location;
    }

    public void setGroupLevel(int level){
        this.groupLevel = level;
    }

    public int getGroupLevel()
    {
        return groupLevel;
    }


    /**
     * Stores the caller's array reference as is, so later changes to that array show through
     * getLargeImageUrls and toString.
     */
    public void setLargeImageUrls(String[] imageUrls) {
        this.largePhotoUrls = imageUrls;
    }



    public int getProfileVersion() {
        return gVersion;
    }

    public void setProfileVersion(int profileVersion) {
        this.gVersion = profileVersion;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Unlike the photo getters of the user beans, this returns null when no array was set, so
     * callers must check before reading its length.
     */
    public String[] getLargeImageUrls() {
        return largePhotoUrls;
    }

    public void setSmallImageUrls(String[] imageUrls) {
        this.smallPhotoUrls = imageUrls;
    }

    public String[] getSmallImageUrls() {
        return smallPhotoUrls;
    }

    public void setGroupId(String id) {
        this.groupId = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setOwnerId(String id) {
        this.ownerId = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setGroupName(String name) {
        this.groupName = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupSign(String sign) {
        this.groupSign = sign;
    }

    public String getGroupSign() {
        return groupSign;
    }


    public void setCreateTime(Date time) {
        this.createTime = time;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setMemberCount(int count) {
        this.memberCount = count;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMaxMemberCount(int count) {
        this.maxMemberCount = count;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }


    /**
     * Only the large photo array is printed, through Arrays.toString, which writes "null" for an
     * unset array. Place, sign, location, small photos and creation time are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("MDKGroup  [Groud Id=").append(this.getGroupId()).append(", level=").append(this.getGroupLevel()).append(", name=").append(this.getGroupName())
                .append(", photos=").append(Arrays.toString(this.largePhotoUrls)).append(", max member count=").append(getMaxMemberCount()).append(", member count=").append(getMemberCount())
                .append(", owner Id=").append(this.getOwnerId()).append(", distance=")
                .append(distance).append("米, profile version=").append(gVersion)
                .append("]");
        return sb.toString();
    }

}
