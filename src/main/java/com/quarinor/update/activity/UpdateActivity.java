/*
 * Lists an available app update and the devices that have a newer version, and runs device updates
 * either for one device or for all of them. handleIntent sends two checks through UpdateManager,
 * and their results come back through the DeviceUpdateView callbacks that fill the app and device
 * sections. Starting an update hides those sections and runs a timer that moves the arc progress
 * bar every 250 ms. onDeviceUpdated and onDeviceUpdateFailed record results and switch to a done
 * or failed view, while a timer reaching 100 shows a timeout dialog. resetState stops the timer,
 * drops updated devices and checks devices again.
 */
package com.quarinor.update.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.library.util.ToastUtils;
import com.quarinor.library.util.NetworkUtils;
import com.quarinor.library.util.LogUtils;
import com.quarinor.update.R;
import com.quarinor.update.UpdateManager;
import com.quarinor.update.presenter.view.DeviceUpdateView;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.DeviceVersion;
import com.quarinor.aircleaner.common.views.ColorArcProgressBar;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.update.widget.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class UpdateActivity extends BaseActivity implements DeviceUpdateView {
    private LinearLayout deviceContainer;
    private RelativeLayout noUpdateLayout;
    private RelativeLayout failedLayout;
    private RelativeLayout doneLayout;
    private LinearLayout appUpdateLayout;
    private LinearLayout deviceUpdateLayout;
    private ConfirmDialog confirmDialog;
    private ColorArcProgressBar progressBar;
    private AppVersion appVersion;
    /**
     * Devices offered for update; replaced by the list given to showDeviceList, and resetState
     * removes the ones that updated.
     */
    private List<DeviceVersion> devices;
    /**
     * Results of the current run; resetState empties both lists, and for an "ALL" run their
     * combined size is compared with devices.size() to tell when every device has reported.
     */
    private List<DeviceVersion> updatedDevices;
    private List<DeviceVersion> failedDevices;
    private String token;
    /**
     * "ONE" for a single-device run, "ALL" for a run over every listed device, null when no run is
     * active; results arriving while it is null are only recorded.
     */
    private String updateType;
    //是否处于超时
    private boolean timedOut = false;
    // 事件处理
    private Handler handler = new Handler(Looper.getMainLooper());
    //进度条
    private int progress = 0;
    /**
     * Each run first checks whether progress has reached 100, otherwise increments it, reschedules
     * itself 250 ms later and shows the value. From 0, the 100th run sets 100 at about 25 s, and
     * the next run stops the timer and shows the timeout dialog.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress == 100) {
                // Marks the run as timed out, so single-device failures are ignored from now on
                // and showFailedState re-sends every listed device instead of only the failed
                // ones.
                timedOut = true;
                handler.removeCallbacks(progressRunnable);
                final ErrorDialog errorDialog = new ErrorDialog(UpdateActivity.this);
                errorDialog.setTitleText(R.string.connet_time_out);
                errorDialog.setMessageText(R.string.update_net_error);
                errorDialog.setButtonText(R.string.apply);
                errorDialog.setClickListener(new ErrorDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        errorDialog.dismiss();
                        // showFailedState runs while timedOut is still true; resetState then
                        // clears the lists and asks for the device list again.
                        showFailedState();
                        resetState();
                    }
                });
                errorDialog.show();
                return;
            }
            progress++;
            LogUtils.debug("TTTT", progress + "");
            // 约25秒没收到通知则显示更新失败
            handler.postDelayed(progressRunnable, 250);
            progressBar.setCurrentValues(progress);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.quarinor_update_activity_update;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        devices = new ArrayList<DeviceVersion>();
        updatedDevices = new ArrayList<DeviceVersion>();
        failedDevices = new ArrayList<DeviceVersion>();

        confirmDialog = new ConfirmDialog(this);
        String appid = intent.getStringExtra("APP_ID");
        String appchannel = intent.getStringExtra("APP_CHANNEL");
        // Falls back to version code 1 when the extra is missing.
        int appVersionCode = intent.getIntExtra("APP_VERSION_CODE", 1);
        token = intent.getStringExtra("TOKEN");

        // Both checks are issued here; each answer arrives through its own view callback, in
        // either order.
        UpdateManager.getInstance().checkUpdateWithVersion(this, this, appid, appchannel, appVersionCode);
        UpdateManager.getInstance().checkUpdate(this, this, token);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViews();
    }

    /**
     * 初始化view
     */
    private void setupViews() {
        titleBar.setTitle(R.string.check_update);
        titleBar.setLeftImageResource(R.mipmap.quarinor_update_title_back);
        titleBar.setLeftText(getResources().getString(R.string.update_title_back));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Since && binds tighter than ||, this finishes when no run is active, or when
                // there is neither an app update nor any device. For example, with updateType
                // "ONE", appVersion null and two devices, resetState runs instead.
                if (updateType == null || appVersion == null && (devices == null || devices.size() == 0)) {
                    finish();
                } else {
                    resetState();
                }
            }
        });
        deviceContainer = findViewById(R.id.lay_device);
        noUpdateLayout = findViewById(R.id.lay_no_update);
        failedLayout = findViewById(R.id.lay_falied_update);
        doneLayout = findViewById(R.id.lay_done_update);
        appUpdateLayout = findViewById(R.id.lay_update_app);
        deviceUpdateLayout = findViewById(R.id.lay_update_device);
        progressBar = findViewById(R.id.roundprogress);

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void showNoAppUpdate() {
        // The empty-state view appears only if no devices are listed; showNoDeviceUpdate applies
        // the same rule with appVersion, and a later showDeviceList or showAppVersion hides it
        // again.
        if (devices.size() < 1) {
            noUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            noUpdateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAppVersion(final AppVersion appVersion) {
        // Kept so toUpdateApp can pass it on, and so the back handling and resetState know an app
        // update exists.
        this.appVersion = appVersion;
        noUpdateLayout.setVisibility(View.GONE);
        appUpdateLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_update_app_title)).setText(String.format(this.getString(R.string.update_app_title), appVersion.getVerName()));
        ((TextView) findViewById(R.id.tv_update_app_info)).setText(appVersion.getVerInfos());
    }

    @Override
    public void onDeviceUpdateFailed(DeviceVersion device) {
        LogUtils.info("onUpdateDeviceFail:", device.getDeviceId());
        // 一个更新
        failedDevices.add(device);
        // In a single-device run, any failure shows the failed view unless the timer has already
        // timed out. In an "ALL" run, it waits until updated plus failed equals the device count,
        // e.g. 1 + 2 of 3. With no active run the failure is only recorded.
        if ("ONE".equals(updateType)) {
            //处于超时状态，后续不再处理
            if (timedOut)
                return;
        } else if ("ALL".equals(updateType)) {
            // 全部更新
            if (failedDevices.size() + updatedDevices.size() != devices.size()) {
                return;
            }
        } else {
            return;
        }

        showFailedState();
    }

    @Override
    public void onDeviceUpdated(DeviceVersion newVersion) {
        LogUtils.info("onUpdateDeviceSuccess:", newVersion.getDeviceId());
        updatedDevices.add(newVersion);
        // A single-device run is done on its first success. In an "ALL" run over 3 devices, 3
        // successes show the done view, 2 successes plus 1 failure show the failed view, and 2
        // successes alone keep waiting.
        if ("ONE".equals(updateType)) {
            // 一个更新
            showDoneState();
        } else if ("ALL".equals(updateType)) {
            // 全部更新
            if (updatedDevices.size() != devices.size()) {
                // 统计错误
                if (failedDevices.size() + updatedDevices.size() == devices.size()) {
                    // 有全部失败的
                    showFailedState();
                } else {
                    // 等待中
                }
                return;
            }
            showDoneState();
        }
    }

    @Override
    public void showDeviceList(List<DeviceVersion> devices) {
        deviceContainer.removeAllViews();
        noUpdateLayout.setVisibility(View.GONE);
        deviceUpdateLayout.removeView(deviceContainer);
        deviceUpdateLayout.setVisibility(View.VISIBLE);
        // The old list is emptied before the field is pointed at the list passed in; from here on,
        // devices is that same list object, so resetState's removeAll changes it.
        this.devices.clear();
        this.devices = devices;
        showDevices();
    }

    @Override
    public void showNoDeviceUpdate() {
        if (appVersion == null) {
            noUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            noUpdateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 显示设备列表
     */
    @SuppressLint("StringFormatMatches")
    private void showDevices() {
        // 更新设备数量
        ((TextView) findViewById(R.id.tv_device_update_count))
                .setText(String.format(getString(R.string.update_device_updated_count), devices.size()));
        // 逐个显示设备列表
        for (int i = 0; i < devices.size(); i++) {
            final DeviceVersion deviceVersion = devices.get(i);
            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(R.layout.quarinor_update_device_item, null);
            ((TextView) layout.findViewById(R.id.tv_device_name)).setText(deviceVersion.getName() + " " + deviceVersion.getNewVer());
            ((TextView) layout.findViewById(R.id.tv_device_version_code))
                    .setText(String.format(getString(R.string.update_device_current_version), deviceVersion.getCurrentVer()));
            ((TextView) layout.findViewById(R.id.tv_device_version_content)).setText(deviceVersion.getDesc());

            View update_device_line = layout.findViewById(R.id.update_device_line);
            // The divider under the last item is hidden.
            if (i == (devices.size() - 1))
                update_device_line.setVisibility(View.GONE);
            ((Button) layout.findViewById(R.id.btn_device_update_now)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.setContentRes(R.string.update_tips);
                    confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm() {
                            if (NetworkUtils.getInstance(UpdateActivity.this).isConnected()) {
                                updateType = "ONE";
                                // updateType is set first so the result callbacks judge this as a
                                // single-device run.
                                startUpdating();
                                UpdateManager.getInstance().startDownload(UpdateActivity.this, UpdateActivity.this, token, deviceVersion);
                            } else {
                                ToastUtils.show(UpdateActivity.this, R.string.update_connect_fail);
                            }
                        }

                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            });
            deviceContainer.addView(layout);
        }
        deviceContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Hides every list section and starts the timer 250 ms from now. timedOut is cleared here, but
     * progress relies on showDoneState, showFailedState or resetState having set it back to 0.
     */
    private void startUpdating() {
        titleBar.setLeftVisible(false);
        appUpdateLayout.setVisibility(View.GONE);
        deviceContainer.setVisibility(View.GONE);
        deviceUpdateLayout.setVisibility(View.GONE);
        noUpdateLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        timedOut = false;
        handler.postDelayed(progressRunnable, 250);
    }

    private void showDoneState() {
        // Stopping the timer first keeps a pending run from moving the bar or raising the timeout
        // dialog over the result view.
        handler.removeCallbacks(progressRunnable);
        progress = 0;
        progressBar.setCurrentValues(0);
        progressBar.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        titleBar.setLeftVisible(true);
    }

    private void showFailedState() {
        handler.removeCallbacks(progressRunnable);
        progress = 0;
        progressBar.setCurrentValues(0);
        progressBar.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
        titleBar.setLeftVisible(true);
        // After a timeout, every listed device is sent to UpdateManager.startUpdate again;
        // otherwise only the devices that reported failure are sent.
        if (timedOut) {
            if (devices != null && devices.size() > 0) {
                for (int i = 0; i < devices.size(); i++) {
                    UpdateManager.getInstance().startUpdate(this, this, token, devices.get(i));
                }
            }
        } else {
            if (failedDevices != null && failedDevices.size() > 0) {
                for (int i = 0; i < failedDevices.size(); i++) {
                    UpdateManager.getInstance().startUpdate(this, this, token, failedDevices.get(i));
                }
            }
        }
    }

    public void toUpdateApp(View v) {
        if (NetworkUtils.getInstance(this).isConnected()) {
            Intent intent = new Intent(this, ShowAppUpdateActivity.class);
            intent.putExtra("appVersion", appVersion);
            startActivity(intent);
        } else {
            ToastUtils.show(this, R.string.update_connect_fail);
        }
    }

    public void toUpdateDeviceAll(View v) {
        // Connectivity is checked before the dialog opens and again on confirm, since the
        // connection can drop while the dialog is showing.
        if (NetworkUtils.getInstance(this).isConnected()) {
            confirmDialog.setContentRes(R.string.update_tips);
            confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    if (NetworkUtils.getInstance(UpdateActivity.this).isConnected()) {
                        updateType = "ALL";
                        startUpdating();
                        if (devices != null && devices.size() > 0) {
                            for (int i = 0; i < devices.size(); i++) {
                                // One download request per listed device; the callbacks tally
                                // results against devices.size().
                                UpdateManager.getInstance().startDownload(UpdateActivity.this, UpdateActivity.this, token, devices.get(i));
                            }
                        }
                    } else {
                        ToastUtils.show(UpdateActivity.this, R.string.update_connect_fail);
                    }
                }

                @Override
                public void onCancel() {
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        } else {
            ToastUtils.show(this, R.string.update_connect_fail);
        }
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Returns from a done, failed or timed-out view to the lists. Updated devices are dropped
        // from devices, both result lists are emptied, updateType goes back to null, and sections
        // are shown again only if they still have content. Only the device check is repeated; the
        // app section keeps the stored appVersion.
        handler.removeCallbacks(progressRunnable);
        progress = 0;
        progressBar.setCurrentValues(0);
        progressBar.setVisibility(View.GONE);
        titleBar.setLeftVisible(true);
        devices.removeAll(updatedDevices);
        failedDevices.clear();
        updatedDevices.clear();
        updateType = null;
        doneLayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        if (appVersion != null) {
            appUpdateLayout.setVisibility(View.VISIBLE);
        }
        if (devices != null && devices.size() > 0) {
            deviceContainer.setVisibility(View.VISIBLE);
            deviceUpdateLayout.setVisibility(View.VISIBLE);
        }
        UpdateManager.getInstance().checkUpdate(this, this, token);

    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar back button in setupViews.
        if (updateType == null || appVersion == null && (devices == null || devices.size() == 0)) {
            finish();
        } else {
            resetState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Removing the pending timer keeps it from running, and from showing its dialog, after the
        // activity is destroyed.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

}
