/*
 * Shows a single centred text view holding the air map title as the whole screen. It loads no data
 * and has no other views.
 */
package com.quarinor.envmonitor.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.TextView;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseActivity;

/**
 * Stand-in for the PM2.5 map screen the side menu opens. The map itself came from a map service
 * that is not rebuilt here (the app's own air map entry opens nothing either), so this screen
 * shows only its title.
 */
public class PMMapActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(R.string.home_menu_air_map);
        // Passing the TextView itself as the content view makes it fill the window, so centre
        // gravity puts the title in the middle of the screen.
        setContentView(title);
    }
}
