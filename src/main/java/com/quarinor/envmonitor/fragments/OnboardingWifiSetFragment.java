/*
 * Collects the Wi-Fi network name and password for device onboarding and passes them on to
 * OnboardingDeviceSetFragment. refreshWifiState runs on setup and on each resume. It fills the
 * name field from the connected network, or, when there is none, shows a warning and disables the
 * find button. Edits to the name field post a WifiChangeEvent on the app EventBus. The
 * subscription made in initWorks answers each event by calling updateButtonState, and it lasts
 * until onDestroy. Tapping find checks the network frequency with isWifiTypeValid. It then either
 * navigates with ssid and password in a Bundle or offers to open the system Wi-Fi settings.
 */
package com.quarinor.envmonitor.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.events.WifiChangeEvent;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.WifiUtils;
import com.quarinor.envmonitor.views.ConfirmDialog2;
import com.quarinor.envmonitor.views.TipDialog;
import com.quarinor.envmonitor.views.TitleField;

import rx.Subscription;
import rx.functions.Action1;

public class OnboardingWifiSetFragment extends BaseFragment {

    /**
     * Set only by refreshWifiState when Wi-Fi is connected, and sent by goSearch as the "ssid"
     * argument. It is not read back from the name field's text.
     */
    private String ssid;
    private String password;
    @BindView(R.id.iv_back)
    ImageView mImageViewBack;
    /**
     * Created lazily by showTip and reused afterwards; each call replaces its message and
     * listener.
     */
    TipDialog tipDialog;
    /**
     * Assigned in initWorks and released in onDestroy, which calls unsubscribe on it directly, so
     * initWorks must have run first.
     */
    private Subscription eventSubscription;
    @BindView(R.id.tf_wifi_name)
    TitleField mTitleFieldWiFi;
    @BindView(R.id.tf_wifi_password)
    TitleField mTitleFieldPassword;
    @BindView(R.id.btn_find)
    Button mBtnFind;
    private String pendingSsid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboard_wifi_set, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        titleText.setText(R.string.onboard_title);

        // The name field is filled from the connected network, so a tap sends the user to the
        // system Wi-Fi settings instead; onResume re-reads the network when they come back.
        mTitleFieldWiFi.setTextClickListener(new TitleField.TextClickListener() {
            @Override
            public void onTextClick() {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        mTitleFieldWiFi.setTextChangeListener(new TitleField.TextChangeListener() {

            @Override
            public void beforeTextChanged2(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged2(Editable s) {
                int length = s.length();
                // The button is not updated here directly; the change goes through the EventBus
                // and reaches updateButtonState via the subscription below.
                EventBus.getInstance().post(new WifiChangeEvent());

            }
        });

        refreshWifiState();

        // Keeps mBtnFind in step with the name field for as long as the subscription lives.
        eventSubscription = EventBus.getInstance().toObservable(WifiChangeEvent.class)
                .subscribe(new Action1<WifiChangeEvent>() {
                    @Override
                    public void call(WifiChangeEvent event) {
                        updateButtonState();
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                    }
                });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the connection whenever the fragment returns to the front, for example after
        // the settings screen opened from the name field or the tip dialog.
        refreshWifiState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSubscription.unsubscribe();
    }

    @OnClick(R.id.iv_back)
    public void back() {
        // Navigates first, then tries to hide the keyboard. If no view has focus, getCurrentFocus
        // returns null; the resulting exception is caught and only logged, so going back still
        // works.
        FragmentNavigator.goBack(getActivity());

        // Hide Keyboard
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {

            LogUtil.debug("OnboardingWifiSetFragment", "back-" + ex);
        }


    }

    @OnClick(R.id.btn_find)
    public void goSearch() {


        //隐藏软键盘
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {

            LogUtil.debug("OnboardingWifiSetFragment", "back-" + ex);
        }

        // Example: a frequency of 2437 becomes "2437" and passes; 5180 fails, and the tip dialog's
        // confirm opens Wi-Fi settings.
        if (isWifiTypeValid(WifiUtils.getFrequency(getActivity()))) {

            Bundle bundle = new Bundle();

            // The password is taken exactly as entered and may be empty.
            password = mTitleFieldPassword.getContent();
            bundle.putString("ssid", ssid);
            bundle.putString("password", password);
            // The next screen receives the values under the keys "ssid" and "password".
            FragmentNavigator.switchFragment(getActivity(), R.id.activity_onboarding, this, new OnboardingDeviceSetFragment(), bundle);
        } else {
            showTip(R.string.onboard_warning, new TipDialog.TipListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }

    }

    /**
     * Only the first character of the decimal text is checked. So 2, 20 and 2412 all pass, while
     * 5180, 0 and -2 fail, since "-2" starts with '-'.
     */
    public boolean isWifiTypeValid(int wifiType) {
        String s = Integer.toString(wifiType);
        if (s.startsWith("2")) {
            return true;
        }
        return false;

    }

    public void showTip(int strId, TipDialog.TipListener listener) {
        // The check is on the application context, but the dialog itself is built on the activity.
        if (getActivity().getApplicationContext() != null) {
            if (tipDialog == null) {
                tipDialog = new TipDialog(getActivity());
            }
            tipDialog.setMessage(strId);
            tipDialog.setTipListener(listener);
            tipDialog.show();
        }
    }

    /**
     * When connected, shows the SSID from WifiUtils, and the button then follows the field through
     * updateButtonState. When not connected, picks onboard_warning3 if Wi-Fi is switched on and
     * onboard_warning2 if it is off, shows that message with a confirm action that does nothing,
     * clears the name field and disables find.
     */
    public void refreshWifiState() {

        NetworkUtils networkUtils = NetworkUtils.getInstance(HomeApplication.getInstance());
        if (networkUtils.isWifiConnected()) {
            ssid = WifiUtils.getSsid(getActivity());
            mTitleFieldWiFi.setContent(ssid);
            mTitleFieldWiFi.setTextEnabled(false);
        } else {
            WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int wifiHint;
            if (wm.isWifiEnabled()) {
                wifiHint = R.string.onboard_warning3;
            } else {
                wifiHint = R.string.onboard_warning2;
            }

            showConfirmDialog(wifiHint, R.string.sure, new ConfirmDialog2.ConfirmListener() {

                @Override
                public void onConfirm() {

                }
            });

            // Clearing the name and disabling find together leave goSearch unreachable from the
            // button until a network is connected.
            mTitleFieldWiFi.setContent("");
            mTitleFieldWiFi.setTextEnabled(false);
            mBtnFind.setEnabled(false);
        }
    }

    /**
     * Enables find exactly when the name field's content is neither null nor ""; the password is
     * read but does not affect the result.
     */
    public void updateButtonState() {

        String password = mTitleFieldPassword.getContent();
        if (mTitleFieldWiFi.getContent() != null && !mTitleFieldWiFi.getContent().equals("")) {
            mBtnFind.setEnabled(true);
        } else {
            mBtnFind.setEnabled(false);
        }

    }

}
