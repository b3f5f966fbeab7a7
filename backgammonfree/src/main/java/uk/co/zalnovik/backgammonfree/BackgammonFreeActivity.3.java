package uk.co.zalnovik.backgammonfree;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.ActionBarAPIWrapper;

public class BackgammonFreeActivity extends AIFBase
{
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private BackgammonGridView 	mBackgammonView;
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	// APP/ADS specific stuff:
	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public int mAIFAppsInstalled		=	0;

	@Override
	public int GetRunCounter()
	{
		return mRunCount;
	}

	// This is where you can configure AIFBase for your own game...
	private static final byte[] SALT = new byte[]
		{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
		}	;

	@Override
	protected String Get_PublicKey_PaidVersion()
	{
		return "YOUR_BASE64_PUBLIC_KEY";
	}


	@Override
	protected byte[] Get_Salt()
	{
		return SALT;
	}

	@Override
	public long	GetPKID()
	{
		return 0xFFFFFFFEL;
	}

	@Override
	public String Get_AppName()
	{
		return "backgammonfree";
	}

	@Override
	public String Get_AppTitle()
	{
		return getString(R.string.app_name);
	}

	public String Get_VungleAppID()
	{
		return "YOUR_VUNGLE_APP_ID";
	}

	@Override
	public String Get_AppName_OldAndNew(int oldAndNew)
	{
		// 0 and 1 select the free names and 2 the old paid name. Any other value, including
		// negative ones, gives the new paid name.
		switch (oldAndNew)
		{
			case 0:
				return getString(R.string.app_name_free_old);
			case 1:
				return getString(R.string.app_name_free_new);
			case 2:
				return getString(R.string.app_name_paid_old);
			default:
				return getString(R.string.app_name_paid_new);
		}
	}

	public String Get_Analytics_TrackingID()
	{
		return getString(R.string.ga_trackingId);
	}

	public String Get_Analytics_SampleRate()
	{
		return getString(R.string.ga_sampleFrequency);
	}

	@Override
	public boolean IsAmazonVersion()	{
		return false;
	}

	public boolean GetAppAboutToShowCrossPromotionScreen()
	{
		if ( mAppState > 0 )
			return false;

		int		runCountDisplay	=	(mRunCount + 1) % GetMoreGamesFrequency();
		return false;
	}

	public boolean GetAIFNET_AreWeAtStartOfApp()
	{
		// mAppState starts at -1, so the app counts as at its start until the state rises above 0.
		return (mAppState <= 0);
	}

	public String Get_MoPubBannerID_Alternative()
	{			
		return "YOUR_MOPUB_BANNER_ID_ALTERNATIVE";
	}

	public String Get_MoPubBannerID_Regular()
	{
		return "YOUR_MOPUB_BANNER_ID_REGULAR";
	}

	public String Get_MoPubBannerID_Large()
	{
		return "YOUR_MOPUB_BANNER_ID_LARGE";
	}

