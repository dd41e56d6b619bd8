/*
 * Runs an in-app payment screen. It reads the product id and app id from the launching intent and
 * fetches pay info in a background task. It then either posts a form to the pay page inside a
 * WebView or asks MDKTrade for another payment activity. GetPayInfoTask.onTaskSuccess makes that
 * choice and routes it through mHandler as an H5PAY or OTHER_PAY message. Pages signal outcomes by
 * navigating to the SDK redirect URL with an action query parameter, which
 * processOverrideUrlLoading turns into an SMS send or a finishing result.
 */
package com.talvetra.gamesdk.trade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.api.DeviceIdUtils;
import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.MResource;
import com.talvetra.gamesdk.api.SDKKit;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import org.apache.http.util.EncodingUtils;

public class MDKWebH5PayActivity extends BaseActivity {
    PaymentProvider mPayProvider = null;
    private Log4Android log = new Log4Android("MDKWebH5PayActivity");
    private ProgressBar mFirstProgressBar = null;
    private TextView mTvLoading=null;
    /**
     * Built from the product id in initData and passed to PayAPI.getPayinfo; loadUrl,
     * h5IsAvailable and sendSms read its fee, phone and phoneMsg.
     */
    Product mProduct = null;
    Payer mPayer = null;
    private String mProductId = null;
    private String mExtendTradeNo = null;
    /**
     * Target of the form POST in loadUrl.
     */
    private String mPayUrl = "https://pay.example/charge/sms/cm/pay";
    private String mAppId = null;
    private String mToken = null;
    private WebView mWebView = null;
    private SmsManager smsManager = null;
    /**
     * Created and registered on the first SMS send and reused for later sends; onDestroy
     * unregisters it only when it was set.
     */
    private BroadcastReceiver broadcastReceiver = null;
    private ProgressBar mProgressBar = null;

