/*
 * Dialogs are created on first use and reused, so each screen holds at most one of each kind. In
 * onDestroy, HostSupport tears down any dialog still showing and every tracked request
 * subscription. As a LoadingDialogHost, the screen lets request code show or hide the loading
 * dialog with a preset tip id and register its Disposables, which ties those requests to the
 * screen's lifetime.
 */
package com.quarinor.aircleaner.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.EditDialog;
import com.quarinor.aircleaner.common.views.LoadingDialog;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.library.widget.TitleBar;

import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: sets the layout, wires the optional title bar ({@code lay_title_bar},
 * back = {@link #onTitleBack()}), runs onInitView then onInitData, posts onDelayLoad, and hosts
 * the loading/confirm/edit/tip dialogs and the request subscriptions.
 */
public abstract class BaseActivity extends FragmentActivity implements LoadingDialogHost {

    protected TitleBar mTitleBar;
    protected ConfirmDialog mConfirmDialog;
    protected EditDialog mEditDialog;
    protected TipDialog mTipDialog;
    protected LoadingDialog mLoadingDialog;

    private final HostSupport host = new HostSupport();

    /** Layout of the screen; 0 means the subclass sets its content view itself. */
    protected abstract int getLayoutViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With 0 there is no layout yet when the title bar is looked up below. mTitleBar then
        // stays null unless the subclass set its content view before calling super.onCreate.
        int layoutId = getLayoutViewId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        mTitleBar = (TitleBar) findViewById(R.id.lay_title_bar);
        // A screen without lay_title_bar leaves mTitleBar null, so subclasses check it before use.
        if (mTitleBar != null) {
            mTitleBar.setLeftImageResource(R.drawable.common_back);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleBack();
                }
            });
        }
        // Both hooks run inside onCreate before anything is drawn, so slow work in them delays the
        // first frame; onDelayLoad exists for such work.
        onInitView();
        onInitData(getIntent());
        // A Runnable posted to the decor view runs after the view is attached. The isFinishing
        // check skips it when the screen was finished during creation, for example by a subclass
        // calling finish in onInitData.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayLoad();
                }
            }
        });
    }

    protected void onInitView() {
    }

    protected void onInitData(Intent intent) {
    }

    /** Runs once after the first layout pass, for work that need not delay the first frame. */
    protected void onDelayLoad() {
    }

    /** Title-bar back: finishes the screen. */
    protected void onTitleBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are disposed before the superclass teardown, so their requests deliver
        // nothing to a destroyed screen.
        host.clearDisposables();
        // A dialog left showing as the activity goes away would leak its window, so any still open
        // is dismissed here.
        HostSupport.dismissShowing(mLoadingDialog, mConfirmDialog, mEditDialog, mTipDialog);
        super.onDestroy();
    }

    // ---- loading dialog / LoadingDialogHost

    public void showLoadingDialog(int tipResId) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        HostSupport.showLoading(mLoadingDialog, tipResId);
    }

    @Override
    public void showLoadingDialog() {
        // Shows the message set through setTipId, so request code can show the loading dialog
        // without knowing which message this screen wants.
        showLoadingDialog(host.tipId);
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    @Override
    public void setTipId(int tipId) {
        host.tipId = tipId;
    }

    @Override
    public void addDisposable(Disposable disposable) {
        host.addDisposable(disposable);
    }

    @Override
    public void removeDisposable(Disposable disposable) {
        host.removeDisposable(disposable);
    }

    // ---- dialogs

    public void showConfirmDialog(int titleRes, int contentRes, int hintRes, int sureRes, int cancelRes,
                                  ConfirmDialog.ConfirmDialogListener listener) {
        // Built once, so a second call configures the same dialog instead of opening another.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        HostSupport.showConfirm(mConfirmDialog, titleRes, contentRes, hintRes, sureRes, cancelRes, listener);
    }

    /**
     * Edit dialog; {@code cancelRes} labels the cancel button (its listener gets onCancel),
     * {@code sureRes} the confirm button.
     */
    public void showEditDialog(int titleRes, String content, int cancelRes, int sureRes,
                               EditDialog.EditDialogListener listener) {
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this);
        }
        mEditDialog.setTitle(titleRes);
        mEditDialog.setContent(content);
        // sureRes is passed before cancelRes, the reverse of this method's own parameter order.
        mEditDialog.setButtonTexts(sureRes, cancelRes);
        mEditDialog.setListener(listener);
        mEditDialog.show();
    }

    public void showTipDialog(int titleRes, int contentRes, int sureRes, TipDialog.TipDialogListener listener) {
        // The tip dialog is likewise built once per screen and reused.
        if (mTipDialog == null) {
            mTipDialog = new TipDialog(this);
        }
        HostSupport.showTip(mTipDialog, titleRes, contentRes, sureRes, listener);
    }
}
