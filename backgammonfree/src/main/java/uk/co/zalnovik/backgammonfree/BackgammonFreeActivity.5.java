package uk.co.zalnovik.backgammonfree;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;

/**
 * Activity for the backgammon game; this part fills the statistics dialog from getStats and the
 * board view's game type.
 */
public class BackgammonFreeActivity extends AIFBase {

	/**
	 * Must be non-null before UpdateNewStatsDialog runs, which reads isTwoPlayerGame from it.
	 */
	private BackgammonGridView mBackgammonView;
	/**
	 * Chooses which stats panel the dialog shows: true shows MainStats with a collapse control,
	 * false shows OldStats with an expand control.
	 */
	private boolean mShowAllNewStatsOnPopup;
	/**
	 * Shifts the period index passed to getStats: section 1 reads period statsDialogMode and
	 * section 2 reads statsDialogMode+1. Mode 0 gives periods 0 and 1, mode 1 gives periods 1 and
	 * 2. Only 0 and 1 keep shading, highlight and titles lined up on the same periods.
	 */
	protected int statsDialogMode = 0;

	/**
	 * Refreshes every field of the stats dialog, both panels included, so a later visibility
	 * toggle shows current values. screenPlayer must be 0 or 1, since the other player is taken as
	 * 1-screenPlayer (1 gives 0). includeSavedGame goes unchanged to every getStats call.
	 */
	protected void UpdateNewStatsDialog(Dialog dialog, int screenPlayer, boolean includeSavedGame)
	{
		// Exactly one panel is VISIBLE and the other GONE, so the hidden one takes no layout
		// space. The toggle icon and label always offer the opposite state.
		if (mShowAllNewStatsOnPopup)
		{
			dialog.findViewById(R.id.MainStats).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.OldStats).setVisibility(View.GONE);
			ImageButton expandButton = (ImageButton)dialog.findViewById(R.id.ToggleStats);
			expandButton.setImageResource(R.drawable.button_collapse_corner);
			TextView expandText = (TextView)dialog.findViewById(R.id.collapse);
			expandText.setText(R.string.show_less);
		}
		else
		{
			dialog.findViewById(R.id.MainStats).setVisibility(View.GONE);
			dialog.findViewById(R.id.OldStats).setVisibility(View.VISIBLE);
			ImageButton expandButton = (ImageButton)dialog.findViewById(R.id.ToggleStats);
			expandButton.setImageResource(R.drawable.button_expand_corner);
			TextView expandText = (TextView)dialog.findViewById(R.id.collapse);
			expandText.setText(R.string.show_more);
		}
		
		((TextView)dialog.findViewById(R.id.Player1_old)).setText(getPlayerNameID(screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player2_old)).setText(getPlayerNameID(1-screenPlayer, false, false));

		((TextView)dialog.findViewById(R.id.TotalScore1)).setText(getStats(8,true, 1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.TotalScore2)).setText(getStats(8,false, 1, false, includeSavedGame));
		
		((TextView)dialog.findViewById(R.id.GameScore1)).setText(getStats(8,true, 0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.GameScore2)).setText(getStats(8,false,0, false, includeSavedGame));
		
		((TextView)dialog.findViewById(R.id.DiceTotal1)).setText(getStats(4,true,0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.DiceTotal2)).setText(getStats(4,false,0, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.DoubleTotal1)).setText(getStats(2,true,0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.DoubleTotal2)).setText(getStats(2,false,0, false, includeSavedGame));
		
		((TextView)dialog.findViewById(R.id.Player1)).setText(getPlayerNameID(screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player2)).setText(getPlayerNameID(1-screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player1_2)).setText(getPlayerNameID(screenPlayer, false, false));
		((TextView)dialog.findViewById(R.id.Player2_2)).setText(getPlayerNameID(1-screenPlayer, false, false));

		// Shading follows the period, not the section: period 0 is 0 (fully transparent), period 1
		// is 0x11000000 (black at alpha 17/255, about 7%), period 2 is 0x22000000 (about 13%).
		// Period 1 keeps the same shade when the mode switches columns.
		int section1EvenColor = 0;
		int section2EvenColor = (int) 0x11000000;
		
		// Mode 1 moves both sections one period later, so their shades move one step darker.
		if(statsDialogMode == 1)
		{
			section1EvenColor = (int) 0x11000000;
			section2EvenColor = (int) 0x22000000;			
		}
		
