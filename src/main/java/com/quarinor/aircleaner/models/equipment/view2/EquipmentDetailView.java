package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.models.equipment.response.LightResponse;

/**
 * 设备详情View
 */
public interface EquipmentDetailView {
    /**
     * 显示报错信息
     * @param error 报错信息
     */
    void showError(String error);

    /**
     * 显示成功信息
     * @param success 成功信息
     */
    void showSuccess(String success);

    /**
     * 显示灯光状态信息
     * @param lightResponse 灯光状态信息
     */
    void showLightInfo(LightResponse lightResponse);

    /**
     * 隐藏进度框
     */
    void hideLoading();
}
