/*
 * Data object that Gson fills from one entry of the ad list. It has no setters, so it is read only
 * through the getters. countDownSec stays 0 when the JSON leaves it out.
 */
package com.quarinor.adplatform.entity;

/**
 * 开机画面广告（pictureList 返回的一项）
 */
public class AdImage {
    private String taskId;
    private String materialId;
    private String title;
    private String url;
    private String landPage;
    private int countDownSec;

    public int getCountDownSec() {
        return countDownSec;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getLandPage() {
        return landPage;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
