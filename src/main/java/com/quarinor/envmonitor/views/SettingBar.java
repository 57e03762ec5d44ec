/*
 * Row with a left icon and a title, inflated from a layout and filled from XML attributes read by
 * index in the SettingBar styleable.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;

public class SettingBar extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;

    private int iconResId;
    private String title;

    /**
     * Without attributes, the icon and title keep what the layout defines.
     */
    public SettingBar(Context context) {
        super(context);
        initViews();
    }

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(attrs);
    }


    private void initViews() {
        inflate(getContext(), R.layout.view_setting_bar, this);
        iconView = (ImageView) findViewById(R.id.iv_left_icon);
        titleView = (TextView) findViewById(R.id.tv_bar_title);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingBar);
        title = typedArray.getString(1);
        // -1 marks an absent icon attribute, so applyAttributes keeps the layout's own image. A
        // missing title gives null text.
        iconResId = typedArray.getResourceId(0, -1);
        applyAttributes();
    }

    private void applyAttributes() {
        if (iconResId != -1) {
            iconView.setImageResource(iconResId);
        }
        titleView.setText(title);
    }

}
