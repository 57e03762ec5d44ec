/*
 * The login presenter reports to this: login success, or an error message resource id.
 */
package com.quarinor.account.listeners;

/**
 * 登录界面
 */
public interface AdCallback {

    void onLoginSuccess();

    void showError(int errMsgResId);
}
