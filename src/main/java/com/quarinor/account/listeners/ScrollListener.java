package com.quarinor.account.listeners;

/**
 * 加载提示
 */
public interface ScrollListener {

    /** Shows the loading indicator with the message msgResId. */
    void onScrolled(int msgResId);

    /** Hides the loading indicator. */
    void onScrollEnd();
}
