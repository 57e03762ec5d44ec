/*
 * Finds the back-arrow ImageView R.id.iv_back in a ChoiceCityActivity layout, stores it in
 * goBackImgView, and sends debounced clicks on it to goBack(). unbind() clears the field, detaches
 * the listener and drops the target, so a second unbind() throws IllegalStateException.
 */
package com.quarinor.envmonitor.cities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;

public class ChoiceCityActivity_ViewBinding<T extends ChoiceCityActivity> implements Unbinder {
  protected T target;

  private View goBackView;

  @UiThread
  public ChoiceCityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'goBackImgView' and method 'goBack'");
    target.goBackImgView = Utils.castView(view, R.id.iv_back, "field 'goBackImgView'", ImageView.class);
    // Kept so unbind() can later remove the click listener from this same view.
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.goBackImgView = null;

    goBackView.setOnClickListener(null);
    goBackView = null;

    this.target = null;
  }
}
