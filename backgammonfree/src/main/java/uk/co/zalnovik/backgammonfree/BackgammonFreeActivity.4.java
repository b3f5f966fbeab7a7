package uk.co.zalnovik.backgammonfree;
import android.graphics.Paint;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

public class BackgammonFreeActivity extends AIFBase
{
	private final static int[] playToArray = {1, 3, 5, 7, 11, 15};	//Match target score per play-to setting.
	private final static int[] difficultyArray = {10, 14, 21, 24, 30, 30, 30};	//Difficulty value per difficulty level.
	private final static int[] aiTypeArray = {0, 0, 0, 0, 0, 0x0804, 0x0004};	//AI type per difficulty level.
	
	private BackgammonGridView mBackgammonView;

	private SoundManager mSoundManager;	//Plays the app's sound effects.

	public boolean mActionBarActive = false;
	
	// Settings
	private int mPlayTo;
	private int mHumanPlayers = 1;
	private int mPlayAs;
	private int mDirection;
	private int mDifficulty;
	private boolean mDoublingDice;
	private boolean mCrawfordRule;
	private int mTestingMode;
	private boolean mSwapDice;
	
	private int mNewMatchSeed = 0;	//If set, used as the seed of the next match in testing mode 2.

	private int mPreviousMatchSeedUsed;	//Seed of the most recently started match.

	//Single-player stats for each difficulty level.
	private StatsForLevel[] mStatsPerLevel_Main = new StatsForLevel[7];	//Stats per difficulty level, normal matches.
	private StatsForLevel[] mStatsPerLevel_ManualDice = new StatsForLevel[7];	//Stats per difficulty level, manual dice or fixed seed matches.
	
	private StatsForLevel mTwoPlayerStats_Temp = new StatsForLevel();
	
	private int BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;

	private int mAppState = -1;

	protected void PlayAgain()
	{
		// A seed dialog still open is closed before a new match or round is set up, and the stored
		// id is cleared so it is dismissed only once.
		if (BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss != 0)
		{
			dismissDialog(BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss);
			BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
		}
		
		//If the round is over, update stats.
		if (mBackgammonView != null)
		{
			
			// Stats are logged before the view is reset below; after setUpNewMatch or setUpNewGame
			// the finished round's results would be gone.
			if (mBackgammonView.isGameOver())
				UpdateStatsAfterRound(false);
			
			boolean match_reset_due_to_ai_win = false;
			if (mBackgammonView.isTwoPlayerGame() == false)
			{
				if (mBackgammonView.m_matchWinForAI)
				{
					int cpu_index = getCPUIndex();
					if (cpu_index >= 0)
					{
						StatsForLevel statsLevel = mStatsPerLevel_Main[cpu_index];
						int human_wins = statsLevel.mMatchWins_User;
						int ai_wins = statsLevel.mMatchWins_CPU;
						// After an AI match win, a run of 5 matches with fewer than 2 human wins,
						// or of 15 with fewer than 4, ends the session instead of starting a new
						// match. For example, 1 human win and 4 AI wins triggers it.
						if (((human_wins + ai_wins) == 5)&&(human_wins < 2)) match_reset_due_to_ai_win = true;
						else if (((human_wins + ai_wins) == 15)&&(human_wins < 4)) match_reset_due_to_ai_win = true;
					}
				}
			}
			
			if (match_reset_due_to_ai_win)
			{
				// The session ends only when the match is over; the save file goes with it, so it
				// cannot be resumed.
				if (mBackgammonView.isMatchOver())
				{
					changeCurrentStage_Request(-1, false);
					deleteFile("backgammon-savegame.save");
				}
			}
			else if (mAppState == 7)	//Starting a new match or round.
			{
				if (mBackgammonView.isMatchOver())
				{
					deleteFile("backgammon-savegame.save");	//Delete save game if match was over.

					int initial_player = mPlayAs;
					boolean doublingDice = mDoublingDice;
					// Direction 0 or 1 picks the starting player whatever mPlayAs is; -1 keeps
					// mPlayAs.
					if (mDirection != -1)
					{
						if (((mPlayAs == 0)&&(mDirection == 0))||((mPlayAs == 1)&&(mDirection == 0))) initial_player = 0;
						else if (((mPlayAs == 0)&&(mDirection == 1))||((mPlayAs == 1)&&(mDirection == 1))) initial_player = 1;
					}
					
					// mPlayTo must be 0 to 5 and mDifficulty 0 to 6 to index these arrays. Two
					// human players pass 2 as the player. Crawford is off when the target is 1,
					// since mPlayTo is then 0. The seed and dice swap apply only in testing mode
					// 2; otherwise 0 is passed as the seed.
					mBackgammonView.setUpNewMatch(BackgammonFreeActivity.playToArray[mPlayTo],
													(mHumanPlayers == 1)?initial_player:2,
													BackgammonFreeActivity.difficultyArray[mDifficulty],
													BackgammonFreeActivity.aiTypeArray[mDifficulty],
													doublingDice, (mCrawfordRule&&(mPlayTo > 0)),
													false, (mTestingMode == 2)?mNewMatchSeed:0,
													(mTestingMode == 2)?mSwapDice:false,
													(mTestingMode == 2));
					
					
					mPreviousMatchSeedUsed = mBackgammonView.m_matchSeed;
				}
				else if (mBackgammonView.isGameOver())
				{
					mBackgammonView.setUpNewGame(false, 2, -1, (mTestingMode == 2)?mSwapDice:false, false);
				}
				else return;	//Do nothing for other events.
				// The board is redrawn before the next stage is processed, so that stage starts
				// from the new position.
				mBackgammonView.refreshBoardState(false);	//Redraws the board.
				processNextGameStage();
			}
		}
	}

