/*
 * Creates and tracks the city pages of the home pager. Pages are cached by position in a
 * SparseArray and registered with the host as scroll listeners when they are created. When the
 * pager destroys a page, it is dropped from both. getItemPosition always answers POSITION_NONE, so
 * every notifyDataSetChanged destroys and rebuilds all pages, which then read the current city
 * list.
 */
package com.quarinor.envmonitor.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.quarinor.envmonitor.fragments.HomeFragment;
import com.quarinor.envmonitor.fragments.HomePageFragment;

import java.util.List;

/**
 * One HomePageFragment per city of the home screen. Page 0 is the home (located) city. Every page
 * is registered with the home screen so all pages keep the same scroll position. The city list is
 * the caller's live list; after it changes, notifyDataSetChanged rebuilds the pages.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private final HomeFragment host;
    private final List<String> cities;
    private final SparseArray<HomePageFragment> pages = new SparseArray<>();

    public HomePagerAdapter(FragmentManager fm, HomeFragment host, List<String> cities) {
        super(fm);
        this.host = host;
        this.cities = cities;
    }

    /** The page of the position, made now if the pager has not asked for it yet. */
    public HomePageFragment getPage(int position) {
        // A call to getPage before the pager creates the page already registers the scroll
        // listener, and the pager's later getItem reuses that same fragment.
        HomePageFragment page = pages.get(position);
        if (page == null) {
            page = new HomePageFragment();
            page.setPosition(position);
            page.setDefaultPage(position == 0);
            page.setCityId(cities.get(position));
            host.addScrollListener(page);
            pages.put(position, page);
        }
        return page;
    }

    @Override
    public Fragment getItem(int position) {
        return getPage(position);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // This identity check stops a page made later for the same position from being dropped
        // when an older fragment at that position is destroyed.
        if (pages.get(position) == object) {
            pages.remove(position);
            host.removeScrollListener((HomePageFragment) object);
        }
    }
}
