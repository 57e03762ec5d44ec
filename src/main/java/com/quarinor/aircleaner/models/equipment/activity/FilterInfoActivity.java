/*
 * Shows a device's filter status: a percentage on an arc progress bar, the filter's start date, a
 * reset button, and a title-bar shortcut to the shop page. The device id comes from the intent's
 * "deviceID" extra. A FilterPresenter, created on delayed load, fetches the status and reports
 * back through showFilterInfo. Resetting goes through a confirmation dialog that calls
 * presenter.resetFilter. The presenter then calls onResetSuccess, which refreshes the display and
 * reloads the status, or showResetFailed, which offers a retry through the same dialog.
 */
package com.quarinor.aircleaner.models.equipment.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.views.ColorArcProgressBar;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.models.equipment.view2.FilterInfoView;
import com.quarinor.aircleaner.models.equipment.presenter.FilterPresenter;
import com.quarinor.aircleaner.models.market.MarketActivity;
import com.quarinor.library.utils.DateUtils;
import com.quarinor.library.widget.TitleBar;

/**
 * 设备的滤网信息界面
 *
 */

public class FilterInfoActivity extends BaseActivity implements FilterInfoView {

    private ColorArcProgressBar progressBar;
    private Button resetButton;
    private TextView startTimeText;
    private int totalDays = 30;
    private int warnDays = 15;
    private String deviceId;
    private FilterPresenter presenter;
    /**
     * Holds the last percentage parsed from the presenter's remain string.
     */
    private int remainPercent;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_filterinfo;
    }

    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        deviceId = intent.getStringExtra("deviceID");
    }

    @Override
    protected void onInitView() {
        super.onInitView();

        mTitleBar.setTitle(R.string.surpler_filter);
        mTitleBar.setActionTextColor(getResources().getColor(R.color.theme_color));
        // The action opens MarketActivity with the product page address passed as the "url" extra.
        mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.go_shopping)) {
            @Override
            public void performAction(View v) {
                Intent intent = new Intent(FilterInfoActivity.this, MarketActivity.class);
                intent.putExtra("url",
                        "https://mall.shop.example/appmall.php?m=appmall&c=goods&a=godetail&goods_id=44&channel_type=purifer-android");
                startActivity(intent);
            }
        });

        progressBar = (ColorArcProgressBar) findViewById(R.id.roundprogress_filter_remain);
        resetButton = (Button) findViewById(R.id.resetBtn);
        startTimeText = (TextView) findViewById(R.id.tv_filter_starttime);
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        // The presenter exists only from this point, and both loading and resetting go through it.
        presenter = new FilterPresenter(this);
        presenter.loadFilterStatus(deviceId);
    }

    @Override
    public void showFilterInfo(String remain, String starttime) {
        // A remain value that is not a plain integer makes parseInt throw NumberFormatException.
        remainPercent = Integer.parseInt(remain);
        startTimeText.setText(String.format(getString(R.string.filter_start_time), DateUtils.formatDate(starttime)));
        progressBar.setCurrentValues(remainPercent);
        // The button background is set only once status data has arrived.
        resetButton.setBackgroundResource(R.drawable.button_list_bg_selector);
    }

    @Override
    public void onResetSuccess() {
        // Shows today's date and a full bar immediately, then the reload below replaces them with
        // the values the presenter returns.
        startTimeText.setText(String.format(getString(R.string.filter_start_time), DateUtils.getCurrentDate("yyyy-MM-dd")));
        progressBar.setCurrentValues(100);
        presenter.loadFilterStatus(deviceId);

    }

    @Override
    public void showResetFailed() {
        // Reuses the dialog built in toResetFilter and replaces its text and listener, so Retry
        // simply sends the same reset request again.
        mConfirmDialog.setContentRes(R.string.filter_reset_failed);
        mConfirmDialog.setButtonTexts(R.string.retry, R.string.cancel);
        mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                presenter.resetFilter(deviceId);
            }

            @Override
            public void onCancel() {

            }
        });
        mConfirmDialog.show();
    }

    /**
     * 重置过滤器
     *
     * @param view
     */
    public void toResetFilter(View view) {

        // The dialog is created lazily and then shared with the failure path. Its content, buttons
        // and listener are set again each time because that path overwrites them.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(this);
        }
        mConfirmDialog.hideTitle();
        mConfirmDialog.setContentRes(R.string.filter_reset_tip);
        mConfirmDialog.setButtonTexts(R.string.confirm, R.string.cancel);
        mConfirmDialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                presenter.resetFilter(deviceId);
            }

            @Override
            public void onCancel() {

            }
        });
        mConfirmDialog.show();
    }
}
