/*
 * Back-stack helpers on the support fragment manager; fragments are tagged and stacked under their
 * class's simple name.
 */
package com.quarinor.library.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment back-stack helpers.
 */
public class FragmentUtils {

    /** Pops the top fragment; with none left, finishes the activity. */
    public static void popBackStack(FragmentActivity activity) {
        if (activity == null) return;
        if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The pop is queued, not run at once, so the entry count stays the same until it runs.
            activity.getSupportFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    /** Hides {@code from}, adds {@code to} (with {@code args}) in {@code containerId}, on the back stack. */
    public static void addFragment(FragmentActivity activity, int containerId, Fragment from, Fragment to,
                                   Bundle args) {
        if (args != null) {
            // Arguments are set before the transaction, because they must be given before the
            // fragment is added.
            to.setArguments(args);
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (from != null) {
            ft.hide(from);
        }
        ft.add(containerId, to, to.getClass().getSimpleName());
        ft.addToBackStack(to.getClass().getSimpleName());
        // Also commits after the state has been saved, at the cost that the change can be lost if
        // the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
