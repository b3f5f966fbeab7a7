package uk.co.zalnovik.backgammonfree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import java.io.FileNotFoundException;

import uk.co.zalnovik.aifbase.AIFBase;

/**
 * Backgammon activity built on AIFBase. Statistics are kept per difficulty level in three separate
 * tables: main, legacy and manual dice.
 */
public class BackgammonFreeActivity extends AIFBase {
	
	private int mCurrentGameStatsType;
	private int mDifficulty = 0; //0 = easiest, 6 =hardest
	/**
	 * Indexes the per-level tables directly, so it must stay within 0..6. A value of 7 or more
	 * throws when legacy mode 2 reads the table.
	 */
	private int mStatsDifficulty;
	/**
	 * 0 = main stats, 1 = manual dice, 2 = legacy table values, 3 = legacy layout filled from
	 * getStats. Modes 2 and 3 only apply while legacy data exists.
	 */
	private int mStatsMode;
	
	private int mHumanPlayers = 1; //1 or 2
	
	// One entry per difficulty level
	private StatsForLevel[] mStatsPerLevel_Main = new StatsForLevel[7];
	/**
	 * Each table holds null entries until filled elsewhere. The stats checks below dereference
	 * every element, so all seven entries of all three tables must be set before they run.
	 */
	private StatsForLevel[] mStatsPerLevel_Legacy = new StatsForLevel[7];
	private StatsForLevel[] mStatsPerLevel_ManualDice = new StatsForLevel[7];
	
