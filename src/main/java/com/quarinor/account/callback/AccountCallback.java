package com.quarinor.account.callback;

/**
 * 登录结果回调，由 CallbackEvent 传给登录界面。
 */
public interface AccountCallback {

    /**
     * @param code 0 成功，其它失败
     */
    void onResult(int code, String message, Object data);
}
