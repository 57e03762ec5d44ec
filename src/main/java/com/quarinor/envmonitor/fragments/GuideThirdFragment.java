/*
 * Last guide page, whose button ends the guide. It records in AppPrefs that the guide was shown,
 * tells LaunchStateHelper the guide finished, opens AccountActivity and finishes the host
 * activity. setupView must bind the button before attaching its listener.
 */
package com.quarinor.envmonitor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.activities.AccountActivity;
import com.quarinor.envmonitor.helper.LaunchStateHelper;
import com.quarinor.envmonitor.util.AppPrefs;

/**
 * The last guide fragment.
 */
public class GuideThirdFragment extends Fragment {

    private Button goButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_third, container, false);
        return setupView(rootView);
    }

    protected View setupView(View rootView) {
        bindViews(rootView);
        setGoButtonListener();
        return rootView;
    }

    protected void bindViews(View rootView) {
        goButton = (Button) rootView.findViewById(R.id.bt_go);
    }

    protected void setGoButtonListener() {
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the null check, so the guide is marked shown even when the
                // fragment has already left its activity and the rest is skipped.
                AppPrefs.getInstance().setGuideShown();
                if (getActivity() == null) {
                    return;
                }
                finishGuide();
                Intent startAcc = new Intent(getActivity(), AccountActivity.class);
                startActivity(startAcc);
                // Finishing the host removes the guide from the back stack, so pressing back in
                // AccountActivity does not return here.
                getActivity().finish();
            }
        });
    }

    /**
     * Finishes the guide flow.
     */
    public void finishGuide() {
        LaunchStateHelper.onGuideFinished();
    }
}
