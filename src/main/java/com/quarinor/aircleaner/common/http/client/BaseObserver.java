/*
 * Base Rx observer that ties a request's lifetime to a LoadingDialogHost. On subscribe it
 * registers the Disposable with the host, applies a tip id and shows the loading dialog; on next,
 * error or completion it hides the dialog again. Errors always reach the subclass through
 * onError(ResponeThrowable), and any other throwable is wrapped with code ERROR.UNKNOWN first.
 * With the no-argument constructor baseView stays null, so no dialog or disposal bookkeeping
 * happens and only the error routing remains.
 */
package com.quarinor.aircleaner.common.http.client;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle.ERROR;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle.ResponeThrowable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 基础观察者Observer
 */
public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * Kept from onSubscribe so the same handle can be removed from the host when the stream ends.
     */
    private Disposable disposable;
    // 是否需要加载动画
    private boolean haveLoading = true;
    protected LoadingDialogHost baseView;
    protected int tipId = 0;
    public abstract void onError(ResponeThrowable e);

    public BaseObserver() {

    }

    public BaseObserver(LoadingDialogHost view, int tipId) {
        baseView = view;
        this.tipId = tipId;
    }

    public BaseObserver(LoadingDialogHost view, boolean loading) {
        this.baseView = view;
        this.haveLoading = loading;
    }

    @Override
    public void onNext(T t) {
        if (baseView != null && haveLoading) {
            baseView.hideLoadingDialog();
        }
    }

    @Override
    public void onError(Throwable e) {

        if (baseView != null) {
            baseView.removeDisposable(disposable);
            if (haveLoading) {
                baseView.hideLoadingDialog();
            }
        }
        // The cast makes Java pick the abstract ResponeThrowable overload instead of recursing
        // into this method.
        if (e instanceof ResponeThrowable) {
            onError((ResponeThrowable) e);
        } else {
            onError(new ResponeThrowable(e, ERROR.UNKNOWN));
        }
    }

    @Override
    public void onComplete() {
        if (baseView != null && haveLoading) {
            baseView.removeDisposable(disposable);
            baseView.hideLoadingDialog();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (baseView != null) {
            disposable = d;
            baseView.addDisposable(d);
            // Only positive ids are passed on; the default 0 leaves setTipId uncalled.
            if (tipId > 0) {
                baseView.setTipId(tipId);
            }
            if (haveLoading) {
                baseView.showLoadingDialog();
            }
        }

    }


}
