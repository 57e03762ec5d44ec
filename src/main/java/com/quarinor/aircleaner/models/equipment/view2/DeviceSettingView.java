package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.base.LoadingDialogHost;

/**
 * 设备设置View
 */

public interface DeviceSettingView extends LoadingDialogHost{
    /**
     * 显示设备名字
     * @param name 设备名字
     */
    void showDeviceName(String name);

    /**
     * 显示删除状态
     * @param status 删除状态
     */
    void showDeleteState(int status);

    /**
     * 显示设备在线状态
     * @param status 设备状态
     */
    void showStatus(int status);

    /**
     * 隐藏进度框
     */
    void hideLoading();
}
