/*
 * Shows a full-screen WebView login page and turns the page's redirect into an access token
 * returned to the calling activity. onCreate picks the portrait or landscape page URL, builds the
 * views, then POSTs the app credentials and a random sign to it. The WebView clients watch every
 * navigation for the configured redirect URL; a non-empty "code" query parameter there starts
 * GetAccessToken. That task exchanges the code together with the same static sign and finishes the
 * activity with the token in the "token" extra.
 */
package com.talvetra.gamesdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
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

import org.apache.http.util.EncodingUtils;

import java.security.SecureRandom;

public class MDKWebLoginActivity extends BaseActivity {
	private Log4Android log = new Log4Android(this);
	
	private RelativeLayout mLayout = null;
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	private LoginWebObject mWebObject = null;
	
	/**
	 * The action query value appended here is also read back by refreshTitle to choose the screen
	 * title.
	 */
	private static final String LOGIN_URL = "https://game.talvetra.com/register/?action=";
	private static final String LOGIN_ACTION_VERTICAL = "loginPage";
	private static final String LOGIN_ACTION_HORIZONTAL = "loginHorizontalPage";
	
	/**
	 * Static, so one sign lives for the whole process and is shared by the POST body and the later
	 * token exchange; the two must match.
	 */
	private static String mSign = null;
	/**
	 * Static but rewritten by initOrientation on every onCreate, so a rotation that recreates the
	 * activity loads the matching page.
	 */
	private static String mLoginUrl = LOGIN_URL + LOGIN_ACTION_VERTICAL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initOrientation();
		initViews();
	}
	
	private void initOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            log.i("横版....");
            mLoginUrl = LOGIN_URL + LOGIN_ACTION_HORIZONTAL;
        } else {
        	log.i("竖版....");
        	mLoginUrl = LOGIN_URL + LOGIN_ACTION_VERTICAL;
        }
	}
	
	private void initViews() {
		mLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayout.setLayoutParams(relLayoutParams);
		
		mWebView = new WebView(this);
		mProgressBar = new ProgressBar(this);
		initWebView(mWebView, mProgressBar);
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayout.addView(mWebView, webParams);
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(progressParams);
		layout.addView(mProgressBar);
		mLayout.addView(layout);
		
		// Exposed to page scripts under the name "aobj"; only methods marked @JavascriptInterface
		// are callable from JavaScript.
		mWebView.addJavascriptInterface(mWebObject = new LoginWebObject(this, mWebView), "aobj");
		
		// The page is requested before setContentView, which is fine because the WebView loads
		// whether or not it is attached yet.
		loadUrl();
		setContentView(mLayout);
	}
	
	private void loadUrl() { 
		// Form-encoded body; only redirect_uri is percent-encoded, the other values are inserted
		// as they are.
		String postData = "redirect_uri=" + Uri.encode(MDKAuthentication.defaultAuthentication().getRedirectUrl()) + "&appid=" + MDKAuthentication.defaultAuthentication().getAppKey()
				        + "&sign=" + getSign() + "&client=android" + "&gversion=" + SDKKit.defaultkit().getGameVersion() + "&version=234";
		log.i(postData);
		// postUrl sends this as a POST body rather than as query parameters, so the sign does not
		// appear in the page URL.
		mWebView.postUrl(mLoginUrl, EncodingUtils.getBytes(postData, "UTF-8")); 
	}
	
	/**
	 * Lazily creates the process-wide sign once and reuses it on every later call.
	 */
	private String getSign() {
		if (mSign == null) {
			// Masking with Long.MAX_VALUE clears the sign bit so the text is a non-negative
			// decimal, e.g. a random -1 becomes 9223372036854775807.
			mSign = new StringBuilder(String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE)).toString();
		}
		return mSign;
	}
	
	private void initWebView(WebView webView, final View loadingView) {
		// Cookies are cleared and caching is off so each login starts without a previous session.
		SDKKit.defaultkit().clearCookies(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
			}
			
			public boolean onJsConfirm(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()).setTitle("提示").setMessage(message)
					    .setPositiveButton("确定",
					      new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					          result.confirm();
					        }
					      }).setNeutralButton("取消",
					      new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					          result.cancel();
					        }
					      });
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                	public void onCancel(DialogInterface dialog) {
                		result.cancel();
                  	}
				});
				// Returning true consumes every key, including Back, so the dialog can only be
				// closed through its buttons.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
				
			public boolean onJsAlert(WebView view, String url, String message,
					final android.webkit.JsResult result) {
				AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
					  .setTitle("提示").setMessage(message)
					  .setPositiveButton("确定", null);
				
				b.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
				// Cannot be cancelled and keys are swallowed, so only the button closes the alert.
				b.setCancelable(false);
				AlertDialog dialog = b.create();
				dialog.show();
				// Confirms at once, so the page script continues without waiting for the user to
				// tap the button.
				result.confirm();
		        return true;
			}
			
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
				AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext())
					  .setTitle("提示").setMessage(message);
				
			    final EditText et = new EditText(view.getContext());
			    et.setSingleLine();
			    et.setText(defaultValue);
			      
			    alert.setView(et)
			      .setPositiveButton("确定",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                        // The edited text becomes the return value of the page's
			                        // prompt() call.
			                        result.confirm(et.getText().toString());
			                    }
			                }).setNeutralButton("取消",
			                new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                        result.cancel();
			                    }
			                });
			      
				
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});
				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
			      
			    AlertDialog dialog = alert.create();
				dialog.show();
			    return true;
			};
		
		});

		// Downloads are not handled in the WebView; the URL is handed to whatever app answers
		// ACTION_VIEW.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
					Toast.makeText(MDKWebLoginActivity.this, "当前网络不可用，请检查", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MDKWebLoginActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
				
				// Attribute values use single quotes so the markup can sit inside the
				// double-quoted JavaScript string below.
				String data="<body>" +
							"<article>" +
							"<h1 style='text-align: center;'>找不到网页</h1>" +
							"<ul style='text-align: left;'>" +
							"<li>可能原因：</li>" +
							"<li>此网页可能暂时出现故障</li>" +
							"<li>输入的网址不正确</li>" +
							"<li>没有网络信号或数据连接</li>" +
							"</ul>" +
							"</article>" +
							"</body>";
				// Replaces the failed page's body in place instead of loading a new document.
				view.loadUrl("javascript:document.body.innerHTML=\""+data+"\"");
				
				if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
				}
			}
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				log.i("on page started, url = " + url);
				refreshTitle(url);
				
				if(loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
				}
				
				// Also checked here because loads such as postUrl do not pass through
				// shouldOverrideUrlLoading; stopLoading keeps the redirect page from rendering.
				if (url != null && url.startsWith(MDKAuthentication.defaultAuthentication().getRedirectUrl())) {
					String reflushcode = Uri.parse(url).getQueryParameter("code");
					if (reflushcode != null && reflushcode.length() > 0) {
						getAccessToken(reflushcode);
						mWebView.stopLoading();
					}
				}
			};
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				log.i("on page finished, url = " + url);
				if(loadingView != null) {
                    loadingView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				log.i("override url loading, url = " + url);
				boolean canHandle = false;
				// Returning true for the redirect stops the WebView from loading it; any other
				// URL, or a redirect without a code, loads normally.
				if (url != null && url.startsWith(MDKAuthentication.defaultAuthentication().getRedirectUrl())) {
					String reflushcode = Uri.parse(url).getQueryParameter("code");
					if (reflushcode != null && reflushcode.length() > 0) {
						getAccessToken(reflushcode);
						canHandle = true;
					}
				}
				return canHandle;
			}
		});
	}
	
	/**
	 * Sets the title from the action query value; URLs without a known action leave the previous
	 * title unchanged.
	 */
	private void refreshTitle(String url) {
		if (url != null) {
			String action = Uri.parse(url).getQueryParameter("action");
			if (action != null) {
				if (action.equalsIgnoreCase("loginPage") || action.equalsIgnoreCase("loginHorizontalPage")) {
					setTitle("登录");
				} else if (action.equalsIgnoreCase("registerPage") || action.equalsIgnoreCase("registerHorizontal")) {
					setTitle("注册");
				} else if (action.equalsIgnoreCase("getPwd") || action.equalsIgnoreCase("getPwdHorizontal")) {
					setTitle("找回密码");
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back walks the web history first and only closes the activity once there is nothing to
		// go back to.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	private class LoginWebObject {
	    private Context mContext = null;
	    private WebView mWebView = null;

	    LoginWebObject(Activity activity, WebView view) {
	    	mContext = activity;
	    	mWebView = view;
	    }

	    @JavascriptInterface
	    public void loginSuccess(String token) {
	    	
	    }
	}
	
	private void getAccessToken(String reflushcode) {
		new GetAccessToken(MDKWebLoginActivity.this, reflushcode).execute();
	}
	
	/**
	 * Runs the code-for-token exchange; the progress bar is shown in onPreTask and hidden in
	 * onTaskFinish.
	 */
	private class GetAccessToken extends BaseTask<Object, Object, String> {
		String code;
		public GetAccessToken(Context context, String code) {
			super(context);
			this.code = code;
		}
		
		@Override
		protected void onPreTask() {
			super.onPreTask();
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected void onTaskFinish() {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			super.onTaskFinish();
		}
		
		@Override
		protected String executeTask(Object... params) throws MDKException {
			// Passes the same sign that was posted to the login page, which is why mSign must not
			// change between the two.
			return MDKMomo.defaultMDKMomo().getAccesstokenWithReflushcode(code, getSign(), MDKQuickWebLoginActivity.QUICK);
		}
		
		@Override
		protected void onTaskSuccess(String t) {
			// Skips setResult and finish when the activity has already been destroyed.
			if (!destroyed) {
				Intent data = new Intent();
				data.putExtra("token", t);
				setResult(RESULT_OK, data);
				finish();
			}
		}
		
		@Override
		protected void onTaskError(Exception e) {
			if (!destroyed) {
				Intent intent = new Intent();
				// The result intent carries no "token" extra on this path.
				setResult(RESULT_OK, intent);
				finish();
			}
			super.onTaskError(e);
		}
	}
    
    /**
     * Set in onDestroy and read by the task callbacks, which can finish after the activity is
     * gone.
     */
    boolean destroyed = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
}
