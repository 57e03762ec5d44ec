/*
 * Connects ManageShareFragment's back image, phone field and share button to its layout. Back and
 * share clicks go to back() and shareEquipment() through debounced listeners. unbind detaches
 * those two listeners, clears the three fields and the target, and throws if it is called a second
 * time.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.views.TextField;

public class ManageShareFragment_ViewBinding<T extends ManageShareFragment> implements Unbinder {
  protected T target;

  private View backView;

  private View shareView;

  @UiThread
  public ManageShareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mImageViewBack' and method 'back'");
    target.mImageViewBack = Utils.castView(view, R.id.iv_back, "field 'mImageViewBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    // The phone field is only assigned. It has no click handler, so no reference to it is kept for
    // unbind.
    target.mTextFieldPhone = Utils.findRequiredViewAsType(source, R.id.tf_phone_number, "field 'mTextFieldPhone'", TextField.class);
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'mButtonShare' and method 'shareEquipment'");
    target.mButtonShare = Utils.castView(view, R.id.btn_share, "field 'mButtonShare'", Button.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareEquipment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this check catches repeated calls before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageViewBack = null;
    target.mTextFieldPhone = null;
    target.mButtonShare = null;

    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
