/*
 * Robolectric tests drive the backgammon activity through its real views on an 800x480 dp
 * landscape screen, using clicks, key presses, board touches, options-menu items and picker
 * results, and run the main looper between steps. Each test calls start() first, because the
 * shared controller and activity fields are set there and every helper reads them. restart()
 * destroys that activity and builds a fresh one, so only what the app wrote to its files and
 * preferences carries over. Helpers look in a showing dialog before the screen, and the play loops
 * answer dialogs, roll and move until a stop condition or an iteration cap.
 */
package uk.co.zalnovik.backgammonfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.zalnovik.backgammonfree.Steps.dialog;
import static uk.co.zalnovik.backgammonfree.Steps.idle;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program's screens driven as a user drives them: real views clicked, the main looper let run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowManagedDialogActivity.class)
public class BackgammonFreeActivityScreensTest
{
	/**
	 * Replaced by each start(); restart() uses the old one to tear its activity down before
	 * start() overwrites it.
	 */
	private ActivityController<BackgammonFreeActivity> mController;
	private BackgammonFreeActivity mActivity;

	private void start()
	{
		// setup() takes the activity through create, start and resume and makes it visible; the
		// idle passes after it let work posted during start-up, such as the start-up dialogs the
		// tests look for, run before the test goes on.
		mController = Robolectric.buildActivity(BackgammonFreeActivity.class).setup();
		mActivity = mController.get();
		idle(3);
	}

	/** The user leaves the app and starts it again: the activity is torn down and a new one built. */
	private void restart()
	{
		// The lifecycle calls follow the order a real exit takes; a new activity instance follows,
		// so anything held only in the old instance's fields is gone and the tests see only what
		// was saved.
		mController.pause().stop().destroy();
		idle(1);
		start();
	}

	/** Clicks the view in the showing dialog, else on the screen, then lets a second pass. */
	private void click(int id)
	{
		// The dialog is searched first, so an id found in both the dialog and the screen behind it
		// resolves to the dialog's view.
		View v = dialog() != null ? dialog().findViewById(id) : null;
		if (v == null)
			v = mActivity.findViewById(id);
		// A missing view fails with this message instead of a NullPointerException on the click.
		assertNotNull("view on screen", v);
		v.performClick();
		idle(1);
	}

	private void key(int code)
	{
		// Both halves of the press are sent, so a handler acting on either the down or the up
		// event sees it.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(1);
	}

	private String dialogText()
	{
		assertNotNull("a dialog shows", dialog());
		StringBuilder b = new StringBuilder();
		// Collects text from the dialog's whole window, button labels included since Button
		// extends TextView, so contains() checks find a string wherever it sits in the dialog.
		texts(dialog().getWindow().getDecorView(), b);
		return b.toString();
	}