	public String Get_MoPubInterstitialID_GooglePlay()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_GOOGLEPLAY";
	}

	public String Get_MoPubInterstitialID_Alternative()
	{
		return "YOUR_MOPUB_INTERSTITIAL_ID_ALTERNATIVE";
	}

	public String Get_MoPubInterstitialID_Amazon()
	{			
		return "YOUR_MOPUB_INTERSTITIAL_ID_AMAZON";
	}

	public String Get_AdmobBannerID_AdmobOnly()
	{			
		return "YOUR_ADMOB_BANNER_ID_ADMOB_ONLY";
	}

	public String Get_AdmobBannerID_AdmobGDPRSubset()
	{			
		return "YOUR_ADMOB_BANNER_ID_GDPR_SUBSET";
	}

	public String Get_AdmobInterstitialID_AdmobOnly()
	{			
		return "YOUR_ADMOB_INTERSTITIAL_ID_ADMOB_ONLY";
	}

	public String Get_AdmobInterstitialID_AdmobGDPRSubset()
	{			
		return "YOUR_ADMOB_INTERSTITIAL_ID_GDPR_SUBSET";
	}

	@Override
	public boolean NeedsLicenceCheck()
	{
		return false;
	}

	public String Get_MMTrackingID()
	{
		return null;
	}

	public boolean Get_TargettingChildren()
	{
		return false;
	}

	public String Get_BannerID_Amazon()
	{
		return "YOUR_BANNER_ID_AMAZON";
	}

	public String Get_InterstitialID_Amazon()
	{
		return "YOUR_INTERSTITIAL_ID_AMAZON";
	}

	public String Get_BannerID()
	{
		return "YOUR_BANNER_ID";
	}

	public String Get_BannerID_GP_MediumTablet()
	{
		return "YOUR_BANNER_ID_MEDIUM_TABLET";
	}

	public String Get_InterstitialID()
	{
		return "YOUR_INTERSTITIAL_ID";
	}

	public String Get_InMobiInterstitialID()
	{
		return "YOUR_INMOBI_INTERSTITIAL_ID";
	}

	public String Get_InMobiBannerID()
	{
		return "YOUR_INMOBI_BANNER_ID";
	}

	public String Get_AdmobBannerID()
	{
		return "YOUR_ADMOB_BANNER_ID";
	}
	
	public String Get_AdmobInterstitialID()
	{
		return "YOUR_ADMOB_INTERSTITIAL_ID";
	}

	public String Get_AdmobBannerID_Mediation()
	{
		return "YOUR_ADMOB_BANNER_ID_MEDIATION";
	}
	
	public String Get_AdmobInterstitialID_Mediation()
	{
		return "YOUR_ADMOB_INTERSTITIAL_ID_MEDIATION";
	}

	@Override
	public boolean IsVersionPaid()
	{
		return true;
	}

	public int Get_AdContainerID()
	{
		return R.id.adcontainer;
	}

	@Override
	public boolean DoPrivacyPolicy()
	{
		return true;
	}

	public boolean GetLargeAdsOk()
	{
		// Large ads are allowed only when the inflated layout contains the xlarge tag view.
		return (findViewById(R.id.xlarge_layout_tag) != null);
	}



	@Override
	public boolean Get_ScreenTransitions()
	{
		return mScreenTransitions;
	}

	@Override
	public void HideActionBar(boolean fromUser)
	{
		// Does nothing unless the action bar is active. The blocker is hidden only if the current
		// layout has one, and the banner is restored afterwards.
		if (mActionBarActive)
		{
			ActionBarAPIWrapper.hideActionBar(mActivityContext);

			if (findViewById(R.id.blocker) != null)
			{
				findViewById(R.id.blocker).setVisibility(View.GONE);
			}

			restoreBannerAd();
		}
	}

	@Override
	public int GetDialogBackground()
	{
		return R.drawable.dialog_bg;
	}

	@Override
	public int GetDialogStyle()
	{
		return getDialogTheme();
	}

	@Override
	public Typeface GetFont()
	{
		return mBackgammonFont;
	}

	public int GetAIFNET_Default_StartPop()
	{
		return 30;
	}

	public int GetAIFNET_Default_Pop()
	{
		return 30;
	}

	public int GetGameStageForAnalytics()
	{
		return mAppState;
	}

	@Override
	public void BannerAdLoaded_Specific()
	{
		if(findViewById(R.id.Title) != null)
		{
			findViewById(R.id.Title).setVisibility(View.INVISIBLE);
		}
	}



	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final int[] difficultyArray	=	new int[] {10, 14, 21, 24, 30, 30, 30};
	/**
	 * Kept index-aligned with difficultyArray, one entry per level: index 0 is L1 and index 6 is
	 * L7. Strength is 30 for indices 4..6, so only this array tells L5, L6 and L7 apart. Changing
	 * either table changes which level the name functions report.
	 */
	private static final int[] aiTypeArray 		=	new int[] {0, 0, 0, 0, 0, 2052, 4};

	private boolean 			mScreenTransitions;

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private View.OnTouchListener	mActionBarClearOnTouchListener	=	new View.OnTouchListener()
                                                                {
	                                                                @Override
	                                                                public boolean onTouch(View v, MotionEvent m)
	                                                                {
		                                                                // The bar is hidden only on devices flagged as
		                                                                // action-bar compatible.
		                                                                if (mActionBarCompatible)
			                                                                HideActionBar();
		                                                                return false;					// Let the touch reach the views underneath
	                                                                };

                                                                };

	public boolean  mActionBarCompatible	=	false;
	public boolean	mActionBarActive		=	false;
	public boolean	mFullScreenAdShowing	=	false;


	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private int		mViewStackCurrent				=	0;
	/**
	 * The capacity of 20 must match the limit in pushViewStack.
	 */
	private int[]	mViewStackContents				=	new int[20];

	private int                 mHumanPlayers			=	1;
	private boolean             mRatingMessageTODO		=	false;
	private int					mRunCount				=	0;
	private int					mNewMatchSeed_temp		=	0;
	private boolean				mSwapDice_temp			=	false;

	/**
	 * Seven entries, one per level, matching the length of difficultyArray.
	 */
	private StatsForLevel[]		mStatsPerLevel_Main			=	new StatsForLevel[7];
	private StatsForLevel[]		mStatsPerLevel_Legacy		=	new StatsForLevel[7];
	private StatsForLevel[]		mStatsPerLevel_ManualDice	=	new StatsForLevel[7];
	private StatsForLevel		mTwoPlayerStats_Temp		=	new StatsForLevel();
	private int					mReviewMoveCount;
	private int	 				mManualDie1				=	-1;
	private int	 				mManualDie2				=	-1;
	private int                 mTestingMode_Previous	=	-1;

	private int                 mNewMatchSeed			=	0;
	private int                 mGeneralScreenSize		=	1;				// By default.
	private int                 mGeneralScreenAspect	=	1;

	private Typeface			mBackgammonFont			=	null;
	private String              mVersionName			=	null;
	private Interpolator 		mInterp_in				=	null;
	private Interpolator 		mInterp_out				=	null;

	private int[]				mReviewMoveLinks		=	null;
	private int                 mMoveListLineHeight		=	0;
	private int                 mMoveListAreaHeight		=	0;
	private String      		mRoundLog				=	"";

	private int BACKGAMMON_DIALOG_SET_SEED_ready_to_play	=	0;
	private int BACKGAMMON_DIALOG_SET_SEED_dialog_to_dismiss	=	0;
	private int AIFNET_popup_type	=	0;

	private int					mAppState			=	-1;
	private int					mAppState_Previous	=	-1;

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean				mIsPaused			=	false;

	public	boolean				mUnlockShown		=	false;

	////////////////////////////////////////////////////////////////////////////////////////////////////////

	public static final int byteArrayToInt(byte [] b)
	{
		// Big-endian read of the first 4 bytes. b[0] is left unmasked so its sign becomes the sign
		// of the result; the other bytes are masked so negative bytes add 0..255. For example, {0,
		// 0, 1, -1} gives 256 + 255 = 511, and {-1, -1, -1, -1} gives -1. Throws if there are
		// fewer than 4 bytes.
		return (b[0] << 24)
			+ ((b[1] & 0xFF) << 16)
			+ ((b[2] & 0xFF) << 8)
			+ (b[3] & 0xFF);
	}

	public static final long byteArrayToLong(byte [] b)
	{
		// Casts to long before shifting, because an int shifted by 32 or more only shifts by the
		// distance mod 32. Masking with 0xFF stops negative bytes from sign-extending over the
		// higher bytes. The (long) on the b[4] term keeps 0xFF << 24 from turning negative. The
		// last three terms fit a positive int. Needs at least 8 bytes.
		return ((long) b[0] << 56)
			+ ((long) (b[1] & 0xFF) << 48)
			+ ((long) (b[2] & 0xFF) << 40)
			+ ((long) (b[3] & 0xFF) << 32)
			+ ((long) (b[4] & 0xFF) << 24)
			+ ((b[5] & 0xFF) << 16)
			+ ((b[6] & 0xFF) << 8)
			+ (b[7] & 0xFF);
	}

	// Your own body of functions...
	public static final byte[] intToByteArray(int value)
	{
		// Inverse of byteArrayToInt, most significant byte first; each cast keeps the low 8 bits.
		// For example, 511 gives {0, 0, 1, -1}.
		return new byte[]{
			(byte)(value >>> 24),
			(byte)(value >>> 16),
			(byte)(value >>> 8),
			(byte)value
		};
	}

	public static final byte[] longToByteArray(long value)
	{
		// Inverse of byteArrayToLong, most significant byte first.
		return new byte[] { (byte) (value >>> 56),
				(byte) (value >>> 48),
				(byte) (value >>> 40),
				(byte) (value >>> 32),
				(byte) (value >>> 24),
				(byte) (value >>> 16),
				(byte) (value >>> 8),
				(byte) value
		};
	}

	/**
	 * Only slots below mViewStackCurrent are searched, so values left above it after a pop are
	 * ignored.
	 */
	private boolean checkForState(int newValue)
	{
		for (int i = 0; i < mViewStackCurrent; ++i)
		{
			if (mViewStackContents[i] == newValue)
			{
				return true;
			}
		} // for (int i = 0; i < mViewStackCurrent; ++i)

		return false;
	}

	/**
	 * appsToCheck is read in pairs: a package name, then an entry whose emptiness skips the pair.
	 * Each pair counts up to twice: the package itself and the same name with "free" appended. Any
	 * exception, including an odd-length array overrunning i + 1, stops the scan and leaves the
	 * count reached so far.
	 */
	private void findInstalledApps()
	{
		// Reset so that repeated calls don't accumulate.
		mAIFAppsInstalled	=	0;

		Log.i("AI", "findInstalledApps start");

		try
		{
			PackageManager	pm 	=	getPackageManager();

			for (int i = 0; i < appsToCheck.length; i+=2)
			{
				if (appsToCheck[i + 1].length() > 0)
				{
					Intent	testIntent	=	pm.getLaunchIntentForPackage(appsToCheck[i]);

					if (testIntent != null)
					{
						// A launch intent alone is not counted; an activity must also resolve for
						// it.
						List<ResolveInfo> list = pm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0)
						{
							++mAIFAppsInstalled;
						}
					}

					// In case the free version is installed
					testIntent	=	pm.getLaunchIntentForPackage(appsToCheck[i] + "free");

					if (testIntent != null)
					{
						List<ResolveInfo> list = pm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
						if (list.size() > 0)
						{
							++mAIFAppsInstalled;
						}
					}
				}	// if (appsToCheck[i + 1].length() > 0)
			}	// for (int i = 0; i < appsToCheck.length; i+=2)

			Log.i("AI", "findInstalledApps end: " + String.valueOf(mAIFAppsInstalled));
		}
		catch (Exception e)
		{
			Log.e("AI", "findInstalledApps error: " + e.getMessage());
			e.printStackTrace();
		}

	} // private void findInstalledApps()

	// Two-letter tag: humans are P1/P2, the CPU shows its level L1..L7.
	private String getPlayerNameID_TwoLetter(int playerIndex)
	{
		if (mBackgammonView != null)
		{
			String  id1  =   "P1";
			// Both ids start as the human tag. A human facing the CPU is labelled P1 even in the
			// second seat; only two humans produce P2.
			String  id2  =   "P1";

			if (    (mBackgammonView.m_playerType[0] == 0)
				 && (mBackgammonView.m_playerType[1] == 0) )
			{
				id2  =   "P2";
			}
			else
			{
				String  level;

				if (   (mBackgammonView.m_AIStrength == difficultyArray[1])
					 && (mBackgammonView.m_AIType == aiTypeArray[1]) )
				{
					level  =   "L2";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[2])
						 && (mBackgammonView.m_AIType == aiTypeArray[2]) )
				{
					level  =   "L3";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[3])
						 && (mBackgammonView.m_AIType == aiTypeArray[3]) )
				{
					level  =   "L4";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[4])
						 && (mBackgammonView.m_AIType == aiTypeArray[4]) )
				{
					level  =   "L5";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[5])
						 && (mBackgammonView.m_AIType == aiTypeArray[5]) )
				{
					level  =   "L6";
				}
				else if (   (mBackgammonView.m_AIStrength == difficultyArray[6])
						 && (mBackgammonView.m_AIType == aiTypeArray[6]) )
				{
					level  =   "L7";
				}
				else
				{
					level  =   "L1";
				}

				if (mBackgammonView.m_playerType[0] != 0)
					id1  =   level;

				if (mBackgammonView.m_playerType[1] != 0)
					id2  =   level;
			}

			return (playerIndex == 0) ? id1 : id2;
		}

		return "P";

	} // private String getPlayerNameID_TwoLetter(int playerIndex)

	/**
	 * Returns a string resource id, not text. In selecting mode CPU seats keep the plain cpu
	 * string. Level-specific cpu_N names are used only when the layout has Player1Image and this
	 * is not for the end of a round; otherwise cpu_short is used. An unmatched level stays cpu_1.
	 */
	private int getPlayerNameID(int playerIndex, boolean selectingMode, boolean forEndOfRound)
	{
		if (mBackgammonView != null)
		{
			int  id1  =   R.string.player;
			int  id2  =   R.string.player;

			if (    (mBackgammonView.m_playerType[0] == 0)
					&& (mBackgammonView.m_playerType[1] == 0) )
			{
				id1  =   R.string.player1;
				id2  =   R.string.player2;
			}
			else
			{
				int	basePlayer	=	R.string.cpu;
				boolean hasPlayerImage	=	(findViewById(R.id.Player1Image) != null);

				if (!selectingMode)	{

					if (hasPlayerImage && !forEndOfRound)	{

						basePlayer  =   R.string.cpu_1;

						if		(     (mBackgammonView.m_AIStrength == difficultyArray[1])
								&& (mBackgammonView.m_AIType == aiTypeArray[1]) )	{
							basePlayer  =   R.string.cpu_2;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[2])
								&& (mBackgammonView.m_AIType == aiTypeArray[2]) )	{
							basePlayer  =   R.string.cpu_3;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[3])
								&& (mBackgammonView.m_AIType == aiTypeArray[3]) )	{
							basePlayer  =   R.string.cpu_4;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[4])
								&& (mBackgammonView.m_AIType == aiTypeArray[4]) )	{
							basePlayer  =   R.string.cpu_5;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[5])
								&& (mBackgammonView.m_AIType == aiTypeArray[5]) )	{
							basePlayer  =   R.string.cpu_6;
						} else if (    (mBackgammonView.m_AIStrength == difficultyArray[6])
								&& (mBackgammonView.m_AIType == aiTypeArray[6]) )	{
							basePlayer  =   R.string.cpu_7;
						}
					}
					else	{

						basePlayer	=	R.string.cpu_short;
					}
				}

				if (mBackgammonView.m_playerType[0] != 0)
					id1  =   basePlayer;

				if (mBackgammonView.m_playerType[1] != 0)
					id2  =   basePlayer;
			}

			return (playerIndex != 0) ? id2 : id1;
		}

		return R.string.player;

	} // private int getPlayerNameID(int playerIndex, boolean selectingMode, boolean forEndOfRound)

	/**
	 * The history index minus one is the last move played. Returns -1 when none of the first
	 * mReviewMoveCount links matches it. Needs mBackgammonView and mReviewMoveLinks to be set.
	 */
	private int getReviewPosition()
	{
		int position		 =   -1;
		int movePlayedIndex	 =   mBackgammonView.eng_getCurrentMoveInHistory() - 1;

		for (int i = 0; i < mReviewMoveCount; ++i)
		{
			if (mReviewMoveLinks[i] == movePlayedIndex)
			{
				position    =   i;
				break;
			}
		}

		return position;

	} // private int getReviewPosition()

	/**
	 * Negative positions mean no row, and they index children of ScrollViewLayout. The view is
	 * scrolled so that the new row sits mid-area. For example, a line height of 40, position 10
	 * and an area height of 300 scroll to 400 - 150 = 250.
	 */
	private void highlightMoveListItem(int oldPosition, int newPosition, boolean disableScroll)
	{
		if (findViewById(R.id.ScrollViewLayout) != null)
		{
			if (oldPosition >= 0)
			{
				((LinearLayout)findViewById(R.id.ScrollViewLayout)).getChildAt(oldPosition).setBackgroundDrawable(null);
			}

			if (newPosition >= 0)
			{
				((LinearLayout)findViewById(R.id.ScrollViewLayout)).getChildAt(newPosition).setBackgroundResource(R.drawable.highlight_movelist);

				if (!disableScroll)
				{
					// Read again on each call so the value follows the current layout.
					mMoveListAreaHeight  =   ((ScrollView)findViewById(R.id.ScrollView)).getHeight();
					((ScrollView)findViewById(R.id.ScrollView)).scrollTo(0, (mMoveListLineHeight * newPosition) - (mMoveListAreaHeight / 2));
				}
			}
			else
			{
				if (!disableScroll)
				{
					((ScrollView)findViewById(R.id.ScrollView)).scrollTo(0, 0);
				}
			}
		}
	} // private void highlightMoveListItem(int oldPosition, int newPosition, boolean disableScroll)

	private View.OnClickListener mMoveListClickListener	=	new View.OnClickListener()
                                                        {
	                                                        @Override
	                                                        public void onClick(View v)
	                                                        {
		                                                        // Each row's view id is its list position. The +1
		                                                        // below undoes the -1 in getReviewPosition, so the
		                                                        // game is placed just after the tapped move.
		                                                        // Scrolling is disabled so the list doesn't move
		                                                        // under the finger.
		                                                        int currentMove		=	v.getId();
		                                                        int oldPosition		=	getReviewPosition();
		                                                        highlightMoveListItem(oldPosition, currentMove, true);

		                                                        mBackgammonView.repositionGameInReview(mReviewMoveLinks[currentMove] + 1);
	                                                        }
                                                        };

	/**
	 * Pushes past 20 entries are dropped without notice.
	 */
	private void pushViewStack(int newValue)
	{
		if (mViewStackCurrent < 20)
		{
			mViewStackContents[mViewStackCurrent]	=	newValue;
			++mViewStackCurrent;
		}

	} // private void pushViewStack(int newValue)

	/**
	 * Returns -1 on an empty stack. The popped slot is not cleared.
	 */
	private int popViewStack()
	{
		int newValue	=	-1;

		if (mViewStackCurrent > 0)
		{
			--mViewStackCurrent;
			newValue	=	mViewStackContents[mViewStackCurrent];
		}

		return newValue;

	} // private int popViewStack()

	////////////////////////////////////////////////////////////////////////////////////////////////////

}
