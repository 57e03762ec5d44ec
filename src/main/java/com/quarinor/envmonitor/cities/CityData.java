/*
 * Groups a city's name, a last_update string and its list of CityDaily forecasts; setDaily stores
 * the caller's list reference, not a copy, and the city screen reads only its first entry.
 */
package com.quarinor.envmonitor.cities;

import java.util.List;

public class CityData {
    private String last_update;
    private List<CityDaily> daily;
    private String name;
    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
    public String getLast_update() {
        return last_update;
    }

    public void setDaily(List<CityDaily> daily) {
        this.daily = daily;
    }
    public List<CityDaily> getDaily() {
        return daily;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }


}
