package uk.co.zalnovik.backgammon;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import java.io.FileNotFoundException;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
 * Main activity. One click listener routes every button on every screen by view id and records
 * choices in the fields below.
 */
public class BackgammonActivity extends AIFBase_Paid
{
	
	private BackgammonGridView mBackgammonView;

	public boolean			mActionBarCompatible	=false;
	public boolean			mActionBarActive		=false;

    /**
     * Match lengths offered in the options; mPlayTo indexes this, so it must stay in 0..5. For
     * example, mPlayTo=2 shows a match to 5.
     */
    private final static int playToArray[]={1, 3, 5, 7, 11, 15};
    
    private final static int[] pieceButtons=
    {
    	R.drawable.src_piece1,
    	R.drawable.src_piece2,
    	R.drawable.src_piece3,
    	R.drawable.src_piece4
    };

    private final static int[] directionImage=
    {
    	R.drawable.button_clockwise,
    	R.drawable.button_anticlockwise
    };
    
    private final static int[] orientationImage=
    {
    	R.drawable.button_bearoff_right,
    	R.drawable.button_bearoff_left
    };
	
	private SoundManager mSoundManager;
	private boolean mLastIntroSoundChoice;

	private boolean mCheatTestOn;

	private boolean	mFlipBoard;
	/**
	 * 0 or 1, an index into directionImage.
	 */
	private int		mDirection;
	private boolean mDiceButtonOnRight;
	private boolean mFastAnimations;

	private boolean	mShowMatchScore;
	private boolean	mAutoRoll;
	private boolean	mHideStatusBar;
	
	private boolean	mFlashLegalMoves;
	private boolean mShowLegalMoves;
	private boolean	mInvertPieces;
	private boolean mDoublingDice;			//Are we using doubling dice?
	private boolean mCrawfordRule;			//Are we using crawford rule?
	private boolean	mShowPrompts;
	private boolean	mHideUndo;
	private boolean	mHideAutoBearOff;
	private boolean	mCrawfordMessageDone;
	
	/**
	 * 0 for white, 1 for black.
	 */
	private int mPlayAs;					//Are we playing as white or black?

	/**
	 * Valid range 0..5.
	 */
	private int mPlayTo;					//Index into playToArray
	private int mRunCount;
    
    /**
     * Valid range 0..4, shown as 1..5.
     */
    private int mDifficulty; 
    private int mBoardSelection;
    private int mPieceSelection;

    /**
     * Valid range 0..4, one value per stats button.
     */
    private int mStatsDifficulty;
    
	private boolean mScreenTransitions;

	//Screen to return to when leaving the cross promotion screen
	private int mAppState_Previous=-1;

	//The unlock dialog is only shown once
    public boolean mUnlockShown=false;
    private int mHumanPlayers=1;
    
	private String mVersionName=null;

