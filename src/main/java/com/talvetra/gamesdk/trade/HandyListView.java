/*
 * A ListView that listens to its own scroll state, so image loaders can ask whether it is
 * scrolling and which DataLoadPolicy applies; the policy starts as Easy.
 */
package com.talvetra.gamesdk.trade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 记录滚动状态的列表，图片加载按 getLoadPolicy() 与 isScrolling() 决定滚动中是否加载。
 */
public class HandyListView extends ListView implements AbsListView.OnScrollListener
{
	public enum DataLoadPolicy { Anytime, Easy, Idle }

	private DataLoadPolicy loadPolicy = DataLoadPolicy.Easy;
	private boolean scrolling = false;

	public HandyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A list holds one scroll listener, so a later setOnScrollListener call replaces this one
		// and isScrolling stops updating.
		setOnScrollListener(this);
	}

	public boolean isScrolling()
	{
		return scrolling;
	}

	public DataLoadPolicy getLoadPolicy()
	{
		return loadPolicy;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Touch scrolling and flinging both count as scrolling; only the idle state clears it.
		scrolling = scrollState != SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}
}
