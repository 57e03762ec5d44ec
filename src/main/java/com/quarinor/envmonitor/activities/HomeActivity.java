/*
 * Finds the side menu at run time instead of keeping a reference to it. closeNavigationDrawer
 * walks the window's view tree depth-first and closes the first DrawerLayout it meets. It does
 * nothing if the tree has none.
 */
package com.quarinor.envmonitor.activities;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * Host of the environment monitor home screen and its side menu. Screens return here with the
 * extra "reload" (whether to reload the data).
 */
public class HomeActivity extends FragmentActivity {

    /** Closes the side menu, when the home screen shows one. */
    public void closeNavigationDrawer() {
        DrawerLayout drawer = findDrawer(getWindow().getDecorView());
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in order, so a match deep inside an earlier child wins over
            // any later sibling.
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawer(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
