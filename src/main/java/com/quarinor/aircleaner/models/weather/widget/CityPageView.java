/*
 * Shows one city's weather and air quality on a swipeable page: current conditions, an AQI
 * summary, five pollutant readings with colored indicators, 24 hourly entries in a horizontal list
 * and a multi-day temperature trend. Data comes in through setData, which calls updateData. That
 * method first handles a location page with no located city and a null Data, then hands off to the
 * update methods, each of which fills one group of views. A pull on the refresh layout calls
 * onRefresh, which chooses a city from locationPage and position and passes it to the
 * OnRequestResultListener; stopRefreshing ends the spinner afterwards. The pollutant, hourly and
 * trend panels rest 1000 pixels down unless setState gets 1, and showPanels and hidePanels slide
 * them with staggered animations.
 */
package com.quarinor.aircleaner.models.weather.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.models.city.request.OnRequestResultListener;
import com.quarinor.aircleaner.models.helpcenter.HelpCenterActivity;
import com.quarinor.aircleaner.models.weather.adapter.HorizontalHourlyAdapter;
import com.quarinor.aircleaner.models.weather.beans.AqiDetailBean;
import com.quarinor.aircleaner.models.weather.beans.Daily;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.models.weather.beans.Hourly;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.RefreshViewHeader;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.SuperSwipeRefreshLayout;
import com.quarinor.aircleaner.models.weather.widget.trendview.TrendDataUtils;
import com.quarinor.aircleaner.models.weather.widget.trendview.WeatherTrendView;
import com.quarinor.aircleaner.state.AirDataHolder;
import com.quarinor.library.util.DisplayUtils;
import com.quarinor.library.util.NetworkUtils;
import com.quarinor.library.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the pull-refresh listener, so the refresh layout inside its own inflated layout calls
 * back onPullDistance, onPullEnable and onRefresh.
 */
public class CityPageView extends RelativeLayout implements SuperSwipeRefreshLayout.OnPullRefreshListener {
    /**
     * Each slideIn and slideOut call flips this flag instead of assigning a fixed value.
     */
    private boolean hidden = false;
    private int contentWidth = 0;
    /**
     * The adapter receives this same list object when it is created, and the list is then cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<HashMap<String, Object>> hourlyData = new ArrayList<>();
    /**
     * Created on the first successful updateHourly and reused for every later update.
     */
    HorizontalHourlyAdapter hourlyAdapter = null;
    private TextView coValue;
    private ImageView coIndicator;
    private TextView pm25Value;
    private ImageView pm25Indicator;
    private FrameLayout trendLayout;
    private TextView o3Value;
    private ImageView o3Indicator;
    private TextView so2Value;
    private ImageView so2Indicator;
    private TextView no2Value;
    private ImageView no2Indicator;
    private WeatherTrendView trendView;
    private RecyclerView hourlyRecycler;
    private ImageView aqiIcon;
    private TextView aqiLevel;
    private TextView aqiValue;
    private TextView aqiTip;
    private TextView temperatureText;
    private TextView humidityText;
    private TextView windText;
    private ImageView weatherTypeIcon;
    private SuperSwipeRefreshLayout refreshLayout;
    private RefreshViewHeader refreshHeader;
    private RelativeLayout hourlyLayout;
    /**
     * Display width in pixels; updateTrend subtracts a margin from it to size the trend chart.
     */
    private int screenWidth;
    private String cityName;
    private Typeface numberTypeface;
    private TextView hourlyFailedText;
    private ImageView trendFailedIcon;
    private ScrollView scrollView;
    private ImageView helpBodyImage;
    private Animation rotateAnimation;
    private LinearLayout pollutantLayout;
    /**
     * Set only by the three-argument constructor; onRefresh hands the chosen city to it.
     */
    private OnRequestResultListener requester;
    /**
     * Holds the last value passed to setData, which may be null.
     */
    private Data data;
    /**
     * When true, updateData checks for a located city and onRefresh takes the city from CityStore
     * instead of the saved city list.
     */
    private boolean locationPage;
    /**
     * Stays 0 until setPosition is called; for non-location pages onRefresh reads the city list at
     * position - 1.
     */
    private int position;
    private RelativeLayout helpLayout;

