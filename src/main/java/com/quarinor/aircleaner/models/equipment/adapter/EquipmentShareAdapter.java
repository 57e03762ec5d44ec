/*
 * Lists the users a device is shared with, one name string per row, reusing the
 * item_equipment_manage device row layout. onCreateViewHolder inflates a row into a Holder that
 * caches its views. onBindViewHolder has the Holder set the user's name and hide the owner and
 * status views that only device rows use. The caller's list is kept by reference, so the row count
 * and the names follow it.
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

import java.util.ArrayList;
import java.util.List;

public class EquipmentShareAdapter extends RecyclerView.Adapter {
    private List<String> sharedUsers = new ArrayList<>();
    private Context context;

    public EquipmentShareAdapter(Context context, List<String> items) {
        this.context = context;
        this.sharedUsers = items;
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
            String user = sharedUsers.get(position);
            if (user != null) {
                nameView.setText(user);
            }
            iconView.setVisibility(View.VISIBLE);
            // Owner and status views are hidden on each bind because the layout is shared with
            // device rows.
            ownerView.setVisibility(View.GONE);
            propertyView.setVisibility(View.GONE);

            // The divider separates rows, so only the last user's row, at size minus one, hides
            // it.
            dividerView
                .setVisibility(position == sharedUsers.size() - 1 ? View.GONE : View.VISIBLE);
        }

    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params while leaving
        // the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_equipment_manage, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return sharedUsers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
