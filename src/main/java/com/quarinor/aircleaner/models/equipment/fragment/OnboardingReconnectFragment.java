/*
 * Shows the reconnect prompt of onboarding. Its reconnect button pops this screen and adds the
 * connect screen with the arguments this screen received, so the connect screen gets the same
 * device details again. The back arrow only pops this screen.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.library.widget.TitleBar;

public class OnboardingReconnectFragment extends BaseFragment {
    private Bundle arguments;
    private TitleBar titleBar;
    private Button reconnectButton;

    /**
     * Pops this screen and adds a new device search with the received arguments, so the search
     * starts again from the Wi-Fi name, password and add type held there.
     */
    private void goToDeviceSet() {
        ActivityUtils.popBackStack(getActivity());
        ActivityUtils.addFragment(getActivity(), R.id.activity_onboarding, this,
                new OnboardingDeviceSetFragment(), arguments);
    }

    private void goBack() {
        ActivityUtils.popBackStack(getActivity());
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Kept for both navigation paths and passed on unchanged, so whatever the previous screen
        // supplied reaches the next one.
        arguments = getArguments();
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        titleBar = (TitleBar) contentView.findViewById(R.id.onboard_reconnect_title_bar);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.onboard_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        reconnectButton = (Button) contentView.findViewById(R.id.onboard_reconnect_btn);
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this screen first, then adds a fresh connect screen with the same bundle,
                // so the device's "macId", name and type are offered again.
                ActivityUtils.popBackStack(getActivity());
                ActivityUtils.addFragment(getActivity(), R.id.activity_onboarding, OnboardingReconnectFragment.this,
                    new OnboardingConnectFragment(), arguments);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.onboard_research_button:
                goToDeviceSet();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_onboard_reconnect, container, false);
        return prepareView(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
