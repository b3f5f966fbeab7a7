package uk.co.zalnovik.backgammonfree;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import uk.co.zalnovik.aifbase.AIFBase;

public class BackgammonFreeActivity extends AIFBase {
	    
    /**
     * Must equal the length of difficultyArray and aiTypeArray, which both hold 7 entries.
     */
    private static final int levelsInGame = 7;
    
	private static final String AIF_FOLDER = "AI Factory Stats";
	
    private static final String SAVED_GAME_NAME = "backgammon-savegame.save";
    private static final String SAVED_RECORDS_NAME = "backgammon-saverecords.save";
    private static final String BACKGAMMON_PREFS_NAME = "backgammon-prefs";
    private static final String GAME_FILE_FREE = "BackgammonFree.stats";
    private static final String GAME_FILE_PAID = "Backgammon.stats";
    
    public static final byte SAVE_VERSION_NUMBER_RECORDS = 5;
    public static final byte VERSION_NUMBER_FOR_SETTINGS_CHANGES = 1;

    private static final String MOPUB_ID = "YOUR_MOPUB_AD_UNIT_ID";
    private static final String MOPUB_ID_LARGE = "YOUR_MOPUB_AD_UNIT_ID_LARGE";
    
    public static final byte CROSSPROM_FREQUENCY = 5;
    
    /**
     * Handler message codes; each must differ from every other message sent to the same handler.
     */
    public static final int MESSAGE_RESTORE_BANNER_AD = 999;
    public static final int MESSAGE_SHOW_NEW_FEATURE = 998;
    public static final int MESSAGE_SHOW_FREE_WARNING = 997;
    public static final int MESSAGE_SHOW_CORRUPT_MESSAGE = 995;
	private static final int CURRENT_VERSION_DIALOG_ID = 19;	
    public static final int MESSAGE_DELAY_KICKSTART = 994; 
    public static final int MESSAGE_SCROLL_DIALOG = 993; 

	private static final boolean PRIVACY_POLICY = true;
    
   /**
    * Screen states run 0 to 10 with no gaps.
    */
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
   private static final int BACKGAMMON_STATE_REVIEW = 10;
	 
   /**
    * These are slot indexes, not a ranking. Matches won and its percentage sit at 11 and 12, after
    * the other stats, so 13 slots (0..12) are in use.
    */
   private static final int STAT_ROUNDS_WON = 0;
   private static final int STAT_MATCHES_WON = 11;
   private static final int STAT_MATCHES_WON_PCT = 12;
   private static final int STAT_DICE_ROLLS = 1;
   private static final int STAT_DOUBLES_ROLLED = 2;
   private static final int STAT_DOUBLES_ROLLED_PCT = 3;
   private static final int STAT_DICE_TOTAL_VALUE = 4;
   private static final int STAT_DOUBLES_TOTAL_VALUE = 5;
   private static final int STAT_OPPONENT_PIECES_HIT = 6;
   private static final int STAT_FIRST_DICE_ROLLS = 7;
   private static final int STAT_POINTS_WON = 8;
   private static final int STAT_GAMMONS_WON = 9;
   private static final int STAT_BACKGAMMONS_WON = 10; 

   /**
    * Scope of a stat value: the current round, the current match, or all time.
    */
   private static final int STAT_FOR_ROUND = 0;
   private static final int STAT_FOR_MATCH = 1;
   private static final int STAT_FOR_LIFE = 2;
   
   private BackgammonGridView mBackgammonView;

   private int mRunCount;    
   private int mSavedVersion;
   private int mVersionDialogDoneUpTo;
   
   // package name / code pairs of related apps
   public static final String[] appsToCheck = {
    	   "uk.co.zalnovik.chess", "c", "uk.co.zalnovik.checkers", "k",
    	   "uk.co.zalnovik.backgammon", "b", "uk.co.zalnovik.sudoku", "u", 
    	   "uk.co.zalnovik.go", "g", "uk.co.zalnovik.rr", "v",
    	   "uk.co.zalnovik.fial", "f", "uk.co.zalnovik.moveit", "m", 
    	   "uk.co.zalnovik.spades", "s", "uk.co.zalnovik.hearts", "h",
    	   "uk.co.zalnovik.ginrummy", "r", "uk.co.zalnovik.stickyblocks", "i", 
    	   "uk.co.zalnovik.mancala", "a", "uk.co.zalnovik.dominoes", "d",
    	   "uk.co.zalnovik.euchre", "e", "uk.co.zalnovik.shogi", "j",
    	   "uk.co.zalnovik.cribbage", "l", "uk.co.zalnovik.chinesechess", "n",
    	   "uk.co.zalnovik.solitaire", "o", "uk.co.zalnovik.tictactoe", "t",
    	   "uk.co.zalnovik.gomoku", "y", "uk.co.zalnovik.ships", "w",
    	   "uk.co.zalnovik.chinesecheckers", "x", "uk.co.zalnovik.doudizhou", "z",
    	   };
      
