package uk.co.zalnovik.backgammonfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The program's screens driven as a user drives them: real views clicked, the main looper let run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowManagedDialogActivity.class)
public class BackgammonFreeActivityScreensTest
{
	private ActivityController<BackgammonFreeActivity> mController;
	private BackgammonFreeActivity mActivity;

	private void start()
	{
		mController = Robolectric.buildActivity(BackgammonFreeActivity.class).setup();
		mActivity = mController.get();
		idle(3);
	}

	/** The user leaves the app and starts it again: the activity is torn down and a new one built. */
	private void restart()
	{
		mController.pause().stop().destroy();
		idle(1);
		start();
	}

	private static void idle(double seconds)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static Dialog dialog()
	{
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Clicks the view in the showing dialog, else on the screen, then lets a second pass. */
	private void click(int id)
	{
		View v = dialog() != null ? dialog().findViewById(id) : null;
		if (v == null)
			v = mActivity.findViewById(id);
		assertNotNull("view on screen", v);
		v.performClick();
		idle(1);
	}

	private void key(int code)
	{
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(1);
	}

	private String dialogText()
	{
		assertNotNull("a dialog shows", dialog());
		StringBuilder b = new StringBuilder();
		texts(dialog().getWindow().getDecorView(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b)
	{
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	private BackgammonGridView board()
	{
		return (BackgammonGridView) mActivity.findViewById(R.id.backgammon);
	}

	private void newMatch()
	{
		click(R.id.ButtonPlay);
		click(R.id.EasyButton);
		click(R.id.NewGameSettings_ContinueButton);
		idle(3);
	}

	// ---------------------------------------------------------------- job 8: leaving and coming back

	@Test
	public void backAsksBeforeLeavingAndTheGameComesBackOnNextPlay()
	{
		start();
		newMatch();
		assertNotNull(mActivity.findViewById(R.id.ButtonRoll));
		int seed = board().m_matchSeed;
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(dialogText().contains(mActivity.getString(R.string.splat_confirm)));
		click(R.id.NoButton);
		assertTrue(dialog() == null || !dialogText().contains(mActivity.getString(R.string.splat_confirm)));
		restart();
		click(R.id.ButtonPlay);
		idle(2);
		assertNotNull("straight into the saved match", mActivity.findViewById(R.id.ButtonRoll));
		assertEquals(seed, board().m_matchSeed);
	}

	@Test
	public void aDamagedSaveGivesItsMessageAndANewMatch() throws Exception
	{
		start();
		try (FileOutputStream out = mActivity.openFileOutput("backgammon-savegame.save", 0))
		{
			out.write("not a saved game at all".getBytes());
		}
		click(R.id.ButtonPlay);
		idle(2);
		assertTrue(dialogText().contains(mActivity.getString(R.string.corrupt_file)));
		click(R.id.ContinueButton);
		assertFalse(new File(mActivity.getFilesDir(), "backgammon-savegame.save").exists());
		assertNotNull(mActivity.findViewById(R.id.ButtonRoll));
	}

	// ---------------------------------------------------------------- job 9: settings

	@Test
	public void settingsAreKeptAcrossARestart()
	{
		start();
		click(R.id.ButtonPlay);
		click(R.id.OptionsButton);
		int[] boxes = { R.id.Settings_CheckBox01, R.id.Settings_CheckBox02, R.id.Settings_CheckBox03, R.id.Settings_CheckBox04,
				R.id.Settings_CheckBox11, R.id.Settings_CheckBox05, R.id.Settings_CheckBox06, R.id.Settings_CheckBox07, R.id.Settings_CheckBox08,
				R.id.Settings_CheckBox09, R.id.Settings_CheckBox10, R.id.Settings_CheckBox12,
				R.id.Settings_CheckBox13, R.id.Settings_CheckBox14, R.id.Settings_CheckBox15, R.id.Settings_CheckBox16,
				R.id.Settings_CheckBox17 };
		boolean[] was = new boolean[boxes.length];
		for (int i = 0; i < boxes.length; i++)
		{
			CheckBox box = (CheckBox) mActivity.findViewById(boxes[i]);
			was[i] = box.isChecked() == box.isShown();
			if (box.isShown())
				box.performClick();
		}
		idle(1);
		click(R.id.Settings_ExitButton);
		restart();
		click(R.id.ButtonPlay);
		click(R.id.OptionsButton);
		for (int i = 0; i < boxes.length; i++)
			assertEquals("box " + (i + 1), !was[i], ((CheckBox) mActivity.findViewById(boxes[i])).isChecked());
	}
}
