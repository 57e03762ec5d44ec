/*
 * Data holder for one message: a Msgcontent payload plus id, integer kind, text type, outline,
 * source, tiker, timestamp and title. It has only plain getters and setters with no validation, so
 * any String field stays null, and msgkind stays 0, until set. PushMsgBean holds a list of these.
 * Like FilterOrShareMessage, it keeps its timestamp as a String, while the nested Msgcontent keeps
 * its own timestamp as a long.
 */
package com.quarinor.aircleaner.models.message.beans;

public class Message {
    private Msgcontent msgcontent;
    private String msgid;
    private int msgkind;
    private String msgtype;
    private String outline;
    private String source;
    private String tiker;
    /**
     * Kept as text and set on its own; nothing here keeps it in step with the long timestamp
     * inside msgcontent.
     */
    private String timestamp;
    private String title;

    public Msgcontent getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(Msgcontent msgcontent) {
        this.msgcontent = msgcontent;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getMsgkind() {
        return msgkind;
    }

    public void setMsgkind(int msgkind) {
        this.msgkind = msgkind;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTiker() {
        return tiker;
    }

    public void setTiker(String tiker) {
        this.tiker = tiker;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
