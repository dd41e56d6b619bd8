/*
 * Extends ArrayList with three independent bits of list metadata: profileVersion (default 0), a
 * remain flag and totalCount. Nothing ties these to the list contents, so totalCount can differ
 * from size() and has to be kept in step by the caller.
 */
package com.talvetra.gamesdk.util;

import java.util.ArrayList;

public class MDKArrayList<E> extends ArrayList<E>  {
    /**
	 * 为了序列化
	 */
	private static final long serialVersionUID = 6156958817963133912L;

	/**
	 * This field is non-transient, so it is serialized along with the list elements, which is what
	 * serialVersionUID versions.
	 */
	private int profileVersion = 0;

    public int getProfileVersion() {
        return profileVersion;
    }

    public void setProfileVersion(int profileVersion) {
        this.profileVersion = profileVersion;
    }

    private boolean remain;

    public boolean isRemain() {
        return remain;
    }

    public void setRemain(boolean remain) {
        this.remain = remain;
    }
    
    private int totalCount;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
