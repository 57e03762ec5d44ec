/*
 * Shows four setup hints, each with a picture, when a device search found nothing; the set of
 * hints is chosen by the "add_type" argument. The re-search button pops this screen and adds a
 * fresh device search with the same arguments. Those arguments still carry the Wi-Fi name,
 * password and add type, so the search runs again without asking for them. The back arrow only
 * pops this screen.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.library.widget.TitleBar;

public class OnboardingResearchFragment extends BaseFragment {
    private TextView tipText1;
    private TextView tipText2;
    private TextView tipText3;
    private TextView tipText4;
    private ImageView tipImage1;
    private ImageView tipImage2;
    private ImageView tipImage3;
    private ImageView tipImage4;
    private TextView researchButton;
    private TitleBar titleBar;
    private Bundle arguments;
    private int addType;

    /**
     * A new OnboardingDeviceSetFragment is created each time, so its device list, searches and
     * progress arc start from empty.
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
        // Needs arguments to be present; a missing "add_type" reads as 0 and matches neither
        // branch below, leaving the layout's own texts and pictures.
        arguments = getArguments();
        addType = arguments.getInt("add_type");
        // Writes into the tip views, so onInitView must have found them before this runs. Add type
        // 2 selects the aircat hints and add type 1 selects the air cleaner hints.
        if (addType == 2) {
            tipText1.setText(R.string.device_research_aircat_1);
            tipText2.setText(R.string.device_research_aircat_2);
            tipText3.setText(R.string.device_research_aircat_3);
            tipText4.setText(R.string.device_research_aircat_4);
            tipImage1.setImageResource(R.mipmap.add_aircat_tip_first);
            tipImage2.setImageResource(R.mipmap.add_aircat_tip_second);
            tipImage3.setImageResource(R.mipmap.add_aircat_tip_third);
            tipImage4.setImageResource(R.mipmap.add_aircat_tip_forth);
        } else if (addType == 1) {
            tipText1.setText(R.string.device_research_aircleaner_1);
            tipText2.setText(R.string.device_research_aircleaner_2);
            tipText3.setText(R.string.device_research_aircleaner_3);
            tipText4.setText(R.string.device_research_aircleaner_4);
            tipImage1.setImageResource(R.mipmap.add_aircleaner_tip_first);
            tipImage2.setImageResource(R.mipmap.add_aircat_tip_second);
            tipImage3.setImageResource(R.mipmap.add_aircleaner_tip_third);
            tipImage4.setImageResource(R.mipmap.add_aircleaner_tip_forth);
        }
    }

    @Override
    protected void onInitView(View contentView) {
        super.onInitView(contentView);
        titleBar = (TitleBar) contentView.findViewById(R.id.onboard_research_title_bar);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.onboard_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        tipText1 = (TextView) contentView.findViewById(R.id.onboard_research_textview_1);
        tipText2 = (TextView) contentView.findViewById(R.id.onboard_research_textview_2);
        tipText3 = (TextView) contentView.findViewById(R.id.onboard_research_textview_3);
        tipText4 = (TextView) contentView.findViewById(R.id.onboard_research_textview_4);
        tipImage1 = (ImageView) contentView.findViewById(R.id.onboard_research_imageview_1);
        tipImage2 = (ImageView) contentView.findViewById(R.id.onboard_research_imageview_2);
        tipImage3 = (ImageView) contentView.findViewById(R.id.onboard_research_imageview_3);
        tipImage4 = (ImageView) contentView.findViewById(R.id.onboard_research_imageview_4);
        researchButton = (TextView) contentView.findViewById(R.id.onboard_research_button);
        // The button is routed to this fragment's onClick, which matches its id and opens the new
        // search.
        researchButton.setOnClickListener(this);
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
        View contentView = inflater.inflate(
                R.layout.fragment_onboard_research, container, false);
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
