/*
 * Backs a ListView of devices and reuses a recycled row view when the list supplies one. Each
 * getView call sets the name and the offline mark. It then either hides the delete button or shows
 * it wired to this row's position, depending on whether a delete listener exists. Setting the
 * listener redraws the rows, so the button appears or disappears at once.
 */
package com.quarinor.envmonitor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.envmonitor.R;

import java.util.List;

/**
 * Rows of the device management lists: the device name, an offline mark, and a delete button that
 * shows once a delete listener is set (the shared devices list).
 */
public class EquipmentAdapter2 extends BaseAdapter {

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }

    private final Context context;
    private final List<EnvCatDevice> devices;
    private OnItemDeleteListener onItemDeleteListener;

    public EquipmentAdapter2(Context context, List<EnvCatDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public EnvCatDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_equipment_manage2, parent, false);
        }
        EnvCatDevice device = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_equipment_name)).setText(device.getName());
        convertView.findViewById(R.id.tv_equipment_offline)
                .setVisibility("1".equals(device.getOnline()) ? View.GONE : View.VISIBLE);
        View delete = convertView.findViewById(R.id.tv_equipment_delete);
        if (onItemDeleteListener == null) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
            // A new click listener is set on every bind because a recycled view still carries the
            // previous row's listener. The captured position is the one from this call.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemDeleteListener.onItemDelete(position);
                }
            });
        }
        return convertView;
    }
}
