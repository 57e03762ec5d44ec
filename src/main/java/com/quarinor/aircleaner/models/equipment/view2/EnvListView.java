package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;

import java.util.List;

/**
 * View contract for the device list screen. The status ints are passed through from the presenter
 * unchanged.
 */
public interface EnvListView extends LoadingDialogHost{
    /**
     * 显示设备列表
     * @param catDeviceList 空气净化器设备列表
     * @param cleanerDeviceList 空气清新机设备列表
     */
    void showDeviceList(List<EnvCatDevice> catDeviceList, List<EnvCleanerDevice> cleanerDeviceList);

    /**
     * 显示清新机状态
     * @param status 清新机状态
     */
    void showCleanerState(int status);

    /**
     * 隐藏刷新
     */
    void hideRefresh();

    /**
     * 显示空气净化器电源状态
     * @param status 电源状态
     */
    void showPowerState(int status);

    /**
     * 显示空气净化器模式状态
     * @param status 模式状态
     */
    void showModeState(int status);

    /**
     * 显示空气净化器风扇速度
     * @param status 风扇速度状态
     */
    void showFanSpeed(int status);

    /**
     * 显示空视图
     */
    void showEmptyList();

    /**
     * 显示无网络提示
     */
    void showNoNetwork();
    /**
     * Counterpart to hideRefresh; it shows the refresh indicator.
     */
    void showRefresh();


    /**
     * 更新空气净化器设备在线状态
     * @param i 设备位置
     * @param status 设备状态
     */
    void updateDeviceState(int i, int status);

    /**
     * 显示空气净化器在线状态
     * @param status 在线状态
     */
    void showCatState(int status);
}
