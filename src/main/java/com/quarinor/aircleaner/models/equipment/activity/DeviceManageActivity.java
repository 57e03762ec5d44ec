/*
 * Hosts device management. It sets its own layout and chooses one of two fragments based on the
 * "action" string in the launching intent's extras. The same extras bundle is forwarded to the
 * chosen fragment as its arguments.
 */
package com.quarinor.aircleaner.models.equipment.activity;

import android.os.Bundle;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.models.equipment.fragment.DeviceManageFragment;
import com.quarinor.aircleaner.models.equipment.fragment.ManageRelyFragment;

/**
 * 设备管理Activity
 */
public class DeviceManageActivity extends BaseActivity {

    @Override
    protected int getLayoutViewId() {
        // Returns 0 because the layout is set explicitly in onCreate instead.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);

        Bundle bundle = getIntent().getExtras();

        String action = bundle.getString("action");

        //启动管理跳转
        if (action != null && action.equals("add_device")) {
            // Only the exact value "add_device" selects ManageRelyFragment. A null or any other
            // action falls through to DeviceManageFragment.
            ActivityUtils.addFragment(DeviceManageActivity.this, R.id.activity_device_manage,
                    new ManageRelyFragment(), bundle);
        } else {
            ActivityUtils.addFragment(DeviceManageActivity.this, R.id.activity_device_manage,
                    new DeviceManageFragment(), bundle);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.goBack(DeviceManageActivity.this);
    }
}
