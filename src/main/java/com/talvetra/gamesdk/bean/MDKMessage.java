/*
 * One push message stored as strings; only id and content can be read back, and PushService uses
 * the id to drop repeats and the content as notification text.
 */
package com.talvetra.gamesdk.bean;

/**
 * 一条推送消息
 */
public class MDKMessage {

	private String id;
	private String appId;
	private String momoId;
	private String type;
	private String content;
	private String time;
	private String version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setMomoId(String momoId) {
		this.momoId = momoId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
