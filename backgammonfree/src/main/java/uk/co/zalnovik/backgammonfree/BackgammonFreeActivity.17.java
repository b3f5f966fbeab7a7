package uk.co.zalnovik.backgammonfree;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import uk.co.zalnovik.aifbase.AIFBase;

public class BackgammonFreeActivity extends AIFBase
{
	/**
	 * One entry per difficulty level, seven in all. Each slot must be filled before stats are
	 * saved.
	 */
	private StatsForLevel mStatsPerLevel_Main[] = new StatsForLevel[7];
	private StatsForLevel mStatsPerLevel_Legacy[] = new StatsForLevel[7];
	private StatsForLevel mStatsPerLevel_ManualDice[] = new StatsForLevel[7];

	/**
	 * Holds -1 until a state is set. The value 7 means the game table is on screen.
	 */
	private int mAppState = -1;
	private int mRatingMessageCounter;
	private int mRunCount;
	private int mSavedVersion;
	private int mVersionDialogDoneUpTo;
	private int	mPreviousMatchSeedUsed;
	protected int	statsDialogMode = 0;
	private boolean mDontShowLegacyStatsDialog;
	private boolean mDontShowLegacyStatsDialog_InGame;
	private boolean mUndoHintShown;
	private boolean mDontShowForcedHighDieDialog;
	private boolean mDontShowNewLevelsDialog;
	private boolean mSwapDice;

	private boolean mScreenTransitions;
	private boolean mFastAnimations;
	private boolean mFlashLegalMoves;
	private boolean mShowLegalMoves;
	private boolean mDiceButtonOnRight;
	private boolean mDoubleButtonNextToRoll;
	private boolean mInvertPieces;
	private boolean mFlipBoard;
	private boolean mAutoRoll;
	private boolean mManualDice_old;
	private int	mTestingMode;
	private boolean mShowAllNewStatsOnPopup;
	private boolean mCoordsInGameplay;
	private boolean mCombinedStatsLastSelected;
	private boolean mShowPrompts;
	private boolean mHidePipCount;
	private boolean mHideScore;
	private boolean mHideUndo;
	private boolean mHideStatusBar;

	private int	mPlayAs;
	private int mPlayTo;
	private boolean mCrawfordRule;
	private boolean mDoublingDice;
	private boolean mCrawfordMessageDone;
	private boolean mHideAutoBearOff;
	private boolean mShowMatchScore;

	private int	mPieceSelection;
	private int	mBoardSelection;
	private int	mDirection;
	private boolean mLastIntroSoundChoice;
	
	private boolean mPulseMatchSettings;

	public boolean mActionBarActive = false;
	public boolean mActionBarCompatible = false;

	private BackgammonGridView mBackgammonView;
	private SoundManager	mSoundManager;

	private int mDifficulty;
	
	public boolean saveCurrentGame(boolean noSave, boolean onPause)
	{
		// On pause, only the game itself is saved. Settings and stats are skipped.
		if (!onPause)
		{
			saveSettings();
			try 
			{
				// Mode 0 replaces any existing stats file rather than appending to it.
				OutputStream os = openFileOutput("backgammon-saverecords.save", 0);
				
				saveStatsToStream( os );
			}
			catch ( FileNotFoundException e )
			{
			}
		}
		
		// 7: the game table is on screen
		if (mAppState == 7 && mBackgammonView != null && mBackgammonView.IsGameSavableNow() && !noSave )
		{
			// The game is written only when the table is on screen, the view allows it and noSave
			// is false.
			try 
			{
				OutputStream os = openFileOutput("backgammon-savegame.save", 0);
				return mBackgammonView.SaveCurrentGame(os);
			}
			catch ( FileNotFoundException e )
			{
			}
			// Returns false only if the game file could not be opened or written. Returns true
			// when nothing needed saving.
			return false;
		}
		return true;
	}
	
