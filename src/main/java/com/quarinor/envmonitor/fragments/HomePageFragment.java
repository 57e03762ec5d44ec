/*
 * Shows one city's page of weather, air pollutant readings, hourly and daily forecasts, the user's
 * devices and environment news, and keeps it in step with presenters, an event bus and
 * neighbouring pages. Presenters are created in initWorks and report back through the
 * DeviceListView, NewsListView and weather callbacks, which refill the fragment's lists in place
 * and then notify the adapters or the trend view. An inner RefreshTimer polls the device list on
 * the main handler; the device callbacks queue each next poll, and the timer is held off while the
 * fragment is paused or a device is dragged. Scroll offset and header alpha are exchanged with a
 * ScrollHost so that pages show the same position.
 */
package com.quarinor.envmonitor.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.activities.EnviromentInfoActivity;
import com.quarinor.aircleaner.models.equipment.activity.DeviceManageActivity;
import com.quarinor.envmonitor.adapters.DeviceAdapter;
import com.quarinor.envmonitor.adapters.NewsAdapter;
import com.quarinor.envmonitor.base.BaseFragment;
import com.quarinor.envmonitor.cache.DeviceCache;
import com.quarinor.envmonitor.cities.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.beans.LocationCityInfo;
import com.quarinor.envmonitor.events.CityLocationEvent;
import com.quarinor.envmonitor.events.NetworkStateEvent;
import com.quarinor.envmonitor.events.RefreshDeviceEvent;
import com.quarinor.envmonitor.events.WeatherRefreshEvent;
import com.quarinor.aircleaner.models.history.activity.HistoryAircatActivity;
import com.quarinor.envmonitor.listeners.AnimatorEndListener;
import com.quarinor.envmonitor.managers.CityManager;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.managers.ScrollInfo;
import com.quarinor.envmonitor.managers.ScrollListenerManager;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.envmonitor.models.equipment.EnvNewsInfo;
import com.quarinor.envmonitor.models.equipment.EnvNewsListResponse;
import com.quarinor.envmonitor.presenters.EnvironmentPresenter;
import com.quarinor.envmonitor.presenters.WeatherPresenter;
import com.quarinor.envmonitor.presenters.views.DeviceListView;
import com.quarinor.envmonitor.presenters.views.NewsListView;
import com.quarinor.envmonitor.util.AccountUtils;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.DensityUtil;
import com.quarinor.envmonitor.util.ListUtils;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.NetworkUtils;
import com.quarinor.envmonitor.util.TrendDataUtils;
import com.quarinor.envmonitor.weather.beans.Daily;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;
import com.quarinor.envmonitor.weather.views.HourlyWeatherAdapter;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.ObservableScrollView;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.OnScrollListener;
import com.quarinor.envmonitor.widget.RefreshViewHeader;
import com.quarinor.envmonitor.widget.ScrollCallback;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.SuperSwipeRefreshLayout;
import com.quarinor.envmonitor.widget.WeatherTrendView;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Implements the presenters' view callbacks, the scroll-sync listener, the pull-to-refresh
 * listener and the scroll view's change listener. Every view field is bound in setUpView, so
 * initWorks and any callback that touches views assume setUpView has already run.
 */
