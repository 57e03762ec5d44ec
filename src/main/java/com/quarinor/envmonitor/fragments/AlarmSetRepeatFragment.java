/*
 * Lets the user choose which weekdays an alarm repeats on, using seven toggle tabs backed by a map
 * from HomeApplication whose keys run from "1" (Monday) to "7" (Sunday). findViews binds the tabs
 * and sends their clicks to onClick. initWorks then loads the map and copies it onto the tabs, so
 * it needs the views bound first. Each click flips one tab and writes its new state under that
 * tab's key, but hasOtherSelected stops the last selected day from being cleared.
 */
package com.quarinor.envmonitor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.util.FragmentNavigator;
import com.quarinor.envmonitor.views.CustomTabView;

import java.util.HashMap;

public class AlarmSetRepeatFragment extends BaseFragment {

    private CustomTabView tabMon;
    private CustomTabView tabTue;
    private CustomTabView tabWed;
    private CustomTabView tabThu;
    private CustomTabView tabFri;
    private CustomTabView tabSat;
    private CustomTabView tabSun;
    /**
     * Maps day-number keys to selection state. Every key from "1" to "7" must be present, because
     * refreshTabs and hasOtherSelected unbox each value and a missing key would give null.
     */
    private HashMap<String, Boolean> repeatMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_set_repeat_fragment, container, false);
        return setUpView(rootView);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        titleText.setText(R.string.alarm_repeat);
        backButton.setOnClickListener(this);
        tabSun = (CustomTabView) rootView.findViewById(R.id.tab_sun);
        tabMon = (CustomTabView) rootView.findViewById(R.id.tab_mon);
        tabTue = (CustomTabView) rootView.findViewById(R.id.tab_tue);
        tabWed = (CustomTabView) rootView.findViewById(R.id.tab_wed);
        tabThu = (CustomTabView) rootView.findViewById(R.id.tab_thu);
        tabFri = (CustomTabView) rootView.findViewById(R.id.tab_fri);
        tabSat = (CustomTabView) rootView.findViewById(R.id.tab_sat);
        tabSun.setOnClickListener(this);
        tabMon.setOnClickListener(this);
        tabTue.setOnClickListener(this);
        tabWed.setOnClickListener(this);
        tabThu.setOnClickListener(this);
        tabFri.setOnClickListener(this);
        tabSat.setOnClickListener(this);
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        // The map is loaded here and then used by refreshTabs together with the tabs bound in
        // findViews.
        repeatMap = HomeApplication.getInstance().getRepeatMap();
        refreshTabs();
    }

    /**
     * Only reads the map; onClick writes changes back one tab at a time.
     */
    private void refreshTabs() {
        tabMon.setSelected(repeatMap.get("1"));
        tabTue.setSelected(repeatMap.get("2"));
        tabWed.setSelected(repeatMap.get("3"));
        tabThu.setSelected(repeatMap.get("4"));
        tabFri.setSelected(repeatMap.get("5"));
        tabSat.setSelected(repeatMap.get("6"));
        tabSun.setSelected(repeatMap.get("7"));
    }

    @Override
    public void onClick(View v) {
        boolean flag;
        // Every day case follows the same pattern with its own key, so a new tab needs a matching
        // id, key and hasOtherSelected argument.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tab_sun:
                //if it is selected and not the last selected tab, do unselect
                if (hasOtherSelected(7) || !tabSun.isSelected()) {
                    flag = !tabSun.isSelected();
                    // Tab and map are updated together, so later hasOtherSelected calls, which
                    // read only the map, see this change.
                    tabSun.setSelected(flag);
                    repeatMap.put("7", flag);
                }
                break;
            case R.id.tab_mon:
                if (hasOtherSelected(1) || !tabMon.isSelected()) {
                    flag = !tabMon.isSelected();
                    tabMon.setSelected(flag);
                    repeatMap.put("1", flag);
                }
                break;
            case R.id.tab_tue:
                if (hasOtherSelected(2) || !tabTue.isSelected()) {
                    flag = !tabTue.isSelected();
                    tabTue.setSelected(flag);
                    repeatMap.put("2", flag);
                }
                break;
            case R.id.tab_wed:
                if (hasOtherSelected(3) || !tabWed.isSelected()) {
                    flag = !tabWed.isSelected();
                    tabWed.setSelected(flag);
                    repeatMap.put("3", flag);
                }
                break;
            case R.id.tab_thu:
                if (hasOtherSelected(4) || !tabThu.isSelected()) {
                    flag = !tabThu.isSelected();
                    tabThu.setSelected(flag);
                    repeatMap.put("4", flag);
                }
                break;
            case R.id.tab_fri:
                if (hasOtherSelected(5) || !tabFri.isSelected()) {
                    flag = !tabFri.isSelected();
                    tabFri.setSelected(flag);
                    repeatMap.put("5", flag);
                }
                break;
            case R.id.tab_sat:
                if (hasOtherSelected(6) || !tabSat.isSelected()) {
                    flag = !tabSat.isSelected();
                    tabSat.setSelected(flag);
                    repeatMap.put("6", flag);
                }
                break;
        }
    }

    // Whether any day other than the given one is selected.
    private boolean hasOtherSelected(int tag) {
        boolean flag = false;
        // Scans keys "1" to "7" and returns true at the first selected day other than tag. It
        // returns false when tag is the only selected day or when no day is selected.
        for (int i = 1; i < 8; i++) {
            if (i != tag && repeatMap.get(String.valueOf(i))) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    /**
     * Pops this screen through FragmentNavigator with the host activity. Nothing is saved here,
     * because each click already wrote to the map.
     */
    public void goBack() {
        FragmentNavigator.goBack(getActivity());
    }
}
