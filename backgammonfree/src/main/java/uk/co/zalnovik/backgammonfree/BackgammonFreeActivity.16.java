package uk.co.zalnovik.backgammonfree;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

public class BackgammonFreeActivity extends AIFBase {

    /**
     * Indexed by mBoardSelection, so a board selection must lie in 0 to 5.
     */
    private static final int[] boardButtons = {R.drawable.src_board1, R.drawable.src_board2, R.drawable.src_board3,
            R.drawable.src_board4, R.drawable.src_board5, R.drawable.src_board6};
    /**
     * Indexed by mPieceSelection, so a piece selection must lie in 0 to 3.
     */
    private static final int[] pieceButtons = {R.drawable.src_piece1, R.drawable.src_piece2, R.drawable.src_piece3,
            R.drawable.src_piece4};

    private boolean mAutoRoll;
    private BackgammonGridView mBackgammonView;
    private int mBoardSelection;
    private int mBoardSelection_OnOptionsEntry;
    private int mPieceSelection;
    private int mPieceSelection_OnOptionsEntry;
    private int mTestingMode;
    private boolean mUndoHintShown;
    private int mHumanPlayers = 1;
    /**
     * -1 marks a die that has not been entered in testing mode.
     */
    private int mManualDie1 = -1;
    private int mManualDie2 = -1;
    /**
     * -1 matches no state handled here until a state is assigned.
     */
    private int mAppState = -1;
    private boolean mIsPaused = false;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.clear();
        MenuInflater inflater = getMenuInflater();

        switch (mAppState) {

            case 7:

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

            case 8:
                inflater.inflate(R.menu.menu_stats, menu);
                break;

        }

        return true;
    }

    protected int statsDialogMode = 0;
    public boolean mActionBarActive = false;

    @Override
    protected void onResume() {
        /* Ensure there are no dialogs hanging around */
        if (mAppState == 0) {

            removeDialog(0);
            removeDialog(2);
            removeDialog(25);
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

        else if (mAppState == 4) {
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
        		
        		if (mBoardSelection_OnOptionsEntry == 2 || mBoardSelection_OnOptionsEntry == 3 ) {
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
        if ((mAppState == 7) && mActionBarActive)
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
						showDialog(7);
						mUndoHintShown = true;
					}
				}

				else if (mBackgammonView.isHumanDoubleResponse()) {

					// Auto bear-off is stopped and the board redrawn before the double-response
					// dialog opens.
					mBackgammonView.stopAutoBearOff();
					mBackgammonView.refreshBoardState(false);

					/* Bring up dialog */
					showDialog(0);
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
                            showDialog(8);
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
                    showDialog(2);
                else
                    showDialog(25);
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
        if ((mAppState == 7) && mActionBarActive)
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
        if ((mAppState == 7) && !BannerAdsReady()) {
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
        if ((mAppState == 7) ||
                (mAppState == 10)) {
            if ((mBackgammonView != null) && !restoreStatsOnly) {
                try {
                    FileInputStream saveFile = openFileInput("backgammon-savegame.save");

                    // A save that fails to restore is deleted so the next launch does not retry
                    // it, and message 995 is posted one second later.
                    if (mBackgammonView.RestoreSavedGame(saveFile) == false) {
                        /* Delete the game */
                        deleteFile("backgammon-savegame.save");

                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(995), 1000L);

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

}
