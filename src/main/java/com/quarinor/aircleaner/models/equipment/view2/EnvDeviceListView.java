package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCleanerDevice;

import java.util.List;

/**
 * Smaller device-list view contract. It shares showDeviceList, hideRefresh, showCleanerState and
 * showCatState with EnvListView.
 */
public interface EnvDeviceListView extends LoadingDialogHost {
    /**
     * 显示设备列表
     * @param catDeviceList 空气净化器设备列表
     * @param cleanerDeviceList 空气清新机设备列表
     */
    void showDeviceList(List<EnvCatDevice> catDeviceList, List<EnvCleanerDevice> cleanerDeviceList);

    /**
     * 隐藏刷新
     */
   void hideRefresh();

    /**
     * 显示清新机状态
     * @param status 清新机状态
     */
    void showCleanerState(int status);

    /**
     * 显示空气净化器在线状态
     * @param status 在线状态
     */
    void showCatState(int status);

}