   private static final boolean VERSION_VANILLA = false;
   private static final boolean VERSION_FOR_AMAZON = false;

    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	 // Generate 20 random bytes, and put them here.
 	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		}; 

   private final static int SCREEN_SIZE_SMALL = 0;
   private final static int SCREEN_SIZE_MEDIUM = 1;
   private final static int SCREEN_SIZE_LARGE = 2;

   private final static int SCREEN_ASPECT_SHORT = 0;
   private final static int SCREEN_ASPECT_MEDIUM = 1;
   private final static int SCREEN_ASPECT_LONG = 2;

   private final static int SFX_SELECT = 0;
   private final static int SFX_MOVE = 1;
   private final static int SFX_ROLL = 2;
   private final static int SFX_WIN = 3;

   private static final int MAX_STACK_ENTRIES = 20;
   
   /**
    * Each dialog ID must be distinct, since showDialog keys on it. Values 1 and 16 are not used in
    * this list.
    */
   private static final int BACKGAMMON_DIALOG_DOUBLE_RESPONSE = 0;
   private static final int BACKGAMMON_DIALOG_GAME_OVER_LEGACY = 2;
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
   private static final int BACKGAMMON_DIALOG_GLI = 18;
   private static final int BACKGAMMON_DIALOG_FORCED_HIGH_DIE = 19;
   private static final int BACKGAMMON_DIALOG_NEW_LEVELS = 20;
   private static final int BACKGAMMON_DIALOG_NEW_AI_LINK = 21;
   private static final int BACKGAMMON_DIALOG_MANUAL_DICE_CANT_CHANGE = 22;
   private static final int BACKGAMMON_DIALOG_MANUAL_DICE_AI_ROLL = 23;
   private static final int BACKGAMMON_DIALOG_MANUAL_DICE_USER_ROLL = 24;
   private static final int BACKGAMMON_DIALOG_GAME_OVER_NEW = 25;
   private static final int BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN = 26;
   private static final int BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN_2 = 27;
   private static final int BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN_INGAME = 28;
   private static final int BACKGAMMON_DIALOG_PROBABILITY = 29;
   private static final int BACKGAMMON_DIALOG_SEEDS = 30;
   private static final int BACKGAMMON_DIALOG_SET_SEED = 31;
   private static final int BACKGAMMON_DIALOG_MANUAL_SEED_MODE = 32;
   private static final int BACKGAMMON_DIALOG_SEED_EXPLAIN = 33;
   private static final int BACKGAMMON_DIALOG_SAME_SEED = 34;
   private static final int BACKGAMMON_DIALOG_SWITCHING_STATS_WARNING = 35;
   
   /**
    * Order must match SFX_SELECT..SFX_WIN (0..3), which index this array.
    */
   private final static int[] sfxResourceIDs = { R.raw.select, R.raw.move, R.raw.roll, R.raw.win };
   
   /**
    * Six entries, so valid indexes are 0 to 5.
    */
   private final static int[] playToArray = { 1, 3, 5, 7, 11, 15 };   
   /**
    * The last three levels share the value 30. Levels 4, 5 and 6 (0-based) differ only through
    * aiTypeArray (0, 0x804, 4).
    */
   private final static int[] difficultyArray = { 10, 14, 21, 24, 30, 30, 30};
   
   private final static int[] aiTypeArray = { 0, 0, 0, 0, 0, 0x804, 4 };
      
   /**
    * Ascending counts, checked in order.
    */
   private final static int[] ratingMessageThresholds =  {2, 6, 15, 30};
      
   /**
    * Both board arrays hold six entries in the same order, so one index picks the matching
    * resource in each.
    */
   private final static int[] boardButtonResIDs = new int[] {R.drawable.src_wood, R.drawable.src_marble, R.drawable.src_darkwood, R.drawable.src_stone, R.drawable.src_yellow, R.drawable.src_purple};   
   private final static int[] boardButtons = new int[] {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3, R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
   private final static int[] pieceButtons = new int[] {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3, R.drawable.src_piece4};
   
   /**
    * Four entries in each of these arrays, matching the four pieceButtons. One piece selection
    * index serves all of them.
    */
   private final static int[] firstPlayerW = new int[] {R.drawable.src_white, R.drawable.src_white_02, R.drawable.src_white_03, R.drawable.src_white_04};
   private final static int[] firstPlayerB = new int[] {R.drawable.src_black, R.drawable.src_black_02, R.drawable.src_black_03, R.drawable.src_black_04};
   private final static int[] playerImageW = new int[] {R.drawable.piece_w, R.drawable.piece_w_02, R.drawable.piece_w_03, R.drawable.piece_w_04};
   private final static int[] playerImageB = new int[] {R.drawable.piece_b, R.drawable.piece_b_02, R.drawable.piece_b_03, R.drawable.piece_b_04};

   /**
    * Two entries each, so the index must be 0 or 1.
    */
   private final static int[] directionImage = new int[] {R.drawable.button_clockwise, R.drawable.button_anticlockwise};
   private final static int[] orientationImage = new int[] {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};
   
   /**
    * Three entries; valid indexes are 0 to 2.
    */
   private final static int[] testingModeButtons = new int[] {R.drawable.src_manual_dice_off, R.drawable.src_manual_dice_on, R.drawable.src_manual_seed};
   
   private int mBoardSelection;
   private int mPieceSelection;
   
   private int mBoardSelection_OnOptionsEntry;
   private int mPieceSelection_OnOptionsEntry;
   
   private int mPlayAs;
   private int mDifficulty;
   private int mPlayTo;
   private int mDirection;
   
   private int mTestingMode;
   private int mPreviousMatchSeedUsed;
   
   protected int statsDialogMode = 0;
   
   private int mReviewMoveCount;
   
    private int mCurrentGameStatsType; 
   		
   private boolean mLastIntroSoundChoice;
   
   private SoundManager mSoundManager;

   private int mDoubleResponse;
   private boolean mUndoHintShown;

   private boolean mDoublingDice;
   private boolean mCrawfordRule;
   private boolean mAutoRoll;
   private boolean mManualDice_old;
   private boolean mBackIsAllowed;

   private boolean mCoordsInGameplay;
   private boolean mDiceButtonOnRight;
   private boolean mDoubleButtonNextToRoll;
   private boolean mFastAnimations;
   private boolean mFlashLegalMoves;
   private boolean mFlipBoard;
   private boolean mHideAutoBearOff;
   private boolean mHidePipCount;
   private boolean mHideScore;
   private boolean mHideStatusBar;
   private boolean mHideUndo;
   private boolean mInvertPieces;
   private boolean mPulseMatchSettings;
   private boolean mScreenTransitions;
   private boolean mShowLegalMoves;
   private boolean mShowMatchScore;
   private boolean mShowPrompts;
   private boolean mSwapDice;

   private int mDialogTextChooser;

   private boolean mDontShowForcedHighDieDialog;
   private boolean mDontShowNewLevelsDialog;
   private boolean mDontShowLegacyStatsDialog;
   private boolean mDontShowLegacyStatsDialog_InGame;
 
   private int mRatingMessageCounter;
   
   private boolean mCrawfordMessageDone;
   
   /**
    * Runs when the end-game animation finishes. It hides the overlay, then opens the game-over
    * dialog.
    */
   Animation.AnimationListener gameOverAnimListener =
		   new Animation.AnimationListener() {
		   	      public void onAnimationEnd(android.view.animation.Animation animation)
		       {
		                  FrameLayout gameOverView = (FrameLayout) BackgammonFreeActivity.this.findViewById(R.id.GameOverView);
			         if (gameOverView != null)
			        	 gameOverView.setVisibility(View.INVISIBLE);

                     // once the end game animation is over, show the game over dialog
                     if (mBackgammonView != null)
                     {
                    	 // The in-progress flag is cleared before the dialog is requested, so the
                    	 // dialog never sees the animation as still running.
                    	 mBackgammonView.m_EndGameAnim_InProgress = false;
	    	   	         statsDialogMode = 0;
	    	   	         // m_legacyStats equal to 1 picks the legacy dialog; any other value picks
	    	   	         // the new one.
	    	   	         showDialog(mBackgammonView.m_legacyStats == 1 ? BACKGAMMON_DIALOG_GAME_OVER_LEGACY : BACKGAMMON_DIALOG_GAME_OVER_NEW);
                     }
                }

                  @Override
                  public void onAnimationStart(Animation animation) {}
				  @Override
                  public void onAnimationRepeat(Animation animation) {}
         };
	 
   private boolean mShowAllNewStatsOnPopup;
   private int mMoveToAfterDismissLayout;

   /**
    * The no-argument Handler binds to the looper of the thread building the activity, so the
    * scroll task runs on the UI thread.
    */
   private Handler mScrollTimerHandler = new Handler();
   private int mStatsMode;
   
   private int mStatsDifficulty;
   
   private boolean mCombinedStatsLastSelected;
   
   /**
    * Auto-scroll loop for the view with id ScrollView, driven by mScrollTimerHandler.
    */
   private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			// Densities below 2.0 give under one pixel per tick. Those clamp to 1 px and tick
			// every 100 ms instead of 50 ms. Example: density 1.5 gives 0.75, so 1 px per 100 ms;
			// density 3.0 gives 1.5 px per 50 ms.
			float scroll = mDensityScale * 0.5f;
			int interval = 50;
			if (scroll < 1)
			{
				scroll = 1;	// round up to a solid pixel size
				interval = 100;	
			}
			
			ScrollView sv = (ScrollView)findViewById(R.id.ScrollView);
			if (sv != null)
			{
				// scroll further down the page by 'scroll' pixels
				sv.smoothScrollTo(0, (int)(sv.getScrollY() + scroll));
			}								
			// Reposts itself every time, even when no ScrollView is found. It stops only when
			// removed from mScrollTimerHandler.
			mScrollTimerHandler.postDelayed(this, interval);
		}
	};
	
}
