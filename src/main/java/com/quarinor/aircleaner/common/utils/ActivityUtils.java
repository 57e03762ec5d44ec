/*
 * Wraps FragmentManager transactions for one container: a first add with no back stack, a
 * hide-and-add step handed to FragmentUtils, a replace, and back-stack pops. Every direct
 * transaction is committed with commitAllowingStateLoss. goBack falls back to finishing the
 * activity when there is nothing to pop.
 */
package com.quarinor.aircleaner.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.quarinor.library.utils.FragmentUtils;

/**
 * Fragment navigation inside one activity container, and leaving screens.
 */
public class ActivityUtils {

    /**
     * The tag is the simple class name, so two fragments of the same class in one manager share a
     * tag.
     */
    private static String tagOf(Fragment fragment) {
        return fragment.getClass().getSimpleName();
    }

    /** First fragment of a screen: added to the container, not on the back stack. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment, Bundle args) {
        // Null args leave any arguments the fragment already has in place.
        if (args != null) {
            fragment.setArguments(args);
        }
        // commitAllowingStateLoss does not throw after the activity has saved its state, but such
        // a transaction can be lost if the activity is later restored.
        activity.getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, tagOf(fragment))
                .commitAllowingStateLoss();
    }

    /** Next step: hides {@code from}, adds {@code to} on top, back returns to {@code from}. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment from, Fragment to,
                                   Bundle args) {
        FragmentUtils.addFragment(activity, containerId, from, to, args);
    }

    /** Same as {@link #addFragment(FragmentActivity, int, Fragment, Fragment, Bundle)}. */
    public static void switchFragment(FragmentActivity activity, int containerId, Fragment from, Fragment to,
                                      Bundle args) {
        addFragment(activity, containerId, from, to, args);
    }

    /** Like switchFragment; {@code to} gets {@code from} as its target fragment. */
    public static void startFragmentForResult(FragmentActivity activity, int containerId, Fragment from,
                                              Fragment to, Bundle args) {
        // The request code is 0, and to can reach from through getTargetFragment().
        to.setTargetFragment(from, 0);
        addFragment(activity, containerId, from, to, args);
    }

    /** Replaces {@code from} by {@code to}; back does not return to {@code from}. */
    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment from, Fragment to,
                                       Bundle args) {
        if (args != null) {
            to.setArguments(args);
        }
        // replace removes every fragment in the container, not only from, and commits the same way
        // as the first add.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, to, tagOf(to))
                .commitAllowingStateLoss();
    }

    public static void popBackStack(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    /** Back: pops the top fragment, or finishes the activity when none is stacked. */
    public static void goBack(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // popBackStack is asynchronous: the top fragment is removed on a later pass of the
            // main thread, not before this method returns.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return;
            }
        }
        // Reached by an activity that is not a FragmentActivity, or by one whose back stack is
        // empty.
        activity.finish();
    }

    public static void finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void finishActivity(Activity activity) {
        finish(activity);
    }
}
