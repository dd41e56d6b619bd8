/*
 * Lists the user's groups by name. GetGroupsTask fetches them through MDKInfo, and the MDKGroup
 * list is kept in the same order as the adapter rows, so a tapped position picks the group.
 * PublishTask shows a progress dialog and reads content, scheme, callback_id and summ from the
 * host intent. It then calls shareToGroup and sets the activity result before finishing.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.talvetra.gamesdk.bean.MDKGroup;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.trade.HandyListView;
import com.talvetra.gamesdk.util.MDKError;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of MDKShareActivity: the current user's groups. Tapping one shares the content from the
 * hosting activity's intent with that group.
 */
public class FragmentGroup extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Holds only the group names; the groups list below holds the full objects, index for index.
	 */
	private ArrayAdapter<String> adapter = null;
	private List<MDKGroup> groups = new ArrayList<MDKGroup>();

	@Override
	protected int getLayout() {
		// The layout is looked up by resource name at runtime through MResource, not by a compiled
		// R id.
		return MResource.getIdByName(getActivity(), "layout", "mdk_fragment");
	}

	@Override
	protected void onCreated(Bundle savedInstanceState) {
		HandyListView listViewGroup = (HandyListView) findViewById(MResource.getIdByName(getActivity(), "id", "fragment_share_listview"));
		adapter = new ArrayAdapter<String>(getActivity(), MResource.getIdByName(getActivity(), "layout", "mdk_fragment_friend"),
				MResource.getIdByName(getActivity(), "id", "mdk_textview"));
		listViewGroup.setAdapter(adapter);
		listViewGroup.setOnItemClickListener(this);
		// The groups are fetched again each time the view is created.
		new GetGroupsTask(getActivity()).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes groups; this is valid because onTaskSuccess fills both from the same
		// list, and before that both are empty, so there is no row to tap.
		new PublishTask(getActivity(), groups.get(position).getGroupId()).execute();
	}

	private class GetGroupsTask extends BaseTask<Object, Object, List<MDKGroup>> {

		GetGroupsTask(Context context) {
			super(context);
		}

		@Override
		protected List<MDKGroup> executeTask(Object... params) throws MDKException {
			return new MDKInfo().getGroupList();
		}

		@Override
		protected void onTaskSuccess(List<MDKGroup> result) {
			// Replacing groups before rebuilding the rows keeps row positions and list indexes in
			// step.
			groups = result;
			adapter.clear();
			for (MDKGroup group : result) {
				adapter.add(group.getGroupName());
			}
		}
	}

	/**
	 * Success returns RESULT_OK; an MDKException returns 30600 with the code in "share_fail".
	 */
	private class PublishTask extends BaseTask<Object, Object, Object> {

		private String groupId = null;
		private MProgressDialog dialog = null;

		PublishTask(Context context, String groupId) {
			super(context);
			this.groupId = groupId;
			dialog = new MProgressDialog(context, this);
		}

		@Override
		protected void onPreTask() {
			dialog.show();
		}

		@Override
		protected Object executeTask(Object... params) throws MDKException {
			// getIntent waits until the fragment is attached; this call runs on the task's worker
			// thread, so the wait doesn't block the UI.
			Intent it = getIntent();
			new MDKOperate().shareToGroup(groupId, it.getStringExtra("content"), it.getStringExtra("scheme"),
					it.getStringExtra("callback_id"), it.getStringExtra("summ"));
			return null;
		}

		@Override
		protected void onTaskFinish() {
			dialog.dismiss();
		}

		@Override
		protected void onTaskSuccess(Object result) {
			// RESULT_OK tells the caller the share succeeded; finish then closes the host
			// activity.
			getActivity().setResult(Activity.RESULT_OK);
			finish();
		}

		@Override
		protected void onTaskError(Exception e) {
			// Only an MDKException sets a failure result and finishes; other errors go to the base
			// handler alone.
			if (e instanceof MDKException) {
				getActivity().setResult(MDKError.SHARE_RESULT_FAIL, new Intent().putExtra("share_fail", ((MDKException) e).getErrorCode()));
				finish();
			}
			super.onTaskError(e);
		}
	}
}
