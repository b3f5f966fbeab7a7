package uk.co.zalnovik.backgammon;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;

public class BackgammonActivity extends AIFBase_Paid {

	private final static boolean VERSION_PAID = true;
	private final static boolean VERSION_FOR_AMAZON = false;
	private final static boolean VERSION_VANILLA = false;

	private static final int levelsInGame = 5;

	private static final int CURRENT_VERSION_DIALOG_ID = 11;
	private static final int MAX_STACK_ENTRIES = 20;

	private static final String		BACKGAMMON_PREFS_NAME					= "backgammon-prefs";							// The prefs "key" used to save and load preferences
	private static final String SAVED_GAME_NAME = "backgammon-savegame.save";
	private static final String SAVED_RECORDS_NAME = "backgammon-saverecords.save";

	private static final String AIF_FOLDER = "AI Factory Stats";
	private static final String GAME_FILE_PAID = "Backgammon.stats";
	private static final String GAME_FILE_FREE = "BackgammonFree.stats";

	private static final String MOPUB_ID = "YOUR_MOPUB_AD_UNIT_ID";
	private static final String MOPUB_ID_LARGE = "YOUR_MOPUB_AD_UNIT_ID_LARGE";

	private BackgammonGridView mBackgammonView;


	private static final int BACKGAMMON_STATE_SPLASH = 0;
	private static final int BACKGAMMON_STATE_CROSSPROM = 1;
	private static final int BACKGAMMON_STATE_NEWGAME = 2;
	private static final int BACKGAMMON_STATE_NEWGAME_SETTINGS = 3;
	private static final int BACKGAMMON_STATE_SETTINGS = 4;
	private static final int BACKGAMMON_STATE_HELP = 5;
	private static final int BACKGAMMON_STATE_HELP2 = 6;
	private static final int BACKGAMMON_STATE_GAMEPLAY = 7;
	private static final int BACKGAMMON_STATE_STATS = 8;
	private static final int BACKGAMMON_STATE_CHEATING = 9;


	/**
	 * IDs 1 and 16 are not used here. Any new dialog ID must differ from the existing ones.
	 */
	private static final int BACKGAMMON_DIALOG_DOUBLE_RESPONSE = 0;
	private static final int BACKGAMMON_DIALOG_GAME_OVER = 2;
	private static final int BACKGAMMON_DIALOG_RECOMMEND_WARNING = 3;
	private static final int BACKGAMMON_DIALOG_SPLAT_CONFIRM = 4;
	private static final int BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE = 5;
	private static final int BACKGAMMON_DIALOG_WHO_MOVES_FIRST = 6;
	private static final int BACKGAMMON_DIALOG_UNDO_MESSAGE = 7;
	private static final int BACKGAMMON_DIALOG_DICE = 8;
	private static final int BACKGAMMON_DIALOG_RESIGN = 9;
	private static final int BACKGAMMON_DIALOG_VERSION_POPUP = 10;
	private static final int BACKGAMMON_DIALOG_FREE_WARNING = 11;
	private static final int BACKGAMMON_DIALOG_CRAWFORD_POPUP = 12;
	private static final int BACKGAMMON_DIALOG_RATING = 13;
	private static final int BACKGAMMON_DIALOG_RESET_STATS = 14;
	private static final int BACKGAMMON_DIALOG_CORRUPT_FILE = 15;
	private static final int BACKGAMMON_DIALOG_UNLOCK = 17;

	// AI Factory stat recording:
	public static final byte SAVE_VERSION_NUMBER_RECORDS = 3;
	public static final byte VERSION_NUMBER_FOR_SETTINGS_CHANGES = 1;

	// And Cross Promotion
	public static final byte CROSSPROM_FREQUENCY = 5;

	// Screen sizes
	private static final int SCREEN_SIZE_SMALL = 0;
	private static final int SCREEN_SIZE_MEDIUM = 1;
	private static final int SCREEN_SIZE_LARGE = 2;

	// Screen aspects
	private static final int SCREEN_ASPECT_SHORT = 0;
	private static final int SCREEN_ASPECT_MEDIUM = 1;
	private static final int SCREEN_ASPECT_LONG = 2;


