/*
 * Registers a new account from a phone number, a verification code sent by text or by voice, a
 * password typed twice and a nickname. The fragment watches the phone, code and password fields
 * and enables the code controls and the commit button as those fields fill. A request for either
 * kind of code first asks RegisterPresenter whether the number is taken, and onCheckMobileResult
 * sends the code only when it is not. Results come back through the PlaybackListener and
 * ScrollListener methods. After a voice code is sent, a 60-second Timer brings the voice-code link
 * back.
 */
package com.quarinor.account.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.account.R;
import com.quarinor.account.listeners.PlaybackListener;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.presenter.RegisterPresenter;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.utils.FragmentUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ResourceUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.utils.ValidateUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AccountRegisterFragment extends BaseFragment implements TextWatcher, PlaybackListener, ScrollListener,
         TextField.OnExtraButtonClickListener {
    private TextField mobileField;
    private TextField msgCodeField;
    private TextField passwordField;
    private TextField passwordAgainField;
    private TextField nicknameField;

    private Button commitButton;

    private TextView voiceCodeTipText;
    private TextView getVoiceCodeText;
    private TextView agreementText;
    private TextView aboutInfoText;
    private RegisterPresenter presenter;
    private Timer countdownTimer;
    /**
     * Gates the voice-code link and the commit button in onTextChanged. startCountdown sets it to
     * true again.
     */
    boolean voiceCodeEnabled = true;
    /**
     * Read from the byCommunity argument; false when that argument or the whole Bundle is absent.
     */
    private boolean fromCommunity = false;
    /**
     * Records whether the last code sent after a passed check was a voice code.
     */
    private boolean voiceCodeRequested = false;
    /**
     * Limits the over-long number warning to once per fragment instance, since it is never reset.
     */
    private boolean mobileWarningShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View copiedView = inflater.inflate(R.layout.quarinor_account_fragment_account_register, container, false);
        View rootView = setupView(copiedView);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromCommunity = arguments.getBoolean("byCommunity", false);
        }

        super.initView(rootView);
        mobileField = (TextField) rootView.findViewById(R.id.tf_mobile);
        msgCodeField = (TextField) rootView.findViewById(R.id.tf_msg_code);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        passwordAgainField = (TextField) rootView.findViewById(R.id.tf_password_again);
        nicknameField = (TextField) rootView.findViewById(R.id.tf_nickname);

        commitButton = (Button) rootView.findViewById(R.id.bt_commit);
        voiceCodeTipText = (TextView) rootView.findViewById(R.id.tv_voice_code_tip);
        getVoiceCodeText = (TextView) rootView.findViewById(R.id.tv_get_voice_code);

        agreementText = (TextView) rootView.findViewById(R.id.tv_agreement);
        aboutInfoText = (TextView) rootView.findViewById(R.id.tv_about_username_info);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new RegisterPresenter(this, this);
        commitButton.setOnClickListener(this);
        titleBar.setTitle(R.string.register);

        // The nickname field has no watcher, so editing it does not re-evaluate the buttons.
        mobileField.addTextChangedListener(this);
        msgCodeField.addTextChangedListener(this);
        passwordField.addTextChangedListener(this);
        passwordAgainField.addTextChangedListener(this);

        msgCodeField.setOnExtraButtonClickListener(this);
        getVoiceCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        getVoiceCodeText.setOnClickListener(this);
        // Stays disabled until onTextChanged sees a valid phone number.
        getVoiceCodeText.setEnabled(false);

        // Both strings are parsed as HTML before display.
        agreementText.setText(Html.fromHtml(getString(R.string.register_user_agreement)));
        aboutInfoText.setText(Html.fromHtml(getString(R.string.about_user_info5)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getId(getActivity(), "bt_commit")) {
            String mobile = mobileField.getContent();
            String code = msgCodeField.getContent();
            String password = passwordField.getContent();
            String passwordAgain = passwordAgainField.getContent();
            String nickName = nicknameField.getContent();
            // -1 means all five inputs passed; otherwise the value is the string resource id to
            // show.
            int reason = presenter.validateRegisterInput(mobile, code, password, passwordAgain, nickName);
            if (reason != -1) {
                ToastUtils.show(getActivity(), reason);
                return;
            }
            if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                ToastUtils.show(getActivity(), R.string.account_disconnected_please_check);
                return;
            }

            // Arguments go in the order mobile, password, nickname, then code.
            presenter.register(mobileField.getContent(), passwordField.getContent(),
                    nicknameField.getContent(), msgCodeField.getContent());

        } else if (v.getId() == ResourceUtils.getId(getActivity(), "tv_get_voice_code")) {
            boolean success = true;
            int reason = -1;
            // Checks the phone format before the network, the reverse of the order in
            // onExtraButtonClick.
            if (!ValidateUtils.isMobileNumber(mobileField.getContent())) {
                reason = R.string.mobile_number_is_illegal;
                success = false;
            }

            if (!success) {
                ToastUtils.show(getActivity(), reason);
                return;
            }

            if (NetworkUtils.getInstance(getActivity()).isConnected()) {
                // This path passes false to the check, and the presenter's answer arrives in
                // onCheckMobileResult.
                presenter.checkMobileRegistered(mobileField.getContent(), false);
            } else {
                ToastUtils.show(getActivity(), R.string.account_disconnected_please_check);
            }
        }
    }

    @Override
    public void showError(int resId) {
        ToastUtils.show(getActivity(), resId);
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
    public void onRegisterSuccess() {
        ToastUtils.show(getActivity(), R.string.register_success);
        FragmentUtils.popBackStack(getActivity());
    }

    @Override
    public void onMsgCodeSent() {
        ToastUtils.show(getActivity(), R.string.msg_code_already_send);
        msgCodeField.startCountDown();
    }

    @Override
    public void onCheckMobileResult(boolean isRegister, boolean needVoiceCode) {
        // For a taken number, loading is hidden and the user is told. For a free number, the code
        // is sent as voice or text according to needVoiceCode, and that choice is remembered.
        if (isRegister) {
            hideLoading();
            ToastUtils.show(getActivity(), R.string.mobile_number_is_registered);
        } else {
            presenter.sendCode(mobileField.getContent(), needVoiceCode);
            voiceCodeRequested = needVoiceCode;
        }
    }

    @Override
    public void onVoiceCodeSent() {
        voiceCodeTipText.setText(R.string.wait_60_seconds);
        // Hides the voice-code link while the countdown runs.
        getVoiceCodeText.setVisibility(View.GONE);
        startCountdown();
    }

    /**
     * Schedules one task 60000 ms (60 s) later on the Timer's own thread. The task switches to the
     * UI thread to restore the tip text and show the link again. It skips this when the fragment
     * is no longer attached.
     */
    void startCountdown() {
        voiceCodeEnabled = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceCodeTipText.setText(R.string.can_not_get_msg_code_click);
                            getVoiceCodeText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }, 60000);
    }

    @Override
    public void onExtraButtonClick() {
        // Runs when the code field's extra button is tapped. It checks the network first, then the
        // phone format, then starts a registration check with true.
        boolean success = true;
        int reason = -1;
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            reason = R.string.account_disconnected_please_check;
            success = false;
        } else if (!ValidateUtils.isMobileNumber(mobileField.getContent())) {
            reason = R.string.mobile_number_is_illegal;
            success = false;
        }
        if (!success) {
            ToastUtils.show(getActivity(), reason);
            return;
        }

        presenter.checkMobileRegistered(mobileField.getContent(), true);
    }

    @Override
    public void onMsgCodeSendFailed() {
    }

    @Override
    public void onVoiceCodeSendFailed() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Shared by the phone, code and both password fields. start comes from whichever field
     * changed, while the length is always the phone field's. So the warning fires when, for
     * example, a twelfth character is typed at the end of an 11-character number: start 11, length
     * 12.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String mobile = mobileField.getContent();
        if (start == 11 && mobile.length() == 12) {
            if (!mobileWarningShown) {
                ToastUtils.show(getActivity(), R.string.mobile_number_is_illegal);
                mobileWarningShown = true;
            }
        }

        boolean isMobile = presenter.isValidMobile(mobile);

        // Lets the code field's extra button work only for a valid phone number.
        msgCodeField.setExtraButtonDependenceAllowed(isMobile);
        if (voiceCodeEnabled && isMobile) {
            getVoiceCodeText.setEnabled(true);
        } else {
            getVoiceCodeText.setEnabled(false);
        }

        // Commit needs a valid number plus a non-empty code and both passwords. The nickname is
        // checked only on click.
        boolean enable = voiceCodeEnabled && isMobile && !TextUtils.isEmpty(msgCodeField.getContent()) && !TextUtils.isEmpty
                (passwordField.getContent()) && !TextUtils.isEmpty(passwordAgainField.getContent());
        commitButton.setEnabled(enable);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending countdown task from running after the fragment is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
}
