/*
 * Passes each scroll position change of a ScrollView to one registered PullRefreshCallback.
 * ScrollView handles every onScrollChanged first, and the change is then forwarded with this view
 * and the new and old offsets. Nothing is forwarded while no callback is set.
 */
package com.quarinor.envmonitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private PullRefreshCallback scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }

    }

    public void setOnScrollListener(PullRefreshCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

}
