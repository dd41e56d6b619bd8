/*
 * Runs the purchase screen for one product. It reads the product id and an optional external trade
 * number from the launching intent, fetches pay info in GetPayInfoTask, and then builds a
 * PaymentProvider whose available and recommended payments decide which buttons are shown. A click
 * on a button runs GetSignTask for the matching Payment, which may ask the user to confirm and
 * then calls pay directly or through PayTask. Results that other activities return arrive in
 * onActivityResult, which either marks payments as paid or posts a code to mHandler; the handler
 * sets the activity result and finishes. Until pay info has loaded, payments is empty and
 * paymentRecommand is null, so the payment buttons find nothing to start.
 */
package com.talvetra.gamesdk.trade;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MProgressDialog;
import com.talvetra.gamesdk.api.MResource;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import java.util.ArrayList;
import java.util.List;

public class MDKTradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Product id from the "key_product_id" intent extra; a missing or empty value ends the
     * activity in initData.
     */
    private String mProductId = null;
    /**
     * Optional external trade number from "key_trade_no"; it is copied onto the product and
     * forwarded to the web pay and friend pay screens.
     */
    private String mExtendTradeNo = null;
    Log4Android log = new Log4Android(this);
    Product mProduct = null;
    Payer mPayer = null;
    /**
     * Payments that can be started from the type buttons. When the provider gives no
     * recommendation, the first available payment is moved out of this list into paymentRecommand.
     */
    private List<Payment> payments = new ArrayList<Payment>();
    private Payment paymentRecommand = null;//推荐的付费方式
    /**
     * Stays null until GetPayInfoTask succeeds, and refreshViews relies on it being set.
     */
    PaymentProvider mPayProvider = null;

    //UI
    private TextView mTvProductName = null;

    private TextView mTvRecommandText = null;
    private LinearLayout mLlRecommand = null;
    private ImageView mIvRecommand = null;
    private TextView mTvRecommand = null;

    private LinearLayout mLlAliPay = null;
    private LinearLayout mLlMomo = null;
    private LinearLayout mLlUpp = null;
    private LinearLayout mLlMore = null;
    private LinearLayout mLlCalls = null;
    private LinearLayout mLlFriend = null;
    private TextView mTvCalls = null;
    private TextView mTvUpp = null;
    private TextView mTvMomo = null;
    private TextView mTvAliPay = null;

    /**
     * Progress dialog shared by GetPayInfoTask and GetSignTask. Each task reuses it if present and
     * sets it back to null when dismissed, so the next task builds a fresh one.
     */
    private MProgressDialog mProcessDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are the same flag, so the screen runs fullscreen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout and every view id are looked up by name through MResource instead of
        // generated R constants.
        setContentView(MResource.getIdByName(this, "layout", "mdk_activity_trade"));

        // Views must be found before initEvents attaches listeners to them, and initData runs in
        // between.
        initViews();
        initData();
        // finish() in initData does not stop onCreate, so this check keeps a bad launch from
        // starting the network fetch and wiring clicks.
        if (isFinishing()) return;
        initEvents();
    }

    private void initViews() {

        mTvProductName = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_trade_activity_name"));

        mTvRecommandText = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_trade_recommand_name_tv"));
        mTvRecommand = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_trade_activity_recommend_name"));
        mIvRecommand = (ImageView) findViewById(MResource.getIdByName(this, "id", "mdk_ic_recommend"));
        mLlRecommand = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_recommand_pay"));

        mLlAliPay = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_ali"));
        mLlMomo = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_momo"));
        mLlUpp = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_upp"));
        mLlMore = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_more"));
        mLlCalls = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_calls"));
        mLlFriend = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "mdk_trade_friend"));

        mTvCalls = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_include_trade_calls_tv"));
        mTvUpp = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_include_trade_upp_tv"));
        mTvMomo = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_include_trade_momo_tv"));
        mTvAliPay = (TextView) findViewById(MResource.getIdByName(this, "id", "mdk_include_trade_alipay_tv"));
    }

    private void initData() {

        // An empty or missing id returns CLIENT_PARAMETERS with an "emsg" extra to the caller.
        mProductId = this.getIntent().getStringExtra("key_product_id");
        if (StringUtils.isEmpty(mProductId)) {
            Intent data = new Intent();
            data.putExtra("emsg", "参数错误");
            setResult(MDKError.CLIENT_PARAMETERS, data);
            finish();
        }
        mExtendTradeNo = this.getIntent().getStringExtra("key_trade_no");
        mProduct = new Product(mProductId);
        // The product's extendNumber is overwritten only when a trade number was actually passed.
        if (!StringUtils.isEmpty(mExtendTradeNo)) mProduct.extendNumber = mExtendTradeNo;
        mPayer = new Payer();

    }

    private void initEvents() {

        // Views are refreshed only when this fetch succeeds; on failure the task finishes the
        // activity with an error result.
        execAsyncTask(new GetPayInfoTask(this));

        mLlRecommand.setOnClickListener(this);
        mLlAliPay.setOnClickListener(this);
        mLlMomo.setOnClickListener(this);
        mLlUpp.setOnClickListener(this);
        mLlMore.setOnClickListener(this);
        mLlCalls.setOnClickListener(this);
        mLlFriend.setOnClickListener(this);

    }

    private void refreshViews() {

        // Must run first: it fills payments and paymentRecommand, which the fill methods below
        // read.
        getPayButtons(mPayProvider);

        // A morePayUrl of "-1" hides the web pay button; any other value shows it.
        if (!mProduct.morePayUrl.equals("-1")) {
            mLlMore.setVisibility(View.VISIBLE);
        } else {
            mLlMore.setVisibility(View.GONE);
        }

        // Only the values 1 and 2 change the friend pay button. Any other value leaves the
        // visibility set by the layout.
        if (mProduct.iep_switch == 1) mLlFriend.setVisibility(View.GONE);
        else if (mProduct.iep_switch == 2) mLlFriend.setVisibility(View.VISIBLE);

        fillPaymentLayout();
        fillData();

    }

    private void fillData() {
        updateFeeView();
    }

    /*
     * update fee view with payments
     */
    private void updateFeeView() {

        // With no recommendation, both the recommend row and its heading are hidden.
        if (paymentRecommand == null) {
            mLlRecommand.setVisibility(View.GONE);
            mTvRecommandText.setVisibility(View.GONE);
        } else {
            mLlRecommand.setVisibility(View.VISIBLE);
            mTvRecommandText.setVisibility(View.VISIBLE);
            mTvRecommand.setText(paymentRecommand.getDisplayStr());
        }

        mTvProductName.setText(mProduct.productName);
    }

    /**
     * 显示推荐支付的显示
     */
    private void fillPaymentLayout() {
        // Chooses the icon from the payment's class. Every carrier type shares one icon, and a
        // class not listed here falls back to the AliPay icon.
        if (paymentRecommand != null) {
            if (paymentRecommand instanceof AliPay) {
                mIvRecommand.setImageResource(MResource.getIdByName(MDKTradeActivity.this, "drawable", "mdk_ic_alipay"));
            } else if (paymentRecommand instanceof MomoPay) {
                mIvRecommand.setImageResource(MResource.getIdByName(MDKTradeActivity.this, "drawable", "mdk_iv_momo_icon"));
            } else if (paymentRecommand instanceof UPPay) {
                mIvRecommand.setImageResource(MResource.getIdByName(MDKTradeActivity.this, "drawable", "mdk_ic_upp"));
            } else if (paymentRecommand instanceof MMPay || paymentRecommand instanceof UniBroadbandPay || paymentRecommand instanceof UnipayPay || paymentRecommand instanceof CTEGamePay
                    || paymentRecommand instanceof CTEPay) {
                mIvRecommand.setImageResource(MResource.getIdByName(MDKTradeActivity.this, "drawable", "mdk_ic_calls"));
            } else {
                mIvRecommand.setImageResource(MResource.getIdByName(MDKTradeActivity.this, "drawable", "mdk_ic_alipay"));
            }
            mTvRecommand.setText(paymentRecommand.getDisplayStr());
        }
        // Each payment type has a single button. All carrier payments share mLlCalls; the list is
        // walked from its end, so the first one, which a click on mLlCalls starts, sets its text.
        for (int i = payments.size() - 1; i >= 0; i--) {
            // This only ever makes buttons visible. A type with no entry in payments keeps
            // whatever visibility the layout gave its button.
            setPaymentVisible(payments.get(i));
        }
    }

    /*
     * 显示支付按钮
     */
    private void setPaymentVisible(Payment p) {
        // A payment of a type not named here gets no button.
        if (p instanceof AliPay) {
            setPayText(mTvAliPay, p, this.mLlAliPay);
        } else if (p instanceof MomoPay) {
            setPayText(mTvMomo, p, this.mLlMomo);
        } else if (p instanceof UPPay) {
            setPayText(mTvUpp, p, this.mLlUpp);
        } else if (p instanceof MMPay || p instanceof UniBroadbandPay || p instanceof UnipayPay || p instanceof CTEPay || p instanceof CTEGamePay) {
            log.i("显示话费支付");
            setPayText(mTvCalls, p, this.mLlCalls);
        }
    }

    /*
     * 动态显示支付按钮
     */
    private void setPayText(TextView tv, Payment p, LinearLayout ll) {
        // Shows the payment's own display string, then reveals the button that holds it.
        tv.setText(p.getDisplayStr());
        ll.setVisibility(View.VISIBLE);
    }

	/*
     * 根据paymentProvider 得到可以的支付按钮
	 */

    private void getPayButtons(PaymentProvider provider) {
        // Cleared first, so a repeated call rebuilds the list instead of appending duplicates.
        payments.clear();
        List<Payment> list = provider.getAvailablePayments();
        for (Payment p : list) {
            payments.add(p);
        }
        // When the provider recommends nothing, the first available payment takes that place. For
        // example, [AliPay, UPPay] becomes paymentRecommand = AliPay and payments = [UPPay], so
        // AliPay shows only in the recommend row.
        paymentRecommand = provider.getRecommandPayment();//推荐的支付方式
        //如果没有推荐的支付方式，根据优先级使用
        if (paymentRecommand == null && payments != null && payments.size() > 0) {
            paymentRecommand = payments.get(0);
            payments.remove(0);
        }

        log.d(payments.size() + "=========");
    }

    private void gotoWebPay() {

        // Request code 100001 matches the web pay branch of onActivityResult. The URL is the same
        // morePayUrl that controls whether the button is visible.
        Intent intent = new Intent(MDKTradeActivity.this, MDKWebPayActivity.class);
        intent.putExtra("key_app_id", mProduct.app_id);
        intent.putExtra("key_pay_url", mProduct.morePayUrl);
        intent.putExtra("key_product_id", mProduct.productId);
        intent.putExtra("key_trade_no", mExtendTradeNo);
        log.i("外部交易号为=" + mExtendTradeNo);
        log.i("mProduct.morePayUrl=" + mProduct.morePayUrl);
        startActivityForResult(intent, 100001);

    }

    /**
     * Receives result codes from onActivityResult and is also handed to PaymentProvider. Each
     * handled code sets the activity result and finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 1 is success and passes along an Intent when there is one, 2 maps to 30210, 3 to
            // 30211 and 4 to 40500. 40323 wraps the "msg" string in an "iep" extra. Any other what
            // value is ignored.
            switch (msg.what) {
                case 1://支付成功
                    // A non-Intent obj is dropped, and the caller receives RESULT_OK with no data.
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        setResult(RESULT_OK, (Intent) msg.obj);
                        log.i("data是否为空 " + msg.obj);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                case 2:
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        setResult(30210, (Intent) msg.obj);
                    } else {
                        setResult(30210);
                    }
                    finish();
                    break;
                case 3:
                    setResult(30211);
                    finish();
                    break;
                case 4:
                    setResult(40500);
                    finish();
                    break;
                case 40323:
                    // Holds the friend pay result code as a decimal string, for example "0" for
                    // RESULT_OK-less codes such as 0.
                    String result = msg.getData().getString("msg");
                    Intent it = new Intent();
                    it.putExtra("iep", result);
                    setResult(40323, it);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 112 and 113 come from carrier pay screens, 100001 from web pay and 100002 from friend
        // pay. Every other request code is read as a UPPay result.
        switch (requestCode) {
            //天翼空间支付
            case 112:
                // The pay screen left with back returns no data: a failure.
                if (data == null) {
                    mHandler.sendEmptyMessage(3);
                    break;
                }
                Bundle bdl = data.getExtras();
                // Both 0 and 2 count as success here; any other code is logged to the bug table
                // and reported as 30211.
                int payResultCode = bdl.getInt("resultCode");
                if (payResultCode == 0 || 2 == payResultCode) {
                    String ordersn = bdl.getString("orderSn");
                    // Every CTEPay in the list receives the order number, is marked paid and gets
                    // its own upload thread. The recommended payment is handled separately because
                    // the fallback may have moved it out of this list.
                    for (Payment payment : payments) {
                        if (payment instanceof CTEPay) {
                            ((CTEPay) payment).setOrderId(ordersn);
                            ((CTEPay) payment).onPaySuccess();
                            new CTEuploadTask(((CTEPay) payment)).start();
                        }
                    }

                    if (paymentRecommand instanceof CTEPay) {
                        ((CTEPay) paymentRecommand).setOrderId(ordersn);
                        ((CTEPay) paymentRecommand).onPaySuccess();
                        new CTEuploadTask(((CTEPay) paymentRecommand)).start();
                    }
                } else {
                    DBManager.insertDBbugLog("table_bug", 0, "ctepay", "51008", "天翼空间返回支付失败");
                    mHandler.sendEmptyMessage(3);
                }
                break;
            //中国联通
            case 113:
                // The extra defaults to 1, so a missing "result" or no data at all counts as a failure.
                int result = data == null ? 1 : data.getIntExtra("result", 1);
                // On success the activity does not finish here; only failure sends code 3.
                if (result == 0) {
                    for (Payment payment : payments) {
                        if (payment instanceof UniBroadbandPay) {
                            ((UniBroadbandPay) payment).onPaySuccess();
                        }
                    }
                    if (paymentRecommand instanceof UniBroadbandPay) {
                        ((UniBroadbandPay) paymentRecommand).onPaySuccess();
                    }
                } else {
                    mHandler.sendEmptyMessage(3);
                }
                break;
            case 100001:
                // Any result other than RESULT_OK, including a cancel, is reported as code 4,
                // which is 40500.
                if (resultCode == RESULT_OK) {
                    Message webMsg = new Message();
                    webMsg.what = 1;
                    webMsg.obj = data;
                    mHandler.sendMessage(webMsg);
                    log.i("网页支付成功------");
                } else {
                    mHandler.sendEmptyMessage(4);
                    log.i("网页支付失败------");
                }
                break;
            case 100002:
                // The friend pay result code is forwarded whatever its value, so this branch has
                // no success or failure split.
                Message msg = new Message();
                msg.what = 40323;
                Bundle b = new Bundle();
                b.putCharSequence("msg", resultCode + "");
                msg.setData(b);
                mHandler.sendMessage(msg);
                break;
            default:
                //银联支付
                log.i("银联支付结果结束开始");
                // This return skips the super call at the end, unlike the branches that end with
                // break.
                if (data == null) {
                    mHandler.sendEmptyMessage(3);
                    return;
                }
                String str = data.getExtras().getString("pay_result");
                log.i("银联支付返回的结果为 = " + str);
                // Only "success", "fail" and "cancel" are acted on, ignoring case; any other value
                // does nothing.
                if (str.equalsIgnoreCase("success")) {
                    for (Payment payment : payments) {
                        if (payment instanceof UPPay) {
                            ((UPPay) payment).onPaySuccess();
                        }
                    }
                    if (paymentRecommand instanceof UPPay) {
                        ((UPPay) paymentRecommand).onPaySuccess();
                    }
                } else if (str.equalsIgnoreCase("fail")) {
                    // A failure is written to the bug table before reporting 30211, while a cancel
                    // only reports it.
                    DBManager.insertDBbugLog("table_bug", 0, "uppay", "51004", "银联返回支付失败");
                    mHandler.sendEmptyMessage(3);
                } else if (str.equalsIgnoreCase("cancel")) {
                    mHandler.sendEmptyMessage(3);
                }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the shared dialog so it is not left attached to a destroyed window.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The recommend row starts paymentRecommand itself, while each type button starts the
        // first payment of its type in payments.
        if (v == mLlRecommand) {
            if (paymentRecommand != null) {
                execAsyncTask(new GetSignTask(this, paymentRecommand));
            }
        } else if (v == mLlAliPay) {
            for (Payment p : payments) {
                if (p instanceof AliPay) {
                    execAsyncTask(new GetSignTask(this, p));
                    break;
                }
            }
        } else if (v == mLlMomo) {
            for (Payment p : payments) {
                if (p instanceof MomoPay) {
                    execAsyncTask(new GetSignTask(this, p));
                    break;
                }
            }
        } else if (v == mLlUpp) {
            log.i("点击银联支付");
            for (Payment p : payments) {
                if (p instanceof UPPay) {
                    execAsyncTask(new GetSignTask(this, p));
                    break;
                }
            }
        } else if (v == mLlMore) {
            // Web pay needs no sign step and opens MDKWebPayActivity directly.
            gotoWebPay();
        } else if (v == mLlCalls) {
            // Clicking the calls button starts the first carrier payment in `payments`, the one
            // whose text is shown.
            for (Payment p : payments) {
                if ((p instanceof MMPay) || (p instanceof UnipayPay) || (p instanceof UniBroadbandPay)
                        || (p instanceof CTEPay) || (p instanceof CTEGamePay)) {
                    execAsyncTask(new GetSignTask(this, p));
                    break;
                }
            }
        } else if (v == mLlFriend) {
            // Friend pay also skips GetSignTask, and its result comes back under request code
            // 100002.
            gotoFriendPay();
        }
    }

    private void gotoFriendPay() {
        // Uses different extra keys from gotoWebPay for the same app id, product id and trade
        // number.
        Intent intent = new Intent(MDKTradeActivity.this, MDKFrinedsListActivity.class);
        intent.putExtra("appid", mProduct.app_id);
        intent.putExtra("productid", mProduct.productId);
        intent.putExtra("app_trade_no", mExtendTradeNo);
        log.i("外部交易号为=" + mExtendTradeNo);
        startActivityForResult(intent, 100002);
    }

    /**
     * 获取支付信息任务
     */
    private class GetPayInfoTask extends BaseTask<Object, Object, Object> {

        public GetPayInfoTask(Context context) {
            super(context);
            // Reuses the shared activity dialog when one exists, only changing its message.
            if (mProcessDialog == null) {
                mProcessDialog = new MProgressDialog(context, "获取支付信息...", this);
            } else {
                mProcessDialog.setMessage("获取支付信息...");
            }
        }

        @Override
        protected void onPreTask() {
            super.onPreTask();
            // Skips showing the dialog when the activity is already finishing.
            if (mProcessDialog != null && !isFinishing() && mProcessDialog.getContext() != null) {
                mProcessDialog.show();
            }
        }

        @Override
        protected Object executeTask(Object... params) throws Exception {
            // Fills mProduct and mPayer in place; the task returns nothing, and onTaskSuccess
            // reads the filled objects.
            PayAPI.getInstance().getPayinfo(mProduct, mPayer);
            return null;
        }

        @Override
        protected void onTaskSuccess(Object result) {
            super.onTaskSuccess(result);
            // The provider receives mHandler, so it shares the same result codes that
            // onActivityResult uses.
            mPayProvider = new PaymentProvider(mProduct, mPayer, mHandler, MDKTradeActivity.this);
            refreshViews();
        }

        @Override
        protected void onTaskError(Exception e) {

            // An MDKException with a positive code supplies both the result code and the message.
            // For example, code 0 keeps CLIENT_UNKNOWN but still takes e.getMessage(). Any other
            // exception keeps both defaults.
            int resultCode = MDKError.CLIENT_UNKNOWN;
            String emsg = "获取支付信息失败";
            if (e instanceof MDKException) {
                MDKException mdkException = (MDKException) e;
                if (mdkException.getErrorCode() > 0) {
                    resultCode = mdkException.getErrorCode();
                }
                emsg = e.getMessage();
            }
            Intent data = new Intent();
            data.putExtra("emsg", emsg);
            // The product id goes back with the error so the caller can tell which purchase
            // failed.
            data.putExtra("product_id", mProductId);
            setResult(resultCode, data);
            finish();
        }

        @Override
        protected void onTaskFinish() {
            super.onTaskFinish();
            // Skipped when finishing, for example after onTaskError; onDestroy then dismisses the
            // dialog.
            if (!isFinishing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
        }
    }

    /**
     * 获取签名异步任务
     */
    private class GetSignTask extends BaseTask<Object, Object, Object> {

        private Payment mPayment = null;

        public GetSignTask(Context context, Payment payment) {
            super(context);
            mPayment = payment;
            // Clears the error flag left by an earlier attempt, so onTaskSuccess sees only this
            // sign result.
            mPayment.resetErrOccured();
            if (mProcessDialog == null) {
                mProcessDialog = new MProgressDialog(context, "获取支付信息...", this);
            } else {
                mProcessDialog.setMessage("获取支付信息...");
            }
        }

        @Override
        protected void onPreTask() {
            super.onPreTask();
            // Shows the dialog only if it is not already up, since GetPayInfoTask may share it.
            if (mProcessDialog != null && !mProcessDialog.isShowing() && !isFinishing()) {
                mProcessDialog.show();
            }
        }

        @Override
        protected void onTaskFinish() {
            super.onTaskFinish();
            if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
        }

        @Override
        protected Object executeTask(Object... params) throws Exception {
            // The outcome is recorded on the payment itself and read back through isErrOccured in
            // onTaskSuccess.
            mPayment.getSign();
            return null;
        }

        @Override
        protected void onTaskSuccess(Object result) {
            super.onTaskSuccess(result);

            // If signing set the error flag, nothing more happens and no message is shown here.
            if (!mPayment.isErrOccured()) {
                if (!mPayment.isNeedConfirm()) {
                    startPay();
                } else {
                    // Compares the payer's balance with getCurrentFee(2). For example, balance 5
                    // against fee 10 offers web pay, while balance 20 against fee 10 asks the user
                    // to confirm. Cancel in either dialog does nothing.
                    if (mPayer.getBalance() < mProduct.getCurrentFee(2)) {// 余额不足
                        //提示切换为网页支付
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("提示").setMessage("陌陌币余额不足，是否选择其他支付方式").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotoWebPay();
                            }
                        }).setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        //提示确认支付
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        String message = "陌陌币余额:" + mPayer.getBalance() + "\n确定花费" + mPayment.getFeeStr() + "购买此商品吗?";
                        builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startPay();
                            }
                        }).setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            }

        }

        @Override
        protected void onTaskError(Exception e) {
            super.onTaskError(e);
            // Records the sign failure in the bug table with DB_SIGN_FAIL.
            DBManager.insertDBbugLog(new BugService(DBOpenHandler.TABLE_NAME_BUG), DBOpenHandler.TYPE_BUG, "GetSignTask", DBError.DB_SIGN_FAIL, e);
        }

        /**
         * 调用支付
         */
        private void startPay() {
            // A payment that does not need async runs pay directly; the others run it inside
            // PayTask with its own progress dialog.
            if (!mPayment.isNeedAsync()) {//同步交易
                mPayment.pay();//在主线程调用支付
            } else {//异步交易
                execAsyncTask(new PayTask(MDKTradeActivity.this, mPayment));
            }
        }

        /**
         * Holds its own mProcessDialog field, which hides the activity's shared one. Dismissing it
         * here leaves the shared dialog untouched.
         */
        private class PayTask extends BaseTask<Object, Object, Object> {

            private Payment mPayment = null;
            private MProgressDialog mProcessDialog = null;

            public PayTask(Context context, Payment payment) {
                super(context);
                mPayment = payment;
                // The field is still null here, so a new dialog is built for each task.
                if (mProcessDialog == null) {
                    mProcessDialog = new MProgressDialog(context, "正在支付...", this);
                } else {
                    mProcessDialog.setMessage("正在支付...");
                }
            }

            @Override
            protected Object executeTask(Object... params) throws Exception {
                long startTime = System.currentTimeMillis();
                mPayment.pay();
                long endTime = System.currentTimeMillis();
                // Pads the task to at least one second so the paying dialog stays visible. A pay
                // call of 300 ms sleeps for 700 ms, and one of 1000 ms or more does not sleep.
                if (endTime - startTime < 1000) {
                    Thread.sleep(1000 - (endTime - startTime));
                }
                return null;
            }

            @Override
            protected void onPreTask() {
                super.onPreTask();
                if (!isFinishing()) {
                    if (mProcessDialog != null && !mProcessDialog.isShowing()) {
                        mProcessDialog.show();
                    }
                }
            }

            @Override
            protected void onTaskSuccess(Object result) {
                // Adds nothing beyond the base class behavior; this task sets no result and does
                // not finish.
                super.onTaskSuccess(result);

            }

            @Override
            protected void onTaskError(Exception e) {
                super.onTaskError(e);
                // Shows a toast and logs the failure with DB_TRADE_FAIL, but the activity stays
                // open so the user can try again.
                Toast.makeText(getContext(), "支付失败...", Toast.LENGTH_LONG).show();
                DBManager.insertDBbugLog(new BugService(DBOpenHandler.TABLE_NAME_BUG), DBOpenHandler.TYPE_BUG, "PayTask", DBError.DB_TRADE_FAIL, e);
            }

            @Override
            protected void onTaskFinish() {
                super.onTaskFinish();
                if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                    mProcessDialog.dismiss();
                    mProcessDialog = null;
                }
                log.d("支付异步任务完成");
            }
        }
    }

    /**
     * Runs the CTEPay upload on a plain thread so onActivityResult does not wait for it.
     */
    class CTEuploadTask extends Thread {
        CTEPay mPayment = null;

        CTEuploadTask(CTEPay payment) {
            mPayment = payment;
        }

        @Override
        public void run() {
            // Any exception is only printed, so a failed upload changes neither the activity
            // result nor the payment flow.
            try {
                mPayment.uploadCTEPayInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
