package uk.co.zalnovik.backgammon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;

/**
 * Activity that creates the game's dialogs and wires their buttons to the board view and the match
 * settings.
 */
public class BackgammonActivity extends AIFBase_Paid
{
	// Handles for the various views we are managing
	private BackgammonGridView mBackgammonView;
	
	// Values to be kept
	static final private int playToArray[] = {1,3,5,7,11,15};	// Length of match
    /**
     * Indexed by mDifficulty, so mDifficulty must stay in 0..4; index 4 passes 30 to
     * setUpNewMatch.
     */
    static final private int difficultyArray[] = {15, 20, 25, 28, 30};
	private int mPlayAs;
	private int mPlayTo;
	private int mDirection;
	private int mHumanPlayers = 1;
	private int mDifficulty;
	private boolean mCrawfordRule;
	private boolean mDoublingDice;
	private boolean mScreenTransitions;
	private int mRatingMessageCounter;
	private boolean mRatingMessageTODO = false;
	private int mVersionDialogDoneUpTo;
	
	private Typeface mBackgammonFont = null;

	/**
	 * Per-level counters, all starting at zero; replacing an entry with a new instance is how the
	 * stats are reset.
	 */
	public class StatsForLevel
	{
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
		
		StatsForLevel()
		{
			
		}
	};

	/**
	 * Five entries, the same count as difficultyArray; the reset loop in dialog 14 fills all five.
	 */
	private StatsForLevel mStatsPerLevel[] = new StatsForLevel[5];
	private int mDoubleResponse;
	private boolean mBackIsAllowed;
	private SoundManager mSoundManager;

	private int AIFNET_popup_type = 0;
    
