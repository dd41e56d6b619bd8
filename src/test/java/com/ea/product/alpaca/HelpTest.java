/*
 * Robolectric tests of the help screens reached from the game: the FAQ list, a question's web
 * page, the web feedback page and the native feedback form, each driven by view id name after
 * sign-in.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talvetra.gamesdk.api.MDKFeedbackActivity;
import com.talvetra.gamesdk.api.MDKOperate;
import com.talvetra.lib.Cocos2dxHelper;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.console.AndroidHost;

public class HelpTest extends GameTest {
	@Test
	public void questionsTheirPagesAndTheFeedbackPage() throws Exception {
		signIn("zhangdashan");
		bridge(() -> {
			Cocos2dxHelper.AndroidShowFAQView();
			return null;
		});
		ListView list = (ListView) view("mdk_questions_listView1");
		// The list's joined text is the failure message, and its first entries pair a category
		// with a question.
		assertTrue(AndroidHost.textOf(list), AndroidHost.textOf(list).startsWith("充值 | 充值后没有到帐怎么办？ | 充值 | 支持哪些支付方式？"));
		// Position 1 is the second question, whose page URL ends in id=q2.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		host.settle();
		assertEquals("MDKQuestionDetailActivity", host.front().getClass().getSimpleName());
		assertTrue(shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl().endsWith("action=issuePage&id=q2"));
		host.back();
		view("mdk_questions_textView1").performClick();
		host.settle();
		assertEquals("MDKWebFeedbackActivity", host.front().getClass().getSimpleName());
		String page = shadowOf(AndroidHost.webView(host.frontView())).getLastLoadedUrl();
		// Appending the send operation and an encoded description submits the page's form;
		// afterward the game is in front again.
		host.page(page + "&op=send&type=2&desc=" + URLEncoder.encode("希望加入好友对战", "UTF-8"));
		assertEquals(game, host.front());
	}

	@Test
	public void feedbackFormChecksItsTextAndSendsIt() throws Exception {
		signIn("zhangdashan");
		new MDKOperate().feedback("登录很慢");
		game.startActivity(new Intent(game, MDKFeedbackActivity.class));
		host.settle();
		view("contact_tab_jianyi").performClick();
		assertTrue(view("contact_tab_jianyi").isSelected());
		assertEquals("建议", AndroidHost.textOf(view("contact_tab_jianyi")));
		assertFalse(view("contact_tab_zixun").isSelected());
		view("mdk_feedback_submit").performClick();
		// An empty field is rejected with a toast.
		assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
		((EditText) view("mdk_feedback_edit")).setText("希望增加新关卡");
		view("mdk_feedback_submit").performClick();
		host.settle();
		// Without the client app, the success dialog says the client is needed to read replies;
		// after version 200 is installed, a plain success toast appears and the form closes back
		// to the game.
		assertEquals("提交成功。您需要下载陌陌客户端才能够查看客服反馈。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		installClient(200);
		view("mdk_feedback_submit").performClick();
		host.settle();
		assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
		assertEquals(game, host.front());
	}
}
