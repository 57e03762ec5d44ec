/*
 * Holds one city's name, last update text and a list of CityDaily entries, with plain getters and
 * setters and no checks.
 */
package com.quarinor.aircleaner.models.city.beans;

import com.quarinor.envmonitor.cities.CityDaily;

import java.util.List;

/**
 * 城市的数据
 */
public class CityData {
    /**
     * 城市名字
     */
    private String name;
    /**
     * 上次更新时间
     */
    private String last_update;
    /**
     * 城市每日数据
     */
    private List<CityDaily> daily;

    /**
     * Returns the stored list itself; it is null until setDaily is called.
     */
    public List<CityDaily> getDaily() {
        return daily;
    }

    public String getLast_update() {
        return last_update;
    }

    public String getName() {
        return name;
    }

    public void setDaily(List<CityDaily> daily) {
        this.daily = daily;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public void setName(String name) {
        this.name = name;
    }
}
