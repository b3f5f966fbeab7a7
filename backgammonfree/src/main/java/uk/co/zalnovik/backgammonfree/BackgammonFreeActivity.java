package uk.co.zalnovik.backgammonfree;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
 * This class is the main Activity that manages the backgammon game. Built on AIFBase, it hosts the
 * board view and runs every screen of the app as a state machine: changeCurrentStage_Final swaps
 * the layout for each STATE_ value (0 title, 1 cross promotion, 2 main menu, 3 new game settings,
 * 4 options, 5 help, 6 rules, 7 game, 8 stats, 9 cheat help, 10 review) and keeps a back stack of
 * earlier states. mAppState of -1 means no screen is set up yet.
 *
 * Every button on every screen is routed through mClickListener. The fields hold the current
 * new-game, option and stats selections. The activity reacts to numbered handler messages, moves
 * the game on from one stage to the next, and builds every numbered dialog it shows on top of the
 * AIFBase dialogs; the statistics dialog is filled from getStats and the board view's game type.
 *
 * Statistics are kept per difficulty level in three separate tables: main, legacy and manual dice.
 * Saved statistics are read from an input stream and validated when asked, and the stats screen
 * and saved game are refreshed afterwards.
 */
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
	/** The backgammon view. */
	/**
	 * Must be non-null before UpdateNewStatsDialog runs, which reads isTwoPlayerGame from it.
	 */
   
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
	// This is where you can configure AIFBase for your own game...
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
	 * Match lengths, indexed by mPlayTo. Index 0 is a one-point match, so code that needs a longer
	 * match tests mPlayTo > 0 rather than the length itself.
	 */
	/**
	 * mPlayTo is an index into this array, not a point count. Index 3 shows "7". The
	 * doubling-related Crawford controls are shown only for index > 0, which is any match longer
	 * than one point.
	 */
   
   /**
    * Six entries, so valid indexes are 0 to 5.
    */
   private final static int[] playToArray = { 1, 3, 5, 7, 11, 15 };   
	/**
	 * Parallel tables indexed by difficulty level 0 to 6. A level is identified by its strength
	 * and AI type together, because levels 4, 5 and 6 all use strength 30 and differ only by type
	 * (0, 2052, 4).
	 */
	/**
	 * Engine strength per difficulty step, indexed by mDifficulty. The setup and stats screens
	 * treat 0 and 6 as the limits, so this array and aiTypeArray must both keep exactly seven
	 * entries.
	 */
   /**
    * The last three levels share the value 30. Levels 4, 5 and 6 (0-based) differ only through
    * aiTypeArray (0, 0x804, 4).
    */
   private final static int[] difficultyArray = { 10, 14, 21, 24, 30, 30, 30};
	/**
	 * Parallel to difficultyArray and read with the same mDifficulty index; both go to
	 * setUpNewMatch together.
	 */
	/**
	 * Kept index-aligned with difficultyArray, one entry per level: index 0 is L1 and index 6 is
	 * L7. Strength is 30 for indices 4..6, so only this array tells L5, L6 and L7 apart. Changing
	 * either table changes which level the name functions report.
	 */
   
   private final static int[] aiTypeArray = { 0, 0, 0, 0, 0, 0x804, 4 };
      
   /**
    * Ascending counts, checked in order.
    */
   private final static int[] ratingMessageThresholds =  {2, 6, 15, 30};
	/**
	 * Roll, double, undo and decision button backgrounds in-game, indexed by mBoardSelection; must
	 * stay parallel to boardButtons.
	 */
      
   /**
    * Both board arrays hold six entries in the same order, so one index picks the matching
    * resource in each.
    */
   private final static int[] boardButtonResIDs = new int[] {R.drawable.src_wood, R.drawable.src_marble, R.drawable.src_darkwood, R.drawable.src_stone, R.drawable.src_yellow, R.drawable.src_purple};   
	/**
	 * Indexed by mBoardSelection, so a board selection must lie in 0 to 5.
	 */
	/**
	 * Board previews in settings, indexed by mBoardSelection. The splash picks from all but the
	 * last two entries, so the first four must also be valid piece styles.
	 */
   private final static int[] boardButtons = new int[] {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3, R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
	/**
	 * Indexed by mPieceSelection, so a piece selection must lie in 0 to 3.
	 */
	/**
	 * Piece previews, indexed by mPieceSelection. The four piece arrays below use the same index
	 * and must keep the same length and order.
	 */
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
	 * Indexed by mDirection, which must be 0 or 1 by the time the setup screen reads it.
	 */
   /**
    * Two entries each, so the index must be 0 or 1.
    */
   private final static int[] directionImage = new int[] {R.drawable.button_clockwise, R.drawable.button_anticlockwise};
	/**
	 * Index 1 when mFlipBoard is set, otherwise 0.
	 */
   private final static int[] orientationImage = new int[] {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};
	/**
	 * Indexed by mTestingMode. Mode 1 is manual dice; mode 2 uses a fixed seed of 0 and is the
	 * only mode where the seed can be edited and dice swap applies.
	 */
   
   /**
    * Three entries; valid indexes are 0 to 2.
    */
   private final static int[] testingModeButtons = new int[] {R.drawable.src_manual_dice_off, R.drawable.src_manual_dice_on, R.drawable.src_manual_seed};
   
   private int mBoardSelection;
   private int mPieceSelection;
   
   private int mBoardSelection_OnOptionsEntry;
	/**
	 * Board and piece choices as they were on entering settings. They are reset to 0 along with
	 * the live selection when a locked set is found.
	 */
   private int mPieceSelection_OnOptionsEntry;
   
   private int mPlayAs;
   private int mDifficulty;
	// Settings
   private int mPlayTo;
	// Variables setup through Load/Save
   private int mDirection;
   
   private int mTestingMode;
   private int mPreviousMatchSeedUsed;
	/**
	 * This toggles between 0 and 1 from the stats switch button.
	 */
	/**
	 * Shifts the period index passed to getStats: section 1 reads period statsDialogMode and
	 * section 2 reads statsDialogMode+1. Mode 0 gives periods 0 and 1, mode 1 gives periods 1 and
	 * 2. Only 0 and 1 keep shading, highlight and titles lined up on the same periods.
	 */
   
   protected int statsDialogMode = 0;
   
   private int mReviewMoveCount;
   
    private int mCurrentGameStatsType; 
   		
   private boolean mLastIntroSoundChoice;
	/** The sound manager. */
   
   private SoundManager mSoundManager;

   private int mDoubleResponse;
   private boolean mUndoHintShown;

   private boolean mDoublingDice;
   private boolean mCrawfordRule;
   private boolean mAutoRoll;
   private boolean mManualDice_old;
	// whether back may leave a running match without the leave-game dialog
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
	/**
	 * Chooses which stats panel the dialog shows: true shows MainStats with a collapse control,
	 * false shows OldStats with an expand control.
	 */
	 
   private boolean mShowAllNewStatsOnPopup;
   private int mMoveToAfterDismissLayout;

   /**
    * The no-argument Handler binds to the looper of the thread building the activity, so the
    * scroll task runs on the UI thread.
    */
   private Handler mScrollTimerHandler = new Handler();
	/**
	 * 0 = main stats, 1 = manual dice, 2 = legacy table values, 3 = legacy layout filled from
	 * getStats. Modes 2 and 3 only apply while legacy data exists.
	 */
   private int mStatsMode;
	/**
	 * Indexes the per-level tables directly, so it must stay within 0..6. A value of 7 or more
	 * throws when legacy mode 2 reads the table.
	 */
   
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

	
	public boolean mActionBarCompatible = false;
	public boolean mActionBarActive = false;
	
	private int mHumanPlayers = 1;
	/**
	 * -1 marks a die that has not been entered in testing mode.
	 */
	/**
	 * A value of -1 means no die has been picked yet. Otherwise the value is 1 to 6.
	 */
	/**
	 * -1 means no die value has been entered by hand. Message 109 resets both dice to -1 before
	 * showing dialog 8.
	 */
	/**
	 * A value of -1 means the die has not been chosen yet.
	 */
	private int mManualDie1 = -1;
	private int mManualDie2 = -1;
	/**
	 * Testing mode as it was on entering settings.
	 */
	/**
	 * This is compared with mTestingMode when leaving settings, to detect a change.
	 */
	private int mTestingMode_Previous = -1;
	/**
	 * Zero means no custom seed has been set.
	 */
	/**
	 * Seed for a match started outside STATE_NEWGAME. It is 0 in testing mode 2, otherwise the
	 * elapsed-time clock truncated to int, so it can be negative.
	 */
	/**
	 * 0 means no seed has been chosen.
	 */
	private int mNewMatchSeed = 0;
	
	public boolean mUnlockShown = false;
	/**
	 * Maps a row in the review move list to its index in the engine history. Rebuilt each time the
	 * review screen opens.
	 */
	private int[] mReviewMoveLinks = null;	
	/**
	 * 0 means only store the seed, 1 means change stage and save, and 2 means call PlayAgain().
	 */
	
	/**
	 * These are flags read by the handling of dialog 31.
	 */
	private int BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 0;
	private int BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
	/**
	 * A value of 0 is checked when leaving the cross-promotion screen.
	 */
	private int mAppState_Previous = -1;
        
    private View.OnClickListener mClickListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(View v) 
        {         	   
        	// The Roll button sets this flag so the shared click sound at the end of onClick is
        	// not played for it. In manual-dice mode the roll branch plays sound 0 itself.
        	boolean skipButtonClickSound = false;
        	
        	switch (v.getId())
            {
        		// Locked boards show a locked image; the unlock dialog is offered only once
        		case R.id.Board:
        		case R.id.BoardArrowRight:
    			
        			// Cycling wraps around, so after index 5 comes 0.
        			mBoardSelection = mBoardSelection < boardButtons.length - 1 ? mBoardSelection + 1 : 0;        			
        			
    				// Indices 2 and 3 need the unlocked set. The selection still moves onto a
    				// locked entry and shows its locked image. Dialog 17 is offered only while
    				// mUnlockShown is false, and this handler never resets it.
    				if (mBoardSelection == 2 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board3_locked);
    				}
    				else if (mBoardSelection == 3 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{	
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board4_locked);
    				}
    				else
    					((ImageButton)findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
        			break;
    		
        		case R.id.BoardArrowLeft:
    			
        			// Cycling left wraps from 0 to the last board, index 5.
        			mBoardSelection = mBoardSelection > 0 ? mBoardSelection - 1 : boardButtons.length - 1;
        			
    				if (mBoardSelection == 2 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board3_locked);
    				}
    				else if (mBoardSelection == 3 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{	
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board4_locked);
    				}
    				else
    					((ImageButton)findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
        			break;
    		
        		case R.id.Piece:
        		case R.id.PieceArrowRight:
    			
        			mPieceSelection = mPieceSelection < pieceButtons.length - 1 ? mPieceSelection + 1 : 0;        			
        			
    				// Piece entries 2 and 3 are gated by the same boardSetUnlocked check as the
    				// boards.
    				if (mPieceSelection == 2 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece3_locked);
    				}
    				else if (mPieceSelection == 3 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{	
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece4_locked);
    				}
    				else
    					((ImageButton)findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
        			break;
    		
        		case R.id.PieceArrowLeft:
    			
        			mPieceSelection = mPieceSelection > 0 ? mPieceSelection - 1 : pieceButtons.length - 1;
        			
    				if (mPieceSelection == 2 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{	
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece3_locked);
    				}
    				else if (mPieceSelection == 3 && !boardSetUnlocked())
    				{
    					if (!mUnlockShown)
    					{	
    						mUnlockShown = true;
    						showDialog(17);
    					}
    					((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece4_locked);
    				}
    				else
    					((ImageButton)findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
        			break;
           		            		    		    	
            	case R.id.ButtonRoll:
        
            		skipButtonClickSound = true;
            		
            		if ( !mBackgammonView.isBoardLocked() )            		            			
            		{            				            		
    					// Testing mode 1 is manual dice. Both dice are reset to -1, meaning not
    					// yet chosen, before dialog 8 collects them. Any other mode rolls straight
    					// away.
    					if ((mTestingMode == 1))
    					{    						    		
    						mManualDie1 = -1;
    						mManualDie2 = -1;	            			
    						showDialog(BACKGAMMON_DIALOG_DICE);
    						mSoundManager.playSound(SFX_SELECT);
    					}
    					else
    					{
	            			// Roll, Double and Undo are hidden at once so they cannot be pressed
	            			// again while the roll is being made.
	            			mBackgammonView.makeDiceRollMove(0, 0);
	            			findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
	            			findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
	            			findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);                    			                    			
    					}
            		}
        
            		break;
            		
            	case R.id.ButtonDouble:            	
            	
            		if ( !mBackgammonView.isBoardLocked() )            		            			
            		{							            			
            			// The buttons are hidden before processNextGameStage so they cannot be
            			// pressed again while the double request is handled.
            			mBackgammonView.makeDoubleRequestMove();
            			findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
            			findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
            			findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);                    			                    			
            			processNextGameStage();
            		}
            	
            		break;
            		
            	case R.id.ButtonUndo:            	
            	
            		// Undo is refused during the end-game animation as well as while the board is
            		// locked. The move is rewound before the stats copy and the next stage read
            		// the position.
            		if ( !mBackgammonView.isBoardLocked() && !mBackgammonView.m_EndGameAnim_InProgress)
            		{            			
            			mBackgammonView.rewindSingleMove(false);
            			UpdateLastMatchStatsCopy(false, false);
            			processNextGameStage();
            		}
            	
            		break;
            		
	           	case R.id.ButtonMenu:
		    	{
	        		// Without action bar support the options menu opens. With support, the bar's
	        		// visibility is toggled only while mActionBarActive is true; otherwise the
	        		// press does nothing.
	        		if (!mActionBarCompatible)
	        		{
	        			openOptionsMenu();
	        		}
	        		else
	        		{
	        			if (mActionBarActive)
	        			{
				    	    if (ActionBarAPIWrapper.isShowing(mActivityContext))
				    	    {
				    	    	HideActionBar(false);
				    	    }
				    	    else
				    	    {
				    			ShowActionBar(false);
				    	    }
	        			}
	        		}
	            }
	        	break;
	        	
           	case R.id.ButtonPlay:
           	{
           		// Play is ignored while mGameLocked is set.
           		if (mGameLocked)
           			break;
           		
           		// The intro checkbox decides the sound setting and is also kept as the last intro
           		// choice.
           		mSoundManager.mSfxOn = ((CheckBox) findViewById(R.id.Intro_CheckBox)).isChecked();
           		mLastIntroSoundChoice = mSoundManager.mSfxOn;
           		
           		if (findViewById(R.id.copyright_holder) != null)
           			findViewById(R.id.copyright_holder).setVisibility(View.INVISIBLE);
           		if (findViewById(R.id.Logo) != null)
           			findViewById(R.id.Logo).setVisibility(View.INVISIBLE);
           		
           		AfterIntroScreenExit();
           		
           		int nextRunCount = (mRunCount + 1) % GetMoreGamesFrequency();
           		
           		// Resume a saved game if one exists, otherwise start a new one
           		try
           		{
           			// The file is opened only to test whether it exists. A saved game resumes
           			// through stage 7, and FileNotFoundException sends play to stage 2 for a new
           			// match.
           			openFileInput("backgammon-savegame.save").close();
           			changeCurrentStage_Request(STATE_MAINGAME, false);
           		}
           		catch (IOException missingFile)
           		{
           			changeCurrentStage_Request(STATE_NEWGAME, false);
           		}
           	}
           	break;
            		
           	case R.id.Difficulty_Right:
           	case R.id.Difficulty_Right_Stats:
           	{
           		// Both screens share the DifficultyText view. statsScreen chooses which value to
           		// change and which pair of arrows to update.
           		boolean statsScreen = (v.getId() == R.id.Difficulty_Right_Stats);
        		// Difficulty ranges from 0 to 6 and is shown as 1 to 7. At 6 the right arrow drops
        		// to alpha 128.
        		int max = 6;
        		int difficulty = (statsScreen ? mStatsDifficulty : mDifficulty);

        		// At the limit nothing changes, but the click sound still plays.
        		if (difficulty < max)
        		{
        			difficulty++;
        			
        			if (!statsScreen)
        			{
        				mDifficulty = difficulty;
        			}
        			else
        			{
        				mStatsDifficulty = difficulty;
        			}
        			
        			TextView textView = (TextView)findViewById(R.id.DifficultyText);        		
        			textView.setText(String.valueOf(difficulty + 1));
        			textView.setTextColor(Color.WHITE);
        			((ImageButton)findViewById(statsScreen ? R.id.Difficulty_Left_Stats : R.id.Difficulty_Left)).setAlpha(difficulty > 0 ? 255 : 128);
        			((ImageButton)findViewById(statsScreen ? R.id.Difficulty_Right_Stats : R.id.Difficulty_Right)).setAlpha(difficulty < max ? 255 : 128);            				            		
        		
        			if (statsScreen)
        				UpdateStatsScreen();
        		}
           	}
           		break;
    		
           	case R.id.Difficulty_Left:        
           	case R.id.Difficulty_Left_Stats:
           	{
           		boolean statsScreen = (v.getId() == R.id.Difficulty_Left_Stats);
           		int max = 6;
        		int difficulty = (statsScreen ? mStatsDifficulty : mDifficulty);
        		
        		if (difficulty > 0)
        		{
        			difficulty--;
        			
        			if (!statsScreen)
        			{
        				mDifficulty = difficulty;
        			}
        			else
        			{
        				mStatsDifficulty = difficulty;
        			}
        			
        			TextView textView = (TextView)findViewById(R.id.DifficultyText);
        			textView.setText(String.valueOf(difficulty + 1));
        			textView.setTextColor(Color.WHITE);
        			((ImageButton)findViewById(statsScreen ? R.id.Difficulty_Left_Stats : R.id.Difficulty_Left)).setAlpha(difficulty > 0 ? 255 : 128);
        			((ImageButton)findViewById(statsScreen ? R.id.Difficulty_Right_Stats : R.id.Difficulty_Right)).setAlpha(difficulty < max ? 255 : 128);        				
        		
        			if (statsScreen)
        				UpdateStatsScreen();
        		}
           	}
           		break;            	
    			
           	case R.id.PlayAsWhite:
    		case R.id.PlayAsBlack:
    		
        		((ImageButton)findViewById(R.id.PlayAsWhite)).setAlpha(128);
        		((ImageButton)findViewById(R.id.PlayAsBlack)).setAlpha(128);        		
        		((ImageButton)v).setAlpha(255);
        		// White is stored as 0 and black as 1. The chosen button is shown at full alpha
        		// and the other at 128.
        		if (v.getId() == R.id.PlayAsWhite)
        			mPlayAs = 0; 
        		else
        			mPlayAs = 1;
    		
           		break;
           		
           	case R.id.ManualDiceArrowLeft:
    			
        			// The testing mode cycles through 0 to 2, matching the three images in
        			// testingModeButtons.
        			mTestingMode = mTestingMode > 0 ? mTestingMode - 1 : 2;
           		((ImageButton)findViewById(R.id.ManualDice)).setImageResource(testingModeButtons[mTestingMode]);
        		break;

           	case R.id.ManualDiceArrowRight:
    			
        			mTestingMode = mTestingMode < 2 ? mTestingMode + 1 : 0;
           		((ImageButton)findViewById(R.id.ManualDice)).setImageResource(testingModeButtons[mTestingMode]);
        		break;
           		
           	case R.id.DoublingDiceOff:
    		case R.id.DoublingDiceOn:
        		((ImageButton)findViewById(R.id.DoublingDiceOn)).setAlpha(128);
        		((ImageButton)findViewById(R.id.DoublingDiceOff)).setAlpha(128);
        		((ImageButton)v).setAlpha(255);
        		if (v.getId() == R.id.DoublingDiceOn)
        			mDoublingDice = true;
        		else
        			mDoublingDice = false;
        		((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);        		
        		((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);
        		((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);        		
        		break;    
           		
           	case R.id.CrawfordOff:
    		case R.id.CrawfordOn:
        		((ImageButton)findViewById(R.id.CrawfordOn)).setAlpha(128);
        		((ImageButton)findViewById(R.id.CrawfordOff)).setAlpha(128);
        		((ImageButton)v).setAlpha(255);
        		if (v.getId() == R.id.CrawfordOn)
        		{
        			mCrawfordRule = true;
        			
        			// The Crawford explanation is shown only the first time the rule is switched
        			// on.
        			if (!mCrawfordMessageDone)
        			{
        				showDialog(BACKGAMMON_DIALOG_CRAWFORD_POPUP);
        				mCrawfordMessageDone = true;
        			}
        		}
        		else
        			mCrawfordRule = false;
        		break;
           		
           	case R.id.Direction1:
           		// This toggles the same mFlipBoard field that Settings_CheckBox07 sets.
           		mFlipBoard = !mFlipBoard;
           		((ImageButton)findViewById(R.id.Direction1)).setImageResource(orientationImage[mFlipBoard ? 1 : 0]);
                break;
           		
           	case R.id.Direction2:
        		
           		// mDirection toggles between 0 and 1. It must stay in that range because it
           		// indexes directionImage.
           		mDirection = 1 - mDirection;
           		((ImageButton)findViewById(R.id.Direction2)).setImageResource(directionImage[mDirection]);
                break;
                
           	case R.id.PlayTo_Right:
       	  	    
            		if (mPlayTo < playToArray.length - 1)
            		{
		                mPlayTo++;
		    			TextView textView = (TextView)findViewById(R.id.PlayToText);
		        		textView.setText(String.valueOf(playToArray[mPlayTo]));
	        			((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo > 0 ? 255 : 128);
	        			((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo < playToArray.length - 1 ? 255 : 128);		        		
			    		((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);            			
	        			((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);
	            		((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);            			
            		}
                break;
                
           	case R.id.PlayTo_Left:
        		 
            		if (mPlayTo > 0)
            		{
	                mPlayTo--;
	    			TextView textView = (TextView)findViewById(R.id.PlayToText);
	        		textView.setText(String.valueOf(playToArray[mPlayTo]));
	        		((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo > 0 ? 255 : 128);
	        		((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo < playToArray.length - 1 ? 255 : 128);		        		
		    		((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);            			
        			((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);
                	((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);            			
            		}        		 
                break;
                
           	case R.id.EasyButton:
            		// Easy sets one human player and Medium two, and both request stage 3. Hard
            		// requests stage 1 and leaves mHumanPlayers unchanged.
            		mHumanPlayers = 1;
            		changeCurrentStage_Request(STATE_SETUP, false);
            		break;
                
           	case R.id.MediumButton:
            		mHumanPlayers = 2;
            		changeCurrentStage_Request(STATE_SETUP, false);
            		break;
                
           	case R.id.HardButton:
            		changeCurrentStage_Request(STATE_CROSSPROM, false);
            		break;
                
           	case R.id.StatsButton:
        	
	    			// Stats mode is 0 by default and 1 when any testing mode is on. It becomes 3
	    			// only if combined stats were last chosen and legacy internal stats exist.
	    			mStatsMode = 0;
	    			
	    			if (mTestingMode > 0 )
	    				mStatsMode = 1;
	    	
	    	    	if (mCombinedStatsLastSelected && mStatsMode == 0)
	    	    	{	    	    		
	    	    		if (areThereExistingInternalStatsLogged_LegacyOnly())
	    	    			mStatsMode = 3;            	    			
	    	    	} 
	    	    		    			
	    	    	mCurrentGameStatsType = -1;        	
            	changeCurrentStage_Request(STATE_STATS, false);
        	
            		break;
            		
           	case R.id.stats_radioButton1:
    			// Only radio buttons 1 and 4 record the combined-stats choice. Buttons 2 and 3
    			// leave it unchanged.
    			mCombinedStatsLastSelected = false;        			
    			mStatsMode = 0;
    			UpdateStatsScreen();
    			break;
    			
           	case R.id.stats_radioButton2:
    			mStatsMode = 1;
    			UpdateStatsScreen();
    			break;
    			
           	case R.id.stats_radioButton3:
    			mStatsMode = 2;
    			UpdateStatsScreen();
    			break;
    			
           	case R.id.stats_radioButton4:
    			mCombinedStatsLastSelected = true;
    			mStatsMode = 3;
    			UpdateStatsScreen();        		
    			break;
            		
           	case R.id.OptionsButton:
            		changeCurrentStage_Request(STATE_SETTINGS, false);
            		break;
                
           	case R.id.HelpButton:
            		changeCurrentStage_Request(STATE_HELP, false);
            		break;
            		
           	case R.id.Help_RulesButton:
        		changeCurrentStage_Request(STATE_HELP2, false);        		
        		break;            		
            		
           	case R.id.CrossProm_ViewAll:
        	{
    			Intent intent = new Intent(Intent.ACTION_VIEW);  
		     	   
    			final String publisherSearchURI = "market://search?q=pub:%22Sample Studio%22"; 
    			
		    	// The tracking event is sent before the launch, so it is recorded even if the
		    	// launch fails.
		    	trackerSend("Cross Prom", "View all", publisherSearchURI, 0);                
	    
		    	Uri uri = Uri.parse(publisherSearchURI);
		    	intent.setData(uri);
		    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	// startActivity throws when no activity can handle the market: URI. The exception
		    	// is ignored, so the press then just does nothing.
		    	try 
		    	{
		    		startActivity(intent);
		    	}
		    	catch(Exception e)
		    	{     
		    		
		    	}	 
        	}
            break;
            		
           	case R.id.CrossProm_ExitButton:
        		
        		// Leaving the cross-promotion screen when the previous state was 0 behaves like
        		// Play: resume a saved game if the file exists, otherwise start a new one. Any
        		// other previous state requests -1.
        		if (mAppState_Previous == STATE_INTRO)
        		{
        			try
        			{    	
        				openFileInput("backgammon-savegame.save").close();
        				changeCurrentStage_Request(STATE_MAINGAME, false);
        			}
        			catch (IOException missingFile)
        			{        			
        				changeCurrentStage_Request(STATE_NEWGAME, false);
        			}        		
        		}
        		else
        		{
        			changeCurrentStage_Request(-1, false);        			
        		}
        		
        		break;            		
            		
           	case R.id.CrossPromImage01:
           	case R.id.CrossPromImage02:
           	case R.id.CrossPromImage03:
           	case R.id.CrossPromImage04:
           	case R.id.CrossPromImage05:
           	case R.id.CrossPromImage06:
           	case R.id.CrossPromImage07:
           	case R.id.CrossPromImage08:
           	case R.id.CrossPromImage09:
           	case R.id.CrossPromImage10:
           	case R.id.CrossPromImage11:
           	case R.id.CrossPromImage12:
        		// All twelve promotion images go to one handler, which tells them apart by view
        		// id.
        		processMoreGamesIconClick(v.getId());
        		break;
                
           	case R.id.LegacyExplain:
        		showDialog(BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN_2);
        		break;
            		
           	case R.id.Settings_GLIButton:
           		showDialog(BACKGAMMON_DIALOG_GLI);
                break;
                
           	case R.id.Settings_RecommendButton:
        		showDialog(BACKGAMMON_DIALOG_RECOMMEND_WARNING);
        		break;
        		
           	case R.id.Settings_CheatButton:
        		changeCurrentStage_Request(STATE_CHEATING, false);
        		break; 

           	case R.id.Cheating_ExitButton:
    		case R.id.Help_ExitButton:
    		case R.id.NewGameSettings_ExitButton:
    		case R.id.Review_Exit:
           	case R.id.Stats_ExitButton:
    			// Every exit button listed here requests stage -1.
    			changeCurrentStage_Request(-1, false);
        		break;
        		
           	case R.id.NewGameSettings_Seed_Button:        		
           	case R.id.NewGameSettings_Seed:
        		// Opening the seed dialog from the settings buttons leaves ready_to_play at 0.
        		// Only the Continue path sets it to 1, so the dialog's handling can tell the two
        		// apart.
        		BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 0;
				BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
        		showDialog(BACKGAMMON_DIALOG_SET_SEED);
        		break;
        		
           	case R.id.NewGameSettings_ContinueButton:
        		// In testing mode 2 a seed of 0 means none has been chosen yet, so Continue asks
        		// for one before play can start.
        		if (mTestingMode == 2 && mNewMatchSeed == 0)
        		{
        			BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 1;
    				BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
    				showDialog(BACKGAMMON_DIALOG_SET_SEED);
        		}
        		else
        		{
        			// The stage change is requested before the current game is saved.
        			changeCurrentStage_Request(STATE_MAINGAME, false);
        			saveCurrentGame(false, false);
        		}
        		break;
        		
           	case R.id.MakeDoubleDecision:
           		// This button toggles auto bear-off. A running bear-off is stopped without
           		// advancing the stage. Otherwise auto bear-off starts only if it is available now,
           		// and the stage is advanced either way.
           		if (mBackgammonView.m_autoBearingOff)
           		{
           			mBackgammonView.stopAutoBearOff();
           		}
           		else
           		{
   					if (mBackgammonView.isAutoBearOffAvailableNow())
   					{       	            		
   						mBackgammonView.m_autoBearingOff = true;            	                    	        		       		
   					}
   					
   					processNextGameStage();
           		}
           		break;
           		
            	case R.id.ManualDice:
            	
        			// This cycles the same way as the arrows, wrapping at the length of
        			// testingModeButtons.
        			mTestingMode++;
        			if (mTestingMode > testingModeButtons.length - 1)
        				mTestingMode = 0;        			
        			
        			((ImageButton)findViewById(R.id.ManualDice)).setImageResource(testingModeButtons[mTestingMode]);
        			break;
        			
           		case R.id.NewGameSettings_AI:
        			showDialog(BACKGAMMON_DIALOG_NEW_AI_LINK);
        			break;
           		
           		case R.id.Settings_ExitButton:
           			// If the testing mode changed while in settings, dialog 35 is shown instead of
           			// leaving the screen.
           			if (mTestingMode != mTestingMode_Previous)
           				showDialog(BACKGAMMON_DIALOG_SWITCHING_STATS_WARNING);
           			else
           				changeCurrentStage_Request(-1, false);
           			break;
        			
            	case R.id.QuestionButton_Manual:
        			
            		// The help dialog follows the testing mode: 0 shows 23, 1 shows 24 and 2 shows
            		// 32.
            		if (mTestingMode == 1)
            			showDialog(24);
            		else if (mTestingMode == 0)
            			showDialog(23);
            		else
            			showDialog(BACKGAMMON_DIALOG_MANUAL_SEED_MODE);
            		
        			break;
           		
                case R.id.ButtonProbability:
                    showDialog(BACKGAMMON_DIALOG_PROBABILITY);
                    break;
                    
            	case R.id.Review_End:  
            		
        			// The number variable declared here is shared by the later review cases, since
        			// a switch body is one scope; each of those cases assigns it before reading
        			// it. mReviewMoveLinks maps a move-list index to a game position, and
        			// repositioning to link + 1 shows the board after that move. For example, a
        			// link of 9 moves to position 10.
        			int number = mReviewMoveCount - 1;
        			 
        			// With no moves recorded, number is -1 and End does nothing.
        			if (number >= 0)
        			{
        				highlightMoveListItem(getReviewPosition(), number, false);                                    				
				    						                                               	            			                         
				        mBackgammonView.repositionGameInReview(mReviewMoveLinks[number] + 1);             			
        			}
        			break;
            												
            	case R.id.Review_Start:
            	
        			highlightMoveListItem(getReviewPosition(), -1, false);
    			
        			mBackgammonView.repositionGameInReview(0);    		
            		break;
            										
            	case R.id.Review_Prev:   
            		
        			// At the start of review the position is -1, so Prev does nothing. From index
        			// 0 it steps to -1 and repositions to 0, the starting position, rather than
        			// reading mReviewMoveLinks[-1].
        			number = getReviewPosition();
        			if (number >= 0)
        			{
        				final int originalNumber = number;            				
        				number -= 1;
        			
        				highlightMoveListItem(originalNumber, number, false);      			                                    				
					   	
        				if (number >= 0)
        					mBackgammonView.repositionGameInReview(mReviewMoveLinks[number] + 1);
        				else
        					mBackgammonView.repositionGameInReview(0);        			
        			}    			
            		break;

            	case R.id.Review_Next:  
            		
        			number = getReviewPosition();
        			// Next stops at the last move, mReviewMoveCount - 1, so mReviewMoveLinks is
        			// never read past the move count.
        			if (number < mReviewMoveCount - 1)
        			{
        				final int originalNumber = number;            				
        				number += 1;
        			
        				highlightMoveListItem(originalNumber, number, false);              			                                    				
					   	
				        mBackgammonView.repositionGameInReview(mReviewMoveLinks[number] + 1);
        			}   			
            		break;

           	case R.id.Review_Seed_Button:        		
            		case R.id.Review_Seed:
            			showDialog(BACKGAMMON_DIALOG_SEEDS);
            			break;
            		
            	case R.id.Settings_CheckBox01:
		    	{
		            // The intro sound choice is updated too, so the intro checkbox follows this
		            // setting.
		            if ( ((CheckBox) v).isChecked() )
		            {
		                mSoundManager.mSfxOn = true;
		            }
		            else
		            {
		                mSoundManager.mSfxOn = false;
		            }
		            mLastIntroSoundChoice = mSoundManager.mSfxOn;		     
		        	break;
		    	}		    	
		    		
           	case R.id.Settings_CheckBox02:
		    	{
		            if ( ((CheckBox) v).isChecked() )
		            {
		            	mHideStatusBar = true;
		        	    // FLAG_LAYOUT_NO_LIMITS is set only without an active action bar. The
		        	    // clearing branch applies the same rule.
		        	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        		if (!mActionBarActive)
		        	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		            }
		            else
		            {
		            	mHideStatusBar = false;
		        	    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		        		if (!mActionBarActive)
		        	    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		            }
		     
		        	break;
		    	}		    	
		    		
           	case R.id.Settings_CheckBox03:
		    	{		
		            if ( ((CheckBox) v).isChecked() )
		            {
		                mScreenTransitions = true;
		            }
		            else
		            {
		                mScreenTransitions = false;
		            }
		            
		            // The layout may not be present in the current screen, so it is looked up
		            // before use.
		            if (findViewById(R.id.AIF_LinearLayout) != null)
		            	((AIF_LinearLayout) findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(mScreenTransitions);
		     
		        	break;
		    	}		    		
		    	
           	case R.id.Settings_CheckBox04:
		    	{		    		
		            if ( ((CheckBox) v).isChecked() )
		            	mFastAnimations = true;
		            else
		                mFastAnimations = false;
		  
		        	break;
		    	}		    	
		    							
            	case R.id.Settings_CheckBox05:
    			{
		            if ( ((CheckBox) v).isChecked() )
		            	mShowLegalMoves = true;
		            else
		            	mShowLegalMoves = false;
		            
		            // Flashing legal moves only applies while legal moves are shown
		            if (mShowLegalMoves)
		            {
	    				findViewById(R.id.Settings_CheckBox11).setEnabled(true);
	    				// Below version 14 the dependent checkbox is hidden rather than dimmed.
	    				if (HelperAPIs.getAndroidVersion() < 14)
	    					findViewById(R.id.Settings_CheckBox11).setVisibility(View.VISIBLE);
	    				else
	    					findViewById(R.id.Settings_CheckBox11).setAlpha(1.0f);
		            }
		            else
		            {
	            		findViewById(R.id.Settings_CheckBox11).setEnabled(false);
	    				if (HelperAPIs.getAndroidVersion() < 14)
	    					findViewById(R.id.Settings_CheckBox11).setVisibility(View.GONE);
	    				else
	    					findViewById(R.id.Settings_CheckBox11).setAlpha(0.5f);
		            }
		            
		        	break;
    			}
            	
            	case R.id.Settings_CheckBox11:
		    	{
		            if ( ((CheckBox) v).isChecked() )
		            	mFlashLegalMoves = true;
		            else
		            	mFlashLegalMoves = false;
		            
		        	break;
		    	}
		    	
            	case R.id.Settings_CheckBox16:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mCoordsInGameplay = true;
		            else
		            	mCoordsInGameplay = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox06:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mInvertPieces = true;
		            else
		            	mInvertPieces = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox07:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mFlipBoard = true;
		            else
		            	mFlipBoard = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox08:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mAutoRoll = true;
		            else
		            	mAutoRoll = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox09:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mShowPrompts = true;
		            else
		            	mShowPrompts = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox10:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mHidePipCount = true;
		            else
		            	mHidePipCount = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox12:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mDiceButtonOnRight = true;
		            else
		            	mDiceButtonOnRight = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox13:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mHideUndo = true;
		            else
		            	mHideUndo = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox14:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mHideAutoBearOff = true;
		            else
		            	mHideAutoBearOff = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox15:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mHideScore = true;
		            else
		            	mHideScore = false;
		            
		            break;
            	}
            	
            	case R.id.Settings_CheckBox17:
            	{
		            if ( ((CheckBox) v).isChecked() )
		            	mDoubleButtonNextToRoll = true;
		            else
		            	mDoubleButtonNextToRoll = false;
		            
		            break;
            	}            	
            }
        
        	// All buttons share this click sound except the ones that set skipButtonClickSound.
        	if (!skipButtonClickSound)
        		mSoundManager.playSound(SFX_SELECT);
        } 
    };

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	// APP/ADS specific stuff:
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public int mAIFAppsInstalled		=	0;

	@Override
	public int GetRunCounter()
	{
		return mRunCount;
	}

	@Override
	protected String Get_PublicKey_PaidVersion()
	{
		return "YOUR_BASE64_PUBLIC_KEY";
	}


	@Override
	protected byte[] Get_Salt()
	{
		return SALT;
	}

	@Override
	public long	GetPKID()
	{
		return 0xFFFFFFFEL;
	}

	@Override
	public String Get_AppName()
	{
		return "backgammonfree";
	}

	@Override
	public String Get_AppTitle()
	{
		return getString(R.string.app_name);
	}

	public String Get_VungleAppID()
	{
		return "YOUR_VUNGLE_APP_ID";
	}

	@Override
	public String Get_AppName_OldAndNew(int oldAndNew)
	{
		// 0 and 1 select the free names and 2 the old paid name. Any other value, including
		// negative ones, gives the new paid name.
		switch (oldAndNew)
		{
			case 0:
				return getString(R.string.app_name_free_old);
			case 1:
				return getString(R.string.app_name_free_new);
			case 2:
				return getString(R.string.app_name_paid_old);
			default:
				return getString(R.string.app_name_paid_new);
		}
	}

	public String Get_Analytics_TrackingID()
	{
		return getString(R.string.ga_trackingId);
	}

	public String Get_Analytics_SampleRate()
	{
		return getString(R.string.ga_sampleFrequency);
	}

	@Override
	public boolean IsAmazonVersion()	{
		return false;
	}

	public boolean GetAppAboutToShowCrossPromotionScreen()
	{
		if ( mAppState > STATE_INTRO )
			return false;

		int		runCountDisplay	=	(mRunCount + 1) % GetMoreGamesFrequency();
		return false;
	}

	public boolean GetAIFNET_AreWeAtStartOfApp()
	{
		// mAppState starts at -1, so the app counts as at its start until the state rises above 0.
		return (mAppState <= STATE_INTRO);
	}

	public String Get_MoPubBannerID_Alternative()
	{			
		return "YOUR_MOPUB_BANNER_ID_ALTERNATIVE";
	}

	public String Get_MoPubBannerID_Regular()
	{
		return "YOUR_MOPUB_BANNER_ID_REGULAR";
	}

	public String Get_MoPubBannerID_Large()
	{
		return "YOUR_MOPUB_BANNER_ID_LARGE";
	}

	public String Get_MoPubInterstitialID_GooglePlay()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_GOOGLEPLAY";
	}

	public String Get_MoPubInterstitialID_Alternative()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_ALTERNATIVE";
	}

	public String Get_MoPubInterstitialID_Amazon()
	{			
		return "YOUR_MOPUB_INTERSTITIAL_ID_AMAZON";
	}

	public String Get_AdmobBannerID_AdmobOnly()
	{			
		return "YOUR_ADMOB_BANNER_ID_ADMOB_ONLY";
	}

	public String Get_AdmobBannerID_AdmobGDPRSubset()
	{			
		return "YOUR_ADMOB_BANNER_ID_GDPR_SUBSET";
	}

	public String Get_AdmobInterstitialID_AdmobOnly()
	{			
		return "YOUR_ADMOB_INTERSTITIAL_ID_ADMOB_ONLY";
	}

	public String Get_AdmobInterstitialID_AdmobGDPRSubset()
	{			
		return "YOUR_ADMOB_INTERSTITIAL_ID_GDPR_SUBSET";
	}

	@Override
	public boolean NeedsLicenceCheck()
	{
		return false;
	}

	public String Get_MMTrackingID()
	{
		return null;
	}

	public boolean Get_TargettingChildren()
	{
		return false;
	}

	public String Get_BannerID_Amazon()
	{
		return "YOUR_BANNER_ID_AMAZON";
	}

	public String Get_InterstitialID_Amazon()
	{
		return "YOUR_INTERSTITIAL_ID_AMAZON";
	}

	public String Get_BannerID()
	{
		return "YOUR_BANNER_ID";
	}

	public String Get_BannerID_GP_MediumTablet()
	{
		return "YOUR_BANNER_ID_MEDIUM_TABLET";
	}

	public String Get_InterstitialID()
	{
		return "YOUR_INTERSTITIAL_ID";
	}

	public String Get_InMobiInterstitialID()
	{
		return "YOUR_INMOBI_INTERSTITIAL_ID";
	}

	public String Get_InMobiBannerID()
	{
		return "YOUR_INMOBI_BANNER_ID";
	}

	public String Get_AdmobBannerID()
	{
		return "YOUR_ADMOB_BANNER_ID";
	}
	
	public String Get_AdmobInterstitialID()
	{
		return "YOUR_ADMOB_INTERSTITIAL_ID";
	}

	public String Get_AdmobBannerID_Mediation()
	{
		return "YOUR_ADMOB_BANNER_ID_MEDIATION";
	}
	
	public String Get_AdmobInterstitialID_Mediation()
	{
		return "YOUR_ADMOB_INTERSTITIAL_ID_MEDIATION";
	}

	@Override
	public boolean IsVersionPaid()
	{
		return true;
	}

	public int Get_AdContainerID()
	{
		return R.id.adcontainer;
	}

	@Override
	public boolean DoPrivacyPolicy()
	{
		return true;
	}

	public boolean GetLargeAdsOk()
	{
		// Large ads are allowed only when the inflated layout contains the xlarge tag view.
		return (findViewById(R.id.xlarge_layout_tag) != null);
	}



	@Override
	public boolean Get_ScreenTransitions()
	{
		return mScreenTransitions;
	}

	@Override
	public void HideActionBar(boolean fromUser)
	{
		// Does nothing unless the action bar is active. The blocker is hidden only if the current
		// layout has one, and the banner is restored afterwards.
		if (mActionBarActive)
		{
			ActionBarAPIWrapper.hideActionBar(mActivityContext);

			if (findViewById(R.id.blocker) != null)
			{
				findViewById(R.id.blocker).setVisibility(View.GONE);
			}

			restoreBannerAd();
		}
	}

	@Override
	public int GetDialogBackground()
	{
		return R.drawable.dialog_bg;
	}

	@Override
	public int GetDialogStyle()
	{
		return getDialogTheme();
	}

	@Override
	public Typeface GetFont()
	{
		return mBackgammonFont;
	}

	public int GetAIFNET_Default_StartPop()
	{
		return 30;
	}

	public int GetAIFNET_Default_Pop()
	{
		return 30;
	}

	public int GetGameStageForAnalytics()
	{
		return mAppState;
	}

	@Override
	public void BannerAdLoaded_Specific()
	{
		if(findViewById(R.id.Title) != null)
		{
			findViewById(R.id.Title).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns false so the touch still reaches the view's own handling after the action bar is
	 * hidden.
	 */
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private View.OnTouchListener	mActionBarClearOnTouchListener	=	new View.OnTouchListener()
                                                                {
	                                                                @Override
	                                                                public boolean onTouch(View v, MotionEvent m)
	                                                                {
		                                                                // The bar is hidden only on devices flagged as
		                                                                // action-bar compatible.
		                                                                if (mActionBarCompatible)
			                                                                HideActionBar(false);
		                                                                return false;					// Let the touch reach the views underneath
	                                                                };

                                                                };
	public boolean	mFullScreenAdShowing	=	false;


	// Book-keeping for the back button
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int		mViewStackCurrent				=	0;
	/**
	 * The capacity of 20 must match the limit in pushViewStack.
	 */
	private int[]	mViewStackContents				=	new int[MAX_STACK_ENTRIES];
	private boolean             mRatingMessagePending	=	false;
	/**
	 * These hold a pending seed and swap choice until dialog 34 confirms reuse of the previous
	 * seed.
	 */
	private int					mNewMatchSeed_temp		=	0;
	private boolean				mSwapDice_temp			=	false;

	/**
	 * One entry per difficulty level, seven in all. Each slot must be filled before stats are
	 * saved.
	 */
	/**
	 * There is one entry per CPU level, seven in all, indexed by getCPUIndex(). Each table is kept
	 * separately for main, legacy and manual-dice play.
	 */
	/**
	 * Indexed by getCPUIndex() or mStatsDifficulty, so those must stay within 0 to 6. The elements
	 * start null and must be filled before getStats reads that level.
	 */
	// One entry per difficulty level
	/**
	 * Indexed by getCPUIndex, so that index must be 0 to 6.
	 */
	//Single-player stats for each difficulty level.
	/**
	 * Seven entries, one per level, matching the length of difficultyArray.
	 */
	private StatsForLevel[]		mStatsPerLevel_Main			=	new StatsForLevel[levelsInGame];
	/**
	 * Each slot must already hold a StatsForLevel before a load, because the reads assign into the
	 * existing objects rather than creating them.
	 */
	/**
	 * Each table holds null entries until filled elsewhere. The stats checks below dereference
	 * every element, so all seven entries of all three tables must be set before they run.
	 */
	private StatsForLevel[]		mStatsPerLevel_Legacy		=	new StatsForLevel[levelsInGame];
	private StatsForLevel[]		mStatsPerLevel_ManualDice	=	new StatsForLevel[levelsInGame];
	private StatsForLevel		mTwoPlayerStats_Temp		=	new StatsForLevel();
	private int                 mGeneralScreenSize		=	SCREEN_SIZE_MEDIUM;				// By default.
	private int                 mGeneralScreenAspect	=	SCREEN_ASPECT_MEDIUM;

	// NOTE : FONT LOADING FOR CANVAS AND SO ON WANTS TO BE DONE "ONCE"
	private Typeface			mBackgammonFont			=	null;
	private String              mVersionName			=	null;
	private Interpolator 		mInterp_in				=	null;
	private Interpolator 		mInterp_out				=	null;
	private int                 mMoveListLineHeight		=	0;
	private int                 mMoveListAreaHeight		=	0;
	/**
	 * Text record of the reviewed round: a seed or manual-dice header, then one "name: move" line
	 * per history entry.
	 */
	private String      		mRoundLog				=	"";
	private int AIFNET_popup_type	=	0;

	// PRIMARY APP STATE - all UI and logic code will be driven using this state, WRT what activity to display and menu items etc
	/**
	 * Holds -1 until a state is set. The value 7 means the game table is on screen.
	 */
	/**
	 * -1 matches no state handled here until a state is assigned.
	 */
	/**
	 * Starts at -1 and is checked against 0, 4, 7 and 8 when message 10998 arrives.
	 */
	// Variables that determine which screen the user is currently at or moving to
	/**
	 * -1 until the first stage is shown. The first call pushes this -1 as the bottom of the view
	 * stack.
	 */
	private int					mAppState			=	-1;

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean				mIsPaused			=	false;

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int byteArrayToInt(byte [] b)
	{
		// Big-endian read of the first 4 bytes. b[0] is left unmasked so its sign becomes the sign
		// of the result; the other bytes are masked so negative bytes add 0..255. For example, {0,
		// 0, 1, -1} gives 256 + 255 = 511, and {-1, -1, -1, -1} gives -1. Throws if there are
		// fewer than 4 bytes.
		return (b[0] << 24)
			+ ((b[1] & 0xFF) << 16)
			+ ((b[2] & 0xFF) << 8)
			+ (b[3] & 0xFF);
	}

	public static final long byteArrayToLong(byte [] b)
	{
		// Casts to long before shifting, because an int shifted by 32 or more only shifts by the
		// distance mod 32. Masking with 0xFF stops negative bytes from sign-extending over the
		// higher bytes. The (long) on the b[4] term keeps 0xFF << 24 from turning negative. The
		// last three terms fit a positive int. Needs at least 8 bytes.
		return ((long) b[0] << 56)
			+ ((long) (b[1] & 0xFF) << 48)
			+ ((long) (b[2] & 0xFF) << 40)
			+ ((long) (b[3] & 0xFF) << 32)
			+ ((long) (b[4] & 0xFF) << 24)
			+ ((b[5] & 0xFF) << 16)
			+ ((b[6] & 0xFF) << 8)
			+ (b[7] & 0xFF);
	}

	// Your own body of functions...
	public static final byte[] intToByteArray(int value)
	{
		// Inverse of byteArrayToInt, most significant byte first; each cast keeps the low 8 bits.
		// For example, 511 gives {0, 0, 1, -1}.
		return new byte[]{
			(byte)(value >>> 24),
			(byte)(value >>> 16),
			(byte)(value >>> 8),
			(byte)value
		};
	}

	public static final byte[] longToByteArray(long value)
	{
		// Inverse of byteArrayToLong, most significant byte first.
		return new byte[] { (byte) (value >>> 56),
				(byte) (value >>> 48),
				(byte) (value >>> 40),
				(byte) (value >>> 32),
				(byte) (value >>> 24),
				(byte) (value >>> 16),
				(byte) (value >>> 8),
				(byte) value
		};
	}

	/**
	 * Only slots below mViewStackCurrent are searched, so values left above it after a pop are
	 * ignored.
	 */
	private boolean checkForState(int newValue)
	{
		for (int i = 0; i < mViewStackCurrent; ++i)
		{
			if (mViewStackContents[i] == newValue)
			{
				return true;
			}
		} // for (int i = 0; i < mViewStackCurrent; ++i)

		return false;
	}

	/**
	 * appsToCheck is read in pairs: a package name, then an entry whose emptiness skips the pair.
	 * Each pair counts up to twice: the package itself and the same name with "free" appended. Any
	 * exception, including an odd-length array overrunning i + 1, stops the scan and leaves the
	 * count reached so far.
	 */
	private void findInstalledApps()
	{
		// Reset so that repeated calls don't accumulate.
		mAIFAppsInstalled	=	0;

		Log.i("AI", "findInstalledApps start");

		try
		{
			PackageManager	pm 	=	getPackageManager();

			for (int i = 0; i < appsToCheck.length; i+=2)
			{
				if (appsToCheck[i + 1].length() > 0)
				{
					Intent	testIntent	=	pm.getLaunchIntentForPackage(appsToCheck[i]);

					if (testIntent != null)
					{
						// A launch intent alone is not counted; an activity must also resolve for
						// it.
						List<ResolveInfo> list = pm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0)
						{
							++mAIFAppsInstalled;
						}
					}

					// In case the free version is installed
					testIntent	=	pm.getLaunchIntentForPackage(appsToCheck[i] + "free");

					if (testIntent != null)
					{
						List<ResolveInfo> list = pm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0)
						{
							++mAIFAppsInstalled;
						}
					}
				}	// if (appsToCheck[i + 1].length() > 0)
			}	// for (int i = 0; i < appsToCheck.length; i+=2)

			Log.i("AI", "findInstalledApps end: " + String.valueOf(mAIFAppsInstalled));
		}
		catch (Exception e)
		{
			Log.e("AI", "findInstalledApps error: " + e.getMessage());
			e.printStackTrace();
		}

	} // private void findInstalledApps()

	// Two-letter tag: humans are P1/P2, the CPU shows its level L1..L7.
	private String getPlayerNameID_TwoLetter(int playerIndex)
	{
		if (mBackgammonView != null)
		{
			String  id1  =   "P1";
			// Both ids start as the human tag. A human facing the CPU is labelled P1 even in the
			// second seat; only two humans produce P2.
			String  id2  =   "P1";

			if (    (mBackgammonView.m_playerType[0] == 0)
				 && (mBackgammonView.m_playerType[1] == 0) )
			{
				id2  =   "P2";
			}
			else
			{
				String  level;

				if (   (mBackgammonView.m_AIStrength == difficultyArray[1])
					 && (mBackgammonView.m_AIType == aiTypeArray[1]) )
				{
					level  =   "L2";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[2])
						 && (mBackgammonView.m_AIType == aiTypeArray[2]) )
				{
					level  =   "L3";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[3])
						 && (mBackgammonView.m_AIType == aiTypeArray[3]) )
				{
					level  =   "L4";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[4])
						 && (mBackgammonView.m_AIType == aiTypeArray[4]) )
				{
					level  =   "L5";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[5])
						 && (mBackgammonView.m_AIType == aiTypeArray[5]) )
				{
					level  =   "L6";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[6])
						 && (mBackgammonView.m_AIType == aiTypeArray[6]) )
				{
					level  =   "L7";
				}
				else
				{
					level  =   "L1";
				}

				if (mBackgammonView.m_playerType[0] != 0)
					id1  =   level;

				if (mBackgammonView.m_playerType[1] != 0)
					id2  =   level;
			}

			return (playerIndex == 0) ? id1 : id2;
		}

		return "P";

	} // private String getPlayerNameID_TwoLetter(int playerIndex)

	/**
	 * Returns a string resource id, not text. In selecting mode CPU seats keep the plain cpu
	 * string. Level-specific cpu_N names are used only when the layout has Player1Image and this
	 * is not for the end of a round; otherwise cpu_short is used. An unmatched level stays cpu_1.
	 */
	private int getPlayerNameID(int playerIndex, boolean selectingMode, boolean forEndOfRound)
	{
		if (mBackgammonView != null)
		{
			int  id1  =   R.string.player;
			int  id2  =   R.string.player;

			if (    (mBackgammonView.m_playerType[0] == 0)
					&& (mBackgammonView.m_playerType[1] == 0) )
			{
				id1  =   R.string.player1;
				id2  =   R.string.player2;
			}
			else
			{
				int	basePlayer	=	R.string.cpu;
				boolean hasPlayerImage	=	(findViewById(R.id.Player1Image) != null);

				if (!selectingMode)	{

					if (hasPlayerImage && !forEndOfRound)	{

						basePlayer  =   R.string.cpu_1;

						if		(     (mBackgammonView.m_AIStrength == difficultyArray[1])
								&& (mBackgammonView.m_AIType == aiTypeArray[1]) )	{
							basePlayer  =   R.string.cpu_2;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[2])
								&& (mBackgammonView.m_AIType == aiTypeArray[2]) )	{
							basePlayer  =   R.string.cpu_3;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[3])
								&& (mBackgammonView.m_AIType == aiTypeArray[3]) )	{
							basePlayer  =   R.string.cpu_4;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[4])
								&& (mBackgammonView.m_AIType == aiTypeArray[4]) )	{
							basePlayer  =   R.string.cpu_5;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[5])
								&& (mBackgammonView.m_AIType == aiTypeArray[5]) )	{
							basePlayer  =   R.string.cpu_6;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[6])
								&& (mBackgammonView.m_AIType == aiTypeArray[6]) )	{
							basePlayer  =   R.string.cpu_7;
						}
					}
					else	{

						basePlayer	=	R.string.cpu_short;
					}
				}

				if (mBackgammonView.m_playerType[0] != 0)
					id1  =   basePlayer;

				if (mBackgammonView.m_playerType[1] != 0)
					id2  =   basePlayer;
			}

			return (playerIndex != 0) ? id2 : id1;
		}

		return R.string.player;

	} // private int getPlayerNameID(int playerIndex, boolean selectingMode, boolean forEndOfRound)

	/**
	 * The history index minus one is the last move played. Returns -1 when none of the first
	 * mReviewMoveCount links matches it. Needs mBackgammonView and mReviewMoveLinks to be set.
	 */
	private int getReviewPosition()
	{
		int position		 =   -1;
		int movePlayedIndex	 =   mBackgammonView.eng_getCurrentMoveInHistory() - 1;

		for (int i = 0; i < mReviewMoveCount; ++i)
		{
			if (mReviewMoveLinks[i] == movePlayedIndex)
			{
				position    =   i;
				break;
			}
		}

		return position;

	} // private int getReviewPosition()

	/**
	 * Negative positions mean no row, and they index children of ScrollViewLayout. The view is
	 * scrolled so that the new row sits mid-area. For example, a line height of 40, position 10
	 * and an area height of 300 scroll to 400 - 150 = 250.
	 */
	private void highlightMoveListItem(int oldPosition, int newPosition, boolean disableScroll)
	{
		if (findViewById(R.id.ScrollViewLayout) != null)
		{
			if (oldPosition >= 0)
			{
				((LinearLayout)findViewById(R.id.ScrollViewLayout)).getChildAt(oldPosition).setBackgroundDrawable(null);
			}

			if (newPosition >= 0)
			{
				((LinearLayout)findViewById(R.id.ScrollViewLayout)).getChildAt(newPosition).setBackgroundResource(R.drawable.highlight_movelist);

				if (!disableScroll)
				{
					// Read again on each call so the value follows the current layout.
					mMoveListAreaHeight  =   ((ScrollView)findViewById(R.id.ScrollView)).getHeight();
					((ScrollView)findViewById(R.id.ScrollView)).scrollTo(0, (mMoveListLineHeight * newPosition) - (mMoveListAreaHeight / 2));
				}
			}
			else
			{
				if (!disableScroll)
				{
					((ScrollView)findViewById(R.id.ScrollView)).scrollTo(0, 0);
				}
			}
		}
	} // private void highlightMoveListItem(int oldPosition, int newPosition, boolean disableScroll)

	private View.OnClickListener mMoveListClickListener	=	new View.OnClickListener()
                                                        {
	                                                        @Override
	                                                        public void onClick(View v)
	                                                        {
		                                                        // Each row's view id is its list position. The +1
		                                                        // below undoes the -1 in getReviewPosition, so the
		                                                        // game is placed just after the tapped move.
		                                                        // Scrolling is disabled so the list doesn't move
		                                                        // under the finger.
		                                                        int currentMove		=	v.getId();
		                                                        int oldPosition		=	getReviewPosition();
		                                                        highlightMoveListItem(oldPosition, currentMove, true);

		                                                        mBackgammonView.repositionGameInReview(mReviewMoveLinks[currentMove] + 1);
	                                                        }
                                                        };

	/**
	 * Pushes past 20 entries are dropped without notice.
	 */
	private void pushViewStack(int newValue)
	{
		if (mViewStackCurrent < MAX_STACK_ENTRIES)
		{
			mViewStackContents[mViewStackCurrent]	=	newValue;
			++mViewStackCurrent;
		}

	} // private void pushViewStack(int newValue)

	/**
	 * Returns -1 on an empty stack. The popped slot is not cleared.
	 */
	private int popViewStack()
	{
		int newValue	=	-1;

		if (mViewStackCurrent > 0)
		{
			--mViewStackCurrent;
			newValue	=	mViewStackContents[mViewStackCurrent];
		}

		return newValue;

	} // private int popViewStack()

	////////////////////////////////////////////////////////////////////////////////////////////////////


	protected void PlayAgain()
	{
		// A seed dialog still open is closed before a new match or round is set up, and the stored
		// id is cleared so it is dismissed only once.
		if (BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss != 0)
		{
			dismissDialog(BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss);
			BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
		}
		
		//If the round is over, update stats.
		if (mBackgammonView != null)
		{
			
			// Stats are logged before the view is reset below; after setUpNewMatch or setUpNewGame
			// the finished round's results would be gone.
			if (mBackgammonView.isGameOver())
				UpdateStatsAfterRound(false);
			
			boolean match_reset_due_to_ai_win = false;
			if (mBackgammonView.isTwoPlayerGame() == false)
			{
				if (mBackgammonView.m_matchWinForAI)
				{
					int cpu_index = getCPUIndex();
					if (cpu_index >= 0)
					{
						StatsForLevel statsLevel = mStatsPerLevel_Main[cpu_index];
						int human_wins = statsLevel.mMatchWins_User;
						int ai_wins = statsLevel.mMatchWins_CPU;
						// After an AI match win, a run of 5 matches with fewer than 2 human wins,
						// or of 15 with fewer than 4, ends the session instead of starting a new
						// match. For example, 1 human win and 4 AI wins triggers it.
						if (((human_wins + ai_wins) == 5)&&(human_wins < 2)) match_reset_due_to_ai_win = true;
						else if (((human_wins + ai_wins) == 15)&&(human_wins < 4)) match_reset_due_to_ai_win = true;
					}
				}
			}
			
			if (match_reset_due_to_ai_win)
			{
				// The session ends only when the match is over; the save file goes with it, so it
				// cannot be resumed.
				if (mBackgammonView.isMatchOver())
				{
					changeCurrentStage_Request(-1, false);
					deleteFile("backgammon-savegame.save");
				}
			}
			else if (mAppState == STATE_MAINGAME)	//Starting a new match or round.
			{
				if (mBackgammonView.isMatchOver())
				{
					deleteFile("backgammon-savegame.save");	//Delete save game if match was over.

					int initial_player = mPlayAs;
					boolean doublingDice = mDoublingDice;
					// Direction 0 or 1 picks the starting player whatever mPlayAs is; -1 keeps
					// mPlayAs.
					if (mDirection != -1)
					{
						if (((mPlayAs == 0)&&(mDirection == 0))||((mPlayAs == 1)&&(mDirection == 0))) initial_player = 0;
						else if (((mPlayAs == 0)&&(mDirection == 1))||((mPlayAs == 1)&&(mDirection == 1))) initial_player = 1;
					}
					
					// mPlayTo must be 0 to 5 and mDifficulty 0 to 6 to index these arrays. Two
					// human players pass 2 as the player. Crawford is off when the target is 1,
					// since mPlayTo is then 0. The seed and dice swap apply only in testing mode
					// 2; otherwise 0 is passed as the seed.
					mBackgammonView.setUpNewMatch(BackgammonFreeActivity.playToArray[mPlayTo],
													(mHumanPlayers == 1)?initial_player:2,
													BackgammonFreeActivity.difficultyArray[mDifficulty],
													BackgammonFreeActivity.aiTypeArray[mDifficulty],
													doublingDice, (mCrawfordRule&&(mPlayTo > 0)),
													false, (mTestingMode == 2)?mNewMatchSeed:0,
													(mTestingMode == 2)?mSwapDice:false,
													(mTestingMode == 2));
					
					
					mPreviousMatchSeedUsed = mBackgammonView.m_matchSeed;
				}
				else if (mBackgammonView.isGameOver())
				{
					mBackgammonView.setUpNewGame(false, 2, -1, (mTestingMode == 2)?mSwapDice:false, false);
				}
				else return;	//Do nothing for other events.
				// The board is redrawn before the next stage is processed, so that stage starts
				// from the new position.
				mBackgammonView.refreshBoardState(false);	//Redraws the board.
				processNextGameStage();
			}
		}
	}

	@Override
	public void PlayButtonSFX()
	{
		mSoundManager.playSound(SFX_SELECT);
	}

	@Override
	public void SaveAppSettings()
	{
		saveSettings();
	}
	
	//Sets values in NewGame_Settings layout to reflect current new match seed. Does not set seed again via input dialog.
	protected void SetSeedText()
	{
		if (findViewById(R.id.NewGameSettings_Seed) == null) return;	//No dialog onscreen.
		String displaySeedText;
		
		// A seed of 0 means none has been set, so only the plain label is shown.
		if (mNewMatchSeed == 0)
		{
			displaySeedText = getString(R.string.seed);
			((TextView) findViewById(R.id.NewGameSettings_Seed)).setPaintFlags(((TextView) findViewById(R.id.NewGameSettings_Seed)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);	//Setting this flag activates underlining for the text.
		}
		else
		{
			long seed = (long)mNewMatchSeed;
			// The int is shown as unsigned, so -1 displays as 4294967295.
			seed = seed&0x00000000FFFFFFFFL;	//Converts seed to unsigned int.
			if (mTestingMode == 2)
			{
				displaySeedText = getString(R.string.seed) + ": " + String.valueOf(seed);
				((TextView) findViewById(R.id.NewGameSettings_Seed)).setPaintFlags(((TextView) findViewById(R.id.NewGameSettings_Seed)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);	//Setting this flag activates underlining for the text.							
				if (mSwapDice) displaySeedText += "\n(" + getString(R.string.swapped_dice) + ")";
			}
			else
			{
				displaySeedText = getString(R.string.match_seed) + " " + String.valueOf(seed);
			}
		}
		((TextView) findViewById(R.id.NewGameSettings_Seed)).setText(displaySeedText);
		return;
	}
	
	protected boolean ShouldUseManualDiceStats()
	{
		if (mBackgammonView != null)
		{
			// Matches with manual dice or a fixed seed count toward separate stats, apart from
			// normal matches.
			if ((mBackgammonView.m_manualDiceUsed == 1)||(mBackgammonView.m_isFixedSeedMatch))
				return true;
		}
		return false;
	}

	//Hides the action bar while in a game; requests to show it are ignored.
	@Override
	public void ShowActionBar(boolean show)
	{
		// Requests to show the bar do nothing here. It is hidden only in app states 7 and 8, and
		// only while it is active.
		if (show) return;

		if ((mAppState == STATE_MAINGAME)||(mAppState == STATE_STATS))
		{
			if (mActionBarActive)
			{
				ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
				ActionBarAPIWrapper.showActionBar(mActivityContext, false);
				killAdViews(false);
			}
		}
	}
	
	protected void UpdateLastMatchStatsCopy(boolean roundAlreadyLogged, boolean matchAlreadyLogged)
	{
		if (mBackgammonView == null) return;
		if (mBackgammonView.isDemo()) return;
		// Matches flagged with legacy stats are not copied.
		if (mBackgammonView.m_legacyStats == 1) return;
		
		mBackgammonView.assessTotalDice();
		// If player 0 has type 1, the human is player 1; otherwise the human is player 0.
		int humanIndex = (mBackgammonView.m_playerType[0] == 1)?1:0;
		
		StatsForLevel statsLevel;
		int cpu_index;
		if (mBackgammonView.isTwoPlayerGame()) statsLevel = mTwoPlayerStats_Temp;
		else
		{
			cpu_index = getCPUIndex();
			// Single-player stats go in the slot for the CPU's level: the manual dice array when
			// ShouldUseManualDiceStats is true, the main array otherwise.
			statsLevel = mStatsPerLevel_Main[cpu_index];
			if (ShouldUseManualDiceStats()) statsLevel = mStatsPerLevel_ManualDice[cpu_index];
		}
		
		// These flags record whether the round and the match were already logged, so the copy does
		// not count them twice.
		statsLevel.m_roundLogged = roundAlreadyLogged?1:0;
		statsLevel.m_matchLogged = matchAlreadyLogged?1:0;
		
		statsLevel.m_humanIndex = humanIndex;
		
		statsLevel.m_targetScore = mBackgammonView.m_targetScore;

		statsLevel.m_matchWinForAI = mBackgammonView.m_matchWinForAI;
		statsLevel.m_matchWinForUser = mBackgammonView.m_matchWinForUser;

		statsLevel.m_gameWinForAI = mBackgammonView.m_gameWinForAI;
		statsLevel.m_gameWinForUser = mBackgammonView.m_gameWinForUser;

		statsLevel.m_scoreTotal[0] = mBackgammonView.m_scoreTotal[0];
		statsLevel.m_scoreTotal[1] = mBackgammonView.m_scoreTotal[1];

		statsLevel.m_scoreGame[0] = mBackgammonView.m_scoreGame[0];
		statsLevel.m_scoreGame[1] = mBackgammonView.m_scoreGame[1];
		
		statsLevel.m_gammonsGame[0] = mBackgammonView.m_gammonsGame[0];
		statsLevel.m_gammonsGame[1] = mBackgammonView.m_gammonsGame[1];
		statsLevel.m_backgammonsGame[0] = mBackgammonView.m_backgammonsGame[0];
		statsLevel.m_backgammonsGame[1] = mBackgammonView.m_backgammonsGame[1];
		
		statsLevel.m_gammonsMatch[0] = mBackgammonView.m_gammonsMatch[0];
		statsLevel.m_gammonsMatch[1] = mBackgammonView.m_gammonsMatch[1];
		statsLevel.m_backgammonsMatch[0] = mBackgammonView.m_backgammonsMatch[0];
		statsLevel.m_backgammonsMatch[1] = mBackgammonView.m_backgammonsMatch[1];

		statsLevel.m_totalRoundsWonGame[0] = mBackgammonView.m_totalRoundsWonGame[0];
		statsLevel.m_totalRoundsWonGame[1] = mBackgammonView.m_totalRoundsWonGame[1];

		statsLevel.m_totalDiceGame[0] = mBackgammonView.m_totalDiceGame[0];
		statsLevel.m_totalDiceGame[1] = mBackgammonView.m_totalDiceGame[1];

		statsLevel.m_totalDoublesGame[0] = mBackgammonView.m_totalDoublesGame[0];
		statsLevel.m_totalDoublesGame[1] = mBackgammonView.m_totalDoublesGame[1];

		statsLevel.m_totalRollsGame[0] = mBackgammonView.m_totalRollsGame[0];
		statsLevel.m_totalRollsGame[1] = mBackgammonView.m_totalRollsGame[1];

		statsLevel.m_totalDoubleValueGame[0] = mBackgammonView.m_totalDoubleValueGame[0];
		statsLevel.m_totalDoubleValueGame[1] = mBackgammonView.m_totalDoubleValueGame[1];

		statsLevel.m_pieceHitsGame[0] = mBackgammonView.m_pieceHitsGame[0];
		statsLevel.m_pieceHitsGame[1] = mBackgammonView.m_pieceHitsGame[1];
		
		statsLevel.m_wonFirstDiceRollGame[0] = mBackgammonView.m_wonFirstDiceRollGame[0];
		statsLevel.m_wonFirstDiceRollGame[1] = mBackgammonView.m_wonFirstDiceRollGame[1];
		
		statsLevel.m_totalRoundsWonMatch[0] = mBackgammonView.m_totalRoundsWonMatch[0];
		statsLevel.m_totalRoundsWonMatch[1] = mBackgammonView.m_totalRoundsWonMatch[1];

		statsLevel.m_totalDiceMatch[0] = mBackgammonView.m_totalDiceMatch[0];
		statsLevel.m_totalDiceMatch[1] = mBackgammonView.m_totalDiceMatch[1];

		statsLevel.m_totalDoublesMatch[0] = mBackgammonView.m_totalDoublesMatch[0];
		statsLevel.m_totalDoublesMatch[1] = mBackgammonView.m_totalDoublesMatch[1];

		statsLevel.m_totalRollsMatch[0] = mBackgammonView.m_totalRollsMatch[0];
		statsLevel.m_totalRollsMatch[1] = mBackgammonView.m_totalRollsMatch[1];

		statsLevel.m_totalDoubleValueMatch[0] = mBackgammonView.m_totalDoubleValueMatch[0];
		statsLevel.m_totalDoubleValueMatch[1] = mBackgammonView.m_totalDoubleValueMatch[1];

		statsLevel.m_pieceHitsMatch[0] = mBackgammonView.m_pieceHitsMatch[0];
		statsLevel.m_pieceHitsMatch[1] = mBackgammonView.m_pieceHitsMatch[1];
		
		statsLevel.m_wonFirstDiceRollMatch[0] = mBackgammonView.m_wonFirstDiceRollMatch[0];
		statsLevel.m_wonFirstDiceRollMatch[1] = mBackgammonView.m_wonFirstDiceRollMatch[1];
	}


	/**
	 * Refreshes every field of the stats dialog, both panels included, so a later visibility
	 * toggle shows current values. screenPlayer must be 0 or 1, since the other player is taken as
	 * 1-screenPlayer (1 gives 0). useManualDice goes unchanged to every getStats call.
	 */
	protected void UpdateNewStatsDialog(Dialog dialog, int screenPlayer, boolean useManualDice)
	{
		// Exactly one panel is VISIBLE and the other GONE, so the hidden one takes no layout
		// space. The toggle icon and label always offer the opposite state.
		if (mShowAllNewStatsOnPopup)
		{
			dialog.findViewById(R.id.MainStats).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.OldStats).setVisibility(View.GONE);
			ImageButton expandButton = (ImageButton)dialog.findViewById(R.id.ToggleStats);
			expandButton.setImageResource(R.drawable.button_collapse_corner);
			TextView expandText = (TextView)dialog.findViewById(R.id.collapse);
			expandText.setText(R.string.show_less);
		}
		else
		{
			dialog.findViewById(R.id.MainStats).setVisibility(View.GONE);
			dialog.findViewById(R.id.OldStats).setVisibility(View.VISIBLE);
			ImageButton expandButton = (ImageButton)dialog.findViewById(R.id.ToggleStats);
			expandButton.setImageResource(R.drawable.button_expand_corner);
			TextView expandText = (TextView)dialog.findViewById(R.id.collapse);
			expandText.setText(R.string.show_more);
		}
		
		((TextView)dialog.findViewById(R.id.Player1_old)).setText(getPlayerNameID(screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player2_old)).setText(getPlayerNameID(1-screenPlayer, false, false));

		((TextView)dialog.findViewById(R.id.TotalScore1)).setText(getStats(STAT_POINTS_WON,true, STAT_FOR_MATCH, false, useManualDice));
		((TextView)dialog.findViewById(R.id.TotalScore2)).setText(getStats(STAT_POINTS_WON,false, STAT_FOR_MATCH, false, useManualDice));
		
		((TextView)dialog.findViewById(R.id.GameScore1)).setText(getStats(STAT_POINTS_WON,true, STAT_FOR_ROUND, false, useManualDice));
		((TextView)dialog.findViewById(R.id.GameScore2)).setText(getStats(STAT_POINTS_WON,false,STAT_FOR_ROUND, false, useManualDice));
		
		((TextView)dialog.findViewById(R.id.DiceTotal1)).setText(getStats(STAT_DICE_TOTAL_VALUE,true,STAT_FOR_ROUND, false, useManualDice));
		((TextView)dialog.findViewById(R.id.DiceTotal2)).setText(getStats(STAT_DICE_TOTAL_VALUE,false,STAT_FOR_ROUND, false, useManualDice));

		((TextView)dialog.findViewById(R.id.DoubleTotal1)).setText(getStats(STAT_DOUBLES_ROLLED,true,STAT_FOR_ROUND, false, useManualDice));
		((TextView)dialog.findViewById(R.id.DoubleTotal2)).setText(getStats(STAT_DOUBLES_ROLLED,false,STAT_FOR_ROUND, false, useManualDice));
		
		((TextView)dialog.findViewById(R.id.Player1)).setText(getPlayerNameID(screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player2)).setText(getPlayerNameID(1-screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player1_2)).setText(getPlayerNameID(screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player2_2)).setText(getPlayerNameID(1-screenPlayer, false, false));

		// Shading follows the period, not the section: period 0 is 0 (fully transparent), period 1
		// is 0x11000000 (black at alpha 17/255, about 7%), period 2 is 0x22000000 (about 13%).
		// Period 1 keeps the same shade when the mode switches columns.
		int section1EvenColor = 0;
		int section2EvenColor = 0x11000000;
		
		// Mode 1 moves both sections one period later, so their shades move one step darker.
		if(statsDialogMode == 1)
		{
			section1EvenColor = 0x11000000;
			section2EvenColor = 0x22000000;			
		}
		
		dialog.findViewById(R.id.Section1_Title).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.Player1).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.Player2).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.Section2_Title).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.Player1_2).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.Player2_2).setBackgroundColor(section2EvenColor);

		// Set background colours for every row.
		dialog.findViewById(R.id.NewStats_Row1_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row1_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row1_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row1_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row2_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row2_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row2_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row2_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row3_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row3_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row3_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row3_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row4_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row4_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row4_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row4_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row5_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row5_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row5_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row5_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row6_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row6_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row6_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row6_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row7_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row7_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row7_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row7_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row8_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row8_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row8_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row8_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row9_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row9_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row9_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row9_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_Row10_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row10_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row10_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row10_Section2_CPU).setBackgroundColor(section2EvenColor);
		
		dialog.findViewById(R.id.NewStats_Row11_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row11_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_Row11_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_Row11_Section2_CPU).setBackgroundColor(section2EvenColor);

		dialog.findViewById(R.id.NewStats_RowScore_Section1_Player).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU).setBackgroundColor(section1EvenColor);
		dialog.findViewById(R.id.NewStats_RowScore_Section2_Player).setBackgroundColor(section2EvenColor);
		dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU).setBackgroundColor(section2EvenColor);

		// This must come after the row shading above, which also sets the score row. Reversed, the
		// section colour would overwrite the highlight. The highlighted pair is always the
		// period-1 column: section 2 in mode 0, section 1 in mode 1. 0x33000088 is blue at alpha
		// 51/255, about 20%.
		if(statsDialogMode == 0)
		{
			dialog.findViewById(R.id.NewStats_RowScore_Section2_Player).setBackgroundColor(0x33000088); // light blue
			dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU).setBackgroundColor(0x33000088); // light blue
		}
		else
		{
			dialog.findViewById(R.id.NewStats_RowScore_Section1_Player).setBackgroundColor(0x33000088); // light blue
			dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU).setBackgroundColor(0x33000088); // light blue		
		}

		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setTextColor(0xff000000);  // black text
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setTextColor(0xff000000);  // black text
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setTextColor(0xff000000);  // black text
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setTextColor(0xff000000);  // black text

		// Must come after the black text above so the highlighted pair ends dark blue. It picks
		// the same section as the background highlight.
		if(statsDialogMode == 0)
		{
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setTextColor(0xff000088); // dark blue
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setTextColor(0xff000088); // dark blue
		}
		else
		{
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setTextColor(0xff000088); // dark blue
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setTextColor(0xff000088); // dark blue		
		}

		// The button names the view a tap would switch to: lifetime while in mode 0, round while
		// in mode 1.
		Button switchStatsButton = (Button)dialog.findViewById(R.id.StatsSwitchButton);
		
		if(statsDialogMode == 0)
			switchStatsButton.setText(R.string.stats_view_lifetime);				
		else
			switchStatsButton.setText(R.string.stats_view_round);

		// Titles follow the period too: period k uses stats_section_{k+1}. In mode 1, section 1
		// therefore shows the section 2 title it had in mode 0.
		if(statsDialogMode == 0)
			((TextView)dialog.findViewById(R.id.Section1_Title)).setText(R.string.stats_section_1);				
		else
			((TextView)dialog.findViewById(R.id.Section1_Title)).setText(R.string.stats_section_2);				

		setRoundDescriptionText(false, dialog);

		// This reduces to a one-player game where ShouldUseManualDiceStats() or
		// areThereExistingInternalStatsLogged_LegacyOnly() is true. A two-player game never gets
		// the manual title, and the flag only matters for section 2 in mode 1.
		boolean useManualTitle = (ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame())
				|| (!ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame() && areThereExistingInternalStatsLogged_LegacyOnly());

		if(statsDialogMode == 0)
			((TextView)dialog.findViewById(R.id.Section2_Title)).setText(R.string.stats_section_2);
		else if(useManualTitle)
			((TextView)dialog.findViewById(R.id.Section2_Title)).setText(R.string.stats_section_3_manual);
		else
			((TextView)dialog.findViewById(R.id.Section2_Title)).setText(R.string.stats_section_3);
		
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section1_Player)).setText(getStats(STAT_ROUNDS_WON,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section1_CPU)).setText(getStats(STAT_ROUNDS_WON,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section2_Player)).setText(getStats(STAT_ROUNDS_WON,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section2_CPU)).setText(getStats(STAT_ROUNDS_WON,false, statsDialogMode+1, false, useManualDice));
		
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section1_Player)).setText(getStats(STAT_DICE_ROLLS,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section1_CPU)).setText(getStats(STAT_DICE_ROLLS,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section2_Player)).setText(getStats(STAT_DICE_ROLLS,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section2_CPU)).setText(getStats(STAT_DICE_ROLLS,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section1_Player)).setText(getStats(STAT_DOUBLES_ROLLED,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section1_CPU)).setText(getStats(STAT_DOUBLES_ROLLED,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section2_Player)).setText(getStats(STAT_DOUBLES_ROLLED,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section2_CPU)).setText(getStats(STAT_DOUBLES_ROLLED,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section1_Player)).setText(getStats(STAT_DOUBLES_ROLLED_PCT,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section1_CPU)).setText(getStats(STAT_DOUBLES_ROLLED_PCT,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section2_Player)).setText(getStats(STAT_DOUBLES_ROLLED_PCT,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section2_CPU)).setText(getStats(STAT_DOUBLES_ROLLED_PCT,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section1_Player)).setText(getStats(STAT_DICE_TOTAL_VALUE,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section1_CPU)).setText(getStats(STAT_DICE_TOTAL_VALUE,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section2_Player)).setText(getStats(STAT_DICE_TOTAL_VALUE,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section2_CPU)).setText(getStats(STAT_DICE_TOTAL_VALUE,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section1_Player)).setText(getStats(STAT_DOUBLES_TOTAL_VALUE,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section1_CPU)).setText(getStats(STAT_DOUBLES_TOTAL_VALUE,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section2_Player)).setText(getStats(STAT_DOUBLES_TOTAL_VALUE,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section2_CPU)).setText(getStats(STAT_DOUBLES_TOTAL_VALUE,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section1_Player)).setText(getStats(STAT_OPPONENT_PIECES_HIT,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section1_CPU)).setText(getStats(STAT_OPPONENT_PIECES_HIT,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section2_Player)).setText(getStats(STAT_OPPONENT_PIECES_HIT,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section2_CPU)).setText(getStats(STAT_OPPONENT_PIECES_HIT,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section1_Player)).setText(getStats(STAT_FIRST_DICE_ROLLS,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section1_CPU)).setText(getStats(STAT_FIRST_DICE_ROLLS,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section2_Player)).setText(getStats(STAT_FIRST_DICE_ROLLS,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section2_CPU)).setText(getStats(STAT_FIRST_DICE_ROLLS,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section1_Player)).setText(getStats(STAT_GAMMONS_WON,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section1_CPU)).setText(getStats(STAT_GAMMONS_WON,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section2_Player)).setText(getStats(STAT_GAMMONS_WON,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section2_CPU)).setText(getStats(STAT_GAMMONS_WON,false, statsDialogMode+1, false, useManualDice));

		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section1_Player)).setText(getStats(STAT_BACKGAMMONS_WON,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section1_CPU)).setText(getStats(STAT_BACKGAMMONS_WON,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section2_Player)).setText(getStats(STAT_BACKGAMMONS_WON,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section2_CPU)).setText(getStats(STAT_BACKGAMMONS_WON,false, statsDialogMode+1, false, useManualDice));
		
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section1_Player)).setText(getStats(STAT_MATCHES_WON,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section1_CPU)).setText(getStats(STAT_MATCHES_WON,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section2_Player)).setText(getStats(STAT_MATCHES_WON,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section2_CPU)).setText(getStats(STAT_MATCHES_WON,false, statsDialogMode+1, false, useManualDice));
		
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setText(getStats(STAT_POINTS_WON,true, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setText(getStats(STAT_POINTS_WON,false, statsDialogMode+0, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setText(getStats(STAT_POINTS_WON,true, statsDialogMode+1, false, useManualDice));
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setText(getStats(STAT_POINTS_WON,false, statsDialogMode+1, false, useManualDice));
	}

	
    /**
     * Acts only once the game is over. Two-player and demo games never touch per-level stats, and
     * two-player games only show an interstitial when the match ends.
     */
    protected void UpdateStatsAfterRound(boolean showMatchCompleteDialog)
    {
    	if (mBackgammonView == null)
    	{
    		Log.i("AI", "UpdateStatsAfterRound failed");
    		return;
    	}
    	if (!mBackgammonView.isGameOver())
        {
        	return;
        }
   		mBackgammonView.updateMatchStats();
        if (mBackgammonView.isTwoPlayerGame() || mBackgammonView.isDemo())
        {
        	if (mBackgammonView.isTwoPlayerGame())
        	{
   				if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI)
       			{
   					AIFNET_popup_type = 1;
       				// The first argument is the opposite of showMatchCompleteDialog.
       				attemptShowInterstitial(!showMatchCompleteDialog, false, false, AIFNET_popup_type);				
       			}
        	}
        	return;
        }
        if (!mBackgammonView.m_gameWinForAI && !mBackgammonView.m_gameWinForUser)
        {
        	return;
        }
 		if (mBackgammonView.m_matchWinForUser)
     	{
 			testShowRatingDialog();
     	}	        
        int index = getCPUIndex();
        // When getCPUIndex returns -1, stats are skipped, but the game is still saved below.
        if (index != -1)
        {
	        StatsForLevel statsLevel;
			int userSide = 0;
			int cpuSide = 0;
			boolean didMatchEnd = false;
	        // Legacy stats are added after every game from the per-game arrays. The other path
	        // adds nothing until the match ends, then adds the whole-match totals once.
	        if (mBackgammonView.m_legacyStats == 1)
	        {
	        	statsLevel = mStatsPerLevel_Legacy[index];
				if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI)
				{
					if (mBackgammonView.m_matchWinForAI)
					{
						++statsLevel.mMatchWins_CPU;
					}
					if (mBackgammonView.m_matchWinForUser)
					{
						++statsLevel.mMatchWins_User;
						testShowRatingDialog();
					}
				}
           		if (mBackgammonView.m_gameWinForAI)
           		{
           			++statsLevel.mRoundWins_CPU;
           		}
          		if (mBackgammonView.m_gameWinForUser)
           		{
           			++statsLevel.mRoundWins_User;
           		}
				// the user's and the CPU's side in the per-player arrays
				if (mBackgammonView.m_playerType[1] == 1)
				{
					userSide = 0;
					cpuSide = 1;
				}
				else
				{
					userSide = 1;
					cpuSide = 0;
				}
          		statsLevel.mPointsScored_User += mBackgammonView.m_scoreGame[userSide];
          		statsLevel.mPointsScored_CPU += mBackgammonView.m_scoreGame[cpuSide];
          		statsLevel.mDoublesRolled_User += mBackgammonView.m_totalDoublesGame[userSide];
          		statsLevel.mDoublesRolled_CPU += mBackgammonView.m_totalDoublesGame[cpuSide];              		
          		statsLevel.mPiecesHit_User += mBackgammonView.m_pieceHitsGame[userSide];
          		statsLevel.mPiecesHit_CPU += mBackgammonView.m_pieceHitsGame[cpuSide];
				int movedFirst = mBackgammonView.getMovedFirst();
				// Any value other than 0 or 1 credits neither side.
				if (movedFirst == 0)
				{
					++statsLevel.mMovedFirst_User;
				}
				else if (movedFirst == 1)
				{
					++statsLevel.mMovedFirst_CPU;
				}
	        }
	        else if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI)
	        {
	        	if (ShouldUseManualDiceStats())
	        	{
	        		statsLevel = mStatsPerLevel_ManualDice[index];
	        	}
	        	else
	        	{
	        		statsLevel = mStatsPerLevel_Main[index];
	        	}
	        	
		  		// With else-if, only one match win is counted even if both flags are set. The
		  		// legacy path counts both.
		  		if (mBackgammonView.m_matchWinForAI)
	     		{
		  			++statsLevel.mMatchWins_CPU;
		  			didMatchEnd = true;
	     		}
	      		else if (mBackgammonView.m_matchWinForUser)
	     		{
	      			++statsLevel.mMatchWins_User;  			
		  			didMatchEnd = true;
	     		}
				// the user's and the CPU's side in the per-player arrays
		  		if (mBackgammonView.m_playerType[1] == 1)
				{
					userSide = 0;
					cpuSide = 1;
				}
				else
				{
					userSide = 1;
					cpuSide = 0;
				}
	          	statsLevel.mRoundWins_User += mBackgammonView.m_totalRoundsWonMatch[userSide];
	          	statsLevel.mRoundWins_CPU += mBackgammonView.m_totalRoundsWonMatch[cpuSide];              		
	          	statsLevel.mDiceRolls_User += mBackgammonView.m_totalRollsMatch[userSide];
	          	statsLevel.mDiceRolls_CPU += mBackgammonView.m_totalRollsMatch[cpuSide];              		
	          	statsLevel.mDiceTotal_User += mBackgammonView.m_totalDiceMatch[userSide];
	          	statsLevel.mDiceTotal_CPU += mBackgammonView.m_totalDiceMatch[cpuSide];              		
        		statsLevel.mDoubleTotal_User += mBackgammonView.m_totalDoubleValueMatch[userSide];
        		statsLevel.mDoubleTotal_CPU += mBackgammonView.m_totalDoubleValueMatch[cpuSide];              		
         		
          		
           		statsLevel.mGammonsTotal_User += mBackgammonView.m_gammonsMatch[userSide];
          		statsLevel.mGammonsTotal_CPU += mBackgammonView.m_gammonsMatch[cpuSide];
        		statsLevel.mBackgammonsTotal_User += mBackgammonView.m_backgammonsMatch[userSide];
        		statsLevel.mBackgammonsTotal_CPU += mBackgammonView.m_backgammonsMatch[cpuSide];
        		
          		statsLevel.mPointsScored_User += mBackgammonView.m_scoreTotal[userSide];
          		statsLevel.mPointsScored_CPU += mBackgammonView.m_scoreTotal[cpuSide];
          		statsLevel.mDoublesRolled_User += mBackgammonView.m_totalDoublesMatch[userSide];
          		statsLevel.mDoublesRolled_CPU += mBackgammonView.m_totalDoublesMatch[cpuSide];              		
          		statsLevel.mPiecesHit_User += mBackgammonView.m_pieceHitsMatch[userSide];
          		statsLevel.mPiecesHit_CPU += mBackgammonView.m_pieceHitsMatch[cpuSide];
          		statsLevel.mMovedFirst_User += mBackgammonView.m_wonFirstDiceRollMatch[userSide];
          		statsLevel.mMovedFirst_CPU += mBackgammonView.m_wonFirstDiceRollMatch[cpuSide];              		
          		
		  		// Runs only after the match totals above have been added, and only on the
		  		// non-legacy path.
		  		UpdateLastMatchStatsCopy(true, didMatchEnd);
	        }
        }
  		// Reached whenever the game is over and it is not a two-player or demo game, whether or
  		// not any stats changed.
  		saveCurrentGame(true, false);
	}

	
	protected void UpdateStatsScreen()
	{
		// Difficulty 0 and any value outside 1..6 keep the first CPU name. Levels 1..6 map in
		// order onto the next six names.
		int opponent = R.string.cpu_1;
		if (mStatsDifficulty == 1) opponent = R.string.cpu_2;
		if (mStatsDifficulty == 2) opponent = R.string.cpu_3;
		if (mStatsDifficulty == 3) opponent = R.string.cpu_4;
		if (mStatsDifficulty == 4) opponent = R.string.cpu_5;
		if (mStatsDifficulty == 5) opponent = R.string.cpu_6;
		if (mStatsDifficulty == 6) opponent = R.string.cpu_7;
		
		
		// This check must come before the checkboxes are set. A mode reset here then shows as the
		// main box being ticked.
		boolean anyLegacyData = areThereExistingInternalStatsLogged_LegacyOnly();
		
		//If no legacy data, hide the box, but then make sure mStatsMode deals with that correctly
		if (!anyLegacyData)
		{			
			
			//Hide RadioButtons 3 and 4
			findViewById(R.id.stats_radioButton3).setVisibility(View.GONE);			
			findViewById(R.id.stats_radioButton4).setVisibility(View.GONE);
			findViewById(R.id.LegacyExplain).setVisibility(View.GONE);
			
			// Without legacy data the legacy choices are hidden, so a stored mode 2 or 3 is reset
			// to 0. The reset is written to the field, so it persists after this screen closes.
			if (mStatsMode >= 2) {
				mStatsMode = 0;
				}
			
			
		} else {
			findViewById(R.id.stats_radioButton3).setVisibility(View.VISIBLE);			
			findViewById(R.id.stats_radioButton4).setVisibility(View.VISIBLE);
			findViewById(R.id.LegacyExplain).setVisibility(View.VISIBLE);
		}
		
		((CheckBox)findViewById(R.id.stats_radioButton1)).setChecked(mStatsMode == 0);
		((CheckBox)findViewById(R.id.stats_radioButton2)).setChecked(mStatsMode == 1);
		((CheckBox)findViewById(R.id.stats_radioButton3)).setChecked(mStatsMode == 2);
		((CheckBox)findViewById(R.id.stats_radioButton4)).setChecked(mStatsMode == 3);		
		
		// Only manual-dice mode gets its own title. Modes 0, 2 and 3 share the standard one.
		if (mStatsMode == 1)
		{
			((TextView)findViewById(R.id.StatsTitle)).setText(R.string.stats_screen_title_manual);
		}else
		{
			((TextView)findViewById(R.id.StatsTitle)).setText(R.string.stats_screen_title);
		}

		// Modes 2 and 3 use the legacy layout and hide the new one. Only one of the two is ever
		// visible.
		if (mStatsMode >= 2) {
			findViewById(R.id.LegacyStats).setVisibility(View.VISIBLE);
			findViewById(R.id.NewStats).setVisibility(View.GONE);
			((TextView)findViewById(R.id.Player1_legacy)).setText(R.string.player);
			((TextView)findViewById(R.id.Player2_legacy)).setText(opponent);
			// Mode 2 shows the stored legacy counts for the chosen level. Mode 3 fills the same
			// six rows through getStats instead.
			if (mStatsMode == 2) {
				// Throws if mStatsDifficulty is outside 0..6 or the entry is null.
				StatsForLevel f = mStatsPerLevel_Legacy[mStatsDifficulty];
				((TextView)findViewById(R.id.Stat1_1)).setText(f.mMatchWins_User + "");
				((TextView)findViewById(R.id.Stat1_2)).setText(f.mMatchWins_CPU + "");
				((TextView)findViewById(R.id.Stat2_1)).setText(f.mRoundWins_User + "");
				((TextView)findViewById(R.id.Stat2_2)).setText(f.mRoundWins_CPU + "");
				((TextView)findViewById(R.id.Stat3_1)).setText(f.mPointsScored_User + "");
				((TextView)findViewById(R.id.Stat3_2)).setText(f.mPointsScored_CPU + "");
				((TextView)findViewById(R.id.Stat4_1)).setText(f.mPiecesHit_User + "");
				((TextView)findViewById(R.id.Stat4_2)).setText(f.mPiecesHit_CPU + "");
				((TextView)findViewById(R.id.Stat5_1)).setText(f.mDoublesRolled_User + "");
				((TextView)findViewById(R.id.Stat5_2)).setText(f.mDoublesRolled_CPU + "");
				((TextView)findViewById(R.id.Stat6_1)).setText(f.mMovedFirst_User + "");
				((TextView)findViewById(R.id.Stat6_2)).setText(f.mMovedFirst_CPU + "");
				
			} else {
				((TextView)findViewById(R.id.Stat1_1)).setText(getStats(STAT_MATCHES_WON,true, STAT_FOR_LIFE, true,false));
				((TextView)findViewById(R.id.Stat1_2)).setText(getStats(STAT_MATCHES_WON,false, STAT_FOR_LIFE, true,false));
				
				((TextView)findViewById(R.id.Stat2_1)).setText(getStats(STAT_ROUNDS_WON,true, STAT_FOR_LIFE, true,false));
				((TextView)findViewById(R.id.Stat2_2)).setText(getStats(STAT_ROUNDS_WON,false, STAT_FOR_LIFE, true,false));
	
				((TextView)findViewById(R.id.Stat3_1)).setText(getStats(STAT_POINTS_WON,true, STAT_FOR_LIFE, true,false));
				((TextView)findViewById(R.id.Stat3_2)).setText(getStats(STAT_POINTS_WON,false, STAT_FOR_LIFE, true,false));

				((TextView)findViewById(R.id.Stat4_1)).setText(getStats(STAT_OPPONENT_PIECES_HIT,true, STAT_FOR_LIFE, true,false));
				((TextView)findViewById(R.id.Stat4_2)).setText(getStats(STAT_OPPONENT_PIECES_HIT,false, STAT_FOR_LIFE, true,false));

				((TextView)findViewById(R.id.Stat5_1)).setText(getStats(STAT_DOUBLES_ROLLED,true, STAT_FOR_LIFE, true,false));
				((TextView)findViewById(R.id.Stat5_2)).setText(getStats(STAT_DOUBLES_ROLLED,false, STAT_FOR_LIFE, true,false));

				((TextView)findViewById(R.id.Stat6_1)).setText(getStats(STAT_FIRST_DICE_ROLLS,true, STAT_FOR_LIFE, true,false));
				((TextView)findViewById(R.id.Stat6_2)).setText(getStats(STAT_FIRST_DICE_ROLLS,false, STAT_FOR_LIFE, true,false));
			}
		} else {
			// Modes 0 and 1 share the new layout. They differ only in the manuals flag passed to
			// getStats.
			findViewById(R.id.LegacyStats).setVisibility(View.GONE);
			findViewById(R.id.NewStats).setVisibility(View.VISIBLE);
			// The section-one heading shows "current" only when state 7 holds, one human plays,
			// and the shown level and mode match the current game. Otherwise it shows "last".
			boolean manuals = (mStatsMode == 1);
	
			((TextView)findViewById(R.id.Player1)).setText(R.string.player);
			((TextView)findViewById(R.id.Player2)).setText(opponent);
			((TextView)findViewById(R.id.Player1_2)).setText(R.string.player);
			((TextView)findViewById(R.id.Player2_2)).setText(opponent);
			
			
			//Work out the current game title
			if ((checkForState(STATE_MAINGAME)) && (mHumanPlayers == 1) && (mDifficulty == mStatsDifficulty)&& (mCurrentGameStatsType == mStatsMode)) {
				//CURRENT GAME
				((TextView)findViewById(R.id.Section1_Title)).setText(R.string.stats_section_current);		
			} else {
				//LAST GAME
				((TextView)findViewById(R.id.Section1_Title)).setText(R.string.stats_section_2_last); 
			}
			//LIFETIME
			((TextView)findViewById(R.id.Section2_Title)).setText(R.string.stats_section_3);
			
			// Section 1 = current/last game, section 2 = lifetime
			((TextView)findViewById(R.id.NewStats_Row1_Section1_Player)).setText(this.getStats(STAT_MATCHES_WON,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row1_Section1_CPU)).setText(this.getStats(STAT_MATCHES_WON,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row1_Section2_Player)).setText(this.getStats(STAT_MATCHES_WON,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row1_Section2_CPU)).setText(this.getStats(STAT_MATCHES_WON,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row2_Section1_Player)).setText(this.getStats(STAT_MATCHES_WON_PCT,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row2_Section1_CPU)).setText(this.getStats(STAT_MATCHES_WON_PCT,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row2_Section2_Player)).setText(this.getStats(STAT_MATCHES_WON_PCT,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row2_Section2_CPU)).setText(this.getStats(STAT_MATCHES_WON_PCT,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row3_Section1_Player)).setText(this.getStats(STAT_ROUNDS_WON,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row3_Section1_CPU)).setText(this.getStats(STAT_ROUNDS_WON,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row3_Section2_Player)).setText(this.getStats(STAT_ROUNDS_WON,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row3_Section2_CPU)).setText(this.getStats(STAT_ROUNDS_WON,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row4_Section1_Player)).setText(this.getStats(STAT_POINTS_WON,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row4_Section1_CPU)).setText(this.getStats(STAT_POINTS_WON,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row4_Section2_Player)).setText(this.getStats(STAT_POINTS_WON,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row4_Section2_CPU)).setText(this.getStats(STAT_POINTS_WON,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row5_Section1_Player)).setText(this.getStats(STAT_DICE_ROLLS,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row5_Section1_CPU)).setText(this.getStats(STAT_DICE_ROLLS,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row5_Section2_Player)).setText(this.getStats(STAT_DICE_ROLLS,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row5_Section2_CPU)).setText(this.getStats(STAT_DICE_ROLLS,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row6_Section1_Player)).setText(this.getStats(STAT_DOUBLES_ROLLED,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row6_Section1_CPU)).setText(this.getStats(STAT_DOUBLES_ROLLED,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row6_Section2_Player)).setText(this.getStats(STAT_DOUBLES_ROLLED,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row6_Section2_CPU)).setText(this.getStats(STAT_DOUBLES_ROLLED,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row7_Section1_Player)).setText(this.getStats(STAT_DOUBLES_ROLLED_PCT,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row7_Section1_CPU)).setText(this.getStats(STAT_DOUBLES_ROLLED_PCT,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row7_Section2_Player)).setText(this.getStats(STAT_DOUBLES_ROLLED_PCT,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row7_Section2_CPU)).setText(this.getStats(STAT_DOUBLES_ROLLED_PCT,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row8_Section1_Player)).setText(this.getStats(STAT_DICE_TOTAL_VALUE,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row8_Section1_CPU)).setText(this.getStats(STAT_DICE_TOTAL_VALUE,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row8_Section2_Player)).setText(this.getStats(STAT_DICE_TOTAL_VALUE,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row8_Section2_CPU)).setText(this.getStats(STAT_DICE_TOTAL_VALUE,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row9_Section1_Player)).setText(this.getStats(STAT_DOUBLES_TOTAL_VALUE,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row9_Section1_CPU)).setText(this.getStats(STAT_DOUBLES_TOTAL_VALUE,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row9_Section2_Player)).setText(this.getStats(STAT_DOUBLES_TOTAL_VALUE,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row9_Section2_CPU)).setText(this.getStats(STAT_DOUBLES_TOTAL_VALUE,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row10_Section1_Player)).setText(this.getStats(STAT_OPPONENT_PIECES_HIT,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row10_Section1_CPU)).setText(this.getStats(STAT_OPPONENT_PIECES_HIT,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row10_Section2_Player)).setText(this.getStats(STAT_OPPONENT_PIECES_HIT,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row10_Section2_CPU)).setText(this.getStats(STAT_OPPONENT_PIECES_HIT,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row11_Section1_Player)).setText(this.getStats(STAT_FIRST_DICE_ROLLS,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row11_Section1_CPU)).setText(this.getStats(STAT_FIRST_DICE_ROLLS,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row11_Section2_Player)).setText(this.getStats(STAT_FIRST_DICE_ROLLS,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row11_Section2_CPU)).setText(this.getStats(STAT_FIRST_DICE_ROLLS,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row12_Section1_Player)).setText(this.getStats(STAT_GAMMONS_WON,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row12_Section1_CPU)).setText(this.getStats(STAT_GAMMONS_WON,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row12_Section2_Player)).setText(this.getStats(STAT_GAMMONS_WON,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row12_Section2_CPU)).setText(this.getStats(STAT_GAMMONS_WON,false, STAT_FOR_LIFE,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row13_Section1_Player)).setText(this.getStats(STAT_BACKGAMMONS_WON,true, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row13_Section1_CPU)).setText(this.getStats(STAT_BACKGAMMONS_WON,false, STAT_FOR_MATCH,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row13_Section2_Player)).setText(this.getStats(STAT_BACKGAMMONS_WON,true, STAT_FOR_LIFE,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row13_Section2_CPU)).setText(this.getStats(STAT_BACKGAMMONS_WON,false, STAT_FOR_LIFE,false,manuals));
		}
	}
	
	/**
	 * Always false, so cloud saving is not used.
	 */
	@Override
	public boolean UsesCloudSave()
	{
		return false;
	}
	
	/**
	 * Always false, so multiplayer is not offered.
	 */
	public boolean UsesMultiplayer()
	{
		return false;
	}
	
	/**
	 * Sums round wins over all three tables, so one round played in any mode at any level makes
	 * this true.
	 */
	@Override
	protected boolean areThereExistingInternalStatsLogged()
	{
		// Only round wins are summed. A table with match wins or points but no rounds counts as
		// empty.
		int totalRounds = 0;
		for (int i = 0; i < mStatsPerLevel_Main.length; i++) {
			totalRounds += mStatsPerLevel_Main[i].mRoundWins_CPU + mStatsPerLevel_Main[i].mRoundWins_User;
		}
		for (int i = 0; i < mStatsPerLevel_Legacy.length; i++) {
			totalRounds += mStatsPerLevel_Legacy[i].mRoundWins_CPU + mStatsPerLevel_Legacy[i].mRoundWins_User;
		}
		for (int i = 0; i < mStatsPerLevel_ManualDice.length; i++) {
			totalRounds += mStatsPerLevel_ManualDice[i].mRoundWins_CPU + mStatsPerLevel_ManualDice[i].mRoundWins_User;
		}
		return totalRounds > 0;
	}
	
	/**
	 * Same rule as above, limited to the legacy table. This alone decides whether the legacy
	 * choices and explanation are shown.
	 */
	protected boolean areThereExistingInternalStatsLogged_LegacyOnly()
	{
		int totalRounds = 0;
		for (int i = 0; i < mStatsPerLevel_Legacy.length; i++) {
			totalRounds += mStatsPerLevel_Legacy[i].mRoundWins_CPU + mStatsPerLevel_Legacy[i].mRoundWins_User;
		}
		return totalRounds > 0;
	}
	
	@Override
	protected boolean attemptInternalStatsLoad()
	{
		boolean found = true;
		try {
			// The open only tests whether the records file exists. Nothing is read from it here.
			openFileInput("backgammon-saverecords.save").close();
		} catch (IOException e) {
			// No separate records file: fall back to restoring from the saved game
			restoreGame(true, true);
			// Reports false even though the saved game was restored. The caller sees only that the
			// records file was absent.
			found = false;
		}
		return found;
	}
	
	/**
	 * Always true, so the board set is unlocked without any condition.
	 */
	public boolean boardSetUnlocked()
	{
		return true;
	}


	/**
	 * Screen ids used as mAppState and pushed on the view stack. -1 is not a state; passed to
	 * changeCurrentStage_Final, it means go back one screen.
	 */
	private static final int STATE_INTRO = 0;
	private static final int STATE_CROSSPROM = 1;
	private static final int STATE_NEWGAME = 2;
	private static final int STATE_SETUP = 3;
	private static final int STATE_SETTINGS = 4;
	private static final int STATE_HELP = 5;
	private static final int STATE_HELP2 = 6;
	private static final int STATE_MAINGAME = 7;
	private static final int STATE_STATS = 8;
	private static final int STATE_CHEATING = 9;
	private static final int STATE_REVIEW = 10;

	/**
	 * Leaves the current screen and builds the one given by newStageID, or the previous one when
	 * newStageID is -1. The order is fixed: record the old state, update the stack, clean up the
	 * old stage, then inflate and wire the new layout.
	 */
	public void changeCurrentStage_Final(int newStageID)
	{
		// Logical checks for state
		//
		if (newStageID != STATE_INTRO)
		{
			// Every screen except the intro needs data consent.
			if (GetOkToUseData() == false)
			{
				// finish() does not return here. The method carries on and still builds the
				// requested stage while the activity closes.
				finish();
			}
		}

		mFullScreenAdShowing = false;
		mAppState_Previous = mAppState;
		// -1 pops the view stack instead of pushing, so going back never grows the history.
		if (newStageID == -1) // go back one state in history
		{
			mAppState = popViewStack();
			// The bottom of the stack is the -1 pushed on the first call. Backing out of the first
			// screen therefore ends up here and closes the activity.
			if (mAppState == -1)
			{
				// Returning here skips cleanUpStage and all layout work.
				finish();
				return;
			}
		}
		else
		{
			mAppState = newStageID;
			// Cross-promo is never pushed, so back from the screen after it skips over it.
			if (mAppState_Previous != STATE_CROSSPROM)
			{
				pushViewStack(mAppState_Previous);
			}
		}

		// Runs after mAppState is updated but before the new layout replaces the old one, so
		// cleanup still sees the previous stage's views.
		cleanUpStage(mAppState_Previous);

		// dispWidth picks the small main-game layout below 400 pixels.
		Display disp = getWindowManager().getDefaultDisplay();
		int dispWidth = disp.getWidth();
		int dispHeight = disp.getHeight();

		switch (mAppState)
		{
			// ** The Intro screen **
			//
			case STATE_INTRO:
			{
				setContentView(R.layout.layout_splash);

				// Background board for the splash screen
				int boardStyle = mRandy.nextInt(boardButtons.length - 2);
				// nextInt(6 - 2) gives 0 to 3. That range is valid for both the six boards and the
				// four piece styles, which is why one random value serves both.
				int pieceStyle = boardStyle;
				mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);
				mBackgammonView.initView(mActivityHandler,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										mFastAnimations,
										boardStyle,
										pieceStyle,
										mShowLegalMoves,
										mInvertPieces,
										false,
										false,
										false,
										false,
										false,
										false,
										false,
										false,
										false,
										false,
										false,
										false);

				// The engine version is taken from the first view that is initialised, the splash
				// board.
				mEngineVersion = mBackgammonView.mEngineVersion;
				mBackgammonView.setUpNewMatch(1, -1, 30, 0, false, false, false, 0, false, false);

				try
				{
					// Only probes whether the save file exists. FileNotFoundException means there
					// is no saved game and the restore is skipped silently.
					openFileInput("backgammon-saverecords.save").close();
					restoreGame(true, false);
				}
				catch (IOException e)
				{
				}

				// Set focus on the play button
				//
				View playButton = findViewById(R.id.ButtonPlay);
				playButton.requestFocus();

				((CheckBox)findViewById(R.id.Intro_CheckBox)).setChecked(mLastIntroSoundChoice);
				((CheckBox)findViewById(R.id.Intro_CheckBox)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.ButtonPlay)).setTypeface(mBackgammonFont, Typeface.BOLD);
				findViewById(R.id.ButtonPlay).setOnClickListener(mClickListener);

				ViewGroup group = (ViewGroup)findViewById(R.id.TextView01).getParent();
				createPrivacyLink(group, (TextView)findViewById(R.id.TextView01), false, false, false);

				// Message 998 is posted after 1000 ms only while mVersionDialogDoneUpTo is below
				// 19 and mRunCount is not negative. Every path leaves the value at 19, so the
				// message is posted at most once per stored value.
				if (mVersionDialogDoneUpTo < CURRENT_VERSION_DIALOG_ID && mRunCount >= 0)
				{
					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_SHOW_NEW_FEATURE), 1000);
				}
				else
				{
					mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;
				}

				mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;
				break;
			}

			case STATE_CROSSPROM:
			{
				setContentView(R.layout.layout_crossprom_dynamic_land);

				// With two or fewer entries on the stack the exit button reads "continue"; deeper
				// in, it reads "back".
				if (mViewStackCurrent <= 2)
				{
					((TextView)findViewById(R.id.CrossProm_ExitButton)).setText(R.string.continue_message);
				}
				else
				{
					((TextView)findViewById(R.id.CrossProm_ExitButton)).setText(R.string.back);
				}

				// The four arrays below are parallel: entry n of each belongs to the same slot,
				// twelve slots in all. They are filled before prepareMoreGamesLayout() is called.
				crossPromButtons = new int[] 
				{ 		R.id.CrossPromImage01
					,	R.id.CrossPromImage02
					,	R.id.CrossPromImage03
					,	R.id.CrossPromImage04
					,	R.id.CrossPromImage05
					,	R.id.CrossPromImage06
					,	R.id.CrossPromImage07
					,	R.id.CrossPromImage08
					,	R.id.CrossPromImage09
					,	R.id.CrossPromImage10
					,	R.id.CrossPromImage11
					,	R.id.CrossPromImage12
				};		
				crossPromText = new int[] 
				{
						R.id.CrossPromText01
					,	R.id.CrossPromText02
					,	R.id.CrossPromText03
					,	R.id.CrossPromText04
					,	R.id.CrossPromText05
					,	R.id.CrossPromText06
					,	R.id.CrossPromText07
					,	R.id.CrossPromText08
					,	R.id.CrossPromText09
					,	R.id.CrossPromText10
					,	R.id.CrossPromText11
					,	R.id.CrossPromText12
				};
				crossPromTick = new int[] 
				{  		R.id.CrossPromTick01
					,	R.id.CrossPromTick02
					,	R.id.CrossPromTick03
					,	R.id.CrossPromTick04
					,	R.id.CrossPromTick05
					,	R.id.CrossPromTick06
					,	R.id.CrossPromTick07
					,	R.id.CrossPromTick08
					,	R.id.CrossPromTick09
					,	R.id.CrossPromTick10
					,	R.id.CrossPromTick11
					,	R.id.CrossPromTick12
				};
				crossPromSlots = new int[] 
				{		R.id.CrossPromImage01_holder
					,	R.id.CrossPromImage02_holder
					,	R.id.CrossPromImage03_holder
					,	R.id.CrossPromImage04_holder
					,	R.id.CrossPromImage05_holder
					,	R.id.CrossPromImage06_holder
					,	R.id.CrossPromImage07_holder
					,	R.id.CrossPromImage08_holder
					,	R.id.CrossPromImage09_holder
					,	R.id.CrossPromImage10_holder
					,	R.id.CrossPromImage11_holder
					,	R.id.CrossPromImage12_holder
				};

				prepareMoreGamesLayout();

                // The TextView02 and view-all views exist only in some variants of this layout,
                // hence the null checks.
                if (findViewById(R.id.TextView02) != null)
				    ((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);

                if (findViewById(R.id.CrossProm_ViewAll) != null)
                {
					((TextView)findViewById(R.id.CrossProm_ViewAll)).setTypeface(mBackgammonFont, Typeface.BOLD);
					findViewById(R.id.CrossProm_ViewAll).setOnClickListener(mClickListener);
					// Without the Play Store the view-all button is hidden, and the exit button
					// loses its margins to take the freed space.
					if (mGooglePlayStoreInstalled == false)
					{
						findViewById(R.id.CrossProm_ViewAll).setVisibility(View.GONE);
                        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)findViewById(R.id.CrossProm_ExitButton).getLayoutParams();
                        btnParams.setMargins(0, 0, 0, 0);
                        findViewById(R.id.CrossProm_ExitButton).setLayoutParams(btnParams);
					}
                }

				((TextView)findViewById(R.id.CrossProm_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				findViewById(R.id.CrossProm_ExitButton).setOnClickListener(mClickListener);
				findViewById(R.id.CrossProm_ExitButton).requestFocus();
				break;
			}

			case STATE_NEWGAME:
			{
				setContentView(R.layout.layout_newgame);

				findViewById(R.id.EasyButton).requestFocus();
				((Button)findViewById(R.id.EasyButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.MediumButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.StatsButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.HardButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.HelpButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.OptionsButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				findViewById(R.id.EasyButton).setOnClickListener(mClickListener);
				findViewById(R.id.MediumButton).setOnClickListener(mClickListener);
				findViewById(R.id.StatsButton).setOnClickListener(mClickListener);
				findViewById(R.id.HardButton).setOnClickListener(mClickListener);
				findViewById(R.id.HelpButton).setOnClickListener(mClickListener);
				findViewById(R.id.OptionsButton).setOnClickListener(mClickListener);

                // The hard button is wired like the others but always hidden, leaving easy,
                // medium, stats, help and options.
                findViewById(R.id.HardButton).setVisibility(View.GONE);

				break;
			}
			
			case STATE_SETUP:
			{
				// In testing mode 2 every new match uses seed 0. Otherwise the elapsed-time clock
				// is cut to an int, which can wrap to a negative value.
				mNewMatchSeed = mTestingMode == 2 ? 0 : (int)SystemClock.elapsedRealtime();

				// With one human, play-as and the difficulty arrows are live; an arrow dims to
				// alpha 128 at 0 or 6. With two humans they are dimmed and disabled, difficulty
				// shows "-", and Direction2 is disabled. Crawford controls show only when doubling
				// dice are on and the match is longer than one point.
				setContentView(R.layout.layout_newgamesettings);

				// Fix any stray direction-playas values
				//
				if (mDirection == -1)
				{
					// Maps a stored direction of -1 from the invert flag and side. For example,
					// invert on and mPlayAs 0 gives mPlayAs 1 and mDirection 0, while invert off
					// keeps mPlayAs and sets mDirection to the same value. Any other mPlayAs
					// leaves mDirection at -1.
					if (mInvertPieces == false && mPlayAs == 0)
					{
						mPlayAs = 0;
						mDirection = 0;
					}
					else if (mInvertPieces && mPlayAs == 0)
					{
						mPlayAs = 1;
						mDirection = 0;
					}
					else if (mInvertPieces && mPlayAs == 1)
					{
						mPlayAs = 0;
						mDirection = 1;
					}
					else if (mInvertPieces == false && mPlayAs == 1)
					{
						mPlayAs = 1;
						mDirection = 1;
					}
				}

				// Set up the image buttons
				//
				if (mHumanPlayers == 1)
				{
					((ImageButton)findViewById(R.id.PlayAsWhite)).setAlpha(mPlayAs == 0 ? 255 : 128);
					((ImageButton)findViewById(R.id.PlayAsBlack)).setAlpha(mPlayAs == 1 ? 255 : 128);
					((ImageButton)findViewById(R.id.Difficulty_Left)).setAlpha(mDifficulty > 0 ? 255 : 128);
					((ImageButton)findViewById(R.id.Difficulty_Right)).setAlpha(mDifficulty < 6 ? 255 : 128);

					((TextView)findViewById(R.id.DifficultyText)).setText(String.valueOf(mDifficulty + 1));
					((TextView)findViewById(R.id.DifficultyText)).setTextColor(Color.WHITE);
				}
				else
				{
					((ImageButton)findViewById(R.id.PlayAsWhite)).setAlpha(128);
					((ImageButton)findViewById(R.id.PlayAsBlack)).setAlpha(128);
					((ImageButton)findViewById(R.id.Difficulty_Left)).setAlpha(128);
					((ImageButton)findViewById(R.id.Difficulty_Right)).setAlpha(128);
					((ImageButton)findViewById(R.id.PlayAsWhite)).setEnabled(false);
					((ImageButton)findViewById(R.id.PlayAsBlack)).setEnabled(false);
					((ImageButton)findViewById(R.id.Difficulty_Left)).setEnabled(false);
					((ImageButton)findViewById(R.id.Difficulty_Right)).setEnabled(false);

					((TextView)findViewById(R.id.DifficultyText)).setText("-");
					((TextView)findViewById(R.id.DifficultyText)).setTextColor(Color.WHITE);

					((ImageButton)findViewById(R.id.Direction2)).setEnabled(false);
					((ImageButton)findViewById(R.id.Direction2)).setAlpha(128);
				}

				((TextView)findViewById(R.id.PlayToText)).setText(String.valueOf(playToArray[mPlayTo]));
				((ImageButton)findViewById(R.id.Direction1)).setImageResource(orientationImage[mFlipBoard ? 1 : 0]);
				((ImageButton)findViewById(R.id.Direction2)).setImageResource(directionImage[mDirection]);
				((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo > 0 ? 255 : 128);
				((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo < (playToArray.length - 1) ? 255 : 128);
				((ImageButton)findViewById(R.id.DoublingDiceOn)).setAlpha(mDoublingDice ? 255 : 128);
				((ImageButton)findViewById(R.id.DoublingDiceOff)).setAlpha(mDoublingDice ? 128 : 255);
				((ImageButton)findViewById(R.id.CrawfordOn)).setAlpha(mCrawfordRule ? 255 : 128);
				((ImageButton)findViewById(R.id.CrawfordOff)).setAlpha(mCrawfordRule ? 128 : 255);
				((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);
				((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);
				((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo > 0 ? View.VISIBLE : View.INVISIBLE);

				((ImageButton)findViewById(R.id.PlayAsBlack)).setImageResource(firstPlayerB[mPieceSelection]);
				((ImageButton)findViewById(R.id.PlayAsWhite)).setImageResource(firstPlayerW[mPieceSelection]);
	
				((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView03)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView04)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView05)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView06)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView07)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.DifficultyText)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.PlayToText)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.NewGameSettings_ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.NewGameSettings_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);

				// Focus goes to continue so keypad users can start straight away.
				findViewById(R.id.NewGameSettings_ContinueButton).requestFocus();

				((TextView)findViewById(R.id.NewGameSettings_AI)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewGameSettings_AI)).setClickable(true);
				findViewById(R.id.NewGameSettings_AI).setOnClickListener(mClickListener);
				findViewById(R.id.NewGameSettings_AI).setVisibility(mHumanPlayers == 1 ? View.VISIBLE : View.INVISIBLE);

				if (findViewById(R.id.NewGameSettings_Seed) != null)
				{
					// Manual dice hide the seed entirely. In other modes the seed is shown, but it
					// is editable and its button visible only in mode 2.
					if (mTestingMode == 1) // manual dice test mode
					{
						((TextView)findViewById(R.id.NewGameSettings_Seed)).setVisibility(View.INVISIBLE);
						findViewById(R.id.NewGameSettings_Seed_Button).setVisibility(View.INVISIBLE);
					}
					else
					{
						((TextView)findViewById(R.id.NewGameSettings_Seed)).setTypeface(mBackgammonFont, Typeface.BOLD);
						findViewById(R.id.NewGameSettings_Seed).setOnClickListener(mClickListener);
						findViewById(R.id.NewGameSettings_Seed_Button).setOnClickListener(mClickListener);

						SetSeedText();
						((TextView)findViewById(R.id.NewGameSettings_Seed)).setClickable(mTestingMode == 2);
						findViewById(R.id.NewGameSettings_Seed_Button).setVisibility(mTestingMode == 2 ? View.VISIBLE : View.INVISIBLE);
					}
				}
		
				// Set up listeners
				findViewById(R.id.PlayAsWhite).setOnClickListener(mClickListener);
				findViewById(R.id.PlayAsBlack).setOnClickListener(mClickListener);
				findViewById(R.id.Difficulty_Left).setOnClickListener(mClickListener);
				findViewById(R.id.Difficulty_Right).setOnClickListener(mClickListener);
				findViewById(R.id.PlayTo_Left).setOnClickListener(mClickListener);
				findViewById(R.id.PlayTo_Right).setOnClickListener(mClickListener);
				findViewById(R.id.Direction1).setOnClickListener(mClickListener);
				findViewById(R.id.Direction2).setOnClickListener(mClickListener);
				findViewById(R.id.DoublingDiceOn).setOnClickListener(mClickListener);
				findViewById(R.id.DoublingDiceOff).setOnClickListener(mClickListener);
				findViewById(R.id.CrawfordOn).setOnClickListener(mClickListener);
				findViewById(R.id.CrawfordOff).setOnClickListener(mClickListener);
				findViewById(R.id.NewGameSettings_ContinueButton).setOnClickListener(mClickListener);
				findViewById(R.id.NewGameSettings_ExitButton).setOnClickListener(mClickListener);
				break;
			}

			case STATE_HELP:
			{
				setContentView(R.layout.layout_help);

				Linkify.addLinks((TextView)findViewById(R.id.TextView02), Linkify.WEB_URLS);
				findViewById(R.id.ScrollView).requestFocus();
				findViewById(R.id.Help_ExitButton).setOnClickListener(mClickListener);
				findViewById(R.id.Help_RulesButton).setOnClickListener(mClickListener);
				
				((Button)findViewById(R.id.Help_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.Help_RulesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
				((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);
				break;
			}

			case STATE_HELP2:
			{
				setContentView(R.layout.layout_help2);

				findViewById(R.id.ScrollView).requestFocus();
				findViewById(R.id.Help_ExitButton).setOnClickListener(mClickListener);
				
				((Button)findViewById(R.id.Help_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
				((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);
				break;
			}

			case STATE_MAINGAME:
			{
				mBackIsAllowed = false;

				// Displays narrower than 400 pixels get the small layout. From here on, back is
				// blocked.
				setContentView(dispWidth < 400 ? R.layout.layout_main_small_paid : R.layout.layout_main_paid);
		
				findViewById(R.id.backgammon).requestFocus();
				int orientation = mPlayAs;
				boolean invert = mInvertPieces;

				// A fixed direction decides the side played and whether the pieces are shown inverted
				//
				if (mDirection != -1)
				{
					// The fixed direction overrides the invert setting. Side 0 with direction 0
					// gives orientation 0, not inverted. Side 1 with direction 0 gives orientation
					// 0, inverted. Side 0 with direction 1 gives orientation 1, inverted. Side 1
					// with direction 1 gives orientation 1, not inverted.
					if (mPlayAs == 0 && mDirection == 0)
					{
						orientation = 0;
						invert = false;
					}
					else if (mPlayAs == 1 && mDirection == 0)
					{
						orientation = 0;
						invert = true;
					}
					else if (mPlayAs == 0 && mDirection == 1)
					{
						orientation = 1;
						invert = true;
					}
					else if (mPlayAs == 1 && mDirection == 1)
					{
						orientation = 1;
						invert = false;
					}
				}

            	mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);
				mBackgammonView.initView(mActivityHandler,
										(TextView)findViewById(R.id.Pip1),
										(TextView)findViewById(R.id.Pip2),
										(TextView)findViewById(R.id.Score1),
										(TextView)findViewById(R.id.Score2),
										(LinearLayout)findViewById(R.id.PipLayout1),
										(LinearLayout)findViewById(R.id.PipLayout2),
										(LinearLayout)findViewById(R.id.DoubleAnswer),
										(Button)findViewById(R.id.ButtonRoll),
										(Button)findViewById(R.id.ButtonDouble),
										(Button)findViewById(R.id.ButtonUndo),
										(Button)findViewById(R.id.MakeDoubleDecision),
										(TextView)findViewById(R.id.NoLegalMoves),
										mFastAnimations,
										mBoardSelection,
										mPieceSelection,
										mShowLegalMoves,
										invert,
										mTestingMode == 1,
										mFlipBoard,
										mAutoRoll,
										mHidePipCount,
										mFlashLegalMoves,
										mDiceButtonOnRight,
										mHideUndo,
										mHideAutoBearOff,
										mHideScore,
										mCoordsInGameplay,
										false,
										mDoubleButtonNextToRoll);

				((TextView)findViewById(R.id.Name1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Name2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Pip1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Pip2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Score1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Score2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.ButtonRoll)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.ButtonDouble)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.ButtonUndo)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NoLegalMoves)).setTypeface(mBackgammonFont, Typeface.BOLD);
                // The menu button is absent from some main layouts, so every use of it is
                // null-checked.
                if (findViewById(R.id.ButtonMenu) != null)
				    ((Button)findViewById(R.id.ButtonMenu)).setTypeface(mBackgammonFont, Typeface.BOLD);	

				((Button)findViewById(R.id.MakeDoubleDecision)).setTypeface(mBackgammonFont, Typeface.BOLD);

				((Button)findViewById(R.id.ButtonRoll)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
				((Button)findViewById(R.id.ButtonDouble)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
				((Button)findViewById(R.id.ButtonUndo)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
				((Button)findViewById(R.id.MakeDoubleDecision)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);

				// Boards 3 and 4 get black text with a white shadow on their buttons; all other
				// boards keep the layout's colours.
				if (mBoardSelection == 3 || mBoardSelection == 4)
				{
					((Button)findViewById(R.id.ButtonRoll)).setTextColor(Color.BLACK);
					((Button)findViewById(R.id.ButtonDouble)).setTextColor(Color.BLACK);
					((Button)findViewById(R.id.ButtonUndo)).setTextColor(Color.BLACK);
					((Button)findViewById(R.id.MakeDoubleDecision)).setTextColor(Color.BLACK);

					((Button)findViewById(R.id.ButtonRoll)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
					((Button)findViewById(R.id.ButtonDouble)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
					((Button)findViewById(R.id.ButtonUndo)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
					((Button)findViewById(R.id.MakeDoubleDecision)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
				}

				if (findViewById(R.id.ButtonMenu) != null)
				{
					findViewById(R.id.ButtonMenu).setOnClickListener(mClickListener);
				}

				findViewById(R.id.ButtonRoll).setOnClickListener(mClickListener);
				findViewById(R.id.ButtonDouble).setOnClickListener(mClickListener);
				findViewById(R.id.ButtonUndo).setOnClickListener(mClickListener);
				findViewById(R.id.MakeDoubleDecision).setOnClickListener(mClickListener);

                // When undo loses focus during a human piece move, focus goes back to the board so
                // keypad input keeps moving pieces.
                findViewById(R.id.ButtonUndo).setOnFocusChangeListener(new Button.OnFocusChangeListener() 
					{ 
						public void onFocusChange(View v, boolean hasFocus) 
						{ 
							if (mBackgammonView != null)
							{
								if (hasFocus == false && mBackgammonView.isHumanPieceMove())
								{
									mBackgammonView.requestFocus();
								}
							}
						} 
					} );
          
          		// Each of these touch targets hides the action bar; the touch itself still goes
          		// through.
          		if (mActionBarActive)
          		{
					findViewById(R.id.ButtonRoll).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.ButtonDouble).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.MakeDoubleDecision).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.ButtonUndo).setOnTouchListener(mActionBarClearOnTouchListener);
					mBackgammonView.setOnTouchListener(mActionBarClearOnTouchListener);
				}


				boolean doublingDice = mDoublingDice;
				// Arriving from the new-game screen always starts a fresh match, with seed
				// argument 0. mPreviousMatchSeedUsed then takes the seed the view actually used.
				if (mAppState_Previous == STATE_NEWGAME) // fresh new game
				{
					restoreGame(true, false);
					// With two humans the side argument is 2 instead of the orientation. The
					// Crawford flag is passed only for matches longer than one point, and dice
					// swap only in testing mode 2.
					mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers == 1 ? orientation : 2,
											difficultyArray[mDifficulty], aiTypeArray[mDifficulty], doublingDice, mCrawfordRule && mPlayTo > 0, false, 0, mTestingMode == 2 ? mSwapDice : false, false);
					mPreviousMatchSeedUsed = mBackgammonView.m_matchSeed;
				}
				else
				{
					// Coming from the splash or cross-promo screen, back leads through the new game screens
					if (mAppState_Previous == STATE_INTRO || ((mAppState_Previous == STATE_CROSSPROM) && (newStageID != -1)))
					{
						// Back from a resumed game then steps through setup and new game instead
						// of returning to the splash. Going back to cross-promo with -1 does not
						// push them again.
						pushViewStack(STATE_NEWGAME);
						pushViewStack(STATE_SETUP);
					}
					

					// Only when no saved game restores is a new match set up, this time with
					// mNewMatchSeed. The last argument is true only in testing mode 2.
					if (restoreGame(false, false) == false)
					{
						mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers == 1 ? orientation : 2,
												difficultyArray[mDifficulty], aiTypeArray[mDifficulty], doublingDice, mCrawfordRule && mPlayTo > 0, false, mNewMatchSeed, mTestingMode == 2 ? mSwapDice : false, mTestingMode == 2 ? true : false);
						mPreviousMatchSeedUsed = mBackgammonView.m_matchSeed;
					}
				}

				// The first name and image row shows side 1 when m_playerType[0] is 1, otherwise
				// side 0; the second row shows the other side.
				int playerToMove = mBackgammonView.m_playerType[0] == 1 ? 1 : 0;

				((TextView)findViewById(R.id.Name1)).setText(getPlayerNameID(playerToMove, false, false));
				((TextView)findViewById(R.id.Name2)).setText(getPlayerNameID(1 - playerToMove, false, false));

				if (findViewById(R.id.Player1Image) != null && findViewById(R.id.Player2Image) != null)
				{
					// The white and black images swap when invert is set, so each row matches the
					// colour drawn on the board.
					if (playerToMove == 1)
					{
						((ImageView)findViewById(R.id.Player1Image)).setImageResource(invert ? playerImageW[mPieceSelection] : playerImageB[mPieceSelection]);
						((ImageView)findViewById(R.id.Player2Image)).setImageResource(invert ? playerImageB[mPieceSelection] : playerImageW[mPieceSelection]);
					}
					else
					{
						((ImageView)findViewById(R.id.Player1Image)).setImageResource(invert ? playerImageB[mPieceSelection] : playerImageW[mPieceSelection]);
						((ImageView)findViewById(R.id.Player2Image)).setImageResource(invert ? playerImageW[mPieceSelection] : playerImageB[mPieceSelection]);
					}
				}

				break;
			}

			case STATE_SETTINGS:
			{
				// Snapshot of the testing mode on entry, kept apart from later changes on this
				// screen.
				mTestingMode_Previous = mTestingMode;

				mUnlockShown = false;

				setContentView(R.layout.layout_settings);
				ViewGroup group = (ViewGroup)findViewById(R.id.VersionHolder);
				// Version label at four-fifths of the checkbox text size; for example, 20 px
				// becomes 16 px.
				float smallerTextSize = (((TextView)findViewById(R.id.Settings_CheckBox01)).getTextSize() * 4.0f) / 5.0f;
				TextView label = new TextView(this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.BOTTOM|Gravity.RIGHT;

				label.setGravity(Gravity.CENTER);
				label.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerTextSize);
				label.setTextColor(0xffcccccc);
				label.setShadowLayer(1.5f, 1, 1, Color.BLACK);
				label.setLayoutParams(params);
				label.setTypeface(mBackgammonFont, Typeface.BOLD);

				createPrivacyLink(group, label, true, false, true);

				// Snapshots are taken before the unlock checks below, which may reset both the
				// snapshot and the live value.
				mBoardSelection_OnOptionsEntry = mBoardSelection;
				mPieceSelection_OnOptionsEntry = mPieceSelection;


				findInstalledApps();

				// Boards 2 and 3 need boardSetUnlocked(). A locked choice falls back to board 0
				// for both the live value and the snapshot.
				if ((mBoardSelection == 2 || mBoardSelection == 3) && boardSetUnlocked() == false)
				{
					mBoardSelection = 0;
					mBoardSelection_OnOptionsEntry = 0;
				}

				// Pieces 2 and 3 use the same board-set unlock check and fall back to piece 0.
				if ((mPieceSelection == 2 || mPieceSelection == 3) && boardSetUnlocked() == false)
				{
					mPieceSelection = 0;
					mPieceSelection_OnOptionsEntry = 0;
				}

				findViewById(R.id.Settings_CheckBox01).requestFocus();
				findViewById(R.id.Board).setOnClickListener(mClickListener);
				findViewById(R.id.BoardArrowLeft).setOnClickListener(mClickListener);
				findViewById(R.id.BoardArrowRight).setOnClickListener(mClickListener);
				findViewById(R.id.Piece).setOnClickListener(mClickListener);
				findViewById(R.id.PieceArrowLeft).setOnClickListener(mClickListener);
				findViewById(R.id.PieceArrowRight).setOnClickListener(mClickListener);
				findViewById(R.id.ManualDice).setOnClickListener(mClickListener);
				findViewById(R.id.ManualDiceArrowLeft).setOnClickListener(mClickListener);
				findViewById(R.id.ManualDiceArrowRight).setOnClickListener(mClickListener);
				findViewById(R.id.QuestionButton_Manual).setOnClickListener(mClickListener);
				((ImageButton)findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
				((ImageButton)findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
				((ImageButton)findViewById(R.id.ManualDice)).setImageResource(testingModeButtons[mTestingMode]);

				findViewById(R.id.Settings_CheckBox01).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox02).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox03).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox04).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox05).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox06).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox07).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox08).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox09).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox10).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox11).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox12).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox13).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox14).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox15).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox16).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheckBox17).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_CheatButton).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_ExitButton).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_RecommendButton).setOnClickListener(mClickListener);
				findViewById(R.id.Settings_GLIButton).setOnClickListener(mClickListener);

				((CheckBox)findViewById(R.id.Settings_CheckBox01)).setChecked(mSoundManager.mSfxOn);
				((CheckBox)findViewById(R.id.Settings_CheckBox02)).setChecked(mHideStatusBar);
				((CheckBox)findViewById(R.id.Settings_CheckBox03)).setChecked(mScreenTransitions);
				((CheckBox)findViewById(R.id.Settings_CheckBox04)).setChecked(mFastAnimations);
				((CheckBox)findViewById(R.id.Settings_CheckBox05)).setChecked(mShowLegalMoves);
				((CheckBox)findViewById(R.id.Settings_CheckBox06)).setChecked(mInvertPieces);
				((CheckBox)findViewById(R.id.Settings_CheckBox07)).setChecked(mFlipBoard);
				((CheckBox)findViewById(R.id.Settings_CheckBox08)).setChecked(mAutoRoll);
				((CheckBox)findViewById(R.id.Settings_CheckBox09)).setChecked(mShowPrompts);
				((CheckBox)findViewById(R.id.Settings_CheckBox10)).setChecked(mHidePipCount);
				((CheckBox)findViewById(R.id.Settings_CheckBox11)).setChecked(mFlashLegalMoves);
				((CheckBox)findViewById(R.id.Settings_CheckBox12)).setChecked(mDiceButtonOnRight);
				((CheckBox)findViewById(R.id.Settings_CheckBox13)).setChecked(mHideUndo);
				((CheckBox)findViewById(R.id.Settings_CheckBox14)).setChecked(mHideAutoBearOff);
				((CheckBox)findViewById(R.id.Settings_CheckBox15)).setChecked(mHideScore);
				((CheckBox)findViewById(R.id.Settings_CheckBox16)).setChecked(mCoordsInGameplay);
				((CheckBox)findViewById(R.id.Settings_CheckBox17)).setChecked(mDoubleButtonNextToRoll);

				// Checkbox 11 (flash legal moves) is usable only while show legal moves is on.
				// Below API 14 it is hidden when unusable; from 14 on it is dimmed instead.
				if (mShowLegalMoves)
				{
					((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(true);
                    if (HelperAPIs.getAndroidVersion() < 14)
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.VISIBLE);
                    else
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(1.0f);
				}
				else
				{
					((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(false);
                    if (HelperAPIs.getAndroidVersion() < 14)
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.GONE);
                    else
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(0.5f);
				}

				// Screen size class 3 and up hides checkbox 2, the status-bar option.
				if (mConfigScreenSize >= 3)
				{
					((CheckBox)findViewById(R.id.Settings_CheckBox02)).setVisibility(View.GONE);
				}

				((Button)findViewById(R.id.Settings_RecommendButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.Settings_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.Settings_CheatButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox01)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox02)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox03)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox04)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox05)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox06)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox07)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox08)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox09)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox10)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox11)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox12)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox13)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox14)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox15)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox16)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.Settings_CheckBox17)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.QuestionButton_Manual)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);

				// A fixed direction already decides inversion, as in the main-game mapping, so the
				// invert checkbox is hidden.
				if (mDirection != -1)
					((CheckBox)findViewById(R.id.Settings_CheckBox06)).setVisibility(View.GONE);

				if (mGooglePlayStoreInstalled == false)
				{
					((Button)findViewById(R.id.Settings_RecommendButton)).setVisibility(View.GONE);
                    LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams)findViewById(R.id.Settings_ExitButton).getLayoutParams();
					btnParams.setMargins(0, 0, 0, 0);
					findViewById(R.id.Settings_ExitButton).setLayoutParams(btnParams);
				}

				break;
			}

			case STATE_STATS:
			{
				setContentView(R.layout.layout_stats);

				// Stats open on the current difficulty but keep their own index, so browsing them
				// leaves mDifficulty unchanged.
				mStatsDifficulty = mDifficulty;
				((ImageButton)findViewById(R.id.Difficulty_Left_Stats)).setAlpha(mStatsDifficulty > 0 ? 255 : 128);
				((ImageButton)findViewById(R.id.Difficulty_Right_Stats)).setAlpha(mStatsDifficulty < 6 ? 255 : 128);
				((TextView)findViewById(R.id.DifficultyText)).setText(String.valueOf(mStatsDifficulty + 1));
				((TextView)findViewById(R.id.DifficultyText)).setTextColor(Color.WHITE);

				((CheckBox)findViewById(R.id.stats_radioButton1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.stats_radioButton2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.stats_radioButton3)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((CheckBox)findViewById(R.id.stats_radioButton4)).setTypeface(mBackgammonFont, Typeface.BOLD);
				
				findViewById(R.id.stats_radioButton1).setOnClickListener(mClickListener);
				findViewById(R.id.stats_radioButton2).setOnClickListener(mClickListener);
				findViewById(R.id.stats_radioButton3).setOnClickListener(mClickListener);
				findViewById(R.id.stats_radioButton4).setOnClickListener(mClickListener);
				findViewById(R.id.LegacyExplain).setOnClickListener(mClickListener);
				
				UpdateStatsScreen();
				
				((TextView)findViewById(R.id.DifficultyText)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.PickLevel)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.StatsTitle)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Player1_legacy)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Player2_legacy)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Label1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat1_1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat1_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Label2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat2_1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat2_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Label3)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat3_1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat3_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Label4)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat4_1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat4_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Label5)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat5_1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat5_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Label6)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat6_1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Stat6_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Player1)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Player2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Player1_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Player2_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Section1_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.Section2_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row1_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row2_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row3_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row4_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row5_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row6_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row7_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row8_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row9_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row10_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row11_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row12_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row13_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row1_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row1_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row1_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row1_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row2_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row2_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row2_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row2_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row3_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row3_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row3_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row3_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row4_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row4_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row4_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row4_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row5_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row5_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row5_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row5_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row6_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row6_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row6_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row6_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row7_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row7_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row7_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row7_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row8_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row8_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row8_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row8_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row9_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row9_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row9_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row9_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row10_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row10_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row10_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row10_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row11_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row11_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row11_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row11_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row12_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row12_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row12_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row12_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row13_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row13_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row13_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.NewStats_Row13_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.LegacyExplain)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.Stats_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.ButtonMenu)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((Button)findViewById(R.id.ButtonProbability)).setTypeface(mBackgammonFont, Typeface.BOLD);

				findViewById(R.id.Stats_ExitButton).requestFocus();
				findViewById(R.id.Difficulty_Left_Stats).setOnClickListener(mClickListener);
				findViewById(R.id.Difficulty_Right_Stats).setOnClickListener(mClickListener);
				findViewById(R.id.Stats_ExitButton).setOnClickListener(mClickListener);
				findViewById(R.id.ButtonMenu).setOnClickListener(mClickListener);
				findViewById(R.id.ButtonProbability).setOnClickListener(mClickListener);
				break;
			}

			case STATE_CHEATING:
			{
				setContentView(R.layout.layout_cheating);
				findViewById(R.id.ScrollView).requestFocus();
				findViewById(R.id.Cheating_ExitButton).setOnClickListener(mClickListener);

				((Button)findViewById(R.id.Cheating_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
				((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
				((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);
				((TextView)findViewById(R.id.TextView03)).setTypeface(mBackgammonFont);

				Linkify.addLinks((TextView)findViewById(R.id.TextView02), Linkify.WEB_URLS);
				break;
			}

			case STATE_REVIEW:
			{
				setContentView(R.layout.layout_review);

				findViewById(R.id.backgammon).requestFocus();
				boolean invert = mInvertPieces;

				// A fixed direction decides whether the pieces are shown inverted
				//
				if (mDirection != -1)
				{
					// Same inversion mapping as the main game, without the orientation part.
					if (mPlayAs == 0 && mDirection == 0)
					{
						invert = false;
					}
					else if (mPlayAs == 1 && mDirection == 0)
					{
						invert = true;
					}
					else if (mPlayAs == 0 && mDirection == 1)
					{
						invert = true;
					}
					else if (mPlayAs == 1 && mDirection == 1)
					{
						invert = false;
					}
				}

            	mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);
				// Null controls plus the two true flags give a view with no pip, score or button
				// widgets, used only to replay history.
				mBackgammonView.initView(mActivityHandler,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										null,
										mFastAnimations,
										mBoardSelection,
										mPieceSelection,
										mShowLegalMoves,
										invert,
										mTestingMode == 1,
										mFlipBoard,
										mAutoRoll,
										mHidePipCount,
										mFlashLegalMoves,
										mDiceButtonOnRight,
										mHideUndo,
										mHideAutoBearOff,
										mHideScore,
										true,
										true,
										mDoubleButtonNextToRoll);

				// The move list, round log and seed header are built only when a saved game
				// restores. Otherwise the screen shows just its buttons.
				if (restoreGame(false, false) == true)
				{
					// Starts from the beginning so stepping to each i + 1 below replays history in
					// order.
					mBackgammonView.eng_jumpToGivenMove(0);

					// Rows are 32 dp tall, or 48 dp above screen size class 3; text is half the
					// row height. At density 2.0 that is 64 px rows with 32 px text.
					mMoveListLineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
					if (mConfigScreenSize > 3)
					{
						mMoveListLineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
					}

					int halfLineHeight = mMoveListLineHeight / 2;

					LinearLayout scrollLayout = ((LinearLayout)findViewById(R.id.ScrollViewLayout));
					mReviewMoveCount = 0;
					int allMoves = mBackgammonView.eng_getTotalMovesInHistory();
					// One slot per history entry. Every entry becomes a row, so mReviewMoveCount
					// ends equal to the entry count.
					mReviewMoveLinks = new int[allMoves];

					String player0Name = getPlayerNameID_TwoLetter(0);
					String player1Name = getPlayerNameID_TwoLetter(1);
					// The mask reads the int seed as unsigned, so -1 shows as 4294967295 rather
					// than a negative number.
					long roundSeed = ((long)mBackgammonView.m_gameSeed) & 0xffffffffL;
					long matchSeed = ((long)mBackgammonView.m_matchSeed) & 0xffffffffL;	// in case its a negative number
					// When manual dice were used, the seed header is replaced, since no seed can
					// reproduce the round.
					if (mBackgammonView.m_manualDiceUsed != 0 || mTestingMode == 1)
					{
						mRoundLog = "// " + getString(R.string.manual_dice_used_explain) + "\n//";
					}
					else
					{
						mRoundLog = "// Round Seed: " + String.valueOf(roundSeed) + " (Match Seed: " + String.valueOf(matchSeed) + ")";
						if (mBackgammonView.m_swapDice)
						{
							mRoundLog += "\n//\n// *** Swap Dice: On *** \n// All dice are swapped with the other player for this round seed, which also means the opposite player goes first\n//";
						}
						else
						{
							mRoundLog += "\n//\n// Dice swap: Off\n//";
						}
					}
					// The notation legend follows the header in both cases.
					mRoundLog += "\n// Dice throws are x-x  e.g. 5-2\n// Moves are x/x  e.g. 16/14 (from 16 to 14)\n//";

					// lastPlayerTurn holds the side of the last double offer, so its answer can be
					// given to the other side. doubleDiceIndex counts accepted doubles and picks
					// the cube image.
					int lastPlayerTurn = 0;
					int doubleDiceIndex = 0;
					for (int i = 0; i < mBackgammonView.eng_getTotalMovesInHistory(); i++)
					{
						// move[0] is the entry type, move[6] the player making it
						int[] move = mBackgammonView.eng_getMoveFromHistory(i);

						// Work out which on-screen side each entry belongs to
						int player = move[6];
						// The on-screen side comes through m_pieceInvertMappings, so colours
						// follow the displayed pieces rather than the engine's player numbers.
						int uiPlayer = mBackgammonView.m_pieceInvertMappings[move[6]];
						if (uiPlayer == 0 || uiPlayer == 1)
						{
							// Double offers and resignations take their side from move[1], not
							// move[6]. An answer (type 2) goes to the side opposite the last
							// offer; before any offer, that is side 1.
							if (move[0] == 1)
							{
								uiPlayer = mBackgammonView.m_pieceInvertMappings[move[1]];
								lastPlayerTurn = uiPlayer;
							}
							else if (move[0] == 8)
							{
								uiPlayer = mBackgammonView.m_pieceInvertMappings[move[1]];
							}
							else if (move[0] == 2)
							{
								uiPlayer = 1 - lastPlayerTurn;
							}
						}

						mReviewMoveLinks[mReviewMoveCount] = i;

						// Moves the board to just after entry i. The final position is set again
						// once the loop ends.
						mBackgammonView.eng_jumpToGivenMove(i + 1);

						// Row holding one entry of the move list
						LinearLayout newLayout = new LinearLayout(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMoveListLineHeight);
						// Large screens in portrait leave a right margin one row high on every
						// row.
						if (mConfigScreenSize >= 3 && !mInLandscape)
						{
							params.setMargins(0, 0, mMoveListLineHeight, 0);
						}

						newLayout.setLayoutParams(params);

						// Layout params for the first part of the text - which is the move index
						TextView newText = new TextView(this);
						LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(mMoveListLineHeight, mMoveListLineHeight);
						newText.setGravity(Gravity.CENTER);
						newText.setTextSize(TypedValue.COMPLEX_UNIT_PX, halfLineHeight);
						// Side 0 is white and the other side light blue; the move text below uses
						// the same colours.
						newText.setTextColor(uiPlayer == 0 ? Color.WHITE : 0xffbbbbff);
						newText.setLayoutParams(paramsText);
						newText.setText(String.valueOf(i+1) + ":");
						newText.setTypeface(mBackgammonFont, Typeface.BOLD);
						newLayout.addView(newText);

						int[] pieceImages = BackgammonGridView.pieces[mPieceSelection];

						// Image for the dice, cube or piece of this entry
						ImageView imgView = new ImageView(this);
						LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(mMoveListLineHeight, mMoveListLineHeight);
						imgView.setLayoutParams(paramsImg);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						imgView.setAdjustViewBounds(true);
						newLayout.addView(imgView);

						// Layout params for the second part of the text, which is the move taken
						TextView newTextMove = new TextView(this);
						LinearLayout.LayoutParams paramsTextMove = new LinearLayout.LayoutParams(0, mMoveListLineHeight, 1.0f);
						paramsTextMove.setMargins(mMoveListLineHeight / 2, 0, 0, 0);
						newTextMove.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						newTextMove.setTextSize(TypedValue.COMPLEX_UNIT_PX, halfLineHeight);
						newTextMove.setTextColor(uiPlayer == 0 ? Color.WHITE : 0xffbbbbff);
						newTextMove.setLayoutParams(paramsTextMove);

						String moveText = "";
						if (move[0] == 8) // resign
						{
							moveText = getString(R.string.resign);
							imgView.setImageResource(R.drawable.ic_menu_stop_holo);
						}
						else if (move[0] == 1) // double offered
						{
							moveText = getString(R.string.double_request);
							imgView.setImageResource(BackgammonGridView.doubleDiceIDs[doubleDiceIndex]);
						}
						else if (move[0] == 2) // double answered
						{
							imgView.setImageResource(BackgammonGridView.doubleDiceIDs[doubleDiceIndex]);
							if (move[1] == 0)
							{
								moveText = getString(R.string.double_declined);
							}
							else
							{
								moveText = getString(R.string.double_accepted);
								doubleDiceIndex++;
							}
						}
						else if (move[0] == 3 || move[0] == 4) // dice thrown
						{
							// With dice swap on, only type 3 throws are shown in reversed order;
							// type 4 throws keep engine order.
							if (mBackgammonView.m_swapDice && move[0] == 3)
								moveText = " " + String.valueOf(move[2]) + "-" + String.valueOf(move[1]);
							else
								moveText = " " + String.valueOf(move[1]) + "-" + String.valueOf(move[2]);

							imgView.setImageResource(R.drawable.dice_anim_08);
						}
						else if (move[0] == 5) // piece moved
						{
							// Engine points are shifted down by one, then mirrored as 25 - x for
							// player 0. For example, 7 and 4 become 6 and 3, then 19/22 for player
							// 0. A point of 25 or 0 prints as "bar" when moved from and "off" when
							// moved to.
							int fromPoint = move[1] - 1;
							int toPoint = move[4] - 1;

							if (move[6] == 0)
							{
								fromPoint = 25 - fromPoint;
								toPoint = 25 - toPoint;
							}

							String fromText = String.valueOf(fromPoint);
							String toText = String.valueOf(toPoint);
							if (toPoint == 25) toText = "off";
							if (fromPoint == 25) fromText = "bar";
							if (toPoint == 0) toText = "off";
							if (fromPoint == 0) fromText = "bar";
							moveText = fromText + "/" + toText;
							// A positive move[3] marks a hit with "*".
							if (move[3] > 0)
							{
								moveText += "*";
							}

							newTextMove.setText(moveText);
							imgView.setImageResource(pieceImages[uiPlayer]);
						}

						// The log names players by engine number (move[6]), not by on-screen side.
						// Entry types with no text still add a line with an empty move.
						if (player == 0)
							mRoundLog += ",\n" + player0Name + ": " + moveText;
						else
							mRoundLog += ",\n" + player1Name + ": " + moveText;

						newTextMove.setText(moveText);
						newTextMove.setTypeface(mBackgammonFont, Typeface.BOLD);
						newLayout.addView(newTextMove);

						// Tag the view so we know which one is selected, and set a click listener
						// for it.
						newLayout.setId(mReviewMoveCount);
						newLayout.setClickable(true);
						newLayout.setOnClickListener(mMoveListClickListener);
						scrollLayout.addView(newLayout);
						mReviewMoveCount++;
					}

					// Leaves the board on the last entry, or at the start when the history is
					// empty.
					if (mReviewMoveCount > 0)
					{
						mBackgammonView.eng_jumpToGivenMove(mReviewMoveLinks[mReviewMoveCount - 1] + 1);
					}
					else
					{
						mBackgammonView.eng_jumpToGivenMove(0);
					}

					// Message 993 is posted 10 ms after the list is built.
					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_SCROLL_DIALOG), 10);
				}

				findViewById(R.id.Review_Start).setOnClickListener(mClickListener);
				findViewById(R.id.Review_Prev).setOnClickListener(mClickListener);
				findViewById(R.id.Review_Next).setOnClickListener(mClickListener);
				findViewById(R.id.Review_End).setOnClickListener(mClickListener);
				findViewById(R.id.Review_Exit).setOnClickListener(mClickListener);

				// The seed box exists only in some review layouts.
				if (findViewById(R.id.Review_Seed) != null)
				{
					((Button)findViewById(R.id.Review_Seed_Button)).setTypeface(mBackgammonFont, Typeface.BOLD);
					findViewById(R.id.Review_Seed_Button).setOnClickListener(mClickListener);
					((TextView)findViewById(R.id.Review_Seed)).setTypeface(mBackgammonFont, Typeface.BOLD);
					// Here only a positive m_manualDiceUsed counts as manual, while the log header
					// above treats any non-zero value that way.
					if (mBackgammonView.m_manualDiceUsed > 0 || mTestingMode == 1) // manual dice mode
					{
						String m = getString(R.string.manual_dice_used);
						((TextView)findViewById(R.id.Review_Seed)).setText(m);
					}
					else
					{
						String m = mBackgammonView.m_swapDice ? "\n(" + getString(R.string.swap_dice) + ")" : "";
						// Same unsigned reading of the seed as in the log header.
						long shownSeed = ((long)mBackgammonView.m_gameSeed) & 0xffffffffL;
						((TextView)findViewById(R.id.Review_Seed)).setText(getString(R.string.round_seed) + " " + String.valueOf(shownSeed) + m);
					}
				}

				((TextView)findViewById(R.id.Review_Exit)).setTypeface(mBackgammonFont, Typeface.BOLD);
				if (mActionBarActive)
				{
					mBackgammonView.setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.Review_Start).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.Review_Prev).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.Review_Next).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.Review_End).setOnTouchListener(mActionBarClearOnTouchListener);
					findViewById(R.id.Review_Exit).setOnTouchListener(mActionBarClearOnTouchListener);
				}

				
				break;
			}
		}

    	// Only layouts containing AIF_LinearLayout get the handler, transition setting and
    	// interpolators; the others skip this step.
    	if (findViewById(R.id.AIF_LinearLayout) != null)
        {
            ((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setActivityHandler(mActivityHandler);
            ((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(mScreenTransitions);
            ((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setInterpolators(mInterp_in, mInterp_out);
        }

		// Runs after every stage change, so a new screen never opens with the action bar showing.
		if (mActionBarActive)
        {
			HideActionBar(false);
        }
	}

	
	/**
	 * Stage -1 means leaving the app rather than going to another screen. When leaving the game
	 * screen, a failed save cancels the whole transition.
	 */
	public void changeCurrentStage_Request(int newStage, boolean tSuppressAnimation)
	{
		closeOptionsMenu();
		
		if (mActionBarActive)
		{
			HideActionBar(false);
		}
		
		if (mBackgammonView != null) mBackgammonView.handlerCleanUp();
		
		// Stage 7 is the game screen
		if (mAppState == STATE_MAINGAME)
		{
			if (findViewById(R.id.adcontainer) != null)	((LinearLayout)findViewById(R.id.adcontainer)).setVisibility(View.INVISIBLE);
			
			if (newStage != -1)
			{
				// The game is saved only if it can be interrupted now. Otherwise the transition
				// goes ahead with no new save.
				if (mBackgammonView.IsGameInterruptibleNow())
				{
					// If the save fails, the save file is deleted and the stage stays unchanged,
					// so no partial save is left behind.
					if (!saveCurrentGame(false, false))
					{
						deleteFile("backgammon-savegame.save");
						return;
					}
				}
			}
			else
			{
				// On exit the game is saved first and the save file is deleted afterwards, in that
				// order.
				saveCurrentGame(true, false);
				deleteFile("backgammon-savegame.save");
			}
		}

		// With animation, only the target stage is stored here and the layout is dismissed.
		// changeCurrentStage_Final is called directly only on the unanimated path.
		if ((!tSuppressAnimation) && mScreenTransitions && (findViewById(R.id.AIF_LinearLayout) != null))
		{
			mMoveToAfterDismissLayout = newStage;
			((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).dismissLayout();
		}
		else
		{
			changeCurrentStage_Final(newStage);
		}
	}
	
	/**
	 * Reports true if either the full or the free stats file exists. A read-only mount counts,
	 * because the file only needs to be found. java.io.File folds the doubled separator, so the
	 * path ends "AI Factory Stats/Backgammon.stats".
	 */
	@Override
	public boolean checkIfExternalStatsFileExists()
	{
		String state = Environment.getExternalStorageState();

		boolean externalStorageAvailable = false;
		
		boolean tReturn = false;
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    externalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    externalStorageAvailable = true;
		}

		if(externalStorageAvailable)
		{
			File storageRoot = Environment.getExternalStorageDirectory();
			File myFile = new File(storageRoot, "AI Factory Stats//" + "Backgammon.stats");
			if(myFile.exists())
			{
				tReturn = true;
			}
			else
			{
				myFile = new File(storageRoot, "AI Factory Stats//" + "BackgammonFree.stats");
				if (myFile.exists())
					tReturn = true;
			}			
		}
		return tReturn;		
	}
	
	/**
	 * Removes the click listeners and focus from one screen's controls before its layout is
	 * replaced. Does nothing for -1, because no screen was ever built.
	 */
	public void cleanUpStage(int appState)
	{
		if (appState == -1)
			return;

		if (mBackgammonView != null)
		{
			mBackgammonView.cleanUpGridBaseView();
			mBackgammonView = null;
		}
		
		stopScrollingTimer();
				
		// Disable the onClick handlers from all the active controls from each stage
		switch (appState)
		{	
		case STATE_INTRO: // title screen
			findViewById(R.id.ButtonPlay).setOnClickListener(null);
			findViewById(R.id.ButtonPlay).clearFocus();
			break;

		case STATE_CROSSPROM: // cross promotion screen
			for (int slot = 0; slot < mTotalCrossPromAds; slot++)
			{
				// The slot is always emptied, but its button is touched only when it exists.
				if (findViewById(crossPromButtons[slot]) != null)
				{
					ImageButton button = (ImageButton) findViewById(crossPromButtons[slot]);
					button.setImageDrawable(null);
					button.setOnClickListener(null);
					button.clearFocus();
				}
				((LinearLayout)findViewById(crossPromSlots[slot])).removeAllViews();
			}
			findViewById(R.id.CrossProm_ExitButton).setOnClickListener(null);
			findViewById(R.id.CrossProm_ExitButton).clearFocus();
			if (findViewById(R.id.CrossProm_ViewAll) != null)
			{
				findViewById(R.id.CrossProm_ViewAll).setOnClickListener(null);
				findViewById(R.id.CrossProm_ViewAll).clearFocus();
			}
			break;
			
		case STATE_NEWGAME: // main menu
			findViewById(R.id.EasyButton).setOnClickListener(null);
			findViewById(R.id.MediumButton).setOnClickListener(null);
			findViewById(R.id.StatsButton).setOnClickListener(null);
			findViewById(R.id.HardButton).setOnClickListener(null);
			findViewById(R.id.HelpButton).setOnClickListener(null);
			findViewById(R.id.OptionsButton).setOnClickListener(null);
			
			findViewById(R.id.EasyButton).clearFocus();
			findViewById(R.id.MediumButton).clearFocus();
			findViewById(R.id.StatsButton).clearFocus();
			findViewById(R.id.HardButton).clearFocus();
			findViewById(R.id.HelpButton).clearFocus();
			findViewById(R.id.OptionsButton).clearFocus();
			
			break;
			
		case STATE_SETUP: // new game settings
			findViewById(R.id.PlayAsWhite).setOnClickListener(null);
			findViewById(R.id.PlayAsBlack).setOnClickListener(null);
			findViewById(R.id.Difficulty_Left).setOnClickListener(null);
			findViewById(R.id.Difficulty_Right).setOnClickListener(null);
			findViewById(R.id.PlayTo_Left).setOnClickListener(null);
			findViewById(R.id.PlayTo_Right).setOnClickListener(null);
			findViewById(R.id.CrawfordOn).setOnClickListener(null);
			findViewById(R.id.CrawfordOff).setOnClickListener(null);
			findViewById(R.id.DoublingDiceOn).setOnClickListener(null);
			findViewById(R.id.DoublingDiceOff).setOnClickListener(null);
			findViewById(R.id.NewGameSettings_ContinueButton).setOnClickListener(null);
			findViewById(R.id.NewGameSettings_ExitButton).setOnClickListener(null);

			((ImageButton)findViewById(R.id.PlayAsWhite)).setImageDrawable(null);
			((ImageButton)findViewById(R.id.PlayAsBlack)).setImageDrawable(null);

			findViewById(R.id.PlayAsWhite).clearFocus();
			findViewById(R.id.PlayAsBlack).clearFocus();
			findViewById(R.id.Difficulty_Left).clearFocus();
			findViewById(R.id.Difficulty_Right).clearFocus();
			findViewById(R.id.PlayTo_Left).clearFocus();
			findViewById(R.id.PlayTo_Right).clearFocus();
			findViewById(R.id.CrawfordOn).clearFocus();
			findViewById(R.id.CrawfordOff).clearFocus();
			findViewById(R.id.DoublingDiceOn).clearFocus();
			findViewById(R.id.DoublingDiceOff).clearFocus();
			findViewById(R.id.NewGameSettings_ContinueButton).clearFocus();
			findViewById(R.id.NewGameSettings_ExitButton).clearFocus();
			break;
			
		case STATE_SETTINGS: // options menu
			
			// Boards and pieces 2 and 3 belong to a locked set. They can be chosen while browsing
			// but go back to the value held on entry unless the set is unlocked.
			if (((mBoardSelection == 2) || (mBoardSelection == 3)) && (!boardSetUnlocked()))
				mBoardSelection = mBoardSelection_OnOptionsEntry;

			if (((mPieceSelection == 2) || (mPieceSelection == 3)) && (!boardSetUnlocked()))
				mPieceSelection = mPieceSelection_OnOptionsEntry;

			findViewById(R.id.Board).setOnClickListener(null);
			findViewById(R.id.BoardArrowLeft).setOnClickListener(null);
			findViewById(R.id.BoardArrowRight).setOnClickListener(null);
			findViewById(R.id.Piece).setOnClickListener(null);
			findViewById(R.id.PieceArrowLeft).setOnClickListener(null);
			findViewById(R.id.PieceArrowRight).setOnClickListener(null);
			findViewById(R.id.ManualDice).setOnClickListener(null);
			findViewById(R.id.ManualDiceArrowLeft).setOnClickListener(null);
			findViewById(R.id.ManualDiceArrowRight).setOnClickListener(null);

			((ImageButton)findViewById(R.id.Piece)).setImageDrawable(null);
			((ImageButton)findViewById(R.id.Board)).setImageDrawable(null);
			
			findViewById(R.id.Settings_CheckBox01).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox02).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox03).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox04).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox05).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox06).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox07).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox08).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox09).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox10).setOnClickListener(null);
			findViewById(R.id.Settings_CheckBox11).setOnClickListener(null);
			findViewById(R.id.Settings_CheatButton).setOnClickListener(null);
			findViewById(R.id.Settings_ExitButton).setOnClickListener(null);
			findViewById(R.id.Settings_RecommendButton).setOnClickListener(null);
			
			findViewById(R.id.Settings_CheckBox01).clearFocus();
			findViewById(R.id.Settings_CheckBox02).clearFocus();
			findViewById(R.id.Settings_CheckBox03).clearFocus();
			findViewById(R.id.Settings_CheckBox04).clearFocus();
			findViewById(R.id.Settings_CheckBox05).clearFocus();
			findViewById(R.id.Settings_CheckBox06).clearFocus();
			findViewById(R.id.Settings_CheckBox07).clearFocus();
			findViewById(R.id.Settings_CheckBox08).clearFocus();
			findViewById(R.id.Settings_CheckBox09).clearFocus();
			findViewById(R.id.Settings_CheckBox10).clearFocus();
			findViewById(R.id.Settings_CheckBox11).clearFocus();
			findViewById(R.id.Settings_CheatButton).clearFocus();
			findViewById(R.id.Settings_ExitButton).clearFocus();
			findViewById(R.id.Settings_RecommendButton).clearFocus();
			break;
			
			
		case STATE_HELP: // help main page
			findViewById(R.id.Help_ExitButton).setOnClickListener(null);
			findViewById(R.id.Help_RulesButton).setOnClickListener(null);

			findViewById(R.id.ScrollView).clearFocus();
			findViewById(R.id.Help_ExitButton).clearFocus();
			findViewById(R.id.Help_RulesButton).clearFocus();
			break;
			
		case STATE_HELP2: // rules help page
			findViewById(R.id.Help_ExitButton).setOnClickListener(null);

			findViewById(R.id.ScrollView).clearFocus();
			findViewById(R.id.Help_ExitButton).clearFocus();
			break;


		case STATE_MAINGAME: // game screen
			killAdViews(false);
			
			findViewById(R.id.ButtonRoll).setOnClickListener(null);
			findViewById(R.id.ButtonDouble).setOnClickListener(null);
			findViewById(R.id.ButtonUndo).setOnClickListener(null);
			findViewById(R.id.MakeDoubleDecision).setOnClickListener(null);
			
			if (findViewById(R.id.adcontainer) != null)	((LinearLayout)findViewById(R.id.adcontainer)).removeAllViews();
			
			if ((findViewById(R.id.Player1Image) != null) && (findViewById(R.id.Player2Image) != null))
			{
				((ImageView)findViewById(R.id.Player1Image)).setImageDrawable(null);
				((ImageView)findViewById(R.id.Player2Image)).setImageDrawable(null);
			}

			findViewById(R.id.backgammon).clearFocus();
			findViewById(R.id.ButtonRoll).clearFocus();
			findViewById(R.id.ButtonDouble).clearFocus();
			findViewById(R.id.ButtonUndo).clearFocus();
			findViewById(R.id.MakeDoubleDecision).clearFocus();
			
			break;


		case STATE_STATS: // stats screen
			findViewById(R.id.Stats_ExitButton).setOnClickListener(null);
			findViewById(R.id.ButtonMenu).setOnClickListener(null);
			findViewById(R.id.Stats_ExitButton).clearFocus();
			findViewById(R.id.ButtonMenu).clearFocus();
			break;
			
			
		case STATE_CHEATING: // cheat mode help
			findViewById(R.id.Cheating_ExitButton).setOnClickListener(null);
			findViewById(R.id.ScrollView).clearFocus();
			findViewById(R.id.Cheating_ExitButton).clearFocus();
			break;
		}
		
		if (findViewById(R.id.AIF_LinearLayout) != null)
		{
			((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setActivityHandler(null);
			((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(false);
		}
	}
	
	
	/**
	 * Keys are handled before any view sees them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (mAppState == STATE_MAINGAME)
		{
			// On the game screen a digit, matched by key code or by the characters '0' to '9' (48
			// to 57), moves focus to the board so the board view receives it.
			if ((event.getKeyCode() >= KeyEvent.KEYCODE_0) && (event.getKeyCode() <= KeyEvent.KEYCODE_9))
			{
				mBackgammonView.requestFocus();
			}

			if ((event.getUnicodeChar() >= 48) && (event.getUnicodeChar() <= 57))
			{
				mBackgammonView.requestFocus();
			}
		}

		// Trap the back button
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Back acts on every event except release, so key repeats also act. The event is
			// always consumed, so the system never closes the activity itself.
			if (event.getAction() != KeyEvent.ACTION_UP)
			{
				// Checks run in order: close the action bar, then ignore Back while the layout
				// state is not 1, then confirm with dialog 35 if the testing mode changed on the
				// options screen.
				if ((mActionBarActive) && (ActionBarAPIWrapper.isShowing(mActivityContext)))
				{
					HideActionBar(false);
					return true;
				}
				else if ((findViewById(R.id.AIF_LinearLayout) != null) && (((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() != AIF_LinearLayout.STATE_ACTIVE))
				{
					return true;
				}
				else if ((mAppState == STATE_SETTINGS) && (mTestingMode != mTestingMode_Previous))
				{
					showDialog(BACKGAMMON_DIALOG_SWITCHING_STATS_WARNING);
				}
				else if (testLeaveGame(-1))
					changeCurrentStage_Request(-1, true);
			}

			return true;
		}
		
		// Trap the volume keys
		if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
		{
			if (event.getAction() != KeyEvent.ACTION_UP)
			{
				if (mSoundManager != null) mSoundManager.increaseVolume();
			}
			
			return true;
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			if (event.getAction() != KeyEvent.ACTION_UP)
			{
				if (mSoundManager != null) mSoundManager.decreaseVolume();
			}
			
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
		
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// On the title screen, a touch that no view consumes is passed to ButtonPlay, so a tap
		// anywhere starts the game. Only down and up are passed, and the event is always reported
		// as handled.
		if (mAppState == STATE_INTRO)
		{
			if ((findViewById(R.id.AIF_LinearLayout) != null) && (((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() != AIF_LinearLayout.STATE_ACTIVE))
			{
				return super.dispatchTouchEvent(event);
			}
			else if (!super.dispatchTouchEvent(event))
			{
				// Fire the ButtonPlay when nothing else took the touch
				if (findViewById(R.id.ButtonPlay) != null)
				{
					if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_UP))
					{
						findViewById(R.id.ButtonPlay).dispatchTouchEvent(event);
					}
				}
			}
			return true;
		}
		
		if (mAppState == STATE_SETTINGS)
		{
			if ((findViewById(R.id.AIF_LinearLayout) != null) && (((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() != AIF_LinearLayout.STATE_ACTIVE))
				return super.dispatchTouchEvent(event);

			// Any touch on the options screen stops the scrolling timer, but not while the layout
			// state is not 1.
			stopScrollingTimer();
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	int getDialogTheme()
	{
		if(getUsingNonFloatingDialogs())
		{
			return R.style.WaxTheme_NonFloat;
		}
		else
		{
			return R.style.WaxTheme;
		}
	}
	
	/**
	 * Returns -1 for a two-player game. Otherwise it returns the level whose strength and type
	 * both match the view, or 0 when none does. Level 0 is never tested, so strength 10 with type
	 * 0 also gives 0. For example, strength 30 with type 4 gives 6, and strength 30 with type 2052
	 * gives 5.
	 */
	protected int getCPUIndex()
	{	
		int aiTypeIndex = 0;
		
		if (mBackgammonView.isTwoPlayerGame())
		{
			aiTypeIndex = -1;
		}
		else if ((mBackgammonView.m_AIStrength == difficultyArray[1]) && (mBackgammonView.m_AIType == aiTypeArray[1]))
		{
			aiTypeIndex = 1;
		}
		else if ((mBackgammonView.m_AIStrength == difficultyArray[2]) && (mBackgammonView.m_AIType == aiTypeArray[2]))
		{
			aiTypeIndex = 2;
		}
		else if ((mBackgammonView.m_AIStrength == difficultyArray[3]) && (mBackgammonView.m_AIType == aiTypeArray[3]))
		{
			aiTypeIndex = 3;
		}
		else if ((mBackgammonView.m_AIStrength == difficultyArray[4]) && (mBackgammonView.m_AIType == aiTypeArray[4]))
		{
			aiTypeIndex = 4;
		}
		else if ((mBackgammonView.m_AIStrength == difficultyArray[5]) && (mBackgammonView.m_AIType == aiTypeArray[5]))
		{
			aiTypeIndex = 5;
		}
		else if ((mBackgammonView.m_AIStrength == difficultyArray[6]) && (mBackgammonView.m_AIType == aiTypeArray[6]))
		{
			aiTypeIndex = 6;
		}
		
		return aiTypeIndex;
	}

	@Override
	public View.OnClickListener getOnClickListener() {
		return mClickListener;
	}

	@Override
	protected String getRateMeText()
	{
		return getString(R.string.rate_body);
	}

	
	/**
	 * Returns one statistic as display text, or "-" when there is nothing to show. index picks the
	 * statistic (0 to 12); toView 0 reads only the Game counters, 1 adds the Match counters, and 2
	 * also adds the stored _User/_CPU totals.
	 */
	protected String getStats (int index, boolean user, int toView, boolean usePerLevel, boolean useManualDice)
	{
		// -1 means no stats to show, -2 means the two-player stats; any other value is a level
		// index.
		int role = -1;
		if (mBackgammonView != null)
		{
			if (mBackgammonView.isTwoPlayerGame())
				role = -2;
			else
				role = getCPUIndex();
		}
		else
			role = mStatsDifficulty;
		
		String result = "-";
		if (role != -1)
		{
			StatsForLevel toShow;
			// Stays empty for two-player stats, which have no legacy counts. It is read only when
			// usePerLevel is set.
			StatsForLevel toShow_Legacy = new StatsForLevel();
			if (role == -2)
			{
				//two player game
				toShow = mTwoPlayerStats_Temp;
			}
			else
			{
				toShow = mStatsPerLevel_Main[role];
				toShow_Legacy = mStatsPerLevel_Legacy[role];
				if (useManualDice)
					toShow = mStatsPerLevel_ManualDice[role];
			}
			
			int logged = 0;
			// The first-dice-roll counters act as the test for whether anything was logged. If
			// they sum to zero, the method returns "-" before any statistic is read.
			if (toView == STAT_FOR_ROUND)
				logged = toShow.m_wonFirstDiceRollGame[0] + toShow.m_wonFirstDiceRollGame[1];
			else if (toView == STAT_FOR_MATCH)
				logged = toShow.m_wonFirstDiceRollGame[0] + toShow.m_wonFirstDiceRollMatch[0] + toShow.m_wonFirstDiceRollGame[1] + toShow.m_wonFirstDiceRollMatch[1];
			else if (toView == STAT_FOR_LIFE)
				logged = toShow.m_wonFirstDiceRollGame[0] + toShow.m_wonFirstDiceRollMatch[0] + toShow.m_wonFirstDiceRollGame[1] + toShow.m_wonFirstDiceRollMatch[1] + toShow.mMovedFirst_User + toShow.mMovedFirst_CPU;

			if (usePerLevel)
				logged += (toShow_Legacy.mMovedFirst_User + toShow_Legacy.mMovedFirst_CPU);

			if (logged == 0)
				return result;
			
			//user true means get the user's stats.
			int toProcess = toShow.m_humanIndex;
			if (!user)
				toProcess = 1 - toProcess;
			
			long statResult = 0;
			switch (index)
			{
			case STAT_ROUNDS_WON:
			{
				if (toView == STAT_FOR_ROUND)
				{
					int totalRounds = toShow.m_totalRoundsWonGame[toProcess] + toShow.m_totalRoundsWonGame[1 - toProcess];
					if (totalRounds > 0)
						statResult = toShow.m_totalRoundsWonGame[toProcess];
					else
						return result;
				}
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRoundsWonGame[toProcess]) + toShow.m_totalRoundsWonMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRoundsWonGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalRoundsWonMatch[toProcess]) + (user ? toShow.mRoundWins_User : toShow.mRoundWins_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mRoundWins_User : toShow_Legacy.mRoundWins_CPU);
					}
				}
				break;
			}
			case STAT_DICE_ROLLS: 
			{
				if (toView == STAT_FOR_ROUND)
					statResult = toShow.m_totalRollsGame[toProcess];
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + toShow.m_totalRollsMatch[toProcess];
					else
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalRollsMatch[toProcess]) + (user ? toShow.mDiceRolls_User : toShow.mDiceRolls_CPU);
				}
				break;
			}
			case STAT_DOUBLES_ROLLED: 
			{
				if (toView == STAT_FOR_ROUND)
					statResult = toShow.m_totalDoublesGame[toProcess];
				else
				{					
					if (toView == STAT_FOR_MATCH)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + toShow.m_totalDoublesMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDoublesMatch[toProcess]) + (user ? toShow.mDoublesRolled_User : toShow.mDoublesRolled_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mDoublesRolled_User : toShow_Legacy.mDoublesRolled_CPU);
					}
				}
				break;
			}
			case STAT_DOUBLES_ROLLED_PCT: 
			{
				// Percentages return early, so the "k" shortening below never applies to them. For
				// example, 5 doubles in 30 rolls gives "16.7%". String.format uses the default
				// locale, so the decimal mark can be a comma.
				float _stat = 0;
				if (toView == STAT_FOR_ROUND)
				{
					if (toShow.m_totalRollsGame[toProcess] > 0)
					{
						_stat = toShow.m_totalDoublesGame[toProcess] * 100.0f / toShow.m_totalRollsGame[toProcess];
						return String.format("%.1f", _stat) + "%"; //early return
					}
					else
						return result;
				}
				else
				{
					if (toView == STAT_FOR_MATCH)
					{
						int diceRolls = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + toShow.m_totalRollsMatch[toProcess];
						if (diceRolls > 0)
						{
							int diceDoubles = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + toShow.m_totalDoublesMatch[toProcess];
							_stat = diceDoubles * 100.0f / diceRolls;
							return String.format("%.1f", _stat) + "%"; //early return
						}
					}
					else
					{
						long dicePossible = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalRollsMatch[toProcess]) + (user ? toShow.mDiceRolls_User : toShow.mDiceRolls_CPU);
						if (dicePossible > 0)
						{
							long diceDoubles = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDoublesMatch[toProcess]) + (user ? toShow.mDoublesRolled_User : toShow.mDoublesRolled_CPU);
							_stat = diceDoubles * 100.0f / dicePossible;
							return String.format("%.1f", _stat) + "%"; //early return
						}
					}
				}
				return result; //no rolls to base a percentage on
			}	
			case STAT_DICE_TOTAL_VALUE: 
			{
				if (toView == STAT_FOR_ROUND)
					statResult = toShow.m_totalDiceGame[toProcess];
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDiceGame[toProcess]) + toShow.m_totalDiceMatch[toProcess];
					else
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDiceGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDiceMatch[toProcess]) + (user ? toShow.mDiceTotal_User : toShow.mDiceTotal_CPU);
				}
				break;
			}
			case STAT_DOUBLES_TOTAL_VALUE: 
			{
				if (toView == STAT_FOR_ROUND)
					statResult = toShow.m_totalDoubleValueGame[toProcess];
				else
				{
						if (toView == STAT_FOR_MATCH)
							statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoubleValueGame[toProcess]) + toShow.m_totalDoubleValueMatch[toProcess];
						else
							statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoubleValueGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDoubleValueMatch[toProcess]) + (user ? toShow.mDoubleTotal_User : toShow.mDoubleTotal_CPU);
				}
				break;
			}
			case STAT_OPPONENT_PIECES_HIT: 
			{
				if (toView == STAT_FOR_ROUND)
					statResult = toShow.m_pieceHitsGame[toProcess];
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_pieceHitsGame[toProcess]) + toShow.m_pieceHitsMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_pieceHitsGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_pieceHitsMatch[toProcess]) + (user ? toShow.mPiecesHit_User : toShow.mPiecesHit_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mPiecesHit_User : toShow_Legacy.mPiecesHit_CPU);
					}
				}
				break; 
			}
			case STAT_FIRST_DICE_ROLLS: 
			{
				if (toView == STAT_FOR_ROUND)
					statResult = toShow.m_wonFirstDiceRollGame[toProcess];
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_wonFirstDiceRollGame[toProcess]) + toShow.m_wonFirstDiceRollMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_wonFirstDiceRollGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_wonFirstDiceRollMatch[toProcess]) + (user ? toShow.mMovedFirst_User : toShow.mMovedFirst_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mMovedFirst_User : toShow_Legacy.mMovedFirst_CPU);
					}				
				}				
				break; 
			}
			case STAT_POINTS_WON: 
			{
				if (toView == STAT_FOR_ROUND)
				{
					int totalScore = toShow.m_scoreGame[toProcess] + toShow.m_scoreGame[1 - toProcess];
					// A zero score on both sides means no points yet, so "-" is shown instead of
					// 0.
					if (totalScore == 0)
						return result;
					statResult = toShow.m_scoreGame[toProcess];
				}
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = toShow.m_scoreTotal[toProcess];
					else
					{
						statResult = (toShow.m_matchLogged == 1 ? 0 : toShow.m_scoreTotal[toProcess]) + (user ? toShow.mPointsScored_User : toShow.mPointsScored_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mPointsScored_User : toShow_Legacy.mPointsScored_CPU);
					}	
				}	
				break;
			}
			case STAT_GAMMONS_WON: 
			{
				if (toView == STAT_FOR_ROUND)
				{
					int totalScore = toShow.m_scoreGame[toProcess] + toShow.m_scoreGame[1 - toProcess];
					if (totalScore == 0)
						return result;
					statResult = toShow.m_gammonsGame[toProcess];
				}
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = toShow.m_gammonsMatch[toProcess];
					else
						statResult = (toShow.m_matchLogged == 1 ? 0 : toShow.m_gammonsMatch[toProcess]) + (user ? toShow.mGammonsTotal_User : toShow.mGammonsTotal_CPU);
				}	
				break;
			}
			case STAT_BACKGAMMONS_WON: 
			{
				if (toView == STAT_FOR_ROUND)
				{
					int totalScore = toShow.m_scoreGame[toProcess] + toShow.m_scoreGame[1 - toProcess];
					if (totalScore == 0)
						return result;
					statResult = toShow.m_backgammonsGame[toProcess];
				}
				else
				{
					if (toView == STAT_FOR_MATCH)
						statResult = toShow.m_backgammonsMatch[toProcess];
					else
						statResult = (toShow.m_matchLogged == 1 ? 0 : toShow.m_backgammonsMatch[toProcess]) + (user ? toShow.mBackgammonsTotal_User : toShow.mBackgammonsTotal_CPU);
				}	
				break;
			}			
			case STAT_MATCHES_WON:
			case STAT_MATCHES_WON_PCT:
			{
				if (toView == STAT_FOR_ROUND)
					return result;
				else
				{
					if (toView == STAT_FOR_MATCH)
					{
						//no percentage for a single match.
						if (index == STAT_MATCHES_WON_PCT)
							return result;
						
						// If neither flag is set, the match has no winner yet.
						if (toShow.m_matchWinForUser || toShow.m_matchWinForAI)
						{
							//'1' or '0' for success. user/cpu is taken from <user> context.
							if ((user && toShow.m_matchWinForUser) || (!user && toShow.m_matchWinForAI))
							{
								statResult = 1;
							}
							else
								statResult = 0;
						}
						else
							return result;
					}
					else
					{
						// The current match counts only if it has a winner and is not yet logged.
						// Example: 3 stored user wins, 1 stored CPU win, and an unlogged user win
						// give suc 4 and poss 5, so the user sees 80.0%.
						long poss = 0;
						long suc = 0;
						if (toShow.m_matchLogged == 0)
						{
							if (toShow.m_matchWinForUser || toShow.m_matchWinForAI)
							{
								poss = 1;
								if ((user && toShow.m_matchWinForUser) || (!user && toShow.m_matchWinForAI))
									suc = 1;		
							}
						}
						suc += (user ? toShow.mMatchWins_User : toShow.mMatchWins_CPU);
						
						// This returns before the legacy wins are added, so the percentage never
						// includes toShow_Legacy.
						if (index == STAT_MATCHES_WON_PCT) 
						{
							poss += toShow.mMatchWins_User + toShow.mMatchWins_CPU;
							if (poss <= 0)
								return result;
							
							//get the %
							float _perc = suc * 100.0f / poss;
							return String.format("%.1f", _perc) + "%";
						}
						
						if (usePerLevel)
							suc += (user ? toShow_Legacy.mMatchWins_User : toShow_Legacy.mMatchWins_CPU);
						
						statResult = suc;
					}				
				}				
				break;
			}
			// An unknown index shows "-" rather than 0.
			default: //catch errors
				return result;
			}
			
			result = String.valueOf(statResult);
	        try 
	        {
	            int num = Integer.parseInt(result); //values beyond int range are left as they are
	            // Integer division truncates, so 123456 shows as "123k" and 99999 stays unchanged.
	            if (num >= 100000)
	            	result = String.valueOf(num / 1000) + "k";
	        }
	        catch (NumberFormatException nfe) 
	        {
	        }			
		}
		
		return result;
	}


	@Override
	public boolean handleMessage(Message msg)
	{
		// The base class always sees the message first. This method then returns true for every
		// code, including ones it does not list.
		super.handleMessage(msg);

		switch (msg.what)
		{
			// Messages 0, 1 and 108 share this handling. Only 0 can lead to a save in
			// kickstartGameUI.
			case 0:
			case 1:
			case 108:

				UpdateLastMatchStatsCopy(false, false);

				if( !mBackgammonView.isMatchOver() )
				{
					kickstartGameUI(msg.what,true);
				}
				else
				{
					// match is over, announce the double response if one is pending
					if( mBackgammonView.needToAnnounceDoubleResponse)
					{
						// A value of 1 in this slot sets mDoubleResponse to 1. Any other value
						// sets it to 0.
						int doublingProcess = mBackgammonView.m_animateMoveInfo[1];
						// take direct control of the board while the dialog is up
						mBackgammonView.lockBoard();
						if(  doublingProcess == 1)
						{
							mDoubleResponse = 1;
						}
						else
						{
							mDoubleResponse = 0;
						}
						showDialog(BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE);
						// The flag is cleared after the dialog is shown, so each response is
						// announced only once.
						mBackgammonView.needToAnnounceDoubleResponse = false;
					}
				}
				return true;

			case 2:
			{
				if (mBackgammonView == null)
					return true;
				if (mBackgammonView.lastMoveWasAHint())
				{
					mBackgammonView.resetAfterHint();
				}
				return true;
			}
			case 102: {
				if (mBackgammonView == null) {
					return true;
				}

				UpdateLastMatchStatsCopy(false, false);

				// demo games simply start over
				if (mBackgammonView.isDemo()) {
					mBackgammonView.setUpNewGame(false, 4, -1, false, false);
					mBackgammonView.refreshBoardState(false);
					processNextGameStage();
					return true;
				}

				if (mBackgammonView.isMatchOver()) {
					startEndGameAnim();
				} else {
					statsDialogMode = 0;
					if (mBackgammonView == null) {
						return true;
					}

					if (mBackgammonView.m_legacyStats == 1) {
						showDialog(BACKGAMMON_DIALOG_GAME_OVER_LEGACY);
					} else {
						showDialog(BACKGAMMON_DIALOG_GAME_OVER_NEW);
					}
				}
			}

				return true;

			// Follow-up posted by kickstartGameUI after it locks the board. It undoes that lock
			// and continues the game.
			case 110:

				((TextView) findViewById(R.id.NoLegalMoves)).setVisibility(View.INVISIBLE);

				mBackgammonView.unlockBoard();
				mBackgammonView.refreshBoardState(false);

				processNextGameStage();
				return true;
			case 111:

				// Ignored unless the game has actually ended.
				if ((mBackgammonView == null) || (!mBackgammonView.isGameOver())) {
					return true;
				}
				stopEndGameAnim();
				statsDialogMode = 0;
				if (mBackgammonView == null) {
					return true;
				}

				if (mBackgammonView.m_legacyStats == 1) {
					showDialog(BACKGAMMON_DIALOG_GAME_OVER_LEGACY);
				}
				else
				{
					showDialog(BACKGAMMON_DIALOG_GAME_OVER_NEW);
				}

				return true;
			case 106:
				if( (mBackgammonView!=null) && ( !mBackgammonView.isDemo()) )
				{
					mSoundManager.playSound(SFX_MOVE);
				}
				return true;
			case 107:
				if( (mBackgammonView!=null) && ( !mBackgammonView.isDemo()) )
				{
					mSoundManager.playSound(SFX_ROLL);
				}
				return true;
			case 109:

				// clear any manually entered dice before asking for new ones
				mManualDie1 = -1;
				mManualDie2 = -1;
				showDialog(BACKGAMMON_DIALOG_DICE);
				return true;

			case 112:

				if( !mDontShowForcedHighDieDialog )
				{
					showDialog(BACKGAMMON_DIALOG_FORCED_HIGH_DIE);
				}
				return true;

			case MESSAGE_SHOW_CORRUPT_MESSAGE:
				showDialog(BACKGAMMON_DIALOG_CORRUPT_FILE);
				return true;

			case MESSAGE_SHOW_FREE_WARNING:
				showDialog(BACKGAMMON_DIALOG_FREE_WARNING);
				return true;

			case MESSAGE_SHOW_NEW_FEATURE:
				showDialog(BACKGAMMON_DIALOG_VERSION_POPUP);
				return true;

			case MESSAGE_SCROLL_DIALOG:
				highlightMoveListItem(-1, getReviewPosition(), false);
				return true;
			// Posted by message 10998 as a retry. It posts itself again every 500 ms, in states 7
			// and 0, until the view is ready.
			case MESSAGE_DELAY_KICKSTART:

				if (mBackgammonView == null) {
					return true;
				}
				if( mBackgammonView.isViewIsReadyToStart() )
				{
					kickstartGameUI(-1,false);
				}
				else if( mAppState == STATE_MAINGAME || mAppState == STATE_INTRO )
				{
					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_DELAY_KICKSTART), 500);
				}
				return true;

			case AIF_LinearLayout.MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END:

				changeCurrentStage_Final( mMoveToAfterDismissLayout);
				return true;

			case AIF_LinearLayout.MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START:

				if( findViewById(R.id.AIF_LinearLayout)!=null )
				{
					// let the layout know its animation has ended
					((AIF_LinearLayout) findViewById(R.id.AIF_LinearLayout)).animationEndMessageReceived();
				}

				if( mAppState == STATE_SETTINGS )
				{
					startScrollingTimer();
				}

				if( mAppState == STATE_MAINGAME)
				{
					if( (mBackgammonView!=null) &&
							( mBackgammonView.isViewIsReadyToStart() ) )
					{
						kickstartGameUI(-1, false);
					}
					else
					{
						// view not ready yet, check again shortly
						mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_DELAY_KICKSTART),
								500);
					}
				}
				else if( mAppState == STATE_INTRO )
				{
					if( (mBackgammonView!=null) &&
							( mBackgammonView.isViewIsReadyToStart() ) )
					{
						kickstartGameUI(-1, false);
					}
					else
					{
						// view not ready yet, check again shortly
						mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_DELAY_KICKSTART),
								500);
					}
				}
				if(     ( mAppState == STATE_STATS  ) &&
						( ! mDontShowLegacyStatsDialog ) &&
						( areThereExistingInternalStatsLogged_LegacyOnly() ))
				{
					showDialog(BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN);
				}
				return true;
		}

		return true;
	}

	/**
	 * messageCode -1 forces a board refresh first. showPrompt false skips the first-roll dialog.
	 */
	public void kickstartGameUI( int messageCode, boolean showPrompt)
	{
		if (mBackgammonView == null) {
			return ;
		}

		if( ! mBackgammonView.isDemo() )
		{
			// Saves only for message 0 right after a dice roll, and never in demo games.
			if( messageCode == 0 )
			{
				if( mBackgammonView.lastMoveWasDiceRoll() )
				{
					// save
					saveCurrentGame( false, true );
				}
			}
		}

        // Unlocked here. Every branch that must wait locks the board again before returning, and
        // message 110 unlocks it later.
        mBackgammonView.unlockBoard();

		if( ! mBackgammonView.isDemo() )
		{
            if( ! mBackgammonView.isGameOver() )
            {
                if( mShowPrompts )
                {
                    // check if it was actually the very first roll of the game
                    if( ( mBackgammonView.lastMoveWasFirstDiceRoll() ) && (showPrompt == true) )
                    {
                        // The board stays unlocked and the game does not advance until the dialog
                        // is dealt with.
                        showDialog(BACKGAMMON_DIALOG_WHO_MOVES_FIRST);
                        return ;
                    }

                    if( mBackgammonView.isHumanUnableToMakeAnyMoreMoves() )
                    {
                        if( mBackgammonView.lastMoveWasDiceRoll() )
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_moves_possible);
                        }
                        else
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_more_moves);
                        }
                        ((TextView) findViewById(R.id.NoLegalMoves)).setVisibility(View.VISIBLE);
                        // message shown, now do what's needed once it's been seen
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                1000);

                        // Locked until message 110 arrives about one second later.
                        mBackgammonView.lockBoard();
                        return ;
                    }

                    if( mBackgammonView.isAiUnableToMakeAnyMoreMoves() )
                    {
                        if( mBackgammonView.lastMoveWasDiceRoll() )
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_moves_possible);
                        }
                        else
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_more_moves);
                        }
                        ((TextView) findViewById(R.id.NoLegalMoves)).setVisibility(View.VISIBLE);
                        // message shown, now do what's needed once it's been seen
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                1000);

                        mBackgammonView.lockBoard();
                        return ;
                    }
                }
                else // no prompts, move on quickly
                {
                    if( (mBackgammonView.isHumanUnableToMakeAnyMoreMoves() ))
                    {
                        // Without prompts there is no message to read, so the follow-up comes
                        // after 50 ms instead of 1000.
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                    if( (  mBackgammonView.isAiUnableToMakeAnyMoreMoves() ))
                    {
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                }
            }
        }
        // move processing
		if( messageCode == -1 )
		{
            // update display
            mBackgammonView.refreshBoardState(false);
        }

		if( mBackgammonView.needToAnnounceDoubleResponse)
		{
            int doublingProcess = mBackgammonView.m_animateMoveInfo[1];
            // take direct control of the board while the dialog is up
            mBackgammonView.lockBoard();
            if(  doublingProcess == 1)
            {
                mDoubleResponse = 1;
            }
            else
            {
                mDoubleResponse = 0;
            }
            showDialog(BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE);
            mBackgammonView.needToAnnounceDoubleResponse = false;
        }
		else
		{
            processNextGameStage();
        }

	}

	
	/**
	 * Reads the stats into the three per-level arrays in file order. With checkOnly set, it
	 * returns false on the first value outside its allowed range; values read before that point
	 * stay in the arrays. A null input reads nothing and returns true.
	 */
	@Override
	public boolean loadStatsFromStream(InputStream input, boolean checkOnly)
	{
		if (input != null)
		{
			// A short read fails the load, so stale buffer bytes never stand in for missing fields
			input = new FilterInputStream(input) { @Override public int read(byte[] b) throws IOException { new DataInputStream(in).readFully(b); return b.length; } };
			try {	
				byte [] fourBytes = new byte[4];
			    byte [] oneByte = new byte[1];
				// The first byte holds the version of the stats format
				input.read(oneByte);
				// The byte is signed, so stored values 128 to 255 arrive negative and fail this
				// check.
				if (checkOnly && (oneByte[0] < 0 || oneByte[0] > SAVE_VERSION_NUMBER_RECORDS))
				{
					return false;
				}
				if (oneByte[0] <= SAVE_VERSION_NUMBER_RECORDS)
				{
					if (oneByte[0] < 2) {
						// Oldest format: three levels, stored in every second slot
						int stats_i = 0;
						// Each record is ten 4-byte ints (40 bytes), so this format holds 3 × 40 =
						// 120 bytes after the version byte.
						for (int i = 0; i < 3; i++)
						{
							input.read(fourBytes);
							// The read order is the file layout. Reordering these assignments
							// would load existing saves into the wrong fields.
							mStatsPerLevel_Legacy[stats_i].mMatchWins_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mMatchWins_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mRoundWins_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mRoundWins_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPointsScored_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPointsScored_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mDoublesRolled_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPiecesHit_User = byteArrayToInt(fourBytes);
							input.read(fourBytes);
							mStatsPerLevel_Legacy[stats_i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
							// Win counts may be 0 to 100000, and points, doubles and hits may be 0
							// to 1000000. The same limits are repeated for every format below.
							if (checkOnly && (
									mStatsPerLevel_Legacy[stats_i].mMatchWins_User < 0 || 
									mStatsPerLevel_Legacy[stats_i].mMatchWins_CPU < 0 || 
									mStatsPerLevel_Legacy[stats_i].mRoundWins_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mRoundWins_CPU < 0 || 
									mStatsPerLevel_Legacy[stats_i].mPointsScored_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mPointsScored_CPU < 0 || 
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_CPU < 0 ||
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_User < 0 ||
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_CPU < 0 || 
									
									mStatsPerLevel_Legacy[stats_i].mMatchWins_User > 100000 || 
									mStatsPerLevel_Legacy[stats_i].mMatchWins_CPU > 100000 ||
									mStatsPerLevel_Legacy[stats_i].mRoundWins_User > 100000 || 
									mStatsPerLevel_Legacy[stats_i].mRoundWins_CPU > 100000 || 
									mStatsPerLevel_Legacy[stats_i].mPointsScored_User > 1000000 ||
									mStatsPerLevel_Legacy[stats_i].mPointsScored_CPU > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_User > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mDoublesRolled_CPU > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_User > 1000000 || 
									mStatsPerLevel_Legacy[stats_i].mPiecesHit_CPU > 1000000
									)) {
								return (false);
							}
							// Older records fill slots 0, 2 and 4. Slots 1, 3, 5 and 6 keep
							// whatever they held before.
							stats_i += 2;
						}
					} else {
						// Version 2 has five ten-int records in slots 0 to 4, with no moved-first
						// counts. Slots 5 and 6 are left untouched.
						if (oneByte[0] < 3) {
							for (int i = 0; i < 5; i++)
							{
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mMatchWins_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mMatchWins_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mRoundWins_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mRoundWins_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPointsScored_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPointsScored_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mDoublesRolled_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPiecesHit_User = byteArrayToInt(fourBytes);
								input.read(fourBytes);
								mStatsPerLevel_Legacy[i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
								if (checkOnly && (
										mStatsPerLevel_Legacy[i].mMatchWins_User < 0 || 
										mStatsPerLevel_Legacy[i].mMatchWins_CPU < 0 || 
										mStatsPerLevel_Legacy[i].mRoundWins_User < 0 ||
										mStatsPerLevel_Legacy[i].mRoundWins_CPU < 0 || 
										mStatsPerLevel_Legacy[i].mPointsScored_User < 0 ||
										mStatsPerLevel_Legacy[i].mPointsScored_CPU < 0 || 
										mStatsPerLevel_Legacy[i].mDoublesRolled_User < 0 ||
										mStatsPerLevel_Legacy[i].mDoublesRolled_CPU < 0 ||
										mStatsPerLevel_Legacy[i].mPiecesHit_User < 0 ||
										mStatsPerLevel_Legacy[i].mPiecesHit_CPU < 0 || 
										
										mStatsPerLevel_Legacy[i].mMatchWins_User > 100000 || 
										mStatsPerLevel_Legacy[i].mMatchWins_CPU > 100000 ||
										mStatsPerLevel_Legacy[i].mRoundWins_User > 100000 || 
										mStatsPerLevel_Legacy[i].mRoundWins_CPU > 100000 || 
										mStatsPerLevel_Legacy[i].mPointsScored_User > 1000000 ||
										mStatsPerLevel_Legacy[i].mPointsScored_CPU > 1000000 || 
										mStatsPerLevel_Legacy[i].mDoublesRolled_User > 1000000 || 
										mStatsPerLevel_Legacy[i].mDoublesRolled_CPU > 1000000 || 
										mStatsPerLevel_Legacy[i].mPiecesHit_User > 1000000 || 
										mStatsPerLevel_Legacy[i].mPiecesHit_CPU > 1000000
										)) {
									return (false);
								}
							}
						} else {
							// Version 3 has five records of twelve ints (48 bytes each), adding
							// the moved-first counts after the hit counts.
							if (oneByte[0] < 4) {
								for (int i = 0; i < 5; i++)
								{
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
									// The moved-first counts are read but are not part of the
									// range check.
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_CPU = byteArrayToInt(fourBytes);
									if (checkOnly && (
											mStatsPerLevel_Legacy[i].mMatchWins_User < 0 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mRoundWins_User < 0 ||
											mStatsPerLevel_Legacy[i].mRoundWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User < 0 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User < 0 ||
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_User < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU < 0 || 
											
											mStatsPerLevel_Legacy[i].mMatchWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU > 100000 ||
											mStatsPerLevel_Legacy[i].mRoundWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mRoundWins_CPU > 100000 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User > 1000000 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU > 1000000
											)) {
										return (false);
									}
								}
							} else {
								// Versions 4 and 5 hold all seven legacy levels, twelve ints each,
								// so 7 × 48 = 336 bytes precede any main or manual dice stats.
								for (int i = 0; i < 7; i++)
								{
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMatchWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mRoundWins_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPointsScored_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mDoublesRolled_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mPiecesHit_CPU = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_User = byteArrayToInt(fourBytes);
									input.read(fourBytes);
									mStatsPerLevel_Legacy[i].mMovedFirst_CPU = byteArrayToInt(fourBytes);
									if (checkOnly && (
											mStatsPerLevel_Legacy[i].mMatchWins_User < 0 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mRoundWins_User < 0 ||
											mStatsPerLevel_Legacy[i].mRoundWins_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User < 0 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU < 0 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User < 0 ||
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_User < 0 ||
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU < 0 || 
											
											mStatsPerLevel_Legacy[i].mMatchWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mMatchWins_CPU > 100000 ||
											mStatsPerLevel_Legacy[i].mRoundWins_User > 100000 || 
											mStatsPerLevel_Legacy[i].mRoundWins_CPU > 100000 || 
											mStatsPerLevel_Legacy[i].mPointsScored_User > 1000000 ||
											mStatsPerLevel_Legacy[i].mPointsScored_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mDoublesRolled_CPU > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_User > 1000000 || 
											mStatsPerLevel_Legacy[i].mPiecesHit_CPU > 1000000
											)) {
										return (false);
									}
								}
								// Newer formats also hold the main and manual dice stats
								if (oneByte[0] >= 5) {
									// Main stats come before manual dice stats, seven levels each.
									// Any failure from readStatsObject stops the load at once.
									for (int i  = 0; i < 7; i++)
									{
										if (!readStatsObject(input, mStatsPerLevel_Main[i], checkOnly)) {
											return (false);
										}
									}
									for (int i  = 0; i < 7; i++)
									{
										if (!readStatsObject(input, mStatsPerLevel_ManualDice[i], checkOnly)) {
											return (false);
										}
									}
								}
							}
						}
					}
				}
				// The stream is closed here after every section has been read, and by the finally
				// below on an early return.
				input.close();
				// When the app state is 8, the stats screen is refreshed and the game is saved, so
				// the loaded values are shown and stored right away.
				if (mAppState == STATE_STATS) {
					UpdateStatsScreen();
					saveCurrentGame(true, false);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A read failure counts as invalid data, whether or not checkOnly is set.
				return false;
			} finally {
				try { input.close(); } catch (IOException e) { }
			}
		}
		return true;
	}


    // Number of AI levels that keep stats
    private final int MAX_AI_LEVEL = 7;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState)
    {
    	byte[] data = Base64.decode("TGl0ZUFwa3MuQ29tIOKchQ==", Base64.DEFAULT);
		Toast.makeText(this,  new String(data) , Toast.LENGTH_LONG).show();
		
		mActivityContext = this;
    	
    	setActionBarCompatable();
    	
    	// Window features must be requested and the theme set before super.onCreate builds the
    	// window, or they do not take effect.
    	if (!mActionBarActive)
    	{
    		requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	}
    	else
    	{
    		setTheme(R.style.ParchmentTheme_Holo);
    	}
		super.onCreate(savedInstanceState);

		// Kept as the shown version name if the package lookup fails.
		mVersionName = "Not Set";
	    PackageManager manager = this.getPackageManager();
	    try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			mVersionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// On versions below 7 both interpolators stay null.
		if (HelperAPIs.getAndroidVersion() >= 7)
	    {
			mInterp_in = AnimationUtils.loadInterpolator(this, R.anim.interp_in);
			mInterp_out = AnimationUtils.loadInterpolator(this, R.anim.interp_out);
	    }

        mScreenSize = HelperAPIs.getScreenSize(mActivityContext);
        mDensityScale = this.getResources().getDisplayMetrics().density;
        
        mConfigScreenSize = HelperAPIs.getConfigScreenSize(mActivityContext);

		// Height over width. For example, 1920/1080 ≈ 1.78 gives tall (2), 1024/768 ≈ 1.33 gives
		// wide (0), and 1280/800 = 1.6 counts as tall.
		float scrRatio = (float)mScreenSize[1] / (float)mScreenSize[0];
		mGeneralScreenAspect = SCREEN_ASPECT_MEDIUM; // regular
		if (scrRatio <= 1.4f)
		{
			mGeneralScreenAspect = SCREEN_ASPECT_SHORT; // wide
		}
		else if (scrRatio >= 1.6f)
		{
			mGeneralScreenAspect = SCREEN_ASPECT_LONG; // tall
		}
		
    	DisplayMetrics dm = getResources().getDisplayMetrics();
		float x = (mScreenSize[0] / dm.xdpi);
		float y = (mScreenSize[1] / dm.ydpi);
		// For example, 1080x1920 px at 440 dpi gives 2.45 x 4.36 in, a diagonal of about 5.0 in,
		// so the size class is 2.
		float diag = (float)Math.sqrt((x*x)+(y*y)); // screen size in inches
		
		mGeneralScreenSize = SCREEN_SIZE_MEDIUM; // medium
		if (diag < 3.4f)
		{
			mGeneralScreenSize = SCREEN_SIZE_SMALL; // small
		}
		else if (diag > 4.5)
		{
			mGeneralScreenSize = SCREEN_SIZE_LARGE;
		}

        mSoundManager = new SoundManager();
        mSoundManager.initSounds(this, sfxResourceIDs.length);
	    // Sound IDs are the array positions, so reordering sfxResourceIDs changes which sound each
	    // index plays.
	    for(int i = 0; i < sfxResourceIDs.length; ++i)
	    {
	    	mSoundManager.addSound(i, sfxResourceIDs[i]);
	    }
	    
	    // Every slot is filled before settings are read, so no level's stats are null after
	    // onCreate.
	    for (int level = 0; level < MAX_AI_LEVEL; ++level)
        {
        	mStatsPerLevel_Main[level] = new StatsForLevel();
        	mStatsPerLevel_Legacy[level] = new StatsForLevel();
        	mStatsPerLevel_ManualDice[level] = new StatsForLevel();
        }
        
         // Restore preferences
        SharedPreferences settings = getSharedPreferences("backgammon-prefs", 0);
        // The saved value only decides on smaller configured screen sizes; at size 3 and above the
        // status bar is always shown, whatever was stored.
        mHideStatusBar = settings.getBoolean("statusBar", mConfigScreenSize < 3);
        if (mConfigScreenSize >= 3)
        {
        	mHideStatusBar = false;
        }
        mScreenTransitions = settings.getBoolean("screenTransitions", true);
        mFastAnimations = settings.getBoolean("fastAnimations", false);
        mShowLegalMoves = settings.getBoolean("showLegalMoves", true);
        
        mInvertPieces = settings.getBoolean("invertPieces", false);
        mFlipBoard = settings.getBoolean("flipBoard", false);
        mAutoRoll = settings.getBoolean("autoRoll", false);
        mShowPrompts = settings.getBoolean("mShowPrompts", true);
        mManualDice_old = settings.getBoolean("cheatTest", false);
        // Without a stored mode, the older "cheatTest" flag decides the default: true gives 1,
        // false gives 0.
        mTestingMode = settings.getInt("mTestingMode", (mManualDice_old)?1:0);
        
        mSoundManager.mSfxOn = settings.getBoolean("sfx", true);
        mPlayAs = settings.getInt("playAs", 0);
        mDifficulty = settings.getInt("difficulty", 0);
        mPlayTo = settings.getInt("playTo", 0);
        mDoublingDice = settings.getBoolean("doublingdice", true);
        mCrawfordRule = settings.getBoolean("crawfordRule", false);
        mUndoHintShown = settings.getBoolean("undoHint", false);
        // A missing count defaults to -2 and is incremented below, so it reaches -1 only on a
        // launch with no stored count. AfterOnCreate therefore gets true only then.
        mRunCount = settings.getInt("runCount", -2);
        mSavedVersion = settings.getInt("savedVersion", -1);
        mVersionDialogDoneUpTo = settings.getInt("versionDialog", 0);
        mLastIntroSoundChoice = settings.getBoolean("lastSoundChoice", true);
        mCrawfordMessageDone = settings.getBoolean("crawfordMessage", false);
        mRatingMessageCounter = settings.getInt("ratingCounter", 0);
        mBoardSelection = settings.getInt("boardSelection", 0);
        mPieceSelection = settings.getInt("pieceSelection", 0);
        mDirection = settings.getInt("mDirection", -1);
        mShowMatchScore = settings.getBoolean("mShowMatchScore", false);
        // When never saved, the pip count is hidden exactly when the match score is shown.
        mHidePipCount = settings.getBoolean("mHidePipCount", mShowMatchScore);
        mHideScore = settings.getBoolean("mHideScore", false);
        mFlashLegalMoves = settings.getBoolean("mFlashLegalMoves", true);
        mDiceButtonOnRight = settings.getBoolean("mDiceButtonOnRight", false);
        mHideUndo = settings.getBoolean("mHideUndo", false);
        mHideAutoBearOff = settings.getBoolean("mHideAutoBearOff", false);
        mDontShowForcedHighDieDialog = settings.getBoolean("mDontShowForcedHighDieDialog", false);
        mDontShowNewLevelsDialog = settings.getBoolean("mDontShowNewLevelsDialog2", false);
        mDontShowLegacyStatsDialog = settings.getBoolean("mDontShowLegacyStatsDialog", false);
        mDontShowLegacyStatsDialog_InGame = settings.getBoolean("mDontShowLegacyStatsDialog_InGame", false);
        mPulseMatchSettings = settings.getBoolean("mPulseMatchSettings", true);
        mCombinedStatsLastSelected = settings.getBoolean("mCombinedStatsLastSelected", false);
        mShowAllNewStatsOnPopup = settings.getBoolean("mShowAllNewStatsOnPopup", true);
        mSwapDice = settings.getBoolean("mSwapDice", false);
        mCoordsInGameplay = settings.getBoolean("mCoordsInGameplay", false);
        // Defaults to true only when no run count has been stored yet, so existing users keep the
        // old layout unless they saved a choice.
        mDoubleButtonNextToRoll = settings.getBoolean("mDoubleButtonNextToRoll", mRunCount == -2);
        mPreviousMatchSeedUsed = settings.getInt("mPreviousMatchSeedUsed", 0);
        
        loadSettings_Base(settings);
        
        // Difficulty remap: a stored 1 becomes 2 and a stored 2 becomes 4. This runs only when no
        // version was stored. mSavedVersion is set to 1 straight after, so later saves of it skip
        // the remap.
        if (mSavedVersion == -1)
        {
        	// Map difficulty levels saved without a version onto the current levels
        	if (mDifficulty == 1)
        		mDifficulty = 2;
        	else if (mDifficulty == 2)
        		mDifficulty = 4;
        }
        mSavedVersion = VERSION_NUMBER_FOR_SETTINGS_CHANGES;
        
        mRunCount++;
        
        mBackgammonFont = Typeface.createFromAsset(this.getAssets(), "Chantelli_Antiqua.ttf");
      
        if (mHideStatusBar)
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	// The layout-limits flag is only changed when no action bar is in use.
        	if (!mActionBarActive)
        	{
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        	}
        }
        else
        {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	if (!mActionBarActive)
        	{
        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        	}
        }        
        changeCurrentStage_Final(STATE_INTRO);
        
        AfterOnCreate(mRunCount == -1, false);
    }


    /**
     * Builds the dialog for an id after the base class declines it. Each button plays sound 0 and
     * then closes its dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The base class gets the first chance at every id. The ids below are reached only when it
        // returns null, so they must not overlap ids the base already builds.
        Dialog tDialog = onCreateDialog_Base(id);
        if(tDialog != null) {
            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_DICE) {
            // Manual dice: the player picks a value for each die, then plays that roll.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_dice);
            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Die1Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Die2Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.BackButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mManualDie1 >= 0 && mManualDie2 >= 0) {
                        mSoundManager.playSound(SFX_SELECT);
                        if(mBackgammonView != null) {
                            // Equal dice can't be used for the first roll.
                            if(mBackgammonView.isFirstDiceRoll() && mManualDie1 == mManualDie2) {
                                // Returning here leaves the dialog open so the player can pick
                                // different dice. The click sound has already played.
                                return;
                            }
                            // The current level's main round and match stats are cleared only in a
                            // one-player game, after the match's first move, and while
                            // m_manualDiceUsed and m_legacyStats are both 0. The clearing happens
                            // before the roll is applied.
                            if(!mBackgammonView.isTwoPlayerGame() && !mBackgammonView.isFirstMoveOfWholeMatch()
                                    && mBackgammonView.m_manualDiceUsed == 0 && mBackgammonView.m_legacyStats == 0) {
                                mStatsPerLevel_Main[getCPUIndex()].resetRoundAndMatchStats();
                            }
                            // The chosen values are passed as they stand, each 1 to 6.
                            mBackgammonView.makeDiceRollMove(mManualDie1, mManualDie2);
                            // Once the roll is made, the main screen's roll, double and undo
                            // buttons are hidden.
                            findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
                            findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
                            findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);
                        }
                        // Dialogs 8, 2 and 25 are closed with dismissDialog, so Android keeps the
                        // built instance and shows it again next time. The die highlights, the
                        // Continue state and the listeners all survive between showings. Every
                        // other dialog here uses removeDialog, so its text is rebuilt from current
                        // state on the next showDialog.
                        dismissDialog(id);
                    }
                }
            });

            ((Button)tDialog.findViewById(R.id.BackButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBackgammonView != null) {
                        mBackgammonView.refreshBoardState(false);
                    }
                    // Back closes the dialog without clearing mManualDie1 or mManualDie2, so the
                    // picks are still set if the dialog is shown again.
                    dismissDialog(id);
                }
            });

            // tDialog is assigned several times in this method, so it is not effectively final and
            // cannot be captured by the anonymous listeners. This final copy is captured instead.
            final Dialog final_tDialog = tDialog;
            View.OnClickListener tDieListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch(v.getId()) {
                        case R.id.Die1_1:
                        case R.id.Die1_2:
                        case R.id.Die1_3:
                        case R.id.Die1_4:
                        case R.id.Die1_5:
                        case R.id.Die1_6:
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_1)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_2)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_3)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_4)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_5)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_6)).setAlpha(0.5f);
                            ((ImageView)v).setAlpha(1.0f);
                            // The face id maps to the value, from 1 to 6. It is the same mapping
                            // for both dice.
                            switch(v.getId()) {
                                case R.id.Die1_1: mManualDie1 = 1; break;
                                case R.id.Die1_2: mManualDie1 = 2; break;
                                case R.id.Die1_3: mManualDie1 = 3; break;
                                case R.id.Die1_4: mManualDie1 = 4; break;
                                case R.id.Die1_5: mManualDie1 = 5; break;
                                case R.id.Die1_6: mManualDie1 = 6; break;
                                default: break;
                            }
                            break;
                        case R.id.Die2_1:
                        case R.id.Die2_2:
                        case R.id.Die2_3:
                        case R.id.Die2_4:
                        case R.id.Die2_5:
                        case R.id.Die2_6:
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_1)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_2)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_3)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_4)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_5)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_6)).setAlpha(0.5f);
                            ((ImageView)v).setAlpha(1.0f);
                            switch(v.getId()) {
                                case R.id.Die2_1: mManualDie2 = 1; break;
                                case R.id.Die2_2: mManualDie2 = 2; break;
                                case R.id.Die2_3: mManualDie2 = 3; break;
                                case R.id.Die2_4: mManualDie2 = 4; break;
                                case R.id.Die2_5: mManualDie2 = 5; break;
                                case R.id.Die2_6: mManualDie2 = 6; break;
                                default: break;
                            }
                            break;
                        // Taps on any other view return early: no sound, and the Continue state is
                        // not recomputed.
                        default:
                            return;
                    }

                    // Continue is only available once both dice hold a usable pair.
                    if((mBackgammonView.isFirstDiceRoll() && mManualDie1 == mManualDie2) || mManualDie1 == -1 || mManualDie2 == -1) {
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setAlpha(0.4f);
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setEnabled(false);
                    }
                    else {
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setAlpha(1.0f);
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setEnabled(true);
                    }
                    mSoundManager.playSound(SFX_SELECT);
                }
            };

            ((ImageView)tDialog.findViewById(R.id.Die1_1)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_1)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_2)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_2)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_3)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_3)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_4)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_4)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_5)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_5)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_6)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_6)).setOnClickListener(tDieListener);

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_GAME_OVER_NEW || id == BACKGAMMON_DIALOG_GAME_OVER_LEGACY) {
            // End of round (2) or match stats (25), with options to continue, undo, review or play again.
            tDialog = new Dialog(this, getDialogTheme());
            // Id 2 uses the end-of-round layout, and id 25 uses the match stats layout. The two
            // layouts share some view ids but not all.
            int resource = R.layout.dialog_matchstats;
            if(id == BACKGAMMON_DIALOG_GAME_OVER_LEGACY) {
                resource = R.layout.dialog_endgame;
            }
            tDialog.setContentView(resource);

            tDialog.setCancelable(false);
            if(id == BACKGAMMON_DIALOG_GAME_OVER_LEGACY) {
                ((TextView)tDialog.findViewById(R.id.Title)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.PlayTo)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.GameScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                // The end-of-round layout may not contain a Review button. That is why this
                // lookup, and the listener setup below, are null-checked.
                if(tDialog.findViewById(R.id.ReviewButton) != null) {
                    ((Button)tDialog.findViewById(R.id.ReviewButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                }
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Player1_old)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2_old)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.GameScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.collapse)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.PlayTo)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player1_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Section1_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Section2_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((Button)tDialog.findViewById(R.id.StatsSwitchButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((Button)tDialog.findViewById(R.id.ReviewButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((Button)tDialog.findViewById(R.id.MatchSettingsButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            }
            ((Button)tDialog.findViewById(R.id.PlayAgainButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.UndoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    // The dialog is closed before the stats update and stage change, so it is no
                    // longer showing when the view stack is popped.
                    dismissDialog(id);

                    if(mBackgammonView != null) {
                        // Stats for the finished round are recorded before the match-over check.
                        // Both branches below therefore see them updated.
                        if(mBackgammonView.isGameOver()) {
                            UpdateStatsAfterRound(false);
                        }

                        // When the match is over, the view stack is popped, the stage goes to -1
                        // and the saved game file is deleted.
                        if(mBackgammonView.isMatchOver()) {
                            popViewStack();
                            changeCurrentStage_Request(-1, false);
                            deleteFile("backgammon-savegame.save");
                        }
                        else if(mBackgammonView.isGameOver()) {
                            // The swap-dice choice is passed only in testing mode 2. Every other
                            // mode starts the new round with false.
                            mBackgammonView.setUpNewGame(false, 2, -1, mTestingMode == 2 ? mSwapDice : false, false);
                            mBackgammonView.refreshBoardState(false);
                            processNextGameStage();
                        }
                    }
                }
            });

            ((Button)tDialog.findViewById(R.id.UndoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    dismissDialog(id);

                    if(mBackgammonView != null) {
                        // Scores are undone before the move is rewound. The last-match stats copy
                        // is then refreshed from the rewound state.
                        mBackgammonView.undoUpdateScores();
                        mBackgammonView.rewindSingleMove(false);
                        UpdateLastMatchStatsCopy(false, false);
                    }
                }
            });

            Button tReviewButton = (Button)tDialog.findViewById(R.id.ReviewButton);
            if(tReviewButton != null) {
                tReviewButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        dismissDialog(id);

                        // Review changes stage without updating the round stats.
                        changeCurrentStage_Request(STATE_REVIEW, false);
                    }
                });
            }

            ImageButton tToggleStatsButton = (ImageButton)tDialog.findViewById(R.id.ToggleStats);
            if(tToggleStatsButton != null) {
                final Dialog final_tDialog = tDialog;
                tToggleStatsButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        if(mBackgammonView != null) {
                            // Both the toggle button and the collapse text flip the same flag and
                            // redraw the stats.
                            mShowAllNewStatsOnPopup = !mShowAllNewStatsOnPopup;
                            int forPlayer = 0;
                            // The stats are drawn for player 1 when m_playerType[0] is 1, and for
                            // player 0 otherwise.
                            if(mBackgammonView.m_playerType[0] == 1) {
                                forPlayer = 1;
                            }
                            // Manual-dice stats are used only in one-player games.
                            UpdateNewStatsDialog(final_tDialog, forPlayer, ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame());
                        }
                    }
                });

                ((TextView)tDialog.findViewById(R.id.collapse)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        if(mBackgammonView != null) {
                            mShowAllNewStatsOnPopup = !mShowAllNewStatsOnPopup;
                            int forPlayer = 0;
                            if(mBackgammonView.m_playerType[0] == 1) {
                                forPlayer = 1;
                            }
                            UpdateNewStatsDialog(final_tDialog, forPlayer, ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame());
                        }
                    }
                });
            }

            Button tStatsSwitchButton = (Button)tDialog.findViewById(R.id.StatsSwitchButton);
            if(tStatsSwitchButton != null) {
                final Dialog final_tDialog = tDialog;
                tStatsSwitchButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        if(mBackgammonView != null) {
                            int forPlayer = 0;
                            if(mBackgammonView.m_playerType[0] == 1) {
                                forPlayer = 1;
                            }

                            // This flips between 0 and 1.
                            statsDialogMode = 1 - statsDialogMode;

                            // The legacy explanation (dialog 28) appears on switching to mode 1
                            // only while legacy stats exist and until its Continue has been
                            // pressed once.
                            if(statsDialogMode == 1 && (!mDontShowLegacyStatsDialog_InGame) && areThereExistingInternalStatsLogged_LegacyOnly()) {
                                showDialog(BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN_INGAME);
                            }

                            UpdateNewStatsDialog(final_tDialog, forPlayer, ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame());
                        }
                    }
                });
            }

            Button tMatchSettingsButton = (Button)tDialog.findViewById(R.id.MatchSettingsButton);
            if(tMatchSettingsButton != null) {
                tMatchSettingsButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        dismissDialog(id);

                        if(mBackgammonView != null) {
                            // Opening the match settings stops the settings button pulsing.
                            mPulseMatchSettings = false;
                            if(mBackgammonView.isGameOver()) {
                                UpdateStatsAfterRound(false);
                            }

                            // A finished match here goes to stage -1 and deletes the save, but the
                            // view stack is not popped.
                            if(mBackgammonView.isMatchOver()) {
                                changeCurrentStage_Request(-1, false);
                                deleteFile("backgammon-savegame.save");
                            }
                        }
                    }
                });
            }

            ((Button)tDialog.findViewById(R.id.PlayAgainButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    // In testing mode 2 the previous seed is cleared and the seed dialog is
                    // opened. Its Use Seed button then calls PlayAgain() because the flag is 2.
                    if(mTestingMode == 2) {
                        mNewMatchSeed = 0;
                        BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 2;
                        BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = id;
                        showDialog(BACKGAMMON_DIALOG_SET_SEED);
                    }
                    else {
                        // This dialog's id is recorded on both paths before play restarts.
                        BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = id;
                        PlayAgain();
                    }
                }
            });

            return tDialog;
        }

        // Swallows the first press of the search key while one of the dialogs below is showing.
        DialogInterface.OnKeyListener tSearchKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes only the first search-key press. Repeats and all other
                // keys return false, so Back still cancels the dialogs that are cancelable.
                return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
            }
        };

        if(id == BACKGAMMON_DIALOG_DOUBLE_RESPONSE) {
            // Asks the player whether to accept the opponent's double.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno_double);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ViewButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            // Every dialog built after this point gets the same key listener.
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.double_reply_needed);

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    if(mBackgammonView != null) {
                        // The answer prompt is hidden before the response is applied. The game is
                        // saved after the dialog is removed.
                        findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
                        mBackgammonView.makeDoubleResponseMove(true);
                    }
                    removeDialog(id);
                    saveCurrentGame(false, true);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    if (mBackgammonView != null) {
                        findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
                        mBackgammonView.makeDoubleResponseMove(false);
                        mBackgammonView.refreshBoardState(false);
                        if(mBackgammonView.isMatchOver()) {
                            // On a finished match, message 102 is posted 50 ms later instead of
                            // advancing the game stage.
                            mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(102), 50);
                        }
                        else {
                            processNextGameStage();
                        }
                    }
                    removeDialog(id);
                    saveCurrentGame(false, true);
                }
            });

            ((Button)tDialog.findViewById(R.id.ViewButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                    // View closes the prompt without answering and moves focus to
                    // MakeDoubleDecision.
                    BackgammonFreeActivity.this.findViewById(R.id.MakeDoubleDecision).requestFocus();
                }
            });
            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_RECOMMEND_WARNING) {
            // Offers to recommend the game through a share intent.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);
            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.recommend_warning));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_body));
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, getString(R.string.mail_prompt)));
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_SPLAT_CONFIRM) {
            // Confirms leaving the current match.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);

            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            if(mBackgammonView.isTwoPlayerGame()) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.splat_confirm_2p));
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.splat_confirm));
            }

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    // This must be set before the stage change so the back action is permitted
                    // when leaving.
                    mBackIsAllowed = true;

                    if(!mBackgammonView.isTwoPlayerGame()) {
                        // getCPUIndex() indexes the seven-entry stats tables. The manual-dice
                        // table replaces the main one when ShouldUseManualDiceStats() is true.
                        int lvl = getCPUIndex();
                        StatsForLevel tLevel = mStatsPerLevel_Main[lvl];
                        boolean useManualDice = ShouldUseManualDiceStats();
                        if(useManualDice) {
                            tLevel = mStatsPerLevel_ManualDice[lvl];
                        }

                        // The level's round and match figures are cleared before the save, so the
                        // saved stats do not hold the abandoned match.
                        tLevel.resetRoundAndMatchStats();
                        saveCurrentGame(true, false);
                    }

                    // The view stack is popped before the stage change to -1.
                    popViewStack();
                    changeCurrentStage_Request(-1, false);
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    // No keeps the match going: the board is redrawn and play moves to the next
                    // stage.
                    if(mBackgammonView != null) {
                        mBackgammonView.refreshBoardState(false);
                        processNextGameStage();
                    }
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE) {
            // Reports whether the double was accepted.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // Any positive mDoubleResponse reports acceptance, and zero or negative reports
            // refusal. The text is fixed when the dialog is built, which removeDialog below keeps
            // current.
            if(mDoubleResponse > 0) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.double_reply_yes);
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.double_reply_no);
            }

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    if (mBackgammonView != null) {
                        // The board is unlocked before it is redrawn and play continues.
                        mBackgammonView.unlockBoard();
                        mBackgammonView.refreshBoardState(false);
                        if (mBackgammonView.isMatchOver()) {
                            mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(102), 50);
                        } else {
                            processNextGameStage();
                        }
                    }
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_WHO_MOVES_FIRST) {
            // Announces which player won the opening roll.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // Player 0 is used when no board view exists.
            int currentPlayer = mBackgammonView != null ? mBackgammonView.eng_getCurrentPlayer() : 0;
            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(getPlayerNameID(currentPlayer, true, false)) + " " + getString(R.string.roll_win));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    if(mBackgammonView != null) {
                        mBackgammonView.refreshBoardState(false);
                        processNextGameStage();
                    }
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_UNDO_MESSAGE) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.undo_hint));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_RESIGN) {
            // Confirms resigning the round, showing what the resignation costs.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // A cost of 2 reads as gammon and 3 as backgammon. Any other value reads as single.
            int resignCost = mBackgammonView.getResignCost();
            int costText = R.string.single;
            if(resignCost == 2) {
                costText = R.string.gammon;
            }
            else if(resignCost == 3) {
                costText = R.string.backgammon;
            }
            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.resign_round_confirm) + " " + getString(costText));

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    if(mBackgammonView != null) {
                        mBackgammonView.makeResignMove();
                    }
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_VERSION_POPUP) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_scroll_singleline);

            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text1)).setText(getString(R.string.version_prompt));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text1), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    // This is recorded only on Continue. The dialog cannot be cancelled, so there
                    // is no other way out of it.
                    mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_FREE_WARNING) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.free_warning));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_CRAWFORD_POPUP) {
            // Displayed on Crawford rounds.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.crawford_message));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_RATING) {
            // Asks the player to rate the app in the store.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_rating);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // This needs an app that handles market URIs. If none exists, startActivity
                    // throws and nothing else happens.
                    intent.setData(Uri.parse("market://details?id=uk.co.zalnovik.backgammonfree"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // Ignored: no app can open the store link.
                    }

                    // The counter is set only on Yes, even if the store could not be opened. No
                    // leaves it unchanged.
                    mRatingMessageCounter = 100000;
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_RESET_STATS) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.reset_question));

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    // All seven levels in all three tables are replaced. The 7 matches the array
                    // sizes.
                    for (int i=0; i<7; i++) {
                        mStatsPerLevel_Main[i] = new StatsForLevel();
                        mStatsPerLevel_Legacy[i] = new StatsForLevel();
                        mStatsPerLevel_ManualDice[i] = new StatsForLevel();
                    }
                    // The reset is saved immediately, then the stats screen is redrawn from the
                    // new tables.
                    saveCurrentGame(true, false);

                    UpdateStatsScreen();
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_CORRUPT_FILE) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.corrupt_file));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 17) {
            // Points the player to the publisher's other apps in the store.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_unlockboard);

            tDialog.setCancelable(true);
            // Touching outside the dialog closes it without sending a tracker event.
            tDialog.setCanceledOnTouchOutside(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.Yes)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.No)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((Button)tDialog.findViewById(R.id.Yes)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The tracker event is sent before the store launch. It is sent even if no app
                    // can open the link.
                    trackerSend("Cross Prom", "Unlock Board", "market://search?q=pub:%22Example Games Studio%22", 0);
                    // The referrer query is appended only to the launched URI, not to the tracked
                    // one.
                    intent.setData(Uri.parse("market://search?q=pub:%22Example Games Studio%22" + "&referrer=utm_source%3Dbackgammonfree%26utm_medium%3Dunlock"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // Ignored: no app can open the store link.
                    }

                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.No)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    // The label argument is a single space.
                    trackerSend("Cross Prom", "Dont Unlock Board", " ", 0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_GLI) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.gli));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_FORCED_HIGH_DIE) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_dontshowagain);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((CheckBox)tDialog.findViewById(R.id.CheckBox01)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.forced_high_die));

            final Dialog final_tDialog = tDialog;
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ticked box sets the flag. An unticked box never clears one that is already
                    // set.
                    boolean checkBoxVal = ((CheckBox)final_tDialog.findViewById(R.id.CheckBox01)).isChecked();
                    if(checkBoxVal) {
                        mDontShowForcedHighDieDialog = true;
                    }

                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_NEW_LEVELS) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_dontshowagain);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((CheckBox)tDialog.findViewById(R.id.CheckBox01)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.new_levels));

            final Dialog final_tDialog = tDialog;
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This follows the same rule: ticking sets the flag, and unticking never
                    // clears it.
                    boolean checkBoxVal = ((CheckBox)final_tDialog.findViewById(R.id.CheckBox01)).isChecked();
                    if(checkBoxVal) {
                        mDontShowNewLevelsDialog = true;
                    }

                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_NEW_AI_LINK) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_large);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.new_ai_link));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_MANUAL_DICE_CANT_CHANGE) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_cant_change);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 23 || id == 24) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_question);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            if(id == 23) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_off);
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_on);
            }

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.legacy_stats_explain));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue always sets the flag. Cancelling with Back or an outside touch
                    // leaves it unset.
                    mDontShowLegacyStatsDialog = true;
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN_2) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_scroll);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text3)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text4)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text1)).setText(getString(R.string.legacy_stats_explain_2_1));
            ((TextView)tDialog.findViewById(R.id.Text2)).setText(getString(R.string.legacy_stats_explain_2_2));
            ((TextView)tDialog.findViewById(R.id.Text3)).setText(getString(R.string.legacy_stats_explain_2_3));
            ((TextView)tDialog.findViewById(R.id.Text4)).setText(getString(R.string.legacy_stats_explain_2_4));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_LEGACY_STATS_EXPLAIN_INGAME) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.legacy_stats_explain_3));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set only from Continue, and it stops dialog 28 reappearing from
                    // the stats switch.
                    mDontShowLegacyStatsDialog_InGame = true;
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_PROBABILITY) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.probability_popup));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_SEEDS) {
            // Shows the match and round seeds, with buttons to copy them or the round log.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_seeds);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Seed1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Seed2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Seed1_explain)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Seed2_explain)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.CopyAllButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Copy1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Copy2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            if(mBackgammonView != null) {
                // Seeds are shown as unsigned 32-bit values.
                long matchSeedDisplay = mBackgammonView.m_matchSeed & 0xffffffffL;
                long roundSeedDisplay = mBackgammonView.m_gameSeed & 0xffffffffL;
                TextView seed2 = ((TextView)tDialog.findViewById(R.id.Seed2));
                // A match seed of zero means none is set. It is shown as "N/A", and the Copy2
                // button does nothing.
                if(mBackgammonView.m_matchSeed == 0) {
                    seed2.setText(getString(R.string.match_seed) + " N/A");
                }
                else {
                    // The label and value are separated by a newline so they sit on two lines.
                    seed2.setText(getString(R.string.match_seed) + "\n" + String.valueOf(matchSeedDisplay));
                }
                ((TextView)tDialog.findViewById(R.id.Seed1)).setText(getString(R.string.round_seed) + "\n" + String.valueOf(roundSeedDisplay));

                ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        BackgammonFreeActivity.this.showDialog(BACKGAMMON_DIALOG_SEED_EXPLAIN);
                    }
                });

                ((Button)tDialog.findViewById(R.id.CopyAllButton)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        // This copies the round log, not a seed.
                        String textToCopy = String.valueOf(mRoundLog);

                        // Reflection covers both the old and the new clipboard manager.
                        Object clipboard = getSystemService(CLIPBOARD_SERVICE);
                        try {
                            if("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
                                clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, textToCopy);
                            } else if("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
                                Class<?> clipDataClass = Class.forName("android.content.ClipData");
                                // The clip label is "backgammon_seed" even though this button
                                // copies the round log.
                                Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, "backgammon_seed", textToCopy);
                                clipboard.getClass().getMethod("setPrimaryClip", clipDataClass).invoke(clipboard, clip);
                            }
                            BackgammonFreeActivity.this.showToast(getString(R.string.round_data_copied_to_clipboard));
                        }
                        catch(Exception e) {
                            Log.e("AIF", "There was and error copying the text: " + e.getMessage());
                        }
                    }
                });

                ((Button)tDialog.findViewById(R.id.Copy2)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no match seed there is no sound, no copy and no toast.
                        if(mBackgammonView.m_matchSeed != 0) {

                            mSoundManager.playSound(SFX_SELECT);
                            // The copied value uses the same unsigned form that the dialog
                            // displays.
                            String textToCopy = String.valueOf(mBackgammonView.m_matchSeed & 0xffffffffL);

                            Object clipboard = getSystemService(CLIPBOARD_SERVICE);
                            try {
                                if("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
                                    clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, textToCopy);
                                } else if("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
                                    Class<?> clipDataClass = Class.forName("android.content.ClipData");
                                    Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, "backgammon_seed", textToCopy);
                                    clipboard.getClass().getMethod("setPrimaryClip", clipDataClass).invoke(clipboard, clip);
                                }
                                BackgammonFreeActivity.this.showToast(getString(R.string.seed_copied_to_clipboard));
                            }
                            catch(Exception e) {
                                Log.e("AIF", "There was and error copying the text: " + e.getMessage());
                            }
                        }
                    }
                });

                ((Button)tDialog.findViewById(R.id.Copy1)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(SFX_SELECT);
                        String textToCopy = String.valueOf(mBackgammonView.m_gameSeed & 0xffffffffL);

                        Object clipboard = getSystemService(CLIPBOARD_SERVICE);
                        try {
                            if("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
                                clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, textToCopy);
                            } else if("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
                                Class<?> clipDataClass = Class.forName("android.content.ClipData");
                                Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, "backgammon_seed", textToCopy);
                                clipboard.getClass().getMethod("setPrimaryClip", clipDataClass).invoke(clipboard, clip);
                            }
                            BackgammonFreeActivity.this.showToast(getString(R.string.seed_copied_to_clipboard));
                        }
                        catch(Exception e) {
                            Log.e("AIF", "There was and error copying the text: " + e.getMessage());
                        }
                    }
                });
            }

            ((Button)tDialog.findViewById(R.id.ExitButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_SET_SEED) {
            // Sets the custom seed for use in the next match.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_set_seed);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text3)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.PreviousSeed)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.SwapDice)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((EditText)tDialog.findViewById(R.id.editTextNumberSigned)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.UseSeed)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    BackgammonFreeActivity.this.showDialog(BACKGAMMON_DIALOG_SEED_EXPLAIN);
                }
            });

            ((Button)tDialog.findViewById(R.id.ExitButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            final Dialog final_tDialog = tDialog;
            ((Button)tDialog.findViewById(R.id.UseSeed)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field is caught below before parsing.
                    String customSeed = ((EditText)final_tDialog.findViewById(R.id.editTextNumberSigned)).getText().toString();

                    if(customSeed == null || customSeed.isEmpty()) {
                        BackgammonFreeActivity.this.showToast("No seed set.");
                        return;
                    }

                    try {
                        // parseLong accepts a leading sign, so "-5" parses here and is then turned
                        // away by the range check. Text that is not a number, or that overflows a
                        // long, goes to the catch below.
                        long newLong = Long.parseLong(customSeed);
                        // Values run from 1 to 0xffffffff (4294967295), parsed as a long. The int
                        // cast wraps anything above 2147483647: 3000000000 is stored as
                        // -1294967296 and 4294967295 as -1. Zero is rejected because a match seed
                        // of zero is shown as "N/A" and cleared before play again.
                        if(newLong > 0 && newLong <= 0xffffffffL) {
                            // The seed is compared as the int it is stored as. A repeat of the
                            // previous seed is routed through dialog 34, and the new values are
                            // committed only if the player confirms there.
                            if((int)newLong == mPreviousMatchSeedUsed) {
                                // Same seed as last time: ask before reusing it.
                                mNewMatchSeed_temp = (int)newLong;
                                mSwapDice_temp = ((CheckBox)final_tDialog.findViewById(R.id.SwapDice)).isChecked();

                                mSoundManager.playSound(SFX_SELECT);
                                showDialog(BACKGAMMON_DIALOG_SAME_SEED);
                            }
                            else {
                                mNewMatchSeed = (int)newLong;
                                mSwapDice = ((CheckBox)final_tDialog.findViewById(R.id.SwapDice)).isChecked();
                                // This refreshes the seed text after the new seed and swap values
                                // are stored.
                                SetSeedText();

                                // Value 1 changes stage and saves. Value 2, set by Play Again in
                                // testing mode 2, starts the next match through PlayAgain(). Any
                                // other value only stores the seed.
                                if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 1) {
                                    changeCurrentStage_Request(STATE_MAINGAME, false);
                                    // The game is saved after the stage change.
                                    saveCurrentGame(false, false);
                                }
                                else if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 2) {
                                    PlayAgain();
                                }

                                mSoundManager.playSound(SFX_SELECT);
                                // Only this dialog is removed. The seed then applies to the next
                                // match.
                                removeDialog(id);
                            }
                        }
                        else {
                            BackgammonFreeActivity.this.showToast("Not a valid seed.");
                        }
                    }
                    catch(NumberFormatException e) {
                        BackgammonFreeActivity.this.showToast("Not a valid seed.");
                    }
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_MANUAL_SEED_MODE) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_question);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_seed_on);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    BackgammonFreeActivity.this.showDialog(BACKGAMMON_DIALOG_SEED_EXPLAIN);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_SEED_EXPLAIN) {
            // Explains how seeds work.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_scroll_singleline);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text1)).setText(getString(R.string.seed_explain));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text1), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_SAME_SEED) {
            // Confirms reusing the previous match seed.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.seed_the_same));

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    // This commits the seed and swap choice that dialog 31 parked when the entered
                    // seed matched the previous one.
                    mNewMatchSeed = mNewMatchSeed_temp;
                    mSwapDice = mSwapDice_temp;
                    SetSeedText();

                    if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 1) {
                        changeCurrentStage_Request(STATE_MAINGAME, false);
                        saveCurrentGame(false, false);
                    }
                    else if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 2) {
                        PlayAgain();
                    }

                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                    // Dialog 31 is still open beneath this one, so it is removed as well once the
                    // seed is committed.
                    removeDialog(BACKGAMMON_DIALOG_SET_SEED);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == BACKGAMMON_DIALOG_SWITCHING_STATS_WARNING) {
            // Describes the current testing mode (normal, manual dice or manual seed).
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_continue_cancel);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // Mode 0 is normal, 1 is manual dice, and any other value shows the manual seed text.
            if(mTestingMode == 0) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_off);
            }
            else if(mTestingMode == 1) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_on);
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_seed_on);
            }

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);

                    // Yes leaves to stage -1 only when mAppState is 4. Otherwise it just closes
                    // the dialog.
                    if(mAppState == STATE_SETTINGS) {
                        changeCurrentStage_Request(-1, false);
                    }
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(SFX_SELECT);

                    BackgammonFreeActivity.this.showDialog(BACKGAMMON_DIALOG_SEED_EXPLAIN);
                }
            });

            return tDialog;
        }

        // Unknown ids return null, so no dialog is shown.
        return null;
    }


    @Override
    protected void onDestroy(){
    	// The current stage is cleaned up before the base class tears the activity down.
    	cleanUpStage(mAppState);
    	mSoundManager.mSoundPool.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){

        // Returns false only for items this switch does not handle.
        boolean menuItemPressed = true;
        boolean leaveGame = false;
        switch (item.getItemId()){
	        case R.id.menuitem1:
	        	mSoundManager.playSound(SFX_SELECT);
	        	// If the game can be left at once, the view stack is popped and the stage changes.
	        	// Otherwise leaveGame is set and only the action bar is hidden.
	        	if (testLeaveGame (-1))
	            {
	        		popViewStack();
		        	changeCurrentStage_Request(-1,false);
	            } 
	            else{
	            	leaveGame = true;
	            }
	        	break;
	        case R.id.menuitem2:
	        	mSoundManager.playSound(SFX_SELECT);
	            changeCurrentStage_Request(STATE_CROSSPROM,false);
	            break;
	        case R.id.menuitem4:
	        	mSoundManager.playSound(SFX_SELECT);
	            changeCurrentStage_Request(STATE_SETTINGS,false);
	            break;
	        case R.id.menuitem3:
	        	mSoundManager.playSound(SFX_SELECT);
	            changeCurrentStage_Request(STATE_HELP,false);
	            break;
	        case R.id.menuitem5: {
	        	mSoundManager.playSound(SFX_SELECT);
	        	finish();
	        	break;
	        }
	        case R.id.menuitem7: {

	        	// The AI makes a move for the human only when it is a human turn, the game is live
	        	// and it can be interrupted now. The action bar is hidden either way.
	        	if (mBackgammonView.isHumanPieceMove() && !mBackgammonView.isAIMove() && !mBackgammonView.isGameOver() && mBackgammonView.IsGameInterruptibleNow())
	        	{
	        		mSoundManager.playSound(SFX_SELECT);
	    			mBackgammonView.makeAIMove(true);
	        	}
	        	leaveGame = true;
	        	
	        	break;
	        }
	        case R.id.menuitem8: {

     			mSoundManager.playSound(SFX_SELECT);

    		    statsDialogMode = 0;
     			
        		// Without a board view nothing is shown, and the action bar is hidden as if
        		// leaving the game.
        		if (mBackgammonView!=null){
        			if (mBackgammonView.m_legacyStats==1){
        		        showDialog(BACKGAMMON_DIALOG_GAME_OVER_LEGACY);
        			} else {
        				showDialog(BACKGAMMON_DIALOG_GAME_OVER_NEW);
        			}
        		}
        		else{
        			leaveGame=true;
        		}

	        	break;
	        }
	        case R.id.menuitem9: {
	        	
	        	mSoundManager.playSound(SFX_SELECT);

	        	if (mBackgammonView!=null){
		        	mStatsMode = 0;
		        	
		        	// If manual dice rolls have been used, default to the manual statistics
		        	if (ShouldUseManualDiceStats())
		        	{
		        		mStatsMode = 1;
		        	}
		        	
		        	// The stats type is fixed here, before the legacy and combined overrides.
		        	// Later changes to mStatsMode do not alter it, apart from the legacy case that
		        	// sets type 2.
		        	mCurrentGameStatsType = mStatsMode;
		        	
		        	if (mBackgammonView.m_legacyStats==1){
		                                
		        		// Legacy statistics use their own statistics type.
		        		mCurrentGameStatsType = 2;
		        		
		        		if (areThereExistingInternalStatsLogged_LegacyOnly())
		        		{
		        			mStatsMode = 2;
		        		}
		        	}

		        	// Intercept if we want to see "combined" stats by default
		        	if (mCombinedStatsLastSelected && mStatsMode==0 && areThereExistingInternalStatsLogged_LegacyOnly())
		        	{
		        		mStatsMode = 3;
		        	}

		        	changeCurrentStage_Request(STATE_STATS,false);
	        	}
	        	else{
	        		leaveGame=true;
	        	}
	        	break;
	        }
	        case R.id.menuitem10: {
	        	mSoundManager.playSound(SFX_SELECT);
	        	showDialog(BACKGAMMON_DIALOG_RESIGN);
	        	leaveGame=true;
	        	break;
	        }
	        case R.id.menuitem11: {
	        	mSoundManager.playSound(SFX_SELECT);
	        	changeCurrentStage_Request(STATE_REVIEW,false);
	        	break;
	        	
	        }
	        case R.id.menuitem20: {
	            
	        	// This acts only once the match is over, and unlike the other items it plays no
	        	// sound.
	        	if (mBackgammonView != null && mBackgammonView.isMatchOver())	
	            {
	        		stopEndGameAnim();
	        		
	        		statsDialogMode = 0;
	        		
	        		if (mBackgammonView.m_legacyStats==1){
	        			showDialog(BACKGAMMON_DIALOG_GAME_OVER_LEGACY);
	        		} else {
	        			showDialog(BACKGAMMON_DIALOG_GAME_OVER_NEW);
	        		}
	            }
	            else{
	            	leaveGame=true;
	            }
	            break;
	        }
	        case R.id.menuitem100: {
	        	mSoundManager.playSound(SFX_SELECT);
	        	showDialog(BACKGAMMON_DIALOG_RESET_STATS);
	        	break;
	        	
	        }
	        case R.id.menuitem101: {
	        	mSoundManager.playSound(SFX_SELECT);
	        	startExportStatsIntent();
	        	break;
	        }
	        case R.id.menuitem102: {
	        	mSoundManager.playSound(SFX_SELECT);
	        	startImportStatsIntent();
	        	break;
	        }
	        default:
	        	menuItemPressed = false;
	        	break;
        }

        // Every item except menuitem999 hides the action bar, including unhandled ones. leaveGame
        // tells HideActionBar whether the game was left on screen.
        if (mActionBarActive && item.getItemId()!=R.id.menuitem999){
        	HideActionBar(leaveGame);
        }
        
        return menuItemPressed;
    }

	@Override
	protected void onPause(){
	
		super.onPause();

		// Automatic bear-off is stopped before the game is saved, and the paused flag is set only
		// after the save.
		if (mBackgammonView!=null){
			mBackgammonView.stopAutoBearOff();
		}
		
		saveCurrentGame (false, false);
		mIsPaused = true;
	}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		switch (id) {

		// Dialog 2 shows legacy statistics, dialog 25 the newer statistics
		case BACKGAMMON_DIALOG_GAME_OVER_LEGACY:
		case BACKGAMMON_DIALOG_GAME_OVER_NEW:{
			
			if (mBackgammonView==null){
				return;
			}
		
			if (mBackgammonView.isMatchOver()){
				((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_1);
				((TextView) dialog.findViewById(R.id.ContinueButton)).setText(R.string.main_menu);
	        }
	        else {
	    		boolean isGameOver = mBackgammonView.isGameOver();
	    		
	    		int stringID = R.string.stat_title_3;
	    		if (isGameOver){
	    			stringID=R.string.stat_title_2;
	    		}
				((TextView) dialog.findViewById(R.id.Title)).setText(stringID);
		    	((TextView) dialog.findViewById(R.id.ContinueButton)).setText(R.string.continue_2);
		    }
			
			int playerNum = 0;
			
			// The first column shows player 1 when m_playerType[0] is 1, and player 0 otherwise.
			// playerNum2 is always the other of 0 and 1.
			if(mBackgammonView.m_playerType[0]==1) {
				playerNum=1;
			}
			
			int playerNum2 = 1 - playerNum;
			
			if ((dialog.findViewById(R.id.StatsSwitchButton))!= null){
				// INVISIBLE keeps the space for the switch button in two-player games so the
				// layout does not shift.
				if (mBackgammonView.isTwoPlayerGame())	((Button) dialog.findViewById(R.id.StatsSwitchButton)).setVisibility(View.INVISIBLE);
		        else									((Button) dialog.findViewById(R.id.StatsSwitchButton)).setVisibility(View.VISIBLE);
			}
	        
			if (id==BACKGAMMON_DIALOG_GAME_OVER_LEGACY){

				((TextView) dialog.findViewById(R.id.Player1)).setText(getPlayerNameID(playerNum,false,false));
				((TextView) dialog.findViewById(R.id.Player2)).setText(getPlayerNameID(playerNum2,false,false));
				// The dice totals are recalculated before m_totalDiceGame and m_totalDoublesGame
				// are read below. Moving this call later would show stale totals.
				mBackgammonView.assessTotalDice();
				
				((TextView) dialog.findViewById(R.id.TotalScore1)).setText(String.valueOf(mBackgammonView.m_scoreTotal[playerNum])); 
				((TextView) dialog.findViewById(R.id.TotalScore2)).setText(String.valueOf(mBackgammonView.m_scoreTotal[playerNum2])); 
				((TextView) dialog.findViewById(R.id.GameScore1)).setText(String.valueOf(mBackgammonView.m_scoreGame[playerNum]));
				((TextView) dialog.findViewById(R.id.GameScore2)).setText(String.valueOf(mBackgammonView.m_scoreGame[playerNum2]));
				((TextView) dialog.findViewById(R.id.DiceTotal1)).setText(String.valueOf(mBackgammonView.m_totalDiceGame[playerNum]));
				((TextView) dialog.findViewById(R.id.DiceTotal2)).setText(String.valueOf(mBackgammonView.m_totalDiceGame[playerNum2]));
				((TextView) dialog.findViewById(R.id.DoubleTotal1)).setText(String.valueOf(mBackgammonView.m_totalDoublesGame[playerNum]));
				((TextView) dialog.findViewById(R.id.DoubleTotal2)).setText(String.valueOf(mBackgammonView.m_totalDoublesGame[playerNum2]));

				setRoundDescriptionText(false,dialog);
			}
			else {			
				// The last-match copy is refreshed before the dialog is filled from it.
				UpdateLastMatchStatsCopy(false,false);
				// Manual-dice statistics are shown only in games against the computer, never in
				// two-player games.
				UpdateNewStatsDialog(dialog,playerNum,(ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame()));
			}

			if (mBackgammonView == null)
				return;
			
			if (!mBackgammonView.isMatchOver()){
				((Button) dialog.findViewById(R.id.PlayAgainButton)).setVisibility(View.GONE);
				// The match settings button is touched only for dialog 25, because dialog 2 is not
				// handled for it here.
				if (id!=BACKGAMMON_DIALOG_GAME_OVER_LEGACY)
					((Button) dialog.findViewById(R.id.MatchSettingsButton)).setVisibility(View.GONE);
				
			}
	        else {
	        	((Button) dialog.findViewById(R.id.PlayAgainButton)).setVisibility(View.VISIBLE);
	        	if (id!=BACKGAMMON_DIALOG_GAME_OVER_LEGACY)
	        		((Button) dialog.findViewById(R.id.MatchSettingsButton)).setVisibility(View.VISIBLE);

	        	if (id!=BACKGAMMON_DIALOG_GAME_OVER_LEGACY && mPulseMatchSettings){
	        		 // The button pulses between 90% and 100% size around its centre. Each 600 ms
	        		 // scale reverses forever, so one grow-and-shrink cycle takes 1200 ms.
	        		 ScaleAnimation anim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
	        		 anim.setDuration(600);
	        		 anim.setStartTime(0);
	        		 anim.setStartOffset(0);
	        		 anim.setFillBefore(false);
	        		 anim.setFillAfter(false);
	        		 anim.setRepeatCount(Animation.INFINITE);
	        		 anim.setRepeatMode( Animation.REVERSE );
	        		 dialog.findViewById(R.id.MatchSettingsButton).startAnimation(anim);
	        	}
	        }
			
			// Undo and review are offered only once the current game is over.
			if (!mBackgammonView.isGameOver()){
				((Button) dialog.findViewById(R.id.UndoButton)).setVisibility(View.GONE);
				((Button) dialog.findViewById(R.id.ReviewButton)).setVisibility(View.GONE);
			}
			else {
				((Button) dialog.findViewById(R.id.UndoButton)).setVisibility(View.VISIBLE);
				((Button) dialog.findViewById(R.id.ReviewButton)).setVisibility(View.VISIBLE);
			}
					
			break;
		}
		case BACKGAMMON_DIALOG_DICE:{
			
			if (mBackgammonView!=null){
			
				int player = mBackgammonView.eng_getCurrentPlayer();
				if (mBackgammonView.isFirstDiceRoll()){
					((TextView) dialog.findViewById(R.id.Title)).setText(getString(R.string.choose_starting_dice));
				}
				else
					((TextView) dialog.findViewById(R.id.Title)).setText(getString(R.string.choose_dice_for) + getString(getPlayerNameID(player,true,false)));

				((ImageView) dialog.findViewById(R.id.Die1_1)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die1_2)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die1_3)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die1_4)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die1_5)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die1_6)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die2_1)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die2_2)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die2_3)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die2_4)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die2_5)).setAlpha(0.5f);
				((ImageView) dialog.findViewById(R.id.Die2_6)).setAlpha(0.5f);
				
				// Only values 1 to 6 are highlighted. While a die is still -1, all six faces stay
				// at half alpha.
				switch(mManualDie1){
				case 1: ((ImageView) dialog.findViewById(R.id.Die1_1)).setAlpha(1.0f); break;
				case 2: ((ImageView) dialog.findViewById(R.id.Die1_2)).setAlpha(1.0f); break;
				case 3: ((ImageView) dialog.findViewById(R.id.Die1_3)).setAlpha(1.0f); break;
				case 4: ((ImageView) dialog.findViewById(R.id.Die1_4)).setAlpha(1.0f); break;
				case 5: ((ImageView) dialog.findViewById(R.id.Die1_5)).setAlpha(1.0f); break;
				case 6: ((ImageView) dialog.findViewById(R.id.Die1_6)).setAlpha(1.0f); break;
				}
				
				switch(mManualDie2){
				case 1: ((ImageView) dialog.findViewById(R.id.Die2_1)).setAlpha(1.0f); break;
				case 2: ((ImageView) dialog.findViewById(R.id.Die2_2)).setAlpha(1.0f); break;
				case 3: ((ImageView) dialog.findViewById(R.id.Die2_3)).setAlpha(1.0f); break;
				case 4: ((ImageView) dialog.findViewById(R.id.Die2_4)).setAlpha(1.0f); break;
				case 5: ((ImageView) dialog.findViewById(R.id.Die2_5)).setAlpha(1.0f); break;
				case 6: ((ImageView) dialog.findViewById(R.id.Die2_6)).setAlpha(1.0f); break;
				}
				
				// Continue is enabled only when both dice have been picked (neither is still -1).
				// On the first dice roll the two dice must also differ, so a double such as 3 and
				// 3 keeps the button disabled.
				if ((!mBackgammonView.isFirstDiceRoll() || mManualDie1!=mManualDie2) && mManualDie1!=-1 && mManualDie2!=-1){
					((Button) dialog.findViewById(R.id.ContinueButton)).setAlpha(1.0f);
					((Button) dialog.findViewById(R.id.ContinueButton)).setEnabled(true);
				}
				else{
					((Button) dialog.findViewById(R.id.ContinueButton)).setAlpha(0.4f);
					((Button) dialog.findViewById(R.id.ContinueButton)).setEnabled(false);
				}
			}
			break;
		}
		case BACKGAMMON_DIALOG_SEEDS:{
			// When manual dice were used or in testing mode 1, the seed rows and the question
			// button are hidden. The texts then switch to the manual-dice wording.
			if (mBackgammonView.m_manualDiceUsed==1 || mTestingMode==1){
				((TextView) dialog.findViewById(R.id.Seed1)).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.Seed2)).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.Seed2_explain)).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.Copy1)).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.Copy2)).setVisibility(View.GONE);
				((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.Seed1_explain)).setText(R.string.manual_dice_used_explain);
				((TextView) dialog.findViewById(R.id.CopyAllButton)).setText(R.string.copy_all_round_manual_dice);
			}
			else {
				((TextView) dialog.findViewById(R.id.Seed1)).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.Seed2)).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.Seed2_explain)).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.Copy1)).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.Copy2)).setVisibility(View.VISIBLE);
				((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.VISIBLE);
				((TextView) dialog.findViewById(R.id.Seed1_explain)).setText(R.string.round_seed_explain);
				((TextView) dialog.findViewById(R.id.CopyAllButton)).setText(R.string.copy_all_round);
			}
			break;
		}
		case BACKGAMMON_DIALOG_SET_SEED:{
			
			((CheckBox) dialog.findViewById(R.id.SwapDice)).setChecked(mSwapDice);
			if (mNewMatchSeed==0){
				((EditText) dialog.findViewById(R.id.editTextNumberSigned)).getText().clear();
			}
			else{
				((EditText) dialog.findViewById(R.id.editTextNumberSigned)).setText(String.valueOf(((long)mNewMatchSeed & 0xFFFFFFFFL)));
			}
			
			if (mPreviousMatchSeedUsed==0){
				((TextView) dialog.findViewById(R.id.PreviousSeed)).setVisibility(View.INVISIBLE);
			}
			else{
				((TextView) dialog.findViewById(R.id.PreviousSeed)).setText(getString(R.string.previous_seed) + " " + String.valueOf(((long)mPreviousMatchSeedUsed & 0xFFFFFFFFL)));
				((TextView) dialog.findViewById(R.id.PreviousSeed)).setVisibility(View.VISIBLE);
			}
			break;
		}
		case 23:
		case 24:{
			((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.INVISIBLE);
			break;
		}
		case BACKGAMMON_DIALOG_MANUAL_SEED_MODE:{
			((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.VISIBLE);
			break;
		}
		case BACKGAMMON_DIALOG_SWITCHING_STATS_WARNING:{
			// The question button is only shown in testing mode 2
			if (mTestingMode==2)	((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.VISIBLE);
			else					((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.INVISIBLE);
			break;
		}
		default:{
			break;
		}
		}
	}


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        MenuInflater inflater = getMenuInflater();

        switch (mAppState) {

            case STATE_MAINGAME:

                int menuID = R.menu.menu_paid_subset;

                if (mBackgammonView.isGameOver()) {

                    menuID = R.menu.menu_gameover;
                    inflater.inflate(menuID, menu);
                }
                else {
                    if (mBackgammonView.IsGameInterruptibleNow()) {
                        if (mBackgammonView.isGameOver() ||
                                !mBackgammonView.isHumanPieceMove() ||
                                mBackgammonView.m_autoBearingOff) {
                            // While the AI is moving, or before any move is in the history, the
                            // variants without resign are used.
                            if (mBackgammonView.isAIMove() ||
                                    (mBackgammonView.eng_getCurrentMoveInHistory() <= 0)) {
                                menuID = R.menu.menu_paid_subset_noresign;
                            }

                        }
                        else {
                            if (mBackgammonView.isAIMove() ||
                                    (mBackgammonView.eng_getCurrentMoveInHistory() <= 0)) {
                                menuID = R.menu.menu_paid_noresign;
                            }
                            else {
                                menuID = R.menu.menu_paid;
                            }
                        }

                        inflater.inflate(menuID, menu);
                    }
                }

                /* Remove stat dialog */
                MenuItem item = menu.findItem(R.id.menuitem2);
                // The stats item is hidden in every state-7 menu. findItem returns null when no
                // menu was inflated or the inflated menu lacks that item.
                if (item != null) {
                    item.setVisible(false);
                }

                break;

            case STATE_STATS:
                inflater.inflate(R.menu.menu_stats, menu);
                break;

        }

        return true;
    }

    @Override
    protected void onResume() {
        /* Ensure there are no dialogs hanging around */
        if (mAppState == STATE_INTRO) {

            removeDialog(BACKGAMMON_DIALOG_DOUBLE_RESPONSE);
            removeDialog(BACKGAMMON_DIALOG_GAME_OVER_LEGACY);
            removeDialog(BACKGAMMON_DIALOG_GAME_OVER_NEW);
            removeDialog(BACKGAMMON_DIALOG_RECOMMEND_WARNING);
            removeDialog(BACKGAMMON_DIALOG_SPLAT_CONFIRM);
            removeDialog(BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE);
            removeDialog(BACKGAMMON_DIALOG_WHO_MOVES_FIRST);
            removeDialog(BACKGAMMON_DIALOG_UNDO_MESSAGE);
            removeDialog(BACKGAMMON_DIALOG_DICE);
            removeDialog(BACKGAMMON_DIALOG_RESIGN);
            removeDialog(BACKGAMMON_DIALOG_VERSION_POPUP);
            removeDialog(BACKGAMMON_DIALOG_FREE_WARNING);
            removeDialog(BACKGAMMON_DIALOG_CRAWFORD_POPUP);
            removeDialog(BACKGAMMON_DIALOG_RATING);
            removeDialog(BACKGAMMON_DIALOG_RESET_STATS);
            removeDialog(BACKGAMMON_DIALOG_CORRUPT_FILE);
            removeDialog(17);
        }

        else if (mAppState == STATE_SETTINGS) {
        	/* Check for installed apps */
        	findInstalledApps();

        	/* Reset the board button state from options menu */
        	View boardView = findViewById(R.id.Board);
        	if (null != boardView) {
        		// Boards 2 and 3 need the unlocked set. If the set is locked, the snapshot taken
        		// on entering options falls back to board 0.
        		if (mBoardSelection_OnOptionsEntry == 2 || mBoardSelection_OnOptionsEntry == 3 ) {
        			if (!boardSetUnlocked())
        				mBoardSelection_OnOptionsEntry = 0;
        		}
        		
        		if (mPieceSelection_OnOptionsEntry == 2 || mPieceSelection_OnOptionsEntry == 3 ) {
        			if (!boardSetUnlocked())
        				mPieceSelection_OnOptionsEntry = 0;
        		}
        		
        		// Only the button image changes; mBoardSelection keeps its value while the locked
        		// image is shown.
        		if (mBoardSelection == 2 || mBoardSelection == 3) {
        			if (boardSetUnlocked())
        				((ImageButton) findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
        			else
        				((ImageButton) findViewById(R.id.Board)).setImageResource(R.drawable.src_board3_locked);
        		}
        		else {
        			((ImageButton) findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
        		}
        		
        		// Pieces 2 and 3 need the same unlocked set as boards 2 and 3.
        		if (mPieceSelection == 2 || mPieceSelection == 3) {
        			if (boardSetUnlocked())
        				((ImageButton) findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
        			else
        				((ImageButton) findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece3_locked);
        		}
        		else {
        			((ImageButton) findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
        		}
        		
        	}

        }

		// The paused flag is cleared before super.onResume runs.
		mIsPaused = false;
		super.onResume();
	}

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void processNextGameStage() {

        if (null == mBackgammonView)
            return;

        /* Update the UI icons before processing the game */
        if ((mAppState == STATE_MAINGAME) && mActionBarActive)
            ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);

        /* No-one has won this game yet... carry on */
        if (mBackgammonView.isGameOver() == false) {

            /* Do own moves automatically */
            if (mBackgammonView.isAIMove() == true) {

                // In a demo, AI moves are made only while the activity is not stopped.
                if (!mBackgammonView.isDemo() || !mIsStopped)
                    mBackgammonView.makeAIMove(false);

            }

            /* else waiting for human input */
            else {

                /* Make dpad work for user if necessary */
                mBackgammonView.resetDpadSelection();

                if (mBackgammonView.isHumanPieceMove()) {

					// The undo hint is shown only on the first human piece move for which this
					// flag is still false.
					if (!mUndoHintShown) {
						showDialog(BACKGAMMON_DIALOG_UNDO_MESSAGE);
						mUndoHintShown = true;
					}
				}

				else if (mBackgammonView.isHumanDoubleResponse()) {

					// Auto bear-off is stopped and the board redrawn before the double-response
					// dialog opens.
					mBackgammonView.stopAutoBearOff();
					mBackgammonView.refreshBoardState(false);

					/* Bring up dialog */
					showDialog(BACKGAMMON_DIALOG_DOUBLE_RESPONSE);
				}

                else if (mBackgammonView.isHumanDiceRoll()) {

                    /* Roll automatically when rolling is the only option */
                    if (mAutoRoll && !mBackgammonView.isFirstDiceRoll() &&
                        mBackgammonView.isDiceRollButtonOnlyAvailable() &&
                        !mBackgammonView.isBoardLocked()) {

                        // Testing mode 1 replaces the random roll with dice entered in dialog 8.
                        // Both dice are reset to -1 first so no earlier entry carries over.
                        if (mTestingMode != 1) {
                            mBackgammonView.makeDiceRollMove(0, 0);

                            // A first value of 3 sends the next two values as an analytics event,
                            // joined by an underscore.
                            if (mBackgammonView.m_animateMoveInfo[0] == 3) {
                                trackerSend("Event", "First DiceRoll", String.valueOf(mBackgammonView.m_animateMoveInfo[1]) +
                                        "_" + String.valueOf(mBackgammonView.m_animateMoveInfo[2]), 0);

                            }
                        }
                        else {
                            /* Testing mode: let the dice be entered manually */
                            mManualDie1 = -1;
                            mManualDie2 = -1;
                            showDialog(BACKGAMMON_DIALOG_DICE);
                        }

                        /* Hide the Roll, Double and Undo buttons while the roll is made */
                        View rollView = findViewById(R.id.ButtonRoll);
                        // These three buttons are hidden in both the automatic and the manual
                        // branch.
                        rollView.setVisibility(View.INVISIBLE);
                        View doubleView = findViewById(R.id.ButtonDouble);
                        doubleView.setVisibility(View.INVISIBLE);
                        View undoView = findViewById(R.id.ButtonUndo);
                        undoView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        /* Game over */
        else {

            // The stats dialog always opens in mode 0 at game end. m_legacyStats set to 1 selects
            // dialog 2; any other value selects dialog 25.
            statsDialogMode = 0;

            if (mBackgammonView != null) {
                if (mBackgammonView.m_legacyStats == 1)
                    showDialog(BACKGAMMON_DIALOG_GAME_OVER_LEGACY);
                else
                    showDialog(BACKGAMMON_DIALOG_GAME_OVER_NEW);
            }

        }
    }

    /**
     * Reads one stats record in a fixed field order that must match the writer exactly: 6 longs of
     * 8 bytes, then 64 ints of 4 bytes, 48 + 256 = 304 bytes in all. Adding, removing or
     * reordering a field shifts every later value. Fields are written into stats as they are read,
     * so a false return still leaves stats overwritten.
     */
    public boolean readStatsObject(InputStream saveFile, StatsForLevel stats, boolean validate) {

        byte[] inta = new byte[4];
        byte[] longa = new byte[8];
        try {

            saveFile.read(longa);
            stats.mDiceRolls_User = byteArrayToLong(longa);

            saveFile.read(longa);
            stats.mDiceRolls_CPU = byteArrayToLong(longa);

            saveFile.read(longa);
            stats.mDiceTotal_User = byteArrayToLong(longa);

            saveFile.read(longa);
            stats.mDiceTotal_CPU = byteArrayToLong(longa);

            saveFile.read(longa);
            stats.mDoubleTotal_User = byteArrayToLong(longa);

            saveFile.read(longa);
            stats.mDoubleTotal_CPU = byteArrayToLong(longa);

            saveFile.read(inta);
            stats.mGammonsTotal_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mGammonsTotal_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mBackgammonsTotal_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mBackgammonsTotal_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mMatchWins_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mMatchWins_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mRoundWins_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mRoundWins_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mPointsScored_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mPointsScored_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mDoublesRolled_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mDoublesRolled_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mPiecesHit_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mPiecesHit_CPU = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mMovedFirst_User = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.mMovedFirst_CPU = byteArrayToInt(inta);


            saveFile.read(inta);
            stats.m_roundLogged = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_matchLogged = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_humanIndex = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_targetScore = byteArrayToInt(inta);

            saveFile.read(inta);
            // Each flag is stored as a 4-byte int, and only the value 1 reads as true; 0, 2 or -1
            // all read as false.
            stats.m_matchWinForAI = byteArrayToInt(inta) == 1;

            saveFile.read(inta);
            stats.m_matchWinForUser = byteArrayToInt(inta) == 1;

            saveFile.read(inta);
            stats.m_gameWinForAI = byteArrayToInt(inta) == 1;

            saveFile.read(inta);
            stats.m_gameWinForUser = byteArrayToInt(inta) == 1;

            saveFile.read(inta);
            stats.m_scoreTotal[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_scoreTotal[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_scoreGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_scoreGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_gammonsGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_gammonsGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_backgammonsGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_backgammonsGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_gammonsMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_gammonsMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_backgammonsMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_backgammonsMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRoundsWonGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRoundsWonGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDiceGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDiceGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoublesGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoublesGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRollsGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRollsGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoubleValueGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoubleValueGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_pieceHitsGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_pieceHitsGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_wonFirstDiceRollGame[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_wonFirstDiceRollGame[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRoundsWonMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRoundsWonMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDiceMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDiceMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoublesMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoublesMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRollsMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalRollsMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoubleValueMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_totalDoubleValueMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_pieceHitsMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_pieceHitsMatch[1] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_wonFirstDiceRollMatch[0] = byteArrayToInt(inta);

            saveFile.read(inta);
            stats.m_wonFirstDiceRollMatch[1] = byteArrayToInt(inta);


            // Only the twenty counters below are range checked: wins must lie within 0 to 100000,
            // the other counts within 0 to 1000000. The longs and all later fields are accepted as
            // read.
            if (validate) {
                if ((stats.mMatchWins_User < 0) ||
                        (stats.mMatchWins_CPU < 0) ||
                        (stats.mRoundWins_User < 0) ||
                        (stats.mRoundWins_CPU < 0) ||
                        (stats.mPointsScored_User < 0) ||
                        (stats.mPointsScored_CPU < 0) ||
                        (stats.mDoublesRolled_User < 0) ||
                        (stats.mDoublesRolled_CPU < 0) ||
                        (stats.mPiecesHit_User < 0) ||
                        (stats.mPiecesHit_CPU < 0) ||
                        (stats.mMatchWins_User > 100000) ||
                        (stats.mMatchWins_CPU > 100000) ||
                        (stats.mRoundWins_User > 100000) ||
                        (stats.mRoundWins_CPU > 100000) ||
                        (stats.mPointsScored_User > 1000000) ||
                        (stats.mPointsScored_CPU > 1000000) ||
                        (stats.mDoublesRolled_User > 1000000) ||
                        (stats.mDoublesRolled_CPU > 1000000) ||
                        (stats.mPiecesHit_User > 1000000) ||
                        (stats.mPiecesHit_CPU > 1000000)) {
                    return false;
                }
            }

            return true;

        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The condition matches the refresh at the start of processNextGameStage: only state 7 with an
     * active action bar.
     */
    protected void refreshActionBar() {
        if ((mAppState == STATE_MAINGAME) && mActionBarActive)
            ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
    }

    @Override
    public void responseToRestoreOldStats(boolean answer) {

        // Accepting restores stats only, without reloading the game. The current game is saved
        // whatever the answer.
        if (answer == true) {
            restoreGame(true, true);
        }

        saveCurrentGame(true, false);
    }

    public void restoreBannerAd () {
        // The banner is set up only in state 7, and only while it is not ready, so it is not set
        // up twice.
        if ((mAppState == STATE_MAINGAME) && !BannerAdsReady()) {
            SetupBannerAd((ViewGroup) findViewById(R.id.adcontainer));
        }
    }

    /**
     * Stats are always reloaded from the records file first, and a missing records file is
     * ignored. The saved game is restored only in states 7 and 10, and only when restoreStatsOnly
     * is false. Returns true whenever nothing was attempted, so true does not mean a game was
     * loaded.
     */
    public boolean restoreGame(boolean restoreStatsOnly, boolean forceReload) {

        /* Restore stats */
        try {
            FileInputStream saveFile = openFileInput("backgammon-saverecords.save");
            loadStatsFromStream(saveFile, false);
        } catch (FileNotFoundException e) {
        }

        /* Restore the saved game if necessary; a save that cannot be restored is deleted */
        if ((mAppState == STATE_MAINGAME) ||
                (mAppState == STATE_REVIEW)) {
            if ((mBackgammonView != null) && !restoreStatsOnly) {
                try {
                    FileInputStream saveFile = openFileInput("backgammon-savegame.save");

                    // A save that fails to restore is deleted so the next launch does not retry
                    // it, and message 995 is posted one second later.
                    if (mBackgammonView.RestoreSavedGame(saveFile) == false) {
                        /* Delete the game */
                        deleteFile("backgammon-savegame.save");

                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_SHOW_CORRUPT_MESSAGE), 1000L);

                        return false;
                    } else {
                        // The player count comes from the restored game, so it is reset to 1
                        // before the two-player check.
                        mHumanPlayers = 1;
                        if (mBackgammonView.isTwoPlayerGame())
                            mHumanPlayers = 2;
                    }
                } catch (FileNotFoundException e) {
                    // A missing game file returns false without deleting anything or posting
                    // message 995.
                    return false;
                }
            }
        }

        return true;

    }

	
	public boolean saveCurrentGame(boolean noSave, boolean onPause)
	{
		// On pause, only the game itself is saved. Settings and stats are skipped.
		if (!onPause)
		{
			saveSettings();
			try 
			{
				// Mode 0 replaces any existing stats file rather than appending to it.
				OutputStream os = openFileOutput("backgammon-saverecords.save", 0);
				
				saveStatsToStream( os );
			}
			catch ( FileNotFoundException e )
			{
			}
		}
		
		// 7: the game table is on screen
		if (mAppState == STATE_MAINGAME && mBackgammonView != null && mBackgammonView.IsGameSavableNow() && !noSave )
		{
			// The game is written only when the table is on screen, the view allows it and noSave
			// is false.
			try 
			{
				OutputStream os = openFileOutput("backgammon-savegame.save", 0);
				return mBackgammonView.SaveCurrentGame(os);
			}
			catch ( FileNotFoundException e )
			{
			}
			// Returns false only if the game file could not be opened or written. Returns true
			// when nothing needed saving.
			return false;
		}
		return true;
	}
	
	public void saveSettings()
	{
		// The key strings below are what is stored on the device. Renaming one drops the value
		// saved under the old name. Some keys differ from their fields, such as "cheatTest" and
		// "mDontShowNewLevelsDialog2", and must be kept as they are.
		SharedPreferences options = getSharedPreferences( "backgammon-prefs", 0);
		SharedPreferences.Editor ed = options.edit();

		ed.putBoolean( "statusBar", mHideStatusBar );
		ed.putBoolean( "screenTransitions", mScreenTransitions );
		ed.putBoolean( "fastAnimations", mFastAnimations);
		ed.putBoolean( "showLegalMoves", mShowLegalMoves);
		ed.putBoolean( "invertPieces", mInvertPieces);
		ed.putBoolean( "flipBoard", mFlipBoard);
		ed.putBoolean( "autoRoll", mAutoRoll);
		ed.putBoolean( "mShowPrompts", mShowPrompts);
		ed.putBoolean( "cheatTest", mManualDice_old);
		ed.putInt( "mTestingMode", mTestingMode);

		// mSoundManager must already exist when settings are saved.
		ed.putBoolean( "sfx", mSoundManager.mSfxOn );
		ed.putBoolean( "lastSoundChoice", mLastIntroSoundChoice );
		ed.putBoolean( "crawfordMessage", mCrawfordMessageDone );
		ed.putInt( "playAs", mPlayAs );
		ed.putInt( "difficulty", mDifficulty );
		ed.putInt( "playTo", mPlayTo );

		ed.putBoolean( "doublingdice", mDoublingDice );
		ed.putBoolean( "crawfordRule", mCrawfordRule );
		ed.putBoolean( "undoHint", mUndoHintShown );
		ed.putInt( "runCount", mRunCount );
		ed.putInt( "savedVersion", mSavedVersion );
		ed.putInt( "versionDialog", mVersionDialogDoneUpTo );
		ed.putInt( "ratingCounter", mRatingMessageCounter );
		ed.putInt( "boardSelection", mBoardSelection );
		ed.putInt( "pieceSelection", mPieceSelection );

		ed.putInt( "mDirection", mDirection );

		ed.putBoolean( "mShowMatchScore", mShowMatchScore );
		ed.putBoolean( "mHidePipCount", mHidePipCount );
		ed.putBoolean( "mHideScore", mHideScore );

		ed.putBoolean( "mFlashLegalMoves", mFlashLegalMoves );
		ed.putBoolean( "mDiceButtonOnRight", mDiceButtonOnRight );
		ed.putBoolean( "mHideUndo", mHideUndo );
		ed.putBoolean( "mHideAutoBearOff", mHideAutoBearOff );
		ed.putBoolean( "mDontShowForcedHighDieDialog", mDontShowForcedHighDieDialog );
		ed.putBoolean( "mDontShowNewLevelsDialog2", mDontShowNewLevelsDialog );
		ed.putBoolean( "mDontShowLegacyStatsDialog", mDontShowLegacyStatsDialog );
		ed.putBoolean( "mDontShowLegacyStatsDialog_InGame", mDontShowLegacyStatsDialog_InGame );
		ed.putBoolean( "mPulseMatchSettings", mPulseMatchSettings );
		ed.putBoolean( "mCombinedStatsLastSelected", mCombinedStatsLastSelected );
		ed.putBoolean( "mShowAllNewStatsOnPopup", mShowAllNewStatsOnPopup );

		ed.putBoolean( "mSwapDice", mSwapDice);
		ed.putBoolean("mCoordsInGameplay", mCoordsInGameplay);
		ed.putBoolean("mDoubleButtonNextToRoll", mDoubleButtonNextToRoll);
		ed.putInt("mPreviousMatchSeedUsed", mPreviousMatchSeedUsed);

		// Base class keys go into the same editor, so they land in the same commit.
		saveSettings_Base(ed);
		
		// commit writes synchronously, so the values are on disk before this returns.
		ed.commit();
	}
	
	/**
	 * Writes one level's stats as six longs followed by 64 ints. The order here is the file format
	 * and must match the reader. The stream is left open for the next level.
	 */
	public boolean saveStatsObjectToStream( OutputStream os, StatsForLevel stat )
	{
		try
		{
			os.write(longToByteArray(stat.mDiceRolls_User));
			os.write(longToByteArray(stat.mDiceRolls_CPU));
			os.write(longToByteArray(stat.mDiceTotal_User));
			os.write(longToByteArray(stat.mDiceTotal_CPU));
			os.write(longToByteArray(stat.mDoubleTotal_User));
			os.write(longToByteArray(stat.mDoubleTotal_CPU));
			
			os.write(intToByteArray(stat.mGammonsTotal_User));
			os.write(intToByteArray(stat.mGammonsTotal_CPU));
			os.write(intToByteArray(stat.mBackgammonsTotal_User));
			os.write(intToByteArray(stat.mBackgammonsTotal_CPU));
			os.write(intToByteArray(stat.mMatchWins_User));
			os.write(intToByteArray(stat.mMatchWins_CPU));
			os.write(intToByteArray(stat.mRoundWins_User));
			os.write(intToByteArray(stat.mRoundWins_CPU));
			os.write(intToByteArray(stat.mPointsScored_User));
			os.write(intToByteArray(stat.mPointsScored_CPU));
			os.write(intToByteArray(stat.mDoublesRolled_User));
			os.write(intToByteArray(stat.mDoublesRolled_CPU));

			os.write(intToByteArray(stat.mPiecesHit_User));
			os.write(intToByteArray(stat.mPiecesHit_CPU));
			os.write(intToByteArray(stat.mMovedFirst_User));
			os.write(intToByteArray(stat.mMovedFirst_CPU));			
			os.write(intToByteArray(stat.m_roundLogged));
			os.write(intToByteArray(stat.m_matchLogged));
			os.write(intToByteArray(stat.m_humanIndex));
			os.write(intToByteArray(stat.m_targetScore));
			// Booleans are stored as a whole int, 1 or 0.
			os.write(intToByteArray(stat.m_matchWinForAI?1:0));
			os.write(intToByteArray(stat.m_matchWinForUser?1:0));
			os.write(intToByteArray(stat.m_gameWinForAI?1:0));
			os.write(intToByteArray(stat.m_gameWinForUser?1:0));
			os.write(intToByteArray(stat.m_scoreTotal[0]));
			os.write(intToByteArray(stat.m_scoreTotal[1]));
			os.write(intToByteArray(stat.m_scoreGame[0]));
			os.write(intToByteArray(stat.m_scoreGame[1]));
			os.write(intToByteArray(stat.m_gammonsGame[0]));
			os.write(intToByteArray(stat.m_gammonsGame[1]));
			os.write(intToByteArray(stat.m_backgammonsGame[0]));
			os.write(intToByteArray(stat.m_backgammonsGame[1]));			
			os.write(intToByteArray(stat.m_gammonsMatch[0]));
			os.write(intToByteArray(stat.m_gammonsMatch[1]));
			os.write(intToByteArray(stat.m_backgammonsMatch[0]));
			os.write(intToByteArray(stat.m_backgammonsMatch[1]));
			os.write(intToByteArray(stat.m_totalRoundsWonGame[0]));			
			os.write(intToByteArray(stat.m_totalRoundsWonGame[1]));
			os.write(intToByteArray(stat.m_totalDiceGame[0]));
			os.write(intToByteArray(stat.m_totalDiceGame[1]));
			os.write(intToByteArray(stat.m_totalDoublesGame[0]));
			os.write(intToByteArray(stat.m_totalDoublesGame[1]));
			os.write(intToByteArray(stat.m_totalRollsGame[0]));
			os.write(intToByteArray(stat.m_totalRollsGame[1]));
			os.write(intToByteArray(stat.m_totalDoubleValueGame[0]));
			os.write(intToByteArray(stat.m_totalDoubleValueGame[1]));
			os.write(intToByteArray(stat.m_pieceHitsGame[0]));
			os.write(intToByteArray(stat.m_pieceHitsGame[1]));
			os.write(intToByteArray(stat.m_wonFirstDiceRollGame[0]));
			os.write(intToByteArray(stat.m_wonFirstDiceRollGame[1]));
			os.write(intToByteArray(stat.m_totalRoundsWonMatch[0]));
			os.write(intToByteArray(stat.m_totalRoundsWonMatch[1]));
			os.write(intToByteArray(stat.m_totalDiceMatch[0]));
			os.write(intToByteArray(stat.m_totalDiceMatch[1]));
			os.write(intToByteArray(stat.m_totalDoublesMatch[0]));
			os.write(intToByteArray(stat.m_totalDoublesMatch[1]));
			os.write(intToByteArray(stat.m_totalRollsMatch[0]));
			os.write(intToByteArray(stat.m_totalRollsMatch[1]));
			os.write(intToByteArray(stat.m_totalDoubleValueMatch[0]));
			os.write(intToByteArray(stat.m_totalDoubleValueMatch[1]));
			os.write(intToByteArray(stat.m_pieceHitsMatch[0]));
			os.write(intToByteArray(stat.m_pieceHitsMatch[1]));
			os.write(intToByteArray(stat.m_wonFirstDiceRollMatch[0]));			
			os.write(intToByteArray(stat.m_wonFirstDiceRollMatch[1]));

		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;		
	}
	
	@Override
	public boolean saveStatsToStream( OutputStream os )
	{
		try
		{
			// A null stream writes nothing and still returns true.
			if (os != null)
			{
				// stats save version
				os.write( SAVE_VERSION_NUMBER_RECORDS );

				// legacy stats
				for ( int i = 0; i < 7; i++ )
				{
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMatchWins_User));		// (1)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMatchWins_CPU));		// (2)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mRoundWins_User));		// (3)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mRoundWins_CPU));		// (4)

					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPointsScored_User));	// (5)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPointsScored_CPU));	// (6)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mDoublesRolled_User));	// (7)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mDoublesRolled_CPU));	// (8)

					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPiecesHit_User));		// (9)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPiecesHit_CPU));		// (10)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMovedFirst_User));	// (11)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMovedFirst_CPU));		// (12)
				}

				// total stats for standard
				for ( int i = 0; i < 7; i++ )
				{
					// All seven entries of each per-level array must be non-null here, or this
					// throws.
					if (!saveStatsObjectToStream(os, mStatsPerLevel_Main[i]))
					{
						return false;
					}
				}
				// manual dice mode stats
				for ( int i = 0; i < 7; i++ )
				{
					if (!saveStatsObjectToStream(os, mStatsPerLevel_ManualDice[i]))
					{
						return false;
					}
				}
				// The stream is closed after all three blocks are written, and by the finally below
				// on a failure, so callers must not write to it afterwards.
				os.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try { if (os != null) os.close(); } catch (IOException e) { }
		}
		
		return true;
	}
	
	
	/**
	 * Sets both flags from the platform level. Active always equals compatible after this call.
	 */
	public void setActionBarCompatable()
	{
		// SDK levels 3 to 10 have no action bar
		String versionCheck = Build.VERSION.SDK;
		
		// SDK is compared as a string, so any value not in this list, including 11 and up, counts
		// as having an action bar.
		if ( versionCheck.contentEquals("3") || versionCheck.contentEquals("4") || versionCheck.contentEquals("5") || versionCheck.contentEquals("6") || versionCheck.contentEquals("7") || versionCheck.contentEquals("8") || versionCheck.contentEquals("9") || versionCheck.contentEquals("10") )
		{
			mActionBarCompatible = false;
		}
		else
		{
			mActionBarCompatible = true;
		}

		if ( mActionBarCompatible )
			mActionBarActive = true;
		else
			mActionBarActive = false;
	}
	
	/**
	 * The dialog must contain a TextView with id PlayTo.
	 */
	protected void setRoundDescriptionText( boolean isWin, Dialog d )
	{
		String dm;
		// A target above 1 means a match, described as in play or finished. Otherwise it is a
		// single game.
		if ( mBackgammonView.m_targetScore > 1 )
		{
			if ( !mBackgammonView.isMatchOver() )
			{
				dm = getString(R.string.stat_play_to_1) + " " + String.valueOf(mBackgammonView.m_targetScore) + " " + getString(R.string.stat_play_to_2);
			}
			else
			{
				dm = getString(R.string.stat_play_to_1) + " " + String.valueOf(mBackgammonView.m_targetScore) + " " + getString(R.string.stat_play_to_3);
			}
		}
		else
			dm = getString(R.string.stat_play_to_4);
		
		// The stats-type suffix is added only for a loss shown in dialog mode 1 with the all-stats
		// option on. It never appears in a two-player game.
		if (statsDialogMode == 1 && !isWin && mShowAllNewStatsOnPopup)
		{
			if (ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame())
			{
				dm += "  " + getString(R.string.stats_manual);
			}
			else if (!ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame())
			{
				// Standard mode gets the suffix only when legacy stats have been logged.
				if (areThereExistingInternalStatsLogged_LegacyOnly())
					dm += "  " + getString(R.string.stats_standard_only);
			}
		}
		((TextView) d.findViewById(R.id.PlayTo)).setText(dm);
	}

	// short toast at the top centre of the screen
	public void showToast(String playString)
	{
		Toast toast = Toast
				.makeText(this, playString, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
		toast.setMargin(0, 0);
		toast.show();
	}


    
    /**
     * This class will hold current round AND match stats for a certain level
     */
    public class StatsForLevel
    {       
    	StatsForLevel()
    	{
    		resetRoundAndMatchStats();
    	}
    	
		/**
		 * Clears round and match figures only; the lifetime m*_User and m*_CPU totals keep their
		 * values.
		 */
		public void resetRoundAndMatchStats()
		{
			m_roundLogged=0;
			m_matchLogged=0;
			m_humanIndex=0;
			m_targetScore=0;
			m_matchWinForAI=false;
			m_matchWinForUser=false;
			m_gameWinForAI=false;
			m_gameWinForUser=false;
			m_scoreTotal[0]=m_scoreTotal[1]=0;
			m_scoreGame[0]=m_scoreGame[1]=0;
			m_gammonsGame[0]=m_gammonsGame[1]=0;
			m_backgammonsGame[0]=m_backgammonsGame[1]=0;
			m_gammonsMatch[0]=m_gammonsMatch[1]=0;
			m_backgammonsMatch[0]=m_backgammonsMatch[1]=0;
			m_totalRoundsWonGame[0]=0;m_totalRoundsWonGame[1]=0;
			m_totalDiceGame[0]=0;m_totalDiceGame[1]=0;
			m_totalDoublesGame[0]=0;m_totalDoublesGame[1]=0;
			m_totalRollsGame[0]=0;m_totalRollsGame[1]=0;
			m_totalDoubleValueGame[0]=0;m_totalDoubleValueGame[1]=0;
			m_pieceHitsGame[0]=0;m_pieceHitsGame[1]=0;
			m_wonFirstDiceRollGame[0]=0;m_wonFirstDiceRollGame[1]=0;
			m_totalRoundsWonMatch[0]=0;m_totalRoundsWonMatch[1]=0;
			m_totalDiceMatch[0]=0;m_totalDiceMatch[1]=0;
			m_totalDoublesMatch[0]=0;m_totalDoublesMatch[1]=0;
			m_totalRollsMatch[0]=0;m_totalRollsMatch[1]=0;
			m_totalDoubleValueMatch[0]=0;m_totalDoubleValueMatch[1]=0;
			m_pieceHitsMatch[0]=0;m_pieceHitsMatch[1]=0;
			m_wonFirstDiceRollMatch[0]=0;m_wonFirstDiceRollMatch[1]=0;
		}
		
		public int m_roundLogged;
		public int m_matchLogged;
		public int m_humanIndex;
		public int m_targetScore;
		
		public boolean m_matchWinForAI;
		public boolean m_matchWinForUser;

		public boolean m_gameWinForAI;
		public boolean m_gameWinForUser;
		
	    /**
	     * Every two-element array is indexed by player, 0 or 1.
	     */
	    public int[]	m_scoreTotal=new int [2];					// entire match score, so total points
	    public int[]	m_scoreGame=new int [2];					// just points for current round
	    
	    public int[]	m_gammonsGame=new int [2];					// for current round
	    public int[]	m_backgammonsGame=new int [2];				// for current round
	    public int[]	m_gammonsMatch=new int [2];					// for current match
	    public int[]	m_backgammonsMatch=new int [2];				// for current match
	    
	    public int[]	m_totalRoundsWonGame=new int [2];			// for current round
	    public int[]	m_totalDiceGame=new int [2];				// for current round
	    public int[]	m_totalDoublesGame=new int [2];				// for current round
	    public int[]	m_totalRollsGame=new int [2];				// for current round
	    public int[]	m_totalDoubleValueGame=new int [2];			// for current round
	    public int[]	m_pieceHitsGame=new int [2];				// just for current round
	    public int[]	m_wonFirstDiceRollGame=new int [2];			// just for current round
	    
	    public int[]	m_totalRoundsWonMatch=new int [2];			// for current match
	    public int[]	m_totalDiceMatch=new int [2];				// for current match
	    public int[]	m_totalDoublesMatch=new int [2];			// for current match
	    public int[]	m_totalRollsMatch=new int [2];				// for current match
	    public int[]	m_totalDoubleValueMatch=new int [2];		// for current match
	    public int[]	m_pieceHitsMatch=new int [2];				// for current match
	    public int[]	m_wonFirstDiceRollMatch=new int [2];		// for current match

	    /**
	     * Lifetime totals, never reset by resetRoundAndMatchStats.
	     */
	    public long 	mDiceRolls_User=0;	
	    public long 	mDiceRolls_CPU=0;

	    public long 	mDiceTotal_User=0;	
	    public long 	mDiceTotal_CPU=0;	
	    
	    public long 	mDoubleTotal_User=0;	
	    public long 	mDoubleTotal_CPU=0;	
	    
	    public int 		mGammonsTotal_User=0;
	    public int 		mGammonsTotal_CPU=0;	

	    public int 		mBackgammonsTotal_User=0;
	    public int 		mBackgammonsTotal_CPU=0;
	    
	    public int 		mMatchWins_User=0;
	    public int 		mMatchWins_CPU=0;	
	    
	    public int		mRoundWins_User=0;
	    public int		mRoundWins_CPU=0;

	    public int		mPointsScored_User=0;
	    public int		mPointsScored_CPU=0;	    

	    public int		mDoublesRolled_User=0;
	    public int		mDoublesRolled_CPU=0;	   
	    
	    public int		mPiecesHit_User=0;
	    public int		mPiecesHit_CPU=0;	 
	    
	    public int		mMovedFirst_User=0;
	    public int		mMovedFirst_CPU=0;	 	    
    } 

    
	/**
	 * kickoff the end of game animation in here
	 */
	protected void startEndGameAnim()
    {
		refreshActionBar();
    	// update it
    	FrameLayout gameOverView=(FrameLayout)findViewById(R.id.GameOverView);
    	if (gameOverView!=null)
    	{
    		// flag open animation to start already
    		mBackgammonView.m_EndGameAnim_InProgress=true;
    		
    		int user0Score=mBackgammonView.getTotalScore(0);
    		int user1Score=mBackgammonView.getTotalScore(1);
    		boolean userWin=mBackgammonView.m_matchWinForUser;
    		
    		// play a sound if having won
    		if (userWin)
    		{
    			// Sound slot 3 must already have been filled by addSound, or the pool plays
    			// nothing.
    			mSoundManager.playSound(SFX_WIN);
    		}
    		
    		// Only a score of exactly 1 is singular, so 0 reads "0 Pts".
    		String pointsText1=String.valueOf(user0Score)+" Pts";
    		if (user0Score==1)
    		{
    			pointsText1=String.valueOf(user0Score)+" Pt";
    		}
    		String pointsText2=String.valueOf(user1Score)+" Pts";
    		if (user1Score==1)
    		{
    			pointsText2=String.valueOf(user1Score)+" Pt";
    		}
        	// work out which piece colour player one has
        	int user0Winner=0;
        	// A nonzero inverted mapping means player one uses the other piece colour, so the win
        	// image is swapped in both branches.
        	if (mBackgammonView.m_pieceInvertMappings[0]!=0)
        	{
        		user0Winner = 1;
        	} 
        	int winImageIndex=0;

        	// set fonts now
        	TextView tv1=(TextView)findViewById(R.id.GameOverText1);
            tv1.setTypeface(mBackgammonFont,Typeface.BOLD);
            TextView tv2=(TextView)findViewById(R.id.GameOverText2);
            tv2.setTypeface(mBackgammonFont,Typeface.BOLD);

        	// Only a strictly higher score counts as player one winning; equal totals fall into
        	// the player two branch.
        	if (user0Score>user1Score)
        	{
        	   	// player one won
        		tv1=(TextView)findViewById(R.id.GameOverText1);
        		// A human winner gets "Win" and any other winner "Wins", to match the name the
        		// player ID resolves to.
        		if (userWin)
        		{
        			tv1.setText(getString(getPlayerNameID(0, false, true))+" Win The Match!");
        		}
        		else
        		{
        			tv1.setText(getString(getPlayerNameID(0, false, true))+" Wins The Match!");
        		}
        		tv2=(TextView)findViewById(R.id.GameOverText2);
        		tv2.setText(pointsText1+" to "+pointsText2);
        		if (user0Winner==0)
        		{
        			winImageIndex=R.drawable.endofgame_white_win;
        		}
        		else
        		{
        			winImageIndex=R.drawable.endofgame_black_win;
        		}
        	}
        	else
        	{
        	   	// player two won
        		tv1=(TextView)findViewById(R.id.GameOverText1);
        		if (userWin)
        		{
        			tv1.setText(getString(getPlayerNameID(1, false, true))+" Win The Match!");
        		}
        		else
        		{
        			tv1.setText(getString(getPlayerNameID(1, false, true))+" Wins The Match!");
        		}
        		tv2=(TextView)findViewById(R.id.GameOverText2);
        		tv2.setText(pointsText2+" to "+pointsText1);
        		if (user0Winner==0)
        		{
        			winImageIndex=R.drawable.endofgame_black_win;
        		}
        		else
        		{
        			winImageIndex=R.drawable.endofgame_white_win;
        		}
        	}

        	// reveal and set image
        	gameOverView.setVisibility(View.VISIBLE);
    		ImageView iv=(ImageView) findViewById(R.id.GameOverImage);
    		iv.setVisibility(View.VISIBLE);
    		iv.setImageResource(winImageIndex);

        	// build sliding animation: in from the left, hold, then out to the right
    		
    		// get positional data to setup animation
            short viewLeft=(short) gameOverView.getLeft();
            int viewTop=gameOverView.getTop();
            short viewWidth=(short) gameOverView.getWidth();
            int viewHeight=gameOverView.getHeight();
            // Offset is twice the view's right edge, so the panel starts and ends fully off
            // screen. Example: left 0, width 480 gives 960.
            int totOffset=(viewLeft+viewWidth)*2;
    		
    		// first anim, slide in from left to right
    		AnimationSet s = new AnimationSet(true);
    		Animation inFromLeft = new TranslateAnimation(-totOffset, 0, 0, 0);
            inFromLeft.setStartTime(0);
            inFromLeft.setStartOffset(0);
            inFromLeft.setDuration(500);
            // fillAfter keeps the panel at rest while the exit translation waits its start offset.
            inFromLeft.setFillAfter(true);
            s.addAnimation(inFromLeft); 
            
    		// second anim, go off screen to the right
            Animation outOfView= new TranslateAnimation(0, totOffset, 0, 0);
            outOfView.setStartTime(0);
            // The slide-in runs 0-500 ms, the panel holds until 2500 ms, then leaves over 1000 ms,
            // for 3500 ms in total. Both translations live in one set, so their offsets add up.
            outOfView.setStartOffset(2500);
            outOfView.setDuration(1000);
            outOfView.setFillAfter(true);            
            s.addAnimation(outOfView);
            
            // The listener is fired when the whole set ends, not after each translation.
            s.setAnimationListener(gameOverAnimListener);
               
            // start the animation now
            gameOverView.startAnimation(s);
    	}
    }
	@Override
	public boolean userHasExistingStats(){
		return areThereExistingInternalStatsLogged();
	}

    /**
     * Restarts the help panel auto-scroll task
     */
    public void startScrollingTimer()
    {
    	ScrollView helpView = (ScrollView)findViewById(R.id.ScrollView);
    	// Nothing is scheduled unless the help ScrollView is in the current layout.
    	if (helpView!=null)
    	{
    		if (mScrollTimerHandler!=null)
    		{
    			if (mUpdateTimeTask!=null)
    			{
    	        	// Removing first keeps only one pending scroll task, so repeated restarts
    	        	// never stack callbacks.
    	        	mScrollTimerHandler.removeCallbacks(mUpdateTimeTask);
            		mScrollTimerHandler.postDelayed(mUpdateTimeTask, 50);
    			}
    		}
    	}
    }
    
    /**
     *  end the end of game animation in here
     */
	protected void stopEndGameAnim()
    {	
		refreshActionBar();

		// update it
    	FrameLayout gameOverView=(FrameLayout)findViewById(R.id.GameOverView);
    	if (gameOverView!=null)
    	{
    		// stop any animation in here
    		Animation anim2 = gameOverView.getAnimation();
    		if (anim2!=null)
    		{
        		// The listener is detached before cancelling, so cancelling does not fire
        		// gameOverAnimListener.
        		anim2.setAnimationListener(null);
    			// Animation.cancel() exists only from API 8; older versions just drop the
    			// animation below.
    			if (HelperAPIs.getAndroidVersion()>=8)
    			{
        			anim2.cancel();
    			}
    		}
    		
			gameOverView.setAnimation(null);
    		
    		// hide all this stuff
    		gameOverView.setVisibility(View.INVISIBLE);
    	}
    	
    	// flag animation as finished
		if (mBackgammonView!=null)
		{
			mBackgammonView.m_EndGameAnim_InProgress=false;
		}
    }
         
    /**
     * Cancels any pending auto-scroll task
     */
    public void stopScrollingTimer()
    {
		if (mScrollTimerHandler!=null)
		{
			if (mUpdateTimeTask!=null)
			{
	        	mScrollTimerHandler.removeCallbacks(mUpdateTimeTask);
			}
		}	
    }
    
	/**
	 * Returns whether the user may leave now. It may cancel drags and animations as a side effect,
	 * even when it then returns false.
	 */
	public boolean testLeaveGame(int requestCode)
    {
		// Outside app state 7 leaving is always allowed; in state 7 it depends on the match phase
		// below.
		if (mAppState==STATE_MAINGAME)
		{
			// while the match is still being played, only allow leaving under controlled conditions
			if ((!mBackgammonView.isMatchOver()) && (!mBackgammonView.isGameOver()))
			{
				// do not allow back or navigation away from game if it is animating, computing etc, we simply prevent it totally with no in between
				// as the code needs to be in complete control of things
				if (!mBackgammonView.IsGameInterruptibleNow())
				{
					// cant leave now, it would be unsafe
					return false;
				}
				
				//we are interruptible, so clear up any existing inputs etc
		        mBackgammonView.clearAllDraggingAndAnimation();
		        
				// A requestCode of -1 with mBackIsAllowed false opens dialog 4 and refuses to
				// leave; any other request code leaves at once.
				if ((requestCode==-1) && (!mBackIsAllowed) && (!mBackgammonView.isMatchOver()))
				{
					showDialog(BACKGAMMON_DIALOG_SPLAT_CONFIRM);
					return false;
				}
				return true;
			}
			// In state 7, once the match or the current game is over, leaving is allowed.
			return true;
		}
		return true;
    }

    @Override
    protected boolean usingNewPermissionSystemForExternalStorage(){
		return false;
	}

    /**
     * main SOUND EFFECTS manager for game
     *
     */
    public class SoundManager
    {
    	private SoundPool mSoundPool;
    	private int[] mLoadedSFXIDs;
    	public boolean mSfxOn;
    	private AudioManager mAudioManager;
    	private Context mContext;
		public void initSounds(Context theContext, int numberOfSounds) 
		{
			 mContext = theContext;
			 // At most 4 effects can sound at once; a further play stops a lower-priority stream.
			 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			 mAudioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			 // addSound indexes must stay below numberOfSounds, and initSounds must run before any
			 // other call.
			 mLoadedSFXIDs = new int[numberOfSounds];
		}
		public void playLoopedSound(int aLoadedSFXID) 
		{
			if (mSfxOn)
			{
				// Maps the music stream level onto SoundPool's 0..1 range. Example: level 7 of max
				// 15 gives about 0.47.
				float volume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// A loop of -1 repeats until the stream is stopped.
				mSoundPool.play(mLoadedSFXIDs[aLoadedSFXID], volume, volume, 1, -1, 1.0f);
			}
		}
		public void playSound(int aLoadedSFXID) 
		{
			if (mSfxOn)
			{
				float volume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// A loop of 0 plays the effect once.
				mSoundPool.play(mLoadedSFXIDs[aLoadedSFXID], volume, volume, 1, 0, 1.0f);
			}
		}
		public void addSound(int Index, int SoundID)
		{
			 // SoundPool loads in the background, so playing right after this call may be silent.
			 mLoadedSFXIDs[Index] = mSoundPool.load(mContext, SoundID, 1);
		}
		public void increaseVolume()
		{
			if (mAudioManager!=null)
			{
				// FLAG_SHOW_UI shows the system volume slider.
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
			}
		}
		public void decreaseVolume()
		{
			if (mAudioManager!=null)
			{
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
			}
		}	    
    }
}
