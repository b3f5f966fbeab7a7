package uk.co.zalnovik.backgammonfree;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Managed dialogs as on a device: Robolectric's Activity shadow prepares a dialog only when it is
 * first built and forgets a removed one without dismissing it. Here showDialog(id) prepares it
 * each time and removeDialog(id) also dismisses it. Used by the launcher and the activity tests.
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity
{
	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args)
	{
		Dialog dialog = getDialogById(id);
		if (dialog != null)
			ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
					ClassParameter.from(Bundle.class, args));
		return super.showDialog(id, args);
	}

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
