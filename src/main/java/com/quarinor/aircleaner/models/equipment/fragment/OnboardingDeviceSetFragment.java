/*
 * Runs the device discovery step of onboarding: it broadcasts the Wi-Fi name and password from its
 * arguments with EasyLink, while an mDNS search for "_easylink_config._tcp.local." collects
 * devices that answer. Each result is filtered by model according to "add_type", de-duplicated by
 * MAC and appended to equipmentList, which the adapter shows. That list is changed only on the
 * main thread, and message 0 to the handler refreshes the view. Tapping a row or the connect
 * button stops both searches and the progress arc, then opens the connect screen with the chosen
 * device. If the arc finishes with the list still empty, the re-search hints screen replaces this
 * one with the same arguments.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.ColorArcProgressBar;
import com.quarinor.aircleaner.models.equipment.adapter.EquipmentAdapter;
import com.quarinor.aircleaner.models.equipment.beans.EquipmentItem;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.widget.TitleBar;

import io.fogcloud.sdk.easylink.api.EasyLink;
import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;
import io.fogcloud.sdk.mdns.api.MDNS;
import io.fogcloud.sdk.mdns.helper.SearchDeviceCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingDeviceSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private TitleBar titleBar;
    private ColorArcProgressBar progressBar;
    private ListView deviceListView;
    private TextView searchingText;
    private Button connectButton;

    private EquipmentAdapter deviceAdapter;
    private Bundle arguments;
    private List<EquipmentItem> equipmentList = new ArrayList<>();

    private String ssid;
    private String password;
    private int addType;
    private int selectedIndex = 0;

    /**
     * Both search clients are set to null when stopped, and callbacks check that null to tell that
     * the search is over.
     */
    MDNS mdnsDiscovery;
    EasyLink easyLinkClient;
    EasyLinkParams easyLinkConfig;

    /**
     * Bound to the main looper, so notifyDataSetChanged always runs on the UI thread; message 0
     * only tells the adapter that equipmentList has grown.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    deviceAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Example: "C8:93:46:AB:12:CD" becomes "C89346AB12CD" and then "12CD". A null MAC, a MAC of
     * four characters or fewer, or any exception gives an empty suffix. Add type 1 uses the air
     * cleaner wording and any other value uses the generic wording.
     */
    private String getDeviceDisplayName(String macDisplay) {
        String deviceName;
        try {
            if (macDisplay != null) {
                // last four characters of the MAC address without separators
                String mac = macDisplay.replaceAll(":", "");
                if (mac.length() > 4) {
                    deviceName = mac.substring(mac.length() - 4);
                } else {
                    deviceName = "";
                }
            } else {
                deviceName = "";
            }
        } catch (Exception e) {
            deviceName = "";
        }
        String tip;
        if (addType == 1) {
            tip = HomeApplication.getInstance().getString(R.string.device_new_find_air_cleaner, deviceName);
        } else {
            tip = HomeApplication.getInstance().getString(R.string.device_new_find, deviceName);
        }
        return tip;
    }

    /**
     * EasyLink must start first, because startEasyLink stops both searches when either is still
     * running, so starting mDNS first would have it stopped again at once.
     */
    private void startSearch(String ssid, String password) {
        startEasyLink(ssid, password);
        startMdnsDiscovery();
    }

    private void startEasyLink(String ssid, String password) {
        // A second call while a search runs tears down the old clients first, so only one pair is
        // active.
        if (easyLinkClient != null || mdnsDiscovery != null) {
            stopSearch();
        }
        easyLinkClient = new EasyLink(getActivity());
        easyLinkConfig = new EasyLinkParams();
        easyLinkConfig.ssid = ssid;
        easyLinkConfig.password = password;
        easyLinkConfig.runSecond = 60000;
        easyLinkConfig.sleeptime = 20;

        // Reads the current network's SSID; the result is not used.
        easyLinkClient.getSSID();
        // Neither outcome is acted on; devices reach the list only through the mDNS search.
        easyLinkClient.startEasyLink(easyLinkConfig, new EasyLinkCallBack() {

            @Override
            public void onSuccess(int code, String message) {

            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    private void exitToPrevious() {
        stopSearch();
        stopProgress();
        ActivityUtils.popBackStack(getActivity());
    }

    /**
     * The adapter holds equipmentList itself, so later additions to that list appear after
     * notifyDataSetChanged without a new adapter. This must run before startSearch, since
     * discovery results use deviceAdapter and equipmentList.
     */
    private void setupAdapter() {
        equipmentList.clear();
        deviceAdapter = new EquipmentAdapter(getActivity(), equipmentList);
        deviceAdapter.setAddType(addType);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
    }

    private void startMdnsDiscovery() {
        mdnsDiscovery = new MDNS(getActivity());
        mdnsDiscovery.startSearchDevices("_easylink_config._tcp.local.", new SearchDeviceCallBack() {
            @Override
            public void onSuccess(int retCode, String description) {
                super.onSuccess(retCode, description);
            }

            @Override
            public void onDevicesFind(final int errorNumber, final JSONArray deviceStatus) {
                // The search reports on its own thread; the adapter's list changes on the UI
                // thread only.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // Re-enters this same method on the main thread, where the looper check passes
                    // and the real work runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onDevicesFind(errorNumber, deviceStatus);
                        }
                    });
                    return;
                }
                super.onDevicesFind(errorNumber, deviceStatus);
                // stopSearch has cleared mdnsDiscovery, so results posted before the stop but run
                // after it are dropped here.
                if (mdnsDiscovery == null) {
                    return;
                }
                // An empty array means nothing was found in this report, so nothing is added or
                // refreshed.
                if (deviceStatus.toString() == null
                        || "".equals(deviceStatus.toString())
                        || deviceStatus.length() <= 0) {
                    return;
                }
                LogUtils.debug("debug", "deviceStatus = " + deviceStatus.toString());
                try {
                    // A JSONException from any entry ends the loop, so entries after a malformed
                    // one are not read in this round.
                    JSONArray jsonArray = new JSONArray(deviceStatus.toString());
                    int length = jsonArray.length();
                    for (int i = 0; i < length; ++i) {
                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                        // optString yields an empty string for a missing key, so entries without a
                        // MAC or a name fail the check below and are skipped.
                        String id = jsonObject.optString("MAC");
                        String name = jsonObject.optString("Name");
                        String type = jsonObject.optString("MD");
                        if (!TextUtils.isEmpty(id)
                                && !TextUtils.isEmpty(name)) {
                            // Add type 2 keeps only "AM1" devices and add type 1 keeps only
                            // "EMW3080B"; any other add type keeps every model.
                            if (addType == 2 && !type.equals("AM1")) {
                                continue;
                            }
                            if (addType == 1 && !type.equals("EMW3080B")) {
                                continue;
                            }
                            // A device already listed under the same MAC is not added again, so
                            // repeated answers for one device leave a single row; an empty list
                            // skips the scan.
                            if (equipmentList.size() != 0) {
                                Iterator<EquipmentItem> it = equipmentList.iterator();
                                boolean isExist = false;
                                while (it.hasNext()) {
                                    EquipmentItem item = it.next();
                                    if (item.equipmentId.equals(id)) {
                                        isExist = true;
                                        break;
                                    }
                                }
                                if (!isExist) {
                                    equipmentList.add(new EquipmentItem(id, name, type, getDeviceDisplayName(id), false));
                                    // Queued rather than called directly, so the refresh runs
                                    // after this callback has finished adding its entries.
                                    Message message = Message.obtain();
                                    message.what = 0;
                                    handler.sendMessage(message);
                                }
                            } else {
                                equipmentList.add(new EquipmentItem(id, name, type, getDeviceDisplayName(id), false));
                                Message message = Message.obtain();
                                message.what = 0;
                                handler.sendMessage(message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int retCode, String description) {
                super.onFailure(retCode, description);
            }
        });
    }

    /**
     * Can be called repeatedly: each stop step does nothing once its client is null.
     */
    private void stopSearch() {
        stopEasyLink();
        stopMdnsDiscovery();
    }

    private void stopEasyLink() {
        if (easyLinkClient != null) {
            easyLinkClient.stopEasyLink(new EasyLinkCallBack() {

                @Override
                public void onSuccess(int code, String message) {
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
            // Cleared so startEasyLink and later stops see no running broadcast.
            easyLinkClient = null;
        }
    }

    private void stopMdnsDiscovery() {
        if (mdnsDiscovery != null) {
            mdnsDiscovery.stopSearchDevices(new SearchDeviceCallBack() {
                @Override
                public void onSuccess(int retCode, String description) {
                    super.onSuccess(retCode, description);
                }

                @Override
                public void onFailure(int retCode, String description) {
                    super.onFailure(retCode, description);
                }
            });
            // Cleared so onDevicesFind drops any result that still arrives.
            mdnsDiscovery = null;
        }
    }

    /**
     * selectedIndex starts at 0, so the button picks the first listed device when no row was
     * tapped.
     */
    private void goToConnect() {
        if (equipmentList == null || equipmentList.isEmpty()) {
            return;
        }
        // The same hand-over as a row tap, so the connect screen also gets the show name and type.
        onItemClick(deviceListView, null, selectedIndex, selectedIndex);
    }

    private void startProgress() {
        progressBar.start();
    }

    private void stopProgress() {
        progressBar.stop();
    }

    /**
     * Any other add type leaves the layout's own text in place.
     */
    private void updateSearchingText() {
        if (addType == 2) {
            searchingText.setText(R.string.searching);
        } else if (addType == 1) {
            searchingText.setText(R.string.searching_air_cleaner);
        }
    }

    /**
     * Needs arguments holding "ssid", "password" and "add_type"; a missing add type reads as 0,
     * which filters no models. Order matters: addType is read before the text, the adapter and the
     * searches use it, and the adapter exists before any result can arrive.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        arguments = getArguments();
        ssid = arguments.getString("ssid");
        password = arguments.getString("password");
        addType = arguments.getInt("add_type");
        updateSearchingText();
        setupAdapter();
        startSearch(ssid, password);
        startProgress();
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        titleBar = (TitleBar) contentView.findViewById(R.id.onboard_equip_chose_title_bar);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.onboard_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitToPrevious();
            }
        });
        progressBar = (ColorArcProgressBar) contentView.findViewById(
                R.id.search_color_arc_progress_bar);
        deviceListView = (ListView) contentView.findViewById(R.id.lv_equipments);
        searchingText = (TextView) contentView.findViewById(R.id.tv_searching_text);
        connectButton = (Button) contentView.findViewById(R.id.btn_connect);
        // The connect button is routed to this fragment's onClick override, which matches its id.
        connectButton.setOnClickListener(this);
        progressBar.setOnTickListener(new ColorArcProgressBar.OnTickListener() {
            @Override
            public void onTick(long time) {
            }

            @Override
            public void onFinish() {
                // nothing found when the search ends: show the re-search hints
                if (equipmentList.size() == 0) {
                    // The hints screen receives the same arguments, so a later search can reuse
                    // the Wi-Fi name, password and add type.
                    ActivityUtils.popBackStack(getActivity());
                    ActivityUtils.replaceFragment(getActivity(),
                            R.id.activity_onboarding, OnboardingDeviceSetFragment.this,
                            new OnboardingResearchFragment(), arguments);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_connect:
                goToConnect();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_onboard_equip_chose, container, false);
        return prepareView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending refresh messages so the adapter is not touched after destruction.
        // Runnables already posted by onDevicesFind stay queued, but stopSearch clears
        // mdnsDiscovery, so they return early.
        handler.removeMessages(0);
        stopSearch();
        stopProgress();
    }

    /**
     * Marks only the tapped row as selected, then goes straight to the connect screen with the
     * display name and a numeric "type".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flags are set before the empty check; on an empty list this loop does nothing.
        int length = equipmentList.size();
        for (int i = 0; i < length; i++) {
            equipmentList.get(i).isSelected = (i == position);
        }
        selectedIndex = position;

        if (equipmentList == null || equipmentList.isEmpty()) {
            return;
        }
        // Both searches stop before leaving, so no more devices are added while the connect screen
        // is open.
        stopSearch();
        stopProgress();
        Bundle deviceBundle = new Bundle();
        deviceBundle.putString("macId", equipmentList.get(position).equipmentId);
        deviceBundle.putString("equipmentName", equipmentList.get(position).equipmentShowName);
        String deviceType = equipmentList.get(position).equipmentType;
        // "AM1" maps to type 2, and "KJ350G-PAC" or "EMW3080B" map to type 1, matching the add
        // type values used in filtering. Any other model leaves "type" out of the bundle.
        if (deviceType != null) {
            if (deviceType.equals("AM1")) {
                deviceBundle.putInt("type", 2);
            } else if (deviceType.equals("KJ350G-PAC")
                    || deviceType.equals("EMW3080B")) {
                deviceBundle.putInt("type", 1);
            }
        }
        ActivityUtils.addFragment(getActivity(), R.id.activity_onboarding, this,
                new OnboardingConnectFragment(), deviceBundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
