/*
 * Groups three Android resource ids that describe an air-quality reading: an icon, a level label
 * and a tip, set together in the constructor and individually changeable through setters.
 */
package com.quarinor.aircleaner.models.weather.beans;

public class AqiDetailBean {
    /**
     * These values are resource ids, not images or text, and must be resolved through Resources
     * before display.
     */
    private int aqiIconResId;
    private int aqiLevelResId;
    private int aqiTipResId;

    public AqiDetailBean(int aqiIconResId, int aqiLevelResId, int aqiTipResId) {
        this.aqiIconResId = aqiIconResId;
        this.aqiLevelResId = aqiLevelResId;
        this.aqiTipResId = aqiTipResId;
    }

    public int getAqiIconResId() {
        return aqiIconResId;
    }

    public int getAqiLevelResId() {
        return aqiLevelResId;
    }

    public int getAqiTipResId() {
        return aqiTipResId;
    }

    public void setAqiIconResId(int aqiIconResId) {
        this.aqiIconResId = aqiIconResId;
    }

    public void setAqiLevelResId(int aqiLevelResId) {
        this.aqiLevelResId = aqiLevelResId;
    }

    public void setAqiTipResId(int aqiTipResId) {
        this.aqiTipResId = aqiTipResId;
    }
}
