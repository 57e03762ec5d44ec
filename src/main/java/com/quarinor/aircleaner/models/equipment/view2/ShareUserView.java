package com.quarinor.aircleaner.models.equipment.view2;

import com.quarinor.aircleaner.base.LoadingDialogHost;
import com.quarinor.aircleaner.models.equipment.response.DeviceShareListResponse;

import java.util.List;

/**
 *  设备共享的设备主获取分享列表的View
 */

public interface ShareUserView extends LoadingDialogHost{
    /**
     * 隐藏刷新进度条
     */
    void hideRefresh();

    /**
     * 画面显示共享的设备主获取分享用户列表
     * @param userList 分享用户列表
     */
   void showShareUsers(List<DeviceShareListResponse.User> userList);

    /**
     * 删除某个共享用户
     * @param position 用户位置
     */
   void deleteShareUser(int position);

    /**
     * 显示用户分享状态
     * @param status 分享状态
     */
    void showShareState(int status);

}
