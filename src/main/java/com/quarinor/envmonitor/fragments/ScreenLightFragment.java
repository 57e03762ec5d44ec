/*
 * Lets the user pick one of three screen brightness levels for the device whose id arrives in the
 * "mac" argument, and saves the choice through ScreenLightPresenter. initWorks seeds both the
 * on-screen choice (currentBrightness) and the committed value (lastBrightness) from AppPrefs,
 * keyed by that id. When online, it also asks the presenter for the device's value, which
 * onBrightnessLoaded uses to overwrite both. Row taps change only currentBrightness and the icons.
 * Save sends it, and onSaveSuccess commits it to lastBrightness and prefs, then leaves. Back
 * compares the two values to detect an unsaved change.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.presenter.view.BrightnessView;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.ScreenLightPresenter;
import com.quarinor.aircleaner.models.equipment.beans.Light;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.views.ConfirmDialog;

public class ScreenLightFragment extends BaseFragment implements BrightnessView, LoadingView {

    /**
     * Brightness values are kept as strings. onBrightnessLoaded and updateBrightnessIcons
     * recognise exactly these three.
     */
    public static final String BRIGHTNESS_HIGH = "100";
    public static final String BRIGHTNESS_MID = "25";
    public static final String BRIGHTNESS_OFF = "0";

    public static final String TAG = "ScreenLightFragment";
    private static final String KEY_BRIGHTNESS = "key_brightness";
    private RelativeLayout dayLayout;
    private ImageView dayIcon;
    private RelativeLayout nightLayout;
    private ImageView nightIcon;
    private RelativeLayout offLayout;
    private ImageView offIcon;
    private ScreenLightPresenter presenter;
    private Bundle arguments;
    private String macId;
    /**
     * currentBrightness is the selection shown but not yet saved, and lastBrightness is the last
     * loaded or saved value. handleBack treats any difference between them as unsaved.
     */
    private String currentBrightness = BRIGHTNESS_HIGH;
    private String lastBrightness = BRIGHTNESS_HIGH;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_screen_light, container, false);
        return setUpView(v);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        titleText.setText(R.string.screen_light_adjust);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.save_string);
        rightText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        dayLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_ligh_day);
        dayIcon = (ImageView) view.findViewById(R.id.iv_screen_light_day);
        nightLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_ligh_night);
        nightIcon = (ImageView) view.findViewById(R.id.iv_screen_light_night);
        offLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_ligh_off);
        offIcon = (ImageView) view.findViewById(R.id.iv_screen_light_off);

        dayLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        offLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.tv_actionbar_right:
                saveBrightness(currentBrightness);
                break;
            case R.id.rl_screen_ligh_day:
                currentBrightness = BRIGHTNESS_HIGH;
                break;
            case R.id.rl_screen_ligh_night:
                currentBrightness = BRIGHTNESS_MID;
                break;
            case R.id.rl_screen_ligh_off:
                currentBrightness = BRIGHTNESS_OFF;
                break;
            default:
                break;
        }
        // This runs after every click, including back and save, which leave currentBrightness
        // unchanged and so just redraw the same icon.
        updateBrightnessIcons(currentBrightness);
    }

    /**
     * Offline, only a toast is shown and nothing changes. Online, the outcome comes back through
     * onSaveSuccess or onSaveFailed.
     */
    private void saveBrightness(String brightness) {
        if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isConnected()) {
            ToastUtils.show(getActivity(), R.string.network_lost);
        } else {
            presenter.setBrightness(macId, brightness);
        }
    }

    public void handleBack() {
        Log.d("debug", "current_brightNess = " + currentBrightness + " mLastBrightNessValue = "
                + lastBrightness);
        // For example, current "25" against last "100" opens the dialog; equal values go straight
        // back.
        if (!TextUtils.equals(currentBrightness, lastBrightness)) {
            showConfirmDialog(R.string.screen_light_set_unsaved, new ConfirmDialog.DialogCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // When the save is sent, onSaveSuccess leaves the screen; offline, leave at once.
                    saveBrightness(currentBrightness);
                    // The network is checked again after the save attempt: online, onSaveSuccess
                    // navigates back, and offline, saveBrightness has only shown a toast, so this
                    // leaves directly.
                    if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isConnected()) {
                        FragmentNavigator.goBack(getActivity());
                    }
                }
            }, new boolean[]{false});
        } else {
            FragmentNavigator.goBack(getActivity());
        }
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        arguments = getArguments();
        // The id is used both for presenter calls and as the AppPrefs key. A missing arguments
        // Bundle makes getString throw here.
        macId = arguments.getString("mac");
        presenter = new ScreenLightPresenter(this, this);
        // With nothing stored for this id, both values start at BRIGHTNESS_HIGH.
        lastBrightness = AppPrefs.getInstance().getString(macId, BRIGHTNESS_HIGH);
        currentBrightness = AppPrefs.getInstance().getString(macId, BRIGHTNESS_HIGH);
        // This needs findViews to have set the icon fields already. The cached value is shown
        // until a device load replaces it.
        updateBrightnessIcons(lastBrightness);
        Log.d("debug", "current_brightNess = " + currentBrightness + " mLastBrightNessValue = "
                + lastBrightness);
        // Offline, the cached value remains the displayed and committed brightness.
        if (NetworkUtils.getInstance(getContext()).isConnected()) {
            presenter.loadBrightness(macId);
        }
    }

    @Override
    public void onBrightnessLoaded(Light light) {
        String brightness = light.getBrightness();
        // Anything else, including null, falls back to lastBrightness. For example, a device reply
        // of "50" leaves the cached "25" in place. This also keeps null out of the String switch
        // in updateBrightnessIcons.
        if (!TextUtils.equals(BRIGHTNESS_HIGH, brightness)
                && !TextUtils.equals(BRIGHTNESS_MID, brightness)
                && !TextUtils.equals(BRIGHTNESS_OFF, brightness)) {
            // unknown value: keep the last known brightness
            brightness = lastBrightness;
        }
        currentBrightness = brightness;
        // Both are set so that a freshly loaded value does not count as an unsaved change on back.
        lastBrightness = brightness;
        Log.d("debug", "getBrightnessSuccess current_brightNess = " + currentBrightness
                + " mLastBrightNessValue = " + lastBrightness);
        updateBrightnessIcons(brightness);
    }

    private void updateBrightnessIcons(String brightness) {
        // A switch on a null String throws NullPointerException. An unrecognised value shows the
        // day icon, the same as BRIGHTNESS_HIGH.
        switch (brightness) {
            case BRIGHTNESS_HIGH:
                dayIcon.setVisibility(View.VISIBLE);
                nightIcon.setVisibility(View.GONE);
                offIcon.setVisibility(View.GONE);
                break;
            case BRIGHTNESS_MID:
                dayIcon.setVisibility(View.GONE);
                nightIcon.setVisibility(View.VISIBLE);
                offIcon.setVisibility(View.GONE);
                break;
            case BRIGHTNESS_OFF:
                dayIcon.setVisibility(View.GONE);
                nightIcon.setVisibility(View.GONE);
                offIcon.setVisibility(View.VISIBLE);
                break;
            default:
                dayIcon.setVisibility(View.VISIBLE);
                nightIcon.setVisibility(View.GONE);
                offIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onError(String message) {
        LogUtil.e(TAG, "error=" + message);
    }

    @Override
    public void onSaveSuccess() {
        // The choice is committed and persisted only after the presenter reports success, so the
        // next opening starts from it.
        lastBrightness = currentBrightness;
        AppPrefs.getInstance().putString(macId, lastBrightness);
        ToastUtils.show(getContext(), R.string.screen_light_set_success);
        FragmentNavigator.goBack(getActivity());
    }

    @Override
    public void onSaveFailed(String reason) {
        // currentBrightness stays different from lastBrightness, so leaving afterwards still
        // prompts about the unsaved change.
        ToastUtils.show(getContext(), R.string.screen_light_set_failed);
    }

    @Override
    public void showLoading(int resId) {
        showLoadingDialog(resId);
    }

    @Override
    public void updateLoadingTip(int tipResId) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }
}
