/*
 * Builds a white settings row with a left label. On the right it shows either a text plus an
 * indicator icon, or a switch. readAttributes reads two labels and two flags from XML and
 * updateViews applies them once. Later changes go through setters that work on the child views
 * directly. Switch listeners are passed to the inner SwitchView, which is tagged with this bar's
 * id so one shared listener can tell bars apart. Built from code, the bar never runs updateViews,
 * so the children keep their inflated state.
 */
package com.quarinor.aircleaner.models.equipment.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.views.SwitchView;

public class WeatherBar extends RelativeLayout {
    private TextView leftText; // leftView
    private TextView rightText;
    private SwitchView switchView;
    private ImageView indicator;
    private View divider; // 分隔线
    private TextView nextDayText;
    private String leftLabel;
    private String rightLabel;
    /**
     * Read once during inflation; changing it afterwards has no effect, because updateViews is not
     * called again.
     */
    private boolean showDivider;
    private boolean showSwitch;

    public WeatherBar(Context context) {
        super(context); // 这种new时的调用
        initViews();
    }

    public WeatherBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        readAttributes(attrs);
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_weatherbar, this);
        setBackgroundColor(0xFFFFFFFF);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        switchView = (SwitchView) findViewById(R.id.switchview);
        indicator = (ImageView) findViewById(R.id.iv_indicator);
        divider = findViewById(R.id.line);
        nextDayText = (TextView) findViewById(R.id.tv_next_day);
    }

    private void readAttributes(AttributeSet attrs) {
        // Indexes 0 to 3 give the left label, the right label, the divider flag and the switch
        // flag. Both flags default to false, and a missing label gives null text.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WeatherBar);
        leftLabel = a.getString(0);
        rightLabel = a.getString(1);
        showDivider = a.getBoolean(2, false);
        showSwitch = a.getBoolean(3, false);
        updateViews();
    }

    private void updateViews() {
        leftText.setText(leftLabel);
        rightText.setText(rightLabel);
        divider.setVisibility(showDivider ? VISIBLE : GONE); // divider看显示不显示
        // The switch takes the right-hand slot: the text and indicator hide when it shows, and
        // show when it hides.
        if (showSwitch) { // true false决定开关是否显示
            rightText.setVisibility(GONE);
            indicator.setVisibility(GONE);
            switchView.setVisibility(VISIBLE);
        } else {
            rightText.setVisibility(VISIBLE);
            indicator.setVisibility(VISIBLE);
            switchView.setVisibility(GONE);
        }
    }

    /**
     * Returns the right text even while the switch hides it.
     */
    public String getRightTextView() {
        return rightText.getText().toString();
    }

    public SwitchView getSwitchView() {
        return switchView;
    }

    public void setOnSwitchClickListener(SwitchView.OnSwitchClickListener listener) {
        switchView.setOnSwitchClickListener(listener);
        // The tag is the bar's view id, which is View.NO_ID if no id was assigned.
        switchView.setTag(this.getId()); // 用以标记switchView属于哪个weatherbar
    }

    public void setOnSwitchStatusChangeListener(SwitchView.OnSwitchStatusChangeListener listener) {
        switchView.setOnSwitchStatusChangeListener(listener);
        switchView.setTag(this.getId()); // 用以标记switchView属于哪个weatherbar
    }

    public void setRightTextView(String text) {
        rightText.setText(text);
    }

    /** Shows or hides the "next day" mark beside the right text (an end time past midnight). */
    public void setNextDayVisibility(int visibility) {
        // Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
        nextDayText.setVisibility(visibility);
    }

    public void setSwitchViewStatus(int status) {
        switchView.setSwitchStatus(status);
    }
}
