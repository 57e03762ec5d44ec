/*
 * Thin wrappers over the account module. Screens register and unregister themselves with
 * ActivityStack, which lets toLogin close all of them before showing the sign-in screen.
 */
package com.quarinor.envmonitor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.config.ActivityStack;
import com.quarinor.account.manager.CloudAccountClient;

/**
 * Keeps the list of open activities (through the account module's ActivityStack) and sends the
 * user back to the account module's sign-in screen.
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
        // A null context is ignored, and no screen is closed either.
        if (context == null) {
            return;
        }
        ActivityStack.finishAll();
        // The application context only names the target; the start itself still goes through the
        // given context.
        Intent intent = new Intent(context.getApplicationContext(), AccountActivity.class);
        // The new task flag lets this start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Signs out through the account module (login state, tokens, open screens, sign-in screen). */
    public static void logout(Context context) {
        CloudAccountClient.getInstance().logout(context);
    }
}
