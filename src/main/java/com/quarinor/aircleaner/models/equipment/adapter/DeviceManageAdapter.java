/*
 * Fills the rows of a RecyclerView with EnvDeviceShow entries, using the item_equipment_manage
 * layout. onCreateViewHolder inflates a row and wraps it in a Holder that caches its child views.
 * onBindViewHolder passes the position to Holder.bind. bind reads the device at that index and
 * sets the name, the owner line, the status text, the info icon and the divider. The adapter keeps
 * the caller's list itself, so the row count and the row contents follow that list at each bind.
 */
package com.quarinor.aircleaner.models.equipment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.beans.EnvDeviceShow;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageAdapter extends RecyclerView.Adapter {

    private List<EnvDeviceShow> devices=new ArrayList<>();
    private Context context;

    /**
     * Keeps the caller's list itself in place of the empty default, so the row count follows that
     * list.
     */
    public DeviceManageAdapter(Context context, List<EnvDeviceShow> items) {
        this.context = context;
        this.devices = items;
    }


    /**
     * Caches the row's child views once per inflated row, and RecyclerView then reuses the Holder
     * for different positions.
     */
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
            // Clears any compound drawables set around the name text.
            nameView.setCompoundDrawables(null, null, null, null);

        }

        public void bind(int position) {
            EnvDeviceShow envDevice =devices.get(position);
            String name = envDevice.getName();
            if (name != null) {
                nameView.setText(name);
            }

            // Reset on each bind because a recycled row may still have the icon hidden from an
            // offline device.
            iconView.setVisibility(View.VISIBLE);
            if (!envDevice.isShared()) {
                ownerView.setVisibility(View.GONE);
            } else {
                ownerView.setVisibility(View.VISIBLE);
                ownerView.setText(String.format(context.getString(R.string.equipment_owner),
                    envDevice.getPhoneNumber()));
            }

            // Type 2 shows the status text only when the device is offline. Type 1 always shows
            // it, with the sharing permission when online: for example, type 1, online "1" and not
            // controllable gives the look-over-only text.
            if (envDevice.getType() == 2){
                propertyView.setVisibility(View.VISIBLE);
                if ("1".equals(envDevice.getOnline())){
                    propertyView.setVisibility(View.GONE);
                }else{
                    propertyView.setText(R.string.offline);
                    iconView.setVisibility(View.INVISIBLE);
                }
            }else if (envDevice.getType() == 1) {
                propertyView.setVisibility(View.VISIBLE);
                if ("1".equals(envDevice.getOnline())){
                    if (envDevice.isControllable()){
                        propertyView.setText(R.string.share_permission_can_control);
                    }else{
                        propertyView.setText(R.string.share_permission_only_lookover);
                    }
                }else{
                    propertyView.setText(R.string.offline);
                    iconView.setVisibility(View.INVISIBLE);
                }

            }

            // With 3 devices, position 2 hides the divider while positions 0 and 1 show it.
            dividerView.setVisibility(position == devices.size() - 1 ? View.GONE : View.VISIBLE);
        }

    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_equipment_manage, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }
}
