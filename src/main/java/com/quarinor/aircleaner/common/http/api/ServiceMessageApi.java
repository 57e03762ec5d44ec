/*
 * Sends push and message requests through two MessageService proxies bound to different hosts:
 * serviceAppInfoIf carries the broadcast fetch and the app-info upload, and serviceMessageIf
 * carries the filter and share message pages. Each method fills in fixed literal values, applies
 * RetrofitHttp.scheduler and subscribes the caller's observer; only the message-page calls add
 * DataTransformer.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.DataTransformer;
import com.quarinor.library.util.AppInfoUtils;

import io.reactivex.Observer;

public enum ServiceMessageApi {
    INSTANCE;

    /**
     * Two proxies of one interface: each relative path resolves against its own proxy's host, so
     * moving a call to the other field sends it to the other host.
     */
    private MessageService serviceAppInfoIf = createService(MessageService.class,
                                                            "https://push.vendor.example/");

    private MessageService serviceMessageIf = createService(MessageService.class,
                                                            "https://aircleaner.vendor.example/");

    /**
     * Called from the field initializers above, which run once when the enum constant is built.
     */
    protected <T> T createService(final Class<T> serviceClass, final String baseUrl) {
        return RetrofitHttp.INSTANCE.getRetrofit(baseUrl).create(serviceClass);
    }

    public void getBroadcastMessages(String direction, String msgId, Observer<?> observer) {
        // msgcnt 5, msgkind 100 and source 60 are fixed here; only direction and msgId come from
        // the caller.
        serviceAppInfoIf.getBroadcastMessages(AccountSdk.getToken(), direction, "5", msgId, "100", "60")
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void uploadAppInfo(String clientId, String local, String status, Observer<?> observer) {
        // The app id comes from AppInfoUtils; product id, version, os_type and pushcompany are
        // literals that must be edited here to change what is uploaded.
        serviceAppInfoIf
            .uploadAppInfo(AccountSdk.getToken(), AppInfoUtils.getAppId(HomeApplication.getInstance()),
                           "7316141", "3.2.3", clientId,
                           local, "1", "1", status)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void getFilterMessages(String direction, String msgId, Observer<?> observer) {
        // The filter and share pages hit the same endpoint and differ only in msgkind, which is 1
        // here and 2 in getShareMessages.
        serviceMessageIf.getMessages(AccountSdk.getToken(), direction, "5", msgId, "1")
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getShareMessages(String direction, String msgId, Observer<?> observer) {
        serviceMessageIf.getMessages(AccountSdk.getToken(), direction, "5", msgId, "2")
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }
}
