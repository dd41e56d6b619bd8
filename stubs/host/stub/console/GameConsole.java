/*
 * The game console: stands in for the phone and the native game engine, neither of which is here. It starts the
 * server stand-in on a free loopback port, points the SDK at it (talvetra.server), and runs the game under
 * Robolectric: GameApplication and the alpaca activity created from the manifest, the libalpaca stand-in
 * printing each native callback that the game sends (on stderr). It then reads one command a line:
 *   <bridge call> [args]  a static Cocos2dxHelper method (or alpaca's pushMessage, showExitDialog, closeExitDialog,
 *                         a NetworkHelper or MomoMDKHelper method; an enum argument is written by its name)
 *                         made on the GL thread as the native game makes it; "quoted args" may hold spaces,
 *                         a String[] argument is written a,b,c
 *   screen                the activity in front, its visible texts, the views that can be tapped or typed into,
 *                         and the popups added straight to the window manager
 *   tap <id|text>, type <id> <text>, back   (text: any visible text; a view with neither: its class, as screen
 *                         lists it; a tap lands on the clickable view holding it, or clicks the item of the list
 *                         row holding it; where several views hold the text, on the one that takes a click)
 *   page <url>            the front WebView navigates to url (the renderer's part): fetched from the server
 *                         stand-in, its redirect handed to the WebViewClient; its form's hidden inputs go too
 *   answer <resultCode> [<account> <password>]   the other app answers the newest request for a result (-1 OK,
 *                         0 cancelled, 1 failed); with an account, the client app signs that server user in
 *   expire, notice <type> [<text>]   the server's state: the token the SDK holds expires; the login notice
 *                         (type 1 a dialog, 2 refuses the sign-in; no text clears it)
 *   location <lat> <lng>, sim <operator> [number], install <package> <versionCode>, network none|wifi|mobile [subtype]
 *                         the device's state (the host's part; a network change is broadcast as the system does)
 *   wait <seconds>        time passes on the device (what the game scheduled falls due)
 *   quit
 * After each command it lets the game settle (AndroidHost) and prints what came. It adds no behaviour of the game.
 * Run: stubs/console.sh (README).
 */
package stub.console;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.talvetra.gamesdk.api.MDKMomo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.server.GameServerStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowBrowserWebView.class, ShadowNullTextToast.class })
public class GameConsole {
	public static void main(String[] args) throws Exception {
		JUnitCore.runClasses(GameConsole.class);
		System.exit(0);
	}

	private static GameServerStub server;
	private AndroidHost host;

