/*
 * Registration screen with fields for phone, SMS code, password twice and nickname. A code is
 * requested from the code field's extra button (flag true) or from the tv_get_voice_code link
 * (flag false). Either way, the request goes to RegisterPresenter.requestCode after a network and
 * phone-format check. onPhoneChecked learns whether the phone is already registered. If it is not,
 * it asks the presenter to send the code with the same flag. Commit validates all five fields
 * through the presenter, checks connectivity, registers, and returns to the previous screen on
 * success.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.RegisterView;
import com.quarinor.envmonitor.presenter.RegisterPresenter;
import com.quarinor.envmonitor.utils.PhoneValidator;
import com.quarinor.envmonitor.utils.ToastUtils;
import com.quarinor.envmonitor.utils.FragmentNavigator;
import com.quarinor.envmonitor.utils.NetworkUtils;
import com.quarinor.envmonitor.views.TextField;

import java.util.Timer;
import java.util.TimerTask;

public class AccountRegisterFragment extends BaseFragment implements TextWatcher, RegisterView, LoadingView,
        TextField.ExtraButtonClickListener {

    private TextField phoneField;
    private TextField msgCodeField;
    private TextField passwordField;
    private TextField passwordAgainField;
    private TextField nicknameField;
    private Button commitButton;
    private TextView voiceCodeTipView;
    private TextView voiceCodeButton;
    private RegisterPresenter presenter;
    /**
     * Remembers the flag that onPhoneChecked last passed to sendCode.
     */
    private boolean isVoiceCode = false;
    private boolean byCommunity = false;
    private Timer countdownTimer;
    /**
     * False from the start of the 60-second countdown until its timer task runs on the UI thread.
     * While it is false, phone edits keep the voice-code link disabled.
     */
    boolean canRequestMsgCode = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_register, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void findViews(View rootView) {
        if (getArguments() != null) {
            // Read before super.findViews. Missing arguments or a missing key leave the value
            // false.
            byCommunity = getArguments().getBoolean("byCommunity", false);
        }
        super.findViews(rootView);
        phoneField = (TextField) rootView.findViewById(R.id.tf_mobile);
        msgCodeField = (TextField) rootView.findViewById(R.id.tf_msg_code);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        passwordAgainField = (TextField) rootView.findViewById(R.id.tf_password_again);
        nicknameField = (TextField) rootView.findViewById(R.id.tf_nickname);
        commitButton = (Button) rootView.findViewById(R.id.bt_commit);
        voiceCodeTipView = (TextView) rootView.findViewById(R.id.tv_voice_code_tip);
        voiceCodeButton = (TextView) rootView.findViewById(R.id.tv_get_voice_code);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        presenter = new RegisterPresenter(this, this);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        titleText.setText(R.string.register);
        phoneField.addTextWatcher(this);
        msgCodeField.setOnExtraButtonClickListener(this);
        voiceCodeButton.setOnClickListener(this);
        // Starts disabled. onTextChanged enables it once the phone passes checkPhone.
        voiceCodeButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                FragmentNavigator.navigateBack(getActivity());
                break;
            case R.id.tv_get_voice_code:
                // This path does its own format and network checks, then requests a code with the
                // flag false.
                if (!PhoneValidator.isValid(phoneField.getContent())) {
                    ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
                    return;
                }
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                presenter.requestCode(phoneField.getContent(), false);
                break;
            case R.id.bt_commit:
                String phone = phoneField.getContent();
                String code = msgCodeField.getContent();
                String password = passwordField.getContent();
                String passwordAgain = passwordAgainField.getContent();
                String nickname = nicknameField.getContent();
                // -1 means every field passed. Any other value is a string resource for the toast.
                int errorRes = presenter.validateRegister(phone, code, password, passwordAgain, nickname);
                if (errorRes != -1) {
                    ToastUtils.showToast(getActivity(), errorRes);
                    return;
                }
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                // Arguments go in the order phone, password, nickname, code, which differs from
                // the order used by validateRegister.
                presenter.register(phoneField.getContent(), passwordField.getContent(), nicknameField.getContent(), msgCodeField.getContent());
                break;

            default:
                break;
        }
    }

    @Override
    public void onRegisterSuccess() {
        ToastUtils.showToast(getActivity(), R.string.register_success);
        FragmentNavigator.navigateBack(getActivity());
    }

    @Override
    public void onRegisterError(int errorRes) {
        ToastUtils.showToast(getActivity(), errorRes);
    }

    @Override
    public void onRegisterTimeout() {
        ToastUtils.showToast(getActivity(), R.string.register_timeout);
    }

    @Override
    public void onPhoneChecked(boolean registered, boolean byVoice) {
        // A registered phone ends the request here, so the loading dialog opened for the check is
        // closed now.
        if (registered) {
            hideLoadingDialog();
            ToastUtils.showToast(getActivity(), R.string.mobile_number_is_registered);
        } else {
            presenter.sendCode(phoneField.getContent(), byVoice);
            isVoiceCode = byVoice;
        }
    }

    @Override
    public void onMsgCodeSent() {
        ToastUtils.showToast(getActivity(), R.string.msg_code_already_send);
        // Besides the toast, the code field starts its own countdown.
        msgCodeField.startCountDown();
    }

    @Override
    public void onMsgCodeFailed() {
        ToastUtils.showToast(getActivity(), R.string.get_msg_code_fail);
    }

    /**
     * Replaces the voice-code link with the wait text and arms the 60-second timer that shows the
     * link again.
     */
    @Override
    public void onCountdownStart() {
        voiceCodeTipView.setText(R.string.wait_60_seconds);
        voiceCodeButton.setVisibility(View.GONE);
        startCountdown();
    }

    @Override
    public void onVoiceCodeFailed() {
        ToastUtils.showToast(getActivity(), R.string.get_voice_code_fail);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every phone edit. The result of checkPhone decides whether the code field's extra
     * button may be enabled. The voice-code link is enabled only when the phone is valid and no
     * countdown is pending. For example, a valid phone typed during the countdown allows the extra
     * button while the link stays disabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phone = phoneField.getContent();
        boolean valid = presenter.checkPhone(phone);
        msgCodeField.setExtraButtonDependenceAllowed(valid);
        if (canRequestMsgCode && valid) {
            voiceCodeButton.setEnabled(true);
        } else {
            voiceCodeButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onExtraButtonClick() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
            return;
        }
        if (PhoneValidator.isValid(phoneField.getContent())) {
            presenter.requestCode(phoneField.getContent(), true);
        } else {
            ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
        }
    }

    /**
     * Fires once after 60000 ms, which is 60 seconds, on the Timer's own thread. It then posts to
     * the UI thread before touching views and does nothing if the fragment is detached. The link
     * becomes visible again, but its enabled state changes only on the next phone edit. If the
     * fragment is detached when the timer fires, canRequestMsgCode stays false.
     */
    void startCountdown() {
        canRequestMsgCode = false;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            canRequestMsgCode = true;
                            voiceCodeTipView.setText(R.string.can_not_get_msg_code_click);
                            voiceCodeButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 60000L);
    }

    /**
     * Cancels a countdown that has not fired yet, so its task cannot run after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
