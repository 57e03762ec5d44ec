/*
 * Shows the history screen for an air cleaner device. It reads the device's macId and CatDevice
 * from the launching Intent, then builds a vertically paged view holding day, month and year
 * fragments for that device. The title bar has a back button that finishes the activity and a
 * share action that goes through ShareUtils. The share outcome is reported as a toast by the
 * UMShareListener built in initViews. Results that come back through onActivityResult are handed
 * on to the Umeng share API so that this listener can be called.
 */
package com.quarinor.aircleaner.models.history.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ShareUtils;
import com.quarinor.aircleaner.common.views.DirectionalViewPager;
import com.quarinor.aircleaner.models.history.adapter.HistoryFragmentAdapter;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;
import com.quarinor.aircleaner.models.history.contract.HistoryDataSourceImpl;
import com.quarinor.aircleaner.models.history.fragment.HistoryDayFragment;
import com.quarinor.aircleaner.models.history.fragment.HistoryMonthFragment;
import com.quarinor.aircleaner.models.history.fragment.HistoryYearFragment;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.aircleaner.models.home.beans.CatDevice;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.TitleBar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class HistoryAirCleanerActivity extends BaseActivity implements HistoryContract.HistoryView {
    private HistoryContract.HistoryDataSource presenter;
    private TitleBar titleBar;
    private LinearLayout dateLayout;
    private DirectionalViewPager viewPager;
    /**
     * Device id read from the "macId" Intent extra. It is null if the extra is absent and is
     * passed as is to all three paged fragments.
     */
    private String macId;
    /**
     * Device read from the "catDevice" serializable extra. Of the three pages, only the month
     * fragment receives it, and a missing extra reaches that fragment as null.
     */
    private CatDevice catDevice;
    /**
     * Created at the start of initViews, before the share action is added, so a tap on that action
     * always finds it set.
     */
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
        // The data source is created here but is not called anywhere in this activity.
        presenter = new HistoryDataSourceImpl();
        initViews();

    }

    @Override
    protected int getLayoutViewId() {
        // Returns 0. This screen's layout is set directly by setContentView in onCreate instead.
        return 0;
    }

    private void initViews() {
        // Maps each share outcome to a toast. Success, failure and cancel each show their own
        // string resource, and the start of a share shows nothing.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.show(HistoryAirCleanerActivity.this, R.string.share_successed);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.show(HistoryAirCleanerActivity.this, R.string.share_failed);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.show(HistoryAirCleanerActivity.this, R.string.share_cancel);
            }
        };
        titleBar = (TitleBar) findViewById(R.id.history_title_bar);
        titleBar.setLeftImageResource(R.mipmap.icon_back_normal);
        titleBar.setLeftText(getResources().getString(R.string.title_back));
        titleBar.setTitle(R.string.history_title_text);
        titleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.share_to)) {
            @Override
            public void performAction(View v) {
                // Starts a share with this activity and shareListener, so the result reaches the
                // toasts above.
                ShareUtils.share(HistoryAirCleanerActivity.this, 0, shareListener);
            }

        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        dateLayout = (LinearLayout) findViewById(R.id.history_date_layout);
        // The date strip from the shared activity_history_data layout is hidden on this screen.
        dateLayout.setVisibility(View.GONE);

        viewPager = (DirectionalViewPager) findViewById(R.id.history_view_pager);
        // Pages scroll vertically. The order of the addFragment calls fixes page order, so page 0
        // is day, page 1 is month and page 2 is year.
        viewPager.setOrientation(DirectionalViewPager.VERTICAL);
        viewPager.setAdapter(new HistoryFragmentAdapter.Builder(getSupportFragmentManager())
                .addFragment(HistoryDayFragment.newInstance(macId))
                .addFragment(HistoryMonthFragment.newInstance(macId, catDevice))
                .addFragment(HistoryYearFragment.newInstance(macId)).build());
        // Turns off the over-scroll effect shown when dragging past the first or last page.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share API, which uses it to complete shares that
        // return through an activity result and then call shareListener.
        UMShareAPI.get(HistoryAirCleanerActivity.this).onActivityResult(requestCode, resultCode, data);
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
}
