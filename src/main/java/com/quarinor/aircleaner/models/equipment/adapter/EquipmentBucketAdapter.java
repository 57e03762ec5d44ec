/*
 * Supplies a ListView-style BaseAdapter whose rows show only each EquipmentItem's
 * equipmentShowName, inflated from item_equipment_bucket. getView inflates a row the first time
 * and stores a BucketHolder in its tag, so recycled rows skip the view lookup.
 */
package com.quarinor.aircleaner.models.equipment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.beans.EquipmentItem;

import java.util.ArrayList;
import java.util.List;

public class EquipmentBucketAdapter extends BaseAdapter {

    Context context;
    List<EquipmentItem> items = new ArrayList<>();
    private int displayMode;

    public class BucketHolder {

        private TextView nameView;

    }

    public EquipmentBucketAdapter(Context context, List<EquipmentItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setDisplayMode(int mode){
        this.displayMode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BucketHolder holder = null;
        // With no recycled view, inflate a new row and keep its name TextView in the tag;
        // otherwise take the holder back from the tag.
        if (convertView == null){
            holder = new BucketHolder();
            convertView = View.inflate(context, R.layout.item_equipment_bucket, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_equipment_name);
            convertView.setTag(holder);

        } else{
            holder = (BucketHolder) convertView.getTag();
        }
        holder.nameView.setText(items.get(position).equipmentShowName);
        return convertView;
    }

}
