/*
 * Gives fragments a fixed setup order and a set of screen helpers: prepareView stores the root
 * view, then calls the onInitView and onInitData hooks. Loading, confirm and tip dialogs are built
 * against the host activity. The loading tip id and the request subscriptions live in a private
 * HostSupport, and the LoadingDialogHost calls are forwarded to it. When the view is destroyed,
 * the subscriptions are cleared and any showing dialog is dismissed, so nothing outlives the view
 * it was made for.
 */
package com.quarinor.aircleaner.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.LoadingDialog;
import com.quarinor.aircleaner.common.views.TipDialog;

import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments. onCreateView returns {@code prepareView(inflated)}, which runs
 * onInitView then onInitData. Hosts the loading, confirm and tip dialogs and the request
 * subscriptions.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, LoadingDialogHost {

    /**
     * Set only by prepareView, so it stays null until the subclass's view has been prepared.
     */
    protected View rootView;
    /**
     * Built on the first showLoadingDialogWithTip and reused after that, because hiding it keeps
     * the object for the next show.
     */
    protected LoadingDialog loadingDialog;
    protected ConfirmDialog mConfirmDialog;
    protected TipDialog mTipDialog;

    /**
     * Holds the loading tip id and the subscriptions that onDestroyView clears.
     */
    private final HostSupport host = new HostSupport();

    /**
     * Views are set up before data so that onInitData can fill in the views found in onInitView.
     * The same view is handed back for onCreateView to return.
     */
    protected View prepareView(View view) {
        rootView = view;
        onInitView(view);
        onInitData();
        return view;
    }

    protected void onInitView(View view) {
    }

    protected void onInitData() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        // CompositeDisposable.clear disposes every subscription but leaves the container usable,
        // so a view recreated later for the same fragment can register new ones.
        host.clearDisposables();
        // Takes down any dialog still showing, so none stays on screen after the fragment's view
        // is gone.
        HostSupport.dismissShowing(loadingDialog, mConfirmDialog, mTipDialog);
        super.onDestroyView();
    }

    // ---- loading dialog / LoadingDialogHost

    public void showLoadingDialogWithTip(int tipResId) {
        Activity activity = getActivity();
        // Nothing is built or shown when the fragment is not attached or its activity is
        // finishing, and the call is dropped without notice.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // The dialog keeps the activity it was first built with for as long as this fragment
            // reuses it.
            loadingDialog = new LoadingDialog(activity);
        }
        HostSupport.showLoading(loadingDialog, tipResId);
    }

    /** Same as {@link #showLoadingDialogWithTip(int)}. */
    public void showLoading(int tipResId) {
        showLoadingDialogWithTip(tipResId);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Calls hide, not dismiss, so the same dialog object stays ready for the next show.
            loadingDialog.hide();
        }
    }

    public void hideLoading2() {
        dismissLoadingDialog();
    }

    /** Same as {@link #dismissLoadingDialog()}. */
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showLoadingDialog() {
        // If setTipId was never called the id is 0, so the dialog shows whatever text it last had,
        // for example from an earlier showLoadingDialogWithTip.
        showLoadingDialogWithTip(host.tipId);
    }

    @Override
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void setTipId(int tipId) {
        // Only showLoadingDialog reads this value; showLoadingDialogWithTip always uses the id
        // passed to it.
        host.tipId = tipId;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        // HostSupport ignores a null disposable.
        host.addDisposable(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        host.removeDisposable(disposable);
    }

    public void hintKeyBoard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            // The window token comes from the focused view, so nothing is hidden when no view has
            // focus. Flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- dialogs

    // A fresh dialog per call, so a title hidden by one call does not stay hidden for the next.
    private ConfirmDialog confirmDialog() {
        // Only one confirm dialog is on screen at a time, because a showing one is dismissed
        // before its replacement is built.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        mConfirmDialog = new ConfirmDialog(getActivity());
        return mConfirmDialog;
    }

    private TipDialog tipDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new TipDialog(getActivity());
        return mTipDialog;
    }

    /** Confirm dialog; with {@code showTitle} false the title line is hidden. */
    public void showConfirmDialogOptional(boolean showTitle, int titleRes, int contentRes, int sureRes,
                                          int cancelRes, ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = confirmDialog();
        if (showTitle) {
            dialog.setTitle(titleRes);
        } else {
            dialog.hideTitle();
        }
        // This variant always passes 0 as the hint resource.
        HostSupport.showConfirmBody(dialog, contentRes, 0, sureRes, cancelRes, listener);
    }

    public void showConfirmDialogWithButtons(int titleRes, int contentRes, int hintRes, int sureRes, int cancelRes,
                                             ConfirmDialog.ConfirmDialogListener listener) {
        HostSupport.showConfirm(confirmDialog(), titleRes, contentRes, hintRes, sureRes, cancelRes, listener);
    }

    public void showTipDialog(int titleRes, int contentRes, int sureRes, TipDialog.TipDialogListener listener) {
        HostSupport.showTip(tipDialog(), titleRes, contentRes, sureRes, listener);
    }

    /** Tip dialog under the default title; with {@code showTitle} false the title line is hidden. */
    public void showTipDialogOptional(boolean showTitle, int contentRes, int sureRes,
                                      TipDialog.TipDialogListener listener) {
        TipDialog dialog = tipDialog();
        // Only the false case touches the title; true leaves the fresh dialog as it was built.
        if (!showTitle) {
            dialog.hideTitle();
        }
        HostSupport.showTipBody(dialog, contentRes, sureRes, listener);
    }

    /** Tip dialog without a title. */
    public void showTipDialogSimple(int contentRes, int sureRes, TipDialog.TipDialogListener listener) {
        showTipDialogOptional(false, contentRes, sureRes, listener);
    }
}
