/*
 * Shows the last guide page. Its one button clears stored account data on the first launch and
 * then turns the first-launch flag off, marks the guide as shown, opens AccountActivity and
 * finishes the host activity.
 */
package com.quarinor.account.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.account.R;
import com.quarinor.account.activities.AccountActivity;
import com.quarinor.account.config.AccountPreferences;

public class GuideThirdFragment extends Fragment {

  private Button goButton;

  /**
   * The button must be bound before setGoClickListener uses goButton.
   */
  protected View initView(View rootView) {
    bindViews(rootView);
    setGoClickListener();

    return rootView;
  }

  protected void setGoClickListener() {
    goButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Guards against a click that arrives after the fragment has been detached.
        if (getActivity() == null) {
          return;
        }
        // Account data is cleared only on the first launch, and the flag is turned off so later
        // runs keep it.
        if (AccountPreferences.getInstance().isFirstLaunch()) {
          AccountPreferences.getInstance().clearAccountData();
          AccountPreferences.getInstance().setFirstLaunch(false);
        }
        AccountPreferences.getInstance().setGuideShown();
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        startActivity(intent);
        // Finishing removes the guide from the back stack, so Back does not return to it.
        getActivity().finish();
      }
    });
  }

  protected void bindViews(View rootView) {
    goButton = (Button) rootView.findViewById(R.id.bt_go);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.quarinor_account_fragment_guide_third, container, false);
    return initView(rootView);
  }
}
