/*
 * Adds no behaviour to the ad platform's PermissionsChecker; the constructor only passes the
 * context up.
 */
package com.quarinor.library.permission;

import android.content.Context;

/**
 * Permission check of the library; the checking itself is the ad platform's checker.
 */
public class PermissionsChecker extends com.quarinor.adplatform.util.PermissionsChecker {

    public PermissionsChecker(Context context) {
        super(context);
    }
}
