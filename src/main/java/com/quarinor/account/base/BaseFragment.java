/*
 * Common base for the account screens' fragments. A subclass inflates its layout and returns
 * setupView(view), which binds titleBar, sends the back arrow to onClick and then calls the init
 * hooks. It also owns one loading dialog, created on first use and reused by every showLoading
 * call, and hidden again when the view is destroyed.
 */
package com.quarinor.account.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.library.utils.FragmentUtils;
import com.quarinor.library.utils.ResourceUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;

/**
 * 帐号界面基类：标题栏、返回键、加载提示。
 * Subclasses inflate their layout and pass it to setupView, which binds the title bar and runs
 * the hooks initView(View), initViews() and initData() in that order.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected TitleBar titleBar;
    private Dialog loadingDialog;

    protected View setupView(View view) {
        // titleBar is null when the layout has no R.id.title_bar. Subclasses such as
        // AboutUserNameFragment use it without a check, so their layouts need one.
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        View back = view.findViewById(R.id.iv_back);
        // The back view is optional; a layout without iv_back gets no back handling.
        if (back != null) {
            back.setOnClickListener(this);
        }
        initView(view);
        initViews();
        initData();
        return view;
    }

    protected void initView(View rootView) {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * The back arrow pops this fragment (or finishes the activity when it is the last one).
     */
    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here. A subclass that registers other views for clicks
        // overrides onClick to handle them.
        if (v.getId() == ResourceUtils.getId(getActivity(), "iv_back")) {
            FragmentUtils.popBackStack(getActivity());
        }
    }

    protected void showLoading(int msgResId) {
        // No activity means the fragment is detached, and a Dialog cannot be built without one, so
        // the call is ignored.
        if (getActivity() == null) {
            return;
        }
        // Built once, so repeated calls only change the message and keep a single dialog on
        // screen.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.quarinor_account_dialog_loading);
            // The dialog is not cancelable, so the user cannot close it with back and every
            // showLoading needs a matching hideLoading.
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(R.id.tv_loading)).setText(msgResId);
        loadingDialog.findViewById(R.id.iv_loading).setVisibility(View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.findViewById(R.id.iv_loading).setVisibility(View.GONE);
            loadingDialog.dismiss();
        }
    }

    protected void hideKeyboard() {
        if (getActivity() != null) {
            ToastUtils.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        }
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing is dismissed here so it does not stay up after the fragment's
        // view is gone.
        hideLoading();
        super.onDestroyView();
    }
}
