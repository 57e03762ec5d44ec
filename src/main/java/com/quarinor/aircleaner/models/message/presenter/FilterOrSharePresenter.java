/*
 * Loads filter-warning and share-device message lists for FilterShareView and forwards its row
 * actions to the server. Filter lists come from getFilterMessages and share lists from
 * getShareMessages. A first argument of 1 with cursor -1 fetches a page that replaces the list and
 * resets the stored unread count and timestamp. A first argument of 0 with a cursor fetches a page
 * that is appended. applyMessage sends an accept through CloudDeviceApi, and checkDeviceExists
 * scans the account's devices fetched from FXEnvAirServiceApi.
 */
package com.quarinor.aircleaner.models.message.presenter;

import android.text.TextUtils;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.api.FXEnvAirServiceApi;
import com.quarinor.aircleaner.common.http.api.ServiceMessageApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.common.utils.SharedPreferenceUtil;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.home.beans.DeviceResponse;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessageResponse;
import com.quarinor.aircleaner.models.message.view.FilterShareView;
import com.quarinor.library.utils.ToastUtils;

import java.util.List;

public class FilterOrSharePresenter {

    private FilterShareView view;

    public FilterOrSharePresenter(FilterShareView view) {
        this.view = view;
    }

    public void setFilterNum(int num) {
        SharedPreferenceUtil.INSTANCE.putInt("message_filter_num", num);
    }

    /**
     * Recording a timestamp also zeroes the unread count, so seeing the newest message clears the
     * count.
     */
    public void setFilterTime(Long time) {
        setFilterNum(0);
        SharedPreferenceUtil.INSTANCE.putLong("message_filter_time", time);
    }

    /**
     * messageId is not used: the request carries cursor -1 on every call, so each call reloads the
     * first page.
     */
    public void loadFilterMessages(final String messageId) {
        ServiceMessageApi.INSTANCE.getFilterMessages("1",
                "-1", new BaseObserver(view, false) {

                    public void handleResponse(FilterOrShareMessageResponse s) {
                        // The count is zeroed even for an empty reply; the timestamp is read from
                        // the message content of the first entry.
                        setFilterNum(0);
                        if (s.getMsgs() != null && s.getMsgs().size() > 0) {
                            setFilterTime(s.getMsgs().get(0).getMsgcontent().getTimestamp());
                        }
                        // A null list is passed on as is, and the view leaves its rows unchanged
                        // for null just as for an empty list.
                        view.showRefreshedMessages(s.getMsgs());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        view.onRefreshFailed();
                    }

                    @Override
                    public void onNext(Object t) {
                        handleResponse((FilterOrShareMessageResponse) t);
                    }
                });
    }

    public void applyMessage(String msgId, String content, final int pos) {
        // On success the row at pos is marked accepted. On failure the server's message is shown
        // with the application context, and the row keeps its apply button.
        CloudDeviceApi.getInstance().acceptShare(msgId, content, new BaseObserver<Object>(view, true) {

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                ToastUtils.showMessage(HomeApplication.getInstance(), e.message);
            }

            @Override
            public void onNext(Object t) {
                // The base observer's handling runs before the view is updated.
                super.onNext(t);
                view.selectMessageKind(pos);
            }
        });
    }

    public void setShareDeviceNum(int num) {
        SharedPreferenceUtil.INSTANCE.putInt("message_sharedevice_num", num);
    }

    public void setShareDeviceTime(Long time) {
        setShareDeviceNum(0);
        SharedPreferenceUtil.INSTANCE.putLong("message_sharedevice_time", time);
    }

    public void loadShareDeviceMessages(String s) {
        // Pages the list from getFilterMessages: an empty or null cursor becomes -1, and the reply
        // is appended through showMoreMessages.
        String minMsgId = TextUtils.isEmpty(s) ? "-1" : s;
        ServiceMessageApi.INSTANCE.getFilterMessages("0",
                minMsgId, new BaseObserver(view, false) {

                    public void handleResponse(FilterOrShareMessageResponse s) {
                        view.showMoreMessages(s.getMsgs());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        view.onLoadMoreFailed();
                    }

                    @Override
                    public void onNext(Object t) {
                        handleResponse((FilterOrShareMessageResponse) t);
                    }
                });
    }

    public void loadLatestShareDeviceMessages(final String messageId) {
        // As with loadFilterMessages, messageId is ignored and cursor -1 is sent on every call.
        ServiceMessageApi.INSTANCE.getShareMessages("1",
                "-1", new BaseObserver(view, false) {

                    public void handleResponse(FilterOrShareMessageResponse s) {
                        setShareDeviceNum(0);
                        if (s.getMsgs() != null && s.getMsgs().size() > 0) {
                            setShareDeviceTime(s.getMsgs().get(0).getMsgcontent().getTimestamp());
                        }
                        view.showRefreshedMessages(s.getMsgs());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        view.onRefreshFailed();
                    }

                    @Override
                    public void onNext(Object t) {
                        handleResponse((FilterOrShareMessageResponse) t);
                    }
                });
    }

    public void loadMoreShareDeviceMessages(String s) {
        // The cursor is the id of the last shown message, or -1 when none is given.
        String minMsgId = TextUtils.isEmpty(s) ? "-1" : s;
        ServiceMessageApi.INSTANCE.getShareMessages("0",
                minMsgId, new BaseObserver(view, false) {

                    public void handleResponse(FilterOrShareMessageResponse s) {
                        view.showMoreMessages(s.getMsgs());
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable e) {
                        view.onLoadMoreFailed();
                    }

                    @Override
                    public void onNext(Object t) {
                        handleResponse((FilterOrShareMessageResponse) t);
                    }
                });
    }

    public void checkDeviceExists(final String deviceId) {
        // Looks the device up in the full index device list; the view opens details only on a
        // match.
        FXEnvAirServiceApi.INSTANCE.getIndexData(new BaseObserver(view, true) {

            public void handleDevices(DeviceResponse s) {
                if (s.getDevs() != null && s.getDevs().size() > 0) {
                    List<Device> devs = s.getDevs();
                    for (int i = 0; i < devs.size(); i++) {
                        // Entries with an empty device id are skipped, and the first equal id
                        // reports success and ends the scan; with devices A and B and B asked for,
                        // A is passed over and B succeeds.
                        if (!TextUtils.isEmpty(devs.get(i).getCleanerDev().getDeviceId())
                                && deviceId.equals(devs.get(i).getCleanerDev().getDeviceId())) {
                            view.onActionResult(true, deviceId);
                            return;
                        }
                    }
                }
                // Reached when there are no devices or no match, and reported as a failure with a
                // null id.
                view.onActionResult(false, null);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable e) {
                // Error code 113 is handled like a missing device; any other error has its message
                // shown instead.
                if (e != null && Integer.parseInt("113") == e.code) {
                    view.onActionResult(false, null);
                } else {
                    view.showTitle(e.message);
                }
            }

            @Override
            public void onNext(Object t) {
                handleDevices((DeviceResponse) t);
            }
        });
    }
}
