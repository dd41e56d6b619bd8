/*
 * Shows a share screen built entirely in code. onCreate reads the screen size, reads and checks
 * the intent extras, then stacks a title bar, an optional image, a shortened text preview and a
 * share button in one vertical layout. The title's edit icon opens a dialog whose input replaces
 * mContent and the preview label. The share button runs ShareFeedTask, which sends mContent with
 * the local image file, the image URL or no image, depending on mImageUrl and mIsFile, then
 * returns RESULT_OK and closes. Fields filled in checkParams are shared by the views, the dialog
 * and the task, so they must be set before initViews runs.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.util.MDKError;

import java.io.File;
import java.lang.reflect.Field;

public class MDKShareFeedActivity extends BaseActivity {
	/**
	 * 图片URL
	 */
	public static final String KEY_SHARE_IMAGE_URL = "share_image_Url";
	/**
	 * 分享内容
	 */
	public static final String KEY_SHARE_CONTENT = "share_content";
	/**
	 * 自定义协议地址
	 */
	public static final String KEY_SHARE_Scheme = "share_scheme";
	/**
	 * 回调id
	 */
	public static final String KEY_SHARE_CallBackId = "share_call_backid";

	/**
	 * 摘要
	 */
	public static final String KEY_SHARE_SUMM = "share_summ";

	private Log4Android log = new Log4Android(this);
	private LinearLayout mRootLayout = null;
	private String mImageUrl = null;
	private String mContent = null;
	private String mScheme = null;
	private String mCallBackId = null;
	private String mSumm = null;
	/**
	 * True unless mImageUrl is a URL. Together with an emptiness check, it chooses local decoding
	 * for the view and shareToFeed versus shareToFeedWithUrl in the task. An absent image leaves
	 * it true, so callers test for an empty URL first.
	 */
	private boolean mIsFile = true;
	private TextView contentText = null;
	private ImageView imageView;
	/**
	 * Design screen sizes in pixels, the portrait pair then the landscape pair; addImageViewScale
	 * divides the real size by them to scale its fixed box.
	 */
	private float SWP = 1080;// 宽的像素
	private float SHP = 1920;// 高的像素
	private float SWL = 1920;// 宽的像素
	private float SHL = 1080;// 高的像素
	/**
	 * Fractions of the screen width that getImageViewHeight uses as the image width, in portrait
	 * and in landscape.
	 */
	private static final float normal_ratio = 0.75f;
	private static final float landscape_ratio = 1 / 2f;
	/**
	 * Real display width and height in pixels, set by getPx before any view is built.
	 */
	private int W = 0;
	private int H = 0;

	/**
	 * Fallback text used when the content extra is empty.
	 */
	private static final String Share_Content = "又是一个不错的成绩，赶紧来超越我吧~~";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getPx runs first because addImageViewScale reads W and H, and initData must fill
		// mContent and the image fields before initViews reads them.
		getPx();
		initData();
		initViews();
	}

	private void checkParams() {

		mImageUrl = getIntent().getStringExtra(KEY_SHARE_IMAGE_URL);
		log.i("mImageUrl = " + mImageUrl);

		mContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
		log.i("mContent = " + mContent);

		mScheme = getIntent().getStringExtra(KEY_SHARE_Scheme);

		mCallBackId = getIntent().getStringExtra(KEY_SHARE_CallBackId);

		mSumm = getIntent().getStringExtra(KEY_SHARE_SUMM);

		// A non-URL value is taken as a local path, and a missing file ends the activity with
		// MDKError.CLIENT_PARAMETERS and an emsg extra for the caller. A URL only clears mIsFile,
		// so no image is shown for it on this screen.
		if (!StringUtils.isEmpty(mImageUrl)) {
			if (!StringUtils.isURL(mImageUrl)) {
				File file = new File(mImageUrl);
				if (!file.exists()) {
					Intent it = new Intent();
					it.putExtra("emsg", "客户端参数错误(image file not exist)");
					setResult(MDKError.CLIENT_PARAMETERS, it);
					finish();
				}
			} else {
				mIsFile = false;
			}
		}

		if (StringUtils.isEmpty(mContent)) {
			mContent = Share_Content;
		}
	}

	private void initData() {
		checkParams();
	}

	private void initViews() {
		initRootView();
		addTitleView();
		addImageViewScale();
		// The three weight-1 spacers are empty views, so they split the leftover height equally:
		// above the text, above the button and below it.
		addView(1.0f);
		addContentView();
		addView(1.0f);
		addShareButton();
		addView(1.0f);
	}

	private void initRootView() {
		mRootLayout = new LinearLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRootLayout.setLayoutParams(params);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLayout.setBackgroundColor(Color.rgb(45, 45, 45));
		setContentView(mRootLayout);
	}

	private void addTitleView() {
		RelativeLayout.LayoutParams titleLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout titleL = new RelativeLayout(this);
		titleLParams.setMargins(0, 16, 0, 30);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleParams.setMargins(0, 20, 0, 20);
		TextView titleBar = new TextView(this);
		titleBar.setText("分享");
		titleBar.setTextSize(20);
		titleBar.setTextColor(Color.rgb(255, 255, 255));
		titleBar.setGravity(Gravity.CENTER);
		titleBar.setPadding(0, 20, 10, 10);
		titleL.addView(titleBar, titleParams);

		// The 60x60 icon at the right edge of the title bar opens the edit dialog.
		RelativeLayout.LayoutParams xImageParams = new RelativeLayout.LayoutParams(60, 60);
		xImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		xImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		xImageParams.setMargins(0, 0, 15, 0);
		ImageView xImageView = new ImageView(this);
		xImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), MResource.getIdByName(this, "drawable", "mdk_share_edit")));
		xImageView.setScaleType(ScaleType.FIT_XY);
		xImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}

		});

		titleL.addView(xImageView, xImageParams);

		mRootLayout.addView(titleL, titleLParams);
	}

	private void showDialog() {

		final EditText editText = new EditText(this);
		// The editor is filled from mContent, not from the label, which cuts text over 20
		// characters to its first 20 plus "...".
		String contentStr = mContent.trim();
		// Only whitespace-only content reaches the hint, since checkParams replaces empty content
		// with the default.
		if (StringUtils.isEmpty(contentStr)) {
			editText.setHint("请输入分享的内容");
		} else {
			editText.setText(contentStr);
		}

		Dialog d = new AlertDialog.Builder(this)
		    .setTitle("分享")
		    .setView(editText)
		    .setNegativeButton("取消", null)
		    .setPositiveButton("确认", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialog, int which) {
				    // Text over 20 characters stays whole in mContent, but the label shows it cut
				    // to 20 plus "..." (25 characters show 20 plus the dots). Shorter text is
				    // shown whole. Empty text shows a toast and keeps the dialog open for another
				    // try.
				    String content = editText.getText().toString().trim();
				    if (!StringUtils.isEmpty(content) && content.length() > 20) {
					    mContent = content;
					    contentText.setText(mContent.substring(0, 20) + "...");
					    closeDialog(dialog);
				    } else if (!StringUtils.isEmpty(content)) {
					    mContent = content;
					    contentText.setText(mContent);
					    closeDialog(dialog);
				    } else {
					    Toast.makeText(MDKShareFeedActivity.this, "请输入分享的内容", Toast.LENGTH_SHORT).show();
					    notCloseDialog(dialog);
				    }
			    }
		    }).create();
		// Asks for the soft keyboard to appear as soon as the dialog window shows.
		d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		d.show();
	}

	protected void closeDialog(DialogInterface dialog) {
		try {
			// Reads the mShowing flag declared on the dialog's superclass (Dialog, for an
			// AlertDialog) and sets it true, so the following dismiss really hides a dialog that
			// notCloseDialog kept open earlier. Reflection failures are only printed.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框已显示
			field.set(dialog, true);
			// 关闭对话框
			dialog.dismiss();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	protected void notCloseDialog(DialogInterface dialog) {
		try {
			// Clearing mShowing before dismiss makes Dialog treat the window as already hidden, so
			// neither this dismiss nor the button's own one closes it, and the user can correct
			// the input.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
			// 关闭对话框
			dialog.dismiss();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/** 加入一张图片 (若本地图片存在则显示, 否则显示默认图片) **/
	private void addImageView() {

		Bitmap bitmap = null;
		if (!StringUtils.isEmpty(mImageUrl) && mIsFile) {
			bitmap = BitmapFactory.decodeFile(mImageUrl);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), MResource.getIdByName(this, "drawable", "mdk_test"));
		}

		// The local H shadows the field H and holds the height from getImageViewHeight.
		int H = getImageViewHeight(bitmap, this);

		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, H);
		imageParams.gravity = Gravity.CENTER_HORIZONTAL;
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		mRootLayout.addView(imageView, imageParams);
	}

	/**
	 * 创建一个imageView
	 */
	private void addImageViewScale() {

		// bitmap stays null unless the image is a local file that decodes; then the view is added GONE.
		Bitmap bitmap = null;
		if (!StringUtils.isEmpty(mImageUrl) && mIsFile) {
			bitmap = BitmapFactory.decodeFile(mImageUrl);
		}

		float width = 0;
		float height = 0;
		float landscapeBoxWidth = 600;
		float boxShortSide = 500;
		// Each ratio is the real size over the design size. The smaller ratio scales the box so it
		// fits both directions. Portrait 1080x1800 gives ratioH 0.9375 and ratioW 1, so the box
		// is 468 wide and 750 high.
		float ratioH = H / SHP;
		float ratioW = W / SWP;
		imageView = new ImageView(this);
		imageView.setBackgroundColor(Color.WHITE);
		// Screens larger than 480x800 get a 4-pixel frame around the picture and smaller ones get
		// 2 pixels; the frame is padding that shows the white background.
		if (!(W > 480 && H > 800)) {
			imageView.setPadding(2, 2, 2, 2);
		} else {
			imageView.setPadding(4, 4, 4, 4);
		}

		if (isLandScape(this)) {
			// Landscape uses the landscape design size and a 600x500 box. At 2340x1080, ratioW is
			// 1.21875 and ratioH is 1, so the first branch gives 600x500; with equal ratios, the
			// second branch gives the same.
			ratioH = H / SHL;
			ratioW = W / SWL;
			if (ratioW > ratioH) {
				width = (int) (landscapeBoxWidth * ratioH);
				height = boxShortSide * ratioH;
				log.d("width=" + width + ",mHeight=" + height + ",rationH=" + ratioH + "W=" + W + ",H=" + H + "SWP=" + SWP + ",SHP=" + SHP + ",SWL=" + SWL + ",SHL=" + SHL);
			} else {
				width = landscapeBoxWidth * ratioW;
				height = (int) (boxShortSide * ratioW);
				log.d("width=" + width + ",mHeight=" + height + ",ratioW=" + ratioW + "W=" + W + ",H=" + H + "SWP=" + SWP + ",SHP=" + SHP + ",SWL=" + SWL + ",SHL=" + SHL);
			}

			log.d("mIsFile=" + mIsFile);
			// A decoded local image goes through changeBitmap, which adds the view. Otherwise the
			// view is still added, but GONE, so it takes no space in the layout.
			if (bitmap != null) {
				LayoutParams imageParams = new LayoutParams((int) width, (int) height);
				imageParams.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setVisibility(View.VISIBLE);
				changeBitmap(bitmap, width, height, imageView, mRootLayout, imageParams);
			} else {
				LayoutParams imageParams = new LayoutParams((int) width, (int) height);
				imageParams.gravity = Gravity.CENTER_HORIZONTAL;
				log.d("没有和窜图片时bitmap=" + bitmap);
				imageView.setVisibility(View.GONE);
				mRootLayout.addView(imageView, imageParams);
			}
		} else {
			if (ratioW > ratioH) {
				// The portrait box is 500 wide and 800 high before it is scaled by the smaller
				// ratio.
				width = (int) (boxShortSide * ratioH);
				height = 800 * ratioH;
				log.d("高位800");
			} else {
				width = boxShortSide * ratioW;
				height = (int) (800 * ratioW);
			}

			if (bitmap != null) {
				LayoutParams imageParams = new LayoutParams((int) width, (int) height);
				imageParams.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setVisibility(View.VISIBLE);
				changeBitmap(bitmap, width, height, imageView, mRootLayout, imageParams);
			} else {
				LayoutParams imageParams = new LayoutParams((int) width, (int) height);
				imageParams.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setVisibility(View.GONE);
				mRootLayout.addView(imageView, imageParams);
			}
		}

	}

	/** 加入一段描述信息 **/
	private void addContentView() {
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentText = new TextView(this);
		String newContent = mContent;
		// The label shows at most 20 characters plus "...", while mContent keeps the full text
		// that the task shares.
		if (!StringUtils.isEmpty(mContent) && mContent.length() > 20) {
			newContent = mContent.substring(0, 20) + "...";
		}
		contentText.setText(newContent);
		contentText.setTextSize(16);
		contentText.setTextColor(Color.rgb(192, 192, 192));
		contentText.setGravity(Gravity.CENTER);
		contentText.setPadding(20, 20, 10, 10);
		mRootLayout.addView(contentText, contentParams);
	}

	private void addView(float weight) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// An empty view with WRAP_CONTENT measures zero, so only the weight gives the spacer its
		// height.
		params.weight = weight;
		View v = new View(this);
		mRootLayout.addView(v, params);
	}

	private void addShareButton() {
		LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnParams.gravity = Gravity.CENTER_HORIZONTAL;
		btnParams.bottomMargin = 20;
		Button btn = new Button(this);
		btn.setLayoutParams(btnParams);
		btn.setTextColor(Color.rgb(255, 255, 255));
		btn.setPadding(50, 10, 50, 10);
		btn.setTextSize(20);
		btn.setBackgroundResource(MResource.getIdByName(this, "drawable", "mdk_btn_share"));
		btn.setText("分享");
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// execAsyncTask is inherited from BaseActivity; sharing happens only through
				// ShareFeedTask.
				execAsyncTask(new ShareFeedTask(MDKShareFeedActivity.this));
			}
		});

		mRootLayout.addView(btn, btnParams);
	}

	private int getImageViewHeight(Bitmap bitmap, Context context) {
		// Scales the bitmap's aspect ratio to a width of three quarters of the screen width in
		// portrait (half in landscape) and caps the result at half the screen height. If the width
		// helper gives 1000 in portrait, a 400x300 bitmap yields 750*300/400 = 562, unless half
		// the height is smaller. Integer division truncates.
		int bmWidth = bitmap.getWidth();
		int bmHeight = bitmap.getHeight();
		int imageWidth = 0;
		if (isLandScape(context)) {
			imageWidth = (int) (getScreenWidth(context) * landscape_ratio);
		} else {
			imageWidth = (int) (getScreenWidth(context) * normal_ratio);
		}
		int halfHeight = getScreenHeight(context) / 2;
		int height = imageWidth * bmHeight / bmWidth;
		if (height > halfHeight)
			height = halfHeight;
		return height;
	}

	/** 按目标尺寸重新加载图片后加入布局 **/
	private void changeBitmap(Bitmap bitmap, float width, float height, ImageView imageView, LinearLayout mRootLayout, LayoutParams imageParams) {
		Bitmap newBitmap = null;
		// The passed bitmap only supplies its size. Every branch reloads from mImageUrl at a
		// target size, sets FIT_XY so the image fills the box in imageParams, and adds the view. A
		// bitmap larger than the box in both directions loads at the box size. Otherwise the load
		// keeps a 1.2 width-to-height shape: the 600x500 box (exactly 1.2) loads 600x500, while
		// the 468x750 portrait box loads 468x390, which FIT_XY then stretches to 468x750.
		if (bitmap.getWidth() > width && bitmap.getHeight() > height) {
			newBitmap = ImageUtil.loadResizedImage(new File(mImageUrl), (int) width, (int) height);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageBitmap(newBitmap);
			mRootLayout.addView(imageView, imageParams);

		} else if (width / height >= 1.2) {
			newBitmap = ImageUtil.loadResizedImage(new File(mImageUrl), (int) (height * 1.2), (int) height);
			imageView.setImageBitmap(newBitmap);
			imageView.setScaleType(ScaleType.FIT_XY);
			mRootLayout.addView(imageView, imageParams);
		} else if (width / height < 1.2) {
			newBitmap = ImageUtil.loadResizedImage(new File(mImageUrl), (int) width, (int) (width / 1.2));
			imageView.setImageBitmap(newBitmap);
			imageView.setScaleType(ScaleType.FIT_XY);
			mRootLayout.addView(imageView, imageParams);
		}
	}

	private int getScreenWidth(Context context) {
		return dip2px(context, context.getResources().getDisplayMetrics().xdpi);
	}

	private int getScreenHeight(Context context) {
		return dip2px(context, context.getResources().getDisplayMetrics().ydpi);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Multiplies by the density and adds 0.5 before truncating, which rounds to the nearest
		// pixel: 33 dp at density 1.5 gives 49.5 + 0.5 = 50.
		return (int) (dpValue * scale + 0.5f);
	}

	private boolean isLandScape(Context context) {
		return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
	}

	private void getPx() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		W = mDisplay.getWidth();// 取得屏幕宽度
		H = mDisplay.getHeight();// 取得屏幕高度
		log.d("w=" + W + ",h=" + H);
	}

	/**
	 * Shows a progress dialog before the work and picks the share call from the image fields. It
	 * dismisses the dialog when the work ends, unless the activity is finishing, and on success
	 * returns RESULT_OK and closes the screen.
	 */
	private class ShareFeedTask extends BaseTask<Object, Object, Object> {

		MProgressDialog dialog = null;

		ShareFeedTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			dialog = new MProgressDialog(getContext(), "正在发布分享，请稍后....", this);
			dialog.show();
		}

		@Override
		protected Object executeTask(Object... params) throws Exception {
			// A local file is sent as a File, a URL as a string, and no image as a null File. All
			// three send mContent as last edited in the dialog.
			if (!StringUtils.isEmpty(mImageUrl)) {
				if (mIsFile) {
					File file = new File(mImageUrl);
					new MDKOperate().shareToFeed(mContent, file, mScheme, mCallBackId, mSumm);
				} else {
					new MDKOperate().shareToFeedWithUrl(mContent, mImageUrl, mScheme, mCallBackId, mSumm);
				}
			} else {
				new MDKOperate().shareToFeed(mContent, null, mScheme, mCallBackId, mSumm);
			}

			return null;
		}

		@Override
		protected void onTaskFinish() {
			if (!isFinishing() && dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onTaskSuccess(Object result) {
			setResult(Activity.RESULT_OK);
			finish();
		}

	}

}
