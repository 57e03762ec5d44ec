/*
 * Opens a text share chooser for feedback and keeps a per-user pending flag in AppPrefs, stored
 * under a prefix plus the user's key. Opening feedback clears the flag for the current nick name.
 */
package com.quarinor.envmonitor.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Problem feedback: opens the system's share sheet with a feedback text and keeps, per user,
 * whether a reply is waiting to be read.
 */
public class FeedbackHelper {

    private static final String KEY_PENDING = "feedback_pending_";

    public static void openFeedback(Activity activity) {
        if (activity == null) {
            return;
        }
        // The flag is keyed by nick name here, so hasPendingFeedback must be given that same value
        // to read this flag.
        String user = AppPrefs.getInstance().getNickName();
        // The flag is cleared before the chooser check, so it is cleared even when no app can
        // receive the text.
        AppPrefs.getInstance().putBoolean(KEY_PENDING + user, false);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "feedback");
        // Without a receiving app, nothing is started and no message is shown.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    public static boolean hasPendingFeedback(String userId) {
        return AppPrefs.getInstance().getBoolean(KEY_PENDING + userId, false);
    }
}
