/*
 * Adds back-stack navigation and per-animation start delays to a ViewFlipper. curView tracks the
 * shown child, and flipStack holds the views to return to. flipView_Next pushes curView and slides
 * right-to-left, while flipView_Prev pops and slides left-to-right. Four AnimationWrappers, set by
 * setFlipAnimLeftRight, pair each animation with a delay in milliseconds. After each child switch,
 * setDisplayedChild replays any wrapped animation that has a positive delay, so an incoming view
 * can wait before it appears. setDisplayedChildImmediately and setCurSubView switch with no
 * animation at all.
 */
package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.alrano.android.mgsdk.mvc.view.component.login.LoginView_SubViewBase;

import java.util.Stack;

public class ViewFlipperEx extends ViewFlipper  {
    /**
     * Entries are views that were shown earlier, with the most recent on top. It may hold a null
     * pushed by flipView_Next before curView was ever set.
     */
    Stack<View> flipStack = new Stack<View>();
    View curView;

    public ViewFlipperEx(Context context) {
        this(context, null);
    }

    public ViewFlipperEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves the child to its index, so the view should already be a child of this flipper.
     */
    public void setDisplayedChild(View child){
        setDisplayedChild(indexOfChild(child));
    }

    public void setDisplayedChild(int whichChild) {
        // The superclass switch applies the current in and out animations to the children. The
        // loop below then finds the children that carry them.
        super.setDisplayedChild(whichChild);

        int count = this.getChildCount();
        for (int i = 0; i < count; i ++) {
            View child = getChildAt(i);
            if (i == whichChild) {
                // Matching is by reference to the flipper's current in or out animation. After
                // setDisplayedChildImmediately, both are null and so are the children's
                // animations, so children match. findAnimationWrapper returns null for a null
                // animation, however, so nothing replays.
                if (child.getAnimation() == getInAnimation()){
                    playByAnimationWrapper(child); }
            }
            else {
                if (child.getAnimation() == getOutAnimation()) {
                    playByAnimationWrapper(child); }
            }
        }
    }

    // 只有带延迟的动画需要手动重新播放
    void playByAnimationWrapper(View view){
        Animation animation = view.getAnimation();
        AnimationWrapper animationWrapper = findAnimationWrapper(animation);
        if (animationWrapper != null && animationWrapper.delayedPlayTime > 0){
            animationWrapper.play(view);
        }
    }

    /**
     * Matching is by identity against the four wrappers. Returns null when none matches, or when
     * setFlipAnimLeftRight, which sets all four, has not run yet.
     */
    AnimationWrapper findAnimationWrapper(Animation animation){
        if (anim_inFromLeft == null){
            return null;
        }
        if (anim_inFromLeft.animation == animation){
            return anim_inFromLeft;
        }else if (anim_outToRight.animation == animation){
            return anim_outToRight;
        }else if (anim_inFromRight.animation == animation){
            return anim_inFromRight;
        }else if (anim_outToleft.animation == animation){
            return anim_outToleft;
        }
        return null;
    }

    /**
     * In and out animations are cleared, and so is every child's animation, so the switch is
     * instant and no earlier animation is still running.
     */
    public void setDisplayedChildImmediately(View child){
        setInAnimation(null);
        setOutAnimation(null);

        int count = getChildCount();
        for(int i = 0; i < count; i ++){
            getChildAt(i).clearAnimation();
        }
        setDisplayedChild(child);
    }

    /**
     * The stack is reset to just prevView, if one is given, so a single flipView_Prev returns to
     * it. A null prevView leaves nothing to go back to.
     */
    public void setCurSubView(LoginView_SubViewBase curView, LoginView_SubViewBase prevView){
        this.curView = curView;
        flipStack.clear();
        if (prevView != null)
            flipStack.push(prevView);
        setDisplayedChildImmediately(curView);
    }

