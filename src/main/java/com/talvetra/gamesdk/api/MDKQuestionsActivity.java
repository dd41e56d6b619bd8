/*
 * Lists frequently asked questions fetched in the background and links to a detail screen and a
 * feedback screen. onCreate sets the layout and runs initViews, which wires the submit button and
 * the list, then starts GetQuestionsTask. The task shows a progress dialog held in an activity
 * field, loads the questions through MDKOperate, and replaces the adapter's contents on success.
 * The dialog is dismissed when the task finishes, or in onDestroy if it is still showing. Tapping
 * a row opens the detail screen with that question's id, and returning from the feedback screen
 * closes this activity.
 */
package com.talvetra.gamesdk.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题界面
 *
 */
public class MDKQuestionsActivity extends BaseActivity {

	/**
	 * Created in addListView and filled by onTaskSuccess, so it must exist before the task is
	 * started.
	 */
	private ListAdapter mAdapter = null;
	private ListView listView = null;
	/**
	 * Shared by the task and onDestroy; each sets it to null after dismissing, so a later check
	 * skips it.
	 */
	private MProgressDialog mProgressDialog = null;
	private TextView submit = null;
	/**
	 * Request code that onActivityResult matches to recognise the return from the feedback screen.
	 */
	static final int GOTO_MDKWEB_FEEDBACK = 890;
	private Log4Android log = new Log4Android("MDKQuestionsActivity");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "mdk_activity_questions"));
		log.i("常见问题界面");
		initViews();
	}
	/**
	 * Order matters: initView finds submit before initEvent uses it, and addListView creates
	 * mAdapter before the task can write into it.
	 */
	private void initViews() {
		initView();
		initEvent();
		addListView();
		execAsyncTask(new GetQuestionsTask(this));
	}
	private void initView(){
		submit=(TextView)findViewById(MResource.getIdByName(this, "id", "mdk_questions_textView1"));
	}
	private void initEvent(){
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(MDKQuestionsActivity.this, MDKWebFeedbackActivity.class);
				// Started for a result so that onActivityResult can close this screen when
				// feedback returns.
				startActivityForResult(it, GOTO_MDKWEB_FEEDBACK);
			}
		});
	}
	/**
	 * 添加列表
	 */
	private void addListView(){
		listView = (ListView) findViewById(MResource.getIdByName(this, "id", "mdk_questions_listView1"));
		mAdapter = new ListAdapter(this, listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MDKQuestionsActivity.this, MDKQuestionDetailActivity.class);
				// The row position indexes the adapter's own list, whose order matches the rows
				// drawn.
				intent.putExtra("id", mAdapter.getItem(position).getId());
				startActivity(intent);
			}
			
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancel, finishes this activity.
		if (requestCode == GOTO_MDKWEB_FEEDBACK){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		super.onDestroy();
	}

	private class GetQuestionsTask extends BaseTask<Object, Object, List<MDKQuestion>> {

		public GetQuestionsTask(Context context) {
			super(context);
			// The dialog is built when the task is constructed, before onPreTask shows it.
			mProgressDialog = new MProgressDialog(context, "正在获取信息,请稍等....", this);
		}

		@Override
		protected void onPreTask() {
			// No dialog is shown if the activity is already finishing.
			if (mProgressDialog != null && !isFinishing()) {
				mProgressDialog.show();
			}
		}

		@Override
		protected List<MDKQuestion> executeTask(Object... params) throws MDKException {
			List<MDKQuestion> questions=null;
			try {
				questions = new MDKOperate().getQustion();
			} catch (MDKException e) {
				if (e.getErrorCode()==30404){
					// The 30404 failure is reported through the handler, and the exception stops
					// here. The task then returns null, which onTaskSuccess treats as an empty
					// list. Any other error reaches onTaskError.
					handler.sendEmptyMessage(0);
				}else{
					throw e;
				}
				e.printStackTrace();
			}
			return questions;
		}

		@Override
		protected void onTaskSuccess(List<MDKQuestion> result) {
			// Clearing first makes each result replace the list rather than append; a null or
			// empty result leaves it empty, and notify still redraws.
			mAdapter.clear();
			if (result != null && result.size() > 0){
				for (MDKQuestion question : result){
					mAdapter.add(question);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
		@Override
		protected void onTaskFinish() {
			// Dismissed only if showing; the field is then cleared so onDestroy does not touch it
			// again.
			if (mProgressDialog != null && !isFinishing()) {
				if ( mProgressDialog.isShowing() ) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}
		@Override
		protected void onTaskError(Exception e) {
			// Only an MDKException with code 30404 shows the toast here; every other error goes to
			// BaseTask's handling.
			if ((e instanceof MDKException)) {
				if (((MDKException)e).getErrorCode() == 30404) {
					Toast.makeText(MDKQuestionsActivity.this, "游客登陆，禁止访问", Toast.LENGTH_SHORT).show();
				}else{
					super.onTaskError(e);
				}
			}else{
				super.onTaskError(e);
			}
		}
		

	}
	
	private class ListAdapter extends BaseAdapter {
		private List<MDKQuestion> questions = null;
		LayoutInflater inflater = null;
		ListView listView = null;

		/**
		 * The list starts empty, so getCount is 0 until onTaskSuccess adds items.
		 */
		public ListAdapter(Context context, ListView listView) {
			this.listView = listView;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			questions = new ArrayList<MDKQuestion>();
		}

		@Override
		public int getCount() {
			return this.questions.size();
		}

		@Override
		public MDKQuestion getItem(int position) {
			return this.questions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the question's hashCode, not from getId, which the click handler
			// reads instead.
			return this.questions.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a new one is inflated only when none is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(MDKQuestionsActivity.this, "layout", "mdk_question_item"), null);
			}
			MDKQuestion question = getItem(position);
			TextView nameView = (TextView) convertView.findViewById(MResource.getIdByName(MDKQuestionsActivity.this, "id", "mdk_question_textView1"));
			// A recycled row may still show an earlier tag, so an empty tag sets the view to GONE
			// rather than leaving it.
			if (!question.getTag().equals("")){
				nameView.setText(question.getTag());
				nameView.setTextColor(Color.WHITE);
				nameView.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(MDKQuestionsActivity.this, "drawable", "mdk_import_tag")));
				nameView.setVisibility(View.VISIBLE);
			}else {
				nameView.setVisibility(View.GONE);
			}
			TextView contentTextView=(TextView) convertView.findViewById(MResource.getIdByName(MDKQuestionsActivity.this, "id", "mdk_question_textView2"));
			contentTextView.setTextColor(Color.BLACK);
			contentTextView.setText(question.getTitle());
			return convertView;
		}

		public void clear() {
			this.questions.clear();
		}

		public void add(MDKQuestion u) {
			this.questions.add(u);
		}

	}
	/**
	 * Built as the activity is constructed, so it uses that thread's looper; executeTask sends
	 * message 0 here to show the toast, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				
				Toast.makeText(MDKQuestionsActivity.this, "游客登陆，禁止访问", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
