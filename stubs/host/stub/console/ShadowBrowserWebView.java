/*
 * Stand-in for the WebView's renderer (Robolectric's WebView loads no page): it records each page that a WebView
 * is asked to load or post to, so that AndroidHost can fetch it from the server stand-in and hand what comes back
 * (a redirect or a finished page) to the WebView's client, as a browser would.
 */
package stub.console;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowBrowserWebView extends ShadowWebView {
	/** Loads asked for and not yet rendered: {WebView, url, post body or null}. */
	static final List<Object[]> pending = new ArrayList<Object[]>();
	@RealObject
	private WebView realView;
	/** The body of the page's opening post, which its form carries on. */
	String openingPost = "";
	/** The hidden inputs of the page last rendered, as &name=value, which its form sends too. */
	String hidden = "";

	@Override
	@Implementation
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (!url.startsWith("javascript:")) {
			pending.add(new Object[] { realView, url, null });
		}
	}

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		super.loadUrl(url);
		openingPost = postData == null ? "" : new String(postData);
		pending.add(new Object[] { realView, url, openingPost });
	}
}
