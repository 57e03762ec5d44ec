/*
 * Second guide page, built the same way as the first: setupView calls the empty onViewReady hook,
 * then onCreateView returns the inflated layout.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.envmonitor.R;

/**
 * The second guide fragment.
 */
public class GuideSecondFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_second, container, false);
        return setupView(rootView);
    }

    protected View setupView(View rootView) {
        onViewReady();
        return rootView;
    }

    /**
     * Does nothing; an override runs once per onCreateView call, before the view is returned.
     */
    protected void onViewReady() {

    }

}
