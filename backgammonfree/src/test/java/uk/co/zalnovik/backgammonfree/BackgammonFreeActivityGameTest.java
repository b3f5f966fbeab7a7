package uk.co.zalnovik.backgammonfree;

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
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The program as a user takes it: the real activity, its real views clicked, the main looper let run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = ShadowManagedDialogActivity.class)
public class BackgammonFreeActivityGameTest
{
	private ActivityController<BackgammonFreeActivity> mController;
	private BackgammonFreeActivity mActivity;

	// ---- driving ----

	private void start()
	{
		mController = Robolectric.buildActivity(BackgammonFreeActivity.class).setup();
		mActivity = mController.get();
		idle(3);
	}

	private String dialogText()
	{
		Dialog d = dialog();
		assertNotNull("a dialog shows", d);
		TextView t = (TextView) d.findViewById(R.id.Text);
		return t.getText().toString();
	}

	/** Clicks the view in the showing dialog, else on the screen, then lets a second pass. */
	private void click(int id)
	{
		View v = null;
		if (dialog() != null)
			v = dialog().findViewById(id);
		if (v == null)
			v = mActivity.findViewById(id);
		assertNotNull("view on screen: " + mActivity.getResources().getResourceEntryName(id), v);
		assertTrue(v.performClick());
		idle(1);
	}

	private void clicks(int... ids)
	{
		for (int id : ids)
			click(id);
	}

	private void key(int code)
	{
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(1);
	}

	private int stage()
	{
		return (Integer) field(mActivity, "mAppState");
	}

