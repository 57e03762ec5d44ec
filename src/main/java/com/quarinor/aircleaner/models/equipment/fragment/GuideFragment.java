/*
 * Shows one page of the device-adding guide: a top and a bottom text and image, chosen by an
 * integer type. newInstance stores the type in the arguments, onCreate reads it back, and
 * onCreateView binds the four views and fills them.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;

public class GuideFragment extends Fragment {

    private int type;

    private TextView topText;
    private TextView bottomText;
    private ImageView topImage;
    private ImageView bottomImage;

    /**
     * Passes type through the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static GuideFragment newInstance(int type) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Types 0 and 1 pick the cat guide pages, 2 and 3 the cleaner pages; any other value leaves
     * the views as the layout defines them. initViews must have run first.
     */
    private void updateTips() {
        switch (type) {
            case 0:
                topText.setText(R.string.device_add_aircat_tip_first);
                bottomText.setText(R.string.device_add_aircat_tip_second);
                topImage.setImageResource(R.mipmap.add_aircat_tip_first);
                bottomImage.setImageResource(R.mipmap.add_aircat_tip_second);
                break;

            case 1:
                topText.setText(R.string.device_add_aircat_tip_third);
                bottomText.setText(R.string.device_add_aircat_tip_forth);
                topImage.setImageResource(R.mipmap.add_aircat_tip_third);
                bottomImage.setImageResource(R.mipmap.add_aircat_tip_forth);
                break;

            case 2:
                topText.setText(R.string.device_add_airclearner_tip_first);
                bottomText.setText(R.string.device_add_airclearner_tip_second);
                topImage.setImageResource(R.mipmap.add_aircleaner_tip_first);
                bottomImage.setImageResource(R.mipmap.add_aircat_tip_second);
                break;

            case 3:
                topText.setText(R.string.device_add_airclearner_tip_third);
                bottomText.setText(R.string.device_add_airclearner_tip_forth);
                topImage.setImageResource(R.mipmap.add_aircleaner_tip_third);
                bottomImage.setImageResource(R.mipmap.add_aircleaner_tip_forth);
                break;

            default:
                //do nothing
                break;
        }
    }

    private void initViews(View rootView) {
        topText = (TextView) rootView.findViewById(R.id.device_add_guide_top_text);
        bottomText = (TextView) rootView.findViewById(R.id.device_add_guide_bottom_text);
        topImage = (ImageView) rootView.findViewById(R.id.device_add_guide_top_image);
        bottomImage = (ImageView) rootView.findViewById(R.id.device_add_guide_bottom_image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give type 0, the first page.
        type = getArguments() != null ? getArguments().getInt("type") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_device_add_guide, container, false);
        // The views must be bound before updateTips writes to them.
        initViews(rootView);
        updateTips();
        return rootView;
    }
}
