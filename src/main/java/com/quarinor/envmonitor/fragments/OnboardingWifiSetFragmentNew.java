/*
 * Collects the Wi-Fi name and password for device onboarding, with two tabs for a fast mode and an
 * AP mode, and passes the values to OnboardingDeviceSetFragment. findViews wires the two mode tabs
 * to onClick and starts in fast mode. switchMode only recolours the tabs and shows that mode's tip
 * panels. refreshWifiState runs on setup and on each resume; it fills the name field from the
 * connected network, or warns and disables find when there is none. Name edits post a
 * WifiChangeEvent, and the subscription made in initWorks answers with updateButtonState until
 * onDestroy. Find checks the frequency and either navigates or offers to open Wi-Fi settings.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.aircleaner.models.equipment.fragment.OnboardingDeviceSetFragment;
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

public class OnboardingWifiSetFragmentNew extends BaseFragment {

    /**
     * Tab identifiers used only by switchMode; any other value leaves the views unchanged.
     */
    private static final int MODE_FAST = 1;
    private static final int MODE_AP = 2;
    @BindView(R.id.iv_back)
    ImageView mImageViewBack;
    @BindView(R.id.tf_wifi_name)
    TitleField mTitleFieldWiFi;
    @BindView(R.id.tf_wifi_password)
    TitleField mTitleFieldPassword;
    @BindView(R.id.btn_find)
    Button mBtnFind;
    /**
     * Created lazily by showTip and reused for later tips.
     */
    TipDialog tipDialog;
    /**
     * Set only when refreshWifiState sees a connected network; goSearch sends it as "ssid".
     */
    private String ssid;
    private String passwordText;
    /**
     * Assigned in initWorks and unsubscribed in onDestroy, which assumes initWorks has already
     * run.
     */
    private Subscription eventSubscription;
    private String password;
    private RelativeLayout fastModeLayout;
    private RelativeLayout apModeLayout;
    private TextView fastModeText;
    private TextView apModeText;
    private View fastModeLine;
    private View apModeLine;
    private LinearLayout fastModeTip;
    private LinearLayout apModeTip1;
    private LinearLayout apModeTip2;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboard_wifi_set_new, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        // Both tab layouts use the fragment itself as click listener, and onClick tells them apart
        // by view id.
        fastModeLayout = (RelativeLayout) view.findViewById(R.id.rl_mode_fast);
        fastModeLayout.setOnClickListener(this);
        fastModeText = (TextView) view.findViewById(R.id.tv_mode_fast);
        fastModeLine = view.findViewById(R.id.line_mode_fast);
        apModeLayout = (RelativeLayout) view.findViewById(R.id.rl_mode_ap);
        apModeLayout.setOnClickListener(this);
        apModeText = (TextView) view.findViewById(R.id.tv_mode_ap);
        apModeLine = view.findViewById(R.id.line_mode_ap);
        fastModeTip = (LinearLayout) view.findViewById(R.id.ll_tip_fast_mode);
        apModeTip1 = (LinearLayout) view.findViewById(R.id.ll_tip1_ap_mode);
        apModeTip2 = (LinearLayout) view.findViewById(R.id.ll_tip2_ap_mode);
        // Starts on the fast tab, so the fast tip is visible and both AP tips are hidden.
        switchMode(MODE_FAST);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        titleText.setText(R.string.onboard_title);

        // The name comes from the connected network, so a tap opens system Wi-Fi settings;
        // onResume reloads the name afterwards.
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
                // Changes go through the EventBus, and the subscription below calls
                // updateButtonState.
                EventBus.getInstance().post(new WifiChangeEvent());

            }
        });

        refreshWifiState();

        // Keeps mBtnFind matched to the name field while subscribed.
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
        // Picks up a network joined in settings after the user returns.
        refreshWifiState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSubscription.unsubscribe();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_mode_fast:
                switchMode(MODE_FAST);
                break;
            case R.id.rl_mode_ap:
                switchMode(MODE_AP);
                break;
            default:
                break;
        }

    }

    /**
     * Each branch sets the selected colour on one tab's text and underline and the unselected
     * colour on the other tab's. The fast tab shows one tip panel, and the AP tab shows its two
     * panels while hiding the fast one. The chosen mode is not stored and is not included in what
     * goSearch sends.
     */
    private void switchMode(int mode) {
        switch (mode) {
            case MODE_FAST:
                fastModeText.setTextColor(getResources().getColor(R.color.wifi_set_mode_selected));
                fastModeLine.setBackgroundColor(getResources().getColor(R.color.wifi_set_mode_selected));
                apModeText.setTextColor(getResources().getColor(R.color.wifi_set_mode_unselected));
                apModeLine.setBackgroundColor(getResources().getColor(R.color.wifi_set_mode_unselected));
                apModeTip1.setVisibility(View.GONE);
                apModeTip2.setVisibility(View.GONE);
                fastModeTip.setVisibility(View.VISIBLE);
                break;
            case MODE_AP:
                apModeText.setTextColor(getResources().getColor(R.color.wifi_set_mode_selected));
                apModeLine.setBackgroundColor(getResources().getColor(R.color.wifi_set_mode_selected));
                fastModeText.setTextColor(getResources().getColor(R.color.wifi_set_mode_unselected));
                fastModeLine.setBackgroundColor(getResources().getColor(R.color.wifi_set_mode_unselected));
                apModeTip1.setVisibility(View.VISIBLE);
                apModeTip2.setVisibility(View.VISIBLE);
                fastModeTip.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_back)
    public void back() {
        // Navigates, then hides the keyboard. A null current focus throws inside the try, and the
        // exception is logged without stopping the back navigation.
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

        // Example: 2412 becomes "2412" and passes; 5745 fails and shows the onboard_warning tip,
        // whose confirm opens Wi-Fi settings.
        if (isWifiTypeValid(WifiUtils.getFrequency(getActivity()))) {

            Bundle bundle = new Bundle();

            // The password is taken as entered and may be empty.
            passwordText = mTitleFieldPassword.getContent();
            bundle.putString("ssid", ssid);
            bundle.putString("password", passwordText);
            // Hands the values on under the keys "ssid" and "password" for the next screen to
            // read.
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
     * Tests only the leading character of the decimal string: 2 and 2462 pass, 5180 fails, and
     * negative values fail because they start with '-'.
     */
    public boolean isWifiTypeValid(int wifiType) {
        String s = Integer.toString(wifiType);
        if (s.startsWith("2")) {
            return true;
        }
        return false;

    }

    public void showTip(int strId, TipDialog.TipListener listener) {
        // The null check is on the application context, while the dialog is bound to the activity.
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
     * When connected, fills the name from WifiUtils and leaves enabling to updateButtonState.
     * Otherwise it warns with onboard_warning3 if Wi-Fi is on or onboard_warning2 if it is off;
     * the confirm action does nothing. It then empties the name and disables find.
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

            mTitleFieldWiFi.setContent("");
            mTitleFieldWiFi.setTextEnabled(false);
            // With the button disabled, goSearch cannot be triggered from it until a connection
            // restores a name.
            mBtnFind.setEnabled(false);
        }
    }

    /**
     * Enables find only for a non-null, non-empty name; the password value fetched here does not
     * influence the outcome.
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
