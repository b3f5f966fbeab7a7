/*
 * Renders and drives a backgammon board over a BackgammonEngine that holds all game state. Actions
 * go to the engine, and the view then replays the history entries the engine added as a queue of
 * dice-roll and checker-step animations. A per-player copy of the checker counts lags the engine
 * while that queue plays, is adjusted as each checker lifts and lands, and is overwritten from the
 * engine when play is idle. All timing runs on a main-looper handler, which repaints frames,
 * spaces auto bear-off steps and delays messages to the activity's handler; no message is sent
 * once the view is cleaned up or in review mode. Drawing uses unflipped board coordinates inside a
 * canvas turned half a turn when the board is flipped, touches are mirrored back into those
 * coordinates, and dice, cube and numbers are placed through mirrored helpers so they stay
 * upright.
 */
package uk.co.zalnovik.backgammonfree;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The board on screen. It draws the position of its BackgammonEngine with the Canvas, takes checker
 * moves by touch and keys, animates every step, keeps the game screen's widgets in step and tells
 * the activity's handler when a step is done (0), a checker lands (106), dice are thrown (107), a
 * hint was shown (2), a round ends (102), manual dice are needed (109), the end-of-match banner is
 * touched (111) or the higher-die rule forced the move (112). Every game call goes to the engine.
 *
 * Geometry: player 1 (anticlockwise) has its home board bottom right and player 0 (clockwise) top
 * right, with the trays on the right. Flip board turns the whole board half a turn, so the trays
 * are on the left.
 */
public class BackgammonGridView extends View
{
	/** Checker images per piece set: [set][0 = white, 1 = black], as indexed by m_pieceInvertMappings. */
	public static int[][] pieces = {
		{R.drawable.piece_w, R.drawable.piece_b},
		{R.drawable.piece_w_02, R.drawable.piece_b_02},
		{R.drawable.piece_w_03, R.drawable.piece_b_03},
		{R.drawable.piece_w_04, R.drawable.piece_b_04}};

	/** Cube faces: index k is the cube offered after k accepted doubles (2, 4 .. 64). */
	public static int[] doubleDiceIDs = {R.drawable.cube_2, R.drawable.cube_4, R.drawable.cube_8, R.drawable.cube_16,
		R.drawable.cube_32, R.drawable.cube_64};

	public int mEngineVersion;

	/** The game itself. */
	protected BackgammonEngine mEngine = new BackgammonEngine();

	// Fields the activities read. Arrays are the engine's own; scalars are copied by syncFromEngine(), except
	// m_EndGameAnim_InProgress and m_autoBearingOff, which the activity writes here.
	public int[] m_playerType = mEngine.m_playerType;
	/**
	 * These are copies, not live values: they change only when syncFromEngine runs, and
	 * m_targetScore reads 1 until the first sync.
	 */
	public int m_AIStrength, m_AIType, m_targetScore = 1, m_matchSeed, m_gameSeed, m_manualDiceUsed, m_legacyStats;
	public boolean m_swapDice, m_isFixedSeedMatch;
	/**
	 * Shares the engine's array, so initView's colour inversion reaches the engine too; a mapping
	 * of 0 means the white-side colour in pieceColour and drawChecker.
	 */
	public int[] m_pieceInvertMappings = mEngine.m_pieceInvertMappings;
	public int[] m_animateMoveInfo = mEngine.m_animateMoveInfo;
	/**
	 * Latched true by syncFromEngine when the engine raises its flag; within this class only
	 * afterNewRound sets it back to false.
	 */
	public boolean needToAnnounceDoubleResponse;
	/**
	 * While true, touches and keys do nothing but post 111 to the activity.
	 */
	public boolean m_EndGameAnim_InProgress;
	/**
	 * While true, the Roll, Double and Undo buttons stay hidden, checker input is refused, and
	 * resetDpadSelection schedules the next automatic step.
	 */
	public boolean m_autoBearingOff;
	public boolean m_matchWinForUser, m_matchWinForAI, m_gameWinForUser, m_gameWinForAI;
	/**
	 * The score arrays are the engine's own, so updateWidgets reads the live totals without a
	 * sync.
	 */
	public int[] m_scoreGame = mEngine.m_scoreGame, m_scoreTotal = mEngine.m_scoreTotal;
	public int[] m_gammonsGame = mEngine.m_gammonsGame, m_gammonsMatch = mEngine.m_gammonsMatch;
	public int[] m_backgammonsGame = mEngine.m_backgammonsGame, m_backgammonsMatch = mEngine.m_backgammonsMatch;
	public int[] m_totalRoundsWonGame = mEngine.m_totalRoundsWonGame, m_totalRoundsWonMatch = mEngine.m_totalRoundsWonMatch;
	public int[] m_totalRollsGame = mEngine.m_totalRollsGame, m_totalRollsMatch = mEngine.m_totalRollsMatch;
	public int[] m_totalDoublesGame = mEngine.m_totalDoublesGame, m_totalDoublesMatch = mEngine.m_totalDoublesMatch;
	public int[] m_totalDiceGame = mEngine.m_totalDiceGame, m_totalDiceMatch = mEngine.m_totalDiceMatch;
	public int[] m_totalDoubleValueGame = mEngine.m_totalDoubleValueGame, m_totalDoubleValueMatch = mEngine.m_totalDoubleValueMatch;
	public int[] m_pieceHitsGame = mEngine.m_pieceHitsGame, m_pieceHitsMatch = mEngine.m_pieceHitsMatch;
	public int[] m_wonFirstDiceRollGame = mEngine.m_wonFirstDiceRollGame, m_wonFirstDiceRollMatch = mEngine.m_wonFirstDiceRollMatch;

	// Board colours per scheme: frame, playing area, point A, point B, tray.
	protected static final int[][] BOARD_COLOURS = {
		{0xff6b4226, 0xffc8a36a, 0xff8b2e1e, 0xfff0e0c0, 0xff4e2f1a},
		{0xff7a7a7a, 0xffd9d9d9, 0xff4a5c7a, 0xfff5f5f5, 0xff5a5a5a},
		{0xff3b2314, 0xff6e4a2f, 0xffc9a878, 0xff2b1a10, 0xff24150b},
		{0xff5e5a55, 0xffa39e96, 0xff3d5c3a, 0xffe6e1d6, 0xff45413d},
		{0xffb8860b, 0xfff3e08a, 0xffc0392b, 0xffffffff, 0xff8a6508},
		{0xff4a235a, 0xff9b7bb3, 0xffe8d8f0, 0xff2c1338, 0xff351841}};
	// Checker colours per piece set: white side, black side.
	protected static final int[][] PIECE_COLOURS = {
		{0xfff2eee4, 0xff222222}, {0xfff5e6c8, 0xffa0282c}, {0xffdde3ea, 0xff1f3a68}, {0xfff2d04b, 0xff2e7d32}};

	/**
	 * Kinds of animation queue entry. Each entry is {kind, a, b, hit, player, dragged}: for a
	 * roll, a and b are the two dice; for a step, a is the engine point left, b the point reached,
	 * hit is nonzero when an opposing checker is struck there, and a nonzero dragged skips the
	 * flight.
	 */
	protected static final int ANIM_ROLL = 0, ANIM_STEP = 1;

