package com.quarinor.aircleaner.models.weather.widget.horizontallistview;

/**
 * Listener type for this package's ObservableScrollView only.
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
