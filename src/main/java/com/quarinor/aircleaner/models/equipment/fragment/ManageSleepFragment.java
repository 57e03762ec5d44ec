/*
 * Lets the user view and change a device's sleep schedule, which is an on/off switch plus a start
 * and an end time, fetched and saved through SleepTimePresenter for the device named by the "mac"
 * argument. Times are held as hour and minute strings in four fields. The start and end bars share
 * one TimePickerView, and pickingState records which bar opened it so the confirm button writes
 * back to the right pair. showSleepTime and onSaveSuccess copy the values into savedSettings, and
 * the back button compares against that copy to ask before leaving with unsaved changes. The four
 * time strings are also written to the "sleep_setting" preferences during data setup and on each
 * save attempt that passes its checks.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.aircleaner.HomeApplication;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.SwitchView;
import com.quarinor.aircleaner.models.equipment.beans.SleepTime;
import com.quarinor.aircleaner.models.equipment.presenter.SleepTimePresenter;
import com.quarinor.aircleaner.models.equipment.view.TimePickerView;
import com.quarinor.aircleaner.models.equipment.view.WeatherBar;
import com.quarinor.aircleaner.models.equipment.view2.SleepTimeView;
import com.quarinor.library.util.NetworkUtils;
import com.quarinor.library.util.ToastUtils;

/**
 * Sleep mode setting.
 */
public class ManageSleepFragment extends BaseFragment implements LoadingView, SleepTimeView {

    public static final int REQUEST_CODE = 103;

    @BindView(R.id.tv_actionbar_right)
    TextView mSaveTextView;

    @BindView(R.id.sleep_switch)
    WeatherBar mSleepSwitch;

    @BindView(R.id.sleep_start_time)
    WeatherBar mSleepStartTime;

    @BindView(R.id.sleep_end_time)
    WeatherBar mSleepEndTime;

    @BindView(R.id.sleep_time_pick)
    TimePickerView mSleepTimePicker;

    @BindView(R.id.iv_back)
    ImageView mImageViewBack;

    TextView titleText;

    /**
     * Looked up with the same id as mSleepEndTime, so both fields refer to the same bar;
     * updateNextDayVisibility goes through this one.
     */
    private WeatherBar endTimeBar; // The end time bar that shows the next-day mark

    /**
     * Values for pickingState. When the state is NO_PICK, the confirm listener changes no time and
     * only closes the picker.
     */
    private static final int NO_PICK = -1;

    private static final int PICK_START = 0;

    private static final int PICK_END = 1;

    private int pickingState; // PICK_START if the start time setting bar is clicked,
    // PICK_END if the end time setting bar is clicked,
    // NO_PICK if no bar is clicked

    private String[] savedSettings; // Save the original sleep settings for checking unsaved changes

    /**
     * Set to "1" when the switch turns on and "0" when it turns off. It stays null until
     * showSleepTime or a switch change sets it, and save sends it as it is.
     */
    private String sleepMode;

    /**
     * Current start and end time as strings. The defaults 23:00 to 06:00 are shown until the
     * device's settings arrive, and save and hasUnsavedChanges compare these values as strings.
     */
    private String startHour = "23";

    private String startMinute = "00";

    private String endHour = "06";

    private String endMinute = "00";

    /**
     * Fragment arguments; their "mac" entry names the device for both the fetch in onInitData and
     * the request in save.
     */
    private Bundle arguments;

