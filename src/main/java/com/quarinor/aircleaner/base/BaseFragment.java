package com.quarinor.aircleaner.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.LoadingDialog;
import com.quarinor.aircleaner.common.views.TipDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments. onCreateView returns {@code prepareView(inflated)}, which runs
 * onInitView then onInitData. Hosts the loading, confirm and tip dialogs and the request
 * subscriptions.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, LoadingDialogHost {

    protected View rootView;
    protected LoadingDialog loadingDialog;
    protected ConfirmDialog mConfirmDialog;
    protected TipDialog mTipDialog;

    private int tipId = 0;
    private final CompositeDisposable disposables = new CompositeDisposable();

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
        disposables.clear();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) mConfirmDialog.dismiss();
        if (mTipDialog != null && mTipDialog.isShowing()) mTipDialog.dismiss();
        super.onDestroyView();
    }

    // ---- loading dialog / LoadingDialogHost

    public void showLoadingDialogWithTip(int tipResId) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (tipResId > 0) {
            loadingDialog.setMessage(tipResId);
        }
        loadingDialog.show();
    }

    /** Same as {@link #showLoadingDialogWithTip(int)}. */
    public void showLoading(int tipResId) {
        showLoadingDialogWithTip(tipResId);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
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
        showLoadingDialogWithTip(tipId);
    }

    @Override
    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    @Override
    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.delete(disposable);
        }
    }

    public void hintKeyBoard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---- dialogs

    // A fresh dialog per call, so a title hidden by one call does not stay hidden for the next.
    private ConfirmDialog confirmDialog() {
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
        dialog.setContentRes(contentRes);
        dialog.setHintRes(0);
        dialog.setButtonTexts(sureRes, cancelRes);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public void showConfirmDialogWithButtons(int titleRes, int contentRes, int hintRes, int sureRes, int cancelRes,
                                             ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = confirmDialog();
        dialog.setTitle(titleRes);
        dialog.setContentRes(contentRes);
        dialog.setHintRes(hintRes);
        dialog.setButtonTexts(sureRes, cancelRes);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public void showTipDialog(int titleRes, int contentRes, int sureRes, TipDialog.TipDialogListener listener) {
        TipDialog dialog = tipDialog();
        dialog.setTitleRes(titleRes);
        dialog.setContentRes(contentRes);
        dialog.setSureText(sureRes);
        dialog.setListener(listener);
        dialog.show();
    }

    /** Tip dialog under the default title; with {@code showTitle} false the title line is hidden. */
    public void showTipDialogOptional(boolean showTitle, int contentRes, int sureRes,
                                      TipDialog.TipDialogListener listener) {
        TipDialog dialog = tipDialog();
        if (!showTitle) {
            dialog.hideTitle();
        }
        dialog.setContentRes(contentRes);
        dialog.setSureText(sureRes);
        dialog.setListener(listener);
        dialog.show();
    }

    /** Tip dialog without a title. */
    public void showTipDialogSimple(int contentRes, int sureRes, TipDialog.TipDialogListener listener) {
        showTipDialogOptional(false, contentRes, sureRes, listener);
    }
}