	// Handle when a button is pressed...
	private View.OnClickListener mClickListener=new View.OnClickListener( )
	{
		@Override
		public void onClick(final View v)
		{
			switch(v.getId( ))
			{
				case R.id.Board:		// Change the colour of the board
				case R.id.BoardArrowRight:
					
					mBoardSelection++;
					// Wraps past the last entry of boardButtons back to 0. Entries 2 and 3 need
					// boardSetUnlocked().
					if(mBoardSelection>boardButtons.length-1)
						mBoardSelection=0;
					
					// The index still moves onto a locked entry. Only the image changes to the
					// locked version, and the break skips the normal image update.
					if(mBoardSelection==2)
					{
						if(!boardSetUnlocked())
						{
							// mUnlockShown limits the unlock dialog to its first trigger from any
							// board or piece arrow.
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
					
				case R.id.BoardArrowLeft:
					
					mBoardSelection--;
					// Wrapping below 0 lands on the last entry, which may be a locked one.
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
					
					changeCurrentStage_Request(5, false);
					break;

				case R.id.Help_RulesButton:
					
					changeCurrentStage_Request(6, false);
					break;

				case R.id.ButtonMenu:
					// Without action bar support the options menu opens directly. With support,
					// the bar and the blocker view are toggled together.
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
							// The blocker view may be absent from the current layout, so it is
							// checked for null first.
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

					changeCurrentStage_Request(4, false);
					break;
				
				case R.id.StatsButton:

					changeCurrentStage_Request(8, false);
					break;
				
				// EasyButton and MediumButton set the human player count to 1 or 2. Both go to
				// stage 3.
				case R.id.EasyButton:
					mHumanPlayers=1;			// 1 Human Player
					changeCurrentStage_Request(3, false);
					break;

				case R.id.MediumButton:
					mHumanPlayers=2;			// 2 Human Players
					changeCurrentStage_Request(3, false);
					break;
					
				case R.id.HardButton:
					
					changeCurrentStage_Request(1, false);
					break;

				case R.id.ButtonUndo:
					
					// Undo is refused while the board is locked or the end-game animation runs, so
					// history is not rewound mid-animation.
					if(!mBackgammonView.isBoardLocked() && !mBackgammonView.m_EndGameAnim_InProgress)
					{
						mBackgammonView.rewindSingleMove(false);
						processNextGameStage();
					}
					break;

				case R.id.ButtonDouble:
					
					// A double request is made only on an unlocked board, then the game stage is
					// advanced at once.
					if(!mBackgammonView.isBoardLocked())
					{
						mBackgammonView.makeDoubleRequestMove();
						
						findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);
						
						processNextGameStage();
					}
					break;
					
				// This is the only button that skips the click sound played after the switch.
				case R.id.ButtonRoll:
					
					if(!mBackgammonView.isBoardLocked())
					{
						// With manual dice ticked, dialog 8 is shown instead of a roll being made
						// here.
						if(mCheatTestOn==true)
							showDialog(8);
						else
						{
							mBackgammonView.makeDiceRollMove(0, 0);
							
							//Track
							if(mBackgammonView.m_animateMoveInfo[0]==3)
							{
								trackerSend(mVersionName+" Event", "First DiceRoll", String.valueOf(mBackgammonView.m_animateMoveInfo[1])+"_"+String.valueOf(mBackgammonView.m_animateMoveInfo[2]), 0);
							}
						}
							
						// The roll, double and undo buttons are hidden after any press on an
						// unlocked board. Nothing in this handler shows them again.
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

				case R.id.ButtonPlay:
					
					// The intro checkbox sets the sound state and is remembered as the last intro
					// choice.
					mSoundManager.mSfxOn=((CheckBox)findViewById(R.id.Intro_CheckBox)).isChecked();
					mLastIntroSoundChoice=mSoundManager.mSfxOn;
				
					//Work out where to go next, depending on whether a saved game exists...
					try
					{
						// Opening the file only tests whether a saved game exists.
						// FileNotFoundException sends play to stage 2 instead of 7.
						openFileInput("backgammon-savegame.save");
						changeCurrentStage_Request(7, false);
					}
					catch (FileNotFoundException e)
					{
						changeCurrentStage_Request(2, false);
					}
					
					break;
						
				case R.id.Direction2:
					
					// mDirection is 0 or 1, so 1-mDirection flips it and keeps it a valid index
					// into directionImage.
					mDirection=1-mDirection;
					((ImageButton)findViewById(R.id.Direction2)).setImageResource(directionImage[mDirection]);
					break;
					
				case R.id.Direction1:
					
					mFlipBoard=!mFlipBoard;
					((ImageButton)findViewById(R.id.Direction1)).setImageResource(orientationImage[mFlipBoard?1:0]);
					break;
					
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

				case R.id.DoublingDiceOn:
				case R.id.DoublingDiceOff:

					((ImageButton)findViewById(R.id.DoublingDiceOn)).setAlpha(128);
					((ImageButton)findViewById(R.id.DoublingDiceOff)).setAlpha(128);
					
					((ImageButton)v).setAlpha(255);
					
					if(v.getId()==R.id.DoublingDiceOn)
						mDoublingDice=true;
					else
						mDoublingDice=false;
					
					((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					break;

				case R.id.CrawfordOn:
				case R.id.CrawfordOff:
					((ImageButton)findViewById(R.id.CrawfordOn)).setAlpha(128);
					((ImageButton)findViewById(R.id.CrawfordOff)).setAlpha(128);
					
					((ImageButton)v).setAlpha(255);
					
					if(v.getId()==R.id.CrawfordOn)
					{
						mCrawfordRule=true;
						
						// The Crawford dialog appears only the first time Crawford is switched on.
						if(!mCrawfordMessageDone)	// Only show the Crawford Msg the first time...
						{
							showDialog(12);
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
					
					if(v.getId()==R.id.PlayAsWhite)
						mPlayAs=0;
					else
						mPlayAs=1;
					break;
					
				case R.id.PlayTo_Right:
				
					// The upper bound 5 is the last index of playToArray. Both arrows are dimmed
					// to 128 at their end of the range.
					if(mPlayTo<5)
					{
						mPlayTo++;
						((TextView)findViewById(R.id.PlayToText)).setText(String.valueOf(playToArray[mPlayTo]));
	
						((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo>0?255:128);
						((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo>=5?128:255);
						
						((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					}
					
					break;
					
				case R.id.PlayTo_Left:
					
					if(mPlayTo>0)
					{
						mPlayTo--;
						((TextView)findViewById(R.id.PlayToText)).setText(String.valueOf(playToArray[mPlayTo]));
	
						((ImageButton)findViewById(R.id.PlayTo_Left)).setAlpha(mPlayTo>0?255:128);
						((ImageButton)findViewById(R.id.PlayTo_Right)).setAlpha(mPlayTo>=5?128:255);
						
						((TextView)findViewById(R.id.TextView06)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						((ImageButton)findViewById(R.id.CrawfordOn)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
						((ImageButton)findViewById(R.id.CrawfordOff)).setVisibility(mDoublingDice && mPlayTo>0?View.VISIBLE:View.INVISIBLE);
					}
					
					break;
					
				case R.id.NewGameSettings_ContinueButton:
					
					// The stage change is requested before the game is saved automatically.
					changeCurrentStage_Request(7, false);
					
					//Save game automatically
					saveCurrentGame(false, false);
					
					break;
					
				case R.id.MakeDoubleDecision:	// Toggle auto bear off

					if(mBackgammonView.m_autoBearingOff)
						mBackgammonView.stopAutoBearOff();
					else
					{
						// Auto bear-off is switched on only when available, yet the next game
						// stage is processed either way.
						if(mBackgammonView.isAutoBearOffAvailableNow())
							mBackgammonView.m_autoBearingOff=true;
	
						processNextGameStage();
					}
					break;

				case R.id.CrossProm_ExitButton:

					// When the previous state is 0, leaving follows the same saved-game check as
					// the Play button. Any other state uses -1.
					if(mAppState_Previous==0)
					{
						try
						{
							openFileInput("backgammon-savegame.save");
							changeCurrentStage_Request(7, false);
						}
						catch(final FileNotFoundException e)
						{
							changeCurrentStage_Request(2, false);
						}
						break;
					}
					
					changeCurrentStage_Request(-1, false);
					break;

				case R.id.Settings_ExitButton:
				case R.id.NewGameSettings_ExitButton:
				case R.id.Help_ExitButton:
				case R.id.Stats_ExitButton:
				case R.id.Cheating_ExitButton:
					
					changeCurrentStage_Request(-1, false);
					break;
					
				case R.id.Settings_RecommendButton:

					showDialog(3);
					break;

 				case R.id.Settings_CheckBox01:		// Music & Sound Effects

					if(((CheckBox)v).isChecked())
						mSoundManager.mSfxOn=true;
					else
						mSoundManager.mSfxOn=false;

					// Kept in step with the intro checkbox choice.
					mLastIntroSoundChoice=mSoundManager.mSfxOn;
					
					break;

				case R.id.Settings_CheckBox02:		// Hide Statusbar
					
					if(((CheckBox)v).isChecked())
					{
						mHideStatusBar=true;
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
						
						// FLAG_LAYOUT_NO_LIMITS is set and cleared only while the action bar is
						// inactive. FLAG_FULLSCREEN follows the checkbox either way.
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
								
				case R.id.Settings_CheckBox03:		// Screen To Screen Transitions on or off

					if(((CheckBox)v).isChecked())
						mScreenTransitions=true;
					else
						mScreenTransitions=false;
					
					// The layout exists only on some screens. When absent, the setting is only
					// stored.
					if(findViewById(R.id.AIF_LinearLayout)!=null)
						((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(mScreenTransitions);
					break;

				case R.id.Settings_CheckBox04:

					if(((CheckBox)v).isChecked())
						mFastAnimations=true;
					else
						mFastAnimations=false;
					break;

				case R.id.Settings_CheckBox05:		// Show Legal Moves

					if(((CheckBox)v).isChecked())
						mShowLegalMoves=true;
					else
						mShowLegalMoves=false;

					if(mShowLegalMoves)
					{
						((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(true);
							
						// Versions below 14 show or hide the dependent checkbox instead of
						// changing its alpha.
						if(HelperAPIs.getAndroidVersion()<14)
							((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.VISIBLE);
						else
							((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(255.0f);
					}
					else
					{
						((CheckBox)findViewById(R.id.Settings_CheckBox11)).setEnabled(false);
							
						if(HelperAPIs.getAndroidVersion()<14)
							((CheckBox)findViewById(R.id.Settings_CheckBox11)).setVisibility(View.GONE);
						else
							((CheckBox)findViewById(R.id.Settings_CheckBox11)).setAlpha(128.0f);
					}
					
					break;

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
					changeCurrentStage_Request(9, false);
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
					
					// mStatsDifficulty is 0..4 for Stats1..Stats5, set before the stats screen is
					// refreshed.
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
					
					showDialog(14);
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

					processMoreGamesIconClick(v.getId());
					break;
				
				//And view all link...
				case R.id.CrossProm_ViewAll:
				{
					final Intent appLink=new Intent(Intent.ACTION_VIEW);

					trackerSend("Cross Prom", "View all", "market://search?q=pub:%22Sample Studio%22", 0);

					appLink.setData(Uri.parse("market://search?q=pub:%22Sample Studio%22"));
					// NEW_TASK starts the store view in its own task.
					appLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					// Any failure to launch the store link, such as no app handling the URI, is
					// dropped so the click does not crash.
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

					// mDifficulty stays in 0..4 and is shown one higher. For example, 0 is shown
					// as 1 and 4 as 5.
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
				
				default:

					break;
			}
			
			//Play a click noise
			if(v.getId()!=R.id.ButtonRoll)	//Exclude the Roll Dice button
				mSoundManager.playSound(0);
		}
	};

}
