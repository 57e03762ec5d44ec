/*
 * Login screen that reads the phone and password, checks them locally, then passes them to a
 * LaunchStateHelper presenter. The presenter reports back through the LoginCallback methods and
 * shows progress through the LoadingView methods. A Callback taken from CallbackEvents on the app
 * event bus goes along with the login request. On back, that callback is told the login failed.
 * Success starts HomeActivity and finishes the hosting activity. Every failure shows a toast and
 * clears the logged-in preference. A submit can come from the login button or from the keyboard
 * action on the password field.
 */
package com.quarinor.envmonitor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.activities.HomeActivity;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.event.CallbackEvent;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.LoginCallback;
import com.quarinor.envmonitor.presenter.DeviceTokenManager;
import com.quarinor.envmonitor.presenter.LaunchStateHelper;
import com.quarinor.envmonitor.utils.PhoneValidator;
import com.quarinor.envmonitor.utils.ToastUtils;
import com.quarinor.envmonitor.utils.AppPrefs;
import com.quarinor.envmonitor.utils.FragmentNavigator;
import com.quarinor.envmonitor.utils.NetworkUtils;
import com.quarinor.envmonitor.jsbridge.Callback;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.managers.SessionManager;
import com.quarinor.envmonitor.views.TextField;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AccountLoginFragment extends BaseFragment implements TextView.OnEditorActionListener,
        LoginCallback, LoadingView {

    private LaunchStateHelper presenter;
    private TextField phoneField;
    private TextField passwordField;
    private Button loginButton;
    private Button registerButton;
    private TextView forgetPasswordView;

    /**
     * Holds the Callback from the most recent CallbackEvent and stays null until one is published.
     * The back notification and the login call both use whatever value it has at that moment.
     */
    private Callback callback;
    /**
     * Collects the event-bus subscription opened in initWorks.
     */
    List<Subscription> subscriptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_login, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        phoneField = (TextField) rootView.findViewById(R.id.tf_username);
        passwordField = (TextField) rootView.findViewById(R.id.tf_password);
        loginButton = (Button) rootView.findViewById(R.id.bt_login);
        registerButton = (Button) rootView.findViewById(R.id.bt_register);
        forgetPasswordView = (TextView) rootView.findViewById(R.id.tv_forget_password);
        // Gives the password keyboard a Done action, which onEditorAction treats as a submit.
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        presenter = new LaunchStateHelper(this, this);
        // Pre-fills the phone field with the phone that onLoginSuccess saves after a fresh login.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getPhone())) {
            phoneField.setContent(AppPrefs.getInstance().getPhone());
        }
        subscriptions.add(EventBus.getInstance().subscribe(CallbackEvent.class).subscribe(new Action1<CallbackEvent>() {
            @Override
            public void call(CallbackEvent callbackEvent) {
                callback = callbackEvent.getCallback();
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (callback != null) {
                    // Before leaving, tells the waiting callback the login did not happen, passing
                    // code 1 and the failure text.
                    presenter.notifyLoginState(1, "失败", null, callback);
                }
                FragmentNavigator.navigateBack(getActivity());
                break;
            case R.id.tv_forget_password:
                FragmentNavigator.navigateTo(getActivity(), R.id.rootView, this,
                        new AccountResetByPhoneFragment(), null);
                break;
            case R.id.bt_login:
                submitLogin();
                break;
            case R.id.bt_register:
                FragmentNavigator.navigateTo(getActivity(), R.id.rootView, this,
                        new AccountRegisterFragment(), null);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: empty phone,
     * invalid phone format, empty password, then no network. Only when all of them pass does the
     * presenter receive the field contents and the current callback.
     */
    private void submitLogin() {
        String phone = phoneField.getContent();
        String password = passwordField.getContent();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getActivity(), R.string.input_your_phone_number);
        } else {
            if ("admin".equals(phone)) {
            }
            if (!PhoneValidator.isValid(phone)) {
                ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(getActivity(), R.string.please_enter_password);
            } else {
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                if (PhoneValidator.isSpecial(phone)) {
                    presenter.login(phoneField.getContent(), passwordField.getContent());
                }
                presenter.login(phoneField.getContent(), passwordField.getContent(), callback);
            }
        }
    }

    @Override
    public void onLoginError(String errMsg) {
        // Each failure path clears the logged-in flag, so the next success takes the fresh-login
        // branch of onLoginSuccess.
        ToastUtils.showToast(getActivity(), errMsg);
        AppPrefs.getInstance().setLoggedIn(false);
    }

    @Override
    public void onLoginSuccess() {
        // Without an attached activity there is no application or activity to work with, so the
        // result is ignored.
        if (getActivity() == null) {
            return;
        }
        ((HomeApplication) getActivity().getApplication()).umengPushInit();
        // If the flag is already set, this only navigates home. Otherwise it is a fresh login: it
        // uploads the push registration id as the device token, saves the phone, sets the flag and
        // clears the session manager before going home.
        if (AppPrefs.getInstance().isLoggedIn()) {
            navigateHome();
            getActivity().finish();
        } else {
            DeviceTokenManager.getInstance().uploadDeviceToken(
                    PushAgent.getInstance(getActivity()).getRegistrationId(), "");

            ToastUtils.showToast(getActivity(), "登录成功");
            AppPrefs.getInstance().savePhone(phoneField.getContent());
            AppPrefs.getInstance().setLoggedIn(true);
            SessionManager.getInstance().clear();
            navigateHome();
            getActivity().finish();
        }
    }

    @Override
    public void onLoginErrorRes(int errorRes) {
        ToastUtils.showToast(getActivity(), errorRes);
        AppPrefs.getInstance().setLoggedIn(false);
    }

    @Override
    public void onLoginTimeout() {
        ToastUtils.showToast(getActivity(), R.string.request_timeout_retry);
        AppPrefs.getInstance().setLoggedIn(false);
    }

    @Override
    public void updateLoadingTip(int tipRes) {
        //暂不处理
    }

    @Override
    public void showLoading(int tipRes) {
        showLoadingDialog(tipRes);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * Starting HomeActivity needs an activity context, so a detached fragment does nothing here.
     */
    private void navigateHome() {
        if (getActivity() == null) {
            return;
        }
        startActivity(new Intent(getActivity(), HomeActivity.class));
    }

    /**
     * An Enter key event submits straight away. Without one, only the Done or Go IME actions
     * submit. Returning false leaves the event to the framework's default handling.
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (event != null) {
            if (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) {
                submitLogin();
                return false;
            }
        }
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
            submitLogin();
        }
        return false;
    }
}
