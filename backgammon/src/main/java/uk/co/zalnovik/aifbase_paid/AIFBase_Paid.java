package uk.co.zalnovik.aifbase_paid;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.backgammon.R;

/**
 * The base of the older app's activity: what it uses beyond AIFBase. Stand-ins: the
 * cross-promotion network's popup (message 900) and push notifications.
 */
public class AIFBase_Paid extends AIFBase
{
	// The cross-promotion network's popup, posted by the activity after a match
	private static final int MESSAGE_CROSS_PROMOTION_POPUP = 900;
	// A dialog id the older activity leaves free (it uses 0, 2-15 and 17)
	private static final int DIALOG_CROSS_PROMOTION_POPUP = 36;

	private static final String READ_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
	private static final String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final int REQUEST_WRITE_PERMISSION = 403;

	private boolean mBaseWritePermissionAsked = false;

	/**
	 * True when the permission is granted. Otherwise, on the runtime permission system, it is
	 * requested with the given request code.
	 */
	public boolean checkPermission(String permission, int requestCode)
	{
		if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
		{
			return true;
		}
		if (usingNewPermissionSystemForExternalStorage())
		{
			requestPermissions(new String[] { permission }, requestCode);
		}
		return false;
	}

	/**
	 * Before the external statistics copy is written: asks for the write permission, once per
	 * run, when the read permission is already granted.
	 */
	public void giveWritePermissionIfReadGranted()
	{
		if (usingNewPermissionSystemForExternalStorage() && !mBaseWritePermissionAsked
				&& (checkSelfPermission(READ_PERMISSION) == PackageManager.PERMISSION_GRANTED)
				&& (checkSelfPermission(WRITE_PERMISSION) != PackageManager.PERMISSION_GRANTED))
		{
			mBaseWritePermissionAsked = true;
			requestPermissions(new String[] { WRITE_PERMISSION }, REQUEST_WRITE_PERMISSION);
		}
	}

	// Action bar hooks of the older activity
	public void HideActionBar()
	{
	}

	public void ShowActionBar()
	{
	}

	/**
	 * Stand-in: push notifications are not rebuilt.
	 */
	public int getGameSpecificHardcodedPushes(String arg)
	{
		return 0;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if (msg.what == MESSAGE_CROSS_PROMOTION_POPUP)
		{
			showDialog(DIALOG_CROSS_PROMOTION_POPUP);
			return true;
		}
		return false;
	}

	/**
	 * Stand-in: the cross-promotion network's popup is a plain prompt naming the built-in
	 * catalogue of the maker's other games.
	 */
	@Override
	public Dialog onCreateDialog_Base(int id)
	{
		if (id != DIALOG_CROSS_PROMOTION_POPUP)
		{
			return super.onCreateDialog_Base(id);
		}

		StringBuilder text = new StringBuilder("More games from the same maker:");
		for (String[] game : CROSS_PROMOTION_GAMES)
		{
			text.append("\n").append(game[0]);
		}

		final Dialog dialog = new Dialog(this, GetDialogStyle());
		dialog.setContentView(R.layout.dialog_prompt);
		if (GetDialogBackground() != 0)
		{
			dialog.getWindow().setBackgroundDrawableResource(GetDialogBackground());
		}
		dialog.setCancelable(true);

		TextView textView = (TextView) dialog.findViewById(R.id.Text);
		textView.setText(text);
		Button button = (Button) dialog.findViewById(R.id.ContinueButton);
		if (GetFont() != null)
		{
			textView.setTypeface(GetFont(), Typeface.BOLD);
			button.setTypeface(GetFont(), Typeface.BOLD);
		}
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PlayButtonSFX();
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
