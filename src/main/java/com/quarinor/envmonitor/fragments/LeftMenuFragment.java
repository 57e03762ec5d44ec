/*
 * Runs the app's navigation drawer menu. Each tapped entry closes the drawer after a short delay,
 * then opens a screen, logs out or starts an update check. The update path runs from the
 * VersionChecker callbacks into showUpdateDialog. From there startDownload hands the APK address
 * to DownloadManager, whose listener callbacks drive the progress dialog and end in an install or
 * a retry prompt. appVersion is the shared state linking the check result to those download
 * callbacks. A main-looper handler polls FeedbackHelper for pending feedback, an EventBus
 * subscription keeps the nickname current, and onDestroy tears both down.
 */
package com.quarinor.envmonitor.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.Optional;

import com.quarinor.envmonitor.R;
import com.quarinor.aircleaner.models.about.AboutUsActivity;
import com.quarinor.envmonitor.activities.HomeActivity;
import com.quarinor.aircleaner.models.equipment.activity.DeviceManageActivity;
import com.quarinor.envmonitor.activities.PMMapActivity;
import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.envmonitor.activities.WeatherAlertActivity;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.cities.CitysWeatherManagerActivity;
import com.quarinor.envmonitor.events.CloseDrawerEvent;
import com.quarinor.envmonitor.events.DeviceChangedEvent;
import com.quarinor.envmonitor.presenter.view.LoadingView;
import com.quarinor.envmonitor.presenter.view.VersionCheckCallback;
import com.quarinor.envmonitor.presenter.VersionChecker;
import com.quarinor.envmonitor.util.AppInfoUtils;
import com.quarinor.envmonitor.util.ApkInstaller;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.FeedbackHelper;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.managers.DownloadManager;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.managers.LoginManager;
import com.quarinor.update.models.AppVersion;
import com.quarinor.envmonitor.views.DownloadProgressDialog;
import com.quarinor.envmonitor.views.SettingBar;
import com.quarinor.envmonitor.views.dialog.AlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Subscription;

/**
 * Acts as its own VersionCheckCallback, LoadingView and DownloadListener, so every result of a
 * check or download comes back to this fragment.
 */
