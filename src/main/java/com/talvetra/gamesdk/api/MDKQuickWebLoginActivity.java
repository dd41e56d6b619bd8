/*
 * Shows a login web page inside a WebView and turns the page's redirects into an activity result
 * for the caller. onCreate measures the screen, sizes the layout for the current orientation, and
 * posts a form with stored auth tokens, device ids and a random sign to the page. Both
 * WebViewClient callbacks watch for URLs that start with the authentication redirect URL and
 * dispatch on their action query parameter: a login code is exchanged for a token by a background
 * task, and the other actions return a stored token, clear auth and re-post, cancel, or report a
 * bind. The static sign is shared by the form post and the code exchange, so both send the same
 * value.
 */
package com.talvetra.gamesdk.api;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvetra.gamesdk.exception.MDKException;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;

import org.apache.http.util.EncodingUtils;

public class MDKQuickWebLoginActivity extends BaseActivity{
	private Log4Android log = new Log4Android(this);
	private RelativeLayout mLayout = null;
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Default page that getPageUrl returns and loadUrl posts the form to.
	 */
	private static String mLoginUrl ="https://game.sdk-host.example/register/?action=loginPageV2";
	/**
	 * Reference size used only for the landscape ratios in initViews.
	 */
	private float SW = 1800;
	private float SH = 1080;
	/**
	 * Screen size in pixels, filled by getWH; it stays 0 until onCreate has called it.
	 */
	private int W = 0;
	private int H = 0;

