package uk.co.zalnovik.backgammonfree;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import uk.co.zalnovik.aifbase.AIFBase;
import uk.co.zalnovik.fireballUI.HelperAPIs;

/**
 * This class is the main Activity that manages the backgammon game
 */
public class BackgammonFreeActivity extends AIFBase
{	

	// PRIMARY APP STATE - all UI and logic code will be driven using this state, WRT what activity to display and menu items etc
	private int mAppState=-1;
	
    // whether back may leave a running match without the leave-game dialog
	private boolean mBackIsAllowed;

	private BackgammonGridView mBackgammonView;
	private SoundManager mSoundManager;

    
    /**
     * This class will hold current round AND match stats for a certain level
     */
    public class StatsForLevel
    {       
    	StatsForLevel()
    	{
    		resetRoundAndMatchStats();
    	}
    	
		/**
		 * Clears round and match figures only; the lifetime m*_User and m*_CPU totals keep their
		 * values.
		 */
		public void resetRoundAndMatchStats()
		{
			m_roundLogged=0;
			m_matchLogged=0;
			m_humanIndex=0;
			m_targetScore=0;
			m_matchWinForAI=false;
			m_matchWinForUser=false;
			m_gameWinForAI=false;
			m_gameWinForUser=false;
			m_scoreTotal[0]=m_scoreTotal[1]=0;
			m_scoreGame[0]=m_scoreGame[1]=0;
			m_gammonsGame[0]=m_gammonsGame[1]=0;
			m_backgammonsGame[0]=m_backgammonsGame[1]=0;
			m_gammonsMatch[0]=m_gammonsMatch[1]=0;
			m_backgammonsMatch[0]=m_backgammonsMatch[1]=0;
			m_totalRoundsWonGame[0]=0;m_totalRoundsWonGame[1]=0;
			m_totalDiceGame[0]=0;m_totalDiceGame[1]=0;
			m_totalDoublesGame[0]=0;m_totalDoublesGame[1]=0;
			m_totalRollsGame[0]=0;m_totalRollsGame[1]=0;
			m_totalDoubleValueGame[0]=0;m_totalDoubleValueGame[1]=0;
			m_pieceHitsGame[0]=0;m_pieceHitsGame[1]=0;
			m_wonFirstDiceRollGame[0]=0;m_wonFirstDiceRollGame[1]=0;
			m_totalRoundsWonMatch[0]=0;m_totalRoundsWonMatch[1]=0;
			m_totalDiceMatch[0]=0;m_totalDiceMatch[1]=0;
			m_totalDoublesMatch[0]=0;m_totalDoublesMatch[1]=0;
			m_totalRollsMatch[0]=0;m_totalRollsMatch[1]=0;
			m_totalDoubleValueMatch[0]=0;m_totalDoubleValueMatch[1]=0;
			m_pieceHitsMatch[0]=0;m_pieceHitsMatch[1]=0;
			m_wonFirstDiceRollMatch[0]=0;m_wonFirstDiceRollMatch[1]=0;
		}
		
		public int m_roundLogged;
		public int m_matchLogged;
		public int m_humanIndex;
		public int m_targetScore;
		
		public boolean m_matchWinForAI;
		public boolean m_matchWinForUser;

		public boolean m_gameWinForAI;
		public boolean m_gameWinForUser;
		
	    /**
	     * Every two-element array is indexed by player, 0 or 1.
	     */
	    public int[]	m_scoreTotal=new int [2];					// entire match score, so total points
	    public int[]	m_scoreGame=new int [2];					// just points for current round
	    
	    public int[]	m_gammonsGame=new int [2];					// for current round
	    public int[]	m_backgammonsGame=new int [2];				// for current round
	    public int[]	m_gammonsMatch=new int [2];					// for current match
	    public int[]	m_backgammonsMatch=new int [2];				// for current match
	    
	    public int[]	m_totalRoundsWonGame=new int [2];			// for current round
	    public int[]	m_totalDiceGame=new int [2];				// for current round
	    public int[]	m_totalDoublesGame=new int [2];				// for current round
	    public int[]	m_totalRollsGame=new int [2];				// for current round
	    public int[]	m_totalDoubleValueGame=new int [2];			// for current round
	    public int[]	m_pieceHitsGame=new int [2];				// just for current round
	    public int[]	m_wonFirstDiceRollGame=new int [2];			// just for current round
	    
