/*
 * Gson target for the ad list reply; data is null when the JSON has no data field.
 */
package com.quarinor.adplatform.entity;

import java.util.List;

/**
 * pictureList 的返回：errorCode 0 时 data 为广告列表。
 */
public class AdResponse {
    private int errorCode;
    private List<AdImage> data;

    public int getErrorCode() {
        return errorCode;
    }

    public List<AdImage> getData() {
        return data;
    }
}