	/**
	 * Passed as the type of the code exchange: QUICK for a quickLogin redirect, COMMON for a login
	 * redirect.
	 */
	public final static int QUICK = 11;
	public final static int COMMON = 22;
	static final int REQUESTCODE_AUTH = 10001;
	/**
	 * Static, so once created it stays the same for every activity instance while the class is
	 * loaded.
	 */
	private static String mSign = null;  //登陆的签名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, which reads W and H to size the panel and window.
		getWH();
		initViews();
	}
	
	
	/**
	 * Builds the layout, sets up the WebView and posts the form before setContentView. The WebView
	 * starts GONE and onPageFinished shows it, so until the first page finishes only the progress
	 * bar is visible.
	 */
	private void initViews(){
		mLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams webParams;
		// Landscape: a centred panel whose width is 1080 times the smaller ratio and whose height
		// is the full screen. For a 2400x1080 screen, ratioW is 1.33 and ratioH is 1.0, so the
		// panel is 1080 wide.
		if(Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation){
			log.i("横屏");
			float ratioW = W/SW;
			float ratioH = H/SH;
			int panelWidth;
			if(ratioW> ratioH){
				panelWidth = (int) (1080 * ratioH);
			}else{
				panelWidth = (int) (1080 * ratioW);
			}
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(panelWidth,H);
			webParams = new RelativeLayout.LayoutParams(panelWidth,H);
			mLayout.setLayoutParams(relLayoutParams);
			// The window itself is narrowed to the panel width and centred, so the area outside
			// the panel is not part of this activity's window.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = panelWidth;
			lp.gravity = Gravity.CENTER;
			getWindow().setAttributes(lp);
		}else{
			log.i("竖屏");
			// Portrait: 400f * (W / 400f) comes back to W up to float rounding, so the WebView is
			// as tall as the screen is wide. For W = 1080, panelHeight is 1080.
			float ratioW = W/400f;
			int panelHeight = (int) (400f * ratioW);
			webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,panelHeight);
			// Margins are raw pixels, not dp: 30 on each side and 10 on top.
			webParams.setMargins(30, 10, 30, 0);
			webParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,panelHeight);
			mLayout.setLayoutParams(relLayoutParams);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = W;
			lp.gravity = Gravity.CENTER;
			getWindow().setAttributes(lp);
		}
		
		mWebView = new WebView(this);
		mProgressBar = new ProgressBar(this);
		initWebView(mWebView,mProgressBar);
		mLayout.addView(mWebView,webParams);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The progress bar sits in a LinearLayout that is centred in mLayout; progressParams is
		// used both for the bar inside the LinearLayout and for the LinearLayout itself.
		LinearLayout layout = new LinearLayout(this);
		layout.addView(mProgressBar, progressParams);
		mLayout.addView(layout,progressParams);
		mWebView.setVisibility(View.GONE);
		loadUrl();
		setContentView(mLayout);
	}
	
	/**
	 * Builds the form body and posts it to getPageUrl. It is called again after delAccount, so the
	 * second post carries whatever auth state clearAuth left.
	 */
	private void loadUrl(){
		DeviceIdUtils deviceIdUtils = new DeviceIdUtils(this);
		String kid = deviceIdUtils.getDeviceIdSP();
		String sid = deviceIdUtils.getDeviceIdFile();
		// mid is the MD5 of the file-based device id with a fixed suffix appended; it is
		// lowercased when added to the form.
		String mid = StringUtils.md5(sid+"1602");
		String userAgent = mWebView.getSettings().getUserAgentString();
		log.w("userAgent = " + userAgent);
		// Only redirect_uri, token, fast_token, username and ua are Uri.encode'd; appid, sign,
		// kid, mid, applytime and gversion go in as they are, so these must not contain & or = or
		// the form fields split wrongly.
		String postData = "redirect_uri="+ Uri.encode(MDKAuthentication.defaultAuthentication().getRedirectUrl())+
				"&token=" + Uri.encode(MDKAuthentication.defaultAuthentication().getAuthToken()) +
				"&fast_token=" + Uri.encode(MDKAuthentication.defaultAuthentication().getAuthTokenQuick()) +
				"&appid=" + MDKAuthentication.defaultAuthentication().getAppKey() +
				"&sign=" + getSign() +
				"&client=android"+
				"&kid=" + kid +
				"&mid=" + mid.toLowerCase() +
				"&applytime=" + MDKAuthentication.defaultAuthentication().getTime() +
				"&username="+Uri.encode(MDKAuthentication.defaultAuthentication().getName()) +
				"&version=234" +
				"&gversion=" + SDKKit.defaultkit().getGameVersion()+
				"&ua=" + Uri.encode(SDKKit.defaultkit().getUserAgentStr());
		log.i(getPageUrl() + "   mLoginUrl");
		// The body is sent as UTF-8 bytes, and the page that answers the POST loads in the
		// WebView.
		mWebView.postUrl(getPageUrl(), EncodingUtils.getBytes(postData, "UTF-8"));
	}

	/**
	 * The page the form is posted to. The SDK's other web screens extend this one and post the
	 * same form to their own page.
	 */
	String getPageUrl(){
		return mLoginUrl;
	}
	
	/**
	 * Masking with Long.MAX_VALUE clears the sign bit, so the decimal string is never negative: a
	 * raw value of -5 becomes 9223372036854775803.
	 */
	private String getSign(){
		if(mSign == null){
			mSign = (new SecureRandom().nextLong() & Long.MAX_VALUE)+"";
		}
		return mSign;
	}
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final WebView webView,final View loadingView){
		SDKKit.defaultkit().clearCookies(this);
		WebSettings webSettings = webView.getSettings();
		// No cache, so each load of the login pages goes to the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
			
			// The result is confirmed as soon as the dialog is shown, so page script continues
			// without waiting for the tap. The key listener consumes every key, back included, and
			// setCancelable(false) leaves the button as the only way to close.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				log.i(url + "   弹出alert====");
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				result.confirm();
				return true;
			}
			
			// Returning true tells the WebView this client owns the dialog; the page script stays
			// blocked until one of the listeners below calls confirm or cancel on the result.
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				log.i(url + "   弹出onJsConfirm====");
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				// Cancelling the dialog answers the page as if it had pressed the cancel button.
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
			
			// As with confirm, the two buttons and the cancel listener (a tap outside the dialog)
			// each complete the result; the swallowing key listener leaves no other way to close.
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				log.i(url + "   弹出onJsConfirm====");
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message);
				final EditText et = new EditText(view.getContext());
				et.setSingleLine();
				et.setText(defaultValue);
				builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
							// Returns the typed text, which can be an empty string.
							result.confirm(et.getText().toString());
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return true;
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});
		// Downloads are not handled in the WebView; the URL is handed to any app that can view it.
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed host lookup is the usual sign that there is no network.
				if(errorCode==WebViewClient.ERROR_HOST_LOOKUP){
					Toast.makeText(MDKQuickWebLoginActivity.this, "当前网络不可用，请检查", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(MDKQuickWebLoginActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				// The markup uses only single quotes, so it fits inside the double-quoted string
				// of the javascript: URL.
				String data = "<body><article><h1 style='text-align: center;'>找不到网页</h1><ul style='text-align: left;'><li>可能原因：</li><li>此网页可能暂时出现故障</li><li>输入的网址不正确</li><li>没有网络信号或数据连接</li></ul></article></body>";
				view.loadUrl("javascript:document.body.innerHTML=\""+data+"\"");
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				log.i("on page started, url = " + url);
				if(loadingView!=null){
					// Every page start shows the loading view; onPageFinished and onReceivedError
					// hide it again.
					loadingView.setVisibility(View.VISIBLE);
				}
				// Only redirect URLs are dispatched. This covers the same actions as
				// shouldOverrideUrlLoading for redirects that actually start loading.
				if ( url ==null || !url.startsWith(MDKAuthentication.defaultAuthentication().getRedirectUrl()) ) {
					return;
				}
				Uri uri = Uri.parse(url);
				String action = uri.getQueryParameter("action");
				// A login or quickLogin redirect with a missing or empty code does nothing.
				if(!StringUtils.isEmpty(action) && action.equals("login")){
					String code = uri.getQueryParameter("code");
					log.i("普通的登录的code=" + code);
					if(code!=null&&code.length()>0){
						getAccessToken(code, COMMON);
					}
				}else if(!StringUtils.isEmpty(action) && action.equals("quickLogin")){
					String code = uri.getQueryParameter("code");
					log.i("一键登录的code=" + code);
					if(code!=null&&code.length()>0){
						getAccessToken(code, QUICK);
					}
				}else if(!StringUtils.isEmpty(action) && action.equals("enterGame")){
					// getToken prefers the normal token over the quick one. The chosen token is
					// stored under the "quick" label and returned in the "token" extra with
					// RESULT_OK.
					Intent intent = new Intent();
					String token = getToken();
					MDKAuthentication.defaultAuthentication().setAuthToken(token, "quick");
					intent.putExtra("token", token);
					setResult(RESULT_OK, intent);
					MDKQuickWebLoginActivity.this.finish();
				}else if(!StringUtils.isEmpty(action) && action.equals("delAccount")){
					// Clears auth and posts the login form again.
					MDKAuthentication.defaultAuthentication().clearAuth();
					loadUrl();
				}else if(!StringUtils.isEmpty(action) && action.equals("close")){
					log.i("取消=========----");
					setResult(RESULT_CANCELED);
					MDKQuickWebLoginActivity.this.finish();
				}else if(!StringUtils.isEmpty(action) && action.equals("bind_success")){
					Log.i("TAG", "开始向===ffff=");
					bindSuccess(uri);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				log.i("on page finished, url = " + url);
				mWebView.setVisibility(View.VISIBLE);
				if(url.contains("https://game.sdk-host.example/register/?action=bindPage")||url.contains("https://game.sdk-host.example/register/?action=momoidlogin")){
					if(!mWebView.hasFocus()){
						   mWebView.requestFocus();
					   }
				}
				
				if(url != null && url.startsWith(MDKAuthentication.defaultAuthentication().getRedirectUrl())){
					Uri uri = Uri.parse(url);
					String action = uri.getQueryParameter("action");
					if("bindPage".equals(action)||"momoidlogin".equals(action)){
						if(!mWebView.hasFocus()){
							   mWebView.requestFocus();
						   }
					}
				}
				
				log.i("mWebView.w = "+mWebView.getWidth()+", mWebView.h= "+mWebView.getHeight());
				if(loadingView!=null){
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				log.i("override url loading, url = " + url);
				if ( url ==null || !url.startsWith(MDKAuthentication.defaultAuthentication().getRedirectUrl()) ) {
					return false;
				}
				Uri uri = Uri.parse(url);
				String action = uri.getQueryParameter("action");
				if(!StringUtils.isEmpty(action) && action.equals("login")){
					String code = uri.getQueryParameter("code");
					log.i("普通登录的code=" + code);
					if(code!=null&&code.length()>0){
						getAccessToken(code, COMMON);
						return true;
					}
				}else if(!StringUtils.isEmpty(action) && action.equals("quickLogin")){
					String code = uri.getQueryParameter("code");
					log.i("一键登录的code=" + code);
					if(code!=null&&code.length()>0){
						getAccessToken(code, QUICK);
						return true;
					}
				}else if(!StringUtils.isEmpty(action) && action.equals("enterGame")){
					// Skips the result when finish has already been called, for example by an
					// earlier enterGame or a finished code exchange.
					if(!isFinishing()){
						log.i("返回游戏进行登录====");
						Intent intent = new Intent();
						String token = getToken();
						MDKAuthentication.defaultAuthentication().setAuthToken(token, "quick");
						intent.putExtra("token", token);
						setResult(RESULT_OK, intent);
						MDKQuickWebLoginActivity.this.finish();
					}
				}else if(!StringUtils.isEmpty(action) && action.equals("delAccount")){
					log.i("删档并继续，清空token===========");
					MDKAuthentication.defaultAuthentication().clearAuth();
					loadUrl();
					return true;
				}else if(!StringUtils.isEmpty(action) && action.equals("close")){
					log.i("取消=========----");
					setResult(RESULT_CANCELED);
					MDKQuickWebLoginActivity.this.finish();
				}else if(!StringUtils.isEmpty(action) && action.equals("bind_success")){
					bindSuccess(uri);
					return true;
				}else if((!StringUtils.isEmpty(action) && action.equals("bindPage"))||(!StringUtils.isEmpty(action) && action.equals("momoidlogin"))){
					if(!mWebView.hasFocus()){
						   mWebView.requestFocus();
					   }
					return true;
				}
				return false;
			}
		});
	}


	@Override
	public void onBackPressed() {
		// Back steps through the WebView's history first and only leaves the activity when there
		// is none.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			super.onBackPressed();
		}
	}


	/**
	 * Set in onDestroy. The token task checks it so that a task finishing after the activity is
	 * gone neither sets a result nor calls finish.
	 */
	boolean destroyed = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}


	/**
	 * Reads the current display size in pixels, so in landscape W is the longer side.
	 */
	private void getWH(){
		Display mDisplay = getWindowManager().getDefaultDisplay();
		W = mDisplay.getWidth();
		H = mDisplay.getHeight();
		log.i("w="+W);
		log.i("H="+H);
	}


	/**
	 * A field rather than a local, so the dialog's click listener reads the decoded value. It
	 * keeps its old value when decoding fails.
	 */
	String mProfile = "";
	/**
	 * 解析收到的绑定陌陌id成功后的消息
	 */
	private void bindSuccess(Uri uri) {
		final String gender = uri.getQueryParameter("gender");
		final String icon = uri.getQueryParameter("icon");
		String profile = uri.getQueryParameter("profile");
		try {
			// For example "a%20b" decodes to "a b". A malformed escape throws
			// IllegalArgumentException, which is caught below.
			mProfile = profile == null ? "" : URLDecoder.decode(profile, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		log.i("mProfile=" + mProfile);
		Log.i("TAG", "重定向====");
		new AlertDialog.Builder(mWebView.getContext()).setTitle("提示")
		.setMessage("您已绑定成功，请去陌陌客户端激活您的账号").
		setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = WebUtil.getBindSuccess(gender,icon,mProfile);
				MDKQuickWebLoginActivity.this.setResult(RESULT_OK, intent);
				MDKQuickWebLoginActivity.this.finish();
			}
		}).setCancelable(false).show();
	}


	/**
	 * Falls back from the normal token to the quick token, and to "" when that is empty too.
	 */
	private String getToken(){
		String token = MDKAuthentication.defaultAuthentication().getAuthToken();
		if(StringUtils.isEmpty(token)){
			token = MDKAuthentication.defaultAuthentication().getAuthTokenQuick();
			if(StringUtils.isEmpty(token)){
				token = "";
			}
		}
		return token;
	}

	/**
	 * 获取accesstoken,用于登录后获取用户信息
	 */
	private void getAccessToken(String reflushcode,int type) {
		execAsyncTask(new GetAccessToken(this,reflushcode,type));
	}

	/**
	 * 获取accessToken的异步任务
	 */
	private class GetAccessToken extends BaseTask<Object, Object, String> {

		String code ;
		int type = 0;//两种登录方式的标识

		public GetAccessToken(Context context,String code,int type) {
			super(context);
			this.code = code;
			this.type = type;
		}

		@Override
		protected void onPreTask() {
			super.onPreTask();
			if(mProgressBar!=null){
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}


		@Override
		protected void onTaskFinish() {
			if(mProgressBar!=null){
				mProgressBar.setVisibility(View.GONE);
			}
			super.onTaskFinish();
		}


		@Override
		protected String executeTask(Object... params) throws MDKException {
			// Sends the same getSign value that loadUrl posted with the form.
			return MDKMomo.defaultMDKMomo().getAccesstokenWithReflushcode(code,getSign(),type);
		}

		@Override
		protected void onTaskSuccess(String result) {
			if(!destroyed){
				Intent intent = new Intent();
				intent.putExtra("token", result);
				MDKQuickWebLoginActivity.this.setResult(RESULT_OK, intent);
				MDKQuickWebLoginActivity.this.finish();
			}

		}//获取accessToken成功

		@Override
		protected void onTaskError(Exception e) {
			if(!destroyed){
				Intent intent = new Intent();
				MDKQuickWebLoginActivity.this.setResult(9999, intent);
				MDKQuickWebLoginActivity.this.finish();
			}
			DBManager.insertDBbugLog(new BugService("table_bug"), 0
					, "getAccesstokenWithReflushcode", "50031", e);
			super.onTaskError(e);
		}

	}

}
