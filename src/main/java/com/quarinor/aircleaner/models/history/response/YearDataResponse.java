package com.quarinor.aircleaner.models.history.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;

import java.util.List;

public class YearDataResponse {

    private DataBean data;
    private String error;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created on its own.
     */
    public static class DataBean {

        private String firstReportTime;
        /**
         * Read and written through getHistoryData_year and setHistoryData_year, so the field name
         * and the bean property name differ.
         */
        private List<EnvCatDeviceHistoryValue> data;
        private List<String> powerOff;
        private List<String> powerOn;
        private List<EnvCatDeviceHistoryValue> weather;

        public String getFirstReportTime() {
            return firstReportTime;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in this bean.
         */
        public List<EnvCatDeviceHistoryValue> getHistoryData_year() {
            return data;
        }

        public List<EnvCatDeviceHistoryValue> getWeather() {
            return weather;
        }

        public void setFirstReportTime(String firstReportTime) {
            this.firstReportTime = firstReportTime;
        }

        public void setHistoryData_year(List<EnvCatDeviceHistoryValue> data) {
            this.data = data;
        }

        public void setWeather(List<EnvCatDeviceHistoryValue> weather) {
            this.weather = weather;
        }

    }
}
