/*
 * A ScrollView that forwards each change in scroll position to one optional listener. It passes
 * the view together with its new and old x and y offsets.
 */
package com.quarinor.aircleaner.models.weather.widget.horizontallistview;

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
     * ScrollView's own handling runs first, and the listener is called only when it is non-null.
     */
    protected void onScrollChanged(int horz, int vert, int oldhorz, int oldvert) {
        super.onScrollChanged(horz, vert, oldhorz, oldvert);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, horz, vert, oldhorz, oldvert);
        }
    }

    private OnScrollListener scrollListener;

    /**
     * A new listener replaces the previous one, and null turns notifications off.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }


}
