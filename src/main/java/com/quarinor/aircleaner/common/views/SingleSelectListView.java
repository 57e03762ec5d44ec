/*
 * Measures a ListView at the combined height of all its rows rather than a limited viewport, while
 * the width spec passes through unchanged.
 */
package com.quarinor.aircleaner.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SingleSelectListView extends ListView {

    public SingleSelectListView(Context context) {
        super(context);
    }

    public SingleSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleSelectListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
        // in the remaining bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
