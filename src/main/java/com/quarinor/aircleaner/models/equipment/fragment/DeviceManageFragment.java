/*
 * Shows the signed-in user's devices in three swipeable lists: air cleaners the user owns (type
 * 1), aircat devices the user owns (type 2), and shared devices whose owner phone number differs
 * from the account user id. loadDevices builds these lists from DeviceListCache. onInitView finds
 * the views and wires each list's listeners through initRecyclerViews, and onInitData then
 * attaches adapters, creates the DevicePresenter and subscribes to two bus events that reload
 * through it. A swipe-menu tap records operationType and selectedPosition before a confirm dialog
 * calls the presenter, and the success callback showRefresh relies on those two fields to drop the
 * matching row and post a RefreshHomeEquipmentEvent. The device-list callbacks rebuild all three
 * lists from the cache and show each empty tip only when its list is empty.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.contract.LoadingView;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.models.equipment.activity.DeviceAddActivity;
import com.quarinor.aircleaner.models.equipment.adapter.DeviceManageAdapter;
import com.quarinor.aircleaner.models.equipment.adapter.EquipmentManageShowAdapter;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvDeviceShow;
import com.quarinor.aircleaner.models.equipment.view2.EnvListView;
import com.quarinor.aircleaner.models.equipment.event.AirCleanerRelyEvent;
import com.quarinor.aircleaner.models.equipment.event.RefreshHomeEquipmentEvent;
import com.quarinor.aircleaner.models.equipment.event.UpdateEquipmentListEvent;
import com.quarinor.aircleaner.models.equipment.presenter.DevicePresenter;
import com.quarinor.aircleaner.models.equipment.store.DeviceListCache;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.util.DisplayUtils;
import com.quarinor.library.util.NetworkUtils;
import com.quarinor.library.util.StatusBarUtils;
import com.quarinor.library.util.ToastUtils;
import com.quarinor.library.widget.TitleBar;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Implements LoadingView and EnvListView so that DevicePresenter, which is constructed with this
 * fragment as both arguments, can call back into it; several of those interface callbacks are left
 * empty.
 */
public class DeviceManageFragment extends BaseFragment implements LoadingView, EnvListView {

    private Context context;
    private TitleBar titleBar;

    /**
     * Row data for the three adapters, handed to them in onInitData. These lists are only cleared
     * and refilled in place, never reassigned, and the adapter positions reported by the swipe
     * menus index straight into them.
     */
    private List<EnvDeviceShow> aircatDevices = new ArrayList<>();
    private List<EnvDeviceShow> aircleanerDevices = new ArrayList<>();
    private List<EnvDeviceShow> sharedDevices = new ArrayList<>();
    private SwipeMenuRecyclerView aircatList;
    private SwipeMenuRecyclerView aircleanerList;
    private SwipeMenuRecyclerView sharedDeviceList;

    private RelativeLayout aircleanerNoDeviceTip;
    private RelativeLayout aircatNoDeviceTip;
    private TextView sharedNoDeviceTip;

    private EquipmentManageShowAdapter aircleanerAdapter;
    private EquipmentManageShowAdapter aircatAdapter;
    private DeviceManageAdapter sharedDeviceAdapter;
    private DevicePresenter presenter;

    private SwipeItemClickListener aircleanerItemClickListener;
    private SwipeMenuItemClickListener aircleanerMenuItemClickListener;
    private SwipeMenuCreator aircleanerMenuCreator;

    private SwipeItemClickListener aircatItemClickListener;
    private SwipeMenuItemClickListener aircatMenuItemClickListener;
    private SwipeMenuCreator aircatMenuCreator;

    private SwipeItemClickListener sharedItemClickListener;
    private SwipeMenuItemClickListener sharedMenuItemClickListener;
    private SwipeMenuCreator sharedMenuCreator;