    /**
     * Builds the dialog for a numeric id. Ids the base class handles never reach the cases below,
     * and an id matched by no case returns null. Dialogs 8 and 2 are closed with dismissDialog, so
     * the same instance is shown again with its checkbox state intact. All other dialogs are
     * closed with removeDialog, so their text is rebuilt from current state the next time they are
     * shown.
     */
    @Override
	protected Dialog onCreateDialog(final int dialogID)
	{
		Dialog dialog = null;
		// The base class gets the first chance, so any id it handles hides a local case with the
		// same number.
		Dialog dialogTmp = onCreateDialog_Base(dialogID);

		if(dialogTmp != null)
			return dialogTmp;		// Processed in base class
		
		// Manual dice entry. Each die has six checkboxes that act as a radio group.
		if (dialogID == 8)
		{
			dialog = new Dialog(this, R.style.WaxTheme);
			dialog.setContentView(R.layout.dialog_dice);
			dialog.setCancelable(false);
			
			// Defaults are 3 and 4. They are not a double, so pressing Continue at once is
			// accepted even on the first roll.
			CheckBox cb = (CheckBox)dialog.findViewById(R.id.Die1_3);
	    	cb.setChecked(true);
	    	cb = (CheckBox)dialog.findViewById(R.id.Die2_4);
	    	cb.setChecked(true);
	    	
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
					// Zero means no face was found checked. The exclusive click handler keeps one
					// box per die checked, so the value normally ends up in 1..6.
					int i1 = 0;
					int i2 = 0;

			    	// The sound plays even when the roll is rejected below.
			    	mSoundManager.playSound(0);
			    	
					// The lowest checked face wins, so if two boxes were ever checked, the higher
					// one is ignored.
					CheckBox tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_1);
			    	if(tcb.isChecked() == true)
						i1 = 1;
			    	else
			    	{
			    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_2);
				    	if(tcb.isChecked() == true)
							i1 = 2;
				    	else
				    	{
				    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_3);
					    	if(tcb.isChecked() == true)
								i1 = 3;
					    	else
					    	{
					    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_4);
						    	if(tcb.isChecked() == true)
									i1 = 4;
						    	else
						    	{
						    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_5);
							    	if(tcb.isChecked() == true)
										i1 = 5;
							    	else
							    	{
							    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die1_6);
								    	if(tcb.isChecked() == true)
											i1 = 6;
						    		}
						    	}
					    	}
				    	}
			    	}

					tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_1);
			    	if(tcb.isChecked() == true)
						i2 = 1;
			    	else
			    	{
			    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_2);
				    	if(tcb.isChecked() == true)
							i2 = 2;
				    	else
				    	{
				    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_3);
					    	if(tcb.isChecked() == true)
								i2 = 3;
					    	else
					    	{
					    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_4);
						    	if(tcb.isChecked() == true)
									i2 = 4;
						    	else
						    	{
						    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_5);
							    	if(tcb.isChecked() == true)
										i2 = 5;
							    	else
							    	{
							    		tcb = (CheckBox)finalDialog.findViewById(R.id.Die2_6);
								    	if(tcb.isChecked() == true)
											i2 = 6;
						    		}
						    	}
					    	}
				    	}
			    	}
			    	
			    	if(mBackgammonView != null)
			    	{
			    		// The first roll may not be a double; keep the dialog open
			    		if((mBackgammonView.isFirstDiceRoll() == true) && (i1 == i2))
			    		{
			    			return;
			    		}
			    		mBackgammonView.makeDiceRollMove(i1, i2);
			    	}
					// Reached only with an accepted roll; a rejected first-roll double returns
					// earlier and leaves the dialog up.
					dismissDialog(dialogID);
				}

			});
			
	    	// Clears all six boxes of the clicked die and re-checks the clicked one. Tapping an
	    	// already checked box therefore cannot leave that die with nothing selected.
	    	View.OnClickListener mMyClickListener = new View.OnClickListener()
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
			
	    	// Every one of the twelve boxes needs this listener, or that face could be checked
	    	// alongside another.
	    	CheckBox tcb = (CheckBox)dialog.findViewById(R.id.Die1_1);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_1);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_2);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_2);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_3);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_3);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_4);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_4);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_5);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_5);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die1_6);
	    	tcb.setOnClickListener(mMyClickListener);
	    	tcb = (CheckBox)dialog.findViewById(R.id.Die2_6);
	    	tcb.setOnClickListener(mMyClickListener);
	    	
		}
		else if(dialogID == 2)
		{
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
			    	mSoundManager.playSound(0);
					dismissDialog(dialogID);

					if(mBackgammonView != null)
					{
						// Stats are updated here only when the game is over, unlike Play Again,
						// which updates them unconditionally.
						if(mBackgammonView.isGameOver() == true)
						{
							UpdateStatsAfterRound();
						}
				    	
				    	if(mBackgammonView.isMatchOver() == true)
				    	{
				    		if(mGooglePlayStoreInstalled == true)
				    		{
				    			// The pending rating prompt takes priority over popup type 2; only
				    			// one of the two messages is queued per finished match.
				    			if(mRatingMessageTODO == true)
				    			{
				    				mRatingMessageTODO = false;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(996),1000);
				    			}
				    			else
				    			{
				    	    		AIFNET_popup_type = 2;

				    	    		// The longer 1800 ms delay applies only with screen
				    	    		// transitions on, presumably so the popup follows the
				    	    		// transition.
				    	    		long delay = 50;

				    	    		if(mScreenTransitions == true)
				    	    			delay = 1800;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(900),delay);
				    			}
				    		}

							// A finished match leaves the board screen; an unfinished one
							// continues with a new game on the same view.
							popViewStack();
				    		changeCurrentStage_Request(-1,false);
				    	}
				    	else if(mBackgammonView.isGameOver() == true)
				    	{	
				    		mBackgammonView.setUpNewGame(-1);
				    		mBackgammonView.refreshBoardState(false);		
				    		processNextGameStage();
				    	}
				    }
				}
			});

			b = (Button) dialog.findViewById(R.id.UndoButton);

			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(0);
					dismissDialog(dialogID);	

					if(mBackgammonView != null)
					{
						// Undo reverts scores and one move without calling UpdateStatsAfterRound,
						// so an undone round is not counted.
						mBackgammonView.undoUpdateScores();
				    	mBackgammonView.rewindSingleMove(false);	
					}
				}
			});

			b = (Button) dialog.findViewById(R.id.PlayAgainButton);

			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(0);
					dismissDialog(dialogID);
					if(mBackgammonView != null)
					{			
						// Runs before the match-over test, so the finished round is counted
						// whichever branch follows.
						UpdateStatsAfterRound();	
						
				    	if(mBackgammonView.isMatchOver() == true)
				    	{
				    		if(mGooglePlayStoreInstalled == true)
				    		{
				    			if(mRatingMessageTODO == true)
				    			{
				    				mRatingMessageTODO = false;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(996),50);
				    			}
				    			else
				    			{
				    	    		AIFNET_popup_type = 2;

				    	    		mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(900),50);
				    			}
				    		}

				    		// Defaults to mPlayAs. When mDirection is not -1 and mPlayAs is 0 or
				    		// 1, both tests reduce to swap = mDirection. For example, mPlayAs 1
				    		// with mDirection 0 gives 0. Any other mPlayAs keeps its own value.
				    		int swap = mPlayAs;

				    		if(mDirection != -1)
				    		{
				    			if( ((mPlayAs == 0) && (mDirection == 0)) || ((mPlayAs == 1) && (mDirection == 0)) )
				    				swap = 0;
				    			else if( ((mPlayAs == 0) && (mDirection == 1)) || ((mPlayAs == 1) && (mDirection == 1)) )
				    				swap = 1;
				    		}

				    		// With two humans, 2 is passed instead of swap. Crawford is off
				    		// whenever mPlayTo is 0, which is the 1-point match in playToArray,
				    		// even if mCrawfordRule is set.
				    		mBackgammonView.setUpNewMatch(playToArray[mPlayTo], (mHumanPlayers == 1) ? swap : 2, difficultyArray[mDifficulty], mDoublingDice, ((mCrawfordRule == true) && (mPlayTo > 0)) );
				    	}
				    	else if(mBackgammonView.isGameOver() == true)
				    	{	
				    		mBackgammonView.setUpNewGame(-1);
				    	}
				    	else
				    	{	
				    		// Neither the match nor the game is over, so nothing is reset and the
				    		// stage is not advanced.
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

	 		switch(dialogID)
	 		{
	 			case 0:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_yesno_double);
	 				// Dialogs built with setCancelable(false) cannot be closed with Back; the
	 				// player must use one of their buttons, which keeps the game flow moving.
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

	 			case 3:
	 			case 5:
	 			case 6:
	 			case 15:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_prompt);
	 				dialog.setCancelable(false);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					break;

	 			case 4:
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

	 			case 7:
	 			case 11:
	 			case 12:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_prompt);
	 				// Hint-style prompts are cancelable because closing them has no game side
	 				// effect.
	 				dialog.setCancelable(true);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					break;

				case 9:
				case 14:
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

	 			case 10:
	 				dialog = new Dialog(this, R.style.WaxTheme);
	 				dialog.setContentView(R.layout.dialog_prompt_large);
	 				dialog.setCancelable(false);

					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setTypeface(mBackgammonFont, Typeface.BOLD);

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setTypeface(mBackgammonFont, Typeface.BOLD);
					break;

				case 13:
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

				case 17:
				{
					dialog = new Dialog(this, R.style.WaxTheme);
					dialog.setContentView(R.layout.dialog_unlockboard);
					dialog.setCancelable(true);

					// This is the only dialog that also closes on a touch outside it.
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
					  		// Only the first press is swallowed; repeated search-key events still
					  		// go to the default handling.
					  		if ((keyCode == KeyEvent.KEYCODE_SEARCH) && event.getRepeatCount() == 0)
					   		{
					   			return true;
					    	}
					    	return false;
					    }
					});
				}
	
				// This second pass sets text and listeners. The text is read from state at
				// creation time, which is why these dialogs are removed rather than dismissed.
				switch(dialogID)
				{
					case 14:
					{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.reset_question));

						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);

						    	for(int lp=0;lp<5;lp++)
								{
									// Fresh objects zero every counter for all five levels;
									// saveCurrentGame then persists the reset.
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
						    	mSoundManager.playSound(0);
								removeDialog(dialogID);
							}
						});
					}
	
					break;
	
					case 0:
					{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(R.string.double_reply_needed);					
	
						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v)
							{
						    	mSoundManager.playSound(0);

								if(mBackgammonView != null)
								{
									// The on-screen double prompt is hidden only once an answer is
									// given; View closes the dialog but leaves the prompt up.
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
						    	mSoundManager.playSound(0);
								if(mBackgammonView != null)
								{
									findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
					
						    		// Declining can end the match, so the board is refreshed
						    		// before isMatchOver is checked.
						    		mBackgammonView.makeDoubleResponseMove(false);			    						
						    		mBackgammonView.refreshBoardState(false);								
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
						    	mSoundManager.playSound(0);
								removeDialog(dialogID);
				    		// Returns focus to the board's double control so the player can still
				    		// answer after viewing the position.
				    		findViewById(R.id.MakeDoubleDecision).requestFocus();
						}});	
					}
					break;

					case 3:
					{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.recommend_warning));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);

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
	
					case 5:
					{
						// Any positive mDoubleResponse counts as accepted; zero or negative shows
						// the refusal text.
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
						    	mSoundManager.playSound(0);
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
					
					
					case 6:
						tv = (TextView)dialog.findViewById(R.id.Text);
						// Falls back to player 0 when no board view exists, so the text can still
						// be built.
						int player = (mBackgammonView != null) ? mBackgammonView.eng_getCurrentPlayer() : 0;
						tv.setText(getString(getPlayerNameID(player,true,false)) + " " + getString(R.string.roll_win));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);
								if(mBackgammonView != null)
								{
			
					    		mBackgammonView.refreshBoardState(false);		
					    		processNextGameStage();
						    }
								removeDialog(dialogID);
							}
						});
						break;

	 				case 7:
	 				{
	 					tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.undo_hint));
	 					b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);
								removeDialog(dialogID);
							}
						});			    				

					}
					break;

					case 9:
					{

						int resignInfo = mBackgammonView.getResignCost();
						// A resign cost of 2 shows gammon, 3 shows backgammon, and any other value
						// shows single.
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
						    	mSoundManager.playSound(0);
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
						    	mSoundManager.playSound(0);
								removeDialog(dialogID);
							}
						});
	 					
	 				}
					break;
	
		 			case 4:
	 				{
	 					tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.splat_confirm));

						b = (Button) dialog.findViewById(R.id.YesButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);
								// Set before the view stack is popped, so the flag is already true
								// while the board screen is left.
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
						    	mSoundManager.playSound(0);
								// Declining the quit resumes play from the current stage.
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

		 			case 12:
	 				{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.crawford_message));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);
								removeDialog(dialogID);
							}
						});
	 				}
					break;

	 		case 11:
		{
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setText(getString(R.string.free_warning));

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v) 
						{
					    	mSoundManager.playSound(0);
							removeDialog(dialogID);
			}
					});
		}
	 			break;

	 		case 10:
	 		{
						tv = (TextView)dialog.findViewById(R.id.Text);
						tv.setText(getString(R.string.version_prompt));

						b = (Button) dialog.findViewById(R.id.ContinueButton);
						b.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) 
							{
						    	mSoundManager.playSound(0);
								mVersionDialogDoneUpTo = 11;
								
								removeDialog(dialogID);
			}
						});
					}
	 			break;

					case 13:
	 		{
						((Button) dialog.findViewById(R.id.YesButton)).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					mSoundManager.playSound(0);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=uk.co.zalnovik.backgammonfree"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Starting the activity can throw if nothing handles a market: URI; the
					// exception is swallowed so the dialog still closes.
					try
					{
						startActivity(intent);
					}
					catch (Exception e)
					{
							
					}
					
					// Set even when the store could not be opened, since it follows the try block
					// unconditionally.
					mRatingMessageCounter = 100000;
					
					removeDialog(dialogID);
				}
			});
						
						((Button) dialog.findViewById(R.id.NoButton)).setOnClickListener(new View.OnClickListener()
		{
							public void onClick(View v) 
			{
						    	mSoundManager.playSound(0);
					removeDialog(dialogID);
				}
					});
				}
				break;
				
				case 15:
				{
					tv = (TextView)dialog.findViewById(R.id.Text);
					tv.setText(getString(R.string.corrupt_file));

					b = (Button) dialog.findViewById(R.id.ContinueButton);
					b.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mSoundManager.playSound(0);

							removeDialog(dialogID);
						}
					});
				}	
				break;
		
			case 17:
				{
				b = (Button) dialog.findViewById(R.id.Yes);
			b.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
			    	mSoundManager.playSound(0);

		    		Intent intent = new Intent(Intent.ACTION_VIEW);

		    		String market_payload = "market://search?q=pub:%22Example Studio Ltd%22";
		    		// Tracking records the bare search URI; the referrer parameters are appended
		    		// only to the URI actually launched.
		    		trackerSend("Cross Prom", "Unlock Board", market_payload , 0);

		    		intent.setData(Uri.parse(market_payload+"&referrer=utm_source%3Dbackgammonfree%26utm_medium%3Dunlock"));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    			// As with the rating dialog, a missing handler for the market: URI is ignored
	    			// and the dialog is still removed.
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
				    	mSoundManager.playSound(0);

		    	    	trackerSend("Cross Prom", "Dont Unlock Board", " ", 0);

					removeDialog(dialogID);
				}
				});
					}
				break;
		
				default:
					// Unknown ids return null; both switches skip them, so the null dialog is
					// never dereferenced.
					dialog = null;
	 		}
		}
	 	
		return dialog;
	}

}
