package uk.co.zalnovik.backgammonfree;

import android.app.Dialog;
import android.os.Looper;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** What the launcher and the activity tests share: time passing on the main looper, and the dialog on screen. */
public final class Steps
{
	private Steps()
	{
	}

	/** Lets this many seconds pass, running what the main looper has due. */
	public static void idle(double seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** The dialog showing on top of the activity, or null. */
	public static Dialog dialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}
}
