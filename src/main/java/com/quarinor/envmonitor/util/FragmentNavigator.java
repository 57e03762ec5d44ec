/*
 * Sends every back request and every forward step for a host activity through one method each. The
 * back aliases all call goBack, which passes a non-null activity to ActivityUtils.goBack. The add
 * aliases all call addFragment, which passes the step to FragmentUtils.addFragment. switchFragment
 * builds its own support-library transaction instead. No state is kept between calls, and the
 * forward methods do nothing for an activity that is not a FragmentActivity.
 */
package com.quarinor.envmonitor.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.library.utils.FragmentUtils;

/**
 * Moves between the fragments of one host activity: a new fragment is added over the current one
 * (which is hidden) on the back stack; going back pops it, or finishes the activity when the back
 * stack is empty.
 */
public class FragmentNavigator {

    public static void goBack(Activity activity) {
        // A null activity makes every back alias do nothing.
        if (activity != null) {
            ActivityUtils.goBack(activity);
        }
    }

    /**
     * Alias of goBack, as are popBackStack and navigateBack.
     */
    public static void back(Activity activity) {
        goBack(activity);
    }

    public static void popBackStack(Activity activity) {
        goBack(activity);
    }

    public static void navigateBack(Activity activity) {
        goBack(activity);
    }

    /** Adds {@code to} into the container, hides {@code from}, and puts the step on the back stack. */
    public static void addFragment(Activity activity, int containerId, Fragment from, Fragment to, Bundle args) {
        // The instanceof test also rejects null, so no step is attempted without a support
        // fragment manager.
        if (activity instanceof FragmentActivity) {
            FragmentUtils.addFragment((FragmentActivity) activity, containerId, from, to, args);
        }
    }

    /**
     * Alias of addFragment, as are showFragment and navigateTo.
     */
    public static void open(Activity activity, int containerId, Fragment from, Fragment to, Bundle args) {
        addFragment(activity, containerId, from, to, args);
    }

    public static void showFragment(Activity activity, int containerId, Fragment from, Fragment to, Bundle args) {
        addFragment(activity, containerId, from, to, args);
    }

    public static void navigateTo(Activity activity, int containerId, Fragment from, Fragment to, Bundle args) {
        addFragment(activity, containerId, from, to, args);
    }

    /** Replaces the container's fragment with {@code to}; back returns to the replaced one. */
    public static void switchFragment(Activity activity, int containerId, Fragment from, Fragment to, Bundle args) {
        // This also covers a null activity, and the method returns before touching to.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // Arguments are set only when given, so a null args keeps any the fragment already has.
        // The transaction below tags both the fragment and its back-stack entry with the class's
        // simple name, so two fragments of one class share a tag. commitAllowingStateLoss lets the
        // step run after the activity's state is saved, but the step may then be lost when that
        // state is restored.
        if (args != null) {
            to.setArguments(args);
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(containerId, to, to.getClass().getSimpleName())
                .addToBackStack(to.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
