package uk.co.zalnovik.backgammonfree;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Toast;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.HelperAPIs;

public class BackgammonFreeActivity extends AIFBase
{
	// Variables setup through Load/Save
    private int mDirection;
    private int mBoardSelection = 0;
    private int mPieceSelection = 0;
    
    private int mRunCount;
    private int mSavedVersion;
    private int mVersionDialogDoneUpTo = 0;
    
    private Typeface mBackgammonFont = null;
    private String mVersionName = null;
    
    private boolean mLastIntroSoundChoice;
    private boolean mCrawfordMessageDone = false;
    
    private int mRatingMessageCounter = 0;
    public boolean mActionBarActive = false;
    private Interpolator mInterp_in = null;
    private Interpolator mInterp_out = null;
    
    private boolean mShowPrompts;

    // Number of AI levels that keep stats
    private final int MAX_AI_LEVEL = 7;
    
    private StatsForLevel mStatsPerLevel_Main[] = new StatsForLevel[MAX_AI_LEVEL];
    private StatsForLevel mStatsPerLevel_Legacy[] = new StatsForLevel[MAX_AI_LEVEL];
    private StatsForLevel mStatsPerLevel_ManualDice[] = new StatsForLevel[MAX_AI_LEVEL];
    
    private boolean mDontShowForcedHighDieDialog = false;
    private boolean mDontShowNewLevelsDialog = false;
    private boolean mDontShowLegacyStatsDialog = false;
    private boolean mDontShowLegacyStatsDialog_InGame = false;

    private boolean mSwapDice = false;
    private boolean mPulseMatchSettings;
    private boolean mCombinedStatsLastSelected = false;
    private boolean mShowAllNewStatsOnPopup;
    private boolean mCoordsInGameplay = false;
    
    private boolean mDoubleButtonNextToRoll = false;
    private int mPreviousMatchSeedUsed = 0;

	private int mTestingMode = 0;
    private boolean mManualDice_old = false;

