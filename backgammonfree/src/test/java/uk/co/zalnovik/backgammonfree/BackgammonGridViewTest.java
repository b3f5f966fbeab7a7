/*
 * Robolectric tests that drive the game board view through the calls the activity makes, then
 * check the engine, the drawn pixels, the pip texts and the messages the view posts. start()
 * inflates the paid layout in a bare Activity, hands the view a Handler that records each
 * message's what code, and begins a match. tap() turns a point number into screen coordinates
 * through checkerCentre and sends a touch there. Every step must be followed by idle(), because
 * animations and messages only run when the main looper is advanced. mMessages is shared across
 * each test and is cleared before the phase being checked.
 */
package uk.co.zalnovik.backgammonfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BackgammonGridViewTest
{
	/**
	 * Keeps msg.what of every message the view sent, in the order they arrived, so a test can
	 * assert both which messages came and their order.
	 */
	private final List<Integer> mMessages = new ArrayList<Integer>();
	private Activity mActivity;
	private BackgammonGridView mView;

	/** The game screen's layout with the board in its BackgammonLayout, a two-player match begun as the activity does it. */
	private void start(boolean review)
	{
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mActivity.setContentView(R.layout.layout_main_paid);
		// The handler is bound to the main looper, so nothing is recorded between a call and the
		// next idle(); a test must idle before it reads mMessages.
		Handler handler = new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				mMessages.add(msg.what);
			}
		};
		mView = (BackgammonGridView) mActivity.findViewById(R.id.backgammon);
		// The review argument is passed as the second-to-last flag, and every other flag is fixed,
		// so the only difference between the tests' boards is review mode.
		mView.initView(handler, text(R.id.Pip1), text(R.id.Pip2), text(R.id.Score1), text(R.id.Score2),
				(LinearLayout) mActivity.findViewById(R.id.PipLayout1), (LinearLayout) mActivity.findViewById(R.id.PipLayout2),
				(LinearLayout) mActivity.findViewById(R.id.DoubleAnswer), button(R.id.ButtonRoll), button(R.id.ButtonDouble),
				button(R.id.ButtonUndo), button(R.id.MakeDoubleDecision), text(R.id.NoLegalMoves),
				false, 0, 0, true, false, false, false, false, false, false, false, false, false, false, false, review, false);
		mView.setUpNewMatch(3, 2, 30, 0, true, true, false, 12345, false, false);
		mView.refreshBoardState(false);
		idle();
	}

	private TextView text(int id) { return (TextView) mActivity.findViewById(id); }
	private Button button(int id) { return (Button) mActivity.findViewById(id); }

	private void idle()
	{
		// Moves the shadowed main looper's clock on by three seconds and runs every message and
		// animation frame that falls due in that time; the tests assume a roll or a move finishes
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private void tap(int point)
	{
		float[] xy = new float[2];
		// xy receives the pixel centre that checkerCentre works out for this point as seen by the
		// side to move, so the touch lands on that point.
		mView.checkerCentre(mView.mEngine.getTurnPlayer(), point, 0, 1, xy);
		long t = SystemClock.uptimeMillis();
		// DOWN and UP share the same down time and position and are 20 ms apart, which makes a tap
		// with no drag.
		mView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		mView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
	}

	/** A legal step for the side to move onto an empty point: {from, to}. */
	private int[] stepToEmptyPoint()
	{
		BackgammonEngine e = mView.mEngine;
		// Takes the first source, in movableSources order, that has a legal destination holding no
		// checker of either colour. An empty point means the count there is exactly 1 after the
		// move, and the pixel there can only be the mover's colour; if no such step exists the
		// test fails instead of checking nothing.
		for (int from : mView.movableSources())
			for (int to : e.getLegalDestinations(from))
				if (e.getCheckers(0, to) == 0 && e.getCheckers(1, to) == 0)
					return new int[] {from, to};
		throw new AssertionError("no step to an empty point");
	}

	private int pixelAt(int point)
	{
		// Draws the whole view into an offscreen bitmap at its laid-out size, so this needs the
		// layout pass that start() gets from idle().
		Bitmap bitmap = Bitmap.createBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
		mView.draw(new Canvas(bitmap));
		float[] xy = new float[2];
		mView.checkerCentre(mView.mEngine.getTurnPlayer(), point, 0, 1, xy);
		// The float centre is truncated to a whole pixel, and the colour sampled there is compared
		// between calls.
		return bitmap.getPixel((int) xy[0], (int) xy[1]);
	}

	@Test
	public void rollAndTouchMovePlayOnTheBoardAndReportInOrder()
	{
		start(false);
		assertTrue(mView.isViewIsReadyToStart());
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.ButtonRoll).getVisibility());

		// The Roll button's handler calls this; the throw is animated, then 107 (sound) and 0 (step done).
		mView.makeDiceRollMove(0, 0);
		idle();
		assertEquals(Arrays.asList(107, 0), mMessages);
		assertTrue(mView.isHumanPieceMove());
		assertEquals(View.INVISIBLE, mActivity.findViewById(R.id.ButtonRoll).getVisibility());

		int p = mView.mEngine.getTurnPlayer();
		int[] step = stepToEmptyPoint();
		// Sampled before the move so the test can show that the drawing changed, and not only the
		// engine.
		int boardBefore = pixelAt(step[1]);
		String pipsBefore = text(R.id.Pip1).getText() + "/" + text(R.id.Pip2).getText();
		mMessages.clear();
		// The first tap picks the source and the second drops the checker on the destination.
		tap(step[0]);
		tap(step[1]);
		idle();

		assertEquals(Arrays.asList(106, 0), mMessages);
		assertEquals(1, mView.mEngine.getCheckers(p, step[1]));
		// The destination pixel must be exactly the mover's colour.
		assertEquals(mView.pieceColour(p), pixelAt(step[1]));
		assertNotEquals(boardBefore, pixelAt(step[1]));
		assertNotEquals(pipsBefore, text(R.id.Pip1).getText() + "/" + text(R.id.Pip2).getText());
	}

	@Test
	public void lockedBoardAndCleanedUpHandlerStayQuiet()
	{
		start(false);
		mView.makeDiceRollMove(0, 0);
		idle();
		mMessages.clear();
		int[] step = stepToEmptyPoint();

		// While the board is locked, both taps must leave the destination empty and post nothing.
		mView.lockBoard();
		tap(step[0]);
		tap(step[1]);
		idle();
		assertEquals(0, mView.mEngine.getCheckers(mView.mEngine.getTurnPlayer(), step[1]));
		assertTrue(mMessages.isEmpty());

		// A step begun before the clean-up must not report afterwards.
		mView.unlockBoard();
		tap(step[0]);
		tap(step[1]);
		// Called after the taps but before idle(), so anything the move has queued is still
		// pending; the assertions need it to never arrive.
		mView.handlerCleanUp();
		idle();
		assertTrue(mMessages.isEmpty());
		assertTrue(mView.IsGameInterruptibleNow());
	}

	@Test
	public void reviewBoardMovesWithoutMessages()
	{
		start(true);
		mView.makeDiceRollMove(0, 0);
		idle();
		int[] step = stepToEmptyPoint();
		// The move goes straight to the engine and skips the touch path, so there is no animation
		// and no message.
		mView.mEngine.makeHumanPieceMove(step[0], step[1]);
		// Jumping back to move 1 makes the engine show the destination empty again.
		mView.eng_jumpToGivenMove(1);
		assertEquals(1, mView.eng_getCurrentMoveInHistory());
		assertEquals(0, mView.mEngine.getCheckers(mView.mEngine.getTurnPlayer(), step[1]));
		// After moving the review to move 2 and idling, mDisp, indexed by player and then point,
		// must hold the one moved checker.
		mView.repositionGameInReview(2);
		idle();
		assertEquals(1, mView.mDisp[mView.mEngine.getTurnPlayer()][step[1]]);
		assertTrue(mMessages.isEmpty());
	}
}
