/*
 * Robolectric tests that drive BackgammonActivity through its real views and dialogs, the way a
 * user would. start() builds a fresh activity into mController and mActivity, which every helper
 * then reads. click() looks for the id in the showing dialog first and then on the screen. tap()
 * turns an engine point into touch coordinates on the board, and dice() picks values in the manual
 * dice dialog. Each step is followed by an idle call so that handler-driven animations and
 * computer moves run before the asserts. Settings and files written during a test are still there
 * after restart(), which is what the save and settings tests rely on.
 */
package uk.co.zalnovik.backgammon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.zalnovik.backgammonfree.Steps.dialog;
import static uk.co.zalnovik.backgammonfree.Steps.idle;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import uk.co.zalnovik.backgammonfree.ShadowManagedDialogActivity;

/** The older app as a user takes it: its launcher activity, clicked through its own views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowManagedDialogActivity.class)
public class BackgammonActivityTest
{
	/**
	 * Kept so that restart() can take the running activity through pause, stop and destroy before
	 * building the next one.
	 */
	private ActivityController<BackgammonActivity> mController;
	private BackgammonActivity mActivity;

	private void start()
	{
		// setup() carries the activity through create, start and resume. The idle that follows
		// lets the title screen's first queued work run.
		mController = Robolectric.buildActivity(BackgammonActivity.class).setup();
		mActivity = mController.get();
		idle(2);
	}

	private void restart()
	{
		// The old activity is fully destroyed before start() replaces both fields, so the test
		// sees a new instance that has to reload whatever the old one saved.
		mController.pause().stop().destroy();
		start();
	}

	private static String dialogText(int id)
	{
		// Needs a showing dialog that contains this id; otherwise the lookup or the cast throws
		// and the test fails.
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	/** Clicks the view with this id in the showing dialog, else on the screen. */
	private void click(int id)
	{
		// The dialog is searched first because an id such as ContinueButton may also exist in the
		// layout behind it, and the click must reach the copy the user can see.
		View v = dialog() != null ? dialog().findViewById(id) : null;
		if (v == null)
			v = mActivity.findViewById(id);
		assertNotNull("view on screen", v);
		// performClick() returns true only when a click listener is attached, so a view that is
		// present but has no listener fails here.
		assertTrue(v.performClick());
		idle(1.5);
	}

	private void clicks(int... ids)
	{
		for (int id : ids)
			click(id);
	}

	private String text(int id)
	{
		return ((TextView) mActivity.findViewById(id)).getText().toString();
	}

	private boolean shown(int id)
	{
		View v = mActivity.findViewById(id);
		// A missing id counts as not shown. isShown() also requires every ancestor to be visible.
		return v != null && v.isShown();
	}

	private BackgammonGridView board()
	{
		// Returns null on screens without the board, such as the new-game menu.
		return (BackgammonGridView) mActivity.findViewById(R.id.backgammon);
	}

	/** Touches engine point e (2..25) on the unflipped board. */
	private void tap(int e)
	{
		BackgammonGridView b = board();
		float u = b.getWidth() / 14f;
		// The board is treated as 14 equal units wide. Points 2 to 13 sit on the bottom half from
		// right to left, and 14 to 25 on the top half from left to right. For example, e = 18
		// gives d = 17 and col = 4, so x = 4.5u and y = 0.25 of the height.
		int d = e - 1, col = d <= 12 ? 12 - d : d - 13;
		// Columns from 6 upward are pushed one unit right to step over the bar. For example, e =
		// 21 gives col = 7 and x = 8.5u.
		float x = (col + (col >= 6 ? 1 : 0)) * u + u / 2, y = b.getHeight() * (d > 12 ? 0.25f : 0.75f);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot, 30 ms apart, make a tap rather than a drag.
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
		idle(1.5);
	}

	/**
	 * Index 0 is left unused so that a die value from 1 to 6 picks its own button directly.
	 */
	private static final int[] DIE1 = {0, R.id.Die1_1, R.id.Die1_2, R.id.Die1_3, R.id.Die1_4, R.id.Die1_5, R.id.Die1_6};
	private static final int[] DIE2 = {0, R.id.Die2_1, R.id.Die2_2, R.id.Die2_3, R.id.Die2_4, R.id.Die2_5, R.id.Die2_6};

	/** Picks the dice in the dice dialog and continues. */
	private void dice(int d1, int d2)
	{
		// click() searches the dialog first, so these ids resolve to the buttons in the dice
		// dialog.
		clicks(DIE1[d1], DIE2[d2], R.id.ContinueButton);
		idle(2);
	}

	/** Manual dice on in the settings, then from the menu to a match: 1 or 2 players. */
	private void manualDiceMatch(int menuButton)
	{
		start();
		// Play, Options, tick manual dice, leave settings, then the chosen level button and
		// Continue. EasyButton gives a match against the computer and MediumButton a two-player
		// match, as the tests below use them.
		clicks(R.id.ButtonPlay, R.id.OptionsButton, R.id.ManualDice, R.id.Settings_ExitButton, menuButton,
				R.id.NewGameSettings_ContinueButton);
		idle(1);
	}

	private int pips(int id)
	{
		// This expects the bare number; with the match score shown, the text would carry a score
		// suffix that parseInt cannot read.
		return Integer.parseInt(text(id).trim());
	}

	@Test
	public void titleScreenPlaysTheDemoThenPlayOpensTheMenu()
	{
		start();
		assertTrue(board().isDemo());
		// The demo plays by itself, so the move history has moved on after the idle.
		int moves = board().eng_getCurrentMoveInHistory();
		idle(8);
		assertNotEquals(moves, board().eng_getCurrentMoveInHistory());
		click(R.id.ButtonPlay);
		assertTrue(shown(R.id.EasyButton));
		// The menu layout replaces the one holding the board.
		assertNull(mActivity.findViewById(R.id.backgammon));

		// A layout that names no animations opens at once.
		AIF_LinearLayout plain = new AIF_LinearLayout(mActivity, Robolectric.buildAttributeSet().build());
		plain.layout(0, 0, 100, 100);
		assertEquals(AIF_LinearLayout.STATE_ACTIVE, plain.getLayoutState());
	}

	@Test
	public void newGameMenuLeadsToEachScreenAndHidesHardWithoutAStore()
	{
		start();
		click(R.id.ButtonPlay);
		// Robolectric has no store package installed here, so Hard is gone. The last test installs
		// one and clicks Hard.
		assertEquals(View.GONE, mActivity.findViewById(R.id.HardButton).getVisibility());
		click(R.id.MediumButton);
		assertEquals("-", text(R.id.DifficultyText));
		clicks(R.id.NewGameSettings_ExitButton, R.id.EasyButton);
		assertEquals("1", text(R.id.DifficultyText));
		clicks(R.id.NewGameSettings_ExitButton, R.id.StatsButton);
		assertTrue(shown(R.id.Stats_ResetButton));
		clicks(R.id.Stats_ExitButton, R.id.HelpButton);
		assertTrue(shown(R.id.Help_RulesButton));
		clicks(R.id.Help_ExitButton, R.id.OptionsButton);
		assertTrue(shown(R.id.Settings_CheckBox14));
	}

	@Test
	public void matchSetUpStartsTheChosenMatch()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.EasyButton);
		assertFalse(shown(R.id.CrawfordOn));
		// Five presses from level 1 still read 5, so the level stops at 5. The Left press then
		// sets it to 4, which is why the computer's name is cpu_4.
		clicks(R.id.Difficulty_Right, R.id.Difficulty_Right, R.id.Difficulty_Right, R.id.Difficulty_Right, R.id.Difficulty_Right);
		assertEquals("5", text(R.id.DifficultyText));
		click(R.id.Difficulty_Left);
		// Two presses reach 5, so the target goes up in steps of two: 1, 3, 5. The doubling test
		// below presses once for a match to 3.
		clicks(R.id.PlayTo_Right, R.id.PlayTo_Right);
		assertEquals("5", text(R.id.PlayToText));
		// The Crawford option appears only with a target above one point and doubling on, as the
		// asserts on either side of this line check.
		assertTrue(shown(R.id.CrawfordOn));
		click(R.id.CrawfordOn);
		assertNotNull("Crawford is explained the first time", dialog());
		click(R.id.ContinueButton);
		clicks(R.id.PlayAsBlack, R.id.Direction2);
		click(R.id.DoublingDiceOff);
		assertFalse(shown(R.id.CrawfordOn));
		click(R.id.NewGameSettings_ContinueButton);
		BackgammonGridView b = board();
		assertEquals(5, b.m_targetScore);
		assertEquals(28, b.m_AIStrength);
		// Player type 0 is the human. Playing black and anticlockwise makes the human engine
		// player 1, whose name appears in Name2.
		assertEquals("black, anticlockwise: the human is engine player 1", 0, b.m_playerType[1]);
		assertEquals(1, b.m_playerType[0]);
		assertEquals(getString(R.string.player), text(R.id.Name2));
		assertEquals(getString(R.string.cpu_4), text(R.id.Name1));
	}

	private static String getString(int id)
	{
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void playingTheComputerByTouchKeysAndUndo()
	{
		manualDiceMatch(R.id.EasyButton);
		click(R.id.ButtonRoll);
		assertEquals(getString(R.string.choose_starting_dice), dialogText(R.id.Title));
		dice(3, 1);
		assertTrue(dialogText(R.id.Text).endsWith(getString(R.string.roll_win)));
		click(R.id.ContinueButton);
		click(R.id.ContinueButton); // the undo tip, once
		tap(18);
		tap(21);
		// Tapping 18 then 21 plays the 3 of the 3-1 opening: 167 − 3 = 164.
		assertEquals(164, pips(R.id.Pip1));
		click(R.id.ButtonUndo);
		assertEquals(167, pips(R.id.Pip1));
		tap(18);
		tap(21);
		tap(20);
		// With the checker on 20 selected, key 1 plays the remaining die, so both dice are used:
		// 167 − 3 − 1 = 163.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
		idle(2);
		assertEquals(163, pips(R.id.Pip1));
		// the computer's turn: its dice are asked for, then it moves and hands back the roll
		assertTrue(dialogText(R.id.Title).endsWith(getString(R.string.cpu)));
		dice(6, 5);
		idle(3);
		// The computer plays the 6-5 it was given: 167 − 11 = 156.
		assertEquals(156, pips(R.id.Pip2));
		assertTrue(shown(R.id.ButtonRoll));
		click(R.id.ButtonDouble);
		idle(2);
		String answer = dialogText(R.id.Text);
		// The computer's reply to the double may go either way, so the test accepts either answer.
		assertTrue(answer.equals(getString(R.string.double_reply_yes)) || answer.equals(getString(R.string.double_reply_no)));
	}

	/** Two players: the second wins the opening, hits are made, and a roll with no entry passes the turn. */
	@Test
	public void twoPlayersAndANoMovePass()
	{
		manualDiceMatch(R.id.MediumButton);
		click(R.id.ButtonRoll);
		// The second player's die is higher, so that player opens. The two Continue clicks close
		// the result dialog and the undo tip.
		dice(1, 2);
		clicks(R.id.ContinueButton, R.id.ContinueButton);
		tap(25);
		tap(24);
		tap(24);
		tap(22);
		// 25 to 24 and 24 to 22 use the 1 and the 2: 167 − 3 = 164.
		assertEquals(164, pips(R.id.Pip2));
		click(R.id.ButtonRoll);
		dice(4, 2);
		tap(20);
		tap(22);
		tap(18);
		tap(22);
		// Hitting the checker on 22 sends it to the bar, so that player's count rises from 164 to
		// 168.
		assertEquals("the hit checker is back on the bar", 168, pips(R.id.Pip2));
		// The dice buttons are clicked and Continue is pressed without an idle, so the short-lived
		// no-moves label can still be caught while it shows.
		clicks(R.id.ButtonRoll, R.id.Die1_6, R.id.Die2_4);
		dialog().findViewById(R.id.ContinueButton).performClick();
		idle(1);
		assertEquals(getString(R.string.no_moves_possible), text(R.id.NoLegalMoves));
		assertTrue(shown(R.id.NoLegalMoves));
		idle(2);
		assertFalse(shown(R.id.NoLegalMoves));
		// Once the label hides, the turn has passed back to player 0 without a move.
		assertEquals(0, board().eng_getCurrentPlayer());
		assertTrue(shown(R.id.ButtonRoll));
	}

	/** Two players, match to 3: a dropped double ends the first round, a taken one and a resignation the match. */
	@Test
	public void doublingResignRoundAndMatchEnd()
	{
		start();
		// A single PlayTo_Right press makes this a match to 3.
		clicks(R.id.ButtonPlay, R.id.OptionsButton, R.id.ManualDice, R.id.Settings_ExitButton, R.id.MediumButton,
				R.id.PlayTo_Right, R.id.NewGameSettings_ContinueButton);
		click(R.id.ButtonRoll);
		dice(1, 2);
		clicks(R.id.ContinueButton, R.id.ContinueButton);
		tap(25);
		tap(24);
		tap(24);
		tap(22);
		click(R.id.ButtonDouble);
		assertEquals(getString(R.string.double_reply_needed), dialogText(R.id.Text));
		// Dropping the double gives the doubler the round at the cube's value before doubling, so
		// TotalScore1 reads 1.
		click(R.id.NoButton);
		assertEquals(getString(R.string.stat_title_2), dialogText(R.id.Title));
		assertEquals("1", dialogText(R.id.TotalScore1));
		click(R.id.ContinueButton);
		assertFalse(board().isGameOver());
		click(R.id.ButtonRoll);
		dice(2, 1);
		click(R.id.ContinueButton);
		tap(18);
		tap(20);
		tap(20);
		tap(21);
		click(R.id.ButtonDouble);
		click(R.id.YesButton);
		// menuitem10 resigns; with the double taken, this ends the match to 3.
		shadowOf(mActivity).clickMenuItem(R.id.menuitem10);
		idle(1);
		click(R.id.YesButton);
		idle(5);
		assertEquals(getString(R.string.stat_title_1), dialogText(R.id.Title));
		assertTrue(board().isMatchOver());
		click(R.id.ContinueButton);
		assertTrue(shown(R.id.EasyButton));
	}

	@Test
	public void manualDiceRefuseAnEqualOpeningRoll()
	{
		start();
		// Manual dice is ticked here on the cheating screen, and the assert after it checks that
		// the settings page shows the same box ticked.
		clicks(R.id.ButtonPlay, R.id.OptionsButton, R.id.Settings_CheatButton, R.id.ManualDice, R.id.Cheating_ExitButton);
		assertTrue(((CheckBox) mActivity.findViewById(R.id.ManualDice)).isChecked());
		clicks(R.id.Settings_ExitButton, R.id.MediumButton, R.id.NewGameSettings_ContinueButton, R.id.ButtonRoll);
		// Equal dice cannot decide who opens, so the dialog stays for a second pick.
		dice(3, 3);
		assertNotNull("an equal opening roll is refused", dialog());
		dice(5, 2);
		// The accepted opening roll is kept in slots 1 and 2 of m_animateMoveInfo.
		assertEquals(5, board().m_animateMoveInfo[1]);
		assertEquals(2, board().m_animateMoveInfo[2]);
	}

	@Test
	public void leavingSavesAndPlayResumesButADamagedSaveIsRefused() throws Exception
	{
		start();
		clicks(R.id.ButtonPlay, R.id.MediumButton, R.id.NewGameSettings_ContinueButton, R.id.ButtonRoll);
		idle(3);
		int moves = board().eng_getCurrentMoveInHistory();
		// menuitem4 opens the settings in the middle of a game; leaving them must not change the
		// move history.
		shadowOf(mActivity).clickMenuItem(R.id.menuitem4);
		idle(2);
		click(R.id.Settings_ExitButton);
		assertEquals("back from the settings the game goes on", moves, board().eng_getCurrentMoveInHistory());
		// menuitem5 finishes the activity, and the game it leaves is resumed by Play after
		// restart().
		shadowOf(mActivity).clickMenuItem(R.id.menuitem5);
		assertTrue(mActivity.isFinishing());
		restart();
		click(R.id.ButtonPlay);
		idle(2);
		assertEquals(moves, board().eng_getCurrentMoveInHistory());
		assertTrue(board().isTwoPlayerGame());

		mController.pause().stop().destroy();
		// The save file is overwritten with bytes that are not a saved game. Loading it must show
		// corrupt_file and start a new match with no moves.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("backgammon-savegame.save", 0))
		{
			out.write("not a saved game".getBytes());
		}
		start();
		click(R.id.ButtonPlay);
		idle(2);
		assertEquals(getString(R.string.corrupt_file), dialogText(R.id.Text));
		assertEquals("a new match instead", 0, board().eng_getCurrentMoveInHistory());
	}

	/**
	 * The fifteen boxes are flipped in order and checked again after a restart.
	 */
	private static final int[] OPTIONS = {R.id.Settings_CheckBox01, R.id.Settings_CheckBox02, R.id.Settings_CheckBox03,
		R.id.Settings_CheckBox04, R.id.Settings_CheckBox05, R.id.Settings_CheckBox06, R.id.Settings_CheckBox07,
		R.id.Settings_CheckBox08, R.id.Settings_CheckBox09, R.id.Settings_CheckBox10, R.id.Settings_CheckBox11,
		R.id.Settings_CheckBox12, R.id.Settings_CheckBox13, R.id.Settings_CheckBox14, R.id.ManualDice};

	/** A phone-sized screen, where the status-bar option is offered too. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void settingsAreKeptAcrossARestart()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.OptionsButton);
		boolean[] before = new boolean[OPTIONS.length];
		for (int i = 0; i < OPTIONS.length; i++)
		{
			CheckBox box = (CheckBox) mActivity.findViewById(OPTIONS[i]);
			assertTrue(box.isShown());
			before[i] = box.isChecked();
			// Box 11 is expected to be disabled once box 5 has been flipped. Clicking box 5 again
			// enables box 11 and returns box 5 to where it started, which is why option 5 is
			// expected unchanged.
			if (i == 10 && !box.isEnabled())
				click(R.id.Settings_CheckBox05);
			click(OPTIONS[i]);
		}
		// One press on the board arrow and two on the piece arrow; the two asserts at the end
		// expect src_board2 and src_piece3 after the restart.
		clicks(R.id.BoardArrowRight, R.id.PieceArrowRight, R.id.PieceArrowRight, R.id.Settings_ExitButton);
		restart();
		clicks(R.id.ButtonPlay, R.id.OptionsButton);
		for (int i = 0; i < OPTIONS.length; i++)
			assertEquals("option " + (i + 1), i == 4 ? before[i] : !before[i],
					((CheckBox) mActivity.findViewById(OPTIONS[i])).isChecked());
		assertEquals(R.drawable.src_board2, shadowOf(((android.widget.ImageButton) mActivity.findViewById(R.id.Board)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.src_piece3, shadowOf(((android.widget.ImageButton) mActivity.findViewById(R.id.Piece)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpRulesAndCheatingHelp()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.HelpButton);
		String help = text(R.id.TextView02);
		click(R.id.Help_RulesButton);
		assertNotEquals(help, text(R.id.TextView02));
		clicks(R.id.Help_ExitButton, R.id.Help_ExitButton, R.id.OptionsButton, R.id.Settings_CheatButton);
		assertTrue(shown(R.id.Cheating_ExitButton));
		assertTrue(text(R.id.TextView02).length() > 0);
	}

	/** The old external statistics file (version 3: five levels of twelve counters) is read when the user agrees. */
	@Test
	public void statisticsPerLevelTheOldFileAndReset() throws Exception
	{
		// AfterOnCreate offers the old file only when storage is readable and no internal
		// statistics exist.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
		File dir = new File(Environment.getExternalStorageDirectory(), "AI Factory Stats");
		dir.mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "Backgammon.stats"))))
		{
			// A version byte, then 60 ints: five levels of twelve counters. i / 12 == 2 sets all
			// twelve counters of the third level to 7, which Stats3 shows.
			out.write(3);
			for (int i = 0; i < 60; i++)
				out.writeInt(i / 12 == 2 ? 7 : 0);
		}
		start();
		assertTrue(dialogText(R.id.Text).contains("Restore"));
		click(R.id.YesButton);
		clicks(R.id.ButtonPlay, R.id.StatsButton, R.id.Stats3);
		assertEquals(getString(R.string.cpu_3), text(R.id.Player2));
		assertEquals("7", text(R.id.Stat1_1));
		// After the reset, Stats3's first counter reads 0 again.
		clicks(R.id.Stats_ResetButton, R.id.YesButton, R.id.StatsButton, R.id.Stats3);
		assertEquals("0", text(R.id.Stat1_1));

		// a lost one-point match at level 2 is counted for that level
		clicks(R.id.Stats_ExitButton, R.id.EasyButton, R.id.Difficulty_Right, R.id.NewGameSettings_ContinueButton);
		// Up to 30 steps of rolling or closing dialogs until the human can move a checker, because
		// resign is not offered before a move.
		for (int i = 0; i < 30 && !board().isHumanPieceMove(); i++)
		{
			if (shown(R.id.ButtonRoll))
				click(R.id.ButtonRoll);
			else if (dialog() != null)
				click(R.id.ContinueButton);
			idle(1);
		}
		shadowOf(mActivity).clickMenuItem(R.id.menuitem10);
		idle(1);
		click(R.id.YesButton);
		idle(5);
		clicks(R.id.ContinueButton, R.id.StatsButton, R.id.Stats2);
		// The resigned one-point match adds 1 to two of level 2's counters.
		assertEquals("1", text(R.id.Stat1_2));
		assertEquals("1", text(R.id.Stat2_2));
	}

	@Test
	public void optionsMenusFollowTheGame()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.MediumButton, R.id.NewGameSettings_ContinueButton);
		click(R.id.ButtonMenu);
		Menu menu = shadowOf(mActivity).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.menuitem8));
		// Resign is missing until a move has been made.
		assertNull("no resign before a move", menu.findItem(R.id.menuitem10));
		shadowOf(mActivity).clickMenuItem(R.id.menuitem8);
		idle(1);
		assertEquals(getString(R.string.stat_title_3), dialogText(R.id.Title));
		click(R.id.ContinueButton);
		shadowOf(mActivity).clickMenuItem(R.id.menuitem3);
		idle(2);
		assertTrue(shown(R.id.Help_RulesButton));
	}

	@Test
	public void withAStoreMoreGamesRecommendAndTheVersionDialog()
	{
		// Installing a package named like the store makes the base's onCreate report a store,
		// which brings back Hard and the store links.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		// With these stored values, the next start opens with the version prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences("backgammon-prefs", 0).edit()
				.putInt("runCount", 4).putInt("versionDialog", 0).commit();
		start();
		assertEquals(getString(R.string.version_prompt), dialogText(R.id.Text));
		clicks(R.id.ContinueButton, R.id.ButtonPlay, R.id.HardButton, R.id.CrossProm_ViewAll);
		// View all opens a store search for the publisher.
		assertTrue(shadowOf(mActivity).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
		clicks(R.id.CrossProm_ExitButton, R.id.OptionsButton, R.id.Settings_RecommendButton, R.id.ContinueButton);
		Intent share = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Recommend starts a chooser that wraps a SEND intent.
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}
}
