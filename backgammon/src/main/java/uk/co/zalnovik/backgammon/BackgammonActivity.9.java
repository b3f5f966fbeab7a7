package uk.co.zalnovik.backgammon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import uk.co.zalnovik.aifbase_paid.AIFBase_Paid;
import uk.co.zalnovik.fireballUI.HelperAPIs;

public class BackgammonActivity extends AIFBase_Paid {

	// SFX--------------------------------------
	public class SoundManager {

		private AudioManager mAudioManager;
		private Context mContext;
		private SoundPool mSoundPool;
		private int[] mLoadedSFXIDs;
		public boolean mSfxOn;



		public void initSounds(Context theContext, int nSFXCount) {
			mContext = theContext;
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0); // 4 simultaneous streams, default quality  
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			// Sized by nSFXCount, so the indexes passed to addSound and the play methods must be
			// below it.
			mLoadedSFXIDs = new int[nSFXCount];
		}

		public void decreaseVolume() {
			if (mAudioManager == null)
				return;

			// FLAG_SHOW_UI brings up the system volume panel.
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);  
		}

		public void increaseVolume() {
			if (mAudioManager == null)
				return;

			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);                  
		}

		public void addSound(int Index, int SoundID) {
			// Stores the pool's sound ID under the caller's index. Playback uses these IDs, not
			// resource IDs.
			mLoadedSFXIDs[Index] = mSoundPool.load(mContext, SoundID, 1);                        
		}

		public void playLoopedSound(int index) {
			if (!mSfxOn)
				return;

			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Playback follows the music stream level, e.g. level 6 of 15 plays at 0.4.
			float sfxVolume = streamVolumeCurrent / streamVolumeMax;

			// A loop count of -1 repeats the sound until it is stopped.
			mSoundPool.play(mLoadedSFXIDs[index], sfxVolume, sfxVolume, 1, -1, 1f);      
		}

		public void playSound(int index) {
			if (!mSfxOn)
				return;

			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float sfxVolume = streamVolumeCurrent / streamVolumeMax;

			mSoundPool.play(mLoadedSFXIDs[index], sfxVolume, sfxVolume, 1, 0, 1f);  			
		}

	}
	//----------------------------------------------

	private Handler mScrollTimerHandler = new Handler();


	//-------------------------------------------------------------

	private int          mPlayAs;
	private int          mDifficulty;
	private int          mPlayTo;
	private int          mBoardSelection;
	private int          mPieceSelection;
	private int          mDirection;
	private boolean      mDoublingDice;
	private boolean      mCrawfordRule;
	private boolean      mFlipBoard;
	private boolean      mInvertPieces;
	private boolean      mCrawfordMessageDone;
	private boolean      mShowLegalMoves;
	private boolean      mFlashLegalMoves;
	private boolean      mAutoRoll;
	private boolean      mShowPrompts;
	private boolean      mCheatTestOn;
	private boolean      mLastIntroSoundChoice;
	//check if dialogs needed
	private boolean      mBackIsAllowed;
	private boolean      mHideStatusBar;
	private boolean      mScreenTransitions;
	private boolean      mFastAnimations;
	private boolean      mUndoHintShown;
	private int          mRunCount;
	private int          mSavedVersion;
	private int          mVersionDialogDoneUpTo;
	private int          mRatingMessageCounter;
	private boolean      mShowMatchScore;
	private boolean      mDiceButtonOnRight;
	private boolean      mHideUndo;
	private boolean      mHideAutoBearOff;

	public boolean		mActionBarCompatible = false;
	public boolean		mActionBarActive = false;

	private int          mHumanPlayers = 1;

	/**
	 * Slots start null. All five must hold a StatsForLevel before restoreGame or saveCurrentGame
	 * runs, since both dereference them.
	 */
	private StatsForLevel[]  mStatsPerLevel = new StatsForLevel[5];

	private Typeface     mBackgammonFont = null;

	private BackgammonGridView mBackgammonView;

	private SoundManager mSoundManager;

	private int mAppState = -1;

	// app

	public boolean restoreGame(boolean bRestoreRecordsOnly, boolean bAllHistory)
	{
		InputStream     iStream;
		FileInputStream fIn;


		// check if we have permission to read from the sdcard for stats
		if (bAllHistory)
			checkPermission("android.permission.READ_EXTERNAL_STORAGE", 402);

		// try to open records
		boolean bAvailableExternal = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			bAvailableExternal = true;

		try {
			fIn = null;

			// External stats are read only when all history is asked for and storage is mounted,
			// even read-only. Otherwise the private records file is used.
			if (bAllHistory && bAvailableExternal) {
				// read records from sdcard
				fIn = null;
				File root = Environment.getExternalStorageDirectory();  
				File gpxfile;
				try {
					gpxfile = new File(root, "AI Factory Stats//Backgammon.stats"); 
					fIn = new FileInputStream(gpxfile);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The first file that opens is used. If neither opens, the stats are left
				// unchanged.
				if (fIn == null) {
					try {
						gpxfile = new File(root, "AI Factory Stats//BackgammonFree.stats");      
						fIn = new FileInputStream(gpxfile);     
					} catch (IOException e) {
						e.printStackTrace();
					}          	
				}      

			} else {
				// read records from private area
				fIn = openFileInput("backgammon-saverecords.save");            	
			}

			if (fIn != null) {
				iStream = fIn;

				try {

					int theVersion = 0;
					byte[] buffer = new byte[4];
					byte[] mybyte = new byte[1];
					iStream.read(mybyte);
					theVersion = mybyte[0];
					// The version byte picks the layout, and any value above 3 skips stats loading
					// and keeps the current counters. Each count is 4 bytes, so a version 3 file
					// is 1 + 5 levels × 12 ints × 4 = 241 bytes, version 2 is 201, and older files
					// 121.
					if (theVersion <= 3) {



						int n;
						if (theVersion < 2) {
							// old format held three levels, stored in every second slot
							n = 0;
							// n goes 0, 2, 4, so slots 1 and 3 keep whatever they held. This is 3
							// × 10 × 4 = 120 bytes after the version byte.
							for (int i=0; i<3; ++i) {
								iStream.read(buffer);
								mStatsPerLevel[n].mMatchWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mMatchWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mRoundWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mRoundWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPointsScored_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPointsScored_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mDoublesRolled_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mDoublesRolled_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPiecesHit_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[n].mPiecesHit_CPU = byteArrayToInt(buffer);
								n += 2;
							}
						} else if (theVersion < 3) {
							// Version 2 has ten counts per level. The moved-first counts are not
							// in the file and keep their current values.
							for (int i=0; i<5; ++i) {
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_CPU = byteArrayToInt(buffer);
							}
						} else {
							// The read order here must match the write order in saveCurrentGame,
							// which always writes version 3.
							for (int i=0; i<5; ++i) {
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMatchWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mRoundWins_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPointsScored_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mDoublesRolled_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mPiecesHit_CPU = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMovedFirst_User = byteArrayToInt(buffer);
								iStream.read(buffer);
								mStatsPerLevel[i].mMovedFirst_CPU = byteArrayToInt(buffer);
							}
						}

					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		catch (FileNotFoundException e) {
		}    

		// The in-progress game is restored only in app state 7, with a board view, and when more
		// than records were asked for.
		if (mAppState == 7 && mBackgammonView != null && !bRestoreRecordsOnly) {
			try
			{
				fIn = openFileInput("backgammon-savegame.save");
				// A file that fails to restore is deleted, message 995 is posted one second later,
				// and false tells the caller nothing was resumed.
				if (!mBackgammonView.RestoreSavedGame(fIn)) {
					// the saved game is corrupt, delete the file
					deleteFile("backgammon-savegame.save");

					mActivityHandler.sendMessageDelayed(mActivityHandler.obtainMessage(995), 1000);

					return false;
				}
				// The player count follows the restored game, not the previous session's value.
				mHumanPlayers = 1;
				if (mBackgammonView.isTwoPlayerGame()) {
					mHumanPlayers = 2;
				}
			}
			catch (FileNotFoundException e) {
				return false;
			}
		}

		return true;
	}                    

	public boolean saveCurrentGame(boolean bSaveRecordsOnly, boolean bSaveAllHistory) 
	{
		FileOutputStream     fOut;

		// With bSaveAllHistory set, preferences and records are skipped and only the game file
		// below is handled.
		if (!bSaveAllHistory) {

			SharedPreferences settings = getSharedPreferences("backgammon-prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			// The key strings are the stored format, so renaming one loses the value saved under
			// the old name.
			editor.putBoolean("statusBar", mHideStatusBar);
			editor.putBoolean("screenTransitions", mScreenTransitions);
			editor.putBoolean("fastAnimations", mFastAnimations);
			editor.putBoolean("showLegalMoves", mShowLegalMoves);
			editor.putBoolean("invertPieces", mInvertPieces);
			editor.putBoolean("flipBoard", mFlipBoard);
			editor.putBoolean("autoRoll", mAutoRoll);
			editor.putBoolean("mShowPrompts", mShowPrompts);
			editor.putBoolean("cheatTest", mCheatTestOn);
			editor.putBoolean("sfx", mSoundManager.mSfxOn);
			editor.putBoolean("lastSoundChoice", mLastIntroSoundChoice);
			editor.putBoolean("crawfordMessage", mCrawfordMessageDone);

			editor.putInt("playAs", mPlayAs);
			editor.putInt("difficulty", mDifficulty);
			editor.putInt("playTo", mPlayTo);
			editor.putBoolean("doublingdice", mDoublingDice);
			editor.putBoolean("crawfordRule", mCrawfordRule);
			editor.putBoolean("undoHint", mUndoHintShown);
			editor.putInt("runCount", mRunCount);
			editor.putInt("savedVersion", mSavedVersion);
			editor.putInt("versionDialog", mVersionDialogDoneUpTo);
			editor.putInt("ratingCounter", mRatingMessageCounter);
			editor.putInt("boardSelection", mBoardSelection);
			editor.putInt("pieceSelection", mPieceSelection);
			editor.putInt("mDirection", mDirection);
			editor.putBoolean("mShowMatchScore", mShowMatchScore);
			editor.putBoolean("mFlashLegalMoves", mFlashLegalMoves);
			editor.putBoolean("mDiceButtonOnRight", mDiceButtonOnRight);
			editor.putBoolean("mHideUndo", mHideUndo);
			editor.putBoolean("mHideAutoBearOff", mHideAutoBearOff);

			saveSettings_Base(editor);

			// Commit the edits!
			editor.commit();      

			// check if we need permission to write to the sdcard for stats
			giveWritePermissionIfReadGranted();

			// try to save records
			boolean bAvailableExternal = false;
			String state = Environment.getExternalStorageState();
			// Records go to external storage only when it is writable. With read-only or absent
			// media there is a single pass over the private file.
			if (Environment.MEDIA_MOUNTED.equals(state)) 
				bAvailableExternal = true;
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
				bAvailableExternal = false;

			FileOutputStream    fileContext = null;

			int         nMaxCount = 1;
			if (bAvailableExternal)
				++nMaxCount;        
			// Pass 0 writes the private file and pass 1 the external copy. If the private file
			// cannot be opened, the break also skips the external copy.
			for (int i=0; i<nMaxCount; ++i) {
				try {
					fileContext = null;

					if (i == 0) {
						// save to private area
						fileContext = openFileOutput("backgammon-saverecords.save", Context.MODE_PRIVATE);                  
					} else if (bAvailableExternal) {
						// save to sd card
						File root = Environment.getExternalStorageDirectory();
						try{
							File legacy_dir = new File(root, "AI Factory Stats");
							legacy_dir.mkdir();
							File gdfile = new File(legacy_dir, "Backgammon.stats"); 
							// A FileNotFoundException here is an IOException and is caught just
							// below, so an external failure never reaches the outer break.
							gdfile.createNewFile();
							fileContext = new FileOutputStream(gdfile);

						}catch (IOException e){
							e.printStackTrace();
						}                      
					}

					if (fileContext != null) {
						try {
							// write(int) keeps only the low 8 bits, so the version is one byte.
							// The field order below must match the version-3 branch in restoreGame
							// read for read.
							int newver = 3;
							fileContext.write(newver);

							for (int iPlayers=0; iPlayers<5; ++iPlayers) {

								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mMatchWins_User));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mMatchWins_CPU));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mRoundWins_User));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mRoundWins_CPU));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mPointsScored_User));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mPointsScored_CPU));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mDoublesRolled_User));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mDoublesRolled_CPU));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mPiecesHit_User));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mPiecesHit_CPU));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mMovedFirst_User));
								fileContext.write(intToByteArray(mStatsPerLevel[iPlayers].mMovedFirst_CPU));

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				catch (FileNotFoundException e) {
					break;
				}
			}
		}

		if (mAppState == 7 && mBackgammonView != null) {
			// If the game is not savable now and the match is still running, the existing savegame
			// file is left untouched.
			if (mBackgammonView.IsGameSavableNow()) {
				// The result reports whether SaveCurrentGame succeeded.
				if (!bSaveRecordsOnly) {

					try
					{
						fOut = openFileOutput("backgammon-savegame.save", MODE_PRIVATE);
						if (mBackgammonView.SaveCurrentGame(fOut))
							return true;
					}
					catch (FileNotFoundException e) {
					}

					return false;
				}
			}
			else {
				// if the match is over delete savegame file
				if (mBackgammonView.isMatchOver()) {
					// make sure you delete unfinished game
					deleteFile("backgammon-savegame.save");
				}

			}
		}

		// Also returned when only records were saved or no game is active.
		return true;
	}   

	@Override
	protected boolean usingNewPermissionSystemForExternalStorage() {
		return true;
	}


	// animation specific methods: begin --------------------------------------------------------------------------------------

	public void setActionBarCompatable() {

		// SDK levels 3 to 10 have no action bar
		if (Build.VERSION.SDK.contentEquals("3") || Build.VERSION.SDK.contentEquals("4") || Build.VERSION.SDK.contentEquals("5") || Build.VERSION.SDK.contentEquals("6") || Build.VERSION.SDK.contentEquals("7") || Build.VERSION.SDK.contentEquals("8") || Build.VERSION.SDK.contentEquals("9") || Build.VERSION.SDK.contentEquals("10") )
		{
			mActionBarCompatible = false;
		}
		else
			mActionBarCompatible = true;

		if (mActionBarCompatible) {
			mActionBarActive = true;
		} else {
			mActionBarActive = false;
		}    
	}



	protected void startEndGameAnim() {
		refreshActionBar();



		FrameLayout theView = (FrameLayout) this.findViewById(R.id.GameOverView);
		if (theView != null) {

			// This stays true until stopEndGameAnim clears it.
			mBackgammonView.m_EndGameAnim_InProgress = true;


			// set text
			int totalUser = mBackgammonView.getTotalScore(0);
			int totalCPU = mBackgammonView.getTotalScore(1);
			boolean bUserWin = mBackgammonView.m_matchWinForUser;
			
			if (bUserWin) {
				// play sound for user win
				mSoundManager.playSound(3);
			}

			String strUserText = String.valueOf(totalUser) + " Pts";
			// Exactly one point gets the singular label, e.g. "1 Pt" but "2 Pts".
			if (totalUser == 1)
				strUserText = String.valueOf(totalUser) + " Pt";                    

			String strCPUText = String.valueOf(totalCPU) + " Pts";
			if (totalCPU == 1)
				strCPUText = String.valueOf(totalCPU) + " Pt";
			
			// determine colour of the user's pieces
			boolean bUserIsWhite = true;
			if (mBackgammonView.m_pieceInvertMappings[0] != 0)
				bUserIsWhite = false;

			((TextView)findViewById(R.id.GameOverText1)).setTypeface(mBackgammonFont, Typeface.BOLD) ;
			((TextView)findViewById(R.id.GameOverText2)).setTypeface(mBackgammonFont, Typeface.BOLD) ;

			// determine who won the game
			int image = R.drawable.endofgame_white_win;
			// Equal totals take the else branch.
			if (totalUser > totalCPU) {
				// player 0 wins: score is shown as player 0 v player 1
				if (bUserWin)
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(0, false, true)) + " Win The Match!");
				else
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(0, false, true)) + " Wins The Match!");
				((TextView)findViewById(R.id.GameOverText2)).setText(strUserText + " to " + strCPUText);
				// The default image is the white win. It switches to black when player 0 is not
				// white.
				if (!bUserIsWhite)
					image = R.drawable.endofgame_black_win;
			} else {
				
				// player 1 wins: score is shown as player 1 v player 0

				if (bUserWin)
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(1, false, true)) + " Win The Match!");
				else
					((TextView)findViewById(R.id.GameOverText1)).setText(getString(getPlayerNameID(1, false, true)) + " Wins The Match!");
				((TextView)findViewById(R.id.GameOverText2)).setText(strCPUText + " to " + strUserText);
				if (bUserIsWhite)
					image = R.drawable.endofgame_black_win;
			}           

			theView.setVisibility(View.VISIBLE);

			ImageView theImageView = (ImageView) this.findViewById(R.id.GameOverImage);
			theImageView.setVisibility(View.VISIBLE);
			theImageView.setImageResource(image);

			// how will we animate the view?
			short startPosX = (short) theView.getLeft();
			short startPosY = (short) theView.getTop();

			short width = (short) theView.getWidth();
			short height = (short) theView.getHeight();


			AnimationSet        animSet = new AnimationSet(true);

			// Twice the view's right edge, so it starts and ends fully off-screen. For example,
			// left 20 and width 300 give 640 px.
			int distance = 2*(startPosX+width);

			Animation animIn = new TranslateAnimation(-distance, 0, 0, 0);
			animIn.setStartTime(0);
			animIn.setStartOffset(0);
			animIn.setDuration(500);
			animIn.setFillAfter(true);
			animSet.addAnimation(animIn);

			Animation animOut = new TranslateAnimation(0, distance, 0, 0);
			animOut.setStartTime(0);
			// The slide-out begins at 2500 ms, holding the banner 2 s after the 500 ms slide-in,
			// and the set ends at 3500 ms. fillAfter leaves it off-screen.
			animOut.setStartOffset(2500);
			animOut.setDuration(1000);
			animOut.setFillAfter(true);
			animSet.addAnimation(animOut);

			animSet.setAnimationListener(gameOverAnimListener);

			theView.startAnimation(animSet);            

		}

	}

	public void startScrollingTimer() {
		ScrollView theView = (ScrollView) this.findViewById(R.id.ScrollView);
		if (theView == null)
			return;

		// Removing first keeps at most one pending tick, and the next one runs 50 ms later.
		if (mScrollTimerHandler != null && mUpdateTimeTask != null) {
			mScrollTimerHandler.removeCallbacks(mUpdateTimeTask); 
			mScrollTimerHandler.postDelayed(mUpdateTimeTask, 50);                   
		}

	}


	protected void stopEndGameAnim() {
		refreshActionBar();

		FrameLayout theView = (FrameLayout) this.findViewById(R.id.GameOverView);
		if (theView != null) {
			Animation   theAnim = theView.getAnimation();
			if (theAnim != null) {
				// The listener is removed first so cancelling does not fire its end callback.
				// Animation.cancel exists only from API 8; older versions just drop the animation
				// below.
				theAnim.setAnimationListener(null);
				if (HelperAPIs.getAndroidVersion() >= 8)
					theAnim.cancel();                    
			}
			theView.setAnimation(null);
			theView.setVisibility(View.INVISIBLE);
		}

		// The flag is cleared even when the overlay view is absent.
		if (mBackgammonView != null)
			mBackgammonView.m_EndGameAnim_InProgress = false;

	}


	public void stopScrollingTimer() {

		if (mScrollTimerHandler != null && mUpdateTimeTask != null) {
			mScrollTimerHandler.removeCallbacks(mUpdateTimeTask); 
		}

	}

	// animation specific methods: end ----------------------------------------------------------------------------------------



	// member data things, to determine if dialogs are required: begin --------------------------------------------------------
	public boolean testLeaveGame(int oUserData) 
	{
		// Outside state 7 leaving is always allowed, as it is once the match is over.
		if (mAppState != 7)
			return true;

		if (mBackgammonView.isMatchOver()) {
			return true;
		}

		// Dragging and animation are cleared only after the view reports the game can be
		// interrupted.
		if (!mBackgammonView.IsGameInterruptibleNow())
			return false;

		mBackgammonView.clearAllDraggingAndAnimation();

		// test if back allowed
		if (oUserData == -1 && !mBackIsAllowed) {
			if (!mBackgammonView.isMatchOver()) {
				showDialog(4);
				return false;
			}
		}

		return true;
	}                
	// member data things, to determine if dialogs are required: end ----------------------------------------------------------



	public class StatsForLevel
	{
		public int      mMatchWins_User = 0;
		public int      mMatchWins_CPU = 0;
		public int      mRoundWins_User = 0;
		public int      mRoundWins_CPU = 0;
		public int      mPointsScored_User = 0;
		public int      mPointsScored_CPU = 0;
		public int      mDoublesRolled_User = 0;
		public int      mDoublesRolled_CPU = 0;
		public int      mPiecesHit_User = 0;
		public int      mPiecesHit_CPU = 0;
		public int      mMovedFirst_User = 0;
		public int      mMovedFirst_CPU = 0;

		StatsForLevel() {}
	};

}
