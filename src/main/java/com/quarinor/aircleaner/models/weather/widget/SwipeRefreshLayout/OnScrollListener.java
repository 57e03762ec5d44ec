package com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout;

/**
 * Callback that receives an ObservableScrollView from this package along with its new and previous
 * scroll offsets.
 */
public interface OnScrollListener {

    /**
     * Called when the scroll position of the observed view changes.
     *
     * @param view          the scrolled view
     * @param horz          the horizontal offset
     * @param vert          the vertical offset
     * @param oldHorz       the old horizontal offset
     * @param oldVert       the old vertical offset
     */
    void onScrollChanged(ObservableScrollView view, int horz, int vert, int oldHorz, int oldVert);
}
