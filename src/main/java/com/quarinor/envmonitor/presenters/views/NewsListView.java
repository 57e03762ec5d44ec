/*
 * A news load either delivers the whole response object or fails without giving a reason.
 */
package com.quarinor.envmonitor.presenters.views;

import com.quarinor.envmonitor.models.equipment.EnvNewsListResponse;

/**
 * Result of loading the environment news list.
 */
public interface NewsListView {
    void getNewsListSuccess(EnvNewsListResponse response);

    void getNewsListFail();
}
