package uk.co.zalnovik.backgammonfree;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.Random;

/**
 * Lays out its children with a staggered in-animation on first layout and a matching out-animation
 * on dismissLayout. State only moves forward: STARTING, ACTIVE, ENDING, DEAD.
 */
public class AIF_LinearLayout extends LinearLayout {
	public static final int ANIMATION_NONE 		= 0;
	public static final int ANIMATION_FADE 		= 1;
	public static final int ANIMATION_CASCADE 	= 2;
	public static final int ANIMATION_SLIDE 	= 3;
	public static final int ANIMATION_EXPAND	= 4;
	public static final int ANIMATION_RANDOM	= 20;
	public static final int STATE_STARTING	= 0;
	public static final int STATE_ACTIVE	= 1;
	public static final int STATE_ENDING	= 2;
	public static final int STATE_DEAD	= 3;
	/**
	 * Message codes sent to the activity handler. They must not clash with other "what" values
	 * that handler uses.
	 */
	public static final int MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START	= 10998;
	public static final int MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END	= 10999;
	
	//STATE_STARTING	- we're animating in, then move onto ACTIVE
	//STATE_ACTIVE		- we're normal
	//STATE_ENDING		- we're animating out never to return to ACTIVE
	//STATE_DEAD		- we've finished anim out and will never change state again
	
	
	private Handler mActivityHandler;
	
	/**
	 * Only one child's animation carries this listener, so it fires once per transition. It only
	 * posts a message; the state changes when the handler calls animationEndMessageReceived.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() { 

		public void onAnimationEnd(Animation animation) { 
			if(mCurrentLayoutState==STATE_ENDING){
				//signal handler that we're done
				if(mActivityHandler!=null) {
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END));
				}
			} else if(mCurrentLayoutState==STATE_STARTING) {
				//say we've finished animating in
				if(mActivityHandler!=null) {
					mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START));
				}
			}
		} 
		public void onAnimationRepeat(Animation animation) { 
		} 
		public void onAnimationStart(Animation animation) { 
		} 
	};

	/**
	 * The owner of the handler must call this on receiving either message, or the layout stays
	 * STARTING or ENDING. After the instant paths the state is already ACTIVE or DEAD, so this
	 * does nothing.
	 */
	public void animationEndMessageReceived() {
		//sort out what to do with state
		if(mCurrentLayoutState==STATE_ENDING) {
			mCurrentLayoutState=STATE_DEAD;
		} else if(mCurrentLayoutState==STATE_STARTING) {
			mCurrentLayoutState=STATE_ACTIVE;
			//re-enable everyone in tree
			int totalItems = this.getChildCount();
			for (int iloop=0; iloop<totalItems; iloop++) {
				View v = this.getChildAt(iloop);
				// Children disabled during the in-animation get enabled again only here. After
				// ENDING to DEAD they stay disabled.
				v.setEnabled(true);
			}
		}
	}
	
	public Interpolator mInterp_in=null;
	public Interpolator mInterp_out=null;
		
	private boolean mAnimationsActive=true;
	private int mAnimationStart=0;	
	private int mAnimationEnd=0;	
	private int mAnimationElementLag=100;
	private int mCurrentLayoutState=STATE_STARTING;	//this means we start animating immediately, needs a call to dismissLayout to tell us to die
	private boolean mStartAnimationsBegun=false;	//the in-animation starts from the first layout pass only
	
	public AIF_LinearLayout(Context context, AttributeSet attrs) {

		 super(context, attrs);
		 TypedArray a = getContext().obtainStyledAttributes(
				 attrs ,R.styleable.AIF_AnimatedLayout);

		 //get start and end animation types
		 String attrValue;
		 attrValue = a.getString(R.styleable.AIF_AnimatedLayout_AIF_start_animation);
		 // A value absent or not listed here leaves the field at 0, which is ANIMATION_NONE.
		 if(attrValue==null || attrValue.contentEquals("none"))
			 mAnimationStart=AIF_LinearLayout.ANIMATION_NONE;
		 else if(attrValue.contentEquals("fade"))
			 mAnimationStart=AIF_LinearLayout.ANIMATION_FADE;
		 else if(attrValue.contentEquals("cascade"))
			 mAnimationStart=AIF_LinearLayout.ANIMATION_CASCADE;
		 else if(attrValue.contentEquals("slide"))
			 mAnimationStart=AIF_LinearLayout.ANIMATION_SLIDE;
		 else if(attrValue.contentEquals("expand"))
			 mAnimationStart=AIF_LinearLayout.ANIMATION_EXPAND;
		 else if(attrValue.contentEquals("random"))
			 mAnimationStart=AIF_LinearLayout.ANIMATION_RANDOM;
		 
		 attrValue = a.getString(R.styleable.AIF_AnimatedLayout_AIF_end_animation);
		 if(attrValue==null || attrValue.contentEquals("none"))
			 mAnimationEnd=AIF_LinearLayout.ANIMATION_NONE;
		 else if(attrValue.contentEquals("fade"))
			 mAnimationEnd=AIF_LinearLayout.ANIMATION_FADE;
		 else if(attrValue.contentEquals("cascade"))
			 mAnimationEnd=AIF_LinearLayout.ANIMATION_CASCADE;
		 else if(attrValue.contentEquals("slide"))
			 mAnimationEnd=AIF_LinearLayout.ANIMATION_SLIDE;
		 else if(attrValue.contentEquals("expand"))
			 mAnimationEnd=AIF_LinearLayout.ANIMATION_EXPAND;
		 else if(attrValue.contentEquals("random"))
			 mAnimationEnd=AIF_LinearLayout.ANIMATION_RANDOM;
		 
		 //AIF_element_lag
		 attrValue = a.getString(R.styleable.AIF_AnimatedLayout_AIF_element_lag);
		 if(attrValue!=null) {
			 // The value is in milliseconds between successive children (default 100). Text that
			 // is not an integer throws NumberFormatException.
			 mAnimationElementLag=Integer.parseInt(attrValue.trim());
		 } 
		 a.recycle();
	 }