	@Override
	public void PlayButtonSFX()
	{
		mSoundManager.playSound(0);
	}

	@Override
	public void SaveAppSettings()
	{
		saveSettings();
	}
	
	//Sets values in NewGame_Settings layout to reflect current new match seed. Does not set seed again via input dialog.
	protected void SetSeedText()
	{
		if (findViewById(R.id.NewGameSettings_Seed) == null) return;	//No dialog onscreen.
		String displaySeedText;
		
		// A seed of 0 means none has been set, so only the plain label is shown.
		if (mNewMatchSeed == 0)
		{
			displaySeedText = getString(R.string.seed);
			((TextView) findViewById(R.id.NewGameSettings_Seed)).setPaintFlags(((TextView) findViewById(R.id.NewGameSettings_Seed)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);	//Setting this flag activates underlining for the text.
		}
		else
		{
			long seed = (long)mNewMatchSeed;
			// The int is shown as unsigned, so -1 displays as 4294967295.
			seed = seed&0x00000000FFFFFFFFL;	//Converts seed to unsigned int.
			if (mTestingMode == 2)
			{
				displaySeedText = getString(R.string.seed) + ": " + String.valueOf(seed);
				((TextView) findViewById(R.id.NewGameSettings_Seed)).setPaintFlags(((TextView) findViewById(R.id.NewGameSettings_Seed)).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);	//Setting this flag activates underlining for the text.							
				if (mSwapDice) displaySeedText += "\n(" + getString(R.string.swapped_dice) + ")";
			}
			else
			{
				displaySeedText = getString(R.string.match_seed) + " " + String.valueOf(seed);
			}
		}
		((TextView) findViewById(R.id.NewGameSettings_Seed)).setText(displaySeedText);
		return;
	}
	
	protected boolean ShouldUseManualDiceStats()
	{
		if (mBackgammonView != null)
		{
			// Matches with manual dice or a fixed seed count toward separate stats, apart from
			// normal matches.
			if ((mBackgammonView.m_manualDiceUsed == 1)||(mBackgammonView.m_isFixedSeedMatch))
				return true;
		}
		return false;
	}

	//Hides the action bar while in a game; requests to show it are ignored.
	@Override
	public void ShowActionBar(boolean show)
	{
		// Requests to show the bar do nothing here. It is hidden only in app states 7 and 8, and
		// only while it is active.
		if (show) return;

		if ((mAppState == 7)||(mAppState == 8))
		{
			if (mActionBarActive)
			{
				ActionBarAPIWrapper.invalidateOptionsMenu(mActivityContext);
				ActionBarAPIWrapper.showActionBar(mActivityContext, false);
				killAdViews(false);
			}
		}
	}
	
	protected void UpdateLastMatchStatsCopy(boolean roundAlreadyLogged, boolean matchAlreadyLogged)
	{
		if (mBackgammonView == null) return;
		if (mBackgammonView.isDemo()) return;
		// Matches flagged with legacy stats are not copied.
		if (mBackgammonView.m_legacyStats == 1) return;
		
		mBackgammonView.assessTotalDice();
		// If player 0 has type 1, the human is player 1; otherwise the human is player 0.
		int humanIndex = (mBackgammonView.m_playerType[0] == 1)?1:0;
		
		StatsForLevel statsLevel;
		int cpu_index;
		if (mBackgammonView.isTwoPlayerGame()) statsLevel = mTwoPlayerStats_Temp;
		else
		{
			cpu_index = getCPUIndex();
			// Single-player stats go in the slot for the CPU's level: the manual dice array when
			// ShouldUseManualDiceStats is true, the main array otherwise.
			statsLevel = mStatsPerLevel_Main[cpu_index];
			if (ShouldUseManualDiceStats()) statsLevel = mStatsPerLevel_ManualDice[cpu_index];
		}
		
		// These flags record whether the round and the match were already logged, so the copy does
		// not count them twice.
		statsLevel.m_roundLogged = roundAlreadyLogged?1:0;
		statsLevel.m_matchLogged = matchAlreadyLogged?1:0;
		
		statsLevel.m_humanIndex = humanIndex;
		
		statsLevel.m_targetScore = mBackgammonView.m_targetScore;

		statsLevel.m_matchWinForAI = mBackgammonView.m_matchWinForAI;
		statsLevel.m_matchWinForUser = mBackgammonView.m_matchWinForUser;

		statsLevel.m_gameWinForAI = mBackgammonView.m_gameWinForAI;
		statsLevel.m_gameWinForUser = mBackgammonView.m_gameWinForUser;

		statsLevel.m_scoreTotal[0] = mBackgammonView.m_scoreTotal[0];
		statsLevel.m_scoreTotal[1] = mBackgammonView.m_scoreTotal[1];

		statsLevel.m_scoreGame[0] = mBackgammonView.m_scoreGame[0];
		statsLevel.m_scoreGame[1] = mBackgammonView.m_scoreGame[1];
		
		statsLevel.m_gammonsGame[0] = mBackgammonView.m_gammonsGame[0];
		statsLevel.m_gammonsGame[1] = mBackgammonView.m_gammonsGame[1];
		statsLevel.m_backgammonsGame[0] = mBackgammonView.m_backgammonsGame[0];
		statsLevel.m_backgammonsGame[1] = mBackgammonView.m_backgammonsGame[1];
		
		statsLevel.m_gammonsMatch[0] = mBackgammonView.m_gammonsMatch[0];
		statsLevel.m_gammonsMatch[1] = mBackgammonView.m_gammonsMatch[1];
		statsLevel.m_backgammonsMatch[0] = mBackgammonView.m_backgammonsMatch[0];
		statsLevel.m_backgammonsMatch[1] = mBackgammonView.m_backgammonsMatch[1];

		statsLevel.m_totalRoundsWonGame[0] = mBackgammonView.m_totalRoundsWonGame[0];
		statsLevel.m_totalRoundsWonGame[1] = mBackgammonView.m_totalRoundsWonGame[1];

		statsLevel.m_totalDiceGame[0] = mBackgammonView.m_totalDiceGame[0];
		statsLevel.m_totalDiceGame[1] = mBackgammonView.m_totalDiceGame[1];

		statsLevel.m_totalDoublesGame[0] = mBackgammonView.m_totalDoublesGame[0];
		statsLevel.m_totalDoublesGame[1] = mBackgammonView.m_totalDoublesGame[1];

		statsLevel.m_totalRollsGame[0] = mBackgammonView.m_totalRollsGame[0];
		statsLevel.m_totalRollsGame[1] = mBackgammonView.m_totalRollsGame[1];

		statsLevel.m_totalDoubleValueGame[0] = mBackgammonView.m_totalDoubleValueGame[0];
		statsLevel.m_totalDoubleValueGame[1] = mBackgammonView.m_totalDoubleValueGame[1];

		statsLevel.m_pieceHitsGame[0] = mBackgammonView.m_pieceHitsGame[0];
		statsLevel.m_pieceHitsGame[1] = mBackgammonView.m_pieceHitsGame[1];
		
		statsLevel.m_wonFirstDiceRollGame[0] = mBackgammonView.m_wonFirstDiceRollGame[0];
		statsLevel.m_wonFirstDiceRollGame[1] = mBackgammonView.m_wonFirstDiceRollGame[1];
		
		statsLevel.m_totalRoundsWonMatch[0] = mBackgammonView.m_totalRoundsWonMatch[0];
		statsLevel.m_totalRoundsWonMatch[1] = mBackgammonView.m_totalRoundsWonMatch[1];

		statsLevel.m_totalDiceMatch[0] = mBackgammonView.m_totalDiceMatch[0];
		statsLevel.m_totalDiceMatch[1] = mBackgammonView.m_totalDiceMatch[1];

		statsLevel.m_totalDoublesMatch[0] = mBackgammonView.m_totalDoublesMatch[0];
		statsLevel.m_totalDoublesMatch[1] = mBackgammonView.m_totalDoublesMatch[1];

		statsLevel.m_totalRollsMatch[0] = mBackgammonView.m_totalRollsMatch[0];
		statsLevel.m_totalRollsMatch[1] = mBackgammonView.m_totalRollsMatch[1];

		statsLevel.m_totalDoubleValueMatch[0] = mBackgammonView.m_totalDoubleValueMatch[0];
		statsLevel.m_totalDoubleValueMatch[1] = mBackgammonView.m_totalDoubleValueMatch[1];

		statsLevel.m_pieceHitsMatch[0] = mBackgammonView.m_pieceHitsMatch[0];
		statsLevel.m_pieceHitsMatch[1] = mBackgammonView.m_pieceHitsMatch[1];
		
		statsLevel.m_wonFirstDiceRollMatch[0] = mBackgammonView.m_wonFirstDiceRollMatch[0];
		statsLevel.m_wonFirstDiceRollMatch[1] = mBackgammonView.m_wonFirstDiceRollMatch[1];
	}
}
