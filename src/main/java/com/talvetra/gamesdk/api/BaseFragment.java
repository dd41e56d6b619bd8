package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page of MDKShareActivity: inflates getLayout(), then calls onCreated.
 */
abstract class BaseFragment extends Fragment {

	protected Log4Android log = new Log4Android(this);

	private View contentView = null;

	protected abstract int getLayout();

	protected abstract void onCreated(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(getLayout(), container, false);
		onCreated(savedInstanceState);
		return contentView;
	}

	public View findViewById(int id) {
		return contentView.findViewById(id);
	}

	/**
	 * The host activity's intent. Tasks call this on a worker thread, and the pager may start
	 * them before it has attached the fragment, so it waits for the attach.
	 */
	public Intent getIntent() {
		synchronized (this) {
			while (getActivity() == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		return getActivity().getIntent();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		synchronized (this) {
			notifyAll();
		}
	}

	public void finish() {
		getActivity().finish();
	}
}
