/*
 * Shows the phone-number login form, checks the input locally and hands valid credentials to a
 * LoginPresenter. The presenter gets this fragment as both of its listeners and reports back
 * through the loading, success and error methods implemented here. initView looks up the views.
 * initData attaches listeners, creates the presenter, pre-fills the saved username and subscribes
 * to the RxBus. The AccountCallback that results are reported to comes from the latest
 * CallbackEvent on that bus, and it is still null if no event has arrived when a login starts.
 */
package com.quarinor.account.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.R;
import com.quarinor.account.callback.AccountCallback;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.listeners.AdCallback;
import com.quarinor.account.listeners.ScrollListener;
import com.quarinor.account.base.BaseFragment;
import com.quarinor.account.manager.UserAccountManager;
import com.quarinor.account.mode.CallbackEvent;
import com.quarinor.account.net.RxBus;
import com.quarinor.account.presenter.LoginPresenter;
import com.quarinor.account.widget.TextField;
import com.quarinor.library.utils.FragmentUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ResourceUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.utils.ValidateUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Acts as the editor-action listener for the password field and as the click listener for the
 * buttons, links and background, using the onClick it overrides. It also receives presenter
 * feedback as AdCallback and ScrollListener.
 */
public class AccountLoginFragment extends BaseFragment implements TextView.OnEditorActionListener, AdCallback,
        ScrollListener {
    private TextField usernameField;
    private TextField passwordField;

    private Button loginButton;
    private Button registerButton;

    private TextView forgetPasswordText;
    private TextView registerUserText;
    private TextView aboutUsernameText;

    private RelativeLayout loginBackground;
    private LoginPresenter presenter;

    /**
     * Set from each CallbackEvent posted on RxBus. It is passed as it stands to login and to the
     * failure notice sent on back navigation.
     */
    private AccountCallback callback;
    /**
     * Bus subscription made in initData and disposed in onDestroy, so events stop reaching the
     * fragment once it is destroyed.
     */
    private Disposable subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View copiedView = inflater.inflate(R.layout.quarinor_account_fragment_account_login, container, false);
        View rootView = setupView(copiedView);
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        usernameField = (TextField) rootView.findViewById(R.id.tf_username);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        loginButton = (Button) rootView.findViewById(R.id.bt_login);
        registerButton = (Button) rootView.findViewById(R.id.bt_register);

        forgetPasswordText = (TextView) rootView.findViewById(R.id.tv_forget_password);
        registerUserText = (TextView) rootView.findViewById(R.id.tv_register_user);
        aboutUsernameText = (TextView) rootView.findViewById(R.id.tv_about_username);

        loginBackground = (RelativeLayout) rootView.findViewById(R.id.lay_longin_bg);
        // The DONE action on the password keyboard is routed to onEditorAction, which starts a
        // login.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(this);
        // A tap on the empty background is handled in onClick to move focus there and hide the
        // keyboard.
        loginBackground.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        forgetPasswordText.setOnClickListener(this);
        registerUserText.setOnClickListener(this);
        aboutUsernameText.setOnClickListener(this);

        presenter = new LoginPresenter(this, this);
        // Pre-fills the username that onLoginSuccess stores after the first successful login.
        if (!TextUtils.isEmpty(AccountPreferences.getInstance().getUsername())) {
            usernameField.setContent(AccountPreferences.getInstance().getUsername());
        }

        subscription = RxBus.getInstance().toObservable(CallbackEvent.class)
                .subscribe(new Consumer<CallbackEvent>() {
                    @Override
                    public void accept(CallbackEvent event) throws Exception {
                        // Only the newest event's callback is kept, so it replaces any earlier
                        // one.
                        AccountLoginFragment.this.callback = event.getmCallback();
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Treats a hardware Enter key or the DONE or GO IME actions as a login request. Returning
        // false leaves the event unconsumed, so the editor's default handling still runs.
        if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO) {
            attemptLogin();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        BaseFragment targetFragment = null;
        // View ids are looked up by resource name at run time. Back reports result code 1 to the
        // callback, when one is set, before popping the back stack.
        if (v.getId() == ResourceUtils.getId(getActivity(), "iv_back")) {
            if (callback != null) {
                presenter.notifyResult(1, "失败", null, callback);
            }
            FragmentUtils.popBackStack(getActivity());
            return;
        }
        if (v.getId() == ResourceUtils.getId(getActivity(), "bt_login")) {
            attemptLogin();
            return;
        }
        // The register, forgot-password and about-username taps each choose a page to add. A
        // background tap or an unmatched view returns before anything is added.
        if (v.getId() == ResourceUtils.getId(getActivity(), "bt_register")) {
            targetFragment = new AccountRegisterFragment();
        } else if (v.getId() == ResourceUtils.getId(getActivity(), "tv_forget_password")) {
            targetFragment = new AccountResetByPhoneFragment();
        } else if (v.getId() == ResourceUtils.getId(getActivity(), "tv_register_user")) {
            targetFragment = new AccountRegisterFragment();
        } else if (v.getId() == ResourceUtils.getId(getActivity(), "tv_about_username")) {
            targetFragment = new AboutUserNameFragment();
        } else if (v.getId() == ResourceUtils.getId(getActivity(), "lay_longin_bg")) {
            loginBackground.requestFocus();
            hideKeyboard();
            return;
        } else {
            return;
        }

        // Adds the chosen page into R.id.rootView from this fragment, with no extra arguments.
        FragmentUtils.addFragment(getActivity(), R.id.rootView, this, targetFragment, null);
    }

    /**
     * Checks in order that the phone is present, that it is well formed and that a password is
     * present, and shows only the first failure. For example, an empty username with an empty
     * password toasts only the phone-number prompt. The network is checked only after all three
     * pass.
     */
    private void attemptLogin() {
        String username = usernameField.getContent();
        String password = passwordField.getContent();

        boolean success = true;
        int reason = -1;
        if (TextUtils.isEmpty(username)) {
            reason = R.string.input_your_phone_number;
            success = false;
        } else {
            // the result is ignored, so "admin" goes through the same checks
            "admin".equals(username);
            if (!ValidateUtils.isMobileNumber(username)) {
                reason = R.string.mobile_number_is_illegal;
                success = false;
            } else if (TextUtils.isEmpty(password)) {
                reason = R.string.please_enter_password;
                success = false;
            }
        }
        if (!success) {
            ToastUtils.show(getActivity(), reason);
            return;
        }

        if (NetworkUtils.getInstance(getActivity()).isConnected()) {
            // Some usernames need a preLogin call first. login always follows, with whatever
            // callback is current.
            if (ValidateUtils.needsPreLogin(username)) {
                presenter.preLogin(usernameField.getContent(), passwordField.getContent());
            }
            presenter.login(usernameField.getContent(), passwordField.getContent(), callback);
        } else {
            ToastUtils.show(getActivity(), R.string.account_disconnected_please_check);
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
    public void onLoginSuccess() {
        // Ignored once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // The username, logged-in flag and user-info sync are written only when not already logged
        // in. The next activity starts and the host activity finishes either way.
        if (!AccountPreferences.getInstance().isLoggedIn()) {
            ToastUtils.show(getActivity(), "登录成功");
            AccountPreferences.getInstance().setUsername(usernameField.getContent());
            AccountPreferences.getInstance().saveLoginStatus(true);
            UserAccountManager.getInstance().syncUserInfo();
        }

        startNextActivity();
        getActivity().finish();
    }

    private void startNextActivity() {
        // Does nothing when no next activity class is configured.
        if (getActivity() != null && AccountConfig.getNextActivity() != null) {
            Intent intent = new Intent(getActivity(), AccountConfig.getNextActivity());
            startActivity(intent);
        }
    }

    @Override
    public void showError(int errMsgResId) {
        ToastUtils.show(getActivity(), errMsgResId);
        // A login error also clears the saved logged-in flag.
        AccountPreferences.getInstance().saveLoginStatus(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }
    }

}
