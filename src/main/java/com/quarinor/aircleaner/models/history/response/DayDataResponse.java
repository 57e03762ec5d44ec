/*
 * Plain data holders for a daily history response: the outer object carries error and msg strings
 * next to a DataBean, and the DataBean groups a first report time, two lists of history values and
 * two lists of strings for power-off and power-on. The getters and setters only read and write the
 * fields.
 */
package com.quarinor.aircleaner.models.history.response;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceHistoryValue;

import java.util.List;

public class DayDataResponse {

    public void setError(String error) {
        this.error = error;
    }

    private String error;
    private String msg;
    private DataBean data;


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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested, so it can be created without an enclosing DayDataResponse.
     */
    public static class DataBean {

        private String firstReportTime;
        /**
         * This field is reached only through getHistoryData_day and setHistoryData_day, so code
         * that binds by field sees the name data while code that binds by getter and setter sees
         * historyData_day.
         */
        private List<EnvCatDeviceHistoryValue> data;

        /**
         * Holds strings only; nothing here parses or orders them.
         */
        private List<String> powerOff;

        private List<String> powerOn;

        private List<EnvCatDeviceHistoryValue> weather;

        public String getFirstReportTime() {
            return firstReportTime;
        }

        public List<EnvCatDeviceHistoryValue> getHistoryData_day() {
            return data;
        }

        public List<String> getPowerOff() {
            return powerOff;
        }

        public List<String> getPowerOn() {
            return powerOn;
        }

        public List<EnvCatDeviceHistoryValue> getWeather() {
            return weather;
        }

        public void setFirstReportTime(String firstReportTime) {
            this.firstReportTime = firstReportTime;
        }

        public void setHistoryData_day(List<EnvCatDeviceHistoryValue> data) {
            this.data = data;
        }

        public void setPowerOff(List<String> powerOff) {
            this.powerOff = powerOff;
        }

        public void setPowerOn(List<String> powerOn) {
            this.powerOn = powerOn;
        }

        public void setWeather(List<EnvCatDeviceHistoryValue> weather) {
            this.weather = weather;
        }
    }
}
