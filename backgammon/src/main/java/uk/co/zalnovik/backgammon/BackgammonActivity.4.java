package uk.co.zalnovik.backgammon;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.FileNotFoundException;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
 * Hosts every screen of the app in one activity. changeCurrentStage_Final swaps the layout by
 * stage number and keeps a back stack of the stages visited.
 */
public class BackgammonActivity extends AIFBase_Paid 
{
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
	
	private static final int[] playToArray 		= { 1, 3, 5, 7, 11, 15 };
	/**
	 * Engine strengths by difficulty index: mDifficulty 0..4 reads 15, 20, 25, 28 and 30. The
	 * splash demo also uses 30, the top value.
	 */
	private static final int[] difficultyArray 	= { 15, 20, 25, 28, 30 };
	/**
	 * Four piece sets, so mPieceSelection must stay in 0..3. The next four arrays are indexed the
	 * same way and must keep the same length and order.
	 */
	private static final int[] pieceButtons 	= {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3, R.drawable.src_piece4 }; 
	private static final int[] firstPlayerW 	= {R.drawable.src_white, R.drawable.src_white_02, R.drawable.src_white_03, R.drawable.src_white_04};
	private static final int[] firstPlayerB 	= {R.drawable.src_black, R.drawable.src_black_02, R.drawable.src_black_03, R.drawable.src_black_04};
	private static final int[] playerImageW 	= {R.drawable.piece_w, R.drawable.piece_w_02, R.drawable.piece_w_03, R.drawable.piece_w_04};
	private static final int[] playerImageB 	= {R.drawable.piece_b, R.drawable.piece_b_02, R.drawable.piece_b_03, R.drawable.piece_b_04};
	/**
	 * Indexed by mDirection, so it only accepts 0 or 1. A direction of -1 must be resolved before
	 * it is used as an index here.
	 */
	private static final int[] directionImage 	= {R.drawable.button_clockwise, R.drawable.button_anticlockwise };
	/**
	 * Indexed by mFlipBoard: 0 when false, 1 when true.
	 */
	private static final int[] orientationImage = {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};
		
	private SoundManager mSoundManager;
	private BackgammonGridView mBackgammonView;
	
	public boolean mActionBarActive = false;
	public boolean mFullScreenAdShowing = false;
	
	/**
	 * 1 means playing against the computer. Any other value disables side, difficulty and
	 * direction on the set-up screen, and passes 2 as the side to setUpNewMatch.
	 */
	private int mHumanPlayers = 1;
	
	private int mPlayAs; 
	/**
	 * Index into playToArray, not a point count: 0 is a 1-point match and 5 is a 15-point match.
	 */
	private int mPlayTo; 
	private int mDifficulty;
	/**
	 * -1 means no direction has been chosen yet. Set-up resolves it to 0 or 1 from mPlayAs and
	 * mInvertPieces.
	 */
	private int mDirection;
	private int mStatsDifficulty;
	private int mRunCount;
	private boolean mDoublingDice;
	private boolean mCrawfordRule;
	private boolean mBackIsAllowed;
	private boolean mShowMatchScore;
	private int mBoardSelection;
	private int mPieceSelection;
	private boolean mCheatTestOn;
	private boolean mDiceButtonOnRight;	
	private boolean mLastIntroSoundChoice;
	private boolean mFastAnimations;		
	private boolean mScreenTransitions;
	private boolean mShowLegalMoves;
	private boolean mInvertPieces;
	private boolean mFlipBoard;
	private boolean mAutoRoll;
	private boolean mShowPrompts;
	private boolean mFlashLegalMoves;
	/**
	 * Snapshot of the board and piece selections taken on entering the options screen. A forced
	 * reset to 0 updates the snapshot as well.
	 */
	private int mBoardSelection_OnOptionsEntry;
	private int mPieceSelection_OnOptionsEntry;
	private boolean mHideStatusBar; 
	private boolean mHideAutoBearOff;
	private boolean mHideUndo;

	private Typeface mBackgammonFont = null;
	private Interpolator mInterp_in = null;
	private Interpolator mInterp_out = null;
		
