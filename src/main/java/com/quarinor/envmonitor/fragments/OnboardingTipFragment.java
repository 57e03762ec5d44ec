/*
 * The first onboarding screen. It inflates the tip layout, sets the title to onboard_title in
 * initWorks, and offers two ways out. back returns through FragmentNavigator, and btn_find opens
 * OnboardingWifiSetFragment in the activity_onboarding container.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.aircleaner.models.equipment.fragment.OnboardingWifiSetFragment;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.utils.FragmentNavigator;

/**
 * The {@link BaseFragment} that shows the onboarding tips before the Wi-Fi setting.
 */
public class OnboardingTipFragment extends BaseFragment {

  @BindView(R.id.tv_title)
  TextView mTextViewTitle;

  /**
   * Clicks on this button reach onClick, which opens the Wi-Fi step.
   */
  @BindView(R.id.btn_find)
  Button mBtnFind;

  @BindView(R.id.iv_back)
  ImageView mImageViewBack;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_onboard_tip, container, false);
    return setUpView(v);
  }

  @Override
  protected void initWorks() {
    super.initWorks();
    mTextViewTitle.setText(R.string.onboard_title);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @OnClick(R.id.iv_back) public void back() {

    FragmentNavigator.goBack(getActivity());
  }

  @OnClick(R.id.btn_find) public void onClick() {
    // No Bundle is passed to the Wi-Fi step, and this fragment is passed as the current one.
    FragmentNavigator.navigateTo(getActivity(), R.id.activity_onboarding, this,
        new OnboardingWifiSetFragment(), null);
  }
}
