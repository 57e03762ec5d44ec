/*
 * Connects the layout views of a CitysWeatherManagerActivity to its view fields and routes
 * debounced clicks on the back arrow, the add icon and the location row to back(), addCity() and
 * toLocationPage(). Views that need only a field are found and cast in one call; the three
 * clickable ones are also kept in private fields so unbind() can remove their listeners. unbind()
 * nulls every bound field, detaches those listeners and clears the target, so a second call throws
 * IllegalStateException.
 */
package com.quarinor.envmonitor.cities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CitysWeatherManagerActivity_ViewBinding<T extends CitysWeatherManagerActivity> implements Unbinder {
  protected T target;

  private View backView;

  private View addView;

  private View locationItemView;

  @UiThread
  public CitysWeatherManagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when iv_back is
    // missing from source.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
    target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
    // Kept so unbind() can remove the back listener; addView and locationItemView serve the same
    // role below.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // Views with no click handler are found and cast in one step and are not kept for unbind().
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'mImageAdd' and method 'addCity'");
    target.mImageAdd = Utils.castView(view, R.id.iv_right, "field 'mImageAdd'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCity();
      }
    });
    target.mlocationImg = Utils.findRequiredViewAsType(source, R.id.locationImg, "field 'mlocationImg'", ImageView.class);
    target.mCityName = Utils.findRequiredViewAsType(source, R.id.cityName, "field 'mCityName'", TextView.class);
    target.mWeatherType = Utils.findRequiredViewAsType(source, R.id.weatherType, "field 'mWeatherType'", ImageView.class);
    target.mLowHighTemp = Utils.findRequiredViewAsType(source, R.id.lowHighTemp, "field 'mLowHighTemp'", TextView.class);
    // The activity assigns this field again by findViewById in initSwipeRecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.swipRecyclerView, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fl_location_item, "field 'mFlLocationItem' and method 'toLocationPage'");
    target.mFlLocationItem = Utils.castView(view, R.id.fl_location_item, "field 'mFlLocationItem'", FrameLayout.class);
    locationItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toLocationPage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageViewBack = null;
    target.mTitle = null;
    target.mImageAdd = null;
    target.mlocationImg = null;
    target.mCityName = null;
    target.mWeatherType = null;
    target.mLowHighTemp = null;
    target.mRecyclerView = null;
    target.mFlLocationItem = null;

    // Listeners are removed so the views stop calling into the activity.
    backView.setOnClickListener(null);
    backView = null;
    addView.setOnClickListener(null);
    addView = null;
    locationItemView.setOnClickListener(null);
    locationItemView = null;

    // Cleared last; the null check at the start relies on it.
    this.target = null;
  }
}
