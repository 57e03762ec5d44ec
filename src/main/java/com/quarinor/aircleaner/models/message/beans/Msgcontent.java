/*
 * Payload bean shared by Message and FilterOrShareMessage. It holds fields for several message
 * shapes at once: an accept flag, title, time, name, text, cover image, link, device id, sharer
 * and shared user ids, filter status and a numeric timestamp. Only plain accessors exist, and
 * nothing checks which fields apply to which message kind, so unused fields just stay at their
 * defaults.
 */
package com.quarinor.aircleaner.models.message.beans;

public class Msgcontent {
    /**
     * Boxed, so it is null until set; assigning getAccept() to a primitive boolean while it is
     * still null throws NullPointerException.
     */
    private Boolean accept;
    private String title;
    private String time;
    private String name;
    private String msg;
    private String coverimg;
    private String url;
    private String deviceID;
    private String sharedUid;
    private String sharerUid;
    private String filterStatus;
    /**
     * Primitive long, so it reads 0 when never set, unlike the String timestamps on the message
     * beans.
     */
    private long timestamp;
    
    public Boolean getAccept() {
        return accept;
    }

    public void setAccept(Boolean accept) {
        this.accept = accept;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The accessor pair is spelled CoverImg while the field it reads and writes is coverimg.
     */
    public String getCoverImg() {
        return coverimg;
    }

    public void setCoverImg(String imgurl) {
        this.coverimg = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Both getDeviceId/setDeviceId and getDeviceID/setDeviceID read and write the same deviceID
     * field, so a write through either spelling is seen by both getters.
     */
    public String getDeviceId() {
        return deviceID;
    }

    public void setDeviceId(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getSharedUid() {
        return sharedUid;
    }

    public void setSharedUid(String sharedUid) {
        this.sharedUid = sharedUid;
    }

    public String getSharerUid() {
        return sharerUid;
    }

    public void setSharerUid(String sharerUid) {
        this.sharerUid = sharerUid;
    }

    public String getFilterStatus() {
        return filterStatus;
    }

    public void setFilterStatus(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