		((TextView)dialog.findViewById(R.id.Section1_Title)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.Player1)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.Player2)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.Section2_Title)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.Player1_2)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.Player2_2)).setBackgroundColor(section2EvenColor);

		// Set background colours for every row.
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section2_CPU)).setBackgroundColor(section2EvenColor);
		
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section2_CPU)).setBackgroundColor(section2EvenColor);

		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setBackgroundColor(section1EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setBackgroundColor(section2EvenColor);
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setBackgroundColor(section2EvenColor);

		// This must come after the row shading above, which also sets the score row. Reversed, the
		// section colour would overwrite the highlight. The highlighted pair is always the
		// period-1 column: section 2 in mode 0, section 1 in mode 1. 0x33000088 is blue at alpha
		// 51/255, about 20%.
		if(statsDialogMode == 0)
		{
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setBackgroundColor(0x33000088); // light blue
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setBackgroundColor(0x33000088); // light blue
		}
		else
		{
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setBackgroundColor(0x33000088); // light blue
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setBackgroundColor(0x33000088); // light blue		
		}

		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setTextColor(0xff000000);  // black text
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setTextColor(0xff000000);  // black text
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setTextColor(0xff000000);  // black text
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setTextColor(0xff000000);  // black text

		// Must come after the black text above so the highlighted pair ends dark blue. It picks
		// the same section as the background highlight.
		if(statsDialogMode == 0)
		{
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setTextColor(0xff000088); // dark blue
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setTextColor(0xff000088); // dark blue
		}
		else
		{
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setTextColor(0xff000088); // dark blue
			((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setTextColor(0xff000088); // dark blue		
		}

		// The button names the view a tap would switch to: lifetime while in mode 0, round while
		// in mode 1.
		Button switchStatsButton = (Button)dialog.findViewById(R.id.StatsSwitchButton);
		
		if(statsDialogMode == 0)
			switchStatsButton.setText(R.string.stats_view_lifetime);				
		else
			switchStatsButton.setText(R.string.stats_view_round);

		// Titles follow the period too: period k uses stats_section_{k+1}. In mode 1, section 1
		// therefore shows the section 2 title it had in mode 0.
		if(statsDialogMode == 0)
			((TextView)dialog.findViewById(R.id.Section1_Title)).setText(R.string.stats_section_1);				
		else
			((TextView)dialog.findViewById(R.id.Section1_Title)).setText(R.string.stats_section_2);				

		setRoundDescriptionText(false, dialog);

		// This reduces to a one-player game where ShouldUseManualDiceStats() or
		// areThereExistingInternalStatsLogged_LegacyOnly() is true. A two-player game never gets
		// the manual title, and the flag only matters for section 2 in mode 1.
		boolean useManualTitle = (ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame())
				|| (!ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame() && areThereExistingInternalStatsLogged_LegacyOnly());

		if(statsDialogMode == 0)
			((TextView)dialog.findViewById(R.id.Section2_Title)).setText(R.string.stats_section_2);
		else if(useManualTitle)
			((TextView)dialog.findViewById(R.id.Section2_Title)).setText(R.string.stats_section_3_manual);
		else
			((TextView)dialog.findViewById(R.id.Section2_Title)).setText(R.string.stats_section_3);
		
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section1_Player)).setText(getStats(0,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section1_CPU)).setText(getStats(0,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section2_Player)).setText(getStats(0,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row1_Section2_CPU)).setText(getStats(0,false, statsDialogMode+1, false, includeSavedGame));
		
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section1_Player)).setText(getStats(1,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section1_CPU)).setText(getStats(1,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section2_Player)).setText(getStats(1,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row2_Section2_CPU)).setText(getStats(1,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section1_Player)).setText(getStats(2,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section1_CPU)).setText(getStats(2,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section2_Player)).setText(getStats(2,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row3_Section2_CPU)).setText(getStats(2,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section1_Player)).setText(getStats(3,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section1_CPU)).setText(getStats(3,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section2_Player)).setText(getStats(3,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row4_Section2_CPU)).setText(getStats(3,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section1_Player)).setText(getStats(4,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section1_CPU)).setText(getStats(4,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section2_Player)).setText(getStats(4,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row5_Section2_CPU)).setText(getStats(4,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section1_Player)).setText(getStats(5,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section1_CPU)).setText(getStats(5,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section2_Player)).setText(getStats(5,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row6_Section2_CPU)).setText(getStats(5,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section1_Player)).setText(getStats(6,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section1_CPU)).setText(getStats(6,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section2_Player)).setText(getStats(6,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row7_Section2_CPU)).setText(getStats(6,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section1_Player)).setText(getStats(7,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section1_CPU)).setText(getStats(7,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section2_Player)).setText(getStats(7,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row8_Section2_CPU)).setText(getStats(7,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section1_Player)).setText(getStats(9,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section1_CPU)).setText(getStats(9,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section2_Player)).setText(getStats(9,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row9_Section2_CPU)).setText(getStats(9,false, statsDialogMode+1, false, includeSavedGame));

		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section1_Player)).setText(getStats(10,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section1_CPU)).setText(getStats(10,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section2_Player)).setText(getStats(10,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row10_Section2_CPU)).setText(getStats(10,false, statsDialogMode+1, false, includeSavedGame));
		
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section1_Player)).setText(getStats(11,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section1_CPU)).setText(getStats(11,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section2_Player)).setText(getStats(11,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_Row11_Section2_CPU)).setText(getStats(11,false, statsDialogMode+1, false, includeSavedGame));
		
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setText(getStats(8,true, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setText(getStats(8,false, statsDialogMode+0, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setText(getStats(8,true, statsDialogMode+1, false, includeSavedGame));
		((TextView)dialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setText(getStats(8,false, statsDialogMode+1, false, includeSavedGame));
	}
}
