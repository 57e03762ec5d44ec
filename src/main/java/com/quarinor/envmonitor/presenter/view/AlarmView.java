/*
 * Callbacks take string resource ids or the alarm list. Every method has an empty default body, so
 * a callback the screen does not override is dropped silently. Without @Override, an override
 * whose name or parameters drift from these also compiles and is never called.
 */
package com.quarinor.envmonitor.presenter.view;

import com.quarinor.envmonitor.models.equipment.AlarmClockBean;

import java.util.List;

/**
 * Results of the alarm requests. The alarm list screen and the alarm edit screen each use part of them; the others do nothing there.
 */
public interface AlarmView {
    default void showError(int resId) {
    }

    default void onDeleteSuccess(int messageId) {
    }

    default void showAlarms(List<AlarmClockBean> alarms) {
    }

    default void showDeleteFailed(int messageId) {
    }

    default void showAlarmFailed(int messageId) {
    }

    default void onAlarmUpdated(int messageId) {
    }

    default void onTipShown(int messageId) {
    }

    default void onAlarmsLoaded(List<AlarmClockBean> alarms) {
    }

    default void onSaveSuccess(int messageId) {
    }

    default void showMessage(int resId) {
    }
}
