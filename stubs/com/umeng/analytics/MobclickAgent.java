// Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry serves.
// The SDK counts sessions for an analytics server; there is none, so nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Called before the app kills its own process; the SDK would save its session here. */
    public static void onKillProcess(Context context) {
    }
}
