/*
 * Lets the user rename one device, identified by the "mac" argument, using the device list held in
 * DeviceCache. initWorks finds the device, pre-fills its current name, and shows the clear icon
 * only while the input is non-empty. submitRename checks the network, compares the new name with
 * the old one and validates it. It then sends the rename through DeviceRenamer, using the owner
 * call or the shared call depending on whether the stored phone number matches the device's.
 * DeviceRenamer reports back through the LoadingView and RenameView callbacks. On success the
 * cached list is updated, a DeviceListChangedEvent is posted and the screen closes.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.events.DeviceListChangedEvent;
import com.quarinor.envmonitor.presenter.DeviceRenamer;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.RenameView;
import com.quarinor.envmonitor.managers.DeviceNameValidator;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RenameDeviceFragment extends BaseFragment implements LoadingView, RenameView {

    private EditText nameInput;
    private Button renameButton;
    private Bundle arguments;
    private String mac;

    private String oldName;
    private String newName;
    /**
     * Loaded from DeviceCache in initWorks only if still null; renameDeviceSuccess edits it in
     * place.
     */
    private List<EnvCatDevice> devices;
    /**
     * The entry whose MAC matches the argument, or null when findDevice finds none.
     */
    private EnvCatDevice device;
    private ImageView clearButton;
    /**
     * Built with this fragment as both loading view and rename view, so all of its callbacks come
     * back here.
     */
    private DeviceRenamer renamer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rename_device, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        titleText.setText(R.string.rename_device);

        backButton.setOnClickListener(this);

        nameInput = (EditText) view.findViewById(R.id.et_new_name);
        clearButton = (ImageView) view.findViewById(R.id.iv_delete_all);
        clearButton.setOnClickListener(this);
        renameButton = (Button) view.findViewById(R.id.bt_rename_sure);

        renameButton.setOnClickListener(this);

    }

    @Override
    protected void initWorks() {
        super.initWorks();
        arguments = getArguments();
        // Requires arguments carrying "mac"; without arguments, getString is called on null.
        mac = arguments.getString("mac");
        if (devices == null)
            devices = DeviceCache.getInstance().getDevices();
        findDevice();
        // Depends on findDevice having matched a device; device stays null when there is no match.
        oldName = device.getName();
        nameInput.setText(oldName);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        renamer = new DeviceRenamer(this, this);
    }

    /**
     * Linear scan that stops at the first matching MAC. Because equals is called on the argument,
     * devices with a null MAC simply fail the match.
     */
    private void findDevice() {
        if (devices == null) {
            return;

        } else {
            for (EnvCatDevice device : devices) {
                if (mac.equals(device.getMac())) {
                    this.device = device;
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Lets BaseFragment handle the click first, then handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                FragmentNavigator.goBack(getActivity());
                break;
            case R.id.iv_delete_all:
                nameInput.setText("");
                break;
            case R.id.bt_rename_sure:
                submitRename();
                break;
        }
    }

    private void submitRename() {
        NetworkUtils networkUtils = NetworkUtils.getInstance(HomeApplication.getInstance());
        // Without a connection, the user gets a toast and nothing else happens.
        if (!networkUtils.isNetworkAvailable()) {
            ToastUtils.show(getActivity(), R.string.network_lost);
            return;
        }
        // The input is trimmed but oldName is not. Example: old name "Den" and input " Den " give
        // "Den", which equals the old name, so the same-name toast is shown.
        newName = nameInput.getText().toString().trim();
        if (newName.equals(oldName)) {
            ToastUtils.show(getContext(), R.string.new_old_device_name_same);
        } else {

            // A result of 0 means valid; any other code maps through getErrorStringId to a toast
            // message.
            int deviceNameValidateResult = DeviceNameValidator.getInstance().validate(newName, devices);
            if (deviceNameValidateResult == 0) {
                LogUtil.debug("RenameTag", "名称修改为： " + newName);
                // With no matched device, nothing is sent and no message is shown.
                if (device != null) {
                    String userPhone = AppPrefs.getInstance().getPhoneNumber();
                    String msisdn = device.getPhoneNumber();
                    // The owner's phone number picks the owner rename call
                    if (userPhone.equals(msisdn)) {

                        renamer.renameOwnDevice(device.getMac(), newName.trim());

                    } else {
                        renamer.renameSharedDevice(device.getMac(), newName.trim());
                    }
                }
            } else {
                int validateResultStrId = DeviceNameValidator.getErrorStringId(deviceNameValidateResult);
                ToastUtils.show(getActivity(), validateResultStrId);
            }
        }
    }

    @Override
    public void renameDeviceSuccess() {
        int i = indexOfDevice(devices, device);
        if (i >= 0) {
            device.setName(newName);
            devices.set(i, device);
            List<EnvCatDevice> newList = new ArrayList<>();
            newList.addAll(devices);
            DeviceCache.getInstance().setDevices(newList);
        }

        EventBus.getInstance().post(new DeviceListChangedEvent());
        FragmentNavigator.goBack(getActivity());
    }

    @Override
    public void renameDeviceFail(int errorCodeResID) {
        Log.i("RenameFailTag", "renameDeviceFail: ");
        ToastUtils.show(getActivity(), errorCodeResID);
    }

    @Override
    public void showLoading(int tipStringId) {
        // Ignores tipStringId and always shows the generic loading text.
        this.showLoadingDialog(R.string.loading);
    }

    @Override
    public void updateLoadingTip(int tipStringId) {

    }

    @Override
    public void hideLoading() {
        this.hideLoadingDialog();
    }

    /**
     * Returns the index of the first non-null entry with the same MAC. It returns -1 for a null
     * list or device, an empty MAC, or no match. Example: MACs [null entry, "A1", "B2"] with
     * device MAC "B2" give 2.
     */
    private int indexOfDevice(List<EnvCatDevice> list, EnvCatDevice device) {
        int index = -1;
        if (device == null || list == null) {
            return index;
        }
        String mac = device.getMac();
        if (TextUtils.isEmpty(mac)) {
            return index;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            if (mac.equals(list.get(i).getMac())) {
                index = i;
                break;
            }
        }
        return index;
    }
}