	private static Object field(Object o, String name)
	{
		try
		{
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	private BackgammonGridView board()
	{
		return (BackgammonGridView) mActivity.findViewById(R.id.backgammon);
	}

	private BackgammonEngine engine()
	{
		return board().mEngine;
	}

	private boolean shown(int id)
	{
		View v = mActivity.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** Touches the top checker of an engine point (the bar and off included) of the side to move. */
	private void touch(int point)
	{
		BackgammonGridView view = board();
		float[] xy = new float[2];
		view.checkerCentre(engine().getTurnPlayer(), point, 0, 1, xy);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
		idle(1);
	}

	/** Title → new-game menu → one player → match set-up; the given clicks there, then Continue. */
	private void newMatch(int... setUp)
	{
		start();
		clicks(R.id.ButtonPlay, R.id.EasyButton);
		clicks(setUp);
		click(R.id.NewGameSettings_ContinueButton);
		idle(2);
		assertEquals(7, stage());
	}

	/** A position with the human (engine side 0 when playing white) to move and its dice rolled. */
	private void position(int[] p0, int[] p1, int turn, int d1, int d2)
	{
		engine().setPosition(p0, p1, turn, d1, d2);
		board().refreshBoardState(false);
		idle(1);
	}

	/** Counts by distance from home: pairs of (distance, count). */
	private static int[] side(int... pairs)
	{
		int[] s = new int[26];
		for (int i = 0; i < pairs.length; i += 2)
			s[pairs[i]] += pairs[i + 1];
		return s;
	}

	// ---- what a user does ----

	/** From a set position the human, side h, plays 3-1 and hits the AI's blot; the AI, far ahead, then offers a double. */
	private void aiDoublesAfterAHit(int h)
	{
		position(side(8, 1, 13, 14), side(20, 1, 6, 14), h, 3, 1);
		touch(BackgammonEngine.toEngine(h, 8));
		touch(BackgammonEngine.toEngine(h, 5));
		touch(BackgammonEngine.toEngine(h, 13));
		touch(BackgammonEngine.toEngine(h, 12));
		idle(10);
		assertTrue(engine().isHumanDoubleResponse());
	}

	@Test
	public void titleShowsTheDemoOpensPrivacyKeepsSoundAndPlayLeadsOn()
	{
		start();
		assertEquals(0, stage());
		assertTrue(engine().isDemo());
		String before = engine().eng_getTotalMovesInHistory() + "/" + engine().getPipCount(0) + "/" + engine().getPipCount(1);
		idle(10);
		assertFalse("the demo moves", before.equals(engine().eng_getTotalMovesInHistory() + "/" + engine().getPipCount(0) + "/" + engine().getPipCount(1)));

		mActivity.findViewById(R.id.TextView01).performClick();
		Intent privacy = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());

		// A tap on the demo board starts the game, as Play does.
		((CheckBox) mActivity.findViewById(R.id.Intro_CheckBox)).setChecked(false);
		int[] at = new int[2];
		board().getLocationInWindow(at);
		float x = at[0] + board().getWidth() / 2f, y = at[1] + board().getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		mActivity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		idle(2);
		assertEquals(2, stage());
		assertFalse(((BackgammonFreeActivity.SoundManager) field(mActivity, "mSoundManager")).mSfxOn);

		// A match begun and left: the next start keeps the sound choice and Play goes straight into it.
		clicks(R.id.EasyButton, R.id.NewGameSettings_ContinueButton);
		idle(2);
		mController.pause().stop().destroy();
		start();
		assertFalse(((CheckBox) mActivity.findViewById(R.id.Intro_CheckBox)).isChecked());
		click(R.id.ButtonPlay);
		idle(2);
		assertEquals(7, stage());
		assertFalse(board().isDemo());

		// A layout that names no animations opens at once.
		AIF_LinearLayout plain = new AIF_LinearLayout(mActivity, Robolectric.buildAttributeSet().build());
		plain.layout(0, 0, 100, 100);
		assertEquals(AIF_LinearLayout.STATE_ACTIVE, plain.getLayoutState());
	}

	@Test
	public void newGameMenuLeadsToEachScreen()
	{
		start();
		click(R.id.ButtonPlay);
		int[][] ways = {{R.id.EasyButton, 3}, {R.id.MediumButton, 3}, {R.id.StatsButton, 8}, {R.id.HelpButton, 5}, {R.id.OptionsButton, 4}};
		for (int[] way : ways)
		{
			click(way[0]);
			idle(1);
			assertEquals(way[1], stage());
			idle(1);
			key(KeyEvent.KEYCODE_BACK);
			idle(2);
			if (dialog() != null)
				dialog().dismiss();
			assertEquals(2, stage());
		}
		click(R.id.MediumButton);
		assertEquals(2, (int) (Integer) field(mActivity, "mHumanPlayers"));
	}

	@Test
	public void matchSetUpControlsAndDialogsReachTheMatch()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.EasyButton, R.id.PlayAsBlack);
		for (int i = 0; i < 7; i++)
			click(R.id.Difficulty_Right);
		assertEquals("7", ((TextView) mActivity.findViewById(R.id.DifficultyText)).getText().toString());
		click(R.id.DoublingDiceOn);
		assertFalse("no Crawford for one point", shown(R.id.CrawfordOn));
		click(R.id.PlayTo_Right);
		assertTrue(shown(R.id.CrawfordOn));
		click(R.id.DoublingDiceOff);
		assertFalse(shown(R.id.CrawfordOn));
		clicks(R.id.DoublingDiceOn, R.id.CrawfordOn);
		assertNotNull("the Crawford explanation", dialog());
		clicks(R.id.ContinueButton, R.id.NewGameSettings_AI);
		assertTrue(((TextView) dialog().findViewById(R.id.Text)).getText().length() > 20);
		clicks(R.id.ContinueButton, R.id.Direction2);

		// Exit goes back to the menu and the choices stay for the next set-up.
		click(R.id.NewGameSettings_ExitButton);
		idle(1);
		assertEquals(2, stage());
		click(R.id.EasyButton);
		assertEquals("7", ((TextView) mActivity.findViewById(R.id.DifficultyText)).getText().toString());
		click(R.id.NewGameSettings_ContinueButton);
		idle(2);
		assertEquals(7, stage());
		BackgammonEngine e = engine();
		assertEquals(0, e.m_playerType[1]);
		assertEquals(1, e.m_playerType[0]);
		assertEquals(3, e.m_targetScore);
		assertEquals(30, e.m_AIStrength);
		assertTrue(e.canDouble() || e.isFirstDiceRoll());
	}

