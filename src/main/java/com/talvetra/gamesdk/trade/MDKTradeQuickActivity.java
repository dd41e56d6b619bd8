/*
 * Runs a quick-payment screen for one product. It reads the product id, an optional external trade
 * number and a display type from the launching intent, fetches quick-pay info, then builds one
 * click adapter per available payment and starts the first one at once. Each payment first fetches
 * a signature, may ask the user to confirm the fee, and then pays either directly or in an
 * asynchronous task with a progress dialog. With no quick payment available it opens the full pay
 * screen and relays that screen's result code. Outcomes arriving through mHandler or from the full
 * pay screen end with setResult and finish.
 */
package com.talvetra.gamesdk.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MProgressDialog;
import com.talvetra.gamesdk.api.MResource;
import com.talvetra.gamesdk.api.StringUtils;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.util.MDKError;

import java.util.ArrayList;
import java.util.List;

public class MDKTradeQuickActivity extends BaseActivity {

    /**
     * Request code for the full pay screen; onActivityResult maps that screen's result codes onto
     * this activity's result.
     */
    public final static int GOTO_MDKTRADE_ACTIVITY = 1110;
    /**
     * Read by both initViews and initData; when the extra is missing, type stays -1.
     */
    public static final String KEY_TYPE = "key_type";
    protected final static int THREADING_NOTIFIER = 111;
    /**
     * Required; an empty value ends the activity with MDKError.CLIENT_PARAMETERS before any
     * network request starts.
     */
    private String mProductId = null;

    /**
     * Optional; when non-empty it is copied into the product's extendNumber and is also passed to
     * the full pay screen.
     */
    private String mExtendTradeNo = null;
    private Log4Android log = new Log4Android(this);
    Product mProduct = null;
    Payer mPayer = null;
    /**
     * One adapter per payment the provider reports as available, rebuilt from scratch on each
     * refreshViews; onActivityResult scans it for the CTEPay or UniBroadbandPay payments to
     * notify.
     */
    List<ClickAdapter> mClickAdapters = new ArrayList<ClickAdapter>();
    List<PaymentButton> mPayButtons = new ArrayList<PaymentButton>();
    /**
     * Stays null until GetPayInfoTask succeeds, so refreshViews must not run before that.
     */
    PaymentProvider mPayProvider = null;

    /**
     * Index of the payment that setSelectButton starts; it begins at 0, so the first available
     * payment is launched.
     */
    private int mSelectedIndex = 0;

    private RelativeLayout quickTradeLayout = null;

