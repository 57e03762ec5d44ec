/*
 * Redeclaring onAnimationEnd as abstract forces every subclass to implement it, while the other
 * callbacks keep SimpleAnimatorListener's behaviour.
 */
package com.quarinor.envmonitor.listeners;

import android.animation.Animator;

import com.quarinor.aircleaner.models.home.gesture.SimpleAnimatorListener;

/**
 * Animator listener for callers that only act when the animation ends.
 */
public abstract class AnimatorEndListener extends SimpleAnimatorListener {
    @Override
    public abstract void onAnimationEnd(Animator animation);
}
