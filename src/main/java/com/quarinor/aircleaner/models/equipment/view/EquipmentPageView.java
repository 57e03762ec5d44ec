/*
 * Builds one device page inside a LinearLayout. If the Device's cleaner reports isNull() false, it
 * inflates the cleaner layout; otherwise, if the cat sensor does, it inflates the sensor layout.
 * Either way it fills in HCHO, PM2.5, temperature and humidity with colour-coded indicators. For
 * the cleaner, initAirView then sets up the toggles through a fixed series of checks (data source,
 * online, power and mode, then the showControls pass), and later checks override earlier ones.
 * Toggle taps become mode or child-lock commands on the DevicePresenter, or open task and history
 * screens; taps on the filter bar or sensor history area open filter info or history.
 */
package com.quarinor.aircleaner.models.equipment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.views.ToggleButton;
import com.quarinor.aircleaner.models.equipment.activity.FilterInfoActivity;
import com.quarinor.aircleaner.models.history.activity.HistoryAirCleanerActivity;
import com.quarinor.aircleaner.models.history.activity.HistoryAircatActivity;
import com.quarinor.aircleaner.models.home.beans.AircleanDevice;
import com.quarinor.aircleaner.models.home.beans.CatDevice;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.home.presenter.DevicePresenter;
import com.quarinor.aircleaner.models.home.widget.progressview.RoundedRectProgressBar;
import com.quarinor.aircleaner.models.task.activity.TaskListActivity;

public class EquipmentPageView extends LinearLayout implements View.OnClickListener, ToggleButton.OnToggleClickListener {
    private Context context;
    private View rootView;
    //甲醛优良临界值小于0.1
    private double hchoGoodLimit = 0.1;
    //甲醛良/差临界值小于0.3
    private double hchoWarnLimit = 0.3;
    //pm2.5优良临界指小于75
    private double pm25GoodLimit = 75;
    //pm2.5良/差临界指小于150
    private double pm25WarnLimit = 150;
    private int lowThreshold = 33;
    private int highThreshold = 66;
    private Typeface typeface;
    /**
     * Receives device commands and dialog requests, and is told when a sensor page gets built.
     */
    private DevicePresenter deviceListener;
    private AircleanDevice cleanerDevice;
    /**
     * The paired sensor; on the cleaner page it supplies temperature, humidity, the PM2.5
     * indicator colour and the data-source check.
     */
    private CatDevice catDevice;
    private ToggleButton windToggle;
    private ToggleButton sleepToggle;
    private ToggleButton autoToggle;
    private ToggleButton tasksToggle;
    private ToggleButton efficientToggle;
    private ToggleButton dataToggle;
    private ToggleButton childLockToggle;
    private ToggleButton switcherToggle;
    private String deviceName;
    /**
     * When true, initAirView runs a final pass of enable rules and always hides the no-data-source
     * hint.
     */
    private boolean showControls;

    public EquipmentPageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EquipmentPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Splits the Device into its sensor and cleaner parts before initView reads both to choose the
     * layout.
     */
    public EquipmentPageView(Context context, DevicePresenter deviceListener, Device device, Typeface typeface, boolean showControls) {
        super(context);
        this.context = context;
        this.deviceListener = deviceListener;
        this.catDevice = device.getCatDev();
        this.cleanerDevice = device.getCleanerDev();
        this.typeface = typeface;
        this.showControls = showControls;
        initView();
    }

    /**
     * An empty or null value gives the dash placeholder instead of a bare percent sign; "45"
     * becomes "45%".
     */
    private String formatPercent(String value) {
        if (TextUtils.isEmpty(value)) {
            return "– –";
        } else {
            return value + "%";
        }
    }

    private void initView() {
        // The cleaner page is built when both devices are present; if both report isNull(),
        // nothing is inflated and deviceName stays null.
        if (!cleanerDevice.isNull()) {
            deviceName = cleanerDevice.getName();
            initAirView();
        } else if (!catDevice.isNull()) {
            deviceName = catDevice.getName();
            deviceListener.updateHasCatDevice(true);
            initCatView();
        }
    }