	protected void UpdateStatsScreen()
	{
		// Difficulty 0 and any value outside 1..6 keep the first CPU name. Levels 1..6 map in
		// order onto the next six names.
		int opponent = R.string.cpu_1;
		if (mStatsDifficulty == 1) opponent = R.string.cpu_2;
		if (mStatsDifficulty == 2) opponent = R.string.cpu_3;
		if (mStatsDifficulty == 3) opponent = R.string.cpu_4;
		if (mStatsDifficulty == 4) opponent = R.string.cpu_5;
		if (mStatsDifficulty == 5) opponent = R.string.cpu_6;
		if (mStatsDifficulty == 6) opponent = R.string.cpu_7;
		
		
		// This check must come before the checkboxes are set. A mode reset here then shows as the
		// main box being ticked.
		boolean anyLegacyData = areThereExistingInternalStatsLogged_LegacyOnly();
		
		//If no legacy data, hide the box, but then make sure mStatsMode deals with that correctly
		if (!anyLegacyData)
		{			
			
			//Hide RadioButtons 3 and 4
			findViewById(R.id.stats_radioButton3).setVisibility(View.GONE);			
			findViewById(R.id.stats_radioButton4).setVisibility(View.GONE);
			findViewById(R.id.LegacyExplain).setVisibility(View.GONE);
			
			// Without legacy data the legacy choices are hidden, so a stored mode 2 or 3 is reset
			// to 0. The reset is written to the field, so it persists after this screen closes.
			if (mStatsMode >= 2) {
				mStatsMode = 0;
				}
			
			
		} else {
			findViewById(R.id.stats_radioButton3).setVisibility(View.VISIBLE);			
			findViewById(R.id.stats_radioButton4).setVisibility(View.VISIBLE);
			findViewById(R.id.LegacyExplain).setVisibility(View.VISIBLE);
		}
		
		((CheckBox)findViewById(R.id.stats_radioButton1)).setChecked(mStatsMode == 0);
		((CheckBox)findViewById(R.id.stats_radioButton2)).setChecked(mStatsMode == 1);
		((CheckBox)findViewById(R.id.stats_radioButton3)).setChecked(mStatsMode == 2);
		((CheckBox)findViewById(R.id.stats_radioButton4)).setChecked(mStatsMode == 3);		
		
		// Only manual-dice mode gets its own title. Modes 0, 2 and 3 share the standard one.
		if (mStatsMode == 1)
		{
			((TextView)findViewById(R.id.StatsTitle)).setText(R.string.stats_screen_title_manual);
		}else
		{
			((TextView)findViewById(R.id.StatsTitle)).setText(R.string.stats_screen_title);
		}

		// Modes 2 and 3 use the legacy layout and hide the new one. Only one of the two is ever
		// visible.
		if (mStatsMode >= 2) {
			findViewById(R.id.LegacyStats).setVisibility(View.VISIBLE);
			findViewById(R.id.NewStats).setVisibility(View.GONE);
			((TextView)findViewById(R.id.Player1_legacy)).setText(R.string.player);
			((TextView)findViewById(R.id.Player2_legacy)).setText(opponent);
			// Mode 2 shows the stored legacy counts for the chosen level. Mode 3 fills the same
			// six rows through getStats instead.
			if (mStatsMode == 2) {
				// Throws if mStatsDifficulty is outside 0..6 or the entry is null.
				StatsForLevel f = mStatsPerLevel_Legacy[mStatsDifficulty];
				((TextView)findViewById(R.id.Stat1_1)).setText(f.mMatchWins_User + "");
				((TextView)findViewById(R.id.Stat1_2)).setText(f.mMatchWins_CPU + "");
				((TextView)findViewById(R.id.Stat2_1)).setText(f.mRoundWins_User + "");
				((TextView)findViewById(R.id.Stat2_2)).setText(f.mRoundWins_CPU + "");
				((TextView)findViewById(R.id.Stat3_1)).setText(f.mPointsScored_User + "");
				((TextView)findViewById(R.id.Stat3_2)).setText(f.mPointsScored_CPU + "");
				((TextView)findViewById(R.id.Stat4_1)).setText(f.mPiecesHit_User + "");
				((TextView)findViewById(R.id.Stat4_2)).setText(f.mPiecesHit_CPU + "");
				((TextView)findViewById(R.id.Stat5_1)).setText(f.mDoublesRolled_User + "");
				((TextView)findViewById(R.id.Stat5_2)).setText(f.mDoublesRolled_CPU + "");
				((TextView)findViewById(R.id.Stat6_1)).setText(f.mMovedFirst_User + "");
				((TextView)findViewById(R.id.Stat6_2)).setText(f.mMovedFirst_CPU + "");
				
			} else {
				((TextView)findViewById(R.id.Stat1_1)).setText(getStats(11,true, 2, true,false));
				((TextView)findViewById(R.id.Stat1_2)).setText(getStats(11,false, 2, true,false));
				
				((TextView)findViewById(R.id.Stat2_1)).setText(getStats(0,true, 2, true,false));
				((TextView)findViewById(R.id.Stat2_2)).setText(getStats(0,false, 2, true,false));
	
				((TextView)findViewById(R.id.Stat3_1)).setText(getStats(8,true, 2, true,false));
				((TextView)findViewById(R.id.Stat3_2)).setText(getStats(8,false, 2, true,false));

				((TextView)findViewById(R.id.Stat4_1)).setText(getStats(6,true, 2, true,false));
				((TextView)findViewById(R.id.Stat4_2)).setText(getStats(6,false, 2, true,false));

				((TextView)findViewById(R.id.Stat5_1)).setText(getStats(2,true, 2, true,false));
				((TextView)findViewById(R.id.Stat5_2)).setText(getStats(2,false, 2, true,false));

				((TextView)findViewById(R.id.Stat6_1)).setText(getStats(7,true, 2, true,false));
				((TextView)findViewById(R.id.Stat6_2)).setText(getStats(7,false, 2, true,false));
			}
		} else {
			// Modes 0 and 1 share the new layout. They differ only in the manuals flag passed to
			// getStats.
			findViewById(R.id.LegacyStats).setVisibility(View.GONE);
			findViewById(R.id.NewStats).setVisibility(View.VISIBLE);
			// The section-one heading shows "current" only when state 7 holds, one human plays,
			// and the shown level and mode match the current game. Otherwise it shows "last".
			boolean manuals = (mStatsMode == 1);
	
			((TextView)findViewById(R.id.Player1)).setText(R.string.player);
			((TextView)findViewById(R.id.Player2)).setText(opponent);
			((TextView)findViewById(R.id.Player1_2)).setText(R.string.player);
			((TextView)findViewById(R.id.Player2_2)).setText(opponent);
			
			
			//Work out the current game title
			if ((checkForState(7)) && (mHumanPlayers == 1) && (mDifficulty == mStatsDifficulty)&& (mCurrentGameStatsType == mStatsMode)) {
				//CURRENT GAME
				((TextView)findViewById(R.id.Section1_Title)).setText(R.string.stats_section_current);		
			} else {
				//LAST GAME
				((TextView)findViewById(R.id.Section1_Title)).setText(R.string.stats_section_2_last); 
			}
			//LIFETIME
			((TextView)findViewById(R.id.Section2_Title)).setText(R.string.stats_section_3);
			
			// Section 1 = current/last game, section 2 = lifetime
			((TextView)findViewById(R.id.NewStats_Row1_Section1_Player)).setText(this.getStats(11,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row1_Section1_CPU)).setText(this.getStats(11,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row1_Section2_Player)).setText(this.getStats(11,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row1_Section2_CPU)).setText(this.getStats(11,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row2_Section1_Player)).setText(this.getStats(12,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row2_Section1_CPU)).setText(this.getStats(12,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row2_Section2_Player)).setText(this.getStats(12,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row2_Section2_CPU)).setText(this.getStats(12,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row3_Section1_Player)).setText(this.getStats(0,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row3_Section1_CPU)).setText(this.getStats(0,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row3_Section2_Player)).setText(this.getStats(0,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row3_Section2_CPU)).setText(this.getStats(0,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row4_Section1_Player)).setText(this.getStats(8,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row4_Section1_CPU)).setText(this.getStats(8,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row4_Section2_Player)).setText(this.getStats(8,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row4_Section2_CPU)).setText(this.getStats(8,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row5_Section1_Player)).setText(this.getStats(1,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row5_Section1_CPU)).setText(this.getStats(1,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row5_Section2_Player)).setText(this.getStats(1,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row5_Section2_CPU)).setText(this.getStats(1,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row6_Section1_Player)).setText(this.getStats(2,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row6_Section1_CPU)).setText(this.getStats(2,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row6_Section2_Player)).setText(this.getStats(2,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row6_Section2_CPU)).setText(this.getStats(2,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row7_Section1_Player)).setText(this.getStats(3,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row7_Section1_CPU)).setText(this.getStats(3,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row7_Section2_Player)).setText(this.getStats(3,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row7_Section2_CPU)).setText(this.getStats(3,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row8_Section1_Player)).setText(this.getStats(4,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row8_Section1_CPU)).setText(this.getStats(4,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row8_Section2_Player)).setText(this.getStats(4,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row8_Section2_CPU)).setText(this.getStats(4,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row9_Section1_Player)).setText(this.getStats(5,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row9_Section1_CPU)).setText(this.getStats(5,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row9_Section2_Player)).setText(this.getStats(5,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row9_Section2_CPU)).setText(this.getStats(5,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row10_Section1_Player)).setText(this.getStats(6,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row10_Section1_CPU)).setText(this.getStats(6,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row10_Section2_Player)).setText(this.getStats(6,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row10_Section2_CPU)).setText(this.getStats(6,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row11_Section1_Player)).setText(this.getStats(7,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row11_Section1_CPU)).setText(this.getStats(7,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row11_Section2_Player)).setText(this.getStats(7,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row11_Section2_CPU)).setText(this.getStats(7,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row12_Section1_Player)).setText(this.getStats(9,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row12_Section1_CPU)).setText(this.getStats(9,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row12_Section2_Player)).setText(this.getStats(9,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row12_Section2_CPU)).setText(this.getStats(9,false, 2,false,manuals));
			
			((TextView)findViewById(R.id.NewStats_Row13_Section1_Player)).setText(this.getStats(10,true, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row13_Section1_CPU)).setText(this.getStats(10,false, 1,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row13_Section2_Player)).setText(this.getStats(10,true, 2,false,manuals));
			((TextView)findViewById(R.id.NewStats_Row13_Section2_CPU)).setText(this.getStats(10,false, 2,false,manuals));
		}
	}
	
