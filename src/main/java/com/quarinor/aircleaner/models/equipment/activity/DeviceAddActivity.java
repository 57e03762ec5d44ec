/*
 * Hosts the add-device flow. It places a DeviceAddFragment into its layout container and stays
 * open until the user goes back or a CloseSearchEvent arrives on the app's event bus. The bus
 * subscription is created in onCreate and disposed in onDestroy, so onDestroy depends on onCreate
 * having assigned it.
 */
package com.quarinor.aircleaner.models.equipment.activity;

import android.os.Bundle;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.models.equipment.event.CloseSearchEvent;
import com.quarinor.aircleaner.models.equipment.fragment.DeviceAddFragment;
import com.quarinor.aircleaner.state.RxEventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 添加设备Activity
 */
public class DeviceAddActivity extends BaseActivity {
    //关闭搜索事件的订阅
    private Disposable subscription;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_device_add;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any part of the app that posts a CloseSearchEvent closes this screen, which lets a later
        // step of the flow end it without holding a reference to it.
        subscription = RxEventBus.getInstance().toObservable(
                CloseSearchEvent.class).subscribe(new Consumer<CloseSearchEvent>() {
            @Override
            public void accept(CloseSearchEvent event) throws Exception {
                finish();
            }
        });
    }

    @Override
    protected void onInitView() {
        // The fragment is added here, after the base class has set up the view, and no arguments
        // bundle is passed.
        super.onInitView();
        //添加设备跳转
        ActivityUtils.addFragment(DeviceAddActivity.this, R.id.activity_device_add, new DeviceAddFragment(),
                null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the bus from delivering further events to a destroyed activity and
        // releases the bus's reference to it.
        subscription.dispose();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is routed through ActivityUtils.goBack instead of the default finish.
        ActivityUtils.goBack(DeviceAddActivity.this);
    }
}
