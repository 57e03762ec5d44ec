package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.models.equipment.beans.SleepTime;

/**
 * View for reading and setting sleep time. It does not extend LoadingDialogHost, so it hides its
 * own loading indicator.
 */
public interface SleepTimeView {
    /**
     * 显示睡眠时间
     * @param sleepTime 睡眠时间信息
     */
    void showSleepTime(SleepTime sleepTime);

    /**
     * 显示失败信息
     * @param failedMsg 失败信息
     */
    void showError(String failedMsg);

    /**
     * 显示成功信息
     * @param successMsg 成功信息
     */
    void showSuccess(String successMsg);

    /**
     * 隐藏进度框
     */
    void hideLoading();
}
