/*
 * Holds the state a loading-dialog host needs for each screen: the next tip id and a
 * CompositeDisposable of request subscriptions. Its static steps fill a dialog in and then show
 * it. Each step sets every field first and calls show last. The variants that take a title set it
 * before handing over to the matching body step, so the dialog appears fully filled.
 */
package com.quarinor.aircleaner.base;

import android.app.Dialog;

import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.LoadingDialog;
import com.quarinor.aircleaner.common.views.TipDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * What BaseActivity and BaseFragment share: the loading tip and request subscriptions of a
 * {@link LoadingDialogHost}, and the steps that fill in and show their dialogs.
 */
final class HostSupport {

    /** Text id shown by the next loading dialog. */
    int tipId = 0;
    /**
     * Null disposables are ignored on both add and remove.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            // delete takes the subscription out of the set without disposing it.
            disposables.delete(disposable);
        }
    }

    void clearDisposables() {
        // Unlike dispose, clear disposes every held subscription and leaves the set open for new
        // ones.
        disposables.clear();
    }

    // ---- dialogs

    /** Dismisses each of the dialogs that is there and showing. */
    static void dismissShowing(Dialog... dialogs) {
        // Null entries are skipped, so a caller can pass dialogs that were never created.
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    /** Shows the loading dialog, with the text {@code tipResId} when that is set (> 0). */
    static void showLoading(LoadingDialog dialog, int tipResId) {
        // An id of 0 or below sets no message, so a dialog shown before with some text shows that
        // same text again.
        if (tipResId > 0) {
            dialog.setMessage(tipResId);
        }
        dialog.show();
    }

    static void showConfirm(ConfirmDialog dialog, int titleRes, int contentRes, int hintRes, int sureRes,
                            int cancelRes, ConfirmDialog.ConfirmDialogListener listener) {
        dialog.setTitle(titleRes);
        showConfirmBody(dialog, contentRes, hintRes, sureRes, cancelRes, listener);
    }

    /** Fills in all but the title and shows the dialog. */
    static void showConfirmBody(ConfirmDialog dialog, int contentRes, int hintRes, int sureRes, int cancelRes,
                                ConfirmDialog.ConfirmDialogListener listener) {
        dialog.setContentRes(contentRes);
        dialog.setHintRes(hintRes);
        dialog.setButtonTexts(sureRes, cancelRes);
        dialog.setConfirmListener(listener);
        // show comes last, so the dialog appears with its content, hint, buttons and listener
        // already set.
        dialog.show();
    }

    static void showTip(TipDialog dialog, int titleRes, int contentRes, int sureRes,
                        TipDialog.TipDialogListener listener) {
        dialog.setTitleRes(titleRes);
        showTipBody(dialog, contentRes, sureRes, listener);
    }

    /** Fills in all but the title and shows the dialog. */
    static void showTipBody(TipDialog dialog, int contentRes, int sureRes, TipDialog.TipDialogListener listener) {
        dialog.setContentRes(contentRes);
        dialog.setSureText(sureRes);
        dialog.setListener(listener);
        dialog.show();
    }
}