	public void saveSettings()
	{
		// The key strings below are what is stored on the device. Renaming one drops the value
		// saved under the old name. Some keys differ from their fields, such as "cheatTest" and
		// "mDontShowNewLevelsDialog2", and must be kept as they are.
		SharedPreferences options = getSharedPreferences( "backgammon-prefs", 0);
		SharedPreferences.Editor ed = options.edit();

		ed.putBoolean( "statusBar", mHideStatusBar );
		ed.putBoolean( "screenTransitions", mScreenTransitions );
		ed.putBoolean( "fastAnimations", mFastAnimations);
		ed.putBoolean( "showLegalMoves", mShowLegalMoves);
		ed.putBoolean( "invertPieces", mInvertPieces);
		ed.putBoolean( "flipBoard", mFlipBoard);
		ed.putBoolean( "autoRoll", mAutoRoll);
		ed.putBoolean( "mShowPrompts", mShowPrompts);
		ed.putBoolean( "cheatTest", mManualDice_old);
		ed.putInt( "mTestingMode", mTestingMode);

		// mSoundManager must already exist when settings are saved.
		ed.putBoolean( "sfx", mSoundManager.mSfxOn );
		ed.putBoolean( "lastSoundChoice", mLastIntroSoundChoice );
		ed.putBoolean( "crawfordMessage", mCrawfordMessageDone );
		ed.putInt( "playAs", mPlayAs );
		ed.putInt( "difficulty", mDifficulty );
		ed.putInt( "playTo", mPlayTo );

		ed.putBoolean( "doublingdice", mDoublingDice );
		ed.putBoolean( "crawfordRule", mCrawfordRule );
		ed.putBoolean( "undoHint", mUndoHintShown );
		ed.putInt( "runCount", mRunCount );
		ed.putInt( "savedVersion", mSavedVersion );
		ed.putInt( "versionDialog", mVersionDialogDoneUpTo );
		ed.putInt( "ratingCounter", mRatingMessageCounter );
		ed.putInt( "boardSelection", mBoardSelection );
		ed.putInt( "pieceSelection", mPieceSelection );

		ed.putInt( "mDirection", mDirection );

		ed.putBoolean( "mShowMatchScore", mShowMatchScore );
		ed.putBoolean( "mHidePipCount", mHidePipCount );
		ed.putBoolean( "mHideScore", mHideScore );

		ed.putBoolean( "mFlashLegalMoves", mFlashLegalMoves );
		ed.putBoolean( "mDiceButtonOnRight", mDiceButtonOnRight );
		ed.putBoolean( "mHideUndo", mHideUndo );
		ed.putBoolean( "mHideAutoBearOff", mHideAutoBearOff );
		ed.putBoolean( "mDontShowForcedHighDieDialog", mDontShowForcedHighDieDialog );
		ed.putBoolean( "mDontShowNewLevelsDialog2", mDontShowNewLevelsDialog );
		ed.putBoolean( "mDontShowLegacyStatsDialog", mDontShowLegacyStatsDialog );
		ed.putBoolean( "mDontShowLegacyStatsDialog_InGame", mDontShowLegacyStatsDialog_InGame );
		ed.putBoolean( "mPulseMatchSettings", mPulseMatchSettings );
		ed.putBoolean( "mCombinedStatsLastSelected", mCombinedStatsLastSelected );
		ed.putBoolean( "mShowAllNewStatsOnPopup", mShowAllNewStatsOnPopup );

		ed.putBoolean( "mSwapDice", mSwapDice);
		ed.putBoolean("mCoordsInGameplay", mCoordsInGameplay);
		ed.putBoolean("mDoubleButtonNextToRoll", mDoubleButtonNextToRoll);
		ed.putInt("mPreviousMatchSeedUsed", mPreviousMatchSeedUsed);

		// Base class keys go into the same editor, so they land in the same commit.
		saveSettings_Base(ed);
		
		// commit writes synchronously, so the values are on disk before this returns.
		ed.commit();
	}
	
