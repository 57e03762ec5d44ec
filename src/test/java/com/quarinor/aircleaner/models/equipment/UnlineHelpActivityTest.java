/*
 * Opens the offline help activity, checks that its title bar shows the help title, and checks that
 * the go-home button finishes the activity.
 */
package com.quarinor.aircleaner.models.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.activity.UnlineHelpActivity;
import com.quarinor.library.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline help, as home opens it for an offline device: it shows its title and the button
 * (layout onClick toGoHome) returns home by finishing.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlineHelpActivityTest {

    @Test
    public void showsHelpAndGoHomeFinishes() {
        UnlineHelpActivity activity = Robolectric.buildActivity(UnlineHelpActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.lay_title_bar);
        // getTitle returns a CharSequence, so it is turned into a String before comparing with the
        // resource text.
        assertEquals(activity.getString(R.string.device_unline_help), titleBar.getTitle().toString());

        activity.findViewById(R.id.btn_go_home).performClick();

        // isFinishing becomes true once finish() has been called, before the activity is
        // destroyed.
        assertTrue(activity.isFinishing());
    }
}