	    public int[]	m_totalRoundsWonMatch=new int [2];			// for current match
	    public int[]	m_totalDiceMatch=new int [2];				// for current match
	    public int[]	m_totalDoublesMatch=new int [2];			// for current match
	    public int[]	m_totalRollsMatch=new int [2];				// for current match
	    public int[]	m_totalDoubleValueMatch=new int [2];		// for current match
	    public int[]	m_pieceHitsMatch=new int [2];				// for current match
	    public int[]	m_wonFirstDiceRollMatch=new int [2];		// for current match

	    /**
	     * Lifetime totals, never reset by resetRoundAndMatchStats.
	     */
	    public long 	mDiceRolls_User=0;	
	    public long 	mDiceRolls_CPU=0;

	    public long 	mDiceTotal_User=0;	
	    public long 	mDiceTotal_CPU=0;	
	    
	    public long 	mDoubleTotal_User=0;	
	    public long 	mDoubleTotal_CPU=0;	
	    
	    public int 		mGammonsTotal_User=0;
	    public int 		mGammonsTotal_CPU=0;	

	    public int 		mBackgammonsTotal_User=0;
	    public int 		mBackgammonsTotal_CPU=0;
	    
	    public int 		mMatchWins_User=0;
	    public int 		mMatchWins_CPU=0;	
	    
	    public int		mRoundWins_User=0;
	    public int		mRoundWins_CPU=0;

	    public int		mPointsScored_User=0;
	    public int		mPointsScored_CPU=0;	    

	    public int		mDoublesRolled_User=0;
	    public int		mDoublesRolled_CPU=0;	   
	    
	    public int		mPiecesHit_User=0;
	    public int		mPiecesHit_CPU=0;	 
	    
	    public int		mMovedFirst_User=0;
	    public int		mMovedFirst_CPU=0;	 	    
    } 
    
	private Handler mScrollTimerHandler = new Handler();
	
