/*
 * Compound button made of an icon and a label inside a clickable container, with normal, checked
 * and disabled icons and two text colours. Attributes are read first, then the layout is inflated
 * and initialised from them. A click on the container reaches the OnToggleClickListener only while
 * the enabled flag is set. The button never changes its own status, so the icon switches only
 * through setmToggleStatus.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

public class ToggleButton extends RelativeLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView textView;
    private LinearLayout containerView;

    /**
     * Starts at 2, so a new button shows the normal icon until setmToggleStatus sets 1.
     */
    private int status = 2;

    private Drawable checkedIcon;
    private Drawable normalIcon;
    private Drawable disabledIcon;

    private String text;
    private float textSize;
    private int textColor;
    private int disabledTextColor;
    private boolean enabled;
    private Context context;

    private OnToggleClickListener clickListener;

    public ToggleButton(Context context) {
        super(context);
        this.context = context;
        loadAttributes(context, null);
        initViews();
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must load before initViews, which reads the icons, text and colours; the
        // one-argument constructor loads defaults only, so the icons and text stay null.
        loadAttributes(context, attrs);
        initViews();
    }

    public ToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        loadAttributes(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_togglebutton, this);
        textView = (TextView) findViewById(R.id.text_togglebutton);
        iconView = (ImageView) findViewById(R.id.img_togglebutton);
        containerView = (LinearLayout) findViewById(R.id.lay_togglebutton);
        containerView.setOnClickListener(this);
        iconView.setImageDrawable(normalIcon);
        textView.setText(text);
        // textSize is in pixels, but setTextSize(float) takes scaled pixels, so it is converted
        // back. With the default at density 3, 60 dp becomes 180 px, and 180/3 + 0.5 then
        // truncates to 60.
        textView.setTextSize(pxToDp(textSize));
        // This sets the icon a second time, switching it to disabledIcon when the button starts
        // disabled.
        setEnable(enabled);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        // Raw indices must match the order of R.styleable.ToggleButton. Icons and text are null
        // when their attributes are absent.
        normalIcon = array.getDrawable(4);
        checkedIcon = array.getDrawable(5);
        disabledIcon = array.getDrawable(6);
        text = array.getString(2);
        textSize = array.getDimension(1, dpToPx(60.0f));
        textColor = array.getColor(0,
                getResources().getColor(R.color.text_black_pesonal));
        disabledTextColor = array.getColor(3,
                getResources().getColor(R.color.text_grey_pesonal));
        enabled = array.getBoolean(7, true);
    }

    private int pxToDp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. At density 2, 61 px gives 30.5 + 0.5, which truncates to 31,
        // and -61 gives -31.
        return (int) (pxValue / scale + (pxValue >= 0 ? 0.5f : -0.5f));
    }

    private int dpToPx(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // At density 1.5, 60 dp gives 90 + 0.5, which truncates to 90.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    public int getmToggleStatus() {
        return status;
    }

    @Override
    public void onClick(View v) {
        // Uses the enabled flag from attributes, updated by setEnable; setCanClickable does not
        // update it.
        if (!enabled) {
            return;
        }
        if (clickListener != null) {
            clickListener.onToggleClick(this);
        }
    }

    public void setCanClickable(boolean param) {
        // Changes only the two views' enabled state; the colours and icon stay as they were.
        iconView.setEnabled(param);
        containerView.setEnabled(param);
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
        iconView.setEnabled(enable);
        containerView.setEnabled(enable);
        // Enabling always restores the normal icon, even when the status is 1.
        if (enable) {
            textView.setTextColor(textColor);
            iconView.setImageDrawable(normalIcon);
        } else {
            textView.setTextColor(disabledTextColor);
            iconView.setImageDrawable(disabledIcon);
        }
    }

    public void setmToggleClickListener(OnToggleClickListener listener) {
        this.clickListener = listener;
    }

    public void setmToggleStatus(int status) {
        this.status = status;
        updateIcon();
    }

    private void updateIcon() {
        // status 1 shows the checked icon
        if (status == 1) {
            iconView.setImageDrawable(checkedIcon);
        } else {
            iconView.setImageDrawable(normalIcon);
        }
    }

    public interface OnToggleClickListener {
        void onToggleClick(ToggleButton button);
    }

}
