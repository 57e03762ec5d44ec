package com.quarinor.aircleaner.models.home.gesture;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; subclasses override the ones they need.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
