/*
 * A GridView that measures itself at its full content height, so it lays out every row instead of
 * scrolling within a limited height.
 */
package com.quarinor.aircleaner.models.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * The shift keeps the requested size inside the bits MeasureSpec reserves for size, because
     * the top two bits encode the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以AT_MOST模式和极大的高度测量，使GridView按内容展开全部行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
