/*
 * Settings screen for one device, chosen by the mac in its arguments. It finds the device in the
 * list from DeviceCache, shows its version and name, and, when the locally stored phone number
 * differs from the device's number, hides the owner rows and shows a remove-shared-device row
 * instead. Rows are bound with ButterKnife and either open child fragments in the rootId
 * container, start the history activity, or, after a confirm dialog, ask DevicePresenter to
 * unbind, delete a share or reset the device. Presenter callbacks update the title, patch the
 * selected device's name, reload devices and post EventBus events so other screens refresh.
 */
package com.quarinor.envmonitor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.aircleaner.models.equipment.fragment.ManageShareFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageSleepFragment;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.events.DeviceDeletedEvent;
import com.quarinor.envmonitor.events.DeviceListChangedEvent;
import com.quarinor.envmonitor.presenter.DevicePresenter;
import com.quarinor.envmonitor.presenter.view.DeviceView;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.aircleaner.models.history.activity.HistoryAircatActivity;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.envmonitor.util.AccountUtils;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.views.ConfirmDialog.DialogCallback;
import com.quarinor.aircleaner.common.views.LoadingDialog;

import java.util.List;

/**
 * Serves as both the loading view and the device view for DevicePresenter, which calls back into
 * the methods below.
 */
public class ManageDeviceFragment extends BaseFragment implements LoadingView, DeviceView {

  @BindView(R.id.iv_back)
  ImageView mImageViewBack;

  @BindView(R.id.tv_equipment_mac_id)
  TextView mTVEquipmentMacId;

  @BindView(R.id.rl_item_share_equipment_delete)
  RelativeLayout mRelativeLayoutShareDelete;

  @BindView(R.id.rl_item_equipment_manage)
  RelativeLayout mRelItemEquipmentManage;

  @BindView(R.id.tv_share_equipment_delete_name)
  TextView mTextViewShareEquipmentDelete;

  @BindView(R.id.tv_device_version)
  TextView mTVDeviceVersion;

  @BindView(R.id.tv_equipment_name)
  TextView mTextViewEquipmentName;

  @BindView(R.id.tv_equipment_rename_name)
  TextView mTextViewEquipmentRename;

  @BindView(R.id.tv_equipment_sleep_name)
  TextView mTextViewEquipmentSleep;

  @BindView(R.id.tv_equipment_alarm_name)
  TextView mTextViewEquipmentAlarm;

  @BindView(R.id.tv_equipment_highlight_name)
  TextView mTextViewEquipmentHighlight;

  @BindView(R.id.tv_equipment_history_name)
  TextView mTextViewEquipmentHistory;

  @BindView(R.id.tv_equipment_delete_name)
  TextView mTextViewEquipmentDelete;

  @BindView(R.id.iv_equipment_info)
  ImageView mImageViewShare;

  @BindView(R.id.iv_equipment_highlight_info)
  ImageView mImageViewHighlight;

  @BindView(R.id.iv_equipment_delete_info)
  ImageView mImageViewDelete;

  @BindView(R.id.bt_device_homepage)
  Button mButtonHomePageShow;

  @BindView(R.id.rl_item_equipment_highlight)
  RelativeLayout mRelativeLayoutHighlight;

  @BindView(R.id.rl_item_equipment_sleep)
  RelativeLayout mRelativeLayoutSleep;

  @BindView(R.id.rl_item_equipment_alarm)
  RelativeLayout mRelativeLayoutAlarm;

  @BindView(R.id.rl_item_equipment_delete)
  RelativeLayout mRelativeLayoutDelete;

  private LoadingDialog loadingDialog;

  private int rootId;
  private String mac;
  private String deviceName;
  /**
   * Read from DeviceCache only while null, and refreshSelectedDevice always searches this field.
   */
  private List<EnvCatDevice> devices;
  private EnvCatDevice selectedDevice;
  DevicePresenter devicePresenter;
  /**
   * Set only by the reset callbacks here, and onRenameSuccess acts only when it is non-empty.
   */
  private String newName;

