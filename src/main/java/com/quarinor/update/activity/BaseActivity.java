/*
 * Gives activities a shared base: onCreate sets the subclass layout, wires an optional title bar
 * back button, and calls hooks in a fixed order: initViews, handleIntent with the launching
 * intent, then onViewReady on a later main-thread message. Subclasses find their views in
 * initViews, because handleIntent runs right after it and may use them. It also colors the status
 * bar and tries to switch it to dark mode through reflection.
 */
package com.quarinor.update.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.quarinor.library.util.StatusBarUtils;
import com.quarinor.library.widget.TitleBar;
import com.quarinor.update.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity {
    protected abstract int getLayoutResId();

    protected TitleBar titleBar;

    protected void handleIntent(Intent intent) {

    }

    /**
     * Looks up a vendor-specific window LayoutParams class and its dark-mode flag by name, then
     * calls setExtraFlags with that flag as the mask and either the flag (set) or 0 (clear) as the
     * value. Returns true only if every reflective step succeeds; where the class, field or method
     * is absent, the exception is swallowed and false is returned.
     */
    public boolean setStatusBarDarkMode(Window window, boolean isDark) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, isDark ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception ignored) {
            }

        }
        return result;
    }

    protected void initViews() {
    }

    protected void onViewReady() {
    }

    protected void onBackClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero resource id lets a subclass skip setContentView, in which case the lookup below
        // finds no title bar.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }


        // The layout may lack this id, so titleBar can stay null; subclasses that use titleBar
        // directly need it in their layout.
        titleBar = findViewById(R.id.lay_title_bar);
        if (titleBar != null) {
            titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
            titleBar.setLeftText(getResources().getString(R.string.update_title_back));
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }

        initViews();
        handleIntent(getIntent());

        // Posting delays onViewReady until onCreate and the rest of the current main-thread
        // message have finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                onViewReady();
            }
        });

        StatusBarUtils.setColor(this, getResources().getColor(R.color.title_bg));
        setStatusBarDarkMode(getWindow(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
