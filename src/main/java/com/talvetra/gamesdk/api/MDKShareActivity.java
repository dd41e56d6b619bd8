/*
 * Shows two tabs, friend at position 0 and group at 1, over a ScrollViewPager, finding the layout
 * and view ids by name through MResource. FragmentProvider fills a position-to-fragment map that
 * the pager adapter reads and rewrites, and that the page listener checks before it updates the
 * tab headers. Tab clicks move the pager and set the selected state and title through
 * setCurrentTab and onTabChanged; swipes reach onTabChanged through pagerListener.
 */
package com.talvetra.gamesdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

public class MDKShareActivity extends FragmentActivity implements View.OnClickListener  {

	private ScrollViewPager viewPager;
	/**
	 * Passed to setEnableTouchScroll, so swiping between pages stays on unless this changes.
	 */
	private boolean pagerTouchScroll = true;
	private int currentTab = -1;
	/**
	 * ViewPager treats any limit below 1 as 1, so 0 still keeps one page on each side.
	 */
	private int offscreenPageLimit = 0;
	
	private FragmentProvider provider = null;

	/**
	 * Keyed by page position and shared by the provider, the adapter and pagerListener, so all
	 * three see the same entries.
	 */
	@SuppressLint("UseSparseArrays") private Map<Integer, BaseFragment> fragments = new HashMap<Integer, BaseFragment>();
	
	Log4Android log = new Log4Android(this);
	
	

	private LinearLayout friend = null;
	private LinearLayout group = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mdk_activity_share_tabs"));
		initView();
		initEvents();
	}

	private void initView() {
		viewPager = (ScrollViewPager) findViewById(MResource.getIdByName(this, "id", "pagertabcontent"));
		viewPager.setEnableTouchScroll(pagerTouchScroll);
		viewPager.setOffscreenPageLimit(offscreenPageLimit);
		// The map must be filled before the adapter is made, because getCount and getItem read it
		// directly.
		provider = new FragmentProvider(fragments);
		provider.addFragment();
		log.d("fragments size = "+fragments.size());
		viewPager.setAdapter(new SharePagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(pagerListener);
		
		friend = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "contact_tab_both"));
		group = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "contact_tab_group"));
		
		// A missing extra (-1) and the value 2 both open tab 0; any other value is used as is,
		// e.g. 1 opens the group tab.
		int tab = this.getIntent().getIntExtra("share_type", -1);
		if (tab == -1 || tab == 2) {
			tab = 0;
		}
		setCurrentTab(tab);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return  super.onCreateView(name, context, attrs);
	}

	public void initEvents() {
		friend.setOnClickListener(this);
		group.setOnClickListener(this);
		// Runs after initView has set currentTab, so the headers and title match the start tab;
		// values other than 0 or 1 leave both headers unchanged.
		this.onTabChanged(currentTab);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (viewPager != null) {
			// Saves the visible page index under the "tab" key.
			outState.putInt("tab", viewPager.getCurrentItem());
		}
		super.onSaveInstanceState(outState);
	}

	public void setCurrentTab(int whichTab) {
		if (viewPager != null) {
			viewPager.setCurrentItem(whichTab);
		}
		// currentTab is updated even when the pager is missing.
		currentTab = whichTab;
	}

	@Override
	public void onClick(View v) {
		if (v == friend) {
			// setSelection calls setCurrentTab again and also updates the headers and title
			// through onTabChanged.
			setCurrentTab(0);
			setSelection(0);
		}
		else if (v == group) {
			setCurrentTab(1);
			setSelection(1);
		}
	}

	private void onTabChanged(int index) {
		switch (index) {
		case 0:
			friend.setSelected(true);
			group.setSelected(false);
			setTitle("好友列表");
			break;
		case 1:
			friend.setSelected(false);
			group.setSelected(true);
			setTitle("群组列表");
			break;
		default:
			break;
		}
	}

	private void setSelection(int whichTab) {
		switch (whichTab) {
		case 0: {
			setCurrentTab(0);
			onTabChanged(0);
			break;
		}
		case 1: {
			onTabChanged(1);
			setCurrentTab(1);
			break;
		}
		default:
			break;
		}
	}
	
	private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Headers and currentTab change only when the map holds a fragment at that position.
			BaseFragment fragment = fragments.get(position);
			if (fragment != null) {
				onTabChanged(position);
				currentTab = position;

			}
		}
	};
	
	class SharePagerAdapter extends FragmentPagerAdapter {

		private Map<Integer, BaseFragment> fragments;

		public SharePagerAdapter(FragmentManager fm, Map<Integer, BaseFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			if (fragments == null || fragments.size() == 0) {
				return null;
			}

			return fragments.get(position);
		}

		@Override
		public int getCount() {
			// The page count follows the map size, e.g. two entries give two pages.
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			// Stores the fragment that FragmentManager returns, which may be a restored instance,
			// over the provider's entry, so getItem and pagerListener see the live one.
			fragments.put(position, (BaseFragment) fragment);
			return fragment;
		}
	}
	
}