	/**
	 * The order must match SFX_SELECT, SFX_MOVE, SFX_ROLL and SFX_WIN (0 to 3).
	 */
	private static final int[] sfxResourceIDs = {R.raw.select, R.raw.move, R.raw.roll, R.raw.win};
	private static final int[] playToArray = {1, 3, 5, 7, 11, 15};
	/**
	 * Five entries, the same count as levelsInGame. Keep both in step when adding a level.
	 */
	private static final int[] difficultyArray = {15, 20, 25, 28, 30};
	/**
	 * Kept in ascending order.
	 */
	private static final int[] ratingMessageThresholds = {2, 6, 15, 30};
	/**
	 * Six entries, in the same order as boardButtons.
	 */
	private static final int[] boardButtonResIDs = {R.drawable.src_wood, R.drawable.src_marble, R.drawable.src_darkwood,
			R.drawable.src_stone, R.drawable.src_yellow, R.drawable.src_purple};
	private static final int[] boardButtons = {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3,
			R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
	private static final int[] pieceButtons = {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3,
			R.drawable.src_piece4};
	/**
	 * firstPlayerW, firstPlayerB, playerImageW and playerImageB each have four entries, in the
	 * same order as pieceButtons. Keep all five aligned when adding a piece set.
	 */
	private static final int[] firstPlayerW = {R.drawable.src_white, R.drawable.src_white_02, R.drawable.src_white_03,
			R.drawable.src_white_04};
	private static final int[] firstPlayerB = {R.drawable.src_black, R.drawable.src_black_02, R.drawable.src_black_03,
			R.drawable.src_black_04};
	private static final int[] playerImageW = {R.drawable.piece_w, R.drawable.piece_w_02, R.drawable.piece_w_03,
			R.drawable.piece_w_04};
	private static final int[] playerImageB = {R.drawable.piece_b, R.drawable.piece_b_02, R.drawable.piece_b_03,
			R.drawable.piece_b_04};
	/**
	 * Two entries each for direction and orientation.
	 */
	private static final int[] directionImage = {R.drawable.button_clockwise, R.drawable.button_anticlockwise};
	private static final int[] orientationImage = {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};


	private boolean mCheatTestOn;
	private int mDoubleResponse;
	private int mSavedVersion;
	private int mPlayTo;
	private boolean mCrawfordRule;
	private boolean mCrawfordMessageDone;
	private boolean mFlipBoard;
	private boolean mScreenTransitions;

	private boolean mDoublingDice;
	private boolean mUndoHintShown;


	// Captured when Settings is entered
	private int mBoardSelection_OnOptionsEntry;
	private int mPieceSelection_OnOptionsEntry;

	private boolean mLastIntroSoundChoice;



	/**
	 * Message codes must stay distinct from each other.
	 */
	public final static int MESSAGE_SHOW_SQUARE_AD = 994;
	public final static int MESSAGE_SHOW_CORRUPT_MESSAGE = 995;
	public final static int MESSAGE_RATING_MESSAGE = 996;
	public final static int MESSAGE_SHOW_FREE_WARNING = 997;
	public final static int MESSAGE_SHOW_NEW_FEATURE = 998;
	public final static int MESSAGE_POPUP = 900;

	private boolean mAutoRoll;
	private boolean mDiceButtonOnRight;
	private int mMoveToAfterDismissLayout;
	private int mDialogTextChooser;
	private int mRunCount;
	private boolean mBackIsAllowed;
	private int mVersionDialogDoneUpTo;

	private int mDirection;
	private boolean mFlashLegalMoves;
	private boolean mShowLegalMoves;
	private boolean mHideAutoBearOff;
	private boolean mShowPrompts;
	private boolean mShowMatchScore;
	private boolean mHideStatusBar;
	private boolean mHideUndo;
	private boolean mFastAnimations;
	private boolean mInvertPieces;

	private int mDifficulty;
	private int mStatsDifficulty;
	private int mPlayAs;

	private int mBoardSelection;
	private int mPieceSelection;

	private int mRatingMessageCounter;

	private SoundManager mSoundManager;

	private static final int SFX_SELECT = 0;
	private static final int SFX_MOVE = 1;
	private static final int SFX_ROLL = 2;
	private static final int SFX_WIN = 3;


	private static final boolean PRIVACY_POLICY = true;


	Animation.AnimationListener gameOverAnimListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}

		public void onAnimationRepeat(Animation animation) {}


		public void onAnimationEnd(Animation animation) {
			// On ending the game over animation hide its view and show the game over dialog
			FrameLayout gameOverLayout = (FrameLayout) findViewById(R.id.GameOverView);
			if(gameOverLayout != null) gameOverLayout.setVisibility(View.INVISIBLE);

			if(mBackgammonView != null) {
				// Clears the in-progress flag before the dialog opens. The view may be null here,
				// so it is only cleared when set.
				mBackgammonView.m_EndGameAnim_InProgress = false;
			}
			showDialog(BACKGAMMON_DIALOG_GAME_OVER);

		}
	};

	/**
	 * Created during activity construction, so posted runnables run on that thread's looper.
	 */
	private Handler mScrollTimerHandler = new Handler();

	// Scrolls the scroll view down a little on each tick and reschedules itself
	private Runnable mUpdateTimeTask = new Runnable() {

		public void run() {
			float delta = (mDensityScale * 0.5f);
			int time;

			// Below one pixel, the int cast in smoothScrollTo would add nothing, so the step is
			// raised to one pixel and the tick slowed to 100 ms. With mDensityScale 1.0, delta is
			// 0.5, so the view moves 1 px every 100 ms. With 3.0, delta is 1.5, which truncates to
			// 1 px every 50 ms.
			if (delta < 1) { time = 100; delta = 1; } else { time = 50; }

			ScrollView m_ScrollView = (ScrollView) findViewById(R.id.ScrollView);

			// The lookup returns null when the current layout has no ScrollView. That tick is
			// skipped but the timer keeps running.
			if(m_ScrollView != null) {
				m_ScrollView.smoothScrollTo(0, (int) (m_ScrollView.getScrollY() + delta));
			}

			// Reposts itself on every tick, even when the scroll view is absent, so scrolling
			// keeps going until its callbacks are removed from mScrollTimerHandler.
			mScrollTimerHandler.postDelayed(this, time);
		}
	};
}
