package com.quarinor.library.util;

/**
 * Time strings of the history charts; the work is done by {@link com.quarinor.library.utils.TimeUtils}.
 */
public class TimeUtils extends com.quarinor.library.utils.TimeUtils {
}
