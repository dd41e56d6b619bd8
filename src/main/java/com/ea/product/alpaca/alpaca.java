/*
 * Hosts the Cocos2d-x game view and bridges the game's native code to the MDK account, payment,
 * share and social calls, to image and webpage sharing through IWXAPI, to local push services and
 * to in-game web overlays. The game calls the public methods, and the static ones reach the single
 * activity through malpacaObj, which is set in onCreate. Results go back through Cocos2dxHelper's
 * underscore callbacks. These are called directly, from the listener objects, from the BaseTask
 * subclasses, or from onActivityResult according to the request code. mPersonal holds the
 * logged-in profile, webViewRootList and m_webContentStack track open overlays, and
 * m_currentUIState lets onResume report that the personal centre was closed.
 */
package com.ea.product.alpaca;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.ea.product.utility.AppInfo;
import com.ea.product.utility.FileSystem;
import com.ea.product.utility.Util;
import com.talvetra.gamesdk.api.LoginListener;
import com.talvetra.gamesdk.api.MDKInfo;
import com.talvetra.gamesdk.api.MDKLaunch;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.bean.MDKUser;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.trade.IntentListener;
import com.talvetra.gamesdk.trade.MDKTrade;
import com.talvetra.gamesdk.util.MDKArrayList;
import com.talvetra.gamesdk.util.MDKSexType;
import com.talvetra.gamesdk.util.MDKShareViewType;
import com.talvetra.gamesdk.util.MDKTimeType;
import com.talvetra.gamesdk.util.MDKUserType;
import com.talvetra.lib.BaseTask;
import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.GameServerDemo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class alpaca extends Cocos2dxActivity{
	
	
	/**
	 * Loads the native library when the class is initialised, so the native methods declared below
	 * can be resolved before any instance exists.
	 */
	static 
	{
		System.loadLibrary("alpaca");
	}
	public IWXAPI weixinAPI = null;
	/**
	 * Static handle to the running activity, assigned in onCreate. pushMessage, showExitDialog and
	 * closeExitDialog dereference it, so calling them before onCreate throws NullPointerException.
	 */
	public static alpaca malpacaObj;
	/**
	 * Bundle key under which startNotificationService stores the NotificationMessage it sends to
	 * CCNotifitionService.
	 */
	public static final String SER_KEY = "com.ea.product.alpaca.message";
	public static final int MSG_BILINFG = 2;
	public static final int SHOW_WEIBO_LOGIN = 0;
	public static final int SHOW_UMSOCIAL_UPLOAD = 1;
	/**
	 * Turns the seconds given to pushMessage into milliseconds. For example, a mark of 60 becomes
	 * 60000.
	 */
	public static final int  MILLIS_PER_SECOND = 1000;
	
	private ProgressDialog progressDialog = null;
	/**
	 * Request codes are matched in onActivityResult. This class itself starts activities only with
	 * REQUESTCODE_PAY and REQUEST_SHARE_UI, while REQUESTCODE_QUICK and REQUESTCODE_BIND share one
	 * bind-result branch.
	 */
	private static final int REQUESTCODE_AUTH = 10001 ;
	private static final int REQUESTCODE_PAY = 10003 ;
	private static final int REQUESTCODE_QUICK = 1110 ;
	private static final int REQUESTCODE_SHARD = 10002 ;
	private static final int REQUESTCODE_BIND = 10004 ;
	private static final int REQUEST_SHARE_UI = 10010;
	private static final int MSG_GOTODEMO = 20001;

	/**
	 * Edge length in pixels of the square thumbnail that is scaled for both kinds of WeChat share.
	 */
	private static final int THUMB_SIZE = 100;

	/**
	 * Callback id sent with every share request built in shared(), whatever callbackId argument
	 * the caller passes.
	 */
	private static final String CALLBACK_ID = "U123";
	

	/**
	 * Overlay types that choose the title image and background in the web overlays; the same value
	 * is passed back to _OnWebViewCloseCallBack.
	 */
	public static final int WEBVIEW_TYPE_GONGGAO = 0;
	public static final int WEBVIEW_TYPE_HUODONG = 1;

	
	
	public static final int TYPE_SHARE_FEED = 0;
	public static final int TYPE_SHARE_GROUP = 1;
	public static final int TYPE_SHARE_FRIEND = 2;
	public static final int TYPE_SHARE_PLAYER = 3;
	public static final int TYPE_SHARE_TIEBA = 4;

	
	
	
	/**
	 * Codes returned by getUserType; mLoginType starts at LOGIN_TYPE_NONE, which is -1.
	 */
	private static final int LOGIN_TYPE_NONE = -1;
	private static final int LOGIN_TYPE_SSO = 1;
	private static final int LOGIN_TYPE_WEB = 2;
	private static final int LOGIN_TYPE_APP = 3;
	private static final int LOGIN_TYPE_GUEST = 4;
	
	/**
	 * guestBind sets m_currentUIState to UISTATE_PERCENALCENTER and onResume resets it, so the
	 * flag lasts exactly one trip to the personal-centre screen.
	 */
	private static final int UISTATE_NONE = -1;
	private static final int UISTATE_PERCENALCENTER = 1;
	/**
	 * Mask views that pushBlackMaskView creates on first use and then reuses for every later push.
	 */
	private View m_blackView = null;
	private TextView m_textView = null;
	private int m_currentUIState = UISTATE_NONE;

	/**
	 * Roots of the open overlays. The list is created when the first overlay opens; each back
	 * button removes its own root, and closeAllHuodongOnce removes them all.
	 */
	private ArrayList<FrameLayout> webViewRootList;
	/**
	 * Pages still waiting to be shown in context overlays. Each call to openWebViewWithContext
	 * replaces it with a new stack.
	 */
	private Stack<String> m_webContentStack;

	/**
	 * Profile stored by loginListener.onSuccess and cleared by clearAuth. While it is null,
	 * getUserType returns -1 and checkGuestAuthorized returns false.
	 */
	private  MDKPersional mPersonal = null;
	/**
	 * Passed as the first argument of every _LoginCallBack. This declaration is its only
	 * assignment in the class.
	 */
	private int mLoginType = LOGIN_TYPE_NONE;
	/**
	 * Static handler whose only case, MSG_GOTODEMO, takes no action; clearAuth removes any pending
	 * messages of that kind.
	 */
	private static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case MSG_GOTODEMO:
					break;
			}
		}
	};
	
	
	/**
	 * Implemented in the library loaded by the static block above.
	 */
	private native static void nativeBillingResult(boolean isSuccess, String order_id);
	
	
	/**
	 * AppInfo is initialised first because its package name names the app directory under the
	 * SD-card root. Then the screen is kept on and this instance is published for static callers.
	 * regToWX runs so that the weixin_ methods find a non-null weixinAPI, and the platform code
	 * from determinePlatForm goes to native code before EgamePay is initialised.
	 */
	@Override
	protected void onCreate(Bundle b){
		super.onCreate(b);
		
		AppInfo.initAppInfo(this);
		String sdcard = FileSystem.getSDCardRootDir();
		FileSystem.mkdirs(sdcard + "/" + AppInfo.getPackageName());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		malpacaObj = this;
		malpacaObj.regToWX();
		int platform = determinePlatForm();
		nativeSetDeterminePlatForm(platform);
		EgamePay.init(this);
		AppInfo.appLogV("alpaca onCreate.");
	}

	public static native void nativeSetDeterminePlatForm(int platform);
	
	/**
	 * Always returns 0, so native code always receives platform 0.
	 */
	private int determinePlatForm(){
		return 0;
	}
	
	/**
	 * Each resume stops LocalPushService, so a service started through startLocalPush runs only
	 * until the app comes back to the foreground. If guestBind opened the personal centre,
	 * returning here counts as that screen closing: the state is reset and the game gets
	 * _OnPersonalCenterCloseCallBack(0).
	 */
	@Override
	protected void onResume(){
		super.onResume();
		Log.i("TAG", "onResume");
		EgameAgent.onResume(this);
		MDKMomo.defaultMDKMomo().appBecomeActive();		
		this.doStopPushServices();
		if(m_currentUIState == UISTATE_PERCENALCENTER)
		{
			m_currentUIState = UISTATE_NONE;
			Cocos2dxHelper._OnPersonalCenterCloseCallBack(0);
		}
	}
	
	/**
	 * Tells the analytics agent and the SDK that the app is going to the background, matching the
	 * calls made in onResume.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    Log.i("TAG", "onPause");
	    EgameAgent.onPause(this);
	    MDKMomo.defaultMDKMomo().appBecomeBackgroud();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		Log.i("TAG", "onStop");
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i("TAG", "onDestroy");
	}
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // Asks for a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
	    // buffer.
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	    AppInfo.appLogV("alpaca onCreateView.");
	    return glSurfaceView;
	}
	
	/**
	 * Covers the screen with a FrameLayout that swallows all touches and centres a 269 by 386 dp
	 * panel inflated from layout_web. The panel loads the URL, and its back button closes it and
	 * reports the overlay type. Type GONGGAO sets both the title image and the background, type
	 * HUODONG sets only the title, and any other type keeps the layout's defaults.
	 */
	public void openWebViewWithUrl(final int type,String url)
	{
	
	 
	    System.out.println("网页"+url);
		Resources r = getResources();
		final DisplayMetrics dm = r.getDisplayMetrics();
		// Converts dp to pixels for the screen's density. At density 2.0 the panel is 538 by 772
		// px.
		float pxWitdh  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 269, dm);
		float pxHeight  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 386, dm);

		final FrameLayout root = new FrameLayout(this);
		System.out.println("网页"+root.toString());
		ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(((int)pxWitdh),((int)pxHeight));
		lp.gravity = Gravity.CENTER;
		 
		View view = LayoutInflater.from(this).inflate(R.layout.layout_web, null);
	
		root.addView(view,lp);
		 
		// Consuming every touch on the full-screen root keeps taps from reaching the game view
		// underneath while the overlay is open.
		root.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		addContentView(root, rootLp);
	    ViewGroup groupWeb = (ViewGroup) view.findViewById(R.id.Layout_webView); 
	    WebView webview = (WebView) view.findViewById(R.id.webView1);
	    ImageButton backbutton = (ImageButton) view.findViewById(R.id.button_back);
	    ImageView titleView = (ImageView)view.findViewById(R.id.imageView_title);
		switch (type) {
		case WEBVIEW_TYPE_GONGGAO:
			titleView.setImageResource(R.drawable.t_gonggao);
			groupWeb.setBackgroundResource(R.drawable.notice_top);
			break;
		case WEBVIEW_TYPE_HUODONG:
			titleView.setImageResource(R.drawable.t_huodong);
			break;

		default:
			break;
		}
		webview.loadUrl(url); //加载页面
		// Loading the link here and returning true keeps every navigation inside this WebView
		// instead of handing it to another app.
		webview.setWebViewClient(new WebViewClient() //设置链接点击方式
	    {
	 		@Override 
	 		public boolean shouldOverrideUrlLoading(WebView view,String url) 
	 		{ 
	 			view.loadUrl(url); 
	 			return true; 
	 		} 
	    }); 
	 	System.out.println("网页"+backbutton.toString());
	    // The back button detaches the root from its parent and drops it from webViewRootList
	    // before telling the game which overlay type closed.
	    backbutton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((ViewGroup)root.getParent()).removeView(root);
		
				webViewRootList.remove(root);
				Cocos2dxHelper._OnWebViewCloseCallBack(type);
			}
	    });
	
	    // The list is created after the click handler is attached. Clicks can only arrive after
	    // this method returns, so the handler always sees a non-null list.
	    if(webViewRootList == null)
	    {
	    	webViewRootList = new ArrayList<FrameLayout>();
	    }
	    webViewRootList.add(root);
	}
	
	

	
	/**
	 * Builds the same overlay as openWebViewWithUrl but shows an HTML string. Its back button
	 * chains through m_webContentStack. For example, with pages A, B and C, pressing back on A
	 * reports a close and opens B, B opens C the same way, and back on C only reports, so the game
	 * receives three close callbacks.
	 */
	private void showWebViewByContext(final int type,String text)
	{
		 System.out.println("网页"+text);
		 Resources r = getResources();
		 final DisplayMetrics dm = r.getDisplayMetrics();
		 float pxWitdh  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 269, dm);
		 float pxHeight  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 386, dm);
		 
		 final FrameLayout root = new FrameLayout(this);
		 System.out.println("网页"+root.toString());
		 ViewGroup.LayoutParams rootLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		 FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(((int)pxWitdh),((int)pxHeight));
		lp.gravity = Gravity.CENTER;
		 
		View view = LayoutInflater.from(this).inflate(R.layout.layout_web, null);
	
			root.addView(view,lp);
		 
			root.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
				}
			});
		addContentView(root, rootLp);
	    ViewGroup groupWeb = (ViewGroup) view.findViewById(R.id.Layout_webView); 
	    WebView webview = (WebView) view.findViewById(R.id.webView1);
	    ImageButton backbutton = (ImageButton) view.findViewById(R.id.button_back);
	    ImageView titleView = (ImageView)view.findViewById(R.id.imageView_title);
		switch (type) {
		case WEBVIEW_TYPE_GONGGAO:
			titleView.setImageResource(R.drawable.t_gonggao);
			groupWeb.setBackgroundResource(R.drawable.notice_top);
			break;
		case WEBVIEW_TYPE_HUODONG:
			titleView.setImageResource(R.drawable.t_huodong);
			break;

		default:
			break;
		}
		// With a null base URL the HTML is shown as given, decoded as UTF-8 so non-ASCII text
		// displays correctly.
		webview.loadDataWithBaseURL(null,text,"text/html","UTF-8",null);
	 	System.out.println("网页"+backbutton.toString());
	    backbutton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((ViewGroup)root.getParent()).removeView(root);
				webViewRootList.remove(root);
				// The stack field is read when the click happens, so if another
				// openWebViewWithContext call has replaced it in the meantime, this handler pops
				// from the new stack.
				if(!m_webContentStack.isEmpty())
				{
					String content = m_webContentStack.pop();
					Cocos2dxHelper._OnWebViewCloseCallBack(type);
					showWebViewByContext(type, content);
				}
				else
				{
					Cocos2dxHelper._OnWebViewCloseCallBack(type);
				}
			}
	    });
	
	    if(webViewRootList == null)
	    {
	    	webViewRootList = new ArrayList<FrameLayout>();
	    }
	    webViewRootList.add(root);
	} 
	
	/**
	 * Pushes the pages in reverse order so that text[0] ends up on top and is shown first. An
	 * empty array shows nothing, and a null array throws NullPointerException.
	 */
	public void openWebViewWithContext(int type,String[] text)
	{
		System.out.println("活动，传过来了");
		m_webContentStack = new Stack<String>();
		for (int i = text.length-1; i >-1; i--) 
		{
			m_webContentStack.push(text[i]);
		}
		if(!m_webContentStack.isEmpty())
		{
			showWebViewByContext(type, m_webContentStack.pop());
		}
	}
	
	public boolean checkInstallMomo()
	{
		return MDKMomo.defaultMDKMomo().isMomoInstalled();
	}
	
	/**
	 * Reads the SDK's current user type rather than mPersonal, and is true for normal users and
	 * for quick-login users who have bound an account.
	 */
	public boolean  checkAuthorized()
	{
		return  MDKMomo.defaultMDKMomo().getUserType()==MDKUserType.MDKUserTypeNormal ||  MDKMomo.defaultMDKMomo().getUserType()==MDKUserType.MDKUserTypeQuickLoginBind ;
	}
	
	/**
	 * True only for a cached quick-login profile that has not been bound. It is false when nobody
	 * is logged in.
	 */
	public boolean checkGuestAuthorized()
	{
		return  mPersonal != null && mPersonal.getUserType()==MDKUserType.MDKUserTypeQuickLogin ;
	}
	
	/**
	 * Maps the cached profile to a login code: Normal gives 3, QuickLoginBind gives 2, QuickLogin
	 * gives 1, Unkown gives 0, and no profile gives -1.
	 */
	public int getUserType()
	{
		int _type  = -1 ;
		if (mPersonal == null)
			return _type;
		switch (mPersonal.getUserType()) {
		case MDKUserTypeNormal:
			_type = LOGIN_TYPE_APP;
			break;
		case MDKUserTypeQuickLoginBind:
			_type = LOGIN_TYPE_WEB;
			break;
		case MDKUserTypeQuickLogin:
			_type = LOGIN_TYPE_SSO;
			break;
		case MDKUserTypeUnkown:
			_type = 0;
			break;
		}
		return _type;
	}

	public boolean showFAQView()
	{
		// Opens the SDK's feedback activity. The method reports true whatever that activity later
		// does.
		Intent intent = new MDKOperate().getFeedbackActivityIntent(getApplicationContext());
		startActivity(intent);
		return true;
	}
	
	/**
	 * If the SDK cannot build the launch intent it throws MDKException, and the exception's
	 * message is shown as a toast. The message is copied into a final local so the Runnable can
	 * use it, and the toast is posted to the UI thread so this method can also be called off it.
	 */
	public void lunchToTieBa()
	{
		
		boolean failed = false;
		String failMessage = "";
		try {
			Intent it = new MDKLaunch().getMomobaActivityIntent(this);
			startActivity(it);
		} catch (MDKException e) {
			failed = true;
			failMessage = e.getLocalizedMessage();
			e.printStackTrace();
		}
		final 	String message = failMessage;
		if(failed)
		{
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void closeWebView(){
		
		
		
	}
	
	/**
	 * Returns without a mask when the SDK reports the app installed and authorized and the user
	 * type is none of QuickLogin, Unkown or QuickLoginBind. Otherwise it adds a 1225 by 1300 dp
	 * white view, big enough to cover the screen, and a 225 by 300 dp text view. A view can have
	 * only one parent, so popBlackMaskView must run before the mask is pushed again.
	 */
	public void pushBlackMaskView()
	{
		if (MDKMomo.defaultMDKMomo().isMomoInstalled() && MDKMomo.defaultMDKMomo().isAuthorized() 
				&& MDKMomo.defaultMDKMomo().getUserType() != MDKUserType.MDKUserTypeQuickLogin 
				&& MDKMomo.defaultMDKMomo().getUserType() != MDKUserType.MDKUserTypeUnkown 
				&& MDKMomo.defaultMDKMomo().getUserType() != MDKUserType.MDKUserTypeQuickLoginBind) {
			return;
		}
		Resources r = getResources();
		final DisplayMetrics dm = r.getDisplayMetrics();
		float pxWitdh  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1225, dm);
		float pxHeight  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1300, dm);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((((int) pxWitdh)), (int) pxHeight);
		float pxtWidth  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, dm);
		float pxtHeight  = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, dm);
		FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(((int) pxtWidth), (int)pxtHeight);
		if (this.m_blackView == null) {
			this.m_blackView = new View(getApplicationContext());
			this.m_blackView.setBackgroundColor(Color.WHITE);
			this.m_textView = new TextView(getApplicationContext());
			this.m_textView.setText("陌陌登陆中...");
			m_textView.setTextSize(20.0f);
			this.m_textView.setTextColor(Color.BLACK);
		}
		addContentView(this.m_blackView, lp);
		addContentView(this.m_textView, tp);
	}
	
	public void popBlackMaskView() {
		// Only the black view's parent is checked, because push always adds the black view and the
		// text view together.
		if ((this.m_blackView != null) &&
				(this.m_blackView.getParent() != null))
		{
			((ViewGroup)this.m_blackView.getParent()).removeView(this.m_blackView);
			((ViewGroup)this.m_textView.getParent()).removeView(this.m_textView);
		}
	}
	
	/**
	 * The mask goes up first and is removed by every branch of loginListener. The game server must
	 * be set before login, and the result arrives in loginListener, possibly by way of
	 * onActivityResult when the SDK answers with REQUEST_AUHT.
	 */
	public void loginCommon()
	{
		this.pushBlackMaskView();	
		MDKMomo.defaultMDKMomo().setGameServer(GameServerDemo.getInstance());
		MDKMomo.defaultMDKMomo().login(this.loginListener, this);
	}
	
	public void loginGuest()
	{
	}
	
	/**
	 * Feed shares open the SDK's share screen, whose result comes back under REQUEST_SHARE_UI.
	 * Friend and group shares run SharedTask in the background, and any other type does nothing.
	 * In the task path, scheme is overwritten with the fixed package string and callbackId is set
	 * to CALLBACK_ID.
	 */
	public void shared(MDKShareViewType type, String id, String content,
			String imageUrl, String scheme, String callbackId) {
		if (type == MDKShareViewType.MDKShareViewTypeFeed) {
			try {
				Intent intent = new MDKOperate().getShareWithUiItent(type, content, imageUrl, "com.wemomo.game.bfsgly", CALLBACK_ID,"陌陌熊熊消", this.getApplicationContext());
	            startActivityForResult(intent, REQUEST_SHARE_UI);
			} catch (MDKException e) {
				e.printStackTrace();
			}
		} else if (type == MDKShareViewType.MDKShareViewTypeFriend || type == MDKShareViewType.MDKShareViewTypeGroup) {
			SharedInfo info = new SharedInfo();
			switch (type) {
			case MDKShareViewTypeFeed:
				info.type = SharedType.SharedToFeed;
				break;
			case MDKShareViewTypeFriend:
				info.type = SharedType.SharedToFriend;
				break;
			case MDKShareViewTypeGroup:
				info.type = SharedType.SharedToGroup;
				break;
			}
			System.out.println("分享好友:"+id);
			info.id = id;
			info.content = content;
			info.imageUrl = imageUrl;
			info.scheme = scheme;
			info.scheme  ="com.wemomo.game.bfsgly";
			info.callbackId = CALLBACK_ID;
			SharedTask task = new SharedTask(this);
			task.execute(info);
		}
	}
	
	/**
	 * The query runs in GetNearbyPlayesTask, and its result reaches the game through
	 * _GetNearbyPlayesCallBack.
	 */
	public void getNearbyPlayes(NearbyPlayesInfo info) {
		new GetNearbyPlayesTask(this).execute(info);
	}
	
	public void applyFriend(String momoid, String reason) {
		new ApplyFriendTask(this, momoid, reason).execute();
	}
	
	public void pay(String id, String desc) {
		Log.i("Cocos2dxHelper","pay() : id:"+ id + " desc:" + desc);
		// The result of the payment page is handled in onActivityResult under REQUESTCODE_PAY.
		Intent intent = new MDKTrade().getH5Intent(id, desc,getApplicationContext());
		startActivityForResult(intent, REQUESTCODE_PAY);
	}

	/**
	 * param is ignored. Setting the UI state makes the next onResume report that the personal
	 * centre was closed.
	 */
	public void guestBind(String param)
	{
		Intent it = new MDKLaunch().getPersionalCenterActivityIntet(this);
		startActivity(it);
		m_currentUIState =  UISTATE_PERCENALCENTER;	
	}
	

	/**
	 * Every branch first removes the login mask. onCancel reports code -2. onSuccess caches the
	 * profile and reports VIP level Non as 0, Normal as 1 and Annual as 2.
	 */
	private LoginListener loginListener = new LoginListener() {
		public void onCancel() {
			alpaca.this.popBlackMaskView();
			Toast.makeText(getApplicationContext(), "用户取消登录", Toast.LENGTH_SHORT).show();
			Log.i("TAG", "授权被用户主动取消...");
			Cocos2dxHelper._LoginCallBack(mLoginType,false,"",-2,"授权被用户主动取消",null,0);
		}

		@Override
		public void onFail(Exception exception) {
			alpaca.this.popBlackMaskView();
			Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
			if (exception instanceof MDKException) {
				MDKException el = (MDKException) exception;
				// For error codes 30001 and 30002 a dialog is shown. Cancel reports the code to
				// the game, while re-authorise logs out and logs in again with this same listener,
				// so its result arrives back here.
				if (el.getErrorCode() == 30002 || el.getErrorCode() == 30001) {
					new AlertDialog.Builder(alpaca.this)
							.setTitle("提示")
							.setMessage(("token已过期或无效，是否立即重新授权？"))
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Cocos2dxHelper._LoginCallBack(mLoginType,false,"",el.getErrorCode(),"登录失败",null,0);
								}
							})
							.setPositiveButton("重新授权", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									MDKMomo.defaultMDKMomo().logout();
									MDKMomo.defaultMDKMomo().login(loginListener, alpaca.this);
								}
							}).show();
				} else {
					Toast.makeText(alpaca.this, el.getMessage(), Toast.LENGTH_SHORT).show();
					Cocos2dxHelper._LoginCallBack(mLoginType,false,"",el.getErrorCode(),"登录失败",null,0);
				}
			} else {
				Toast.makeText(alpaca.this, "登录失败", Toast.LENGTH_SHORT).show();
				Cocos2dxHelper._LoginCallBack(mLoginType,false,"",-1,"登录失败",null,0);
			}
		}

		@Override
		public void onSuccess(MDKPersional persional, String accessToken) {
			Log.i("TAG", "授权成功...");
			alpaca.this.popBlackMaskView();
			mPersonal = persional;
			int _viplevel  = 0;
			switch (persional.getMomoVipLevel()) {
			case Non:
				_viplevel=0;
				break;
			case Annual:
				_viplevel =2;
				break;
			case Normal:
				_viplevel =1;
				break;	
			}
			Cocos2dxHelper._LoginCallBack(mLoginType,true,accessToken,0,"",persional,_viplevel);
		}

	};
	
	
	/**
	 * On success the payment intent is started under REQUESTCODE_PAY, so its result flows into
	 * onActivityResult. Cancel and failure report a failed purchase straight away with code 0.
	 */
	private IntentListener tradeIntentListener = new IntentListener() {
		public void onSuccess(Intent intent) {
			alpaca.this.startActivityForResult(intent, REQUESTCODE_PAY);
		}

		public void onCancel() {

			Toast.makeText(getApplicationContext(), "用户主动放弃", Toast.LENGTH_SHORT).show();
			Cocos2dxHelper._BuyProductCallBack(false, "", 0, "用户主动放弃");
		}

		public void onFial(Exception failInfo) {
			Toast.makeText(getApplicationContext(), "启动支付界面失败", Toast.LENGTH_SHORT).show();
			Cocos2dxHelper._BuyProductCallBack(false, "", 0, "启动支付界面失败"+failInfo.getLocalizedMessage());
		}
	};
	

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
				// The binder is cast to LocalPushService.LocalBinder, which throws
				// ClassCastException if the connection is bound to any other service.
				LocalPushService.LocalBinder binder = (LocalPushService.LocalBinder)service;
				binder.getService();
		}

		public void onServiceDisconnected(ComponentName arg0) {
			
		}
	};
	
	/**
	 * Sends the message to CCNotifitionService as a Serializable extra under SER_KEY. startService
	 * delivers it even if the service is already running.
	 */
	public void  startNotificationService(final  NotificationMessage msg) 
	{
		
		Intent intent = new Intent(); 
		intent.setClass(this, CCNotifitionService.class); 
		Bundle bundle = new Bundle(); 
		bundle.putSerializable(SER_KEY, msg);
		intent.putExtras(bundle); 
		startService(intent);
	    AppInfo.appLogV("Push notify message.");
 	}
	
	
	/**
	 * Static entry point that needs malpacaObj to be set. The mark is multiplied as a long, so
	 * large values do not overflow int; for example, a mark of 3600 is stored as 3600000. The
	 * repeats value is stored as the message id.
	 */
	public static void pushMessage(String message, long mark, int repeats) 
	{
		AppInfo.appLogV("alpaca.passFromJni()" + mark);
		NotificationMessage notification = new NotificationMessage();
		notification.setMessage(message);
		notification.setMark(mark * alpaca.MILLIS_PER_SECOND);
		notification.setId(repeats);
		malpacaObj.startNotificationService(notification);
	}
	
	private void doStartPushServices(final boolean _showheartpush ,final int strength ,final int recovertime,final int systime ,final int strengthlimit) 
	{
		// The values are passed as extras keyed strength, recover, sys, showheart and
		// strengthlimite, so LocalPushService has to read exactly these keys.
		Intent intent = new Intent(this,LocalPushService.class);
		
		
		intent.putExtra("strength",strength );
		intent.putExtra("recover", recovertime);
		intent.putExtra("sys", systime);
		intent.putExtra("showheart", _showheartpush);
		intent.putExtra("strengthlimite", strengthlimit);
		startService(intent);
	}

	/**
	 * Stops the service named by the same component that doStartPushServices starts. The call has
	 * no effect if the service is not running.
	 */
	private void doStopPushServices() 
	{
		
		Intent intent = new Intent(this,LocalPushService.class);
		stopService(intent);
	}
	
	
	
	

	
	public void startLocalPush(final boolean _showheartpush ,final int strength ,final int recovertime,final int systime ,final int strengthlimite) {
		doStartPushServices(_showheartpush, strength, recovertime, systime,strengthlimite);
	}
	
	/**
	 * Runs on the UI thread. It shows the existing dialog again if there is one, and otherwise
	 * creates it. closeExitDialog sets the field to null, so the next call creates a fresh dialog.
	 */
	public static void showExitDialog() 
	{
		final Activity context = malpacaObj;
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(malpacaObj.progressDialog != null)
				{
					malpacaObj.progressDialog.show();
				}
				else
				{
					malpacaObj.progressDialog = ProgressDialog.show(context, "Info","exiting...");
				}
			}
		});
	}
	
	public static void closeExitDialog() 
	{
		// The dialog is checked on the calling thread, and it is dismissed and cleared on the UI
		// thread.
		if(malpacaObj.progressDialog != null)
		{
			malpacaObj.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					malpacaObj.progressDialog.dismiss();
					malpacaObj.progressDialog = null;
				}
			});
		}
	}
	
	/**
	 * Drops pending MSG_GOTODEMO messages, logs out of the SDK and forgets the profile, so
	 * getUserType returns -1 afterwards.
	 */
	public void clearAuth()
	{
		mHandler.removeMessages(MSG_GOTODEMO);
		MDKMomo.defaultMDKMomo().logout();
		mPersonal = null;
		
	}
	
	/**
	 * Acts only when the SDK reports the game SDK as unsupported. The message depends on whether
	 * the client is installed; the positive button opens the SDK's download URL in a viewer, and
	 * cancel just closes the dialog.
	 */
	private void checkSupportSDK() {
		boolean supportSDK = MDKMomo.defaultMDKMomo().isSupportGameSDK();
		if (!supportSDK) {
			boolean isInstall = MDKMomo.defaultMDKMomo().isMomoInstalled();
			String msg = "";
			String btn = "";
			if (isInstall) {
				msg = "你的陌陌版本过低，无法使用陌陌号登录。是否立即下载新版";
				btn = "下载";
			} else {
				msg = "你当前未安装陌陌客户端，无法使用陌陌号登录。是否立即下载安装";
				btn = "下载";
			}
			new AlertDialog.Builder(alpaca.this)
					.setTitle("提示").setMessage(msg)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {}
							}
					)
					.setPositiveButton(btn, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent;
									Uri uri = Uri.parse(MDKMomo.defaultMDKMomo().getMomoAPKDownloadUrl());
	                                intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}
					).show();
		}
	}
	
	
	/**
	 * Returns 0 when there is no network, 1 for Wi-Fi, 3 for the listed 2G subtypes and 2 for the
	 * listed 3G subtypes. Any other mobile subtype, such as LTE, or any other network type stays
	 * 0.
	 */
	public int getCurrentNetType()
	{
        int type = 0;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
        { 
                type = 0;
        }
        else if(info.getType() == ConnectivityManager.TYPE_WIFI)
        { 
                type = 1;
        }
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA || subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE || subType == TelephonyManager.NETWORK_TYPE_IDEN) 
            {
                    type = 3;
            }
            else if (subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_HSDPA || subType == TelephonyManager.NETWORK_TYPE_EVDO_A || subType == TelephonyManager.NETWORK_TYPE_EVDO_0 || subType == TelephonyManager.NETWORK_TYPE_HSUPA)
            {
                type = 2;
            } 
        }
        return type;
	}
	
	/**
	 * True only for SIM operator codes 46000, 46001 and 46002. Code 46003, any other code and a
	 * null result all give false.
	 */
	public boolean isSupporSMSTrade()
	{
		boolean  _isSupport  = false;
		final TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        final String operator= telManager.getSimOperator();
        if(operator != null)
        {
        	if(operator.equals("46000") ||operator.equals("46002")||operator.equals("46001")){
        		_isSupport = true;
        	}
        	else if(operator.equals("46003")) {
        		//中国电信
        		_isSupport = false;
        	}
        }
        return _isSupport;
	}


	public void regToWX()
	{
		System.out.println("on register weixin sdk");
		// createWXAPI is called with signature checking turned on. The result of registerApp is
		// only logged, so weixinAPI is kept even if registration fails.
		weixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",true);
		if(weixinAPI.registerApp("YOUR_WEIXIN_APP_ID"))
		{
			System.out.println("weixin register success");
		}
	}
	
	
	/**
	 * Needs regToWX to have run, which onCreate does; before that weixinAPI is null.
	 */
	public boolean weixin_isInstalled()
	{
		return weixinAPI.isWXAppInstalled();
	}
	
	public boolean weixin_isSupported()
	{
		return weixinAPI.isWXAppSupportAPI();
	}
	
	/**
	 * Type 1 shares a local image file, and type 2 shares a webpage card with the app icon as its
	 * thumbnail; any other type does nothing. Only a false result from sendReq is reported to the
	 * game, as _WeixinShareCallBack(false) together with a toast.
	 */
	public void weixin_shareToPYQ(int _type, String _text,String _title,String _imgurl,String _thumImageName)
	{
		if(_type == 1)
		{

			File file = new File(_imgurl);
			// A missing file only shows its path in a toast and returns without calling the game
			// back.
			if(file.exists() == false)
			{
				this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "image not exsit path = "+_imgurl, Toast.LENGTH_LONG).show();
					}
				});
				return;
			}
			
			FileInputStream _fis = null;
			try {
				_fis = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the file cannot be opened, the stack trace is printed and the method returns
			// without a toast or callback.
			if(_fis == null)
			{
				return;
			}

			Bitmap bmp= BitmapFactory.decodeStream(_fis);
			try {
				_fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			System.out.println("paths ->>"+_imgurl);
	        WXImageObject imgObj = new WXImageObject(bmp);
	        imgObj.setImagePath(_imgurl);
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = imgObj;
	        msg.title = "陌陌熊熊消";
	        // The 100 by 100 thumbnail is made before bmp.recycle() frees the full bitmap's
	        // pixels, which leaves bmp unusable afterwards.
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	        bmp.recycle();
	        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
	        System.err.println("图片大小"+msg.thumbData.length);
	        
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("img");
	        req.message = msg;
	        req.scene = 1;
	        
			
	        if(!weixinAPI.sendReq(req))
	        {					        	
	        	this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "微信分享失败", Toast.LENGTH_LONG).show();
					}
				});
	        	
	        	Cocos2dxHelper._WeixinShareCallBack(false, "微信分享失败");
	        	System.err.println("weixin share fail");
	        }
			
	        
		}
		else if(_type == 2)
		{
			
			WXWebpageObject webpage = new WXWebpageObject();
		    webpage.webpageUrl = "http://notice.game.example/wx.html";
			WXMediaMessage msg = new WXMediaMessage(webpage);
		    msg.title = _text;
		    msg.description = _text;
		    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		    Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
		    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		    
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("webpage");
	        req.message = msg;
	        req.scene = 1;
	        if(!weixinAPI.sendReq(req))
	        {
	        	this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "微信分享失败", Toast.LENGTH_LONG).show();
					}
				});
	        	Cocos2dxHelper._WeixinShareCallBack(false, "微信分享失败");
	        	System.err.println("weixin share fail");
	        }
		}
	}
	
	/**
	 * Builds an id from the type followed by the current time in milliseconds, such as img plus
	 * the millisecond count. A null type gives the time alone, and two calls with the same type in
	 * the same millisecond give equal ids.
	 */
	private String buildTransaction(final String type) {
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// authorization result returned by the Momo client
			case MDKMomo.REQUEST_AUHT:
				// Hands the authorization result to the SDK, which finishes the login and reports
				// it through loginListener.
				MDKMomo.defaultMDKMomo().loginWithAuth(requestCode, resultCode, data, this.loginListener,getApplicationContext());
				break;
			case REQUESTCODE_QUICK:
			case REQUESTCODE_BIND:
				// Both outcomes call the same game callback with no arguments; only the toast
				// differs.
				if (resultCode == Activity.RESULT_OK) {
					showToast("绑定成功", 0);
					Cocos2dxHelper._GuestBindMomoAccountCallBack();
				} else {
					showToast("绑定失败", 0);
					Cocos2dxHelper._GuestBindMomoAccountCallBack();
				}
				break;
			case REQUESTCODE_PAY:
				// RESULT_OK and result code 30210 are both reported to the game as success with
				// the trade_extendnumber extra. Code 40500 is reported as a failure with an empty
				// message and no toast.
				if (resultCode == Activity.RESULT_OK) {
					String number = data.getStringExtra("trade_number");
					String sign = data.getStringExtra("trade_sign");
					showToast("支付成功, 交易流水号: " + number, 1);
					Log.d("goto",number +" ========");
					String extendNumber  =data.getStringExtra("trade_extendnumber");
					Cocos2dxHelper._BuyProductCallBack(true, extendNumber, 0, "");
				} else if (resultCode == Activity.RESULT_CANCELED){
					Log.d("GotoPayItem", "用户主动放弃了交易");
					showToast("用户主动放弃", 0);
					Cocos2dxHelper._BuyProductCallBack(false, "", resultCode, "用户主动放弃");
				} else if (resultCode == 30210) {
					//交易进行中
					String tradeNumber = data.getStringExtra("trade_number");
					String tradeSign = data.getStringExtra("trade_sign");
					showToast("交易进行中, 流水号: " + tradeNumber, 1);
					String extendNumber  =data.getStringExtra("trade_extendnumber");
					Cocos2dxHelper._BuyProductCallBack(true, extendNumber, 0, "");
				}else if (resultCode == 40500) {
					Cocos2dxHelper._BuyProductCallBack(false, "", resultCode, "");
				} else {
					// For any other code, the emsg extra is shown and reported when data is
					// present; otherwise a generic failure message is used.
					if (data != null) {
						String emsg = data.getStringExtra("emsg");
						showToast(emsg, 1);
						Cocos2dxHelper._BuyProductCallBack(false, "", resultCode, emsg);
					} else {
						showToast("支付失败", 0);
						Cocos2dxHelper._BuyProductCallBack(false, "", resultCode, "支付失败");
					}
				}
				break;
			case REQUEST_SHARE_UI:
				// Success is reported with code 0 and cancellation with code 1. Any other result
				// code gets no callback.
				if (resultCode == Activity.RESULT_OK) {
					Cocos2dxHelper._SharedCallBack(MDKShareViewType.MDKShareViewTypeFeed, true, 0, "分享成功");
				} else if (resultCode == Activity.RESULT_CANCELED){
					Cocos2dxHelper._SharedCallBack(MDKShareViewType.MDKShareViewTypeFeed, false, 1, "取消分享");
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * A length of 1 selects a long toast, and any other value a short one. The toast is posted to
	 * the UI thread, so this can be called from any thread.
	 */
	public void showToast(final String text,final int length) 
	{
		int duration;
		switch (length) {
			case 1:
				duration = Toast.LENGTH_LONG;
				break;
			default:
				duration = Toast.LENGTH_SHORT;
				break;
		}
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				 Toast.makeText(getApplicationContext(), text, duration).show();
			}
		});
	}
	
	
	public void closeAllHuodongOnce() {
		// Pending pages are cleared first, so no overlay is chained open while the roots are being
		// removed.
		if(m_webContentStack != null)
		{
			m_webContentStack.clear();
		}
		if(webViewRootList != null && !webViewRootList.isEmpty())
		{
			// The roots are removed on the UI thread, and the list is cleared only after every
			// root has been detached.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 for (int i = 0; i < webViewRootList.size(); i++) 
					 {
						 FrameLayout _root  = webViewRootList.get(i);
						 ((ViewGroup)_root.getParent()).removeView(_root); 
					 }
					 webViewRootList.clear();
				}
			});  
		}
	}
	/**
	 * True if either the GPS provider or the network location provider is enabled.
	 */
	public boolean isLocationOpen()
	{
		final LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}
	
	public void goUpdateClient(String urlstr)
	{
	    // startActivity throws ActivityNotFoundException if no app can view the URI.
	    Uri uri = Uri.parse(urlstr);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
	
	public void jumpToBrowser(String url)
	{
		 // Works the same way as goUpdateClient, opening the URL through ACTION_VIEW.
		 Uri _uri = Uri.parse(url);
		 Intent _it = new Intent(Intent.ACTION_VIEW, _uri);
		 startActivity(_it);
	}
	
	/**
	 * Carries one share request from shared() into SharedTask.
	 */
	static class SharedInfo {
		public SharedType type;
		public String id;
		public String content;
		public String imageUrl;
		public String scheme;
		public String callbackId;
	}
	
	/**
	 * Its fields are passed unchanged to getNearbyPlayerList; start and count choose the page of
	 * results.
	 */
	public static class NearbyPlayesInfo {
		public MDKSexType sexType;
		public MDKTimeType tiemType;
		public boolean needLoc;
		public int start;
		public int count;
	}
	
	/**
	 * shared() produces only SharedToFeed, SharedToFriend and SharedToGroup; SharedTask also
	 * handles SharedToPlayer.
	 */
	public static enum SharedType {
		SharedToFeed,
		SharedToFriend,
		SharedToGroup,
		SharedToDiscuss,
		SharedToPlayer,
	}
	
	/**
	 * executeTask returns true whenever applyBeFriends returns without throwing. onTaskError
	 * passes the MDKException's code and message to the game.
	 */
	private class ApplyFriendTask extends BaseTask<Object, Object, Boolean> {
		
		String momoid = null;
		String reason = null;
		
		public ApplyFriendTask(Context context,String momoid,String reason) {
			super(context);
			this.momoid = momoid;
			this.reason = reason;
		}

		@Override
		protected void onPreTask() {
			
		}

		@Override
		protected void onTaskFinish() {
			
		}

		@Override
		protected Boolean executeTask(Object... params)
				throws MDKException {
			Log.i("邀请", "执行邀请");
			new MDKOperate().applyBeFriends(momoid, reason);
			return true;
		}
		
		@Override
		protected void onTaskSuccess(Boolean flag) {
			Log.i("邀请", "邀请成功");
			Cocos2dxHelper._ApplyFriendCallBack(true, 0, "");
		}
		
		@Override
		protected void onTaskError(MDKException e) {
			Log.i("邀请", "邀请失败");
			Cocos2dxHelper._ApplyFriendCallBack(false, e.getErrorCode(), e.getMessage());
		}
	}
	
	/**
	 * The info field keeps the last SharedInfo processed, so onTaskSuccess and onTaskError can
	 * tell the game which share type finished; shared() always passes exactly one item.
	 */
	private class SharedTask extends BaseTask<SharedInfo, Object, Object> {

		public SharedInfo info;
		
		public SharedTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {

		}

		@Override
		protected void onTaskFinish() {

		}

		@Override
		protected Object executeTask(SharedInfo... params)
				throws MDKException {
			for (SharedInfo info : params) {
				this.info = info;
				// The image path is resolved against the app's files directory, and a missing path
				// or one that is not a file becomes null. Only the feed share uses the image.
				File image = new File(getFilesDir(), info.imageUrl);
				if (!image.exists() || !image.isFile()) {
					image = null;
				}
				switch (info.type) {
				case SharedToGroup:
					new MDKOperate().shareToGroup(info.id, info.content, info.scheme, info.callbackId, "");
					break;
				case SharedToFeed:
					new MDKOperate().shareToFeed(info.content, image, info.scheme, info.callbackId, "");
					break;
				case SharedToFriend:
					new MDKOperate().shareToFriend(info.id, info.content, info.scheme, info.callbackId, "陌陌熊熊消");
					break;
				case SharedToPlayer:
					new MDKOperate().shareToPlayer(info.id, info.content, info.scheme, info.callbackId, "");
					break;
				default:
					break;
				}
			}
			return null;
		}

		@Override
		protected void onTaskSuccess(Object result) {
			// Maps the share type back to a view type: group and discuss become Group, feed stays
			// Feed, and friend and player become Friend.
			MDKShareViewType _newType = MDKShareViewType.MDKShareViewTypeFeed;
			Log.i("分享", "分享成功");
			switch (info.type) {
			case SharedToGroup:
			case SharedToDiscuss:
				_newType = MDKShareViewType.MDKShareViewTypeGroup;
				break;
			case SharedToFeed:
				_newType = MDKShareViewType.MDKShareViewTypeFeed;
				break;
			case SharedToFriend:
			case SharedToPlayer:
				_newType = MDKShareViewType.MDKShareViewTypeFriend;
				break;
			}
			Cocos2dxHelper._SharedCallBack(_newType, true, 0, "分享成功");
		}

		@Override
		protected void onTaskError(MDKException e) {
			e.printStackTrace();
			MDKShareViewType _newType = MDKShareViewType.MDKShareViewTypeFeed;
			System.out.println("分享失败"+e.getLocalizedMessage());
			Log.i("分享", "分享失败");
			switch (info.type) {
			case SharedToGroup:
			case SharedToDiscuss:
				_newType = MDKShareViewType.MDKShareViewTypeGroup;
				break;
			case SharedToFeed:
				_newType = MDKShareViewType.MDKShareViewTypeFeed;
				break;
			case SharedToFriend:
			case SharedToPlayer:
				_newType = MDKShareViewType.MDKShareViewTypeFriend;
				break;
			}
			Cocos2dxHelper._SharedCallBack(_newType, false, e.getErrorCode(), e.getMessage());
		}
	}
	
	private class GetNearbyPlayesTask extends BaseTask<NearbyPlayesInfo, Object, MDKArrayList<MDKUser>> {

		public GetNearbyPlayesTask(Context context) {
			super(context);
		}

		@Override
		protected void onPreTask() {
			setTitle("列表下载中...");
		}

		@Override
		protected void onTaskFinish() {}
		
		@Override
		protected MDKArrayList<MDKUser> executeTask(NearbyPlayesInfo... params)
				throws MDKException {
			assert params.length == 1;
			// Only the first parameter object is used.
			NearbyPlayesInfo info = params[0];
			return new MDKInfo().getNearbyPlayerList(info.sexType, info.tiemType, info.needLoc, info.start, info.count, getContext());
		}

		@Override
		protected void onTaskSuccess(MDKArrayList<MDKUser> result) {
			// On success the list is passed to the game with code 0; on error the list argument is
			// null and the MDKException's code and message are passed instead.
			Cocos2dxHelper._GetNearbyPlayesCallBack(true, 0, "", result);
		}

		@Override
		protected void onTaskError(MDKException e) {
			Cocos2dxHelper._GetNearbyPlayesCallBack(false, e.getErrorCode(), e.getMessage(), null);
		}
	}
}
