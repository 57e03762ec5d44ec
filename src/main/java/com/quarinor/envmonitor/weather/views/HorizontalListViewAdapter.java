/*
 * Supplies hourly forecast items to a horizontally scrolling list, each built from a map holding
 * "key_hour", "key_img" and "key_temp". Screen width and density are read once in the constructor.
 * getView uses them to size each newly inflated item, then binds the hour text, an icon found by
 * name among mipmap resources, and the temperature with a °C suffix.
 */
package com.quarinor.envmonitor.weather.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.DensityUtil;

import java.util.HashMap;
import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    private final float density;
    private Context mContext;
    private List<HashMap<String, Object>> mData;
    private LayoutInflater mInflater;
    private final int widthPixels;
    private int selectIndex = -1;

    public HorizontalListViewAdapter(Context context, List<HashMap<String, Object>> data) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.widthPixels = dm.widthPixels;
        this.density = dm.density;
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_item, parent, false);
            LinearLayout root = (LinearLayout) convertView.findViewById(R.id.ll_item_root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // The screen width in dp, less 30 dp, is split into 5.5 slots, so five items and half
            // of a sixth show at once; for example, 1080 px at density 3 is 360 dp, and (360 - 30)
            // / 5.5 gives 60 dp, which DensityUtil.dp2px turns back into pixels.
            params.width = DensityUtil.dp2px(mContext, (widthPixels / density - 30) / 5.5f);
            root.setLayoutParams(params);
            holder.mImage = (ImageView) convertView.findViewById(R.id.img_image);
            holder.mText1 = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.mText2 = (TextView) convertView.findViewById(R.id.tv_text2);
            // The holder is stored on the view, so a recycled convertView skips inflation, sizing
            // and the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String text = (String) mData.get(position).get("key_hour");
        holder.mText1.setText(text);
        // The icon name is "a_" followed by the map's "key_img" value, so key_img "3" resolves to
        // the mipmap a_3; getIdentifier returns 0 when no such mipmap exists.
        String resName = "a_" + mData.get(position).get("key_img");
        int resId = getResource(resName);
        holder.mImage.setImageResource(resId);
        holder.mText2.setText(mData.get(position).get("key_temp") + "°C");
        return convertView;
    }

    public int getResource(String img) {
        return mContext.getResources().getIdentifier(img, "mipmap", mContext.getPackageName());
    }

    private static class ViewHolder {
        private ImageView mImage;
        private TextView mText1;
        private TextView mText2;

    }


}
