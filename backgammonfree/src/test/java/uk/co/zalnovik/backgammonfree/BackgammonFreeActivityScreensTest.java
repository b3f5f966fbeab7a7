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

	@Test
	public void settingsScreenShowsVersionCyclesSetsAndManualDiceAndOpensCheatingHelp()
	{
		start();
		click(R.id.ButtonPlay);
		click(R.id.OptionsButton);
		StringBuilder b = new StringBuilder();
		texts(mActivity.findViewById(R.id.VersionHolder), b);
		assertTrue(b.toString(), b.toString().contains(BuildConfig.VERSION_NAME));
		android.graphics.drawable.Drawable board = ((android.widget.ImageButton) mActivity.findViewById(R.id.Board)).getDrawable();
		click(R.id.BoardArrowRight);
		assertTrue(board != ((android.widget.ImageButton) mActivity.findViewById(R.id.Board)).getDrawable());
		android.graphics.drawable.Drawable piece = ((android.widget.ImageButton) mActivity.findViewById(R.id.Piece)).getDrawable();
		click(R.id.PieceArrowRight);
		assertTrue(piece != ((android.widget.ImageButton) mActivity.findViewById(R.id.Piece)).getDrawable());
		click(R.id.ManualDice);
		click(R.id.QuestionButton_Manual);
		assertNotNull(dialog());
		click(R.id.ContinueButton);
		click(R.id.Settings_ExitButton);
		assertTrue(dialogText().contains(mActivity.getString(R.string.manual_dice_on)));
		click(R.id.YesButton);
		assertNotNull(mActivity.findViewById(R.id.EasyButton));
	}

	// ---------------------------------------------------------------- job 10: help, rules, cheating help

	@Test
	public void helpRulesAndCheatingHelpAndTheSettingsAutoScroll()
	{
		start();
		click(R.id.ButtonPlay);
		click(R.id.HelpButton);
		assertTrue(((TextView) mActivity.findViewById(R.id.TextView02)).getText().length() > 0);
		click(R.id.Help_RulesButton);
		assertNull(mActivity.findViewById(R.id.Help_RulesButton));
		assertNotNull(mActivity.findViewById(R.id.Help_ExitButton));
		click(R.id.Help_ExitButton);
		click(R.id.Help_ExitButton);
		click(R.id.OptionsButton);
		idle(5);
		View scroll = mActivity.findViewById(R.id.ScrollView);
		int y = scroll.getScrollY();
		assertTrue("settings scroll by themselves", y > 0);
		long t = android.os.SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		y = scroll.getScrollY();
		idle(3);
		assertEquals("a touch stops the scroll", y, scroll.getScrollY());
		click(R.id.Settings_CheatButton);
		assertTrue(((TextView) mActivity.findViewById(R.id.TextView02)).getText().length() > 0);
		click(R.id.Cheating_ExitButton);
		assertNotNull(mActivity.findViewById(R.id.Settings_CheatButton));
	}

	// ---------------------------------------------------------------- job 11: statistics

	/** A statistics file in the oldest format: three levels of ten counts, the second count of rounds won by the user as given. */
	private static byte[] oldStats(int userRounds)
	{
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(1 + 3 * 40);
		b.put((byte) 1);
		for (int level = 0; level < 3; level++)
			for (int i = 0; i < 10; i++)
				b.putInt(i == 2 ? userRounds : i);
		return b.array();
	}

	private String statsText()
	{
		StringBuilder b = new StringBuilder();
		texts(mActivity.findViewById(R.id.LegacyStats).isShown() ? mActivity.findViewById(R.id.LegacyStats) : mActivity.findViewById(R.id.NewStats), b);
		return b.toString();
	}

	private void importStats(byte[] data)
	{
		android.net.Uri uri = android.net.Uri.parse("content://docs/import" + data.length);
		shadowOf(mActivity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(data));
		shadowOf(mActivity).clickMenuItem(R.id.menuitem102);
		android.content.Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		shadowOf(mActivity).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
		idle(1);
		if (dialog() != null)
			click(R.id.YesButton);
	}

	@Test
	public void statisticsViewsResetExportAndImport() throws Exception
	{
		start();
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		String level1 = ((TextView) mActivity.findViewById(R.id.DifficultyText)).getText().toString();
		click(R.id.Difficulty_Right_Stats);
		assertFalse(level1.equals(((TextView) mActivity.findViewById(R.id.DifficultyText)).getText().toString()));
		click(R.id.Difficulty_Left_Stats);
		click(R.id.stats_radioButton2);
		assertEquals(mActivity.getString(R.string.stats_screen_title_manual), ((TextView) mActivity.findViewById(R.id.StatsTitle)).getText().toString());
		click(R.id.stats_radioButton1);
		assertFalse(mActivity.findViewById(R.id.stats_radioButton3).isShown());

		importStats(oldStats(7));
		assertTrue("old records bring the legacy views", mActivity.findViewById(R.id.stats_radioButton3).isShown());
		click(R.id.stats_radioButton3);
		assertTrue(statsText(), statsText().contains("7"));
		click(R.id.LegacyExplain);
		assertNotNull(dialog());
		click(R.id.ContinueButton);

		importStats("not statistics".getBytes());
		assertTrue("a bad file leaves them as they were", statsText().contains("7"));

		android.net.Uri out = android.net.Uri.parse("content://docs/export");
		java.io.ByteArrayOutputStream exported = new java.io.ByteArrayOutputStream();
		shadowOf(mActivity.getContentResolver()).registerOutputStream(out, exported);
		shadowOf(mActivity).clickMenuItem(R.id.menuitem101);
		android.content.Intent create = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, create.getAction());
		shadowOf(mActivity).receiveResult(create, android.app.Activity.RESULT_OK, new android.content.Intent().setData(out));
		assertTrue(exported.size() > 100);

		shadowOf(mActivity).clickMenuItem(R.id.menuitem100);
		click(R.id.YesButton);
		assertFalse("reset clears them", mActivity.findViewById(R.id.stats_radioButton3).isShown());
		importStats(exported.toByteArray());
		assertTrue("the export reads back", mActivity.findViewById(R.id.stats_radioButton3).isShown());
		restart();
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		assertTrue("the legacy statistics dialog", dialogText().contains(mActivity.getString(R.string.legacy_stats_explain)));
	}

	// ---------------------------------------------------------------- job 15: restore the old statistics

	@Test
	public void anOldStatisticsFileIsOfferedAtStartWhenThereAreNoRecords() throws Exception
	{
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File folder = new File(android.os.Environment.getExternalStorageDirectory(), "AI Factory Stats");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "BackgammonFree.stats")))
		{
			out.write(oldStats(5));
		}
		start();
		assertTrue(dialogText().contains("Restore"));
		click(R.id.YesButton);
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		if (dialog() != null)
			click(R.id.ContinueButton);
		click(R.id.stats_radioButton3);
		assertTrue(statsText(), statsText().contains("5"));
		restart();
		assertTrue("records now exist: not asked again", dialog() == null || !dialogText().contains("Restore"));
	}
}
