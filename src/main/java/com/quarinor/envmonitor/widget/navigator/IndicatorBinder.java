package com.quarinor.envmonitor.widget.navigator;

import android.support.v4.view.ViewPager;

/**
 * Lets a MagicIndicator follow a ViewPager's paging.
 */
public class IndicatorBinder {

    /**
     * Adds a ViewPager listener that forwards each of the three page callbacks to the indicator
     * with the same arguments. addOnPageChangeListener adds without replacing, so other listeners
     * keep working. Nothing is removed later, so binding twice forwards every event twice.
     */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }
}