public class HomePageFragment extends BaseFragment implements DeviceListView, NewsListView, ScrollListenerManager
        .ScrollListener, SuperSwipeRefreshLayout.OnPullRefreshListener, OnScrollListener {
    private static final String TAG = "HomePageFragment";
    /**
     * Scroll offset in pixels at or beyond which the header alpha is pinned to MAX_TITLE_ALPHA.
     * Because computeTitleAlpha doubles the slope, the cap is in fact reached at half this value,
     * 500.
     */
    private static final int SCROLL_THRESHOLD = 1000;
    /**
     * Filled from the display metrics in updateDailyWeather and read in that method's layout
     * listener as the first argument to the trend view's setWidthHeight.
     */
    private int screenHeight;
    /**
     * Upper bound, on the 0–255 ARGB scale, of the alpha that computeTitleAlpha returns, so the
     * header background never becomes fully opaque.
     */
    private static int MAX_TITLE_ALPHA = 230;
    private View contentView;
    private RelativeLayout rootLayout;
    private RelativeLayout weatherNowLayout;
    private RelativeLayout airPollutantPromptLayout;
    private TextView blankView;
    private RecyclerView hourlyRecyclerView;
    /**
     * 当前位置（左右滑动时记录当前位置）
     **/
    private int scrollPosition;
    /**
     * ScrollListenerManager.ScrollHost接口，用来回调改变透明度和滚动位置
     **/
    private ScrollListenerManager.ScrollHost scrollListener;
    /**
     * Its scroll changes arrive in onScrollChanged because setUpView registers this fragment as
     * its listener. applyScrollPosition drives it the other way, from shared scroll info.
     */
    private ObservableScrollView scrollView;
    private DeviceAdapter deviceAdapter;
    private NewsAdapter newsAdapter;
    private LinearLayout llSecondRoot;
    private LinearLayout llDeviceRoot;
    private SwipeMenuRecyclerView deviceRecyclerView;
    private ImageView closeAddTipView;
    private LinearLayout noDeviceLayout;
    private RefreshViewHeader refreshHeader;
    private SuperSwipeRefreshLayout refreshLayout;
    private LinearLayout airPollutantsLayout;
    private ImageView coIndicator;
    private ImageView pm25Indicator;
    private ImageView o3Indicator;
    private ImageView so2Indicator;
    private ImageView no2Indicator;
    private TextView tvTemperature;
    private TextView tvWeatherType;
    private TextView tvHumidity;
    private TextView tvWindLevel;
    private TextView coValue;
    private TextView pm25Value;
    private TextView o3Value;
    private TextView so2Value;
    private TextView no2Value;
    private TextView tipContent;
    private WeatherPresenter weatherPresenter;
    private EnvironmentPresenter environmentPresenter;
    private RecyclerView newsRecyclerView;
    private LinearLayout thirdRoot;
    /**
     * Shared banner for network messages. The network-state subscription, the weather failure
     * callback and onRefresh write to it, and hideNetToast hides it.
     */
    private TextView netToastView;
    private WeatherTrendView weatherTrendView;
    private RelativeLayout trendFailedLayout;
    private ScrollCallback trendWidgetHelper;
    private TextView hourlyFailedText;
    /**
     * Created in initWorks and set back to null in onDestroy. The null checks in onResume,
     * onPause, onAccountInvalid and the device callbacks skip timer work outside that window.
     */
    private RefreshTimer refreshTimer;
    private HomeApplication application;
    private CitysWeatherModel citysWeatherModel;
    private Context context;
    /**
     * Called during a long-press drag. It swaps the two entries in devices so the list order
     * matches what the user sees, and it refuses moves between rows of different view types.
     */
    private OnItemMoveListener deviceMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView
                .ViewHolder targetHolder) {
            if (srcHolder.getItemViewType() != targetHolder
                    .getItemViewType()) {
                return false;
            }

            // Adapter positions include header rows, so the header count is subtracted to get
            // indices into devices. For example, with one header, adapter positions 3 and 2 swap
            // devices[2] and devices[1].
            int fromPosition = srcHolder.getAdapterPosition() -
                    deviceRecyclerView.getHeaderItemCount();
            int toPosition = targetHolder.getAdapterPosition() -
                    deviceRecyclerView.getHeaderItemCount();

            // The backing list is swapped before notifyItemMoved so the adapter rebinds from the
            // new order. The new order reaches the presenter only later, when the drag ends in
            // deviceStateListener.
            Collections.swap(devices, fromPosition, toPosition);
            deviceAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder holder) {
        }
    };
    /**
     * Tapping a device row opens HistoryAircatActivity, passing the device's MAC, name and version
     * as extras read from devices at the given position.
     */
    private SwipeItemClickListener deviceClickListener = new SwipeItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            Bundle bundle = new Bundle();
            bundle.putString("macId", devices.get(position).getMac());
            bundle.putString("name", devices.get(position).getName());
            bundle.putString("deviceVersion", devices.get(position).getVersion());

            Intent intent = new Intent(getActivity(), HistoryAircatActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };
    /**
     * Tracks the start and end of a drag. While a drag is in progress, device polling is paused
     * and incoming device results are ignored, so a refresh cannot overwrite the order being
     * edited.
     */
    private OnItemStateChangedListener deviceStateListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.home_page_bg_default_color));

                // Checked at the top of getDevicesSuccess and getDevicesFail, which drop any
                // result that arrives mid-drag.
                isDraggingDevice = true;
                refreshTimer.pause();
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // Passing 0 clears the drag highlight by setting a fully transparent color.
                viewHolder.itemView.setBackgroundColor(0);
                isDraggingDevice = false;

                // Builds the new order as MACs joined by commas with no trailing separator. For
                // example, devices A, B and C give "A,B,C".
                StringBuilder orderList = new StringBuilder();
                for (int i = 0; i < devices.size(); i++) {
                    if (i != devices.size() - 1) {
                        orderList.append(devices.get(i).getMac()).append(",");
                    } else {
                        orderList.append(devices.get(i).getMac());
                    }
                }
                Log.i(TAG, "onItemMove: 之后" + orderList.toString());

                // The order is sent only once the drag ends, so a drag that crosses several rows
                // produces one call rather than one per swap.
                environmentPresenter.sortDevices(orderList.toString());

                // Resuming queues a poll one interval later, restarting the loop that pause
                // stopped when the drag began.
                refreshTimer.resume();
            }
        }
    };

    /**
     * Backing list handed to DeviceAdapter. This class only changes it in place (clear, addAll,
     * swap) and follows each change with a notify call; the reference is never replaced.
     */
    private List<EnvCatDevice> devices = new ArrayList<>();
    private boolean isDraggingDevice = false;
    /**
     * Backing list handed to NewsAdapter; getNewsListSuccess replaces its contents in place.
     */
    private List<EnvNewsInfo> news = new ArrayList<>();
    /**
     * EnvironmentPresenter.parseDailyTrend fills the five lists from here to nightIconCodes, and
     * the trend view's layout listener in updateDailyWeather reads them.
     */
    private List<Integer> highTemps = new ArrayList<>();
    private List<Integer> lowTemps = new ArrayList<>();
    private List<Integer> trendDays = new ArrayList<>();
    private List<String> dayIconCodes = new ArrayList<>();
    private List<String> nightIconCodes = new ArrayList<>();
    /**
     * These four lists, like the trend lists above, are cleared and refilled in
     * updateDailyWeather on each weather load.
     */
    final List<String> dates = new ArrayList<>();
    final List<String> dayLabels = new ArrayList<>();
    final List<String> dayTexts = new ArrayList<>();
    final List<String> windDirections = new ArrayList<>();

    /**
     * Main-thread handler used both for the device polling loop in RefreshTimer and for the
     * delayed hiding of the network banner.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Loaded from the no_device_tips preference in setUpView and written back when the close-tip
     * icon is tapped. updateDeviceListVisibility sets it to true again whenever devices exist.
     */
    private boolean showNoDeviceTips = true;

    /**
     * City whose weather this page shows, and the key into HomeApplication.cityUpdateTimes. For
     * the default page, initWorks copies the located city's id into it; other pages must have it
     * set through setCityId before initWorks runs.
     */
    private String cityId;
    private boolean isDefaultPage;

    /**
     * hourlyAdapter displays hourlyData. EnvironmentPresenter.parseHourlyWeather fills that list,
     * and updateWeather clears it on failure.
     */
    HourlyWeatherAdapter hourlyAdapter;
    ArrayList<HashMap<String, Object>> hourlyData;

    /**
     * Event-bus subscriptions opened in initWorks and released in onDestroy.
     */
    Subscription locationSubscription;
    Subscription refreshSubscription;
    Subscription networkSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle
                                     savedInstanceState) {
        // Kept for the network checks, the animation sizing, the refresh header and the login
        // redirect used later.
        context = getActivity();
        // A fresh start inflates and binds the layout. After a state restore, the view is rebuilt
        // only if this instance has none; otherwise the existing view is returned and only
        // initWorks runs again.
        if (savedInstanceState == null) {
            // Inflated with no parent and attachToRoot set to false; the container attaches the
            // returned view itself.
            contentView = inflater.inflate(R.layout.fragment_home_page, null,
                    false);
            setUpView(contentView);
        } else if (contentView == null) {
            Log.i(TAG, "mContentView: 为空");
            contentView = inflater.inflate(R.layout.fragment_home_page, null,
                    false);
            setUpView(contentView);
        } else {
            Log.i(TAG, "mContentView: 不为空");
            initWorks();
        }

        return contentView;
    }

    @Override
    protected View setUpView(final View view) {
        // When called from onCreateView, contentView and the view parameter are the same object,
        // so lookups through either reach the same tree.
        rootLayout = (RelativeLayout) contentView.findViewById(R.id
                .fragment_home_ifo_root_layout);
        refreshLayout = (SuperSwipeRefreshLayout) contentView.findViewById
                (R
                        .id.home_page_refresh_layout);
        // The custom header shows the refresh state and the last update time. This fragment
        // receives the pull callbacks: onRefresh, onPullDistance and onPullEnable.
        refreshHeader = new RefreshViewHeader(context);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.setOnPullRefreshListener(this);

        scrollView = (ObservableScrollView) contentView.findViewById(R.id
                .home_page_scroll_view);

        scrollView.setOnScrollListener(this);

        netToastView = (TextView) view.findViewById(R.id.tv_net_toast);
        tvTemperature = (TextView) view.findViewById(R.id.tv_temperature);
        // Loads a bundled font from assets for the temperature text. Typeface.createFromAsset
        // throws if the asset cannot be loaded.
        Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets
                (), "fonts/FZLTCXHJW.TTF");
        tvTemperature.setTypeface(fontFace);
        tvWeatherType = (TextView) view.findViewById(R.id.tv_weather_type);
        tvHumidity = (TextView) view.findViewById(R.id.tv_humidity_percent);
        tvWindLevel = (TextView) view.findViewById(R.id.tv_wind_level);
        llSecondRoot = (LinearLayout) view.findViewById(R.id.ll_second_root);
        llDeviceRoot = (LinearLayout) view.findViewById(R.id.ll_device_root);
        deviceRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R
                .id.rv_devices);
        noDeviceLayout = (LinearLayout) view.findViewById(R.id.rl_no_device);
        closeAddTipView = (ImageView) view.findViewById(R.id.rl_close_add_tip);
        airPollutantPromptLayout = (RelativeLayout) view.findViewById(R.id
                .rl_airpollutant_prompt);
        airPollutantsLayout = (LinearLayout) view.findViewById(R.id
                .ll_airpollutants);
        coIndicator = (ImageView) view.findViewById(R.id
                .iv_color_indicator_co);
        coValue = (TextView) view.findViewById(R.id.tv_co_value);
        pm25Indicator = (ImageView) view.findViewById(R.id
                .iv_color_indicator_pm25);
        pm25Value = (TextView) view.findViewById(R.id.tv_pm25_value);
        o3Indicator = (ImageView) view.findViewById(R.id
                .iv_color_indicator_o3);
        o3Value = (TextView) view.findViewById(R.id.tv_o3_value);
        so2Indicator = (ImageView) view.findViewById(R.id
                .iv_color_indicator_so2);
        so2Value = (TextView) view.findViewById(R.id.tv_so2_value);
        no2Indicator = (ImageView) view.findViewById(R.id
                .iv_color_indicator_no2);
        no2Value = (TextView) view.findViewById(R.id.tv_no2_value);
        hourlyRecyclerView = (RecyclerView) view.findViewById(R.id
                .rv_hour_weather_info);
        tipContent = (TextView) view.findViewById(R.id.tv_tip_content);

        newsRecyclerView = (RecyclerView) view.findViewById(R.id
                .rv_enviroment_news);
        weatherTrendView = (WeatherTrendView) view.findViewById(R.id
                .trendView);
        thirdRoot = (LinearLayout) view.findViewById(R.id.ll_third_root);
        hourlyFailedText = (TextView) view.findViewById(R.id
                .tv_hourly_data_failed);
        trendFailedLayout = (RelativeLayout) view.findViewById(R.id
                .rl_trend_failed);
        weatherNowLayout = (RelativeLayout) view.findViewById(R.id
                .rl_weather_now);

        // hourlyData is the adapter's backing list. updateHourlyWeather refills it and the failure
        // branch of updateWeather clears it, so both must exist before any weather result arrives.
        hourlyData = new ArrayList<>();
        hourlyAdapter = new HourlyWeatherAdapter(getActivity(), hourlyData);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal, so the hourly forecast scrolls sideways as a single row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hourlyRecyclerView.setLayoutManager(manager);
        hourlyRecyclerView.setAdapter(hourlyAdapter);

        blankView = (TextView) view.findViewById(R.id.tv_blank);
        // 对view的整体layout进行监听，当所有控件加载完后动态设置无设备提示区域的高度
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removes itself at once, so the blank height is computed only on the first layout
                // pass. Later size changes of the measured sections do not update it.
                view.getViewTreeObserver().removeOnGlobalLayoutListener
                        (this);

                int airpollutantHeight = airPollutantPromptLayout
                        .getHeight();
                int airpollutantsHeight = airPollutantsLayout.getHeight();
                int weatherNowHeight = weatherNowLayout.getHeight();

                // Fills the rest of the screen: screen height minus the status bar, the three
                // measured sections and 48 dp in pixels (dp × densityDpi / 160). Example: a 1920
                // px screen, a 60 px status bar, sections of 300, 200 and 600 px at 480 dpi give
                // 48 × 480 / 160 = 144, so 1920 − 60 − 300 − 200 − 600 − 144 = 616 px.
                int blankHeight = HomeApplication.getInstance()
                        .getResources().getDisplayMetrics().heightPixels - DensityUtil.getStatusBarHeight(
                        HomeApplication
                                .getInstance()) - airpollutantsHeight -
                        airpollutantHeight - weatherNowHeight -
                        48 * HomeApplication.getInstance().getResources().getDisplayMetrics().densityDpi / 160;

                blankView.setHeight(blankHeight);
            }
        });

        // Unlike the listener above, this one stays registered. Every layout pass of the scroll
        // view re-applies the host's shared scroll offset and alpha, which keeps a freshly
        // laid-out page aligned with the others.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (scrollListener != null) {
                    applyScrollPosition(scrollListener.getScrollInfo());
                }
            }
        });

        showNoDeviceTips = AppPrefs.getInstance().getBoolean("no_device_tips", true);
        return super.setUpView(view);
    }

    /**
     * Returns null until initWorks has run.
     */
    public WeatherPresenter getWeatherPresenter() {
        return weatherPresenter;
    }

    @Override
    protected void initWorks() {
        // The views bound in setUpView are used below, so this must run after setUpView.
        super.initWorks();

        application = HomeApplication.getInstance();
        citysWeatherModel = CitysWeatherModel.getInstance();
        environmentPresenter = new EnvironmentPresenter(this);
        weatherPresenter = new WeatherPresenter(this);
        // The default page follows the located city: it fetches weather for the location id and
        // adopts that id as cityId. Other pages fetch weather for the cityId set earlier.
        if (isDefaultPage()) {// 定位成功后进行天气和城市获取

            weatherPresenter.getCityWeather(CityManager.getInstance().getLocationCityId());
            setCityId(CityManager.getInstance().getLocationCityId());
        } else {
            weatherPresenter.getCityWeather(getCityId());
        }

        // start posts the first device refresh immediately. Later refreshes are queued by
        // scheduleNext, called from the device callbacks, drag end and onResume.
        refreshTimer = new RefreshTimer();
        refreshTimer.start();

        // Location results matter only to the default page. On success, weather is fetched for the
        // event's city; on failure, updateWeather(null) runs, which shows the location-failed
        // state when no location id is known.
        locationSubscription = EventBus.getInstance().toObservable(CityLocationEvent.class).subscribe(new Action1() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void call(Object o) {
                onEvent((CityLocationEvent) o);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onEvent(CityLocationEvent event) {
                Log.i(TAG, "call: 接收到定位结果了" + cityId);
                if (isDefaultPage) {
                    Log.i(TAG, "call: 执行定位逻辑了，isdefaultPage=" + isDefaultPage);
                    // The spinner is stopped whichever way the location result went.
                    stopRefreshing();
                    if (event.isSuccess()) {
                        weatherPresenter.getCityWeather(event.getCityId());
                    } else {
                        updateWeather(null);
                    }
                }
            }
        });

        refreshSubscription = EventBus.getInstance().toObservable(WeatherRefreshEvent.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onEvent((WeatherRefreshEvent) o);
                    }

                    public void onEvent(WeatherRefreshEvent event) {
                        // A WeatherRefreshEvent here only plays the add-device animation; no
                        // weather request is made.
                        performAddDeviceAnimation();
                    }
                });

        networkSubscription = EventBus.getInstance().toObservable(NetworkStateEvent
                .class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onEvent((NetworkStateEvent) o);
            }

            public void onEvent(NetworkStateEvent event) {
                // The banner follows connectivity. It is hidden when connected; otherwise it shows
                // the no-network message until a later event or hideNetToast clears it.
                if (event.isConnected()) {
                    netToastView.setVisibility(View.GONE);
                } else {
                    netToastView.setText(R.string
                            .network_unavaliable_pls_check);
                    netToastView.setVisibility(View.VISIBLE);
                }
            }
        });

        deviceAdapter = new DeviceAdapter(getActivity(), devices);
        // The adapter's own item-click path opens device management and passes the MAC, the
        // management layout's root id and the online flag. These extras differ from the ones
        // deviceClickListener uses.
        deviceAdapter.setDeviceItemClickListener(new DeviceAdapter
                .DeviceItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Bundle bundle = new Bundle();
                bundle.putString("mac", devices.get(pos).getMac());
                bundle.putInt("rootId", R.id.activity_manage_device);
                bundle.putString("isOnline", devices.get(pos).getOnline());
                Intent intent = new Intent(getActivity(),
                        DeviceManageActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Dismissing the tip saves the choice to preferences and re-evaluates which device views
        // are visible.
        closeAddTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoDeviceTips = false;
                AppPrefs.getInstance().putBoolean("no_device_tips", showNoDeviceTips);
                updateDeviceListVisibility();
            }
        });

        deviceAdapter.setPresenter(environmentPresenter);
        deviceRecyclerView.setLayoutManager(new LinearLayoutManager
                (getActivity()));
        deviceRecyclerView.setFocusableInTouchMode(false);
        deviceRecyclerView.requestFocus();
        // A long press starts the drag handled by deviceMoveListener and deviceStateListener.
        deviceRecyclerView.setLongPressDragEnabled(true); // 长按
        deviceRecyclerView.setOnItemMoveListener(deviceMoveListener);
        deviceRecyclerView.setSwipeItemClickListener
                (deviceClickListener);
        deviceRecyclerView.setOnItemStateChangedListener
                (deviceStateListener);
        deviceRecyclerView.setAdapter(deviceAdapter);

        // Hides the device section until the first device result arrives, since devices starts
        // empty.
        updateDeviceListVisibility();

        newsAdapter = new NewsAdapter(getActivity(), news);

        newsAdapter.setNewsItemClickListener(new NewsAdapter
                .NewsItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Bundle bundle = new Bundle();
                bundle.putString("envUrl", news.get(pos)
                        .getContentUrl());
                bundle.putString("envTitle", news.get(pos)
                        .getTitle());
                bundle.putString("envDescription",
                        news.get(pos).getSource());

                Intent intent = new Intent(getActivity(),
                        EnviromentInfoActivity.class);
                // The extras go inside a nested Bundle under the key "bundle", instead of being
                // merged with putExtras as the device clicks do. The receiving activity reads them
                // from that nested bundle.
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        newsRecyclerView.setLayoutManager(new LinearLayoutManager
                (getActivity()));
        newsRecyclerView.setAdapter(newsAdapter);
    }

    /**
     * Slides a temporary device row down the blank area in two one-second steps. During the second
     * step it pushes the third section down by the same 110 dp, then hides the row and redraws the
     * device list.
     */
    private void performAddDeviceAnimation() {
        // Scrolls to the top first, because the animation positions come from blankView's top and
        // bottom within the layout.
        scrollView.scrollTo(0, 0);
        Log.i(TAG, "performAddDeviceAnimation: 执行了？");
        final View itemView = View.inflate(context, R.layout.item_my_device, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, 110.0F));
        rootLayout.addView(itemView, params);
        // First step: from blankView's top to 110 dp above its bottom, so the 110 dp row ends
        // flush with the blank area's lower edge. For example, a top of 800, a bottom of 1400 and
        // 110 dp = 330 px give a move from 800 to 1070.
        ValueAnimator va = ObjectAnimator.ofFloat(itemView, "translationY", blankView.getTop(), blankView.getBottom
                () - DensityUtil.dp2px(context, 110.0F));
        va.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The second step starts where the first stopped and ends at blankView's bottom
                // (1070 to 1400 in the example above). It runs alongside the 1000 ms
                // TranslateAnimation on thirdRoot.
                ValueAnimator va1 = ObjectAnimator.ofFloat(itemView, "translationY", blankView.getBottom() -
                        DensityUtil.dp2px(context, 110.0F), blankView.getBottom());
                va1.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        itemView.setVisibility(View.GONE);
                        // The adapter is redrawn only after both steps finish, once the temporary
                        // row has been set to GONE.
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
                // 设置上一层移动距离
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        0.0f, 0.0f, 0.0f, DensityUtil.dp2px(context, 110.0F));
                va1.setDuration(1000);
                va1.start();
                translateAnimation.setDuration(1000);
                // TranslateAnimation moves only the drawn image of thirdRoot. With no fill-after
                // set, the section returns to its laid-out position when the animation ends.
                thirdRoot.startAnimation(translateAnimation);
            }
        });
        va.setDuration(1000);
        va.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes polling with a one-interval delay, and onPause cancels the pending poll. Both do
        // nothing before initWorks or after onDestroy.
        if (refreshTimer != null) {
            refreshTimer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.pause();
        }
    }

    /**
     * An empty list hides the whole device section, including the no-device tip. Otherwise the
     * list is shown, the tip layout is hidden and showNoDeviceTips is reset to true.
     */
    private void updateDeviceListVisibility() {
        if (devices.isEmpty()) {
            llDeviceRoot.setVisibility(View.GONE);
        } else {
            showNoDeviceTips = true;
            llDeviceRoot.setVisibility(View.VISIBLE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
            noDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the adapter only when there are rows; an empty list is handled by hiding the
     * section instead.
     */
    private void refreshDeviceViews() {
        updateDeviceListVisibility();

        if (devices.size() > 0) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getDevicesSuccess(List<EnvCatDevice> envCatDevices) {
        if (isDraggingDevice) {
            return;
        }
        // Null is treated as no devices: the list is cleared and, unlike a non-null result, no
        // next poll is scheduled.
        if (envCatDevices != null) {
            // Skips clearing and redrawing when ListUtils.isSameList reports the new list matches
            // the current one, so steady polling does not reset the list every second.
            if (!ListUtils.isSameList(devices, envCatDevices)) {
                devices.clear();
                devices.addAll(envCatDevices);
                refreshDeviceViews();
            }

            // Each non-null result queues the next poll one interval later, which keeps
            // RefreshTimer running.
            if (refreshTimer != null) {
                refreshTimer.scheduleNext();
            }
        } else {
            devices.clear();
            refreshDeviceViews();
        }
    }

    @Override
    public void getDevicesFail() {
        if (isDraggingDevice) {
            return;
        }
        // On failure, the shown list is kept unless DeviceCache holds a non-null but empty list,
        // in which case it is cleared. The views are refreshed and the next poll is still
        // scheduled.
        if (DeviceCache.getInstance().getDevices() != null && DeviceCache.getInstance()
                .getDevices().size() == 0) {
            devices.clear();
        }

        refreshDeviceViews();
        if (refreshTimer != null) {
            refreshTimer.scheduleNext();
        }
    }

    @Override
    public void updateDeviceOrderSuccess() {

    }

    @Override
    public void updateDeviceOrderFail() {

    }

    @Override
    public void getNewsListSuccess(EnvNewsListResponse envNewsListResponse) {
        Log.i(TAG, "getNewsListSuccess: ");
        news.clear();
        news.addAll(envNewsListResponse.getNewsList());

        // Attaches the layout manager and adapter if the recycler has no adapter yet; otherwise it
        // only notifies the existing adapter.
        if (newsRecyclerView.getAdapter() != null)
            newsAdapter.notifyDataSetChanged();
        else {
            newsRecyclerView.setLayoutManager(new LinearLayoutManager
                    (getActivity()));
            newsRecyclerView.setAdapter(newsAdapter);
        }
    }

    @Override
    public void getNewsListFail() {
        Log.i(TAG, "getNewsListFail: ");
    }

    /**
     * Acts only between initWorks and onDestroy (timer non-null) and while the global login flag
     * is true. The flag is cleared before redirecting, so later invalid-account callbacks from any
     * page do not open the login screen again.
     */
    @Override
    public void onAccountInvalid() {
        if (refreshTimer != null) {
            if (HomeApplication.mAccountLoginStatus) {
                HomeApplication.mAccountLoginStatus = !HomeApplication
                        .mAccountLoginStatus;

                AccountUtils.toLogin(context);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void getCityWeatherFail(String code) {
        // With no network, the banner stays up with the no-network text. With a network, the
        // failure is shown as a retry-later message that is hidden after 2000 ms.
        if (!NetworkUtils.getInstance(context).isNetworkAvailable()) { // 没有网络
            netToastView.setText(R.string.network_unavaliable_pls_check);
        } else {
            netToastView.setText(R.string
                    .network_condition_bad_retry_later);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideNetToast();
                }
            }, 2000);
        }
        netToastView.setVisibility(View.VISIBLE);
        Log.i(TAG, "getCityWeatherFail: ");
        if (refreshHeader.getState() == 2) {
            stopRefreshing();
        }
        // Ends in the shared failure display, which shows either the location-failed state or the
        // zeroed defaults, depending on the page and the location state.
        updateWeather(null);
    }


    /**
     * Does nothing if the banner is already hidden, for example when the delayed runnable fires
     * after a network event has hidden it.
     */
    public void hideNetToast() {
        if (netToastView.getVisibility() == View.VISIBLE)
            netToastView.setVisibility(View.GONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void getCityWeatherSuccess(String cityId, WeatherRootBean data) {
        // Stops any spinner and hides the banner before updating, so a successful pull-to-refresh
        // ends here.
        stopRefreshing();
        hideNetToast();
        updateWeather(data);
        // On the default page, today's entry (index 0 of the daily list) is copied into the
        // located city's summary: low and high temperature and the day weather code. The code is
        // parsed with Integer.parseInt, which throws NumberFormatException on a non-numeric value.
        if (isDefaultPage() && data.getData() != null) {
            Daily todayDaily = data.getData().getDaily().get(0);
            String lowTemp = todayDaily.getLow();
            String highTemp = todayDaily.getHigh();
            String dayNum = todayDaily.getCode_day();
            LocationCityInfo lci = citysWeatherModel
                    .getLocationCityInfo();
            lci.setCityName(cityId);
            lci.setLowTemp(lowTemp);
            lci.setHighTemp(highTemp);
            lci.setImgCode(Integer.parseInt(dayNum));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateWeather(WeatherRootBean weatherData) {
        // On the default page the failure texts are chosen first. With no location id,
        // location-failed appears in the hourly and tip areas and the method returns, leaving the
        // other views untouched. With a location id, weather-failed texts are pre-set and later
        // overwritten on success.
        if (isDefaultPage()) {
            if (CityManager.getInstance().getLocationCityId() == null) {
                hourlyFailedText.setVisibility(View.VISIBLE);
                hourlyFailedText.setText(R.string.location_failed);

                tipContent.setText(R.string.location_failed);
                trendFailedLayout.setVisibility(View.VISIBLE);
                return;// 定位失败后，无需再更新其他信息站位显示了。
            } else {
                hourlyFailedText.setText(R.string.get_weather_failed);
                tipContent.setText(R.string.get_weather_failed);
            }

        }

        // The success path requires both the bean and its data. It records the update time and
        // then updates the four sections in order.
        if (weatherData != null && weatherData
                .getData() != null) {
            weatherTrendView.setVisibility(View.VISIBLE);
            trendFailedLayout.setVisibility(View.GONE);
            hourlyFailedText.setVisibility(View.GONE);

            Date date = new Date(System.currentTimeMillis());
            // Stored per cityId in the shared map, so onRefresh can show this page's last update
            // time in the pull header.
            HomeApplication.cityUpdateTimes.put(cityId, date);// 更新时间放于内存。
            refreshHeader.setTvLastUpdateTime(formatUpdateTime(date));

            updateNowWeather(weatherData);
            updateAirQuality(weatherData);
            updateHourlyWeather(weatherData);
            updateDailyWeather(weatherData);
        } else {
            // Failure path: placeholder values, an empty hourly list, visible failure notices and
            // a hidden trend chart.
            showWeatherFailedDefaults();
            hourlyData.clear();
            if (hourlyAdapter != null) {
                hourlyAdapter.notifyDataSetChanged();
            }
            hourlyFailedText.setVisibility(View.VISIBLE);
            trendFailedLayout.setVisibility(View.VISIBLE);
            weatherTrendView.setVisibility(View.GONE);
        }
    }

    /**
     * Placeholder values for when no weather is available: zero readings and a fixed weather
     * label, with the tip set to the weather-failed message.
     */
    private void showWeatherFailedDefaults() {
        tvTemperature.setText("0");
        tvWeatherType.setText("晴");

        tvHumidity.setText("0" + "%");
        tvWindLevel.setText("0" + "级");

        coValue.setText("0");
        pm25Value.setText("0");
        o3Value.setText("0");
        so2Value.setText("0");
        no2Value.setText("0");

        tipContent.setText(R.string.get_weather_failed);
    }

    /**
     * Humidity gets a percent sign. The wind line is the direction plus a suffix, then the scale
     * plus a unit suffix. now and its wind direction must be non-null, since concat is called on
     * the direction.
     */
    private void updateNowWeather(WeatherRootBean weatherData) {
        tvTemperature.setText(weatherData.getData().getNow()
                .getTemperature());
        tvHumidity.setText(weatherData.getData().getNow().getHumidity() +
                "%");
        tvWindLevel.setText(weatherData.getData().getNow()
                .getWind_direction().concat("风") + weatherData
                .getData().getNow()
                .getWind_scale() + "级");
        tvWeatherType.setText(weatherData.getData().getNow()
                .getText());
    }

    /**
     * Rebuilds the nine daily lists and waits for the trend view's next layout, when its height is
     * known, before feeding the data to it.
     */
    private void updateDailyWeather(WeatherRootBean data) {
        List<Daily> dailies = data.getData().getDaily();

        // M/d without zero padding; for example, 5 March becomes 3/5.
        SimpleDateFormat formatter1 = new SimpleDateFormat("M/d");

        // All lists are cleared first, so a repeated load replaces rather than appends. The layout
        // listener below reads them later, so they must still hold this load's data when layout
        // runs.
        dayLabels.clear();
        dates.clear();
        dayTexts.clear();
        windDirections.clear();
        highTemps.clear();
        lowTemps.clear();
        trendDays.clear();
        dayIconCodes.clear();
        nightIconCodes.clear();
        for (int i = 0; i < dailies.size(); i++) {
            dayLabels.add(environmentPresenter.getDayLabel(dailies.get(i).getDate
                    ()));
            dates.add(formatter1.format(dailies.get(i).getDate()));//日期
            dayTexts.add(dailies.get(i).getText_day());
            String windDirection = dailies.get(i).getWind_direction();
            // The direction gets the wind suffix unless it equals the one fixed
            // no-steady-direction value, which is kept as it is.
            windDirections.add(TextUtils.equals(windDirection, "无持续风向") ? windDirection : windDirection
                    .concat("风"));
        }

        // The presenter fills the temperature, trend-day and icon lists from the same dailies.
        environmentPresenter.parseDailyTrend(dailies, highTemps, lowTemps,
                trendDays, dayIconCodes, nightIconCodes);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeight = dm.heightPixels;
        final int screenWidth = dm.widthPixels;

        weatherTrendView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Each listener removes itself on its first call, so it feeds the chart
                        // exactly once.
                        weatherTrendView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);

                        // The chart is laid out three screen widths wide; for example, a 1080 px
                        // wide screen gives 3240 px.
                        weatherTrendView
                                .setWidthHeight(screenHeight,
                                        3 * screenWidth, weatherTrendView
                                                .getHeight(),
                                        TrendDataUtils.findRange(trendDays),
                                        highTemps.size());

                        // The last argument is a fifth of the screen width, which is 216 for a
                        // 1080 px screen.
                        weatherTrendView
                                .settemspace(
                                        TrendDataUtils.findMin(trendDays),
                                        TrendDataUtils.findMax(trendDays),
                                        TrendDataUtils
                                                .findAverage(highTemps),
                                        TrendDataUtils
                                                .findAverage(lowTemps),
                                        screenWidth / 5);

                        weatherTrendView.setTemperature(highTemps,
                                lowTemps);
                        weatherTrendView.setWeatherIcons(dayIconCodes,
                                nightIconCodes);
                        weatherTrendView.setDataAndWeather(dayTexts,
                                windDirections, dayLabels, dates);
                    }
                });
    }

    /**
     * parseHourlyWeather fills hourlyData in place, and the adapter is then notified to redraw the
     * row.
     */
    private void updateHourlyWeather(WeatherRootBean data) {
        environmentPresenter.parseHourlyWeather(hourlyData, data);
        hourlyAdapter.notifyDataSetChanged();
    }

    /**
     * Each reading is parsed on its own. A missing or malformed value leaves that reading at 0
     * after printing the stack trace, so one bad field does not block the others. For example, a
     * pm25 of "35.5" fails Integer.valueOf and shows 0, while a CO of "0.8" parses.
     */
    private void updateAirQuality(WeatherRootBean data) {
        int aqiValue = 0;
        try {
            aqiValue = Integer.valueOf(data.getData().getAir().getAqi());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tip text depends on the AQI and overwrites any failure text that updateWeather
        // pre-set.
        String desText = environmentPresenter.getAqiTip(aqiValue);
        tipContent.setText(desText);

        // These locals shadow the TextView fields of the same names, which is why the display step
        // below writes this.coValue and so on.
        float coValue = 0f;
        try {
            coValue = Float.valueOf(data.getData().getAir().getCo());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int pm25Value = 0;
        try {
            pm25Value = Integer.valueOf(data.getData().getAir()
                    .getPm25());
        } catch (Exception e) {
            e.printStackTrace();
        }

        float o3Value = 0f;
        try {
            o3Value = Float.valueOf(data.getData().getAir().getO3());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float so2Value = 0f;
        try {
            so2Value = Float.valueOf(data.getData().getAir().getSo2());
        } catch (Exception e) {
            e.printStackTrace();
        }
        float no2Value = 0f;
        try {
            no2Value = Float.valueOf(data.getData().getAir().getNo2());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The indicator colors come from the presenter, keyed by pollutant name and the parsed
        // value.
        coIndicator.setBackgroundResource(environmentPresenter.getIndicatorBackground
                ("co", coValue));
        pm25Indicator.setBackgroundResource(environmentPresenter.getIndicatorBackground
                ("pm25", pm25Value));
        o3Indicator.setBackgroundResource(environmentPresenter.getIndicatorBackground("o3",
                o3Value));
        so2Indicator.setBackgroundResource(environmentPresenter.getIndicatorBackground
                ("so2", so2Value));
        no2Indicator.setBackgroundResource(environmentPresenter.getIndicatorBackground
                ("no2", no2Value));

        // CO keeps two decimals (0.8 becomes "0.80"). O3, SO2 and NO2 are truncated toward zero by
        // the int cast (45.9 becomes "45"), and PM2.5 is already an integer.
        DecimalFormat df = new DecimalFormat("0.00");

        this.coValue.setText(df.format(coValue));
        this.pm25Value.setText(String.valueOf(pm25Value));
        this.o3Value.setText(String.valueOf((int) o3Value));
        this.so2Value.setText(String.valueOf((int) so2Value));
        this.no2Value.setText(String.valueOf((int) no2Value));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and set to null, so the null checks elsewhere stop any further
        // polling or rescheduling.
        refreshTimer.cancel();
        refreshTimer = null;

        // Each event subscription is released so its handlers no longer reach this fragment's
        // views.
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        if (networkSubscription != null) {
            networkSubscription.unsubscribe();
        }
    }

    @Override
    public void onRefresh() {
        // Shows the refreshing state with this city's last recorded update time, or the "00:00"
        // placeholder when none is stored.
        refreshHeader.setState(RefreshViewHeader.STATE_REFRESHING);
        Date date = HomeApplication.cityUpdateTimes.get(cityId);
        refreshHeader.setTvLastUpdateTime(formatUpdateTime(date));

        if (NetworkUtils.getInstance(HomeApplication.getInstance
                ()).isNetworkAvailable()) {
            hideNetToast();
            //刷新位置区域
            if (isDefaultPage() && TextUtils.isEmpty(cityId)) {
                // A default page without a city id posts a RefreshDeviceEvent instead of fetching.
                // Otherwise weather and devices are both requested, and getCityWeatherSuccess
                // stops the spinner.
                EventBus.getInstance().post(new RefreshDeviceEvent());
            } else {
                weatherPresenter.getCityWeather(cityId);
                environmentPresenter.refreshDevices();
            }
        } else {
            // Without a network, the spinner is stopped at once and the no-network banner is
            // shown.
            refreshLayout.setRefreshing(false);
            netToastView.setText(R.string.network_unavaliable_pls_check);
            netToastView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Today's times get a fixed prefix plus HH:mm (for example 14:05). Other days use a
     * colon-separated year:month:day pattern followed by the time, and null gives the "00:00"
     * placeholder.
     */
    private String formatUpdateTime(Date date) {
        if (date != null) {
            if (DateUtils.isToday(date.getTime())) {
                return new SimpleDateFormat("今天 HH:mm").format(date);
            } else {
                return new SimpleDateFormat("yyyy:MM:dd HH:mm").format(date);
            }
        } else {
            return "00:00";
        }
    }

    @Override
    public void onPullDistance(int y) {
        // STATE_RELEASE_TO_REFRESH is set once the pull distance reaches the full header height.
        if (y == refreshHeader.getHeight()) {
            refreshHeader.setState(RefreshViewHeader.STATE_RELEASE_TO_REFRESH);
        }
    }

    @Override
    public void onPullEnable(boolean canRefresh) {

    }

    /**
     * Requests devices outside the timer. The result still flows through the device callbacks,
     * which schedule the next poll.
     */
    public void refreshDeviceList() {
        LogUtil.debug(TAG, "refreshDeviceList");
        environmentPresenter.refreshDevices();
    }

    public boolean isDefaultPage() {
        return isDefaultPage;
    }

    /**
     * Turns the spinner off only when it is on.
     */
    public void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * Non-default pages must call this before initWorks, which fetches weather for this id.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * 设置当前是否为定位展示fragment
     *
     * @param defaultPage 是否为定位展示页
     */
    public void setDefaultPage(boolean defaultPage) {
        isDefaultPage = defaultPage;
    }

    public ObservableScrollView getScrollView() {
        return scrollView;
    }


    @Override
    public void onScrollChanged(ObservableScrollView source, int l, int t, int oldl, int oldt) {
        // The header alpha follows this page's own scroll. The offset and alpha are then reported
        // to the host under this page's position.
        int titleAlpha = computeTitleAlpha(t);
        setTitleAlpha(titleAlpha);
        if (scrollListener != null) {
            ScrollInfo scrollInfo = new ScrollInfo(l, t, titleAlpha);
            scrollListener.setScrollDirty(this.getPosition(), scrollInfo);
        }
    }

    private int computeTitleAlpha(int scrollY) {
        int alpha;
        if (scrollY <= 0) {
            alpha = 0;
        } else if (scrollY >= SCROLL_THRESHOLD) {
            alpha = MAX_TITLE_ALPHA;
        } else {
            // A straight line that reaches MAX_TITLE_ALPHA at half of SCROLL_THRESHOLD. A scrollY
            // of 250 gives 230 × 250 × 2 / 1000 = 115; 700 gives 322, which the last line clamps
            // to 230; 0 or less gives 0.
            alpha = (MAX_TITLE_ALPHA * scrollY * 2) / SCROLL_THRESHOLD;
        }
        return alpha > MAX_TITLE_ALPHA ? MAX_TITLE_ALPHA : alpha;
    }

    /**
     * 根据alpha值改变主页控件的背景颜色的透明度
     *
     * @param alpha 透明度
     */
    public void setTitleAlpha(int alpha) {
        // The alpha varies while the RGB part stays fixed. The null checks let this run before
        // setUpView has bound the views.
        int color = Color.argb(alpha, 65, 146, 217);
        if (llSecondRoot != null) {
            llSecondRoot.setBackgroundColor(color);//设置透明度变化
        }
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(color);
        }
    }

    /**
     * 记录当前页的位置，即第几页
     */
    @Override
    public void setPosition(int position) {
        this.scrollPosition = position;
    }

    /**
     * 改变滚动位置
     */
    @Override
    public void changeScrollValue(ScrollInfo scrollInfo) {
        applyScrollPosition(scrollInfo);
    }


    @Override
    public void setScrollHost(ScrollListenerManager.ScrollHost sh) {
        // Until this is set, scroll changes are not reported and applyScrollPosition does nothing.
        this.scrollListener = sh;
    }

    public void applyScrollPosition(final ScrollInfo scrollInfo) {
        if (scrollView != null && scrollListener != null) {
            // The scroll is posted to the view's queue, so it runs after any pending layout. The
            // log shows the host's current info, while the page scrolls to the scrollInfo passed
            // in.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("sunday,", "changeScrollValue-mPosition=" + scrollPosition + "  scrollY=" +
                            scrollListener
                                    .getScrollInfo().scrollY);
                    scrollView.scrollTo(scrollInfo.scrollX, scrollInfo
                            .scrollY);
                    setTitleAlpha(scrollInfo.alpha);
                }
            });
        }
    }

    /**
     * 返回当前页的位置
     */
    @Override
    public int getPosition() {
        return scrollPosition;
    }

    /**
     * Polls devices through one reusable runnable on mainHandler. Every posting method cancels
     * first, so at most one poll is pending at a time. Polling continues only because the device
     * callbacks call scheduleNext after each result; pause and cancel remove the pending poll, and
     * resume and start queue it again.
     */
    class RefreshTimer {
        /**
         * 1 × 1000 ms: one second between a device result and the next poll.
         */
        public static final int REFRESH_INTERVAL_MS = 1 * 1000;//1秒更新设备
        private final Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                environmentPresenter.refreshDevices();
            }
        };

        public void cancel() {
            mainHandler.removeCallbacks(refreshRunnable);
        }

        public void pause() {
            // Pausing is the same as cancelling. Resume queues a new poll after the full interval
            // rather than continuing a partial wait.
            cancel();
        }

        public void resume() {
            scheduleNext();
        }

        public void start() {
            // Posts without delay, so the first poll runs on the next turn of the main loop.
            cancel();
            mainHandler
                    .post(refreshRunnable);
        }

        public void scheduleNext() {
            cancel();
            mainHandler.postDelayed(refreshRunnable,
                    REFRESH_INTERVAL_MS);
        }
    }

}
