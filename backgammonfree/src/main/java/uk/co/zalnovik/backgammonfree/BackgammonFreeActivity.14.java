package uk.co.zalnovik.backgammonfree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;

/**
 * This activity hosts the board view and builds every numbered dialog it shows on top of the
 * AIFBase dialogs.
 */
public class BackgammonFreeActivity extends AIFBase
{
    private boolean mBackIsAllowed;
    private BackgammonGridView mBackgammonView;
    private boolean mDontShowForcedHighDieDialog;
    private boolean mDontShowLegacyStatsDialog;
    private boolean mDontShowLegacyStatsDialog_InGame;
    private boolean mDontShowNewLevelsDialog;
    private int mDoubleResponse;
    private int mPreviousMatchSeedUsed;
    private boolean mPulseMatchSettings;
    private int mRatingMessageCounter;
    private boolean mShowAllNewStatsOnPopup;
    private SoundManager mSoundManager;
    private boolean mSwapDice;
    private int mTestingMode;
    private int mVersionDialogDoneUpTo;
    /**
     * This toggles between 0 and 1 from the stats switch button.
     */
    protected int statsDialogMode = 0;
    /**
     * These hold a pending seed and swap choice until dialog 34 confirms reuse of the previous
     * seed.
     */
    private int mNewMatchSeed_temp = 0;
    private boolean mSwapDice_temp = false;
    /**
     * There is one entry per CPU level, seven in all, indexed by getCPUIndex(). Each table is kept
     * separately for main, legacy and manual-dice play.
     */
    private StatsForLevel[] mStatsPerLevel_Main = new StatsForLevel[7];
    private StatsForLevel[] mStatsPerLevel_Legacy = new StatsForLevel[7];
    private StatsForLevel[] mStatsPerLevel_ManualDice = new StatsForLevel[7];
    /**
     * A value of -1 means no die has been picked yet. Otherwise the value is 1 to 6.
     */
    private int mManualDie1 = -1;
    private int mManualDie2 = -1;
    /**
     * Zero means no custom seed has been set.
     */
    private int mNewMatchSeed = 0;
    private Typeface mBackgammonFont = null;
    private String mRoundLog = "";
    /**
     * 0 means only store the seed, 1 means change stage and save, and 2 means call PlayAgain().
     */
    private int BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 0;
    private int BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = 0;
    private int mAppState = -1;

