// Stand-in for the Umeng share SDK's UMShareAPI, which no registry serves.
// Keeps, for the process, the list of what was shared (ShareAction.share() lands here) and reports
// each share to its listener at once. No other app is opened, so onActivityResult has nothing to finish.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final List<ShareAction> shares = new ArrayList<>();

    private UMShareAPI() {
    }

    /**
     * The activity is neither kept nor used, and every call returns the same instance, so the list
     * of shares lasts for the whole process.
     */
    public static synchronized UMShareAPI get(Activity activity) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void share(ShareAction action, UMShareListener listener) {
        if (action.getPlatform() == null) {
            if (listener != null) {
                listener.onError(null, new IllegalStateException("no platform chosen"));
            }
            return;
        }
        if (listener != null) {
            listener.onStart(action.getPlatform());
        }
        shares.add(action);
        if (listener != null) {
            listener.onResult(action.getPlatform());
        }
    }

    /** What has been shared so far, oldest first. */
    public List<ShareAction> getShares() {
        return Collections.unmodifiableList(shares);
    }
}
