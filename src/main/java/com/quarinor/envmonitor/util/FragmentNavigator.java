package com.quarinor.envmonitor.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Moves between the fragments of one host activity: a new fragment is added over the current one
 * (which is hidden) on the back stack; going back pops it, or finishes the activity when the back
 * stack is empty.
 */
public class FragmentNavigator {

    public static void goBack(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return;
            }
        }
        activity.finish();
    }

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
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (args != null) {
            to.setArguments(args);
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        if (from != null) {
            ft.hide(from);
        }
        ft.add(containerId, to, to.getClass().getSimpleName())
                .addToBackStack(to.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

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
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        if (args != null) {
            to.setArguments(args);
        }
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(containerId, to, to.getClass().getSimpleName())
                .addToBackStack(to.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