    /**
     * Both subscriptions are created in onInitData and disposed in onDestroy without a null check,
     * so they must exist by the time the fragment is destroyed.
     */
    private Disposable updateEquipmentListSubscription;
    private Disposable airCleanerRelySubscription;
    /**
     * Which list the pending removal belongs to: 1 for air cleaner, 2 for aircat, 3 for shared.
     * The swipe-menu listeners set it and showRefresh reads it. It keeps its last value, so
     * showRefresh always acts on the list swiped most recently.
     */
    private int operationType;
    /**
     * Row index of the pending removal in the list chosen by operationType. showRefresh removes
     * the row at this index, so the list must not be rebuilt between the swipe and the callback if
     * the same device is to be removed.
     */
    private int selectedPosition = 0;
    /**
     * MAC of the shared device last sent to presenter.removeDevice. showRefresh declares a local
     * variable of the same name and never reads this field.
     */
    private String deviceMac;

    /**
     * Asks for confirmation before unbinding an owned device, and calls presenter.unbindDevice
     * with its MAC only when the network is connected; when offline, a tip dialog reports the
     * failure and nothing is sent. The data-source warning text is chosen only for an aircat (type
     * 2) whose name is some cleaner's data source name, for example an aircat named "Bedroom"
     * while a cached cleaner lists "Bedroom" as its data source. Every other device, including
     * every air cleaner, gets the plain unbind text.
     */
    private void showUnbindConfirm(final EnvDeviceShow device) {
        int notice;
        if (device.getType() == 2 && isDataSourceBound(device.getName())) {
            notice = R.string.unbind_aircat_source;
        } else {
            notice = R.string.unbind_aircleaner;
        }
        showConfirmDialogOptional(false, 0, notice, R.string.apply, R.string.cancel,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (NetworkUtils.getInstance(getActivity()).isConnected()) {
                            presenter.unbindDevice(device.getMac());
                        } else {
                            showTipDialog(R.string.unbind_fail, R.string.disconnected_please_check, R.string.apply,
                                    new TipDialog.TipDialogListener() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Scans the cached cleaner list in order and returns true at the first cleaner whose data
     * source name equals name. An empty or null name, or a null cache list, returns false without
     * scanning.
     */
    private boolean isDataSourceBound(String name) {
        if (!TextUtils.isEmpty(name)) {
            List<EnvCleanerDevice> cleanerList = DeviceListCache.getInstance().getCleanerDevices();
            if (cleanerList != null) {
                for (EnvCleanerDevice device : cleanerList) {
                    if (name.equals(device.getDataSourceName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Installs the listeners and menu creators built by initListeners on the three
     * SwipeMenuRecyclerViews. initListeners must run first, because those fields stay null until
     * it does. Each list gets its own vertical LinearLayoutManager.
     */
    private void initRecyclerViews(View view) {
        initListeners();
        // 分类列表创建
        aircleanerList = (SwipeMenuRecyclerView) view.findViewById(R.id.device_manage_aircleaner_list);
        aircleanerList.setLayoutManager(new LinearLayoutManager(context));// 布局管理器
        aircleanerList.setSwipeItemClickListener(aircleanerItemClickListener); // 单击事件
        aircleanerList.setSwipeMenuItemClickListener(aircleanerMenuItemClickListener);// 菜单点击事件
        // 为Recyclerview设置侧滑工具类
        aircleanerList.setSwipeMenuCreator(aircleanerMenuCreator);
        aircleanerList.setItemViewSwipeEnabled(false);

        aircatList = (SwipeMenuRecyclerView) view.findViewById(R.id.device_manage_aircat_list);
        aircatList.setLayoutManager(new LinearLayoutManager(context));// 布局管理器
        aircatList.setSwipeItemClickListener(aircatItemClickListener); // 单击事件
        aircatList.setSwipeMenuItemClickListener(aircatMenuItemClickListener);// 菜单点击事件
        // 为Recyclerview设置侧滑工具类
        aircatList.setSwipeMenuCreator(aircatMenuCreator);
        aircatList.setItemViewSwipeEnabled(false);

        sharedDeviceList = (SwipeMenuRecyclerView) view.findViewById(R.id.device_manage_shared_device_list);
        sharedDeviceList.setLayoutManager(new LinearLayoutManager(context));// 布局管理器
        sharedDeviceList.setSwipeItemClickListener(sharedItemClickListener); // 单击事件
        sharedDeviceList.setSwipeMenuItemClickListener(sharedMenuItemClickListener);// 菜单点击事件
        // 为Recyclerview设置侧滑工具类
        sharedDeviceList.setSwipeMenuCreator(sharedMenuCreator);
        sharedDeviceList.setItemViewSwipeEnabled(false);
    }

    /**
     * Opens a shared device in HomeActivity, passing its MAC as deviceId and isShowShareDevice as
     * true. When offline it only shows a toast, and a tap on an offline device does nothing.
     * position indexes sharedDevices directly.
     */
    private void openSharedDevice(int position) {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
            ToastUtils.show(getActivity(), R.string.disconnected_please_check);
            return;
        }
        if (sharedDevices.get(position).isOnline()) {
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("deviceId", sharedDevices.get(position).getMac());
            intent.putExtra("isShowShareDevice", true);
            startActivity(intent);
        }
    }

    /**
     * Confirms removal of a shared device. selectedPosition is stored before the dialog opens, so
     * that showRefresh can drop the same row once the presenter succeeds. The request is sent with
     * the device MAC and the current account user id, and only when the network is connected.
     */
    private void showDeleteConfirm(final int position) {
        selectedPosition = position;
        showConfirmDialogOptional(false, 0, R.string.delete_tip, R.string.apply, R.string.cancel,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (NetworkUtils.getInstance(getActivity()).isConnected()) {
                            // The row is looked up when the user confirms, not when the dialog
                            // opened, so a reload while the dialog is open changes which device
                            // this position refers to.
                            deviceMac = sharedDevices.get(position).getMac();
                            String phoneNumber = AccountSdk.getInstance().getUserId();
                            presenter.removeDevice(deviceMac, phoneNumber);
                        } else {
                            showTipDialog(R.string.delete_failed, R.string.disconnected_please_check, R.string.apply,
                                    new TipDialog.TipDialogListener() {
                                        @Override
                                        public void onConfirm() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Builds the click listeners and swipe-menu creators for all three lists; initRecyclerViews
     * calls this before installing them.
     */
    private void initListeners() {
        // 初始化三个列表的监听器
        initAircleanerListeners();
        initAircatListeners();
        initSharedListeners();

    }

    /**
     * Air-cleaner rows: a tap opens DeviceSettingFragment with type 1, a right swipe-menu tap
     * starts an unbind, and every row gets a single right-side delete item 100 dp wide.
     */
    private void initAircleanerListeners() {
        // 单击事件监听
        aircleanerItemClickListener = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (!NetworkUtils.getInstance(context).isConnected()) {
                    ToastUtils.show(context, R.string.disconnected_please_check);
                    return;
                }
                // Only an online device opens its settings; a tap on an offline row is ignored.
                if (aircleanerDevices.get(position).isOnline()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("mac", aircleanerDevices.get(position).getMac());
                    bundle.putInt("rootId", R.id.activity_device_manage);
                    // DeviceSettingFragment is added into the R.id.activity_device_manage
                    // container with this fragment passed as the current one, and rootId in the
                    // bundle carries the same container id.
                    ActivityUtils.addFragment(getActivity(), R.id.activity_device_manage, DeviceManageFragment.this,
                            new DeviceSettingFragment(),
                            bundle);
                }
            }
        };
        // 侧滑菜单点击事件
        aircleanerMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单。
                menuBridge.closeMenu();
                // 左侧还是右侧菜单：
                int direction = menuBridge.getDirection();
                // Item在列表中的Position：
                int adapterPosition = menuBridge.getAdapterPosition();

                menuBridge.getPosition();
                // Only the right menu ever has an item, because the creator below adds nothing to
                // the left, so this branch is the only action. operationType 1 and
                // selectedPosition are recorded first, so that showRefresh can later remove this
                // row from aircleanerDevices.
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    operationType = 1;
                    selectedPosition = adapterPosition;
                    showUnbindConfirm(aircleanerDevices.get(adapterPosition));
                }
            }
        };
        // 菜单创建器,用于侧滑创建
        aircleanerMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                     int position) {
                // dp2px turns 100 dp into pixels for the screen density, for example 300 px at
                // density 3. The item height fills the row.
                int width = DisplayUtils.dp2px(context, 100);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context).setBackground(
                        R.color.city_weather_list_delete)// 背景颜色
                        .setText(getString(R.string.equipment_delete)).setTextColor(Color.WHITE)// 文字
                        .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加菜单到右侧。
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Same wiring as the air-cleaner listeners, but for aircat rows. It differs in putting type 2
     * into the settings bundle, setting operationType to 2 and indexing aircatDevices.
     */
    private void initAircatListeners() {
        // 单击事件监听
        aircatItemClickListener = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (!NetworkUtils.getInstance(context).isConnected()) {
                    ToastUtils.show(context, R.string.disconnected_please_check);
                    return;
                }
                if (aircatDevices.get(position).isOnline()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putString("mac", aircatDevices.get(position).getMac());
                    bundle.putInt("rootId", R.id.activity_device_manage);
                    ActivityUtils.addFragment(getActivity(), R.id.activity_device_manage, DeviceManageFragment.this,
                            new DeviceSettingFragment(),
                            bundle);
                }
            }

        };
        // 侧滑菜单点击事件
        aircatMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单。
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();// 左侧还是右侧菜单：
                int adapterPosition = menuBridge.getAdapterPosition();// Item在列表中的Position：
                menuBridge.getPosition();
                // operationType 2 makes showRefresh remove the row from aircatDevices and then ask
                // the presenter to reload the list.
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    operationType = 2;
                    selectedPosition = adapterPosition;
                    showUnbindConfirm(aircatDevices.get(adapterPosition));
                }
            }
        };
        // 菜单创建器,用于侧滑创建
        aircatMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                     int position) {
                int width = DisplayUtils.dp2px(context, 100);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context).setBackground(
                        R.color.city_weather_list_delete)// 背景颜色
                        .setText(getString(R.string.equipment_delete)).setTextColor(Color.WHITE)// 文字
                        .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加菜单到右侧。
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Shared rows: a tap goes to openSharedDevice and a right swipe-menu tap asks to delete the
     * share. The menu item is 70 dp wide and uses a literal label instead of the string resource
     * the other two lists use.
     */
    private void initSharedListeners() {
        // 单击事件监听
        sharedItemClickListener = new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                openSharedDevice(position);
            }
        };
        // 侧滑菜单点击事件
        sharedMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单。
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();// 左侧还是右侧菜单：
                int adapterPosition = menuBridge.getAdapterPosition();// Item在列表中的Position：
                menuBridge.getPosition();
                // selectedPosition is not set here; showDeleteConfirm stores it from
                // adapterPosition.
                if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                    operationType = 3;
                    showDeleteConfirm(adapterPosition);
                }
            }
        };
        // 菜单创建器,用于侧滑创建
        sharedMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu,
                                     int position) {
                int width = DisplayUtils.dp2px(context, 70);
                SwipeMenuItem deleteItem = new SwipeMenuItem(context).setBackground(
                        R.color.city_weather_list_delete)// 背景颜色
                        .setText("删除").setTextColor(Color.WHITE)// 文字
                        .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // 添加菜单到右侧。
                swipeRightMenu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Rebuilds the three row lists from DeviceListCache, cats first and then cleaners, and sorts
     * each device by owner. A device whose phone number equals the account user id goes to the
     * owned list for its kind; any other device goes to sharedDevices. For example, with user id
     * "A", a cat owned by "A" lands in aircatDevices as type 2, while a cleaner owned by "B" lands
     * in sharedDevices as type 1, so sharedDevices can hold both types. The user id must not be
     * null, because equals is called on it.
     */
    private void loadDevices() {
        // Clearing first means that a null or empty cache list leaves the matching rows empty, and
        // the callers then show the empty tips.
        aircleanerDevices.clear();
        aircatDevices.clear();
        sharedDevices.clear();
        String phoneNumber = AccountSdk.getInstance().getUserId();
        List<EnvCatDevice> catList = DeviceListCache.getInstance().getCatDevices();
        List<EnvCleanerDevice> cleanerList = DeviceListCache.getInstance().getCleanerDevices();
        if (catList != null && !catList.isEmpty()) {
            for (EnvCatDevice device : catList) {
                EnvDeviceShow envDeviceShow = new EnvDeviceShow();
                envDeviceShow.setMac(device.getMac());
                envDeviceShow.setName(device.getName());
                envDeviceShow.setPhoneNumber(device.getPhoneNumber());
                // Cat rows take their property from getProperty, while cleaner rows below take
                // their data source name instead.
                envDeviceShow.setProperty(device.getProperty());
                envDeviceShow.setOnline(device.getOnline());
                envDeviceShow.setType(2);
                if (phoneNumber.equals(device.getPhoneNumber())) {
                    envDeviceShow.setShared(false);
                    aircatDevices.add(envDeviceShow);
                } else {
                    envDeviceShow.setShared(true);
                    sharedDevices.add(envDeviceShow);
                    // The bean from the DeviceListCache list is flagged as shared too, not only
                    // the row built from it.
                    device.setShared(true);
                }
            }
        }
        if (cleanerList != null && !cleanerList.isEmpty()) {
            for (EnvCleanerDevice device : cleanerList) {
                EnvDeviceShow envDeviceShow = new EnvDeviceShow();
                envDeviceShow.setMac(device.getMac());
                envDeviceShow.setName(device.getName());
                envDeviceShow.setPhoneNumber(device.getPhoneNumber());
                envDeviceShow.setProperty(device.getDataSourceName());
                envDeviceShow.setOnline(device.getOnline());
                if (device.isControllable()) {
                    envDeviceShow.setControllable(true);
                } else {
                    envDeviceShow.setControllable(false);
                }
                envDeviceShow.setType(1);
                if (phoneNumber.equals(device.getPhoneNumber())) {
                    aircleanerDevices.add(envDeviceShow);
                    envDeviceShow.setShared(false);
                } else {
                    envDeviceShow.setShared(true);
                    sharedDevices.add(envDeviceShow);
                    device.setShared(true);
                }
            }
        }
    }

    /**
     * Attaches the adapters, sets each empty tip from its list size, then creates the presenter
     * and subscribes to two bus events. Both events reload the device list through the presenter,
     * passing the current hidden state. It needs onInitView to have run first, since the list and
     * tip views are found there. Nothing here fills the row lists; loadDevices does that from the
     * device-list callbacks.
     */
    @Override
    protected void onInitData() {
        super.onInitData();
        aircleanerAdapter = new EquipmentManageShowAdapter(context, aircleanerDevices, 1);
        aircatAdapter = new EquipmentManageShowAdapter(context, aircatDevices, 2);
        sharedDeviceAdapter = new DeviceManageAdapter(context, sharedDevices);
        aircleanerList.setAdapter(aircleanerAdapter);
        aircatList.setAdapter(aircatAdapter);
        sharedDeviceList.setAdapter(sharedDeviceAdapter);
        if (aircleanerDevices.size() != 0) {
            aircleanerNoDeviceTip.setVisibility(View.GONE);
        } else {
            aircleanerNoDeviceTip.setVisibility(View.VISIBLE);
        }
        if (aircatDevices.size() != 0) {
            aircatNoDeviceTip.setVisibility(View.GONE);
        } else {
            aircatNoDeviceTip.setVisibility(View.VISIBLE);
        }
        if (sharedDevices.size() != 0) {
            sharedNoDeviceTip.setVisibility(View.GONE);
        } else {
            sharedNoDeviceTip.setVisibility(View.VISIBLE);
        }
        presenter = new DevicePresenter(this, this);
        // 注册更新设备列表的事件响应
        updateEquipmentListSubscription = RxEventBus.getInstance()
                .toObservable(
                        UpdateEquipmentListEvent.class).subscribe(
                new Consumer<UpdateEquipmentListEvent>() {
                    @Override
                    public void accept(UpdateEquipmentListEvent event) throws Exception {
                        if (presenter != null) {
                            presenter.loadDeviceList(isHidden());
                        }
                    }
                });
        airCleanerRelySubscription = RxEventBus.getInstance()
                .toObservable(
                        AirCleanerRelyEvent.class).subscribe(
                new Consumer<AirCleanerRelyEvent>() {
                    @Override
                    public void accept(AirCleanerRelyEvent event) throws Exception {
                        if (presenter != null) {
                            presenter.loadDeviceList(isHidden());
                        }
                    }
                });
        // When offline this only shows a toast; the list itself is loaded in onResume once the
        // network is up.
        if (!NetworkUtils.getInstance(context).isConnected()) {
            ToastUtils.show(context, R.string.disconnected_please_check);
        }
    }


    /**
     * The device-control callbacks from the view interfaces have no effect on this screen and are
     * left empty.
     */
    @Override
    public void updateDeviceState(int power, int state) {

    }

    /** The presenters' answer to a failed unbind or delete. */
    @Override
    public void showCleanerState(int strRes) {
        ToastUtils.show(getActivity(), strRes);
    }

    /**
     * Redraws after a device-list load. The passed lists are not read: loadDevices rebuilds the
     * rows from DeviceListCache, all three adapters are notified, and each empty tip is shown
     * exactly when its list is empty.
     */
    @Override
    public void showDeviceList(List<EnvCatDevice> catList, List<EnvCleanerDevice> cleanerList) {
        loadDevices();
        aircleanerAdapter.notifyDataSetChanged();
        aircatAdapter.notifyDataSetChanged();
        sharedDeviceAdapter.notifyDataSetChanged();
        if (aircleanerDevices.size() != 0) {
            aircleanerNoDeviceTip.setVisibility(View.GONE);
        } else {
            aircleanerNoDeviceTip.setVisibility(View.VISIBLE);
        }
        if (aircatDevices.size() != 0) {
            aircatNoDeviceTip.setVisibility(View.GONE);
        } else {
            aircatNoDeviceTip.setVisibility(View.VISIBLE);
        }
        if (sharedDevices.size() != 0) {
            sharedNoDeviceTip.setVisibility(View.GONE);
        } else {
            sharedNoDeviceTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyList() {

    }

    /**
     * Success callback for an unbind or delete. It removes the row at selectedPosition from the
     * list chosen by operationType, shows that list's empty tip if it is now empty, shows a
     * success toast and posts a RefreshHomeEquipmentEvent with the removed device's MAC, name and
     * type. For example, with operationType 1, selectedPosition 0 and two cleaners, the first
     * cleaner is removed and the tip stays hidden with one row left. Any other operationType,
     * including the initial 0, removes nothing and posts the event with an empty MAC and name and
     * type 0.
     */
    @Override
    public void showRefresh() {
        String deviceMac = "";
        String deviceName = "";
        int deviceType = 0;
        if (operationType == 1) {
            deviceMac = aircleanerDevices.get(selectedPosition).getMac();
            deviceName = aircleanerDevices.get(selectedPosition).getName();
            deviceType = aircleanerDevices.get(selectedPosition).getType();
            aircleanerDevices.remove(selectedPosition);
            if (aircleanerDevices.size() == 0) {
                aircleanerNoDeviceTip.setVisibility(View.VISIBLE);
            }
            aircleanerAdapter.notifyDataSetChanged();
        } else if (operationType == 2) {
            deviceMac = aircatDevices.get(selectedPosition).getMac();
            deviceName = aircatDevices.get(selectedPosition).getName();
            deviceType = aircatDevices.get(selectedPosition).getType();
            aircatDevices.remove(selectedPosition);
            if (aircatDevices.size() == 0) {
                aircatNoDeviceTip.setVisibility(View.VISIBLE);
            }
            aircatAdapter.notifyDataSetChanged();
            // Only the aircat branch also asks the presenter to reload the device list after
            // removing the row.
            presenter.loadDeviceList(isHidden());
        } else if (operationType == 3) {
            deviceMac = sharedDevices.get(selectedPosition).getMac();
            deviceName = sharedDevices.get(selectedPosition).getName();
            deviceType = sharedDevices.get(selectedPosition).getType();
            sharedDevices.remove(selectedPosition);
            if (sharedDevices.size() == 0) {
                sharedNoDeviceTip.setVisibility(View.VISIBLE);
            }
            sharedDeviceAdapter.notifyDataSetChanged();
        }
        ToastUtils.show(getActivity(), R.string.delete_success);
        RxEventBus.getInstance().post(new RefreshHomeEquipmentEvent(deviceMac, deviceName, deviceType));
    }

    /**
     * Toast.makeText with an int treats state as a string resource id. After the toast, all three
     * lists are redrawn from the cache exactly as in showDeviceList.
     */
    @Override
    public void showCatState(int state) {
        Toast.makeText(getActivity(), state, Toast.LENGTH_SHORT).show();
        loadDevices();
        aircleanerAdapter.notifyDataSetChanged();
        aircatAdapter.notifyDataSetChanged();
        sharedDeviceAdapter.notifyDataSetChanged();
        if (aircleanerDevices.size() != 0) {
            aircleanerNoDeviceTip.setVisibility(View.GONE);
        } else {
            aircleanerNoDeviceTip.setVisibility(View.VISIBLE);
        }
        if (aircatDevices.size() != 0) {
            aircatNoDeviceTip.setVisibility(View.GONE);
        } else {
            aircatNoDeviceTip.setVisibility(View.VISIBLE);
        }
        if (sharedDevices.size() != 0) {
            sharedNoDeviceTip.setVisibility(View.GONE);
        } else {
            sharedNoDeviceTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours the status bar and title bar white, adds the back and add-device actions, finds the
     * list and empty-tip views, then calls initRecyclerViews, which finds the lists again along
     * with the shared list and installs their listeners.
     */
    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleBar = (TitleBar) view.findViewById(R.id.device_manage_title_bar);
        StatusBarUtils.setColor(this.getActivity(), this.getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(this.getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(this.getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.manage_title);
        titleBar.setActionTextColor(this.getResources().getColor(R.color.theme_color));
        titleBar.addAction(new TitleBar.TextAction(this.getString(R.string.device_add_title_btn)) {
            @Override
            public void performAction(View v) {
                // When this activity returns, the fragment's onResume reloads the list if the
                // network is connected, so a newly added device can appear.
                Intent intent = new Intent(context, DeviceAddActivity.class);
                startActivity(intent);
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(getActivity());
            }
        });
        aircleanerList = (SwipeMenuRecyclerView) view.findViewById(R.id.device_manage_aircleaner_list);
        aircatList = (SwipeMenuRecyclerView) view.findViewById(R.id.device_manage_aircat_list);
        aircleanerNoDeviceTip = (RelativeLayout) view.findViewById(R.id.device_manage_aircleaner_no_device_tip);
        aircatNoDeviceTip = (RelativeLayout) view.findViewById(R.id.device_manage_aircat_no_device_tip);
        sharedNoDeviceTip = (TextView) view.findViewById(R.id.device_manage_shared_no_device_tip);
        initRecyclerViews(view);
    }

    @Override
    public void showFanSpeed(int state) {

    }

    @Override
    public void showPowerState(int state) {

    }

    @Override
    public void showModeState(int state) {

    }

    @Override
    public void showNoNetwork() {

    }

    /**
     * Redraws the shared list, and hides its empty tip only when the list holds exactly one
     * device, as when the first shared device appears. With zero, two or more devices the tip
     * keeps its current visibility.
     */
    @Override
    public void hideRefresh() {
        if (sharedDevices.size() == 1) {
            sharedNoDeviceTip.setVisibility(View.GONE);
        }
        sharedDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a loading dialog with the given message resource; onRefresh later calls hideLoading2.
     */
    @Override
    public void onShowDeleteDialog(int message) {
        showLoadingDialogWithTip(message);
    }

    @Override
    public void showToast(int message) {
        ToastUtils.show(context, message);
    }

    @Override
    public void onRefresh() {
        hideLoading2();
    }

    /**
     * The context field is set before prepareView runs, because the listeners, adapters and toasts
     * all read this field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        return prepareView(inflater.inflate(R.layout.fragment_device_manage, container, false));
    }

    /**
     * Ends the two subscriptions from onInitData. There is no null check, so onInitData must have
     * run before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        updateEquipmentListSubscription.dispose();
        airCleanerRelySubscription.dispose();
    }

    /**
     * Reloads the device list on every resume while the network is connected. presenter is not
     * null-checked, so onInitData must have run before the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.getInstance(context).isConnected()) {
            presenter.loadDeviceList(isHidden());
        }
    }
}
