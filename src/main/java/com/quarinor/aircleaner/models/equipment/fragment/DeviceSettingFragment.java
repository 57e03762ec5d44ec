/*
 * Settings screen for one device, picked by the "mac" and "type" arguments, where type 1 and type
 * 2 decide which cached list, title and rows apply. onInitView binds the views, reads the
 * arguments, takes both device lists from DeviceListCache, finds the device by mac and fills the
 * title and rows. onInitData creates the DevicePresenter, watches typed names and asks for a
 * device list. The presenter answers through the LoadingView and EnvListView callbacks, and
 * showDeviceList re-runs the find-and-fill steps. Sleep and highlight taps set pendingAction and
 * reload first, so the move to the next fragment happens only in showDeviceList, once the device
 * reads as online.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.mvp.LoadingView;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.TextField;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.models.equipment.view2.EnvListView;
import com.quarinor.aircleaner.models.equipment.activity.DeviceAddActivity;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.aircleaner.models.equipment.event.AirCleanerRelyEvent;
import com.quarinor.aircleaner.models.equipment.event.UpdateEquipmentListEvent;
import com.quarinor.aircleaner.models.equipment.presenter.DevicePresenter;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;
import com.quarinor.aircleaner.models.equipment.store.DeviceNameValidator;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.util.LogUtils;
import com.quarinor.library.util.NetworkUtils;
import com.quarinor.library.util.StatusBarUtils;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.library.widget.TitleBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DeviceSettingFragment extends BaseFragment implements LoadingView, EnvListView {

    private TitleBar titleBar;
    private TextView nameText;
    private TextField renameField;
    private TextView relyNameText;
    private TextView relyPropertyText;
    private TextView shareNameText;
    private TextView sleepNameText;
    private TextView highlightNameText;
    private RelativeLayout relyLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout sleepLayout;
    private RelativeLayout highlightLayout;
    private TextView unbindButton;
    private TextView resetButton;

    /**
     * Container id passed to ActivityUtils.switchFragment for every sub-screen; falls back to
     * R.id.activity_device_manage when the argument is absent, since Bundle.getInt returns 0 for a
     * missing key.
     */
    private int rootId;
    /**
     * Same bundle as getArguments(), forwarded unchanged to each sub-fragment so it gets the same
     * mac and type.
     */
    private Bundle arguments;
    /**
     * Subscription to AirCleanerRelyEvent made in onInitData and disposed in onDestroy.
     */
    private Disposable subscription;

    private DevicePresenter presenter;
    /**
     * Lists searched by mac in findCurrentDevice; taken from DeviceListCache only while still
     * null, so a second onInitView keeps the lists already held.
     */
    private List<EnvCatDevice> aircatDevices;
    private EnvCatDevice aircatDevice;
    private List<EnvCleanerDevice> cleanerDevices;
    private EnvCleanerDevice cleanerDevice;
    /**
     * Name last shown for the device. The save action compares against it to skip unchanged names,
     * and isSharedFromCleaner matches it against the cleaners' data source names.
     */
    private String deviceName;
    private String mac;
    /**
     * Rename field text as last seen. Null means no edit has been seen yet; a non-empty value
     * makes showEmptyList treat its call as a finished rename.
     */
    private String newName;
    private int deviceType;//1：环境清新机，2：空气猫;
    /**
     * Set just before a device list reload, then consumed and reset to 0 by showDeviceList or
     * showCatState.
     */
    private int pendingAction;//0为没有；1深夜睡眠；2高亮设置

    /**
     * Keeps the first entry in each list whose getMac() equals mac. A miss leaves the earlier
     * aircatDevice or cleanerDevice in place rather than clearing it. mac must be non-null, as it
     * is the receiver of equals.
     */
    private void findCurrentDevice() {
        if (aircatDevices != null) {
            for (EnvCatDevice catDevice : aircatDevices) {
                if (mac.equals(catDevice.getMac())) {
                    aircatDevice = catDevice;
                    break;
                }
            }
        }

        // Both lists are searched whatever deviceType is.
        if (cleanerDevices != null) {
            for (EnvCleanerDevice cleanerDevice : cleanerDevices) {
                if (mac.equals(cleanerDevice.getMac())) {
                    this.cleanerDevice = cleanerDevice;
                    break;
                }
            }
        }
    }

    /**
     * Types other than 1 and 2 keep the title set in onInitView.
     */
    private void updateTitle() {
        if (deviceType == 1) {
            titleBar.setTitle(R.string.aircleaner_equipment_detail);
        } else if (deviceType == 2) {
            titleBar.setTitle(R.string.aircat_equipment_detail);
        }
    }

    /**
     * Fills the rows for the current device. For type 1 or 2 with no matching device, control
     * falls through to the error toast and the activity is closed; any other type returns with
     * nothing shown. The share row is hidden when the signed-in user id is empty or differs from
     * the device's phone number.
     */
    private void updateViews() {
        AccountSdk.getInstance();
        String userId = AccountSdk.getUserId();
        // Type 2 shows the highlight, sleep and reset controls.
        if (deviceType == 2) {
            if (aircatDevice != null) {
                highlightLayout.setVisibility(View.VISIBLE);
                sleepLayout.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);

                if (aircatDevice != null) {
                    if (TextUtils.isEmpty(userId) || !userId
                            .equals(aircatDevice.getPhoneNumber())) {
                        shareLayout.setVisibility(View.GONE);
                    }
                    deviceName = aircatDevice.getName();
                    // An empty name returns before the mac label and rename field are filled,
                    // leaving both as they were.
                    if (TextUtils.isEmpty(deviceName)) {
                        return;
                    }
                    // Shows the part of mac after its first dash, e.g. "AB-12CD" gives "12CD"; a
                    // mac with no dash leaves the label untouched.
                    int startIndex = mac.indexOf("-");
                    if (startIndex >= 0) {
                        nameText.setText(getString(R.string.device_mac,
                                mac.substring(startIndex + 1)));
                    }
                    renameField.setEditContent(deviceName);
                    return;
                }
            }
        } else if (deviceType == 1) {
            if (cleanerDevice != null) {
                relyLayout.setVisibility(View.VISIBLE);

                // Same owner check as type 2; only the owner's view also gets the data source
                // text, either the device's source name or the "none" string.
                if (TextUtils.isEmpty(userId) || !userId
                        .equals(cleanerDevice.getPhoneNumber())) {
                    shareLayout.setVisibility(View.GONE);
                } else {
                    if (cleanerDevice.isHasDataSource()) {
                        relyPropertyText.setText(cleanerDevice.getDataSourceName());
                    } else {
                        relyPropertyText.setText(R.string.device_data_have_not);
                    }
                }
                deviceName = cleanerDevice.getName();
                if (TextUtils.isEmpty(deviceName)) {
                    return;
                }
                int startIndex = mac.indexOf("-");
                if (startIndex >= 0) {
                    nameText.setText(getString(R.string.device_mac,
                            mac.substring(startIndex + 1)));
                }
                renameField.setEditContent(deviceName);
                return;
            }
        } else {
            return;
        }
        // Reached only when type 1 or 2 has no matching device.
        ToastUtils.showToast(getActivity(), R.string.equipment_network_error);
        ActivityUtils.finish(getActivity());
    }

    /**
     * Online means getOnline() is exactly "1"; a missing device or a type other than 1 or 2 gives
     * false.
     */
    private boolean isDeviceOnline() {
        String onLine = null;
        if (deviceType == 2) {
            if (aircatDevice == null) {
                return false;
            }
            onLine = aircatDevice.getOnline();
        } else if (deviceType == 1) {
            if (cleanerDevice == null) {
                return false;
            }
            onLine = cleanerDevice.getOnline();
        }
        return "1".equals(onLine);
    }

    /**
     * Three outcomes: a phone without a connection gets a tip, an online device gets a confirm
     * dialog that resets it by aircatDevice's mac, and an offline device gets a reset-failed tip.
     */
    private void showResetDialog() {
        TipDialog.TipDialogListener listener;
        int redId;
        // The phone's own connection is checked first; the device's online flag is only read when
        // the phone is connected.
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            listener = new TipDialog.TipDialogListener() {
                @Override
                public void onConfirm() {
                    // do nothing.
                }
            };
            redId = R.string.disconnected_please_check;
        } else {
            // This branch shows its own dialog and returns, so the shared tip call below serves
            // only the two failure cases.
            if (isDeviceOnline()) {
                showConfirmDialogOptional(false, 0, R.string.equipment_reset_aircat_sure, R.string.apply,
                        R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                presenter.resetDevice(aircatDevice.getMac());
                            }

                            @Override
                            public void onCancel() {
                                // do nothing.
                            }
                        });
                return;
            } else {
                listener = new TipDialog.TipDialogListener() {
                    @Override
                    public void onConfirm() {
                        // do nothing.
                    }
                };
                redId = R.string.equipment_reset_offline;

            }
        }

        showTipDialog(R.string.equipment_reset_fail, redId, R.string.apply, listener);
    }

    /**
     * Needs a connection. When DeviceListCache reports no owned cat devices, offers to open
     * DeviceAddActivity instead; otherwise goes to ManageRelyFragment with the same arguments.
     */
    private void showRelyDialog() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            return;
        }
        if (DeviceListCache.getInstance().countOwnedCatDevices() == 0) {
            showConfirmDialogWithButtons(R.string.dialog_title,
                    R.string.device_add_aircat_none, R.string.device_add_aircat_none_hint,
                    R.string.device_add_aircat, R.string.cancel,
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            // The extras bundle is empty, so DeviceAddActivity starts with no
                            // preset values.
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(getActivity(), DeviceAddActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancel() {
                            // do nothing.
                        }
                    });
        } else {
            // The keyboard is hidden before the fragment switch, as the rename field may hold
            // focus.
            ToastUtils.hideKeyboard(getContext(), renameField);
            ActivityUtils
                    .switchFragment(getActivity(), rootId,
                            DeviceSettingFragment.this, new ManageRelyFragment(), arguments);
        }
    }

    /**
     * Navigation is deferred: pendingAction 2 is read by showDeviceList after the reload, which
     * opens ManageLightFragment only if the device is online. If presenter is null the flag stays
     * set until the next list or cat-state callback.
     */
    private void startHighlightSetting() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            return;
        }
        pendingAction = 2;
        if (presenter != null) {
            presenter.loadDeviceList(isHidden());
        }
    }

    /**
     * Same deferred flow as startHighlightSetting, with pendingAction 1 leading to
     * ManageSleepFragment.
     */
    private void startSleepSetting() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            return;
        }
        pendingAction = 1;
        if (presenter != null) {
            presenter.loadDeviceList(isHidden());
        }
    }

    /**
     * A type 1 device without a data source first gets a prompt: confirm goes through
     * showRelyDialog, cancel continues to ShareListFragment. Every other case opens
     * ShareListFragment directly.
     */
    private void showShareDialog() {
        ToastUtils.hideKeyboard(getContext(), renameField);
        if (deviceType == 1 && cleanerDevice != null) {
            if (!cleanerDevice.isHasDataSource()) {
                showConfirmDialogWithButtons(R.string.dialog_title,
                        R.string.device_share_aircat_none, 0,
                        R.string.device_add_immediately, R.string.device_add_share_continue,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                showRelyDialog();
                            }

                            @Override
                            public void onCancel() {
                                ActivityUtils.switchFragment(getActivity(), rootId,
                                        DeviceSettingFragment.this, new ShareListFragment(), arguments);
                            }
                        });
                return;
            }
        }
        ActivityUtils.switchFragment(getActivity(), rootId,
                DeviceSettingFragment.this, new ShareListFragment(), arguments);
    }

    /**
     * Needs a connection before showing anything. The message differs for a type 2 device whose
     * name is used as a cleaner's data source.
     */
    private void showUnbindDialog() {
        if (!NetworkUtils.getInstance(getContext()).isConnected()) {
            showTipDialog(R.string.unbind_fail, R.string.disconnected_please_check,
                    R.string.apply, new TipDialog.TipDialogListener() {
                        @Override
                        public void onConfirm() {
                            // do nothing.
                        }
                    });
            return;
        }
        int tipMsgId;
        if (deviceType == 2 && isSharedFromCleaner()) {
            tipMsgId = R.string.unbind_aircat_source;
        } else {
            tipMsgId = R.string.unbind_aircleaner;
        }

        showConfirmDialogOptional(false, R.string.delete, tipMsgId,
                R.string.sure, R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Connectivity is checked again on confirm, since it can change while the
                        // dialog is open.
                        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                            ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
                            return;
                        }
                        // Uses the argument mac directly, so no found device is needed here.
                        presenter.unbindDevice(mac);
                    }

                    @Override
                    public void onCancel() {
                        // do nothing.
                    }
                });
    }

    /**
     * 判断当前页的设备是否为清新机的数据源
     */
    private boolean isSharedFromCleaner() {
        // Matches by name, not mac: any cleaner whose data source name equals deviceName counts.
        // An empty name or a null list gives false.
        if (!TextUtils.isEmpty(deviceName) && cleanerDevices != null) {
            for (EnvCleanerDevice cleanerDevice : cleanerDevices) {
                if (deviceName.equals(cleanerDevice.getDataSourceName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        pendingAction = 0;
        presenter = new DevicePresenter(this, this);
        renameField.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first change seen while newName is null is not validated; later ones are,
                // and a non-zero code from validateName shows its message as a toast without
                // blocking the edit.
                if (newName != null) {
                    int validateCode = DeviceNameValidator.getInstance().validateName(editable.toString());
                    if (validateCode != 0) {
                        int messageId = DeviceNameValidator.getNameErrorMessage(validateCode);
                        ToastUtils.showToast(getActivity(), messageId);
                    }
                }
                // Stored on every change, so newName is non-null after the first one.
                newName = editable.toString();
            }
        });
        // Any AirCleanerRelyEvent reloads the list, and the rows are then refilled through
        // showDeviceList.
        subscription = RxEventBus.getInstance().toObservable(AirCleanerRelyEvent.class)
                .subscribe(new Consumer<AirCleanerRelyEvent>() {
            @Override
            public void accept(AirCleanerRelyEvent airCleanerRelyEvent) throws Exception {
                if (presenter != null) {
                    presenter.loadDeviceList(isHidden());
                }
            }
        });
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
            return;
        }
        presenter.loadDeviceList(isHidden());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_setting, container, false);
        return prepareView(rootView);
    }


    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        titleBar = (TitleBar) rootView.findViewById(R.id.device_setting_title_bar);
        StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.title_bg));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.manage_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hintKeyBoard();
                ActivityUtils.finish(getActivity());
            }
        });
        titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        // Save action: stops when the name is unchanged, needs a connection, then validates
        // against the list of the same type and renames by the found device's mac.
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.save_string)) {
            @Override
            public void performAction(View v) {
                newName = renameField.getEditContent();
                // Comparing against deviceName avoids a request when the text was not changed.
                if (deviceName.equals(newName)) {
                    return;
                }
                if (NetworkUtils.getInstance(getActivity()).isConnected()) {
                    if (deviceType == 2) {
                        // A zero code means the name is accepted; any other code maps to a message
                        // through getNameErrorMessage.
                        int errorType = DeviceNameValidator.getInstance().validateCatName(newName, aircatDevices);
                        if (errorType == 0) {
                            LogUtils.d("debug", "名称修改为： " + newName);
                            if (aircatDevice == null) {
                                return;
                            }
                            AccountSdk.getInstance();
                            String userId = AccountSdk.getUserId();
                            // A user whose id differs from the device's phone number renames
                            // through renameDeviceWithKey; the matching user uses renameDevice.
                            if (!userId.equals(aircatDevice.getPhoneNumber())) {
                                presenter.renameDeviceWithKey(aircatDevice.getMac(), renameField.getEditContent());
                                return;
                            }
                            presenter.renameDevice(aircatDevice.getMac(), renameField.getEditContent());
                            return;
                        } else {
                            int messageId = DeviceNameValidator.getNameErrorMessage(errorType);
                            ToastUtils.showToast(getActivity(), messageId);
                            return;
                        }
                    } else if (deviceType == 1) {
                        int errorType = DeviceNameValidator.getInstance()
                                .validateCleanerName(newName, cleanerDevices);
                        if (errorType == 0) {
                            LogUtils.d("debug", "名称修改为： " + newName);
                            if (cleanerDevice == null) {
                                return;
                            }
                            AccountSdk.getInstance();
                            String userId = AccountSdk.getUserId();
                            // Same split between renameDeviceWithKey and renameDevice as for type
                            // 2.
                            if (!userId.equals(cleanerDevice.getPhoneNumber())) {
                                presenter.renameDeviceWithKey(cleanerDevice.getMac(), renameField.getEditContent());
                                return;
                            }
                            presenter.renameDevice(cleanerDevice.getMac(), renameField.getEditContent());
                        } else {
                            int messageId = DeviceNameValidator.getNameErrorMessage(errorType);
                            ToastUtils.showToast(getActivity(), messageId);
                            return;
                        }

                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.network_error);
                }

            }
        });
        nameText = (TextView) rootView.findViewById(R.id.device_setting_name_text);
        renameField = (TextField) rootView.findViewById(R.id.device_setting_rename_text);
        relyNameText = (TextView) rootView.findViewById(R.id.tv_equipment_rely_name);
        relyPropertyText = (TextView) rootView.findViewById(R.id.tv_equipment_rely_property);
        sleepNameText = (TextView) rootView.findViewById(R.id.tv_equipment_sleep_name);
        highlightNameText = (TextView) rootView.findViewById(R.id.tv_equipment_highlight_name);
        shareNameText = (TextView) rootView.findViewById(R.id.tv_equipment_share_name);
        relyNameText.setText(R.string.equipment_rely_source);
        highlightNameText.setText(R.string.equipment_screen_highlight_setting);
        sleepNameText.setText(R.string.sleep_mode);
        shareNameText.setText(R.string.share_device_title);

        relyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item_equipment_rely);
        relyLayout.setOnClickListener(this);
        sleepLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item_equipment_sleep);
        sleepLayout.setOnClickListener(this);
        highlightLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item_equipment_highlight);
        highlightLayout.setOnClickListener(this);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_item_equipment_share);
        shareLayout.setOnClickListener(this);
        unbindButton = (TextView) rootView.findViewById(R.id.device_setting_unbind_bt);
        unbindButton.setOnClickListener(this);
        resetButton = (TextView) rootView.findViewById(R.id.device_setting_reset_bt);
        resetButton.setOnClickListener(this);
        // These rows fit only one type each; updateViews shows the ones that match the found
        // device.
        relyLayout.setVisibility(View.GONE);
        highlightLayout.setVisibility(View.GONE);
        sleepLayout.setVisibility(View.GONE);
        arguments = getArguments();
        rootId = arguments.getInt("rootId");
        mac = arguments.getString("mac");
        deviceType = arguments.getInt("type");
        if (aircatDevices == null) {
            aircatDevices = DeviceListCache.getInstance().getCatDevices();
        }
        if (cleanerDevices == null) {
            cleanerDevices = DeviceListCache.getInstance().getCleanerDevices();
        }
        findCurrentDevice();
        updateTitle();
        updateViews();
        // The default is applied after updateViews, which does not use rootId.
        if (rootId == 0) {
            rootId = R.id.activity_device_manage;
        }
    }


    @Override
    public void updateDeviceState(int type, int value) {

    }

    /**
     * Refills the rows when the list for this type is non-null, then acts on pendingAction. In
     * every path pendingAction ends at 0, so one tap leads to at most one navigation.
     */
    @Override
    public void showDeviceList(List<EnvCatDevice> catDevices, List<EnvCleanerDevice>
            cleanerDevices) {
        if (deviceType == 2) {
            if (catDevices != null) {
                findCurrentDevice();
                updateTitle();
                updateViews();
            }
        } else if (deviceType == 1) {
            if (cleanerDevices != null) {
                findCurrentDevice();
                updateTitle();
                updateViews();
            }
        }

        // Runs after the refresh so the online check uses new data. An offline device returns
        // early, after clearing pendingAction.
        if (pendingAction == 2) {
            if (!isDeviceOnline()) {
                ToastUtils.showToast(getActivity(), R.string.screen_highlight_device_offline);
                pendingAction = 0;
                return;
            } else {
                // The sub-fragment gets the same arguments, so it sees the same mac and type.
                ActivityUtils.switchFragment(getActivity(), rootId,
                        DeviceSettingFragment.this, new ManageLightFragment(),
                        arguments);
            }
        } else if (pendingAction == 1) {
            if (!isDeviceOnline()) {
                ToastUtils.showToast(getActivity(), R.string.sleep_device_offline);
                pendingAction = 0;
                return;
            } else {
                ActivityUtils.switchFragment(getActivity(), rootId,
                        DeviceSettingFragment.this, new ManageSleepFragment(), arguments);
            }
        }
        pendingAction = 0;
    }

    /**
     * While a sleep or highlight navigation is pending, any cat state report is shown as a
     * connection problem and the navigation is dropped; otherwise mode is shown as a string
     * resource id.
     */
    @Override
    public void showCatState(int mode) {
        if (pendingAction == 2 || pendingAction == 1) {
            ToastUtils.showToast(getActivity(), R.string.disconnected_please_check);
        } else {
            Toast.makeText(getActivity(), mode, Toast.LENGTH_SHORT).show();
        }
        pendingAction = 0;
    }

    @Override
    public void showCleanerState(int mode) {
        // mode is passed to Toast.makeText as a string resource id.
        Toast.makeText(getActivity(), mode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFanSpeed(int fanspeed) {
        ToastUtils.showToast(getActivity(), fanspeed);
    }

    /**
     * Toasts unbind success for a device that is not shared and delete success for a shared one,
     * then closes the activity and posts UpdateEquipmentListEvent for listeners that reload the
     * device list.
     */
    @Override
    public void showRefresh() {
        if (deviceType == 2) {
            if (aircatDevice != null) {
                if (!aircatDevice.isShared()) {
                    ToastUtils.showToast(getActivity(), R.string.unbind_success);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.delete_success);
                }
            }
        } else if (deviceType == 1) {
            if (cleanerDevice != null) {
                if (!cleanerDevice.isShared()) {
                    ToastUtils.showToast(getActivity(), R.string.unbind_success);
                } else {
                    ToastUtils.showToast(getActivity(), R.string.delete_success);
                }
            }
        }
        ActivityUtils.finish(getActivity());
        RxEventBus.getInstance().post(new UpdateEquipmentListEvent());
    }

    @Override
    public void hideRefresh() {

    }

    @Override
    public void showPowerState(int power) {
        ToastUtils.showToast(getActivity(), power);
    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showModeState(int mode) {
        ToastUtils.showToast(getActivity(), mode);
        // After the toast, reloads with false and posts UpdateEquipmentListEvent.
        presenter.loadDeviceList(false);
        RxEventBus.getInstance().post(new UpdateEquipmentListEvent());
    }

    /**
     * Treated as the end of a rename when newName is non-empty: deviceName takes the new name so
     * an identical save is skipped, the list event is posted, the list reloads and the in-memory
     * device object is renamed too.
     */
    @Override
    public void showEmptyList() {
        if (!TextUtils.isEmpty(newName)) {
            Toast.makeText(getActivity(), "名称修改成功", Toast.LENGTH_SHORT).show();
            deviceName = newName;
            RxEventBus.getInstance().post(new UpdateEquipmentListEvent());
            presenter.loadDeviceList(true);
            if (deviceType == 2) {
                if (aircatDevice != null) {
                    aircatDevice.setName(newName);
                }
            } else if (deviceType == 1) {
                if (cleanerDevice != null) {
                    cleanerDevice.setName(newName);
                }
            }
        }
    }

    /**
     * Each row or button id goes to its handler; other ids get only the base class handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.device_setting_unbind_bt:
                showUnbindDialog();
                break;

            case R.id.rl_item_equipment_rely:
                showRelyDialog();
                break;

            case R.id.rl_item_equipment_sleep:
                startSleepSetting();
                break;

            case R.id.rl_item_equipment_highlight:
                startHighlightSetting();
                break;

            case R.id.rl_item_equipment_share:
                showShareDialog();
                break;

            case R.id.device_setting_reset_bt:
                showResetDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorMessage(int stringId) {
        // Errors are shown through BaseFragment's loading dialog with the given message id.
        showLoadingDialogWithTip(stringId);
    }


    @Override
    public void onBack() {
        hideLoading2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the AirCleanerRelyEvent subscription so the bus stops calling into the destroyed
        // fragment.
        subscription.dispose();
    }

}
