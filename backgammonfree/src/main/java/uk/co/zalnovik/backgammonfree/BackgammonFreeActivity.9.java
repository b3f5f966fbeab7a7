package uk.co.zalnovik.backgammonfree;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

/**
 * Activity that moves between numbered screens: 0 title, 1 cross promotion, 2 main menu, 3 new
 * game settings, 4 options, 5 help, 6 rules, 7 game, 8 stats, 9 cheat help. mAppState of -1 means
 * no screen is set up yet.
 */
public class BackgammonFreeActivity extends AIFBase {

	/** The sound manager. */
	private SoundManager	mSoundManager;
	
	/** The backgammon view. */
	private BackgammonGridView mBackgammonView;

	private int mPieceSelection = 0;
	private int mPieceSelection_OnOptionsEntry = 0;
	private int mBoardSelection = 0;
	private int mBoardSelection_OnOptionsEntry = 0;
	
	private int mTestingMode;
	private int mTestingMode_Previous = -1;
		
	// Variables that determine which screen the user is currently at or moving to
	private int mAppState = -1;
	private int mMoveToAfterDismissLayout;

	private boolean mScreenTransitions;

	public boolean mActionBarActive = false;

	/**
	 * Parallel tables indexed by difficulty level 0 to 6. A level is identified by its strength
	 * and AI type together, because levels 4, 5 and 6 all use strength 30 and differ only by type
	 * (0, 2052, 4).
	 */
	private static final int[] difficultyArray = new int[] {10, 14, 21, 24, 30, 30, 30}; 
	private static final int[] aiTypeArray = new int[] {0, 0, 0, 0, 0, 2052, 4}; 
	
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
		if (mAppState == 7)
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

		boolean mExternalStorageAvailable = false;
		
		boolean tReturn = false;
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
		    mExternalStorageAvailable = true;
		}

		if(mExternalStorageAvailable)
		{
			File rootfan = Environment.getExternalStorageDirectory();
			File myFile = new File(rootfan, "AI Factory Stats//" + "Backgammon.stats");
			if(myFile.exists())
			{
				tReturn = true;
			}
			else
			{
				myFile = new File(rootfan, "AI Factory Stats//" + "BackgammonFree.stats");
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
		case 0: // title screen
			findViewById(R.id.ButtonPlay).setOnClickListener(null);
			findViewById(R.id.ButtonPlay).clearFocus();
			break;

		case 1: // cross promotion screen
			for (int tLoopBoy = 0; tLoopBoy < mTotalCrossPromAds; tLoopBoy++)
			{
				// The slot is always emptied, but its button is touched only when it exists.
				if (findViewById(crossPromButtons[tLoopBoy]) != null)
				{
					ImageButton button = (ImageButton) findViewById(crossPromButtons[tLoopBoy]);
					button.setImageDrawable(null);
					button.setOnClickListener(null);
					button.clearFocus();
				}
				((LinearLayout)findViewById(crossPromSlots[tLoopBoy])).removeAllViews();
			}
			findViewById(R.id.CrossProm_ExitButton).setOnClickListener(null);
			findViewById(R.id.CrossProm_ExitButton).clearFocus();
			if (findViewById(R.id.CrossProm_ViewAll) != null)
			{
				findViewById(R.id.CrossProm_ViewAll).setOnClickListener(null);
				findViewById(R.id.CrossProm_ViewAll).clearFocus();
			}
			break;
			
		case 2: // main menu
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
			
		case 3: // new game settings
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
			
		case 4: // options menu
			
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
			
			
		case 5: // help main page
			findViewById(R.id.Help_ExitButton).setOnClickListener(null);
			findViewById(R.id.Help_RulesButton).setOnClickListener(null);

			findViewById(R.id.ScrollView).clearFocus();
			findViewById(R.id.Help_ExitButton).clearFocus();
			findViewById(R.id.Help_RulesButton).clearFocus();
			break;
			
		case 6: // rules help page
			findViewById(R.id.Help_ExitButton).setOnClickListener(null);

			findViewById(R.id.ScrollView).clearFocus();
			findViewById(R.id.Help_ExitButton).clearFocus();
			break;


		case 7: // game screen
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


		case 8: // stats screen
			findViewById(R.id.Stats_ExitButton).setOnClickListener(null);
			findViewById(R.id.ButtonMenu).setOnClickListener(null);
			findViewById(R.id.Stats_ExitButton).clearFocus();
			findViewById(R.id.ButtonMenu).clearFocus();
			break;
			
			
		case 9: // cheat mode help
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
		if (mAppState == 7)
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
					HideActionBar();
					return true;
				}
				else if ((findViewById(R.id.AIF_LinearLayout) != null) && (((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() != 1))
				{
					return true;
				}
				else if ((mAppState == 4) && (mTestingMode != mTestingMode_Previous))
				{
					showDialog(35);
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
		if (mAppState == 0)
		{
			if ((findViewById(R.id.AIF_LinearLayout) != null) && (((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() != 1))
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
		
		if (mAppState == 4)
		{
			if ((findViewById(R.id.AIF_LinearLayout) != null) && (((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() != 1))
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

}
