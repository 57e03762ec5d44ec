/*
 * Holds one location's weather payload: current conditions, air data, daily and hourly forecast
 * lists, a name and the update time. Its getters and setters are named after the snake_case
 * fields.
 */
package com.quarinor.aircleaner.models.weather.beans;

import java.util.Date;
import java.util.List;

public class Data {
    private Air air;
    private List<Daily> daily;
    /**
     * The daily and hourly lists stay null until set, so callers must check them before iterating.
     */
    private List<Hourly> hourly;
    /**
     * last_update is a java.util.Date, unlike the string values held in Now.
     */
    private Date last_update;
    private String name;
    private Now now;

    public Air getAir() {
        return air;
    }

    public List<Daily> getDaily() {
        return daily;
    }

    public List<Hourly> getHourly() {
        return hourly;
    }

    public Date getLast_update() {
        return last_update;
    }

    public String getName() {
        return name;
    }

    public Now getNow() {
        return now;
    }

    public void setAir(Air air) {
        this.air = air;
    }

    public void setDaily(List<Daily> daily) {
        this.daily = daily;
    }

    public void setHourly(List<Hourly> hourly) {
        this.hourly = hourly;
    }

    public void setLast_update(Date last_update) {
        this.last_update = last_update;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNow(Now now) {
        this.now = now;
    }

}
