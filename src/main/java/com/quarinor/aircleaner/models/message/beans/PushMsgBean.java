/*
 * Response holder pairing an error string with a list of Message beans; both are stored as given
 * and are null until set.
 */
package com.quarinor.aircleaner.models.message.beans;

import java.util.List;

public class PushMsgBean {

    private String error;
    private List<Message> message;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<Message> getMessage() {
        return message;
    }

    public void setMessage(List<Message> message) {
        this.message = message;
    }
}
