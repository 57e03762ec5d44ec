/*
 * Plain data holder for one message: a Msgcontent payload, an id, an integer kind, a text
 * timestamp and an effective flag. It has only plain getters and setters with no checks, and
 * FilterOrShareMessageResponse groups a list of these.
 */
package com.quarinor.aircleaner.models.message.beans;

public class FilterOrShareMessage {
    private Msgcontent msgcontent;
    private String msgid;
    /**
     * Stored as a raw int and never checked against the constants in MessageKind, so any value,
     * including the unset default 0, is kept as given.
     */
    private int msgkind;
    private String timestamp;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean effective;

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }
}
