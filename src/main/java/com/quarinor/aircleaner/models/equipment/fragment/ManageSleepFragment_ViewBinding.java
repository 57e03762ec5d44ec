/*
 * Connects ManageSleepFragment's fields and click handlers to its layout. The constructor looks up
 * each required view by id, casts it to the field's type and stores it on the target. For the
 * back, save, start time and end time views, it also installs a click listener that calls the
 * matching fragment method. It keeps those four views so that unbind can detach their listeners
 * and then clear every field it set, after which the binding cannot be used again.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.view.TimePickerView;
import com.quarinor.aircleaner.models.equipment.view.WeatherBar;

public class ManageSleepFragment_ViewBinding<T extends ManageSleepFragment> implements Unbinder {
  /**
   * The fragment being bound. It becomes null at the end of unbind, which is how a second unbind
   * is detected.
   */
  protected T target;

  private View backView;

  private View saveView;

  private View startTimeView;

  private View endTimeView;

  @UiThread
  public ManageSleepFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description text appears only in the exception thrown when the id is not found or the
    // view has another type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
    target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the main thread's next
    // pass, so a quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_actionbar_right, "field 'mSaveTextView' and method 'save'");
    target.mSaveTextView = Utils.castView(view, R.id.tv_actionbar_right, "field 'mSaveTextView'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
    // The switch and the picker get no click handler here, so they are not kept for unbind;
    // titleText and endTimeBar are looked up by onInitView itself.
    target.mSleepSwitch = Utils.findRequiredViewAsType(source, R.id.sleep_switch, "field 'mSleepSwitch'", WeatherBar.class);
    view = Utils.findRequiredView(source, R.id.sleep_start_time, "field 'mSleepStartTime' and method 'setStartTime'");
    target.mSleepStartTime = Utils.castView(view, R.id.sleep_start_time, "field 'mSleepStartTime'", WeatherBar.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_end_time, "field 'mSleepEndTime' and method 'setEndTime'");
    target.mSleepEndTime = Utils.castView(view, R.id.sleep_end_time, "field 'mSleepEndTime'", WeatherBar.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setEndTime();
      }
    });
    target.mSleepTimePicker = Utils.findRequiredViewAsType(source, R.id.sleep_time_pick, "field 'mSleepTimePicker'", TimePickerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageViewBack = null;
    target.mSaveTextView = null;
    target.mSleepSwitch = null;
    target.mSleepStartTime = null;
    target.mSleepEndTime = null;
    target.mSleepTimePicker = null;

    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;

    this.target = null;
  }
}
