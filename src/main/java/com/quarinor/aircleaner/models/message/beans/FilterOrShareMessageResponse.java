/*
 * Wraps a list of FilterOrShareMessage beans in one msgs field; the list is stored and returned as
 * given.
 */
package com.quarinor.aircleaner.models.message.beans;

import java.util.List;

public class FilterOrShareMessageResponse {
    List<FilterOrShareMessage> msgs;

    public List<FilterOrShareMessage> getMsgs() {
        return msgs;
    }

    public void setMsgs(List<FilterOrShareMessage> msgs) {
        this.msgs = msgs;
    }
}