    private SleepTimePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return prepareView(inflater.inflate(R.layout.fragment_manage_sleep, container, false));
    }

    /**
     * Binds the annotated views first. onInitData uses mSaveTextView, the bars and the picker, so
     * those views must already be bound when it runs.
     */
    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        ButterKnife.bind(this, view);
        titleText = (TextView) view.findViewById(R.id.tv_actionbar_title);
        endTimeBar = (WeatherBar) view.findViewById(R.id.sleep_end_time);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        arguments = getArguments();
        // This fragment is passed for both constructor arguments because it implements both
        // LoadingView and SleepTimeView.
        presenter = new SleepTimePresenter(this, this);
        presenter.getSleepTime(arguments.getString("mac"));

        titleText.setText(R.string.sleep_mode);
        mSaveTextView.setText(R.string.save_string);
        mSaveTextView.setVisibility(View.VISIBLE);
        // Set the default sleep start/end time
        mSleepStartTime.setRightTextView(startHour + ":" + startMinute);
        mSleepEndTime.setRightTextView(endHour + ":" + endMinute);
        // Initialize mSleepTimePicker and its listener
        mSleepTimePicker.dismiss();
        // Confirm handler: copies the picked hour and minute into the pair chosen by pickingState
        // and refreshes the next-day mark. It then hides the picker and resets the state, so a
        // later confirm without a bar click changes nothing.
        mSleepTimePicker.setSureCilckListenen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickingState == PICK_START) {
                    // Update the start time
                    mSleepStartTime.setRightTextView(mSleepTimePicker.getTime());
                    startHour = mSleepTimePicker.getPushHour();
                    startMinute = mSleepTimePicker.getPushMinute();
                    updateNextDayVisibility(startHour, startMinute, endHour, endMinute);
                } else if (pickingState == PICK_END) {
                    // Update the end time
                    mSleepEndTime.setRightTextView(mSleepTimePicker.getTime());
                    endHour = mSleepTimePicker.getPushHour();
                    endMinute = mSleepTimePicker.getPushMinute();
                    updateNextDayVisibility(startHour, startMinute, endHour, endMinute);
                }
                mSleepTimePicker.dismiss();
                pickingState = NO_PICK;
            }
        });
        // Initialize mSleepSwitch and its listener
        mSleepSwitch.setOnSwitchStatusChangeListener(new SwitchView.OnSwitchStatusChangeListener() {
            @Override
            public void onSwitchStatusChanged(SwitchView switchView, int status) {
                if (status == SwitchView.STATUS_ON) {
                    sleepMode = "1";
                } else if (status == SwitchView.STATUS_OFF) {
                    sleepMode = "0";
                }
            }
        });
        pickingState = NO_PICK;
        // Save current sleep time settings
        prefs().edit().putString("sleep_start_hour", startHour).apply();
        // Each key gets its own editor and apply call. The values written are whatever the four
        // fields hold at this point, which are the defaults unless showSleepTime has already run.
        prefs().edit().putString("sleep_start_minute", startMinute).apply();
        prefs().edit().putString("sleep_end_hour", endHour).apply();
        prefs().edit().putString("sleep_end_minute", endMinute).apply();
    }

    /**
     * Shows the next-day mark on the end time bar when the end time is not after the start time.
     *
     * @param beginHour   String sleep start time hour.
     * @param beginMinute String sleep start time minute.
     * @param finishHour  String sleep end time hour.
     * @param finishMinute    String sleep end time minute.
     */
    private void updateNextDayVisibility(String beginHour, String beginMinute, String finishHour, String finishMinute) {
        Integer beginHourInt, beginMinuteInt, finishHourInt, finishMinuteInt;
        // Any part that is not a number is read as 0, so the comparison below always gets four
        // integers.
        try {
            beginHourInt = Integer.valueOf(beginHour);
        } catch (NumberFormatException e) {
            beginHourInt = 0;
        }
        try {
            beginMinuteInt = Integer.valueOf(beginMinute);
        } catch (NumberFormatException e) {
            beginMinuteInt = 0;
        }
        try {
            finishHourInt = Integer.valueOf(finishHour);
        } catch (NumberFormatException e) {
            finishHourInt = 0;
        }
        try {
            finishMinuteInt = Integer.valueOf(finishMinute);
        } catch (NumberFormatException e) {
            finishMinuteInt = 0;
        }
        // Update next day visibility
        if (finishHourInt < beginHourInt) {
            // End hour before start hour, e.g. 23:00 to 06:00 (6 < 23), so the end falls on the
            // next day.
            endTimeBar.setNextDayVisibility(View.VISIBLE);
        } else if (finishHourInt == beginHourInt) {
            // Same hour: an end minute equal to or before the start minute also means the next
            // day, e.g. 08:30 to 08:30 or 08:30 to 08:10, while 08:00 to 08:30 hides the mark.
            if (finishMinuteInt <= beginMinuteInt) {
                endTimeBar.setNextDayVisibility(View.VISIBLE);
            } else {
                endTimeBar.setNextDayVisibility(View.GONE);
            }
        } else {
            endTimeBar.setNextDayVisibility(View.GONE);
        }
    }

    /**
     * With the picker open, back only closes the picker. Otherwise it leaves at once unless
     * hasUnsavedChanges is true; in that case the dialog decides, and cancelling keeps the user on
     * this page.
     */
    @OnClick(R.id.iv_back)
    public void back() {
        if (mSleepTimePicker.isSelectorShown()) {
            mSleepTimePicker.dismiss();
        } else {
            // Check whether changes have not been saved
            if (hasUnsavedChanges()) {
                showConfirmDialogOptional(false, 0, R.string.sleep_alert_tips, R.string.sure,
                        R.string.cancel, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        ActivityUtils.goBack(getActivity());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                ActivityUtils.goBack(getActivity());
            }
        }
    }

    /**
     * Shows the given message.
     *
     * @param error Error message.
     */
    @Override
    public void showSuccess(String error) {
        ToastUtils.show(getActivity(), error);
    }

    /**
     * Sleep mode set successfully.
     */
    public void onSaveSuccess() {
        // Takes a new copy in the same order as showSleepTime, so the values just saved no longer
        // count as unsaved changes.
        savedSettings = new String[]{startHour, startMinute, endHour, endMinute, sleepMode};
        ToastUtils.show(getActivity(), "设置睡眠时间成功");
    }

    /**
     * Check whether sleep mode settings have been saved.
     *
     * @return Boolean whether sleep mode settings have been changed.
     */
    private boolean hasUnsavedChanges() {
        // With no copy yet (no successful fetch or save), nothing counts as unsaved, so back
        // leaves without asking.
        if (savedSettings == null) {
            return false;
        } else {
            // Compares field by field in the copy's order: start hour, start minute, end hour, end
            // minute, mode. The mode uses a null-aware check because sleepMode and the stored mode
            // can be null.
            if (!startHour.equals(savedSettings[0])
                    || !startMinute.equals(savedSettings[1])
                    || !endHour.equals(savedSettings[2])
                    || !endMinute.equals(savedSettings[3])
                    || (sleepMode == null ? savedSettings[4] != null : !sleepMode.equals(savedSettings[4]))) {
                return true;
            } else {
                return false;
            }
        }
    }

    @OnClick(R.id.tv_actionbar_right)
    public void save() {
        // Rejects equal start and end, compared as strings (e.g. 23:00 to 23:00), and rejects a
        // save without a network connection. Only after both checks are the preferences written
        // and the request sent.
        if (startHour.equals(endHour) && startMinute.equals(endMinute)) {
            ToastUtils.show(getActivity(), R.string.sleep_start_end_same_time);
        } else if (!NetworkUtils.getInstance(HomeApplication.getInstance()).isConnected()) {
            ToastUtils.show(getActivity(), R.string.network_lost);
        } else {
            // Save current sleep time settings
            prefs().edit().putString("sleep_start_hour", startHour).apply();
            prefs().edit().putString("sleep_start_minute", startMinute).apply();
            prefs().edit().putString("sleep_end_hour", endHour).apply();
            prefs().edit().putString("sleep_end_minute", endMinute).apply();

            // Set sleep time
            SleepTime sleepTime = new SleepTime();
            // Times go out as hour:minute strings built from the fields, e.g. "23:00" and "06:00",
            // together with the current sleepMode.
            sleepTime.setSleep(sleepMode);
            sleepTime.setStartTime(startHour + ":" + startMinute);
            sleepTime.setEndTime(endHour + ":" + endMinute);
            presenter.saveSleepTime(arguments.getString("mac"), sleepTime);
        }
    }

    @OnClick(R.id.sleep_start_time)
    public void setStartTime() {
        // Records which bar opened the picker and loads the current start time into the picker
        // before showing it, so confirming without changes keeps the same value.
        pickingState = PICK_START;
        mSleepTimePicker.setPushHour(startHour);
        mSleepTimePicker.setPushMinute(startMinute);
        mSleepTimePicker.showSelector();
    }

    @OnClick(R.id.sleep_end_time)
    public void setEndTime() {
        // Same steps as setStartTime, but for the end pair.
        pickingState = PICK_END;
        mSleepTimePicker.setPushHour(endHour);
        mSleepTimePicker.setPushMinute(endMinute);
        mSleepTimePicker.showSelector();
    }

    /**
     * Update the TextView after get the sleep settings.
     *
     * @param sleepTime A sleepTime object.
     */
    @Override
    public void showSleepTime(SleepTime sleepTime) {
        // Expects both times as hour:minute with numeric parts. Each part is parsed and padded to
        // two digits, e.g. "7:5" becomes "07" and "05", which matches the format of the defaults.
        String[] start = sleepTime.getStartTime().split(":");
        String[] end = sleepTime.getEndTime().split(":");
        sleepMode = sleepTime.getSleep();
        mSleepSwitch.setSwitchViewStatus("1".equals(sleepMode) ? SwitchView.STATUS_ON : SwitchView.STATUS_OFF);
        // Update start time
        startHour = String.format("%02d", Integer.valueOf(start[0]));
        startMinute = String.format("%02d", Integer.valueOf(start[1]));
        mSleepStartTime.setRightTextView(startHour + ":" + startMinute);
        // Update end time
        endHour = String.format("%02d", Integer.valueOf(end[0]));
        endMinute = String.format("%02d", Integer.valueOf(end[1]));
        mSleepEndTime.setRightTextView(endHour + ":" + endMinute);

        // The copy is taken after padding, so hasUnsavedChanges compares values in the same format
        // until the user edits them.
        savedSettings = new String[]{startHour, startMinute, endHour, endMinute, sleepMode};

        // Update next day visibility
        updateNextDayVisibility(startHour, startMinute, endHour, endMinute);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(getActivity(), message);
    }

    @Override
    public void showLoading(int tip) {
        showLoadingDialogWithTip(tip);
    }

    public void updateLoadingTip(int tip) {

    }

    /**
     * SleepTimePresenter calls this only when a save succeeded.
     */
    @Override
    public void hideLoading() {
        hideLoadingDialog();
        onSaveSuccess();
    }

    @Override
    public void dismiss() {
        // Unlike hideLoading, dismiss and dismissLoading only close the dialog and leave
        // savedSettings unchanged.
        hideLoadingDialog();
    }

    @Override
    public void dismissLoading() {
        hideLoadingDialog();
    }

    /** Where the last sleep times are kept. */
    private SharedPreferences prefs() {
        // Private preferences file "sleep_setting", holding the string keys sleep_start_hour,
        // sleep_start_minute, sleep_end_hour and sleep_end_minute.
        return HomeApplication.getInstance().getSharedPreferences("sleep_setting", Context.MODE_PRIVATE);
    }
}
