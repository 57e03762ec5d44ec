/*
 * Does the same hourly binding as a RecyclerView adapter. onCreateViewHolder inflates the item
 * layout. The HourlyViewHolder constructor sizes the item root to a fixed fraction of the screen
 * width and caches its three views. onBindViewHolder then writes the hour, icon and temperature
 * for a position. Sizing happens once per holder, so rebinding a recycled holder only changes its
 * contents.
 */
package com.quarinor.envmonitor.weather.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.util.DensityUtil;

import java.util.HashMap;
import java.util.List;

public class HourlyWeatherAdapter extends RecyclerView.Adapter<HourlyWeatherAdapter.HourlyViewHolder> {
    private final float density;
    private Context mContext;
    private List<HashMap<String, Object>> mData;
    private LayoutInflater mInflater;
    private final int widthPixels;
    private int selectIndex = -1;

    public HourlyWeatherAdapter(Context context, List<HashMap<String, Object>> data) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.widthPixels = dm.widthPixels;
        this.density = dm.density;
        mContext = context;
        mData = data;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public HourlyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.horizontal_list_item, null);
        HourlyViewHolder holder = new HourlyViewHolder(view);
        return holder;

    }


    @Override
    public void onBindViewHolder(HourlyViewHolder hourlyViewHolder, int position) {
        String text = (String) mData.get(position).get("key_hour");
        hourlyViewHolder.mText1.setText(text);
        // As in the list adapter, "a_" plus the "key_img" value names a mipmap, and its id is
        // looked up again on every bind.
        String resName = "a_" + mData.get(position).get("key_img");
        int resId = getResource(resName);
        hourlyViewHolder.mImage.setImageResource(resId);
        hourlyViewHolder.mText2.setText(mData.get(position).get("key_temp") + "°C");


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public int getResource(String img) {
        return mContext.getResources().getIdentifier(img, "mipmap", mContext.getPackageName());
    }


    /**
     * The class is not static because its constructor reads the adapter's mContext, widthPixels
     * and density.
     */
    class HourlyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImage;
        private TextView mText1;
        private TextView mText2;

        public HourlyViewHolder(View view) {
            super(view);
            LinearLayout root = (LinearLayout) view.findViewById(R.id.ll_item_root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            // The screen width in dp, minus 30 dp, is shared by 5.5 items; at 720 px and density 2
            // that is (360 - 30) / 5.5 = 60 dp per item.
            params.width = DensityUtil.dp2px(mContext, (widthPixels / density - 30) / 5.5f);
            root.setLayoutParams(params);
            mImage = (ImageView) view.findViewById(R.id.img_image);
            mText1 = (TextView) view.findViewById(R.id.tv_text1);
            mText2 = (TextView) view.findViewById(R.id.tv_text2);
        }
    }


}
