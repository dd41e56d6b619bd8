/*
 * Opens web panels through Cocos2dxHelper as the native game does. It checks them by walking the
 * activity's content view: each child that holds webView1 counts as one panel, read as its loaded
 * url or its html. Closing is checked both in that view tree and by counting
 * OnWebViewCloseCallBack records in ShadowCocos2dxHelper.calls. host.settle() after each click
 * lets the removal and the callback run before the assertions.
 */
package com.ea.product.alpaca;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talvetra.lib.Cocos2dxHelper;
import com.talvetra.lib.ShadowCocos2dxHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WebPanelTest extends GameTest {
	/** The panels over the game, oldest first: each its WebView's url or html. */
	private List<String> panels() {
		List<String> l = new ArrayList<String>();
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Content children without webView1, such as the game's own view, are skipped.
			WebView web = (WebView) content.getChildAt(i).findViewById(R.id.webView1);
			if (web != null) {
				// A url load reports its url; a loadDataWithBaseURL load reports its html data.
				l.add(shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl() : shadowOf(web).getLastLoadDataWithBaseURL().data);
			}
		}
		return l;
	}

	private View newest(int id) {
		ViewGroup content = (ViewGroup) game.findViewById(android.R.id.content);
		// The last content child is taken as the newest panel.
		return content.getChildAt(content.getChildCount() - 1).findViewById(id);
	}

	private int closed() {
		int n = 0;
		// The count covers every record since the list was last emptied, so it includes every
		// close made so far in the test.
		for (List<Object> c : ShadowCocos2dxHelper.calls) {
			n += c.get(0).equals("OnWebViewCloseCallBack") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void noticePanelShowsItsPageAndBackClosesIt() throws Exception {
		bridge(() -> {
			Cocos2dxHelper.AndroidOpenWebViewWithUrl(0, "http://notice.game.example/n1.html");
			return null;
		});
		assertEquals("[http://notice.game.example/n1.html]", panels().toString());
		// An open of type 0 shows the t_gonggao title drawable.
		assertEquals(R.drawable.t_gonggao, shadowOf(((ImageView) newest(R.id.imageView_title)).getDrawable()).getCreatedFromResId());
		newest(R.id.button_back).performClick();
		host.settle();
		assertEquals("[]", panels().toString());
		// The only argument of the close callback is the open type, here 0.
		assertEquals(0, callback("OnWebViewCloseCallBack").get(0));
	}

	@Test
	public void pagesFollowInOrderAndCloseAllRemovesEveryPanel() throws Exception {
		bridge(() -> {
			// Type 1 with three html pages shows them one at a time, first page first.
			Cocos2dxHelper.AndroidOpenWebViewWithContext(1, new String[] { "<p>一</p>", "<p>二</p>", "<p>三</p>" });
			return null;
		});
		assertEquals("[<p>一</p>]", panels().toString());
		newest(R.id.button_back).performClick();
		host.settle();
		// Back on the first page replaces it with the second page and records one close.
		assertEquals("[<p>二</p>]", panels().toString());
		assertEquals(1, closed());
		bridge(() -> {
			Cocos2dxHelper.AndroidOpenWebViewWithUrl(1, "http://notice.game.example/e1.html");
			return null;
		});
		// A url panel opened with the same type is stacked over the html panel instead of
		// replacing it.
		assertEquals("[<p>二</p>, http://notice.game.example/e1.html]", panels().toString());
		newest(R.id.button_back).performClick();
		host.settle();
		assertEquals("[<p>二</p>]", panels().toString());
		bridge(() -> {
			Cocos2dxHelper.AndroidCloseAllHuodongOnce();
			return null;
		});
		assertEquals("[]", panels().toString());
		// The back on the url panel and the close-all together add only one more record, for a
		// total of two.
		assertEquals(2, closed());
	}
}
