/*
 * Holds a city list reply: an int error and a list of DataBean entries, each giving a city id, an
 * English name field and a name.
 */
package com.quarinor.aircleaner.models.city.beans;

import java.util.List;

public class CityListResponse {

    private int error;
    private List<DataBean> result;

    /**
     * The list lives in the field named result but is read and written as data here, so tools
     * mapping by field see result while those mapping by accessor see data.
     */
    public List<DataBean> getData() {
        return result;
    }

    public int getError() {
        return error;
    }

    public void setData(List<DataBean> data) {
        this.result = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public static class DataBean {

        private String cityId;
        private String city_en;
        private String city;

        public String getCity() {
            return city;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCity_en() {
            return city_en;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setCity_en(String city_en) {
            this.city_en = city_en;
        }
    }
}
