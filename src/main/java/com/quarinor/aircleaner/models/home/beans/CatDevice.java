/*
 * Holds a device's base fields as strings and interprets two of them: whether an id is present and
 * whether the online flag is set.
 */
package com.quarinor.aircleaner.models.home.beans;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 服务器返回的Device对象分为两类，CatDevice类用于保存设备基本信息, AircleanDevice在CatDevice基础上扩展了空气净化智能设备的属性
 */
public class CatDevice implements Serializable {
    private String name;
    private String deviceId;
    private String online;// "online":"0/1"
    /**
     * Sensor readings are kept as unparsed strings, and no units or ranges are checked here.
     */
    private String temperature;
    private String humidity;
    private String hcho;
    private String pm25;


    public String getDeviceId() {
        return deviceId;
    }

    public String getHcho() {
        return hcho;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getName() {
        return name;
    }

    public String getOnline() {
        return online;
    }

    public String getPm25() {
        return pm25;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * True when deviceId is null or empty, so callers can treat a record without an id as absent.
     */
    public boolean isNull() {
        return TextUtils.isEmpty(deviceId);
    }

    /**
     * Online only for the exact string "1". A null value, "0" or any other value means offline.
     */
    public boolean isOnline() {
        return "1".equals(online);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHcho(String hcho) {
        this.hcho = hcho;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