	/**
	 * Depth-first walk that appends each TextView's text followed by a newline, visiting children
	 * in index order.
	 */
	private static void texts(View v, StringBuilder b)
	{
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), b);
	}

	private static android.content.SharedPreferences.Editor prefs()
	{
		// Mode 0 is MODE_PRIVATE; the editor writes nothing until the caller commits, and tests
		// commit before start() so the activity reads the values as it starts.
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("backgammon-prefs", 0).edit();
	}

	private BackgammonGridView board()
	{
		return (BackgammonGridView) mActivity.findViewById(R.id.backgammon);
	}

	private void newMatch()
	{
		// From the main screen: Play, then the easy level, then continue; the extra idle lets the
		// new round's opening work run.
		click(R.id.ButtonPlay);
		click(R.id.EasyButton);
		click(R.id.NewGameSettings_ContinueButton);
		idle(3);
	}

	/** Plays on as the user would (prompts answered, dice rolled, the hint playing the user's moves) until the round has this many moves. */
	private void playUntil(int moves)
	{
		// Each pass takes at most one action, in priority order: answer a dialog (Continue if it
		// has one, else Yes), roll when the roll button is shown and enabled, else move a piece.
		// The loop stops at game over or after 300 passes. For example, playUntil(3) stops as soon
		// as the engine's current move in history is 3 or more.
		for (int i = 0; i < 300 && board().mEngine.eng_getCurrentMoveInHistory() < moves && !board().isGameOver(); i++)
		{
			View roll = mActivity.findViewById(R.id.ButtonRoll);
			if (dialog() != null)
				click(dialog().findViewById(R.id.ContinueButton) != null ? R.id.ContinueButton : R.id.YesButton);
			else if (roll.isShown() && roll.isEnabled())
				click(R.id.ButtonRoll);
			else if (board().isHumanPieceMove() && !board().isAIMove() && !board().movableSources().isEmpty())
			{
				// Always the first movable source and its first legal destination, so the same
				// dice give the same move; the two touches pick the checker up and put it down.
				int from = board().movableSources().get(0);
				touch(from);
				touch(board().mEngine.getLegalDestinations(from)[0]);
			}
			idle(1);
		}
	}

	/** Lets the computer finish what it is doing. */
	private void settle()
	{
		// At most 20 passes, ending early once the board reports the game interruptible; tests
		// call it before back presses, menu items and snapshots of the board.
		for (int i = 0; i < 20 && !board().IsGameInterruptibleNow(); i++)
			idle(1);
	}

	/** A touch on the board at a point of the side to move. */
	private void touch(int point)
	{
		float[] xy = new float[2];
		// checkerCentre writes into xy the screen coordinates of the checker of the side to move
		// on that point.
		board().checkerCentre(board().mEngine.getTurnPlayer(), point, 0, 1, xy);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and an up at the same spot 20 ms apart make a tap; only the event time in the
		// second argument differs.
		board().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		board().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, xy[0], xy[1], 0));
	}

	// ---------------------------------------------------------------- leaving and coming back

	@Test
	public void backAsksBeforeLeavingAndTheGameComesBackOnNextPlay()
	{
		start();
		newMatch();
		playUntil(3);
		settle();
		key(KeyEvent.KEYCODE_BACK);
		// Back brings the leave confirmation rather than leaving at once.
		assertTrue(dialogText().contains(mActivity.getString(R.string.splat_confirm)));
		click(R.id.NoButton);
		// No closes the confirmation; any dialog still showing must be a different one.
		assertTrue(dialog() == null || !dialogText().contains(mActivity.getString(R.string.splat_confirm)));
		settle();
		int seed = board().m_matchSeed;
		int moves = board().mEngine.eng_getTotalMovesInHistory();
		// Both pip counts packed into one number: 167 and 150 give 167150, which keeps them apart
		// while each count is below 1000.
		int pips = board().mEngine.getPipCount(0) * 1000 + board().mEngine.getPipCount(1);
		restart();
		click(R.id.ButtonPlay);
		// After the restart, Play goes straight to the game screen, and seed, move count and pips
		// match, so the match was saved on the way out and read back.
		idle(2);
		assertNotNull("straight into the saved match", mActivity.findViewById(R.id.ButtonRoll));
		assertEquals(seed, board().m_matchSeed);
		assertEquals(moves, board().mEngine.eng_getTotalMovesInHistory());
		assertEquals(pips, board().mEngine.getPipCount(0) * 1000 + board().mEngine.getPipCount(1));
	}

	@Test
	public void aDamagedSaveGivesItsMessageAndANewMatch() throws Exception
	{
		start();
		// Mode 0 writes the file into the app's private files directory; text that is not a saved
		// game must bring the damaged-file message.
		try (FileOutputStream out = mActivity.openFileOutput("backgammon-savegame.save", 0))
		{
			out.write("not a saved game at all".getBytes());
		}
		click(R.id.ButtonPlay);
		idle(2);
		assertTrue(dialogText().contains(mActivity.getString(R.string.corrupt_file)));
		click(R.id.ContinueButton);
		// Continuing deletes the bad save and still opens a game screen.
		assertFalse(new File(mActivity.getFilesDir(), "backgammon-savegame.save").exists());
		assertNotNull(mActivity.findViewById(R.id.ButtonRoll));
	}

	// ---------------------------------------------------------------- settings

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
			// was[i] holds the inverse of the state each box must have after the restart. A shown
			// box records its current state and is clicked, so its flipped state is expected. A
			// hidden box is not clicked and records the opposite of its state, so it is expected
			// unchanged. Example: a shown unchecked box gives false, becomes checked, and !false
			// is expected.
			was[i] = box.isChecked() == box.isShown();
			if (box.isShown())
				box.performClick();
		}
		idle(1);
		click(R.id.Settings_ExitButton);
		restart();
		click(R.id.ButtonPlay);
		click(R.id.OptionsButton);
		// Messages number the boxes from 1.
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
		// The version name and privacy link are read from the holder's texts; its last child is
		// clicked and must start a VIEW intent.
		assertTrue(b.toString(), b.toString().contains(BuildConfig.VERSION_NAME) && b.toString().contains("Privacy policy"));
		ViewGroup holder = (ViewGroup) mActivity.findViewById(R.id.VersionHolder);
		holder.getChildAt(holder.getChildCount() - 1).performClick();
		assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(mActivity).getNextStartedActivity().getAction());
		// Drawables are compared by reference: an arrow click must put a different drawable object
		// on the preview.
		android.graphics.drawable.Drawable board = ((android.widget.ImageButton) mActivity.findViewById(R.id.Board)).getDrawable();
		click(R.id.BoardArrowRight);
		assertTrue(board != ((android.widget.ImageButton) mActivity.findViewById(R.id.Board)).getDrawable());
		android.graphics.drawable.Drawable piece = ((android.widget.ImageButton) mActivity.findViewById(R.id.Piece)).getDrawable();
		click(R.id.PieceArrowRight);
		assertTrue(piece != ((android.widget.ImageButton) mActivity.findViewById(R.id.Piece)).getDrawable());
		// Manual dice is turned on and its help dialog opens; leaving settings with it on asks for
		// confirmation, and Yes leads to the screen with the level buttons.
		click(R.id.ManualDice);
		click(R.id.QuestionButton_Manual);
		assertNotNull(dialog());
		click(R.id.ContinueButton);
		click(R.id.Settings_ExitButton);
		assertTrue(dialogText().contains(mActivity.getString(R.string.manual_dice_on)));
		click(R.id.YesButton);
		assertNotNull(mActivity.findViewById(R.id.EasyButton));
	}

	// ---------------------------------------------------------------- help, rules, cheating help

	@Test
	public void helpRulesAndCheatingHelpAndTheSettingsAutoScroll()
	{
		start();
		click(R.id.ButtonPlay);
		click(R.id.HelpButton);
		assertTrue(((TextView) mActivity.findViewById(R.id.TextView02)).getText().length() > 0);
		click(R.id.Help_RulesButton);
		// After Rules the rules button is gone; two exits step back out of rules and help to the
		// screen with the options button.
		assertNull(mActivity.findViewById(R.id.Help_RulesButton));
		assertNotNull(mActivity.findViewById(R.id.Help_ExitButton));
		click(R.id.Help_ExitButton);
		click(R.id.Help_ExitButton);
		click(R.id.OptionsButton);
		// The wait gives the settings screen time to scroll by itself.
		idle(5);
		View scroll = mActivity.findViewById(R.id.ScrollView);
		int y = scroll.getScrollY();
		assertTrue("settings scroll by themselves", y > 0);
		long t = android.os.SystemClock.uptimeMillis();
		// A touch-down anywhere stops the scroll; y is read after the touch and must hold through
		// three more idle passes.
		mActivity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		y = scroll.getScrollY();
		idle(3);
		assertEquals("a touch stops the scroll", y, scroll.getScrollY());
		click(R.id.Settings_CheatButton);
		assertTrue(((TextView) mActivity.findViewById(R.id.TextView02)).getText().length() > 0);
		click(R.id.Cheating_ExitButton);
		assertNotNull(mActivity.findViewById(R.id.Settings_CheatButton));
	}

	// ---------------------------------------------------------------- statistics

	/** A statistics file in the oldest format: three levels of ten counts, the second count of rounds won by the user as given. */
	private static byte[] oldStats(int userRounds)
	{
		// 121 bytes: a leading byte of 1, then 30 big-endian ints (ByteBuffer's default order),
		// ten per level. Each int is its index except index 2, which holds userRounds, so
		// oldStats(71) gives each level 0, 1, 71, 3 ... 9.
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(1 + 3 * 40);
		b.put((byte) 1);
		for (int level = 0; level < 3; level++)
			for (int i = 0; i < 10; i++)
				b.putInt(i == 2 ? userRounds : i);
		return b.array();
	}

	/** The old statistics file at start, on mounted external storage. */
	private static void oldStatsFile(byte[] data) throws Exception
	{
		// The shadow reports external storage as mounted, and the file goes into a folder under
		// the external storage directory.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		File folder = new File(android.os.Environment.getExternalStorageDirectory(), "AI Factory Stats");
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, "BackgammonFree.stats")))
		{
			out.write(data);
		}
	}

	private String statsText()
	{
		StringBuilder b = new StringBuilder();
		// Reads the legacy statistics view if it is shown, else the new one.
		texts(mActivity.findViewById(R.id.LegacyStats).isShown() ? mActivity.findViewById(R.id.LegacyStats) : mActivity.findViewById(R.id.NewStats), b);
		return b.toString();
	}

	private void importStats(byte[] data)
	{
		// The uri's name carries the data length; the shadow resolver serves the registered stream
		// when the activity opens that uri.
		android.net.Uri uri = android.net.Uri.parse("content://docs/import" + data.length);
		shadowOf(mActivity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(data));
		// The import menu item must start an open-document picker; receiveResult hands the
		// activity the uri as if it were picked, and any dialog that follows is answered Yes.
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
		// An arrow step changes the level shown; the left arrow steps back.
		click(R.id.Difficulty_Right_Stats);
		assertFalse(level1.equals(((TextView) mActivity.findViewById(R.id.DifficultyText)).getText().toString()));
		click(R.id.Difficulty_Left_Stats);
		click(R.id.stats_radioButton2);
		assertEquals(mActivity.getString(R.string.stats_screen_title_manual), ((TextView) mActivity.findViewById(R.id.StatsTitle)).getText().toString());
		click(R.id.stats_radioButton1);
		// With no old records the legacy option stays hidden.
		assertFalse(mActivity.findViewById(R.id.stats_radioButton3).isShown());

		importStats(oldStats(71));
		assertTrue("old records bring the legacy views", mActivity.findViewById(R.id.stats_radioButton3).isShown());
		click(R.id.stats_radioButton3);
		assertTrue(statsText(), statsText().contains("71"));
		click(R.id.LegacyExplain);
		assertNotNull(dialog());
		click(R.id.ContinueButton);

		android.net.Uri out = android.net.Uri.parse("content://docs/export");
		java.io.ByteArrayOutputStream exported = new java.io.ByteArrayOutputStream();
		// The export goes into this in-memory stream through the shadow resolver and must come to
		// more than 100 bytes.
		shadowOf(mActivity.getContentResolver()).registerOutputStream(out, exported);
		shadowOf(mActivity).clickMenuItem(R.id.menuitem101);
		android.content.Intent create = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(android.content.Intent.ACTION_CREATE_DOCUMENT, create.getAction());
		shadowOf(mActivity).receiveResult(create, android.app.Activity.RESULT_OK, new android.content.Intent().setData(out));
		assertTrue(exported.size() > 100);

		// Reset is confirmed with Yes and hides the legacy option; importing the exported bytes
		// brings it back, so export and import round-trip.
		shadowOf(mActivity).clickMenuItem(R.id.menuitem100);
		click(R.id.YesButton);
		assertFalse("reset clears them", mActivity.findViewById(R.id.stats_radioButton3).isShown());
		importStats(exported.toByteArray());
		assertTrue("the export reads back", mActivity.findViewById(R.id.stats_radioButton3).isShown());
		restart();
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		// After a restart, opening statistics with legacy records shows their explanation dialog.
		assertTrue("the legacy statistics dialog", dialogText().contains(mActivity.getString(R.string.legacy_stats_explain)));
	}

	// ---------------------------------------------------------------- restore the old statistics

	@Test
	public void anOldStatisticsFileIsOfferedAtStartWhenThereAreNoRecords() throws Exception
	{
		oldStatsFile(oldStats(53));
		start();
		// An old file and no records bring a restore offer at start; after Yes the legacy view
		// shows the 53.
		assertTrue(dialogText().contains("Restore"));
		click(R.id.YesButton);
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		// The legacy explanation dialog may show first and is closed if so.
		if (dialog() != null)
			click(R.id.ContinueButton);
		click(R.id.stats_radioButton3);
		assertTrue(statsText(), statsText().contains("53"));
	}

	// ---------------------------------------------------------------- review of a round

	@Test
	public void reviewListsTheMovesAndStepsThroughThem()
	{
		start();
		newMatch();
		playUntil(8);
		// The seed masked to its unsigned 32-bit value, the form the review screen must show: -1
		// becomes 4294967295.
		long seed = board().m_gameSeed & 0xffffffffL;
		shadowOf(mActivity).clickMenuItem(R.id.menuitem11);
		idle(2);
		ViewGroup list = (ViewGroup) mActivity.findViewById(R.id.ScrollViewLayout);
		// After eight moves the list must hold at least three rows.
		int rows = list.getChildCount();
		assertTrue("rows: " + rows, rows >= 3);
		click(R.id.Review_End);
		int end = board().mEngine.eng_getCurrentMoveInHistory();
		click(R.id.Review_Prev);
		assertTrue(board().mEngine.eng_getCurrentMoveInHistory() < end);
		click(R.id.Review_Start);
		assertEquals(0, board().mEngine.eng_getCurrentMoveInHistory());
		click(R.id.Review_Next);
		assertTrue(board().mEngine.eng_getCurrentMoveInHistory() > 0);
		// Clicking the last row must land on the same move Review_End reached.
		list.getChildAt(rows - 1).performClick();
		idle(1);
		assertEquals(end, board().mEngine.eng_getCurrentMoveInHistory());
		assertTrue(((TextView) mActivity.findViewById(R.id.Review_Seed)).getText().toString().contains(String.valueOf(seed)));
		// The seed button opens a dialog showing the same number.
		click(R.id.Review_Seed_Button);
		assertTrue(dialogText().contains(String.valueOf(seed)));
		click(R.id.ExitButton);
		click(R.id.Review_Exit);
		assertNotNull("back in the game", mActivity.findViewById(R.id.ButtonRoll));
	}

	// ---------------------------------------------------------------- the options menus

	@Test
	public void everyOptionsMenuItemActs()
	{
		start();
		newMatch();
		playUntil(4);
		settle();
		click(R.id.ButtonMenu);
		// The menu button shows the action bar; a RoboMenu prepared by the activity tells which
		// items it offers at that moment.
		assertTrue("the menu button brings the action bar with the items", mActivity.getActionBar().isShowing());
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(mActivity);
		mActivity.onPrepareOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menuitem9));
		// Each pair is a menu item and a view found on the screen it opens; back must return to
		// the game after each.
		int[][] toScreen = { { R.id.menuitem4, R.id.Settings_ExitButton }, { R.id.menuitem3, R.id.Help_RulesButton },
				{ R.id.menuitem9, R.id.Stats_ExitButton }, { R.id.menuitem11, R.id.Review_Exit } };
		for (int[] item : toScreen)
		{
			shadowOf(mActivity).clickMenuItem(item[0]);
			idle(2);
			assertNotNull(mActivity.findViewById(item[1]));
			key(KeyEvent.KEYCODE_BACK);
			idle(1);
			assertNotNull("back in the game", mActivity.findViewById(R.id.ButtonRoll));
		}
		shadowOf(mActivity).clickMenuItem(R.id.menuitem8);
		// The score item opens a dialog holding the score view.
		assertNotNull("the score", dialog().findViewById(R.id.MainStats));
		click(R.id.ContinueButton);
		shadowOf(mActivity).clickMenuItem(R.id.menuitem10);
		// The resign confirmation is declined, and the game goes on.
		assertTrue(dialogText().contains(mActivity.getString(R.string.resign_round_confirm)));
		click(R.id.NoButton);
		settle();
		// This item asks the same leave question as back; Yes leads to the level buttons.
		shadowOf(mActivity).clickMenuItem(R.id.menuitem1);
		assertTrue(dialogText().contains(mActivity.getString(R.string.splat_confirm)));
		click(R.id.YesButton);
		assertNotNull(mActivity.findViewById(R.id.EasyButton));
		click(R.id.StatsButton);
		menu = new org.robolectric.fakes.RoboMenu(mActivity);
		mActivity.onPrepareOptionsMenu(menu);
		// On the statistics screen the menu offers the reset item, and menuitem5 finishes the
		// activity.
		assertNotNull(menu.findItem(R.id.menuitem100));
		shadowOf(mActivity).clickMenuItem(R.id.menuitem5);
		assertTrue(mActivity.isFinishing());
	}

	// ---------------------------------------------------------------- recommend, GLI, version, rating

	@Test
	public void recommendSharesAndTheGliAndVersionDialogsClose()
	{
		// An update from an older version: it has run before and not shown this version's dialog
		prefs().putInt("runCount", 3).putInt("versionDialog", 0).commit();
		// The version prompt must show here and not again after the restart at the end.
		start();
		assertTrue("the version dialog after an update", dialogText().contains(mActivity.getString(R.string.version_prompt)));
		click(R.id.ContinueButton);
		assertNull(dialog());
		click(R.id.ButtonPlay);
		click(R.id.OptionsButton);
		click(R.id.Settings_GLIButton);
		assertTrue(dialogText().contains(mActivity.getString(R.string.gli)));
		click(R.id.ContinueButton);
		assertNull(dialog());
		click(R.id.Settings_RecommendButton);
		click(R.id.ContinueButton);
		// Recommend opens a dialog; after Continue a chooser starts, wrapping a SEND intent whose
		// text is the mail body string.
		android.content.Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
		android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
		assertEquals(mActivity.getString(R.string.mail_body), share.getStringExtra(android.content.Intent.EXTRA_TEXT));
		restart();
		assertNull("the version dialog only once", dialog());
	}

	@Test
	public void theRatingDialogFollowsTheSecondMatchWin()
	{
		android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
		// A package with the store's name is installed so a store app can be found; with one match
		// win stored, the win played here is the second.
		store.packageName = "com.android.vending";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		prefs().putInt("aifbase_matchWins", 1).commit();
		start();
		click(R.id.ButtonPlay);
		click(R.id.OptionsButton);
		// Checkbox 04 and manual dice are set before the match; the manual-dice confirmation is
		// answered Yes.
		click(R.id.Settings_CheckBox04);
		click(R.id.ManualDice);
		click(R.id.Settings_ExitButton);
		click(R.id.YesButton);
		click(R.id.EasyButton);
		click(R.id.NewGameSettings_ContinueButton);
		boolean rated = false;
		// Up to 600 half-length idle passes until the match ends; the dice dialog is filled first,
		// then other dialogs, rolls and moves are handled as in playUntil.
		for (int i = 0; i < 600 && !board().isMatchOver(); i++)
		{
			Dialog d = dialog();
			View roll = mActivity.findViewById(R.id.ButtonRoll);
			if (d != null && d.findViewById(R.id.Die1_6) != null)
			{
				// Sixes for the user, or 1-2 to come in from the bar; 1-2 for the computer
				boolean sixes = !board().isAIMove() && board().mEngine.getBarCount(board().mEngine.getTurnPlayer()) == 0;
				d.findViewById(sixes ? R.id.Die1_6 : R.id.Die1_1).performClick();
				// The user off the bar gets 6-6, or 6-1 on the opening roll; the computer, and a
				// user on the bar, get 1-2, or 1-1 on the opening roll.
				d.findViewById(board().isFirstDiceRoll() ? R.id.Die2_1 : sixes ? R.id.Die2_6 : R.id.Die2_2).performClick();
				click(R.id.ContinueButton);
			}
			else if (d != null)
				click(d.findViewById(R.id.ContinueButton) != null ? R.id.ContinueButton : R.id.YesButton);
			else if (roll.isShown() && roll.isEnabled())
				click(R.id.ButtonRoll);
			else if (board().isHumanPieceMove() && !board().isAIMove() && !board().movableSources().isEmpty())
			{
				int from = board().movableSources().get(0);
				touch(from);
				touch(board().mEngine.getLegalDestinations(from)[0]);
			}
			idle(0.5);
		}
		assertTrue(board().m_matchWinForUser);
		// Waits for the end-of-match dialog, whose Continue brings the rating dialog registered
		// under id 13.
		idle(6);
		click(R.id.ContinueButton);
		assertNotNull("asked to rate", dialog().findViewById(R.id.Text));
		assertEquals(shadowOf(mActivity).getDialogById(13), dialog());
		click(R.id.YesButton);
		// Yes opens the store page for this package.
		assertEquals("market://details?id=uk.co.zalnovik.backgammonfree", shadowOf(mActivity).getNextStartedActivity().getDataString());

		// Rated: the next win that would ask (the 6th) does not.
		prefs().putInt("aifbase_matchWins", 5).commit();
		// The stored win count is read back into the activity so the next rating check sees 5.
		mActivity.loadSettings_Base(mActivity.getSharedPreferences("backgammon-prefs", 0));
		mActivity.testShowRatingDialog();
		idle(1);
		assertNull(shadowOf(mActivity).getDialogById(13));
	}

	// ---------------------------------------------------------------- rules the statistics files rest on

	@Test
	public void statisticsThatFailTheCheckChangeNothing() throws Exception
	{
		byte[] negative = oldStats(4);
		// In big-endian order, index 17 is the high byte of level 0's int at index 4, so 00 00 00
		// 04 becomes ff 00 00 04, which is -16777212.
		negative[1 + 4 * 4] = (byte) 0xff; // the first level's user points: a negative count
		oldStatsFile(negative);
		start();
		// Yes to the restore offer must end in the failure toast, with nothing restored.
		click(R.id.YesButton);
		assertEquals("The statistics could not be imported. Your statistics are unchanged.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		assertFalse("nothing was restored", mActivity.findViewById(R.id.stats_radioButton3).isShown());

		importStats(oldStats(61));
		// A good import, then a bad one: the toast shows, the good counts stay, and no minus sign
		// from the bad file appears.
		importStats(negative);
		assertEquals("The statistics could not be imported. Your statistics are unchanged.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		click(R.id.stats_radioButton3);
		if (dialog() != null)
			click(R.id.ContinueButton);
		assertTrue("the check pass is undone: " + statsText(), statsText().contains("61") && !statsText().contains("-"));
	}

	@Test
	public void theOldStatisticsOfferIsMadeOnceEvenWhenRefused() throws Exception
	{
		oldStatsFile(oldStats(5));
		start();
		click(R.id.NoButton);
		restart();
		// Refusing with No still keeps the offer from coming back after a restart.
		assertTrue(dialog() == null || !dialogText().contains("Restore"));
	}

	@Test
	public void importOverExistingStatisticsAsksFirstAndNoKeepsThem()
	{
		start();
		click(R.id.ButtonPlay);
		click(R.id.StatsButton);
		importStats(oldStats(61));
		android.net.Uri uri = android.net.Uri.parse("content://docs/other");
		shadowOf(mActivity.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(oldStats(97)));
		shadowOf(mActivity).clickMenuItem(R.id.menuitem102);
		shadowOf(mActivity).receiveResult(shadowOf(mActivity).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(uri));
		idle(1);
		// A second import over existing records asks first; No keeps the 61 and leaves out the 97.
		assertTrue(dialogText().contains("replaces"));
		click(R.id.NoButton);
		click(R.id.stats_radioButton3);
		if (dialog() != null)
			click(R.id.ContinueButton);
		assertTrue(statsText().contains("61") && !statsText().contains("97"));
	}
}