	/** In the sandbox, before the game's application is created: the console's commands reach this server. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = GameServerStub.start(0);
		System.setProperty("talvetra.server", server.base());
		System.out.println("server stand-in at " + server.base());
	}

	@Test
	public void run() throws Exception {
		host = new AndroidHost(new AndroidHost.Output() {
			@Override
			public void print(String line) {
				System.out.println(line);
				System.out.flush();
			}
		});
		host.launch();
		System.out.println("game started; type a command (screen, tap, type, back, page, a bridge call, quit)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			List<String> words = split(line.trim());
			if (words.isEmpty()) {
				continue;
			}
			if (words.get(0).equals("quit")) {
				break;
			}
			try {
				command(words);
				host.settle();
			} catch (Throwable t) {
				System.out.println("error: " + t);
			}
			System.out.flush();
		}
		server.stop();
	}

	private void command(List<String> w) throws Exception {
		String name = w.get(0);
		Context app = host.app();
		if (name.equals("screen")) {
			System.out.println("front: " + host.front().getClass().getName());
			View front = host.frontView();
			System.out.println("texts: " + AndroidHost.textOf(front));
			StringBuilder b = new StringBuilder();
			controls(front, b);
			System.out.println("controls:" + b);
			for (View v : host.windows()) {
				System.out.println("popup: " + AndroidHost.textOf(v));
			}
		} else if (name.equals("tap")) {
			View v = find(host.frontView(), w.get(1), false);
			View control = v instanceof TextView && !v.isClickable() ? find(host.frontView(), w.get(1), true) : null;
			System.out.println(v == null ? "no such view" : "tapped: " + tap(control != null ? control : v));
		} else if (name.equals("type")) {
			View v = find(host.frontView(), w.get(1), false);
			((TextView) v).setText(w.size() > 2 ? w.get(2) : "");
		} else if (name.equals("back")) {
			host.back();
		} else if (name.equals("page")) {
			host.page(w.get(1));
		} else if (name.equals("answer")) {
			Intent sent = host.asking();
			if (sent == null) {
				System.out.println("no request waiting for an answer");
				return;
			}
			host.answer(sent, Integer.parseInt(w.get(1)), w.size() > 3 ? new Intent().putExtra("token", server.clientAppSignIn(w.get(2), w.get(3), sent.getStringExtra("appid"))) : null);
		} else if (name.equals("expire")) {
			server.expireToken(MDKMomo.defaultMDKMomo().getToken());
		} else if (name.equals("notice")) {
			server.setNotice(w.size() > 2 ? w.get(2) : "", Integer.parseInt(w.get(1)));
		} else if (name.equals("location")) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(Double.parseDouble(w.get(1)));
			l.setLongitude(Double.parseDouble(w.get(2)));
			l.setTime(System.currentTimeMillis());
			for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(p, true);
				l.setProvider(p);
				shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(l));
			}
		} else if (name.equals("sim")) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(w.get(1));
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(w.size() > 2 ? w.get(2) : "");
		} else if (name.equals("wait")) {
			host.pass(Long.parseLong(w.get(1)));
		} else if (name.equals("install")) {
			PackageInfo info = new PackageInfo();
			info.packageName = w.get(1);
			info.versionCode = Integer.parseInt(w.get(2));
			info.applicationInfo = new android.content.pm.ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			shadowOf(app.getPackageManager()).installPackage(info);
		} else if (name.equals("network")) {
			int type = w.get(1).equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(w.get(1).equals("none") ? null
					: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, w.size() > 2 ? Integer.parseInt(w.get(2)) : 0, true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		} else {
			bridge(w);
		}
	}

	/** A bridge call as the native game makes it, on the GL thread. */
	private void bridge(final List<String> w) throws Exception {
		Method found = null;
		for (Class<?> c : new Class<?>[] { Class.forName("com.talvetra.lib.Cocos2dxHelper"), Class.forName("com.ea.product.alpaca.alpaca"),
				Class.forName("com.talvetra.lib.NetworkHelper"), Class.forName("com.talvetra.lib.MomoMDKHelper") }) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(w.get(0)) && Modifier.isStatic(m.getModifiers()) && Modifier.isPublic(m.getModifiers()) && m.getParameterTypes().length == w.size() - 1) {
					found = m;
				}
			}
		}
		if (found == null) {
			System.out.println("no such command or bridge call with " + (w.size() - 1) + " arguments: " + w.get(0));
			return;
		}
		final Method m = found;
		final Object[] args = new Object[w.size() - 1];
		for (int i = 0; i < args.length; i++) {
			args[i] = convert(m.getParameterTypes()[i], w.get(i + 1));
		}
		Object r = host.onGLThread(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				return m.invoke(null, args);
			}
		});
		if (m.getReturnType() != void.class) {
			System.out.println(m.getName() + " -> " + r);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Class<?> t, String s) {
		if (t.isEnum()) {
			return Enum.valueOf((Class) t, s);
		} else if (t == int.class) {
			return Integer.parseInt(s);
		} else if (t == long.class) {
			return Long.parseLong(s);
		} else if (t == boolean.class) {
			return Boolean.parseBoolean(s) || s.equals("1");
		} else if (t == float.class) {
			return Float.parseFloat(s);
		} else if (t == String[].class) {
			return s.isEmpty() ? new String[0] : s.split(",");
		}
		return s;
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return null;
		}
	}

	private static void controls(View v, StringBuilder b) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v.isClickable() || v instanceof EditText || v instanceof WebView) {
			String id = idName(v);
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
			String kind = v instanceof EditText ? "type" : v instanceof WebView ? "page " + shadowOf((WebView) v).getLastLoadedUrl() : "tap";
			b.append("\n  ").append(kind).append(' ').append(id != null ? id : text.isEmpty() ? v.getClass().getSimpleName() : "\"" + text + "\"");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				controls(((ViewGroup) v).getChildAt(i), b);
			}
		}
	}

	/** A click on v, or on the item of a list that v lies in when v itself takes no click. */
	private static boolean tap(View v) {
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			return list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
		return v.performClick();
	}

	/** A view by its id name, else by its text; with clickableText, only a clickable view holding the text. */
	private static View find(View v, String key, boolean clickableText) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return null;
		}
		boolean named = idName(v) != null || v instanceof TextView && ((TextView) v).length() > 0;
		boolean text = v instanceof TextView && key.equals(((TextView) v).getText().toString());
		if (clickableText ? text && v.isClickable() : key.equals(idName(v)) || text
				|| (v.isClickable() || v instanceof EditText) && !named && key.equals(v.getClass().getSimpleName())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), key, clickableText);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static List<String> split(String line) {
		List<String> out = new ArrayList<String>();
		StringBuilder cur = null;
		boolean quoted = false;
		for (char ch : line.toCharArray()) {
			if (ch == '"') {
				quoted = !quoted;
				if (cur == null) {
					cur = new StringBuilder();
				}
			} else if (ch == ' ' && !quoted) {
				if (cur != null) {
					out.add(cur.toString());
				}
				cur = null;
			} else {
				if (cur == null) {
					cur = new StringBuilder();
				}
				cur.append(ch);
			}
		}
		if (cur != null) {
			out.add(cur.toString());
		}
		return out;
	}
}