	/**
	 * Writes one level's stats as six longs followed by 64 ints. The order here is the file format
	 * and must match the reader. The stream is left open for the next level.
	 */
	public boolean saveStatsObjectToStream( OutputStream os, StatsForLevel stat )
	{
		try
		{
			os.write(longToByteArray(stat.mDiceRolls_User));
			os.write(longToByteArray(stat.mDiceRolls_CPU));
			os.write(longToByteArray(stat.mDiceTotal_User));
			os.write(longToByteArray(stat.mDiceTotal_CPU));
			os.write(longToByteArray(stat.mDoubleTotal_User));
			os.write(longToByteArray(stat.mDoubleTotal_CPU));
			
			os.write(intToByteArray(stat.mGammonsTotal_User));
			os.write(intToByteArray(stat.mGammonsTotal_CPU));
			os.write(intToByteArray(stat.mBackgammonsTotal_User));
			os.write(intToByteArray(stat.mBackgammonsTotal_CPU));
			os.write(intToByteArray(stat.mMatchWins_User));
			os.write(intToByteArray(stat.mMatchWins_CPU));
			os.write(intToByteArray(stat.mRoundWins_User));
			os.write(intToByteArray(stat.mRoundWins_CPU));
			os.write(intToByteArray(stat.mPointsScored_User));
			os.write(intToByteArray(stat.mPointsScored_CPU));
			os.write(intToByteArray(stat.mDoublesRolled_User));
			os.write(intToByteArray(stat.mDoublesRolled_CPU));

			os.write(intToByteArray(stat.mPiecesHit_User));
			os.write(intToByteArray(stat.mPiecesHit_CPU));
			os.write(intToByteArray(stat.mMovedFirst_User));
			os.write(intToByteArray(stat.mMovedFirst_CPU));			
			os.write(intToByteArray(stat.m_roundLogged));
			os.write(intToByteArray(stat.m_matchLogged));
			os.write(intToByteArray(stat.m_humanIndex));
			os.write(intToByteArray(stat.m_targetScore));
			// Booleans are stored as a whole int, 1 or 0.
			os.write(intToByteArray(stat.m_matchWinForAI?1:0));
			os.write(intToByteArray(stat.m_matchWinForUser?1:0));
			os.write(intToByteArray(stat.m_gameWinForAI?1:0));
			os.write(intToByteArray(stat.m_gameWinForUser?1:0));
			os.write(intToByteArray(stat.m_scoreTotal[0]));
			os.write(intToByteArray(stat.m_scoreTotal[1]));
			os.write(intToByteArray(stat.m_scoreGame[0]));
			os.write(intToByteArray(stat.m_scoreGame[1]));
			os.write(intToByteArray(stat.m_gammonsGame[0]));
			os.write(intToByteArray(stat.m_gammonsGame[1]));
			os.write(intToByteArray(stat.m_backgammonsGame[0]));
			os.write(intToByteArray(stat.m_backgammonsGame[1]));			
			os.write(intToByteArray(stat.m_gammonsMatch[0]));
			os.write(intToByteArray(stat.m_gammonsMatch[1]));
			os.write(intToByteArray(stat.m_backgammonsMatch[0]));
			os.write(intToByteArray(stat.m_backgammonsMatch[1]));
			os.write(intToByteArray(stat.m_totalRoundsWonGame[0]));			
			os.write(intToByteArray(stat.m_totalRoundsWonGame[1]));
			os.write(intToByteArray(stat.m_totalDiceGame[0]));
			os.write(intToByteArray(stat.m_totalDiceGame[1]));
			os.write(intToByteArray(stat.m_totalDoublesGame[0]));
			os.write(intToByteArray(stat.m_totalDoublesGame[1]));
			os.write(intToByteArray(stat.m_totalRollsGame[0]));
			os.write(intToByteArray(stat.m_totalRollsGame[1]));
			os.write(intToByteArray(stat.m_totalDoubleValueGame[0]));
			os.write(intToByteArray(stat.m_totalDoubleValueGame[1]));
			os.write(intToByteArray(stat.m_pieceHitsGame[0]));
			os.write(intToByteArray(stat.m_pieceHitsGame[1]));
			os.write(intToByteArray(stat.m_wonFirstDiceRollGame[0]));
			os.write(intToByteArray(stat.m_wonFirstDiceRollGame[1]));
			os.write(intToByteArray(stat.m_totalRoundsWonMatch[0]));
			os.write(intToByteArray(stat.m_totalRoundsWonMatch[1]));
			os.write(intToByteArray(stat.m_totalDiceMatch[0]));
			os.write(intToByteArray(stat.m_totalDiceMatch[1]));
			os.write(intToByteArray(stat.m_totalDoublesMatch[0]));
			os.write(intToByteArray(stat.m_totalDoublesMatch[1]));
			os.write(intToByteArray(stat.m_totalRollsMatch[0]));
			os.write(intToByteArray(stat.m_totalRollsMatch[1]));
			os.write(intToByteArray(stat.m_totalDoubleValueMatch[0]));
			os.write(intToByteArray(stat.m_totalDoubleValueMatch[1]));
			os.write(intToByteArray(stat.m_pieceHitsMatch[0]));
			os.write(intToByteArray(stat.m_pieceHitsMatch[1]));
			os.write(intToByteArray(stat.m_wonFirstDiceRollMatch[0]));			
			os.write(intToByteArray(stat.m_wonFirstDiceRollMatch[1]));

		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;		
	}
	
	@Override
	public boolean saveStatsToStream( OutputStream os )
	{
		try
		{
			// A null stream writes nothing and still returns true.
			if (os != null)
			{
				// stats save version
				os.write( 5 );

				// legacy stats
				for ( int i = 0; i < 7; i++ )
				{
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMatchWins_User));		// (1)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMatchWins_CPU));		// (2)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mRoundWins_User));		// (3)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mRoundWins_CPU));		// (4)

					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPointsScored_User));	// (5)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPointsScored_CPU));	// (6)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mDoublesRolled_User));	// (7)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mDoublesRolled_CPU));	// (8)

					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPiecesHit_User));		// (9)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mPiecesHit_CPU));		// (10)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMovedFirst_User));	// (11)
					os.write(intToByteArray(mStatsPerLevel_Legacy[i].mMovedFirst_CPU));		// (12)
				}

				// total stats for standard
				for ( int i = 0; i < 7; i++ )
				{
					// All seven entries of each per-level array must be non-null here, or this
					// throws before anything is closed.
					if (!saveStatsObjectToStream(os, mStatsPerLevel_Main[i]))
					{
						return false;
					}
				}
				// manual dice mode stats
				for ( int i = 0; i < 7; i++ )
				{
					if (!saveStatsObjectToStream(os, mStatsPerLevel_ManualDice[i]))
					{
						return false;
					}
				}
				// The stream is closed only after all three blocks are written, so callers must
				// not write to it afterwards.
				os.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Sets both flags from the platform level. Active always equals compatible after this call.
	 */
	public void setActionBarCompatable()
	{
		// SDK levels 3 to 10 have no action bar
		String versionCheck = Build.VERSION.SDK;
		
		// SDK is compared as a string, so any value not in this list, including 11 and up, counts
		// as having an action bar.
		if ( versionCheck.contentEquals("3") || versionCheck.contentEquals("4") || versionCheck.contentEquals("5") || versionCheck.contentEquals("6") || versionCheck.contentEquals("7") || versionCheck.contentEquals("8") || versionCheck.contentEquals("9") || versionCheck.contentEquals("10") )
		{
			mActionBarCompatible = false;
		}
		else
		{
			mActionBarCompatible = true;
		}

		if ( mActionBarCompatible )
			mActionBarActive = true;
		else
			mActionBarActive = false;
	}
	
	/**
	 * The dialog must contain a TextView with id PlayTo.
	 */
	protected void setRoundDescriptionText( boolean mIsWin, Dialog d )
	{
		String dm;
		// A target above 1 means a match, described as in play or finished. Otherwise it is a
		// single game.
		if ( mBackgammonView.m_targetScore > 1 )
		{
			if ( !mBackgammonView.isMatchOver() )
			{
				dm = getString(R.string.stat_play_to_1) + " " + String.valueOf(mBackgammonView.m_targetScore) + " " + getString(R.string.stat_play_to_2);
			}
			else
			{
				dm = getString(R.string.stat_play_to_1) + " " + String.valueOf(mBackgammonView.m_targetScore) + " " + getString(R.string.stat_play_to_3);
			}
		}
		else
			dm = getString(R.string.stat_play_to_4);
		
		// The stats-type suffix is added only for a loss shown in dialog mode 1 with the all-stats
		// option on. It never appears in a two-player game.
		if (statsDialogMode == 1 && !mIsWin && mShowAllNewStatsOnPopup)
		{
			if (ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame())
			{
				dm += "  " + getString(R.string.stats_manual);
			}
			else if (!ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame())
			{
				// Standard mode gets the suffix only when legacy stats have been logged.
				if (areThereExistingInternalStatsLogged_LegacyOnly())
					dm += "  " + getString(R.string.stats_standard_only);
			}
		}
		((TextView) d.findViewById(R.id.PlayTo)).setText(dm);
	}

	// short toast at the top centre of the screen
	public void showToast(String playString)
	{
		Toast toast = Toast
				.makeText(this, playString, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);
		toast.setMargin(0, 0);
		toast.show();
	}
}
