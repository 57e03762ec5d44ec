/*
 * Resolves view ids by name at run time.
 */
package com.quarinor.library.utils;

import android.content.Context;

/**
 * Looks a view id up by name in the app's package.
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        // Returns 0 when no id of that name exists.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
