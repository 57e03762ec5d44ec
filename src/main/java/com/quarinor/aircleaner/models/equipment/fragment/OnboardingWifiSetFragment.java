/*
 * Lets the user confirm the Wi-Fi network and enter its password before a device search. It shows
 * the current SSID, reread on every resume so a change made in the system Wi-Fi settings appears.
 * The find button is enabled or disabled by the shown SSID, by password typing and by Wi-Fi change
 * events from RxEventBus. On find, it checks that the phone is on a 2.4 GHz network, writes "ssid"
 * and "password" into its own argument bundle and adds the device search screen with it; on any
 * other band it offers to open the Wi-Fi settings. The event subscription is made in onInitData
 * and disposed in onDestroy.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.account.widget.TextField;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.SetDialog;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.models.equipment.wifi.WifiUtils;
import com.quarinor.aircleaner.models.equipment.event.WiFiChangedEvent;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.widget.TitleBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class OnboardingWifiSetFragment extends BaseFragment {
    private TitleBar titleBar;

    private RelativeLayout wifiLayout;
    private TextView wifiNameText;
    private TextField passwordField;
    private Button findButton;
    private SetDialog loadingDialog2;

    private Bundle arguments;

    private String wifiPassword;
    private String wifiName;

    private Disposable wifiSubscription;

    /**
     * One dialog is created lazily and reused; each call replaces its text and listener, so only
     * the latest listener runs on confirm.
     */
    private void showWarningDialog(int messageId, SetDialog.SetDialogListener listener) {
        if (getActivity().getApplicationContext() == null) {
            return;
        }
        if (loadingDialog2 == null) {
            loadingDialog2 = new SetDialog(getActivity());
        }
        loadingDialog2.setContentRes(messageId);
        loadingDialog2.setListener(listener);
        loadingDialog2.show();
    }

    /**
     * Looks only at the first digit of the decimal frequency: 2437 gives "2437" and true, 5180
     * gives "5180" and false, and 0 or negative values give false.
     */
    private boolean is24GHz(int frequency) {
        String freq = Integer.toString(frequency);
        if (freq.startsWith("2")) {
            return true;
        }
        return false;
    }

    private void startSearch() {
        try {
            // getCurrentFocus can be null when no view has focus; the exception is caught and
            // logged so the search still goes on.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            LogUtils.error("debug", "back-" + e);
        }
        if (is24GHz(WifiUtils.getCurrentFrequency(getActivity()))) {
            LogUtils.debug("debug", "begin search is 24G");
            // The password is read when find is tapped, not while typing.
            wifiPassword = passwordField.getContent();
            // Writes into the bundle this fragment received. The same bundle, now holding the
            // Wi-Fi name and password plus whatever it already carried, reaches the device search
            // screen and the screens after it.
            arguments.putString("ssid", wifiName);
            arguments.putString("password", wifiPassword);
            ActivityUtils.addFragment(getActivity(), R.id.activity_onboarding, this, new OnboardingDeviceSetFragment(), arguments);
        } else {
            LogUtils.debug("debug", "begin search is not 24G");
            showWarningDialog(R.string.onboard_warning, new SetDialog.SetDialogListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
        }
    }

    private void goBack() {
        // The screen is popped before the keyboard is hidden; a failure to hide it is only logged.
        ActivityUtils.popBackStack(getActivity());
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            LogUtils.error("OnboardingWifiSetFragment", "back-" + e);
        }
    }

    private void refreshWifiInfo() {
        NetworkUtils networkUtils = NetworkUtils.getInstance(HomeApplication.getInstance());
        // When Wi-Fi is not connected, the tip shows warning3 if the Wi-Fi radio is on and
        // warning2 if it is off; the shown name is then cleared and find is disabled.
        if (networkUtils.isWifiConnected()) {
            wifiName = WifiUtils.getCurrentSsid(getActivity());
            wifiNameText.setText(wifiName);
            updateFindButton();
        } else {
            showTipDialogSimple(((WifiManager) getActivity().getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() ?
                            R.string.onboard_warning3 : R.string.onboard_warning2,
                    R.string.sure, new TipDialog.TipDialogListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
            wifiNameText.setText("");
            findButton.setEnabled(false);
        }
    }

    /**
     * Enables find whenever a Wi-Fi name is shown, whatever the password field holds.
     */
    private void updateFindButton() {
        String wifiName = wifiNameText.getText().toString();
        if (wifiName != null && !wifiName.equals("")) {
            findButton.setEnabled(true);
        } else {
            findButton.setEnabled(false);
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        arguments = getArguments();
        // Uses wifiNameText and findButton, so onInitView must have found them before this runs.
        refreshWifiInfo();
        // Each Wi-Fi change event rechecks the button against the shown name only; the name itself
        // is reread by refreshWifiInfo. An error ends the subscription without being reported.
        wifiSubscription = RxEventBus.getInstance()
                .toObservable(WiFiChangedEvent.class)
                .subscribe(new Consumer<WiFiChangedEvent>() {
                    @Override
                    public void accept(WiFiChangedEvent wiFiChangedEvent) throws Exception {
                        updateFindButton();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        titleBar = (TitleBar) contentView.findViewById(R.id.onboard_wifi_set_title_bar);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.onboard_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        wifiLayout = (RelativeLayout) contentView.findViewById(R.id.onboard_wifi_set_wifi_layout);
        wifiNameText = (TextView) contentView.findViewById(R.id.onboard_wifi_set_wifi_name);
        passwordField = (TextField) contentView.findViewById(R.id.onboard_wifi_set_wifi_password);
        findButton = (Button) contentView.findViewById(R.id.onboard_wifi_set_find_btn);
        wifiLayout.setOnClickListener(this);
        findButton.setOnClickListener(this);
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int id, KeyEvent event) {
                // Returning false leaves the Done action to the default editor handling.
                return false;
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing enables find for any non-empty password, even when no Wi-Fi name is
                // shown; whichever of this and updateFindButton ran last decides the button state.
                if (charSequence != null && charSequence.length() > 0) {
                    findButton.setEnabled(true);
                } else {
                    findButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.onboard_wifi_set_wifi_layout:
                // Opens the system Wi-Fi settings; onResume rereads the network on return.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.onboard_wifi_set_find_btn:
                startSearch();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("debug", "onCreateView");
        View contentView = inflater.inflate(
                R.layout.fragment_onboard_wifi_set, container, false);
        return prepareView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription so no callback reaches the views after destruction.
        wifiSubscription.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up a network chosen in the system settings, and shows the no-Wi-Fi tip again on
        // every resume while disconnected.
        refreshWifiInfo();
    }
}
