/*
 * Holds one common question's id, tag and title as plain strings; the package-private setters
 * store whatever they are given, null included.
 */
package com.talvetra.gamesdk.api;

/**
 * 常见问题（id、标签、标题）
 */
class MDKQuestion {

	private String id;
	private String tag;
	private String title;

	String getId() {
		return id;
	}

	void setId(String id) {
		this.id = id;
	}

	String getTag() {
		return tag;
	}

	void setTag(String tag) {
		this.tag = tag;
	}

	String getTitle() {
		return title;
	}

	void setTitle(String title) {
		this.title = title;
	}
}
