/*
 * A list of MDKUnion entries with an area, adding no fields.
 */
package com.talvetra.gamesdk.util;

import com.talvetra.gamesdk.bean.MDKUnion;

/**
 * 公会排行榜：公会列表和地区
 */
public class MDKRankUnionList extends MDKAreaList<MDKUnion> {

	private static final long serialVersionUID = 1L;
}