	// NOTE : FONT LOADING FOR CANVAS AND SO ON WANTS TO BE DONE "ONCE"
    private Typeface mBackgammonFont=null;

    
	/**
	 * kickoff the end of game animation in here
	 */
	protected void startEndGameAnim()
    {
		refreshActionBar();
    	// update it
    	FrameLayout gameOverView=(FrameLayout)findViewById(R.id.GameOverView);
    	if (gameOverView!=null)
    	{
    		// flag open animation to start already
    		mBackgammonView.m_EndGameAnim_InProgress=true;
    		
    		int user0Score=mBackgammonView.getTotalScore(0);
    		int user1Score=mBackgammonView.getTotalScore(1);
    		boolean userWin=mBackgammonView.m_matchWinForUser;
    		
    		// play a sound if having won
    		if (userWin)
    		{
    			// Sound slot 3 must already have been filled by addSound, or the pool plays
    			// nothing.
    			mSoundManager.playSound(3);
    		}
    		
    		// Only a score of exactly 1 is singular, so 0 reads "0 Pts".
    		String pointsText1=String.valueOf(user0Score)+" Pts";
    		if (user0Score==1)
    		{
    			pointsText1=String.valueOf(user0Score)+" Pt";
    		}
    		String pointsText2=String.valueOf(user1Score)+" Pts";
    		if (user1Score==1)
    		{
    			pointsText2=String.valueOf(user1Score)+" Pt";
    		}
        	// work out which piece colour player one has
        	int user0Winner=0;
        	// A nonzero inverted mapping means player one uses the other piece colour, so the win
        	// image is swapped in both branches.
        	if (mBackgammonView.m_pieceInvertMappings[0]!=0)
        	{
        		user0Winner = 1;
        	} 
        	int winImageIndex=0;

        	// set fonts now
        	TextView tv1=(TextView)findViewById(R.id.GameOverText1);
            tv1.setTypeface(mBackgammonFont,Typeface.BOLD);
            TextView tv2=(TextView)findViewById(R.id.GameOverText2);
            tv2.setTypeface(mBackgammonFont,Typeface.BOLD);

        	// Only a strictly higher score counts as player one winning; equal totals fall into
        	// the player two branch.
        	if (user0Score>user1Score)
        	{
        	   	// player one won
        		tv1=(TextView)findViewById(R.id.GameOverText1);
        		// A human winner gets "Win" and any other winner "Wins", to match the name the
        		// player ID resolves to.
        		if (userWin)
        		{
        			tv1.setText(getString(getPlayerNameID(0, false, true))+" Win The Match!");
        		}
        		else
        		{
        			tv1.setText(getString(getPlayerNameID(0, false, true))+" Wins The Match!");
        		}
        		tv2=(TextView)findViewById(R.id.GameOverText2);
        		tv2.setText(pointsText1+" to "+pointsText2);
        		if (user0Winner==0)
        		{
        			winImageIndex=R.drawable.endofgame_white_win;
        		}
        		else
        		{
        			winImageIndex=R.drawable.endofgame_black_win;
        		}
        	}
        	else
        	{
        	   	// player two won
        		tv1=(TextView)findViewById(R.id.GameOverText1);
        		if (userWin)
        		{
        			tv1.setText(getString(getPlayerNameID(1, false, true))+" Win The Match!");
        		}
        		else
        		{
        			tv1.setText(getString(getPlayerNameID(1, false, true))+" Wins The Match!");
        		}
        		tv2=(TextView)findViewById(R.id.GameOverText2);
        		tv2.setText(pointsText2+" to "+pointsText1);
        		if (user0Winner==0)
        		{
        			winImageIndex=R.drawable.endofgame_black_win;
        		}
        		else
        		{
        			winImageIndex=R.drawable.endofgame_white_win;
        		}
        	}

        	// reveal and set image
        	gameOverView.setVisibility(View.VISIBLE);
    		ImageView iv=(ImageView) findViewById(R.id.GameOverImage);
    		iv.setVisibility(View.VISIBLE);
    		iv.setImageResource(winImageIndex);

        	// build sliding animation: in from the left, hold, then out to the right
    		
    		// get positional data to setup animation
            short viewLeft=(short) gameOverView.getLeft();
            int viewTop=(int) gameOverView.getTop();
            short viewWidth=(short) gameOverView.getWidth();
            int viewHeight=(int) gameOverView.getHeight();
            // Offset is twice the view's right edge, so the panel starts and ends fully off
            // screen. Example: left 0, width 480 gives 960.
            int totOffset=(viewLeft+viewWidth)*2;
    		
    		// first anim, slide in from left to right
    		AnimationSet s = new AnimationSet(true);
    		Animation outToLeft = new TranslateAnimation(-totOffset, 0, 0, 0);
            outToLeft.setStartTime(0);
            outToLeft.setStartOffset(0);
            outToLeft.setDuration(500);
            // fillAfter keeps the panel at rest while the exit translation waits its start offset.
            outToLeft.setFillAfter(true);
            s.addAnimation(outToLeft); 
            
    		// second anim, go off screen to the right
            Animation outOfView= new TranslateAnimation(0, totOffset, 0, 0);
            outOfView.setStartTime(0);
            // The slide-in runs 0-500 ms, the panel holds until 2500 ms, then leaves over 1000 ms,
            // for 3500 ms in total. Both translations live in one set, so their offsets add up.
            outOfView.setStartOffset(2500);
            outOfView.setDuration(1000);
            outOfView.setFillAfter(true);            
            s.addAnimation(outOfView);
            
            // The listener is fired when the whole set ends, not after each translation.
            s.setAnimationListener(gameOverAnimListener);
               
            // start the animation now
            gameOverView.startAnimation(s);
    	}
    }
	@Override
	public boolean userHasExistingStats(){
		return areThereExistingInternalStatsLogged();
	}

    /**
     * Restarts the help panel auto-scroll task
     */
    public void startScrollingTimer()
    {
    	ScrollView helpView = (ScrollView)findViewById(R.id.ScrollView);
    	// Nothing is scheduled unless the help ScrollView is in the current layout.
    	if (helpView!=null)
    	{
    		if (mScrollTimerHandler!=null)
    		{
    			if (mUpdateTimeTask!=null)
    			{
    	        	// Removing first keeps only one pending scroll task, so repeated restarts
    	        	// never stack callbacks.
    	        	mScrollTimerHandler.removeCallbacks(mUpdateTimeTask);
            		mScrollTimerHandler.postDelayed(mUpdateTimeTask, 50);
    			}
    		}
    	}
    }
    
