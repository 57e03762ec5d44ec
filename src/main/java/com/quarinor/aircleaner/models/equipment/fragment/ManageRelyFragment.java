/*
 * Lets the user choose which of their own devices from the cat list feeds data to the cleaner
 * named by the "mac" argument. With action "add_device" the candidate list comes from the "cats"
 * argument and the back button is hidden; otherwise EnvDevicePresenter loads the list and returns
 * it to showDeviceList. showDeviceList filters it through loadDevices, preselects a row with
 * findSelectedIndex and tracks taps in selectedDataSource, and the Save action binds the selected
 * device to the cleaner. When the bind is reported, through onSuccess or hideRefresh, an
 * AirCleanerRelyEvent carrying selectedDataSource is posted and the screen closes.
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
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.adapter.SingleSelectAdapter;
import com.quarinor.aircleaner.common.contract.LoadingView;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.SingleSelectListView;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.aircleaner.models.equipment.view2.EnvDeviceListView;
import com.quarinor.aircleaner.models.equipment.event.AirCleanerRelyEvent;
import com.quarinor.aircleaner.models.equipment.presenter.EnvDevicePresenter;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ManageRelyFragment extends BaseFragment implements View.OnClickListener, LoadingView, EnvDeviceListView {

    private TitleBar titleBar;
    private SingleSelectListView deviceList;
    private String mac;
    private Bundle arguments;
    private SingleSelectAdapter adapter;
    private EnvDevicePresenter presenter;
    private EnvCleanerDevice cleanerDevice;
    /**
     * Own devices and their names, filled side by side by loadDevices, so index i in catDevices
     * matches row i of the adapter.
     */
    private List<EnvCatDevice> catDevices = new ArrayList<>();
    private List<String> deviceNames = new ArrayList<>();
    /**
     * Holds either a data source name taken from the matching cleaner or a device mac set by
     * default or by a tap; onSuccess posts it as is.
     */
    private String selectedDataSource;
    /**
     * Either "add_device" for the setup flow or any other value for editing an existing link.
     */
    private String action;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return prepareView(inflater.inflate(R.layout.fragment_manage_rely, container, false));
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        arguments = this.getArguments();
        mac = arguments.getString("mac");
        action = arguments.getString("action");
        presenter = new EnvDevicePresenter(this, this);
        if ("add_device".equals(action)) {
            // titleBar must already be set by onInitView before this runs.
            titleBar.setLeftVisible(false);
            // The setup path passes null cleaners, so loadDevices creates a new cleaner and
            // defaults the source to the first own device.
            catDevices = (List<EnvCatDevice>) arguments.getSerializable("cats");
            showDeviceList(catDevices, null);
        } else {
            presenter.loadDeviceList(this.isHidden());
        }
    }

    @Override
    public void showDeviceList(List<EnvCatDevice> devices, List<EnvCleanerDevice> cleaners) {
        // A null device list leaves the list view untouched.
        if (devices != null) {
            loadDevices(devices, cleaners);
            adapter = new SingleSelectAdapter(getActivity(), deviceNames);
            // findSelectedIndex returns -1 when no row matches the stored source.
            adapter.setSelectedPosition(findSelectedIndex());
            deviceList.setAdapter(adapter);
            deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetChanged();
                    // The position indexes catDevices, which holds the same own devices as the rows.
                    selectedDataSource = catDevices.get(position).getMac();
                }
            });
        }
    }

    @Override
    public void showCatState(int strRes) {
        Toast.makeText(getActivity(), strRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showCleanerState(int strRes) {

    }

    /**
     * Loading and cleaner-state callbacks are empty, so no progress or cleaner state shows on this
     * screen.
     */
    @Override
    public void showLoading(int textRes) {

    }

    @Override
    public void onSuccess() {
        // The setup flow closes without a toast; editing shows a success message first.
        if (!"add_device".equals(action)) {
            Toast.makeText(getActivity(), R.string.device_rely_modify_success, Toast.LENGTH_SHORT).show();
        }
        // The event carries whatever selectedDataSource holds: a name, a mac, or null when there
        // were no own devices.
        RxEventBus.getInstance().post(new AirCleanerRelyEvent(selectedDataSource));
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public void hideLoading() {

    }

    /** EnvDevicePresenter's answer to a data source that was set. */
    @Override
    public void hideRefresh() {
        onSuccess();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleBar = (TitleBar) view.findViewById(R.id.manage_rely_title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setTitle(R.string.device_manage_rely_title);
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
                // Nothing is sent without a network.
                if (!NetworkUtils.getInstance(getActivity()).isNetworkAvailable()) {
                    ToastUtils.showToast(getActivity(), R.string.network_error);
                    return;
                }
                // An empty list has nothing to bind, so Save does nothing.
                if (deviceNames.size() == 0) {
                    return;
                }
                // Records the tapped source on the in-memory cleaner; this object is not passed to
                // bindDevice.
                if (cleanerDevice != null && selectedDataSource != null) {
                    cleanerDevice.setProperty(selectedDataSource);
                }
                // The bind uses the adapter's selected row, not selectedDataSource; -1, when
                // nothing matched and nothing was tapped, sends no request. Example: with own
                // devices A and B and row 1 tapped, bindDevice gets B's mac and this cleaner's
                // mac.
                int index = adapter.getSelectedPosition();
                if (index >= 0 && index < catDevices.size()) {
                    presenter.bindDevice(catDevices.get(index).getMac(), mac);
                }
            }
        });
        deviceList = (SingleSelectListView) view.findViewById(R.id.manage_rely_list);
    }

    private void loadDevices(List<EnvCatDevice> devices, List<EnvCleanerDevice> cleaners) {
        // getInstance is called before the static getPhoneNumber read.
        AccountSdk.getInstance();
        String phoneNumber = AccountSdk.getPhoneNumber();
        if (devices != null) {
            this.catDevices = new ArrayList<>();
            // Only the current user's own devices are offered for selection
            for (EnvCatDevice item : devices) {
                // Devices owned by another phone number are dropped; example: three devices of
                // which two are owned give rows 0 and 1 for those two, in input order.
                if (phoneNumber.equals(item.getPhoneNumber())) {
                    catDevices.add(item);
                    deviceNames.add(item.getName());
                }
            }
        }
        if (cleaners != null && mac != null) {
            for (EnvCleanerDevice item : cleaners) {
                // If several cleaners share this mac, the last one wins, and its data source name
                // becomes the preselection key.
                if (mac.equals(item.getMac())) {
                    cleanerDevice = item;
                    selectedDataSource = item.getDataSourceName();
                }
            }
        }
        // No cleaner list means the setup path, so a new cleaner for this mac is created.
        if (cleaners == null) {
            cleanerDevice = new EnvCleanerDevice();
            cleanerDevice.setMac(mac);
            // Defaults the source to the first device; an empty device list leaves it unset.
            selectedDataSource = catDevices.isEmpty() ? null : catDevices.get(0).getMac();
        }
    }

    private int findSelectedIndex() {
        // A null or empty source skips the search and returns -1.
        if (!TextUtils.isEmpty(selectedDataSource)) {
            for (int i = 0; i < catDevices.size(); i++) {
                // The stored source is a device name, the setup flow's default and a picked row a
                // device mac; a source that matches no row leaves -1.
                if (selectedDataSource.equals(catDevices.get(i).getName())
                        || selectedDataSource.equals(catDevices.get(i).getMac())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
