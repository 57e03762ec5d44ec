/*
 * Adds nothing to BaseResponse but getReason, which returns the inherited getMsg value under a
 * name that fits a refused task.
 */
package com.quarinor.aircleaner.models.task.beans;

import com.quarinor.aircleaner.common.http.client.BaseResponse;

/**
 * Answer of addTask / modifyTask: the plain {"error","msg"} envelope. It is a BaseResponse because
 * BaseTransformer's BaseHandleFuc casts every item to one; the reason of a refusal is the msg.
 */
public class TaskResponse extends BaseResponse {

    public String getReason() {
        return getMsg();
    }
}
