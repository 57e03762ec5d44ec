/*
 * A ScrollView that reports each change in scroll position to at most one listener. It passes
 * itself along with the new and old horizontal and vertical offsets.
 */
package com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {


    public ObservableScrollView(Context the) {
        super(the);
    }

    public ObservableScrollView(Context the, AttributeSet attr) {
        super(the, attr);
    }

    public ObservableScrollView(Context the, AttributeSet attr, int theme) {
        super(the, attr, theme);
    }

    /**
     * The superclass runs first, so normal scrolling is unaffected. The listener is notified only
     * when one has been set.
     */
    protected void onScrollChanged(int horz, int vert, int oldhorz, int oldvert) {
        super.onScrollChanged(horz, vert, oldhorz, oldvert);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, horz, vert, oldhorz, oldvert);
        }
    }

    private OnScrollListener scrollListener;

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }


}