    /**
     *  end the end of game animation in here
     */
	protected void stopEndGameAnim()
    {	
		refreshActionBar();

		// update it
    	FrameLayout gameOverView=(FrameLayout)findViewById(R.id.GameOverView);
    	if (gameOverView!=null)
    	{
    		// stop any animation in here
    		Animation anim2 = gameOverView.getAnimation();
    		if (anim2!=null)
    		{
        		// The listener is detached before cancelling, so cancelling does not fire
        		// gameOverAnimListener.
        		anim2.setAnimationListener(null);
    			// Animation.cancel() exists only from API 8; older versions just drop the
    			// animation below.
    			if (HelperAPIs.getAndroidVersion()>=8)
    			{
        			anim2.cancel();
    			}
    		}
    		
			gameOverView.setAnimation(null);
    		
    		// hide all this stuff
    		gameOverView.setVisibility(View.INVISIBLE);
    	}
    	
    	// flag animation as finished
		if (mBackgammonView!=null)
		{
			mBackgammonView.m_EndGameAnim_InProgress=false;
		}
    }
         
    /**
     * Cancels any pending auto-scroll task
     */
    public void stopScrollingTimer()
    {
		if (mScrollTimerHandler!=null)
		{
			if (mUpdateTimeTask!=null)
			{
	        	mScrollTimerHandler.removeCallbacks(mUpdateTimeTask);
			}
		}	
    }
    
	/**
	 * Returns whether the user may leave now. It may cancel drags and animations as a side effect,
	 * even when it then returns false.
	 */
	public boolean testLeaveGame(int requestCode)
    {
		// Outside app state 7 leaving is always allowed; in state 7 it depends on the match phase
		// below.
		if (mAppState==7)
		{
			// while the match is still being played, only allow leaving under controlled conditions
			if ((!mBackgammonView.isMatchOver()) && (!mBackgammonView.isGameOver()))
			{
				// do not allow back or navigation away from game if it is animating, computing etc, we simply prevent it totally with no in between
				// as the code needs to be in complete control of things
				if (!mBackgammonView.IsGameInterruptibleNow())
				{
					// cant leave now, it would be unsafe
					return false;
				}
				
				//we are interruptible, so clear up any existing inputs etc
		        mBackgammonView.clearAllDraggingAndAnimation();
		        
				// A requestCode of -1 with mBackIsAllowed false opens dialog 4 and refuses to
				// leave; any other request code leaves at once.
				if ((requestCode==-1) && (!mBackIsAllowed) && (!mBackgammonView.isMatchOver()))
				{
					showDialog(4);
					return false;
				}
				return true;
			}
			// In state 7, once the match or the current game is over, leaving is refused here.
			return false;
		}
		return true;
    }

    @Override
    protected boolean usingNewPermissionSystemForExternalStorage(){
		return false;
	}

    /**
     * main SOUND EFFECTS manager for game
     *
     */
    public class SoundManager
    {
    	private SoundPool mSoundPool;
    	private int[] mLoadedSFXIDs;
    	public boolean mSfxOn;
    	private AudioManager mAudioManager;
    	private Context mContext;
		public void initSounds(Context theContext, int numberOfSounds) 
		{
			 mContext = theContext;
			 // At most 4 effects can sound at once; a further play stops a lower-priority stream.
			 mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			 mAudioManager=(AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			 // addSound indexes must stay below numberOfSounds, and initSounds must run before any
			 // other call.
			 mLoadedSFXIDs = new int[numberOfSounds];
		}
		public void playLoopedSound(int aLoadedSFXID) 
		{
			if (mSfxOn)
			{
				// Maps the music stream level onto SoundPool's 0..1 range. Example: level 7 of max
				// 15 gives about 0.47.
				float volume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// A loop of -1 repeats until the stream is stopped.
				mSoundPool.play(mLoadedSFXIDs[aLoadedSFXID], volume, volume, 1, -1, 1.0f);
			}
		}
		public void playSound(int aLoadedSFXID) 
		{
			if (mSfxOn)
			{
				float volume = (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// A loop of 0 plays the effect once.
				mSoundPool.play(mLoadedSFXIDs[aLoadedSFXID], volume, volume, 1, 0, 1.0f);
			}
		}
		public void addSound(int Index, int SoundID)
		{
			 // SoundPool loads in the background, so playing right after this call may be silent.
			 mLoadedSFXIDs[Index] = mSoundPool.load(mContext, SoundID, 1);
		}
		public void increaseVolume()
		{
			if (mAudioManager!=null)
			{
				// FLAG_SHOW_UI shows the system volume slider.
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
			}
		}
		public void decreaseVolume()
		{
			if (mAudioManager!=null)
			{
				mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
			}
		}	    
    }

}
