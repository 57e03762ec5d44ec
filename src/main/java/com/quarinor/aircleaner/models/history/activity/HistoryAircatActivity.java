/*
 * Shows the history screen for an aircat device. Two vertically paged fragments are built from the
 * macId Intent extra, and day, month and year tabs switch both fragments to the chosen period. A
 * tap reaches onClick, which dispatches by view id to selectDay, selectMonth or selectYear. Each
 * of these records the choice in selectedTab, moves the highlight, then tells the first fragment
 * to load and the second to show that period, and does nothing if that tab is already current. The
 * public selectTab only records the tab and moves the highlight, and the title bar's back and
 * share actions work through finish, ShareUtils and the toast-showing listener.
 */
package com.quarinor.aircleaner.models.history.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ShareUtils;
import com.quarinor.aircleaner.common.views.DirectionalViewPager;
import com.quarinor.aircleaner.models.history.adapter.HistoryFragmentAdapter;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;
import com.quarinor.aircleaner.models.history.contract.HistoryDataSourceImpl;
import com.quarinor.aircleaner.models.history.fragment.HistoryAircatFirstFragment;
import com.quarinor.aircleaner.models.history.fragment.HistoryAircatSecondFragment;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.home.beans.CatDevice;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class HistoryAircatActivity extends BaseActivity implements View.OnClickListener, HistoryContract.HistoryView {
    /**
     * Public static, so these values are shared by every instance of this class. chartEnabled
     * holds two entries, the first true and the second false. chartLabels below holds three rows,
     * and only its first row is filled, with the indoor and outdoor string resource ids.
     */
    public static boolean[] chartEnabled = {true, false};
    // [INDOOR && OUTDOOR]
    public static int[][] chartLabels = {{R.string.chart_indoor, R.string.chart_outdoor}, {}, {}};
    private TitleBar titleBar;
    private HistoryContract.HistoryDataSource presenter;
    private String macId;
    private CatDevice catDevice;
    private TextView dayTab;
    private TextView monthTab;
    private TextView yearTab;
    /**
     * Held as fields so the tab handlers can call them directly. They are the same objects given
     * to the pager adapter in initViews.
     */
    private HistoryAircatFirstFragment firstFragment;
    private HistoryAircatSecondFragment secondFragment;
    private DirectionalViewPager viewPager;

    /**
     * -1 means no tab has been chosen yet, so the first tap on any tab passes the early-return
     * check in selectDay, selectMonth or selectYear.
     */
    private int selectedTab = -1;
    private UMShareListener shareListener;

    @Override
    public void showDeviceInfo(LinkedTreeMap deviceInfo) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_data);
        macId = getIntent().getStringExtra("macId");
        catDevice = (CatDevice) getIntent().getSerializableExtra("catDevice");
        presenter = new HistoryDataSourceImpl();
        initViews();
    }

    @Override
    protected int getLayoutViewId() {
        return 0;
    }

    private void initViews() {
        // Each share outcome shows its own toast. The start of a share shows nothing.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.show(HistoryAircatActivity.this, R.string.share_successed);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.show(HistoryAircatActivity.this, R.string.share_failed);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.show(HistoryAircatActivity.this, R.string.share_cancel);
            }
        };
        titleBar = (TitleBar) findViewById(R.id.history_title_bar);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.history_title_text_aircat);
        titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.share_to)) {
            @Override
            public void performAction(View v) {
                ShareUtils.share(HistoryAircatActivity.this, 0, shareListener);

            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both fragments get only macId. catDevice is read in onCreate but is not passed to either
        // of them.
        firstFragment = HistoryAircatFirstFragment.newInstance(macId);
        secondFragment = HistoryAircatSecondFragment.newInstance(macId);

        viewPager = (DirectionalViewPager) findViewById(R.id.history_view_pager);
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);
        // In addFragment order, page 0 is firstFragment and page 1 is secondFragment.
        viewPager.setAdapter(new HistoryFragmentAdapter.Builder(getSupportFragmentManager())
                .addFragment(firstFragment).addFragment(secondFragment).build());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        dayTab = (TextView) findViewById(R.id.history_day);
        monthTab = (TextView) findViewById(R.id.history_month);
        yearTab = (TextView) findViewById(R.id.history_year);
        // This activity is the click listener for all three tabs, and onClick tells them apart by
        // view id.
        dayTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        yearTab.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share API, which uses it to finish shares that return
        // through an activity result and then call shareListener.
        UMShareAPI.get(HistoryAircatActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void resetTabs() {
        // Clears all three highlights so that only the caller's tab is selected afterwards.
        dayTab.setSelected(false);
        monthTab.setSelected(false);
        yearTab.setSelected(false);
    }

    private void selectDay() {
        // Returns early when day is already current, so a repeated tap reloads nothing. The tab is
        // recorded first, then the highlight moves, then firstFragment loads and secondFragment
        // shows the day period.
        if (selectedTab == 0) return;
        selectedTab = 0;
        resetTabs();
        dayTab.setSelected(true);
        firstFragment.loadDay();
        secondFragment.showDay();
    }

    private void selectMonth() {
        // Same steps as selectDay for index 1, calling loadMonth and showMonth.
        if (selectedTab == 1) return;
        selectedTab = 1;
        resetTabs();
        monthTab.setSelected(true);
        firstFragment.loadMonth();
        secondFragment.showMonth();
    }

    private void selectYear() {
        // Same steps as selectDay for index 2, calling loadYear and showYear.
        if (selectedTab == 2) return;
        selectedTab = 2;
        resetTabs();
        yearTab.setSelected(true);
        firstFragment.loadYear();
        secondFragment.showYear();
    }

    /**
     * Records the tab and moves the highlight without calling either fragment. A later tap on the
     * same tab therefore returns early. For example, selectTab(1) followed by a tap on the month
     * tab leaves the fragments on their previous period.
     */
    public void selectTab(int tab) {
        selectedTab = tab;
        resetTabs();
        TextView selectedView = null;
        if (selectedTab == 0) {
            selectedView = dayTab;
        } else if (selectedTab == 1) {
            selectedView = monthTab;
        } else if (selectedTab == 2) {
            selectedView = yearTab;
        } else {
            // A value other than 0, 1 or 2 is still stored in selectedTab, but every tab is left
            // unhighlighted.
            return;
        }
        selectedView.setSelected(true);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(0);
    }

    @Override
    public void showNoData(String message, int responseCode) {

    }

    @Override
    public void showDayData(DayDataResponse.DataBean dayData) {

    }

    @Override
    public void showDayDataRefresh(DayDataResponse.DataBean dayDataRefresh) {

    }

    @Override
    public void showMonthData(MonthDataResponse.DataBean monthData) {

    }

    @Override
    public void showYearData(YearDataResponse.DataBean yearData) {

    }

    @Override
    public void setPresenter(HistoryContract.HistoryPresenter presenter) {

    }

    @Override
    public void onClick(View view) {
        // Ids other than the three tabs match no case and are ignored.
        switch (view.getId()) {
            case R.id.history_day:
                selectDay();
                break;
            case R.id.history_month:
                selectMonth();
                break;
            case R.id.history_year:
                selectYear();
                break;
        }
    }
}
