/*
 * Shares the device given by the "mac" argument with another phone number, or changes the
 * permission of an existing share. onInitView reads the arguments: an empty "phoneNumber" means a
 * new share, which gets a Save action and an editable phone field, while a given number locks the
 * field and applies permission changes on each tap. The permission rows depend on "type" and on
 * whether the cached cleaner has a data source, and submitShare and updatePermission both turn the
 * selected row into the limit flag passed to DevicePresenter. Presenter results come back through
 * updateDeviceState, onSuccess (also reached through hideRefresh) and showNoNetwork, the last two
 * posting a ShareEquipmentEvent.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.adapter.SingleSelectAdapter;
import com.quarinor.aircleaner.common.contract.LoadingView;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.SingleSelectListView;
import com.quarinor.aircleaner.common.views.TextField;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.aircleaner.models.equipment.view2.EnvListView;
import com.quarinor.aircleaner.models.equipment.event.ShareEquipmentEvent;
import com.quarinor.aircleaner.models.equipment.presenter.DevicePresenter;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.StatusBarUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.utils.ValidateUtils;
import com.quarinor.library.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ManageShareFragment extends BaseFragment implements LoadingView, EnvListView {

    private TitleBar titleBar;
    private String mac;
    private int type;
    private String phoneNumber;
    private boolean controllable;
    private Bundle arguments;
    private SingleSelectListView permissionList;
    private TextField phoneInput;
    private List<String> permissionNames = new ArrayList<>();
    private SingleSelectAdapter adapter;
    private DevicePresenter sharePresenter;
    private boolean isNewShare;

    /**
     * Looks up this mac in the cached cleaner list and returns the first match's flag; a mac
     * missing from the cache counts as having no data source.
     */
    private boolean isDeviceWithDataSource() {
        for (EnvCleanerDevice item : DeviceListCache.getInstance().getCleanerDevices()) {
            if (item.getMac().equals(mac)) {
                return item.isHasDataSource();
            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return prepareView(inflater.inflate(R.layout.fragment_manage_share, container, false));
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Created with this fragment as its view; submitShare and updatePermission both call
        // through it.
        sharePresenter = new DevicePresenter(this, this);
    }

    @Override
    public void updateDeviceState(int strId, int result) {
        // The keyboard is hidden for every result; result 0 shows a toast, 1 a share-failed
        // dialog, 4 an optional tip dialog, and any other value nothing more.
        ToastUtils.hideKeyboard(getActivity(), phoneInput);
        if (result == 0) {
            ToastUtils.showToast(getActivity(), strId);
        } else if (result == 1) {
            showTipDialog(R.string.share_fail, strId, R.string.btn_ok, new TipDialog.TipDialogListener() {
                @Override
                public void onConfirm() {

                }
            });
        } else if (result == 4) {
            showTipDialogOptional(true, strId, R.string.btn_ok, new TipDialog.TipDialogListener() {
                @Override
                public void onConfirm() {

                }
            });
        }
    }

    /**
     * Device list and device state updates change nothing on this screen, so these callbacks are
     * empty.
     */
    @Override
    public void showDeviceList(List<EnvCatDevice> devices, List<EnvCleanerDevice> cleaners) {

    }

    @Override
    public void showCatState(int strRes) {
        Toast.makeText(getActivity(), strRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCleanerState(int strRes) {

    }

    @Override
    public void showFanSpeed(int speed) {

    }

    @Override
    public void showPowerState(int state) {

    }

    @Override
    public void showModeState(int state) {

    }

    @Override
    public void showLoading(int textRes) {

    }

    @Override
    public void onSuccess() {
        // The keyboard is hidden before the activity closes; the event posted afterwards carries
        // no mac.
        ToastUtils.hideKeyboard(getActivity(), phoneInput);
        ToastUtils.showToast(getActivity(), R.string.share_success);
        ActivityUtils.finishActivity(getActivity());
        RxEventBus.getInstance().post(new ShareEquipmentEvent());
    }

    @Override
    public void hideLoading() {

    }

    /** DevicePresenter's answer to a share that went through. */
    @Override
    public void hideRefresh() {
        onSuccess();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        arguments = this.getArguments();
        mac = arguments.getString("mac");
        // type selects the permission rows below; Bundle.getInt gives 0 when the key is missing,
        // which yields no rows.
        type = arguments.getInt("type");
        phoneNumber = arguments.getString("phoneNumber");
        // controllable decides which row is preselected further down.
        controllable = arguments.getBoolean("controllable");
        // Both null and empty phone numbers count as a new share.
        if (TextUtils.isEmpty(phoneNumber)) {
            isNewShare = true;
        } else {
            isNewShare = false;
        }
        titleBar = (TitleBar) view.findViewById(R.id.manage_share_title_bar);
        StatusBarUtils.setColor(getActivity(), getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.drawable.back_selector);
        titleBar.setLeftText(getResources().getString(R.string.back));
        titleBar.setTitle(R.string.share_device_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving, as every exit from this screen does.
                ToastUtils.hideKeyboard(getActivity(), phoneInput);
                ActivityUtils.finishActivity(getActivity());
            }
        });
        // Only new shares get a Save action; existing shares save through row taps instead.
        if (isNewShare) {
            titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
            titleBar.addAction(new TitleBar.TextAction(getString(R.string.save_string)) {

                @Override
                public void performAction(View v) {
                    submitShare();
                }
            });
        }
        phoneInput = (TextField) view.findViewById(R.id.tf_phone_name_number);
        if (!isNewShare) {
            // An existing share's phone number is shown but cannot be edited.
            phoneInput.setContent(phoneNumber);
            phoneInput.setEnabled(false);
        }
        // Rows: type 2 gives only the view-only row; type 1 gives view-only then control when the
        // cleaner has a data source, otherwise control alone; other types give no rows.
        if (type == 2) {
            permissionNames.add(getString(R.string.share_permission_only_lookover));
        }
        if (type == 1) {
            if (isDeviceWithDataSource()) {
                permissionNames.add(getString(R.string.share_permission_only_lookover));
            }
            permissionNames.add(getString(R.string.share_permission_can_control));
        }
        permissionList = (SingleSelectListView) view.findViewById(R.id.listview_share_permission);
        adapter = new SingleSelectAdapter(getActivity(), permissionNames);
        // controllable selects the last row, otherwise row 0. Example: type 1 with a data source
        // and controllable true selects row 1, the control row; with a single row both choices
        // select row 0.
        if (controllable) {
            adapter.setSelectedPosition(permissionNames.size() - 1);
        } else {
            adapter.setSelectedPosition(0);
        }
        permissionList.setAdapter(adapter);
        permissionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                // Existing shares apply a permission change immediately
                if (!isNewShare && permissionNames.size() > 1) {
                    // A one-row list has no other permission to switch to, so only two-row lists
                    // send an update.
                    updatePermission();
                }
            }
        });
    }

    @Override
    public void showNoNetwork() {
        // Unlike onSuccess, this event carries the device mac.
        RxEventBus.getInstance().post(new ShareEquipmentEvent(mac));
    }

    @Override
    public void showRefresh() {

    }

    @Override
    public void showEmptyList() {

    }

    public void submitShare() {
        if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            return;
        }
        // This local number hides the field, which keeps the argument value used by
        // updatePermission.
        String phoneNumber = phoneInput.getEditContent();
        if (TextUtils.isEmpty(phoneNumber) || !ValidateUtils.isMobileNumber(phoneNumber)) {
            ToastUtils.showToast(getActivity(), R.string.mobile_number_is_illegal);
            return;
        }
        AccountSdk.getInstance();
        // Sharing with the signed-in user's own number is refused with a tip dialog and no
        // request.
        if (phoneNumber.equals(AccountSdk.getPhoneNumber())) {
            showTipDialogOptional(true, R.string.share_fail_tip2, R.string.btn_ok, new TipDialog.TipDialogListener() {
                @Override
                public void onConfirm() {

                }
            });
            return;
        }
        // Trace: type 1 with a data source gives false for row 0 and true for row 1; type 1
        // without one gives true for its single control row; type 2 always gives false.
        boolean isLimitControl = type == 1 && (!isDeviceWithDataSource() || adapter.getSelectedPosition() != 0);
        sharePresenter.shareDevice(mac, phoneNumber, isLimitControl);
    }

    private void updatePermission() {
        if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isNetworkAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.network_error);
            return;
        }
        // Same rule as submitShare, applied to the phone number from the arguments.
        boolean isLimitControl = type == 1 && (!isDeviceWithDataSource() || adapter.getSelectedPosition() != 0);
        sharePresenter.updateDeviceState(mac, phoneNumber, isLimitControl);
    }
}
