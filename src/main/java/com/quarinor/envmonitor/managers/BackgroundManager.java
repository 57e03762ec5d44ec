/*
 * Picks and shows the home screen's solid-colour backgrounds, one per weekday, on an ImageView.
 * The single shared instance remembers which background (1..7) is shown. showWeekdayBackground
 * sets that background directly. switchBackground fades from it when the caller passes no valid
 * start. Each background is a new ColorDrawable built from the view's own resources.
 */
package com.quarinor.envmonitor.managers;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.quarinor.envmonitor.R;

/**
 * Background of the home screen: seven backgrounds, numbered 1 to 7. Each weekday has its own
 * (Calendar.DAY_OF_WEEK, 1 = Sunday), and a switch fades from one to the other.
 */
public class BackgroundManager {

    private static final int FADE_MS = 500;
    /**
     * Background i of the 1..7 numbering is BACKGROUNDS[i - 1], so a value outside 1..7 makes
     * background() throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] BACKGROUNDS = {R.color.home_bg_1, R.color.home_bg_2, R.color.home_bg_3,
            R.color.home_bg_4, R.color.home_bg_5, R.color.home_bg_6, R.color.home_bg_7};
    private static final BackgroundManager INSTANCE = new BackgroundManager();

    /** The background shown now, 1..7. */
    private int currentIndex = 1;

    public static BackgroundManager getInstance() {
        return INSTANCE;
    }

    /** Makes the view fill itself with the background it is given. */
    public void setBackgroundView(ImageView view) {
        view.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void showWeekdayBackground(ImageView view, int dayOfWeek) {
        currentIndex = dayOfWeek;
        view.setImageDrawable(background(view, dayOfWeek));
    }

    /** Fades from background from (0: the one shown now) to background to. */
    public void switchBackground(ImageView view, int from, int to) {
        // Any from outside 1..7, such as 0, falls back to the remembered background. The target to
        // is not checked.
        if (from < 1 || from > BACKGROUNDS.length) {
            from = currentIndex;
        }
        // A two-layer TransitionDrawable first shows the first layer. After startTransition it
        // crossfades to the second over FADE_MS.
        TransitionDrawable fade = new TransitionDrawable(new Drawable[]{background(view, from), background(view, to)});
        view.setImageDrawable(fade);
        fade.startTransition(FADE_MS);
        // Remembering the target lets a later switch with from 0 start from the background shown
        // now.
        currentIndex = to;
    }

    private Drawable background(ImageView view, int index) {
        // For example, index 1 (Sunday) reads R.color.home_bg_1.
        return new ColorDrawable(view.getResources().getColor(BACKGROUNDS[index - 1]));
    }
}