    /**
     * Dispatches the payment path picked in onTaskSuccess; any other message code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case Configs.H5PAY:
		loadUrl();
		break;
	    case Configs.OTHER_PAY:
		// The intent comes back through listener, which launches it for a result.
		new MDKTrade().getIntent(mProductId, mExtendTradeNo, listener, MDKWebH5PayActivity.this);
		break;
	    default:
		break;
	    }
	};
    };

    /**
     * onSuccess starts the returned intent with REQUESTCODE_PAY, so its outcome arrives in
     * onActivityResult; cancel and failure only show a toast and leave this activity open.
     */
    private IntentListener listener = new IntentListener() {
	public void onSuccess(Intent intent) {
	    intent.putExtra("key_type", 1);
	    startActivityForResult(intent, Configs.REQUESTCODE_PAY);
	}

	public void onCancel() {
	    Toast.makeText(MDKWebH5PayActivity.this, "获取intent取消", Toast.LENGTH_SHORT).show();
	}

	public void onFial(Exception e) {
	    Toast.makeText(MDKWebH5PayActivity.this, "获取intent失败", Toast.LENGTH_SHORT).show();
	}
    };

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(MResource.getIdByName(MDKWebH5PayActivity.this, "layout", "mdk_activity_webhpay"));
	initData();
	// initData may already have called finish for bad arguments, so this stops views and the pay
	// info task from starting for a rejected launch.
	if (isFinishing()) return;
	initView();
	execAsyncTask(new GetPayInfoTask(this));
    }

    /**
     * A missing app id or product id calls finish, but the lines after it still run and set the
     * remaining fields before onCreate checks isFinishing.
     */
    private void initData() {
	mProductId = getIntent().getStringExtra("key_product_id");
	mAppId = getIntent().getStringExtra("key_app_id");
	mExtendTradeNo = getIntent().getStringExtra("key_trade_no");
	if (StringUtils.isEmpty(mAppId) || StringUtils.isEmpty(mProductId)) {
	    Toast.makeText(this, "参数错误", Toast.LENGTH_LONG).show();
	    finish();
	}
	mToken = MDKMomo.defaultMDKMomo().getToken();
	mProduct = new Product(mProductId);
	smsManager = SmsManager.getDefault();
	log.i("payUrl = " + mPayUrl + ",Product id = " + mProductId + ",App id = " + mAppId
		+ ",mExternalTradeNo = " + mExtendTradeNo);
    }

    /**
     * The WebView stays hidden until the first page finishes; the layout's progress bar and
     * loading text show meanwhile.
     */
    private void initView() {
	mWebView = (WebView) findViewById(MResource.getIdByName(this, "id", "mdk_activity_webhpay_webView"));
	mWebView.setVisibility(View.GONE);
	mProgressBar = new ProgressBar(this);
	initWebView(mWebView, mProgressBar);
	mFirstProgressBar = (ProgressBar) findViewById(MResource.getIdByName(this, "id", "mdk_activity_webhpay_progressBar"));
	mTvLoading=	(TextView) findViewById(MResource.getIdByName(this, "id", "mdk_activity_webhpay_textView1"));
	setProgressBar(true);
    }

    private boolean h5IsAvailable() {
	// A fee of -1 from getCurrentFee means the product has no H5 price, so the H5 path is not
	// offered.
	return mProduct.getCurrentFee(1298) == -1D ? false : true;
    }

    // 判断是否是移动
    private boolean isMobile() {
	boolean isMobile = false;
	String opName = PayUtils.getSimOperatorNumber(this);
	if (!StringUtils.isEmpty(opName)) {
	    // Only these three SIM operator codes count; an empty or missing operator code returns
	    // false.
	    if ("46000".equals(opName) || "46002".equals(opName) || "46007".equals(opName)) {
		log.i("为移动卡，返回true");
		isMobile = true;
	    }
	}
	return isMobile;
    }

    /**
     * Builds the form body by string concatenation and POSTs it to mPayUrl as UTF-8 bytes. Only
     * redirect_uri and ua go through Uri.encode; the other values are appended as they are, so a
     * null field is sent as the text null.
     */
    private void loadUrl() {
	DeviceIdUtils deviceIdUtils = new DeviceIdUtils(this);
	String kid = deviceIdUtils.getDeviceIdSP();
	String sid = deviceIdUtils.getDeviceIdFile();
	// mid is the MD5 of the file-based device id with a fixed suffix appended, lowercased before
	// it is sent.
	String mid = StringUtils.md5(sid + "1602");
	String postData = "";
	postData += "redirect_uri=" + Uri.encode(MDKMomo.defaultMDKMomo().getRedirectUrl());
	postData += "&appid=" + mAppId;
	postData += "&token=" + mToken;
	postData += "&productid=" + mProductId;
	postData += "&app_trade_no=" + mExtendTradeNo;
	postData += "&client=android";
	postData += "&kid=" + kid;
	postData += "&mid=" + mid.toLowerCase();
	postData += "&version=228";
	postData += "&gversion=" + SDKKit.defaultkit().getGameVersion();
	// userid carries the product's SMS message text, not a user id taken from the account.
	postData += "&userid=" + mProduct.phoneMsg;
	postData += "&phone=" + getPhoneNumber();
	postData += "&ua=" + Uri.encode(SDKKit.defaultkit().getUserAgentStr());
	log.i("PayUrl = " + mPayUrl);
	mWebView.postUrl(mPayUrl, EncodingUtils.getBytes(postData, "UTF-8"));
    }

    /**
     * Clears cookies and turns off caching so each pay page load starts fresh. It enables
     * JavaScript and replaces the page's alert, confirm and prompt with native dialogs. Each
     * dialog's key listener consumes every key, including Back.
     */
    private void initWebView(WebView webView, View loadingView) {
	SDKKit.defaultkit().clearCookies(this);
	WebSettings webSettings = webView.getSettings();
	webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	webSettings.setJavaScriptEnabled(true);
	webView.setWebChromeClient(new WebChromeClient() {
	    public void onProgressChanged(WebView view, int newProgress) {
	    }

	    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		log.i("提示信息为==" + message);
		builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		    }
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
		// Confirms right after show, so the page script continues without waiting for the user to
		// tap OK.
		result.confirm();
		return true;
	    }

	    // The page's confirm() resolves true on OK, and false on the neutral button or on cancel.
	    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			result.confirm();
		    }
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			result.cancel();
		    }
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
			result.cancel();
		    }
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		    }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	    }

	    // OK returns the edited text to the page's prompt(); the neutral button cancels it.
	    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
		    final JsPromptResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("提示").setMessage(message);
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			result.confirm(et.getText().toString());
		    }
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
			result.cancel();
		    }
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			return true;
		    }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	    }
	});
	webView.setDownloadListener(new DownloadListener() {
	    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
		    long contentLength) {
		// Downloads are handed to whatever app handles ACTION_VIEW for the URL instead of being
		// saved here.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent("android.intent.action.VIEW", uri);
		startActivity(intent);
	    }
	});
	webView.setWebViewClient(new WebViewClient() {
	    // Host lookup failures get a network-unavailable toast; every other error code gets a
	    // generic retry toast. The page body is then replaced with an inline error page built from
	    // the string below.
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
		    Toast.makeText(MDKWebH5PayActivity.this, "当前网络不可用，请检查", Toast.LENGTH_LONG).show();
		} else {
		    Toast.makeText(MDKWebH5PayActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_LONG).show();
		}
		String str = "<body><article><h1 style='text-align: center;'>找不到网页</h1>" + "<ul style='text-align: left;'>"
			+ "<li>可能原因：</li>" + "<li>此网页可能暂时出现故障</li>" + "<li>输入的网址不正确</li>"
			+ "<li>没有网络信号或数据连接</li>" + "<li><a href='重定向'>点击刷新</a></li>" + " </ul>" + "</article></body>";
		view.loadUrl("javascript:document.body.innerHTML=\"" + str + "\"");
		setProgressBar(false);
	    }

	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		log.i("on page started, url = " + url);
		setProgressBar(true);
		// Also checks the start URL against the redirect prefix, so redirects that do not pass
		// through shouldOverrideUrlLoading are still handled.
		processOverrideUrlLoading(url);
	    }

	    public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		log.i("on page finished, url = " + url);
		mWebView.setVisibility(View.VISIBLE);
		mWebView.requestFocus();
		setProgressBar(false);
	    }

	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		log.i("override url loading, url = " + url);
		// Returning true stops the WebView from loading a handled redirect URL.
		return processOverrideUrlLoading(url);
	    }
	});
    }

    /**
     * Returns true only for URLs that start with the SDK redirect URL and carry sendsms, success,
     * fail or close as the action; sendsms is consumed even when isMobile is false. Example: a
     * redirect URL with action=success sets RESULT_OK with product_id and trade_extendnumber
     * extras and finishes. Action fail uses code 30211, and close uses RESULT_CANCELED. An unknown
     * or absent action returns false, and the page loads normally.
     */
    private boolean processOverrideUrlLoading(String url) {
	boolean eatLoading = false;
	if (!StringUtils.isEmpty(url) && url.startsWith(MDKMomo.defaultMDKMomo().getRedirectUrl())) {
	    eatLoading = true;
	    String action = Uri.parse(url).getQueryParameter("action");
	    if (!StringUtils.isEmpty(action) && action.equals("sendsms")) {
		log.i("发送信息到移动基地进行登录======");
		if (isMobile()) {
		    sendSms();
		}
	    } else if (!StringUtils.isEmpty(action) && action.equals("success")) {
		log.i("支付成功======");
		Intent data = new Intent();
		data.putExtra("product_id", mProductId);
		data.putExtra("trade_extendnumber", mExtendTradeNo);
		setResult(Activity.RESULT_OK, data);
		finish();
	    } else if (!StringUtils.isEmpty(action) && action.equals("fail")) {
		log.i("支付失败======");
		Intent data = new Intent();
		data.putExtra("product_id", mProductId);
		data.putExtra("trade_extendnumber", mExtendTradeNo);
		setResult(30211, data);
		finish();
	    } else if (!StringUtils.isEmpty(action) && action.equals("close")) {
		log.i("支付失败======");
		Intent data = new Intent();
		data.putExtra("product_id", mProductId);
		data.putExtra("trade_extendnumber", mExtendTradeNo);
		setResult(Activity.RESULT_CANCELED, data);
		finish();
	    } else {
		eatLoading = false;
	    }
	}
	return eatLoading;
    }

    /**
     * Relays the child payment activity's result code to this activity's caller and finishes.
     * Child code 1 becomes RESULT_OK, and 4 becomes 40500 with no data. The other listed codes
     * pass through unchanged with their data. Any unlisted code leaves this activity open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (resultCode) {
	case Activity.RESULT_OK:
	    setResult(Activity.RESULT_OK, data);
	    finish();
	    break;
	case Activity.RESULT_CANCELED:
	    setResult(Activity.RESULT_CANCELED, data);
	    finish();
	    break;
	case 1:
	    setResult(Activity.RESULT_OK, data);
	    finish();
	    break;
	case 2:
	    setResult(2, data);
	    finish();
	    break;
	case 3:
	    setResult(3, data);
	    finish();
	    break;
	case 4:
	    setResult(40500);
	    finish();
	    break;
	case 30210:
	    setResult(30210, data);
	    finish();
	    break;
	case 30211:
	    setResult(30211, data);
	    finish();
	    break;
	case 40323:
	    setResult(40323, data);
	    finish();
	    break;
	case 40500:
	    setResult(40500, data);
	    finish();
	    break;
	default:
	    break;
	}
	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends phoneMsg to mProduct.phone with a broadcast PendingIntent, so SmsBroadcastReceiver
     * logs the send outcome. A background thread then reports the send through PayAPI, and a
     * failure there is only printed.
     */
    private void sendSms() {
	log.i("发送信息====");
	if (broadcastReceiver == null) {
	    broadcastReceiver = new SmsBroadcastReceiver();
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.talvetra.action.smspay.send");
	    registerReceiver(broadcastReceiver, intentFilter);
	}
	PendingIntent sendintent = PendingIntent.getBroadcast(MDKWebH5PayActivity.this, 0, new Intent(
		"com.talvetra.action.smspay.send"), 0);
	smsManager.sendTextMessage(mProduct.phone, null, mProduct.phoneMsg, sendintent, null);
	new Thread() {
	    public void run() {
		try {
		    PayAPI.getInstance().uploadSmsStatisticsInfo();
		} catch (MDKException e) {
		    e.printStackTrace();
		}
	    }
	}.start();
    }

    /**
     * Shows or hides the first progress bar and the loading text together, keyed on the bar's
     * isShown, which also reflects its parents' visibility.
     */
    private void setProgressBar(boolean isShow) {
	if (isShow) {
	    if (!mFirstProgressBar.isShown()) {
		mFirstProgressBar.setVisibility(View.VISIBLE);
		mTvLoading.setVisibility(View.VISIBLE);
	    }
	} else {
	    if (mFirstProgressBar.isShown()) {
		mFirstProgressBar.setVisibility(View.GONE);
		mTvLoading.setVisibility(View.GONE);
	    }
	}
    }

    /**
     * Back steps through the WebView's history first, and leaves the activity only when no earlier
     * page remains.
     */
    public void onBackPressed() {
	if (mWebView != null && mWebView.canGoBack()) {
	    mWebView.goBack();
	} else {
	    super.onBackPressed();
	}
    }

    protected void onDestroy() {
	if (broadcastReceiver != null) {
	    // Skipping this when no SMS was sent matters, because unregistering a receiver that was
	    // never registered throws.
	    unregisterReceiver(broadcastReceiver);
	}
	if (mWebView != null) {
	    mWebView.destroy();
	}
	super.onDestroy();
    }

    /**
     * Returns the SIM line number, or an empty string when there is no TelephonyManager, no
     * number, or a number starting with 000. A number of exactly 14 characters drops its first
     * three characters and keeps the last 11; other lengths are returned unchanged.
     */
    public String getPhoneNumber() {
	String number = null;
	TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	if (tm != null) {
	    number = tm.getLine1Number() == null || tm.getLine1Number().startsWith("000") ? "" : tm.getLine1Number();
	    log.i(number.length() + "长度=======");
	    if (!StringUtils.isEmpty(number) && number.length() == 14) {
		number = number.substring(3);
		log.i(number.length() + "长度=======" + number);
	    }
	} else {
	    number = "";
	}
	return number;
    }

    /**
     * Logs only, so the payment flow does not wait on it; getResultCode is RESULT_OK when the SMS
     * was handed off, and any other code is logged as a failure.
     */
    private class SmsBroadcastReceiver extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {
	    int resultCode = getResultCode();
	    log.i(intent.getAction() + ", " + intent.getExtras() + ", resultCode=" + resultCode);
	    switch (resultCode) {
	    case Activity.RESULT_OK:
		log.i("发送成功");
		break;
	    default:
		log.i("发送失败");
		break;
	    }
	}
    }

    /**
     * executeTask runs PayAPI.getPayinfo with mProduct and mPayer off the UI thread. On success,
     * the H5 page is chosen only when an H5 fee exists and the SIM passes isMobile; otherwise the
     * flow falls back to the other payment path.
     */
    private class GetPayInfoTask extends BaseTask<Object, Object, Object> {

	public GetPayInfoTask(Context context) {
	    super(context);
	}

	protected void onPreTask() {
	    super.onPreTask();
	}

	protected Object executeTask(Object... params) throws Exception {
	    PayAPI.getInstance().getPayinfo(mProduct, mPayer);
	    return null;
	}

	protected void onTaskSuccess(Object result) {
	    super.onTaskSuccess(result);
	    mPayProvider = new PaymentProvider(mProduct, mPayer, mHandler, MDKWebH5PayActivity.this);
	    if (h5IsAvailable() && isMobile()) {
		mHandler.sendEmptyMessage(Configs.H5PAY);
	    } else {
		mHandler.sendEmptyMessage(Configs.OTHER_PAY);
	    }
	}

	/**
	 * The error code becomes this activity's result, with emsg and product_id extras, and the
	 * activity finishes. Example: an MDKException with code 0 yields CLIENT_UNKNOWN and its own
	 * message; a non-MDK exception yields CLIENT_UNKNOWN and a fixed message.
	 */
	protected void onTaskError(Exception e) {
	    e.printStackTrace();
	    int resultCode;
	    String emsg;
	    if (e instanceof MDKException) {
		MDKException mdkException = (MDKException) e;
		if (mdkException.getErrorCode() > 0) {
		    resultCode = mdkException.getErrorCode();
		} else {
		    resultCode = MDKError.CLIENT_UNKNOWN;
		}
		emsg = e.getMessage();
	    } else {
		resultCode = MDKError.CLIENT_UNKNOWN;
		emsg = "获取支付信息失败";
	    }
	    Intent data = new Intent();
	    data.putExtra("emsg", emsg);
	    data.putExtra("product_id", mProductId);
	    setResult(resultCode, data);
	    finish();
	}

	protected void onTaskFinish() {
	    super.onTaskFinish();
	
	}
    }
}
