package uk.co.zalnovik.backgammonfree;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;

/**
 * Activity for the backgammon screen. It reacts to numbered handler messages and moves the game on
 * from one stage to the next.
 */
public class BackgammonFreeActivity extends AIFBase
{
	/**
	 * Starts at -1 and is checked against 0, 4, 7 and 8 when message 10998 arrives.
	 */
	private int mAppState = -1;
	private int mMoveToAfterDismissLayout;
	protected int statsDialogMode = 0;
	private int mDoubleResponse;

	private SoundManager mSoundManager;

	private BackgammonGridView mBackgammonView;

	/**
	 * -1 means no die value has been entered by hand. Message 109 resets both dice to -1 before
	 * showing dialog 8.
	 */
	private int mManualDie1 = -1;
	private int mManualDie2 = -1;

	private boolean mShowPrompts;

	private boolean mDontShowLegacyStatsDialog;
	private boolean mDontShowForcedHighDieDialog;

	@Override
	public boolean handleMessage(Message msg)
	{
		// The base class always sees the message first. This method then returns true for every
		// code, including ones it does not list.
		super.handleMessage(msg);

		switch (msg.what)
		{
			// Messages 0, 1 and 108 share this handling. Only 0 can lead to a save in
			// kickstartGameUI.
			case 0:
			case 1:
			case 108:

				UpdateLastMatchStatsCopy(false, false);

				if( !mBackgammonView.isMatchOver() )
				{
					kickstartGameUI(msg.what,true);
				}
				else
				{
					// match is over, announce the double response if one is pending
					if( mBackgammonView.needToAnnounceDoubleResponse)
					{
						// A value of 1 in this slot sets mDoubleResponse to 1. Any other value
						// sets it to 0.
						int doublingProcess = mBackgammonView.m_animateMoveInfo[1];
						// take direct control of the board while the dialog is up
						mBackgammonView.lockBoard();
						if(  doublingProcess == 1)
						{
							mDoubleResponse = 1;
						}
						else
						{
							mDoubleResponse = 0;
						}
						showDialog(5);
						// The flag is cleared after the dialog is shown, so each response is
						// announced only once.
						mBackgammonView.needToAnnounceDoubleResponse = false;
					}
				}
				return true;

			case 2:
			{
				if (mBackgammonView == null)
					return true;
				if (mBackgammonView.lastMoveWasAHint())
				{
					mBackgammonView.resetAfterHint();
				}
				return true;
			}
			case 102: {
				if (mBackgammonView == null) {
					return true;
				}

				UpdateLastMatchStatsCopy(false, false);

				// demo games simply start over
				if (mBackgammonView.isDemo()) {
					mBackgammonView.setUpNewGame(false, 4, -1, false, false);
					mBackgammonView.refreshBoardState(false);
					processNextGameStage();
					return true;
				}

				if (mBackgammonView.isMatchOver()) {
					startEndGameAnim();
				} else {
					statsDialogMode = 0;
					if (mBackgammonView == null) {
						return true;
					}

					if (mBackgammonView.m_legacyStats == 1) {
						showDialog(2);
					} else {
						showDialog(25);
					}
				}
			}

				return true;

			// Follow-up posted by kickstartGameUI after it locks the board. It undoes that lock
			// and continues the game.
			case 110:

				((TextView) findViewById(R.id.NoLegalMoves)).setVisibility(View.INVISIBLE);

				mBackgammonView.unlockBoard();
				mBackgammonView.refreshBoardState(false);

				processNextGameStage();
				return true;
			case 111:

				// Ignored unless the game has actually ended.
				if ((mBackgammonView == null) || (!mBackgammonView.isGameOver())) {
					return true;
				}
				stopEndGameAnim();
				statsDialogMode = 0;
				if (mBackgammonView == null) {
					return true;
				}

				if (mBackgammonView.m_legacyStats == 1) {
					showDialog(2);
				}
				else
				{
					showDialog(25);
				}

				return true;
			case 106:
				if( (mBackgammonView!=null) && ( !mBackgammonView.isDemo()) )
				{
					mSoundManager.playSound(1);
				}
				return true;
			case 107:
				if( (mBackgammonView!=null) && ( !mBackgammonView.isDemo()) )
				{
					mSoundManager.playSound(2);
				}
				return true;
			case 109:

				// clear any manually entered dice before asking for new ones
				mManualDie1 = -1;
				mManualDie2 = -1;
				showDialog(8);
				return true;

			case 112:

				if( !mDontShowForcedHighDieDialog )
				{
					showDialog(19);
				}
				return true;

			case 995:
				showDialog(15);
				return true;

			case 997:
				showDialog(11);
				return true;

			case 998:
				showDialog(10);
				return true;

			case 993:
				highlightMoveListItem(-1, getReviewPosition(), false);
				return true;
			// Posted as a single retry by message 10998. It does not post itself again, so a view
			// that is still not ready leaves the game waiting.
			case 994:

				if (mBackgammonView == null) {
					return true;
				}
				if( mBackgammonView.isViewIsReadyToStart() )
				{
					kickstartGameUI(-1,false);
				}
				return true;

			case 10999:

				changeCurrentStage_Final( mMoveToAfterDismissLayout);
				return true;

			case 10998:

				if( findViewById(R.id.AIF_LinearLayout)!=null )
				{
					// let the layout know its animation has ended
					((AIF_LinearLayout) findViewById(R.id.AIF_LinearLayout)).animationEndMessageReceived();
				}

				if( mAppState == 4 )
				{
					startScrollingTimer();
				}

				if( mAppState == 7)
				{
					if( (mBackgammonView!=null) &&
							( mBackgammonView.isViewIsReadyToStart() ) )
					{
						kickstartGameUI(-1, false);
					}
					else
					{
						// view not ready yet, check again shortly
						mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(994),
								500);
					}
				}
				else if( mAppState == 0 )
				{
					if( (mBackgammonView!=null) &&
							( mBackgammonView.isViewIsReadyToStart() ) )
					{
						kickstartGameUI(-1, false);
					}
					else
					{
						// view not ready yet, check again shortly
						mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(994),
								500);
					}
				}
				if(     ( mAppState == 8  ) &&
						( ! mDontShowLegacyStatsDialog ) &&
						( areThereExistingInternalStatsLogged_LegacyOnly() ))
				{
					showDialog(26);
				}
				return true;
		}

		return true;
	}

	/**
	 * messageCode -1 forces a board refresh first. showPrompt false skips the first-roll dialog.
	 */
	public void kickstartGameUI( int messageCode, boolean showPrompt)
	{
		if (mBackgammonView == null) {
			return ;
		}

		if( ! mBackgammonView.isDemo() )
		{
			// Saves only for message 0 right after a dice roll, and never in demo games.
			if( messageCode == 0 )
			{
				if( mBackgammonView.lastMoveWasDiceRoll() )
				{
					// save
					saveCurrentGame( false, true );
				}
			}
		}

        // Unlocked here. Every branch that must wait locks the board again before returning, and
        // message 110 unlocks it later.
        mBackgammonView.unlockBoard();

		if( ! mBackgammonView.isDemo() )
		{
            if( ! mBackgammonView.isGameOver() )
            {
                if( mShowPrompts )
                {
                    // check if it was actually the very first roll of the game
                    if( ( mBackgammonView.lastMoveWasFirstDiceRoll() ) && (showPrompt == true) )
                    {
                        // The board stays unlocked and the game does not advance until the dialog
                        // is dealt with.
                        showDialog(6);
                        return ;
                    }

                    if( mBackgammonView.isHumanUnableToMakeAnyMoreMoves() )
                    {
                        if( mBackgammonView.lastMoveWasDiceRoll() )
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_moves_possible);
                        }
                        else
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_more_moves);
                        }
                        ((TextView) findViewById(R.id.NoLegalMoves)).setVisibility(View.VISIBLE);
                        // message shown, now do what's needed once it's been seen
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                1000);

                        // Locked until message 110 arrives about one second later.
                        mBackgammonView.lockBoard();
                        return ;
                    }

                    if( mBackgammonView.isAiUnableToMakeAnyMoreMoves() )
                    {
                        if( mBackgammonView.lastMoveWasDiceRoll() )
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_moves_possible);
                        }
                        else
                        {
                            ((TextView) findViewById(R.id.NoLegalMoves)).setText(R.string.no_more_moves);
                        }
                        ((TextView) findViewById(R.id.NoLegalMoves)).setVisibility(View.VISIBLE);
                        // message shown, now do what's needed once it's been seen
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                1000);

                        mBackgammonView.lockBoard();
                        return ;
                    }
                }
                else // no prompts, move on quickly
                {
                    if( (mBackgammonView.isHumanUnableToMakeAnyMoreMoves() ))
                    {
                        // Without prompts there is no message to read, so the follow-up comes
                        // after 50 ms instead of 1000.
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                    if( (  mBackgammonView.isAiUnableToMakeAnyMoreMoves() ))
                    {
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110),
                                50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                }
            }
        }
        // move processing
		if( messageCode == -1 )
		{
            // update display
            mBackgammonView.refreshBoardState(false);
        }

		if( mBackgammonView.needToAnnounceDoubleResponse)
		{
            int doublingProcess = mBackgammonView.m_animateMoveInfo[1];
            // take direct control of the board while the dialog is up
            mBackgammonView.lockBoard();
            if(  doublingProcess == 1)
            {
                mDoubleResponse = 1;
            }
            else
            {
                mDoubleResponse = 0;
            }
            showDialog(5);
            mBackgammonView.needToAnnounceDoubleResponse = false;
        }
		else
		{
            processNextGameStage();
        }

	}
}
