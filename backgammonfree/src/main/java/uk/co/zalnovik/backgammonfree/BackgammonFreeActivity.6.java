package uk.co.zalnovik.backgammonfree;
import android.util.Log;

import uk.co.zalnovik.aifbase.AIFBase;

public class BackgammonFreeActivity extends AIFBase
{
	private int AIFNET_popup_type = 0;
	
    /**
     * Acts only once the game is over. Two-player and demo games never touch per-level stats, and
     * two-player games only show an interstitial when the match ends.
     */
    protected void UpdateStatsAfterRound(boolean showMatchCompleteDialog)
    {
    	if (mBackgammonView == null)
    	{
    		Log.i("AI", "UpdateStatsAfterRound failed");
    		return;
    	}
    	if (!mBackgammonView.isGameOver())
        {
        	return;
        }
   		mBackgammonView.updateMatchStats();
        if (mBackgammonView.isTwoPlayerGame() || mBackgammonView.isDemo())
        {
        	if (mBackgammonView.isTwoPlayerGame())
        	{
   				if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI)
       			{
   					AIFNET_popup_type = 1;
       				// The first argument is the opposite of showMatchCompleteDialog.
       				attemptShowInterstitial(!showMatchCompleteDialog, false, false, AIFNET_popup_type);				
       			}
        	}
        	return;
        }
        if (!mBackgammonView.m_gameWinForAI && !mBackgammonView.m_gameWinForUser)
        {
        	return;
        }
 		if (mBackgammonView.m_matchWinForUser)
     	{
 			testShowRatingDialog();
     	}	        
        int index = getCPUIndex();
        // When getCPUIndex returns -1, stats are skipped, but the game is still saved below.
        if (index != -1)
        {
	        StatsForLevel txt;
			int w0 = 0;
			int w1 = 0;
			boolean didMatchEnd = false;
	        // Legacy stats are added after every game from the per-game arrays. The other path
	        // adds nothing until the match ends, then adds the whole-match totals once.
	        if (mBackgammonView.m_legacyStats == 1)
	        {
	        	txt = mStatsPerLevel_Legacy[index];
				if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI)
				{
					if (mBackgammonView.m_matchWinForAI)
					{
						++txt.mMatchWins_CPU;
					}
					if (mBackgammonView.m_matchWinForUser)
					{
						++txt.mMatchWins_User;
						testShowRatingDialog();
					}
				}
           		if (mBackgammonView.m_gameWinForAI)
           		{
           			++txt.mRoundWins_CPU;
           		}
          		if (mBackgammonView.m_gameWinForUser)
           		{
           			++txt.mRoundWins_User;
           		}
				// w0 = user's side, w1 = CPU's side
				if (mBackgammonView.m_playerType[1] == 1)
				{
					w0 = 0;
					w1 = 1;
				}
				else
				{
					w0 = 1;
					w1 = 0;
				}
          		txt.mPointsScored_User += mBackgammonView.m_scoreGame[w0];
          		txt.mPointsScored_CPU += mBackgammonView.m_scoreGame[w1];
          		txt.mDoublesRolled_User += mBackgammonView.m_totalDoublesGame[w0];
          		txt.mDoublesRolled_CPU += mBackgammonView.m_totalDoublesGame[w1];              		
          		txt.mPiecesHit_User += mBackgammonView.m_pieceHitsGame[w0];
          		txt.mPiecesHit_CPU += mBackgammonView.m_pieceHitsGame[w1];
				int fMoves = mBackgammonView.getMovedFirst();
				// Any value other than 0 or 1 credits neither side.
				if (fMoves == 0)
				{
					++txt.mMovedFirst_User;
				}
				else if (fMoves == 1)
				{
					++txt.mMovedFirst_CPU;
				}
	        }
	        else if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI)
	        {
	        	if (ShouldUseManualDiceStats())
	        	{
	        		txt = mStatsPerLevel_ManualDice[index];
	        	}
	        	else
	        	{
	        		txt = mStatsPerLevel_Main[index];
	        	}
	        	
		  		// With else-if, only one match win is counted even if both flags are set. The
		  		// legacy path counts both.
		  		if (mBackgammonView.m_matchWinForAI)
	     		{
		  			++txt.mMatchWins_CPU;
		  			didMatchEnd = true;
	     		}
	      		else if (mBackgammonView.m_matchWinForUser)
	     		{
	      			++txt.mMatchWins_User;  			
		  			didMatchEnd = true;
	     		}
				// w0 = user's side, w1 = CPU's side
		  		if (mBackgammonView.m_playerType[1] == 1)
				{
					w0 = 0;
					w1 = 1;
				}
				else
				{
					w0 = 1;
					w1 = 0;
				}
	          	txt.mRoundWins_User += mBackgammonView.m_totalRoundsWonMatch[w0];
	          	txt.mRoundWins_CPU += mBackgammonView.m_totalRoundsWonMatch[w1];              		
	          	txt.mDiceRolls_User += mBackgammonView.m_totalRollsMatch[w0];
	          	txt.mDiceRolls_CPU += mBackgammonView.m_totalRollsMatch[w1];              		
	          	txt.mDiceTotal_User += mBackgammonView.m_totalDiceMatch[w0];
	          	txt.mDiceTotal_CPU += mBackgammonView.m_totalDiceMatch[w1];              		
        		txt.mDoubleTotal_User += mBackgammonView.m_totalDoubleValueMatch[w0];
        		txt.mDoubleTotal_CPU += mBackgammonView.m_totalDoubleValueMatch[w1];              		
         		
          		
           		txt.mGammonsTotal_User += mBackgammonView.m_gammonsMatch[w0];
          		txt.mGammonsTotal_CPU += mBackgammonView.m_gammonsMatch[w1];
        		txt.mBackgammonsTotal_User += mBackgammonView.m_backgammonsMatch[w0];
        		txt.mBackgammonsTotal_CPU += mBackgammonView.m_backgammonsMatch[w1];
        		
          		txt.mPointsScored_User += mBackgammonView.m_scoreTotal[w0];
          		txt.mPointsScored_CPU += mBackgammonView.m_scoreTotal[w1];
          		txt.mDoublesRolled_User += mBackgammonView.m_totalDoublesMatch[w0];
          		txt.mDoublesRolled_CPU += mBackgammonView.m_totalDoublesMatch[w1];              		
          		txt.mPiecesHit_User += mBackgammonView.m_pieceHitsMatch[w0];
          		txt.mPiecesHit_CPU += mBackgammonView.m_pieceHitsMatch[w1];
          		txt.mMovedFirst_User += mBackgammonView.m_wonFirstDiceRollMatch[w0];
          		txt.mMovedFirst_CPU += mBackgammonView.m_wonFirstDiceRollMatch[w1];              		
          		
		  		// Runs only after the match totals above have been added, and only on the
		  		// non-legacy path.
		  		UpdateLastMatchStatsCopy(true, didMatchEnd);
	        }
        }
  		// Reached whenever the game is over and it is not a two-player or demo game, whether or
  		// not any stats changed.
  		saveCurrentGame(true, false);
	}
    
	/**
	 * Indexed by getCPUIndex, so that index must be 0 to 6.
	 */
	private StatsForLevel[] mStatsPerLevel_Main = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_Legacy = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_ManualDice = new StatsForLevel[7];	
	private BackgammonGridView mBackgammonView;
}
