/*
 * Its constructor takes an Activity and passes it up as the context; all checks are inherited.
 */
package com.quarinor.library.permission;

import android.app.Activity;

/**
 * Permission check bound to an activity (same rule as {@link PermissionsChecker}).
 */
public class RequestPermissions extends PermissionsChecker {

    public RequestPermissions(Activity activity) {
        super(activity);
    }
}
