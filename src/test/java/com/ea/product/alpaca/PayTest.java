/*
 * Drives in-game buying through the Cocos2dx bridge under Robolectric. Each test sets the SIM
 * operator and starts a purchase with buy. It then steps the front screen by tapping rows, loading
 * the page URL with an added op query, or confirming a dialog. It reads the result from the
 * BuyProductCallBack answer and the captured log. Only an order the fake server has marked paid
 * with confirmPaid ends in success; every other path ends with a failure flag and a code.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.gamesdk.api.Log4Android;
import com.talvetra.gamesdk.api.MResource;
import com.talvetra.gamesdk.trade.IntentListener;
import com.talvetra.gamesdk.trade.MDKTrade;
import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.ShadowCocos2dxHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.console.AndroidHost;

/** Buying and the cashier: each channel reaches its pay call, and billing answers unpaid. */
public class PayTest extends GameTest {
	@Before
	public void signInWithLogs() throws Exception {
		// Set before signIn, so the flag already holds for sign-in and for every pay call that
		// follows in the test.
		Log4Android.IS_CP_DEBUG = true;
		signIn("linxiaoyu");
	}

	@Test
	public void aChinaMobileSimPaysOnTheCarrierPageAndOnlyAnOrderPaidByTestCodeSucceeds() throws Exception {
		// The operator is switched from 46003 to 46000 so that AndroidIsHaveSMS is seen to follow
		// the operator code. Having a SIM at all is not enough: it answers false for the first
		// code and true for the second.
		sim("46003");
		assertEquals(false, bridge(() -> Cocos2dxHelper.AndroidIsHaveSMS()));
		sim("46000");
		assertEquals(true, bridge(() -> Cocos2dxHelper.AndroidIsHaveSMS()));
		buy("p1001", "order-1");
		// buy leaves the carrier page in the front web view. Its last loaded URL has no query yet,
		// so the op queries below start with "?".
		String page = shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl();
		host.page(page + "?op=sms");
		// The SmsManager shadow keeps only the last text sent, and its body carries the product id
		// p1001.
		assertEquals("HYp1001#10001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		// This order exists on the server but was never confirmed, so paying it gives a failure
		// with code 30211 and a null message.
		host.page(page + "?op=pay&trade_no=" + server.lastOrderId());
		assertEquals(Arrays.asList(false, "", 30211, null), bought());
		buy("p1001", "order-2");
		// Confirming the order before the same pay query is the only change from the failed case
		// above. The answer then echoes the desc order-2 with code 0.
		server.confirmPaid(server.lastOrderId());
		host.page(page + "?op=pay&trade_no=" + server.lastOrderId());
		assertEquals(Arrays.asList(true, "order-2", 0, ""), bought());
	}

	@Test
	public void theCashierPaysByEachChannelItsSimAndTheServerOffer() throws Exception {
		// Every walk expects the same failure answer, so only its log text tells which channel's
		// pay call ran. That text also serves as the assertion message.
		String[][] walks = { // SIM, product, row, what shows the channel's pay call was reached
				{ "46001", "p1001", "mdk_trade_recommand_pay", "支付失败，失败状态码4000" }, // Alipay, the server's recommendation
				{ "46001", "p1001", "mdk_trade_upp", "银联支付返回的结果为 = cancel" },
				{ "46001", "p1001", "mdk_trade_calls", "pay PCp1001_unipay" }, // Unicom UnipayPay
				{ "46003", "p1001", "mdk_trade_calls", "cpCode = PCp1001_ct_sms" }, // China Telecom CTEPay
				{ "46003", "p1004", "mdk_trade_recommand_pay", "errorInt = -1" }, // China Telecom CTEGamePay
				{ "46000", "p1004", "mdk_trade_recommand_pay", "order PCp1004_mmpay" } }; // MMPay
		for (String[] w : walks) {
			sim(w[0]);
			buy(w[1], "order");
			tap(w[2]);
			assertEquals(w[3], Arrays.asList(false, "", 30211, "支付失败"), bought());
			assertTrue(w[3], logged(w[3]));
		}
		sim("46001");
		buy("p1001", "order-3");
		tap("mdk_trade_momo");
		// With a high enough balance, the balance row asks for confirmation, and confirming still
		// ends in the 30211 failure.
		confirm(); // 陌陌币余额:100 确定花费60陌陌币
		assertEquals(Arrays.asList(false, "", 30211, "支付失败"), bought());
		assertTrue(logged("陌陌币支付失败: 30211 陌陌币扣款未确认"));
		buy("p1002", "order-4");
		tap("mdk_trade_momo");
		confirm(); // 陌陌币余额不足: the web pay page instead
		// Here the saved URL already carries a query, so op is added with "&" rather than "?".
		String page = shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl();
		host.page(page + "&op=pay");
		// An unconfirmed order paid from this page fails with 40500 and an empty message, not the
		// carrier page's 30211.
		assertEquals(Arrays.asList(false, "", 40500, ""), bought());
		buy("p1001", "order-5");
		tap("mdk_trade_more");
		server.confirmPaid(server.lastOrderId());
		// The page URL saved for p1002 is rewritten to p1001 to match this purchase's product. The
		// order is confirmed first, so this path succeeds.
		host.page(page.replace("p1002", "p1001") + "&op=pay&trade_no=" + server.lastOrderId());
		assertEquals(Arrays.asList(true, "order-5", 0, ""), bought());
	}

	@Test
	public void aFriendIsAskedToPay() throws Exception {
		buy("p1001", "order-6");
		tap("mdk_trade_friend");
		ListView friends = (ListView) host.front().findViewById(MResource.getIdByName(host.front(), "id", "fragment_share_listview"));
		// The friend list is expected to hold three entries. Clicking position 0 sends the
		// request, and a toast reports it.
		assertEquals(3, friends.getCount());
		friends.performItemClick(null, 0, 0);
		host.settle();
		assertTrue(ShadowToast.showedToast("消息发送成功"));
		// Asking a friend ends the purchase with code 40323 and a null message rather than a
		// payment.
		assertEquals(Arrays.asList(false, "", 40323, null), bought());
	}

	@Test
	public void theQuickCashierPaysByTheCarrierInOneTap() throws Exception {
		// The empty operator stands for no SIM. There the proof is a toast, matched with its
		// failure suffix, not a log line.
		String[][] walks = { { "46000", "order PCp1003_mmpay" }, { "46003", "cpCode = PCp1003_ct_sms" }, { "", "用户取消支付" } }; // no SIM: Unicom broadband
		for (String[] w : walks) {
			sim(w[0]);
			buy("p1003", "order-7"); // the server's quickpay: the first channel pays at once
			assertEquals(Arrays.asList(false, "", 30211, "支付失败"), bought());
			// Either check is accepted, since one channel reports through the log and another
			// through a toast.
			assertTrue(w[1], logged(w[1]) || ShadowToast.showedToast(w[1] + ",购买失败"));
		}
		// Checked once after all three walks, so a warning from any of them fails the test.
		assertEquals(false, logged("An activity without a UI must call finish()")); // it stays while it pays, so it has a window
	}

	@Test
	public void aFailedProductLookupAndACancelledPayAreFailures() throws Exception {
		buy("p9999", "order-9");
		// p9999 is not found, and the message starts with the code 30212.
		assertEquals(Arrays.asList(false, "", 30212, "30212 支付的商品不存在"), bought());
		buy("p1001", "order-10");
		host.back();
		// Backing out of the cashier reports code 0 together with a false flag, so code 0 alone
		// does not mean a purchase was paid.
		assertEquals(Arrays.asList(false, "", 0, "用户主动放弃"), bought());
	}

	@Test
	public void backingOutOfTheCarrierPayScreenIsAFailure() throws Exception {
		for (int request : new int[] { 112, 113 }) { // China Telecom's estore screen, Unicom broadband's
			buy("p1001", "order-11");
			// Delivers a cancelled result to the front activity under each request code, as if the
			// player had left that screen. Both must end as the 30211 failure.
			shadowOf(host.front()).callOnActivityResult(request, Activity.RESULT_CANCELED, null);
			host.settle();
			assertEquals(Arrays.asList(false, "", 30211, "支付失败"), bought());
		}
	}

	@Test
	public void theCarrierRowPaysByTheChannelItShows() throws Exception {
		sim("46003");
		// Opens the cashier straight from getPayIntent with request code 1, bypassing buy. No
		// purchase answer is checked here, only the row label and the log.
		game.startActivityForResult(new MDKTrade().getPayIntent("p1003", "order-12", game), 1);
		host.settle();
		assertEquals("电信话费", ((TextView) view("mdk_include_trade_calls_tv")).getText().toString());
		tap("mdk_trade_calls");
		// This is the same log text that the 46003/p1004 walk expects, so with operator 46003 the
		// row's label and the channel it reaches agree.
		assertTrue(logged("errorInt = -1")); // China Telecom's CTEGamePay, not Unicom broadband
	}

	@Test
	public void eachAskForThePayScreenIsAnsweredToItsOwnAsker() throws Exception {
		final List<String> answers = new ArrayList<String>();
		// An ask with a null listener comes first; the two later asks must still be answered.
		new MDKTrade().getIntent("p1001", "order-13", null, game); // no one to answer
		MDKTrade trade = new MDKTrade();
		for (final String product : new String[] { "p1001", "p1003" }) {
			trade.getIntent(product, "order-13", new IntentListener() {
				public void onSuccess(Intent intent) {
					answers.add(product + " " + intent.getStringExtra("key_product_id"));
				}

				public void onCancel() {
				}

				public void onFial(Exception e) {
					answers.add(product + " " + e);
				}
			}, game);
		}
		host.settle();
		// Each answer must carry its own asker's product in key_product_id, in order. onCancel
		// records nothing, so a cancelled ask shows up as a missing entry.
		assertEquals(Arrays.asList("p1001 p1001", "p1003 p1003"), answers);
	}

	private void sim(String operator) {
		// Changes the app's TelephonyManager shadow, so the operator holds for every later read in
		// the test until sim is called again.
		TelephonyManager tm = (TelephonyManager) host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator(operator);
		shadowOf(tm).setLine1Number(null); // the SIM does not expose its number
	}

	private void buy(final String product, final String desc) throws Exception {
		// Clears the recorded bridge calls first, so entries from an earlier purchase in the same
		// test are gone before the new one starts.
		ShadowCocos2dxHelper.calls.clear();
		bridge(() -> {
			Cocos2dxHelper.AndroidBuyProduct(product, desc);
			return null;
		});
	}

	private List<Object> bought() {
		return callback("BuyProductCallBack");
	}

	private void tap(String id) throws Exception {
		// Layout ids are looked up by resource name through MResource in the front activity.
		// host.settle runs before the caller asserts.
		host.front().findViewById(MResource.getIdByName(host.front(), "id", id)).performClick();
		host.settle();
	}

	private void confirm() throws Exception {
		// Presses the positive button of the most recent AlertDialog, whichever screen opened it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
	}

	private static boolean logged(String text) {
		// A substring match over every message captured so far in the test. Lines from earlier
		// walks still count, so each walk's text must differ from the others' to prove its own
		// channel.
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			if (l.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}
}
