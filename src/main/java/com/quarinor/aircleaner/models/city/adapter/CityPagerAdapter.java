/*
 * Feeds a ViewPager from a list of prebuilt CityPageView pages, one per city, picked by index.
 * instantiateItem stamps each page with its index, and getItemPosition reads that stamp so that
 * only page 0, the location page, is kept across refreshes. notifyDataSetChanged rebuilds the
 * shared page list from cities before the pager queries it again.
 */
package com.quarinor.aircleaner.models.city.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.aircleaner.models.city.request.OnRequestResultListener;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.models.weather.widget.CityPageView;

import java.util.List;

public class CityPagerAdapter extends PagerAdapter {
    private Context context;
    private List<Data> cities;
    private List<CityPageView> pageViews;
    private OnRequestResultListener listener;

    /** pageViews holds a view for each city, page 0 the location city's. */
    public CityPagerAdapter(Context context, List<Data> cities, List<CityPageView> pageViews,
                            OnRequestResultListener listener) {
        this.context = context;
        this.cities = cities;
        this.pageViews = pageViews;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pageViews and can be added again later.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // With three cities, a page stamped 2 gets POSITION_NONE and is recreated, while a page
        // stamped 0 falls to the default result and stays.
        int pageIndex = ((CityPageView) object).getPosition();
        int index = getCount();
        if (pageIndex < index) {
            if (pageIndex >= 1)
                return POSITION_NONE;
            return super.getItemPosition(object);
        }
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i("pagerdebug", "instantiateItem: position=" + position);
        CityPageView page = pageViews.get(position);
        page.setPosition(position);
        container.addView(page);
        return page;
    }

    @Override
    public void notifyDataSetChanged() {
        // Both lists must be non-empty here. The page-0 view instance is reused with fresh data,
        // and every other page is a new view.
        CityPageView locationCityPage = pageViews.get(0);

        locationCityPage.setData(cities.get(0));

        pageViews.clear();

        for (int i = 0; i < cities.size(); i++) {
            if (i == 0) {
                locationCityPage.setPosition(0);
                pageViews.add(locationCityPage);
            } else {
                CityPageView page = new CityPageView(context, false, listener);
                page.setData(cities.get(i));
                page.setPosition(i);
                pageViews.add(page);
            }
        }

        // Called after the rebuild so the pager's next queries see the new pages.
        super.notifyDataSetChanged();
    }
}
