/*
 * Lets request code drive a screen's loading dialog and hand its subscriptions to that screen,
 * which disposes of them when it goes away.
 */
package com.quarinor.aircleaner.base;

import io.reactivex.disposables.Disposable;

/**
 * A screen that shows a loading dialog while requests run and owns their subscriptions
 * (see common.http.client.BaseObserver).
 */
public interface LoadingDialogHost {

    void showLoadingDialog();

    void hideLoadingDialog();

    /** Text id shown by the next loading dialog. */
    void setTipId(int tipId);

    void addDisposable(Disposable disposable);

    void removeDisposable(Disposable disposable);
}
