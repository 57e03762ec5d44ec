/*
 * Callbacks that RegisterPresenter uses to drive the registration screen. They carry error message
 * resource ids, the result of the registered check, the outcome of SMS or voice code requests, and
 * registration success.
 */
package com.quarinor.account.listeners;

/**
 * 注册界面
 */
public interface PlaybackListener {

    void showError(int resId);

    void onRegisterSuccess();

    void onMsgCodeSent();

    /**
     * @param isRegister    the number is already registered
     * @param needVoiceCode the flag given to checkMobileRegistered (true: SMS code)
     */
    void onCheckMobileResult(boolean isRegister, boolean needVoiceCode);

    void onVoiceCodeSent();

    void onMsgCodeSendFailed();

    void onVoiceCodeSendFailed();
}