	private int human()
	{
		return engine().m_playerType[0] == 0 ? 0 : 1;
	}

	private org.robolectric.shadows.ShadowSoundPool sounds()
	{
		return shadowOf((android.media.SoundPool) field(field(mActivity, "mSoundManager"), "mSoundPool"));
	}

	@Test
	public void playingTheAiOpeningRollMovesUndoHintAndTurns()
	{
		newMatch(R.id.DoublingDiceOff);
		assertTrue(shown(R.id.ButtonRoll));
		click(R.id.ButtonRoll);
		idle(3);
		assertTrue(dialogText().endsWith(mActivity.getString(R.string.roll_win)));
		click(R.id.ContinueButton);
		idle(20);
		for (int i = 0; i < 3 && dialog() != null; i++)
			click(R.id.ContinueButton);
		if (shown(R.id.ButtonRoll))
		{
			click(R.id.ButtonRoll);
			idle(3);
		}
		int h = human();
		assertTrue(engine().isHumanPieceMove());
		assertEquals(h, engine().getTurnPlayer());

		// By touch, then Undo.
		int before = engine().getPipCount(h);
		int from = board().movableSources().get(0);
		int to = engine().getLegalDestinations(from)[0];
		touch(from);
		touch(to);
		assertTrue(engine().getPipCount(h) < before);
		assertTrue(shown(R.id.ButtonUndo));
		click(R.id.ButtonUndo);
		assertEquals(before, engine().getPipCount(h));

		// By keys: the cursor to a checker, pick it, play it to its first destination.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_ENTER);
		key(KeyEvent.KEYCODE_ENTER);
		assertTrue(engine().getPipCount(h) < before);
		click(R.id.ButtonUndo);

		// Hint shows a move and gives the turn back.
		shadowOf(mActivity).clickMenuItem(R.id.menuitem7);
		idle(5);
		assertEquals(before, engine().getPipCount(h));
		assertTrue(engine().isHumanPieceMove());

		// A hit sends the blot to the bar; the AI enters from it in its animated turn, with sounds.
		int a = 1 - h;
		position(side(8, 1, 13, 14), side(20, 1, 6, 14), h, 3, 1);
		touch(BackgammonEngine.toEngine(h, 8));
		touch(BackgammonEngine.toEngine(h, 5));
		assertEquals(1, engine().getBarCount(a));
		touch(BackgammonEngine.toEngine(h, 13));
		sounds().clearPlayed();
		touch(BackgammonEngine.toEngine(h, 12));
		idle(20);
		assertEquals(0, engine().getBarCount(a));
		assertTrue("the AI's roll is heard", sounds().wasResourcePlayed(R.raw.roll));
		assertTrue(sounds().wasResourcePlayed(R.raw.move));
		assertTrue(engine().isHumanDiceRoll() || engine().isHumanPieceMove());
	}

	/** The human bears off its last checker; the AI has one off, so a single game. */
	private void humanWinsTheRound(int h)
	{
		int[] winner = side(0, 14, 1, 1), loser = side(0, 1, 6, 14);
		position(h == 0 ? winner : loser, h == 0 ? loser : winner, h, 2, 1);
		touch(BackgammonEngine.toEngine(h, 1));
		touch(BackgammonEngine.getOffPoint(h));
	}

