/*
 * A single-instance wrapper that hands sign-out to CloudAccountClient.
 */
package com.quarinor.envmonitor.managers;

import android.content.Context;

import com.quarinor.account.manager.CloudAccountClient;

/**
 * Signing out of the cloud account, done by the account module.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logout(Context context) {
        // The context is passed through unchanged, and no local state is cleared here.
        CloudAccountClient.getInstance().logout(context);
    }
}
