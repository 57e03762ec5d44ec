/*
 * Holds one point of a time-axis history: hcho, humidity, pm25 and temperature readings as
 * strings, a time label and a float x position. equals compares the readings and the time but not
 * x. isEmpty decides whether the point carries any nonzero reading, so points without data can be
 * told apart from real ones.
 */
package com.quarinor.aircleaner.models.equipment.beans;

import java.io.Serializable;

public class EnvCatDeviceHistoryValue implements Serializable {

    private String hcho;
    private String humidity;
    private String pm25;
    private String temperature;
    private String time;
    /**
     * Position on the time axis; left out of equals.
     */
    private float x;

    /**
     * Compares hcho, pm25, temperature, humidity and time in that order, with null equal only to
     * null; x is ignored, so the same readings at two positions are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) return false;
        EnvCatDeviceHistoryValue value = (EnvCatDeviceHistoryValue) o;

        if (getHcho() == null && value.getHcho() != null) {
            return false;
        }
        if (getHcho() != null && !getHcho().equals(value.getHcho())) {
            return false;
        }


        if (getPm25() == null && value.getPm25() != null) {
            return false;
        }
        if (getPm25() != null && !getPm25().equals(value.getPm25())) {
            return false;
        }

        if (getTemperature() == null && value.getTemperature() != null) {
            return false;
        }
        if (getTemperature() != null && !getTemperature().equals(value.getTemperature())) {
            return false;
        }

        if (getHumidity() == null && value.getHumidity() != null) {
            return false;
        }
        if (getHumidity() != null && !getHumidity().equals(value.getHumidity())) {
            return false;
        }

        if (getTime() == null && value.getTime() != null) {
            return false;
        }
        if (getTime() != null && !getTime().equals(value.getTime())) {
            return false;
        }


        return true;
    }

    public String getHcho() {
        return hcho;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPm25() {
        return pm25;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public float getX() {
        return x;
    }

    /**
     * 返回时间轴对应的数据是否为空
     */
    public boolean isEmpty() {
        // Any present reading that parses to a nonzero number makes the point non-empty at once;
        // null fields are skipped. hcho is parsed as a float, while pm25, temperature and humidity
        // must be whole numbers.
        try {
            if (hcho != null) {
                // The float parse accepts decimals: "0.00" counts as zero, "0.05" returns false.
                if (Float.valueOf(hcho) != 0) {
                    return false;
                }
            }
            if (pm25 != null) {
                // Integer.valueOf throws NumberFormatException on text such as "23.5", which jumps
                // to the catch below.
                if (Integer.valueOf(pm25) != 0) {
                    return false;
                }
            }

            if (temperature != null) {
                if (Integer.valueOf(temperature) != 0) {
                    return false;
                }
            }

            if (humidity != null) {
                if (Integer.valueOf(humidity) != 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            // A reading that fails to parse ends here and the method falls through to true: hcho
            // "0" with pm25 "abc" counts as empty, while hcho "0", pm25 "12" with temperature "x"
            // already returned false at pm25.
            e.printStackTrace();
        }
        // Reached when every present reading is zero, when all are null, or after a parse failure.
        return true;
    }

    public void setHcho(String hcho) {
        this.hcho = hcho;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setX(float x) {
        this.x = x;
    }
}
