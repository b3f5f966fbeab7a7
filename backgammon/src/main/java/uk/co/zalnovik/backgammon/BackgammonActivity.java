/*
 * Runs a backgammon app as one activity that swaps whole layouts by stage number, keeps a bounded
 * back stack of stages, and sends every button click through one shared listener. A stage change
 * request first saves or abandons the game when leaving play. It then either plays the layout's
 * dismiss animation and finishes the change when a handler message reports it, or changes at once.
 * During play the board view posts handler messages, and kickstartGameUI and processNextGameStage
 * turn them into dialogs, computer moves or automatic rolls. Settings go to shared preferences,
 * per-level statistics to a versioned binary file, and the game itself is saved through the board
 * view.
 */
package uk.co.zalnovik.backgammon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
 * Main activity of the user interface. It hosts every screen of the app, each a numbered
 * application stage: changeCurrentStage_Final swaps the layout by stage number and keeps a back
 * stack of the stages visited. One click listener routes every button on every screen by view id
 * and records choices in the fields below. It also creates the game's dialogs and wires their
 * buttons to the board view and the match settings.
 */
public class BackgammonActivity extends AIFBase_Paid {

	private final static boolean VERSION_PAID = true;
	private final static boolean VERSION_FOR_AMAZON = false;
	private final static boolean VERSION_VANILLA = false;

	/**
	 * Sizes mStatsPerLevel and bounds both the fill loop in onCreate and the reset loop in the
	 * reset-stats dialog. The record loops in restoreGame and saveCurrentGame count to a literal
	 * 5, and each level takes 48 bytes in the file. Adding a level therefore also means changing
	 * those loops and the record format.
	 */
	private static final int levelsInGame = 5;

	/**
	 * Compared with mVersionDialogDoneUpTo on the splash screen. A stored value below this, with
	 * mRunCount at 0 or more, queues the version popup one second later. Raising it shows the
	 * popup once more to users who have already seen it.
	 */
	private static final int CURRENT_VERSION_DIALOG_ID = 11;
	/**
	 * Capacity of the stage back stack. pushViewStack drops any push past twenty entries without
	 * error, so on a very deep path the newest screens are the ones left out of the back order.
	 */
	private static final int MAX_STACK_ENTRIES = 20;

	/**
	 * This prefs name and the two file names below also appear as inline literals in onCreate,
	 * saveCurrentGame, restoreGame, the click listener and changeCurrentStage_Request. A rename
	 * must change every copy, or saved data will no longer be found.
	 */
	private static final String		BACKGAMMON_PREFS_NAME					= "backgammon-prefs";							// The prefs "key" used to save and load preferences
	private static final String SAVED_GAME_NAME = "backgammon-savegame.save";
	private static final String SAVED_RECORDS_NAME = "backgammon-saverecords.save";

	/**
	 * External stats location. checkIfExternalStatsFileExists, restoreGame and saveCurrentGame
	 * build these paths from inline literals. Reading tries the paid file first and the free file
	 * second; writing only produces the paid file.
	 */
	private static final String AIF_FOLDER = "AI Factory Stats";
	private static final String GAME_FILE_PAID = "Backgammon.stats";
	private static final String GAME_FILE_FREE = "BackgammonFree.stats";

	private static final String MOPUB_ID = "YOUR_MOPUB_AD_UNIT_ID";
	private static final String MOPUB_ID_LARGE = "YOUR_MOPUB_AD_UNIT_ID_LARGE";

	//game objects
	// Handles for the various views we are managing
	private BackgammonGridView mBackgammonView;


	/**
	 * Stage numbers are the case labels of changeCurrentStage_Final, cleanUpStage,
	 * dispatchTouchEvent and both menu methods, and they are the values held on the back stack. -1
	 * is not a stage: passed to a change request, it means go back one screen.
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


	/**
	 * Dialog ids passed to showDialog. onCreateDialog offers each id to onCreateDialog_Base first
	 * and builds it here only when the base returns null. Dialogs 2 and 8 are closed with
	 * dismissDialog and reused, and onPrepareDialog refreshes their contents. The others call
	 * removeDialog, so their text is rebuilt from the current fields each time they open.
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
	/**
	 * The click listener and onCreateDialog use the literal 17 rather than this name; onResume
	 * removes the dialog under this name.
	 */
	private static final int BACKGAMMON_DIALOG_UNLOCK = 17;

	// AI Factory stat recording:
	public static final byte SAVE_VERSION_NUMBER_RECORDS = 3;
	/**
	 * Written into mSavedVersion at the end of onCreate. A stored savedVersion of -1, meaning no
	 * value was ever saved, triggers a one-off remap of mDifficulty before it is overwritten, so
	 * the remap runs once per install.
	 */
	public static final byte VERSION_NUMBER_FOR_SETTINGS_CHANGES = 1;

	// And Cross Promotion
	public static final byte CROSSPROM_FREQUENCY = 5;

	// Screen sizes
	private static final int SCREEN_SIZE_SMALL = 0;
	/**
	 * mGeneralScreenSize is set in onCreate from the screen diagonal in inches. Below 3.4 is
	 * small, above 4.5 is large, and anything in between is medium. For example, 2.0 by 3.5 inches
	 * gives a diagonal of about 4.03, which is medium.
	 */
	private static final int SCREEN_SIZE_MEDIUM = 1;
	private static final int SCREEN_SIZE_LARGE = 2;

	// Screen aspects
	private static final int SCREEN_ASPECT_SHORT = 0;
	/**
	 * mGeneralScreenAspect is set from mScreenSize[1] divided by mScreenSize[0]. A ratio of 1.4 or
	 * less is short, 1.6 or more is long, and in between is medium. A 1920 to 1080 pair gives
	 * 1.78, long; 1024 to 768 gives 1.33, short.
	 */
	private static final int SCREEN_ASPECT_MEDIUM = 1;
	private static final int SCREEN_ASPECT_LONG = 2;


	/**
	 * The array index is the sound id, so the order must match SFX_SELECT, SFX_MOVE, SFX_ROLL and
	 * SFX_WIN (0 to 3). Reordering this array changes which sound each call plays.
	 */
	private static final int[] sfxResourceIDs = {R.raw.select, R.raw.move, R.raw.roll, R.raw.win};
	// Values to be kept
	/*
	
	// Stages:
	
	0 = splash screen
	1 = "more games" screen
	2 = new game menu
	3 = new game options
	4 = settings
	5 = help 1
	6 = help 2
	7 = main game screen
	8 = stats
	9 = cheating
	
	 */
	private static final int[] playToArray = {1, 3, 5, 7, 11, 15};
	/**
	 * Engine strengths by difficulty index: mDifficulty 0..4 reads 15, 20, 25, 28 and 30. The
	 * splash demo also uses 30, the top value.
	 *
	 * AI strength values indexed by level 0 to 4, the same index as mStatsPerLevel and the cpu_1
	 * to cpu_5 names. A strength not listed here falls back to level 0.
	 *
	 * Five entries, the same count as levelsInGame. Keep both in step when adding a level.
	 */
	private static final int[] difficultyArray = {15, 20, 25, 28, 30};
	private static final int[] ratingMessageThresholds = {2, 6, 15, 30};
	/**
	 * Button backgrounds for the play screen, indexed by mBoardSelection in the same way as
	 * boardButtons. Both arrays must keep six entries in the same board order, or the buttons will
	 * not match the board.
	 */
	private static final int[] boardButtonResIDs = {R.drawable.src_wood, R.drawable.src_marble, R.drawable.src_darkwood,
			R.drawable.src_stone, R.drawable.src_yellow, R.drawable.src_purple};
	/**
	 * Six board previews. The arrow handlers wrap the index at both ends using this length. The
	 * splash screen picks its backdrop with nextInt(length - 2), which gives indexes 0 to 3.
	 */
	private static final int[] boardButtons = {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3,
			R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
	/**
	 * Four piece sets. mPieceSelection wraps over this length and also indexes firstPlayerW,
	 * firstPlayerB, playerImageW and playerImageB, so all five arrays must stay at four entries in
	 * the same order.
	 */
	private static final int[] pieceButtons = {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3,
			R.drawable.src_piece4};
	/**
	 * Side-choice button images on the new-game set-up screen, one pair per piece set, indexed by
	 * mPieceSelection.
	 */
	private static final int[] firstPlayerW = {R.drawable.src_white, R.drawable.src_white_02, R.drawable.src_white_03,
			R.drawable.src_white_04};
	private static final int[] firstPlayerB = {R.drawable.src_black, R.drawable.src_black_02, R.drawable.src_black_03,
			R.drawable.src_black_04};
	/**
	 * Player badges on the play screen. Which of the two arrays goes to Player1Image depends on
	 * whether the pieces are inverted for this game.
	 */
	private static final int[] playerImageW = {R.drawable.piece_w, R.drawable.piece_w_02, R.drawable.piece_w_03,
			R.drawable.piece_w_04};
	private static final int[] playerImageB = {R.drawable.piece_b, R.drawable.piece_b_02, R.drawable.piece_b_03,
			R.drawable.piece_b_04};
	/**
	 * Indexed by mDirection, so it only accepts 0 or 1. A direction of -1 must be resolved before
	 * it is used as an index here. Two entries each for direction and orientation.
	 */
	private static final int[] directionImage = {R.drawable.button_clockwise, R.drawable.button_anticlockwise};
	/**
	 * Indexed by mFlipBoard, read as 1 for true and 0 for false, both on the set-up screen and by
	 * the Direction1 click handler.
	 */
	private static final int[] orientationImage = {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};


	/**
	 * When set, the Roll button and auto-roll open the dice dialog, so dice values are picked by
	 * hand instead of 0,0 being passed to makeDiceRollMove. Persisted as cheatTest and reported in
	 * the match-end analytics.
	 */
	private boolean mCheatTestOn;
	/**
	 * Set to 1 when the computer's reply to a double reads as 1 in m_animateMoveInfo[1], else 0.
	 * The AI double response dialog reads it only while it is being built. That works because the
	 * dialog is removed after each use and rebuilt on the next show.
	 */
	private int mDoubleResponse;
	private int mSavedVersion;
	/**
	 * Index into playToArray, not a point count: 0 is a 1-point match and 5 is a 15-point match.
	 * Valid range 0..5.
	 */
	private int mPlayTo;
	/**
	 * Takes effect only when mPlayTo is above 0. Every setUpNewMatch call passes mCrawfordRule &&
	 * mPlayTo > 0, so a 1-point match never uses it.
	 */
	private boolean mCrawfordRule;
	/**
	 * Set once the Crawford explanation has been shown after a tap on Crawford On. Persisted as
	 * crawfordMessage, so the popup appears once per install.
	 */
	private boolean mCrawfordMessageDone;
	private boolean mFlipBoard;
	/**
	 * Selects the deferred stage change. When true and the layout contains an AIF_LinearLayout,
	 * changeCurrentStage_Request plays its dismiss animation, and the change finishes on the
	 * handler message that follows. It also stretches the post-match popup delay from 50 to 1800
	 * ms.
	 */
	private boolean mScreenTransitions;

	/**
	 * Whether doubling is offered in new matches. With it off, the Crawford label and buttons stay
	 * hidden whatever mPlayTo is.
	 */
	private boolean mDoublingDice;
	/**
	 * Set the first time the undo hint dialog opens during a human piece move. Persisted as
	 * undoHint, so the hint appears only once.
	 */
	private boolean mUndoHintShown;


	/**
	 * Snapshot of the board and piece selections taken on entering the options screen. A forced
	 * reset to 0 updates the snapshot as well. cleanUpStage restores it when a locked choice was
	 * left selected.
	 */
	private int mBoardSelection_OnOptionsEntry;
	private int mPieceSelection_OnOptionsEntry;

	/**
	 * The sound choice last made on the splash or settings screen. It restores the splash checkbox
	 * each time the splash is built and is persisted separately from the sfx flag.
	 */
	private boolean mLastIntroSoundChoice;



	/**
	 * Handler codes kept apart from the board view's own codes. handleMessage has cases for the
	 * corrupt-file, rating, free-warning and new-feature codes. MESSAGE_SHOW_SQUARE_AD and
	 * MESSAGE_POPUP have no case here and are left to the base class handler, which runs first for
	 * every message.
	 */
	public final static int MESSAGE_SHOW_SQUARE_AD = 994;
	public final static int MESSAGE_SHOW_CORRUPT_MESSAGE = 995;
	public final static int MESSAGE_RATING_MESSAGE = 996;
	public final static int MESSAGE_SHOW_FREE_WARNING = 997;
	public final static int MESSAGE_SHOW_NEW_FEATURE = 998;
	public final static int MESSAGE_POPUP = 900;

	/**
	 * When set, processNextGameStage rolls for the human as soon as rolling is the only choice. It
	 * does not do so on the first roll of a game or while the board is locked.
	 */
	private boolean mAutoRoll;
	private boolean mDiceButtonOnRight;
	/**
	 * Target stage held while the dismiss animation runs; the ANIMOVER_END message passes it to
	 * changeCurrentStage_Final. A second request before that message arrives overwrites it, so
	 * only the latest target is used.
	 */
	private int mMoveToAfterDismissLayout;
	private int mDialogTextChooser;
	/**
	 * Launch counter persisted as runCount with a default of -2. onCreate adds one on each launch,
	 * so the first launch sees -1, which AfterOnCreate receives as true, and the second sees 0.
	 * The splash version popup needs 0 or more, so it never appears on the first launch.
	 */
	private int mRunCount;
	//check if dialogs needed
	private boolean mBackIsAllowed;
	/**
	 * Highest version popup acknowledged. Persisted as versionDialog and compared with
	 * CURRENT_VERSION_DIALOG_ID on the splash screen.
	 */
	private int mVersionDialogDoneUpTo;

	/**
	 * -1 means no direction has been chosen yet. Set-up resolves it to 0 or 1 from mPlayAs and
	 * mInvertPieces, an index into directionImage.
	 */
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

	/**
	 * Index 0 to 4 into difficultyArray, shown to the user as 1 to 5. Persisted as difficulty.
	 * Settings saved with no savedVersion have 1 remapped to 2 and 2 to 4 in onCreate.
	 */
	private int mDifficulty;
	/**
	 * Level shown on the stats screen, 0 to 4. Entering the screen copies mDifficulty into it; the
	 * five level buttons then change it without touching mDifficulty.
	 */
	private int mStatsDifficulty;
	//-------------------------------------------------------------
	private int mPlayAs;

	/**
	 * Board index 0 to 5 into boardButtons and boardButtonResIDs. The piece index below runs 0 to
	 * 3, into pieceButtons and the four player image arrays.
	 */
	private int mBoardSelection;
	private int mPieceSelection;

	private int mRatingMessageCounter;

	/**
	 * Created in onCreate before any click can arrive. Almost every handler calls playSound on it
	 * without a null check, so it must exist for the whole activity lifetime; onDestroy releases
	 * its pool.
	 */
	private SoundManager mSoundManager;

	/**
	 * Slots in SoundManager.mLoadedSFXIDs, filled in onCreate from sfxResourceIDs in array order.
	 */
	private static final int SFX_SELECT = 0;
	private static final int SFX_MOVE = 1;
	private static final int SFX_ROLL = 2;
	private static final int SFX_WIN = 3;


	private static final boolean PRIVACY_POLICY = true;


	/**
	 * Listener for the end-of-match slide set started in startEndGameAnim. It fires when the 3.5
	 * second set finishes, so the game-over dialog follows the overlay. stopEndGameAnim detaches
	 * it before cancelling, so an animation cut short cannot open the dialog a second time.
	 */
	Animation.AnimationListener gameOverAnimListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}

		public void onAnimationRepeat(Animation animation) {}


