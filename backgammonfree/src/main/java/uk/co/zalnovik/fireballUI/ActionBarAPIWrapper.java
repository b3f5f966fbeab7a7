package uk.co.zalnovik.fireballUI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;

/**
 * Action bar calls that do nothing where the window has no action bar (a NO_TITLE window, or a
 * context that is not an activity).
 */
public class ActionBarAPIWrapper
{
	private static ActionBar getBar(Context context)
	{
		if (context instanceof Activity)
		{
			return ((Activity) context).getActionBar();
		}
		return null;
	}

	public static boolean isShowing(Context context)
	{
		ActionBar bar = getBar(context);
		return (bar != null) && bar.isShowing();
	}

	public static void hideActionBar(Context context)
	{
		ActionBar bar = getBar(context);
		if (bar != null)
		{
			bar.hide();
		}
	}

	/**
	 * Shows the bar. Both callers pass false for the flag, which has no other known meaning.
	 */
	public static void showActionBar(Context context, boolean flag)
	{
		ActionBar bar = getBar(context);
		if (bar != null)
		{
			bar.show();
		}
	}

	public static void invalidateOptionsMenu(Context context)
	{
		if (context instanceof Activity)
		{
			((Activity) context).invalidateOptionsMenu();
		}
	}
}