	/**
	 * Null until initView and after cleanUpGridBaseView; sendToActivity then sends nothing.
	 */
	protected Handler mActivityHandler;
	/**
	 * Owned by this view on the main looper: carries animation frames, auto bear-off steps and
	 * delayed activity messages, all cancelled together by handlerCleanUp.
	 */
	protected final Handler mViewHandler = new Handler(Looper.getMainLooper());
	/**
	 * Any of these may be null; every use goes through a null check or setVisible.
	 */
	protected TextView mPip1, mPip2, mScore1, mScore2, mNoLegalMoves;
	protected LinearLayout mPipLayout1, mPipLayout2, mDoubleAnswer;
	protected Button mButtonRoll, mButtonDouble, mButtonUndo, mMakeDoubleDecision;
	protected boolean mFastAnimations, mShowLegalMoves, mManualDice, mFlipBoard, mAutoRoll, mHidePipCount,
		mFlashLegalMoves, mDiceButtonOnRight, mHideUndo, mHideAutoBearOff, mHideScore, mShowCoords, mReviewMode,
		mDoubleButtonNextToRoll;
	/**
	 * Indexes into BOARD_COLOURS and PIECE_COLOURS, clamped into range by initView.
	 */
	protected int mBoardSelection, mPieceSelection;
	/**
	 * mBoardLocked blocks checker input and auto bear-off steps without touching the engine;
	 * mHandlerDead stays set from handlerCleanUp until the next initView.
	 */
	protected boolean mInitDone, mHandlerDead, mBoardLocked;

	// Displayed position: [player][engine point 1..26], equal to the engine's unless animating.
	protected final int[][] mDisp = new int[2][27];
	/**
	 * Pending animation entries in play order; index 0 is started next.
	 */
	protected final ArrayList<int[]> mAnimQueue = new ArrayList<int[]>();
	/**
	 * Entry now animating, or null between sequences; together with the queue it decides
	 * isAnimating.
	 */
	protected int[] mAnimCur;
	/**
	 * An uptimeMillis stamp taken as the current entry starts.
	 */
	protected long mAnimStart;
	/**
	 * mAnimDur 0 lands a step on the first frame; mAnimEndMessage is posted once the queue drains,
	 * with -1 meaning none.
	 */
	protected int mAnimDur, mAnimEndMessage = -1;
	/**
	 * Set when the engine reports the last human step was forced onto the higher die; it becomes a
	 * 112 message when that step's animation ends.
	 */
	protected boolean mForcedHighDiePending;
	/**
	 * Dice drawn on the centre line: none, two, or four for a double.
	 */
	protected int[] mDiceShown = new int[0];
	/**
	 * Player whose half of the board (centred 3 or 10 units across) shows the dice.
	 */
	protected int mDicePlayer;

	// Input: selected point, its destinations, drag and key cursor.
	protected int mSelFrom = -1, mCursor = -1;
	/**
	 * Set by the first key handled while input is allowed and never cleared here; from then on the
	 * cursor and selection are highlighted even with legal-move display off.
	 */
	protected boolean mKeysUsed;
	/**
	 * Legal destinations of mSelFrom, empty when nothing is selected.
	 */
	protected int[] mSelDest = new int[0];
	/**
	 * mDragMoved turns true only after the finger travels more than a third of a unit, so a short
	 * press stays a tap that keeps the selection.
	 */
	protected boolean mDragging, mDragMoved;
	/**
	 * All in unflipped board coordinates, matching the rotated canvas in onDraw.
	 */
	protected float mDragX, mDragY, mDownX, mDownY;

	/**
	 * Shared by every draw helper; each sets its colour before drawing, and drawChecker leaves the
	 * style at FILL for the helpers that do not set one.
	 */
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Path mPath = new Path();
	protected final RectF mRectF = new RectF();

	/**
	 * Kept as single instances so removeCallbacks can cancel a pending frame or auto bear-off
	 * step.
	 */
	protected final Runnable mFrame = new Runnable() { public void run() { animTick(); } };
	protected final Runnable mAutoBearOffStep = new Runnable() { public void run() { autoBearOffStep(); } };

