package uk.co.zalnovik.backgammon;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The older app's board: the program's view with the older call forms. Its pip rows follow the
 * names (row 1 = player 0), and "show match score" puts each side's match points beside its pips.
 */
public class BackgammonGridView extends uk.co.zalnovik.backgammonfree.BackgammonGridView
{
	/** Opponent checkers hit this round (the program's m_pieceHitsGame). */
	public int[] m_pieceHits = mEngine.m_pieceHits;

	private boolean mShowMatchScore;

	public BackgammonGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void initView(Handler handler, TextView pip1, TextView pip2, LinearLayout pipLayout1, LinearLayout pipLayout2,
			LinearLayout doubleAnswer, Button roll, Button dbl, Button undo, Button makeDoubleDecision,
			TextView noLegalMoves, boolean fastAnimations, int board, int piece, boolean showLegalMoves, boolean invert,
			boolean manualDice, boolean flipBoard, boolean autoRoll, boolean showMatchScore, boolean flashLegalMoves,
			boolean diceButtonOnRight, boolean hideUndo, boolean hideAutoBearOff)
	{
		mShowMatchScore = showMatchScore;
		initView(handler, pip1, pip2, null, null, pipLayout1, pipLayout2, doubleAnswer, roll, dbl, undo,
				makeDoubleDecision, noLegalMoves, fastAnimations, board, piece, showLegalMoves, invert, manualDice,
				flipBoard, autoRoll, false, flashLegalMoves, diceButtonOnRight, hideUndo, hideAutoBearOff, true, false,
				false, false);
	}

	/** side: -1 demo, 0/1 the human's engine player, 2 two players; no AI type, seed or dice swap. */
	public void setUpNewMatch(int target, int side, int strength, boolean doubling, boolean crawford)
	{
		setUpNewMatch(target, side, strength, 0, doubling, crawford, false, 0, false, false);
	}

	public void setUpNewGame(int startPlayer)
	{
		setUpNewGame(false, isDemo() ? 4 : 2, startPlayer, false, false);
	}

	@Override
	protected void updateWidgets()
	{
		super.updateWidgets();
		for (int p = 0; p < 2; p++)
		{
			TextView pip = p == 0 ? mPip1 : mPip2;
			if (pip != null)
				pip.setText(mEngine.getPipCount(p) + (mShowMatchScore ? "   Score: " + m_scoreTotal[p] : ""));
		}
	}
}
