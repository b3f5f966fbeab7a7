package uk.co.zalnovik.backgammonfree;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import java.io.FileNotFoundException;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;
import uk.co.zalnovik.fireballUI.HelperAPIs;


/**
 * Every button on every screen is routed through mClickListener. The fields hold the current
 * new-game, option and stats selections.
 */
public class BackgammonFreeActivity extends AIFBase
{				
	/**
	 * mPlayTo is an index into this array, not a point count. Index 3 shows "7". The
	 * doubling-related Crawford controls are shown only for index > 0, which is any match longer
	 * than one point.
	 */
	private static final int[] playToArray = {1, 3, 5, 7, 11, 15};
	private static final int[] boardButtons = {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3,
			R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
	private static final int[] pieceButtons = {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3,
			R.drawable.src_piece4};
	private static final int[] directionImage = {R.drawable.button_clockwise, R.drawable.button_anticlockwise};
	private static final int[] orientationImage = {R.drawable.button_bearoff_right, R.drawable.button_bearoff_left};
	private static final int[] testingModeButtons = {R.drawable.src_manual_dice_off, R.drawable.src_manual_dice_on,
			R.drawable.src_manual_seed};
	
	public boolean mActionBarCompatible = false;
	public boolean mActionBarActive = false;
	
	private BackgammonGridView mBackgammonView;  
	private SoundManager mSoundManager;
	
	private boolean mCrawfordMessageDone;
	
	private int mHumanPlayers = 1;
	private int mPlayTo;	
	private int mPlayAs;
	private int mTestingMode;
	private boolean mDoublingDice;
	private boolean mCrawfordRule;
	private boolean mAutoRoll;
	/**
	 * A value of -1 means the die has not been chosen yet.
	 */
	private int mManualDie1 = -1;
	private int mManualDie2 = -1;
	/**
	 * This is compared with mTestingMode when leaving settings, to detect a change.
	 */
	private int mTestingMode_Previous = -1;
	/**
	 * 0 means no seed has been chosen.
	 */
	private int mNewMatchSeed = 0;
	private boolean mDoubleButtonNextToRoll;
	
	private int mStatsMode;
	private int mStatsDifficulty;
	private int mCurrentGameStatsType;
	private boolean mCombinedStatsLastSelected;
	
	private int mDifficulty;
	private int mBoardSelection;
	private int mPieceSelection;	
	private boolean mInvertPieces;
	private boolean mFlipBoard;
			
	private boolean mScreenTransitions;	
	private boolean mLastIntroSoundChoice;	
	private boolean mFastAnimations;
	private boolean mShowPrompts;
	private boolean mHidePipCount;
	private boolean mHideUndo;
	private boolean mHideAutoBearOff;	
	private boolean mHideScore;	
	private boolean mCoordsInGameplay;	
	private boolean	mHideStatusBar;	
	private boolean mShowLegalMoves;
	private boolean mFlashLegalMoves;
	private int mDirection;	
	private boolean mDiceButtonOnRight;
	
	public boolean mUnlockShown = false;
	
	private int mRunCount;	
	private int mReviewMoveCount;
	private int[] mReviewMoveLinks = null;	
	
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
    						showDialog(8);
    						mSoundManager.playSound(0);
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
				    	    	HideActionBar();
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
           			openFileInput("backgammon-savegame.save");
           			changeCurrentStage_Request(7, false);
           		}
           		catch (FileNotFoundException missingFile)
           		{
           			changeCurrentStage_Request(2, false);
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
        				showDialog(12);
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
            		changeCurrentStage_Request(3, false);
            		break;
                
           	case R.id.MediumButton:
            		mHumanPlayers = 2;
            		changeCurrentStage_Request(3, false);
            		break;
                
           	case R.id.HardButton:
            		changeCurrentStage_Request(1, false);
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
            	changeCurrentStage_Request(8, false);
        	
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
            		changeCurrentStage_Request(4, false);
            		break;
                
           	case R.id.HelpButton:
            		changeCurrentStage_Request(5, false);
            		break;
            		
           	case R.id.Help_RulesButton:
        		changeCurrentStage_Request(6, false);        		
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
        		if (mAppState_Previous == 0)
        		{
        			try
        			{    	
        				openFileInput("backgammon-savegame.save");
        				changeCurrentStage_Request(7, false);
        			}
        			catch (FileNotFoundException missingFile)
        			{        			
        				changeCurrentStage_Request(2, false);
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
        		showDialog(27);
        		break;
            		
           	case R.id.Settings_GLIButton:
           		showDialog(18);
                break;
                
           	case R.id.Settings_RecommendButton:
        		showDialog(3);
        		break;
        		
           	case R.id.Settings_CheatButton:
        		changeCurrentStage_Request(9, false);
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
        		showDialog(31);
        		break;
        		
           	case R.id.NewGameSettings_ContinueButton:
        		// In testing mode 2 a seed of 0 means none has been chosen yet, so Continue asks
        		// for one before play can start.
        		if (mTestingMode == 2 && mNewMatchSeed == 0)
        		{
        			BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 1;
    				BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
    				showDialog(31);
        		}
        		else
        		{
        			// The stage change is requested before the current game is saved.
        			changeCurrentStage_Request(7, false);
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
        			showDialog(21);
        			break;
           		
           		case R.id.Settings_ExitButton:
           			// If the testing mode changed while in settings, dialog 35 is shown instead of
           			// leaving the screen.
           			if (mTestingMode != mTestingMode_Previous)
           				showDialog(35);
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
            			showDialog(32);
            		
        			break;
           		
                case R.id.ButtonProbability:
                    showDialog(29);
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
            			showDialog(30);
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
	    					findViewById(R.id.Settings_CheckBox11).setAlpha(255f);
		            }
		            else
		            {
	            		findViewById(R.id.Settings_CheckBox11).setEnabled(false);
	    				if (HelperAPIs.getAndroidVersion() < 14)
	    					findViewById(R.id.Settings_CheckBox11).setVisibility(View.GONE);
	    				else
	    					findViewById(R.id.Settings_CheckBox11).setAlpha(128f);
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
        		mSoundManager.playSound(0);
        } 
    };
    
}
