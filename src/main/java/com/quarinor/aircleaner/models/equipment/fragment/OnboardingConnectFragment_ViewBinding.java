/*
 * Wires OnboardingConnectFragment's three views and its back handler. The constructor looks up
 * each required id under source, assigns the typed fields, and routes clicks on iv_back to back()
 * through a debouncing listener. unbind reverses this by nulling the fields and the listener. It
 * may run only once, because target is cleared at its end and a second call throws
 * IllegalStateException.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.equipment.view.BindCircle;

/**
 * Implement the binding of {@link OnboardingConnectFragment}.
 */
public class OnboardingConnectFragment_ViewBinding<T extends OnboardingConnectFragment>
    implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View backView;

  @UiThread public OnboardingConnectFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout, and its message names
    // the field.
    target.mBindCircle = Utils.findRequiredViewAsType(source, R.id.bc, "field 'mBindCircle'",
        BindCircle.class);
    View iv_back;
    iv_back =
        Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
    target.mImageViewBack = Utils.castView(iv_back, R.id.iv_back, "field 'mImageViewBack'",
        ImageView.class);
    backView = iv_back;
    iv_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.back();
      }
    });
    target.mImageViewThird =
        Utils.findRequiredViewAsType(source, R.id.iv_third_icon, "field 'mImageViewThird'",
            ImageView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBindCircle = null;
    target.mImageViewBack = null;
    target.mImageViewThird = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
