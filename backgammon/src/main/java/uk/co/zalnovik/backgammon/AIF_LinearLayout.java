/*
 * Animates this layout's children in on the first layout pass and out when the layout is
 * dismissed, using start and end animation types read from XML attributes. The state moves from
 * STARTING to ACTIVE to ENDING to DEAD. Only one animation gets the shared listener: the one on
 * the child whose animation ends last. That listener posts a START or END message to the activity
 * handler, and animationEndMessageReceived must then be called to advance the state and, after
 * entry, re-enable the children. When animation is off, the message is posted and the state set
 * straight away.
 */
package uk.co.zalnovik.backgammon;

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
 * AIF_LinearLayout - linear layout with animation
 * Manages animation of layout on start and end
 * via an xml attribute that indicates animation type.
 *
 */
public class AIF_LinearLayout extends LinearLayout {


    // animation types
    static public final int ANIMATION_NONE = 0;
    /**
     * FADE to EXPAND are the consecutive values 1 to 4, so 1 + nextInt(4) in the random branches
     * always picks one of them; RANDOM (20) lies outside that range and so is never picked itself.
     */
    static public final int ANIMATION_FADE = 1;
    static public final int ANIMATION_CASCADE = 2;
    static public final int ANIMATION_SLIDE = 3;
    static public final int ANIMATION_EXPAND = 4;
    static public final int ANIMATION_RANDOM = 20;

    // layout states
    static public final int STATE_STARTING = 0;
    /**
     * The state only moves forward: STARTING to ACTIVE, ACTIVE to ENDING or DEAD, and ENDING to
     * DEAD.
     */
    static public final int STATE_ACTIVE = 1;
    static public final int STATE_ENDING = 2;
    static public final int STATE_DEAD = 3;

    /**
     * These are the "what" codes of the messages posted to the activity handler when the entry or
     * exit animations finish.
     */
    static public final int MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START = 10998;
    static public final int MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END = 10999;

    private int mCurrentLayoutState = STATE_STARTING;
    /**
     * When false, both onLayout and dismissLayout skip animation and post their completion message
     * at once.
     */
    private boolean mAnimationsActive = true;      // animate on start/end

    private int mAnimationStart = ANIMATION_NONE;   // type of animation on start
    private int mAnimationEnd = ANIMATION_NONE;    // type of animation on end
    /**
     * Child i starts after i * lag, or after (count-1-i) * lag for cascade; with 100 and 5
     * children, the last delayed child starts at 400 ms.
     */
    private int mAnimationElementLag = 100;        // millis between element animations
    /**
     * onLayout can run many times while STARTING, and without this guard each pass would restart
     * the entry animations.
     */
    private boolean mStartAnimationsBegun = false;  // start animations run from the first layout pass only

    /**
     * While this is null, no completion messages are posted at all.
     */
    private Handler mActivityHandler = null;

    /**
     * These are applied to slide, cascade and expand animations when non-null, but never to fade.
     */
    public Interpolator mInterp_in = null;
    public Interpolator mInterp_out = null;

    // class constructor uses custom attributes to
    // set animation character
    // 0) element lag
    // 1) animation-end
    // 2) animation-start

    public AIF_LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCurrentLayoutState = STATE_STARTING;

        // read attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AIF_AnimatedLayout);

        // Start animation: an absent or unrecognised name leaves the type at
        // ANIMATION_NONE.
        String anim = a.getString(R.styleable.AIF_AnimatedLayout_AIF_start_animation);
        // Matching is exact and case-sensitive, so "Fade" is unrecognised and leaves the default.
        if (anim == null || anim.contentEquals("none")) {
            mAnimationStart = ANIMATION_NONE;
        } else if (anim.contentEquals("fade")) {
            mAnimationStart = ANIMATION_FADE;
        } else if (anim.contentEquals("cascade")) {
            mAnimationStart = ANIMATION_CASCADE;
        } else if (anim.contentEquals("slide")) {
            mAnimationStart = ANIMATION_SLIDE;
        } else if (anim.contentEquals("expand")) {
            mAnimationStart = ANIMATION_EXPAND;
        } else if (anim.contentEquals("random")) {
            mAnimationStart = ANIMATION_RANDOM;
        }

