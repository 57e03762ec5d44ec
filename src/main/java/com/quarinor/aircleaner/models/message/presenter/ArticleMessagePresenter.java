/*
 * Loads broadcast messages through ServiceMessageApi and reads or writes unread counters and the
 * latest article id in SharedPreferenceUtil. Both fetch methods build a BaseObserver whose onNext
 * casts the reply to PushMsgBean and hands its message list to MessageListView. Error code 1000 is
 * reported as an empty further page rather than as a failure. The filter and share-device counter
 * keys read here are written by FilterOrSharePresenter.
 */
package com.quarinor.aircleaner.models.message.presenter;

import android.text.TextUtils;

import com.quarinor.aircleaner.common.http.api.ServiceMessageApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.common.utils.SharedPreferenceUtil;
import com.quarinor.aircleaner.models.message.beans.PushMsgBean;
import com.quarinor.aircleaner.models.message.view.MessageListView;

public class ArticleMessagePresenter {

    private MessageListView view;

    public ArticleMessagePresenter(MessageListView view) {
        this.view = view;
    }

    /**
     * Read with a default of 0 from the key that FilterOrSharePresenter.setFilterNum writes; it is
     * zeroed whenever the filter list is refreshed.
     */
    public int getFilterNum() {
        return SharedPreferenceUtil.INSTANCE.getInt("message_filter_num", 0);
    }

    public void setArticleNum(int num) {
        SharedPreferenceUtil.INSTANCE.putInt("message_article_num", num);
    }

    /**
     * Requests with first argument 1 and the caller's id as given, and shows the reply as a full
     * replacement of the list.
     */
    public void fetchArticleMessages(String msgId) {
        ServiceMessageApi.INSTANCE.getBroadcastMessages("1", msgId, new BaseObserver(view, false) {

            public void handlePushMessage(PushMsgBean s) {
                view.showRefreshedMessages(s.getMessage());
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Code 1000 is handed to the view as an empty further page, not as a failure; any
                // other code counts as a failed refresh.
                if (e.code == 1000) {
                    view.showMoreMessages(null);
                } else {
                    view.onRefreshFailed();
                }
            }

            @Override
            public void onNext(Object t) {
                handlePushMessage((PushMsgBean) t);
            }
        });
    }

    public int getShareDeviceNum() {
        return SharedPreferenceUtil.INSTANCE.getInt("message_sharedevice_num", 0);
    }

    /**
     * An empty or null id loads the first page with cursor -1 and records what was seen; any other
     * id is sent unchanged as the paging cursor, and that reply only appends.
     */
    public void fetchLatestMessages(String msgId) {
        String minMsgId = msgId;
        BaseObserver<PushMsgBean> subscriber;
        if (TextUtils.isEmpty(msgId)) {
            subscriber = new BaseObserver(view, true) {

                public void handlePushMessage(PushMsgBean s) {
                    // Only a non-empty first page resets the article count and stores the first
                    // message's id; an empty one leaves both stored values as they were.
                    if (s.getMessage() != null && s.getMessage().size() > 0) {
                        setArticleNum(0);
                        setArticleId(s.getMessage().get(0).getMsgid());
                    }
                    view.showMoreMessages(s.getMessage());
                }

                @Override
                public void onError(ExceptionHandle.ResponeThrowable e) {
                    if (e.code == 1000) {
                        view.showMoreMessages(null);
                    } else {
                        view.onLoadMoreFailed();
                    }
                }

                @Override
                public void onNext(Object t) {
                    handlePushMessage((PushMsgBean) t);
                }
            };
            // The observer never reads minMsgId, so assigning it after building the observer
            // changes nothing.
            minMsgId = "-1";
        } else {
            subscriber = new BaseObserver(view, false) {

                public void handlePushMessage(PushMsgBean s) {
                    view.showMoreMessages(s.getMessage());
                }

                @Override
                public void onError(ExceptionHandle.ResponeThrowable e) {
                    if (e.code == 1000) {
                        view.showMoreMessages(null);
                    } else {
                        view.onLoadMoreFailed();
                    }
                }

                @Override
                public void onNext(Object t) {
                    handlePushMessage((PushMsgBean) t);
                }
            };
        }
        ServiceMessageApi.INSTANCE.getBroadcastMessages("0", minMsgId, subscriber);
    }

    /**
     * The id is stored as an int, for example "42" as 42; a non-numeric id throws
     * NumberFormatException from parseInt.
     */
    public void setArticleId(String s) {
        SharedPreferenceUtil.INSTANCE.putInt("message_article_id", Integer.parseInt(s));
    }
}
