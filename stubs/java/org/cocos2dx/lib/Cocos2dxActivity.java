/*
 * Stand-in for the cocos2d-x engine's Java activity (org.cocos2dx.lib), which ships with the engine and
 * is not in this repository. It does the engine's part that the game's Java code relies on: onCreate sets
 * the content to onCreateView(), getContext() gives the activity, and runOnGLThread(Runnable) runs the task
 * on one "GL" thread of its own (a thread with a Looper), as the engine's renderer thread would.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private static HandlerThread sGLThread = null;
	private static Handler sGLHandler = null;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable task) {
		glHandler().post(task);
	}

	/** The GL thread's handler; the thread is started on first use. */
	public static synchronized Handler glHandler() {
		if (sGLHandler == null) {
			sGLThread = new HandlerThread("GLThread");
			sGLThread.start();
			sGLHandler = new Handler(sGLThread.getLooper());
		}
		return sGLHandler;
	}
}
