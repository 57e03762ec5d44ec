/*
 * A mutable holder passed between the scroll host and its pages.
 */
package com.quarinor.envmonitor.managers;

/**
 * Scroll position shared by the home pages: the scroll offsets and the title background alpha
 * that goes with them.
 */
public class ScrollInfo {
    /**
     * The fields are public, so every holder of the same instance sees a change made through any
     * other holder.
     */
    public int scrollX;
    public int scrollY;
    public int alpha;

    public ScrollInfo(int scrollX, int scrollY, int alpha) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.alpha = alpha;
    }
}
