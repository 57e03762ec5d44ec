/*
 * Holds a sleep setting with start and end times and an error string, all as text, and prints the
 * three schedule fields in toString.
 */
package com.quarinor.aircleaner.models.equipment.beans;

public class SleepTime {
    private String sleep;
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String error;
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
     * Joins the fields with the literal text "/n" and leaves out error: sleep "1", start "22:00",
     * end "07:00" prints sleep=1/nstartTime=22:00/nendTime=07:00/n.
     */
    @Override
    public String toString() {
        return "sleep=" + sleep + "/n" + "startTime=" + startTime + "/n" + "endTime=" + endTime + "/n";
    }
}
