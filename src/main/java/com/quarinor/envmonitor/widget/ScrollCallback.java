/*
 * Callbacks for an ObservableScrollView. onScrollChanged gets each position change with the old
 * offsets and previousT, onScrollUpdate gets moves during a drag, and onTouchEnd gets the position
 * when the touch ends.
 */
package com.quarinor.envmonitor.widget;

import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.ObservableScrollView;

/**
 * Scroll progress of an ObservableScrollView: each change, updates while the finger moves, and the
 * end of a touch.
 */
public interface ScrollCallback {
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt, int previousT);

    void onScrollUpdate(ObservableScrollView scrollView, int l, int t, int oldt);

    void onTouchEnd(ObservableScrollView scrollView, int l, int t);
}
