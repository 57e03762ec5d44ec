/*
 * Password recovery by SMS, using the phone, an SMS code and the new password twice. The code
 * field's extra button checks connectivity and phone format, then asks ResetByPhonePresenter to
 * send a code with the trimmed phone. onPhoneChecked either moves on to checkAccount or reports an
 * unregistered account. Submit validates the four values through the presenter, checks
 * connectivity and calls resetPassword. Success or completion shows a toast and goes back. A
 * watcher on the phone field controls the send button and warns on an 11-to-12-character edit.
 */
package com.quarinor.envmonitor.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.presenter.view.ResetByPhoneView;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.ResetByPhonePresenter;
import com.quarinor.envmonitor.utils.PhoneValidator;
import com.quarinor.envmonitor.utils.ToastUtils;
import com.quarinor.envmonitor.utils.FragmentNavigator;
import com.quarinor.envmonitor.utils.NetworkUtils;
import com.quarinor.envmonitor.views.NavBar;
import com.quarinor.envmonitor.views.TextField;

import java.util.ArrayList;
import java.util.List;

public class AccountResetByPhoneFragment extends BaseFragment implements TextWatcher,
        ResetByPhoneView, LoadingView, TextField.ExtraButtonClickListener {

    private NavBar navBar;
    private ViewPager viewPager;
    private TextField phoneField;
    private TextField msgCodeField;
    private TextField passwordField;
    private TextField passwordAgainField;
    private Button resetButton;
    private TextField extraField;
    private Button sendCodeButton;
    private ResetByPhonePresenter presenter;
    /**
     * Lengths of the phone text before and after an edit. previousLength is updated only when the
     * old text is not empty.
     */
    private int previousLength;
    private int currentLength;

    private List<View> pages = new ArrayList<>();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_reset_by_phone, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        initViews();
        titleText.setText(R.string.find_password);
        presenter = new ResetByPhonePresenter(this, this);
    }

    private void initViews() {
        phoneField = (TextField) rootView.findViewById(R.id.tf_mobile);
        msgCodeField = (TextField) rootView.findViewById(R.id.tf_msg_code);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        passwordAgainField = (TextField) rootView.findViewById(R.id.tf_password_again);
        resetButton = (Button) rootView.findViewById(R.id.bt_reset_mobile);
        backButton.setOnClickListener(this);
        msgCodeField.setOnExtraButtonClickListener(this);
        resetButton.setOnClickListener(this);
        phoneField.addTextWatcher(this);
    }

    @Override
    public void onPhoneChecked(boolean valid) {
        // True continues to the account check with the trimmed phone. False closes the loading
        // dialog, because no further request follows, and shows the unregistered-account message.
        if (valid) {
            presenter.checkAccount(phoneField.getContent().trim());
        } else {
            hideLoadingDialog();
            ToastUtils.showToast(getActivity(), R.string.account_is_unregistered);
        }
    }

    @Override
    public void onExtraButtonClick() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
            return;
        }
        if (PhoneValidator.isValid(phoneField.getContent())) {
            presenter.sendCode(phoneField.getContent().trim());
        } else {
            ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // When the text before the edit is empty, previousLength keeps its last value.
        if (!TextUtils.isEmpty(s)) {
            previousLength = s.toString().length();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = phoneField.getContent();
        boolean valid = presenter.checkPhone(phone);
        // The code field's send button is allowed only while the current phone passes checkPhone.
        msgCodeField.setExtraButtonDependenceAllowed(valid);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            currentLength = s.toString().length();
            // Warns only on the exact step from 11 to 12 characters. For example, typing a 12th
            // digit after 11 shows the toast, but pasting straight from 11 to 13 does not.
            if (previousLength == 11 && currentLength == 12) {
                ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
            }
        }
    }

    @Override
    public void onResetSuccess() {
        // Same toast and back navigation as onResetCompleted.
        ToastUtils.showToast(getActivity(), R.string.reset_success);
        FragmentNavigator.navigateBack(getActivity());
    }

    @Override
    public void onResetError(int errorRes) {
        ToastUtils.showToast(getActivity(), errorRes);
    }

    @Override
    public void onResetTimeout() {
        ToastUtils.showToast(getActivity(), R.string.reset_timeout);
    }

    @Override
    public void onResetCompleted() {
        ToastUtils.showToast(getActivity(), R.string.reset_success);
        FragmentNavigator.navigateBack(getActivity());
    }

    @Override
    public void onVerifyError(int errorRes) {
        ToastUtils.showToast(getActivity(), errorRes);
    }

    @Override
    public void onVerifyTimeout() {
        ToastUtils.showToast(getActivity(), R.string.reset_timeout);
    }


    @Override
    public void onMsgCodeSent() {
        // These callbacks post to the UI thread, so they may arrive off it. When the fragment is
        // detached, nothing is shown.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                ToastUtils.showToast(activity, R.string.get_msg_code_success);
                msgCodeField.startCountDown();
            }
        });
    }

    @Override
    public void onSendCodeError(final int errorRes) {
        // Uses the same detach guard and UI-thread posting as onMsgCodeSent. errorRes is final so
        // the Runnable can capture it.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                ToastUtils.showToast(activity, errorRes);
            }
        });
    }

    @Override
    public void onMsgCodeTimeout() {
        ToastUtils.showToast(getActivity(), R.string.get_msg_code_timeout);
    }

    @Override
    public void showLoading(int tipRes) {
        showLoadingDialog(tipRes);
    }

    @Override
    public void updateLoadingTip(int tipRes) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                FragmentNavigator.navigateBack(getActivity());
                break;
            case R.id.bt_reset_mobile:
                String phone = phoneField.getContent();
                String code = msgCodeField.getContent();
                String password = passwordField.getContent();
                String confirmPwd = passwordAgainField.getContent();
                // -1 means all four values passed. Any other value is a string resource for the
                // toast.
                int errorRes = presenter.validateReset(phone, code, password, confirmPwd);
                if (errorRes != -1) {
                    ToastUtils.showToast(getActivity(), errorRes);
                    return;
                }
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                // Only the phone, the code and the new password go to the presenter. The
                // confirmation is used only in validation.
                presenter.resetPassword(phone, code, password);
            default:
                break;
        }
    }
}
