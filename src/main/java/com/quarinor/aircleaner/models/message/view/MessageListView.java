package com.quarinor.aircleaner.models.message.view;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.message.beans.Message;

import java.util.List;

/**
 * 消息列表view
 */

public interface MessageListView extends LoadingDialogHost {
    /**
     * 下拉刷新失败
     */
    void onRefreshFailed();

    /**
     * 显示最新的消息
     */
    void showRefreshedMessages(List<Message> list);

    /**
     * 上拉加载失败
     */
    void onLoadMoreFailed();

    /**
     * 显示更多的消息
     */
    void showMoreMessages(List<Message> list);

}
