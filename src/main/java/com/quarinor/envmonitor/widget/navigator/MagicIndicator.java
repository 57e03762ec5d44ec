/*
 * Hosts a pluggable Navigator and forwards the three page-scroll callbacks to it, doing nothing
 * while none is set. Only a Navigator that is also a View is added, as the single child filling
 * the frame.
 */
package com.quarinor.envmonitor.widget.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * magicindicator
 */
public class MagicIndicator extends FrameLayout {

  private Navigator mNavigator;

  public MagicIndicator(Context context) {
    super(context);
  }

  public MagicIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (mNavigator != null) {
      mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  public void onPageSelected(int position) {
    if (mNavigator != null) {
      mNavigator.onPageSelected(position);
    }
  }

  public void onPageScrollStateChanged(int state) {
    if (mNavigator != null) {
      mNavigator.onPageScrollStateChanged(state);
    }
  }

  public Navigator getNavigator() {
    return mNavigator;
  }

  public void setNavigator(Navigator navigator) {
    // Setting the same navigator again returns early, so it is not detached and re-added; a
    // different old one is detached before the swap.
    if (mNavigator == navigator) {
      return;
    }
    if (mNavigator != null) {
      mNavigator.onDetachFromIndicator();
    }
    mNavigator = navigator;
    removeAllViews();
    // A navigator that is not a View is still stored and gets the callbacks, but it is never added
    // as a child or told it was attached.
    if (mNavigator instanceof View) {
      //MATCH_PARENT
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      addView((View) mNavigator, lp);
      mNavigator.onAttachToIndicator();
    }
  }
}
