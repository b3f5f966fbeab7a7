package uk.co.zalnovik.fireballUI;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Small device queries shared by the maker's activities.
 */
public class HelperAPIs
{
	public static int getAndroidVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * The display size in pixels: [0] is the width, [1] the height.
	 */
	public static int[] getScreenSize(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * The configuration's screen-size class: 1 small, 2 normal, 3 large, 4 xlarge (0 undefined).
	 */
	public static int getConfigScreenSize(Context context)
	{
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
