/*
 * Binds city data into recycled CityPageView pages for a recycling pager and tracks which view
 * currently shows which index. onBindViewHolder records the index on both holder and view, flags
 * index 0 as the location page, fills in the city and the current state index, then registers the
 * view in pageMap. onViewRecycled unregisters it by the index the holder stored, so getPageView
 * finds only pages that are bound and not yet recycled.
 */
package com.quarinor.aircleaner.models.city.adapter;

import am.util.viewpager.adapter.RecyclePagerAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.aircleaner.state.AirDataHolder;
import com.quarinor.aircleaner.models.city.request.OnRequestResultListener;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.models.weather.widget.CityPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityRecyclePagerAdapter extends RecyclePagerAdapter<CityRecyclePagerAdapter.PageHolder> {
    private Context context;
    private final OnRequestResultListener listener;
    private List<Data> cities;
    private List<CityPageView> pageViews = new ArrayList<>();
    private Map<Integer, CityPageView> pageMap = new HashMap<>();

    public CityRecyclePagerAdapter(Context context, List<Data> cities, OnRequestResultListener listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null city list shows no pages instead of failing.
        if (cities == null) {
            return 0;
        } else {
            return cities.size();
        }
    }

    @Override
    public void onViewRecycled(PageHolder holder) {
        super.onViewRecycled(holder);// 这里将holder-position 替换成了页面的位置
        // Uses the holder's own stored index, because the map is keyed by the index given at bind
        // time.
        pageMap.remove(holder.getPosition());
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        CityPageView pageView = (CityPageView) holder.itemView;
        holder.setPosition(position);
        pageView.setPosition(position);
        pageView.setLocationPage(position == 0);
        holder.bindData(cities.get(position));
        pageView.setState(AirDataHolder.getInstance().getCurrentIndex());
        pageMap.put(position, pageView);
    }

    public CityPageView getPageView(int position) {
        // Returns null for an index with no bound page.
        return pageMap.get(position);
    }

    public Map<Integer, CityPageView> getPageMap() {
        // Hands out the live map, not a copy.
        return pageMap;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPageHolder(viewGroup, viewType);
    }

    public PageHolder createPageHolder(ViewGroup viewGroup, int viewType) {
        return new PageHolder(viewGroup);
    }

    public class PageHolder extends RecyclePagerAdapter.PagerViewHolder {
        private int position = 0;

        public PageHolder(View itemView) {
            // The view passed in is not wrapped; each holder owns a new CityPageView built with
            // false, and onBindViewHolder sets its location flag per index.
            super(new CityPageView(context, false, listener));
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void bindData(Data data) {
            ((CityPageView) this.itemView).setData(data);

        }
    }
}
