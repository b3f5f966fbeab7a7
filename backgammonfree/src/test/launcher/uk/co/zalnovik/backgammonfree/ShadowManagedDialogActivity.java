package uk.co.zalnovik.backgammonfree;

import android.app.Activity;
import android.app.Dialog;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's Activity shadow forgets a removed managed dialog without dismissing it; on a
 * device removeDialog(id) also dismisses it. This shadow does both, so a dialog the app removes
 * leaves the screen. Used by the launcher and the activity tests.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity
{
	@Implementation
	@Override
	protected void removeDialog(int id)
	{
		Dialog dialog = getDialogById(id);
		if (dialog != null)
			dialog.dismiss();
		super.removeDialog(id);
	}
}
