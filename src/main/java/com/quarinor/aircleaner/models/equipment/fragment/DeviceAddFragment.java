/*
 * Lets the user pick one of two device layouts and then swaps itself for AddGuideFragment, passing
 * the choice as add_type: 1 for the air-cleaner layout, 2 for the air-cat layout. onInitView
 * styles the white status and title bars and registers this fragment as the click listener for
 * both layouts. onClick builds the argument bundle and asks ActivityUtils to switch fragments.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.library.utils.StatusBarUtils;
import com.quarinor.library.widget.TitleBar;

/**
 * 新增设备选择页
 */

public class DeviceAddFragment extends BaseFragment {

    private RelativeLayout aircleanerLayout;
    private RelativeLayout aircatLayout;
    private TitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return prepareView(inflater.inflate(R.layout.fragment_device_add, container, false));
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleBar = (TitleBar) view.findViewById(R.id.device_add_title_bar);

        StatusBarUtils.setColor(getActivity(),getResources().getColor(R.color.white));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        aircatLayout = (RelativeLayout) view.findViewById(R.id.device_add_aircat_layout);
        aircleanerLayout = (RelativeLayout) view.findViewById(R.id.device_add_aircleaner_layout);

        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.device_add_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(getActivity());
            }
        });

        // Both clicks reach this fragment's own onClick override below.
        aircatLayout.setOnClickListener(this);
        aircleanerLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs the base handler first, then acts only on the two layout ids; any other view falls
        // through without switching.
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.device_add_aircleaner_layout:
                bundle.putInt("add_type", 1);
                // Swaps in the guide inside the activity_device_add container; add_type 1 makes
                // AddGuideFragment build its air-cleaner page set.
                ActivityUtils.switchFragment(getActivity(), R.id.activity_device_add, this, new AddGuideFragment(), bundle);
                break;
            case R.id.device_add_aircat_layout:
                bundle.putInt("add_type", 2);
                // add_type 2 makes AddGuideFragment build its air-cat page set.
                ActivityUtils.switchFragment(getActivity(), R.id.activity_device_add, this, new AddGuideFragment(), bundle);
                break;
            default:
                break;
        }
    }
}
