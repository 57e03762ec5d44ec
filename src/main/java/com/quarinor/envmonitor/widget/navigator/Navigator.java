/*
 * The page methods take the same arguments as ViewPager.OnPageChangeListener. CircleNavigator
 * implements this interface and acts only on onPageSelected and onAttachToIndicator.
 */
package com.quarinor.envmonitor.widget.navigator;

/**
 * An indicator drawn by MagicIndicator: it follows the ViewPager's page callbacks and is told when
 * it is attached to or detached from the indicator.
 */
public interface Navigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToIndicator();

    void onDetachFromIndicator();
}
