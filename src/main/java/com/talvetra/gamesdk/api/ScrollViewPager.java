/*
 * A ViewPager that can ignore touch swipes: when enableTouchScroll is false, both touch hooks
 * return false without reaching ViewPager, so pages change only from code.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class ScrollViewPager extends ViewPager {

	private boolean enableTouchScroll = true;

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnableTouchScroll(boolean enableTouchScroll) {
		this.enableTouchScroll = enableTouchScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Short-circuiting skips super entirely when scrolling is disabled, so the pager never
		// intercepts touches meant for its children.
		return enableTouchScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return enableTouchScroll && super.onTouchEvent(ev);
	}
}
