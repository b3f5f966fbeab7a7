package uk.co.zalnovik.backgammon;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

public class BackgammonActivity extends AIFBase_Paid {

	//game objects
	private BackgammonGridView mBackgammonView = null;
	private SoundManager	mSoundManager = null;
	private boolean mUndoHintShown = false;

	public boolean mActionBarActive = false;
	/**
	 * -1 matches no case in the menu or resume code, so until the first stage change no menu items
	 * are built and onResume leaves all dialogs alone.
	 */
	private int mAppState = -1;		// start in a known invalid state
	private boolean mCheatTestOn = false;
	private boolean mAutoRoll = false;

	/////////////////////////////////////////
	/////////////////////////////////////////
	///////// Resume/Pause intents //////////
	/////////////////////////////////////////
	/////////////////////////////////////////

	@Override
	protected void onPause() {
	    super.onPause();

	    // Auto bear-off is stopped before the save below runs.
	    if (mBackgammonView != null) mBackgammonView.stopAutoBearOff();

		// save the current game state
		saveCurrentGame (false,false);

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
		// In state 0, dropping these dialogs makes the next showDialog rebuild each one; ids 1 and
		// 16 are kept.
		if (mAppState == 0)
		{
			// main menu
			// remove all dialogs
			removeDialog(0);
			removeDialog(2);
			removeDialog(3);
			removeDialog(4);
			removeDialog(5);
			removeDialog(6);
			removeDialog(7);
			removeDialog(8);
			removeDialog(9);
			removeDialog(10);
			removeDialog(11);
			removeDialog(12);
			removeDialog(13);
			removeDialog(14);
			removeDialog(15);
			removeDialog(17);
		}
		else if (mAppState == 4)
		{
			// options screen
			findInstalledApps();
			if (findViewById(R.id.Board)!=null) {
				// check pack is ok
				if ( (mBoardSelection_OnOptionsEntry == 2 || mBoardSelection_OnOptionsEntry ==3) && !boardSetUnlocked())
					mBoardSelection_OnOptionsEntry = 0;
				// This test matches the one above, so once that reset has run it no longer passes.
				if ( (mBoardSelection_OnOptionsEntry == 2 || mBoardSelection_OnOptionsEntry ==3) && !boardSetUnlocked())
					mPieceSelection_OnOptionsEntry = 0;

				// Boards 2 and 3 show a locked image until the set is unlocked. Any other
				// selection indexes boardButtons directly, so it must be within that array.
				if ( (mBoardSelection == 2 || mBoardSelection==3) && !boardSetUnlocked())
					((ImageButton) findViewById(R.id.Board)).setImageResource((R.drawable.src_board3_locked));
				else ((ImageButton) findViewById(R.id.Board)	).setImageResource(boardButtons[mBoardSelection]);

				// pieceButtons has four entries, so mPieceSelection must stay in 0..3.
				if ((mPieceSelection == 2 || mPieceSelection==3) && !boardSetUnlocked())
					((ImageButton) findViewById(R.id.Piece)).setImageResource(( R.drawable.src_piece3_locked));
				else ((ImageButton) findViewById(R.id.Piece)).setImageResource(  pieceButtons[mPieceSelection]);


			}

		}


		// The flag is cleared before the base class resumes.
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
		// The menu is rebuilt on every call, so items never pile up.
		menu.clear();
		int itemID = 0;
		if (mActionBarActive)
		{
			MenuInflater inflater;
			switch (mAppState)
			{
				case 7:
					// GAME IN PROGRESS
					inflater =  getMenuInflater();
					{
						{
							// Game over picks the game-over menu, and a game that can't be
							// interrupted gets none (0). A human piece move that is not auto
							// bearing off gets the full menu, anything else the subset. The resign
							// variant needs a non-AI turn with at least one move in history.
							itemID = (mBackgammonView.isGameOver()) ? R.menu.menu_gameover: (
									mBackgammonView.IsGameInterruptibleNow())? (
											(!mBackgammonView.isGameOver() && mBackgammonView.isHumanPieceMove() && !mBackgammonView.m_autoBearingOff)?

													((!mBackgammonView.isAIMove() && (mBackgammonView.eng_getCurrentMoveInHistory()>0)) ?R.menu.menu_paid	:R.menu.menu_paid_noresign		):
														( (mBackgammonView.isAIMove() || !(mBackgammonView.eng_getCurrentMoveInHistory()>0)) ? R.menu.menu_paid_subset_noresign	:R.menu.menu_paid_subset	)
													):0;

							if (itemID != 0)inflater.inflate(itemID, menu);

							// menuitem2 is always hidden here, even if the inflated menu holds it.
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
			if (mAppState == 7
					&& mBackgammonView!=null
					&& !mBackgammonView.IsGameInterruptibleNow())
				return false;

			// Items are added only when there is no AIF_LinearLayout or its layout state is 1.
			if (findViewById(R.id.AIF_LinearLayout)==null || ((AIF_LinearLayout)findViewById(R.id.AIF_LinearLayout)).getLayoutState() == 1)
			{
				switch (mAppState)
				{
					default:
						break;
					// States 2 and 3 add Settings, then fall through to also add Save and quit.
					case 2:
					case 3:
						menu.add(0,R.id.menuitem4,0,getString(R.string.settings)).setIcon(R.drawable.ic_menu_preferences);
					case 0:
					case 1:
					case 4:		// options screen
					case 5:
					case 6:
					case 8:
					case 9:
						menu.add(0,R.id.menuitem5,0,getString(R.string.save_and_quit)).setIcon(R.drawable.ic_menu_close_clear_cancel);
						break;

					case 7:     // in    game
						// While the game can't be interrupted, state 7 gets an empty menu.
						if (mBackgammonView.IsGameInterruptibleNow())
						{
							// This branch leaves out Hint; otherwise the two lists differ only in
							// order.
							if (mBackgammonView.isGameOver() || !mBackgammonView.isHumanPieceMove() || mBackgammonView.m_autoBearingOff )
							{
								menu.add(0,R.id.menuitem8,0,getString(R.string.view_score)).setIcon(R.drawable.ic_menu_star);
								// Resign needs a human turn, at least one move in history and a
								// game not yet over.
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

		// menuitem999 keeps the action bar; any other choice hides it along with the blocker view.
		if (mActionBarActive && item.getItemId() != R.id.menuitem999)
		{
			ActionBarAPIWrapper.hideActionBar(mActivityContext);
			if (findViewById(R.id.blocker) != null) findViewById(R.id.blocker).setVisibility(View.GONE);

		}

		switch (item.getItemId()) {

		case R.id.menuitem1:
			mSoundManager.playSound(0);
			// Leaving the game happens only if testLeaveGame(-1) returns true.
			if (testLeaveGame(-1)) {

				popViewStack();
				changeCurrentStage_Request(-1,false);
			}
			return true;


		case R.id.menuitem2:
			mSoundManager.playSound(0);
			changeCurrentStage_Request(1,false);
			return true;
		case R.id.menuitem3:  // how to play
			mSoundManager.playSound(0);
			changeCurrentStage_Request(5,false);
			return true;
		case R.id.menuitem4:
			// settings
			mSoundManager.playSound(0);
			changeCurrentStage_Request(4,false);

			return true;
		case R.id.menuitem5:
			mSoundManager.playSound(0);
			finish();


			return true;

		case R.id.menuitem7:
			// The menu's conditions are checked again because the game may have moved on between
			// building the menu and the tap.
			if (mBackgammonView.isHumanPieceMove() && !mBackgammonView.isAIMove() && !mBackgammonView.isGameOver() && mBackgammonView.IsGameInterruptibleNow())
			{
				mSoundManager.playSound(0);
				mBackgammonView.makeAIMove(true);
			}
			return true;


		case R.id.menuitem8:
			mSoundManager.playSound(0);
			showDialog(2);
			return true;
		case R.id.menuitem9:
			// view statistics
			mSoundManager.playSound(0);
			changeCurrentStage_Request(8,false);
			return true;

		case R.id.menuitem10:
			// resign round
			mSoundManager.playSound(0);
			showDialog(9);
			return true;

		case R.id.menuitem20:
			// menuitem20 acts only once the match is over; the end-game animation stops before the
			// score dialog opens.
			if (mBackgammonView!=null &&mBackgammonView.isMatchOver())
			{
				stopEndGameAnim();
				showDialog(2);
			}
			return true;


		default:
			break;

		}

		// Returning false passes unknown ids on to default handling.
		return false;
	}

	@Override
	protected void onDestroy()
	{
		// Cleanup for the current stage runs before the base class is destroyed.
		cleanUpStage(mAppState);
		super.onDestroy();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case 2:
				// score dialog
				if (mBackgammonView != null)
				{
					if (mBackgammonView.isMatchOver())
						((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_1);
					else if (mBackgammonView.isGameOver())
						((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_2);
					else
						((TextView) dialog.findViewById(R.id.Title)).setText(R.string.stat_title_3);

					// A target score of 1, or a finished match, leaves the "play to" line blank.
					if (mBackgammonView.m_targetScore > 1 && !mBackgammonView.isMatchOver())
						((TextView) dialog.findViewById(R.id.PlayTo)).setText(getString(R.string.stat_play_to_1) + " " + mBackgammonView.m_targetScore + " " + getString(R.string.stat_play_to_2));
					else
						((TextView) dialog.findViewById(R.id.PlayTo)).setText(" ");

					((TextView) dialog.findViewById(R.id.Player1)).setText(getPlayerNameID(0, false, false));
					((TextView) dialog.findViewById(R.id.Player2)).setText(getPlayerNameID(1, false, false));

					// Totals are refreshed first so the dice and doubles counts below are current.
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
						((Button) dialog.findViewById(R.id.PlayAgainButton)).setVisibility(mBackgammonView.isMatchOver() ? View.VISIBLE : View.GONE);
						((Button) dialog.findViewById(R.id.UndoButton)).setVisibility(mBackgammonView.isGameOver() ? View.VISIBLE : View.GONE);
					}
				}
				break;
			case 8:
				// dice choice dialog
				if (mBackgammonView != null)
				{
					// Outside the first roll, the title names the current player.
					int currentPlayer = mBackgammonView.eng_getCurrentPlayer();
					if (mBackgammonView.isFirstDiceRoll())
						((TextView) dialog.findViewById(R.id.Title)).setText(getString(R.string.choose_starting_dice));
					else
						((TextView) dialog.findViewById(R.id.Title)).setText(getString(R.string.choose_dice_for) + getString(getPlayerNameID(currentPlayer, true, false)));
				}
				break;
		}
	}




	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////
	///////////////              GAME LOGIC /////////////////////
	////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////

	private boolean mIsPaused;

	private 		int					mBoardSelection;
	private 		int					mPieceSelection;
	private 		int					mBoardSelection_OnOptionsEntry;
	private 		int					mPieceSelection_OnOptionsEntry;
	private static final int[] 			pieceButtons = new int[]{R.drawable.src_piece1,R.drawable.src_piece2,	R.drawable.src_piece3, R.drawable.src_piece4};
	private	String				mVersionName = null;



	protected void processNextGameStage()
	{
		// With no board view there is no game to advance.
		if (mBackgammonView == null) return;

		// menu option is in IN GAME mode
		if (mAppState == 7 && mActionBarActive) ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);

		// Game over comes first, then the AI turn, then the human steps.
		if (mBackgammonView.isGameOver()) showDialog(2);
		else if (mBackgammonView.isAIMove())
		{
			// making AI move, unless a stopped demo game
				if (mBackgammonView.isDemo() && mIsStopped) return;
					// A stopped demo game has already returned above without moving.
					mBackgammonView.makeAIMove(false);
		}
		else
		{
			mBackgammonView.resetDpadSelection();
			if (mBackgammonView.isHumanPieceMove())
			{
				// The undo hint is shown only once, since nothing here resets mUndoHintShown.
				if (!mUndoHintShown)
				{
					showDialog(7);
					mUndoHintShown = true;
				}
			}
			else
			{
				if (mBackgammonView.isHumanDoubleResponse())
				{
					// Auto bear-off is stopped and the board redrawn before the double-response
					// dialog opens.
					mBackgammonView.stopAutoBearOff();
	            	// first clear the board if we are auto bearing off
					mBackgammonView.refreshBoardState(false);
					showDialog(0);

				}
				else
				{
					// Auto-roll applies only to later human rolls, never the first, and only when
					// Roll is the only button offered and the board is unlocked.
					if (mBackgammonView.isHumanDiceRoll() && mAutoRoll && !mBackgammonView.isFirstDiceRoll() && mBackgammonView.isDiceRollButtonOnlyAvailable() && !mBackgammonView.isBoardLocked())
					{
						// With mCheatTestOn, a dice choice dialog replaces the roll.
						if (mCheatTestOn) showDialog(8);
						else
						{
							//click  roll
							mBackgammonView.makeDiceRollMove(0,0);



							// When m_animateMoveInfo[0] is 3, entries 1 and 2 are sent joined by
							// an underscore, so 4 and 2 become "4_2".
							if (mBackgammonView.m_animateMoveInfo[0] == 3) trackerSend(mVersionName + " Event","First DiceRoll",String.valueOf(mBackgammonView.m_animateMoveInfo[1]) +"_" + String.valueOf(mBackgammonView.m_animateMoveInfo[2]),0);
						}

						// Roll, Double and Undo are hidden after an auto roll or while the dice
						// dialog is open.
						findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
						findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);

					}
				}
			}
		}
	}

	@Override
	public void responseToRestoreOldStats(boolean theBoolean)
	{
		// Old stats are restored only on a yes; either way the game is then saved.
		if (theBoolean) restoreGame (true,true);
		saveCurrentGame(true,false);
	}

	protected void refreshActionBar()
	{
		// menu option is in IN GAME mode
		if (mAppState == 7 && mActionBarActive) ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
	}

}
