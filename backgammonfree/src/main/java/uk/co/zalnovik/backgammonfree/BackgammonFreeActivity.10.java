package uk.co.zalnovik.backgammonfree;

import uk.co.zalnovik.aifbase.AIFBase;

public class BackgammonFreeActivity extends AIFBase 
{	
	private BackgammonGridView mBackgammonView;
	/**
	 * Indexed by getCPUIndex() or mStatsDifficulty, so those must stay within 0 to 6. The elements
	 * start null and must be filled before getStats reads that level.
	 */
	private StatsForLevel[] mStatsPerLevel_Main = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_Legacy = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_ManualDice = new StatsForLevel[7];
	private StatsForLevel mTwoPlayerStats_Temp = new StatsForLevel();
	private int mStatsDifficulty;
	
	/**
	 * Returns one statistic as display text, or "-" when there is nothing to show. index picks the
	 * statistic (0 to 12); toView 0 reads only the Game counters, 1 adds the Match counters, and 2
	 * also adds the stored _User/_CPU totals.
	 */
	protected String getStats (int index, boolean user, int toView, boolean usePerLevel, boolean useManualDice)
	{
		// -1 means no stats to show, -2 means the two-player stats; any other value is a level
		// index.
		int role = -1;
		if (mBackgammonView != null)
		{
			if (mBackgammonView.isTwoPlayerGame())
				role = -2;
			else
				role = getCPUIndex();
		}
		else
			role = mStatsDifficulty;
		
		String result = "-";
		if (role != -1)
		{
			StatsForLevel toShow;
			// Stays null for two-player stats. It is read only when usePerLevel is set.
			StatsForLevel toShow_Legacy = null;
			if (role == -2)
			{
				//two player game
				toShow = mTwoPlayerStats_Temp;
			}
			else
			{
				toShow = mStatsPerLevel_Main[role];
				toShow_Legacy = mStatsPerLevel_Legacy[role];
				if (useManualDice)
					toShow = mStatsPerLevel_ManualDice[role];
			}
			
			int logged = 0;
			// The first-dice-roll counters act as the test for whether anything was logged. If
			// they sum to zero, the method returns "-" before any statistic is read.
			if (toView == 0)
				logged = toShow.m_wonFirstDiceRollGame[0] + toShow.m_wonFirstDiceRollGame[1];
			else if (toView == 1)
				logged = toShow.m_wonFirstDiceRollGame[0] + toShow.m_wonFirstDiceRollMatch[0] + toShow.m_wonFirstDiceRollGame[1] + toShow.m_wonFirstDiceRollMatch[1];
			else if (toView == 2)
				logged = toShow.m_wonFirstDiceRollGame[0] + toShow.m_wonFirstDiceRollMatch[0] + toShow.m_wonFirstDiceRollGame[1] + toShow.m_wonFirstDiceRollMatch[1] + toShow.mMovedFirst_User + toShow.mMovedFirst_CPU;

			if (usePerLevel)
				logged += (toShow_Legacy.mMovedFirst_User + toShow_Legacy.mMovedFirst_CPU);

			if (logged == 0)
				return result;
			
			//user true means get the user's stats.
			int toProcess = toShow.m_humanIndex;
			if (!user)
				toProcess = 1 - toProcess;
			
			long statResult = 0;
			switch (index)
			{
			case 0:
			{
				if (toView == 0)
				{
					int totalRounds = toShow.m_totalRoundsWonGame[toProcess] + toShow.m_totalRoundsWonGame[1 - toProcess];
					if (totalRounds > 0)
						statResult = toShow.m_totalRoundsWonGame[toProcess];
					else
						return result;
				}
				else
				{
					if (toView == 1)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRoundsWonGame[toProcess]) + toShow.m_totalRoundsWonMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRoundsWonGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalRoundsWonMatch[toProcess]) + (user ? toShow.mRoundWins_User : toShow.mRoundWins_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mRoundWins_User : toShow_Legacy.mRoundWins_CPU);
					}
				}
				break;
			}
			case 1: 
			{
				if (toView == 0)
					statResult = toShow.m_totalRollsGame[toProcess];
				else
				{
					if (toView == 1)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + toShow.m_totalRollsMatch[toProcess];
					else
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalRollsMatch[toProcess]) + (user ? toShow.mDiceRolls_User : toShow.mDiceRolls_CPU);
				}
				break;
			}
			case 2: 
			{
				if (toView == 0)
					statResult = (long)(toShow.m_totalDoublesGame[toProcess]);
				else
				{					
					if (toView == 1)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + toShow.m_totalDoublesMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDoublesMatch[toProcess]) + (user ? toShow.mDoublesRolled_User : toShow.mDoublesRolled_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mDoublesRolled_User : toShow_Legacy.mDoublesRolled_CPU);
					}
				}
				break;
			}
			case 3: 
			{
				// Percentages return early, so the "k" shortening below never applies to them. For
				// example, 5 doubles in 30 rolls gives "16.7%". String.format uses the default
				// locale, so the decimal mark can be a comma.
				float _stat = 0;
				if (toView == 0)
				{
					if (toShow.m_totalRollsGame[toProcess] > 0)
					{
						_stat = toShow.m_totalDoublesGame[toProcess] * 100.0f / toShow.m_totalRollsGame[toProcess];
						return String.format("%.1f", _stat) + "%"; //early return
					}
					else
						return result;
				}
				else
				{
					if (toView == 1)
					{
						int diceRolls = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + toShow.m_totalRollsMatch[toProcess];
						if (diceRolls > 0)
						{
							int diceDoubles = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + toShow.m_totalDoublesMatch[toProcess];
							_stat = diceDoubles * 100.0f / diceRolls;
							return String.format("%.1f", _stat) + "%"; //early return
						}
					}
					else
					{
						long dicePossible = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalRollsGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalRollsMatch[toProcess]) + (user ? toShow.mDiceRolls_User : toShow.mDiceRolls_CPU);
						if (dicePossible > 0)
						{
							long diceDoubles = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoublesGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDoublesMatch[toProcess]) + (user ? toShow.mDoublesRolled_User : toShow.mDoublesRolled_CPU);
							_stat = diceDoubles * 100.0f / dicePossible;
							return String.format("%.1f", _stat) + "%"; //early return
						}
					}
				}
				return result; //no rolls to base a percentage on
			}	
			case 4: 
			{
				if (toView == 0)
					statResult = (long)(toShow.m_totalDiceGame[toProcess]);
				else
				{
					if (toView == 1)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDiceGame[toProcess]) + toShow.m_totalDiceMatch[toProcess];
					else
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDiceGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDiceMatch[toProcess]) + (user ? toShow.mDiceTotal_User : toShow.mDiceTotal_CPU);
				}
				break;
			}
			case 5: 
			{
				if (toView == 0)
					statResult = (long)(toShow.m_totalDoubleValueGame[toProcess]);
				else
				{
						if (toView == 1)
							statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoubleValueGame[toProcess]) + toShow.m_totalDoubleValueMatch[toProcess];
						else
							statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_totalDoubleValueGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_totalDoubleValueMatch[toProcess]) + (user ? toShow.mDoubleTotal_User : toShow.mDoubleTotal_CPU);
				}
				break;
			}
			case 6: 
			{
				if (toView == 0)
					statResult = (long)(toShow.m_pieceHitsGame[toProcess]);
				else
				{
					if (toView == 1)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_pieceHitsGame[toProcess]) + toShow.m_pieceHitsMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_pieceHitsGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_pieceHitsMatch[toProcess]) + (user ? toShow.mPiecesHit_User : toShow.mPiecesHit_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mPiecesHit_User : toShow_Legacy.mPiecesHit_CPU);
					}
				}
				break; 
			}
			case 7: 
			{
				if (toView == 0)
					statResult = (long)(toShow.m_wonFirstDiceRollGame[toProcess]);
				else
				{
					if (toView == 1)
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_wonFirstDiceRollGame[toProcess]) + toShow.m_wonFirstDiceRollMatch[toProcess];
					else
					{
						statResult = (toShow.m_roundLogged == 1 ? 0 : toShow.m_wonFirstDiceRollGame[toProcess]) + (toShow.m_matchLogged == 1 ? 0 : toShow.m_wonFirstDiceRollMatch[toProcess]) + (user ? toShow.mMovedFirst_User : toShow.mMovedFirst_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mMovedFirst_User : toShow_Legacy.mMovedFirst_CPU);
					}				
				}				
				break; 
			}
			case 8: 
			{
				if (toView == 0)
				{
					int totalScore = toShow.m_scoreGame[toProcess] + toShow.m_scoreGame[1 - toProcess];
					// A zero score on both sides means no points yet, so "-" is shown instead of
					// 0.
					if (totalScore == 0)
						return result;
					statResult = toShow.m_scoreGame[toProcess];
				}
				else
				{
					if (toView == 1)
						statResult = toShow.m_scoreTotal[toProcess];
					else
					{
						statResult = (toShow.m_matchLogged == 1 ? 0 : toShow.m_scoreTotal[toProcess]) + (user ? toShow.mPointsScored_User : toShow.mPointsScored_CPU);
						if (usePerLevel)
							statResult += (user ? toShow_Legacy.mPointsScored_User : toShow_Legacy.mPointsScored_CPU);
					}	
				}	
				break;
			}
			case 9: 
			{
				if (toView == 0)
				{
					int totalScore = toShow.m_scoreGame[toProcess] + toShow.m_scoreGame[1 - toProcess];
					if (totalScore == 0)
						return result;
					statResult = toShow.m_gammonsGame[toProcess];
				}
				else
				{
					if (toView == 1)
						statResult = toShow.m_gammonsMatch[toProcess];
					else
						statResult = (toShow.m_matchLogged == 1 ? 0 : toShow.m_gammonsMatch[toProcess]) + (user ? toShow.mGammonsTotal_User : toShow.mGammonsTotal_CPU);
				}	
				break;
			}
			case 10: 
			{
				if (toView == 0)
				{
					int totalScore = toShow.m_scoreGame[toProcess] + toShow.m_scoreGame[1 - toProcess];
					if (totalScore == 0)
						return result;
					statResult = toShow.m_backgammonsGame[toProcess];
				}
				else
				{
					if (toView == 1)
						statResult = toShow.m_backgammonsMatch[toProcess];
					else
						statResult = (toShow.m_matchLogged == 1 ? 0 : toShow.m_backgammonsMatch[toProcess]) + (user ? toShow.mBackgammonsTotal_User : toShow.mBackgammonsTotal_CPU);
				}	
				break;
			}			
			case 11:
			case 12:
			{
				if (toView == 0)
					return result;
				else
				{
					if (toView == 1)
					{
						//no percentage for a single match.
						if (index == 12)
							return result;
						
						// If neither flag is set, the match has no winner yet.
						if (toShow.m_matchWinForUser || toShow.m_matchWinForAI)
						{
							//'1' or '0' for success. user/cpu is taken from <user> context.
							if ((user && toShow.m_matchWinForUser) || (!user && toShow.m_matchWinForAI))
							{
								statResult = 1;
							}
							else
								statResult = 0;
						}
						else
							return result;
					}
					else
					{
						// The current match counts only if it has a winner and is not yet logged.
						// Example: 3 stored user wins, 1 stored CPU win, and an unlogged user win
						// give suc 4 and poss 5, so the user sees 80.0%.
						long poss = 0;
						long suc = 0;
						if (toShow.m_matchLogged == 0)
						{
							if (toShow.m_matchWinForUser || toShow.m_matchWinForAI)
							{
								poss = 1;
								if ((user && toShow.m_matchWinForUser) || (!user && toShow.m_matchWinForAI))
									suc = 1;		
							}
						}
						suc += (user ? toShow.mMatchWins_User : toShow.mMatchWins_CPU);
						
						// This returns before the legacy wins are added, so the percentage never
						// includes toShow_Legacy.
						if (index == 12) 
						{
							poss += toShow.mMatchWins_User + toShow.mMatchWins_CPU;
							if (poss <= 0)
								return result;
							
							//get the %
							float _perc = suc * 100.0f / poss;
							return String.format("%.1f", _perc) + "%";
						}
						
						if (usePerLevel)
							suc += (user ? toShow_Legacy.mMatchWins_User : toShow_Legacy.mMatchWins_CPU);
						
						statResult = suc;
					}				
				}				
				break;
			}
			// An unknown index shows "-" rather than 0.
			default: //catch errors
				return result;
			}
			
			result = String.valueOf(statResult);
	        try 
	        {
	            int num = Integer.parseInt(result); //values beyond int range are left as they are
	            // Integer division truncates, so 123456 shows as "123k" and 99999 stays unchanged.
	            if (num >= 100000)
	            	result = String.valueOf(num / 1000) + "k";
	        }
	        catch (NumberFormatException nfe) 
	        {
	        }			
		}
		
		return result;
	}
}
