/*
 * Callbacks for the screen that resets a password by phone number. They cover the registered check
 * before an SMS or voice code, the outcome of the code request, a verification failure and the
 * reset result. Callbacks marked as possibly off the UI thread need their view changes posted to
 * it.
 */
package com.quarinor.account.listeners;

/**
 * 手机号重置密码界面
 */
public interface PlayerEventListener {

    /** Result of the registered check before an SMS code: true when the number is registered. */
    void onToggle(boolean unregistered);

    /** Result of the registered check before a voice code. */
    void onChangeState(boolean allowed, boolean unregistered);

    /** The SMS code request failed; msgResId is the reason. May come from a background thread. */
    void onSeek(int msgResId);

    /** The SMS code was sent. May come from a background thread. */
    void onEnd();

    void onVoiceCodeSent();

    void onVerifyFailed();

    void onResetSuccess();

    /** The reset failed; msgResId is the reason. */
    void onFailed(int msgResId);
}
