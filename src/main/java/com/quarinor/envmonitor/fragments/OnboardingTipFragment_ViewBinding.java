/*
 * Wires OnboardingTipFragment's title, back image and find button. The constructor looks up each
 * required id under source, assigns the typed fields, and attaches debouncing listeners so that
 * iv_back calls back() and btn_find calls onClick(). backView and findView keep the clicked views
 * so that unbind can detach their listeners. unbind nulls the three fields, removes both listeners
 * and clears target, so it may run only once; a second call throws IllegalStateException.
 */
package com.quarinor.envmonitor.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarinor.envmonitor.R;

/**
 * Implement the binding of {@link OnboardingTipFragment}.
 */
public class OnboardingTipFragment_ViewBinding<T extends OnboardingTipFragment>
    implements Unbinder {
  protected T target;

  private View backView;
  private View findView;

  @UiThread public OnboardingTipFragment_ViewBinding(final T target, View source) {
    this.target = target;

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
    target.mTextViewTitle =
        Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'",
            TextView.class);
    View btn_find;
    // The message string is used only in the exception thrown when btn_find is absent from the
    // layout.
    btn_find = Utils.findRequiredView(source, R.id.btn_find, "field 'mBtnFind' and method 'onClick'");
    target.mBtnFind = Utils.castView(btn_find, R.id.btn_find, "field 'mBtnFind'", Button.class);
    findView = btn_find;
    // A second click arriving before the first has been handled is ignored, so one double tap
    // opens the Wi-Fi step only once.
    btn_find.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageViewBack = null;
    target.mTextViewTitle = null;
    target.mBtnFind = null;

    backView.setOnClickListener(null);
    backView = null;
    findView.setOnClickListener(null);
    findView = null;

    this.target = null;
  }
}
