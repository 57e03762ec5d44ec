/*
 * First page of the guide: inflates its layout and returns it through setupView, which calls the
 * empty onViewReady hook before handing the view back.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.envmonitor.R;

/**
 * The first guide fragment.
 */
public class GuideFirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guid_first, container, false);
        return setupView(rootView);
    }

    protected View setupView(View rootView) {
        onViewReady();
        return rootView;
    }

    /**
     * Empty hook that runs before the view is returned from onCreateView.
     */
    protected void onViewReady() {

    }

}
