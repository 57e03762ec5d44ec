package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.base.LoadingDialogHost;

/**
 * 过滤器View
 */

public interface FilterInfoView extends LoadingDialogHost{
    /**
     * 显示过滤器信息
     * @param percent 滤网剩余量
     * @param starttime 开始时间
     */
    void showFilterInfo(String percent, String starttime);

    /**
     * 重置成功
     */
    void onResetSuccess();

    /**
     * 显示重置失败
     */
    void showResetFailed();
}
