package uk.co.zalnovik.backgammon;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

    /**
     * Activity class for the User Interface; each screen is a numbered application stage
     */

    public class BackgammonActivity extends AIFBase_Paid
    {
        @Override
        public View.OnClickListener getOnClickListener()
        {
            return mClickListener;
        }

        /**
         * This holds the board choice at the moment the options stage was entered. cleanUpStage
         * restores it when a locked choice was left selected.
         */
        private int mBoardSelection_OnOptionsEntry;
        private int mPieceSelection_OnOptionsEntry;

    // Member Parameters: _______________________________________________________

        public boolean mActionBarActive = false;
        private int mBoardSelection;
        private int mPieceSelection;
        /**
         * -1 means no stage is active yet. Both dispatch methods compare this value against stage
         * numbers.
         */
        private int mAppState = -1;
        private SoundManager mSoundManager;
        /**
         * This is the stage number that a deferred change, begun by dismissing the layout, is
         * heading to.
         */
        private int mMoveToAfterDismissLayout;
        private BackgammonGridView mBackgammonView;
        private boolean mScreenTransitions;

    // Methods ____________________________________________________________________________________________________________________________

        // Change the application state
        public void changeCurrentStage_Request( int newState, boolean immediate )
        {
            closeOptionsMenu();

            // The action bar and its blocker view are hidden on every stage change, so neither
            // carries over into the next stage.
            if( mActionBarActive )
            {
                ActionBarAPIWrapper.hideActionBar( mActivityContext );
                if( this.findViewById(R.id.blocker) != null )
                {
                    this.findViewById(R.id.blocker).setVisibility( View.GONE );
                }
            }

            if( mBackgammonView != null )
            {
                // The game view's handler is cleaned up before any save or transition, whatever
                // the target stage.
                mBackgammonView.handlerCleanUp();
            }

            // These steps run only when leaving the game stage (7). The ad container is hidden
            // before the game is saved.
            if( mAppState == 7 )
            {
                if (this.findViewById(R.id.adcontainer) != null)
                {
                    ((LinearLayout) this.findViewById(R.id.adcontainer)).setVisibility(View.INVISIBLE);
                }

                if( newState != -1 )
                {
                    // When the game can be interrupted and saving fails, the save file is deleted
                    // and this method returns early. The stage then stays unchanged: no transition
                    // is started and changeCurrentStage_Final is not called.
                    if( mBackgammonView.IsGameInterruptibleNow() && !saveCurrentGame( false,false ) )
                    {
                        deleteFile( "backgammon-savegame.save" );
                        return;
                    }
                }
                else
                {
                    // Leaving the application with state -1 saves without first checking whether
                    // the game can be interrupted.
                    saveCurrentGame( true,false );
                    deleteFile( "backgammon-savegame.save" );
                }
            }

            // With transitions on and the animated layout present, the target stage is only stored
            // here and the current layout is asked to dismiss. changeCurrentStage_Final is not
            // called on this path. Passing immediate skips this even when transitions are enabled.
            if( !immediate && mScreenTransitions && findViewById(R.id.AIF_LinearLayout) != null )
            {
                mMoveToAfterDismissLayout = newState;
                ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).dismissLayout();
            }
            else
            {
                changeCurrentStage_Final( newState );
            }
        }

        @Override
        public boolean checkIfExternalStatsFileExists()
        {
            boolean mExternalStorageAvailable = false;

            String state = Environment.getExternalStorageState();

            // A read-only mount is enough, because the files are only tested for existence.
            if( Environment.MEDIA_MOUNTED.equals( state ) || Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
            {
                mExternalStorageAvailable = true;
            }

            if( mExternalStorageAvailable )
            {
                File root = Environment.getExternalStorageDirectory();
                String fName = "Backgammon.stats";

                // java.io.File collapses the doubled separator, so this refers to the file inside
                // the "AI Factory Stats" folder.
                File file = new File( root, "AI Factory Stats//" + fName );
                boolean fileExists = file.exists();
                if( !fileExists )
                {
                    // If the first stats file is absent, the file with the second name is checked.
                    // The method returns true if either file exists.
                    fName = "BackgammonFree.stats";
                    file = new File( root, "AI Factory Stats//" + fName );
                    fileExists = file.exists();
                    if( fileExists )
                    {
                        return true;
                    }
                }
                return fileExists;
            }
            return false;
        }

        /**
         * Releases the game view, listeners and focus held by the views of the given stage
         */
        public void cleanUpStage(int chosenState)
        {
            // State -1 means no stage is shown. In that case nothing is released, not even the
            // game view.
            if( chosenState == -1 )return;
            // The game view is released whichever stage is cleaned up. After this, mBackgammonView
            // is null until a stage creates it again.
            if (mBackgammonView != null)
            {
                mBackgammonView.cleanUpGridBaseView();
                mBackgammonView = null;
            }

            stopScrollingTimer();

            switch (chosenState)
            {
                case 7:
                    this.findViewById(R.id.ButtonRoll).setOnClickListener(null);
                    this.findViewById(R.id.ButtonDouble).setOnClickListener(null);
                    this.findViewById(R.id.ButtonUndo).setOnClickListener(null);
                    this.findViewById(R.id.MakeDoubleDecision).setOnClickListener(null);

                    if (this.findViewById(R.id.adcontainer) != null)
                    {
                        ((LinearLayout) this.findViewById(R.id.adcontainer)).removeAllViews();
                    }

                    if (this.findViewById(R.id.Player1Image) != null && this.findViewById(R.id.Player2Image) != null)
                    {
                        ((ImageView) this.findViewById(R.id.Player1Image)).setImageDrawable(null);
                        ((ImageView) this.findViewById(R.id.Player2Image)).setImageDrawable(null);
                    }

                    this.findViewById(R.id.backgammon).clearFocus();
                    this.findViewById(R.id.ButtonRoll).clearFocus();
                    this.findViewById(R.id.ButtonDouble).clearFocus();
                    this.findViewById(R.id.ButtonUndo).clearFocus();
                    this.findViewById(R.id.MakeDoubleDecision).clearFocus();

                    break;

                case 6:
                    this.findViewById(R.id.Help_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.ScrollView).clearFocus();
                    this.findViewById(R.id.Help_ExitButton).clearFocus();

                    break;

                case 5:
                    this.findViewById(R.id.Help_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.Help_RulesButton).setOnClickListener(null);
                    this.findViewById(R.id.ScrollView).clearFocus();
                    this.findViewById(R.id.Help_ExitButton).clearFocus();
                    this.findViewById(R.id.Help_RulesButton).clearFocus();

                    break;

                case 9:
                    this.findViewById(R.id.Cheating_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.ManualDice).setOnClickListener(null);
                    this.findViewById(R.id.ScrollView).clearFocus();
                    this.findViewById(R.id.ManualDice).clearFocus();
                    this.findViewById(R.id.Cheating_ExitButton).clearFocus();

                    break;

                case 8:
                    this.findViewById(R.id.Stats_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.Stats_ResetButton).setOnClickListener(null);
                    this.findViewById(R.id.Stats1).setOnClickListener(null);
                    this.findViewById(R.id.Stats2).setOnClickListener(null);
                    this.findViewById(R.id.Stats3).setOnClickListener(null);
                    this.findViewById(R.id.Stats4).setOnClickListener(null);
                    this.findViewById(R.id.Stats5).setOnClickListener(null);
                    this.findViewById(R.id.Stats_ExitButton).clearFocus();
                    this.findViewById(R.id.Stats_ResetButton).clearFocus();
                    this.findViewById(R.id.Stats1).clearFocus();
                    this.findViewById(R.id.Stats2).clearFocus();
                    this.findViewById(R.id.Stats3).clearFocus();
                    this.findViewById(R.id.Stats4).clearFocus();
                    this.findViewById(R.id.Stats5).clearFocus();

                    break;

                case 4:
                    // Board and piece choices 2 and 3 are kept only when the set is unlocked.
                    // Otherwise they revert to the value recorded on entering the options stage,
                    // so a locked choice shown in preview is not kept.
                    if( ( mBoardSelection == 2 || mBoardSelection == 3 ) && !boardSetUnlocked() )mBoardSelection = mBoardSelection_OnOptionsEntry;
                    if( ( mPieceSelection == 2 || mPieceSelection == 3 ) && !boardSetUnlocked() )mPieceSelection = mPieceSelection_OnOptionsEntry;

                    this.findViewById(R.id.Board).setOnClickListener(null);
                    this.findViewById(R.id.BoardArrowLeft).setOnClickListener(null);
                    this.findViewById(R.id.BoardArrowRight).setOnClickListener(null);
                    this.findViewById(R.id.Piece).setOnClickListener(null);
                    this.findViewById(R.id.PieceArrowLeft).setOnClickListener(null);
                    this.findViewById(R.id.PieceArrowRight).setOnClickListener(null);
                    ImageButton mPieceButton = (ImageButton) this.findViewById(R.id.Piece);
                    mPieceButton.setImageDrawable(null);
                    ImageButton mBoardButton = (ImageButton) this.findViewById(R.id.Board);
                    mBoardButton.setImageDrawable(null);

                    this.findViewById(R.id.Settings_CheckBox01).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox02).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox03).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox04).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox05).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox06).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox07).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox08).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox09).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox10).setOnClickListener(null);
                    this.findViewById(R.id.Settings_CheckBox11).setOnClickListener(null);

                    this.findViewById(R.id.Settings_CheatButton).setOnClickListener(null);
                    this.findViewById(R.id.Settings_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.Settings_RecommendButton).setOnClickListener(null);
                    this.findViewById(R.id.ManualDice).setOnClickListener(null);
                    this.findViewById(R.id.ManualDice).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox01).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox02).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox03).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox04).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox05).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox06).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox07).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox08).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox09).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox10).clearFocus();
                    this.findViewById(R.id.Settings_CheckBox11).clearFocus();

                    this.findViewById(R.id.Settings_CheatButton).clearFocus();
                    this.findViewById(R.id.Settings_ExitButton).clearFocus();
                    this.findViewById(R.id.Settings_RecommendButton).clearFocus();

                    break;

                case 3:
                    this.findViewById(R.id.PlayAsWhite).setOnClickListener(null);
                    this.findViewById(R.id.PlayAsBlack).setOnClickListener(null);
                    this.findViewById(R.id.Difficulty_Left).setOnClickListener(null);
                    this.findViewById(R.id.Difficulty_Right).setOnClickListener(null);
                    this.findViewById(R.id.PlayTo_Left).setOnClickListener(null);
                    this.findViewById(R.id.PlayTo_Right).setOnClickListener(null);
                    this.findViewById(R.id.CrawfordOn).setOnClickListener(null);
                    this.findViewById(R.id.CrawfordOff).setOnClickListener(null);
                    this.findViewById(R.id.DoublingDiceOn).setOnClickListener(null);
                    this.findViewById(R.id.DoublingDiceOff).setOnClickListener(null);
                    this.findViewById(R.id.NewGameSettings_ContinueButton).setOnClickListener(null);
                    this.findViewById(R.id.NewGameSettings_ExitButton).setOnClickListener(null);

                    ImageButton mBlackButton = (ImageButton) this.findViewById(R.id.PlayAsWhite);
                    mBlackButton.setImageDrawable(null);
                    mBlackButton = (ImageButton) this.findViewById(R.id.PlayAsBlack);
                    mBlackButton.setImageDrawable(null);

                    this.findViewById(R.id.PlayAsWhite).clearFocus();
                    this.findViewById(R.id.PlayAsBlack).clearFocus();
                    this.findViewById(R.id.Difficulty_Left).clearFocus();
                    this.findViewById(R.id.Difficulty_Right).clearFocus();
                    this.findViewById(R.id.PlayTo_Left).clearFocus();
                    this.findViewById(R.id.PlayTo_Right).clearFocus();
                    this.findViewById(R.id.CrawfordOn).clearFocus();
                    this.findViewById(R.id.CrawfordOff).clearFocus();
                    this.findViewById(R.id.DoublingDiceOn).clearFocus();
                    this.findViewById(R.id.DoublingDiceOff).clearFocus();
                    this.findViewById(R.id.NewGameSettings_ContinueButton).clearFocus();
                    this.findViewById(R.id.NewGameSettings_ExitButton).clearFocus();
                    break;

                case 2:
                    this.findViewById(R.id.EasyButton).setOnClickListener(null);
                    this.findViewById(R.id.MediumButton).setOnClickListener(null);
                    this.findViewById(R.id.StatsButton).setOnClickListener(null);
                    this.findViewById(R.id.HardButton).setOnClickListener(null);
                    this.findViewById(R.id.HelpButton).setOnClickListener(null);
                    this.findViewById(R.id.OptionsButton).setOnClickListener(null);
                    this.findViewById(R.id.EasyButton).clearFocus();
                    this.findViewById(R.id.MediumButton).clearFocus();
                    this.findViewById(R.id.StatsButton).clearFocus();
                    this.findViewById(R.id.HardButton).clearFocus();
                    this.findViewById(R.id.HelpButton).clearFocus();
                    this.findViewById(R.id.OptionsButton).clearFocus();
                    break;

                case 1:
                    for( int i = 0; i < mTotalCrossPromAds ; i ++ )
                    {
                        if( this.findViewById( crossPromButtons[i] ) != null )
                        {
                            ImageButton crossPromImageButton = (ImageButton) this.findViewById( crossPromButtons[i] );
                            crossPromImageButton.setImageDrawable( null );
                            crossPromImageButton.setOnClickListener( null );
                            crossPromImageButton.clearFocus();
                        }
                        // The slot layouts are cast and cleared without a null check, unlike the
                        // buttons above. Every slot id from 0 to mTotalCrossPromAds - 1 must exist
                        // in this stage's layout.
                        LinearLayout crossPromLayout = (LinearLayout) this.findViewById( crossPromSlots[i] );
                        crossPromLayout.removeAllViews();
                    }

                    this.findViewById(R.id.CrossProm_ExitButton).setOnClickListener(null);
                    this.findViewById(R.id.CrossProm_ExitButton).clearFocus();

                    if( this.findViewById( R.id.CrossProm_ViewAll ) != null )
                    {
                        this.findViewById(R.id.CrossProm_ViewAll).setOnClickListener(null);
                        this.findViewById(R.id.CrossProm_ViewAll).clearFocus();
                    }
                    break;

                case 0:
                    this.findViewById(R.id.ButtonPlay).setOnClickListener(null);
                    this.findViewById(R.id.ButtonPlay).clearFocus();
                    break;

                default:
                    break;
            }

            // Detaching the handler and turning off animations keeps the old layout from reporting
            // back to the activity after the stage has changed.
            if( this.findViewById( R.id.AIF_LinearLayout ) != null )
            {
                ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).setActivityHandler(null);
                ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).setAnimationsActive(false);
            }
        }

        /**
         * Scans and redirect incoming key events
         *
         * @param event the user key input
         * @return true if the event was consumed
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event)
        {
            int oldState = mAppState;

            if (mAppState == 7)
            {
                // Android key codes 7 to 16 are KEYCODE_0 to KEYCODE_9. In the game stage, digit
                // keys move focus to the board view, and the event then continues to the normal
                // dispatch below.
                if( event.getKeyCode() >= 7 && event.getKeyCode() <= 16 )mBackgammonView.requestFocus();

                // Unicode values 48 to 57 are the characters '0' to '9'. This also catches digits
                // typed through a keyboard mapping that does not use the digit key codes.
                if( event.getUnicodeChar() >= 48 && event.getUnicodeChar() <= 57 )mBackgammonView.requestFocus();
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                // Back is acted on when pressed, not when released. The release is consumed so it
                // cannot trigger anything a second time.
                if( event.getAction() == KeyEvent.ACTION_UP )
                {
                    return true;
                }

                // While the action bar is showing, the first Back press only hides it and the
                // blocker view. A later press is needed to leave the stage.
                if( mActionBarActive && ActionBarAPIWrapper.isShowing( mActivityContext ) )
                {
                    ActionBarAPIWrapper.hideActionBar( mActivityContext );
                    if( this.findViewById(R.id.blocker) != null )
                    {
                        this.findViewById(R.id.blocker).setVisibility( View.GONE );
                    }
                    return true;
                }
                // only leave once the layout is fully open (layout state 1)
                if (this.findViewById(R.id.AIF_LinearLayout) == null || ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).getLayoutState() == 1)
                {
                    // Leaving through Back uses state -1 and immediate, so no dismiss animation
                    // runs. When the current stage is the game, the game is saved on this path.
                    if ( testLeaveGame(-1) ) changeCurrentStage_Request(-1, true);
                }

                // Back is always consumed, even when the layout is still animating and nothing
                // happens.
                return true;

            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
            {
                // Volume changes on every event except the release, so holding the key repeats the
                // change. Returning true keeps the system volume control from also acting.
                if( event.getAction() != KeyEvent.ACTION_UP )if( mSoundManager != null )mSoundManager.increaseVolume();
                return true;
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                if( event.getAction() != KeyEvent.ACTION_UP )if( mSoundManager != null )mSoundManager.decreaseVolume();
                return true;
            }


            return super.dispatchKeyEvent(event);

        }

        /**
         * Scans and redirect incoming touch events
         *
         * @param event the user touch input
         * @return true if the event was consumed
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event)
        {
            switch( mAppState )
            {
                case( 4 )://Options Screen

                    // On the options screen, any touch after the layout has opened stops the
                    // scrolling timer. The touch is still delivered normally.
                    if (this.findViewById(R.id.AIF_LinearLayout) == null || ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).getLayoutState() == 1)
                    {
                        stopScrollingTimer();
                    }

                    return super.dispatchTouchEvent(event);

                case( 0 )://  Title Screen

                    if (this.findViewById(R.id.AIF_LinearLayout) == null || ((AIF_LinearLayout) this.findViewById(R.id.AIF_LinearLayout)).getLayoutState() == 1)
                    {
                        // touches not handled elsewhere go to the play button
                        if( !super.dispatchTouchEvent(event) )
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP)
                            {
                                if (this.findViewById(R.id.ButtonPlay) != null)
                                {
                                    this.findViewById(R.id.ButtonPlay).dispatchTouchEvent(event);
                                }
                            }
                        }
                        // Once the title layout is fully open, touches are always reported as
                        // consumed.
                        return true;
                    }
                    else
                    {
                        return super.dispatchTouchEvent(event);
                    }

                default:

                    return super.dispatchTouchEvent(event);

            }
        }

        @Override
        public int getGameSpecificHardcodedPushes(String arg)
        {
            // This returns 0 for every argument.
            return 0;
        }
}
