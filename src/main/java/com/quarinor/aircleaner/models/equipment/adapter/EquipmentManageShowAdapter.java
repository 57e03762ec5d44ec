/*
 * Binds EnvDeviceShow entries to rows of the item_equipment_manage layout. The status text is
 * chosen by one display type fixed for the whole list at construction, not by each device. The
 * RecyclerView creates rows through createHolder and binds them through Holder.bind, which reads
 * the device at the position and sets the name, owner, status, icon and divider. The adapter holds
 * the caller's list, so the row count and the contents follow it.
 */
package com.quarinor.aircleaner.models.equipment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.beans.EnvDeviceShow;

import java.util.ArrayList;
import java.util.List;

public class EquipmentManageShowAdapter extends RecyclerView.Adapter{

    private List<EnvDeviceShow> devices = new ArrayList<>();
    private Context context;
    /**
     * Read on every bind: 2 shows only an offline marker, and 1 shows the property text of online
     * devices.
     */
    private int displayType;

    public EquipmentManageShowAdapter(Context context,List<EnvDeviceShow> items, int type) {
        this.context = context;
        this.devices = items;
        this.displayType = type;
    }


    public class Holder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView ownerView;
        ImageView iconView;
        TextView propertyView;
        View dividerView;

        public Holder(View item) {
            super(item);
            nameView = (TextView) item.findViewById(R.id.tv_equipment_name);
            ownerView = (TextView) item.findViewById(R.id.tv_shared_equipment_owner);
            iconView = (ImageView) item.findViewById(R.id.iv_equipment_info);
            propertyView = (TextView) item.findViewById(R.id.tv_property);
            dividerView = item.findViewById(R.id.line);
            nameView.setCompoundDrawables(null, null, null, null);

        }

        public void bind(int position) {
            EnvDeviceShow envDevice = devices.get(position);
            String name = devices.get(position).getName();
            if (name != null) {
                nameView.setText(name);
            }

            // Reset on each bind because a recycled row may still carry INVISIBLE from an offline
            // device.
            iconView.setVisibility(View.VISIBLE);
            if (!envDevice.isShared()) {
                ownerView.setVisibility(View.GONE);
            } else {
                ownerView.setVisibility(View.VISIBLE);
                // The owner string resource is a format pattern filled with the owner's phone
                // number.
                ownerView.setText(String.format(context.getString(R.string.equipment_owner),
                    envDevice.getPhoneNumber()));
            }

            // In type 2, devices whose online value is "1" hide the status text entirely; any
            // other online value is shown as offline.
            if (displayType == 2){
                propertyView.setVisibility(View.VISIBLE);
                if ("1".equals(envDevice.getOnline())){
                    propertyView.setVisibility(View.GONE);
                }else{
                    propertyView.setText(R.string.offline);
                    iconView.setVisibility(View.INVISIBLE);
                }
            } else if (displayType == 1) {
                propertyView.setVisibility(View.VISIBLE);
                if ("1".equals(envDevice.getOnline())){
                    // TextUtils.isEmpty is true for both null and "", so a device with no property
                    // shows the no-data text instead of an empty label.
                    if (!TextUtils.isEmpty(envDevice.getProperty())){
                        propertyView.setText(envDevice.getProperty());
                    }else{
                        propertyView.setText(R.string.device_data_have_not);
                    }
                }else{
                    propertyView.setText(R.string.offline);
                    // INVISIBLE keeps the icon's space, so offline rows line up with online ones.
                    iconView.setVisibility(View.INVISIBLE);
                }

            }

            // The divider shows on every row but the last; with 4 devices only position 3 hides
            // it.
            dividerView.setVisibility(position == devices.size() - 1 ? View.GONE : View.VISIBLE);
        }

    }

    public EquipmentManageShowAdapter.Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_equipment_manage, parent, false);
        return new EquipmentManageShowAdapter.Holder(view);
    }

    public void bindHolder(EquipmentManageShowAdapter.Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EquipmentManageShowAdapter.Holder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }
}
