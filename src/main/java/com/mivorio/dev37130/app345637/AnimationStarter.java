package com.mivorio.dev37130.app345637;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * AnimationStarter is a runnable encapsulating playing an animation safely using a weak reference.
 *
 */
final class AnimationStarter implements Runnable {

    /**
     * View to run the animation on.
     */
    private final WeakReference viewRef;

    /**
     * The animation to run.
     */
    private final Animation animation;

    /**
     * Ctor.
     * @param view View to play animation on.
     * @param anim Animation to play.
     */
    public AnimationStarter(final View view, final Animation anim) {
        super();
        // A weak reference means a pending runnable does not keep the view alive.
        this.viewRef = new WeakReference(view);
        this.animation = anim;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        final View v = (View) this.viewRef.get();
        final Animation anim = this.animation;
        // Nothing plays if the view was collected, the animation is null or the view is GONE. An
        // INVISIBLE view still gets the animation.
        if (v != null && anim != null && v.getVisibility() != View.GONE) {
            v.startAnimation(anim);
        }
    }
}
