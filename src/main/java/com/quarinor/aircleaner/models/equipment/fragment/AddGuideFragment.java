/*
 * Shows a swipeable guide of GuideFragment pages chosen by the add_type argument, with a page
 * indicator and a title bar whose left button goes back. onCreateView reads add_type before
 * inflating. onInitView binds the widgets, and onInitData then uses them to build the page list,
 * adapter and title bar. As the pages change, onPageSelected shows a text action only on the last
 * page, and that action opens OnboardingActivity.
 */
package com.quarinor.aircleaner.models.equipment.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseFragment;
import com.quarinor.aircleaner.common.utils.ActivityUtils;
import com.quarinor.aircleaner.common.views.CirclePageIndicator;
import com.quarinor.aircleaner.models.equipment.activity.OnboardingActivity;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.StatusBarUtils;
import com.quarinor.library.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增设备向导
 */

public class AddGuideFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private CirclePageIndicator pageIndicator;
    private TitleBar titleBar;
    private ViewPager viewPager;
    /**
     * Page count cached for onPageSelected to recognise the last page; it is 0 when add_type
     * matches no case.
     */
    private int pageCount;
    /**
     * Backs the pager adapter; cleared before refilling in onInitData so a repeated call does not
     * duplicate pages.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 1 or 2 selects a page set; any other value, including the 0 used when there are no
     * arguments, leaves the guide empty.
     */
    private int addType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        addType = getArguments() != null ? getArguments().getInt("add_type") : 0;
        return prepareView(inflater.inflate(R.layout.fragment_add_guide, container, false));
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleBar = (TitleBar) view.findViewById(R.id.device_add_guide_title_bar);
        viewPager = (ViewPager) view.findViewById(R.id.device_add_guide_viewpage);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.device_add_guide_indicator);
    }

    /**
     * 更新标题栏按钮,使之在特定的页面消失
     *
     * @param show true显示;false不显示
     */
    private void updateActionButton(boolean show) {
        // Hiding removes every action on the title bar, not only the one added here.
        if (show) {
            String actionText = getString(R.string.device_add_guide_title_button);
            titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
            titleBar.addAction(new TitleBar.TextAction(actionText) {
                @Override
                public void performAction(View v) {
                    Intent intent = new Intent(getActivity(), OnboardingActivity.class);
                    // Forwards this fragment's arguments, so OnboardingActivity receives the same
                    // add_type.
                    intent.putExtras(getArguments());
                    startActivity(intent);
                }
            });
        } else {
            titleBar.removeAllActions();
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        fragments.clear();
        LogUtils.d("debug", "mAddType = " + addType);
        // Example: add_type 1 gives pages from GuideFragment.newInstance(2) and newInstance(3), so
        // pageCount is 2 and the action appears at position 1.
        switch (addType) {
            case 1: // aircleaner
                fragments.add(GuideFragment.newInstance(2));
                fragments.add(GuideFragment.newInstance(3));
                break;
            case 2: // aircat
                fragments.add(GuideFragment.newInstance(0));
                fragments.add(GuideFragment.newInstance(1));
                break;
            default:
                break;
        }
        pageCount = fragments.size();
        // getCount and getItem read the live list, and the child fragment manager keeps the pages
        // owned by this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        // Registers this fragment so onPageSelected can toggle the title-bar action.
        viewPager.addOnPageChangeListener(this);

        StatusBarUtils.setColor(getActivity(),getResources().getColor(R.color.white));

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.device_add_guide_title);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(getActivity());
            }
        });

        pageIndicator.setViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the last index shows the action. With two pages, position 1 shows it and position 0
        // removes it. With no pages the target is -1, which no position matches.
        if (position == pageCount - 1) {
            updateActionButton(true);
        } else {
            updateActionButton(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
