/*
 * A command-line harness that boots the app through its launch intent and then replays the step
 * list given in the taps property. launch() installs any requested packages, builds the activity
 * and captures the first screen, then runs each step in order through take(). After every step it
 * idles the looper and calls show(). take() sends each step to the dialog on screen if one is
 * showing, and otherwise to the activity; id() turns view and menu names into resource ids. show()
 * paints any dialog over the activity image, since the dialog has its own window, and prints the
 * visible texts.
 */
package uk.co.zalnovik.backgammonfree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;
import static uk.co.zalnovik.backgammonfree.Steps.dialog;
import static uk.co.zalnovik.backgammonfree.Steps.idle;

/**
 * Starts the app's launcher activity as a user would, then takes the steps given in -Dtaps:
 * a view id name clicks that view (in the showing dialog first), menu:NAME selects that options-menu
 * item, key:NAME sends that key (KEYCODE_NAME), tap:X,Y touches the window there, wait:S lets S
 * seconds pass. After each step it writes a PNG of the window to target/screens and prints the texts
 * on screen. -Dpackages=NAME,... installs those packages first (com.android.vending: a store is
 * installed). Run it with -Dtest=Launcher (see README); it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowManagedDialogActivity.class)
public class Launcher
{
	private Activity mActivity;

	@Test
	public void launch() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// An empty property splits into one empty string, which the trim check skips; each named
		// package is installed with a bare PackageInfo.
		for (String name : System.getProperty("packages", "").split(","))
			if (!name.trim().isEmpty())
			{
				PackageInfo info = new PackageInfo();
				info.packageName = name.trim();
				shadowOf(context.getPackageManager()).installPackage(info);
			}
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The manifest decides the class: the component named in the launch intent is loaded and
		// checked to be an Activity so Robolectric can build it with that intent.
		Class<? extends Activity> launcher = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		mActivity = Robolectric.buildActivity(launcher, start).setup().get();
		idle(3);
		show(0, "start");
		String[] taps = System.getProperty("taps", "").split(",");
		int step = 1;
		for (int i = 0; i < taps.length; i++)
		{
			String tap = taps[i].trim();
			if (tap.isEmpty())
				continue;
			// Splitting on commas breaks "tap:X,Y" into two pieces, so the Y piece is joined back
			// and skipped with ++i; "tap:100,200,ButtonRoll" becomes "tap:100,200" and then
			// "ButtonRoll".
			if (tap.startsWith("tap:") && i + 1 < taps.length)
				tap += "," + taps[++i].trim();
			take(tap);
			// A wait step has already idled inside take(), so it gets no extra time; every other
			// step gets one second to settle before the capture.
			idle(tap.startsWith("wait:") ? 0 : 1);
			show(step++, tap);
		}
	}

	private void take(String tap)
	{
		if (tap.startsWith("wait:"))
		{
			// Fractional seconds are allowed: wait:0.5 passes 500 ms.
			idle(Double.parseDouble(tap.substring(5)));
		}
		else if (tap.startsWith("menu:"))
		{
			shadowOf(mActivity).clickMenuItem(id(tap.substring(5)));
		}
		else if (tap.startsWith("key:"))
		{
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + tap.substring(4));
			// When a dialog is showing it takes the key, so the activity underneath does not also
			// get it.
			Dialog dialog = dialog();
			if (dialog != null)
			{
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				return;
			}
			mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		else if (tap.startsWith("tap:"))
		{
			String[] xy = tap.substring(4).split(",");
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			// Coordinates are taken on the decor view, the whole window, so they match the pixels
			// of the saved PNG.
			View root = mActivity.getWindow().getDecorView();
			long now = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
		else
		{
			View view = null;
			Dialog dialog = dialog();
			// The showing dialog is searched first, because the same id can exist in both places;
			// the activity is only searched if the dialog has no such view.
			if (dialog != null)
				view = dialog.findViewById(id(tap));
			if (view == null)
				view = mActivity.findViewById(id(tap));
			if (view == null)
				throw new IllegalArgumentException("No view " + tap + " on screen");
			view.performClick();
		}
	}

	private int id(String name)
	{
		// getIdentifier returns 0 when no id resource has that name.
		int id = mActivity.getResources().getIdentifier(name, "id", mActivity.getPackageName());
		if (id == 0)
			throw new IllegalArgumentException("No id " + name);
		return id;
	}

	private void show(int step, String tap) throws Exception
	{
		View root = mActivity.getWindow().getDecorView();
		// Each side is kept at least 1 because createBitmap rejects a zero size, which the root
		// has before layout.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		Dialog dialog = dialog();
		if (dialog != null)
		{
			View top = dialog.getWindow().getDecorView();
			canvas.save();
			// The dialog is centred over the activity image; max(0, ...) pins it to the top-left
			// corner when it is larger than the window.
			canvas.translate(Math.max(0, (root.getWidth() - top.getWidth()) / 2f), Math.max(0, (root.getHeight() - top.getHeight()) / 2f));
			top.draw(canvas);
			canvas.restore();
			texts.append("\n  [dialog]");
			collectTexts(top, texts);
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		// The name is a two-digit step number followed by the step text, with every character
		// other than letters, digits, underscore, dot and hyphen changed to an underscore: step 3
		// "tap:100,200" gives "03-tap_100_200.png".
		File file = new File(dir, String.format("%02d-%s.png", step, tap.replaceAll("[^A-Za-z0-9_.-]", "_")));
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== step " + step + " (" + tap + "): " + file.getPath() + texts);
	}

	private static void collectTexts(View view, StringBuilder texts)
	{
		// A view that is not visible is skipped together with everything inside it, and empty
		// texts are left out. The walk goes depth-first in child order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
