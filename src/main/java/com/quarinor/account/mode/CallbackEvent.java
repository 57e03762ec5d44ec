/*
 * Wraps the AccountCallback the login screen reports to. The callback may be null, and
 * LoginPresenter.notifyResult then skips it.
 */
package com.quarinor.account.mode;

import com.quarinor.account.callback.AccountCallback;

/**
 * RxBus event handing the login screen the callback to report its result to.
 */
public class CallbackEvent {
    private AccountCallback mCallback;

    public CallbackEvent(AccountCallback callback) {
        this.mCallback = callback;
    }

    public AccountCallback getmCallback() {
        return mCallback;
    }
}
