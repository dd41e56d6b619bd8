/*
 * Posts the redirect URL, app id, token, product id and trade number as a form body to the pay URL
 * shown in a WebView. Each page start and each navigation offered to the client goes through
 * processOverrideUrlLoading. That method closes the activity with a result once a URL under the
 * redirect address carries a known action. Back walks the page history before leaving.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.api.StringUtils;

/**
 * 网页支付: 在 WebView 中打开服务器给的支付页 key_pay_url。页面跳转到 MDKMomo.getRedirectUrl() 时读取
 * action: success 返回 RESULT_OK, fail 返回 30211, close 返回 RESULT_CANCELED, 均带 product_id 与
 * trade_extendnumber。
 */
public class MDKWebPayActivity extends BaseActivity {
	private Log4Android log = new Log4Android("MDKWebPayActivity");
	private WebView mWebView = null;
	private String mProductId = null;
	private String mExtendTradeNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProductId = getIntent().getStringExtra("key_product_id");
		mExtendTradeNo = getIntent().getStringExtra("key_trade_no");
		String payUrl = getIntent().getStringExtra("key_pay_url");
		mWebView = new WebView(this);
		setContentView(mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The URL is also checked here, so the redirect is caught even when the WebView
				// does not offer it to shouldOverrideUrlLoading.
				processOverrideUrlLoading(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return processOverrideUrlLoading(url);
			}
		});
		// getEncodedQuery yields a form-encoded body such as redirect_uri=...&appid=..., which
		// postUrl sends as the POST body.
		String postData = new Uri.Builder()
				.appendQueryParameter("redirect_uri", MDKMomo.defaultMDKMomo().getRedirectUrl())
				.appendQueryParameter("appid", getIntent().getStringExtra("key_app_id"))
				.appendQueryParameter("token", MDKMomo.defaultMDKMomo().getToken())
				.appendQueryParameter("productid", mProductId)
				.appendQueryParameter("app_trade_no", mExtendTradeNo)
				.appendQueryParameter("client", "android")
				.build().getEncodedQuery();
		log.i("payUrl = " + payUrl + ",Product id = " + mProductId + ",mExternalTradeNo = " + mExtendTradeNo);
		mWebView.postUrl(payUrl, postData.getBytes());
	}

	private boolean processOverrideUrlLoading(String url) {
		// A prefix match, so the redirect address with any query string counts; other URLs load
		// normally.
		if (StringUtils.isEmpty(url) || !url.startsWith(MDKMomo.defaultMDKMomo().getRedirectUrl())) {
			return false;
		}
		String action = Uri.parse(url).getQueryParameter("action");
		int resultCode;
		if ("success".equals(action)) {
			resultCode = Activity.RESULT_OK;
		} else if ("fail".equals(action)) {
			resultCode = 30211;
		} else if ("close".equals(action)) {
			resultCode = Activity.RESULT_CANCELED;
		} else {
			// An unknown or missing action lets the URL load and keeps the activity open.
			return false;
		}
		log.i("网页支付结果 action = " + action);
		Intent data = new Intent();
		data.putExtra("product_id", mProductId);
		data.putExtra("trade_extendnumber", mExtendTradeNo);
		// e.g. a redirect with action=fail returns code 30211 with both extras, and finish then
		// closes the page.
		setResult(resultCode, data);
		finish();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// With no history left, the default back finishes the activity; no result was set, so
			// the caller gets RESULT_CANCELED without extras.
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