	@Test
	public void doublingBothWaysCrawfordResignRoundEndAndMatchEnd()
	{
		newMatch(R.id.PlayTo_Right, R.id.CrawfordOn, R.id.ContinueButton);
		int h = human();

		// The human doubles where the AI cannot win: it drops, which is announced, and the round ends.
		position(side(0, 14, 1, 1), side(0, 1, 6, 14), h, 0, 0);
		assertTrue(shown(R.id.ButtonDouble));
		click(R.id.ButtonDouble);
		idle(5);
		assertTrue(engine().isGameOver());
		click(R.id.ContinueButton);
		idle(3);
		assertNotNull("the round-end dialog", dialog().findViewById(R.id.PlayAgainButton));
		assertEquals(1, engine().m_scoreTotal[h]);
		click(R.id.ContinueButton);
		idle(3);

		// The AI, well ahead after a hit, offers; the human takes and owns the cube.
		aiDoublesAfterAHit(h);
		click(R.id.ViewButton);
		assertNull("the board is shown", dialog());
		click(R.id.MakeDoubleDecision);
		click(R.id.YesButton);
		idle(20);
		assertEquals(2, engine().getCubeValue());
		assertEquals(h, engine().getCubeOwner());

		// Round end: Undo takes the last move back.
		humanWinsTheRound(h);
		idle(1);
		assertEquals(2, engine().m_scoreTotal[h]);
		click(R.id.UndoButton);
		assertFalse(engine().isGameOver());
		assertEquals(1, engine().m_scoreTotal[h]);
		touch(BackgammonEngine.toEngine(h, 1));
		touch(BackgammonEngine.getOffPoint(h));
		idle(1);
		assertEquals(2, engine().m_scoreTotal[h]);
		click(R.id.ContinueButton);
		idle(3);

		// 2-0 in a match to 3: the Crawford round has no doubling; resigning costs a single game.
		assertTrue(engine().isCrawfordGame());
		position(side(0, 1, 6, 14), side(6, 15), h, 0, 0);
		assertFalse(shown(R.id.ButtonDouble));
		shadowOf(mActivity).clickMenuItem(R.id.menuitem10);
		assertTrue(dialogText().endsWith(mActivity.getString(R.string.single)));
		click(R.id.YesButton);
		idle(5);
		assertEquals(1, engine().m_scoreTotal[1 - h]);
		click(R.id.ContinueButton);
		idle(3);

		// The match ends: the banner, a touch gives the match statistics, Play again a new match.
		humanWinsTheRound(h);
		idle(5);
		assertTrue(engine().isMatchOver());
		assertTrue(((TextView) mActivity.findViewById(R.id.GameOverText1)).getText().toString().endsWith("Win The Match!"));
		assertNotNull(dialog().findViewById(R.id.NewStats_Row1_Title));
		click(R.id.PlayAgainButton);
		idle(3);
		assertEquals(0, engine().m_scoreTotal[h]);
		assertFalse(engine().isMatchOver());
	}

