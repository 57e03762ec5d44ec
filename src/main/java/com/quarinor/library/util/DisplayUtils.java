package com.quarinor.library.util;

/**
 * Same dp to pixel conversion as com.quarinor.library.utils.DisplayUtils, under the package name
 * its callers import.
 */
public class DisplayUtils extends com.quarinor.library.utils.DisplayUtils {
}
