/*
 * A help screen shown for a device that is not connected, with a single action that closes it.
 */
package com.quarinor.aircleaner.models.equipment.activity;

import android.view.View;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;

/**
 * 设备未连接Activity
 */
public class UnlineHelpActivity extends BaseActivity {

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_unline_help;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mTitleBar.setTitle(R.string.device_unline_help);
    }

    /**
     * Finishing returns the user to the activity below this one in the task.
     */
    public void toGoHome(View view) {
        finish();
    }
}
