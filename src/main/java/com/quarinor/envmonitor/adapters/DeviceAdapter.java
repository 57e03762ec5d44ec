/*
 * Binds each EnvCatDevice of the caller's list to a row view held in a DeviceHolder. The list
 * belongs to the caller, so after changing it the caller must notify the adapter. Binding sets the
 * name, the offline mark and the reading text. The PM2.5 dot is coloured only when a presenter was
 * set and the device has data. A tap on settings reads the holder's current adapter position at
 * click time and passes it to the listener, if one is set.
 */
package com.quarinor.envmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDeviceAirValue;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.presenters.EnvironmentPresenter;

import java.util.List;

/**
 * Rows of the home page's device list: the device's name, an offline mark, its readings with a
 * PM2.5 colour dot, and a settings button that reports the row to the DeviceItemClickListener.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {

    public interface DeviceItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<EnvCatDevice> devices;
    private DeviceItemClickListener deviceItemClickListener;
    private EnvironmentPresenter presenter;

    public DeviceAdapter(Context context, List<EnvCatDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setDeviceItemClickListener(DeviceItemClickListener listener) {
        this.deviceItemClickListener = listener;
    }

    /** Gives the colour of the PM2.5 dot. */
    public void setPresenter(EnvironmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.item_my_device, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeviceHolder holder, int position) {
        EnvCatDevice device = devices.get(position);
        holder.name.setText(device.getName());
        // Only an online value of exactly "1" hides the mark; null or any other value shows the
        // device as offline.
        holder.offline.setVisibility("1".equals(device.getOnline()) ? View.GONE : View.VISIBLE);
        EnvCatDeviceAirValue data = device.getData();
        if (data != null) {
            // The home_device_values format takes four values in this order: the PM2.5 value,
            // HCHO, temperature and humidity.
            holder.values.setText(context.getString(R.string.home_device_values, data.getValue(),
                    data.getHcho(), data.getTemperature(), data.getHumidity()));
            if (presenter != null) {
                holder.pm25Indicator.setBackgroundResource(
                        presenter.getIndicatorBackground("pm25", parseFloat(data.getValue())));
            }
        } else {
            // The text is cleared so that a recycled row shows no readings left over from the
            // device it showed before.
            holder.values.setText("");
        }
        holder.manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceItemClickListener != null) {
                    // The position is read at click time, so the listener gets the row's current
                    // place even after items have moved. It can be NO_POSITION (-1) while the row
                    // is being removed.
                    deviceItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Any reading that is null or can't be parsed gives 0f. For example, "35.5" gives 35.5, while
     * "--" or null gives 0, and the dot then takes the colour for 0.
     */
    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0f;
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView offline;
        final TextView values;
        final ImageView pm25Indicator;
        final TextView manage;

        DeviceHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_device_name);
            offline = (TextView) itemView.findViewById(R.id.tv_device_offline);
            values = (TextView) itemView.findViewById(R.id.tv_device_values);
            pm25Indicator = (ImageView) itemView.findViewById(R.id.iv_device_pm25_indicator);
            manage = (TextView) itemView.findViewById(R.id.tv_device_manage);
        }
    }
}
