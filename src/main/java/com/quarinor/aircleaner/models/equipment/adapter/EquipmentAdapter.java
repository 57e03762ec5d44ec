/*
 * Adds no state of its own: the constructor hands context and items straight to
 * EquipmentBucketAdapter, and setAddType forwards its value unchanged to the inherited
 * setDisplayMode.
 */
package com.quarinor.aircleaner.models.equipment.adapter;

import android.content.Context;

import com.quarinor.aircleaner.models.equipment.beans.EquipmentItem;

import java.util.List;

/**
 * The list of devices found during onboarding: the bucket adapter's rows, told which kind of
 * device is being added.
 */
public class EquipmentAdapter extends EquipmentBucketAdapter {

    public EquipmentAdapter(Context context, List<EquipmentItem> items) {
        super(context, items);
    }

    public void setAddType(int addType) {
        setDisplayMode(addType);
    }
}
