/*
 * Stand-in for the device's Toast.makeText where Robolectric's differs: an app targeting an SDK before 30 (this
 * one targets 19) may make a text toast of null, which a device shows empty; Robolectric's shadow throws.
 */
package stub.console;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
