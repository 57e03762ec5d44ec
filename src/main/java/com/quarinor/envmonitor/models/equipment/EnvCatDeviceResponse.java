/*
 * Mutable holder that pairs one EnvCatDeviceAirValue with a device mac and a time string. Each of
 * the three is set and read on its own, and no check ties them together.
 */
package com.quarinor.envmonitor.models.equipment;

public class EnvCatDeviceResponse {
    private EnvCatDeviceAirValue data;
    private String time;
    private String mac;

    public void setData(EnvCatDeviceAirValue data) {
        this.data = data;
    }

    public EnvCatDeviceAirValue getData() {
        return data;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