    private boolean mAutoRoll;
    private boolean mCrawfordRule;
    private boolean mDiceButtonOnRight;
    private int mDifficulty;
    private boolean mDoublingDice;
    private boolean mFastAnimations;
    private boolean mFlashLegalMoves;
    private boolean mFlipBoard;
    private boolean mHideAutoBearOff;
    private boolean mHidePipCount;
    private boolean mHideScore;
    private boolean mHideStatusBar;
    private boolean mHideUndo;
    private boolean mInvertPieces;
    private int mPlayAs;
    private int mPlayTo;
    private boolean mScreenTransitions;
    private boolean mShowLegalMoves;
    private boolean mShowMatchScore;
    private SoundManager mSoundManager;
    private boolean mUndoHintShown;
    private int mGeneralScreenSize = 1;
    private int mGeneralScreenAspect = 1;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState)
    {
    	byte[] data = Base64.decode("TGl0ZUFwa3MuQ29tIOKchQ==", Base64.DEFAULT);
		Toast.makeText(this,  new String(data) , Toast.LENGTH_LONG).show();
		
		mActivityContext = this;
    	
    	setActionBarCompatable();
    	
    	// Window features must be requested and the theme set before super.onCreate builds the
    	// window, or they do not take effect.
    	if (!mActionBarActive)
    	{
    		requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	}
    	else
    	{
    		setTheme(R.style.ParchmentTheme_Holo);
    	}
		super.onCreate(savedInstanceState);

		// Kept as the shown version name if the package lookup fails.
		mVersionName = "Not Set";
	    PackageManager manager = this.getPackageManager();
	    try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			mVersionName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// On versions below 7 both interpolators stay null.
		if (HelperAPIs.getAndroidVersion() >= 7)
	    {
			mInterp_in = AnimationUtils.loadInterpolator(this, R.anim.interp_in);
			mInterp_out = AnimationUtils.loadInterpolator(this, R.anim.interp_out);
	    }

        mScreenSize = HelperAPIs.getScreenSize(mActivityContext);
        mDensityScale = this.getResources().getDisplayMetrics().density;
        
        mConfigScreenSize = HelperAPIs.getConfigScreenSize(mActivityContext);

		// Height over width. For example, 1920/1080 ≈ 1.78 gives tall (2), 1024/768 ≈ 1.33 gives
		// wide (0), and 1280/800 = 1.6 counts as tall.
		float scrRatio = (float)mScreenSize[1] / (float)mScreenSize[0];
		mGeneralScreenAspect = 1; // regular
		if (scrRatio <= 1.4f)
		{
			mGeneralScreenAspect = 0; // wide
		}
		else if (scrRatio >= 1.6f)
		{
			mGeneralScreenAspect = 2; // tall
		}
		
    	DisplayMetrics dm = getResources().getDisplayMetrics();
		float x = (mScreenSize[0] / dm.xdpi);
		float y = (mScreenSize[1] / dm.ydpi);
		// For example, 1080x1920 px at 440 dpi gives 2.45 x 4.36 in, a diagonal of about 5.0 in,
		// so the size class is 2.
		float diag = (float)Math.sqrt((x*x)+(y*y)); // screen size in inches
		
		mGeneralScreenSize = 1; // medium
		if (diag < 3.4f)
		{
			mGeneralScreenSize = 0; // small
		}
		else if (diag > 4.5)
		{
			mGeneralScreenSize = 2;
		}

        mSoundManager = new SoundManager();
        mSoundManager.initSounds(this, sfxResourceIDs.length);
	    // Sound IDs are the array positions, so reordering sfxResourceIDs changes which sound each
	    // index plays.
	    for(int i = 0; i < sfxResourceIDs.length; ++i)
	    {
	    	mSoundManager.addSound(i, sfxResourceIDs[i]);
	    }
	    
	    // Every slot is filled before settings are read, so no level's stats are null after
	    // onCreate.
	    for (int level = 0; level < MAX_AI_LEVEL; ++level)
        {
        	mStatsPerLevel_Main[level] = new StatsForLevel();
        	mStatsPerLevel_Legacy[level] = new StatsForLevel();
        	mStatsPerLevel_ManualDice[level] = new StatsForLevel();
        }
        
         // Restore preferences
        SharedPreferences settings = getSharedPreferences("backgammon-prefs", 0);
        // The saved value only decides on smaller configured screen sizes; at size 3 and above the
        // status bar is always shown, whatever was stored.
        mHideStatusBar = settings.getBoolean("statusBar", mConfigScreenSize < 3);
        if (mConfigScreenSize >= 3)
        {
        	mHideStatusBar = false;
        }
        mScreenTransitions = settings.getBoolean("screenTransitions", true);
        mFastAnimations = settings.getBoolean("fastAnimations", false);
        mShowLegalMoves = settings.getBoolean("showLegalMoves", true);
        
        mInvertPieces = settings.getBoolean("invertPieces", false);
        mFlipBoard = settings.getBoolean("flipBoard", false);
        mAutoRoll = settings.getBoolean("autoRoll", false);
        mShowPrompts = settings.getBoolean("mShowPrompts", true);
        mManualDice_old = settings.getBoolean("cheatTest", false);
        // Without a stored mode, the older "cheatTest" flag decides the default: true gives 1,
        // false gives 0.
        mTestingMode = settings.getInt("mTestingMode", (mManualDice_old)?1:0);
        
        mSoundManager.mSfxOn = settings.getBoolean("sfx", true);
        mPlayAs = settings.getInt("playAs", 0);
        mDifficulty = settings.getInt("difficulty", 0);
        mPlayTo = settings.getInt("playTo", 0);
        mDoublingDice = settings.getBoolean("doublingdice", true);
        mCrawfordRule = settings.getBoolean("crawfordRule", false);
        mUndoHintShown = settings.getBoolean("undoHint", false);
        // A missing count defaults to -2 and is incremented below, so it reaches -1 only on a
        // launch with no stored count. AfterOnCreate therefore gets true only then.
        mRunCount = settings.getInt("runCount", -2);
        mSavedVersion = settings.getInt("savedVersion", -1);
        mVersionDialogDoneUpTo = settings.getInt("versionDialog", 0);
        mLastIntroSoundChoice = settings.getBoolean("lastSoundChoice", true);
        mCrawfordMessageDone = settings.getBoolean("crawfordMessage", false);
        mRatingMessageCounter = settings.getInt("ratingCounter", 0);
        mBoardSelection = settings.getInt("boardSelection", 0);
        mPieceSelection = settings.getInt("pieceSelection", 0);
        mDirection = settings.getInt("mDirection", -1);
        mShowMatchScore = settings.getBoolean("mShowMatchScore", false);
        // When never saved, the pip count is hidden exactly when the match score is shown.
        mHidePipCount = settings.getBoolean("mHidePipCount", mShowMatchScore);
        mHideScore = settings.getBoolean("mHideScore", false);
        mFlashLegalMoves = settings.getBoolean("mFlashLegalMoves", true);
        mDiceButtonOnRight = settings.getBoolean("mDiceButtonOnRight", false);
        mHideUndo = settings.getBoolean("mHideUndo", false);
        mHideAutoBearOff = settings.getBoolean("mHideAutoBearOff", false);
        mDontShowForcedHighDieDialog = settings.getBoolean("mDontShowForcedHighDieDialog", false);
        mDontShowNewLevelsDialog = settings.getBoolean("mDontShowNewLevelsDialog2", false);
        mDontShowLegacyStatsDialog = settings.getBoolean("mDontShowLegacyStatsDialog", false);
        mDontShowLegacyStatsDialog_InGame = settings.getBoolean("mDontShowLegacyStatsDialog_InGame", false);
        mPulseMatchSettings = settings.getBoolean("mPulseMatchSettings", true);
        mCombinedStatsLastSelected = settings.getBoolean("mCombinedStatsLastSelected", false);
        mShowAllNewStatsOnPopup = settings.getBoolean("mShowAllNewStatsOnPopup", true);
        mSwapDice = settings.getBoolean("mSwapDice", false);
        mCoordsInGameplay = settings.getBoolean("mCoordsInGameplay", false);
        // Defaults to true only when no run count has been stored yet, so existing users keep the
        // old layout unless they saved a choice.
        mDoubleButtonNextToRoll = settings.getBoolean("mDoubleButtonNextToRoll", mRunCount == -2);
        mPreviousMatchSeedUsed = settings.getInt("mPreviousMatchSeedUsed", 0);
        
        loadSettings_Base(settings);
        
        // Difficulty remap: a stored 1 becomes 2 and a stored 2 becomes 4. This runs only when no
        // version was stored. mSavedVersion is set to 1 straight after, so later saves of it skip
        // the remap.
        if (mSavedVersion == -1)
        {
        	// Map difficulty levels saved without a version onto the current levels
        	if (mDifficulty == 1)
        		mDifficulty = 2;
        	else if (mDifficulty == 2)
        		mDifficulty = 4;
        }
        mSavedVersion = 1;
        
        mRunCount++;
        
        mBackgammonFont = Typeface.createFromAsset(this.getAssets(), "Chantelli_Antiqua.ttf");
      
        if (mHideStatusBar)
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	// The layout-limits flag is only changed when no action bar is in use.
        	if (!mActionBarActive)
        	{
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        	}
        }
        else
        {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	if (!mActionBarActive)
        	{
        		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        	}
        }        
        changeCurrentStage_Final(0);
        
        AfterOnCreate(mRunCount == -1, false);
    }
    
    private static final int sfxResourceIDs[] =
    {
    	R.raw.select,
    	R.raw.move,
    	R.raw.roll,
    	R.raw.win
    };
	
}
