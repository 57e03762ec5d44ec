/*
 * Feeds a ViewPager one EquipmentPageView per Device, with every page built ahead of time rather
 * than on demand. The constructor loads a typeface from fonts/impact.ttf and builds every page,
 * and instantiateItem only adds the prebuilt view at that index to the container.
 * notifyDataSetChanged records the device count, rebuilds all pages from the device list and then
 * lets the pager refresh. Because getItemPosition always answers POSITION_NONE, the pager drops
 * and re-adds every page after a change.
 */
package com.quarinor.aircleaner.models.equipment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.aircleaner.models.equipment.view.EquipmentPageView;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.home.presenter.DevicePresenter;

import java.util.ArrayList;
import java.util.List;

public class EquipmentPagerAdapter extends PagerAdapter {

    private Context context;
    private DevicePresenter listener;
    private List<Device> devices;
    private List<EquipmentPageView> pageViews = new ArrayList<EquipmentPageView>();
    private boolean editable;

    private Typeface typeface;

    /**
     * Set to the device count on each notifyDataSetChanged and lowered by one per getItemPosition
     * call, never going below zero.
     */
    private int pendingRefreshCount = 0;

    public EquipmentPagerAdapter(Context context, DevicePresenter listener,
        List<Device> devices, boolean isEditable) {

        this.context = context;
        this.listener = listener;
        this.devices = devices;
        this.editable = isEditable;

        // Loaded once from the app assets and handed to every page, so the pages do not each load
        // the font.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");

        rebuildPages();
    }

    private synchronized void rebuildPages(){
        clearPages();

        listener.updateHasCatDevice(false);
        // Page i is built from device i, so the pageViews indexes match the device positions used
        // by getCount and instantiateItem.
        for (int i = 0; i < devices.size(); i++) {
            EquipmentPageView pageView = new EquipmentPageView(
                context, listener, devices.get(i), typeface, editable);
            pageViews.add(pageView);
        }
    }

    private synchronized void clearPages(){
        if (pageViews != null && pageViews.size() > 0) {
            for (int i = 0; i < pageViews.size(); i++) {
                EquipmentPageView pageView = pageViews.get(i);
                pageView.removeAllViews();
                pageViews.remove(i);
            }

            pageViews.clear();
            notifyDataSetChanged();
        }
    }

    public EquipmentPageView getPageView(int position){
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object passed in, which may no longer be in pageViews.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // 让 notifyDataSetChanged()生效，视图刷新
        // 这里定义了全局变量 pendingRefreshCount 来标记刷新次数，再利用 POSITION_NONE 和 pendingRefreshCount来实现viewpager的刷新。
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
        }
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt page rather than creating one; the returned object is the view itself,
        // which isViewFromObject relies on.
        EquipmentPageView pageView = pageViews.get(position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Pages are rebuilt before super.notifyDataSetChanged, so they already match the current
        // devices when the pager asks for them again.
        pendingRefreshCount = getCount();
        rebuildPages();
        super.notifyDataSetChanged();
    }
}