    private void setHchoIndicatorBackground(TextView textView, String value) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(value)) {
            // Green up to 0.1, orange above 0.1 up to 0.3, red above that, so "0.25" and "0.3"
            // both give orange. An empty value clears the text and shows the neutral icon; a
            // non-numeric string makes parseDouble throw NumberFormatException.
            if (Double.parseDouble(value) <= hchoGoodLimit) {
                drawable = getResources().getDrawable(R.drawable.bg_text_green);
            } else if (Double.parseDouble(value) <= hchoWarnLimit && Double.parseDouble(value) > hchoGoodLimit) {
                drawable = getResources().getDrawable(R.drawable.bg_text_orange);
            } else {
                drawable = getResources().getDrawable(R.drawable.bg_text_red);
            }
        } else {
            textView.setText(value);
            drawable = getResources().getDrawable(R.mipmap.icon_quality_normal);
        }
        textView.setBackground(drawable);
    }

    private String formatTemperature(String value) {
        if (TextUtils.isEmpty(value)) {
            return "– –";
        } else {
            return value + "°";
        }
    }

    @SuppressLint("StringFormatInvalid") private void initCatView() {
        // inflate with attachToRoot true adds the layout to this view and returns this view, so
        // the findViewById calls below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_equipment_pager_cat_item, this, true);
        // When offline, the normal tip is swapped for the offline tip; further down, the look-more
        // link is underlined and the offline panel is shown.
        if (!catDevice.isOnline()) {
            rootView.findViewById(R.id.ll_layout_cat_tip).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_layout_cat_unline_tip).setVisibility(View.VISIBLE);
        }

        TextView hchoValue = (TextView) rootView.findViewById(R.id.tv_hcho_value);
        TextView pm25Value = (TextView) rootView.findViewById(R.id.tv_pm25_value);
        TextView hchoIndicator = (TextView) rootView.findViewById(R.id.tv_hcho_indicator);
        TextView pm25Indicator = (TextView) rootView.findViewById(R.id.tv_pm25_one);
        hchoValue.setTypeface(typeface);
        pm25Value.setTypeface(typeface);
        // Readings go in as they are, without the dash placeholder that the cleaner page uses.
        hchoValue.setText(catDevice.getHcho());
        pm25Value.setText(catDevice.getPm25());

        LinearLayout currentSituationText = (LinearLayout) rootView.findViewById(R.id.ll_layout_his);
        TextView tempratureValue = (TextView) rootView.findViewById(R.id.tv_temprature_value);
        TextView humidityValue = (TextView) rootView.findViewById(R.id.tv_humidity_value);
        tempratureValue.setText(String.format("%s°", catDevice.getTemperature()));
        // %% writes a literal percent sign after the humidity.
        humidityValue.setText(String.format("%s%%", catDevice.getHumidity()));

        setHchoIndicatorBackground(hchoIndicator, catDevice.getHcho());
        setPm25Background(pm25Indicator, catDevice.getPm25());
        // Only the history area is clickable on this page; onClick opens the sensor's history from
        // it.
        currentSituationText.setOnClickListener(this);
        if (!catDevice.isOnline()) {
            TextView tvLookMore = (TextView) rootView.findViewById(R.id.text_look_more);
            tvLookMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            rootView.findViewById(R.id.ll_cat_unline).setVisibility(View.VISIBLE);
        }
    }

    private void setPm25Background(TextView textView, String value) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(value)) {
            // Green circle up to 75, orange above 75 up to 150, red above 150. The final else runs
            // only when every comparison is false, as with "NaN", which parseDouble turns into
            // NaN; the background is then left unchanged.
            if (Double.parseDouble(value) <= pm25GoodLimit) {
                drawable = getResources().getDrawable(R.drawable.bg_circle_green);
            } else if (pm25GoodLimit < Double.parseDouble(value) && Double.parseDouble(value) <= pm25WarnLimit) {
                drawable = getResources().getDrawable(R.drawable.bg_text_orange);
            } else if (pm25WarnLimit < Double.parseDouble(value)) {
                drawable = getResources().getDrawable(R.drawable.bg_text_red);
            } else {
               return;
            }
        } else {
            textView.setText(value);
            drawable = getResources().getDrawable(R.mipmap.icon_quality_normal);
        }
        textView.setBackground(drawable);
    }

    /**
     * Dash placeholder for empty or null, otherwise the value unchanged.
     */
    private String formatValue(String value) {
        return TextUtils.isEmpty(value) ? "– –" : value;
    }

    private void initAirView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_equipment_pager_air_item, this, true);

        TextView hchoValue = (TextView) rootView.findViewById(R.id.tv_hcho_value);
        TextView pm25Value = (TextView) rootView.findViewById(R.id.tv_pm25_value);
        TextView hchoIndicator = (TextView) rootView.findViewById(R.id.tv_hcho_indicator);
        TextView pm25Indicator = (TextView) rootView.findViewById(R.id.tv_pm25_one);
        hchoValue.setTypeface(typeface);
        pm25Value.setTypeface(typeface);
        hchoValue.setText(formatValue(cleanerDevice.getHcho()));
        pm25Value.setText(formatValue(cleanerDevice.getPm25()));

        TextView tempratureValue = (TextView) rootView.findViewById(R.id.tv_temprature_value);
        TextView humidityValue = (TextView) rootView.findViewById(R.id.tv_humidity_value);
        // Temperature, humidity and the PM2.5 colour come from the paired sensor, while the HCHO
        // and PM2.5 numbers and the HCHO colour come from the cleaner.
        tempratureValue.setText(formatTemperature(catDevice.getTemperature()));
        humidityValue.setText(formatPercent(catDevice.getHumidity()));

        setHchoIndicatorBackground(hchoIndicator, cleanerDevice.getHcho());
        setPm25Background(pm25Indicator, catDevice.getPm25());

        RoundedRectProgressBar filterProgress = (RoundedRectProgressBar) rootView.findViewById(R.id.filter_progress);
        filterProgress.setProgress(parseFilterProgress(cleanerDevice.getFilterStatus()));
        filterProgress.setOnClickListener(this);
        // Every toggle reports taps to onToggleClick, which tells them apart by view id.
        switcherToggle = (ToggleButton) rootView.findViewById(R.id.toggle_switcher);
        switcherToggle.setmToggleClickListener(this);
        windToggle = (ToggleButton) rootView.findViewById(R.id.toggle_wind);
        windToggle.setmToggleClickListener(this);
        tasksToggle = (ToggleButton) rootView.findViewById(R.id.toggle_tasks);
        tasksToggle.setmToggleClickListener(this);
        dataToggle = (ToggleButton) rootView.findViewById(R.id.toggle_data);
        dataToggle.setmToggleClickListener(this);
        autoToggle = (ToggleButton) rootView.findViewById(R.id.toggle_auto);
        autoToggle.setmToggleClickListener(this);
        efficientToggle = (ToggleButton) rootView.findViewById(R.id.toggle_efficient);
        efficientToggle.setmToggleClickListener(this);
        sleepToggle = (ToggleButton) rootView.findViewById(R.id.toggle_sleep);
        sleepToggle.setmToggleClickListener(this);
        childLockToggle = (ToggleButton) rootView.findViewById(R.id.toggle_childlock);
        childLockToggle.setmToggleClickListener(this);

        // Without a paired sensor, the hint is shown, every reading is reset to the placeholder
        // and neutral icons, and the data and auto toggles are disabled.
        if (!hasDataSource()) {
            rootView.findViewById(R.id.ll_air_no_datasource).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.text_now_add)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            tempratureValue.setText(formatTemperature(""));
            humidityValue.setText(formatPercent(""));
            setHchoIndicatorBackground(hchoIndicator, "");
            setPm25Background(pm25Indicator, "");
            hchoValue.setText(formatValue(""));
            pm25Value.setText(formatValue(""));

            dataToggle.setEnable(false);
            autoToggle.setEnable(false);
        }
        // When offline, every control including the power switch is disabled and the filter bar is
        // greyed; the child-lock offline note is hidden when getChildLock() is "0".
        if (!cleanerDevice.isOnline()) {
            rootView.findViewById(R.id.ll_air_unline).setVisibility(View.VISIBLE);
            if ("0".equals(cleanerDevice.getChildLock())) {
                rootView.findViewById(R.id.ll_childlock_unline).setVisibility(View.GONE);
            }
            ((TextView) rootView.findViewById(R.id.text_look_more)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            filterProgress.setBarColor(R.color.gray);
            filterProgress.setClickable(false);
            switcherToggle.setEnable(false);
            windToggle.setEnable(false);
            tasksToggle.setEnable(false);
            dataToggle.setEnable(false);
            autoToggle.setEnable(false);
            efficientToggle.setEnable(false);
            sleepToggle.setEnable(false);
            childLockToggle.setEnable(false);
        } else if (cleanerDevice.isPowerOn()) {
            switcherToggle.setmToggleStatus(1);
            if (cleanerDevice.isChildLockOn()) {
                childLockToggle.setmToggleStatus(1);
            }
            if (!cleanerDevice.isAutoOn()) {
                if (!cleanerDevice.isEfficientOn()) {
                    if (!cleanerDevice.isSleepOn()) {
                        if (cleanerDevice.isHandOn()) {
                            autoToggle.setmToggleStatus(2);
                            efficientToggle.setmToggleStatus(2);
                            sleepToggle.setmToggleStatus(2);
                            windToggle.setmToggleStatus(1);
                        }
                    } else {
                        sleepToggle.setCanClickable(false);
                        autoToggle.setmToggleStatus(2);
                        efficientToggle.setmToggleStatus(2);
                        sleepToggle.setmToggleStatus(1);
                        windToggle.setmToggleStatus(2);
                    }
                } else {
                    efficientToggle.setCanClickable(false);
                    autoToggle.setmToggleStatus(2);
                    efficientToggle.setmToggleStatus(1);
                    sleepToggle.setmToggleStatus(2);
                    windToggle.setmToggleStatus(2);
                }
            } else {
                autoToggle.setCanClickable(false);
                autoToggle.setmToggleStatus(1);
                efficientToggle.setmToggleStatus(2);
                sleepToggle.setmToggleStatus(2);
                windToggle.setmToggleStatus(2);
            }
            // Auto stays disabled without a sensor, even though its status was set above.
            if (!hasDataSource()) {
                autoToggle.setEnable(false);
            }
        } else {
            // Online but powered off: everything except the power switch is disabled, so the
            // device can still be turned on.
            filterProgress.setBarColor(R.color.gray);
            filterProgress.setClickable(false);
            windToggle.setEnable(false);
            tasksToggle.setEnable(false);
            dataToggle.setEnable(false);
            autoToggle.setEnable(false);
            efficientToggle.setEnable(false);
            sleepToggle.setEnable(false);
            childLockToggle.setEnable(false);
        }
        // When offline, the offline panel replaces the no-data-source hint.
        if (!hasDataSource() && !cleanerDevice.isOnline()) {
            rootView.findViewById(R.id.ll_air_no_datasource).setVisibility(View.GONE);
        }
        // Runs last and overrides the earlier states. Power off leaves only the switch usable, and
        // only while online; a cleaner that is not controllable has every control disabled;
        // otherwise only the data and auto toggles are disabled when there is no sensor.
        if (showControls) {
            rootView.findViewById(R.id.ll_air_no_datasource).setVisibility(View.GONE);

            if (!cleanerDevice.isPowerOn()) {
                filterProgress.setBarColor(R.color.gray);
                filterProgress.setClickable(false);
                if (cleanerDevice.isOnline()) {
                    switcherToggle.setEnable(true);
                } else {
                    switcherToggle.setEnable(false);
                }
                windToggle.setEnable(false);
                tasksToggle.setEnable(false);
                dataToggle.setEnable(false);
                autoToggle.setEnable(false);
                efficientToggle.setEnable(false);
                sleepToggle.setEnable(false);
                childLockToggle.setEnable(false);
            } else if (!cleanerDevice.isControllable()) {
                switcherToggle.setEnable(false);
                windToggle.setEnable(false);
                tasksToggle.setEnable(false);
                dataToggle.setEnable(false);
                autoToggle.setEnable(false);
                efficientToggle.setEnable(false);
                sleepToggle.setEnable(false);
                childLockToggle.setEnable(false);
                filterProgress.setBarColor(R.color.gray);
                filterProgress.setClickable(false);
            } else {
                if (!hasDataSource()) {
                    dataToggle.setEnable(false);
                    autoToggle.setEnable(false);
                }
            }
        }
    }

    private int parseFilterProgress(String filterStatus) {
        int filter;
        // Empty, null or the literal text "null" give 0; otherwise parseInt is used, so "80" gives
        // 80 and "80.5" throws NumberFormatException.
        if (TextUtils.isEmpty(filterStatus) || filterStatus.equals("null")) {
            filter = 0;
        } else {
            filter = Integer.parseInt(filterStatus);
        }
        return filter;
    }

    private boolean hasDataSource() {
        // A data source means the paired sensor has a non-empty device id.
        return !TextUtils.isEmpty(catDevice.getDeviceId());
    }

    @Override
    public void onToggleClick(ToggleButton toggleButton) {
        // Commands are chosen from the cleaner object held since construction. A mode toggle that
        // is already on sends MODE_HAND to go back to manual, otherwise it sends its own mode; the
        // power switch and child lock send the opposite of the current state.
        switch (toggleButton.getId()) {
            case R.id.toggle_switcher:
                if (cleanerDevice.isPowerOn()) {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_OFF);
                } else {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_ON);
                }
                break;
            case R.id.toggle_wind:
                // Refreshing stops before the wind dialog opens; the speed string must parse as an
                // integer or parseInt throws.
                deviceListener.stopRefresh();
                windToggle.setmToggleStatus(1);
                deviceListener.showWindDialog(cleanerDevice.getDeviceId(), Integer.parseInt(cleanerDevice.getSpeed()));
                break;
            case R.id.toggle_tasks:
                Intent intent = new Intent(context, TaskListActivity.class);
                intent.putExtra("deviceId", cleanerDevice.getDeviceId());
                // The task list gets the cleaner id and whether a sensor is paired.
                intent.putExtra("isHasDataSource", hasDataSource());
                context.startActivity(intent);
                break;
            case R.id.toggle_data:
                Intent his = new Intent(context, HistoryAirCleanerActivity.class);
                his.putExtra("macId", cleanerDevice.getDeviceId());
                // Passing catDevice as an extra requires it to be Serializable or Parcelable.
                his.putExtra("catDevice", catDevice);
                context.startActivity(his);
                break;
            case R.id.toggle_auto:
                if (cleanerDevice.isAutoOn()) {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_HAND);
                } else {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_AUTO);
                }
                break;
            case R.id.toggle_efficient:
                if (cleanerDevice.isEfficientOn()) {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_HAND);
                } else {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_EFFIECT);
                }
                break;
            case R.id.toggle_sleep:
                if (cleanerDevice.isSleepOn()) {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_HAND);
                } else {
                    deviceListener.updateDevice(cleanerDevice.getDeviceId(), AircleanDevice.MODE_SLEEP);
                }
                break;
            case R.id.toggle_childlock:
                if (cleanerDevice.isChildLockOn()) {
                    deviceListener.setChildLock(cleanerDevice.getDeviceId(), AircleanDevice.MODE_OFF);
                } else {
                    deviceListener.setChildLock(cleanerDevice.getDeviceId(), AircleanDevice.MODE_ON);
                }
                break;
            // Ids not listed above are ignored.
            default:
                return;
        }
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the two listed ids build an intent; anything else returns before startActivity.
        switch (v.getId()) {
            case R.id.ll_layout_his:
                intent = new Intent(context, HistoryAircatActivity.class);
                intent.putExtra("macId", catDevice.getDeviceId());
                intent.putExtra("catDevice", catDevice);
                break;
            case R.id.filter_progress:
                intent = new Intent(context, FilterInfoActivity.class);
                // Extra keys differ between targets, such as "deviceId" for tasks and "deviceID"
                // here, and each has to match what its activity reads.
                intent.putExtra("deviceID", cleanerDevice.getDeviceId());
                // Progress is parsed again from the cleaner's filter status, so it matches the
                // value shown on the bar.
                intent.putExtra("progress", parseFilterProgress(cleanerDevice.getFilterStatus()));
                intent.putExtra("time", cleanerDevice.getFilterStartTime());
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }
}