	/**
	 * Always false, so cloud saving is not used.
	 */
	@Override
	public boolean UsesCloudSave()
	{
		return false;
	}
	
	/**
	 * Always false, so multiplayer is not offered.
	 */
	public boolean UsesMultiplayer()
	{
		return false;
	}
	
	/**
	 * Sums round wins over all three tables, so one round played in any mode at any level makes
	 * this true.
	 */
	@Override
	protected boolean areThereExistingInternalStatsLogged()
	{
		// Only round wins are summed. A table with match wins or points but no rounds counts as
		// empty.
		int totalRounds = 0;
		for (int i = 0; i < mStatsPerLevel_Main.length; i++) {
			totalRounds += mStatsPerLevel_Main[i].mRoundWins_CPU + mStatsPerLevel_Main[i].mRoundWins_User;
		}
		for (int i = 0; i < mStatsPerLevel_Legacy.length; i++) {
			totalRounds += mStatsPerLevel_Legacy[i].mRoundWins_CPU + mStatsPerLevel_Legacy[i].mRoundWins_User;
		}
		for (int i = 0; i < mStatsPerLevel_ManualDice.length; i++) {
			totalRounds += mStatsPerLevel_ManualDice[i].mRoundWins_CPU + mStatsPerLevel_ManualDice[i].mRoundWins_User;
		}
		return totalRounds > 0;
	}
	
	/**
	 * Same rule as above, limited to the legacy table. This alone decides whether the legacy
	 * choices and explanation are shown.
	 */
	protected boolean areThereExistingInternalStatsLogged_LegacyOnly()
	{
		int totalRounds = 0;
		for (int i = 0; i < mStatsPerLevel_Legacy.length; i++) {
			totalRounds += mStatsPerLevel_Legacy[i].mRoundWins_CPU + mStatsPerLevel_Legacy[i].mRoundWins_User;
		}
		return totalRounds > 0;
	}
	
	@Override
	protected boolean attemptInternalStatsLoad()
	{
		boolean found = true;
		try {
			// The open only tests whether the records file exists. Nothing is read from it here.
			openFileInput("backgammon-saverecords.save");
		} catch (FileNotFoundException e) {
			// No separate records file: fall back to restoring from the saved game
			restoreGame(true, true);
			// Reports false even though the saved game was restored. The caller sees only that the
			// records file was absent.
			found = false;
		}
		return found;
	}
	
	/**
	 * Always true, so the board set is unlocked without any condition.
	 */
	public boolean boardSetUnlocked()
	{
		return true;
	}
	
}
