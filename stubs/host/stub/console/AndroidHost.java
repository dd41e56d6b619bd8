/*
 * Stand-in for the host's part that Android's activity manager, its notification and toast services and the
 * user's screen play for the game, under Robolectric (which starts no activity or service by itself). It creates
 * the game's activity as Android does from the manifest, starts the in-app activities and services that the
 * front activity starts, hands an activity's result back to its caller when it finishes, lets the main looper,
 * the GL thread and background work settle, and reports each toast, dialog, popup and notification that came.
 * It adds no behaviour of the game. The console and the tests drive the game through it.
 */
package stub.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.talvetra.gamesdk.api.HttpRequester;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

public class AndroidHost {
	/** Where the host reports what came (toasts, dialogs, notifications, screens, outside intents). */
	public interface Output {
		void print(String line);
	}

	private static class Frame {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;

		Frame(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final List<Frame> stack = new ArrayList<Frame>();
	private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<ComponentName, ServiceController<? extends Service>>();
	private final List<Intent> outside = new ArrayList<Intent>();
	private final Map<Intent, Object[]> asked = new HashMap<Intent, Object[]>();
	private final Output out;
	private int toastsSeen = 0;
	private int dialogsSeen = 0;
	private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());
	private PopupWindow popupSeen = null;
	private final Set<View> windowsSeen = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
	public long quietMillis = 300;

	public AndroidHost(Output out) {
		this.out = out;
		ShadowBrowserWebView.pending.clear();
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity named in the manifest, as Android does, and lets it settle. */
	public Activity launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		startActivity(launch, -1);
		settle();
		return front();
	}

	public Activity front() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Intents that left the app (client app, browser, WeChat...), in order; the caller may clear it. */
	public List<Intent> outsideIntents() {
		return outside;
	}

	/** The other app answers an intent that asked it for a result: Android hands the result to the activity that asked. */
	public void answer(Intent sent, int resultCode, Intent data) throws Exception {
		Object[] a = asked.remove(sent);
		shadowOf((Activity) a[0]).callOnActivityResult((Integer) a[1], resultCode, data);
		settle();
	}

	/** The newest intent to another app still waiting for its answer, or null. */
	public Intent asking() {
		for (int i = outside.size() - 1; i >= 0; i--) {
			if (asked.containsKey(outside.get(i))) {
				return outside.get(i);
			}
		}
		return null;
	}

	/** The window in front: the newest showing dialog, else the showing popup, else the front activity. */
	public View frontView() {
		Dialog dialog = frontDialog();
		if (dialog != null) {
			return dialog.getWindow().getDecorView();
		}
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		Activity a = front();
		return a == null ? null : a.getWindow().getDecorView();
	}

	/** The newest dialog still showing, or null. */
	private static Dialog frontDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (showing(shown.get(i))) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A dialog left showing by an activity that is gone has no window any more (the device drops it as leaked). */
	private static boolean showing(Dialog d) {
		Context c = d.getContext();
		while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
			c = ((android.content.ContextWrapper) c).getBaseContext();
		}
		return d.isShowing() && !(c instanceof Activity && ((Activity) c).isDestroyed());
	}