	/***********************************************************************************/
	
	public int getLayoutState() {
	  return(mCurrentLayoutState);
	}

	/***********************************************************************************/
	
	public void dismissLayout() {
	//called to tell us to start dismissing ourselves; without an end animation we go straight to dead
	
		//are we in right state?
		if(mCurrentLayoutState!=STATE_ACTIVE) {
			// Calls made while still animating in, or after dismissal, are ignored.
			return;
		}
		
	  //do we animate out?
	  if(mAnimationEnd==ANIMATION_NONE || !mAnimationsActive){
		  //instant dismissal - send message to tell activity we're done and then set our state to dead
		  if(mActivityHandler!=null) {
			  // The message is posted before the state is set, but it is handled later on the
			  // queue, so the receiver already sees DEAD.
			  mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END));
		  }
		  mCurrentLayoutState=STATE_DEAD;
		  return;
	  }

	  //we're going to the ENDING state
	  mCurrentLayoutState=STATE_ENDING;
	  
	  //what animation style - if random, choose a new kind
	  int anim_type=mAnimationEnd;
	  if(anim_type==ANIMATION_RANDOM) {
		  Random rand = new Random();
		  // nextInt(4) gives 0..3, so this picks FADE..EXPAND and never NONE or RANDOM. A new pick
		  // is made on every call.
		  anim_type=1+rand.nextInt(4);
	  }

	  //we animate out
	  int nbrElements = this.getChildCount();
	  // With no children no listener is attached, so no end message is ever sent.
	  for (int i=0; i < nbrElements; i++) {
		View view = this.getChildAt(i);
		int childLeft=view.getLeft();
		int childTop=view.getTop();
		int childWidth=view.getWidth();
		int childHeight=view.getHeight();
		int parentHeight=this.getHeight();
	    Animation an = null;
	    if(anim_type==ANIMATION_FADE) {
	    	an = new AlphaAnimation(1.0f,0.0f);
			an.setDuration(500);
			an.setStartOffset(i*mAnimationElementLag);
			// Fill-after keeps each child at its faded, moved or shrunk end state instead of
			// snapping back.
			an.setFillAfter(true);
	    	if(i==(nbrElements-1))
	    		an.setAnimationListener(animationListener);
	    } else if(anim_type==ANIMATION_CASCADE) {
			// Drops each child by the full layout height. Offsets run in reverse: with 3 children
			// and 100 ms lag, child 2 starts at 0, child 1 at 100, child 0 at 200.
			an = new TranslateAnimation(0.0f, 0.0f, 0.0f, +parentHeight);
			an.setDuration(500);
			an.setStartOffset((nbrElements-1-i)*mAnimationElementLag);
			an.setFillAfter(true);
			if(mInterp_out!=null)
				an.setInterpolator(mInterp_out);
			// Child 0 has the largest offset, so its animation ends last and carries the listener.
			if(i==0)
	    		an.setAnimationListener(animationListener);
	    } else if(anim_type==ANIMATION_SLIDE) {
	    	if(i==0) {
				// Moving by top+height puts the child's bottom edge at the layout's top.
				an = new TranslateAnimation(0.0f, 0.0f, 0.0f, -childTop-childHeight);
				an.setDuration(400);
	    	} else if(i==(nbrElements-1)) {
				an = new TranslateAnimation(0.0f, 0.0f, 0.0f, childTop+childHeight);
				an.setDuration(800);
	    	} else {
		    	// Middle children alternate: odd indices go left, even go right. For example left
		    	// 20 and width 100 gives -120, which puts the right edge at x=0.
		    	if(i%2==1) {
					an = new TranslateAnimation(0.0f, -childLeft-childWidth, 0.0f, 0.0f);
		    	} else {
					an = new TranslateAnimation(0.0f, childLeft+childWidth, 0.0f, 0.0f);
		    	}
				an.setDuration(800);
	    	}
			an.setStartOffset(i*mAnimationElementLag);
			an.setFillAfter(true);
			if(mInterp_out!=null)
				an.setInterpolator(mInterp_out);
	    	if(i==(nbrElements-1))
	    		an.setAnimationListener(animationListener);
	    } else if(anim_type==ANIMATION_EXPAND) {
	    	// The pivot (childWidth/2, childHeight/2) is in the child's own coordinates, so it shrinks towards its
	    	// centre.
	    	an= new ScaleAnimation(1, 0, 1, 0, childWidth/2, childHeight/2);
			an.setDuration(500);
			an.setStartOffset(i*mAnimationElementLag);
			an.setFillAfter(true);
			if(mInterp_out!=null)
				an.setInterpolator(mInterp_out);
	    	if(i==(nbrElements-1))
	    		an.setAnimationListener(animationListener);
	    }
	    if(an!=null) {
	    	view.startAnimation(an);
	    	view.setEnabled(false);		//disable button so don't get touch events
	    }
	  }
	}

	/*****************************************************************************/
	
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		//if we have already been animated to active or beyond then we can just return - we're ready to experience an ending
		if(mCurrentLayoutState!=STATE_STARTING || mStartAnimationsBegun) {
			return;
		}

	    //animate in or otherwise go straight to active display
	    if(mAnimationStart==ANIMATION_NONE || !mAnimationsActive){
	    	if(mActivityHandler!=null) {
		    	mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START));
	    	}
	    	// On this path children were never disabled, so they need no re-enabling.
	    	mCurrentLayoutState=STATE_ACTIVE;
	    	return;
	    }

	    //what animation style - if random, choose a new kind
	    mStartAnimationsBegun=true;
		int anim_type=mAnimationStart;
	    if(anim_type==ANIMATION_RANDOM) {
	    	Random rand = new Random();
	    	anim_type=1+rand.nextInt(4);
	    }
	    
	    //animate buttons in
	    int nbrElements = this.getChildCount();
	    for (int i=0; i < nbrElements; i++) {
	    	View view = this.getChildAt(i);
	    	int childLeft=view.getLeft();
	    	int childTop=view.getTop();
	    	int childWidth=view.getWidth();
	    	int childHeight=view.getHeight();
	    	Animation an = null;
	    	if(anim_type==ANIMATION_FADE) {
		    	an = new AlphaAnimation(0.0f,1.0f);
				an.setDuration(500);
				an.setStartOffset(i*mAnimationElementLag);
	    	} else if(anim_type==ANIMATION_CASCADE) {
		    	// No fill-after is set, because each child's resting place is its laid-out
		    	// position, where the animation ends.
		    	an = new TranslateAnimation(0.0f, 0.0f, -childTop-childHeight, 0.0f);
				an.setDuration(500);
				if(mInterp_in!=null)
					an.setInterpolator(mInterp_in);
				an.setStartOffset((nbrElements-i-1)*mAnimationElementLag);
	    	} else if(anim_type==ANIMATION_SLIDE) {
		    	if(i==0) {
					an = new TranslateAnimation(0.0f, 0.0f, -childTop-childHeight, 0.0f);
					an.setDuration(400);
		    	} else if(i==(nbrElements-1)) {
					an = new TranslateAnimation(0.0f, 0.0f, childTop+childHeight, 0.0f);
					an.setDuration(800);
		    	} else {
			    	if(i%2==1) {
						an = new TranslateAnimation(-childLeft-childWidth, 0.0f, 0.0f, 0.0f);
			    	} else {
						an = new TranslateAnimation(childLeft+childWidth, 0.0f, 0.0f, 0.0f);
			    	}
					an.setDuration(800);
		    	}
				if(mInterp_in!=null)
					an.setInterpolator(mInterp_in);
				an.setStartOffset(i*mAnimationElementLag);
	    	} else if(anim_type==ANIMATION_EXPAND) {
		    	an= new ScaleAnimation(0, 1, 0, 1, childWidth/2, childHeight/2);
				an.setDuration(500);
				if(mInterp_in!=null)
					an.setInterpolator(mInterp_in);
				an.setStartOffset(i*mAnimationElementLag);
	    	}
	    	if(an!=null) {
				//on the child that ends last (child 0 for cascade, else the end of list), put a listener on the animation to handle ending the animating state
				if(i==(anim_type==ANIMATION_CASCADE ? 0 : nbrElements-1)) {
					an.setAnimationListener(animationListener);
				}
	    		//need to disable the button so that we can't touch it whilst it's animating
	    		view.setEnabled(false);
	    		view.startAnimation(an);
	    	}
	    }
	} 

	public void setActivityHandler(Handler handler) {
		//handler that receives our animation messages
		mActivityHandler = handler;
	}
	
	public void setAnimationsActive(boolean active) {
		//allow animation to be turned on and off
		mAnimationsActive=active;
	}
	
	public void setInterpolators(Interpolator in, Interpolator out) {
		//and allow the interpolators to be changed on the fly
		mInterp_in = in;
		mInterp_out = out;
	}

}
