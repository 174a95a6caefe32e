package com.taldatec.plus.activity;

import android.graphics.drawable.AnimationDrawable;

/**
 * Posted to the splash's progress view, so the animation starts once the view is attached.
 */
final class StartAnimationTask implements Runnable {
    private AnimationDrawable drawable;

    StartAnimationTask(MBPSplash splash, AnimationDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        drawable.start();
    }
}
