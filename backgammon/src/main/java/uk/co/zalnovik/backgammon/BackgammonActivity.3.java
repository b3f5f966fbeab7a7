package uk.co.zalnovik.backgammon;

import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;
import java.io.FileNotFoundException;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

public class BackgammonActivity extends AIFBase_Paid
{

	/**
	 * AI strength values indexed by level 0 to 4, the same index as mStatsPerLevel and the cpu_1
	 * to cpu_5 names. A strength not listed here falls back to level 0.
	 */
	private static final int[] difficultyArray =  
	new int[] {  15, 20, 25, 28, 30   }; //Super-Easy, Easy, Medium, Hard, Expert
	private BackgammonGridView mBackgammonView;
	private SoundManager mSoundManager;
	private boolean mFastAnimations, mShowLegalMoves, mScreenTransitions, mInvertPieces;
	private boolean mCheatTestOn, mDoublingDice, mCrawfordRule;
	private int mDifficulty, mPlayAs, mPlayTo, mBoardSelection, mPieceSelection;	
	/**
	 * The five slots start as null and must each hold a StatsForLevel before the stats code reads
	 * them.
	 */
	private StatsForLevel mStatsPerLevel[] = new StatsForLevel[5] ;
	private int mStatsDifficulty;
	/**
	 * Fixed depth of 20. Pushes past that are dropped, and popping an empty stack gives -1.
	 */
	private int mViewStackContents[] = new int[20];
	private int mViewStackCurrent = 0;
	private int mHumanPlayers = 1;
	private boolean mRatingMessageTODO = false;
	
	public int mAIFAppsInstalled = 0;
	
