/*
 * Binds TimePickerView's annotated fields to the views of the inflated layout and releases them on
 * unbind. The constructor looks up each view by id and expected type, and unbind clears every
 * field and then the target reference.
 */
package com.quarinor.envmonitor.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.views.loopview.LoopView;

public class TimePickerView_ViewBinding<T extends TimePickerView> implements Unbinder {

  protected T target;

  /**
   * Each lookup throws, naming the field, if the id is absent or the view has another type, so the
   * layout must contain all seven views.
   */
  @UiThread
  public TimePickerView_ViewBinding(T target, View source) {
    this.target = target;

    target.mHourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker,
        "field 'mHourPicker'", LoopView.class);
    target.mMinutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker,
        "field 'mMinutePicker'", LoopView.class);
    target.mTimeRemain = Utils.findRequiredViewAsType(source, R.id.remaining_time,
        "field 'mTimeRemain'", TextView.class);
    target.mSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'mSure'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel,
        "field 'mCancel'", TextView.class);
    target.mSeletcTimeLayout = Utils.findRequiredViewAsType(source, R.id.select_time_layout,
        "field 'mSeletcTimeLayout'", RelativeLayout.class);
    target.mTimeRemainLayout = Utils.findRequiredViewAsType(source, R.id.remaining_time_layout,
        "field 'mTimeRemainLayout'", LinearLayout.class);
  }

  @Override
  @android.support.annotation.CallSuper
  public void unbind() {
    T target = this.target;
    // A binding can be released only once; a second call finds target null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mHourPicker = null;
    target.mMinutePicker = null;
    target.mTimeRemain = null;
    target.mSure = null;
    target.mCancel = null;
    target.mSeletcTimeLayout = null;
    target.mTimeRemainLayout = null;
    this.target = null;
  }
}
