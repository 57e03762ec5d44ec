package com.quarinor.envmonitor.activities;

import android.support.v4.app.FragmentActivity;

/**
 * Host of the sign-in screens; AccountUtils opens it when the user must sign in again.
 */
public class AccountActivity extends FragmentActivity {
}