	@Test
	public void twoPlayersTakeTurnsOnOneDevice()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.MediumButton, R.id.NewGameSettings_ContinueButton);
		idle(2);
		assertTrue(engine().isTwoPlayerGame());
		assertEquals("-", mActivity.getStats(0, true, 2, true, false));
		click(R.id.ButtonRoll);
		idle(3);
		click(R.id.ContinueButton);
		int moved = 0;
		for (int turn = 0; turn < 3; turn++)
		{
			if (dialog() != null)
				click(R.id.ContinueButton);
			int p = engine().getTurnPlayer();
			if (shown(R.id.ButtonRoll))
				click(R.id.ButtonRoll);
			idle(3);
			while (engine().getTurnPlayer() == p && engine().isHumanPieceMove())
			{
				moved++;
				int from = board().movableSources().get(0);
				touch(from);
				touch(engine().getLegalDestinations(from)[0]);
			}
			idle(3);
			assertEquals(1 - p, engine().getTurnPlayer());
		}
		assertTrue(moved > 0);

		// One player doubles, the other takes on the same device.
		int p = engine().getTurnPlayer();
		assertTrue(shown(R.id.ButtonDouble));
		click(R.id.ButtonDouble);
		assertTrue(engine().isHumanDoubleResponse());
		click(R.id.YesButton);
		assertEquals(2, engine().getCubeValue());
		assertEquals(1 - p, engine().getCubeOwner());

		// The round's end offers its review, which shows the seeds.
		long seed = engine().m_matchSeed & 0xffffffffL;
		humanWinsTheRound(engine().getTurnPlayer());
		idle(6);
		click(R.id.ReviewButton);
		idle(2);
		assertEquals(10, stage());
		click(R.id.Review_Seed_Button);
		assertTrue(((TextView) dialog().findViewById(R.id.Seed2)).getText().toString().endsWith("\n" + seed));
	}

	private void dice(int d1, int d2)
	{
		int[] one = {R.id.Die1_1, R.id.Die1_2, R.id.Die1_3, R.id.Die1_4, R.id.Die1_5, R.id.Die1_6};
		int[] two = {R.id.Die2_1, R.id.Die2_2, R.id.Die2_3, R.id.Die2_4, R.id.Die2_5, R.id.Die2_6};
		clicks(one[d1 - 1], two[d2 - 1], R.id.ContinueButton);
		idle(3);
	}

	@Test
	public void manualDiceAreAskedForEveryRoll()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.OptionsButton, R.id.ManualDiceArrowRight, R.id.QuestionButton_Manual, R.id.ContinueButton);
		clicks(R.id.Settings_ExitButton, R.id.YesButton);
		idle(1);
		assertEquals(2, stage());
		clicks(R.id.EasyButton, R.id.DoublingDiceOff);
		assertFalse(shown(R.id.NewGameSettings_Seed));
		click(R.id.NewGameSettings_ContinueButton);
		idle(2);
		click(R.id.ButtonRoll);
		assertEquals(mActivity.getString(R.string.choose_starting_dice), ((TextView) dialog().findViewById(R.id.Title)).getText().toString());
		clicks(R.id.Die1_4, R.id.ContinueButton);
		assertNotNull("both dice are needed", dialog().findViewById(R.id.Die1_1));
		assertTrue(engine().isFirstDiceRoll());
		dice(2, 2);
		assertNotNull("no equal opening dice", dialog().findViewById(R.id.Die1_1));
		dice(3, 1);
		assertEquals(0, engine().getTurnPlayer());
		click(R.id.ContinueButton);
		if (dialog() != null)
			click(R.id.ContinueButton);
		touch(BackgammonEngine.toEngine(0, 8));
		touch(BackgammonEngine.toEngine(0, 5));
		touch(BackgammonEngine.toEngine(0, 6));
		touch(BackgammonEngine.toEngine(0, 5));
		idle(3);

		// The AI's roll is asked for too.
		assertTrue(((TextView) dialog().findViewById(R.id.Title)).getText().toString().startsWith(mActivity.getString(R.string.choose_dice_for)));
		int pips = engine().getPipCount(1);
		dice(6, 5);
		idle(10);
		assertEquals(pips - 11, engine().getPipCount(1));
		assertEquals(0, engine().getTurnPlayer());
		assertEquals(1, engine().m_manualDiceUsed);
	}

	@Test
	public void fixedSeedMatchAsksForItsSeedAndPlayAgainForTheNext()
	{
		start();
		clicks(R.id.ButtonPlay, R.id.OptionsButton, R.id.ManualDiceArrowLeft, R.id.Settings_ExitButton, R.id.YesButton);
		idle(1);
		clicks(R.id.EasyButton, R.id.NewGameSettings_ContinueButton);
		assertNotNull("a fixed-seed match asks for its seed", dialog().findViewById(R.id.UseSeed));
		((EditText) dialog().findViewById(R.id.editTextNumberSigned)).setText("4294967296");
		click(R.id.UseSeed);
		assertNotNull("out of range", dialog());
		((EditText) dialog().findViewById(R.id.editTextNumberSigned)).setText("4000000000");
		((CheckBox) dialog().findViewById(R.id.SwapDice)).setChecked(true);
		click(R.id.UseSeed);
		idle(2);
		assertEquals(7, stage());
		assertEquals((int) 4000000000L, engine().m_matchSeed);
		assertTrue(engine().m_isFixedSeedMatch);
		assertTrue(engine().m_swapDice);

		// The match ends; Play again asks for a seed, and the same one again is confirmed first.
		humanWinsTheRound(human());
		idle(6);
		click(R.id.PlayAgainButton);
		((EditText) dialog().findViewById(R.id.editTextNumberSigned)).setText("4000000000");
		click(R.id.UseSeed);
		assertEquals(mActivity.getString(R.string.seed_the_same), dialogText());
		click(R.id.YesButton);
		idle(3);
		assertNull(dialog());
		assertFalse(engine().isMatchOver());
		assertEquals((int) 4000000000L, engine().m_matchSeed);
	}

	// ---- the rules and branches those rest on ----

	@Test
	public void noLegalMovesThenThePassBarEntryByTouchAndAutoBearOff()
	{
		newMatch(R.id.DoublingDiceOff);
		int h = human();
		// On the bar against a closed board: the roll cannot be played.
		int[] barred = side(25, 1, 13, 14), closed = side(1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2, 13, 3);
		position(h == 0 ? barred : closed, h == 0 ? closed : barred, h, 0, 0);
		int aiPips = engine().getPipCount(1 - h);
		click(R.id.ButtonRoll);
		idle(0.5);
		assertTrue(shown(R.id.NoLegalMoves));
		idle(20);
		assertFalse(shown(R.id.NoLegalMoves));
		assertTrue(engine().getPipCount(1 - h) < aiPips);
		assertTrue(engine().isHumanDiceRoll());

		// Entering from the bar by touch.
		int[] open = side(6, 15);
		position(h == 0 ? barred : open, h == 0 ? open : barred, h, 3, 1);
		touch(BackgammonEngine.getBarPoint(h));
		touch(BackgammonEngine.toEngine(h, 22));
		assertEquals(0, engine().getBarCount(h));
		assertEquals(1, engine().getCheckers(h, BackgammonEngine.toEngine(h, 22)));

		// The last two checkers home: auto bear-off plays the roll and ends with the round (no "Stop" left).
		int[] home = side(0, 13, 1, 1, 3, 1), past = side(6, 15);
		position(h == 0 ? home : past, h == 0 ? past : home, h, 3, 1);
		assertTrue(shown(R.id.MakeDoubleDecision));
		click(R.id.MakeDoubleDecision);
		idle(5);
		assertEquals(15, engine().getBorneOffCount(h));
		assertFalse(shown(R.id.MakeDoubleDecision));

		// The match is over: Back leaves the board.
		key(KeyEvent.KEYCODE_BACK);
		idle(3);
		assertNotEquals(7, stage());
	}

	@Test
	public void aiTakesAnEvenDoubleAndTheHumanDropsWhenFarBehind()
	{
		newMatch(R.id.PlayTo_Right);
		int h = human();
		int[] start = side(24, 2, 13, 5, 8, 3, 6, 5);
		position(start, start, h, 0, 0);
		click(R.id.ButtonDouble);
		idle(5);
		click(R.id.ContinueButton);
		assertEquals(2, engine().getCubeValue());
		assertEquals(1 - h, engine().getCubeOwner());

		// Far behind (the position starts with the cube in the middle), the human drops: the AI scores 1.
		aiDoublesAfterAHit(h);
		click(R.id.NoButton);
		idle(3);
		assertTrue(engine().isGameOver());
		assertEquals(1, engine().m_scoreTotal[1 - h]);
		assertNotNull("the round-end dialog", dialog().findViewById(R.id.PlayAgainButton));
	}
}
