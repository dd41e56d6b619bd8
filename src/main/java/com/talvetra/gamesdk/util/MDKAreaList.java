/*
 * A list type extending MDKArrayList that also carries an area name and id, which stay null and 0
 * until set.
 */
package com.talvetra.gamesdk.util;

/**
 * 带地区（名称和 id）的排行列表
 */
public abstract class MDKAreaList<E> extends MDKArrayList<E> {

	private static final long serialVersionUID = 1L;
	private String areaName;
	private int areaId;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
}