    /**
     * Used when the view is inflated from XML; locationPage stays false and requester stays null.
     */
    public CityPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Used when pages are built in code, with the page kind and the listener that receives refresh
     * requests.
     */
    public CityPageView(Context context, boolean isLocation, OnRequestResultListener requester) {
        super(context);
        locationPage = isLocation;
        this.requester = requester;
        initViews(context);
    }

    /**
     * Inflates the page layout into this view and caches its children. setState reads only the
     * three panel layouts, so it has to stay after they are looked up.
     */
    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_city_pager_item, this, true);
        // The font from the app's assets is applied to every numeric text view below.
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.ttf");
        hourlyFailedText = (TextView) findViewById(R.id.tv_hourly_data_failed);
        trendLayout = (FrameLayout) findViewById(R.id.fl_trend);
        trendFailedIcon = (ImageView) findViewById(R.id.iv_trend_failed);
        temperatureText = (TextView) findViewById(R.id.tv_temprature);
        temperatureText.setTypeface(numberTypeface);
        windText = (TextView) findViewById(R.id.tv_wind);
        humidityText = (TextView) findViewById(R.id.tv_humidity);
        weatherTypeIcon = (ImageView) findViewById(R.id.iv_weatherType);
        pollutantLayout = (LinearLayout) findViewById(R.id.ll_pollutant);
        coValue = (TextView) findViewById(R.id.tv_co_value);
        coValue.setTypeface(numberTypeface);
        coIndicator = (ImageView) findViewById(R.id.iv_co_indicator);
        pm25Value = (TextView) findViewById(R.id.tv_pm25_value);
        pm25Value.setTypeface(numberTypeface);
        pm25Indicator = (ImageView) findViewById(R.id.iv_pm25_indicator);
        o3Value = (TextView) findViewById(R.id.tv_o3_value);
        o3Value.setTypeface(numberTypeface);
        o3Indicator = (ImageView) findViewById(R.id.iv_o3_indicator);
        so2Value = (TextView) findViewById(R.id.tv_so2_value);
        so2Value.setTypeface(numberTypeface);
        so2Indicator = (ImageView) findViewById(R.id.iv_so2_indicator);
        no2Value = (TextView) findViewById(R.id.tv_no2_value);
        no2Value.setTypeface(numberTypeface);
        no2Indicator = (ImageView) findViewById(R.id.iv_no2_indicator);
        hourlyLayout = (RelativeLayout) findViewById(R.id.rl_hourly_weather);
        trendView = (WeatherTrendView) findViewById(R.id.trendView);
        hourlyRecycler = (RecyclerView) findViewById(R.id.rv_24hourly);
        aqiIcon = (ImageView) findViewById(R.id.iv_aqi_icon);
        aqiLevel = (TextView) findViewById(R.id.tv_aqi_level);
        aqiValue = (TextView) findViewById(R.id.tv_aqi_value);
        aqiTip = (TextView) findViewById(R.id.tv_aqi_tip);
        refreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.superSwipeRefresh);
        // Pull-to-refresh stays off until setRefreshAndScrollEnabled(true) turns it on.
        refreshLayout.setEnabled(false);
        refreshHeader = new RefreshViewHeader(context);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.setOnPullRefreshListener(this);

        // position the panels for the current state
        setState(AirDataHolder.getInstance().getCurrentIndex());

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Returning true consumes every touch, so the user cannot drag-scroll until
        // setRefreshAndScrollEnabled swaps this listener; scrollToTop still works because it
        // scrolls programmatically.
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Width of the default display in pixels, read once when the view is built.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        helpBodyImage = (ImageView) findViewById(R.id.help_body);
        // Started on the help image in onAttachedToWindow and cancelled in onDetachedFromWindow.
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        // Both constructors run this before setPosition can be called, so these logs always show
        // position as 0.
        Log.d("alder", "mPosition = " + position);

        helpLayout = (RelativeLayout) findViewById(R.id.rl_help_all);
        // A tap anywhere in the help area starts HelpCenterActivity with the context given to the
        // constructor.
        helpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HelpCenterActivity.class);
                context.startActivity(intent);
            }
        });
        Log.i("birch", "initViews: position=" + position);
    }

    /**
     * Animates translationY from 0 to 1000 pixels over one second with acceleration, moving the
     * panel below its resting place. The animation always starts at 0, whatever the current offset
     * is.
     */
    private void slideOut(final View v) {
        hidden = !hidden;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY",
                0, 1000);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Maps an AQI value to an icon, a level text and a tip text. The starting values (orange icon,
     * level 2, tip 2) stand for any band that leaves them unchanged: 75 gives a yellow icon with
     * level 2 and tip 2, 120 gives the default orange icon with level 3 and tip 3.
     */
    private AqiDetailBean getAqiDetail(final int aqi) {
        int aqiIconResId = R.drawable.bg_air_tip_orange;
        int aqiTipResId = R.string.air_tip2;
        int aqiLevelResId = R.string.aqi_level2;
        if (aqi >= 0 && aqi <= 50) {
            aqiIconResId = R.drawable.bg_air_tip_green;
            aqiLevelResId = R.string.aqi_level1;
            aqiTipResId = R.string.air_tip1;

        } else if (aqi > 50 && aqi <= 100) {
            aqiIconResId = R.drawable.bg_air_tip_yellow;

        } else if (aqi > 100 && aqi <= 150) {
            // For 101 to 150 the icon keeps its default orange and only the texts change.
            aqiLevelResId = R.string.aqi_level3;
            aqiTipResId = R.string.air_tip3;

        } else if (aqi > 150 && aqi <= 200) {
            aqiIconResId = R.drawable.bg_air_tip_red;
            aqiLevelResId = R.string.aqi_level4;
            aqiTipResId = R.string.air_tip4;

        } else if (aqi > 200 && aqi <= 300) {
            aqiIconResId = R.drawable.bg_air_tip_purple;
            aqiLevelResId = R.string.aqi_level5;
            aqiTipResId = R.string.air_tip5;

        } else {
            // Anything above 300, and any negative value, ends up here, so both 350 and -1 get the
            // brown level-6 result.
            aqiIconResId = R.drawable.bg_air_tip_brown;
            aqiLevelResId = R.string.aqi_level6;
            aqiTipResId = R.string.air_tip6;
        }
        return new AqiDetailBean(aqiIconResId, aqiLevelResId,
                aqiTipResId);
    }

    /**
     * The reverse of slideOut: moves translationY from 1000 back to 0 over one second.
     */
    private void slideIn(View v) {
        hidden = !hidden;
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationY", 1000, 0)
                .setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Reads the AQI string and parses it as an integer. If the read or the parse fails, aqi stays
     * 0 and the green band is chosen. aqiStr keeps whatever was read before the failure, so a
     * value of "abc" is shown as "abc" next to green level-1 text.
     */
    private void updateAqi(final Data data) {
        String aqiStr = "0";
        int aqi = 0;
        try {
            aqiStr = data.getAir().getAqi();
            aqi = Integer.valueOf(aqiStr);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The band is chosen from the parsed number, while the value shown is the raw string.
        AqiDetailBean aqiDetailBean = getAqiDetail(aqi);
        aqiIcon.setBackgroundResource(aqiDetailBean.getAqiIconResId());
        aqiLevel.setText(aqiDetailBean.getAqiLevelResId());
        aqiValue.setText(aqiStr);
        aqiTip.setText(aqiDetailBean.getAqiTipResId());
    }


    private void updateExtra(final Data data) {

    }

    /**
     * Builds parallel per-day lists for the trend view: lows, highs, weather codes, dates, weekday
     * labels, day texts and wind texts. A low or high that does not parse as an integer becomes 0.
     */
    private void updateTrend(final Data data) {
        final List<Daily> datas = data.getDaily();
        final List<Integer> lowList = new ArrayList<>();
        final List<Integer> highList = new ArrayList<>();
        final List<Integer> heightSystemList = new ArrayList<>();
        final List<String> day_times = new ArrayList<>();
        final List<String> night_times = new ArrayList<>();
        final List<String> dataList = new ArrayList<>();
        final List<String> weekList = new ArrayList<>();
        final List<String> weathers = new ArrayList<>();
        final List<String> winds = new ArrayList<>();
        // Formats dates as month/day without leading zeros, so March 7 becomes "3/7".
        final SimpleDateFormat format = new SimpleDateFormat("M/d");

        // Every list gets exactly one entry per day, so index i refers to the same day in all of
        // them.
        for (int i = 0; i < datas.size(); i++) {
            Integer ln = 0;
            Integer hn = 0;
            try {
                ln = Integer.valueOf(datas.get(i).getLow());
            } catch (final NumberFormatException e) {
            }
            try {
                hn = Integer.valueOf(datas.get(i).getHigh());
            } catch (final NumberFormatException e) {
            }
            lowList.add(ln);
            highList.add(hn);
            day_times.add(datas.get(i).getCode_day());
            night_times.add(datas.get(i).getCode_night());
            weekList.add(getWeekday(datas.get(i).getDate()));
            dataList.add(format.format(datas.get(i).getDate()));
            weathers.add(datas.get(i).getText_day());
            String wdStr = datas.get(i).getWind_direction();
            // The wind suffix is added unless the direction equals the fixed marker string, which
            // is kept as is.
            if (!TextUtils.equals(wdStr, "无持续风向")) {
                wdStr = wdStr.concat("风");
            }
            winds.add(wdStr);
        }
        // Holds highs followed by lows, so the average, range and maximum cover both curves.
        heightSystemList.addAll(highList);
        heightSystemList.addAll(lowList);

        // The chart is 30dp narrower than the screen. At density 3 on a 1080-pixel screen, 30dp is
        // 90 pixels, which gives contentWidth 990.
        contentWidth = screenWidth - DisplayUtils.dpToPx(this.getContext(), 30);
        trendView.setWidthHeight(contentWidth, TrendDataUtils.getAverage(heightSystemList),
                lowList.size());
        // The last argument is the width of one day column; with contentWidth 990 and 5 days it is
        // 198 pixels.
        trendView.settemspace(TrendDataUtils.getRange(heightSystemList),
                TrendDataUtils.getMax(heightSystemList),
                TrendDataUtils.getMaxMin(highList), TrendDataUtils.getMaxMin(lowList),
                contentWidth / datas.size());
        trendView.setTemperature(highList, lowList);
        trendView.setWeatherIcons(day_times, night_times);
        trendView.setDataAndWeather(dataList, weekList, weathers, winds);
    }

    /**
     * Refills the shared hourly list. The first call creates the adapter and attaches it with a
     * horizontal layout manager; later calls only notify the existing adapter.
     */
    private void updateHourly(final Data data) {
        hourlyData.clear();
        fillHourly(hourlyData, data);
        if (hourlyAdapter == null) {
            hourlyAdapter = new HorizontalHourlyAdapter(getContext(), hourlyData);
        }
        // Checking the recycler instead of the adapter field keeps the adapter and layout manager
        // from being set more than once.
        if (hourlyRecycler.getAdapter() == null) {
            final LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            hourlyRecycler.setLayoutManager(llm);
            hourlyRecycler.setAdapter(hourlyAdapter);
        } else {
            hourlyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fills temperature, humidity, wind and the weather icon from the current conditions. Each
     * call registers the temperature click listener again, replacing the previous one.
     */
    private void updateNow(Data data) {
        temperatureText.setText(data.getNow().getTemperature() + "°");
        // Casts the view's context to HomeActivity, so this page has to be hosted there; the
        // animations run only while the shared current index is 2.
        temperatureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final HomeActivity context = (HomeActivity) v.getContext();
                final int index = AirDataHolder.getInstance().getCurrentIndex();
                if (index == 2) {
                    context.performPagerItemsShowAnimation();
                    context.performFrontLayoutHideAnimation();
                }
            }
        });
        humidityText.setText(data.getNow().getHumidity() + "%");
        // Direction, direction suffix, wind scale and scale unit are joined into one string.
        windText.setText(data.getNow().getWind_direction().concat("风") +
                data.getNow().getWind_scale() + "级");
        // The icon is found by resource name, so weather code "4" loads the mipmap named ab_4.
        weatherTypeIcon.setImageResource(getMipmapId("ab_" + data.getNow().getCode()));
    }

    /**
     * Puts placeholder zeros into the current-conditions and pollutant value texts. It leaves the
     * indicator colors and AQI texts unchanged.
     */
    private void resetNow() {
        temperatureText.setText("0°");
        weatherTypeIcon.setImageResource(R.mipmap.ab_0);
        humidityText.setText("0%");
        windText.setText("北风0级");
        coValue.setText("0");
        pm25Value.setText("0");
        o3Value.setText("0");
        so2Value.setText("0");
        no2Value.setText("0");
    }

    /**
     * Each pollutant is parsed in its own try block, so one bad value only sets that value to 0.
     * The colors are chosen from the full parsed numbers, before any truncation for display.
     */
    private void updateAir(Data data) {
        float coI = 0;
        int pm25I = 0;
        float o3I = 0;
        float so2I = 0;
        float no2I = 0;
        try {
            coI = Float.valueOf(data.getAir().getCo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // PM2.5 is parsed as an integer, so a decimal string such as "35.5" fails and shows as
            // 0.
            pm25I = Integer.valueOf(data.getAir().getPm25());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            o3I = Float.valueOf(data.getAir().getO3());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            so2I = Float.valueOf(data.getAir().getSo2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            no2I = Float.valueOf(data.getAir().getNo2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An o3 reading of 160.5 selects green here but is displayed as "160", because display
        // truncates.
        coIndicator.setBackgroundResource(getIndicatorResId("co", coI));
        pm25Indicator.setBackgroundResource(getIndicatorResId("pm25", pm25I));
        o3Indicator.setBackgroundResource(getIndicatorResId("o3", o3I));
        so2Indicator.setBackgroundResource(getIndicatorResId("so2", so2I));
        no2Indicator.setBackgroundResource(getIndicatorResId("no2", no2I));

        // CO is shown with two decimals, so 0.8 becomes "0.80"; o3, so2 and no2 are cut to whole
        // numbers, so 57.9 shows as 57.
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        coValue.setText(decimalFormat.format(coI));
        pm25Value.setText(String.valueOf(pm25I));
        o3Value.setText(String.valueOf((int) o3I));
        so2Value.setText(String.valueOf((int) so2I));
        no2Value.setText(String.valueOf((int) no2I));
    }

    /**
     * Looks up a mipmap by name in this app's package; the Resources lookup returns 0 when no
     * resource has that name.
     */
    public int getMipmapId(String iconName) {
        return getContext().getResources()
                .getIdentifier(iconName, "mipmap", getContext().getPackageName());
    }


    /**
     * Picks the indicator color from each pollutant's thresholds, with the lower bound inclusive
     * and the upper bound exclusive. For pm25, 34.9 gives green, 35 gives yellow and 150 gives
     * red.
     */
    public int getIndicatorResId(String pollutant, float pollutantData) {
        switch (pollutant) {
            case "co":
                if (pollutantData >= 0 && pollutantData < 6) {
                    return R.drawable.shape_indicator_green;
                } else if (pollutantData >= 6 && pollutantData < 11) {
                    return R.drawable.shape_indicator_yellow;
                } else if (pollutantData >= 11) {
                    return R.drawable.shape_indicator_red;
                } else {
                    return R.drawable.shape_indicator_green;
                }
            case "pm25":
                // Every case ends with an else that returns green, so negative readings show green
                // as well.
                if (pollutantData >= 0 && pollutantData < 35) {
                    return R.drawable.shape_indicator_green;
                } else if (pollutantData >= 35 && pollutantData < 150) {
                    return R.drawable.shape_indicator_yellow;
                } else if (pollutantData >= 150) {
                    return R.drawable.shape_indicator_red;
                } else {
                    return R.drawable.shape_indicator_green;
                }
            case "o3":
                if (pollutantData >= 0 && pollutantData < 161) {
                    return R.drawable.shape_indicator_green;
                } else if (pollutantData >= 161 && pollutantData < 201) {
                    return R.drawable.shape_indicator_yellow;
                } else if (pollutantData >= 201) {
                    return R.drawable.shape_indicator_red;
                } else {
                    return R.drawable.shape_indicator_green;
                }
            case "so2":
                if (pollutantData >= 0 && pollutantData < 151) {
                    return R.drawable.shape_indicator_green;
                } else if (pollutantData >= 151 && pollutantData < 501) {
                    return R.drawable.shape_indicator_yellow;
                } else if (pollutantData >= 501) {
                    return R.drawable.shape_indicator_red;
                } else {
                    return R.drawable.shape_indicator_green;
                }
            case "no2":
                if (pollutantData >= 0 && pollutantData < 101) {
                    return R.drawable.shape_indicator_green;
                } else if (pollutantData >= 101 && pollutantData < 201) {
                    return R.drawable.shape_indicator_yellow;
                } else if (pollutantData >= 201) {
                    return R.drawable.shape_indicator_red;
                } else {
                    return R.drawable.shape_indicator_green;
                }
            // A pollutant name not listed above also gets green.
            default:
                return R.drawable.shape_indicator_green;
        }
    }


    /**
     * Returns a weekday label for the date from a table that starts at Sunday.
     */
    public String getWeekday(Date dateStr) {
        final String weekdays[] = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateStr);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives table indexes 0
        // to 6; Wednesday (4) maps to index 3.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekdays[w];
    }


    /**
     * Scrolls back to the top even while touch scrolling is blocked, because this call does not go
     * through the touch listener.
     */
    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onPullDistance(int distance) {
        // Release-to-refresh is shown when the pull exactly equals the header height, and
        // pull-to-refresh below it.
        // Distances beyond the header height leave the state as it was.
        if (distance == refreshHeader.getHeight()) {
            refreshHeader.setState(RefreshViewHeader.STATE_RELEASE_TO_REFRESH);
        } else if (distance < refreshHeader.getHeight()) {
            refreshHeader.setState(RefreshViewHeader.STATE_PULL_TO_REFRESH);
        }
    }

    @Override
    public void onPullEnable(boolean fresh) {
    }

    /**
     * Order matters here. The location-page check comes first, so a page without a located city
     * shows the location error whatever data is passed in. The null check comes next. After both,
     * every update method runs on the data.
     */
    public void updateData(final Data data) {
        // location page without a located city
        if (locationPage) {
            // With no located city, the pollutant and hourly panels are hidden, placeholders are
            // shown, and the method returns without reading the data.
            if (CityStore.getInstance().getCurrentCity() == null) {
                hourlyFailedText.setVisibility(VISIBLE);
                hourlyFailedText.setText(R.string.get_location_failed);
                aqiLevel.setText(R.string.get_location_failed);
                aqiValue.setText("");
                aqiTip.setText("");
                trendFailedIcon.setVisibility(VISIBLE);
                trendFailedIcon.setImageResource(R.mipmap.locatingfailed);
                pollutantLayout.setVisibility(GONE);
                hourlyLayout.setVisibility(GONE);
                resetNow();
                return;
            } else {
                // Restores the panels a failed location check hid, and switches the hourly error
                // text to the weather-failure message for the null-data case below.
                pollutantLayout.setVisibility(VISIBLE);
                hourlyLayout.setVisibility(VISIBLE);
                hourlyFailedText.setText(R.string.get_weather_failed);
                trendFailedIcon.setVisibility(GONE);
            }
        }

        // refresh data failed
        if (data == null) {
            // Only the location page clears its current conditions on failure; other pages keep
            // showing the values from their last update.
            if (locationPage) {
                resetNow();
            }
            // The hourly list is emptied and the adapter notified, so no stale hours remain behind
            // the error text.
            hourlyData.clear();
            if (hourlyAdapter != null) {
                hourlyAdapter.notifyDataSetChanged();
            }
            hourlyFailedText.setVisibility(VISIBLE);
            trendFailedIcon.setVisibility(VISIBLE);
            trendFailedIcon.setImageResource(R.mipmap.dataloadingfailed);
            aqiLevel.setText(R.string.get_weather_failed);
            aqiValue.setText("");
            aqiTip.setText("");
            return;
        }
        // On success the failure markers from an earlier null update are hidden again.
        trendFailedIcon.setVisibility(GONE);
        hourlyFailedText.setVisibility(GONE);
        cityName = data.getName();
        updateAqi(data);
        updateNow(data);
        updateAir(data);
        updateHourly(data);
        updateTrend(data);
        updateExtra(data);
    }

    /**
     * Replaces the contents of list with the first 24 hourly entries of data, or leaves it
     * untouched when data is null. Each entry is a map with three fixed keys: the formatted hour,
     * the weather code and the temperature.
     */
    public void fillHourly(final ArrayList<HashMap<String, Object>> list, final Data data) {
        if (data == null) {
            return;
        }
        final List<Hourly> hourlies = data.getHourly();
        list.clear();
        // Reads exactly 24 entries, so the hourly list in data needs at least 24 items.
        for (int i = 0; i < 24; ++i) {
            final HashMap<String, Object> item = new HashMap<>();
            final Date time = hourlies.get(i).getTime();
            // Hour in 24-hour form with two digits plus a fixed suffix, so 9 a.m. becomes "09"
            // followed by the suffix.
            item.put("key_hour", new SimpleDateFormat("HH时").format(time));
            item.put("key_img", hourlies.get(i).getCode());
            item.put("key_temp", hourlies.get(i).getTemperature());
            list.add(item);
        }

    }


    /**
     * Slides the panels up at 0, 200 and 400 ms: pollutants first, then hourly, then trend. The
     * Handler is tied to the calling thread's Looper, so call this from a thread that has one,
     * such as the main thread.
     */
    public void showPanels() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideIn(pollutantLayout);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideIn(hourlyLayout);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideIn(trendLayout);
            }
        }, 400);
    }

    @Override
    public void onRefresh() {
        // The header is marked as refreshing. A disconnected network cancels the refresh at
        // once. Otherwise the result arrives through the requester and is ended with
        // stopRefreshing.
        refreshHeader.setState(RefreshViewHeader.STATE_REFRESHING);
        // Only connectivity is checked here; the request itself is made by whoever implements
        // requester.
        final NetworkUtils networkUtil = NetworkUtils.getInstance(getContext());
        boolean isNetConnected = networkUtil.isConnected();
        if (!isNetConnected) {
            ToastUtils.show(getContext(), R.string.disconnected_please_check);
            refreshLayout.setRefreshing(false);
        } else {
            String city;
            final List<String> cities = CitysWeatherModel.getInstance().getCities();
            if (locationPage) {
                city = CityStore.getInstance().getCurrentCity();
            } else {
                // Non-location pages start at position 1, so position 1 reads the first saved
                // city.
                city = cities.get(position - 1);
            }
            // Passes the page kind and position with the city so the listener can route the result
            // back to this page.
            requester.onResult(locationPage, city, position);
        }
    }


    /**
     * The reverse of showPanels: trend first, then hourly, then pollutants, with the same 200 ms
     * spacing.
     */
    public void hidePanels() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut(trendLayout);
            }
        }, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut(hourlyLayout);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideOut(pollutantLayout);
            }
        }, 400);
    }

    /**
     * Changes the refresh layout only while it is refreshing; otherwise the call just logs.
     */
    public void stopRefreshing() {
        Log.i("cedar", "stopRefreshing: position=" + position + "，refreshing=" +
                refreshLayout.isRefreshing());
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            Log.i("cedar", "stopRefreshing: refresing=" + refreshLayout.isRefreshing());
        }
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public int getPosition() {
        return position;
    }

    /**
     * Resetting the animation first makes the help icon's rotation start from the beginning on
     * every attach.
     */
    @Override
    @TargetApi(19)
    protected void onAttachedToWindow() {
        if (rotateAnimation != null && helpBodyImage != null) {
            rotateAnimation.reset();
            helpBodyImage.startAnimation(rotateAnimation);
        }
        Log.i("cedar", "position=" + position + "<imageview:" + helpBodyImage);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation when the page leaves the window; the next attach starts it again.
        if (rotateAnimation != null && helpBodyImage != null) {
            rotateAnimation.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stores the data and renders it at once, so passing null shows the failure state.
     */
    public void setData(Data data) {
        this.data = data;
        updateData(data);
    }

    /**
     * Does not redraw anything; the new value only takes effect at the next updateData or
     * onRefresh.
     */
    public void setLocationPage(boolean locationPage) {
        this.locationPage = locationPage;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Turns pull-to-refresh and touch scrolling on or off together by installing a new touch
     * listener that captures the flag.
     */
    public void setRefreshAndScrollEnabled(final boolean enabled) {
        refreshLayout.setEnabled(enabled);
        scrollView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false when enabled lets the scroll view handle the touch itself;
                // returning true when disabled consumes it.
                return !enabled;
            }
        });
    }

    /**
     * State 1 places the three panels at their resting offset of 0; any other value parks them
     * 1000 pixels down, the same offset the slide animations use.
     */
    public void setState(int newState) {
        switch (newState) {
            case 1:
                trendLayout.setTranslationY(0);
                pollutantLayout.setTranslationY(0);
                hourlyLayout.setTranslationY(0);
                break;
            // initViews calls this with the shared current index, so a page built while that index
            // is not 1 starts with its panels hidden.
            default:
                trendLayout.setTranslationY(1000);
                pollutantLayout.setTranslationY(1000);
                hourlyLayout.setTranslationY(1000);
                break;
        }
    }

}