	//hides the action bar (and its touch blocker) once the user touches the screen
	private View.OnTouchListener mActionBarClearOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			if (mActionBarCompatible)
			{
				ActionBarAPIWrapper.hideActionBar(mActivityContext);
				// Not every layout has the blocker view.
				if (findViewById(R.id.blocker) != null)
					findViewById(R.id.blocker).setVisibility(View.GONE);
			}
			// Returning false leaves the touch unconsumed, so the touched view still handles it.
			return false;
		}
	};
	
	public boolean mActionBarCompatible = false;
	public boolean mActionBarActive = false;
	public boolean mFullScreenAdShowing = false;
	private int mGeneralScreenSize = 1;
	private int mGeneralScreenAspect = 1;
	private Typeface mBackgammonFont = null;
	private String mVersionName = null;
	private Interpolator mInterp_in = null;
	private Interpolator mInterp_out = null;
	private int AIFNET_popup_type = 0;
	private int mAppState = -1;
	private int mAppState_Previous = -1;
	private boolean mIsPaused = false;
	public boolean mUnlockShown = false;
	
	private void findInstalledApps() {
		mAIFAppsInstalled = 0;
	}


	public class StatsForLevel
	{
		public int mMatchWins_User = 0;
		public int mMatchWins_CPU = 0;
		public int mRoundWins_User = 0;
		public int mRoundWins_CPU = 0;
		public int mPointsScored_User = 0;
		public int mPointsScored_CPU = 0;
		public int mDoublesRolled_User = 0;
		public int mDoublesRolled_CPU = 0;
		public int mPiecesHit_User = 0;
		public int mPiecesHit_CPU = 0;
		public int mMovedFirst_User = 0;
		public int mMovedFirst_CPU = 0;
		
		StatsForLevel() {}
	}
	
	/**
	 * Returns a string resource id for the player of this colour. With no board view it falls back
	 * to the generic player name.
	 */
	private int getPlayerNameID(int colour, boolean forceGenericCpu, boolean forceShortCPU)
	{
		int cpuID = R.string.player;
		
		//sanity check
		if (mBackgammonView == null)
			return cpuID;
		
		if (forceGenericCpu)
			cpuID = R.string.cpu;
		// Type 0 marks a human, so two humans get Player 1 or 2 by colour and the force flags are
		// ignored.
		if (mBackgammonView.m_playerType[0] == 0 && mBackgammonView.m_playerType[1] == 0)
		{  //2 player game
			cpuID = (colour == 0) ? R.string.player1 : R.string.player2;
		}else
		{  //1 player game
			boolean imageNames = findViewById(R.id.Player1Image) != null; 
			if (!forceGenericCpu)
			{
				// Level-specific CPU names are used only when the layout has player images and a
				// short name was not asked for.
				if (!imageNames || forceShortCPU)
				{
					cpuID = R.string.cpu_short;
				}
				else
				{
					cpuID = R.string.cpu_1;
					if (mBackgammonView.m_AIStrength == difficultyArray[1])
						cpuID = R.string.cpu_2;
					else
						if (mBackgammonView.m_AIStrength == difficultyArray[2])
							cpuID = R.string.cpu_3;
					else
						if (mBackgammonView.m_AIStrength == difficultyArray[3])
							cpuID = R.string.cpu_4;
					else
						if (mBackgammonView.m_AIStrength == difficultyArray[4])
							cpuID = R.string.cpu_5;
				}		
			}
			int useID = R.string.player;
			if (mBackgammonView.m_playerType[0] != 0)
				useID = cpuID;
			// Any colour other than 0 is treated as player 1.
			if (colour != 0)
			{
				useID = R.string.player;
				if (mBackgammonView.m_playerType[1] != 0)
					useID = cpuID;		
			}
			cpuID = useID;			
		}
		
		return cpuID;
	}
	
	private int popViewStack()
	{
		if (mViewStackCurrent > 0)
		{
			mViewStackCurrent--;
			return mViewStackContents[mViewStackCurrent];
		}
		return -1;
	}
	
	private void pushViewStack(int view)
	{
		if (mViewStackCurrent < 20)
		{
			mViewStackContents[mViewStackCurrent] = view;
			mViewStackCurrent++;
		}
	}
		
	/**
	 * Only match wins count here, so rounds played without finishing a match do not mark the user
	 * as having stats.
	 */
	@Override
	protected boolean areThereExistingInternalStatsLogged() {
		//count wins, if any non zero, then user has played some games
		int winsToTest = 0;
		for (int i = 0; i < mStatsPerLevel.length ; i++)
			winsToTest += mStatsPerLevel[i].mMatchWins_CPU + mStatsPerLevel[i].mMatchWins_User;
		if (winsToTest > 0)
			return true;
		
		return false;
	}
	
    /**
     * Packs big-endian, most significant byte first; each cast keeps the low 8 bits of the shift.
     * Example: 258 gives {0, 0, 1, 2}.
     */
    public static final byte [] intToByteArray(int value) 
    {
            return new byte[] {
                    (byte)(value >>> 24),
                    (byte)(value >>> 16),
                    (byte)(value >>> 8),
                    (byte)value};
    }

    /**
     * Reverse of intToByteArray; needs at least 4 bytes. b[0] is left unmasked so its sign becomes
     * the sign of the result, while the other bytes are masked to stop sign extension. Example:
     * {FF, FF, FF, FE} gives -2.
     */
    public static final int byteArrayToInt(byte [] b) 
    {
    	return (b[0] << 24)
                + ((b[1] & 0xFF) << 16)
                + ((b[2] & 0xFF) << 8)
                + (b[3] & 0xFF);
    }

    /**
     * Returns true as soon as the records file exists. A missing file restores the game instead
     * and returns false.
     */
    @Override
    protected boolean attemptInternalStatsLoad()
    {
    	try {
    		openFileInput("backgammon-saverecords.save");
    		return true;
    	}
    	catch (FileNotFoundException e)
    	{    		
    		restoreGame(true, true);    		
    	}    	
    	return false;
    }
    
    protected void UpdateStatsScreen()
    {
    	int cpuID = R.string.cpu_1;
    	if (mStatsDifficulty == 1)
    		cpuID = R.string.cpu_2;
    	else
    		if (mStatsDifficulty == 2)
    			cpuID = R.string.cpu_3;
    	else
    		if (mStatsDifficulty == 3)
    			cpuID = R.string.cpu_4;
    	else
    		if (mStatsDifficulty == 4)
    			cpuID = R.string.cpu_5;
    	
    	// mStatsDifficulty must be 0 to 4, because it indexes the array directly.
    	StatsForLevel currentStats = mStatsPerLevel[mStatsDifficulty];
    	
    	((TextView) findViewById(R.id.Player1)).setText(R.string.player);
    	((TextView) findViewById(R.id.Player2)).setText(cpuID);
    	((TextView) findViewById(R.id.Stat1_1)).setText(String.valueOf(currentStats.mMatchWins_User));
       	((TextView) findViewById(R.id.Stat1_2)).setText(String.valueOf(currentStats.mMatchWins_CPU));
       	((TextView) findViewById(R.id.Stat2_1)).setText(String.valueOf(currentStats.mRoundWins_User));
       	((TextView) findViewById(R.id.Stat2_2)).setText(String.valueOf(currentStats.mRoundWins_CPU));
       	((TextView) findViewById(R.id.Stat3_1)).setText(String.valueOf(currentStats.mPointsScored_User));
       	((TextView) findViewById(R.id.Stat3_2)).setText(String.valueOf(currentStats.mPointsScored_CPU));
       	((TextView) findViewById(R.id.Stat4_1)).setText(String.valueOf(currentStats.mPiecesHit_User));
       	((TextView) findViewById(R.id.Stat4_2)).setText(String.valueOf(currentStats.mPiecesHit_CPU));
       	((TextView) findViewById(R.id.Stat5_1)).setText(String.valueOf(currentStats.mDoublesRolled_User));
       	((TextView) findViewById(R.id.Stat5_2)).setText(String.valueOf(currentStats.mDoublesRolled_CPU));
       	((TextView) findViewById(R.id.Stat6_1)).setText(String.valueOf(currentStats.mMovedFirst_User));
       	((TextView) findViewById(R.id.Stat6_2)).setText(String.valueOf(currentStats.mMovedFirst_CPU));
    }
    
    /**
     * Adds this round's results to the level that matches the current AI strength. Two-player and
     * demo games are never recorded.
     */
    protected void UpdateStatsAfterRound()
    {
    	
    		if (mBackgammonView == null)
    			return;
    		
    		if (mBackgammonView.isTwoPlayerGame())
    			return;
    		
    		if (mBackgammonView.isDemo())
    			return;
    		
			int strengthLevel = 0;
			if (mBackgammonView.m_AIStrength == difficultyArray[1])
				strengthLevel = 1;
			else
				if (mBackgammonView.m_AIStrength == difficultyArray[2])
					strengthLevel = 2;
			else
				if (mBackgammonView.m_AIStrength == difficultyArray[3])
					strengthLevel = 3;
			else
				if (mBackgammonView.m_AIStrength == difficultyArray[4])
					strengthLevel = 4;
			
			StatsForLevel currentStats = mStatsPerLevel[strengthLevel];
			
			if (mBackgammonView.m_matchWinForAI)
				currentStats.mMatchWins_CPU++;
			
			if (mBackgammonView.m_matchWinForUser)
				currentStats.mMatchWins_User++;
			
			if (mBackgammonView.m_gameWinForAI)
				currentStats.mRoundWins_CPU++;
			
			if (mBackgammonView.m_gameWinForUser)
				currentStats.mRoundWins_User++;
			
			// By default the user is player 1. If player 1 is the CPU (type 1), the roles swap, so
			// the per-player arrays are read from the right side.
			int userPlayerID = 1;
			int cpuPlayerID = 0;
			
			if (mBackgammonView.m_playerType[1] == 1)
			{
				userPlayerID = 0;
				cpuPlayerID = 1;
			}
						
			currentStats.mPointsScored_User += mBackgammonView.m_scoreGame[userPlayerID];			
			currentStats.mPointsScored_CPU += mBackgammonView.m_scoreGame[cpuPlayerID];			
			
			currentStats.mDoublesRolled_User += mBackgammonView.m_totalDoublesGame[userPlayerID];
			currentStats.mDoublesRolled_CPU += mBackgammonView.m_totalDoublesGame[cpuPlayerID];
												
			currentStats.mPiecesHit_User += mBackgammonView.m_pieceHits[userPlayerID];
			currentStats.mPiecesHit_CPU += mBackgammonView.m_pieceHits[cpuPlayerID];
			
			// Only values 0 and 1 are counted; any other value adds to neither side.
			int moveFirst = mBackgammonView.getMovedFirst();
			if (moveFirst == 0){ currentStats.mMovedFirst_User++; }
			else
				if (moveFirst == 1){  currentStats.mMovedFirst_CPU++;   }
			
			
			//do ga logging
	    	if (mBackgammonView.m_matchWinForUser || mBackgammonView.m_matchWinForAI) //if a game over then do a log
	    	{	    		
	           	if(mBackgammonView.m_matchWinForUser){
	           		String category = mVersionName + " GameOver";
	           		String action   = "Win 1p";
	           		String label = String.valueOf(mDifficulty);
	           		int value = mDifficulty;
	           		trackerSend(category, action, label, value);
	           	}else if(mBackgammonView.m_matchWinForAI){
	           		String category = mVersionName + " GameOver";
	           		String action   = "Loss 1p";
	           		String label = String.valueOf(mDifficulty);
	           		int value = mDifficulty;
	           		trackerSend(category, action, label, value);
	           	}	           		 

           		String category = mVersionName + " GameOver";
        		String action   = "Moved First";
        		String label = String.valueOf(moveFirst);
        		int value = moveFirst;
        		trackerSend(category, action, label, value);
        		
        		category = mVersionName + " GameOver";
        		action   = "SFX On";
        		// mSoundManager must exist by the time a match ends.
        		label = String.valueOf(mSoundManager.mSfxOn);
        		value = mSoundManager.mSfxOn?1:0;
        		trackerSend(category, action, label, value);
        		
        		category = mVersionName + " GameOver";
        		action   = "Board Piece Combo";
        		label = String.valueOf(mBoardSelection) + "_" + String.valueOf(mPieceSelection);
        		value = 0;
        		trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Play As";
				label = String.valueOf(mPlayAs);
				value = mPlayAs;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Play To";
				label = String.valueOf(mPlayTo);
				value = mPlayTo;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Screen Transitions";
				label = String.valueOf(mScreenTransitions);
				value = mScreenTransitions?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Show Aids";
				label = String.valueOf(mShowLegalMoves);
				value = mShowLegalMoves?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Fast Anims";
				label = String.valueOf(mFastAnimations);
				value = mFastAnimations?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Invert Pieces";
				label = String.valueOf(mInvertPieces);
				value = mInvertPieces?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Cheat Test";
				label = String.valueOf(mCheatTestOn);
				value = mCheatTestOn?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Doubling Dice";
				label = String.valueOf(mDoublingDice);
				value = mDoublingDice?1:0;
				trackerSend(category, action, label, value);

				category = mVersionName + " GameOver";
				action   = "Crawford Rule";
				label = String.valueOf(mCrawfordRule);
				value = mCrawfordRule?1:0;
				trackerSend(category, action, label, value);
	    	}
    }
    
    @Override
    public boolean DoPrivacyPolicy()
    {
    	return true;
    }
    
    @Override
    public boolean UsesCloudSave() {
    	return false;
    }
    
    @Override
    public boolean UsesMultiplayer() {return false;}
        
    @Override
    public void PlayButtonSFX(){
    	mSoundManager.playSound(0);
    }
    
    @Override
    public int GetDialogStyle()
    {
    	return R.style.WaxTheme;
    }
    
    @Override
    public int GetDialogBackground()
    {
    	return R.drawable.dialog_bg;
    }
            
    @Override
    public String Get_AppName()
    {
    	return "backgammonfree";
    }
    
    @Override
    public Typeface GetFont()
    {
    	return mBackgammonFont;
    }
    
    @Override
    public boolean Get_ScreenTransitions()
    {
    	return mScreenTransitions;
    }
            
    @Override
    public boolean GetLargeAdsOk()
	{ 
		// The width threshold scales with density. Example: at a density scale of 2.0, 2560 pixels
		// are needed.
		return (mScreenSize[0] >= (int) (1280 * mDensityScale)) ;
	}
		
    @Override
    public boolean IsVersionPaid() { return true;}
    
    @Override
    public boolean IsAmazonVersion()
    {
    	return false;
    }
    
	public boolean boardSetUnlocked()
	{
		return true;
	}
	
	@Override
	public void HideActionBar()
	{
		// The action bar is hidden only in app states 7 and 3, and only while it is active.
		if ( (mAppState == 7 || mAppState == 3) && mActionBarActive)
			ActionBarAPIWrapper.hideActionBar(mActivityContext) ; 	
	}
	@Override
	public void ShowActionBar()
	{
	}
	
	@Override
	public long GetPKID()
	{
		// The shift is done on a long because an int shift by 32 wraps to a shift by 0. This gives
		// 4294967294, not -1.
		return (long) ((1l<<32)-2);
	}
	
	public int GetAIFNET_Default_StartPop()
	{
		return 30;
	}
	
	public int GetAIFNET_Default_Pop()
	{
		return 30;
	}
	
	public String Get_AdmobBannerID()
	{
		return "YOUR_ADMOB_BANNER_ID";
	}
	
	public String Get_Analytics_SampleRate()
	{
		return getString(R.string.ga_sampleFrequency);
	}
	
	public String Get_Analytics_TrackingID()
	{
		return getString(R.string.ga_trackingId);
	}
	
	public String Get_MoPubInterstitialID_Amazon()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_AMAZON";
	}
	
	public String Get_MoPubInterstitialID_GooglePlay()
	{		
		return "YOUR_MOPUB_INTERSTITIAL_ID_GOOGLEPLAY";
	}
	
	public String Get_MoPubBannerID_Large()
	{
		return "YOUR_MOPUB_BANNER_ID_LARGE";
	}
	
	public String Get_MoPubBannerID_Regular()
	{
		return "YOUR_MOPUB_BANNER_ID_REGULAR";
	}
	
	public String Get_InMobiBannerID()
	{
		return "YOUR_INMOBI_BANNER_ID";
	}
	
	public String Get_InMobiInterstitialID()
	{
		return "YOUR_INMOBI_INTERSTITIAL_ID";
	}
	
	@Override
	public int Get_AdContainerID(){ return R.id.adcontainer;}
	
	public String Get_MMTrackingID()
	{
		return null;
	}

}