		public void onAnimationEnd(Animation animation) {
			// On ending the game over animation hide its view and show the game over dialog
			FrameLayout gameOverLayout = (FrameLayout) findViewById(R.id.GameOverView);
			if(gameOverLayout != null) gameOverLayout.setVisibility(View.INVISIBLE);

			if(mBackgammonView != null) {
				// Clearing the flag lets the Undo button work again; its handler refuses while the
				// end animation is in progress.
				mBackgammonView.m_EndGameAnim_InProgress = false;
			}
			// Dialog 2 is reused between shows, so onPrepareDialog fills in the latest scores and
			// buttons before it appears.
			showDialog(BACKGAMMON_DIALOG_GAME_OVER);

		}
	};

	//----------------------------------------------
	private Handler mScrollTimerHandler = new Handler();

	// Scrolls the scroll view down a little on each tick and reschedules itself
	private Runnable mUpdateTimeTask = new Runnable() {

		// The scroll step depends on density. delta is density times 0.5 with a 50 ms tick, unless
		// that is below 1, when delta becomes 1 and the tick 100 ms. At density 1.5 that is 1 px
		// every 100 ms. At density 3.0 the step of 1.5 is truncated by the int cast, so it is also
		// 1 px, every 50 ms.
		public void run() {
			float delta = (mDensityScale * 0.5f);
			int time;

			if (delta < 1) { time = 100; delta = 1; } else { time = 50; }

			ScrollView scrollView = (ScrollView) findViewById(R.id.ScrollView);

			if(scrollView != null) {
				scrollView.smoothScrollTo(0, (int) (scrollView.getScrollY() + delta));
			}

			// Reposts itself even when no ScrollView is found, so the loop runs until
			// stopScrollingTimer removes it. cleanUpStage and a touch on the settings screen both
			// do that.
			mScrollTimerHandler.postDelayed(this, time);
		}
	};


	/**
	 * Set by setActionBarCompatable from the SDK level: false for levels 3 to 10, true otherwise.
	 * mActionBarActive is given the same value, and most code branches on that one.
	 */
	public boolean			mActionBarCompatible	=false;
	// Member Parameters: _______________________________________________________
	public boolean			mActionBarActive		=false;

	//Screen to return to when leaving the cross promotion screen
	private int mAppState_Previous=-1;

	//The unlock dialog is only shown once
    public boolean mUnlockShown=false;
    /**
     * 1 when playing against the computer, 2 for two humans. Set by the two new-game buttons and
     * reset from the saved game in restoreGame. It decides whether setUpNewMatch is given the
     * chosen side or 2.
     */
    private int mHumanPlayers=1;
    
	/**
	 * Package version name, or Not Set when the lookup fails. It prefixes every analytics category
	 * sent from this class.
	 */
	private String mVersionName=null;

	// Handle when a button is pressed...
	private View.OnClickListener mClickListener=new View.OnClickListener( )
	{
		@Override
		public void onClick(final View v)
		{
			switch(v.getId( ))
			{
				// The board image and its right arrow both step forward; from 5 the index wraps to
				// 0. If the new index is 2 or 3 and boardSetUnlocked is false, the locked image is
				// shown instead, and the unlock dialog opens at most once per settings visit.
				// mBoardSelection still holds the locked index until cleanUpStage restores the
				// snapshot.
				case R.id.Board:		// Change the colour of the board
				case R.id.BoardArrowRight:
					
					mBoardSelection++;
					if(mBoardSelection>boardButtons.length-1)
						mBoardSelection=0;
					
					if(mBoardSelection==2)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}
							
							((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board3_locked);
							// This break leaves the whole switch. The normal image is skipped, but
							// the click sound after the switch still plays.
							break;
						}
					}

					if(mBoardSelection==3)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}

							((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board4_locked);
							break;
						}
					}
					
					((ImageButton)findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
					break;
					
				// Same as the right arrow but stepping down; from 0 the index wraps to 5, and
				// indexes 2 and 3 get the same lock check.
				case R.id.BoardArrowLeft:
					
					mBoardSelection--;
					if(mBoardSelection<0)
						mBoardSelection=boardButtons.length-1;
					
					if(mBoardSelection==2)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}
							
							((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board3_locked);
							break;
						}
					}

					if(mBoardSelection==3)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}

							((ImageButton)findViewById(R.id.Board)).setImageResource(R.drawable.src_board4_locked);
							break;
						}
					}
					
					((ImageButton)findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
					break;
					
				case R.id.HelpButton:
					
					changeCurrentStage_Request(BACKGAMMON_STATE_HELP, false);
					break;

				case R.id.Help_RulesButton:
					
					changeCurrentStage_Request(BACKGAMMON_STATE_HELP2, false);
					break;

				// Without action bar support, the classic options menu opens. With an active
				// action bar, the button toggles the bar, and the blocker view is made visible
				// with it and gone when it hides.
				case R.id.ButtonMenu:
					if(!mActionBarCompatible)
					{
						openOptionsMenu();
						break;
					}

					if(mActionBarActive)
					{
						if(ActionBarAPIWrapper.isShowing(mActivityContext))
						{
							ActionBarAPIWrapper.hideActionBar(mActivityContext);
							if(findViewById(R.id.blocker)!=null)
								findViewById(R.id.blocker).setVisibility(View.GONE);
						}
						else
						{
							ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
					
							ActionBarAPIWrapper.showActionBar(mActivityContext, false);
							if(findViewById(R.id.blocker)!=null)
								findViewById(R.id.blocker).setVisibility(View.VISIBLE);
						}
					}
					break;
					
				case R.id.OptionsButton:

					changeCurrentStage_Request(BACKGAMMON_STATE_SETTINGS, false);
					break;
				
				case R.id.StatsButton:

					changeCurrentStage_Request(BACKGAMMON_STATE_STATS, false);
					break;
				
				// Easy and Medium set one or two human players and lead to the same set-up screen.
				// That screen dims and disables side, difficulty and direction when two humans
				// play.
				case R.id.EasyButton:
					mHumanPlayers=1;			// 1 Human Player
					changeCurrentStage_Request(BACKGAMMON_STATE_NEWGAME_SETTINGS, false);
					break;

				case R.id.MediumButton:
					mHumanPlayers=2;			// 2 Human Players
					changeCurrentStage_Request(BACKGAMMON_STATE_NEWGAME_SETTINGS, false);
					break;
					
				// Opens the cross-promotion screen. That screen is never pushed on the back stack,
				// so going back from the screen it leads to skips it.
				case R.id.HardButton:
					
					changeCurrentStage_Request(BACKGAMMON_STATE_CROSSPROM, false);
					break;

				// Ignored while the board is locked or the end animation runs. After one move is
				// rewound, processNextGameStage decides again whose turn it is, which may start a
				// computer move.
				case R.id.ButtonUndo:
					
					if(!mBackgammonView.isBoardLocked() && !mBackgammonView.m_EndGameAnim_InProgress)
					{
						mBackgammonView.rewindSingleMove(false);
						processNextGameStage();
					}
					break;

				// Roll, Double and Undo are hidden at once, so they cannot be pressed again before
				// the board view reports back and the next stage shows the right buttons.
				case R.id.ButtonDouble:
					
					if(!mBackgammonView.isBoardLocked())
					{
						mBackgammonView.makeDoubleRequestMove();
						
						findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);
						
						processNextGameStage();
					}
					break;
					
				// makeDiceRollMove gets 0,0 here, while the dice dialog passes chosen values 1 to
				// 6. When m_animateMoveInfo[0] is 3 afterwards, an event labelled First DiceRoll
				// is sent with entries 1 and 2 joined by an underscore, for example 6_2.
				case R.id.ButtonRoll:
					
					if(!mBackgammonView.isBoardLocked())
					{
						if(mCheatTestOn==true)
							showDialog(BACKGAMMON_DIALOG_DICE);
						else
						{
							mBackgammonView.makeDiceRollMove(0, 0);
							
							//Track
							if(mBackgammonView.m_animateMoveInfo[0]==3)
							{
								trackerSend(mVersionName+" Event", "First DiceRoll", String.valueOf(mBackgammonView.m_animateMoveInfo[1])+"_"+String.valueOf(mBackgammonView.m_animateMoveInfo[2]), 0);
							}
						}
							
						// The buttons are also hidden after the cheat branch, which only opens the
						// dice dialog; the roll itself happens when that dialog's Continue is
						// pressed.
						findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);
					}
					break;
					
				case R.id.ManualDice:		// Cheating
					if(((CheckBox)v).isChecked())
						mCheatTestOn=true;
					else
						mCheatTestOn=false;
					break;

				// The sound choice from the splash checkbox is applied before leaving. A saved
				// game is detected just by opening and closing the save file. Success goes
				// straight to play; any IOException, including a missing file, goes to the new
				// game menu.
				case R.id.ButtonPlay:
					
					mSoundManager.mSfxOn=((CheckBox)findViewById(R.id.Intro_CheckBox)).isChecked();
					mLastIntroSoundChoice=mSoundManager.mSfxOn;
				
					//Work out where to go next, depending on whether a saved game exists...
					try
					{
						openFileInput("backgammon-savegame.save").close();
						changeCurrentStage_Request(BACKGAMMON_STATE_GAMEPLAY, false);
					}
					catch (IOException e)
					{
						changeCurrentStage_Request(BACKGAMMON_STATE_NEWGAME, false);
					}
					
					break;
						
				// Swaps 0 and 1 with 1 - mDirection. The set-up screen resolves a -1 direction
				// from mPlayAs before it wires this button.
				case R.id.Direction2:
					
					mDirection=1-mDirection;
					((ImageButton)findViewById(R.id.Direction2)).setImageResource(directionImage[mDirection]);
					break;
					
				// Toggles mFlipBoard, the same flag as settings checkbox 07, and shows the
				// matching orientationImage entry.
				case R.id.Direction1:
					
					mFlipBoard=!mFlipBoard;
					((ImageButton)findViewById(R.id.Direction1)).setImageResource(orientationImage[mFlipBoard?1:0]);
					break;
					
				// Piece stepping mirrors the board handlers: it wraps over four entries, and
				// indexes 2 and 3 are gated by boardSetUnlocked with their own locked images.
				case R.id.Piece:
				case R.id.PieceArrowRight:
					 	
					mPieceSelection++;
					if(mPieceSelection>pieceButtons.length-1)
						mPieceSelection=0;
					
					if(mPieceSelection==2)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}
							
							((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece3_locked);
							break;
						}
					}

					if(mPieceSelection==3)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}

							((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece4_locked);
							break;
						}
					}
					
					((ImageButton)findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
					break;
					
				case R.id.PieceArrowLeft:
					
					mPieceSelection--;
					if(mPieceSelection<0)
						mPieceSelection=pieceButtons.length-1;
					
					if(mPieceSelection==2)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}

							((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece3_locked);
							break;
						}
					}
					
					if(mPieceSelection==3)
					{
						if(!boardSetUnlocked())
						{
							if(!mUnlockShown)
							{
								mUnlockShown=true;
								showDialog(17);
							}
							
							((ImageButton)findViewById(R.id.Piece)).setImageResource(R.drawable.src_piece4_locked);
							break;
						}
					}
					
					((ImageButton)findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);
					break;

				// The two doubling buttons act as a radio pair: both are dimmed to alpha 128 and
				// the pressed one is raised to 255. The Crawford label and buttons are shown only
				// when doubling is on and mPlayTo is above 0, that is, a match longer than one
				// point.
				case R.id.DoublingDiceOn:
				case R.id.DoublingDiceOff:

					((ImageButton)findViewById(R.id.DoublingDiceOn)).setAlpha(128);
					((ImageButton)findViewById(R.id.DoublingDiceOff)).setAlpha(128);
					
					((ImageButton)v).setAlpha(255);
					
					if(v.getId()==R.id.DoublingDiceOn)
						mDoublingDice=true;
					else
						mDoublingDice=false;
					
					findViewById(R.id.TextView06).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					findViewById(R.id.CrawfordOn).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					findViewById(R.id.CrawfordOff).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					break;

				// The Crawford buttons get the same radio-pair treatment as doubling. Turning
				// Crawford on shows its explanation dialog only the first time, tracked by
				// mCrawfordMessageDone.
				case R.id.CrawfordOn:
				case R.id.CrawfordOff:
					((ImageButton)findViewById(R.id.CrawfordOn)).setAlpha(128);
					((ImageButton)findViewById(R.id.CrawfordOff)).setAlpha(128);
					
					((ImageButton)v).setAlpha(255);
					
					if(v.getId()==R.id.CrawfordOn)
					{
						mCrawfordRule=true;
						
						if(!mCrawfordMessageDone)	// Only show the Crawford Msg the first time...
						{
							showDialog(BACKGAMMON_DIALOG_CRAWFORD_POPUP);
							mCrawfordMessageDone=true;
						}
					}
					else
						mCrawfordRule=false;
					break;
					
				///////////////////////////////
				/// Options Menu Processing
				///////////////////////////////

				case R.id.PlayAsWhite:
				case R.id.PlayAsBlack:

					((ImageButton)findViewById(R.id.PlayAsWhite)).setAlpha(128);
					((ImageButton)findViewById(R.id.PlayAsBlack)).setAlpha(128);
					
					((ImageButton)v).setAlpha(255);
					
					// The side buttons form a radio pair. They can only be pressed in one-player
					// games, since the set-up screen disables them for two humans.
					if(v.getId()==R.id.PlayAsWhite)
						mPlayAs=0;
					else
						mPlayAs=1;
					break;
					
				// Steps the index into playToArray, capped at 5. Example: mPlayTo 2 becomes 3 and
				// the label shows 7; at 5 the right arrow dims to 128 and further taps do nothing.
				// The Crawford controls appear as soon as the index leaves 0.
				case R.id.PlayTo_Right:
				
					if(mPlayTo<5)
					{
						mPlayTo++;
						((TextView)findViewById(R.id.PlayToText)).setText(String.valueOf(playToArray[mPlayTo]));
	
						((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo>0?255:128);
						((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo>=5?128:255);
						
						findViewById(R.id.TextView06).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						findViewById(R.id.CrawfordOn).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						findViewById(R.id.CrawfordOff).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					}
					
					break;
					
				case R.id.PlayTo_Left:
					
					// Mirror of the right arrow, stopping at 0. Reaching 0, a 1-point match, hides
					// the Crawford controls again.
					if(mPlayTo>0)
					{
						mPlayTo--;
						((TextView)findViewById(R.id.PlayToText)).setText(String.valueOf(playToArray[mPlayTo]));
	
						((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo>0?255:128);
						((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo>=5?128:255);
						
						findViewById(R.id.TextView06).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						findViewById(R.id.CrawfordOn).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						findViewById(R.id.CrawfordOff).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					}
					
					break;
					
				// The save runs after the stage request. With transitions off the change is
				// immediate, so mAppState is already the play stage and the new game file is
				// written if the view allows saving. With transitions on the change is still
				// pending, so only preferences and records are saved here.
				case R.id.NewGameSettings_ContinueButton:
					
					changeCurrentStage_Request(BACKGAMMON_STATE_GAMEPLAY, false);
					
					//Save game automatically
					saveCurrentGame(false, false);
					
					break;
					
				// This button toggles automatic bearing off. A running one is stopped. Otherwise
				// it starts only when isAutoBearOffAvailableNow agrees, and processNextGameStage
				// runs in that branch whether or not it started.
				case R.id.MakeDoubleDecision:	// Toggle auto bear off

					if(mBackgammonView.m_autoBearingOff)
						mBackgammonView.stopAutoBearOff();
					else
					{
						if(mBackgammonView.isAutoBearOffAvailableNow())
							mBackgammonView.m_autoBearingOff=true;
	
						processNextGameStage();
					}
					break;

				// Coming from the splash screen, this behaves like Play, choosing play or the new
				// game menu by whether the save file opens. From anywhere else it is a plain back
				// step.
				case R.id.CrossProm_ExitButton:

					if(mAppState_Previous==BACKGAMMON_STATE_SPLASH)
					{
						try
						{
							openFileInput("backgammon-savegame.save").close();
							changeCurrentStage_Request(BACKGAMMON_STATE_GAMEPLAY, false);
						}
						catch(final IOException e)
						{
							changeCurrentStage_Request(BACKGAMMON_STATE_NEWGAME, false);
						}
						break;
					}
					
					changeCurrentStage_Request(-1, false);
					break;

				// All exit buttons share the back path: -1 pops the previous stage, and popping
				// the bottom -1 ends the activity.
				case R.id.Settings_ExitButton:
				case R.id.NewGameSettings_ExitButton:
				case R.id.Help_ExitButton:
				case R.id.Stats_ExitButton:
				case R.id.Cheating_ExitButton:
					
					changeCurrentStage_Request(-1, false);
					break;
					
				case R.id.Settings_RecommendButton:

					showDialog(BACKGAMMON_DIALOG_RECOMMEND_WARNING);
					break;

 				// Sound effects are gated inside SoundManager, so clearing this mutes every later
 				// playSound, including this click's own sound after the switch.
 				case R.id.Settings_CheckBox01:		// Music & Sound Effects

					if(((CheckBox)v).isChecked())
						mSoundManager.mSfxOn=true;
					else
						mSoundManager.mSfxOn=false;

					mLastIntroSoundChoice=mSoundManager.mSfxOn;
					
					break;

				// Fullscreen hides the status bar. FLAG_LAYOUT_NO_LIMITS is added or cleared only
				// when there is no active action bar, the same rule onCreate applies.
				case R.id.Settings_CheckBox02:		// Hide Statusbar
					
					if(((CheckBox)v).isChecked())
					{
						mHideStatusBar=true;
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						
						if(!mActionBarActive)
							getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					}
					else
					{
						mHideStatusBar=false;
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						
						if(!mActionBarActive)
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					}
					break;
								
				// Takes effect at once on the current layout, not just on the next one.
				case R.id.Settings_CheckBox03:		// Screen To Screen Transitions on or off

					if(((CheckBox)v).isChecked())
						mScreenTransitions=true;
					else
						mScreenTransitions=false;
					
					if(findViewById(R.id.AIF_LinearLayout)!=null)
						((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(mScreenTransitions);
					break;

				case R.id.Settings_CheckBox04:

					if(((CheckBox)v).isChecked())
						mFastAnimations=true;
					else
						mFastAnimations=false;
					break;

				// Flash-moves checkbox 11 depends on this one. Below Android version 14 it is
				// shown or removed through visibility; from 14 it stays in place and is dimmed to
				// alpha 0.5. It is disabled whenever legal moves are off.
				case R.id.Settings_CheckBox05:		// Show Legal Moves

					if(((CheckBox)v).isChecked())
						mShowLegalMoves=true;
					else
						mShowLegalMoves=false;

					if(mShowLegalMoves)
					{
						findViewById(R.id.Settings_CheckBox11).setEnabled(true);
							
						if(HelperAPIs.getAndroidVersion()<14)
							findViewById(R.id.Settings_CheckBox11).setVisibility(View.VISIBLE);
						else
							findViewById(R.id.Settings_CheckBox11).setAlpha(1.0f);
					}
					else
					{
						findViewById(R.id.Settings_CheckBox11).setEnabled(false);
							
						if(HelperAPIs.getAndroidVersion()<14)
							findViewById(R.id.Settings_CheckBox11).setVisibility(View.GONE);
						else
							findViewById(R.id.Settings_CheckBox11).setAlpha(0.5f);
					}
					
					break;

				// Inversion only matters while mDirection is -1. Once a direction is chosen, the
				// play screen derives inversion from mPlayAs and mDirection, and the settings
				// screen hides this checkbox.
				case R.id.Settings_CheckBox06:
					
					if(((CheckBox)v).isChecked())
						mInvertPieces=true;
					else
						mInvertPieces=false;
	
					break;
					
				case R.id.Settings_CheckBox07:

					if(((CheckBox)v).isChecked())
						mFlipBoard=true;
					else
						mFlipBoard=false;
					break;

				case R.id.Settings_CheckBox08:

					if(((CheckBox)v).isChecked())
						mAutoRoll=true;
					else
						mAutoRoll=false;
					break;

				case R.id.Settings_CheckBox09:

					if(((CheckBox)v).isChecked())
						mShowPrompts=true;
					else
						mShowPrompts=false;
					break;

				case R.id.Settings_CheckBox10:

					if(((CheckBox)v).isChecked())
						mShowMatchScore=true;
					else
						mShowMatchScore=false;
					break;
					
				case R.id.Settings_CheckBox11:

					if(((CheckBox)v).isChecked())
						mFlashLegalMoves=true;
					else
						mFlashLegalMoves=false;
					break;

				case R.id.Settings_CheckBox12:

					if(((CheckBox)v).isChecked())
						mDiceButtonOnRight=true;
					else
						mDiceButtonOnRight=false;
					break;

				case R.id.Settings_CheckBox13:

					if(((CheckBox)v).isChecked())
						mHideUndo=true;
					else
						mHideUndo=false;
					break;
					
				case R.id.Settings_CheckBox14:

					if(((CheckBox)v).isChecked())
						mHideAutoBearOff=true;
					else
						mHideAutoBearOff=false;
					break;

				case R.id.Settings_CheatButton:
					changeCurrentStage_Request(BACKGAMMON_STATE_CHEATING, false);
					break;

				///////////////////////////////
				/// Stats Menu Processing
				///////////////////////////////
					
				case R.id.Stats1:
				case R.id.Stats2:
				case R.id.Stats3:
				case R.id.Stats4:
				case R.id.Stats5:

					((ImageButton)findViewById(R.id.Stats1)).setAlpha(128);
					((ImageButton)findViewById(R.id.Stats2)).setAlpha(128);
					((ImageButton)findViewById(R.id.Stats3)).setAlpha(128);
					((ImageButton)findViewById(R.id.Stats4)).setAlpha(128);
					((ImageButton)findViewById(R.id.Stats5)).setAlpha(128);
					
					((ImageButton)v).setAlpha(255);	
					
					// Maps the pressed button to level index 0 to 4, the index UpdateStatsScreen
					// uses into mStatsPerLevel. The stored mDifficulty is left unchanged.
					if(v.getId()==R.id.Stats1)
						mStatsDifficulty=0;
					else if(v.getId()==R.id.Stats2)
						mStatsDifficulty=1;
					else if(v.getId()==R.id.Stats3)
						mStatsDifficulty=2;
					else if(v.getId()==R.id.Stats4)
						mStatsDifficulty=3;
					else
						mStatsDifficulty=4;

					UpdateStatsScreen();
					break;

				case R.id.Stats_ResetButton:
					
					showDialog(BACKGAMMON_DIALOG_RESET_STATS);
					break;
					
				/////////////////////////////////////////////////////////
				// Cross Prom Links
				/////////////////////////////////////////////////////////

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

					// All twelve icon ids share processMoreGamesIconClick, which receives the view
					// id to tell them apart.
					processMoreGamesIconClick(v.getId());
					break;
				
				//And view all link...
				case R.id.CrossProm_ViewAll:
				{
					// Opens a store search through a market: URI. If no activity handles it,
					// startActivity throws and the exception is swallowed, so the tap only plays
					// the click sound.
					final Intent appLink=new Intent(Intent.ACTION_VIEW);

					trackerSend("Cross Prom", "View all", "market://search?q=pub:%22Sample Studio%22", 0);

					appLink.setData(Uri.parse("market://search?q=pub:%22Sample Studio%22"));
					appLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try
					{
						startActivity(appLink);
					}
					catch(final Exception e)
					{
					}

					break;
				}
				
				/////////////////////////////////////////////////////////
				// Difficulty Less or More
				/////////////////////////////////////////////////////////
				
				case R.id.Difficulty_Right:

					// Caps at 4, the last difficultyArray index. The label shows index plus one,
					// so 1 to 5, and each arrow dims at its end.
					if(mDifficulty<4)
					{
						mDifficulty++;
						((TextView)findViewById(R.id.DifficultyText)).setText(String.valueOf(mDifficulty+1));
	
						((ImageButton)findViewById(R.id.Difficulty_Left)).setAlpha(mDifficulty>0?255:128);
						((ImageButton)findViewById(R.id.Difficulty_Right)).setAlpha(mDifficulty<4?255:128);
					}
					break;
					
				case R.id.Difficulty_Left:
					
					if(mDifficulty>0)
					{
						mDifficulty--;
						((TextView)findViewById(R.id.DifficultyText)).setText(String.valueOf(mDifficulty+1));
	
						((ImageButton)findViewById(R.id.Difficulty_Left)).setAlpha(mDifficulty>0?255:128);
						((ImageButton)findViewById(R.id.Difficulty_Right)).setAlpha(mDifficulty<4?255:128);
					}
					break;
				
				// Ids not listed do nothing here. Every click except Roll then plays the select
				// sound below, including clicks that left through an early break.
				default:

					break;
			}
			
			//Play a click noise
			if(v.getId()!=R.id.ButtonRoll)	//Exclude the Roll Dice button
				mSoundManager.playSound(SFX_SELECT);
		}
	};

	;
	
	/**
	 * Five entries, the same count as difficultyArray; the reset loop in dialog 14 fills all five.
	 * Slots start null. All five must hold a StatsForLevel before the stats code, restoreGame or
	 * saveCurrentGame reads them.
	 */
	private StatsForLevel mStatsPerLevel[] = new StatsForLevel[levelsInGame] ;
	/**
	 * Back stack of stage numbers; mViewStackCurrent is both the count and the next free slot. The
	 * first push, made from onCreate, stores -1 as the stage before the splash. Popping back from
	 * the splash therefore returns -1 and ends the activity.
	 */
	private int mViewStackContents[] = new int[MAX_STACK_ENTRIES];
	private int mViewStackCurrent = 0;
	/**
	 * When true at the end of a match, the game-over dialog sends MESSAGE_RATING_MESSAGE instead
	 * of the usual popup and clears the flag. Both paths run only when mGooglePlayStoreInstalled
	 * is set.
	 */
	private boolean mRatingMessagePending = false;
	
	/**
	 * findInstalledApps sets this to 0 when settings are entered and when they resume.
	 */
	public int mAIFAppsInstalled = 0;
	
	//hides the action bar (and its touch blocker) once the user touches the screen
	private View.OnTouchListener mActionBarClearOnTouchListener = new View.OnTouchListener() {
		// Returns false, so the touch still reaches the button or board underneath; hiding the
		// action bar is only a side effect of the touch.
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			if (mActionBarCompatible)
			{
				ActionBarAPIWrapper.hideActionBar(mActivityContext);
				if (findViewById(R.id.blocker) != null)
					findViewById(R.id.blocker).setVisibility(View.GONE);
			}
			return false;
		}
	};
	/**
	 * Cleared on every stage change at the top of changeCurrentStage_Final.
	 */
	public boolean mFullScreenAdShowing = false;
	private int mGeneralScreenSize = SCREEN_SIZE_MEDIUM;
	private int mGeneralScreenAspect = SCREEN_ASPECT_MEDIUM;
	/**
	 * Loaded from assets in onCreate before the first stage is built. Every screen and dialog
	 * applies it, and GetFont hands it to the base class.
	 */
	private Typeface mBackgammonFont = null;
	/**
	 * Loaded only on Android version 7 or higher; otherwise both stay null and are passed to
	 * AIF_LinearLayout.setInterpolators as null.
	 */
	private Interpolator mInterp_in = null;
	private Interpolator mInterp_out = null;
	/**
	 * Set to 2 just before MESSAGE_POPUP is posted at the end of a match.
	 */
	private int AIFNET_popup_type = 0;
	/**
	 * -1 before the first stage is shown. popViewStack also returns -1 when there is nothing left
	 * to go back to. -1 matches no case in the menu or resume code, so until the first stage change
	 * no menu items are built and onResume leaves all dialogs alone. Both dispatch methods compare
	 * this value against stage numbers.
	 */
	private int mAppState = -1;
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	///////////////              GAME LOGIC /////////////////////
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	private boolean mIsPaused = false;
	
	/**
	 * Only clears mAIFAppsInstalled to 0. The settings screen and onResume call it before checking
	 * which board sets are available.
	 */
	private void findInstalledApps() {
		mAIFAppsInstalled = 0;
	}


	// member data things, to determine if dialogs are required: end ----------------------------------------------------------
	public class StatsForLevel
	{
		/**
		 * Twelve counters per difficulty level. saveCurrentGame writes them in this declaration
		 * order as four-byte big-endian ints, 48 bytes a level, and restoreGame reads them back in
		 * the same order. Adding a field therefore needs a new record version and a matching
		 * reader branch.
		 */
		public int mMatchWins_User = 0;
		public int mMatchWins_CPU = 0;
		public int mRoundWins_User = 0;
		public int mRoundWins_CPU = 0;
		public int mPointsScored_User = 0;
		public int mPointsScored_CPU = 0;
		public int mDoublesRolled_User = 0;
		public int mDoublesRolled_CPU = 0;
		public int mPiecesHit_User = 0;
		public int mPiecesHit_CPU = 0;
		public int mMovedFirst_User = 0;
		public int mMovedFirst_CPU = 0;
		
		StatsForLevel() {}
	}
	
	private int getPlayerNameID(int colour, boolean forceGenericCpu, boolean forceShortCPU)
	{
		// Returns a string resource id, never a string. With no board view the answer is the plain
		// player name.
		int cpuID = R.string.player;
		
		//sanity check
		if (mBackgammonView == null)
			return cpuID;
		
		// The generic computer name only survives in one-player games; the two-player branch below
		// overwrites it.
		if (forceGenericCpu)
			cpuID = R.string.cpu;
		// Both player types being 0 means two humans: colour 0 is named player1 and colour 1
		// player2.
		if (mBackgammonView.m_playerType[0] == 0 && mBackgammonView.m_playerType[1] == 0)
		{  //2 player game
			cpuID = (colour == 0) ? R.string.player1 : R.string.player2;
		}else
		{  //1 player game
			// A layout without Player1Image gets the short computer name, as does a forced short
			// request; layouts with images get the level name.
			boolean imageNames = findViewById(R.id.Player1Image) != null; 
			if (!forceGenericCpu)
			{
				if (!imageNames || forceShortCPU)
				{
					cpuID = R.string.cpu_short;
				}
				else
				{
					cpuID = R.string.cpu_1;
					// The level name is found by matching m_AIStrength against difficultyArray; a
					// strength that matches none of entries 1 to 4 keeps cpu_1. Example: strength
					// 25 matches entry 2 and gives cpu_3.
					if (mBackgammonView.m_AIStrength == difficultyArray[1])
						cpuID = R.string.cpu_2;
					else
						if (mBackgammonView.m_AIStrength == difficultyArray[2])
							cpuID = R.string.cpu_3;
					else
						if (mBackgammonView.m_AIStrength == difficultyArray[3])
							cpuID = R.string.cpu_4;
					else
						if (mBackgammonView.m_AIStrength == difficultyArray[4])
							cpuID = R.string.cpu_5;
				}		
			}
			// Only the colour whose player type is non-zero gets the computer name; the other
			// colour is the player. Example: m_playerType of 0 and 1 gives the player name for
			// colour 0 and the computer name for colour 1.
			int useID = R.string.player;
			if (mBackgammonView.m_playerType[0] != 0)
				useID = cpuID;
			if (colour != 0)
			{
				useID = R.string.player;
				if (mBackgammonView.m_playerType[1] != 0)
					useID = cpuID;		
			}
			cpuID = useID;			
		}
		
		return cpuID;
	}
	
	private int popViewStack()
	{
		// Returns -1 when empty, which changeCurrentStage_Final treats as nowhere to go and
		// finishes the activity. The game-over and confirm dialogs pop once before requesting -1,
		// so one screen is skipped.
		if (mViewStackCurrent > 0)
		{
			mViewStackCurrent--;
			return mViewStackContents[mViewStackCurrent];
		}
		return -1;
	}
	
	private void pushViewStack(int view)
	{
		// Pushes beyond MAX_STACK_ENTRIES are dropped without any error.
		if (mViewStackCurrent < MAX_STACK_ENTRIES)
		{
			mViewStackContents[mViewStackCurrent] = view;
			mViewStackCurrent++;
		}
	}
		
	@Override
	protected boolean areThereExistingInternalStatsLogged() {
		//count wins, if any non zero, then user has played some games
		int winsToTest = 0;
		// Needs every slot filled, which onCreate does before any load. Match wins of both sides
		// are summed over all five levels; any total above 0 counts as stats already logged.
		for (int i = 0; i < mStatsPerLevel.length ; i++)
			winsToTest += mStatsPerLevel[i].mMatchWins_CPU + mStatsPerLevel[i].mMatchWins_User;
		if (winsToTest > 0)
			return true;
		
		return false;
	}
	
    public static final byte [] intToByteArray(int value) 
    {
            // Big-endian, high byte first. Example: 300 is 0x0000012C, giving the bytes 0, 0, 1
            // and 44. byteArrayToInt reverses this.
            return new byte[] {
                    (byte)(value >>> 24),
                    (byte)(value >>> 16),
                    (byte)(value >>> 8),
                    (byte)value};
    }

    public static final int byteArrayToInt(byte [] b) 
    {
    	// The three low bytes are masked to undo sign extension, but b[0] is not, so its sign
    	// becomes the result's sign. Example: 0, 0, 1, 44 gives 256 + 44 = 300, and four bytes of
    	// -1 give -1. At least four bytes are needed.
    	return (b[0] << 24)
                + ((b[1] & 0xFF) << 16)
                + ((b[2] & 0xFF) << 8)
                + (b[3] & 0xFF);
    }

    @Override
    protected boolean attemptInternalStatsLoad()
    {
    	try {
    		// A private records file that opens means the stats are already local, so true is
    		// returned without loading anything here.
    		openFileInput("backgammon-saverecords.save").close();
    		return true;
    	}
    	catch (IOException e)
    	{    		
    		// With no private file, records are loaded from the external stats file, which the
    		// second argument selects, and false is returned.
    		restoreGame(true, true);    		
    	}    	
    	return false;
    }
    
    protected void UpdateStatsScreen()
    {
    	// Name of the level shown, cpu_1 for index 0 up to cpu_5 for index 4. The user's column is
    	// always the plain player name.
    	int cpuID = R.string.cpu_1;
    	if (mStatsDifficulty == 1)
    		cpuID = R.string.cpu_2;
    	else
    		if (mStatsDifficulty == 2)
    			cpuID = R.string.cpu_3;
    	else
    		if (mStatsDifficulty == 3)
    			cpuID = R.string.cpu_4;
    	else
    		if (mStatsDifficulty == 4)
    			cpuID = R.string.cpu_5;
    	
    	// mStatsDifficulty must be 0 to 4 here; it comes from mDifficulty or from the five level
    	// buttons.
    	StatsForLevel currentStats = mStatsPerLevel[mStatsDifficulty];
    	
    	((TextView) findViewById(R.id.Player1)).setText(R.string.player);
    	((TextView) findViewById(R.id.Player2)).setText(cpuID);
    	((TextView) findViewById(R.id.Stat1_1)).setText(String.valueOf(currentStats.mMatchWins_User));
       	((TextView) findViewById(R.id.Stat1_2)).setText(String.valueOf(currentStats.mMatchWins_CPU));
       	((TextView) findViewById(R.id.Stat2_1)).setText(String.valueOf(currentStats.mRoundWins_User));
       	((TextView) findViewById(R.id.Stat2_2)).setText(String.valueOf(currentStats.mRoundWins_CPU));
       	((TextView) findViewById(R.id.Stat3_1)).setText(String.valueOf(currentStats.mPointsScored_User));
       	((TextView) findViewById(R.id.Stat3_2)).setText(String.valueOf(currentStats.mPointsScored_CPU));
       	((TextView) findViewById(R.id.Stat4_1)).setText(String.valueOf(currentStats.mPiecesHit_User));
       	((TextView) findViewById(R.id.Stat4_2)).setText(String.valueOf(currentStats.mPiecesHit_CPU));
       	((TextView) findViewById(R.id.Stat5_1)).setText(String.valueOf(currentStats.mDoublesRolled_User));
       	((TextView) findViewById(R.id.Stat5_2)).setText(String.valueOf(currentStats.mDoublesRolled_CPU));
       	((TextView) findViewById(R.id.Stat6_1)).setText(String.valueOf(currentStats.mMovedFirst_User));
       	((TextView) findViewById(R.id.Stat6_2)).setText(String.valueOf(currentStats.mMovedFirst_CPU));
    }
    
    protected void UpdateStatsAfterRound()
    {
    	
    		// Only one-player, non-demo games count. Two-player rounds and the splash game leave
    		// the stats alone.
    		if (mBackgammonView == null)
    			return;
    		
    		if (mBackgammonView.isTwoPlayerGame())
    			return;
    		
    		if (mBackgammonView.isDemo())
    			return;
    		
			// Level index from the engine strength, matched as in getPlayerNameID; an unmatched
			// strength is counted under level 0. Example: m_AIStrength 28 gives level 3.
			int strengthLevel = 0;
			if (mBackgammonView.m_AIStrength == difficultyArray[1])
				strengthLevel = 1;
			else
				if (mBackgammonView.m_AIStrength == difficultyArray[2])
					strengthLevel = 2;
			else
				if (mBackgammonView.m_AIStrength == difficultyArray[3])
					strengthLevel = 3;
			else
				if (mBackgammonView.m_AIStrength == difficultyArray[4])
					strengthLevel = 4;
			
			StatsForLevel currentStats = mStatsPerLevel[strengthLevel];
			
			// The view's win flags decide which counters move. One call can add both a round win
			// and, when that round ends the match, a match win.
			if (mBackgammonView.m_matchWinForAI)
				currentStats.mMatchWins_CPU++;
			
			if (mBackgammonView.m_matchWinForUser)
				currentStats.mMatchWins_User++;
			
			if (mBackgammonView.m_gameWinForAI)
				currentStats.mRoundWins_CPU++;
			
			if (mBackgammonView.m_gameWinForUser)
				currentStats.mRoundWins_User++;
			
			// Colour index of each side. It defaults to user 1 and computer 0 and is swapped when
			// m_playerType[1] is 1. Example: a human on colour 0 against the computer on colour 1
			// has the user's totals read from index 0.
			int userPlayerID = 1;
			int cpuPlayerID = 0;
			
			if (mBackgammonView.m_playerType[1] == 1)
			{
				userPlayerID = 0;
				cpuPlayerID = 1;
			}
						
			// Only this round's totals are added, so this must run once for each finished round.
			currentStats.mPointsScored_User += mBackgammonView.m_scoreGame[userPlayerID];			
			currentStats.mPointsScored_CPU += mBackgammonView.m_scoreGame[cpuPlayerID];			
			
			currentStats.mDoublesRolled_User += mBackgammonView.m_totalDoublesGame[userPlayerID];
			currentStats.mDoublesRolled_CPU += mBackgammonView.m_totalDoublesGame[cpuPlayerID];
												
			currentStats.mPiecesHit_User += mBackgammonView.m_pieceHits[userPlayerID];
			currentStats.mPiecesHit_CPU += mBackgammonView.m_pieceHits[cpuPlayerID];
			
			// A getMovedFirst result of 0 adds to the user's count and 1 to the computer's; any
			// other value adds to neither.
			int moveFirst = mBackgammonView.getMovedFirst();
			if (moveFirst == 0){ currentStats.mMovedFirst_User++; }
			else
				if (moveFirst == 1){  currentStats.mMovedFirst_CPU++;   }
			
			
			//do ga logging
	    	if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI) //if a game over then do a log
	    	{	    		
	           	// Analytics are sent only at a match end: a win or a loss labelled with
	           	// mDifficulty, then one event for who moved first and one for each current
	           	// setting.
	           	if(mBackgammonView.m_matchWinForUser){
	           		String category = mVersionName + " GameOver";
	           		String action   = "Win 1p";
	           		String label = String.valueOf(mDifficulty);
	           		int value = mDifficulty;
	           		trackerSend(category, action, label, value);
	           	}else if(mBackgammonView.m_matchWinForAI){
	           		String category = mVersionName + " GameOver";
	           		String action   = "Loss 1p";
	           		String label = String.valueOf(mDifficulty);
	           		int value = mDifficulty;
	           		trackerSend(category, action, label, value);
	           	}	           		 

           		String category = mVersionName + " GameOver";
        		String action   = "Moved First";
        		String label = String.valueOf(moveFirst);
        		int value = moveFirst;
        		trackerSend(category, action, label, value);
        		
        		category = mVersionName + " GameOver";
        		action   = "SFX On";
        		label = String.valueOf(mSoundManager.mSfxOn);
        		value = mSoundManager.mSfxOn?1:0;
        		trackerSend(category, action, label, value);
        		
        		category = mVersionName + " GameOver";
        		action   = "Board Piece Combo";
        		label = String.valueOf(mBoardSelection) + "_" + String.valueOf(mPieceSelection);
        		value = 0;
        		trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Play As";
				label = String.valueOf(mPlayAs);
				value = mPlayAs;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Play To";
				label = String.valueOf(mPlayTo);
				value = mPlayTo;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Screen Transitions";
				label = String.valueOf(mScreenTransitions);
				value = mScreenTransitions?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Show Aids";
				label = String.valueOf(mShowLegalMoves);
				value = mShowLegalMoves?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Fast Anims";
				label = String.valueOf(mFastAnimations);
				value = mFastAnimations?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Invert Pieces";
				label = String.valueOf(mInvertPieces);
				value = mInvertPieces?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Cheat Test";
				label = String.valueOf(mCheatTestOn);
				value = mCheatTestOn?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Doubling Dice";
				label = String.valueOf(mDoublingDice);
				value = mDoublingDice?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Crawford Rule";
				label = String.valueOf(mCrawfordRule);
				value = mCrawfordRule?1:0;
				trackerSend(category, action, label, value);
	    	}
    }
    
    /**
     * Fixed answers to base-class questions: a privacy policy is shown, and there is no cloud save
     * and no multiplayer.
     */
    @Override
    public boolean DoPrivacyPolicy()
    {
    	return true;
    }
    
    @Override
    public boolean UsesCloudSave() {
    	return false;
    }
    
    @Override
    public boolean UsesMultiplayer() {return false;}
        
    /**
     * Lets base-class screens play the same select sound as this activity's own buttons.
     */
    @Override
    public void PlayButtonSFX(){
    	mSoundManager.playSound(SFX_SELECT);
    }
    
    @Override
    public int GetDialogStyle()
    {
    	return R.style.WaxTheme;
    }
    
    @Override
    public int GetDialogBackground()
    {
    	return R.drawable.dialog_bg;
    }
            
    /**
     * The app name given to the base class is a literal and does not depend on mVersionName.
     */
    @Override
    public String Get_AppName()
    {
    	return "backgammonfree";
    }
    
    @Override
    public Typeface GetFont()
    {
    	return mBackgammonFont;
    }
    
    /**
     * Base-class screens follow the same transitions setting as this activity.
     */
    @Override
    public boolean Get_ScreenTransitions()
    {
    	return mScreenTransitions;
    }
            
    @Override
    public boolean GetLargeAdsOk()
	{ 
		// mScreenSize[0] must reach 1280 times the density scale. At density 2.0 that means 2560
		// or more.
		return (mScreenSize[0] >= (int) (1280 * mDensityScale)) ;
	}
		
    @Override
    public boolean IsVersionPaid() { return true;}
    
    @Override
    public boolean IsAmazonVersion()
    {
    	return false;
    }
    
	/**
	 * Returns true. Board and piece indexes 2 and 3 are checked against it in the arrow handlers,
	 * on settings entry and exit, and in onResume.
	 */
	public boolean boardSetUnlocked()
	{
		return true;
	}
	
	@Override
	public void HideActionBar()
	{
		// Hides the bar only on the play and set-up screens, and only when the action bar is
		// active.
		if ( (mAppState == BACKGAMMON_STATE_GAMEPLAY || mAppState == BACKGAMMON_STATE_NEWGAME_SETTINGS) && mActionBarActive)
			ActionBarAPIWrapper.hideActionBar(mActivityContext) ; 	
	}
	@Override
	public void ShowActionBar()
	{
	}
	
	@Override
	public long GetPKID()
	{
		// Computed in long arithmetic: 1 shifted left by 32 is 4294967296, and subtracting 2 gives
		// 4294967294.
		return (long) ((1l<<32)-2);
	}
	
	public int GetAIFNET_Default_StartPop()
	{
		return 30;
	}
	
	public int GetAIFNET_Default_Pop()
	{
		return 30;
	}
	
	public String Get_AdmobBannerID()
	{
		return "YOUR_ADMOB_BANNER_ID";
	}
	
	/**
	 * Both analytics values come from string resources, not from constants in this class.
	 */
	public String Get_Analytics_SampleRate()
	{
		return getString(R.string.ga_sampleFrequency);
	}
	
	public String Get_Analytics_TrackingID()
	{
		return getString(R.string.ga_trackingId);
	}
	
	public String Get_MoPubInterstitialID_Amazon()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_AMAZON";
	}
	
	public String Get_MoPubInterstitialID_GooglePlay()
	{		
		return "YOUR_MOPUB_INTERSTITIAL_ID_GOOGLEPLAY";
	}
	
	public String Get_MoPubBannerID_Large()
	{
		return "YOUR_MOPUB_BANNER_ID_LARGE";
	}
	
	public String Get_MoPubBannerID_Regular()
	{
		return "YOUR_MOPUB_BANNER_ID_REGULAR";
	}
	
	public String Get_InMobiBannerID()
	{
		return "YOUR_INMOBI_BANNER_ID";
	}
	
	public String Get_InMobiInterstitialID()
	{
		return "YOUR_INMOBI_INTERSTITIAL_ID";
	}
	
	/**
	 * The layout id where the base class places ads. cleanUpStage empties it, and
	 * changeCurrentStage_Request hides it when leaving play.
	 */
	@Override
	public int Get_AdContainerID(){ return R.id.adcontainer;}
	
	public String Get_MMTrackingID()
	{
		return null;
	}

	
	
    // =====================================================
 	
    public void changeCurrentStage_Final(int stage)
    {
    	mFullScreenAdShowing = false;
        
    	// The outgoing stage is kept for cleanUpStage and for the play screen, which chooses
    	// between a fresh match and a restore based on where it came from.
    	mAppState_Previous = mAppState;
    	
    	// -1 pops the stack. If that yields -1, whether from an empty stack or its bottom entry,
    	// the activity finishes and returns before any cleanup or layout change.
    	if (stage == -1)  
    	{    		
    		// pop last
    		
    		mAppState = popViewStack();
    		
    		if (mAppState == -1) 
    		{
    			finish();
    			return;
    		}
    	}
    	else  
    	{    		
    		// push new
    		mAppState = stage;

    		// Any other stage pushes the one being left, so back returns to it. Leaving
    		// cross-promotion pushes nothing, so that screen is never reached through the back
    		// key.
    		if (mAppState_Previous != BACKGAMMON_STATE_CROSSPROM) 
    		{
    			pushViewStack(mAppState_Previous);	// the "more games" screen is never pushed
    		}
    	}
    	
    	// clean up
     	cleanUpStage(mAppState_Previous);
    	
        // Only the width is used, to pick the small play layout below 400; the height call has no
        // effect.
        Display display = getWindowManager().getDefaultDisplay();
        int dw = display.getWidth();
        display.getHeight();
	    
    	// Each case inflates its layout with setContentView, which replaces every view of the
    	// previous stage, then fetches and wires its own views again.
    	switch (mAppState)
    	{
    	
    	case BACKGAMMON_STATE_SPLASH:	    	// intro
    	{	
			setContentView(R.layout.layout_splash);
			
			// nextInt(6 - 2) yields 0 to 3, used as both the board and the piece index. 3 is still
			// a valid piece index, since there are four piece sets.
			int backgammonBackdrop = mRandy.nextInt(boardButtons.length - 2); // avoid the last two
			
			mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);	 	       
	        // The splash layout has no pip labels, panels or buttons, so the view gets null for
	        // each of them.
	        mBackgammonView.initView(mActivityHandler, null, null, null, null, null, null, null, null, null, null, mFastAnimations, backgammonBackdrop, backgammonBackdrop, mShowLegalMoves, mInvertPieces, false, false, false, false, false, false, false, false);
											
			// One point, side -1 where the play screen passes 0, 1 or 2, and strength 30.
			// handleMessage code 102 starts the next game when isDemo is true instead of showing a
			// dialog.
			mBackgammonView.setUpNewMatch(1, -1, 30, false, false);
     	   		
    		// try to restore game
    		try 
    		{
    			// Stats are read here only if the private records file exists. restoreGame with
    			// true and false reads that file and skips the game file.
    			openFileInput("backgammon-saverecords.save").close();
    			restoreGame(true, false);    
    		}
    		catch (IOException e) 
    		{}		    		
    		
     		findViewById(R.id.ButtonPlay).requestFocus();
     		
    		((CheckBox)findViewById(R.id.Intro_CheckBox)).setChecked(mLastIntroSoundChoice);
    		((CheckBox)findViewById(R.id.Intro_CheckBox)).setTypeface(mBackgammonFont, Typeface.BOLD);
    		((Button)findViewById(R.id.ButtonPlay)).setTypeface(mBackgammonFont, Typeface.BOLD);
    		
    		findViewById(R.id.ButtonPlay).setOnClickListener(mClickListener);  
    		
    		// Example: a stored versionDialog of 0 with mRunCount 3 queues
    		// MESSAGE_SHOW_NEW_FEATURE after 1000 ms. On the first launch mRunCount is -1 and
    		// nothing is queued.
    		if (mVersionDialogDoneUpTo < CURRENT_VERSION_DIALOG_ID && mRunCount >= 0)
    		{
        		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_SHOW_NEW_FEATURE), 1000);
    		}
    		else 
    		{
    			mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;
    		}

     		// Marked as done whether or not a popup was queued, so any later save records it even
     		// if the popup is never acknowledged.
     		mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;
    		
			break;
    	}
    	case BACKGAMMON_STATE_CROSSPROM:	// Cross-promotion
    	{
     		setContentView(R.layout.layout_crossprom_dynamic_land);
     		
			// A count of 2 or less means the screen was reached straight from the splash, with the
			// stack holding only -1 and the splash, so the exit button reads continue. Deeper
			// paths read back.
			if (mViewStackCurrent <= 2)
			{
     			((TextView)findViewById(R.id.CrossProm_ExitButton)).setText(R.string.continue_message);
			}
      		else
      		{
      			((TextView) findViewById(R.id.CrossProm_ExitButton)).setText(R.string.back);
      		}

     		   		
			// These four base-class arrays must list twelve ids each in the same slot order. The
			// cleanup loop indexes buttons and holder slots together up to mTotalCrossPromAds.
			crossPromButtons = new int[] { R.id.CrossPromImage01, R.id.CrossPromImage02, R.id.CrossPromImage03, R.id.CrossPromImage04, R.id.CrossPromImage05,  
     				R.id.CrossPromImage06,  R.id.CrossPromImage07,  R.id.CrossPromImage08,  R.id.CrossPromImage09,  R.id.CrossPromImage10,  R.id.CrossPromImage11,  R.id.CrossPromImage12};
     			
     		crossPromText = new int[] { R.id.CrossPromText01, R.id.CrossPromText02, R.id.CrossPromText03, R.id.CrossPromText04, R.id.CrossPromText05,  R.id.CrossPromText06,  
     				R.id.CrossPromText07,  R.id.CrossPromText08,  R.id.CrossPromText09,  R.id.CrossPromText10,  R.id.CrossPromText11,  R.id.CrossPromText12};

     		crossPromTick = new int[] { R.id.CrossPromTick01, R.id.CrossPromTick02, R.id.CrossPromTick03, R.id.CrossPromTick04, R.id.CrossPromTick05,  R.id.CrossPromTick06,  
     				R.id.CrossPromTick07,  R.id.CrossPromTick08,  R.id.CrossPromTick09,  R.id.CrossPromTick10,  R.id.CrossPromTick11,  R.id.CrossPromTick12};
     		   		
     		
     		crossPromSlots = new int[] { R.id.CrossPromImage01_holder, R.id.CrossPromImage02_holder, R.id.CrossPromImage03_holder, R.id.CrossPromImage04_holder, R.id.CrossPromImage05_holder,  
      				R.id.CrossPromImage06_holder,  R.id.CrossPromImage07_holder,  R.id.CrossPromImage08_holder,  R.id.CrossPromImage09_holder,  R.id.CrossPromImage10_holder,  R.id.CrossPromImage11_holder,  R.id.CrossPromImage12_holder};
  
     		
     		prepareMoreGamesLayout();
			if (findViewById(R.id.TextView02) != null) ((TextView) findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);

			if (findViewById(R.id.CrossProm_ViewAll) != null)
			{
				((TextView)findViewById(R.id.CrossProm_ViewAll)).setTypeface(mBackgammonFont, Typeface.BOLD);  
								  				
				findViewById(R.id.CrossProm_ViewAll).setOnClickListener(mClickListener);	   					
							
				
    			// Without a store app, the view-all link is removed and the exit button's margins
    			// are set to zero.
    			if (!mGooglePlayStoreInstalled)
    			{
    				findViewById(R.id.CrossProm_ViewAll).setVisibility(View.GONE);
    						
    				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.CrossProm_ExitButton).getLayoutParams();
    				params.setMargins(0, 0, 0, 0);
    				findViewById(R.id.CrossProm_ExitButton).setLayoutParams(params);
    			}
			}
			
			
			
			((TextView)findViewById(R.id.CrossProm_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD); 
			
			findViewById(R.id.CrossProm_ExitButton).setOnClickListener(mClickListener);
			findViewById(R.id.CrossProm_ExitButton).requestFocus();
			
     		break;
     	}
  
    	case BACKGAMMON_STATE_NEWGAME: // Choose difficulty screen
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
     		
     		// The cross-promotion button is hidden when no store app is installed.
     		if (!mGooglePlayStoreInstalled) findViewById(R.id.HardButton).setVisibility(View.GONE);
  
    		break;
  
    	}
  
    	case BACKGAMMON_STATE_NEWGAME_SETTINGS:	// Game set-up screen
    	{
    		setContentView(R.layout.layout_newgamesettings);

    		// A -1 direction is resolved once from mInvertPieces and mPlayAs, and the result is
    		// saved later. The old side becomes the direction; the side is kept when not inverted
    		// and swapped when inverted. Example: inverted with mPlayAs 1 gives mPlayAs 0 and
    		// mDirection 1.
    		if (mDirection == -1 )
    		{	
    			if (!mInvertPieces && mPlayAs == 0) 
    			{
    				mPlayAs = 0;
					mDirection = 0;
    			}
    			else if ( mInvertPieces && mPlayAs == 0 )
    			{
    				mPlayAs = 1;
    				mDirection = 0;
    			}
    			else if ( mInvertPieces && mPlayAs == 1 )
    			{
    				mPlayAs = 0;
    				mDirection = 1;
    			}
    			else if ( !mInvertPieces && mPlayAs == 1)
    			{
    				mPlayAs = 1;
    				mDirection = 1;
    			}
    		}
    			
    			
    			
    		// With one player, the chosen side and difficulty are highlighted and the arrows
    		// dimmed at their ends. With two players, side, difficulty and direction are dimmed
    		// and disabled, and the difficulty label shows a dash.
    		if (mHumanPlayers == 1)	// vs computer
    		{
    			((ImageButton)findViewById(R.id.PlayAsWhite)).setAlpha(mPlayAs == 0?255:128);
    			((ImageButton)findViewById(R.id.PlayAsBlack)).setAlpha(mPlayAs == 1?255:128);

    			((ImageButton)findViewById(R.id.Difficulty_Left)).setAlpha(mDifficulty > 0?255:128);
    			((ImageButton)findViewById(R.id.Difficulty_Right)).setAlpha(mDifficulty < difficultyArray.length-1?255:128);

    			((TextView)findViewById(R.id.DifficultyText)).setText(String.valueOf(mDifficulty+1));
    		}
    		else
    		{
    			((ImageButton)findViewById(R.id.PlayAsWhite)).setAlpha(128);
    			((ImageButton)findViewById(R.id.PlayAsBlack)).setAlpha(128);
    					
    			((ImageButton)findViewById(R.id.Difficulty_Left)).setAlpha(128);
    			((ImageButton)findViewById(R.id.Difficulty_Right)).setAlpha(128);

    			findViewById(R.id.PlayAsWhite).setEnabled(false);
    			findViewById(R.id.PlayAsBlack).setEnabled(false);
    					
    			findViewById(R.id.Difficulty_Left).setEnabled(false);
    			findViewById(R.id.Difficulty_Right).setEnabled(false);

     			((TextView)findViewById(R.id.DifficultyText)).setText("-");
    			
    			findViewById(R.id.Direction2).setEnabled(false);		// direction button
    			((ImageButton)findViewById(R.id.Direction2)).setAlpha(128);
    		}


    		((TextView)findViewById(R.id.PlayToText)).setText(String.valueOf(playToArray[mPlayTo]));
	    	((ImageButton)findViewById(R.id.Direction1)).setImageResource(orientationImage[mFlipBoard?1:0]);    		
	    	((ImageButton)findViewById(R.id.Direction2)).setImageResource(directionImage[mDirection]);
    			
     		((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo > 0?255:128);
     		((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo < playToArray.length-1?255:128);
     		
    		((ImageButton)findViewById(R.id.DoublingDiceOn)).setAlpha(mDoublingDice?255:128);
    		((ImageButton)findViewById(R.id.DoublingDiceOff)).setAlpha(!mDoublingDice?255:128);
    		((ImageButton)findViewById(R.id.CrawfordOn)).setAlpha(mCrawfordRule?255:128);
    		((ImageButton)findViewById(R.id.CrawfordOff)).setAlpha(mCrawfordRule?128:255);
    		
    		// The Crawford controls follow the same rule as in the click handlers: visible only
    		// with doubling on and a match longer than one point.
    		findViewById(R.id.TextView06).setVisibility(((mDoublingDice) && (mPlayTo > 0)?View.VISIBLE:View.INVISIBLE));    		
     		findViewById(R.id.CrawfordOn).setVisibility(((mDoublingDice) && (mPlayTo > 0)?View.VISIBLE:View.INVISIBLE));
     		findViewById(R.id.CrawfordOff).setVisibility(((mDoublingDice) && (mPlayTo > 0)?View.VISIBLE:View.INVISIBLE));
     		
     		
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
    		
    		findViewById(R.id.NewGameSettings_ContinueButton).requestFocus();
    		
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
    	
    	
    	case BACKGAMMON_STATE_SETTINGS:	// options screen
    	{
	    	// Lets the unlock dialog appear again, once, during this settings visit.
	    	mUnlockShown = false;	// allow showing again

   			setContentView(R.layout.layout_settings);  
        	
   			// Snapshot taken for cleanUpStage. It is reset to 0 below, together with the selection
   			// itself, when a locked choice is held.
   			mBoardSelection_OnOptionsEntry = mBoardSelection;	// remember the selections on entry
   			mPieceSelection_OnOptionsEntry = mPieceSelection;
        	
			findInstalledApps(); 
			
			// block unavailable unlocks
			if (mBoardSelection == 2 || mBoardSelection == 3)
			{
				// A board 2 or 3 that is not unlocked falls back to board 0, both now and in the
				// snapshot, so leaving the screen cannot bring it back.
				if (!boardSetUnlocked())
				{
					mBoardSelection = 0;
					mBoardSelection_OnOptionsEntry = 0;
				}
			}

			if (mPieceSelection == 2 || mPieceSelection == 3)
			{
				if (!boardSetUnlocked())
				{
					mPieceSelection = 0;
					mPieceSelection_OnOptionsEntry = 0;
				}
			}

			
    		findViewById(R.id.Settings_CheckBox01).requestFocus();
    		
    		findViewById(R.id.Board).setOnClickListener(mClickListener);
    		findViewById(R.id.BoardArrowLeft).setOnClickListener(mClickListener);
    		findViewById(R.id.BoardArrowRight).setOnClickListener(mClickListener);
    		findViewById(R.id.Piece).setOnClickListener(mClickListener);
    		findViewById(R.id.PieceArrowLeft).setOnClickListener(mClickListener);
    		findViewById(R.id.PieceArrowRight).setOnClickListener(mClickListener);
    		
			((ImageButton)findViewById(R.id.Board)).setImageResource(boardButtons[mBoardSelection]);
			((ImageButton)findViewById(R.id.Piece)).setImageResource(pieceButtons[mPieceSelection]);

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
    		
    		findViewById(R.id.Settings_CheatButton).setOnClickListener(mClickListener);
    		findViewById(R.id.Settings_ExitButton).setOnClickListener(mClickListener);
    		findViewById(R.id.Settings_RecommendButton).setOnClickListener(mClickListener);
    		
    		findViewById(R.id.ManualDice).setOnClickListener(mClickListener);
    		
    		((CheckBox)findViewById(R.id.ManualDice)).setChecked(mCheatTestOn);

    		((CheckBox)findViewById(R.id.Settings_CheckBox01)).setChecked(mSoundManager.mSfxOn);
     		((CheckBox)findViewById(R.id.Settings_CheckBox02)).setChecked(mHideStatusBar);
     		((CheckBox)findViewById(R.id.Settings_CheckBox03)).setChecked(mScreenTransitions);
     		((CheckBox)findViewById(R.id.Settings_CheckBox04)).setChecked(mFastAnimations);
      		((CheckBox)findViewById(R.id.Settings_CheckBox05)).setChecked(mShowLegalMoves);
    		((CheckBox)findViewById(R.id.Settings_CheckBox06)).setChecked(mInvertPieces);
     		((CheckBox)findViewById(R.id.Settings_CheckBox07)).setChecked(mFlipBoard);
     		((CheckBox)findViewById(R.id.Settings_CheckBox08)).setChecked(mAutoRoll);
    		((CheckBox)findViewById(R.id.Settings_CheckBox09)).setChecked(mShowPrompts);
     		((CheckBox)findViewById(R.id.Settings_CheckBox10)).setChecked(mShowMatchScore);
    		((CheckBox)findViewById(R.id.Settings_CheckBox11)).setChecked(mFlashLegalMoves);
    		((CheckBox)findViewById(R.id.Settings_CheckBox12)).setChecked(mDiceButtonOnRight);
    		((CheckBox)findViewById(R.id.Settings_CheckBox13)).setChecked(mHideUndo);
    		((CheckBox)findViewById(R.id.Settings_CheckBox14)).setChecked(mHideAutoBearOff);

    		
		    if (mShowLegalMoves) 
		    {
		    	findViewById(R.id.Settings_CheckBox11).setEnabled(true);
		    	if (HelperAPIs.getAndroidVersion() < 14) findViewById(R.id.Settings_CheckBox11).setVisibility(View.VISIBLE);
		    	else findViewById(R.id.Settings_CheckBox11).setAlpha(1.0f);
		    }
		    else 
		    {
		    	findViewById(R.id.Settings_CheckBox11).setEnabled(false);
		    	if (HelperAPIs.getAndroidVersion() < 14) findViewById(R.id.Settings_CheckBox11).setVisibility(View.GONE);
		    	else findViewById(R.id.Settings_CheckBox11).setAlpha(0.5f);
		    }       		
  		
    		// On a config screen size of 3 or more the status bar checkbox is removed; onCreate
    		// also forces mHideStatusBar to false there.
    		if (mConfigScreenSize>=3) findViewById(R.id.Settings_CheckBox02).setVisibility(View.GONE);
	    		
    		
    		((CheckBox)findViewById(R.id.ManualDice)).setTypeface(mBackgammonFont, Typeface.BOLD);  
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
     		    		
     		((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);   
      		
     		// Once a direction is stored, inversion is derived from mPlayAs and mDirection at game
     		// start, so the invert checkbox is hidden.
     		if (mDirection != -1) findViewById(R.id.Settings_CheckBox06).setVisibility(View.GONE);
 			
 			// Without a store app, the recommend button is removed and the exit button's margins
 			// are set to zero.
 			if (!mGooglePlayStoreInstalled)
 			{
 				findViewById(R.id.Settings_RecommendButton).setVisibility(View.GONE);	
 				
 				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.Settings_ExitButton).getLayoutParams();
 				params.setMargins(0, 0, 0, 0);
 				findViewById(R.id.Settings_ExitButton).setLayoutParams(params);
 			}
   		
    		break;
    	}
    	
    	

    	case BACKGAMMON_STATE_HELP:			// help 1
    	{

			setContentView(R.layout.layout_help);
			findViewById(R.id.ScrollView).requestFocus();
			
			findViewById(R.id.Help_ExitButton).setOnClickListener(mClickListener);
			findViewById(R.id.Help_RulesButton).setOnClickListener(mClickListener);
    		
    		((Button)findViewById(R.id.Help_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD); 
    		((Button)findViewById(R.id.Help_RulesButton)).setTypeface(mBackgammonFont, Typeface.BOLD); 
    		((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
    		((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);   
  		
	        break;
    	}

    	case BACKGAMMON_STATE_HELP2:			// help 2
    	{
			setContentView(R.layout.layout_help2);
			findViewById(R.id.ScrollView).requestFocus();
    		
			findViewById(R.id.Help_ExitButton).setOnClickListener(mClickListener);
			
    		((Button)findViewById(R.id.Help_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD); 
    		((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
    		((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);   
   		
	        break;
    	}
		
     	case BACKGAMMON_STATE_GAMEPLAY:	 // main screen
    	{
			// Every entry to the play screen requires the back confirmation again.
			mBackIsAllowed = false;

			int layoutID;
			// Displays narrower than 400 pixels get the small play layout.
			if (dw<400)
			{
				layoutID = R.layout.layout_main_small_paid;
			} 
			else
			{
				layoutID = R.layout.layout_main_paid;
			}		 			

			setContentView(layoutID);  
			findViewById(R.id.backgammon).requestFocus();        	
  		
			// Local copies, so the direction mapping below does not change the stored mPlayAs or
			// mFlipBoard.
			int playAs = mPlayAs;
        	boolean flipBoard = mFlipBoard;
        	
    		int playerInvertsPips = mInvertPieces?1:0;
    		
    		// with a direction chosen, it decides the side played and whether the pieces are inverted
    		if (mDirection != -1)
    		{
    			// With a direction set, the side sent to the engine is mDirection, and inversion
    			// is mPlayAs XOR mDirection. Example: mPlayAs 1 with mDirection 0 plays side 0
    			// with inverted pieces.
    			if (mPlayAs == 0 && mDirection == 0)
    			{
    				playerInvertsPips = 0;
    				playAs = 0;
    			}
    			else if (mPlayAs == 1 && mDirection == 0)
    			{
    				playerInvertsPips = 1;
    				playAs = 0;
    			}
    			else if (mPlayAs == 0 && mDirection == 1)
    			{
    				playerInvertsPips = 1;
    				playAs = 1;
    			}
    			else if (mPlayAs == 1 && mDirection == 1)
    			{
    				playerInvertsPips = 0;
    				playAs = 1;
    			}
    		}
    		
    		// The view is looked up again because cleanUpStage set the field to null. Every pip
    		// label, panel, button and the no-moves text is handed to initView along with the
    		// current settings.
    		mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);	 	       
	        mBackgammonView.initView(mActivityHandler, (TextView) findViewById(R.id.Pip1), (TextView) findViewById(R.id.Pip2), (LinearLayout) findViewById(R.id.PipLayout1), (LinearLayout) findViewById(R.id.PipLayout2), (LinearLayout) findViewById(R.id.DoubleAnswer), (Button) findViewById(R.id.ButtonRoll), (Button) findViewById(R.id.ButtonDouble), (Button) findViewById(R.id.ButtonUndo), (Button) findViewById(R.id.MakeDoubleDecision), (TextView) findViewById(R.id.NoLegalMoves), mFastAnimations, mBoardSelection, mPieceSelection, mShowLegalMoves, playerInvertsPips!=0, mCheatTestOn, flipBoard, mAutoRoll, mShowMatchScore, mFlashLegalMoves, mDiceButtonOnRight, mHideUndo, mHideAutoBearOff);
									
			((TextView) findViewById(R.id.Name1)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((TextView) findViewById(R.id.Name2)).setTypeface(mBackgammonFont, Typeface.BOLD);

			((TextView) findViewById(R.id.Pip1)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((TextView) findViewById(R.id.Pip2)).setTypeface(mBackgammonFont, Typeface.BOLD);
			
			((Button) findViewById(R.id.ButtonRoll)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((Button) findViewById(R.id.ButtonDouble)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((Button) findViewById(R.id.ButtonUndo)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((TextView) findViewById(R.id.NoLegalMoves)).setTypeface(mBackgammonFont, Typeface.BOLD);
			
			if (findViewById(R.id.ButtonMenu) != null) ((Button) findViewById(R.id.ButtonMenu)).setTypeface(mBackgammonFont, Typeface.BOLD);    					

			((Button) findViewById(R.id.MakeDoubleDecision)).setTypeface(mBackgammonFont, Typeface.BOLD);
			
			
			// Button backgrounds match the chosen board; mBoardSelection must be 0 to 5 here.
			findViewById(R.id.ButtonRoll).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			findViewById(R.id.ButtonDouble).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			findViewById(R.id.ButtonUndo).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			findViewById(R.id.MakeDoubleDecision).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			
			
			// Boards 3 and 4 get black button text with a white shadow; other boards keep the
			// layout's colours.
			if (mBoardSelection == 3 || mBoardSelection == 4)
			{
				// black button text with a white shadow on these boards
				
				((Button) findViewById(R.id.ButtonRoll)).setTextColor(Color.BLACK);
				((Button) findViewById(R.id.ButtonDouble)).setTextColor(Color.BLACK);
				((Button) findViewById(R.id.ButtonUndo)).setTextColor(Color.BLACK);
				((Button) findViewById(R.id.MakeDoubleDecision)).setTextColor(Color.BLACK);

				((Button) findViewById(R.id.ButtonRoll)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
				((Button) findViewById(R.id.ButtonDouble)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
				((Button) findViewById(R.id.ButtonUndo)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
				((Button) findViewById(R.id.MakeDoubleDecision)).setShadowLayer(2.5f, 1, 1, Color.WHITE);
			}
			
    		if (findViewById(R.id.ButtonMenu) != null) findViewById(R.id.ButtonMenu).setOnClickListener(mClickListener);
			findViewById(R.id.ButtonRoll).setOnClickListener(mClickListener);
			findViewById(R.id.ButtonDouble).setOnClickListener(mClickListener);
			findViewById(R.id.ButtonUndo).setOnClickListener(mClickListener);
			findViewById(R.id.MakeDoubleDecision).setOnClickListener(mClickListener);
        
			// When Undo loses focus during a human piece move, focus returns to the board view so
			// key input keeps going to the board.
			findViewById(R.id.ButtonUndo).setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{
				@Override
    			public void onFocusChange(View v, boolean hasFocus) 
    			{
    				if (mBackgammonView != null)
    				{
    					if (!hasFocus && mBackgammonView.isHumanPieceMove()) mBackgammonView.requestFocus();
    				}
        		}
    		});        

			
			// add action bar touch listeners
			if (mActionBarActive)
			{
				// Each touch on a play button or the board hides the action bar. The listener
				// returns false, so the normal click still happens.
				findViewById(R.id.ButtonRoll).setOnTouchListener(mActionBarClearOnTouchListener);
				findViewById(R.id.ButtonDouble).setOnTouchListener(mActionBarClearOnTouchListener);
				findViewById(R.id.MakeDoubleDecision).setOnTouchListener(mActionBarClearOnTouchListener);				
				findViewById(R.id.ButtonUndo).setOnTouchListener(mActionBarClearOnTouchListener);
				
				mBackgammonView.setOnTouchListener(mActionBarClearOnTouchListener);
			}
        
			boolean crawfordOn;
			
			// Coming from the new game menu, the records are reloaded and a fresh match always
			// starts.
			if (mAppState_Previous == BACKGAMMON_STATE_NEWGAME) // new game menu 
			{	
				restoreGame(true, false);
				
				// Crawford is passed only for matches longer than one point. Example: mPlayTo 2
				// and mDifficulty 3 give a 5-point match at strength 28.
				crawfordOn = (mCrawfordRule && mPlayTo > 0);				
				mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers==1?playAs:2, difficultyArray[mDifficulty], mDoublingDice, crawfordOn);
			}
			else if ((mAppState_Previous == BACKGAMMON_STATE_SPLASH) || ((mAppState_Previous == BACKGAMMON_STATE_CROSSPROM) && (mAppState != -1)))   // splash screen or more games screen
			{
				// Arriving from the splash or cross-promotion skips the menu and set-up screens,
				// so both are pushed to give the back key a path through them. Example: from the
				// splash the stack becomes -1, splash, new game, set-up.
				pushViewStack(BACKGAMMON_STATE_NEWGAME);		// for a quick back-out
				pushViewStack(BACKGAMMON_STATE_NEWGAME_SETTINGS);
				
				// try restoring game first
				if(restoreGame(false, false) == false)	
				{
					// restoreGame reads the game file because mAppState is already the play stage
					// and the view is set. It returns false when the file is missing or corrupt,
					// and only then is a new match set up.
					crawfordOn = (mCrawfordRule && mPlayTo > 0);
					mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers==1?playAs:2, difficultyArray[mDifficulty], mDoublingDice, crawfordOn);
				}				
			}			
			else
			{
				// try restoring game first
				if(restoreGame(false, false) == false)	
				{
					// Any other arrival, such as returning from settings, help or stats, also
					// resumes the saved game when one exists.
					crawfordOn = (mCrawfordRule && mPlayTo > 0);					
					mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers==1?playAs:2, difficultyArray[mDifficulty], mDoublingDice, crawfordOn);
				}
			}
				
			// update with names
			((TextView) findViewById(R.id.Name1)).setText(getPlayerNameID(0, false, false));	
			((TextView) findViewById(R.id.Name2)).setText(getPlayerNameID(1, false, false));	

			
			// Player images exist only in some layouts. In the inverted case black and white are
			// swapped, so each badge matches the pieces that side uses.
			if (findViewById(R.id.Player1Image) != null && findViewById(R.id.Player2Image) != null)
			{
				// update player graphic
				if (playerInvertsPips!=0) 
				{
					((ImageView)findViewById(R.id.Player1Image)).setImageResource(playerImageB[mPieceSelection]);
					((ImageView)findViewById(R.id.Player2Image)).setImageResource(playerImageW[mPieceSelection]);
				}
				else
				{
					((ImageView)findViewById(R.id.Player1Image)).setImageResource(playerImageW[mPieceSelection]);
					((ImageView)findViewById(R.id.Player2Image)).setImageResource(playerImageB[mPieceSelection]);
				}				
			}
			   		
 			break;
    	}
    	
    	
    	case BACKGAMMON_STATE_STATS:			// stats screen
    	{	
            setContentView(R.layout.layout_stats);    		

            // The stats screen opens on the current difficulty's level.
            mStatsDifficulty = mDifficulty;
            
            ((ImageButton)findViewById(R.id.Stats1)).setAlpha(mStatsDifficulty == 0?255:128);
            ((ImageButton)findViewById(R.id.Stats2)).setAlpha(mStatsDifficulty == 1?255:128);
            ((ImageButton)findViewById(R.id.Stats3)).setAlpha(mStatsDifficulty == 2?255:128);
            ((ImageButton)findViewById(R.id.Stats4)).setAlpha(mStatsDifficulty == 3?255:128);
            ((ImageButton)findViewById(R.id.Stats5)).setAlpha(mStatsDifficulty == 4?255:128);
            
        	UpdateStatsScreen();
    			   		
            findViewById(R.id.Stats_ExitButton).requestFocus();
            
            ((TextView)findViewById(R.id.PickLevel)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont, Typeface.BOLD);          	
            ((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);          	
    		
            ((TextView)findViewById(R.id.Player1)).setTypeface(mBackgammonFont, Typeface.BOLD);          	
            ((TextView)findViewById(R.id.Player2)).setTypeface(mBackgammonFont, Typeface.BOLD);            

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
            
            ((Button)findViewById(R.id.Stats_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);         
            ((Button)findViewById(R.id.Stats_ResetButton)).setTypeface(mBackgammonFont, Typeface.BOLD);   
    		
     		findViewById(R.id.Stats1).setOnClickListener(mClickListener);
     		findViewById(R.id.Stats2).setOnClickListener(mClickListener);
     		findViewById(R.id.Stats3).setOnClickListener(mClickListener); 
     		findViewById(R.id.Stats4).setOnClickListener(mClickListener);
     		findViewById(R.id.Stats5).setOnClickListener(mClickListener);
     		
      	    findViewById(R.id.Stats_ExitButton).setOnClickListener(mClickListener);     	    
     		findViewById(R.id.Stats_ResetButton).setOnClickListener(mClickListener);
     		
       	    
	    	break;	    
    	}

    	case BACKGAMMON_STATE_CHEATING:			// help 3 (cheating)
    	{

			setContentView(R.layout.layout_cheating);
			findViewById(R.id.ScrollView).requestFocus();
			
			findViewById(R.id.Cheating_ExitButton).setOnClickListener(mClickListener);
			findViewById(R.id.ManualDice).setOnClickListener(mClickListener);
			((CheckBox)findViewById(R.id.ManualDice)).setChecked(mCheatTestOn);
    		
    		((Button)findViewById(R.id.Cheating_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD); 
    		((CheckBox)findViewById(R.id.ManualDice)).setTypeface(mBackgammonFont, Typeface.BOLD);   
     		((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
    		((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);    
    		// Turns URLs and similar text in the cheating help into tappable links.
    		Linkify.addLinks(((TextView)findViewById(R.id.TextView02)), Linkify.ALL);

 		
	        break;
    	}

	  	    
    	default:
    		break;
    	}		
    	
    	// Each new layout that contains an AIF_LinearLayout gets the handler for its animation
    	// messages, plus the current transitions setting and interpolators.
    	if (findViewById(R.id.AIF_LinearLayout) != null)
    	{
    		((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setActivityHandler(mActivityHandler);
    		((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(mScreenTransitions);
    		((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setInterpolators(mInterp_in, mInterp_out);
    	}    			

       
    	
		// Every stage change ends with the action bar hidden and its blocker gone.
		if (mActionBarActive)
		{
    		ActionBarAPIWrapper.hideActionBar(mActivityContext);
    		
    		if (findViewById(R.id.blocker) != null)
    		{
    			findViewById(R.id.blocker).setVisibility(View.GONE);
    		}    		
		}
    	
    }

        @Override
        public View.OnClickListener getOnClickListener()
        {
            // The same shared listener, handed to callers outside this class.
            return mClickListener;
        }

    // Methods ____________________________________________________________________________________________________________________________

        // Change the application state
        public void changeCurrentStage_Request( int newState, boolean immediate )
        {
            // Any open menu is closed and the bar hidden before the change, and handlerCleanUp
            // runs on the board view before it is released.
            closeOptionsMenu();

            if( mActionBarActive )
            {
                ActionBarAPIWrapper.hideActionBar( mActivityContext );
                if( this.findViewById(R.id.blocker) != null )
                {
                    this.findViewById(R.id.blocker).setVisibility( View.GONE );
                }
            }

            if( mBackgammonView != null )
            {
                mBackgammonView.handlerCleanUp();
            }

            // Leaving play forward, to any stage but -1, saves the game when it can be
            // interrupted; a failed save deletes the file and cancels the change, leaving the user
            // on the board. Leaving backward saves records only and deletes the game file, so that
            // game is abandoned.
            if( mAppState == BACKGAMMON_STATE_GAMEPLAY )
            {
                if (this.findViewById(R.id.adcontainer) != null)
                {
                    this.findViewById(R.id.adcontainer).setVisibility(View.INVISIBLE);
                }

                if( newState != -1 )
                {
                    if( mBackgammonView.IsGameInterruptibleNow() && !saveCurrentGame( false,false ) )
                    {
                        deleteFile( "backgammon-savegame.save" );
                        return;
                    }
                }
                else
                {
                    saveCurrentGame( true,false );
                    deleteFile( "backgammon-savegame.save" );
                }
            }

            // An immediate request, such as the back key's, skips the dismiss animation.
            // Otherwise, with transitions on, the target waits in mMoveToAfterDismissLayout until
            // handleMessage receives ANIMOVER_END.
            if( !immediate && mScreenTransitions && findViewById(R.id.AIF_LinearLayout) != null )
            {
                mMoveToAfterDismissLayout = newState;
                ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).dismissLayout();
            }
            else
            {
                changeCurrentStage_Final( newState );
            }
        }

        @Override
        public boolean checkIfExternalStatsFileExists()
        {
            // Readable storage counts here, whether mounted or mounted read-only.
            boolean externalStorageAvailable = false;

            String state = Environment.getExternalStorageState();

            if( Environment.MEDIA_MOUNTED.equals( state ) || Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
            {
                externalStorageAvailable = true;
            }

            if( externalStorageAvailable )
            {
                File root = Environment.getExternalStorageDirectory();
                String fName = "Backgammon.stats";

                // File joins the root and this path, treating the doubled slash as one separator.
                // The paid file name is tried first, then the free one; if either exists the
                // result is true.
                File file = new File( root, "AI Factory Stats//" + fName );
                boolean fileExists = file.exists();
                if( !fileExists )
                {
                    fName = "BackgammonFree.stats";
                    file = new File( root, "AI Factory Stats//" + fName );
                    fileExists = file.exists();
                    if( fileExists )
                    {
                        return true;
                    }
                }
                return fileExists;
            }
            return false;
        }

        /**
         * Releases the game view, listeners and focus held by the views of the given stage
         */
        public void cleanUpStage(int chosenState)
        {
            // -1 means there is no stage yet, as on the first call from onCreate, so there is
            // nothing to clean.
            if( chosenState == -1 )return;
            // The board view is released whatever the stage; changeCurrentStage_Final fetches it
            // anew for the layouts that have one.
            if (mBackgammonView != null)
            {
                mBackgammonView.cleanUpGridBaseView();
                mBackgammonView = null;
            }

            // The auto-scroll loop is stopped on every change, since it reposts itself until
            // removed.
            stopScrollingTimer();

            switch (chosenState)
            {
                // Play stage: its listeners are removed, the ad container emptied and the player
                // images dropped, then focus is cleared.
                case BACKGAMMON_STATE_GAMEPLAY:
                    this.findViewById(R.id.ButtonRoll).setOnClickListener(null);
                    this.findViewById(R.id.ButtonDouble).setOnClickListener(null);
                    this.findViewById(R.id.ButtonUndo).setOnClickListener(null);
                    this.findViewById(R.id.MakeDoubleDecision).setOnClickListener(null);

                    if (this.findViewById(R.id.adcontainer) != null)
                    {
                        ((LinearLayout) this.findViewById(R.id.adcontainer)).removeAllViews();
                    }

                    if (this.findViewById(R.id.Player1Image) != null && this.findViewById(R.id.Player2Image) != null)
                    {
                        ((ImageView) this.findViewById(R.id.Player1Image)).setImageDrawable(null);
                        ((ImageView) this.findViewById(R.id.Player2Image)).setImageDrawable(null);
                    }

                    this.findViewById(R.id.backgammon).clearFocus();
                    this.findViewById(R.id.ButtonRoll).clearFocus();
                    this.findViewById(R.id.ButtonDouble).clearFocus();
                    this.findViewById(R.id.ButtonUndo).clearFocus();
                    this.findViewById(R.id.MakeDoubleDecision).clearFocus();

                    break;

                case BACKGAMMON_STATE_HELP2:
                    this.findViewById(R.id.Help_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.ScrollView).clearFocus();
                    this.findViewById(R.id.Help_ExitButton).clearFocus();

                    break;

                case BACKGAMMON_STATE_HELP:
                    this.findViewById(R.id.Help_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.Help_RulesButton).setOnClickListener(null);
                    this.findViewById(R.id.ScrollView).clearFocus();
                    this.findViewById(R.id.Help_ExitButton).clearFocus();
                    this.findViewById(R.id.Help_RulesButton).clearFocus();

                    break;

                case BACKGAMMON_STATE_CHEATING:
                    this.findViewById(R.id.Cheating_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.ManualDice).setOnClickListener(null);
                    this.findViewById(R.id.ScrollView).clearFocus();
                    this.findViewById(R.id.ManualDice).clearFocus();
                    this.findViewById(R.id.Cheating_ExitButton).clearFocus();

                    break;

                case BACKGAMMON_STATE_STATS:
                    this.findViewById(R.id.Stats_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.Stats_ResetButton).setOnClickListener(null);
                    this.findViewById(R.id.Stats1).setOnClickListener(null);
                    this.findViewById(R.id.Stats2).setOnClickListener(null);
                    this.findViewById(R.id.Stats3).setOnClickListener(null);
                    this.findViewById(R.id.Stats4).setOnClickListener(null);
                    this.findViewById(R.id.Stats5).setOnClickListener(null);
                    this.findViewById(R.id.Stats_ExitButton).clearFocus();
                    this.findViewById(R.id.Stats_ResetButton).clearFocus();
                    this.findViewById(R.id.Stats1).clearFocus();
                    this.findViewById(R.id.Stats2).clearFocus();
                    this.findViewById(R.id.Stats3).clearFocus();
                    this.findViewById(R.id.Stats4).clearFocus();
                    this.findViewById(R.id.Stats5).clearFocus();

                    break;

                case BACKGAMMON_STATE_SETTINGS:
                    // A locked board or piece index still selected on exit reverts to the snapshot
                    // taken on entry.
                    if( ( mBoardSelection == 2 || mBoardSelection == 3 ) && !boardSetUnlocked() )mBoardSelection = mBoardSelection_OnOptionsEntry;
                    if( ( mPieceSelection == 2 || mPieceSelection == 3 ) && !boardSetUnlocked() )mPieceSelection = mPieceSelection_OnOptionsEntry;

                    this.findViewById(R.id.Board).setOnClickListener(null);
                    this.findViewById(R.id.BoardArrowLeft).setOnClickListener(null);
                    this.findViewById(R.id.BoardArrowRight).setOnClickListener(null);
                    this.findViewById(R.id.Piece).setOnClickListener(null);
                    this.findViewById(R.id.PieceArrowLeft).setOnClickListener(null);
                    this.findViewById(R.id.PieceArrowRight).setOnClickListener(null);
                    // The preview drawables are dropped before the layout is replaced.
                    ImageButton pieceButton = (ImageButton) this.findViewById(R.id.Piece);
                    pieceButton.setImageDrawable(null);
                    ImageButton boardButton = (ImageButton) this.findViewById(R.id.Board);
                    boardButton.setImageDrawable(null);

                    this.findViewById(R.id.Settings_CheckBox01).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox02).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox03).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox04).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox05).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox06).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox07).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox08).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox09).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox10).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox11).setOnClickListener(null);

                    this.findViewById(R.id.Settings_CheatButton).setOnClickListener(null);
                    this.findViewById(R.id.Settings_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.Settings_RecommendButton).setOnClickListener(null);
                    this.findViewById(R.id.ManualDice).setOnClickListener(null);
                    this.findViewById(R.id.ManualDice).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox01).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox02).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox03).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox04).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox05).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox06).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox07).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox08).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox09).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox10).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox11).clearFocus();

                    this.findViewById(R.id.Settings_CheatButton).clearFocus();
                    this.findViewById(R.id.Settings_ExitButton).clearFocus();
                    this.findViewById(R.id.Settings_RecommendButton).clearFocus();

                    break;

                case BACKGAMMON_STATE_NEWGAME_SETTINGS:
                    this.findViewById(R.id.PlayAsWhite).setOnClickListener(null);
                    this.findViewById(R.id.PlayAsBlack).setOnClickListener(null);
                    this.findViewById(R.id.Difficulty_Left).setOnClickListener(null);
                    this.findViewById(R.id.Difficulty_Right).setOnClickListener(null);
                    this.findViewById(R.id.PlayTo_Left).setOnClickListener(null);
                    this.findViewById(R.id.PlayTo_Right).setOnClickListener(null);
                    this.findViewById(R.id.CrawfordOn).setOnClickListener(null);
                    this.findViewById(R.id.CrawfordOff).setOnClickListener(null);
                    this.findViewById(R.id.DoublingDiceOn).setOnClickListener(null);
                    this.findViewById(R.id.DoublingDiceOff).setOnClickListener(null);
                    this.findViewById(R.id.NewGameSettings_ContinueButton).setOnClickListener(null);
                    this.findViewById(R.id.NewGameSettings_ExitButton).setOnClickListener(null);

                    ImageButton playAsButton = (ImageButton) this.findViewById(R.id.PlayAsWhite);
                    playAsButton.setImageDrawable(null);
                    playAsButton = (ImageButton) this.findViewById(R.id.PlayAsBlack);
                    playAsButton.setImageDrawable(null);

                    this.findViewById(R.id.PlayAsWhite).clearFocus();
                    this.findViewById(R.id.PlayAsBlack).clearFocus();
                    this.findViewById(R.id.Difficulty_Left).clearFocus();
                    this.findViewById(R.id.Difficulty_Right).clearFocus();
                    this.findViewById(R.id.PlayTo_Left).clearFocus();
                    this.findViewById(R.id.PlayTo_Right).clearFocus();
                    this.findViewById(R.id.CrawfordOn).clearFocus();
                    this.findViewById(R.id.CrawfordOff).clearFocus();
                    this.findViewById(R.id.DoublingDiceOn).clearFocus();
                    this.findViewById(R.id.DoublingDiceOff).clearFocus();
                    this.findViewById(R.id.NewGameSettings_ContinueButton).clearFocus();
                    this.findViewById(R.id.NewGameSettings_ExitButton).clearFocus();
                    break;

                case BACKGAMMON_STATE_NEWGAME:
                    this.findViewById(R.id.EasyButton).setOnClickListener(null);
                    this.findViewById(R.id.MediumButton).setOnClickListener(null);
                    this.findViewById(R.id.StatsButton).setOnClickListener(null);
                    this.findViewById(R.id.HardButton).setOnClickListener(null);
                    this.findViewById(R.id.HelpButton).setOnClickListener(null);
                    this.findViewById(R.id.OptionsButton).setOnClickListener(null);
                    this.findViewById(R.id.EasyButton).clearFocus();
                    this.findViewById(R.id.MediumButton).clearFocus();
                    this.findViewById(R.id.StatsButton).clearFocus();
                    this.findViewById(R.id.HardButton).clearFocus();
                    this.findViewById(R.id.HelpButton).clearFocus();
                    this.findViewById(R.id.OptionsButton).clearFocus();
                    break;

                case BACKGAMMON_STATE_CROSSPROM:
                    // Only as many slots as mTotalCrossPromAds are cleared; each holder layout is
                    // emptied of its views.
                    for( int i = 0; i < mTotalCrossPromAds ; i ++ )
                    {
                        if( this.findViewById( crossPromButtons[i] ) != null )
                        {
                            ImageButton crossPromImageButton = (ImageButton) this.findViewById( crossPromButtons[i] );
                            crossPromImageButton.setImageDrawable( null );
                            crossPromImageButton.setOnClickListener( null );
                            crossPromImageButton.clearFocus();
                        }
                        LinearLayout crossPromLayout = (LinearLayout) this.findViewById( crossPromSlots[i] );
                        crossPromLayout.removeAllViews();
                    }

                    this.findViewById(R.id.CrossProm_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.CrossProm_ExitButton).clearFocus();

                    if( this.findViewById( R.id.CrossProm_ViewAll ) != null )
                    {
                        this.findViewById(R.id.CrossProm_ViewAll).setOnClickListener(null);
                        this.findViewById(R.id.CrossProm_ViewAll).clearFocus();
                    }
                    break;

                case BACKGAMMON_STATE_SPLASH:
                    this.findViewById(R.id.ButtonPlay).setOnClickListener(null);
                    this.findViewById(R.id.ButtonPlay).clearFocus();
                    break;

                default:
                    break;
            }

            // The outgoing AIF_LinearLayout loses its handler and its animations before the next
            // layout replaces it.
            if( this.findViewById( R.id.AIF_LinearLayout ) != null )
            {
                ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).setActivityHandler(null);
                ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(false);
            }
        }

        /**
         * Scans and redirect incoming key events
         *
         * @param event the user key input
         * @return true if the event was consumed
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event)
        {
            int oldState = mAppState;

            if (mAppState == BACKGAMMON_STATE_GAMEPLAY)
            {
                // KEYCODE_0 to KEYCODE_9 are key codes 7 to 16, and 48 to 57 are the Unicode
                // digits 0 to 9. Either kind pulls focus to the board view.
                if( event.getKeyCode() >= 7 && event.getKeyCode() <= 16 )mBackgammonView.requestFocus();

                if( event.getUnicodeChar() >= 48 && event.getUnicodeChar() <= 57 )mBackgammonView.requestFocus();
            }

            // Back is handled on key down, and the matching up event is consumed, so one press
            // acts only once.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                if( event.getAction() == KeyEvent.ACTION_UP )
                {
                    return true;
                }

                // A showing action bar is hidden first, and that press does nothing else.
                if( mActionBarActive && ActionBarAPIWrapper.isShowing( mActivityContext ) )
                {
                    ActionBarAPIWrapper.hideActionBar( mActivityContext );
                    if( this.findViewById(R.id.blocker) != null )
                    {
                        this.findViewById(R.id.blocker).setVisibility( View.GONE );
                    }
                    return true;
                }
                // only leave once the layout is fully open (layout state 1)
                if (this.findViewById(R.id.AIF_LinearLayout) == null || ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).getLayoutState() == AIF_LinearLayout.STATE_ACTIVE)
                {
                    // Back only acts while no layout animation is running. testLeaveGame may open
                    // the confirm dialog and return false; otherwise the request is immediate and
                    // skips the dismiss animation.
                    if ( testLeaveGame(-1) ) changeCurrentStage_Request(-1, true);
                }

                return true;

            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
            {
                // Volume keys act on down and repeat events and adjust the music stream, which the
                // sound pool plays on. All volume events are consumed.
                if( event.getAction() != KeyEvent.ACTION_UP )if( mSoundManager != null )mSoundManager.increaseVolume();
                return true;
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                if( event.getAction() != KeyEvent.ACTION_UP )if( mSoundManager != null )mSoundManager.decreaseVolume();
                return true;
            }


            return super.dispatchKeyEvent(event);

        }

        /**
         * Scans and redirect incoming touch events
         *
         * @param event the user touch input
         * @return true if the event was consumed
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            switch( mAppState )
            {
                case( BACKGAMMON_STATE_SETTINGS )://Options Screen

                    // A touch on settings stops the auto-scroll, but only once the layout has
                    // finished animating in.
                    if (this.findViewById(R.id.AIF_LinearLayout) == null || ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).getLayoutState() == AIF_LinearLayout.STATE_ACTIVE)
                    {
                        stopScrollingTimer();
                    }

                    return super.dispatchTouchEvent(event);

                case( BACKGAMMON_STATE_SPLASH )://  Title Screen

                    // On the splash, a touch no view handles is passed to the Play button for down
                    // and up, so tapping anywhere presses Play. The event is then always reported
                    // as consumed.
                    if (this.findViewById(R.id.AIF_LinearLayout) == null || ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).getLayoutState() == AIF_LinearLayout.STATE_ACTIVE)
                    {
                        // touches not handled elsewhere go to the play button
                        if( !super.dispatchTouchEvent(event) )
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                            {
                                if (this.findViewById(R.id.ButtonPlay) != null)
                                {
                                    this.findViewById(R.id.ButtonPlay).dispatchTouchEvent(event);
                                }
                            }
                        }
                        return true;
                    }
                    else
                    {
                        return super.dispatchTouchEvent(event);
                    }

                default:

                    return super.dispatchTouchEvent(event);

            }
        }

        @Override
        public int getGameSpecificHardcodedPushes(String arg)
        {
            return 0;
        }


    // augments the Handler callback of the base class
    @Override
    public boolean handleMessage(Message msg) {
        // The base handler runs first for every code. This switch adds the game's own codes and
        // always returns true.
        super.handleMessage(msg);

        switch(msg.what) {
            // Codes 0, 1 and 108 come from the board view. Before the match ends they go to
            // kickstartGameUI with the code itself; after it ends, only a pending computer reply
            // to a double is announced.
            case 0:
            case 1:
            case 108:
                if(!mBackgammonView.isMatchOver()) {
                    kickstartGameUI(msg.what, true);
                } else {
                    if( mBackgammonView.needToAnnounceDoubleResponse ) {

                        if( mBackgammonView.m_animateMoveInfo[1] == 1 ) {
                            mBackgammonView.lockBoard();
                            mDoubleResponse = 1;
                        }
                        else {
                            mBackgammonView.lockBoard();
                            mDoubleResponse = 0;
                        }
                        showDialog(BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE);
                        mBackgammonView.needToAnnounceDoubleResponse = false;
                    }
                }
                break;

            // Code 2 clears a hint once it has been shown, if the last move was one.
            case 2:
                if( mBackgammonView != null ) {
                    if(mBackgammonView.lastMoveWasAHint())
                        mBackgammonView.resetAfterHint();
                }
                break;


            // Reports the layout's animation ending. The settings screen then starts its
            // auto-scroll, and the play and splash screens are kicked with -1 and no first-roll
            // prompt.
            case AIF_LinearLayout.MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START: // animation end reported by AIF_LinearLayout
                if(findViewById(R.id.AIF_LinearLayout) != null) {
                    ((AIF_LinearLayout) findViewById(R.id.AIF_LinearLayout)).animationEndMessageReceived();
                }
                if(mAppState == BACKGAMMON_STATE_SETTINGS)
                {
                    startScrollingTimer();
                }

                if(mAppState == BACKGAMMON_STATE_GAMEPLAY ||
                        mAppState == BACKGAMMON_STATE_SPLASH)
                {
                    kickstartGameUI(-1, false);
                }
                break;

            // Finishes a deferred stage change once the outgoing layout's dismiss animation is
            // done.
            case AIF_LinearLayout.MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END: // layout dismissed, move on to the pending stage
                changeCurrentStage_Final(mMoveToAfterDismissLayout);
                break;

            case MESSAGE_SHOW_CORRUPT_MESSAGE:
                showDialog( BACKGAMMON_DIALOG_CORRUPT_FILE );
                break;

            // Code 102 ends a game: in the demo the next game starts, a finished match plays the
            // end animation, and otherwise the round summary dialog opens.
            case 102:
                if( mBackgammonView == null )
                    break;
                if( mBackgammonView.isDemo() ) {
                    mBackgammonView.setUpNewGame(-1);
                    mBackgammonView.refreshBoardState(false);
                    processNextGameStage();
                } else if(mBackgammonView.isMatchOver()) {
                    startEndGameAnim();
                }
                else
                    showDialog( BACKGAMMON_DIALOG_GAME_OVER );
                break;
            case MESSAGE_RATING_MESSAGE:
                showDialog( BACKGAMMON_DIALOG_RATING );
                break;
            case MESSAGE_SHOW_FREE_WARNING:
                showDialog( BACKGAMMON_DIALOG_FREE_WARNING );
                break;
            case MESSAGE_SHOW_NEW_FEATURE:
                showDialog( BACKGAMMON_DIALOG_VERSION_POPUP );
                break;

            // Move and roll sounds play only outside the demo.
            case 106:
                if( mBackgammonView != null ) {

                    // move sound
                    if( !mBackgammonView.isDemo() ) {
                        mSoundManager.playSound(SFX_MOVE);
                    }
                }
                break;

            case 107:
                if( mBackgammonView != null && !mBackgammonView.isDemo() ) {
                    mSoundManager.playSound(SFX_ROLL);
                }
                break;

            // Code 109 asks for dice values to be chosen by hand.
            case 109:
                showDialog( BACKGAMMON_DIALOG_DICE );
                break;

            // the UI has put up a "No Legal Moves" message - do what you're supposed to
            case 110:
                // Code 110 arrives 50 or 1000 ms after kickstartGameUI finds no legal moves. It
                // hides the notice, unlocks the board and moves the game on.
                findViewById(R.id.NoLegalMoves).setVisibility(View.INVISIBLE);
                mBackgammonView.unlockBoard();
                mBackgammonView.refreshBoardState(false);
                processNextGameStage();
                break;

            // Code 111 cuts the end animation short once the game is over and shows the summary
            // dialog.
            case 111:
                if(mBackgammonView != null) {
                    if(mBackgammonView.isGameOver()) {
                        stopEndGameAnim();
                        showDialog( BACKGAMMON_DIALOG_GAME_OVER );
                    }
                }
                break;

        }
        return true;
    }

    public void kickstartGameUI(int msg, boolean rollForFirstIfNeeded) {

        if( mBackgammonView != null ) {

            // After a dice roll reported with code 0, only the game file is saved: the true second
            // argument skips preferences and records.
            if( !mBackgammonView.isDemo() && msg == 0 && mBackgammonView.lastMoveWasDiceRoll() ) {
                saveCurrentGame(false, true);
            }

            // The board is unlocked first; the no-moves branches lock it again until code 110
            // comes back.
            mBackgammonView.unlockBoard();

            if( !mBackgammonView.isDemo() && !mBackgammonView.isGameOver() ) {

                // With prompts on, the first roll of a game shows who moves first and stops here,
                // and that dialog's Continue resumes play. With prompts off, the first roll is not
                // announced.
                if(mShowPrompts) {
                    if(mBackgammonView.lastMoveWasFirstDiceRoll() && rollForFirstIfNeeded) {
                        showDialog( BACKGAMMON_DIALOG_WHO_MOVES_FIRST );
                        return;
                    }
                    else if(mBackgammonView.isHumanUnableToMakeAnyMoreMoves()) {
                        // The notice reads no moves possible when the last move was the roll
                        // itself, and no more moves when pieces were moved after it.
                        if(mBackgammonView.lastMoveWasDiceRoll())
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_moves_possible);
                        else
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_more_moves);

                        findViewById(R.id.NoLegalMoves).setVisibility(View.VISIBLE);
                        // Code 110 is posted after one second, so the notice stays up for that
                        // long. Without prompts, the same step runs after 50 ms with no notice.
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 1000);
                        mBackgammonView.lockBoard();
                        return;
                    }
                    else if(mBackgammonView.isAiUnableToMakeAnyMoreMoves()) {

                        if (mBackgammonView.lastMoveWasDiceRoll())
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_moves_possible);
                        else
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_more_moves);

                        findViewById(R.id.NoLegalMoves).setVisibility(View.VISIBLE);
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 1000);
                        mBackgammonView.lockBoard();
                        return;
                    }
                } else {
                    if(mBackgammonView.isHumanUnableToMakeAnyMoreMoves()) {
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                    else if(mBackgammonView.isAiUnableToMakeAnyMoreMoves()) {
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                }
            }

            // Code -1 comes from a finished layout animation, so the board is redrawn from its
            // state.
            if( msg == -1 ) {
                mBackgammonView.refreshBoardState(false);
            }

            // A computer reply to a double is shown in a dialog with the board locked; its
            // Continue unlocks the board and carries on.
            if( mBackgammonView.needToAnnounceDoubleResponse ) {

                if( mBackgammonView.m_animateMoveInfo[1] == 1 ) {
                    mBackgammonView.lockBoard();
                    mDoubleResponse = 1;
                }
                else {
                    mBackgammonView.lockBoard();
                    mDoubleResponse = 0;
                }
                showDialog(BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE);
                mBackgammonView.needToAnnounceDoubleResponse = false;
                return;
            }

            // Otherwise processNextGameStage chooses the next action.
            processNextGameStage();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context is set before setActionBarCompatable and the base class use it.
        mActivityContext = BackgammonActivity.this;

         setActionBarCompatable();

        // The theme and window feature must be set before super.onCreate and any setContentView
        // call, which is why the action bar check comes first.
        if(mActionBarActive) {
            setTheme(R.style.ParchmentTheme_Holo);
        }
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);

        // Not Set remains if the package lookup fails.
        mVersionName = "Not Set";
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if( HelperAPIs.getAndroidVersion() >= 7 ) {
            mInterp_in = AnimationUtils.loadInterpolator(this, R.anim.interp_in);
            mInterp_out = AnimationUtils.loadInterpolator(this, R.anim.interp_out);
        }

        // base-class members
        mScreenSize = HelperAPIs.getScreenSize(mActivityContext);
        // Screen size and density feed GetLargeAdsOk, the scroll speed, and the aspect and size
        // classes below.
        mDensityScale = getResources().getDisplayMetrics().density;
        mConfigScreenSize = HelperAPIs.getConfigScreenSize(mActivityContext);

        // Aspect class from the ratio of the second screen dimension to the first.
        float maxoverminScreenDim = (float)mScreenSize[1] / (float)mScreenSize[0];
        mGeneralScreenAspect = SCREEN_ASPECT_MEDIUM;
        if( maxoverminScreenDim <= 1.4f )
            mGeneralScreenAspect = SCREEN_ASPECT_SHORT;
        else if( maxoverminScreenDim >= 1.6f )
            mGeneralScreenAspect = SCREEN_ASPECT_LONG;

        // Physical size in inches is pixels divided by dpi on each axis; the diagonal from
        // Pythagoras picks the size class.
        float xInches = (float)mScreenSize[0] / getResources().getDisplayMetrics().xdpi;
        float yInches = (float)mScreenSize[1] / getResources().getDisplayMetrics().ydpi;
        float diagInches = (float)Math.sqrt(xInches*xInches + yInches*yInches);
        mGeneralScreenSize = SCREEN_SIZE_MEDIUM;
        if( diagInches < 3.4f )
            mGeneralScreenSize = SCREEN_SIZE_SMALL;
        else if( diagInches > 4.5 )
            mGeneralScreenSize = SCREEN_SIZE_LARGE;

        // Load up the SoundManager
        mSoundManager = new SoundManager();
        if( mSoundManager == null ) {
            finish();
            return;
        }
        // initSounds must run before addSound. Slot i holds sfxResourceIDs[i], matching the SFX_
        // constants.
        mSoundManager.initSounds(this, sfxResourceIDs.length);
        for(int i = 0; i < sfxResourceIDs.length; i++)
            mSoundManager.addSound(i, sfxResourceIDs[i]);

        // Every level slot is filled before any load or count reads it.
        for(int i = 0; i < levelsInGame; i++)
            mStatsPerLevel[i] = new StatsForLevel();

        SharedPreferences settings = getSharedPreferences("backgammon-prefs", 0);

        // The status bar defaults to hidden on config sizes below 3 and is always shown from 3 up,
        // whatever was saved.
        mHideStatusBar  = (settings.getBoolean("statusBar", mConfigScreenSize < 3 ? true : false)==true);
        if( mConfigScreenSize >= 3 ) {
            mHideStatusBar = false;
        }
        mScreenTransitions = (settings.getBoolean("screenTransitions", true)==true);
        mFastAnimations  = (settings.getBoolean("fastAnimations", false)==true);
        mShowLegalMoves = (settings.getBoolean("showLegalMoves", true)==true);
        mInvertPieces = (settings.getBoolean("invertPieces", false)==true);
        mFlipBoard = (settings.getBoolean("flipBoard", false)==true);
        mAutoRoll = (settings.getBoolean("autoRoll", false)==true);
        mShowPrompts = (settings.getBoolean("mShowPrompts", true)==true);
        mCheatTestOn = (settings.getBoolean("cheatTest", false)==true);
        mSoundManager.mSfxOn = (settings.getBoolean("sfx", true)==true);
        mPlayAs = settings.getInt("playAs", 0);
        mDifficulty = settings.getInt("difficulty", 0);
        mPlayTo = settings.getInt("playTo", 0);
        mDoublingDice = (settings.getBoolean("doublingdice", true)==true);
        mCrawfordRule = (settings.getBoolean("crawfordRule", false)==true);
        mUndoHintShown = (settings.getBoolean("undoHint", false)==true);
        // Keys read here must match the keys written in saveCurrentGame exactly; a missing key
        // gives the default shown.
        mRunCount = settings.getInt("runCount", -2);
        mSavedVersion = settings.getInt("savedVersion", -1);
        mVersionDialogDoneUpTo = settings.getInt("versionDialog", 0);
        mLastIntroSoundChoice = (settings.getBoolean("lastSoundChoice", true)==true);
        mCrawfordMessageDone = (settings.getBoolean("crawfordMessage", false)==true);
        mRatingMessageCounter = settings.getInt("ratingCounter", 0);
        mBoardSelection = settings.getInt("boardSelection", 0);
        mPieceSelection = settings.getInt("pieceSelection", 0);
        // -1 means no direction chosen yet; the set-up screen resolves it.
        mDirection = settings.getInt("mDirection", -1);
        mShowMatchScore = (settings.getBoolean("mShowMatchScore", false)==true);
        mFlashLegalMoves = (settings.getBoolean("mFlashLegalMoves", true)==true);
        mDiceButtonOnRight = (settings.getBoolean("mDiceButtonOnRight", false)==true);
        mHideUndo = (settings.getBoolean("mHideUndo", false)==true);
        mHideAutoBearOff = (settings.getBoolean("mHideAutoBearOff", false)==true);

        // Base class
        loadSettings_Base(settings);

        // Settings saved before savedVersion existed hold an older difficulty index: 1 becomes 2
        // and 2 becomes 4, and other values are unchanged. Example: a stored 2 now selects
        // strength 30.
        if( mSavedVersion == -1 ) {
            if( mDifficulty == 1 )
                mDifficulty = 2;
            else if( mDifficulty == 2 )
                mDifficulty = 4;
        }
        // The marker is set in memory at once and written by the next save, so the remap runs only
        // on the first launch that finds no savedVersion.
        mSavedVersion = VERSION_NUMBER_FOR_SETTINGS_CHANGES;

        // On the first launch, the default of -2 plus one gives -1.
        mRunCount++;

        // Setup font for UI
        mBackgammonFont = Typeface.createFromAsset(getAssets(), "Chantelli_Antiqua.ttf");

        // Window flags follow the loaded setting; FLAG_LAYOUT_NO_LIMITS is only touched without an
        // active action bar.
        if( mHideStatusBar ) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (!mActionBarActive)
            {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (!mActionBarActive)
            {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);}
        }

        // The first stage is built directly, with no dismiss animation, and the previous stage -1
        // is pushed as the bottom of the stack.
        changeCurrentStage_Final(BACKGAMMON_STATE_SPLASH);

        // AfterOnCreate is told whether this is the first launch, since mRunCount is -1 only then.
        AfterOnCreate(mRunCount == -1, false);
    }

    
    @Override
	protected Dialog onCreateDialog(final int dialogID)
	{
		Dialog dialog = null;
		// The base class gets the first claim on every id.
		Dialog dialogTmp = onCreateDialog_Base(dialogID);

		if(dialogTmp != null)
			return dialogTmp;		// Processed in base class
		
		if (dialogID == BACKGAMMON_DIALOG_DICE)
		{
			dialog = new Dialog(this, R.style.WaxTheme);
			dialog.setContentView(R.layout.dialog_dice);
			// Not cancelable: the dialog closes only through Continue, so a roll always follows.
			dialog.setCancelable(false);
			
			// Dice values 3 and 4 are checked when the dialog is first built. Because it is closed
			// with dismissDialog, later shows keep the last choice.
			CheckBox cb = (CheckBox)dialog.findViewById(R.id.Die1_3);
	    	cb.setChecked(true);
	    	cb = (CheckBox)dialog.findViewById(R.id.Die2_4);
	    	cb.setChecked(true);
	    	
			// Final copy for the listeners; dialogID is final too, so they can capture it.
			final Dialog finalDialog = dialog;
	    	
			TextView tv = (TextView)dialog.findViewById(R.id.Title);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.Die1Title);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.Die2Title);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
	    	
			cb = (CheckBox)dialog.findViewById(R.id.Die1_1);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die2_1);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die1_2);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die2_2);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die1_3);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die2_3);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die1_4);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die2_4);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die1_5);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die2_5);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die1_6);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
			cb = (CheckBox)dialog.findViewById(R.id.Die2_6);
	    	cb.setTypeface(mBackgammonFont, Typeface.BOLD); 
	    	
			Button b = (Button)dialog.findViewById(R.id.ContinueButton);
	    	b.setTypeface(mBackgammonFont, Typeface.BOLD); 

	    	b = (Button) dialog.findViewById(R.id.ContinueButton);
		       
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					// Each die takes the first checked box from 1 upward. The radio listener keeps
					// one box checked per die, so 0 remains only if none is.
					int die1 = 0;
					int die2 = 0;

			    	mSoundManager.playSound(SFX_SELECT);
			    	
					CheckBox tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_1);
			    	if(tcb.isChecked() == true)
						die1 = 1;
			    	else
			    	{
			    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_2);
				    	if(tcb.isChecked() == true)
							die1 = 2;
				    	else
				    	{
				    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_3);
					    	if(tcb.isChecked() == true)
								die1 = 3;
					    	else
					    	{
					    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_4);
						    	if(tcb.isChecked() == true)
									die1 = 4;
						    	else
						    	{
						    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_5);
							    	if(tcb.isChecked() == true)
										die1 = 5;
							    	else
							    	{
							    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_6);
								    	if(tcb.isChecked() == true)
											die1 = 6;
						    		}
						    	}
					    	}
				    	}
			    	}

					tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_1);
			    	if(tcb.isChecked() == true)
						die2 = 1;
			    	else
			    	{
			    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_2);
				    	if(tcb.isChecked() == true)
							die2 = 2;
				    	else
				    	{
				    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_3);
					    	if(tcb.isChecked() == true)
								die2 = 3;
					    	else
					    	{
					    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_4);
						    	if(tcb.isChecked() == true)
									die2 = 4;
						    	else
						    	{
						    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_5);
							    	if(tcb.isChecked() == true)
										die2 = 5;
							    	else
							    	{
							    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_6);
								    	if(tcb.isChecked() == true)
											die2 = 6;
						    		}
						    	}
					    	}
				    	}
			    	}
			    	
			    	// On the first roll equal dice are refused by returning early, so the dialog
			    	// stays open until two different values are picked. Example: 4 and 4 is
			    	// refused; 4 and 2 is rolled.
			    	if(mBackgammonView != null)
			    	{
			    		// The first roll may not be a double; keep the dialog open
			    		if((mBackgammonView.isFirstDiceRoll() == true) && (die1 == die2))
			    		{
			    			return;
			    		}
			    		mBackgammonView.makeDiceRollMove(die1, die2);
			    	}
					// dismissDialog keeps the instance for the next show, and onPrepareDialog
					// updates its title then.
					dismissDialog(dialogID);
				}

			});
			
	    	// Makes each six-box column act as a radio group: all six boxes in the pressed column
	    	// are cleared, then the pressed box is checked again.
	    	View.OnClickListener dieClickListener = new View.OnClickListener()
	    	{
				public void onClick(View v)
				{
			    	CheckBox tcb;

			    	switch(v.getId())
			    	{
			
			    		case R.id.Die1_1:
			    		case R.id.Die1_2:
			    		case R.id.Die1_3:
			    		case R.id.Die1_4:
			    		case R.id.Die1_5:
			    		case R.id.Die1_6: // Die1 change
			
			    			tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_1);
			    			tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_2);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_3);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_4);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_5);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_6);
						    tcb.setChecked(false);
			
			    			((CheckBox)v).setChecked(true);
			
			    			break;
			
			    		case R.id.Die2_1:
			    		case R.id.Die2_2:
			    		case R.id.Die2_3:
			    		case R.id.Die2_4:
			    		case R.id.Die2_5:
			    		case R.id.Die2_6: // Die2 change
			
			    			tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_1);
			    			tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_2);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_3);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_4);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_5);
						    tcb.setChecked(false);
						    tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_6);
						    tcb.setChecked(false);
			    			((CheckBox)v).setChecked(true);
			
			    			break;
			    	}
					
					return;
				}
	    	};
			
	    	CheckBox tcb = (CheckBox)dialog.findViewById(R.id.Die1_1);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_1);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_2);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_2);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_3);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_3);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_4);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_4);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_5);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_5);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_6);
	    	tcb.setOnClickListener(dieClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_6);
	    	tcb.setOnClickListener(dieClickListener);
	    	
		}
		else if(dialogID == BACKGAMMON_DIALOG_GAME_OVER)
		{
			// The round summary. It is reused between shows, with scores filled in by
			// onPrepareDialog, and is not cancelable, so one of its buttons must be used.
			dialog = new Dialog(this, R.style.WaxTheme);
			dialog.setContentView(R.layout.dialog_endgame);
			dialog.setCancelable(false);

			TextView tv = (TextView)dialog.findViewById(R.id.Title);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.PlayTo);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.Player1);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.Player2);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.GameScoreLabel);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.GameScore1);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.GameScore2);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.DiceTotalLabel);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.DiceTotal1);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.DiceTotal2);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.DoubleTotalLabel);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.DoubleTotal1);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.DoubleTotal2);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.TotalScoreLabel);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.TotalScore1);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);
			tv = (TextView)dialog.findViewById(R.id.TotalScore2);
			tv.setTypeface(mBackgammonFont, Typeface.BOLD);

			Button b = (Button) dialog.findViewById(R.id.ContinueButton);
			b.setTypeface(mBackgammonFont, Typeface.BOLD);
			b = (Button) dialog.findViewById(R.id.PlayAgainButton);
			b.setTypeface(mBackgammonFont, Typeface.BOLD);
			b = (Button) dialog.findViewById(R.id.UndoButton);
			b.setTypeface(mBackgammonFont, Typeface.BOLD);
			
			b = (Button) dialog.findViewById(R.id.ContinueButton);

			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(SFX_SELECT);
					dismissDialog(dialogID);

					if(mBackgammonView != null)
					{
						// Stats are updated only when a round really finished, since this dialog
						// also opens mid-game from the view score menu item.
						if(mBackgammonView.isGameOver() == true)
						{
							UpdateStatsAfterRound();
						}
				    	
				    	if(mBackgammonView.isMatchOver() == true)
				    	{
				    		// At a match end with a store app, a pending rating request is sent
				    		// after one second; otherwise MESSAGE_POPUP follows after 1800 ms with
				    		// transitions or 50 ms without.
				    		if(mGooglePlayStoreInstalled == true)
				    		{
				    			if(mRatingMessagePending == true)
				    			{
				    				mRatingMessagePending = false;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_RATING_MESSAGE),1000);
				    			}
				    			else
				    			{
				    	    		AIFNET_popup_type = 2;

				    	    		long delay = 50;

				    	    		if(mScreenTransitions == true)
				    	    			delay = 1800;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_POPUP),delay);
				    			}
				    		}

							// Popping once before the back request skips the set-up screen.
							// Example: with the stack -1, splash, new game, set-up, the pop drops
							// set-up and the request returns to the new game menu.
							popViewStack();
				    		changeCurrentStage_Request(-1,false);
				    	}
				    	else if(mBackgammonView.isGameOver() == true)
				    	{	
				    		// A finished round inside a match starts the next game. If neither the
				    		// round nor the match is over, the dialog just closes.
				    		mBackgammonView.setUpNewGame(-1);
				    		mBackgammonView.refreshBoardState(false);		
				    		processNextGameStage();
				    	}
				    }
				}
			});

			b = (Button) dialog.findViewById(R.id.UndoButton);

			// Undo is visible only when the round is over: the score change is undone first, then
			// the last move is rewound.
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(SFX_SELECT);
					dismissDialog(dialogID);	

					if(mBackgammonView != null)
					{
						mBackgammonView.undoUpdateScores();
				    	mBackgammonView.rewindSingleMove(false);	
					}
				}
			});

			b = (Button) dialog.findViewById(R.id.PlayAgainButton);

			// Play Again is visible only when the match is over. It records the round, then starts
			// a new match with the same settings.
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(SFX_SELECT);
					dismissDialog(dialogID);
					if(mBackgammonView != null)
					{			
						UpdateStatsAfterRound();	
						
				    	if(mBackgammonView.isMatchOver() == true)
				    	{
				    		if(mGooglePlayStoreInstalled == true)
				    		{
				    			if(mRatingMessagePending == true)
				    			{
				    				mRatingMessagePending = false;

				    	    		// Here the rating message and the popup both follow after 50
				    	    		// ms.
				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_RATING_MESSAGE),50);
				    			}
				    			else
				    			{
				    	    		AIFNET_popup_type = 2;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_POPUP),50);
				    			}
				    		}

				    		// Defaults to mPlayAs. When mDirection is not -1 and mPlayAs is 0 or
				    		// 1, both tests reduce to playAs = mDirection. For example, mPlayAs 1
				    		// with mDirection 0 gives 0. Any other mPlayAs keeps its own value.
				    		int playAs = mPlayAs;

				    		if(mDirection != -1)
				    		{
				    			if( ((mPlayAs == 0) && (mDirection == 0)) || ((mPlayAs == 1) && (mDirection == 0)) )
				    				playAs = 0;
				    			else if( ((mPlayAs == 0) && (mDirection == 1)) || ((mPlayAs == 1) && (mDirection == 1)) )
				    				playAs = 1;
				    		}

				    		// With two humans, 2 is passed instead of playAs. Crawford is off
				    		// whenever mPlayTo is 0, which is the 1-point match in playToArray,
				    		// even if mCrawfordRule is set.
				    		mBackgammonView.setUpNewMatch(playToArray[mPlayTo], (mHumanPlayers == 1) ? playAs : 2, difficultyArray[mDifficulty], mDoublingDice, ((mCrawfordRule == true) && (mPlayTo > 0)) );
				    	}
				    	else if(mBackgammonView.isGameOver() == true)
				    	{	
				    		mBackgammonView.setUpNewGame(-1);
				    	}
				    	else
				    	{	
				    		// When neither the round nor the match is over there is nothing to
				    		// restart, so the refresh below is skipped.
				    		return;
				    	}
			
			    		mBackgammonView.refreshBoardState(false);		
			    		processNextGameStage();
				    }
				}
			});
		}
		else
		{
			TextView tv;
			Button b;

	 		// For the remaining dialogs, the layout and cancelable flag are chosen here; a second
	 		// switch then fills in text and buttons.
	 		switch(dialogID)
	 		{
	 			case BACKGAMMON_DIALOG_DOUBLE_RESPONSE:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_yesno_double);
	 				dialog.setCancelable(false);
	 					
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.YesButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.NoButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ViewButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					break;

	 			// Single-button prompts that can only be closed through Continue.
	 			case BACKGAMMON_DIALOG_RECOMMEND_WARNING:
	 			case BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE:
	 			case BACKGAMMON_DIALOG_WHO_MOVES_FIRST:
	 			case BACKGAMMON_DIALOG_CORRUPT_FILE:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_prompt);
	 				dialog.setCancelable(false);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					break;

	 			case BACKGAMMON_DIALOG_SPLAT_CONFIRM:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_yesno);
	 				dialog.setCancelable(false);
	 					
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.YesButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.NoButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
	 		
					break;

	 			// Single-button notes that the back key may also close.
	 			case BACKGAMMON_DIALOG_UNDO_MESSAGE:
	 			case BACKGAMMON_DIALOG_FREE_WARNING:
	 			case BACKGAMMON_DIALOG_CRAWFORD_POPUP:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_prompt);
	 				dialog.setCancelable(true);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					break;

				case BACKGAMMON_DIALOG_RESIGN:
				case BACKGAMMON_DIALOG_RESET_STATS:
					dialog = new Dialog(this, R.style.WaxTheme);
					dialog.setContentView(R.layout.dialog_yesno);
					dialog.setCancelable(true);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.YesButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.NoButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					break;

	 			case BACKGAMMON_DIALOG_VERSION_POPUP:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_prompt_large);
	 				dialog.setCancelable(false);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					break;

				case BACKGAMMON_DIALOG_RATING:
					dialog = new Dialog(this, R.style.WaxTheme);
					dialog.setContentView(R.layout.dialog_rating);
					dialog.setCancelable(true);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.YesButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.NoButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					break;

				// The unlock dialog also closes on a touch outside it.
				case 17:
				{
					dialog = new Dialog(this, R.style.WaxTheme);
					dialog.setContentView(R.layout.dialog_unlockboard);
					dialog.setCancelable(true);

					dialog.setCanceledOnTouchOutside(true);
						
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.Yes);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					
					b = (Button) dialog.findViewById(R.id.No);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);

					}
					break;
			 }	 	
			 		
				if(dialog != null)
				{
					// Swallow the search key so it does not dismiss the dialog
					dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
					    	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					    {
					  		// Only the first event of a search key press is consumed; repeat
					  		// events return false.
					  		if ((keyCode == KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0)
					   		{
					   			return true;
					    	}
					    	return false;
					    }
					});
				}
	
				switch(dialogID)
				{
					case BACKGAMMON_DIALOG_RESET_STATS:
					{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.reset_question));

						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);

						    	// Every level is replaced with zeroed counters, then saved with
						    	// records only, so no game file is written; the screen then goes
						    	// back one step.
						    	for(int lp=0;lp<levelsInGame;lp++)
								{
									mStatsPerLevel[lp] = new StatsForLevel();
								}
								
								saveCurrentGame(true, false);
								
								changeCurrentStage_Request(-1,false);
								removeDialog(dialogID);
							}
						});
						b = (Button) dialog.findViewById(R.id.NoButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								removeDialog(dialogID);
							}
						});
					}
	
					break;
	
					case BACKGAMMON_DIALOG_DOUBLE_RESPONSE:
					{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(R.string.double_reply_needed);					
	
						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
						    	mSoundManager.playSound(SFX_SELECT);

								// Accepting or declining hides the double answer panel before the
								// reply goes to the engine.
								if(mBackgammonView != null)
								{
									findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
					
						    		mBackgammonView.makeDoubleResponseMove(true);
								}

								removeDialog(dialogID);
							}
						});
						b = (Button) dialog.findViewById(R.id.NoButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								if(mBackgammonView != null)
								{
									findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
					
						    		mBackgammonView.makeDoubleResponseMove(false);			    						
						    		mBackgammonView.refreshBoardState(false);								
						    		// Declining can end the match, in which case code 102 is
						    		// posted after 50 ms to start the end animation; otherwise
						    		// play continues.
						    		if(mBackgammonView.isMatchOver() == true)
						    		{
						    			mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(102),50);
								
									}
									else
						    		{
					    				processNextGameStage();					
									}
								}

								removeDialog(dialogID);
							}
						});
						b = (Button) dialog.findViewById(R.id.ViewButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								removeDialog(dialogID);
				    		// View closes the question and moves focus to the MakeDoubleDecision
				    		// button on the play screen.
				    		findViewById(R.id.MakeDoubleDecision).requestFocus();
						}});	
					}
					break;

					case BACKGAMMON_DIALOG_RECOMMEND_WARNING:
					{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.recommend_warning));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);

								// Shares a plain-text message through the system chooser.
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
								intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_body));
								intent.setType("text/plain");
								startActivity(Intent.createChooser(intent, getString(R.string.mail_prompt)));

								removeDialog(dialogID);
							}
						});
					}
					break;
	
					case BACKGAMMON_DIALOG_AI_DOUBLE_RESPONSE:
					{
						// The text is chosen once, at creation, from mDoubleResponse: 1 reads as
						// accepted, 0 as declined.
						if(mDoubleResponse > 0)
						{
							tv = (TextView)dialog.findViewById(R.id.Text);
							tv.setText(R.string.double_reply_yes);
						}
						else
						{
							tv = (TextView)dialog.findViewById(R.id.Text);
							tv.setText(R.string.double_reply_no);
						}
						
						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
						    	mSoundManager.playSound(SFX_SELECT);
								if(mBackgammonView != null)
								{									
								    		mBackgammonView.unlockBoard();
								    		mBackgammonView.refreshBoardState(false);
								    		int doubleResponse = mDoubleResponse;
											
								    		if(mBackgammonView.isMatchOver() == true)
								    		{
								    			mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(102),50);
										
											}
											else
							    			{
							    				processNextGameStage();					
											}
								}
								removeDialog(dialogID);
							}});
							}
							break;				
					
					
					case BACKGAMMON_DIALOG_WHO_MOVES_FIRST:
						tv = (TextView)dialog.findViewById(R.id.Text);
						// The name of the side to move is read when the dialog is built, with
						// colour 0 as the fallback without a view and the generic computer name
						// forced.
						int player = (mBackgammonView != null) ? mBackgammonView.eng_getCurrentPlayer() : 0;
						tv.setText(getString(getPlayerNameID(player,true,false)) + " " + getString(R.string.roll_win));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								if(mBackgammonView != null)
								{
			
					    		// Continue redraws the board and lets processNextGameStage take
					    		// the first turn.
					    		mBackgammonView.refreshBoardState(false);		
					    		processNextGameStage();
						    }
								removeDialog(dialogID);
							}
						});
						break;

	 				case BACKGAMMON_DIALOG_UNDO_MESSAGE:
	 				{
	 					tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.undo_hint));
	 					b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								removeDialog(dialogID);
							}
						});			    				

					}
					break;

					case BACKGAMMON_DIALOG_RESIGN:
					{

						// A resign cost of 2 is shown as gammon, 3 as backgammon, and anything
						// else as single.
						int resignInfo = mBackgammonView.getResignCost();
						int winTitle = R.string.single;
						
						if(resignInfo == 2)
						{
							winTitle = R.string.gammon;
						}
						else if(resignInfo == 3)
						{
							winTitle = R.string.backgammon;
						}
						
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.resign_round_confirm) + " " + getString(winTitle));

						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								if(mBackgammonView != null)
								{
									mBackgammonView.makeResignMove();
								}
								removeDialog(dialogID);
							}
						});
						b = (Button) dialog.findViewById(R.id.NoButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								removeDialog(dialogID);
							}
						});
	 					
	 				}
					break;
	
		 			case BACKGAMMON_DIALOG_SPLAT_CONFIRM:
	 				{
	 					tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.splat_confirm));

						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								// Confirming allows the back step. One extra pop skips the set-up
								// screen, as in the game-over path, and the -1 request returns to
								// the new game menu, with changeCurrentStage_Request discarding
								// the saved game.
								mBackIsAllowed = true;
								popViewStack();
								changeCurrentStage_Request(-1,false);
								
								removeDialog(dialogID);
							}
						});
						b = (Button) dialog.findViewById(R.id.NoButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								// Staying redraws the board and resumes play.
								if(mBackgammonView != null)
								{
									mBackgammonView.refreshBoardState(false);
									processNextGameStage();
								}

								removeDialog(dialogID);
							}
						});
	 					
	 				}
					break;

		 			case BACKGAMMON_DIALOG_CRAWFORD_POPUP:
	 				{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.crawford_message));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								removeDialog(dialogID);
							}
						});
	 				}
					break;

	 		case BACKGAMMON_DIALOG_FREE_WARNING:
		{
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setText(getString(R.string.free_warning));

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v) 
						{
					    	mSoundManager.playSound(SFX_SELECT);
							removeDialog(dialogID);
			}
					});
		}
	 			break;

	 		case BACKGAMMON_DIALOG_VERSION_POPUP:
	 		{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.version_prompt));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(SFX_SELECT);
								// Acknowledging stores the current popup id, so the next save
								// records it.
								mVersionDialogDoneUpTo = CURRENT_VERSION_DIALOG_ID;
								
								removeDialog(dialogID);
			}
						});
					}
	 			break;

					case BACKGAMMON_DIALOG_RATING:
	 		{
						dialog.findViewById(R.id.YesButton).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					mSoundManager.playSound(SFX_SELECT);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=uk.co.zalnovik.backgammonfree"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try
					{
						startActivity(intent);
					}
					catch (Exception e)
					{
							
					}
					
					mRatingMessageCounter = 100000;
					
					removeDialog(dialogID);
				}
			});
						
						dialog.findViewById(R.id.NoButton).setOnClickListener(new View.OnClickListener()
		{
							public void onClick(View v) 
			{
						    	mSoundManager.playSound(SFX_SELECT);
					removeDialog(dialogID);
				}
					});
				}
				break;
				
				case BACKGAMMON_DIALOG_CORRUPT_FILE:
				{
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setText(getString(R.string.corrupt_file));

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mSoundManager.playSound(SFX_SELECT);

							removeDialog(dialogID);
						}
					});
				}	
				break;
		
			// Yes opens a store search with referrer parameters and sends an analytics event; No
			// only sends an event.
			case 17:
				{
				b = (Button) dialog.findViewById(R.id.Yes);
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(SFX_SELECT);

		    		Intent intent = new Intent(Intent.ACTION_VIEW);

		    		String market_payload = "market://search?q=pub:%22Example Studio Ltd%22";
		    		trackerSend("Cross Prom", "Unlock Board", market_payload , 0);

		    		intent.setData(Uri.parse(market_payload+"&referrer=utm_source%3Dbackgammonfree%26utm_medium%3Dunlock"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    			try
	    			{
	    				startActivity(intent);
	    			}
	    			catch (Exception e)
	    			{
	    			}

					removeDialog(dialogID);
				}
					});
				
				b = (Button) dialog.findViewById(R.id.No);
				b.setOnClickListener(new View.OnClickListener()
				{
						public void onClick(View v) 
						{
				    	mSoundManager.playSound(SFX_SELECT);

		    	    	trackerSend("Cross Prom", "Dont Unlock Board", " ", 0);

					removeDialog(dialogID);
				}
				});
					}
				break;
		
				// Unknown ids return null, which the dialog framework treats as no dialog.
				default:
					dialog = null;
	 		}
		}
	 	
		return dialog;
	}


	/////////////////////////////////////////
	/////////////////////////////////////////
	///////// Resume/Pause intents //////////
	/////////////////////////////////////////
	/////////////////////////////////////////

	@Override
	protected void onPause() {
	    super.onPause();

	    // Auto bear-off is stopped before the full save of preferences, records and, on the play
	    // screen, the game file.
	    if (mBackgammonView != null) mBackgammonView.stopAutoBearOff();

		// save the current game state
		saveCurrentGame (false,false);

		// onResume clears this flag again.
		mIsPaused = true;
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}

	@Override
	protected void onStop() {
	    super.onStop();
	}

	@Override
	protected void onResume() {
		// Back on the splash, every dialog is removed so none reopens over it.
		if (mAppState == BACKGAMMON_STATE_SPLASH)
		{
			// main menu
			// remove all dialogs
			removeDialog(BACKGAMMON_DIALOG_DOUBLE_RESPONSE);
			removeDialog(BACKGAMMON_DIALOG_GAME_OVER);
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
			removeDialog(BACKGAMMON_DIALOG_UNLOCK);
		}
		else if (mAppState == BACKGAMMON_STATE_SETTINGS)
		{
			// options screen
			findInstalledApps();
			if (findViewById(R.id.Board)!=null) {
				// check pack is ok
				if ( (mBoardSelection_OnOptionsEntry == 2 || mBoardSelection_OnOptionsEntry ==3) && !boardSetUnlocked())
					mBoardSelection_OnOptionsEntry = 0;
				if ( (mBoardSelection_OnOptionsEntry == 2 || mBoardSelection_OnOptionsEntry ==3) && !boardSetUnlocked())
					mPieceSelection_OnOptionsEntry = 0;

				if ( (mBoardSelection == 2 || mBoardSelection==3) && !boardSetUnlocked())
					((ImageButton) findViewById(R.id.Board)).setImageResource((R.drawable.src_board3_locked));
				else ((ImageButton) findViewById(R.id.Board)	).setImageResource(boardButtons[mBoardSelection]);

				if ((mPieceSelection == 2 || mPieceSelection==3) && !boardSetUnlocked())
					((ImageButton) findViewById(R.id.Piece)).setImageResource(( R.drawable.src_piece3_locked));
				else ((ImageButton) findViewById(R.id.Piece)).setImageResource(  pieceButtons[mPieceSelection]);


			}

		}


		mIsPaused = false;
	    super.onResume();
	}

	/////////////////////////////////////////
	/////////////////////////////////////////
	///////// Options menu     //////////
	/////////////////////////////////////////
	/////////////////////////////////////////

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch each time it is prepared.
		menu.clear();
		int itemID = 0;
		// With an action bar only the play screen gets items, from a menu resource; other stages
		// get an empty menu.
		if (mActionBarActive)
		{
			MenuInflater inflater;
			switch (mAppState)
			{
				case BACKGAMMON_STATE_GAMEPLAY:
					// GAME IN PROGRESS
					inflater =  getMenuInflater();
					{
						{
							// Round over gives menu_gameover, and a game that cannot be
							// interrupted gives 0, so nothing is inflated. During a human piece
							// move without auto bear-off the choice is menu_paid, or
							// menu_paid_noresign when resign is unavailable; otherwise it is
							// menu_paid_subset or its noresign variant. Resign needs the human's
							// turn and at least one move in history.
							itemID = (mBackgammonView.isGameOver()) ? R.menu.menu_gameover: (
									mBackgammonView.IsGameInterruptibleNow())? (
											(!mBackgammonView.isGameOver() && mBackgammonView.isHumanPieceMove() && !mBackgammonView.m_autoBearingOff)?

													((!mBackgammonView.isAIMove() && (mBackgammonView.eng_getCurrentMoveInHistory()>0)) ?R.menu.menu_paid	:R.menu.menu_paid_noresign		):
														( (mBackgammonView.isAIMove() || !(mBackgammonView.eng_getCurrentMoveInHistory()>0)) ? R.menu.menu_paid_subset_noresign	:R.menu.menu_paid_subset	)
													):0;

							if (itemID != 0)inflater.inflate(itemID, menu);

							// menuitem2, the cross-promotion entry, is always hidden here.
							MenuItem item2 = menu.findItem(R.id.menuitem2);
							if (item2 != null) item2.setVisible(false);
						}
					}
					break;


			}
		}
		else
		{
			// 7 is the game in action state
			if (mAppState == BACKGAMMON_STATE_GAMEPLAY
					&& mBackgammonView!=null
					&& !mBackgammonView.IsGameInterruptibleNow())
				return false;

			// Without an action bar, a busy play screen shows no menu at all, and items appear
			// only once the layout has finished animating.
			if (findViewById(R.id.AIF_LinearLayout)==null || ((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() == AIF_LinearLayout.STATE_ACTIVE)
			{
				switch (mAppState)
				{
					default:
						break;
					// The two new-game screens add Settings, then fall through to add Save and
					// Quit like the other screens.
					case BACKGAMMON_STATE_NEWGAME:
					case BACKGAMMON_STATE_NEWGAME_SETTINGS:
						menu.add(0,R.id.menuitem4,0,getString(R.string.settings)).setIcon(R.drawable.ic_menu_preferences);
					case BACKGAMMON_STATE_SPLASH:
					case BACKGAMMON_STATE_CROSSPROM:
					case BACKGAMMON_STATE_SETTINGS:		// options screen
					case BACKGAMMON_STATE_HELP:
					case BACKGAMMON_STATE_HELP2:
					case BACKGAMMON_STATE_STATS:
					case BACKGAMMON_STATE_CHEATING:
						menu.add(0,R.id.menuitem5,0,getString(R.string.save_and_quit)).setIcon(R.drawable.ic_menu_close_clear_cancel);
						break;

					// In play, the items depend on the move: Hint only during a human piece move,
					// and Resign only on the human's turn, with history, while the round is not
					// over.
					case BACKGAMMON_STATE_GAMEPLAY:     // in    game
						if (mBackgammonView.IsGameInterruptibleNow())
						{
							if (mBackgammonView.isGameOver() || !mBackgammonView.isHumanPieceMove() || mBackgammonView.m_autoBearingOff )
							{
								menu.add(0,R.id.menuitem8,0,getString(R.string.view_score)).setIcon(R.drawable.ic_menu_star);
								if (mBackgammonView.isAIMove() || !(mBackgammonView.eng_getCurrentMoveInHistory()>0)  || mBackgammonView.isGameOver())
								{

								}
								else	menu.add(0,R.id.menuitem10,0,getString(R.string.resign_round)).setIcon(R.drawable.ic_menu_stop);
								menu.add(0,R.id.menuitem9,0,getString(R.string.stats_button)).setIcon(R.drawable.ic_menu_sort_by_size);

								menu.add(0,R.id.menuitem4,0,getString(R.string.settings)).setIcon(R.drawable.ic_menu_preferences);
								menu.add(0,R.id.menuitem3,0,getString(R.string.how_to_play)).setIcon(R.drawable.ic_menu_info_details);
								menu.add(0,R.id.menuitem1,0,getString(R.string.new_game)).setIcon(R.drawable.ic_menu_add);
								menu.add(0,R.id.menuitem5,0,getString(R.string.save_and_quit)).setIcon(R.drawable.ic_menu_close_clear_cancel);

							}
							else
							{
								menu.add(0,R.id.menuitem8,0,getString(R.string.view_score)).setIcon(R.drawable.ic_menu_star);
								if (mBackgammonView.isAIMove() || !(mBackgammonView.eng_getCurrentMoveInHistory()>0)  || mBackgammonView.isGameOver())
								{

								}
								else	menu.add(0,R.id.menuitem10,0,getString(R.string.resign_round)).setIcon(R.drawable.ic_menu_stop);
								menu.add(0,R.id.menuitem9,0,getString(R.string.stats_button)).setIcon(R.drawable.ic_menu_sort_by_size);
								menu.add(0,R.id.menuitem7,0,getString(R.string.hint)).setIcon(R.drawable.ic_menu_help);
								menu.add(0,R.id.menuitem4,0,getString(R.string.settings)).setIcon(R.drawable.ic_menu_preferences);
								menu.add(0,R.id.menuitem5,0,getString(R.string.save_and_quit)).setIcon(R.drawable.ic_menu_close_clear_cancel);
								menu.add(0,R.id.menuitem3,0,getString(R.string.how_to_play)).setIcon(R.drawable.ic_menu_info_details);
								menu.add(0,R.id.menuitem1,0,getString(R.string.new_game)).setIcon(R.drawable.ic_menu_add);


							}

						}
						break;



				}
			}
		}



		return true;

	}



	/* Handles item selections */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every item except menuitem999 hides the bar first; menuitem999 is not handled here and
		// returns false.
		if (mActionBarActive && item.getItemId() != R.id.menuitem999)
		{
			ActionBarAPIWrapper.hideActionBar(mActivityContext);
			if (findViewById(R.id.blocker) != null) findViewById(R.id.blocker).setVisibility(View.GONE);

		}

		switch (item.getItemId()) {

		case R.id.menuitem1:
			mSoundManager.playSound(SFX_SELECT);
			// New game goes through testLeaveGame like the back key, then pops once to skip the
			// set-up screen before going back.
			if (testLeaveGame(-1)) {

				popViewStack();
				changeCurrentStage_Request(-1,false);
			}
			return true;


		case R.id.menuitem2:
			mSoundManager.playSound(SFX_SELECT);
			changeCurrentStage_Request(BACKGAMMON_STATE_CROSSPROM,false);
			return true;
		case R.id.menuitem3:  // how to play
			mSoundManager.playSound(SFX_SELECT);
			changeCurrentStage_Request(BACKGAMMON_STATE_HELP,false);
			return true;
		case R.id.menuitem4:
			// settings
			mSoundManager.playSound(SFX_SELECT);
			changeCurrentStage_Request(BACKGAMMON_STATE_SETTINGS,false);

			return true;
		case R.id.menuitem5:
			mSoundManager.playSound(SFX_SELECT);
			// Save and Quit only calls finish; the save itself happens in onPause.
			finish();


			return true;

		case R.id.menuitem7:
			// A hint asks the engine for a move with makeAIMove(true), and only during an
			// interruptible human piece move.
			if (mBackgammonView.isHumanPieceMove() && !mBackgammonView.isAIMove() && !mBackgammonView.isGameOver() && mBackgammonView.IsGameInterruptibleNow())
			{
				mSoundManager.playSound(SFX_SELECT);
				mBackgammonView.makeAIMove(true);
			}
			return true;


		case R.id.menuitem8:
			mSoundManager.playSound(SFX_SELECT);
			showDialog(BACKGAMMON_DIALOG_GAME_OVER);
			return true;
		case R.id.menuitem9:
			// view statistics
			mSoundManager.playSound(SFX_SELECT);
			changeCurrentStage_Request(BACKGAMMON_STATE_STATS,false);
			return true;

		case R.id.menuitem10:
			// resign round
			mSoundManager.playSound(SFX_SELECT);
			showDialog(BACKGAMMON_DIALOG_RESIGN);
			return true;

		// menuitem20 cuts the end animation short and shows the summary at once.
		case R.id.menuitem20:
			if (mBackgammonView!=null &&mBackgammonView.isMatchOver())
			{
				stopEndGameAnim();
				showDialog(BACKGAMMON_DIALOG_GAME_OVER);
			}
			return true;


		default:
			break;

		}

		return false;
	}

	@Override
	protected void onDestroy()
	{
		// The current stage is cleaned up, then the sound pool released; no sound can play after
		// this.
		cleanUpStage(mAppState);
		mSoundManager.mSoundPool.release();
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs on every showDialog, so dialogs kept by dismissDialog get fresh contents here.
		switch (id)
		{
			case BACKGAMMON_DIALOG_GAME_OVER:
				// score dialog
				if (mBackgammonView != null)
				{
					// The title depends on state: match over, round over, or mid-game.
					if (mBackgammonView.isMatchOver())
						((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_1);
					else if (mBackgammonView.isGameOver())
						((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_2);
					else
						((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_3);

					// The target line shows only for matches longer than 1 point that are still
					// going; otherwise it is blank.
					if (mBackgammonView.m_targetScore > 1 && !mBackgammonView.isMatchOver())
						((TextView) dialog.findViewById(R.id.PlayTo)).setText(getString(R.string.stat_play_to_1) + " " + mBackgammonView.m_targetScore + " " + getString(R.string.stat_play_to_2));
					else
						((TextView) dialog.findViewById(R.id.PlayTo)).setText(" ");

					((TextView) dialog.findViewById(R.id.Player1)).setText(getPlayerNameID(0, false, false));
					((TextView) dialog.findViewById(R.id.Player2)).setText(getPlayerNameID(1, false, false));

					// assessTotalDice must run before the totals are read.
					mBackgammonView.assessTotalDice();
					((TextView) dialog.findViewById(R.id.TotalScore1)).setText(String.valueOf(mBackgammonView.m_scoreTotal[0]));
					((TextView) dialog.findViewById(R.id.TotalScore2)).setText(String.valueOf(mBackgammonView.m_scoreTotal[1]));
					((TextView) dialog.findViewById(R.id.GameScore1)).setText(String.valueOf(mBackgammonView.m_scoreGame[0]));
					((TextView) dialog.findViewById(R.id.GameScore2)).setText(String.valueOf(mBackgammonView.m_scoreGame[1]));
					((TextView) dialog.findViewById(R.id.DiceTotal1)).setText(String.valueOf(mBackgammonView.m_totalDiceGame[0]));
					((TextView) dialog.findViewById(R.id.DiceTotal2)).setText(String.valueOf(mBackgammonView.m_totalDiceGame[1]));
					((TextView) dialog.findViewById(R.id.DoubleTotal1)).setText(String.valueOf(mBackgammonView.m_totalDoublesGame[0]));
					((TextView) dialog.findViewById(R.id.DoubleTotal2)).setText(String.valueOf(mBackgammonView.m_totalDoublesGame[1]));

					if (mBackgammonView != null)
					{
						// Play Again is shown only at a match end, Undo only at a round end.
						dialog.findViewById(R.id.PlayAgainButton).setVisibility(mBackgammonView.isMatchOver() ? View.VISIBLE : View.GONE);
						dialog.findViewById(R.id.UndoButton).setVisibility(mBackgammonView.isGameOver() ? View.VISIBLE : View.GONE);
					}
				}
				break;
			case BACKGAMMON_DIALOG_DICE:
				// dice choice dialog
				if (mBackgammonView != null)
				{
					// The dice title is a starting-dice prompt on the first roll, otherwise the
					// name of the player to roll, with the generic computer name.
					int currentPlayer = mBackgammonView.eng_getCurrentPlayer();
					if (mBackgammonView.isFirstDiceRoll())
						((TextView) dialog.findViewById(R.id.Title)).setText(getString(R.string.choose_starting_dice));
					else
						((TextView) dialog.findViewById(R.id.Title)).setText(getString(R.string.choose_dice_for) + getString(getPlayerNameID(currentPlayer, true, false)));
				}
				break;
		}
	}



	protected void processNextGameStage()
	{
		// Each call chooses one next action from the view's state. A finished game is checked
		// before whose move it is.
		if (mBackgammonView == null) return;

		// menu option is in IN GAME mode
		if (mAppState == BACKGAMMON_STATE_GAMEPLAY && mActionBarActive) ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);

		if (mBackgammonView.isGameOver()) showDialog(BACKGAMMON_DIALOG_GAME_OVER);
		else if (mBackgammonView.isAIMove())
		{
			// making AI move, unless a stopped demo game
				if (mBackgammonView.isDemo() && mIsStopped) return;
					// makeAIMove(false) is the normal computer move; the hint menu item calls it
					// with true.
					mBackgammonView.makeAIMove(false);
		}
		else
		{
			// On a human turn the D-pad selection is reset, then the undo hint is shown once, or a
			// double reply dialog opens, or an automatic roll is made.
			mBackgammonView.resetDpadSelection();
			if (mBackgammonView.isHumanPieceMove())
			{
				if (!mUndoHintShown)
				{
					showDialog(BACKGAMMON_DIALOG_UNDO_MESSAGE);
					mUndoHintShown = true;
				}
			}
			else
			{
				if (mBackgammonView.isHumanDoubleResponse())
				{
					// Auto bear-off is stopped and the board refreshed before the double question
					// is asked.
					mBackgammonView.stopAutoBearOff();
	            	// first clear the board if we are auto bearing off
					mBackgammonView.refreshBoardState(false);
					showDialog(BACKGAMMON_DIALOG_DOUBLE_RESPONSE);

				}
				else
				{
					// Auto-roll needs all of these: a human dice turn, auto-roll on, not the first
					// roll, rolling as the only choice, and an unlocked board.
					if (mBackgammonView.isHumanDiceRoll() && mAutoRoll && !mBackgammonView.isFirstDiceRoll() && mBackgammonView.isDiceRollButtonOnlyAvailable() && !mBackgammonView.isBoardLocked())
					{
						if (mCheatTestOn) showDialog(BACKGAMMON_DIALOG_DICE);
						else
						{
							//click  roll
							mBackgammonView.makeDiceRollMove(0,0);



							if (mBackgammonView.m_animateMoveInfo[0] == 3) trackerSend(mVersionName + " Event","First DiceRoll",String.valueOf(mBackgammonView.m_animateMoveInfo[1]) +"_" + String.valueOf(mBackgammonView.m_animateMoveInfo[2]),0);
						}

						// The buttons are hidden just as after a manual roll.
						findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);

					}
				}
			}
		}
	}

	@Override
	public void responseToRestoreOldStats(boolean answer)
	{
		// Yes loads the external history over the in-memory stats. Either way a records save
		// follows, which copies the stats to the private file.
		if (answer) restoreGame (true,true);
		saveCurrentGame(true,false);
	}

	protected void refreshActionBar()
	{
		// menu option is in IN GAME mode
		if (mAppState == BACKGAMMON_STATE_GAMEPLAY && mActionBarActive) ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
	}


	// SFX--------------------------------------
	public class SoundManager {

		private AudioManager mAudioManager;
		private Context mContext;
		private SoundPool mSoundPool;
		private int[] mLoadedSFXIDs;
		/**
		 * Read by playSound and playLoopedSound; when false they return without playing.
		 */
		public boolean mSfxOn;



		public void initSounds(Context theContext, int nSFXCount) {
			mContext = theContext;
			// Up to four sounds play at once on the music stream, so the volume keys and these
			// sounds share one level.
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); // 4 simultaneous streams, default quality  
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			mLoadedSFXIDs = new int[nSFXCount];
		}

		public void decreaseVolume() {
			if (mAudioManager == null)
				return;

			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
		}

		public void increaseVolume() {
			if (mAudioManager == null)
				return;

			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);                  
		}

		public void addSound(int Index, int SoundID) {
			// Pool ids are stored by index. SoundPool loads asynchronously, so a sound requested
			// very soon after loading can be silent.
			mLoadedSFXIDs[Index] = mSoundPool.load(mContext, SoundID, 1);                        
		}

		public void playLoopedSound(int index) {
			if (!mSfxOn)
				return;

			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Volume follows the music stream: a level of 7 out of 15 gives about 0.47 for both
			// channels.
			float sfxVolume = streamVolumeCurrent / streamVolumeMax;

			// A loop count of -1 repeats the sound until it is stopped.
			mSoundPool.play(mLoadedSFXIDs[index], sfxVolume, sfxVolume, 1, -1, 1f);      
		}

		public void playSound(int index) {
			if (!mSfxOn)
				return;

			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float sfxVolume = streamVolumeCurrent / streamVolumeMax;

			// A loop count of 0 plays the sound once, at normal rate with priority 1.
			mSoundPool.play(mLoadedSFXIDs[index], sfxVolume, sfxVolume, 1, 0, 1f);  			
		}

	}

	// app

	public boolean restoreGame(boolean bRestoreRecordsOnly, boolean bAllHistory)
	{
		InputStream     iStream;
		FileInputStream fIn;


		// check if we have permission to read from the sdcard for stats
		if (bAllHistory)
			checkPermission("android.permission.READ_EXTERNAL_STORAGE", 402);

		// try to open records
		boolean bAvailableExternal = false;
		// External storage counts as readable when it is mounted or mounted read-only.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			bAvailableExternal = true;

		try {
			fIn = null;

			// History mode reads the external stats, trying the paid file name and then the free
			// one; each failure leaves fIn null.
			if (bAllHistory && bAvailableExternal) {
				// read records from sdcard
				fIn = null;
				File root = Environment.getExternalStorageDirectory();  
				File statsFile;
				try {
					statsFile = new File(root, "AI Factory Stats//Backgammon.stats"); 
					fIn = new FileInputStream(statsFile);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (fIn == null) {
					try {
						statsFile = new File(root, "AI Factory Stats//BackgammonFree.stats");      
						fIn = new FileInputStream(statsFile);     
					} catch (IOException e) {
						e.printStackTrace();
					}          	
				}      

			} else {
				// read records from private area
				fIn = openFileInput("backgammon-saverecords.save");            	
			}

			if (fIn != null) {
				// A short read ends the load, so stale buffer bytes never stand in for missing fields
				iStream = new FilterInputStream(fIn) { @Override public int read(byte[] b) throws IOException { new DataInputStream(in).readFully(b); return b.length; } };

				try {

					// Format: one version byte, then four-byte big-endian counters. Versions above
					// SAVE_VERSION_NUMBER_RECORDS are skipped entirely.
					int theVersion = 0;
					byte[] buffer = new byte[4];
					byte[] versionByte = new byte[1];
					iStream.read(versionByte);
					theVersion = versionByte[0];
					if (theVersion <= SAVE_VERSION_NUMBER_RECORDS) {



						int n;
						// Version 0 or 1 holds three levels of ten counters, written to slots 0, 2
						// and 4; slots 1 and 3 and the moved-first counts keep their values.
						// Example: the third record lands in slot 4, the strength 30 level.
						if (theVersion < 2) {
							// old format held three levels, stored in every second slot
							n = 0;
							for (int i=0; i<3; ++i) {
								iStream.read(buffer);
								mStatsPerLevel[n].mMatchWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mMatchWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mRoundWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mRoundWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPointsScored_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPointsScored_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mDoublesRolled_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mDoublesRolled_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPiecesHit_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPiecesHit_CPU = byteArrayToInt(buffer);
								n += 2;
							}
						} else if (theVersion < 3) {
							// Version 2 holds five levels of ten counters, 200 bytes after the
							// version byte; the moved-first counts are left untouched.
							for (int i=0; i<5; ++i) {
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_CPU = byteArrayToInt(buffer);
							}
						} else {
							// Version 3 holds five levels of twelve counters, 240 bytes, the
							// layout saveCurrentGame writes.
							for (int i=0; i<5; ++i) {
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMovedFirst_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMovedFirst_CPU = byteArrayToInt(buffer);
							}
						}

					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// The stream is closed whether or not the load stopped early.
				try { iStream.close(); } catch (IOException e) { }
			}
		}
		catch (FileNotFoundException e) {
		}    

		// The game file is read only on the play screen, with a view, and when more than records
		// were asked for.
		if (mAppState == BACKGAMMON_STATE_GAMEPLAY && mBackgammonView != null && !bRestoreRecordsOnly) {
			try
			{
				fIn = openFileInput("backgammon-savegame.save");
				// A file the view cannot read is deleted and the corrupt message shown after one
				// second; false tells the caller to set up a new match.
				if (!mBackgammonView.RestoreSavedGame(fIn)) {
					// the saved game is corrupt, delete the file
					deleteFile("backgammon-savegame.save");

					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(MESSAGE_SHOW_CORRUPT_MESSAGE), 1000);

					return false;
				}
				// The player count follows the saved game, not the last menu choice.
				mHumanPlayers = 1;
				if (mBackgammonView.isTwoPlayerGame()) {
					mHumanPlayers = 2;
				}
			}
			catch (FileNotFoundException e) {
				return false;
			}
		}

		// Also true when only records were asked for or the game part did not apply.
		return true;
	}                    

	public boolean saveCurrentGame(boolean bSaveRecordsOnly, boolean bSaveAllHistory) 
	{
		FileOutputStream     fOut;

		// A true second flag skips preferences and records entirely; kickstartGameUI uses it to
		// save only the game after a roll.
		if (!bSaveAllHistory) {

			SharedPreferences settings = getSharedPreferences("backgammon-prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("statusBar", mHideStatusBar);
			editor.putBoolean("screenTransitions", mScreenTransitions);
			editor.putBoolean("fastAnimations", mFastAnimations);
			editor.putBoolean("showLegalMoves", mShowLegalMoves);
			editor.putBoolean("invertPieces", mInvertPieces);
			editor.putBoolean("flipBoard", mFlipBoard);
			editor.putBoolean("autoRoll", mAutoRoll);
			editor.putBoolean("mShowPrompts", mShowPrompts);
			editor.putBoolean("cheatTest", mCheatTestOn);
			editor.putBoolean("sfx", mSoundManager.mSfxOn);
			editor.putBoolean("lastSoundChoice", mLastIntroSoundChoice);
			editor.putBoolean("crawfordMessage", mCrawfordMessageDone);

			editor.putInt("playAs", mPlayAs);
			editor.putInt("difficulty", mDifficulty);
			editor.putInt("playTo", mPlayTo);
			editor.putBoolean("doublingdice", mDoublingDice);
			editor.putBoolean("crawfordRule", mCrawfordRule);
			editor.putBoolean("undoHint", mUndoHintShown);
			editor.putInt("runCount", mRunCount);
			editor.putInt("savedVersion", mSavedVersion);
			editor.putInt("versionDialog", mVersionDialogDoneUpTo);
			editor.putInt("ratingCounter", mRatingMessageCounter);
			editor.putInt("boardSelection", mBoardSelection);
			editor.putInt("pieceSelection", mPieceSelection);
			editor.putInt("mDirection", mDirection);
			editor.putBoolean("mShowMatchScore", mShowMatchScore);
			editor.putBoolean("mFlashLegalMoves", mFlashLegalMoves);
			editor.putBoolean("mDiceButtonOnRight", mDiceButtonOnRight);
			editor.putBoolean("mHideUndo", mHideUndo);
			editor.putBoolean("mHideAutoBearOff", mHideAutoBearOff);

			saveSettings_Base(editor);

			// Commit the edits!
			editor.commit();      

			// check if we need permission to write to the sdcard for stats
			giveWritePermissionIfReadGranted();

			// try to save records
			boolean bAvailableExternal = false;
			// Unlike reading, writing needs storage mounted read-write.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) 
				bAvailableExternal = true;
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
				bAvailableExternal = false;

			FileOutputStream    recordsOut = null;

			// Pass 0 writes the private file; pass 1 writes the external one when storage is
			// writable.
			int         nMaxCount = 1;
			if (bAvailableExternal)
				++nMaxCount;        
			for (int i=0; i<nMaxCount; ++i) {
				try {
					recordsOut = null;

					if (i == 0) {
						// save to private area
						recordsOut = openFileOutput("backgammon-saverecords.save", Context.MODE_PRIVATE);                  
					} else if (bAvailableExternal) {
						// save to sd card
						File root = Environment.getExternalStorageDirectory();
						try{
							// The folder and file are created if absent. An open failure here is
							// logged and this pass writes nothing.
							File legacy_dir = new File(root, "AI Factory Stats");
							legacy_dir.mkdir();
							File statsFile = new File(legacy_dir, "Backgammon.stats"); 
							statsFile.createNewFile();
							recordsOut = new FileOutputStream(statsFile);

						}catch (IOException e){
							e.printStackTrace();
						}                      
					}

					if (recordsOut != null) {
						try {
							// write(int) stores only the low byte, so the version takes one byte
							// and the whole file is 1 + 5 × 48 = 241 bytes.
							recordsOut.write(SAVE_VERSION_NUMBER_RECORDS);

							for (int level=0; level<5; ++level) {

								recordsOut.write(intToByteArray(mStatsPerLevel[level].mMatchWins_User));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mMatchWins_CPU));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mRoundWins_User));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mRoundWins_CPU));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mPointsScored_User));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mPointsScored_CPU));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mDoublesRolled_User));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mDoublesRolled_CPU));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mPiecesHit_User));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mPiecesHit_CPU));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mMovedFirst_User));
								recordsOut.write(intToByteArray(mStatsPerLevel[level].mMovedFirst_CPU));

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						try { recordsOut.close(); } catch (IOException e) { }
					}
				}
				catch (FileNotFoundException e) {
					// A private file that cannot be opened ends the loop, so the external copy is
					// not tried either.
					break;
				}
			}
		}

		// The game file is written only on the play screen, when it is savable and more than
		// records were asked for, and the result is returned. When it is not savable and the match
		// is over, the file is deleted.
		if (mAppState == BACKGAMMON_STATE_GAMEPLAY && mBackgammonView != null) {
			if (mBackgammonView.IsGameSavableNow()) {
				if (!bSaveRecordsOnly) {

					try
					{
						fOut = openFileOutput("backgammon-savegame.save", MODE_PRIVATE);
						if (mBackgammonView.SaveCurrentGame(fOut))
							return true;
					}
					catch (FileNotFoundException e) {
					}

					// false comes only from here: the file could not be opened or the view failed
					// to write it. changeCurrentStage_Request then deletes the file and stays on
					// the play screen.
					return false;
				}
			}
			else {
				// if the match is over delete savegame file
				if (mBackgammonView.isMatchOver()) {
					// make sure you delete unfinished game
					deleteFile("backgammon-savegame.save");
				}

			}
		}

		return true;
	}   

	@Override
	protected boolean usingNewPermissionSystemForExternalStorage() {
		return true;
	}


	// animation specific methods: begin --------------------------------------------------------------------------------------

	public void setActionBarCompatable() {

		// SDK levels 3 to 10 have no action bar
		if (Build.VERSION.SDK.contentEquals("3") || Build.VERSION.SDK.contentEquals("4") || Build.VERSION.SDK.contentEquals("5") || Build.VERSION.SDK.contentEquals("6") || Build.VERSION.SDK.contentEquals("7") || Build.VERSION.SDK.contentEquals("8") || Build.VERSION.SDK.contentEquals("9") || Build.VERSION.SDK.contentEquals("10") )
		{
			// Build.VERSION.SDK is the API level as a string; levels 3 to 10 get no action bar.
			mActionBarCompatible = false;
		}
		else
			mActionBarCompatible = true;

		// An available action bar is always used.
		if (mActionBarCompatible) {
			mActionBarActive = true;
		} else {
			mActionBarActive = false;
		}    
	}



	protected void startEndGameAnim() {
		refreshActionBar();



		// Only layouts with a GameOverView play the animation.
		FrameLayout theView = (FrameLayout) this.findViewById(R.id.GameOverView);
		if (theView != null) {

			// While the flag is set, Undo is refused; the listener or stopEndGameAnim clears it.
			mBackgammonView.m_EndGameAnim_InProgress = true;


			// set text
			int totalUser = mBackgammonView.getTotalScore(0);
			int totalCPU = mBackgammonView.getTotalScore(1);
			boolean bUserWin = mBackgammonView.m_matchWinForUser;
			
			// The win sound plays only when the user wins the match.
			if (bUserWin) {
				// play sound for user win
				mSoundManager.playSound(SFX_WIN);
			}

			// Exactly one point reads 1 Pt; any other total reads Pts, for example 0 Pts.
			String strUserText = String.valueOf(totalUser) + " Pts";
			if (totalUser == 1)
				strUserText = String.valueOf(totalUser) + " Pt";                    

			String strCPUText = String.valueOf(totalCPU) + " Pts";
			if (totalCPU == 1)
				strCPUText = String.valueOf(totalCPU) + " Pt";
			
			// determine colour of the user's pieces
			boolean bUserIsWhite = true;
			// Player 0 is white unless its piece mapping is inverted.
			if (mBackgammonView.m_pieceInvertMappings[0] != 0)
				bUserIsWhite = false;

			((TextView)findViewById(R.id.GameOverText1)).setTypeface(mBackgammonFont, Typeface.BOLD) ;
			((TextView)findViewById(R.id.GameOverText2)).setTypeface(mBackgammonFont, Typeface.BOLD) ;

			// determine who won the game
			int image = R.drawable.endofgame_white_win;
			// Player 0 is named first when its total is higher; equal totals take the second
			// branch. The image shows black whenever the winning side's pieces are black.
			if (totalUser > totalCPU) {
				// player 0 wins: score is shown as player 0 v player 1
				if (bUserWin)
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(0, false, true)) + " Win The Match!");
				else
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(0, false, true)) + " Wins The Match!");
				((TextView)findViewById(R.id.GameOverText2)).setText(strUserText + " to " + strCPUText);
				if (!bUserIsWhite)
					image = R.drawable.endofgame_black_win;
			} else {
				
				// player 1 wins: score is shown as player 1 v player 0

				if (bUserWin)
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(1, false, true)) + " Win The Match!");
				else
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(1, false, true)) + " Wins The Match!");
				((TextView)findViewById(R.id.GameOverText2)).setText(strCPUText + " to " + strUserText);
				if (bUserIsWhite)
					image = R.drawable.endofgame_black_win;
			}           

			theView.setVisibility(View.VISIBLE);

			ImageView theImageView = (ImageView) this.findViewById(R.id.GameOverImage);
			theImageView.setVisibility(View.VISIBLE);
			theImageView.setImageResource(image);

			// how will we animate the view?
			short startPosX = (short) theView.getLeft();
			short startPosY = (short) theView.getTop();

			short width = (short) theView.getWidth();
			short height = (short) theView.getHeight();


			// true makes the set share one interpolator across both slides.
			AnimationSet        animSet = new AnimationSet(true);

			// Twice the view's right edge, so the overlay starts and ends off screen. Example:
			// left 0 and width 480 give 960.
			int distance = 2*(startPosX+width);

			// The overlay slides in over 500 ms, holds, then slides out from 2500 ms for 1000 ms.
			// The set ends after 3.5 s, and the listener then opens the dialog.
			Animation animIn = new TranslateAnimation(-distance, 0, 0, 0);
			animIn.setStartTime(0);
			animIn.setStartOffset(0);
			animIn.setDuration(500);
			animIn.setFillAfter(true);
			animSet.addAnimation(animIn);

			Animation animOut = new TranslateAnimation(0, distance, 0, 0);
			animOut.setStartTime(0);
			animOut.setStartOffset(2500);
			animOut.setDuration(1000);
			animOut.setFillAfter(true);
			animSet.addAnimation(animOut);

			animSet.setAnimationListener(gameOverAnimListener);

			theView.startAnimation(animSet);            

		}

	}

	public void startScrollingTimer() {
		// Only screens with a ScrollView scroll. Any pending tick is removed first so two loops
		// never run, then the first tick comes after 50 ms.
		ScrollView theView = (ScrollView) this.findViewById(R.id.ScrollView);
		if (theView == null)
			return;

		if (mScrollTimerHandler != null && mUpdateTimeTask != null) {
			mScrollTimerHandler.removeCallbacks(mUpdateTimeTask); 
			mScrollTimerHandler.postDelayed(mUpdateTimeTask, 50);                   
		}

	}


	protected void stopEndGameAnim() {
		refreshActionBar();

		FrameLayout theView = (FrameLayout) this.findViewById(R.id.GameOverView);
		if (theView != null) {
			// The listener is removed before cancelling, so cancelling cannot trigger
			// onAnimationEnd and open the dialog. cancel is only called from Android version 8.
			Animation   theAnim = theView.getAnimation();
			if (theAnim != null) {
				theAnim.setAnimationListener(null);
				if (HelperAPIs.getAndroidVersion() >= 8)
					theAnim.cancel();                    
			}
			theView.setAnimation(null);
			theView.setVisibility(View.INVISIBLE);
		}

		// The flag is cleared even when the layout has no overlay view.
		if (mBackgammonView != null)
			mBackgammonView.m_EndGameAnim_InProgress = false;

	}


	public void stopScrollingTimer() {

		if (mScrollTimerHandler != null && mUpdateTimeTask != null) {
			mScrollTimerHandler.removeCallbacks(mUpdateTimeTask); 
		}

	}

	// animation specific methods: end ----------------------------------------------------------------------------------------



	// member data things, to determine if dialogs are required: begin --------------------------------------------------------
	public boolean testLeaveGame(int requestCode) 
	{
		// Off the play screen, or after the match has ended, leaving is always allowed.
		if (mAppState != BACKGAMMON_STATE_GAMEPLAY)
			return true;

		if (mBackgammonView.isMatchOver()) {
			return true;
		}

		// While the board is busy, the request is refused without any dialog.
		if (!mBackgammonView.IsGameInterruptibleNow())
			return false;

		// Drags and animations are cleared before deciding, even when the answer turns out to be
		// no.
		mBackgammonView.clearAllDraggingAndAnimation();

		// test if back allowed
		if (requestCode == -1 && !mBackIsAllowed) {
			// A -1 request, from the back key or New Game, without prior confirmation opens the
			// confirm dialog instead. Its Yes sets mBackIsAllowed and leaves.
			if (!mBackgammonView.isMatchOver()) {
				showDialog(BACKGAMMON_DIALOG_SPLAT_CONFIRM);
				return false;
			}
		}

		return true;
	}                ;
}
