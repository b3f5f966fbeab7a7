package uk.co.zalnovik.backgammonfree;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.FileNotFoundException;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
 * Activity that runs every screen of the app as a state machine. changeCurrentStage_Final swaps
 * the layout for each STATE_ value and keeps a back stack of earlier states.
 */
public class BackgammonFreeActivity extends AIFBase
{
	/**
	 * Match lengths, indexed by mPlayTo. Index 0 is a one-point match, so code that needs a longer
	 * match tests mPlayTo > 0 rather than the length itself.
	 */
	private static final int[] playToArray = {1, 3, 5, 7, 11, 15};
	/**
	 * Engine strength per difficulty step, indexed by mDifficulty. The setup and stats screens
	 * treat 0 and 6 as the limits, so this array and aiTypeArray must both keep exactly seven
	 * entries.
	 */
	private static final int[] difficultyArray = {10, 14, 21, 24, 30, 30, 30};
	/**
	 * Parallel to difficultyArray and read with the same mDifficulty index; both go to
	 * setUpNewMatch together.
	 */
	private static final int[] aiTypeArray = {0, 0, 0, 0, 0, 2052, 4};
	/**
	 * Roll, double, undo and decision button backgrounds in-game, indexed by mBoardSelection; must
	 * stay parallel to boardButtons.
	 */
	private static final int[] boardButtonResIDs = {R.drawable.src_wood, R.drawable.src_marble, R.drawable.src_darkwood, R.drawable.src_stone, R.drawable.src_yellow, R.drawable.src_purple};
	/**
	 * Board previews in settings, indexed by mBoardSelection. The splash picks from all but the
	 * last two entries, so the first four must also be valid piece styles.
	 */
	private static final int[] boardButtons = {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3, R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
	/**
	 * Piece previews, indexed by mPieceSelection. The four piece arrays below use the same index
	 * and must keep the same length and order.
	 */
	private static final int[] pieceButtons = {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3, R.drawable.src_piece4};
	private static final int[] firstPlayerW = {R.drawable.src_white, R.drawable.src_white_02, R.drawable.src_white_03, R.drawable.src_white_04};
	private static final int[] firstPlayerB = {R.drawable.src_black, R.drawable.src_black_02, R.drawable.src_black_03, R.drawable.src_black_04};
	private static final int[] playerImageW = {R.drawable.piece_w, R.drawable.piece_w_02, R.drawable.piece_w_03, R.drawable.piece_w_04};
	private static final int[] playerImageB = {R.drawable.piece_b, R.drawable.piece_b_02, R.drawable.piece_b_03, R.drawable.piece_b_04};
	/**
	 * Indexed by mDirection, which must be 0 or 1 by the time the setup screen reads it.
	 */
	private static final int[] directionImage = {R.drawable.button_clockwise, R.drawable.button_anticlockwise};
	/**
	 * Index 1 when mFlipBoard is set, otherwise 0.
	 */
	private static final int[] orientationImage = {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};

	/**
	 * Indexed by mTestingMode. Mode 1 is manual dice; mode 2 uses a fixed seed of 0 and is the
	 * only mode where the seed can be edited and dice swap applies.
	 */
	private static final int[] testingModeButtons = {R.drawable.src_manual_dice_off, R.drawable.src_manual_dice_on, R.drawable.src_manual_seed};
	/**
	 * Board and piece choices as they were on entering settings. They are reset to 0 along with
	 * the live selection when a locked set is found.
	 */
	private int mPieceSelection_OnOptionsEntry;
	private int mBoardSelection_OnOptionsEntry;

	private BackgammonGridView mBackgammonView;
	/**
	 * Returns false so the touch still reaches the view's own handling after the action bar is
	 * hidden.
	 */
	private View.OnTouchListener mActionBarClearOnTouchListener = new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent event) { if (mActionBarCompatible) { HideActionBar(); } return false; }};
	private int mRunCount;
	private int mReviewMoveCount;
	/**
	 * Maps a row in the review move list to its index in the engine history. Rebuilt each time the
	 * review screen opens.
	 */
	private int[] mReviewMoveLinks = null;
	private int mMoveListLineHeight = 0;
	/**
	 * Text record of the reviewed round: a seed or manual-dice header, then one "name: move" line
	 * per history entry.
	 */
	private String mRoundLog = "";
	private boolean mAutoRoll;
	private boolean mShowPrompts;
	private boolean mHidePipCount;
	private boolean mFlashLegalMoves;
	private boolean mDiceButtonOnRight;
	private boolean mHideUndo;
	private boolean mHideAutoBearOff;
	private boolean mHideScore;
	private boolean mCoordsInGameplay;
	private boolean mDoubleButtonNextToRoll;
	private boolean mHideStatusBar;
	private boolean mLastIntroSoundChoice;
	private int mPreviousMatchSeedUsed;
	private int mVersionDialogDoneUpTo;
	private Typeface mBackgammonFont = null;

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
	public boolean mActionBarActive = false;
	public boolean mFullScreenAdShowing = false;

	/**
	 * -1 until the first stage is shown. The first call pushes this -1 as the bottom of the view
	 * stack.
	 */
	private int mAppState = -1;
	private int mAppState_Previous = -1;

	private int mBoardSelection;
	private int mPieceSelection;

	private boolean mShowLegalMoves;
	private boolean mCrawfordRule;
	private boolean mDoublingDice;

	private boolean mSwapDice;

	private int mPlayTo;
	private int mPlayAs;
	private boolean mFastAnimations;
	private boolean mFlipBoard;
	private boolean mInvertPieces;
	private int mTestingMode;
	private boolean mScreenTransitions;
	private int mDifficulty;
	private int mStatsDifficulty;
	private SoundManager mSoundManager;

	private int mDirection;

	// Book-keeping for the back button
	private int mViewStackCurrent = 0;
	private boolean mBackIsAllowed;

	private int mHumanPlayers = 1;

	/**
	 * Seed for a match started outside STATE_NEWGAME. It is 0 in testing mode 2, otherwise the
	 * elapsed-time clock truncated to int, so it can be negative.
	 */
	private int mNewMatchSeed = 0;

	/**
	 * Testing mode as it was on entering settings.
	 */
	private int mTestingMode_Previous = -1;

	private Interpolator mInterp_in = null;
	private Interpolator mInterp_out = null;

	public boolean mUnlockShown = false;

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
					openFileInput("backgammon-saverecords.save");
					restoreGame(true, false);
				}
				catch (FileNotFoundException e)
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
				if (mVersionDialogDoneUpTo < 19 && mRunCount >= 0)
				{
					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(998), 1000);
				}
				else
				{
					mVersionDialogDoneUpTo = 19;
				}

				mVersionDialogDoneUpTo = 19;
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
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(255);
				}
				else
				{
					((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(false);
                    if (HelperAPIs.getAndroidVersion() < 14)
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.GONE);
                    else
                        ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(128);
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
					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(993), 10);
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
}
