/*
 * Integer kind codes for messages; the values are not contiguous, with articles at 100.
 */
package com.quarinor.aircleaner.models.message.beans;

public class MessageKind {
    public static final int MSG_TYPE_FILTER = 1;
    public static final int MSG_TYPE_SHARE_DEVICE = 2;
    public static final int MSG_TYPE_ARTICLE = 100;
}
