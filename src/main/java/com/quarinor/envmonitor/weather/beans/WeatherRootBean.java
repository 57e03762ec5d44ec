/*
 * Holds the parsed weather answer as nested objects with getters only. Data groups the current
 * conditions in Now, the air quality, and the daily and hourly lists. Every Now value is a String,
 * so callers convert temperature or humidity before any arithmetic. Any part absent from an answer
 * stays null, so callers must check each level.
 */
package com.quarinor.envmonitor.weather.beans;

import com.quarinor.aircleaner.models.weather.beans.Air;
import com.quarinor.aircleaner.models.weather.beans.Hourly;

import java.util.List;

/**
 * Answer of the weather server's "all" request for one city: the weather now, the air quality and
 * the daily and hourly forecasts.
 */
public class WeatherRootBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Now now;
        private Air air;
        /**
         * Daily is not imported, so it resolves to a type in this package.
         */
        private List<Daily> daily;
        private List<Hourly> hourly;

        public Now getNow() {
            return now;
        }

        public Air getAir() {
            return air;
        }

        public List<Daily> getDaily() {
            return daily;
        }

        public List<Hourly> getHourly() {
            return hourly;
        }
    }

    public static class Now {
        private String temperature;
        private String humidity;
        private String wind_direction;
        private String wind_scale;
        private String text;

        public String getTemperature() {
            return temperature;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getWind_direction() {
            return wind_direction;
        }

        public String getWind_scale() {
            return wind_scale;
        }

        public String getText() {
            return text;
        }
    }
}