	/** Runs a task on the engine's GL thread, as the native game does, and waits for it. */
	public Object onGLThread(final java.util.concurrent.Callable<Object> task) throws Exception {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Cocos2dxActivity.glHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = task.call();
				} catch (Throwable t) {
					result[1] = t;
				}
				done.countDown();
			}
		});
		while (!done.await(20, TimeUnit.MILLISECONDS)) {
			ShadowLooper.idleMainLooper();
		}
		if (result[1] instanceof Exception) {
			throw (Exception) result[1];
		}
		if (result[1] != null) {
			throw new RuntimeException((Throwable) result[1]);
		}
		return result[0];
	}

	/** Time passes on the device: the main looper's clock moves on by seconds, what falls due runs, the game settles. */
	public void pass(long seconds) throws Exception {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		settle();
	}

	/** The user presses back: on the showing dialog, else on the front activity. */
	public void back() throws Exception {
		Dialog dialog = frontDialog();
		if (dialog != null) {
			dialog.onBackPressed();
		} else if (front() != null) {
			front().onBackPressed();
		}
		settle();
	}

	/**
	 * Lets the game settle: runs the main looper, waits for the GL thread and background work, starts what
	 * the front activity started, finishes what finished, until nothing has happened for quietMillis.
	 */
	public void settle() throws Exception {
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + 30000;
		while (System.currentTimeMillis() < deadline) {
			boolean busy = false;
			ShadowLooper.idleMainLooper();
			busy |= drainGLThread();
			busy |= startStarted();
			busy |= finishFinished();
			busy |= render();
			busy |= report();
			busy |= ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			if (busy || !Looper.getMainLooper().getQueue().isIdle()) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince >= quietMillis) {
				return;
			}
			Thread.sleep(15);
		}
	}

	private boolean drainGLThread() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Cocos2dxActivity.glHandler().post(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		long start = System.currentTimeMillis();
		while (!done.await(10, TimeUnit.MILLISECONDS)) {
			ShadowLooper.idleMainLooper();
		}
		return System.currentTimeMillis() - start > 20;
	}

	private boolean startStarted() throws Exception {
		boolean busy = false;
		Application app = app();
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			startService(started);
			busy = true;
		}
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(stopped.getComponent());
			if (c != null) {
				c.destroy();
				out.print("[host] service " + stopped.getComponent().getShortClassName() + " stopped");
			}
			busy = true;
		}
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			int requestCode = -1;
			for (Frame f : new ArrayList<Frame>(stack)) {
				ShadowActivity.IntentForResult r = shadowOf(f.controller.get()).peekNextStartedActivityForResult();
				if (r != null && r.intent.filterEquals(started)) {
					shadowOf(f.controller.get()).getNextStartedActivityForResult();
					requestCode = r.requestCode;
				}
			}
			startActivity(started, requestCode);
			busy = true;
		}
		return busy;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void startActivity(Intent intent, int requestCode) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app().getPackageName()) && app().getPackageManager().resolveActivity(intent, 0) == null) {
			outside.add(intent);
			out.print("[host] intent to another app: " + intent + (intent.getExtras() != null ? " " + extras(intent.getExtras()) : "") + (requestCode >= 0 ? " for request " + requestCode : ""));
			if (requestCode >= 0) {
				asked.put(intent, new Object[] { front(), requestCode });
			}
			return;
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		if (!stack.isEmpty() && Intent.ACTION_MAIN.equals(intent.getAction()) && component.equals(stack.get(0).intent.getComponent())) {
			out.print("[host] the game's task brought to front");
			return;
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).controller.pause();
		}
		ActivityController controller = Robolectric.buildActivity(cls, intent);
		stack.add(new Frame(controller, intent, requestCode));
		controller.setup();
		out.print("[host] started " + cls.getSimpleName() + (requestCode >= 0 ? " for request " + requestCode : ""));
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		if (component == null) {
			return;
		}
		ServiceController<? extends Service> c = services.get(component);
		if (c == null) {
			c = Robolectric.buildService((Class<? extends Service>) Class.forName(component.getClassName()), intent).create();
			services.put(component, c);
			out.print("[host] service " + component.getShortClassName() + " started");
		}
		c.withIntent(intent).startCommand(0, 1);
	}

	/** The service running under this class, if the host started it. */
	public Service service(Class<? extends Service> cls) {
		for (ServiceController<? extends Service> c : services.values()) {
			if (cls.isInstance(c.get())) {
				return c.get();
			}
		}
		return null;
	}

	private boolean finishFinished() {
		boolean busy = false;
		for (int i = stack.size() - 1; i >= 1; i--) {
			Frame f = stack.get(i);
			Activity a = f.controller.get();
			if (!a.isFinishing()) {
				continue;
			}
			busy = true;
			stack.remove(i);
			ShadowActivity shadow = shadowOf(a);
			out.print("[host] " + a.getClass().getSimpleName() + " finished" + (f.requestCode >= 0 ? " with result " + shadow.getResultCode() + (shadow.getResultIntent() != null && shadow.getResultIntent().getExtras() != null ? " " + shadow.getResultIntent().getExtras() : "") : ""));
			f.controller.pause();
			if (i == stack.size()) {
				Frame caller = stack.get(i - 1);
				if (f.requestCode >= 0) {
					shadowOf(caller.controller.get()).receiveResult(f.intent, shadow.getResultCode(), shadow.getResultIntent());
				}
				caller.controller.resume();
			}
			f.controller.stop().destroy();
		}
		return busy;
	}

	private boolean report() {
		boolean busy = false;
		List<Toast> toasts = shadowOf(app()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Toast t = toasts.get(toastsSeen);
			Object text = ReflectionHelpers.getField(Shadow.extract(t), "text");
			out.print("[toast] " + (text != null ? text : textOf(t.getView())));
			busy = true;
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog d = dialogs.get(dialogsSeen);
			out.print("[dialog] " + (d.getWindow() != null ? textOf(d.getWindow().getDecorView()) : d.toString()));
			busy = true;
		}
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		if (popup != null && popup != popupSeen) {
			popupSeen = popup;
			out.print("[popup] " + textOf(popup.getContentView()));
			busy = true;
		}
		for (View v : windows()) {
			if (windowsSeen.add(v)) {
				out.print("[popup] " + textOf(v));
				busy = true;
			}
		}
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (!notificationsSeen.add(n)) {
				continue;
			}
			out.print("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " at " + n.when);
			busy = true;
		}
		return busy;
	}

	/** The showing views that the app added straight to the window manager (no activity's, dialog's or popup's window). */
	public List<View> windows() {
		List<View> shown = new ArrayList<View>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.getVisibility() == View.VISIBLE && !v.getClass().getName().contains("DecorView")) {
				shown.add(v);
			}
		}
		return shown;
	}

	/**
	 * The renderer's part: the front WebView navigates to url, its form carrying the page's opening post and its
	 * hidden inputs; the server stand-in's answer is rendered as the loads the activity asks for are.
	 */
	public void page(String url) throws Exception {
		WebView web = webView(frontView());
		if (web == null) {
			out.print("[page] no WebView in front");
			return;
		}
		ShadowBrowserWebView shadow = Shadow.extract(web);
		ShadowBrowserWebView.pending.add(new Object[] { web, url, shadow.openingPost + shadow.hidden });
		settle();
	}

	/** The last WebView under v (the one in front). */
	public static WebView webView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	private boolean render() throws Exception {
		if (ShadowBrowserWebView.pending.isEmpty()) {
			return false;
		}
		Object[] load = ShadowBrowserWebView.pending.remove(0);
		WebView web = (WebView) load[0];
		String url = (String) load[1];
		WebViewClient client = shadowOf(web).getWebViewClient();
		if (client == null) {
			client = new WebViewClient();
		}
		if (!url.startsWith("http")) {
			client.onPageFinished(web, url);
			return true;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(HttpRequester.target(url)).openConnection();
		c.setInstanceFollowRedirects(false);
		if (load[2] != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(((String) load[2]).getBytes("UTF-8"));
		}
		int code = c.getResponseCode();
		String location = c.getHeaderField("Location");
		if (code / 100 == 3 && location != null) {
			out.print("[page] redirect to " + location);
			// As a browser does: the client may take the redirect over; only a load it lets go on starts a page.
			if (!client.shouldOverrideUrlLoading(web, location)) {
				web.loadUrl(location);
			}
			return true;
		}
		Scanner s = new Scanner(code < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		StringBuilder form = new StringBuilder();
		StringBuilder hidden = new StringBuilder();
		Matcher m = Pattern.compile("<(input|button) name=\"(\\w+)\"( type=\"(\\w+)\")?( value=\"([^\"]*)\")?").matcher(body);
		while (m.find()) {
			if (!"hidden".equals(m.group(4))) {
				form.append(' ').append(m.group(2)).append(m.group(6) != null ? "=" + m.group(6) : "");
			} else {
				hidden.append('&').append(m.group(2)).append('=').append(URLEncoder.encode(m.group(6).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"), "UTF-8"));
			}
		}
		((ShadowBrowserWebView) Shadow.extract(web)).hidden = hidden.toString();
		out.print("[page] " + url + " " + code + ": " + body.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim() + (form.length() > 0 ? " (form:" + form + ")" : ""));
		return true;
	}

	/** An intent's extras as text, a byte array by its length. */
	private static String extras(Bundle b) {
		StringBuilder s = new StringBuilder();
		for (String k : new TreeSet<String>(b.keySet())) {
			Object v = b.get(k);
			s.append(s.length() > 0 ? ", " : "").append(k).append('=').append(v instanceof byte[] ? "byte[" + ((byte[]) v).length + "]" : v);
		}
		return "{" + s + "}";
	}

	/** The visible texts under a view, joined with " | ". */
	public static String textOf(View v) {
		StringBuilder b = new StringBuilder();
		collectTexts(v, b);
		return b.toString();
	}

	private static void collectTexts(View v, StringBuilder b) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof android.widget.TextView) {
			CharSequence t = ((android.widget.TextView) v).getText();
			if (t != null && t.length() > 0) {
				b.append(b.length() > 0 ? " | " : "").append(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), b);
			}
		}
	}
}
