// Stand-in for the utdid SDK's UtdidProvider, which no registry serves.
// The device id (utdid) is kept in the app's preferences; readUtdid() gives it, or null before one is made.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;

public class UtdidProvider {

    private final SharedPreferences prefs;

    private UtdidProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("utdid", Context.MODE_PRIVATE);
    }

    public static UtdidProvider get(Context context) {
        return new UtdidProvider(context);
    }

    public String readUtdid() {
        return prefs.getString("utdid", null);
    }

    void writeUtdid(String utdid) {
        prefs.edit().putString("utdid", utdid).apply();
    }
}
