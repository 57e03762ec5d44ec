/*
 * Extends the base device record with air-cleaner state, kept as the strings the server sends, and
 * turns the mode and child-lock codes into boolean checks against the MODE_ constants. Each mode
 * check is an exact string match, so a null or unknown mode makes all of them false.
 */
package com.quarinor.aircleaner.models.home.beans;

public class AircleanDevice extends CatDevice {
    /**
     * Mode codes are compared against the mode field. MODE_ON also serves as the "on" value for
     * childLock.
     */
    public static String MODE_ON = "1";
    public static String MODE_HAND = "2";
    public static String MODE_AUTO = "3";
    public static String MODE_SLEEP = "4";
    public static String MODE_EFFIECT = "5";
    public static String MODE_OFF = "0";

    private String filterStatus;
    private String filterStartTime;
    private String mode;// "mode":"0/1/2/3/4/5"//关机、开机、手动、自动、睡眠、净化效率
    private String speed;// 风速
    private String childLock;// "childLock":"0/1"//儿童锁，关、开
    private boolean controllable; // 设备是否可控

    public String getChildLock() {
        return childLock;
    }

    public String getFilterStartTime() {
        return filterStartTime;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public String getMode() {
        return mode;
    }

    public String getSpeed() {
        return speed;
    }

    public boolean isAutoOn() {
        return MODE_AUTO.equals(mode);
    }

    /**
     * True only when childLock is exactly "1". It reuses MODE_ON because the lock codes are "0"
     * and "1".
     */
    public boolean isChildLockOn() {
        return MODE_ON.equals(childLock);
    }

    public boolean isControllable() {
        return controllable;
    }

    public boolean isEfficientOn() {
        return MODE_EFFIECT.equals(mode);
    }

    public boolean isHandOn() {
        return MODE_HAND.equals(mode);
    }

    /**
     * Compares numerically rather than by string, so any code above 0 counts as on: "4" (sleep)
     * gives 4 > 0, which is true, and "0" gives false. mode must hold a decimal integer, or
     * parseInt throws NumberFormatException, including for null.
     */
    public boolean isPowerOn() {
        int modeCode = Integer.parseInt(mode);
        int offCode = Integer.parseInt(MODE_OFF);
        return modeCode > offCode;
    }

    public boolean isSleepOn() {
        return MODE_SLEEP.equals(mode);
    }

    public void setChildLock(String childLock) {
        this.childLock = childLock;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public void setFilterStartTime(String filterStartTime) {
        this.filterStartTime = filterStartTime;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
