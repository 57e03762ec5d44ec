/*
 * Base fragment that binds a fragment's view, looks up shared action-bar widgets, and keeps four
 * lazily created dialogs (loading, confirm, option and message), each reused for the fragment's
 * lifetime. Subclasses pass their inflated view through setUpView, which binds with ButterKnife,
 * fills the action-bar fields through findViews, then calls initWorks, so work there can use those
 * fields. Each show method returns without doing anything when the fragment is not attached to an
 * activity, and builds its dialog with the activity as context. returnToHome starts HomeActivity
 * with a reload flag.
 */
package com.quarinor.envmonitor.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarinor.envmonitor.R;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.views.ConfirmDialog;
import com.quarinor.envmonitor.views.ConfirmDialog2;
import com.quarinor.envmonitor.views.LoadingDialog2;
import com.quarinor.envmonitor.views.MessageDialog;

/**
 * 描述：Fragment基类
 */

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected LoadingDialog2 loadingDialog;
    protected ConfirmDialog confirmDialog;
    /**
     * Shared by the showConfirmDialog that takes a ConfirmListener and by showOptionDialog, so
     * text set by one remains when the other shows the dialog.
     */
    protected ConfirmDialog2 optionDialog;
    protected MessageDialog messageDialog;
    /**
     * These action-bar fields are filled by findViews and stay null when the layout lacks the
     * matching id, since findViewById returns null in that case.
     */
    protected RelativeLayout actionBarLayout;
    protected TextView titleText;
    protected ImageView backButton;
    protected ImageView rightImage;
    protected TextView leftText;
    protected TextView rightText;
    protected TextView rightAnotherText;

    /**
     * Call with the inflated root from onCreateView and return its result; the order bind,
     * findViews, initWorks means initWorks sees both bound and looked-up views.
     */
    protected View setUpView(View view) {
        // 使用ButterKnife框架
        ButterKnife.bind(this, view);

        findViews(view);
        // 若无ButterKnife框架，需对各种控件进行findViewById

        initWorks();
        // 设置数据、填充UI内容

        return view;
    }

    protected void initWorks() {

    }

    /**
     * Overriding this without calling super leaves the action-bar fields null.
     */
    protected void findViews(View view) {

        actionBarLayout = (RelativeLayout) view.findViewById(R.id.rl_actionbar);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        leftText = (TextView) view.findViewById(R.id.tv_actionbar_left);
        rightText = (TextView) view.findViewById(R.id.tv_actionbar_right);
        rightAnotherText = (TextView) view.findViewById(R.id.tv_actionbar_right_another);
        rightImage = (ImageView) view.findViewById(R.id.iv_right);

    }

    /**
     * Empty default; subclasses that set this fragment as a view's click listener override it to
     * handle the clicks.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Never sets a title, so a title left by an earlier showOptionDialog stays visible; titleId
     * goes to setMessage and messageId to setOptionText.
     */
    protected void showConfirmDialog(int titleId, int messageId, ConfirmDialog2.ConfirmListener callback) {
        if (getActivity() != null) {
            if (optionDialog == null) {
                optionDialog = new ConfirmDialog2(getActivity());
            }
            optionDialog.setMessage(titleId);
            optionDialog.setOptionText(messageId);
            optionDialog.setListener(callback);
            optionDialog.show();
        }
    }

    protected void showOptionDialog(int titleId, int messageId, int optionId, ConfirmDialog2.ConfirmListener callback) {
        if (getActivity() != null) {
            if (optionDialog == null) {
                optionDialog = new ConfirmDialog2(getActivity());
            }
            optionDialog.setTitleText(titleId);
            optionDialog.setMessage(messageId);
            optionDialog.setOptionText(optionId);
            optionDialog.setListener(callback);
            optionDialog.show();
        }
    }

    /**
     * False both before the dialog is first created and once it is no longer showing.
     */
    public boolean isOptionDialogShowing() {
        return optionDialog != null && optionDialog.isShowing();
    }

    /**
     * The cancel listener is attached only once, when the dialog is created; cancelling it
     * navigates the fragment's activity back if the fragment is still attached.
     */
    protected void showLoadingDialog(int id) {
        if (getActivity() != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog2(getActivity());
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getActivity() != null) {
                            FragmentNavigator.navigateBack(getActivity());
                        }
                    }
                });
            }

            // The message is updated before the isShowing check, so a call while the dialog is up
            // changes its text without showing it again.
            loadingDialog.setMessage(id);
            if (loadingDialog.isShowing()) return;

            loadingDialog.show();
        }
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            // hide only hides the window without dismissing it; the next showLoadingDialog shows
            // the same instance again.
            loadingDialog.hide();
        }
    }

    /**
     * cancelable applies only on the call that creates confirmDialog; values passed on later calls
     * are ignored.
     */
    protected void showConfirmDialog(int messageId, ConfirmDialog.DialogCallback callback, boolean... cancelable) {
        if (getActivity() != null) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getActivity());
                if (cancelable != null && cancelable.length > 0) {
                    confirmDialog.setCancelable(cancelable[0]);
                }
            }
            confirmDialog.setTitle(R.string.dialog_title);
            confirmDialog.setMessage(messageId);
            confirmDialog.setCallback(callback);
            confirmDialog.show();

        }
    }

    protected void showConfirmDialog(int titleId, int messageId, ConfirmDialog.DialogCallback callback) {
        if (getActivity() != null) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getActivity());
            }
            confirmDialog.setTitle(titleId);
            confirmDialog.setMessage(messageId);
            confirmDialog.setCallback(callback);
            confirmDialog.show();
        }
    }

    /**
     * Reuses one MessageDialog, setting its title, text and callback again on every call.
     */
    protected void showMessageDialog(@StringRes int titleId, String content,
                                     MessageDialog.MessageDialogCallback callback) {
        if (getActivity() != null) {
            if (messageDialog == null) {
                messageDialog = new MessageDialog(getActivity());
            }
            messageDialog.setTitle(titleId);
            messageDialog.setMessage(content);
            messageDialog.setCallback(callback);
            messageDialog.show();
        }
    }

    /**
     * 返回首页，soft作为"reload"参数传给HomeActivity
     */
    public void returnToHome(boolean soft) {
        // With no attached activity nothing is started.
        if (getActivity() != null) {
            Intent intentQuarinorHome = new Intent(getActivity(), HomeActivity.class);
            intentQuarinorHome.putExtra("reload", soft);
            LogUtil.log("exitToMainReloadInfo", "exitToMainReloadInfo");
            startActivity(intentQuarinorHome);
        }
    }
}
