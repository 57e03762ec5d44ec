/*
 * Shows and changes the screen brightness of the device whose mac arrives in the fragment
 * arguments, offering three levels stored as the strings "100", "25" and "0". onInitData asks
 * BrightnessPresenter for the current level, and showLightInfo accepts it and redraws through
 * showBrightness. Row taps overwrite the brightness field and redraw the same way, and the Save
 * action sends that field with saveBrightness. The brightness field is the one state shared by
 * loading, tapping and saving, and onSuccess closes the screen once a save is reported.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.contract.LoadingView;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.models.equipment.view2.EquipmentDetailView;
import com.quarinor.aircleaner.models.equipment.presenter.BrightnessPresenter;
import com.quarinor.aircleaner.models.equipment.response.LightResponse;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;

public class ManageLightFragment extends BaseFragment implements View.OnClickListener, LoadingView,
        EquipmentDetailView {

    private TitleBar titleBar;
    private RelativeLayout dayLayout;
    private ImageView dayImage;
    private RelativeLayout nightLayout;
    private ImageView nightImage;
    private RelativeLayout offLayout;
    private ImageView offImage;
    private Bundle arguments;
    private String mac;
    private BrightnessPresenter presenter;
    private ImageView deviceImage;
    /**
     * Level that Save sends; it starts at "100", so saving before any load or tap sends full
     * brightness.
     */
    private String brightness = "100";
    /**
     * Last level accepted by showLightInfo, used as the fallback when a loaded value is not one of
     * the three levels; taps never change it.
     */
    private String lastBrightness = "100";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return prepareView(inflater.inflate(R.layout.fragment_manage_light, container, false));
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        arguments = this.getArguments();
        // The same mac is used for the load below and for the save in the Save action.
        mac = arguments.getString("mac");
        // The fragment is passed to the presenter as its view, so load and save results come back
        // through the callbacks of this class.
        presenter = new BrightnessPresenter(this, this);
        presenter.loadBrightness(mac);
    }

    @Override
    public void showLightInfo(LightResponse light) {
        String current_brightNess = light.getBrightness();
        // Unknown values fall back to the last known brightness
        if (!TextUtils.equals("100", current_brightNess) && !TextUtils.equals("25", current_brightNess) && !TextUtils
                .equals("0", current_brightNess)) {
            // Example: a loaded "50" with lastBrightness "100" becomes "100"; a null value also
            // falls back, since TextUtils.equals accepts null, so showBrightness never gets null
            // from here.
            current_brightNess = lastBrightness;
        }
        // Both fields take the accepted value, so a later load with an unknown value falls back to
        // this one, not to a level the user tapped.
        brightness = current_brightNess;
        lastBrightness = current_brightNess;
        Log.d("debug", "getBrightnessSuccess current_brightNess = " + brightness +
                " mLastBrightNessValue = " + lastBrightness);
        showBrightness(current_brightNess);
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(getContext(), error);
    }

    @Override
    public void showLoading(int textRes) {
        showLoadingDialogWithTip(textRes);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleBar = (TitleBar) view.findViewById(R.id.manage_light_title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle(R.string.screen_highlight_setting);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(getActivity());
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.save_string)) {

            @Override
            public void performAction(View v) {
                // Without a network no request is built and the chosen level is kept, so Save can
                // simply be pressed again.
                if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isNetworkAvailable()) {
                    ToastUtils.showToast(getContext(), R.string.aircat_light_error);
                    return;
                }
                // A fresh LightResponse carries only the brightness field to the presenter.
                LightResponse lightResponse = new LightResponse();
                lightResponse.setBrightness(brightness);
                presenter.saveBrightness(mac, lightResponse);
            }
        });
        dayLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_ligh_day);
        dayImage = (ImageView) view.findViewById(R.id.iv_screen_light_day);
        nightLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_ligh_night);
        nightImage = (ImageView) view.findViewById(R.id.iv_screen_light_night);
        offLayout = (RelativeLayout) view.findViewById(R.id.rl_screen_ligh_off);
        offImage = (ImageView) view.findViewById(R.id.iv_screen_light_off);
        dayLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        offLayout.setOnClickListener(this);
        deviceImage = (ImageView) view.findViewById(R.id.light_img_device);
    }

    @Override
    public void showSuccess(String message) {
        ToastUtils.showToast(getContext(), message);
    }

    @Override
    public void onSuccess() {
        // Shows a fixed success text, then closes the hosting activity.
        ToastUtils.showToast(getContext(), "设置设备屏幕亮度成功");
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's onClick runs first; the switch then maps each row to its level string.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_screen_ligh_day:
                brightness = "100";
                break;
            case R.id.rl_screen_ligh_night:
                brightness = "25";
                break;
            case R.id.rl_screen_ligh_off:
                brightness = "0";
                break;
            // Other views leave brightness unchanged, but the display is still redrawn from it.
            default:
                break;
        }
        showBrightness(brightness);
    }

    /**
     * The parameter hides the field of the same name, so this method only draws and never changes
     * what Save sends; exactly one check mark is left visible and the device picture matches it.
     */
    private void showBrightness(String brightness) {
        int image = R.mipmap.device_light;
        switch (brightness) {
            case "0":
                dayImage.setVisibility(View.GONE);
                nightImage.setVisibility(View.GONE);
                offImage.setVisibility(View.VISIBLE);
                image = R.mipmap.device_off;
                break;
            case "25":
                dayImage.setVisibility(View.GONE);
                nightImage.setVisibility(View.VISIBLE);
                offImage.setVisibility(View.GONE);
                image = R.mipmap.device_night;
                break;
            // Any string other than "0" or "25" lands here and is drawn as full brightness,
            // although the caller's value is not changed.
            case "100":
            default:
                dayImage.setVisibility(View.VISIBLE);
                nightImage.setVisibility(View.GONE);
                offImage.setVisibility(View.GONE);
                image = R.mipmap.device_light;
                break;
        }
        deviceImage.setImageResource(image);
    }
}