	/**
	 * Focusable in touch mode so onKeyDown receives keys; the snap makes any draw before initView
	 * show the engine's position.
	 */
	public BackgammonGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		snapToEngine();
	}

	// =====================================================================================
	// Set-up
	// =====================================================================================

	/** Takes the activity's handler, the game screen's widgets (null on the title and review screens) and the display options. */
	public void initView(Handler handler, TextView pip1, TextView pip2, TextView score1, TextView score2,
			LinearLayout pipLayout1, LinearLayout pipLayout2, LinearLayout doubleAnswer, Button roll, Button dbl,
			Button undo, Button makeDoubleDecision, TextView noLegalMoves, boolean fastAnimations, int board, int piece,
			boolean showLegalMoves, boolean invert, boolean manualDice, boolean flipBoard, boolean autoRoll,
			boolean hidePipCount, boolean flashLegalMoves, boolean diceButtonOnRight, boolean hideUndo,
			boolean hideAutoBearOff, boolean hideScore, boolean coords, boolean review, boolean doubleButtonNextToRoll)
	{
		mActivityHandler = handler;
		mPip1 = pip1;
		mPip2 = pip2;
		mScore1 = score1;
		mScore2 = score2;
		mPipLayout1 = pipLayout1;
		mPipLayout2 = pipLayout2;
		mDoubleAnswer = doubleAnswer;
		mButtonRoll = roll;
		mButtonDouble = dbl;
		mButtonUndo = undo;
		mMakeDoubleDecision = makeDoubleDecision;
		mNoLegalMoves = noLegalMoves;
		mFastAnimations = fastAnimations;
		// Out-of-range options are pulled to the nearest scheme: with six board schemes, 9 becomes
		// 5 and -1 becomes 0.
		mBoardSelection = Math.max(0, Math.min(board, BOARD_COLOURS.length - 1));
		mPieceSelection = Math.max(0, Math.min(piece, PIECE_COLOURS.length - 1));
		mShowLegalMoves = showLegalMoves;
		// The two entries are always opposite, so one side gets the white set and the other the
		// black set; invert swaps them.
		m_pieceInvertMappings[0] = invert ? 1 : 0;
		m_pieceInvertMappings[1] = invert ? 0 : 1;
		mManualDice = manualDice;
		mFlipBoard = flipBoard;
		mAutoRoll = autoRoll;
		mHidePipCount = hidePipCount;
		mFlashLegalMoves = flashLegalMoves;
		mDiceButtonOnRight = diceButtonOnRight;
		mHideUndo = hideUndo;
		mHideAutoBearOff = hideAutoBearOff;
		mHideScore = hideScore;
		mShowCoords = coords;
		mReviewMode = review;
		mDoubleButtonNextToRoll = doubleButtonNextToRoll;
		mEngineVersion = 1;
		// Clearing the dead flag lets a view that went through handlerCleanUp post to the new
		// handler again.
		mHandlerDead = false;
		mInitDone = true;
		// Snap, widgets and layout run after every option is in place, since drawing and widget
		// state read those options.
		snapToEngine();
		updateWidgets();
		requestLayout();
		invalidate();
	}

	public void setUpNewMatch(int target, int side, int strength, int type, boolean doubling, boolean crawford,
			boolean unused, int seed, boolean swapDice, boolean fixedSeed)
	{
		// The running animation is dropped before the engine resets, so no queued step lands on
		// the new position.
		stopAnimation();
		mEngine.setUpNewMatch(target, side, strength, type, doubling, crawford, unused, seed, swapDice, fixedSeed);
		afterNewRound();
	}

	public void setUpNewGame(boolean unused1, int mode, int startPlayer, boolean swapDice, boolean unused5)
	{
		stopAnimation();
		mEngine.setUpNewGame(unused1, mode, startPlayer, swapDice, unused5);
		afterNewRound();
	}

	/**
	 * Shared by new match, new game and restore: clears the per-round flags and the lock, then
	 * shows the engine's position and widgets.
	 */
	protected void afterNewRound()
	{
		needToAnnounceDoubleResponse = false;
		m_autoBearingOff = false;
		mBoardLocked = false;
		syncFromEngine();
		snapToEngine();
		updateWidgets();
		invalidate();
	}

	/** Copies the engine's scalar fields the activities read; hands over a pending double announcement. */
	protected void syncFromEngine()
	{
		m_AIStrength = mEngine.m_AIStrength;
		m_AIType = mEngine.m_AIType;
		m_targetScore = mEngine.m_targetScore;
		m_matchSeed = mEngine.m_matchSeed;
		m_gameSeed = mEngine.m_gameSeed;
		m_swapDice = mEngine.m_swapDice;
		m_isFixedSeedMatch = mEngine.m_isFixedSeedMatch;
		m_manualDiceUsed = mEngine.m_manualDiceUsed;
		m_legacyStats = mEngine.m_legacyStats;
		m_matchWinForUser = mEngine.m_matchWinForUser;
		m_matchWinForAI = mEngine.m_matchWinForAI;
		m_gameWinForUser = mEngine.m_gameWinForUser;
		m_gameWinForAI = mEngine.m_gameWinForAI;
		// A one-shot hand-over: the engine's flag is cleared as it is copied, so each announcement
		// is raised here once.
		if (mEngine.needToAnnounceDoubleResponse)
		{
			needToAnnounceDoubleResponse = true;
			mEngine.needToAnnounceDoubleResponse = false;
		}
	}

	// =====================================================================================
	// Lifecycle
	// =====================================================================================

	public boolean isViewIsReadyToStart()
	{
		// False until initView has run and layout has given the view a size.
		return mInitDone && getWidth() > 0 && getHeight() > 0;
	}

	/** Stops every pending post to the activity; nothing is sent afterwards. */
	public void handlerCleanUp()
	{
		// Stays set until initView, so later sendToActivity calls send nothing.
		mHandlerDead = true;
		stopAnimation();
		// Drops queued frames, auto bear-off steps and delayed messages in one call.
		mViewHandler.removeCallbacksAndMessages(null);
	}

	public void cleanUpGridBaseView()
	{
		handlerCleanUp();
		// Widget references are dropped too; the null checks elsewhere keep later calls working.
		mActivityHandler = null;
		mPip1 = mPip2 = mScore1 = mScore2 = mNoLegalMoves = null;
		mPipLayout1 = mPipLayout2 = mDoubleAnswer = null;
		mButtonRoll = mButtonDouble = mButtonUndo = mMakeDoubleDecision = null;
	}

	public void clearAllDraggingAndAnimation()
	{
		// Clears drag and selection only; a running animation and its messages go on.
		mDragging = false;
		deselect();
		invalidate();
	}

	public boolean IsGameInterruptibleNow()
	{
		return !isAnimating() && !mDragging;
	}

	public boolean IsGameSavableNow()
	{
		return !isAnimating();
	}

	public boolean SaveCurrentGame(OutputStream out)
	{
		return mEngine.SaveCurrentGame(out);
	}

	public boolean RestoreSavedGame(InputStream in)
	{
		stopAnimation();
		// The view is resynced even when restoring fails, so it shows whatever the engine then
		// holds.
		boolean ok = mEngine.RestoreSavedGame(in);
		afterNewRound();
		return ok;
	}

	/** Redraws and resyncs the widgets; a side left with dice but no legal step passes first. */
	public void refreshBoardState(boolean unused)
	{
		// While animating, the display is part way through a sequence, so the engine is neither
		// passed nor snapped; the animation's end snaps it.
		if (!isAnimating())
		{
			mEngine.passTurnIfBlocked();
			snapToEngine();
		}
		syncFromEngine();
		updateWidgets();
		invalidate();
	}

	/**
	 * Locking stops only checker input and auto bear-off steps; engine calls made through this
	 * view's action methods still run.
	 */
	public boolean isBoardLocked() { return mBoardLocked; }
	public void lockBoard() { mBoardLocked = true; }
	public void unlockBoard() { mBoardLocked = false; }

	// =====================================================================================
	// Queries handed to the engine
	// =====================================================================================

	public boolean isGameOver() { return mEngine.isGameOver(); }
	public boolean isMatchOver() { return mEngine.isMatchOver(); }
	public boolean isTwoPlayerGame() { return mEngine.isTwoPlayerGame(); }
	public boolean isDemo() { return mEngine.isDemo(); }
	public boolean isAIMove() { return mEngine.isAIMove(); }
	public boolean isHumanPieceMove() { return mEngine.isHumanPieceMove(); }
	public boolean isHumanDoubleResponse() { return mEngine.isHumanDoubleResponse(); }
	public boolean isHumanDiceRoll() { return mEngine.isHumanDiceRoll(); }
	public boolean isDiceRollButtonOnlyAvailable() { return mEngine.isDiceRollButtonOnlyAvailable(); }
	public boolean isFirstDiceRoll() { return mEngine.isFirstDiceRoll(); }
	public boolean isFirstMoveOfWholeMatch() { return mEngine.isFirstMoveOfWholeMatch(); }
	public boolean isHumanUnableToMakeAnyMoreMoves() { return mEngine.isHumanUnableToMakeAnyMoreMoves(); }
	public boolean isAiUnableToMakeAnyMoreMoves() { return mEngine.isAiUnableToMakeAnyMoreMoves(); }
	public boolean lastMoveWasDiceRoll() { return mEngine.lastMoveWasDiceRoll(); }
	public boolean lastMoveWasFirstDiceRoll() { return mEngine.lastMoveWasFirstDiceRoll(); }
	public boolean lastMoveWasAHint() { return mEngine.lastMoveWasAHint(); }
	public int getResignCost() { return mEngine.getResignCost(); }
	public boolean isAutoBearOffAvailableNow() { return mEngine.isAutoBearOffAvailableNow(); }
	public int getMovedFirst() { return mEngine.getMovedFirst(); }
	public int getTotalScore(int p) { return mEngine.getTotalScore(p); }
	public int eng_getCurrentPlayer() { return mEngine.eng_getCurrentPlayer(); }
	public int eng_getCurrentMoveInHistory() { return mEngine.eng_getCurrentMoveInHistory(); }
	public int eng_getTotalMovesInHistory() { return mEngine.eng_getTotalMovesInHistory(); }
	public int[] eng_getMoveFromHistory(int i) { return mEngine.eng_getMoveFromHistory(i); }

	public void assessTotalDice() { mEngine.assessTotalDice(); }
	public void updateMatchStats() { mEngine.updateMatchStats(); }

	public void undoUpdateScores()
	{
		// Scores live in shared arrays, but the win flags are copies, so they are resynced.
		mEngine.undoUpdateScores();
		syncFromEngine();
	}

	// =====================================================================================
	// Actions
	// =====================================================================================

	/** Rolls for whoever must roll now: (0, 0) random, else the given dice. Animated, then 107 and 0. */
	public void makeDiceRollMove(int d1, int d2)
	{
		// A roll requested while another sequence plays is ignored.
		if (isAnimating())
			return;
		// History index before the roll; the entries the engine adds after it are what gets
		// animated.
		int before = mEngine.eng_getCurrentMoveInHistory();
		mEngine.makeDiceRollMove(d1, d2);
		playNewEntries(before, false, 0);
	}

	public void makeDoubleRequestMove()
	{
		// The cube change shows at once and no message is posted.
		mEngine.makeDoubleRequestMove();
		afterInstantAction();
	}

	/** A human's answer; a take posts 0 so play goes on, a drop ends the round here and the activity carries on. */
	public void makeDoubleResponseMove(boolean take)
	{
		mEngine.makeDoubleResponseMove(take);
		afterInstantAction();
		if (take)
			sendToActivity(0, 0);
	}

	public void makeResignMove()
	{
		mEngine.makeResignMove();
		afterInstantAction();
		// Resigning can end the round; 102 then goes out at once since nothing animates.
		if (mEngine.isGameOver())
			sendToActivity(102, 0);
	}

	/** Undo back to the human's last decision; if the AI is then to act, 0 resumes play. */
	public void rewindSingleMove(boolean unused)
	{
		// The animation is dropped first so the rewound position is not overwritten by steps still
		// landing.
		stopAnimation();
		mEngine.rewindSingleMove(unused);
		afterInstantAction();
		if (mEngine.isAIMove())
			sendToActivity(0, 0);
	}

	public void resetAfterHint()
	{
		mEngine.resetAfterHint();
		afterInstantAction();
	}

	/**
	 * Used by every action whose result shows at once: selection cleared, copies refreshed,
	 * display snapped to the engine.
	 */
	protected void afterInstantAction()
	{
		deselect();
		syncFromEngine();
		snapToEngine();
		updateWidgets();
		invalidate();
	}

	/** false: the AI plays its step (manual dice: 109 instead of an AI roll); true: shows a hint for the human, then 2. */
	public void makeAIMove(boolean hint)
	{
		// Ignored while a sequence plays and in review.
		if (isAnimating() || mReviewMode)
			return;
		int before = mEngine.eng_getCurrentMoveInHistory();
		if (hint)
		{
			// Read before the move, so the steps are drawn for the side that was to move.
			int p = mEngine.getTurnPlayer();
			mEngine.makeAIMove(true);
			syncFromEngine();
			// A hint's steps come from getLastMoveSteps as {from, to, hit} rather than from
			// history; 2 is posted 1200 ms after they land.
			for (int[] s : mEngine.getLastMoveSteps())
				mAnimQueue.add(new int[] {ANIM_STEP, s[0], s[1], s[2], p, 0});
			startAnimation(2);
			return;
		}
		// With manual dice the engine plays anything but a roll; when it returns false, the
		// activity gets 109 if the AI is to act, and nothing is animated.
		if (mManualDice && !mEngine.makeAIMoveUnlessRoll())
		{
			if (mEngine.isAIMove())
				sendToActivity(109, 0);
			return;
		}
		if (!mManualDice)
			mEngine.makeAIMove(false);
		// Queues whatever history the engine added, a roll, checker steps or both.
		playNewEntries(before, false, 0);
	}

	public void stopAutoBearOff()
	{
		// Cleared before updateWidgets so the buttons show as they do without auto bear-off.
		m_autoBearingOff = false;
		mEngine.stopAutoBearOff();
		mViewHandler.removeCallbacks(mAutoBearOffStep);
		updateWidgets();
	}

	/** Called at each human input phase: resets the key cursor and keeps auto bear-off going. */
	public void resetDpadSelection()
	{
		deselect();
		List<Integer> c = movableSources();
		// The cursor starts on the lowest-numbered point with a legal move, or -1 when there is
		// none.
		mCursor = c.isEmpty() ? -1 : c.get(0);
		if (m_autoBearingOff && !mReviewMode)
		{
			// Removing first keeps at most one step pending however often this runs.
			mViewHandler.removeCallbacks(mAutoBearOffStep);
			mViewHandler.postDelayed(mAutoBearOffStep, mFastAnimations ? 100 : 250);
		}
		invalidate();
	}

	protected void autoBearOffStep()
	{
		// Returning here posts no further step; the next resetDpadSelection call schedules one
		// again.
		if (!m_autoBearingOff || isAnimating() || mHandlerDead || mBoardLocked)
			return;
		if (mEngine.isHumanPieceMove())
		{
			// Auto bear-off is switched off as soon as the engine no longer offers it.
			if (!mEngine.isAutoBearOffAvailableNow())
			{
				stopAutoBearOff();
				return;
			}
			int before = mEngine.eng_getCurrentMoveInHistory();
			// One checker step per call, animated like a human step.
			if (mEngine.makeAutoBearOffStep())
				playNewEntries(before, false, 0);
		}
		else if (mEngine.isHumanDiceRoll() && !mEngine.isFirstDiceRoll() && !mManualDice)
		{
			// Rolls random dice for the human; the first roll of a round and manual dice are left
			// to the human.
			setVisible(mButtonRoll, false);
			setVisible(mButtonDouble, false);
			setVisible(mButtonUndo, false);
			makeDiceRollMove(0, 0);
		}
	}

	// =====================================================================================
	// Review
	// =====================================================================================

	public void eng_jumpToGivenMove(int n)
	{
		stopAnimation();
		mEngine.eng_jumpToGivenMove(n);
		afterInstantAction();
	}

	public void repositionGameInReview(int n)
	{
		// Review positioning is the same jump as eng_jumpToGivenMove.
		eng_jumpToGivenMove(n);
	}

	// =====================================================================================
	// Animation and messages
	// =====================================================================================

	public boolean isAnimating()
	{
		// Between entries mAnimCur is replaced straight from the queue, so this stays true for the
		// whole sequence; nextAnimEvent nulls mAnimCur just before finishAnimation so that it sees
		// the view idle.
		return mAnimCur != null || !mAnimQueue.isEmpty();
	}

	/** Queues the history entries made since 'before' (rolls and checker steps) and animates them; then 0, or 102 when the round ended. */
	protected void playNewEntries(int before, boolean dragged, int endMessage)
	{
		// Synced first so flags match the engine while the sequence plays.
		syncFromEngine();
		int now = mEngine.eng_getCurrentMoveInHistory();
		int lastType = 0;
		// Entries other than rolls and moves queue nothing but still set lastType.
		for (int i = before; i < now; i++)
		{
			int[] e = mEngine.eng_getMoveFromHistory(i);
			lastType = e[0];
			// A roll entry 3-5 by player 1 becomes {ANIM_ROLL, 3, 5, 0, 1, 0}; a move entry gives
			// e[1] as the point left, e[4] as the point reached, e[3] as the hit flag and e[6] as
			// the player.
			if (e[0] == BackgammonEngine.H_ROLL || e[0] == BackgammonEngine.H_OPENING_ROLL)
				mAnimQueue.add(new int[] {ANIM_ROLL, e[1], e[2], 0, e[6], 0});
			else if (e[0] == BackgammonEngine.H_MOVE)
				mAnimQueue.add(new int[] {ANIM_STEP, e[1], e[4], e[3], e[6], dragged ? 1 : 0});
		}
		// Auto bear-off ends with the round.
		if (mEngine.isGameOver())
			stopAutoBearOff();
		// A dropped double is announced through 0 (dialog 5), never 102.
		if (mEngine.isGameOver() && lastType != BackgammonEngine.H_DOUBLE_ANSWER)
			endMessage = 102;
		startAnimation(endMessage);
	}

	protected void startAnimation(int endMessage)
	{
		mAnimEndMessage = endMessage;
		deselect();
		int[] d = mEngine.getRolledDice();
		// When the queue begins with a step rather than a roll, the dice already rolled are shown
		// on the mover's half during the steps; a queue that starts with a roll sets its dice
		// itself.
		if (d[0] > 0 && mAnimQueue.size() > 0 && mAnimQueue.get(0)[0] == ANIM_STEP)
		{
			mDiceShown = d;
			mDicePlayer = mAnimQueue.get(0)[4];
		}
		// Runs before the first entry is taken, so widgets see a non-empty queue and hide the
		// action buttons.
		updateWidgets();
		nextAnimEvent();
	}

	protected void nextAnimEvent()
	{
		if (mAnimQueue.isEmpty())
		{
			mAnimCur = null;
			finishAnimation();
			return;
		}
		// Removing index 0 keeps play order.
		int[] e = mAnimCur = mAnimQueue.remove(0);
		mAnimStart = SystemClock.uptimeMillis();
		// Normal speed doubles each duration: a roll lasts 500 ms and a step 360 ms, against 250
		// and 180 with fast animations.
		int slow = mFastAnimations ? 1 : 2;
		if (e[0] == ANIM_ROLL)
		{
			mAnimDur = 250 * slow;
			mDiceShown = new int[] {e[1], e[2]};
			mDicePlayer = e[4];
			// 107 goes out as the roll starts, not when it ends.
			sendToActivity(107, 0);
		}
		else
		{
			// A dragged checker is already under the finger, so its step lands on the first frame.
			mAnimDur = e[5] != 0 ? 0 : 180 * slow;
			// The checker leaves its source count now; onDraw draws it in flight until landChecker
			// adds it to the destination.
			mDisp[e[4]][e[1]]--;
		}
		// Frames run on the view handler, so stopAnimation's removeCallbacks(mFrame) cancels them.
		mViewHandler.post(mFrame);
	}

	protected void animTick()
	{
		if (mAnimCur == null)
			return;
		// About 60 repaints a second until the duration passes; a dragged step with duration 0
		// goes straight to landing.
		if (SystemClock.uptimeMillis() - mAnimStart < mAnimDur)
		{
			invalidate();
			mViewHandler.postDelayed(mFrame, 16);
			return;
		}
		int[] e = mAnimCur;
		if (e[0] == ANIM_STEP)
		{
			landChecker(e);
			// 106 follows each landed step, one per checker.
			sendToActivity(106, 0);
		}
		nextAnimEvent();
	}

	protected void landChecker(int[] e)
	{
		int p = e[4];
		mDisp[p][e[2]]++;
		// The hit uses the same point index for the other player: if a checker of theirs still
		// shows there, one moves to their bar.
		if (e[3] > 0 && mDisp[1 - p][e[2]] > 0)
		{
			mDisp[1 - p][e[2]]--;
			mDisp[1 - p][BackgammonEngine.getBarPoint(1 - p)]++;
		}
	}

	protected void finishAnimation()
	{
		// Snapping replaces the display with the engine's counts, so any drift from the step
		// arithmetic ends here.
		snapToEngine();
		updateWidgets();
		invalidate();
		int m = mAnimEndMessage;
		mAnimEndMessage = -1;
		// 112 is posted ahead of the end message.
		if (mForcedHighDiePending)
			sendToActivity(112, 0);
		mForcedHighDiePending = false;
		if (m >= 0)
			sendToActivity(m, m == 2 ? 1200 : 0);
	}

	/** Drops any running animation without messages and shows the engine's position. */
	protected void stopAnimation()
	{
		mAnimQueue.clear();
		mAnimCur = null;
		mAnimEndMessage = -1;
		mForcedHighDiePending = false;
		mViewHandler.removeCallbacks(mFrame);
		// The display drops any half-played step and matches the engine again.
		snapToEngine();
	}

	/** Sends 'what' to the activity, unless cleaned up or in review mode. */
	protected void sendToActivity(final int what, int delay)
	{
		// A delayed send re-enters with delay 0 when it fires, so the dead, review and null checks
		// apply at that moment, not when it was queued.
		if (delay > 0)
		{
			mViewHandler.postDelayed(new Runnable() { public void run() { sendToActivity(what, 0); } }, delay);
			return;
		}
		if (mHandlerDead || mReviewMode || mActivityHandler == null)
			return;
		mActivityHandler.sendMessage(mActivityHandler.obtainMessage(what));
	}

	protected void snapToEngine()
	{
		for (int p = 0; p < 2; p++)
			for (int e = 1; e <= 26; e++)
				mDisp[p][e] = mEngine.getCheckers(p, e);
		int[] d = mEngine.getRolledDice();
		mDicePlayer = mEngine.getTurnPlayer();
		// No dice rolled shows none; a double such as 4-4 becomes four dice {4, 4, 4, 4}, and
		// other rolls keep the engine's two.
		if (d[0] == 0)
			mDiceShown = new int[0];
		else
			mDiceShown = d[0] == d[1] ? new int[] {d[0], d[0], d[0], d[0]} : d;
	}

	// =====================================================================================
	// Widgets
	// =====================================================================================

	protected static void setVisible(View v, boolean show)
	{
		// Hides with INVISIBLE, so the layout keeps the widget's space.
		if (v != null)
			v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows the buttons that apply now and writes pips and scores (row 1 = the human in one-player games, else player 0). */
	protected void updateWidgets()
	{
		// Review screens keep their widgets as they are.
		if (mReviewMode)
			return;
		// No action is offered during an animation or after the round ends.
		boolean idle = !isAnimating() && !mEngine.isGameOver();
		boolean roll = idle && mEngine.isHumanDiceRoll();
		setVisible(mButtonRoll, roll && !m_autoBearingOff);
		setVisible(mButtonDouble, roll && !m_autoBearingOff && mEngine.canDouble());
		setVisible(mButtonUndo, idle && !mHideUndo && mEngine.canUndo() && !m_autoBearingOff
				&& (mEngine.isHumanPieceMove() || mEngine.isHumanDiceRoll()));
		boolean answer = idle && mEngine.isHumanDoubleResponse();
		setVisible(mDoubleAnswer, answer);
		// One button serves as the double answer and the auto bear-off toggle; while auto bear-off
		// runs it stays visible as Stop even mid-animation, and Answer takes precedence.
		boolean auto = !mHideAutoBearOff && (m_autoBearingOff || (idle && mEngine.isAutoBearOffAvailableNow()));
		setVisible(mMakeDoubleDecision, answer || auto);
		if (mMakeDoubleDecision != null)
			mMakeDoubleDecision.setText(answer ? "Answer" : m_autoBearingOff ? "Stop" : "Auto");
		// With m_playerType[0] equal to 1 the first row shows player 1, otherwise player 0; pips
		// and scores follow this choice.
		int row1 = m_playerType[0] == 1 ? 1 : 0;
		if (mPip1 != null)
			mPip1.setText(String.valueOf(mEngine.getPipCount(row1)));
		if (mPip2 != null)
			mPip2.setText(String.valueOf(mEngine.getPipCount(1 - row1)));
		setVisible(mPipLayout1, !mHidePipCount);
		setVisible(mPipLayout2, !mHidePipCount);
		if (mScore1 != null)
			mScore1.setText(String.valueOf(m_scoreTotal[row1]));
		if (mScore2 != null)
			mScore2.setText(String.valueOf(m_scoreTotal[1 - row1]));
		setVisible(mScore1, !mHideScore);
		setVisible(mScore2, !mHideScore);
	}

	/** Centre x, in this view, of the left or right half of the board. */
	protected int halfCentreX(boolean right)
	{
		// Unflipped halves centre at 3 and 10 units; flipped they move to 4 and 11, the mirror
		// images 14 - 10 and 14 - 3, so right still means the screen's right half. Width 700 gives
		// 500 for the right half, or 550 flipped.
		float u = getWidth() / 14f;
		return (int) ((right ? 10 : 3) * u + (mFlipBoard ? u : 0));
	}

	protected Rect rectAt(int cx, int cy)
	{
		// A box one seventh of the width and one eighth of the height, at least 1 px tall, offset
		// by getLeft and getTop so it is in the parent's coordinates.
		int w = getWidth() / 7, h = Math.max(1, getHeight() / 8);
		return new Rect(getLeft() + cx - w / 2, getTop() + cy - h / 2, getLeft() + cx + w / 2, getTop() + cy + h / 2);
	}

	/** true: the Roll button's place (left or right half, dice-on-right option); false: the double-answer panel's, the same place. */
	public Rect getRectForRollButton(boolean roll)
	{
		return rectAt(halfCentreX(mDiceButtonOnRight), getHeight() / 2);
	}

	public Rect getRectForDoubleButton()
	{
		if (mDoubleButtonNextToRoll)
		{
			// Shifted 2.5 units from the roll position toward the board's middle.
			int shift = (int) (getWidth() / 14f * 2.5f);
			return rectAt(halfCentreX(mDiceButtonOnRight) + (mDiceButtonOnRight ? -shift : shift), getHeight() / 2);
		}
		// Otherwise in the opposite half, one eighth of the height above the middle line.
		return rectAt(halfCentreX(!mDiceButtonOnRight), getHeight() / 2 - getHeight() / 8);
	}

	public Rect getRectForUndoButton()
	{
		// One eighth below the middle in the half opposite the roll button, or on the middle line
		// when the double button sits by the roll button.
		return rectAt(halfCentreX(!mDiceButtonOnRight), getHeight() / 2 + (mDoubleButtonNextToRoll ? 0 : getHeight() / 8));
	}

	// =====================================================================================
	// Geometry (unflipped board: 12 point columns, bar after the sixth, tray at the right)
	// =====================================================================================

	protected float unit() { return getWidth() / 14f; }
	/**
	 * Margins of 5 percent at top and bottom and two rows of 40 percent leave a 10 percent strip
	 * across the middle for dice and cube.
	 */
	protected float margin() { return getHeight() * 0.05f; }
	protected float rowHeight() { return getHeight() * 0.40f; }

	protected float checkerSize()
	{
		// At most one unit wide, and small enough for five checkers to fill a row.
		return Math.min(unit(), rowHeight() / 5f);
	}

	/** Column 0..11 and row (true = top) of board point e (2..25). */
	protected static int column(int e) { int d = e - 1; return d <= 12 ? 12 - d : d - 13; }
	/**
	 * Points 2 to 13 run along the bottom from column 11 to 0, and 14 to 25 along the top from
	 * column 0 to 11: point 2 is bottom column 11, point 14 top column 0.
	 */
	protected static boolean topRow(int e) { return e - 1 > 12; }

	protected float columnX(int col)
	{
		float u = unit();
		// Columns from 6 up skip one unit for the bar: column 5 centres at 5.5 units, column 6 at
		// 7.5.
		return (col + (col >= 6 ? 1 : 0)) * u + u / 2;
	}

	/** Centre of checker i (0 = at the edge) of n on engine point e for player p; bar and tray included. */
	protected void checkerCentre(int p, int e, int i, int n, float[] out)
	{
		float d = checkerSize(), h = getHeight(), m = margin();
		if (e == BackgammonEngine.getBarPoint(p))
		{
			// Bar checkers stack outward from the middle line, packing tighter when many would
			// pass the margin; player 0 goes up, player 1 down.
			float step = Math.min(d, (h / 2 - m - d) / Math.max(1, n));
			out[0] = 6.5f * unit();
			out[1] = p == 0 ? h / 2 - d - i * step : h / 2 + d + i * step;
			return;
		}
		if (e == BackgammonEngine.getOffPoint(p))
		{
			// Borne-off checkers are thin slabs from the outer edge inward, player 0 from the top;
			// a slab is at most one sixteenth of the half height, so 15 of them end before the
			// middle.
			float slab = Math.min(d * 0.3f, (h / 2 - m) / 16f);
			out[0] = 13.5f * unit();
			out[1] = p == 0 ? m + slab * (i + 0.5f) : h - m - slab * (i + 0.5f);
			return;
		}
		// Up to five checkers sit one diameter apart; more are squeezed so the stack still fills
		// one row. Height 400 and width 700 give unit 50, row 160 and diameter 32; seven checkers
		// step (160 - 32) / 6 = 21.3, ending 128 below the first centre.
		float step = n <= 5 ? d : (rowHeight() - d) / (n - 1);
		out[0] = columnX(column(e));
		out[1] = topRow(e) ? m + d / 2 + i * step : h - m - d / 2 - i * step;
	}

	/** Engine point under (x, y) in unflipped coordinates for the side to move: board point, its bar or its tray; -1 for none. */
	protected int pointAt(float x, float y)
	{
		float u = unit();
		int p = mEngine.getTurnPlayer();
		// Column 6 is the bar and 13 and up the tray, both taken as the mover's own with no test
		// on y.
		int c = (int) (x / u);
		if (c == 6)
			return BackgammonEngine.getBarPoint(p);
		if (c >= 13)
			return BackgammonEngine.getOffPoint(p);
		if (c < 0)
			return -1;
		// Columns past the bar shift down by one to match column(): x = 12.5 units gives c = 11,
		// so point 25 on top or point 2 below.
		if (c > 6)
			c--;
		boolean top = y < getHeight() / 2f;
		return top ? c + 14 : 13 - c;
	}

	// =====================================================================================
	// Drawing
	// =====================================================================================

	@Override
	protected void onDraw(Canvas c)
	{
		int w = getWidth(), h = getHeight();
		if (w == 0 || h == 0)
			return;
		float u = unit(), m = margin(), d = checkerSize();
		int[] col = BOARD_COLOURS[mBoardSelection];
		// Everything up to restore is drawn in unflipped coordinates; the rotation turns it half a
		// turn for a flipped board.
		c.save();
		if (mFlipBoard)
			c.rotate(180, w / 2f, h / 2f);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(col[0]);
		c.drawRect(0, 0, w, h, mPaint);
		mPaint.setColor(col[1]);
		c.drawRect(0, m, 6 * u, h - m, mPaint);
		c.drawRect(7 * u, m, 13 * u, h - m, mPaint);
		mPaint.setColor(col[4]);
		// The tray is two boxes with a 2 px gap at the middle line and at its left edge.
		c.drawRect(13 * u + 2, m, w, h / 2f - 2, mPaint);
		c.drawRect(13 * u + 2, h / 2f + 2, w, h - m, mPaint);
		for (int e = 2; e <= 25; e++)
		{
			int cl = column(e);
			boolean top = topRow(e);
			// Colours alternate by column, with the bottom row offset by one so facing points
			// differ.
			mPaint.setColor((cl + (top ? 0 : 1)) % 2 == 0 ? col[2] : col[3]);
			drawTriangle(c, columnX(cl), top ? m : h - m, top ? m + rowHeight() : h - m - rowHeight(), u);
		}
		drawHighlights(c, u, m);
		float[] pos = new float[2];
		for (int p = 0; p < 2; p++)
			for (int e = 1; e <= 26; e++)
			{
				int n = mDisp[p][e];
				// While a drag has moved, the source shows one fewer checker and the lifted one is
				// drawn at the finger.
				if (mDragging && mDragMoved && e == mSelFrom && p == mEngine.getTurnPlayer())
					n--;
				boolean off = e == BackgammonEngine.getOffPoint(p);
				for (int i = 0; i < n; i++)
				{
					checkerCentre(p, e, i, n, pos);
					if (off)
						drawSlab(c, p, pos[0], pos[1], u, d);
					else
						drawChecker(c, p, pos[0], pos[1], d);
				}
			}
		// A step in flight moves linearly by elapsed fraction t from the slot it left (the
		// source's old top, as its count is already reduced) to the next free slot on the
		// destination.
		if (mAnimCur != null && mAnimCur[0] == ANIM_STEP && mAnimDur > 0)
		{
			int[] e = mAnimCur;
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mAnimStart) / (float) mAnimDur);
			float[] to = new float[2];
			checkerCentre(e[4], e[1], mDisp[e[4]][e[1]], mDisp[e[4]][e[1]] + 1, pos);
			checkerCentre(e[4], e[2], mDisp[e[4]][e[2]], mDisp[e[4]][e[2]] + 1, to);
			drawChecker(c, e[4], pos[0] + (to[0] - pos[0]) * t, pos[1] + (to[1] - pos[1]) * t, d);
		}
		if (mDragging && mDragMoved)
			drawChecker(c, mEngine.getTurnPlayer(), mDragX, mDragY, d * 1.15f);
		c.restore();
		// Dice, cube and numbers come after restore and place themselves through sx and sy, so
		// their text stays upright.
		drawDiceAndCube(c, u, d);
		if (mShowCoords)
			drawCoordinates(c, u, m);
	}

	protected void drawTriangle(Canvas c, float cx, float base, float tip, float u)
	{
		mPath.reset();
		// Base one unit wide at the frame edge, tip at the given y.
		mPath.moveTo(cx - u / 2, base);
		mPath.lineTo(cx + u / 2, base);
		mPath.lineTo(cx, tip);
		mPath.close();
		c.drawPath(mPath, mPaint);
	}

	protected int pieceColour(int p)
	{
		// A mapping of 0 picks the set's first colour, any other value its second.
		return PIECE_COLOURS[mPieceSelection][m_pieceInvertMappings[p] == 0 ? 0 : 1];
	}

	protected void drawChecker(Canvas c, int p, float x, float y, float d)
	{
		int colour = pieceColour(p);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(colour);
		c.drawCircle(x, y, d * 0.47f, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(Math.max(1, d * 0.05f));
		// The outline contrasts with the fill: dark on the white side, light on the other.
		mPaint.setColor(m_pieceInvertMappings[p] == 0 ? 0xff555555 : 0xffbbbbbb);
		c.drawCircle(x, y, d * 0.47f, mPaint);
		c.drawCircle(x, y, d * 0.3f, mPaint);
		// FILL is restored because drawSlab draws without setting a style.
		mPaint.setStyle(Paint.Style.FILL);
	}

	protected void drawSlab(Canvas c, int p, float x, float y, float u, float d)
	{
		// Half of 90 percent of the slab spacing used by checkerCentre, leaving a gap between
		// slabs.
		float half = Math.min(d * 0.3f, (getHeight() / 2f - margin()) / 16f) * 0.45f;
		mPaint.setColor(pieceColour(p));
		c.drawRect(x - u * 0.4f, y - half, x + u * 0.4f, y + half, mPaint);
	}

	/** Legal-move highlights: the points a checker can move from, or the destinations of the selected one. */
	protected void drawHighlights(Canvas c, float u, float m)
	{
		// Nothing is drawn unless legal moves are shown, a point is selected or keys have been
		// used, and only while checker input is allowed.
		if (!(mShowLegalMoves || mSelFrom >= 0 || mKeysUsed) || !inputAllowed())
			return;
		// Flashing hides the legal-move marks in every other 400 ms slice of uptime; selection and
		// cursor marks stay.
		boolean flashOff = mFlashLegalMoves && (SystemClock.uptimeMillis() / 400) % 2 == 1;
		List<Integer> pts = new ArrayList<Integer>();
		if (mShowLegalMoves && !flashOff)
		{
			if (mSelFrom >= 0)
				for (int e : mSelDest)
					pts.add(e);
			else
				pts.addAll(movableSources());
		}
		mPaint.setStyle(Paint.Style.FILL);
		// Green marks the selection's destinations, yellow the movable points; both are
		// semi-transparent ARGB.
		mPaint.setColor(mSelFrom >= 0 ? 0x6600ff00 : 0x66ffff00);
		for (int e : pts)
			highlightPoint(c, e, u, m);
		mPaint.setColor(0x880080ff);
		if (mSelFrom >= 0)
			highlightPoint(c, mSelFrom, u, m);
		if (mKeysUsed && mCursor >= 0 && mCursor != mSelFrom)
		{
			mPaint.setColor(0x88ff00ff);
			highlightPoint(c, mCursor, u, m);
		}
		// Keeps redrawing every 400 ms so the flashing goes on without other events.
		if (mFlashLegalMoves && mShowLegalMoves)
			postInvalidateDelayed(400);
	}

	protected void highlightPoint(Canvas c, int e, float u, float m)
	{
		int p = mEngine.getTurnPlayer();
		float h = getHeight();
		// Bar and tray highlights cover the mover's half, top for player 0 and bottom for player
		// 1, matching checkerCentre.
		if (e == BackgammonEngine.getBarPoint(p))
			c.drawRect(6 * u, p == 0 ? m : h / 2, 7 * u, p == 0 ? h / 2 : h - m, mPaint);
		else if (e == BackgammonEngine.getOffPoint(p))
			c.drawRect(13 * u, p == 0 ? m : h / 2, 14 * u, p == 0 ? h / 2 : h - m, mPaint);
		else
		{
			float x = columnX(column(e));
			boolean top = topRow(e);
			c.drawRect(x - u / 2, top ? m : h - m - rowHeight(), x + u / 2, top ? m + rowHeight() : h - m, mPaint);
		}
	}

	/** Screen x/y of an unflipped board position (text and dice stay upright). */
	protected float sx(float x) { return mFlipBoard ? getWidth() - x : x; }
	protected float sy(float y) { return mFlipBoard ? getHeight() - y : y; }

	protected void drawDiceAndCube(Canvas c, float u, float d)
	{
		float h = getHeight();
		int[] dice = mDiceShown;
		// While a roll animates the faces cycle every 60 ms, the second die offset by 3 so the two
		// never show the same face.
		boolean rolling = mAnimCur != null && mAnimCur[0] == ANIM_ROLL;
		// Four dice shrink to 80 percent to fit the half.
		float size = Math.min(u * 0.9f, d) * (dice.length > 2 ? 0.8f : 1f);
		float cx = (mDicePlayer == 1 ? 10 : 3) * u;
		for (int i = 0; i < dice.length; i++)
		{
			int face = rolling ? 1 + (int) ((SystemClock.uptimeMillis() / 60 + i * 3) % 6) : dice[i];
			// Dice the engine marks used are drawn faded, but only when nothing is animating.
			boolean used = !isAnimating() && mEngine.isDieUsed(i);
			// Dice centre on the player's half, 1.2 sizes apart; sx mirrors x on a flipped board.
			float x = sx(cx + (i - (dice.length - 1) / 2f) * size * 1.2f);
			drawDie(c, x, h / 2, size, face, used);
		}
		int value = mEngine.getCubeValue(), owner = mEngine.getCubeOwner();
		float cs = Math.min(u * 0.85f, d);
		float x = 6.5f * u, y = h / 2;
		// An offered cube shows the doubled value in the mover's half; otherwise it sits at the
		// bar's middle, or by the owner's edge (player 0 top) once owned.
		if (mEngine.isDoubleOffered())
		{
			value *= 2;
			x = (mEngine.getTurnPlayer() == 1 ? 10 : 3) * u;
		}
		else if (owner >= 0)
			y = owner == 0 ? margin() + cs / 2 : h - margin() - cs / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xfffafafa);
		mRectF.set(sx(x) - cs / 2, sy(y) - cs / 2, sx(x) + cs / 2, sy(y) + cs / 2);
		c.drawRoundRect(mRectF, cs * 0.15f, cs * 0.15f, mPaint);
		mPaint.setColor(0xff202020);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(cs * 0.5f);
		// A value of 1 is drawn as 64.
		c.drawText(String.valueOf(value == 1 ? 64 : value), sx(x), sy(y) + cs * 0.18f, mPaint);
	}

	protected void drawDie(Canvas c, float x, float y, float s, int face, boolean used)
	{
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(used ? 0x80ffffff : 0xffffffff);
		mRectF.set(x - s / 2, y - s / 2, x + s / 2, y + s / 2);
		c.drawRoundRect(mRectF, s * 0.15f, s * 0.15f, mPaint);
		mPaint.setColor(used ? 0x80000000 : 0xff000000);
		float q = s * 0.27f, r = s * 0.09f;
		// Pips build up: odd faces add the centre, 2 and up one diagonal, 4 and up the other, 6
		// the middle pair; 5 is the centre plus four corners.
		if (face % 2 == 1)
			c.drawCircle(x, y, r, mPaint);
		if (face >= 2)
		{
			c.drawCircle(x - q, y - q, r, mPaint);
			c.drawCircle(x + q, y + q, r, mPaint);
		}
		if (face >= 4)
		{
			c.drawCircle(x + q, y - q, r, mPaint);
			c.drawCircle(x - q, y + q, r, mPaint);
		}
		if (face == 6)
		{
			c.drawCircle(x - q, y, r, mPaint);
			c.drawCircle(x + q, y, r, mPaint);
		}
	}

	/** Point numbers in the frame, counted from the row-1 side (the human in one-player games). */
	protected void drawCoordinates(Canvas c, float u, float m)
	{
		// Viewer 0 numbers point e as 26 - e and viewer 1 as e - 1: engine point 2 reads 24 for
		// viewer 0 and 1 for viewer 1.
		int viewer = m_playerType[0] == 1 ? 1 : 0;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xffffffff);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(m * 0.8f);
		for (int e = 2; e <= 25; e++)
		{
			float y = topRow(e) ? m * 0.8f : getHeight() - m * 0.2f;
			// Text is drawn on the unrotated canvas, so a flipped board swaps the top and bottom
			// rows by hand.
			if (mFlipBoard)
				y = topRow(e) ? getHeight() - m * 0.2f : m * 0.8f;
			c.drawText(String.valueOf(viewer == 0 ? 26 - e : e - 1), sx(columnX(column(e))), y, mPaint);
		}
	}

	// =====================================================================================
	// Touch and keys
	// =====================================================================================

	/** Checker input is taken only from a human moving checkers, with the board unlocked and still. */
	protected boolean inputAllowed()
	{
		// A hint on show also blocks input.
		return !mBoardLocked && !mReviewMode && !mHandlerDead && !isAnimating() && !m_autoBearingOff
				&& mEngine.isHumanPieceMove() && !mEngine.lastMoveWasAHint();
	}

	protected List<Integer> movableSources()
	{
		List<Integer> out = new ArrayList<Integer>();
		// Empty unless a human is moving checkers; the list is in ascending point order, which the
		// key cursor follows.
		if (!mEngine.isHumanPieceMove())
			return out;
		int p = mEngine.getTurnPlayer();
		for (int e = 1; e <= 26; e++)
			if (e != BackgammonEngine.getOffPoint(p) && mEngine.getCheckers(p, e) > 0 && mEngine.getLegalDestinations(e).length > 0)
				out.add(e);
		return out;
	}

	protected boolean select(int e)
	{
		// Refuses empty points, the mover's tray and points without a legal destination, leaving
		// any earlier selection as it was.
		if (mEngine.getCheckers(mEngine.getTurnPlayer(), e) <= 0 || e == BackgammonEngine.getOffPoint(mEngine.getTurnPlayer()))
			return false;
		int[] dest = mEngine.getLegalDestinations(e);
		if (dest.length == 0)
			return false;
		mSelFrom = e;
		mSelDest = dest;
		return true;
	}

	protected void deselect()
	{
		mSelFrom = -1;
		mSelDest = new int[0];
	}

	protected static boolean contains(int[] a, int v)
	{
		for (int x : a)
			if (x == v)
				return true;
		return false;
	}

	/** Plays a human checker step; animated unless dragged there, then 106, 112 if the higher die was forced, and 0 (102 at round end). */
	protected boolean moveChecker(int from, int to, boolean dragged)
	{
		int before = mEngine.eng_getCurrentMoveInHistory();
		deselect();
		// A refused move returns false with the selection cleared and nothing queued.
		if (!mEngine.makeHumanPieceMove(from, to))
			return false;
		mForcedHighDiePending = mEngine.lastMoveWasForcedHighDie();
		playNewEntries(before, dragged, 0);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (m_EndGameAnim_InProgress)
		{
			// Only the press counts, so one touch sends 111 once.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
				sendToActivity(111, 0);
			return true;
		}
		// The demo takes no input: its touches go on to the activity (a tap on the title starts the game).
		if (isDemo())
			return false;
		// The half-turn rotation mirrors both axes, so mirroring the touch gives unflipped
		// coordinates for pointAt and the drag.
		float x = mFlipBoard ? getWidth() - ev.getX() : ev.getX();
		float y = mFlipBoard ? getHeight() - ev.getY() : ev.getY();
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDragging = false;
			if (!inputAllowed())
				return true;
			int e = pointAt(x, y);
			// A second tap on a highlighted destination plays the move; a tap elsewhere selects a
			// new source or clears.
			if (mSelFrom >= 0 && contains(mSelDest, e))
				moveChecker(mSelFrom, e, false);
			else if (select(e))
			{
				mDragging = true;
				mDragMoved = false;
				mDownX = mDragX = x;
				mDownY = mDragY = y;
			}
			else
				deselect();
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging)
			{
				// Manhattan distance; with unit 50 a drag starts beyond 16.7 pixels.
				if (Math.abs(x - mDownX) + Math.abs(y - mDownY) > unit() / 3)
					mDragMoved = true;
				mDragX = x;
				mDragY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
			{
				mDragging = false;
				if (mDragMoved)
				{
					int to = pointAt(x, y);
					// A cancel or a drop off the legal destinations only clears the selection; a
					// press released without moving keeps it for a tap on a destination.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && inputAllowed() && contains(mSelDest, to))
						moveChecker(mSelFrom, to, true);
					else
						deselect();
				}
				invalidate();
			}
			return true;
		}
		return true;
	}

	/** D-pad moves a cursor over the movable checkers (or the selected one's destinations), centre/enter picks; digit 1-6 plays that die with the cursor's checker. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (m_EndGameAnim_InProgress)
		{
			// Any key while the end banner runs sends 111.
			sendToActivity(111, 0);
			return true;
		}
		// Keys the board cannot use now go to the default handling.
		if (!inputAllowed())
			return super.onKeyDown(keyCode, event);
		mKeysUsed = true;
		List<Integer> cand = new ArrayList<Integer>();
		// Candidates are the selected checker's destinations, or else the movable points.
		if (mSelFrom >= 0)
			for (int e : mSelDest)
				cand.add(e);
		else
			cand = movableSources();
		int digit = keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 ? keyCode - KeyEvent.KEYCODE_0 : -1;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (cand.isEmpty())
				return true;
			int i = cand.indexOf(mCursor);
			boolean back = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP;
			// Left and up step back, right and down forward, wrapping: with three candidates, back
			// from index 0 goes to 2. A cursor not in the list starts at index 0.
			i = i < 0 ? 0 : (i + (back ? cand.size() - 1 : 1)) % cand.size();
			mCursor = cand.get(i);
			invalidate();
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// With a selection, enter on a destination plays it; otherwise enter selects the
			// cursor's point and moves the cursor to its first destination.
			if (mSelFrom >= 0 && contains(mSelDest, mCursor))
			{
				moveChecker(mSelFrom, mCursor, false);
				resetDpadSelection();
			}
			else if (select(mCursor))
				mCursor = mSelDest[0];
			else
				deselect();
			invalidate();
			return true;
		}
		if (digit >= 0)
		{
			// Digit 0 clears the selection.
			if (digit == 0)
				deselect();
			else
			{
				int from = mSelFrom >= 0 ? mSelFrom : mCursor;
				// select rebuilds the destinations of that point; the first destination whose
				// distance equals the digit is played, or the tray when it lies closer than the
				// digit. From point 10, digit 3 matches a destination at 7 or 13.
				if (from >= 0 && select(from))
					for (int e : mSelDest)
						if (Math.abs(e - from) == digit
								|| (e == BackgammonEngine.getOffPoint(mEngine.getTurnPlayer()) && Math.abs(e - from) < digit))
						{
							moveChecker(from, e, false);
							resetDpadSelection();
							break;
						}
			}
			invalidate();
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
