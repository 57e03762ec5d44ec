/*
 * Row of three indicator dots inflated from a layout. setCurrentIndex shows the selected image on
 * one dot and the unselected image on the other two.
 */
package com.quarinor.envmonitor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarinor.envmonitor.R;

public class GuideDotsView extends LinearLayout {
    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private static final int INDEX_FIRST = 0;
    private static final int INDEX_SECOND = 1;
    private static final int INDEX_THIRD = 2;

    public GuideDotsView(Context context) {
        super(context);
        init();
    }

    public GuideDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Attaches the layout's children to this view, so the dot lookups below find them.
        inflate(getContext(), R.layout.view_guide_dots, this);
        firstDot = (ImageView) findViewById(R.id.iv_first);
        secondDot = (ImageView) findViewById(R.id.iv_second);
        thirdDot = (ImageView) findViewById(R.id.iv_third);
    }

    /**
     * An index from 0 to 2 selects one dot; any other value leaves all three unselected.
     */
    public void setCurrentIndex(int index) {
        firstDot.setImageResource(index == INDEX_FIRST ? R.mipmap.guide_dot_selected : R.mipmap.guide_dot_unselected);
        secondDot.setImageResource(index == INDEX_SECOND ? R.mipmap.guide_dot_selected : R.mipmap.guide_dot_unselected);
        thirdDot.setImageResource(index == INDEX_THIRD ? R.mipmap.guide_dot_selected : R.mipmap.guide_dot_unselected);
    }
}