public class LeftMenuFragment extends BaseFragment implements VersionCheckCallback, LoadingView, DownloadManager
        .DownloadListener {
    private static final String TAG = "LeftMenuFragment";

    /**
     * Codes compared with AppVersion.getVerType(): "1" makes the update mandatory, and every other
     * value takes the optional path in both showUpdateDialog and onDownloadSuccess.
     */
    private static final String VER_TYPE_FORCE = "1";
    private static final String VER_TYPE_OPTIONAL = "0";

    /**
     * Download progress is posted through this handler, so the dialog is always touched on the
     * main looper, whichever thread reports the progress.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @BindView(R.id.device_manage_setting_bar)
    SettingBar deviceManageSettingBar;
    @BindView(R.id.city_manage_setting_bar)
    SettingBar cityManageSettingBar;
    @BindView(R.id.weather_remind_setting_bar)
    SettingBar weatherRemindSettingBar;
    @BindView(R.id.pm_map_setting_bar)
    SettingBar pmMapSettingBar;
    @BindView(R.id.check_update_setting_bar)
    SettingBar checkAppUpdateSettingBar;
    @BindView(R.id.feed_back_setting_bar)
    SettingBar feedbackSettingBar;
    @BindView(R.id.about_us_setting_bar)
    SettingBar aboutUsSettingBar;
    @BindView(R.id.tv_logout)
    TextView logoutTextView;
    @BindView(R.id.tv_nick_name)
    TextView nickName;
    @BindView(R.id.iv_me)
    ImageView ivMe;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Kept so showUpdateDialog can skip building a second prompt while one is still on screen.
     */
    private Dialog updateDialog;
    /**
     * Set once a newer version is found; onDownloadSuccess reads its type, and the retry button in
     * onDownloadFail downloads it again.
     */
    private AppVersion appVersion;
    private long downloadStartTime;
    /**
     * Replaced by each startDownload; the download callbacks hide or update whichever instance is
     * current.
     */
    private DownloadProgressDialog downloadDialog;

    /**
     * Collects EventBus subscriptions so onDestroy can unsubscribe them.
     */
    List<Subscription> subscriptions = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_menu_fragment_layout, container, false);
        return setUpView(view);
    }

    /**
     * Routes every menu entry and both header icons to this fragment's onClick and shows the
     * stored nickname. It then subscribes to DeviceChangedEvent, so the name is read again from
     * AppPrefs whenever a device change is posted.
     */
    @Override
    protected void initWorks() {
        super.initWorks();

        deviceManageSettingBar.setOnClickListener(this);
        cityManageSettingBar.setOnClickListener(this);
        weatherRemindSettingBar.setOnClickListener(this);
        pmMapSettingBar.setOnClickListener(this);
        checkAppUpdateSettingBar.setOnClickListener(this);
        feedbackSettingBar.setOnClickListener(this);
        aboutUsSettingBar.setOnClickListener(this);
        logoutTextView.setOnClickListener(this);
        ivMe.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        refreshNickName();

        subscriptions.add(EventBus.getInstance().toObservable(DeviceChangedEvent.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onDeviceChanged((DeviceChangedEvent) o);
                    }

                    public void onDeviceChanged(DeviceChangedEvent event) {
                        refreshNickName();
                    }
                }));
    }

    @Optional
    @Override
    public void onClick(View view) {
        super.onClick(view);
        final HomeActivity homeActivity = (HomeActivity) getActivity();

        // Handler() binds to the looper of the thread that delivered the click. Because of the 500
        // ms delay, the drawer closes only after the activity below has already been started.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                homeActivity.closeNavigationDrawer();
            }
        }, 500);

        switch (view.getId()) {
            case R.id.tv_logout: {
                // Logout is given the application context rather than the activity.
                LoginManager.getInstance().logout(getActivity().getApplicationContext());
                break;
            }
            case R.id.iv_me: {
                startActivity(new Intent(getActivity(), PasswordResetActivity.class));
                break;
            }
            case R.id.iv_close: {
                // The drawer is closed through an event here, in addition to the delayed runnable
                // above.
                EventBus.getInstance().post(new CloseDrawerEvent());
                break;
            }
            case R.id.device_manage_setting_bar: {
                // The Bundle is empty, so DeviceManageActivity receives no extras from this menu.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), DeviceManageActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            }
            case R.id.city_manage_setting_bar: {
                startActivity(new Intent(getActivity(), CitysWeatherManagerActivity.class));
                break;
            }
            case R.id.weather_remind_setting_bar: {
                // 天气预警
                getActivity().startActivity(new Intent(getActivity(), WeatherAlertActivity.class));
                break;
            }
            case R.id.pm_map_setting_bar: {
                // PM地图
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.show(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                startActivity(new Intent(getActivity(), PMMapActivity.class));
                break;
            }
            case R.id.check_update_setting_bar: {
                //版本更新
                if (!NetworkUtils.getInstance(getActivity()).isConnected()) {
                    ToastUtils.show(getActivity(), R.string.disconnected_please_check);
                    return;
                }
                // This fragment is passed for both arguments, so loading is shown through
                // showLoading/hideLoading. The outcome arrives in onCheckSuccessNew,
                // onCheckSuccessNoNew or onCheckFail. The app id and the numeric version code are
                // sent as strings.
                new VersionChecker(this, this).check(AppInfoUtils.getAppId(getActivity()), String.valueOf(AppInfoUtils
                        .getVersionCode(getActivity())));
                break;
            }
            case R.id.feed_back_setting_bar: {
                // 问题反馈
                FeedbackHelper.openFeedback(getActivity());
                // The flag is cleared before updateFeedbackState, so that call schedules the next
                // 200 ms check and restarts the polling loop after feedback is opened.
                feedbackPending = false;
                updateFeedbackState();
                break;
            }
            case R.id.about_us_setting_bar: {
                //关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onDownloadSuccess(final String filePath) {
        downloadDialog.hide();
        if (appVersion.getVerType().equals(VER_TYPE_FORCE)) {
            ApkInstaller.install(getActivity(), new File(filePath));
        } else {
            // 安装提示
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
            dialogBuilder.setTitle(R.string.update_app_install_tip_title);
            dialogBuilder.setMessage(R.string.update_app_install_tip_content);
            dialogBuilder.setPositiveButton(R.string.update_app_install_tip_positive, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ApkInstaller.install(getActivity(), new File(filePath));
                }
            });
            dialogBuilder.setNegativeButton(R.string.update_app_install_tip_negative, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            Dialog dialog = dialogBuilder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onDownloadProgress(final long downloaded, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadDialog.setProgress((int) ((downloaded * 100) / total));
            }
        });
    }

    @Override
    public void onDownloadFail() {
        downloadDialog.hide();
        LogUtil.d(TAG, "download tip = " + getString(R.string.update_connect_fail));

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(R.string.update_app_install_tip_download_title);
        dialogBuilder.setMessage(R.string.update_app_install_tip_download_failed);
        dialogBuilder.setPositiveButton(R.string.update_app_install_tip_download_failed_continue, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (appVersion != null) {
                    dialog.dismiss();
                    startDownload(getActivity(), appVersion);
                } else {
                    dialog.dismiss();
                    exitApp();
                }
            }
        });

        dialogBuilder.setNegativeButton(R.string.update_app_ignore_this_version, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showLoading(int previousTip) {
        showLoadingDialog(previousTip);
    }

    @Override
    public void updateLoadingTip(int tipRes) {

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void onCheckSuccessNew(final AppVersion version) {
        showUpdateDialog(getActivity(), version);
        this.appVersion = version;
    }

    @Override
    public void onCheckSuccessNoNew() {
        ToastUtils.show(getActivity(), R.string.update_app_updated_version);
    }

    @Override
    public void onCheckFail() {
        ToastUtils.show(getActivity(), R.string.update_query_fail);
    }

    /**
     * Builds the new-version prompt only when none is showing, so repeated checks do not stack
     * dialogs. The title and footnote are format strings filled with the version name and update
     * time. The body is the text from getVerInfos.
     */
    public void showUpdateDialog(final Context context, final AppVersion version) {
        if (updateDialog == null || !updateDialog.isShowing()) {
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(context);
            dialogBuilder.setTitle(String.format(context.getString(R.string.update_app_found_new_version_title),
                    version
                            .getVerName()));
            dialogBuilder.setMessage(version.getVerInfos());
            dialogBuilder.setFootnote(String.format(context.getString(R.string
                    .update_app_found_new_version_update_time), version.getVerTime()));

            // For a forced version, declining opens a second non-cancelable dialog whose two
            // choices are to download or to exit the process.
            if (VER_TYPE_FORCE.equals(version.getVerType())) {
                // 强制升级，暂不升级 按钮点击之后会对软件进行强制升级逻辑
                dialogBuilder.setNegativeButton(R.string.update_app_no_upgrade, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (VER_TYPE_FORCE.equals(version.getVerType())) {
                            // 升级
                            AlertDialogBuilder mustUpgradeBuilder = new AlertDialogBuilder(context);
                            mustUpgradeBuilder.setTitle(R.string.update_app_must_upgrade_title);
                            mustUpgradeBuilder.setMessage(R.string.update_app_must_upgrade_content);
                            mustUpgradeBuilder.setNegativeButton(R.string
                                    .update_app_must_upgrade_Negative, new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    exitApp();
                                }
                            });

                            mustUpgradeBuilder.setPositiveButton(R.string
                                    .update_app_must_upgrade_Positive, new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startDownload(context, version);
                                    dialogInterface.dismiss();
                                }
                            });

                            Dialog dialog = mustUpgradeBuilder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        // The first prompt is dismissed after the must-upgrade dialog is shown, so
                        // the new dialog takes its place on screen.
                        dialogInterface.dismiss();
                    }
                });
            } else {
                // 可选升级
                dialogBuilder.setNegativeButton(R.string.update_app_ignore_this_version, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
            // 升级按钮
            dialogBuilder.setPositiveButton(R.string.update_app_upgrade_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startDownload(context, version);
                    dialogInterface.dismiss();
                }
            });

            updateDialog = dialogBuilder.create();
            updateDialog.setCancelable(false);
            updateDialog.show();
        }
    }

    /**
     * Opens a fresh progress dialog at 0% before the download starts, so the listener callbacks,
     * which reference downloadDialog, find this instance. The URL is taken from getVerDown.
     */
    public void startDownload(final Context context, AppVersion version) {

        downloadDialog = new DownloadProgressDialog(context);
        downloadDialog.setProgress(0);
        downloadDialog.show();

        DownloadManager.getInstance().download(version.getVerDown(), this);
    }

    /**
     * Reports the process kill to the Umeng analytics agent, then System.exit(0) ends the whole
     * process, not only this screen.
     */
    private void exitApp() {
        LogUtil.d("LeftMenuFragment", "exit app");
        MobclickAgent.onKillProcess(getActivity());
        System.exit(0);
    }

    /**
     * Shows whatever nickname AppPrefs holds at the moment of the call.
     */
    private void refreshNickName() {
        String name = AppPrefs.getInstance().getNickName();
        nickName.setText(name);
    }

    private static final int FEEDBACK_DELAY_MSG = 1;
    /**
     * Mirrors FeedbackHelper.hasPendingFeedback for the current user and decides whether polling
     * continues.
     */
    private boolean feedbackPending = false;

    /**
     * Each delayed message calls updateFeedbackState again on the main looper, which forms the
     * polling loop; onDestroy removes queued messages to end it.
     */
    Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateFeedbackState();
        }
    };

    // Re-checks every 200 ms until pending feedback is reported for the user
    private void updateFeedbackState() {
        // Scheduling depends on the flag as it was on entry. The call that first finds pending
        // feedback still schedules one more check, and the loop ends at the next call, which sees
        // the flag set.
        if (!feedbackPending) {
            delayHandler.sendEmptyMessageDelayed(FEEDBACK_DELAY_MSG, 200L);

        }
        // The nickname serves as the user id. When it is empty the flag stays unchanged, so a
        // running loop keeps polling.
        String userid = AppPrefs.getInstance().getNickName();
        if (!TextUtils.isEmpty(userid)) {
            feedbackPending = FeedbackHelper.hasPendingFeedback(userid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delayHandler.removeMessages(FEEDBACK_DELAY_MSG);

        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
