package com.talvetra.gamesdk.api;

import java.util.Map;

/**
 * Fills the share screen's pages, keyed by tab: 0 friends, 1 groups.
 */
class FragmentProvider {

	private Map<Integer, BaseFragment> fragments;

	FragmentProvider(Map<Integer, BaseFragment> fragments) {
		this.fragments = fragments;
	}

	void addFragment() {
		fragments.put(0, new FragmentFriend());
		fragments.put(1, new FragmentGroup());
	}
}
