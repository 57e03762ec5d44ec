/*
 * Shared values: the ad server base and its two endpoint paths, the handler message that triggers
 * cache display, and the event names used in reports.
 */
package com.quarinor.adplatform.util;

/**
 * 一些常量定义类
 */
public class Constant {
    public static final String BASE_URL = "https://ad.example/";

    public static final String IMAGE_URL = "ADPush/app/task/resource/pictureList?";

    public static final String REPORT_URL = "ADPush/app/data/report";

    public static final int MESSAGE_UPDATE_UI = 0;

    public static final String EVENT_TYPE_SHOW = "show";

    public static final String EVENT_TYPE_CLICK = "click";

}
