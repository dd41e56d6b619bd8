/*
 * Every public method captures the context held at call time and posts its view work to a handler
 * on the main looper. The one shared instance keeps the last context passed to
 * getDefaultMsgManager and at most one floating logo view. Confirming a notice dialog leads into
 * the same welcome bar that showMsg shows.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvetra.gamesdk.util.MDKLogoPlaceType;

/**
 * SDK 在屏幕上的提示：Toast、公告对话框、登录欢迎条和浮动 logo。
 * 可在任何线程调用，都转到主线程执行。
 */
class MsgManager {

	private static MsgManager mInstance = null;
	private Context mContext = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private View mDropzone = null;

	private MsgManager() {
	}

	/**
	 * Each call swaps in the given context; work already posted keeps the context that was
	 * captured when it was posted.
	 */
	static synchronized MsgManager getDefaultMsgManager(Context context) {
		if (mInstance == null) {
			mInstance = new MsgManager();
		}
		mInstance.mContext = context;
		return mInstance;
	}

	void showToast(final String text) {
		final Context context = mContext;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 登录公告。noticeType 为 2 时停止服务（不能取消，之后不显示欢迎）；其他类型确认后显示欢迎条。
	 */
	void showDialog(final String content, final String userName, final int noticeType) {
		final Context context = mContext;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(content)
						.setCancelable(noticeType != 2).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								if (noticeType != 2) {
									showWelcome(context, userName);
								}
							}
						}).create();
				// Without an activity there is no activity window to attach the dialog to, so it
				// is given a toast window type instead.
				if (!(context instanceof Activity)) {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				}
				dialog.show();
			}
		});
	}

	/** "xx,欢迎回来" 欢迎条 */
	void showMsg(final String userName) {
		final Context context = mContext;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				showWelcome(context, userName);
			}
		});
	}

	private void showWelcome(Context context, String userName) {
		// A full-width overlay that takes no focus and no touches, so the game underneath keeps
		// receiving input while the bar animates.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_TOAST,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP;
		new TipsPopupWindow(context, userName, params).startEnterAnimation();
	}

	/**
	 * 在 activity 的指定角上显示浮动 logo（应用图标），点击进入个人中心
	 */
	void showDropzone(final Activity activity, final MDKLogoPlaceType type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Only one logo is tracked, so any earlier logo is removed before a new one is
				// added.
				removeDropzone();
				ImageView logo = new ImageView(activity);
				logo.setImageResource(activity.getApplicationInfo().icon);
				logo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new MDKLaunch().getPersionalCenterActivityIntet(activity));
					}
				});
				// The flag picks a corner: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right;
				// e.g. flag 3 gives 3 < 2 false, so RIGHT, and 3 % 2 = 1, so BOTTOM.
				int gravity = (type.getFlag() < 2 ? Gravity.LEFT : Gravity.RIGHT) | (type.getFlag() % 2 == 0 ? Gravity.TOP : Gravity.BOTTOM);
				((ViewGroup) activity.getWindow().getDecorView()).addView(logo, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
				mDropzone = logo;
			}
		});
	}

	void hideDropzone() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				removeDropzone();
			}
		});
	}

	/** 只移除显示在该 activity 上的 logo */
	void hideDropzone(final Activity activity) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The logo was built with its activity as context, so comparing contexts tells
				// whether it sits on this activity.
				if (mDropzone != null && mDropzone.getContext() == activity) {
					removeDropzone();
				}
			}
		});
	}

	/**
	 * Reached only through posted runnables, so it runs on the main thread; when no logo is shown
	 * it does nothing.
	 */
	private void removeDropzone() {
		if (mDropzone != null) {
			((ViewGroup) mDropzone.getParent()).removeView(mDropzone);
			mDropzone = null;
		}
	}
}
