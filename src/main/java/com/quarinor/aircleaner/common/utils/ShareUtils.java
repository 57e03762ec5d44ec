/*
 * Each call builds a new Umeng ShareAction: the activity's window is drawn into a fresh bitmap,
 * wrapped in a UMImage, paired with the activity title as text, and the listener is attached
 * before share() starts it. Nothing is cached, so every share allocates a new full-window
 * ARGB_8888 bitmap.
 */
package com.quarinor.aircleaner.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares what the screen shows (the history charts) as an image through the Umeng share SDK.
 */
public class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Takes a picture of the activity's window and shares it to the platform at {@code platform}
     * in SHARE_MEDIA order (0 is WeChat); the listener hears how the share went.
     */
    public static void share(Activity activity, int platform, UMShareListener listener) {
        // platform indexes SHARE_MEDIA.values() directly, so a negative value or one past the last
        // constant throws ArrayIndexOutOfBoundsException before any sharing starts.
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.values()[platform])
                .withText(String.valueOf(activity.getTitle()))
                .withMedia(new UMImage(activity, screenshot(activity)))
                .setCallback(listener)
                .share();
    }

    private static Bitmap screenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window that has not been laid
        // out yet still gets a 1×1 bitmap instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
