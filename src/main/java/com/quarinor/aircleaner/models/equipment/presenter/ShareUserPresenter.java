/*
 * Lists the users a device is shared with and removes a single sharer through CloudDeviceApi,
 * reporting to a ShareUserView. Neither call uses the loading view. Both map error code 30, code
 * 113 and any other code to three different string resources.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.CloudDeviceApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.models.equipment.view2.ShareUserView;
import com.quarinor.aircleaner.models.equipment.response.DeviceShareListResponse;

import java.util.List;

public class ShareUserPresenter {
    protected ShareUserView view;
    protected LoadingView loadingView;

    public ShareUserPresenter(ShareUserView view, LoadingView loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }


    /**
     * 获取分享用户列表
     */
    public void loadShareUsers(String deviceId) {
        CloudDeviceApi.getInstance().getSharers(deviceId, new BaseObserver(view, false) {
            public void handleResponse(DeviceShareListResponse response) {
                // BaseObserver's own onNext runs first, and then the response's user list goes to
                // the view without filtering.
                super.onNext(response);
                List<DeviceShareListResponse.User> users = response.getUsers();
                view.showShareUsers(users);
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                // List failures are reported through deleteShareUser. For example, code 113 passes
                // no_bind_device, and any code other than 30 or 113 passes share_fail_tip6.
                if (error.code == 30) {
                    view.deleteShareUser(R.string.account_login_on_another_device);
                } else if (error.code == 113) {
                    view.deleteShareUser(R.string.no_bind_device);
                } else {
                    view.deleteShareUser(R.string.share_fail_tip6);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResponse((DeviceShareListResponse) o);
            }
        });
    }

    /**
     * 取消分享设备
     */
    public void removeShareUser(String deviceId, String shareUserId) {
        // removeSharer takes no user token, unlike DevicePresenter.removeDevice, which sends
        // userId.
        CloudDeviceApi.getInstance().removeSharer(deviceId, shareUserId, new BaseObserver(view, false) {
            @Override
            public void onNext(Object baseResult) {
                super.onNext(baseResult);
                // Any emission counts as success and hides the refresh indicator.
                view.hideRefresh();
            }

            @Override
            public void onError(ExceptionHandle.ResponeThrowable error) {
                // Same mapping as loadShareUsers, but the fallback is delete_fail, reported
                // through showShareState.
                if (error.code == 30) {
                    view.showShareState(R.string.account_login_on_another_device);
                } else if (error.code == 113) {
                    view.showShareState(R.string.no_bind_device);
                } else {
                    view.showShareState(R.string.delete_fail);
                }
            }
        });
    }
}
