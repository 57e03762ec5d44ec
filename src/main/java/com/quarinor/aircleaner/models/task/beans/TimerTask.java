/*
 * Holds one scheduled timer task for a device as a mutable bean of plain string fields, read and
 * written through getters and setters. It implements Serializable, so it can be written with Java
 * serialization. isCustomMode turns the customMode flag string into a boolean by comparing it with
 * the "1" constant.
 */
package com.quarinor.aircleaner.models.task.beans;

import android.text.TextUtils;

import java.io.Serializable;

public class TimerTask implements Serializable
{
    private String deviceId;

    private String taskId;

    private String name;

    private String mode;

    private String customMode;

    private String repeatMode;

    /**
     * Start and end times are kept as unparsed strings, and no format is checked here.
     */
    private String startTime;

    private String endTime;

    /**
     * Flag values stored in customMode; only IS_CUSTOM_MODE is compared inside this class.
     */
    public static final String IS_NOT_CUSTOM_MODE = "0";

    public static final String IS_CUSTOM_MODE = "1";

    /**
     * True only when customMode is exactly "1"; null, "", "0" or any other text give false. The
     * isEmpty test runs first so equals is never called on a null field, which would throw
     * NullPointerException.
     */
    public boolean isCustomMode()
    {
        return !TextUtils.isEmpty(customMode) && customMode.equals(IS_CUSTOM_MODE) ;
    }

    public String getCustomMode(){
        return this.customMode;
    }

    public String getDeviceId(){
        return this.deviceId;
    }

    public String getEndTime(){
        return this.endTime;
    }

    public String getMode(){
        return this.mode;
    }

    public String getName(){
        return this.name;
    }

    public String getRepeatMode(){
        return this.repeatMode;
    }

    public String getStartTime(){
        return this.startTime;
    }

    public String getTaskId(){
        return this.taskId;
    }

    public void setCustomMode(String customMode){
        this.customMode = customMode;
    }

    public void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime){
        this.endTime = endTime;
    }

    public void setMode(String mode){
        this.mode = mode;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setRepeatMode(String repeatMode){
        this.repeatMode = repeatMode;
    }

    public void setStartTime(String startTime){
        this.startTime = startTime;
    }

    public void setTaskId(String taskId){
        this.taskId = taskId;
    }
}