	/**
	 * -1 before the first stage is shown. popViewStack also returns -1 when there is nothing left
	 * to go back to.
	 */
	private int mAppState = -1;
	private int mAppState_Previous = -1;
	private int mViewStackCurrent = 0;
	private int mVersionDialogDoneUpTo;
	
	public boolean mUnlockShown = false;
	
	
    // =====================================================
 	
    public void changeCurrentStage_Final(int stage)
    {
    	// Stage -1 means go back: the previous stage is popped from the stack. Any other value
    	// opens that stage and pushes the one being left. The previous stage is cleaned up before
    	// the new layout is set.
    	mFullScreenAdShowing = false;
        
    	mAppState_Previous = mAppState;
    	
    	if (stage == -1)  
    	{    		
    		// pop last
    		
    		mAppState = popViewStack();
    		
    		// Nothing left on the stack, so going back from the first screen closes the activity.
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

    		// Stage 1 is never pushed, so going back from the screen after it skips the more-games
    		// screen.
    		if (mAppState_Previous != 1) 
    		{
    			pushViewStack(mAppState_Previous);	// the "more games" screen is never pushed
    		}
    	}
    	
    	// clean up
     	cleanUpStage(mAppState_Previous);
    	
        Display display = getWindowManager().getDefaultDisplay();
        int dw = display.getWidth();
        display.getHeight();
	    
    	switch (mAppState)
    	{
    	
    	case 0:	    	// intro
    	{	
			setContentView(R.layout.layout_splash);
			
			// nextInt's bound excludes the last two boards from the splash backdrop. boardButtons
			// needs at least three entries, because nextInt throws on a bound of 0 or less.
			int backgammonBackdrop = mRandy.nextInt(boardButtons.length - 2); // avoid the last two
			
			mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);	 	       
	        // The splash view is built with no pip, button or status widgets. The one random index
	        // is used for both board and pieces.
	        mBackgammonView.initView(mActivityHandler, null, null, null, null, null, null, null, null, null, null, mFastAnimations, backgammonBackdrop, backgammonBackdrop, mShowLegalMoves, mInvertPieces, false, false, false, false, false, false, false, false);
											
			// Runs a 1-point demo match behind the splash, at strength 30, with doubling and
			// Crawford off.
			mBackgammonView.setUpNewMatch(1, -1, 30, false, false);
     	   		
    		// try to restore game
    		try 
    		{
    			// Only tests whether the save file exists. If it is missing, the
    			// FileNotFoundException skips the restore and the splash keeps the demo match.
    			openFileInput("backgammon-saverecords.save"); 
    			restoreGame(true, false);    
    		}
    		catch (FileNotFoundException e) 
    		{}		    		
    		
     		findViewById(R.id.ButtonPlay).requestFocus();
     		
    		((CheckBox)findViewById(R.id.Intro_CheckBox)).setChecked(mLastIntroSoundChoice);
    		((CheckBox)findViewById(R.id.Intro_CheckBox)).setTypeface(mBackgammonFont, Typeface.BOLD);
    		((Button)findViewById(R.id.ButtonPlay)).setTypeface(mBackgammonFont, Typeface.BOLD);
    		
    		findViewById(R.id.ButtonPlay).setOnClickListener(mClickListener);  
    		
    		// Message 998 is queued with a 1000 ms delay. Every path then leaves
    		// mVersionDialogDoneUpTo at 11, so later splash visits in this run do not queue it
    		// again.
    		if (mVersionDialogDoneUpTo < 11 && mRunCount >= 0)
    		{
        		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(998), 1000);
    		}
    		else 
    		{
    			mVersionDialogDoneUpTo = 11;
    		}

     		mVersionDialogDoneUpTo = 11;
    		
			break;
    	}
    	case 1:	// Cross-promotion
    	{
     		setContentView(R.layout.layout_crossprom_dynamic_land);
     		
			// With two or fewer entries stacked, the exit button reads "continue"; deeper in the
			// stack it reads "back".
			if (mViewStackCurrent <= 2)
			{
     			((TextView)findViewById(R.id.CrossProm_ExitButton)).setText(R.string.continue_message);
			}
      		else
      		{
      			((TextView) findViewById(R.id.CrossProm_ExitButton)).setText(R.string.back);
      		}

     		   		
			// These four arrays are parallel, with 12 entries each: index i names the image, text,
			// tick and holder of the same slot. They are set before prepareMoreGamesLayout is
			// called.
			crossPromButtons = new int[] { R.id.CrossPromImage01, R.id.CrossPromImage02, R.id.CrossPromImage03, R.id.CrossPromImage04, R.id.CrossPromImage05,  
     				R.id.CrossPromImage06,  R.id.CrossPromImage07,  R.id.CrossPromImage08,  R.id.CrossPromImage09,  R.id.CrossPromImage10,  R.id.CrossPromImage11,  R.id.CrossPromImage12};
     			
     		crossPromText = new int[] { R.id.CrossPromText01, R.id.CrossPromText02, R.id.CrossPromText03, R.id.CrossPromText04, R.id.CrossPromText05,  R.id.CrossPromText06,  
     				R.id.CrossPromText07,  R.id.CrossPromText08,  R.id.CrossPromText09,  R.id.CrossPromText10,  R.id.CrossPromText11,  R.id.CrossPromText12};

     		crossPromTick = new int[] { R.id.CrossPromTick01, R.id.CrossPromTick02, R.id.CrossPromTick03, R.id.CrossPromTick04, R.id.CrossPromTick05,  R.id.CrossPromTick06,  
     				R.id.CrossPromTick07,  R.id.CrossPromTick08,  R.id.CrossPromTick09,  R.id.CrossPromTick10,  R.id.CrossPromTick11,  R.id.CrossPromTick12};
     		   		
     		
     		crossPromSlots = new int[] { R.id.CrossPromImage01_holder, R.id.CrossPromImage02_holder, R.id.CrossPromImage03_holder, R.id.CrossPromImage04_holder, R.id.CrossPromImage05_holder,  
      				R.id.CrossPromImage06_holder,  R.id.CrossPromImage07_holder,  R.id.CrossPromImage08_holder,  R.id.CrossPromImage09_holder,  R.id.CrossPromImage10_holder,  R.id.CrossPromImage11_holder,  R.id.CrossPromImage12_holder};
  
     		
     		prepareMoreGamesLayout();
			// Null-checked because this layout may not contain TextView02.
			if (findViewById(R.id.TextView02) != null) ((TextView) findViewById(R.id.TextView02)).setTypeface(mBackgammonFont, Typeface.BOLD);

			if (findViewById(R.id.CrossProm_ViewAll) != null)
			{
				((TextView)findViewById(R.id.CrossProm_ViewAll)).setTypeface(mBackgammonFont, Typeface.BOLD);  
								  				
				findViewById(R.id.CrossProm_ViewAll).setOnClickListener(mClickListener);	   					
							
				
    			// Without the Play Store the view-all button is hidden. The exit button's margins
    			// are zeroed once that button is gone.
    			if (!mGooglePlayStoreInstalled)
    			{
    				findViewById(R.id.CrossProm_ViewAll).setVisibility(View.GONE);
    						
    				// The cast only holds while the exit button's parent is a LinearLayout;
    				// otherwise it throws ClassCastException.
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
  
    	case 2: // Choose difficulty screen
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
     		
     		// The Hard button is hidden when the Play Store is not installed.
     		if (!mGooglePlayStoreInstalled) findViewById(R.id.HardButton).setVisibility(View.GONE);
  
    		break;
  
    	}
  
    	case 3:	// Game set-up screen
    	{
    		setContentView(R.layout.layout_newgamesettings);

    		// Converts side plus inversion into side plus direction. The direction becomes the old
    		// mPlayAs, and the side flips when pieces are inverted. Example: inverted with mPlayAs
    		// 0 gives mPlayAs 1 and direction 0. The main screen maps this back to the original
    		// side and inversion. If mPlayAs is neither 0 nor 1, the direction stays -1 and
    		// directionImage[-1] throws.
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
    			
    			
    			
    		// Difficulty is shown 1-based, so index 4 reads "5". The arrows dim at 0 and at the
    		// last index to show the end of the range.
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

    			((ImageButton)findViewById(R.id.PlayAsWhite)).setEnabled(false);
    			((ImageButton)findViewById(R.id.PlayAsBlack)).setEnabled(false);
    					
    			((ImageButton)findViewById(R.id.Difficulty_Left)).setEnabled(false);
    			((ImageButton)findViewById(R.id.Difficulty_Right)).setEnabled(false);

     			((TextView)findViewById(R.id.DifficultyText)).setText("-");
    			
    			((ImageButton)findViewById(R.id.Direction2)).setEnabled(false);		// direction button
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
    		
    		((TextView)findViewById(R.id.TextView06)).setVisibility(((mDoublingDice) && (mPlayTo > 0)?View.VISIBLE:View.INVISIBLE));    		
     		((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(((mDoublingDice) && (mPlayTo > 0)?View.VISIBLE:View.INVISIBLE));
     		((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(((mDoublingDice) && (mPlayTo > 0)?View.VISIBLE:View.INVISIBLE));
     		
     		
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
    	
    	
    	case 4:	// options screen
    	{
	    	// Cleared on each visit so the unlock prompt can appear again.
	    	mUnlockShown = false;	// allow showing again

   			setContentView(R.layout.layout_settings);  
        	
   			mBoardSelection_OnOptionsEntry = mBoardSelection;	// remember the selections on entry
   			mPieceSelection_OnOptionsEntry = mPieceSelection;
        	
			// Runs before boardSetUnlocked is consulted below.
			findInstalledApps(); 
			
			// block unavailable unlocks
			if (mBoardSelection == 2 || mBoardSelection == 3)
			{
				if (!boardSetUnlocked())
				{
					// The entry snapshot is reset too, so both copies agree on the forced value.
					mBoardSelection = 0;
					mBoardSelection_OnOptionsEntry = 0;
				}
			}

			// Piece sets 2 and 3 are gated by the same boardSetUnlocked check as boards 2 and 3.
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

    		
		    // Flash-legal-moves only matters while legal moves are shown. Before Android version
		    // 14 the box is hidden instead of being dimmed with setAlpha.
		    if (mShowLegalMoves) 
		    {
		    	((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(true);
		    	if (HelperAPIs.getAndroidVersion() < 14) ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.VISIBLE);
		    	else ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(1.0f);
		    }
		    else 
		    {
		    	((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(false);
		    	if (HelperAPIs.getAndroidVersion() < 14) ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.GONE);
		    	else ((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(0.5f);
		    }       		
  		
    		// The status-bar option is hidden when mConfigScreenSize is 3 or more.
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
      		
     		// Once a direction is set, the main screen derives inversion from direction and side
     		// and ignores mInvertPieces, so its checkbox is hidden.
     		if (mDirection != -1) ((CheckBox)findViewById(R.id.Settings_CheckBox06)).setVisibility(View.GONE);
 			
 			if (!mGooglePlayStoreInstalled)
 			{
 				((Button)findViewById(R.id.Settings_RecommendButton)).setVisibility(View.GONE);	
 				
 				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)findViewById(R.id.Settings_ExitButton).getLayoutParams();
 				params.setMargins(0, 0, 0, 0);
 				findViewById(R.id.Settings_ExitButton).setLayoutParams(params);
 			}
   		
    		break;
    	}
    	
    	

    	case 5:			// help 1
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

    	case 6:			// help 2
    	{
			setContentView(R.layout.layout_help2);
			findViewById(R.id.ScrollView).requestFocus();
    		
			findViewById(R.id.Help_ExitButton).setOnClickListener(mClickListener);
			
    		((Button)findViewById(R.id.Help_ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD); 
    		((TextView)findViewById(R.id.TextView01)).setTypeface(mBackgammonFont);
    		((TextView)findViewById(R.id.TextView02)).setTypeface(mBackgammonFont);   
   		
	        break;
    	}
		
     	case 7:	 // main screen
    	{
			mBackIsAllowed = false;

			int layoutID;
			// Displays narrower than 400 pixels get the small layout.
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
  		
			int playAs = mPlayAs;
        	boolean flipBoard = mFlipBoard;
        	
    		int playerInvertsPips = mInvertPieces?1:0;
    		
    		// with a direction chosen, it decides the side played and whether the pieces are inverted
    		if (mDirection != -1)
    		{
    			// Side played equals the direction, and pieces are inverted when side and
    			// direction differ. Example: mPlayAs 1 with direction 0 plays side 0 with inverted
    			// pieces.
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
    		
    		mBackgammonView = (BackgammonGridView)findViewById(R.id.backgammon);	 	       
	        // Must follow setContentView, because the view keeps the widgets found here. The
	        // trailing booleans are positional, so their order must match initView.
	        mBackgammonView.initView(mActivityHandler, (TextView) findViewById(R.id.Pip1), (TextView) findViewById(R.id.Pip2), (LinearLayout) findViewById(R.id.PipLayout1), (LinearLayout) findViewById(R.id.PipLayout2), (LinearLayout) findViewById(R.id.DoubleAnswer), (Button) findViewById(R.id.ButtonRoll), (Button) findViewById(R.id.ButtonDouble), (Button) findViewById(R.id.ButtonUndo), (Button) findViewById(R.id.MakeDoubleDecision), (TextView) findViewById(R.id.NoLegalMoves), mFastAnimations, mBoardSelection, mPieceSelection, mShowLegalMoves, playerInvertsPips!=0, mCheatTestOn, flipBoard, mAutoRoll, mShowMatchScore, mFlashLegalMoves, mDiceButtonOnRight, mHideUndo, mHideAutoBearOff);
									
			((TextView) findViewById(R.id.Name1)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((TextView) findViewById(R.id.Name2)).setTypeface(mBackgammonFont, Typeface.BOLD);

			((TextView) findViewById(R.id.Pip1)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((TextView) findViewById(R.id.Pip2)).setTypeface(mBackgammonFont, Typeface.BOLD);
			
			((Button) findViewById(R.id.ButtonRoll)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((Button) findViewById(R.id.ButtonDouble)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((Button) findViewById(R.id.ButtonUndo)).setTypeface(mBackgammonFont, Typeface.BOLD);
			((TextView) findViewById(R.id.NoLegalMoves)).setTypeface(mBackgammonFont, Typeface.BOLD);
			
			// Not every main layout has a menu button.
			if (findViewById(R.id.ButtonMenu) != null) ((Button) findViewById(R.id.ButtonMenu)).setTypeface(mBackgammonFont, Typeface.BOLD);    					

			((Button) findViewById(R.id.MakeDoubleDecision)).setTypeface(mBackgammonFont, Typeface.BOLD);
			
			
			((Button) findViewById(R.id.ButtonRoll)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			((Button) findViewById(R.id.ButtonDouble)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			((Button) findViewById(R.id.ButtonUndo)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			((Button) findViewById(R.id.MakeDoubleDecision)).setBackgroundResource(boardButtonResIDs[mBoardSelection]);
			
			
			// Boards 3 and 4 get black button text with a white shadow.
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
        
			// When Undo loses focus during a human move, focus goes back to the board so key input
			// keeps reaching it.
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
				// With the action bar active, touches on the buttons and the board go through
				// mActionBarClearOnTouchListener.
				findViewById(R.id.ButtonRoll).setOnTouchListener(mActionBarClearOnTouchListener);
				findViewById(R.id.ButtonDouble).setOnTouchListener(mActionBarClearOnTouchListener);
				findViewById(R.id.MakeDoubleDecision).setOnTouchListener(mActionBarClearOnTouchListener);				
				findViewById(R.id.ButtonUndo).setOnTouchListener(mActionBarClearOnTouchListener);
				
				mBackgammonView.setOnTouchListener(mActionBarClearOnTouchListener);
			}
        
			boolean crawfordOn;
			
			// Coming from the new game menu always starts a fresh match, after restoreGame(true,
			// false) has run.
			if (mAppState_Previous == 2) // new game menu 
			{	
				restoreGame(true, false);
				
				// Crawford applies only with the rule on and a match longer than 1 point (mPlayTo
				// > 0). This matches when the set-up screen shows the Crawford buttons.
				crawfordOn = (mCrawfordRule && mPlayTo > 0);				
				// Example: mPlayTo 2 with mDifficulty 1 starts a 5-point match at strength 20.
				mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers==1?playAs:2, difficultyArray[mDifficulty], mDoublingDice, crawfordOn);
			}
			else if ((mAppState_Previous == 0) || ((mAppState_Previous == 1) && (mAppState != -1)))   // splash screen or more games screen
			{
				// The stack is last-in-first-out, so back goes to set-up (3), then the menu (2),
				// then whatever was pushed earlier.
				pushViewStack(2);		// for a quick back-out
				pushViewStack(3);
				
				// try restoring game first
				if(restoreGame(false, false) == false)	
				{
					// A new match starts only when no saved game could be restored.
					crawfordOn = (mCrawfordRule && mPlayTo > 0);
					mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers==1?playAs:2, difficultyArray[mDifficulty], mDoublingDice, crawfordOn);
				}				
			}			
			else
			{
				// try restoring game first
				if(restoreGame(false, false) == false)	
				{
					crawfordOn = (mCrawfordRule && mPlayTo > 0);					
					mBackgammonView.setUpNewMatch(playToArray[mPlayTo], mHumanPlayers==1?playAs:2, difficultyArray[mDifficulty], mDoublingDice, crawfordOn);
				}
			}
				
			// update with names
			((TextView) findViewById(R.id.Name1)).setText(getPlayerNameID(0, false, false));	
			((TextView) findViewById(R.id.Name2)).setText(getPlayerNameID(1, false, false));	

			
			// Both images are null-checked because a layout may lack them. They swap colours when
			// pieces are inverted.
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
    	
    	
    	case 8:			// stats screen
    	{	
            setContentView(R.layout.layout_stats);    		

            // The stats screen opens on the current difficulty. Stats1..Stats5 stand for indices
            // 0..4.
            mStatsDifficulty = mDifficulty;
            
            ((ImageButton)findViewById(R.id.Stats1)).setAlpha(mStatsDifficulty == 0?255:128);
            ((ImageButton)findViewById(R.id.Stats2)).setAlpha(mStatsDifficulty == 1?255:128);
            ((ImageButton)findViewById(R.id.Stats3)).setAlpha(mStatsDifficulty == 2?255:128);
            ((ImageButton)findViewById(R.id.Stats4)).setAlpha(mStatsDifficulty == 3?255:128);
            ((ImageButton)findViewById(R.id.Stats5)).setAlpha(mStatsDifficulty == 4?255:128);
            
        	// Runs after mStatsDifficulty is set, which selects the difficulty shown.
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

    	case 9:			// help 3 (cheating)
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
    		// Turns recognisable links, addresses and numbers in this text into tappable links.
    		Linkify.addLinks(((TextView)findViewById(R.id.TextView02)), Linkify.ALL);

 		
	        break;
    	}

	  	    
    	default:
    		break;
    	}		
    	
    	// Runs after every stage change because setContentView replaces this layout. It is
    	// null-checked because not every screen has one.
    	if (findViewById(R.id.AIF_LinearLayout) != null)
    	{
    		((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setActivityHandler(mActivityHandler);
    		((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(mScreenTransitions);
    		((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setInterpolators(mInterp_in, mInterp_out);
    	}    			

       
    	
		// The action bar is hidden again after each layout change, and the blocker view, if
		// present, is removed.
		if (mActionBarActive)
		{
    		ActionBarAPIWrapper.hideActionBar(mActivityContext);
    		
    		if (findViewById(R.id.blocker) != null)
    		{
    			findViewById(R.id.blocker).setVisibility(View.GONE);
    		}    		
		}
    	
    }
       
}
