/*
 * Callbacks for the filter-change and shared-device message screen: title and message-kind
 * selection, pull-to-refresh and load-more results with their failures, and the success flag of a
 * named action. Inherits loading-dialog control from LoadingDialogHost.
 */
package com.quarinor.aircleaner.models.message.view;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessage;

import java.util.List;

/**
 * 换滤芯设备共享view
 */

public interface FilterShareView extends LoadingDialogHost {
    void showTitle(String messageKind);

    /**
     * 请求网络刷新失败;
     */
    void onRefreshFailed();

    /**
     * 网络请求完成，刷新页面
     */
    void showRefreshedMessages(List<FilterOrShareMessage> list);

    void onActionResult(boolean isSuccess, String action);

    /**
     * 上拉加载失败
     */
    void onLoadMoreFailed();

    /**
     * 显示更多的消息
     */
    void showMoreMessages(List<FilterOrShareMessage> list);

    /**
     * 接受消息 type
     */
    void selectMessageKind(int type);
}
