/*
 * Composite row inflated from a layout, holding a title, content text, an optional left icon, a
 * right arrow and a selected mark. XML attributes are read once into fields and then applied to
 * the child views in a fixed order, where later rules override earlier ones. After construction,
 * code can change only the content text and the selected mark.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.R;

public class CustomTabView extends RelativeLayout {
    private TextView titleView;
    private ImageView rightArrow;
    private TextView contentView;
    private ImageView iconView;
    private ImageView selectedIcon;

    private boolean rightArrowVisible;
    private boolean contentVisible;
    private String title;
    private String content;
    private boolean iconVisible;
    private int iconResId;
    private boolean hideArrowAndContent;
    private boolean selected;

    /**
     * This constructor skips readAttributes, so the children keep the states set in the inflated
     * layout.
     */
    public CustomTabView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        readAttributes(context, attrs);
    }

    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        readAttributes(context, attrs);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_tab_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        contentView = (TextView) findViewById(R.id.tv_content);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        selectedIcon = (ImageView) findViewById(R.id.iv_selected);
    }

    /**
     * Attributes are read by index in the CustomTabView styleable. The arrow and content default
     * to shown, the icon and selected mark to hidden, and the icon image to the launcher mipmap.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabView);
        rightArrowVisible = typedArray.getBoolean(3, true);
        contentVisible = typedArray.getBoolean(2, true);
        title = typedArray.getString(0);
        content = typedArray.getString(1);
        iconVisible = typedArray.getBoolean(4, false);
        iconResId = typedArray.getResourceId(5, R.mipmap.ic_launcher);
        hideArrowAndContent = typedArray.getBoolean(6, false);
        selected = typedArray.getBoolean(7, false);
        applyAttributes();
    }

    /**
     * Order matters here. The selected flag hides the arrow after the arrow's own visibility is
     * set, and the hideArrowAndContent block runs last. So the final content visibility depends
     * only on that flag: GONE when true, VISIBLE otherwise.
     */
    private void applyAttributes() {
        titleView.setText(title);
        contentView.setVisibility(contentVisible ? VISIBLE : INVISIBLE);
        contentView.setText(content);
        rightArrow.setVisibility(rightArrowVisible ? VISIBLE : INVISIBLE);
        // With GONE, the icon gives up its space when hidden.
        iconView.setVisibility(iconVisible ? VISIBLE : GONE);
        iconView.setImageResource(iconResId);
        selectedIcon.setVisibility(selected ? VISIBLE : GONE);
        if (selected) {
            rightArrow.setVisibility(INVISIBLE);
        }
        if (hideArrowAndContent) {
            rightArrow.setVisibility(INVISIBLE);
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
        }
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContent(@StringRes int contentId) {
        contentView.setText(contentId);
    }

    /**
     * Stores its own flag, which isSelected returns, instead of View's selected state. Here the
     * mark uses INVISIBLE, which keeps its space, unlike the GONE applied from attributes.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        selectedIcon.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
