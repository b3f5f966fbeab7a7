package uk.co.zalnovik.backgammon;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.HelperAPIs;

public class BackgammonActivity extends AIFBase_Paid {

    public boolean mActionBarActive = false;

    private BackgammonGridView mBackgammonView;
    private boolean mHideStatusBar;
    private boolean mScreenTransitions;
    private boolean mFastAnimations;
    private boolean mShowLegalMoves;
    private boolean mFlipBoard;
    private boolean mAutoRoll;
    private boolean mShowPrompts;
    private boolean mHideUndo;
    private boolean mHideAutoBearOff;
    private boolean mCheatTestOn;
    private boolean mInvertPieces;
    private int mDirection;
    private int mPlayAs;
    private int mDifficulty;
    private int mDoubleResponse;
    private int mPlayTo;
    private boolean mDoublingDice;
    private boolean mCrawfordRule;
    private boolean mCrawfordMessageDone;
    private boolean mUndoHintShown;
    private boolean mShowMatchScore;
    private boolean mFlashLegalMoves;
    private boolean mDiceButtonOnRight;
    private int mBoardSelection;
    private int mPieceSelection;
    public class StatsForLevel {
        public int mMatchWins_User		= 0;
        public int mMatchWins_CPU		= 0;

        public int mRoundWins_User		= 0;
        public int mRoundWins_CPU		= 0;

        public int mPointsScored_User	= 0;
        public int mPointsScored_CPU	= 0;

        public int mDoublesRolled_User	= 0;
        public int mDoublesRolled_CPU	= 0;

        public int mPiecesHit_User		= 0;
        public int mPiecesHit_CPU		= 0;

        public int mMovedFirst_User		= 0;
        public int mMovedFirst_CPU		= 0;

        StatsForLevel() {
        }
    }

    private StatsForLevel[] mStatsPerLevel = new StatsForLevel[5];

    private int mGeneralScreenSize = 1;
    private int mGeneralScreenAspect = 1;
    private int mRunCount;
    private int mSavedVersion;
    private int mVersionDialogDoneUpTo;
    private boolean mLastIntroSoundChoice;
    private int mRatingMessageCounter;

    private SoundManager mSoundManager;
    /**
     * The array index is the sound id, so playSound(1) plays the move sound and playSound(2) plays
     * the roll sound. Reordering this array changes which sound each call plays.
     */
    private final static int[] sfxResourceIDs = new int[] { R.raw.select, R.raw.move, R.raw.roll, R.raw.win };
    private Typeface mBackgammonFont = null;
    private String mVersionName = null;

    private int mMoveToAfterDismissLayout;
    private Interpolator mInterp_in = null;
    private Interpolator mInterp_out = null;
    private int mAppState = -1;

