/*
 * Screen for changing the password while signed in: the user enters the current password and the
 * new password twice. On submit, PasswordResetPresenter validates the three values. The request is
 * sent only after that validation and a connectivity check pass. Results come back through the
 * PasswordResetView and LoadingView methods. Success shows a dialog, and confirming it logs the
 * user out so they sign in again with the new password.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.PasswordResetView;
import com.quarinor.envmonitor.presenter.PasswordResetPresenter;
import com.quarinor.envmonitor.utils.ToastUtils;
import com.quarinor.envmonitor.utils.FragmentNavigator;
import com.quarinor.envmonitor.utils.NetworkUtils;
import com.quarinor.envmonitor.managers.LoginManager;
import com.quarinor.envmonitor.views.TextField;
import com.quarinor.envmonitor.views.ConfirmDialog2;

/**
 * 通过输入原登录账号的密码更改账号的密码
 */
public class AccountPasswordResetFragment extends BaseFragment implements LoadingView, PasswordResetView {
    private static final String TAG = "sampleuser";

    private View rootView;
    private TextField originPwdField;
    private TextField newPwdField;
    private TextField confirmPwdField;
    private Button submitButton;
    private PasswordResetPresenter presenter;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout attributes on the XML root are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_password_reset, null, false);
        return setUpView(rootView);
    }

    /**
     * initViews reads from rootView, so it depends on onCreateView having stored the inflated view
     * before this runs.
     */
    @Override
    protected void initWorks() {
        super.initWorks();
        titleText.setText(R.string.reset_login_password);
        initViews();
        presenter = new PasswordResetPresenter(this, this);
    }

    private void initViews() {
        originPwdField = (TextField) rootView.findViewById(R.id.tf_origin_pwd);
        originPwdField.setSelected(true);
        newPwdField = (TextField) rootView.findViewById(R.id.tf_new_pwd);
        confirmPwdField = (TextField) rootView.findViewById(R.id.tf_confirm_pwd);
        submitButton = (Button) rootView.findViewById(R.id.bt_reset_pwd);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher();
        originPwdField.addTextWatcher(passwordTextWatcher);
        newPwdField.addTextWatcher(passwordTextWatcher);
        confirmPwdField.addTextWatcher(passwordTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                FragmentNavigator.navigateBack(getActivity());
                break;
            case R.id.bt_reset_pwd:
                String originPwd = originPwdField.getContent();
                String newPwd = newPwdField.getContent();
                String confirmPwd = confirmPwdField.getContent();
                // validate returns -1 when all three values pass. Any other value is a string
                // resource id to show as a toast.
                int errRes = presenter.validate(originPwd, newPwd, confirmPwd);
                // When the two new entries differ, focus moves to the new-password field and the
                // cursor goes to the end of its text. The toast below is still shown after that.
                if (errRes == R.string.twice_pwd_not_same) {
                    newPwdField.requestInputFocus();
                    newPwdField.setSelection(newPwd.length());
                }
                if (errRes != -1) {
                    ToastUtils.showToast(getActivity(), errRes);
                    return;
                }
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                // Note the argument order: the new password comes first, then the current one.
                presenter.resetPassword(newPwd, originPwd);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(int tipRes) {
        showLoadingDialog(tipRes);
    }

    @Override
    public void updateLoadingTip(int tipRes) {
        //暂不处理
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onResetError(int errorRes) {
        ToastUtils.showToast(getActivity(), errorRes);
    }

    /**
     * The logout runs only inside the dialog's confirm listener. It goes through LoginManager with
     * the application context.
     */
    @Override
    public void onResetSuccess(int tipRes) {
        showConfirmDialog(R.string.reset_success_pls_relogin, R.string.confirm, new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                LoginManager.getInstance().logout(getActivity().getApplicationContext());
            }
        });
    }

    /**
     * 文本内容变化监听器
     */
    class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