    /**
     * -1 means the extra was absent, and only then do GetPayInfoTask and GetSignTask show progress
     * dialogs; any value other than 1 gets the dialog theme.
     */
    private int type = -1;//传过来的值1:透明页 0:dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView build the window, which
        // is why initViews runs first.
        initViews();
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "mdk_activity_trade_quick"));
        initData();
        // initData may already have called finish for a missing product id; returning here keeps
        // the pay-info request from starting.
        if (isFinishing()) return;
        initEvents();
    }

    private void initViews() {
        type = getIntent().getIntExtra(KEY_TYPE, -1);
        if (type == 1) {
            log.i("设置为卡不见====");
            this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        } else {
            log.i("设置为dialog====");
            this.setTheme(android.R.style.Theme_Dialog);
        }
    }

    private void initData() {
        quickTradeLayout = (RelativeLayout) findViewById(
                MResource.getIdByName(this, "id", "quick_trade_rl"));

        type = getIntent().getIntExtra(KEY_TYPE, -1);
        if (type == 1) {
            // In translucent mode the quick-trade layout is hidden entirely.
            quickTradeLayout.setVisibility(View.GONE);
        } else {
            quickTradeLayout.setVisibility(View.VISIBLE);
        }


        mProductId = getIntent().getStringExtra("key_product_id");

        // finish only schedules the close, so the rest of this method still runs with the empty
        // id; onCreate checks isFinishing afterwards.
        if (StringUtils.isEmpty(mProductId)) {
            Intent data = new Intent();
            data.putExtra("emsg", "参数错误");
            setResult(MDKError.CLIENT_PARAMETERS, data);
            finish();
        }

        mExtendTradeNo = getIntent().getStringExtra("key_trade_no");

        mProduct = new Product(mProductId);

        if (!StringUtils.isEmpty(mExtendTradeNo)) {
            mProduct.extendNumber = mExtendTradeNo;
        }

        mPayer = new Payer();

    }

    private void initEvents() {
        execAsyncTask(new GetPayInfoTask(this));
    }

    private void refreshViews() {

        getPayButtons(mClickAdapters, mPayProvider); // 会清空mClickAdapters

        log.i(mClickAdapters.size() + "  快捷支付的个数======");

        // 没有可用的快捷支付方式时进入完整的支付页面
        if (mClickAdapters.size() == 0) {
            // The full pay screen gets the same product id and trade number, and its outcome comes
            // back under GOTO_MDKTRADE_ACTIVITY.
            Intent intent = new MDKTrade().getPayIntent(mProductId, mExtendTradeNo, this);
            startActivityForResult(intent, GOTO_MDKTRADE_ACTIVITY);
        }

        // Runs even when the list is empty; setSelectButton then only clears the button states.
        setSelectButton();
    }

    private void setSelectButton() {
        for (PaymentButton button : mPayButtons) {
            button.setSelected(false);
        }
        // Same as mSelectedIndex < size, so an index past the end selects nothing instead of
        // throwing.
        if (mPayButtons.size() >= mSelectedIndex + 1) {
            mPayButtons.get(mSelectedIndex).setSelected(true);
        }

        if (mClickAdapters.size() > 0) {
            // Selecting also starts the payment: onClick runs GetSignTask for it with no user tap.
            mClickAdapters.get(mSelectedIndex).onClick();
        }
    }

    private void getPayButtons(List<ClickAdapter> list, PaymentProvider provider) {
        // Clearing first keeps a repeated refresh from duplicating adapters.
        list.clear();
        List<Payment> payments = provider.getAvailablePayments();
        log.d(payments.size() + "=========");
        for (Payment payment : payments) {
            list.add(new PayClickAdapter(payment));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Built with the no-argument constructor during activity construction, so messages are handled
     * on that thread's looper. It is passed to PaymentProvider and also used by onActivityResult:
     * message 1 ends with RESULT_OK, 2 with 30210 and 3 with 30211, each followed by finish, and
     * other codes are ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An Intent in obj is forwarded as result data; any other object is dropped.
                    if (msg.obj != null && msg.obj instanceof Intent) {
                        setResult(Activity.RESULT_OK, (Intent) msg.obj);
                    } else {
                        setResult(Activity.RESULT_OK);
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
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Only resultCode 0 or 2 in the extras counts as success; for example resultCode 1 posts
        // message 3, so the activity ends with 30211. Bundle.getInt returns 0 for a missing key,
        // so extras without resultCode pass this check.
        if (requestCode == 112) {
            // The pay screen left with back returns no data: a failure.
            if (data == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            Bundle bdl = data.getExtras();
            int payResultCode = bdl.getInt("resultCode");
            if (0 != payResultCode && 2 != payResultCode) {
                mHandler.sendEmptyMessage(3);
                return;
            }

            // The order number is given to every CTEPay found among the adapters, each notified
            // before its upload thread starts.
            String ordersn = bdl.getString("orderSn");

            for (ClickAdapter ca : mClickAdapters) {
                if (ca instanceof PayClickAdapter) {
                    PayClickAdapter pca = (PayClickAdapter) ca;
                    Payment payment = pca.getPayment();
                    if (payment instanceof CTEPay) {
                        CTEPay cte = (CTEPay) payment;
                        cte.setOrderId(ordersn);
                        // 先通知支付成功，后上传到服务器
                        cte.onPaySuccess();

                        new CTEuploadTask(cte).start();
                    }
                }
            }
            // Returning here skips super.onActivityResult for this request code, unlike the other
            // branches.
            return;
        } else if (requestCode == 113) {
            if (data == null) {
                mHandler.sendEmptyMessage(3);
                return;
            }
            // A missing result extra defaults to 1 and counts as failure; only 0 succeeds.
            int result = data.getIntExtra("result", 1);

            // Nothing in this branch calls setResult or finish; it only notifies each
            // UniBroadbandPay among the adapters.
            if (0 == result) {
                for (ClickAdapter ca : mClickAdapters) {
                    if (ca instanceof PayClickAdapter) {
                        PayClickAdapter pca = (PayClickAdapter) ca;
                        Payment payment = pca.getPayment();
                        if (payment instanceof UniBroadbandPay) {
                            UniBroadbandPay uni = (UniBroadbandPay) payment;
                            uni.onPaySuccess();
                        }
                    }
                }

            } else {
                // Shows the pay screen's error text, then ends with 30211 through message 3.
                String errorstr = data.getStringExtra("errorstr");
                Toast.makeText(MDKTradeQuickActivity.this, errorstr + ",购买失败", Toast.LENGTH_LONG).show();
                mHandler.sendEmptyMessage(3);
            }

        } else if (requestCode == GOTO_MDKTRADE_ACTIVITY) {

            // RESULT_OK and 30210 forward their data, RESULT_CANCELED and 40500 pass through
            // without data, and any other code becomes 30211; for example resultCode 7 finishes
            // with 30211.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        setResult(Activity.RESULT_OK, data);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                case 30210:
                    if (data != null) {
                        setResult(30210, data);
                    } else {
                        setResult(30210);
                    }
                    finish();
                    break;
                case 40500:
                    setResult(40500);
                    finish();
                    break;
                default:
                    setResult(30211);
                    finish();
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Uploads a CTEPay's payment info on a plain thread; exceptions are only printed and nothing
     * is reported back to the activity.
     */
    class CTEuploadTask extends Thread {
        CTEPay mPayment = null;

        CTEuploadTask(CTEPay pay) {
            mPayment = pay;
        }

        @Override
        public void run() {

            try {
                mPayment.uploadCTEPayInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads quick-pay info into mProduct, then builds the provider and adapters; on failure the
     * activity ends with an error result.
     */
    private class GetPayInfoTask extends BaseTask<Object, Object, Object> {

        private MProgressDialog mProcessDialog = null;

        public GetPayInfoTask(Context context) {
            super(context);
            // Only the default type -1 gets a progress dialog; onPreTask and onTaskFinish repeat
            // the same check so they never touch a null dialog.
            if (type == -1) {
                mProcessDialog = new MProgressDialog(context, "获取支付信息,请稍等...", this);
            }
        }

        @Override
        protected void onPreTask() {
            super.onPreTask();
            if (type == -1) {
                mProcessDialog.show();
            }
        }

        @Override
        protected Object executeTask(Object... params) throws Exception {
            PayAPI.getInstance().getQuickPayinfo(mProduct);
            return null;
        }

        @Override
        protected void onTaskSuccess(Object result) {
            super.onTaskSuccess(result);
            // Built only after getQuickPayinfo has filled mProduct, and given mHandler, the same
            // handler whose messages 1 to 3 end the activity.
            mPayProvider = new PaymentProvider(mProduct, mPayer, mHandler, MDKTradeQuickActivity.this);

            refreshViews();
        }

        @Override
        protected void onTaskError(Exception e) {

            String errorMessage = "获取支付信息失败";
            int errorCode = MDKError.CLIENT_UNKNOWN;

            // A positive MDKException code replaces CLIENT_UNKNOWN and its message replaces the
            // default; other exceptions keep both defaults. For example, an MDKException with code
            // 0 keeps CLIENT_UNKNOWN but still uses its own message.
            if (e instanceof MDKException) {
                MDKException mdkException = (MDKException) e;
                if (mdkException.getErrorCode() > 0) {
                    errorCode = mdkException.getErrorCode();
                }
                errorMessage = e.getMessage();
            }

            Intent data = new Intent();
            data.putExtra("emsg", errorMessage);
            data.putExtra("product_id", mProductId);
            setResult(errorCode, data);
            finish();

        }

        @Override
        protected void onTaskFinish() {
            super.onTaskFinish();

            if (!isFinishing()) {
                if (type == -1) {
                    mProcessDialog.dismiss();
                    mProcessDialog = null;
                }
            }
        }

    }

    /**
     * Binds one Payment to the adapter interface; label and fee come straight from the payment,
     * and a click starts the sign-then-pay flow.
     */
    private class PayClickAdapter extends ClickAdapter {
        Payment mPayment = null;

        PayClickAdapter(Payment payment) {
            mPayment = payment;
        }

        @Override
        public boolean isShowBalance() {

            // MomoPay always shows a balance; other payments defer to the base class.
            if (mPayment instanceof MomoPay) {
                return true;
            }
            return super.isShowBalance();
        }

        Payment getPayment() {
            return mPayment;
        }

        @Override
        public String getDisplayText() {
            return mPayment.getDisplayStr();
        }

        @Override
        public void onClick() {
            // Started with execute() directly, while GetPayInfoTask and PayTask go through
            // execAsyncTask.
            new GetSignTask(MDKTradeQuickActivity.this, mPayment).execute();
        }

        @Override
        public String getFeeStr() {
            return mPayment.getFeeStr();
        }

    }

    /**
     * Fetches the payment's signature, then pays, optionally after a confirmation dialog showing
     * the fee.
     */
    private class GetSignTask extends BaseTask<Object, Object, Object> {

        private Payment mPayment = null;
        private MProgressDialog mProcessDialog = null;

        public GetSignTask(Context context, Payment payment) {
            super(context);
            mPayment = payment;
            // The error flag is cleared before getSign runs, so isErrOccured in onTaskSuccess
            // reflects only this attempt.
            mPayment.resetErrOccured();
            if (type == -1) {
                mProcessDialog = new MProgressDialog(context, "获取签名信息,请稍等...", this);
            }
        }

        @Override
        protected void onPreTask() {
            super.onPreTask();
            // The isShowing check avoids showing the dialog a second time when it is already up.
            if (mProcessDialog != null && !mProcessDialog.isShowing() && type == -1) {
                mProcessDialog.show();
            }
        }

        @Override
        protected void onTaskFinish() {
            super.onTaskFinish();
            if (!isFinishing()) {
                if (mProcessDialog != null && mProcessDialog.isShowing() && type == -1) {
                    mProcessDialog.dismiss();
                    mProcessDialog = null;
                }
            }
        }

        @Override
        protected Object executeTask(Object... params) throws Exception {
            mPayment.getSign();
            return null;
        }

        @Override
        protected void onTaskSuccess(Object result) {
            super.onTaskSuccess(result);

            // getSign can flag an error without throwing; the flow then stops here without paying
            // or setting a result.
            if (mPayment.isErrOccured()) {
                return;
            }

            // Choosing cancel in the confirm dialog only closes it, leaving the activity open with
            // no result set.
            if (!mPayment.isNeedConfirm()) {
                startPay();

            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                String msg = "确定要支付" + mPayment.getFeeStr() + "吗?";

                builder.setTitle("提示").setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startPay();
                            }
                        })
                        .setNegativeButton("取消", null);

                AlertDialog dialog = builder.create();
                dialog.show();

            }

        }

        /**
         * Synchronous payments run pay() on the thread that called startPay; the others go through
         * PayTask and its progress dialog.
         */
        private void startPay() {
            log.i("开始支付======");
            if (!mPayment.isNeedAsync()) {
                log.i("不需要异步的支付=====");
                mPayment.pay();

            } else {
                log.i("需要异步的支付=====");
                execAsyncTask(new PayTask(MDKTradeQuickActivity.this, mPayment));
            }

        }

        private class PayTask extends BaseTask<Object, Object, Object> {

            private Payment mPayment = null;
            private MProgressDialog mProcessDialog = null;

            public PayTask(Context context, Payment payment) {
                super(context);
                mPayment = payment;
                // Unlike the dialogs in the other tasks, this one is created and shown whatever
                // the type is.
                mProcessDialog = new MProgressDialog(context, "正在支付...", this);
            }

            @Override
            protected Object executeTask(Object... params) throws Exception {
                // Pads the task to at least one second: if pay takes 300 ms it sleeps 700 ms, and
                // if pay takes 1200 ms there is no sleep.
                long start = System.currentTimeMillis();
                mPayment.pay();
                long end = System.currentTimeMillis();
                // 进度框至少显示一秒
                if (end - start < 1000) {
                    Thread.sleep(1000 - (end - start));
                }
                return null;
            }

            @Override
            protected void onPreTask() {
                super.onPreTask();
                mProcessDialog.show();
            }

            @Override
            protected void onTaskSuccess(Object result) {
                super.onTaskSuccess(result);

            }

            @Override
            protected void onTaskError(Exception e) {
                // A pay() that throws only shows a toast; no result is set and the activity stays
                // open.
                super.onTaskError(e);

                Toast.makeText(getContext(), "支付失败...", Toast.LENGTH_LONG).show();

            }

            @Override
            protected void onTaskFinish() {
                super.onTaskFinish();
                // Dismissal is skipped once the activity is finishing, as in the other tasks.
                if (mProcessDialog != null && mProcessDialog.isShowing() && !isFinishing()) {
                    mProcessDialog.dismiss();
                    mProcessDialog = null;
                }
                log.d("支付异步任务完成");
            }

        }

    }

}
