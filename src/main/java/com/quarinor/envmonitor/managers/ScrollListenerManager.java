/*
 * Declares only the two roles; the host owns one ScrollInfo and the list of pages. Each page keeps
 * its position and the host given by setScrollHost. A page reports through setScrollDirty and is
 * moved through changeScrollValue.
 */
package com.quarinor.envmonitor.managers;

/**
 * Keeps the home pages scrolled alike: each page (ScrollListener) reports its scroll to the host,
 * and the host passes it on to the other pages.
 */
public class ScrollListenerManager {

    /** Holds the shared scroll position and the registered pages. */
    public interface ScrollHost {
        ScrollInfo getScrollInfo();

        /** The page at position scrolled to info. */
        void setScrollDirty(int position, ScrollInfo info);

        void addScrollListener(ScrollListener listener);

        void removeScrollListener(ScrollListener listener);

        void clearScrollListeners();
    }

    /** One page that follows the shared scroll position. */
    public interface ScrollListener {
        int getPosition();

        void setPosition(int position);

        void setScrollHost(ScrollHost host);

        /** Scroll to info, as another page did. */
        void changeScrollValue(ScrollInfo info);
    }
}
