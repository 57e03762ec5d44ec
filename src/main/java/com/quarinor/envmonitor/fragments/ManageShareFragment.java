/*
 * Lets the user share one device, identified by the "mac" argument, with another account by
 * entering a phone number. `initWorks` creates the presenter and reads the MAC from the arguments.
 * The share button runs checks in order: network connection, empty input, number format, and the
 * user's own number. The first check that fails shows a toast and stops. When all pass, the
 * presenter is asked to share, and the outcome returns through `onShareSuccess` (a dialog, then
 * back) or `onShareFailed` (a dialog with the reason); `onError` shows a toast.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.data.DeviceCache;
import com.quarinor.envmonitor.presenters.DevicePresenter;
import com.quarinor.envmonitor.presenters.views.DeviceView;
import com.quarinor.envmonitor.presenters.views.LoadingView;
import com.quarinor.envmonitor.models.equipment.EnvCatDevice;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.PhoneValidator;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.views.ConfirmDialog2;
import com.quarinor.envmonitor.views.TextField;

import java.util.List;

public class ManageShareFragment extends BaseFragment implements LoadingView, DeviceView {

    @BindView(R.id.btn_share)
    Button mButtonShare;

    @BindView(R.id.iv_back)
    ImageView mImageViewBack;

    @BindView(R.id.tf_phone_number)
    TextField mTextFieldPhone;

    /**
     * Receives this fragment as both loading and device view, so share results come back through
     * the callbacks below.
     */
    private DevicePresenter presenter;

    private Bundle arguments;

    private String deviceMac;

    private List<EnvCatDevice> devices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setUpView(inflater.inflate(R.layout.fragment_manage_share, container, false));
    }

    @Override
    protected void findViews(View root) {
        super.findViews(root);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        titleText.setText(R.string.share_device_title);

        presenter = new DevicePresenter(this, this);

        arguments = getArguments();
        devices = DeviceCache.getInstance().getDevices();
        // getArguments() is dereferenced directly, so the caller must supply a bundle containing a
        // "mac" string.
        deviceMac = arguments.getString("mac");
    }

    @OnClick(R.id.iv_back)
    public void back() {
        FragmentNavigator.goBack(getActivity());
    }

    @OnClick(R.id.btn_share)
    public void shareEquipment() {
        String phoneNumber = mTextFieldPhone.getContent();
        Log.i("devlog", "shareEquipment: phoneNumber=" + phoneNumber + ",cloudName=" + AppPrefs.getInstance().getCloudName());
        // Connectivity is checked first, so an offline user sees the network message rather than a
        // validation error.
        if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isConnected()) {
            ToastUtils.show(getActivity(), R.string.disconnected_please_check);
        } else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getActivity(), R.string.mobile_number_is_null);
        } else if (!PhoneValidator.isMobileNumber(phoneNumber)) {
            ToastUtils.show(getActivity(), R.string.mobile_number_is_illegal);
        } else if (phoneNumber.equals(AppPrefs.getInstance().getCloudName())) {
            ToastUtils.show(getActivity(), R.string.share_fail_tip2);
        } else {
            // The presenter receives the MAC from the arguments together with the validated
            // number.
            presenter.shareDevice(deviceMac, phoneNumber);
        }
    }

    @Override
    public void showLoading(int messageStringId) {
    }

    @Override
    public void updateLoadingTip(int messageStringId) {

    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onDevicesLoaded(List<EnvCatDevice> loadedDevices) {
    }

    @Override
    public void onDeleteStarted() {

    }

    @Override
    public void onDeleteShareFailed(int messageStringId) {

    }

    @Override
    public void onRefreshStarted() {

    }

    @Override
    public void onDeleteShareSuccess() {

    }

    @Override
    public void onRefreshFailed(int messageStringId) {

    }

    @Override
    public void onSyncStarted() {

    }

    @Override
    public void onSyncFinished() {

    }

    @Override
    public void onError(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSyncFailed(int messageStringId) {

    }

    @Override
    public void onShareSuccess() {
        // Confirming the success dialog returns to the previous screen.
        showOptionDialog(R.string.share_success, R.string.share_success_tip, R.string.sure, new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                FragmentNavigator.goBack(getActivity());
            }
        });
    }

    @Override
    public void onShareFailed(int messageStringId) {
        // Confirming the failure dialog does nothing, so the user stays on this screen with the
        // entered number.
        showOptionDialog(R.string.share_fail, messageStringId, R.string.sure, new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {

            }
        });
    }

}