    // augments the Handler callback of the base class
    @Override
    public boolean handleMessage(Message msg) {
        // The base class handles every message first. This method always reports the message as
        // handled.
        super.handleMessage(msg);

        switch(msg.what) {
            case 0:
            case 1:
            case 108:
                // Once the match is over, these messages only announce a pending double response
                // and do not restart the game UI.
                if(!mBackgammonView.isMatchOver()) {
                    kickstartGameUI(msg.what, true);
                } else {
                    if( mBackgammonView.needToAnnounceDoubleResponse ) {

                        // m_animateMoveInfo[1] equal to 1 selects response 1, and any other value
                        // selects 0.
                        if( mBackgammonView.m_animateMoveInfo[1] == 1 ) {
                            mBackgammonView.lockBoard();
                            mDoubleResponse = 1;
                        }
                        else {
                            mBackgammonView.lockBoard();
                            mDoubleResponse = 0;
                        }
                        showDialog(5);
                        mBackgammonView.needToAnnounceDoubleResponse = false;
                    }
                }
                break;

            case 2:
                if( mBackgammonView != null ) {
                    if(mBackgammonView.lastMoveWasAHint())
                        mBackgammonView.resetAfterHint();
                }
                break;


            case 10998: // animation end reported by AIF_LinearLayout
                if(findViewById(R.id.AIF_LinearLayout) != null) {
                    ((AIF_LinearLayout) findViewById(R.id.AIF_LinearLayout)).animationEndMessageReceived();
                }
                // When a layout animation ends, state 4 starts the scrolling timer, and states 7
                // and 0 resume the game UI.
                if(mAppState == 4)
                {
                    startScrollingTimer();
                }

                if(mAppState == 7 ||
                        mAppState == 0)
                {
                    kickstartGameUI(-1, false);
                }
                break;

            case 10999: // layout dismissed, move on to the pending stage
                // mMoveToAfterDismissLayout holds the stage that was requested before the dismiss
                // animation started.
                changeCurrentStage_Final(mMoveToAfterDismissLayout);
                break;

            case 995:
                showDialog( 15 );
                break;

            case 102:
                if( mBackgammonView == null )
                    break;
                // A demo game restarts by itself when it ends. A finished match plays the end
                // animation, and any other game end shows dialog 2.
                if( mBackgammonView.isDemo() ) {
                    mBackgammonView.setUpNewGame(-1);
                    mBackgammonView.refreshBoardState(false);
                    processNextGameStage();
                } else if(mBackgammonView.isMatchOver()) {
                    startEndGameAnim();
                }
                else
                    showDialog( 2 );
                break;
            case 996:
                showDialog( 13 );
                break;
            case 997:
                showDialog( 11 );
                break;
            case 998:
                showDialog( 10 );
                break;

            case 106:
                if( mBackgammonView != null ) {

                    // move sound
                    if( !mBackgammonView.isDemo() ) {
                        mSoundManager.playSound(1);
                    }
                }
                break;

            case 107:
                if( mBackgammonView != null && !mBackgammonView.isDemo() ) {
                    mSoundManager.playSound(2);
                }
                break;

            case 109:
                showDialog( 8 );
                break;

            // the UI has put up a "No Legal Moves" message - do what you're supposed to
            case 110:
                ((TextView)(findViewById(R.id.NoLegalMoves))).setVisibility(View.INVISIBLE);
                // This undoes the lock taken in kickstartGameUI when no legal moves were found.
                mBackgammonView.unlockBoard();
                mBackgammonView.refreshBoardState(false);
                processNextGameStage();
                break;

            case 111:
                if(mBackgammonView != null) {
                    if(mBackgammonView.isGameOver()) {
                        stopEndGameAnim();
                        showDialog( 2 );
                    }
                }
                break;

        }
        return true;
    }