    /**
     * Builds the dialog for an id after the base class declines it. Each button plays sound 0 and
     * then closes its dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The base class gets the first chance at every id. The ids below are reached only when it
        // returns null, so they must not overlap ids the base already builds.
        Dialog tDialog = onCreateDialog_Base(id);
        if(tDialog != null) {
            return tDialog;
        }

        if(id == 8) {
            // Manual dice: the player picks a value for each die, then plays that roll.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_dice);
            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Die1Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Die2Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.BackButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mManualDie1 >= 0 || mManualDie1 >= 0) {
                        mSoundManager.playSound(0);
                        if(mBackgammonView != null) {
                            // Equal dice can't be used for the first roll.
                            if(mBackgammonView.isFirstDiceRoll() && mManualDie1 == mManualDie2) {
                                // Returning here leaves the dialog open so the player can pick
                                // different dice. The click sound has already played.
                                return;
                            }
                            // The current level's main round and match stats are cleared only in a
                            // one-player game, after the match's first move, and while
                            // m_manualDiceUsed and m_legacyStats are both 0. The clearing happens
                            // before the roll is applied.
                            if(!mBackgammonView.isTwoPlayerGame() && !mBackgammonView.isFirstMoveOfWholeMatch()
                                    && mBackgammonView.m_manualDiceUsed == 0 && mBackgammonView.m_legacyStats == 0) {
                                mStatsPerLevel_Main[getCPUIndex()].resetRoundAndMatchStats();
                            }
                            // The chosen values are passed as they stand, each 1 to 6.
                            mBackgammonView.makeDiceRollMove(mManualDie1, mManualDie2);
                            // Once the roll is made, the main screen's roll, double and undo
                            // buttons are hidden.
                            findViewById(R.id.ButtonRoll).setVisibility(View.INVISIBLE);
                            findViewById(R.id.ButtonDouble).setVisibility(View.INVISIBLE);
                            findViewById(R.id.ButtonUndo).setVisibility(View.INVISIBLE);
                        }
                        // Dialogs 8, 2 and 25 are closed with dismissDialog, so Android keeps the
                        // built instance and shows it again next time. The die highlights, the
                        // Continue state and the listeners all survive between showings. Every
                        // other dialog here uses removeDialog, so its text is rebuilt from current
                        // state on the next showDialog.
                        dismissDialog(id);
                    }
                }
            });

            ((Button)tDialog.findViewById(R.id.BackButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBackgammonView != null) {
                        mBackgammonView.refreshBoardState(false);
                    }
                    // Back closes the dialog without clearing mManualDie1 or mManualDie2, so the
                    // picks are still set if the dialog is shown again.
                    dismissDialog(id);
                }
            });

            // tDialog is assigned several times in this method, so it is not effectively final and
            // cannot be captured by the anonymous listeners. This final copy is captured instead.
            final Dialog final_tDialog = tDialog;
            View.OnClickListener tDieListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch(v.getId()) {
                        case R.id.Die1_1:
                        case R.id.Die1_2:
                        case R.id.Die1_3:
                        case R.id.Die1_4:
                        case R.id.Die1_5:
                        case R.id.Die1_6:
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_1)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_2)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_3)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_4)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_5)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die1_6)).setAlpha(0.5f);
                            ((ImageView)v).setAlpha(1.0f);
                            // The face id maps to the value, from 1 to 6. It is the same mapping
                            // for both dice.
                            switch(v.getId()) {
                                case R.id.Die1_1: mManualDie1 = 1; break;
                                case R.id.Die1_2: mManualDie1 = 2; break;
                                case R.id.Die1_3: mManualDie1 = 3; break;
                                case R.id.Die1_4: mManualDie1 = 4; break;
                                case R.id.Die1_5: mManualDie1 = 5; break;
                                case R.id.Die1_6: mManualDie1 = 6; break;
                                default: break;
                            }
                            break;
                        case R.id.Die2_1:
                        case R.id.Die2_2:
                        case R.id.Die2_3:
                        case R.id.Die2_4:
                        case R.id.Die2_5:
                        case R.id.Die2_6:
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_1)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_2)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_3)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_4)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_5)).setAlpha(0.5f);
                            ((ImageView)final_tDialog.findViewById(R.id.Die2_6)).setAlpha(0.5f);
                            ((ImageView)v).setAlpha(1.0f);
                            switch(v.getId()) {
                                case R.id.Die2_1: mManualDie2 = 1; break;
                                case R.id.Die2_2: mManualDie2 = 2; break;
                                case R.id.Die2_3: mManualDie2 = 3; break;
                                case R.id.Die2_4: mManualDie2 = 4; break;
                                case R.id.Die2_5: mManualDie2 = 5; break;
                                case R.id.Die2_6: mManualDie2 = 6; break;
                                default: break;
                            }
                            break;
                        // Taps on any other view return early: no sound, and the Continue state is
                        // not recomputed.
                        default:
                            return;
                    }

                    // Continue is only available once both dice hold a usable pair.
                    if((mBackgammonView.isFirstDiceRoll() && mManualDie1 == mManualDie2) || mManualDie1 == -1 || mManualDie2 == -1) {
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setAlpha(0.4f);
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setEnabled(false);
                    }
                    else {
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setAlpha(1.0f);
                        ((Button)final_tDialog.findViewById(R.id.ContinueButton)).setEnabled(true);
                    }
                    mSoundManager.playSound(0);
                }
            };

            ((ImageView)tDialog.findViewById(R.id.Die1_1)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_1)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_2)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_2)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_3)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_3)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_4)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_4)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_5)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_5)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die1_6)).setOnClickListener(tDieListener);
            ((ImageView)tDialog.findViewById(R.id.Die2_6)).setOnClickListener(tDieListener);

            return tDialog;
        }

        if(id == 25 || id == 2) {
            // End of round (2) or match stats (25), with options to continue, undo, review or play again.
            tDialog = new Dialog(this, getDialogTheme());
            // Id 2 uses the end-of-round layout, and id 25 uses the match stats layout. The two
            // layouts share some view ids but not all.
            int resource = R.layout.dialog_matchstats;
            if(id == 2) {
                resource = R.layout.dialog_endgame;
            }
            tDialog.setContentView(resource);

            tDialog.setCancelable(false);
            if(id == 2) {
                ((TextView)tDialog.findViewById(R.id.Title)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.PlayTo)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.GameScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                // The end-of-round layout may not contain a Review button. That is why this
                // lookup, and the listener setup below, are null-checked.
                if(tDialog.findViewById(R.id.ReviewButton) != null) {
                    ((Button)tDialog.findViewById(R.id.ReviewButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                }
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Player1_old)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2_old)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.GameScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.GameScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DiceTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotalLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.DoubleTotal2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScoreLabel)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.TotalScore2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.collapse)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.PlayTo)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player1)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player1_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Player2_2)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Section1_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.Section2_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Title)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row1_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row2_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row3_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row4_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row5_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row6_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row7_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row8_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row9_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row10_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_Row11_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section1_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section1_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section2_Player)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((TextView)tDialog.findViewById(R.id.NewStats_RowScore_Section2_CPU)).setTypeface(mBackgammonFont, Typeface.BOLD);

                ((Button)tDialog.findViewById(R.id.StatsSwitchButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((Button)tDialog.findViewById(R.id.ReviewButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((Button)tDialog.findViewById(R.id.MatchSettingsButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
                ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            }
            ((Button)tDialog.findViewById(R.id.PlayAgainButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.UndoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    // The dialog is closed before the stats update and stage change, so it is no
                    // longer showing when the view stack is popped.
                    dismissDialog(id);

                    if(mBackgammonView != null) {
                        // Stats for the finished round are recorded before the match-over check.
                        // Both branches below therefore see them updated.
                        if(mBackgammonView.isGameOver()) {
                            UpdateStatsAfterRound(false);
                        }

                        // When the match is over, the view stack is popped, the stage goes to -1
                        // and the saved game file is deleted.
                        if(mBackgammonView.isMatchOver()) {
                            popViewStack();
                            changeCurrentStage_Request(-1, false);
                            deleteFile("backgammon-savegame.save");
                        }
                        else if(mBackgammonView.isGameOver()) {
                            // The swap-dice choice is passed only in testing mode 2. Every other
                            // mode starts the new round with false.
                            mBackgammonView.setUpNewGame(false, 2, -1, mTestingMode == 2 ? mSwapDice : false, false);
                            mBackgammonView.refreshBoardState(false);
                            processNextGameStage();
                        }
                    }
                }
            });

            ((Button)tDialog.findViewById(R.id.UndoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    dismissDialog(id);

                    if(mBackgammonView != null) {
                        // Scores are undone before the move is rewound. The last-match stats copy
                        // is then refreshed from the rewound state.
                        mBackgammonView.undoUpdateScores();
                        mBackgammonView.rewindSingleMove(false);
                        UpdateLastMatchStatsCopy(false, false);
                    }
                }
            });

            Button tReviewButton = (Button)tDialog.findViewById(R.id.ReviewButton);
            if(tReviewButton != null) {
                tReviewButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        dismissDialog(id);

                        // Review changes stage without updating the round stats.
                        changeCurrentStage_Request(10, false);
                    }
                });
            }

            ImageButton tToggleStatsButton = (ImageButton)tDialog.findViewById(R.id.ToggleStats);
            if(tToggleStatsButton != null) {
                final Dialog final_tDialog = tDialog;
                tToggleStatsButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        if(mBackgammonView != null) {
                            // Both the toggle button and the collapse text flip the same flag and
                            // redraw the stats.
                            mShowAllNewStatsOnPopup = !mShowAllNewStatsOnPopup;
                            int forPlayer = 0;
                            // The stats are drawn for player 1 when m_playerType[0] is 1, and for
                            // player 0 otherwise.
                            if(mBackgammonView.m_playerType[0] == 1) {
                                forPlayer = 1;
                            }
                            // Manual-dice stats are used only in one-player games.
                            UpdateNewStatsDialog(final_tDialog, forPlayer, ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame());
                        }
                    }
                });

                ((TextView)tDialog.findViewById(R.id.collapse)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        if(mBackgammonView != null) {
                            mShowAllNewStatsOnPopup = !mShowAllNewStatsOnPopup;
                            int forPlayer = 0;
                            if(mBackgammonView.m_playerType[0] == 1) {
                                forPlayer = 1;
                            }
                            UpdateNewStatsDialog(final_tDialog, forPlayer, ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame());
                        }
                    }
                });
            }

            Button tStatsSwitchButton = (Button)tDialog.findViewById(R.id.StatsSwitchButton);
            if(tStatsSwitchButton != null) {
                final Dialog final_tDialog = tDialog;
                tStatsSwitchButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        if(mBackgammonView != null) {
                            int forPlayer = 0;
                            if(mBackgammonView.m_playerType[0] == 1) {
                                forPlayer = 1;
                            }

                            // This flips between 0 and 1.
                            statsDialogMode = 1 - statsDialogMode;

                            // The legacy explanation (dialog 28) appears on switching to mode 1
                            // only while legacy stats exist and until its Continue has been
                            // pressed once.
                            if(statsDialogMode == 1 && (!mDontShowLegacyStatsDialog_InGame) && areThereExistingInternalStatsLogged_LegacyOnly()) {
                                showDialog(28);
                            }

                            UpdateNewStatsDialog(final_tDialog, forPlayer, ShouldUseManualDiceStats() && !mBackgammonView.isTwoPlayerGame());
                        }
                    }
                });
            }

            Button tMatchSettingsButton = (Button)tDialog.findViewById(R.id.MatchSettingsButton);
            if(tMatchSettingsButton != null) {
                tMatchSettingsButton.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        dismissDialog(id);

                        if(mBackgammonView != null) {
                            // Opening the match settings stops the settings button pulsing.
                            mPulseMatchSettings = false;
                            if(mBackgammonView.isGameOver()) {
                                UpdateStatsAfterRound(false);
                            }

                            // A finished match here goes to stage -1 and deletes the save, but the
                            // view stack is not popped.
                            if(mBackgammonView.isMatchOver()) {
                                changeCurrentStage_Request(-1, false);
                                deleteFile("backgammon-savegame.save");
                            }
                        }
                    }
                });
            }

            ((Button)tDialog.findViewById(R.id.PlayAgainButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    // In testing mode 2 the previous seed is cleared and the seed dialog is
                    // opened. Its Use Seed button then calls PlayAgain() because the flag is 2.
                    if(mTestingMode == 2) {
                        mNewMatchSeed = 0;
                        BACKGAMMON_DIALOG_SET_SEED_ready_to_play = 2;
                        BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = id;
                        showDialog(31);
                    }
                    else {
                        // This dialog's id is recorded on both paths before play restarts.
                        BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss = id;
                        PlayAgain();
                    }
                }
            });

            return tDialog;
        }

        // Swallows the first press of the search key while one of the dialogs below is showing.
        DialogInterface.OnKeyListener tSearchKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes only the first search-key press. Repeats and all other
                // keys return false, so Back still cancels the dialogs that are cancelable.
                return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
            }
        };

        if(id == 0) {
            // Asks the player whether to accept the opponent's double.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno_double);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ViewButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            // Every dialog built after this point gets the same key listener.
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.double_reply_needed);

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    if(mBackgammonView != null) {
                        // The answer prompt is hidden before the response is applied. The game is
                        // saved after the dialog is removed.
                        findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
                        mBackgammonView.makeDoubleResponseMove(true);
                    }
                    removeDialog(id);
                    saveCurrentGame(false, true);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    if (mBackgammonView != null) {
                        findViewById(R.id.DoubleAnswer).setVisibility(View.INVISIBLE);
                        mBackgammonView.makeDoubleResponseMove(false);
                        mBackgammonView.refreshBoardState(false);
                        if(mBackgammonView.isMatchOver()) {
                            // On a finished match, message 102 is posted 50 ms later instead of
                            // advancing the game stage.
                            mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(102), 50);
                        }
                        else {
                            processNextGameStage();
                        }
                    }
                    removeDialog(id);
                    saveCurrentGame(false, true);
                }
            });

            ((Button)tDialog.findViewById(R.id.ViewButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                    // View closes the prompt without answering and moves focus to
                    // MakeDoubleDecision.
                    BackgammonFreeActivity.this.findViewById(R.id.MakeDoubleDecision).requestFocus();
                }
            });
            return tDialog;
        }

        if(id == 3) {
            // Offers to recommend the game through a share intent.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);
            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.recommend_warning));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_body));
                    intent.setType("text/plain");
                    startActivity(Intent.createChooser(intent, getString(R.string.mail_prompt)));
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 4) {
            // Confirms leaving the current match.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);

            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            if(mBackgammonView.isTwoPlayerGame()) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.splat_confirm_2p));
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.splat_confirm));
            }

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    // This must be set before the stage change so the back action is permitted
                    // when leaving.
                    mBackIsAllowed = true;

                    if(!mBackgammonView.isTwoPlayerGame()) {
                        // getCPUIndex() indexes the seven-entry stats tables. The manual-dice
                        // table replaces the main one when ShouldUseManualDiceStats() is true.
                        int lvl = getCPUIndex();
                        StatsForLevel tLevel = mStatsPerLevel_Main[lvl];
                        boolean useManualDice = ShouldUseManualDiceStats();
                        if(useManualDice) {
                            tLevel = mStatsPerLevel_ManualDice[lvl];
                        }

                        // The level's round and match figures are cleared before the save, so the
                        // saved stats do not hold the abandoned match.
                        tLevel.resetRoundAndMatchStats();
                        saveCurrentGame(true, false);
                    }

                    // The view stack is popped before the stage change to -1.
                    popViewStack();
                    changeCurrentStage_Request(-1, false);
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    // No keeps the match going: the board is redrawn and play moves to the next
                    // stage.
                    if(mBackgammonView != null) {
                        mBackgammonView.refreshBoardState(false);
                        processNextGameStage();
                    }
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 5) {
            // Reports whether the double was accepted.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // Any positive mDoubleResponse reports acceptance, and zero or negative reports
            // refusal. The text is fixed when the dialog is built, which removeDialog below keeps
            // current.
            if(mDoubleResponse > 0) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.double_reply_yes);
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.double_reply_no);
            }

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    if (mBackgammonView != null) {
                        // The board is unlocked before it is redrawn and play continues.
                        mBackgammonView.unlockBoard();
                        mBackgammonView.refreshBoardState(false);
                        if (mBackgammonView.isMatchOver()) {
                            mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(102), 50);
                        } else {
                            processNextGameStage();
                        }
                    }
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 6) {
            // Announces which player won the opening roll.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // Player 0 is used when no board view exists.
            int currentPlayer = mBackgammonView != null ? mBackgammonView.eng_getCurrentPlayer() : 0;
            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(getPlayerNameID(currentPlayer, true, false)) + " " + getString(R.string.roll_win));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    if(mBackgammonView != null) {
                        mBackgammonView.refreshBoardState(false);
                        processNextGameStage();
                    }
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 7) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.undo_hint));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 9) {
            // Confirms resigning the round, showing what the resignation costs.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // A cost of 2 reads as gammon and 3 as backgammon. Any other value reads as single.
            int resignCost = mBackgammonView.getResignCost();
            int costText = R.string.single;
            if(resignCost == 2) {
                costText = R.string.gammon;
            }
            else if(resignCost == 3) {
                costText = R.string.backgammon;
            }
            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.resign_round_confirm) + " " + getString(costText));

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    if(mBackgammonView != null) {
                        mBackgammonView.makeResignMove();
                    }
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 10) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_scroll_singleline);

            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text1)).setText(getString(R.string.version_prompt));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text1), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    // This is recorded only on Continue. The dialog cannot be cancelled, so there
                    // is no other way out of it.
                    mVersionDialogDoneUpTo = 19;
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 11) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.free_warning));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 12) {
            // Displayed on Crawford rounds.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.crawford_message));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 13) {
            // Asks the player to rate the app in the store.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_rating);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // This needs an app that handles market URIs. If none exists, startActivity
                    // throws and nothing else happens.
                    intent.setData(Uri.parse("market://details?id=uk.co.zalnovik.backgammonfree"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // Ignored: no app can open the store link.
                    }

                    // The counter is set only on Yes, even if the store could not be opened. No
                    // leaves it unchanged.
                    mRatingMessageCounter = 100000;
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 14) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.reset_question));

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    // All seven levels in all three tables are replaced. The 7 matches the array
                    // sizes.
                    for (int i=0; i<7; i++) {
                        mStatsPerLevel_Main[i] = new StatsForLevel();
                        mStatsPerLevel_Legacy[i] = new StatsForLevel();
                        mStatsPerLevel_ManualDice[i] = new StatsForLevel();
                    }
                    // The reset is saved immediately, then the stats screen is redrawn from the
                    // new tables.
                    saveCurrentGame(true, false);

                    UpdateStatsScreen();
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 15) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.corrupt_file));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 17) {
            // Points the player to the publisher's other apps in the store.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_unlockboard);

            tDialog.setCancelable(true);
            // Touching outside the dialog closes it without sending a tracker event.
            tDialog.setCanceledOnTouchOutside(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.Yes)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.No)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((Button)tDialog.findViewById(R.id.Yes)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The tracker event is sent before the store launch. It is sent even if no app
                    // can open the link.
                    trackerSend("Cross Prom", "Unlock Board", "market://search?q=pub:%22Example Games Studio%22", 0);
                    // The referrer query is appended only to the launched URI, not to the tracked
                    // one.
                    intent.setData(Uri.parse("market://search?q=pub:%22Example Games Studio%22" + "&referrer=utm_source%3Dbackgammonfree%26utm_medium%3Dunlock"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // Ignored: no app can open the store link.
                    }

                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.No)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    // The label argument is a single space.
                    trackerSend("Cross Prom", "Dont Unlock Board", " ", 0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 18) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.gli));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 19) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_dontshowagain);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((CheckBox)tDialog.findViewById(R.id.CheckBox01)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.forced_high_die));

            final Dialog final_tDialog = tDialog;
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ticked box sets the flag. An unticked box never clears one that is already
                    // set.
                    boolean checkBoxVal = ((CheckBox)final_tDialog.findViewById(R.id.CheckBox01)).isChecked();
                    if(checkBoxVal) {
                        mDontShowForcedHighDieDialog = true;
                    }

                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 20) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_dontshowagain);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((CheckBox)tDialog.findViewById(R.id.CheckBox01)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.new_levels));

            final Dialog final_tDialog = tDialog;
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This follows the same rule: ticking sets the flag, and unticking never
                    // clears it.
                    boolean checkBoxVal = ((CheckBox)final_tDialog.findViewById(R.id.CheckBox01)).isChecked();
                    if(checkBoxVal) {
                        mDontShowNewLevelsDialog = true;
                    }

                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 21) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_large);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.new_ai_link));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 22) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(false);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_cant_change);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 23 || id == 24) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_question);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            if(id == 23) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_off);
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_on);
            }

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 26) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.legacy_stats_explain));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continue always sets the flag. Cancelling with Back or an outside touch
                    // leaves it unset.
                    mDontShowLegacyStatsDialog = true;
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 27) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_scroll);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text3)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text4)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text1)).setText(getString(R.string.legacy_stats_explain_2_1));
            ((TextView)tDialog.findViewById(R.id.Text2)).setText(getString(R.string.legacy_stats_explain_2_2));
            ((TextView)tDialog.findViewById(R.id.Text3)).setText(getString(R.string.legacy_stats_explain_2_3));
            ((TextView)tDialog.findViewById(R.id.Text4)).setText(getString(R.string.legacy_stats_explain_2_4));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 28) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.legacy_stats_explain_3));

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set only from Continue, and it stops dialog 28 reappearing from
                    // the stats switch.
                    mDontShowLegacyStatsDialog_InGame = true;
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 29) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.probability_popup));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 30) {
            // Shows the match and round seeds, with buttons to copy them or the round log.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_seeds);

            tDialog.setCancelable(true);
            ((TextView)tDialog.findViewById(R.id.Seed1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Seed2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Seed1_explain)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Seed2_explain)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.CopyAllButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Copy1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Copy2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            if(mBackgammonView != null) {
                // Seeds are shown as unsigned 32-bit values.
                long m_seed_display = mBackgammonView.m_matchSeed & 0xffffffffL;
                long m_seed_display2 = mBackgammonView.m_gameSeed & 0xffffffffL;
                TextView seed2 = ((TextView)tDialog.findViewById(R.id.Seed2));
                // A match seed of zero means none is set. It is shown as "N/A", and the Copy2
                // button does nothing.
                if(mBackgammonView.m_matchSeed == 0) {
                    seed2.setText(getString(R.string.match_seed) + " N/A");
                }
                else {
                    // The label and value are separated by a newline so they sit on two lines.
                    seed2.setText(getString(R.string.match_seed) + "\n" + String.valueOf(m_seed_display));
                }
                ((TextView)tDialog.findViewById(R.id.Seed1)).setText(getString(R.string.round_seed) + "\n" + String.valueOf(m_seed_display2));

                ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        BackgammonFreeActivity.this.showDialog(33);
                    }
                });

                ((Button)tDialog.findViewById(R.id.CopyAllButton)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        // This copies the round log, not a seed.
                        String textToCopy = String.valueOf(mRoundLog);

                        // Reflection covers both the old and the new clipboard manager.
                        Object clipboard = getSystemService(CLIPBOARD_SERVICE);
                        try {
                            if("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
                                clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, textToCopy);
                            } else if("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
                                Class<?> clipDataClass = Class.forName("android.content.ClipData");
                                // The clip label is "backgammon_seed" even though this button
                                // copies the round log.
                                Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, "backgammon_seed", textToCopy);
                                clipboard.getClass().getMethod("setPrimaryClip", clipDataClass).invoke(clipboard, clip);
                            }
                            BackgammonFreeActivity.this.showToast(getString(R.string.round_data_copied_to_clipboard));
                        }
                        catch(Exception e) {
                            Log.e("AIF", "There was and error copying the text: " + e.getMessage());
                        }
                    }
                });

                ((Button)tDialog.findViewById(R.id.Copy2)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no match seed there is no sound, no copy and no toast.
                        if(mBackgammonView.m_matchSeed != 0) {

                            mSoundManager.playSound(0);
                            // The copied value uses the same unsigned form that the dialog
                            // displays.
                            String textToCopy = String.valueOf(mBackgammonView.m_matchSeed & 0xffffffffL);

                            Object clipboard = getSystemService(CLIPBOARD_SERVICE);
                            try {
                                if("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
                                    clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, textToCopy);
                                } else if("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
                                    Class<?> clipDataClass = Class.forName("android.content.ClipData");
                                    Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, "backgammon_seed", textToCopy);
                                    clipboard.getClass().getMethod("setPrimaryClip", clipDataClass).invoke(clipboard, clip);
                                }
                                BackgammonFreeActivity.this.showToast(getString(R.string.seed_copied_to_clipboard));
                            }
                            catch(Exception e) {
                                Log.e("AIF", "There was and error copying the text: " + e.getMessage());
                            }
                        }
                    }
                });

                ((Button)tDialog.findViewById(R.id.Copy1)).setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSoundManager.playSound(0);
                        String textToCopy = String.valueOf(mBackgammonView.m_gameSeed & 0xffffffffL);

                        Object clipboard = getSystemService(CLIPBOARD_SERVICE);
                        try {
                            if("android.text.ClipboardManager".equals(clipboard.getClass().getName())) {
                                clipboard.getClass().getMethod("setText", CharSequence.class).invoke(clipboard, textToCopy);
                            } else if("android.content.ClipboardManager".equals(clipboard.getClass().getName())) {
                                Class<?> clipDataClass = Class.forName("android.content.ClipData");
                                Object clip = clipDataClass.getMethod("newPlainText", CharSequence.class, CharSequence.class).invoke(null, "backgammon_seed", textToCopy);
                                clipboard.getClass().getMethod("setPrimaryClip", clipDataClass).invoke(clipboard, clip);
                            }
                            BackgammonFreeActivity.this.showToast(getString(R.string.seed_copied_to_clipboard));
                        }
                        catch(Exception e) {
                            Log.e("AIF", "There was and error copying the text: " + e.getMessage());
                        }
                    }
                });
            }

            ((Button)tDialog.findViewById(R.id.ExitButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 31) {
            // Sets the custom seed for use in the next match.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_set_seed);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text2)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.Text3)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.PreviousSeed)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((TextView)tDialog.findViewById(R.id.SwapDice)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((EditText)tDialog.findViewById(R.id.editTextNumberSigned)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ExitButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.UseSeed)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    BackgammonFreeActivity.this.showDialog(33);
                }
            });

            ((Button)tDialog.findViewById(R.id.ExitButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            final Dialog final_tDialog = tDialog;
            ((Button)tDialog.findViewById(R.id.UseSeed)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field is caught below before parsing.
                    String customSeed = ((EditText)final_tDialog.findViewById(R.id.editTextNumberSigned)).getText().toString();

                    if(customSeed == null || customSeed.isEmpty()) {
                        BackgammonFreeActivity.this.showToast("No seed set.");
                        return;
                    }

                    try {
                        // parseLong accepts a leading sign, so "-5" parses here and is then turned
                        // away by the range check. Text that is not a number, or that overflows a
                        // long, goes to the catch below.
                        long newLong = Long.parseLong(customSeed);
                        // Values run from 1 to 0xffffffff (4294967295), parsed as a long. The int
                        // cast wraps anything above 2147483647: 3000000000 is stored as
                        // -1294967296 and 4294967295 as -1. Zero is rejected because a match seed
                        // of zero is shown as "N/A" and cleared before play again.
                        if(newLong > 0 && newLong <= 0xffffffffL) {
                            // The int field widens to long for this comparison. A repeat of the
                            // previous seed is routed through dialog 34, and the new values are
                            // committed only if the player confirms there.
                            if(newLong == mPreviousMatchSeedUsed) {
                                // Same seed as last time: ask before reusing it.
                                mNewMatchSeed_temp = (int)newLong;
                                mSwapDice_temp = ((CheckBox)final_tDialog.findViewById(R.id.SwapDice)).isChecked();

                                mSoundManager.playSound(0);
                                showDialog(34);
                            }
                            else {
                                mNewMatchSeed = (int)newLong;
                                mSwapDice = ((CheckBox)final_tDialog.findViewById(R.id.SwapDice)).isChecked();
                                // This refreshes the seed text after the new seed and swap values
                                // are stored.
                                SetSeedText();

                                // Value 1 changes stage and saves. Value 2, set by Play Again in
                                // testing mode 2, starts the next match through PlayAgain(). Any
                                // other value only stores the seed.
                                if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 1) {
                                    changeCurrentStage_Request(7, false);
                                    // The game is saved after the stage change.
                                    saveCurrentGame(false, false);
                                }
                                else if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 2) {
                                    PlayAgain();
                                }

                                mSoundManager.playSound(0);
                                // Only this dialog is removed. The seed then applies to the next
                                // match.
                                removeDialog(id);
                            }
                        }
                        else {
                            BackgammonFreeActivity.this.showToast("Not a valid seed.");
                        }
                    }
                    catch(NumberFormatException e) {
                        BackgammonFreeActivity.this.showToast("Not a valid seed.");
                    }
                }
            });

            return tDialog;
        }

        if(id == 32) {
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_question);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_seed_on);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    BackgammonFreeActivity.this.showDialog(33);
                }
            });

            return tDialog;
        }

        if(id == 33) {
            // Explains how seeds work.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_prompt_scroll_singleline);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text1)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.ContinueButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text1)).setText(getString(R.string.seed_explain));
            Linkify.addLinks((TextView)tDialog.findViewById(R.id.Text1), Linkify.WEB_URLS);

            ((Button)tDialog.findViewById(R.id.ContinueButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 34) {
            // Confirms reusing the previous match seed.
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_yesno);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            ((TextView)tDialog.findViewById(R.id.Text)).setText(getString(R.string.seed_the_same));

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    // This commits the seed and swap choice that dialog 31 parked when the entered
                    // seed matched the previous one.
                    mNewMatchSeed = mNewMatchSeed_temp;
                    mSwapDice = mSwapDice_temp;
                    SetSeedText();

                    if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 1) {
                        changeCurrentStage_Request(7, false);
                        saveCurrentGame(false, false);
                    }
                    else if(BACKGAMMON_DIALOG_SET_SEED_ready_to_play == 2) {
                        PlayAgain();
                    }

                    mSoundManager.playSound(0);
                    removeDialog(id);
                    // Dialog 31 is still open beneath this one, so it is removed as well once the
                    // seed is committed.
                    removeDialog(31);
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            return tDialog;
        }

        if(id == 35) {
            // Describes the current testing mode (normal, manual dice or manual seed).
            tDialog = new Dialog(this, getDialogTheme());
            tDialog.setContentView(R.layout.dialog_continue_cancel);
            tDialog.setCancelable(true);

            ((TextView)tDialog.findViewById(R.id.Text)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.YesButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.NoButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            ((Button)tDialog.findViewById(R.id.QuestionButton)).setTypeface(mBackgammonFont, Typeface.BOLD);
            tDialog.setOnKeyListener(tSearchKeyListener);

            // Mode 0 is normal, 1 is manual dice, and any other value shows the manual seed text.
            if(mTestingMode == 0) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_off);
            }
            else if(mTestingMode == 1) {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_dice_on);
            }
            else {
                ((TextView)tDialog.findViewById(R.id.Text)).setText(R.string.manual_seed_on);
            }

            ((Button)tDialog.findViewById(R.id.YesButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);

                    // Yes leaves to stage -1 only when mAppState is 4. Otherwise it just closes
                    // the dialog.
                    if(mAppState == 4) {
                        changeCurrentStage_Request(-1, false);
                    }
                }
            });

            ((Button)tDialog.findViewById(R.id.NoButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);
                    removeDialog(id);
                }
            });

            ((Button)tDialog.findViewById(R.id.QuestionButton)).setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSoundManager.playSound(0);

                    BackgammonFreeActivity.this.showDialog(33);
                }
            });

            return tDialog;
        }

        // Unknown ids return null, so no dialog is shown.
        return null;
    }
}
