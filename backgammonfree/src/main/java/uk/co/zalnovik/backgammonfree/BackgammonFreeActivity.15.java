package uk.co.zalnovik.backgammonfree;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;

public class BackgammonFreeActivity extends AIFBase {
    	
	protected int statsDialogMode = 0;
	
	public boolean mActionBarActive = false;
	
	private int mManualDie1 = -1;
	private int mManualDie2 = -1;
	private int mNewMatchSeed = 0;
	private int mPreviousMatchSeedUsed;
	private int mAppState = -1;
	private boolean mIsPaused = false;
	private boolean mCombinedStatsLastSelected;
	private boolean mSwapDice;
	private int mTestingMode;
	private boolean mPulseMatchSettings;
	private int mCurrentGameStatsType;
	private int mStatsMode;		
	private SoundManager mSoundManager;
	private BackgammonGridView mBackgammonView;

    @Override
    protected void onDestroy(){
    	// The current stage is cleaned up before the base class tears the activity down.
    	cleanUpStage(mAppState);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item){

        // Returns false only for items this switch does not handle.
        boolean menuItemPressed = true;
        boolean leaveGame = false;
        switch (item.getItemId()){
	        case R.id.menuitem1:
	        	mSoundManager.playSound(0);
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
	        	mSoundManager.playSound(0);
	            changeCurrentStage_Request(1,false);
	            break;
	        case R.id.menuitem4:
	        	mSoundManager.playSound(0);
	            changeCurrentStage_Request(4,false);
	            break;
	        case R.id.menuitem3:
	        	mSoundManager.playSound(0);
	            changeCurrentStage_Request(5,false);
	            break;
	        case R.id.menuitem5: {
	        	mSoundManager.playSound(0);
	        	finish();
	        	break;
	        }
	        case R.id.menuitem7: {

	        	// The AI makes a move for the human only when it is a human turn, the game is live
	        	// and it can be interrupted now. The action bar is hidden either way.
	        	if (mBackgammonView.isHumanPieceMove() && !mBackgammonView.isAIMove() && !mBackgammonView.isGameOver() && mBackgammonView.IsGameInterruptibleNow())
	        	{
	        		mSoundManager.playSound(0);
	    			mBackgammonView.makeAIMove(true);
	        	}
	        	leaveGame = true;
	        	
	        	break;
	        }
	        case R.id.menuitem8: {

     			mSoundManager.playSound(0);

    		    statsDialogMode = 0;
     			
        		// Without a board view nothing is shown, and the action bar is hidden as if
        		// leaving the game.
        		if (mBackgammonView!=null){
        			if (mBackgammonView.m_legacyStats==1){
        		        showDialog(2);
        			} else {
        				showDialog(25);
        			}
        		}
        		else{
        			leaveGame=true;
        		}

	        	break;
	        }
	        case R.id.menuitem9: {
	        	
	        	mSoundManager.playSound(0);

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

		        	changeCurrentStage_Request(8,false);
	        	}
	        	else{
	        		leaveGame=true;
	        	}
	        	break;
	        }
	        case R.id.menuitem10: {
	        	mSoundManager.playSound(0);
	        	showDialog(9);
	        	leaveGame=true;
	        	break;
	        }
	        case R.id.menuitem11: {
	        	mSoundManager.playSound(0);
	        	changeCurrentStage_Request(10,false);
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
	        			showDialog(2);
	        		} else {
	        			showDialog(25);
	        		}
	            }
	            else{
	            	leaveGame=true;
	            }
	            break;
	        }
	        case R.id.menuitem100: {
	        	mSoundManager.playSound(0);
	        	showDialog(14);
	        	break;
	        	
	        }
	        case R.id.menuitem101: {
	        	mSoundManager.playSound(0);
	        	startExportStatsIntent();
	        	break;
	        }
	        case R.id.menuitem102: {
	        	mSoundManager.playSound(0);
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
		case 2:
		case 25:{
			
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
	        
			if (id==2){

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
				if (id!=2)
					((Button) dialog.findViewById(R.id.MatchSettingsButton)).setVisibility(View.GONE);
				
			}
	        else {
	        	((Button) dialog.findViewById(R.id.PlayAgainButton)).setVisibility(View.VISIBLE);
	        	if (id!=2)
	        		((Button) dialog.findViewById(R.id.MatchSettingsButton)).setVisibility(View.VISIBLE);

	        	if (id!=2 && mPulseMatchSettings){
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
		case 8:{
			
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
		case 30:{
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
		case 31:{
			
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
		case 32:{
			((Button) dialog.findViewById(R.id.QuestionButton)).setVisibility(View.VISIBLE);
			break;
		}
		case 35:{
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
	
} // end class