  Bundle arguments;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_manage_equip, container, false);
    return setUpView(root);
  }

  @Override
  protected void findViews(View view) {
    super.findViews(view);
    titleText.setText(R.string.manage_title);
    mTextViewEquipmentRename.setText(R.string.equipment_rename);
    mTextViewEquipmentName.setText(R.string.share_to_family);
    mTextViewEquipmentSleep.setText(R.string.sleep_mode);
    mTextViewEquipmentAlarm.setText(R.string.alarm);
    mTextViewEquipmentHighlight.setText(R.string.equipment_screen_highlight_setting);
    mTextViewEquipmentHistory.setText(R.string.equipment_history_data);
    mTextViewEquipmentDelete.setText(R.string.equipment_delete);
    mTextViewShareEquipmentDelete.setText(R.string.equipment_share_delete);
    arguments = getArguments();
    rootId = arguments.getInt("rootId");
    mac = arguments.getString("mac");
    // Shows the mac without its first two characters; for example, "XY0011" shows as "0011". The
    // mac must be non-null and at least two characters long.
    mTVEquipmentMacId.setText(mac.substring(2, mac.length()));
    if (devices == null) {
      devices = DeviceCache.getInstance().getDevices();
    }
    refreshSelectedDevice();

    // If no device matches the mac, a toast is shown and the screen pops itself.
    if (selectedDevice != null) {
      mTVDeviceVersion.setText(selectedDevice.getVersion());
      String localPhoneNumber = AppPrefs.getInstance().getPhoneNumber();
      // An empty local phone number counts as the owner, so every owner row stays visible.
      if (!TextUtils.isEmpty(localPhoneNumber) && !localPhoneNumber.equals(selectedDevice.getPhoneNumber())) {
        mRelItemEquipmentManage.setVisibility(View.GONE);
        mRelativeLayoutAlarm.setVisibility(View.GONE);
        mRelativeLayoutSleep.setVisibility(View.GONE);
        mRelativeLayoutHighlight.setVisibility(View.GONE);
        mRelativeLayoutDelete.setVisibility(View.GONE);
        mRelativeLayoutShareDelete.setVisibility(View.VISIBLE);
      } else {
        mRelativeLayoutShareDelete.setVisibility(View.GONE);
      }


      deviceName = selectedDevice.getName();
      if (!TextUtils.isEmpty(deviceName)) {
        titleText.setText(deviceName);
      }
    } else {
      ToastUtils.show(getActivity(), R.string.equipment_network_error);
      back();
    }
    // getInt returns 0 when rootId is missing, and the activity_manage container is then used for
    // child fragments.
    if (rootId == 0) {
      rootId = R.id.activity_manage;
    }
    //删除此功能
    mRelativeLayoutAlarm.setVisibility(View.GONE);

  }

  @Override
  protected void initWorks() {
    super.initWorks();
    // The loaded list arrives through onDevicesLoaded.
    devicePresenter = new DevicePresenter(this, this);
    devicePresenter.loadDevices(isHidden());
  }

  /**
   * Coming back from a child, such as the rename screen, re-runs the lookup and sets the title
   * from selectedDevice, which must be non-null here.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      refreshSelectedDevice();
      titleText.setText(selectedDevice.getName());
    }
  }

  /**
   * Takes the first device whose mac equals this screen's mac. If none matches, selectedDevice
   * keeps its earlier value, which may be null.
   */
  private void refreshSelectedDevice() {
    if (devices == null) {
      return;
    }
    for (EnvCatDevice device : devices) {
      if (mac.equals(device.getMac())) {
        selectedDevice = device;
        break;
      }
    }
  }

  /**
   * An online value of "1" means online, and a missing device counts as offline.
   */
  private boolean isDeviceOnline() {
    return selectedDevice != null && "1".equals(selectedDevice.getOnline());
  }

  @OnClick(R.id.iv_back)
  public void back() {
    FragmentNavigator.popBackStack(getActivity());
  }

  @OnClick(R.id.rl_item_equipment_rename)
  public void renameDevice() {
    // The same arguments are forwarded, so each child fragment gets the same mac and rootId.
    FragmentNavigator.addFragment(getActivity(), rootId, ManageDeviceFragment.this, new RenameDeviceFragment(), arguments);
  }

  @OnClick(R.id.rl_item_equipment_manage)
  public void shareToFamily() {
    FragmentNavigator.addFragment(getActivity(), rootId, ManageDeviceFragment.this, new ManageShareFragment(), arguments);
  }

  @OnClick(R.id.rl_item_equipment_alarm)
  public void manageAlarm() {
    FragmentNavigator.addFragment(getActivity(), rootId, ManageDeviceFragment.this, new MyAlarmFragment(), arguments);
  }

  @OnClick(R.id.rl_item_equipment_sleep)
  public void setSleepMode() {
    if (!isDeviceOnline()) {
      ToastUtils.show(getActivity(), R.string.sleep_device_offline);
    } else {
      FragmentNavigator.addFragment(getActivity(), rootId, ManageDeviceFragment.this, new ManageSleepFragment(), arguments);
    }
  }

  @OnClick(R.id.rl_item_equipment_highlight)
  public void showHighlightSettingDialog() {
    if (!isDeviceOnline()) {
      ToastUtils.show(getActivity(), R.string.screen_highlight_device_offline);
    } else {
      FragmentNavigator.addFragment(getActivity(), rootId, ManageDeviceFragment.this, new ScreenLightFragment(), arguments);
    }
  }

  /**
   * The history activity receives the mac, the current display name and the device version.
   * selectedDevice must be non-null here.
   */
  @OnClick(R.id.rl_item_equipment_history)
  public void toHistoryPage() {
    Bundle bundle = new Bundle();
    bundle.putString("macId", mac);
    bundle.putString("name", deviceName);
    bundle.putString("deviceVersion", selectedDevice.getVersion());
    Intent intent = new Intent(getActivity(), HistoryAircatActivity.class);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * The network check runs only after the user confirms, and a successful unbind reaches
   * onUnbindSuccess.
   */
  @OnClick(R.id.rl_item_equipment_delete)
  public void unBind() {
    showConfirmDialog(R.string.unbind, new DialogCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
          ToastUtils.show(getActivity(), R.string.disconnected_please_check);
        } else {
          devicePresenter.unbindDevice(mac);
        }
      }
    });
  }

  /**
   * Removes the local user's share of this device, identified by the stored phone number.
   */
  @OnClick(R.id.rl_item_share_equipment_delete)
  public void deleteShareEquepment() {
    showConfirmDialog(R.string.delete_tip, new DialogCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm() {
        String localPhoneNumber = AppPrefs.getInstance().getPhoneNumber();
        devicePresenter.deleteSharedDevice(mac, localPhoneNumber);
      }
    });
  }

  /**
   * After confirmation, the network and then the device's online state are checked. A device whose
   * phone number differs from the local one gets the shared reset, and otherwise the owner reset
   * is used.
   */
  @OnClick(R.id.bt_device_homepage)
  public void shownInHomePage() {
    showConfirmDialog(R.string.sure_to_reset, new DialogCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onConfirm() {
        if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
          ToastUtils.show(getActivity(), R.string.disconnected_please_check);
        } else if (!isDeviceOnline()) {
          ToastUtils.show(getActivity(), R.string.reset_device_offline);
        } else {
          String localPhoneNumber = AppPrefs.getInstance().getPhoneNumber();
          if (!localPhoneNumber.equals(selectedDevice.getPhoneNumber())) {
            devicePresenter.resetSharedDevice(mac);
          } else {
            devicePresenter.resetOwnDevice(mac);
          }
        }
      }
    });
  }

  @Override
  public void showLoading(int msg) {
    showLoadingDialog(msg);
  }

  @Override
  public void updateLoadingTip(int tip) {
  }

  @Override
  public void hideLoading() {
    hideLoadingDialog();
  }

  @Override
  public void onRequestComplete() {
  }

  @Override
  public void onTipShown(int msg) {
  }

  /**
   * The toast depends on whether the device was shared. The screen pops before the list-changed
   * and device-deleted events are posted for other screens.
   */
  @Override
  public void onUnbindSuccess() {
    if (selectedDevice != null) {
      if (selectedDevice.isShared()) {
        ToastUtils.show(getActivity(), R.string.delete_success);
      } else {
        ToastUtils.show(getActivity(), R.string.unbind_success);
      }
    }
    FragmentNavigator.popBackStack(getActivity());
    EventBus.getInstance().post(new DeviceListChangedEvent());
    EventBus.getInstance().post(new DeviceDeletedEvent(mac));
  }

  @Override
  public void showToast(int resId) {
    Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
  }

  /**
   * Only a non-null result triggers a new lookup, and that lookup searches the devices field
   * rather than this parameter.
   */
  @Override
  public void onDevicesLoaded(List<EnvCatDevice> devices) {
    if (devices != null) {
      refreshSelectedDevice();
    }
  }

  /**
   * The static login flag is flipped to false before logging out, so a repeated conflict callback
   * does not log out again. Any other message id is shown as a toast.
   */
  @Override
  public void onAccountConflict(int resId) {
    if (resId == R.string.account_login_on_another_device) {
      if (HomeApplication.mAccountLoginStatus) {
        HomeApplication.mAccountLoginStatus = !HomeApplication.mAccountLoginStatus;
        AccountUtils.logout(getContext());
      }
    } else {
      Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The title, the cached device's name and other screens are updated only when newName holds a
   * value.
   */
  @Override
  public void onRenameSuccess() {
    if (!TextUtils.isEmpty(newName)) {
      Toast.makeText(getActivity(), "名称修改成功", Toast.LENGTH_SHORT).show();
      deviceName = newName;
      titleText.setText(deviceName);
      EventBus.getInstance().post(new DeviceListChangedEvent());
      devicePresenter.loadDevices(true);
      if (selectedDevice != null) {
        selectedDevice.setName(newName);
      }
    }
  }

  @Override
  public void showTip(int resId) {
    ToastUtils.show(getActivity(), resId);
  }


  /**
   * The new name is a fixed prefix plus the last four characters of the mac with colons removed;
   * for example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" and gives "EEFF". The mac must have at
   * least four characters left after that.
   */
  @Override
  public void onResetToShared() {
    ToastUtils.show(getActivity(), R.string.equipment_reset_success);

    String phoneNumberNoColon = mac.replaceAll(":", "");
    newName = "共享设备"
        .concat((phoneNumberNoColon.substring(phoneNumberNoColon.length() - 4, phoneNumberNoColon.length())));

    deviceName = newName;
    titleText.setText(deviceName);
    EventBus.getInstance().post(new DeviceListChangedEvent());
    devicePresenter.loadDevices(true);
    if (selectedDevice != null) {
      selectedDevice.setName(newName);
    }
  }

  @Override
  public void showResetTip(int resId) {
    ToastUtils.show(getActivity(), resId);
  }

  /**
   * Besides renaming with its own prefix and the mac's last four characters, an owner reset
   * restores the stored sleep window to 23:00 through 06:00 as strings.
   */
  @Override
  public void onResetToDefault() {
    ToastUtils.show(getActivity(), R.string.equipment_reset_success);
    AppPrefs.getInstance().putString("sleep_start_hour", "23");
    AppPrefs.getInstance().putString("sleep_start_minute", "00");
    AppPrefs.getInstance().putString("sleep_end_hour", "06");
    AppPrefs.getInstance().putString("sleep_end_minute", "00");


    String phoneNumberNoColon = mac.replaceAll(":", "");
    newName = "我的设备".concat((phoneNumberNoColon.substring(phoneNumberNoColon.length() - 4, phoneNumberNoColon.length())));

    deviceName = newName;
    titleText.setText(deviceName);
    EventBus.getInstance().post(new DeviceListChangedEvent());
    devicePresenter.loadDevices(true);
    if (selectedDevice != null) {
      selectedDevice.setName(newName);
    }
  }

  @Override
  public void onResetFail() {
    ToastUtils.show(getActivity(), R.string.equipment_reset_fail);
  }
}
