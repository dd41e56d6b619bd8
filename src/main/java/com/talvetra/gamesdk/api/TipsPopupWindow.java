/*
 * Shows a welcome toast in its own window after login, sliding it in and later out. The
 * constructor inflates the toast layout, wraps it in a FrameLayout and attaches that wrapper to
 * the WindowManager straight away, hidden. startEnterAnimation waits 1000 ms, shows the wrapper
 * and slides the toast down over 1000 ms. When that ends it calls removeFromWindow, which waits
 * 2000 ms more, slides the toast up over 1000 ms and then detaches the wrapper, so the whole cycle
 * takes about 5 seconds.
 */
package com.talvetra.gamesdk.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 登录成功后，显示登录用户欢迎信息
 * 
 */
class TipsPopupWindow {

	private Log4Android log = new Log4Android(this);
	private FrameLayout popWindowWrap;
	private Context mContext;
	private View popView;

	@SuppressLint("NewApi")
	TipsPopupWindow(Context context, String nick_remark, WindowManager.LayoutParams popupWindowLayoutParams) {
		this.mContext = context;
		popWindowWrap = new FrameLayout(mContext);
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = layoutInflater.inflate(MResource.getIdByName(context, "layout", "mdk_toast_login"), null);
		popWindowWrap.setLayoutParams(popupWindowLayoutParams);
		popWindowWrap.addView(popView);
		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Attaching here means the wrapper sits in the window, hidden, from construction until the
		// disappear animation ends and removes it.
		mWindowManager.addView(popWindowWrap, popWindowWrap.getLayoutParams());
		toastLayout = popWindowWrap.findViewById(MResource.getIdByName(context, "id", "layout_toast"));
		TextView txtView = (TextView) popWindowWrap.findViewById(MResource.getIdByName(context, "id", "txt_welcome"));
		txtView.setText(nick_remark + ",欢迎回来");
		// GONE keeps the attached wrapper from showing until the delayed enter step sets it
		// visible.
		popWindowWrap.setVisibility(View.GONE);
	}
	/**
	 * This is null if the inflated layout has no view with that id, and then neither animation nor
	 * the removal runs.
	 */
	private View toastLayout;

	public void startEnterAnimation() {
		if (toastLayout != null) {
			toastLayout.postDelayed(new Runnable() {

				@SuppressLint("NewApi")
				@Override
				public void run() {
					popWindowWrap.setVisibility(View.VISIBLE);

					Rect rect = new Rect();
					toastLayout.getGlobalVisibleRect(rect);
					int location1[] = new int[2];
					toastLayout.getLocationInWindow(location1);
					// The deltas are relative to the view's place: it slides down from its own
					// height above it. For example, height=80 gives -80 to 0.
					TranslateAnimation enterAnimation = new TranslateAnimation(0, 0, -toastLayout.getHeight(), 0);
					// The rect and the window location are read only for this log line.
					log.w("location1[0]=" + location1[0] + ",location1[1]=" + location1[1] + ",top=" + rect.top);

					enterAnimation.setDuration(1000);
					enterAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// This chains the exit: the toast stays in place for 2000 ms and then
							// slides back up.
							removeFromWindow();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					toastLayout.startAnimation(enterAnimation);
				}
			}, 1000);
		}

	}

	/** 渐渐隐藏的动画 */

	private void initDisappearAnimation(int[] location1, int delayTime) {
		if (toastLayout != null) {
			// This reverses the enter motion, going from the view's place up by its height.
			final TranslateAnimation disappearAnimation = new TranslateAnimation(0, 0, 0, -toastLayout.getHeight());

			disappearAnimation.setDuration(1000);
			disappearAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					WindowManager mWindowManager = (WindowManager) mContext
							.getSystemService(Context.WINDOW_SERVICE);
					// Detaching the wrapper ends the cycle started by the constructor's addView.
					mWindowManager.removeView(popWindowWrap);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			toastLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					toastLayout.startAnimation(disappearAnimation);
				}
			}, delayTime);
		}
	}

	public void removeFromWindow() {
		if (toastLayout != null) {
			int location1[] = new int[2];
			toastLayout.getLocationInWindow(location1);
			initDisappearAnimation(location1, 2000);
		}
	}

	/** 是否显示 */
	public void setVisiable(boolean visiable) {
		// Only the inflated content changes here; the wrapper's own visibility stays as the
		// animation steps set it.
		popView.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}

}
