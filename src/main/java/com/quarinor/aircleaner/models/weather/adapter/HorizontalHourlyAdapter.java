/*
 * Feeds a horizontal RecyclerView of hourly weather cells from a list of maps, each read by the
 * keys key_hour, key_img and key_temp. Each cell's width is computed from the screen's pixel width
 * and density, which are captured once in the constructor. Icons are looked up by name at bind
 * time. The first cell's hour label is replaced by a fixed string.
 */
package com.quarinor.aircleaner.models.weather.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.library.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class HorizontalHourlyAdapter extends RecyclerView.Adapter {
    private List<HashMap<String, Object>> items;
    private LayoutInflater inflater;
    private int selectedPosition = -1;
    private final int screenWidth;
    //密度
    private final float density;
    private Context context;

    public HorizontalHourlyAdapter(Context context, List<HashMap<String, Object>> items) {
        this.items = items;
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resolves a mipmap resource by name in this app's package; Resources.getIdentifier returns 0
     * when no such resource exists.
     */
    public int getImageResId(String resName) {
        return context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HourlyViewHolder) holder, position);
    }

    public HourlyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.horizontal_list_item, null);
        return new HourlyViewHolder(view);
    }

    public void bindHolder(HourlyViewHolder holder, int position) {
        // Position 0 always shows the fixed label, whatever its key_hour value.
        String hourText = (String) items.get(position).get("key_hour");
        if (position == 0) {
            hourText = "\u73b0\u5728";
        }
        holder.hourText.setText(hourText);
        // The image key is prefixed with "a_": a key_img of 10 looks up mipmap a_10, and a missing
        // key builds "a_null".
        int imgId = getImageResId("a_" + items.get(position).get("key_img"));
        holder.icon.setImageResource(imgId);
        // String concatenation appends the degree sign, so 23 shows as 23° and a missing key shows
        // as null°.
        holder.tempText.setText(items.get(position).get("key_temp") + "°");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HourlyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView hourText;
        private TextView tempText;

        public HourlyViewHolder(View itemView) {
            super(itemView);
            LinearLayout rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            // The width in dp is (screen px / density - 30) / 5.5, which is then passed to dpToPx.
            // For example, a 1080 px screen at density 3 is 360 dp; minus 30 gives 330, and
            // dividing by 5.5 gives 60 dp per cell.
            params.width = DisplayUtils.dpToPx(context, (screenWidth/density - 30) / 5.5f);
            rootLayout.setLayoutParams(params);
            icon = (ImageView) itemView.findViewById(R.id.img_image);
            hourText = (TextView) itemView.findViewById(R.id.tv_text1);
            tempText = (TextView) itemView.findViewById(R.id.tv_text2);
        }
    }
}
