package com.quarinor.aircleaner.models.equipment;

import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.PHONE;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.confirmDialog;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.idleUntil;

import android.content.Intent;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.activity.FilterInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.DevicePaths;

/** The filter screen as the home page opens it: shows the remaining life, resets it on the server. */
@RunWith(RobolectricTestRunner.class)
public class FilterInfoTest {

    @Test
    public void resetFilterAfterConfirm() {
        EquipmentTestSupport.signIn();
        DevicePaths.Device cleaner = DevicePaths.addDevice(PHONE, "C8934600BB02", "cleaner", DevicePaths.CLEANER);
        cleaner.filterStatus = "40";
        cleaner.filterStartTime = "2020-01-02 08:00:00";
        FilterInfoActivity activity = Robolectric.buildActivity(FilterInfoActivity.class,
                new Intent().putExtra("deviceID", cleaner.mac)).setup().get();
        TextView start = activity.findViewById(R.id.tv_filter_starttime);
        idleUntil(() -> start.getText().toString().contains("2020"));

        activity.findViewById(R.id.resetBtn).performClick();
        confirmDialog();
        idleUntil(() -> "100".equals(DevicePaths.deviceState(cleaner.mac).filterStatus)
                && !start.getText().toString().contains("2020"));
    }
}
