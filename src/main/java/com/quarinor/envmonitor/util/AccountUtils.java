package com.quarinor.envmonitor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quarinor.account.config.ActivityStack;
import com.quarinor.envmonitor.activities.AccountActivity;

/**
 * Keeps the list of open activities (through the account module's ActivityStack) and sends the
 * user back to the sign-in screen.
 */
public class AccountUtils {

    public static void addActivity(Activity activity) {
        ActivityStack.addActivity(activity);
    }

    public static void removeActivity(Activity activity) {
        ActivityStack.removeActivity(activity);
    }

    /** Closes every open screen and opens the sign-in screen. */
    public static void toLogin(Context context) {
        if (context == null) {
            return;
        }
        ActivityStack.finishAll();
        Intent intent = new Intent(context, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** Forgets the signed-in state, then goes to the sign-in screen. */
    public static void logout(Context context) {
        AppPrefs.getInstance().setLoggedIn(false);
        toLogin(context);
    }
}
