/*
 * Holds a sleep setting with its start and end times, all as Strings, plus an error string, each
 * with a plain getter and setter.
 */
package com.quarinor.aircleaner.models.equipment.response;

public class SleepTimeResponse {

    private String error;
    private String sleep;
    private String startTime;
    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public String getError() {
        return error;
    }

    public String getSleep() {
        return sleep;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Leaves out error and ends each pair with the literal text /n; sleep=1, startTime=22:00 and
     * endTime=07:00 give sleep=1/nstartTime=22:00/nendTime=07:00/n.
     */
    @Override
    public String toString() {
        return "sleep=" + sleep + "/n" + "startTime=" + startTime + "/n" + "endTime=" + endTime + "/n";
    }

}
