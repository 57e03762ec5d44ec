/*
 * Builds its three child views in code: a title that takes the spare width, a value text aligned
 * to the end, and a SwitchView. Only one of the value text and the switch is visible, chosen once
 * in the constructor from barShowSwitch. The title comes from barTitle. Afterwards the value text
 * and the switch are driven through the getters and setters below.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.common.views.SwitchView;
import com.quarinor.envmonitor.R;

/**
 * Settings row: a title on the left and, on the right, either a value text or a switch
 * (attribute barShowSwitch).
 */
public class WeatherBar extends LinearLayout {

    private final TextView leftText;
    private final TextView rightText;
    private final SwitchView switchView;

    public WeatherBar(Context context) {
        this(context, null);
    }

    public WeatherBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp at the sides and 8 dp at top and bottom; at density 2 that is 32 px and 16 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        leftText = new TextView(context);
        rightText = new TextView(context);
        rightText.setGravity(Gravity.END);
        switchView = new SwitchView(context);
        // Width 0 with weight 1 lets the title fill the space the right-hand views leave, pushing
        // them to the end.
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A bar created in code without attributes shows no title and shows the value text, not
        // the switch.
        boolean showSwitch = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnvWeatherBar);
            leftText.setText(a.getString(R.styleable.EnvWeatherBar_barTitle));
            showSwitch = a.getBoolean(R.styleable.EnvWeatherBar_barShowSwitch, false);
            a.recycle();
        }
        rightText.setVisibility(showSwitch ? GONE : VISIBLE);
        switchView.setVisibility(showSwitch ? VISIBLE : GONE);
    }

    /**
     * Returns the shown text as a String, which is empty before setRightTextView is called.
     */
    public String getRightTextView() {
        return rightText.getText().toString();
    }

    public void setRightTextView(String text) {
        rightText.setText(text);
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    public void setSwitchViewStatus(int status) {
        switchView.setSwitchStatus(status);
    }

    public void setOnSwitchStatusChangeListener(SwitchView.OnSwitchStatusChangeListener listener) {
        switchView.setOnSwitchStatusChangeListener(listener);
    }
}