    public void flipView_Next(View view){
        if (view == null)
            return;
        // Flipping to the view already shown is ignored, so no duplicate lands on the stack.
        if (curView != view) {
            flipStack.push(curView);
            curView = view;
            flipView(curView, false);
        }
    }

    /**
     * Returns the view flipped back to. It returns null when the stack is empty, or when the
     * popped entry is null, and in that case no flip happens.
     */
    public View flipView_Prev(){
        if (flipStack.empty())
            return null;
        View view = flipStack.pop();
        if (view != null) {
            curView = view;
            flipView(view, true);
        }
        return view;
    }

    /**
     * delayedPlayTime is in milliseconds. Zero or less means the animation plays at once.
     */
    class AnimationWrapper {
        public Animation animation;
        public int delayedPlayTime = 0;
        public AnimationWrapper(Animation animation, int delayTime){
            this.animation = animation;
            this.delayedPlayTime = delayTime;
        }

        public void play(final View view){
            if (delayedPlayTime <= 0){
                view.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
            } else{
                view.setVisibility(View.GONE);
                view.clearAnimation();
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation(animation);
                    }
                }, delayedPlayTime);
            }
        }
    }

    AnimationWrapper anim_inFromLeft;
    AnimationWrapper anim_outToRight;
    AnimationWrapper anim_inFromRight;
    AnimationWrapper anim_outToleft;
    /**
     * Loads the four animations from resource ids using this view's context. The Animation
     * overload below takes them already loaded.
     */
    public void setFlipAnimLeftRight(int anim_inFromLeft, int anim_inFromLeft_delay, int anim_outToRight, int anim_outToRight_delay,
                                     int anim_inFromRight, int anim_inFromRight_delay, int anim_outToleft, int anim_outToleft_delay){
        this.anim_inFromLeft = new AnimationWrapper(AnimationUtils.loadAnimation(getContext(), anim_inFromLeft), anim_inFromLeft_delay);
        this.anim_outToRight = new AnimationWrapper(AnimationUtils.loadAnimation(getContext(), anim_outToRight), anim_outToRight_delay);
        this.anim_inFromRight = new AnimationWrapper(AnimationUtils.loadAnimation(getContext(), anim_inFromRight), anim_inFromRight_delay);
        this.anim_outToleft = new AnimationWrapper(AnimationUtils.loadAnimation(getContext(), anim_outToleft), anim_outToleft_delay);
    }

    public void setFlipAnimLeftRight(Animation anim_inFromLeft, int anim_inFromLeft_delay, Animation anim_outToRight, int anim_outToRight_delay,
                                     Animation anim_inFromRight, int anim_inFromRight_delay, Animation anim_outToleft, int anim_outToleft_delay){
        this.anim_inFromLeft = new AnimationWrapper(anim_inFromLeft, anim_inFromLeft_delay);
        this.anim_outToRight = new AnimationWrapper(anim_outToRight, anim_outToRight_delay);
        this.anim_inFromRight = new AnimationWrapper(anim_inFromRight, anim_inFromRight_delay);
        this.anim_outToleft = new AnimationWrapper(anim_outToleft, anim_outToleft_delay);
    }

    public void flipView(View view, Boolean flipLeft){
        // flipLeft true, as used by flipView_Prev, brings the new view in from the left and sends
        // the old one out to the right. false, as used by flipView_Next, does the reverse.
        if (flipLeft)
            flipView(getContext(), view, anim_inFromLeft, anim_outToRight);
        else
            flipView(getContext(), view, anim_inFromRight, anim_outToleft);
    }

    /**
     * Before setFlipAnimLeftRight has run, the wrappers are null, so both animations are cleared
     * and the switch is instant.
     */
    void flipView(Context context, View flipTo, AnimationWrapper inAnim, AnimationWrapper outAnim) {
        if (inAnim != null)
            setInAnimation(inAnim.animation);
        else
            setInAnimation(null);
        if (inAnim != null)
            setOutAnimation(outAnim.animation);
        else
            setOutAnimation(null);
        setDisplayedChild(flipTo);
    }
}