        // The end animation type is mapped the same way as the start type.
        anim = a.getString(R.styleable.AIF_AnimatedLayout_AIF_end_animation);
        if (anim == null || anim.contentEquals("none")) {
            mAnimationEnd = ANIMATION_NONE;
        } else if (anim.contentEquals("fade")) {
            mAnimationEnd = ANIMATION_FADE;
        } else if (anim.contentEquals("cascade")) {
            mAnimationEnd = ANIMATION_CASCADE;
        } else if (anim.contentEquals("slide")) {
            mAnimationEnd = ANIMATION_SLIDE;
        } else if (anim.contentEquals("expand")) {
            mAnimationEnd = ANIMATION_EXPAND;
        } else if (anim.contentEquals("random")) {
            mAnimationEnd = ANIMATION_RANDOM;
        }

        String str = a.getString(R.styleable.AIF_AnimatedLayout_AIF_element_lag);
        if (str != null) {
            // The value is trimmed and then parsed, so " 150 " gives 150, while non-numeric text
            // makes the constructor throw NumberFormatException.
            mAnimationElementLag = Integer.parseInt(str.trim());
        }
        // All attribute reads must come before this; the array must not be used after it is
        // recycled.
        a.recycle();
    }

    public void setActivityHandler(Handler h) {
        mActivityHandler = h;
    }

    public void setInterpolators(Interpolator in, Interpolator out) {
        mInterp_in = in;
        mInterp_out = out;
    }

    // call back on receiving a START or END animation over message

    public void animationEndMessageReceived() {

        // In ACTIVE or DEAD nothing changes, so a repeated or late message is harmless.
        if (mCurrentLayoutState == STATE_ENDING) {
            // end animation is complete, layout can die
            mCurrentLayoutState = STATE_DEAD;
        }

        else if (mCurrentLayoutState == STATE_STARTING) {
            // begin animation is complete, layout can be enabled
            mCurrentLayoutState = STATE_ACTIVE;

            // enable the whole layout
            int countChildren = this.getChildCount();
            // Enables every child, undoing the disabling done when the entry animations started.
            for (int i = 0; i < countChildren; i++) {
                View v = this.getChildAt(i);
                v.setEnabled(true);
            }
        }
    }

    // called on dismissing this layout
    // no ending animation - just send dead message
    // else start end animations for all elements

    public void dismissLayout() {
        // Ignored unless ACTIVE, so calling it twice, or during the entry animation, does nothing.
        if (mCurrentLayoutState != STATE_ACTIVE) return;

        // The state becomes DEAD here directly, so a later animationEndMessageReceived call finds
        // DEAD and changes nothing.
        if ((mAnimationEnd == ANIMATION_NONE) || (! mAnimationsActive)) {
            // no animations
            if (mActivityHandler != null) {
                mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END));
            }
            mCurrentLayoutState = STATE_DEAD;
            return;
        }

        // start animations

        mCurrentLayoutState = STATE_ENDING;

        // The random type is chosen once per dismissal, so every child uses the same exit
        // animation.
        int animType = mAnimationEnd;
        if (mAnimationEnd == ANIMATION_RANDOM) {
            Random rnd1 = new Random();
            animType = 1 + rnd1.nextInt(4);  // 1 to 4
        }

        // With no children, no listener is attached and no END message is posted, so the state
        // stays ENDING.
        int countChildren = this.getChildCount();
        for (int i = 0; i < countChildren; i++) {
            View v = this.getChildAt(i);

            // The casts to short keep only the low 16 bits, so values above 32767 wrap.
            short childMarginLeft = (short)v.getLeft();
            short childMarginTop = (short)v.getTop();
            short childWidth = (short)v.getWidth();
            short childHeight = (short)v.getHeight();
            // Only cascade uses this: each child moves down by the full layout height, which
            // carries it below the layout's bottom edge.
            int parentHeight = getHeight();

            Animation anim = null;

            // SLIDE
            if (animType == ANIMATION_SLIDE) {

                // The translation is by the child's own top plus its height, which puts its bottom
                // edge at the layout's top; for example, top 20 and height 50 move it by -70.
                if (i == 0) {
                    // topmost element
                    anim = new TranslateAnimation(0,
                            0,
                            0,
                            -childMarginTop - childHeight);
                    anim.setDuration(400);
                }
                else if (i == countChildren-1) {
                    // last element (slides downwards)
                    anim = new TranslateAnimation(0,
                            0,
                            0,
                            childMarginTop + childHeight);
                    anim.setDuration(800);
                }
                else {
                    // all other elements
                    if (i%2 == 1) {
                        // Odd-index middle children move left by left+width, so their right edge
                        // ends at the layout's left edge; even-index ones move right by the same
                        // amount.
                        anim = new TranslateAnimation(0,
                                -childMarginLeft - childWidth,
                                0,
                                0);
                    } else {
                        anim = new TranslateAnimation(0,
                                childMarginLeft + childWidth,
                                0,
                                0);
                    }
                    anim.setDuration(800);
                }

                // The last child has the largest offset and an 800 ms duration, so it ends last
                // and gets the listener; with one child, index 0 is also the last and still gets
                // it.
                anim.setStartOffset(mAnimationElementLag * i);
                // Fill-after holds each child at its end position or transparency after the
                // animation, instead of snapping back into view.
                anim.setFillAfter(true);
                if (mInterp_out != null) anim.setInterpolator(mInterp_out);

                if (i == countChildren - 1) {
                    anim.setAnimationListener(animationListener);
                }
            }

            // CASCADE
            else if (animType == ANIMATION_CASCADE) {
                // The offsets are reversed, so the bottom child leaves first and child 0 starts
                // last at lag*(count-1), which is why child 0 gets the listener.
                anim = new TranslateAnimation(0,
                        0,
                        0,
                        parentHeight);
                anim.setDuration(500);
                anim.setStartOffset(mAnimationElementLag *(countChildren-1-i));
                anim.setFillAfter(true);
                if (mInterp_out != null) anim.setInterpolator(mInterp_out);

                if (i == 0) {
                    anim.setAnimationListener(animationListener);
                }
            }

            // FADE
            else if (animType == ANIMATION_FADE) {
                anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(500);
                anim.setStartOffset(mAnimationElementLag * i);
                anim.setFillAfter(true);

                if (i == countChildren - 1) {
                    anim.setAnimationListener(animationListener);
                }
            }

            // EXPAND
            else if (animType == ANIMATION_EXPAND) {
                // The pivot is the child's centre in its own pixels, using integer division (width
                // 101 gives 50), so each child shrinks toward its middle.
                anim = new ScaleAnimation(
                        1.0f, 0.0f, // x
                        1.0f, 0.0f, // y
                        childWidth/2, childHeight/2);
                anim.setDuration(500);
                anim.setStartOffset(mAnimationElementLag *i);
                anim.setFillAfter(true);
                if (mInterp_out != null) anim.setInterpolator(mInterp_out);

                if (i == countChildren - 1) {
                    anim.setAnimationListener(animationListener);
                }
            }

            // Disabling each child stops it responding while it animates out.
            if (anim != null) {
                v.startAnimation(anim);
                v.setEnabled(false);
            }
        }
    }

    /**
     * Only the animation that ends last has it; the current state decides whether it posts the
     * START or the END message.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {}
        // The state at the moment the animation ends decides the message: ENDING means exit, and
        // STARTING means entry.
        public void onAnimationEnd(Animation animation) {
            if (mCurrentLayoutState == STATE_ENDING) {
                if (mActivityHandler != null) {
                    mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_END));
                }
            } else
            if (mCurrentLayoutState == STATE_STARTING) {
                if (mActivityHandler != null) {
                    mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START));
                }
            }
        }
        public void onAnimationRepeat(Animation animation) {}
    };

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After the entry animations start, or once the state has left STARTING, later layout
        // passes only lay out the children.
        if (mCurrentLayoutState != STATE_STARTING || mStartAnimationsBegun) {
            return;          // do only once (in STATE_STARTING)
        }

        // The state becomes ACTIVE here directly, so a later animationEndMessageReceived call
        // changes nothing.
        if ((mAnimationStart == ANIMATION_NONE) || (! mAnimationsActive )) {
            // no animations, go straight to normal layout
            if (mActivityHandler != null) {
                mActivityHandler.sendMessage(mActivityHandler.obtainMessage(MESSAGE_AIFLINEARLAYOUT_ANIMOVER_START));
            }
            mCurrentLayoutState = STATE_ACTIVE;
            return;
        }

        // start animations
        mStartAnimationsBegun = true;

        // A random entry type is chosen once, on the single pass that starts the animations.
        int animType = mAnimationStart;
        if (mAnimationStart == ANIMATION_RANDOM) {
            Random rnd1 = new Random();
            animType = 1 + rnd1.nextInt(4);  // 1 to 4
        }

        // With no children, no listener is attached and no START message is posted, so the state
        // stays STARTING.
        int countChildren = this.getChildCount();
        for (int i = 0; i < countChildren; i++) {
            View v = this.getChildAt(i);

            short childMarginLeft = (short) v.getLeft();
            short childMarginTop = (short) v.getTop();
            short childWidth = (short) v.getWidth();
            short childHeight = (short) v.getHeight();

            Animation anim = null;

            // SLIDE
            if (animType == ANIMATION_SLIDE) {
                // Entry slide mirrors the exit: each child starts where the exit would leave it
                // and moves back to offset 0. No fill-after is set, so the children rest at their
                // laid-out positions.
                if (i == 0) {
                    // topmost element
                    anim = new TranslateAnimation(0,
                            0,
                            -childMarginTop - childHeight,
                            0);
                    anim.setDuration(400);
                } else if (i == countChildren - 1) {
                    // last element
                    anim = new TranslateAnimation(0,
                            0,
                            childMarginTop + childHeight,
                            0);
                    anim.setDuration(800);
                } else {
                    // all other elements
                    if (i % 2 == 1) {
                        // element 1, 3 etc (LHS)
                        anim = new TranslateAnimation(-childMarginLeft - childWidth,
                                0,
                                0,
                                0);
                    } else {
                        // element 2, 4 etc (RHS)
                        anim = new TranslateAnimation(childMarginLeft + childWidth,
                                0,
                                0,
                                0);
                    }
                    anim.setDuration(800);
                }

                if (mInterp_in != null) anim.setInterpolator(mInterp_in);
                anim.setStartOffset(mAnimationElementLag * i);
            }

            // CASCADE
            else if (animType == ANIMATION_CASCADE) {
                // Each child starts above its place by its own top plus height and drops in, the
                // bottom child first.
                anim = new TranslateAnimation(0,
                        0,
                        -childMarginTop - childHeight,
                        0);
                anim.setDuration(500);
                if (mInterp_in != null) anim.setInterpolator(mInterp_in);
                anim.setStartOffset(mAnimationElementLag *(countChildren-i-1));

            }

            // FADE
            else if (animType == ANIMATION_FADE) {
                // Fade-in uses the default interpolator, even when mInterp_in is set.
                anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(500);
                anim.setStartOffset(mAnimationElementLag * i);
            }

            // EXPAND
            else if (animType == ANIMATION_EXPAND) {
                // Each child grows from zero to full size about its centre.
                anim = new ScaleAnimation(0.0f,1.0f, // x
                                          0.0f,1.0f, // y
                                          childWidth / 2,
                                          childHeight / 2);
                anim.setDuration(500);
                if (mInterp_in != null) anim.setInterpolator(mInterp_in);
                anim.setStartOffset(mAnimationElementLag * i);
            }

            if (anim != null) {
                // The listener goes on the child that ends last: child 0 for cascade, else the last.
                if (i == (animType == ANIMATION_CASCADE ? 0 : countChildren-1)) {
                    anim.setAnimationListener(animationListener);
                }

                // disable element during animation
                v.setEnabled(false);

                // The child stays disabled until animationEndMessageReceived re-enables all
                // children after the START message.
                v.startAnimation(anim);
            }
        }
    }

    /**
     * Returns one of the STATE_ constants.
     */
    public int getLayoutState() {
        return mCurrentLayoutState;
    }

    /**
     * Only animations not yet started are affected; to skip entry animations, this must be set
     * before the first layout pass.
     */
    public void setAnimationsActive(boolean bActive) {
        mAnimationsActive = bActive;
    }
}