    public void kickstartGameUI(int msg, boolean rollForFirstIfNeeded) {

        if( mBackgammonView != null ) {

            // A save happens only in a real game, for message 0, right after a dice roll.
            if( !mBackgammonView.isDemo() && msg == 0 && mBackgammonView.lastMoveWasDiceRoll() ) {
                saveCurrentGame(false, true);
            }

            mBackgammonView.unlockBoard();

            if( !mBackgammonView.isDemo() && !mBackgammonView.isGameOver() ) {

                if(mShowPrompts) {
                    if(mBackgammonView.lastMoveWasFirstDiceRoll() && rollForFirstIfNeeded) {
                        showDialog( 6 );
                        return;
                    }
                    else if(mBackgammonView.isHumanUnableToMakeAnyMoreMoves()) {
                        if(mBackgammonView.lastMoveWasDiceRoll())
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_moves_possible);
                        else
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_more_moves);

                        ((TextView) (findViewById(R.id.NoLegalMoves))).setVisibility(View.VISIBLE);
                        // The board stays locked and the message stays visible for one second,
                        // until message 110 unlocks the board and advances the game. Returning
                        // here keeps processNextGameStage from running twice.
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 1000);
                        mBackgammonView.lockBoard();
                        return;
                    }
                    else if(mBackgammonView.isAiUnableToMakeAnyMoreMoves()) {

                        if (mBackgammonView.lastMoveWasDiceRoll())
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_moves_possible);
                        else
                            ((TextView) (findViewById(R.id.NoLegalMoves))).setText(R.string.no_more_moves);

                        ((TextView) (findViewById(R.id.NoLegalMoves))).setVisibility(View.VISIBLE);
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 1000);
                        mBackgammonView.lockBoard();
                        return;
                    }
                } else {
                    if(mBackgammonView.isHumanUnableToMakeAnyMoreMoves()) {
                        // With prompts off, no text is shown and the move on only waits 50 ms.
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                    else if(mBackgammonView.isAiUnableToMakeAnyMoreMoves()) {
                        mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(110), 50);
                        mBackgammonView.lockBoard();
                        return;
                    }
                }
            }

            // Callers that pass -1, such as the animation-end path, need the board state refreshed
            // before the next stage.
            if( msg == -1 ) {
                mBackgammonView.refreshBoardState(false);
            }

            // A pending double response is announced by dialog 5 instead of advancing the game.
            // The flag is cleared so the dialog appears once, and the return leaves the next stage
            // to run after the dialog.
            if( mBackgammonView.needToAnnounceDoubleResponse ) {

                if( mBackgammonView.m_animateMoveInfo[1] == 1 ) {
                    mBackgammonView.lockBoard();
                    mDoubleResponse = 1;
                }
                else {
                    mBackgammonView.lockBoard();
                    mDoubleResponse = 0;
                }
                showDialog(5);
                mBackgammonView.needToAnnounceDoubleResponse = false;
                return;
            }

            processNextGameStage();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivityContext = BackgammonActivity.this;

         // The theme and window feature must be chosen before super.onCreate and before any
         // content is set, or they do not take effect.
         setActionBarCompatable();

        if(mActionBarActive) {
            setTheme(R.style.ParchmentTheme_Holo);
        }
        else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);

        // This text remains if the package lookup throws.
        mVersionName = "Not Set";
        try {
            mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Below Android version 7 both interpolators stay null.
        if( HelperAPIs.getAndroidVersion() >= 7 ) {
            mInterp_in = AnimationUtils.loadInterpolator(this, R.anim.interp_in);
            mInterp_out = AnimationUtils.loadInterpolator(this, R.anim.interp_out);
        }

        // base-class members
        mScreenSize = HelperAPIs.getScreenSize(mActivityContext);
        mDensityScale = getResources().getDisplayMetrics().density;
        mConfigScreenSize = HelperAPIs.getConfigScreenSize(mActivityContext);

        // Ratio of screen dimension 1 to dimension 0. For 1920/1080 = 1.78 the aspect is 2, for
        // 1024/768 = 1.33 it is 0, and anything from above 1.4 to below 1.6 stays 1.
        float maxoverminScreenDim = (float)mScreenSize[1] / (float)mScreenSize[0];
        mGeneralScreenAspect = 1;
        if( maxoverminScreenDim <= 1.4f )
            mGeneralScreenAspect = 0;
        else if( maxoverminScreenDim >= 1.6f )
            mGeneralScreenAspect = 2;

        // Physical diagonal in inches. For 1080x1920 at 420 dpi it is about 2.57 by 4.57, a
        // diagonal of about 5.2, which gives size 2. Below 3.4 gives 0, and 3.4 to 4.5 stays 1.
        float xInches = (float)mScreenSize[0] / getResources().getDisplayMetrics().xdpi;
        float yInches = (float)mScreenSize[1] / getResources().getDisplayMetrics().ydpi;
        float diagInches = (float)Math.sqrt((float)xInches*xInches + (float)yInches*yInches);
        mGeneralScreenSize = 1;
        if( diagInches < 3.4f )
            mGeneralScreenSize = 0;
        else if( diagInches > 4.5 )
            mGeneralScreenSize = 2;

        // Load up the SoundManager
        mSoundManager = new SoundManager();
        if( mSoundManager == null ) {
            finish();
            return;
        }
        mSoundManager.initSounds(this, sfxResourceIDs.length);
        for(int i = 0; i < sfxResourceIDs.length; i++)
            mSoundManager.addSound(i, sfxResourceIDs[i]);

        // The count of 5 must match the length of mStatsPerLevel.
        for(int i = 0; i < 5; i++)
            mStatsPerLevel[i] = new StatsForLevel();

        SharedPreferences settings = getSharedPreferences("backgammon-prefs", 0);

        // The status bar is hidden by default only when the config screen size is below 3. From 3
        // upward it is always shown, whatever is stored.
        mHideStatusBar  = (settings.getBoolean("statusBar", mConfigScreenSize < 3 ? true : false)==true);
        if( mConfigScreenSize >= 3 ) {
            mHideStatusBar = false;
        }
        mScreenTransitions = (settings.getBoolean("screenTransitions", true)==true);
        mFastAnimations  = (settings.getBoolean("fastAnimations", false)==true);
        mShowLegalMoves = (settings.getBoolean("showLegalMoves", true)==true);
        mInvertPieces = (settings.getBoolean("invertPieces", false)==true);
        mFlipBoard = (settings.getBoolean("flipBoard", false)==true);
        mAutoRoll = (settings.getBoolean("autoRoll", false)==true);
        mShowPrompts = (settings.getBoolean("mShowPrompts", true)==true);
        mCheatTestOn = (settings.getBoolean("cheatTest", false)==true);
        mSoundManager.mSfxOn = (settings.getBoolean("sfx", true)==true);
        mPlayAs = settings.getInt("playAs", 0);
        mDifficulty = settings.getInt("difficulty", 0);
        mPlayTo = settings.getInt("playTo", 0);
        mDoublingDice = (settings.getBoolean("doublingdice", true)==true);
        mCrawfordRule = (settings.getBoolean("crawfordRule", false)==true);
        mUndoHintShown = (settings.getBoolean("undoHint", false)==true);
        // The default of -2 becomes -1 after the increment below, so AfterOnCreate receives true
        // only when no run count was stored, which is the first launch.
        mRunCount = settings.getInt("runCount", -2);
        mSavedVersion = settings.getInt("savedVersion", -1);
        mVersionDialogDoneUpTo = settings.getInt("versionDialog", 0);
        mLastIntroSoundChoice = (settings.getBoolean("lastSoundChoice", true)==true);
        mCrawfordMessageDone = (settings.getBoolean("crawfordMessage", false)==true);
        mRatingMessageCounter = settings.getInt("ratingCounter", 0);
        mBoardSelection = settings.getInt("boardSelection", 0);
        mPieceSelection = settings.getInt("pieceSelection", 0);
        mDirection = settings.getInt("mDirection", -1);
        mShowMatchScore = (settings.getBoolean("mShowMatchScore", false)==true);
        mFlashLegalMoves = (settings.getBoolean("mFlashLegalMoves", true)==true);
        mDiceButtonOnRight = (settings.getBoolean("mDiceButtonOnRight", false)==true);
        mHideUndo = (settings.getBoolean("mHideUndo", false)==true);
        mHideAutoBearOff = (settings.getBoolean("mHideAutoBearOff", false)==true);

        // Base class
        loadSettings_Base(settings);

        // A missing "savedVersion" (-1) means the stored difficulty uses the older numbering, so 1
        // is remapped to 2 and 2 to 4. Other values are left as they are. The value is set to 1
        // just below, so this remap only runs on a read that found no version.
        if( mSavedVersion == -1 ) {
            if( mDifficulty == 1 )
                mDifficulty = 2;
            else if( mDifficulty == 2 )
                mDifficulty = 4;
        }
        mSavedVersion = 1;

        mRunCount++;

        // Setup font for UI
        mBackgammonFont = Typeface.createFromAsset(getAssets(), "Chantelli_Antiqua.ttf");

        if( mHideStatusBar ) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // FLAG_LAYOUT_NO_LIMITS is set or cleared only when there is no action bar.
            if (!mActionBarActive)
            {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (!mActionBarActive)
            {
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);}
        }

        changeCurrentStage_Final(0);

        AfterOnCreate(mRunCount == -1, false);
    }
}
