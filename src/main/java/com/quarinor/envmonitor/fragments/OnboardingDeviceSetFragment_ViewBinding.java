/*
 * Wires OnboardingDeviceSetFragment's four views and two click handlers. The constructor finds
 * each required id under source, casts it to its field's type, and assigns it. It also sets
 * debouncing listeners that call back() for iv_back and goConnect() for btn_connect. The two
 * clicked views are kept in backView and connectView so that unbind can clear their listeners
 * after nulling the fragment's fields. unbind works only once: it sets target to null at its end,
 * and a second call throws IllegalStateException.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.views.CountDownView;

/**
 * Implement the binding of {@link OnboardingDeviceSetFragment}.
 */
public class OnboardingDeviceSetFragment_ViewBinding<T extends OnboardingDeviceSetFragment>
    implements Unbinder {
  protected T target;

  private View backView;
  private View connectView;

  @UiThread public OnboardingDeviceSetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View iv_back;
    // findRequiredView throws when the id is missing from the layout; this text names the field
    // and the method in that error.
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
    target.mCountDownView =
        Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mCountDownView'",
            CountDownView.class);
    target.mListViewEquip =
        Utils.findRequiredViewAsType(source, R.id.lv_equipments, "field 'mListViewEquip'",
            ListView.class);
    View btn_connect;
    btn_connect =
        Utils.findRequiredView(source, R.id.btn_connect, "field 'mButtonConnect' and method 'goConnect'");
    target.mButtonConnect = Utils.castView(btn_connect, R.id.btn_connect, "field 'mButtonConnect'",
        Button.class);
    connectView = btn_connect;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a double tap runs goConnect only once.
    btn_connect.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.goConnect();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageViewBack = null;
    target.mCountDownView = null;
    target.mListViewEquip = null;
    target.mButtonConnect = null;

    backView.setOnClickListener(null);
    backView = null;
    connectView.setOnClickListener(null);
    connectView = null;

    this.target = null;
  }
}
