/*
 * Pages a ViewPager through a list of Fragments, one page per list entry, in list order.
 */
package com.quarinor.aircleaner.models.equipment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class GuidePageAdapter extends FragmentPagerAdapter {

    /**
     * Has to be set before the pager first calls getCount, since both overrides read it directly.
     */
    List<Fragment> fragments;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected GuidePageAdapter(FragmentManager fm) {
        super(fm);
    }


}
