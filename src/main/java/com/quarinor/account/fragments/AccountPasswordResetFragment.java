/*
 * Changes the account password from the current one plus the new one typed twice. A single shared
 * TextWatcher keeps the reset button disabled until all three fields hold text. The click handler
 * then asks PasswordUpdatePresenter to validate, checks the network and submits. The presenter
 * reports loading through the ScrollListener methods and the outcome through the PageListener
 * methods, and on success the user is logged out.
 */
package com.quarinor.account.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.account.R;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.listeners.PageListener;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.manager.CloudAccountClient;
import com.quarinor.account.presenter.PasswordUpdatePresenter;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ResourceUtils;
import com.quarinor.library.utils.ToastUtils;

public class AccountPasswordResetFragment extends BaseFragment implements ScrollListener, PageListener {
    private View rootView;
    private PasswordUpdatePresenter resetPresenter;
    private TextField originPwdField;
    private TextField newPwdField;
    private TextField confirmPwdField;
    private Button resetButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quarinor_account_fragment_password_reset, null, false);
        View baseView = setupView(rootView);
        return baseView;
    }

    @Override
    protected void initData() {
        super.initData();
        titleBar.setTitle(R.string.reset_password);
        initPasswordFields();

        resetPresenter = new PasswordUpdatePresenter(this, this);
    }

    /**
     * Runs from initData, so the views are looked up in the rootView kept by onCreateView.
     */
    private void initPasswordFields() {
        originPwdField = (TextField) rootView.findViewById(R.id.tf_origin_pwd);
        originPwdField.setSelected(true);
        newPwdField = (TextField) rootView.findViewById(R.id.tf_new_pwd);
        confirmPwdField = (TextField) rootView.findViewById(R.id.tf_confirm_pwd);
        resetButton = (Button) rootView.findViewById(R.id.bt_reset_pwd);
        // Starts disabled, and PasswordChangeWatcher enables it once every field has content.
        resetButton.setEnabled(false);
        resetButton.setOnClickListener(this);

        PasswordChangeWatcher changeWatcher = new PasswordChangeWatcher();
        originPwdField.addTextChangedListener(changeWatcher);
        newPwdField.addTextChangedListener(changeWatcher);
        confirmPwdField.addTextChangedListener(changeWatcher);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(getActivity(), "bt_reset_pwd")) {
            String originPwd = originPwdField.getContent();
            String newPwd = newPwdField.getContent();
            String confirmPwd = confirmPwdField.getContent();
            // Returns -1 when the input passes, otherwise a string resource id for the message to
            // show.
            int reason = resetPresenter.validateNewPassword(originPwd, newPwd, confirmPwd);
            // On a mismatch, focus moves to the new-password field with the caret after its last
            // character, and then the message is shown.
            if (reason == R.string.twice_pwd_not_same) {
                newPwdField.requestInputFocus();
                newPwdField.setSelection(newPwd.length());
            }

            if (reason != -1) {
                ToastUtils.showLong(getActivity(), reason);
                return;
            }

            // The network is checked only after local validation has passed.
            if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                ToastUtils.show(getActivity(), R.string.account_disconnected_please_check);
                return;
            }

            // The new password is passed first, then the current one.
            resetPresenter.updatePassword(newPwd, originPwd);
        }
    }

    @Override
    public void onScrolled(int msgResId) {
        showLoading(msgResId);
    }

    @Override
    public void onScrollEnd() {
        hideLoading();
    }

    @Override
    public void onPageSelected(int msgResId) {
        // Success path. msgResId is ignored: a fixed message is shown and the user is logged out
        // through CloudAccountClient with the application context.
        ToastUtils.show(getActivity(), R.string.reset_success_pls_relogin);
        CloudAccountClient.getInstance().logout(getActivity().getApplicationContext());
    }

    @Override
    public void onPageChanged(int errMsgRd) {
        // Failure path: shows the presenter's message as a long toast.
        ToastUtils.showLong(getActivity(), errMsgRd);
    }

    /**
     * One instance is attached to all three password fields.
     */
    class PasswordChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads all three fields rather than s, so any edit re-checks the whole form. For
            // example, clearing the confirm field disables the button even while the other two are
            // filled.
            boolean enable = !TextUtils.isEmpty(originPwdField.getContent()) && !TextUtils.isEmpty
                    (newPwdField.getContent()) && !TextUtils.isEmpty(confirmPwdField.getContent());
            resetButton.setEnabled(enable);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
