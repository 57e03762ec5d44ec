/*
 * Hosts the home screen: a pager of city pages whose first page is always the saved or located
 * home city, followed by the cities the user added. initView wires the pieces in a fixed order
 * (weather presenter, pager, title bar, then location), because later steps use views and adapters
 * built by earlier ones. Location and city-weather callbacks rebuild pageCities and refresh the
 * adapter and the dot indicator; onResume replays whatever change CitysWeatherModel recorded as
 * its last action. Child pages report scrolling through the ScrollHost methods, which fade the
 * title bar and fake status bar and keep the other pages at the same scroll position.
 */
package com.quarinor.envmonitor.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.adapters.HomePagerAdapter;
import com.quarinor.aircleaner.models.equipment.activity.OnboardingActivity;
import com.quarinor.aircleaner.models.city.activity.ChoiceCityActivity;
import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;
import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.envmonitor.cities.CitysWeatherManagerActivity;
import com.quarinor.envmonitor.cities.CitysWeatherModel;
import com.quarinor.envmonitor.events.CityLocationEvent;
import com.quarinor.envmonitor.events.RefreshDeviceEvent;
import com.quarinor.envmonitor.events.OpenDrawerEvent;
import com.quarinor.envmonitor.presenter.CityWeatherPresenter;
import com.quarinor.envmonitor.presenter.LocationHelper;
import com.quarinor.aircleaner.models.home.view.LocationCallback;
import com.quarinor.envmonitor.presenter.callback.CityWeatherCallback;
import com.quarinor.envmonitor.util.DensityUtil;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.managers.BackgroundManager;
import com.quarinor.envmonitor.managers.CityManager;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.managers.ScrollInfo;
import com.quarinor.envmonitor.managers.ScrollListenerManager;
import com.quarinor.aircleaner.models.weather.widget.SwipeRefreshLayout.ObservableScrollView;
import com.quarinor.envmonitor.widget.ScrollCallback;
import com.quarinor.library.widget.TitleBar;
import com.quarinor.envmonitor.widget.navigator.CircleNavigator;
import com.quarinor.envmonitor.widget.navigator.IndicatorBinder;
import com.quarinor.envmonitor.widget.navigator.MagicIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import rx.Subscription;
import rx.functions.Action1;

public class HomeFragment extends Fragment implements LocationCallback, CityWeatherCallback,
        ScrollListenerManager.ScrollHost, ScrollCallback {

    /**
     * Request code for the home-city picker; onActivityResult only reacts to this code returning
     * RESULT_OK.
     */
    public static final int CHOOSE_CITY_REQUEST_CODE = 100;
    private static final String TAG = "debug";
    private static final int POPUP_WIDTH_DP = 120;
    private static final int POPUP_HEIGHT_DP = 100;
    /**
     * Alpha ceiling (225) reached once scrolling reaches MAX_SCROLL_DISTANCE pixels.
     */
    private final static int MAX_ALPHA = 0xE1;
    /**
     * Number of 10-wide buckets roundToStep checks, so stepped alphas run from 0 to 220.
     */
    private final static int ALPHA_STEP_COUNT = 23;
    private final static int MAX_SCROLL_DISTANCE = 500;
    /**
     * Floor alpha for any positive scroll whose stepped value is still below 40, so the bar
     * becomes visible as soon as the page moves.
     */
    private final static int MIN_ALPHA = 40;
    private ViewPager viewPager;
    private TitleBar titleBar;
    private View rootView;
    private TextView titleText;
    private RelativeLayout rootLayout;
    private ImageView rootBackground;
    private View fakeStatusBar;
    /**
     * Refreshed from pageCities on every scroll update.
     */
    private int pageCount = 0;
    /**
     * Index of the page the pager shows; the title click handler and onLocationFail check it to
     * see whether the home page is on screen.
     */
    private int currentPageIndex = 0;
    private HomePagerAdapter pagerAdapter;
    private CircleNavigator circleNavigator;
    private RelativeLayout customTitleView;
    private LinearLayout titleLayout;
    private MagicIndicator indicator;
    private ImageView titleImage;
    private Context context;
    private CitysWeatherModel citysWeatherModel;
    private CityWeatherPresenter presenter;
    private HomeApplication application;
    private LocationHelper locationHelper;
    private String locatingText = null;
    /**
     * Cities backing the pager; index 0 is always the home city and the rest come from
     * CitysWeatherModel. The same list object is handed to HomePagerAdapter.
     */
    private List<String> pageCities = new ArrayList<String>();
    /**
     * Bound to the main looper so location callbacks can touch views from any thread.
     */
    private Handler mainHandler;
    private TitleBar.ImageAction addButton;
    private PopupWindow addPopupWindow;
    /**
     * Last scroll state accepted from the visible page; new listeners read it through
     * getScrollInfo.
     */
    private ScrollInfo scrollInfo;
    /**
     * Registered per-page listeners; the list is cleared in onDestroy.
     */
    private List<ScrollListenerManager.ScrollListener> scrollListeners;
    /**
     * Subscription to RefreshDeviceEvent, released in onDestroy.
     */
    private Subscription busSubscription;
    //拿到上次随机产生的背景图片的索引
    int lastBackgroundIndex = 0;

    /**
     * The handler and scroll state are created here rather than in onCreateView, so they exist
     * before any view or callback needs them.
     */
    public HomeFragment() {
        super();
        mainHandler = new Handler(Looper.getMainLooper());
        scrollInfo = new ScrollInfo(0, 0, 0);
        scrollListeners = new ArrayList<>();
    }

    @Override
    @Nullable
    @RequiresApi(api = 17)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // A fresh start always inflates; on restore the existing rootView is reused if this
        // instance still holds one, which keeps the pager and its listeners instead of building
        // them twice.
        if (savedInstanceState == null) {
            initView(inflater, container);
        } else {
            if (rootView == null) {
                initView(inflater, container);
            }
        }
        return rootView;
    }

    @RequiresApi(api = 17)
    private void initView(final LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated without attaching; onCreateView returns it to the fragment manager.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.app_root_view);
        rootBackground = (ImageView) rootView.findViewById(R.id.iv_root_bg);
        fakeStatusBar = rootView.findViewById(R.id.app_fake_status_bar);
        titleBar = (TitleBar) rootView.findViewById(R.id.app_title_bar);
        viewPager = (ViewPager) rootView.findViewById(R.id.app_view_page);
        HomeApplication application = HomeApplication.getInstance();
        // Publishes the pager through a static field on HomeApplication so other screens can reach
        // it.
        HomeApplication.viewPager = viewPager;

        fakeStatusBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Shared singleton model; onResume and the weather callbacks both read and write it.
        citysWeatherModel = CitysWeatherModel.getInstance();
        // The fragment is passed in as the CityWeatherCallback, so onCityWeatherLoaded and
        // onCityWeatherFailed receive the results of the load calls below.
        presenter = new CityWeatherPresenter(this);

        //设置根视图背景
        BackgroundManager.getInstance().setBackgroundView(rootBackground);

        //天气
        presenter.loadWeather();

        // Picks the initial background from the current weekday (Calendar.DAY_OF_WEEK, 1 for
        // Sunday to 7 for Saturday).
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        BackgroundManager.getInstance().showWeekdayBackground(rootBackground, dayOfWeek);

        //全部城市
        initPresenter();

        // Must run before initTitleBar, which sizes the dot navigator from pageCities, and before
        // startLocation, whose success path writes to pagerAdapter page 0.
        setupPager();

        // Must precede startLocation because startLocation writes to titleText, which is created
        // here.
        initTitleBar(inflater);

        locationHelper = new LocationHelper(getActivity().getApplicationContext(), this);
        startLocation();
        // A RefreshDeviceEvent posted anywhere in the app triggers another location pass.
        busSubscription = EventBus.getInstance().toObservable(RefreshDeviceEvent.class)
                .subscribe(new Action1<RefreshDeviceEvent>() {
                    @Override
                    public void call(RefreshDeviceEvent o) {
                        Log.i(TAG, "call: relocation");
                        startLocation();
                    }
                });
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // With a saved home city, no location request is made and that city is fed straight into
        // onLocationSuccess. Otherwise the title shows the locating text and LocationHelper runs.
        // A missing fine-location permission only produces a toast; the request is still started.
        String homeCity = CityManager.getInstance().getHomeCity();
        if(TextUtils.isEmpty(homeCity)){
            titleText.setText(R.string.locating);
            Log.i(TAG, "startLocation: homeCity is empty");
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                ToastUtils.show(getActivity(), R.string.location_permission_unavaliable);
            }
            locationHelper.startLocation();
        } else {
            Log.i(TAG, "startLocation: not empty");
            titleText.setText(homeCity);
            onLocationSuccess(homeCity);
        }
    }

    private void initTitleBar(final LayoutInflater inflater) {
        locatingText = getString(R.string.locating);

        // 初始化fakeStatusBar，并加入高度
        int statusHeight = getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        fakeStatusBar.setLayoutParams(layoutParams);
        // 给TitleBarLayout设置高度
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, statusHeight, 0, 0);

        titleBar.setLayoutParams(layoutParams1);
        // Starts fully transparent, using the same RGB that applyAlpha fades in as the user
        // scrolls.
        titleBar.setBackgroundColor(Color.argb(0, 14, 67, 113));
        customTitleView = (RelativeLayout) inflater.inflate(R.layout.home_title_layout, null);
        titleText = (TextView) customTitleView.findViewById(R.id.home_title_text);
        titleImage = (ImageView) customTitleView.findViewById(R.id.home_title_image);
        titleLayout = (LinearLayout) customTitleView.findViewById(R.id.home_title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city picker opens only while the home page is shown and no home city is
                // saved; in every other case the city manager screen opens.
                if (currentPageIndex == 0 && TextUtils.isEmpty(CityManager.getInstance().getHomeCity())) {
                    Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
                    intent.putExtra("isFromHome", true);
                    startActivityForResult(intent, CHOOSE_CITY_REQUEST_CODE);
                } else {
                    startActivity(new Intent(getActivity(), CitysWeatherManagerActivity.class));
                }

            }
        });
        indicator = (MagicIndicator) customTitleView.findViewById(R.id.home_indicator);
        titleText.setText(locatingText);

        circleNavigator = new CircleNavigator(context);
        // Sized from pageCities, which holds just the home entry at this point; refreshCityData
        // and onResume resize it later.
        circleNavigator.setCircleCount(pageCities.size());
        circleNavigator.setCircleColor(Color.argb(174, 226, 226, 226));
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        indicator.setNavigator(circleNavigator);
        // Binds the dots to the pager so swipes move the highlighted dot; tapping a dot moves the
        // pager the other way.
        IndicatorBinder.bind(indicator, viewPager);
        titleBar.setCustomTitle(customTitleView);
        titleBar.setLeftImageResource(R.mipmap.home_title_menu);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new OpenDrawerEvent());
            }
        });

        // Stored in a field because showAddMenu needs it to find the on-screen button the popup
        // anchors to.
        addButton = new TitleBar.ImageAction(R.mipmap.home_title_add) {

            @Override
            public int getDrawable() {
                return R.mipmap.home_title_add;
            }

            @Override
            public void performAction(View v) {
                showAddMenu(inflater);
            }
        };
        // Adds the action at index 0 of the title bar's actions.
        titleBar.addAction(addButton, 0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_CITY_REQUEST_CODE:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Applies the picked city everywhere page 0 depends on it: the title, slot
                        // 0 of pageCities, the page itself, local storage, and a fresh weather
                        // request for that page.
                        String cityName = data.getStringExtra("cityName");
                        titleText.setText(cityName);
                        pageCities.set(0, cityName);
                        pagerAdapter.getPage(0).setCityId(cityName);
                        // Tells the pager its data changed so it can rebind pages.
                        pagerAdapter.notifyDataSetChanged();

                        //保存到本地中
                        CityManager.getInstance().saveHomeCity(cityName);
                        pagerAdapter.getPage(0).getWeatherPresenter().getCityWeather(cityName);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void refreshCityData() {
        // Skipped until setupPager has attached the adapter.
        if (viewPager.getAdapter() != null) {
            LogUtil.debug("refreshCityData", "mPageCitys.size()" + pageCities.size());
            circleNavigator.setCircleCount(pageCities.size());
            // Last action 1 moves the highlighted dot to the first page and 2 to the last; any
            // other value leaves the dot where it is.
            if (citysWeatherModel.getLastAction() == 1) {
                circleNavigator.setCurrentIndex(0);
            } else if (citysWeatherModel.getLastAction() == 2) {
                circleNavigator.setCurrentIndex(pageCities.size() - 1);
            }
            circleNavigator.notifyDataSetChanged();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any non-zero last action means the model's city list changed while this screen was
        // hidden, so pageCities is rebuilt with the home city in front.
        if (citysWeatherModel.getLastAction() != 0) {
            pageCities.clear();
            //把本地保存的城市添加到头部
            pageCities.add(CityManager.getInstance().getHomeCity());
            pageCities.addAll(citysWeatherModel.getCities());
        }
        //继续刷新
        if (citysWeatherModel.getLastAction() == 1) {
            // Re-setting the same adapter makes the pager rebuild its pages against the new list
            // before the current item is moved.
            if (viewPager.getAdapter() != null) {
                circleNavigator.setCircleCount(pageCities.size());
                circleNavigator.setCurrentIndex(0);
                viewPager.setAdapter(pagerAdapter);
                circleNavigator.notifyDataSetChanged();
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0, false);
            // Reset to 0 so the same change is not replayed on the next resume.
            citysWeatherModel.setLastAction(0);
            currentPageIndex = 0;
            titleText.setText(CityManager.getInstance().getHomeCity());
            titleImage.setVisibility(View.VISIBLE);
        } else if (citysWeatherModel.getLastAction() == 2) {
            if (viewPager.getAdapter() != null) {
                circleNavigator.setCircleCount(pageCities.size());
                circleNavigator.setCurrentIndex(pageCities.size() - 1);
                viewPager.setAdapter(pagerAdapter);
                circleNavigator.notifyDataSetChanged();
            }
            // Last action 2 lands on the last page. With a home city and three added cities,
            // pageCities has size 4, so the pager and currentPageIndex both go to 3.
            viewPager.setCurrentItem(pageCities.size() - 1, false);
            currentPageIndex = pageCities.size() - 1;
            pagerAdapter.notifyDataSetChanged();
            citysWeatherModel.setLastAction(0);
        } else if (citysWeatherModel.getLastAction() == 3) {
            if (viewPager.getAdapter() != null) {
                circleNavigator.setCircleCount(pageCities.size());
                circleNavigator.setCurrentIndex(0);
                viewPager.setAdapter(pagerAdapter);
                circleNavigator.notifyDataSetChanged();
            }
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0, false);
            citysWeatherModel.setLastAction(0);
            currentPageIndex = 0;
            titleText.setText(CityManager.getInstance().getHomeCity());
            titleImage.setVisibility(View.VISIBLE);
        }
        // A single entry means only the home page exists, so the dots are hidden.
        if (pageCities.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // -1 means no pending selection. Any other value is a page chosen on another screen; it is
        // applied once and then reset.
        if (HomeApplication.getInstance().city_manage_click_position != -1) {
            viewPager.setCurrentItem(HomeApplication.getInstance().city_manage_click_position);
            HomeApplication.getInstance().city_manage_click_position = -1;
        }
    }

    private void initPresenter() {
        application = HomeApplication.getInstance();
        // Empties the shared model before requesting the user's cities; onCityWeatherLoaded
        // refills it.
        citysWeatherModel.clear();
        presenter.loadUserCityWeather();
    }

    @RequiresApi(api = 17)
    private void setupPager() {
        // Starts with only the home city; the added cities are appended once onCityWeatherLoaded
        // or onResume runs.
        pageCities.clear();
        //把本地保存的城市添加到头部
        pageCities.add(CityManager.getInstance().getHomeCity());
        List<String> strings = citysWeatherModel.getCities();
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), this, pageCities);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogUtil.debug(TAG, " mCurrentPageIndex = " + currentPageIndex + " position = " + position);
                currentPageIndex = position;
                // The home page shows the home city or, when none is stored, the auto-locate
                // failure text, plus the title icon. Other pages show their city name and hide the
                // icon.
                if (0 == position) {
                    if (CityManager.getInstance().getHomeCity() != null) {
                        titleText.setText(CityManager.getInstance().getHomeCity());
                    } else {
                        titleText.setText(getString(R.string.auto_locate_fail));
                    }
                    titleImage.setVisibility(View.VISIBLE);
                } else {
                    titleImage.setVisibility(View.GONE);
                    titleText.setText(pageCities.get(position));
                }

                int random = 0;
                Random randomIndex = new Random();
                //保证和上次的图片不一样
                do {
                    random = randomIndex.nextInt(7) + 1;
                } while (random == lastBackgroundIndex);
                int previousIndex = lastBackgroundIndex;
                lastBackgroundIndex = random;

                // 随机更换新的背景图片
                Log.i(TAG, "onPageSelected: position=" + position + ",index=" + random);
                BackgroundManager.getInstance().switchBackground(rootBackground, previousIndex, random);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleBar.setCustomTitle(customTitleView);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        Resources localResources = getActivity().getResources();
        // Resolves the platform's status_bar_height resource id at runtime, then converts it to
        // pixels.
        int statusBarHeight = localResources.getDimensionPixelSize(localResources.getIdentifier("status_bar_height", "dimen", "android"));
        LogUtil.debug(TAG, "Status height:" + statusBarHeight);
        return statusBarHeight;
    }


    /**
     * @param scrollY scroll value
     * @return 0 --- 0xE1
     */
    private int scrollToAlpha(int scrollY) {
        // Maps a scroll offset to an alpha value. Zero or negative gives 0, and 500 or more gives
        // 225. In between, the value is scaled to 225, floored to a multiple of 10, and raised to
        // 40 when lower. Examples: scrollY 100 gives 45, then 40. scrollY 50 gives 22, then 20,
        // raised to 40. scrollY 300 gives 135, then 130.
        int alpha = MIN_ALPHA;
        if (scrollY <= 0) {
            alpha = 0;
        } else if (scrollY >= MAX_SCROLL_DISTANCE) {
            alpha = MAX_ALPHA;
        } else {
            int offset = scrollY * MAX_ALPHA / MAX_SCROLL_DISTANCE;
            int tempAlpha = roundToStep(offset);
            if (tempAlpha >= MIN_ALPHA) {
                alpha = tempAlpha;
            }
        }
        return alpha;
    }

    /**
     * value is in [min, max]
     *
     * @param value target value
     * @param min   min value with it self
     * @param max   max value with it self
     */
    private boolean isInRange(int value, int min, int max) {
        // Inside [min, max] both sides equal value. Below min the left side is min and the right
        // side is value. Above max the left side is value and the right side is max. So equality
        // holds only in range. Example: value 45, range 41–50: max is 45, min is 45, true.
        return Math.max(min, value) == Math.min(value, max);
    }

    private int roundToStep(int offset) {
        // Floors the offset to a multiple of 10 by finding the bucket [i*10+1, (i+1)*10] that
        // holds it. 1–10 gives 0, 45 gives 40, and 221–230 gives 220. 0 and anything above 230
        // match no bucket and give 0.
        int result = 0;
        for (int i = 0; i < ALPHA_STEP_COUNT; i++) {
            if (isInRange(offset, i * 10 + 1, (i + 1) * 10)) {
                result = i * 10;
                break;
            }
        }
        return result;
    }

    private void showAddMenu(LayoutInflater inflater) {
        // A new popup and content view are built on every tap of the add button.
        View contentView = inflater.inflate(R.layout.home_title_add_window, null);
        LinearLayout addCity = (LinearLayout) contentView.findViewById(R.id.home_title_add_city);
        LinearLayout addDevice = (LinearLayout) contentView.findViewById(R.id.home_title_add_device);

        addCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu entry dismisses the popup before starting its activity, so the menu is
                // gone when the user returns.
                if (addPopupWindow != null && addPopupWindow.isShowing()) {
                    addPopupWindow.dismiss();
                }

                Intent intent = new Intent(getActivity(), ChoiceCityActivity.class);
                intent.putExtra("isFromCityWeather", true);
                startActivity(intent);
            }
        });
        addDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addPopupWindow != null && addPopupWindow.isShowing()) {
                    addPopupWindow.dismiss();
                }
                Intent intent = new Intent(context, OnboardingActivity.class);
                context.startActivity(intent);
            }
        });

        addPopupWindow = new PopupWindow(contentView,
                DensityUtil.dp2px(context, POPUP_WIDTH_DP),
                DensityUtil.dp2px(context, POPUP_HEIGHT_DP));

        // The background drawable, focus and outside-touchable flags together let taps outside the
        // popup or the back key close it.
        addPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        addPopupWindow.setTouchable(true);
        addPopupWindow.setFocusable(true);
        addPopupWindow.setOutsideTouchable(true);

        // Shifts the popup 90dp left of the add button so its 120dp width opens toward the screen
        // rather than past its right edge.
        int offsetX = DensityUtil.dp2px(context, 90);

        addPopupWindow.showAsDropDown(titleBar.getViewByAction(addButton), -offsetX, 0);
    }

    @Override
    public ScrollInfo getScrollInfo() {
        return scrollInfo;
    }

    @Override
    public void setScrollDirty(int position, ScrollInfo info) {
        // Only the page the pager currently shows may drive the shared scroll state. Reports from
        // off-screen pages are ignored.
        if (position == viewPager.getCurrentItem()) {
            scrollInfo = info;
            applyAlpha(scrollInfo.scrollY);

            Log.d("alex,", "setScrollDirty-mPosition=" + position + "  scrollY=" + scrollInfo.scrollY);

            // Pushes the accepted state to every other page's listener so those pages sit at the
            // same scroll offset when swiped to. The reporting page is skipped.
            for (ScrollListenerManager.ScrollListener listener : scrollListeners) {
                if (position != listener.getPosition()) {
                    listener.changeScrollValue(scrollInfo);
                }
            }
        }
    }

    @Override
    public void addScrollListener(ScrollListenerManager.ScrollListener listener) {
        // Gives the listener a back-reference to this host before registering it.
        listener.setScrollHost(this);
        scrollListeners.add(listener);
    }

    @Override
    public void removeScrollListener(ScrollListenerManager.ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    public void clearScrollListeners() {
        scrollListeners.clear();
    }

    private void updateScrollAlpha(int l, int t, int oldt) {
        // pageCount is refreshed from pageCities each time, so the alpha is applied only when
        // currentPageIndex falls inside the current page list.
        pageCount = pageCities.size();

        for (int i = 0; i < pageCount; i++) {
            if (currentPageIndex == i) {
                applyAlpha(t);
            }
        }
    }

    private void applyAlpha(int scrollY) {
        // The title bar and fake status bar get the same alpha so they read as one strip. Null
        // checks cover calls that arrive before initView has assigned them.
        int alpha = scrollToAlpha(scrollY);
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.argb(alpha, 14, 67, 113));
        }
        if (fakeStatusBar != null) {
            fakeStatusBar.setBackgroundColor(Color.argb(alpha, 14, 67, 113));
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt, int previousT) {
        // Both scroll callbacks funnel into updateScrollAlpha using the new top offset t.
        updateScrollAlpha(l, t, previousT);
    }

    @Override
    public void onScrollUpdate(ObservableScrollView scrollView, int l, int t, int oldt) {
        updateScrollAlpha(l, t, oldt);
    }

    @Override
    public void onTouchEnd(ObservableScrollView scrollView, int l, int t) {
        LogUtil.debug(TAG, "onTouchEnd y = " + t);
    }

    @Override
    public void onLocationSuccess(final String cityName) {
        Log.i(TAG, "onLocationSuccess: cityName=" + cityName);
        // Posted to the main handler because the callback may arrive off the UI thread. The city
        // is shown, stored as the home city, set on page 0, and announced through
        // CityLocationEvent with success true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                titleText.setText(cityName);
                // Also records the city on the model's location-city entry.
                citysWeatherModel.getLocationCityInfo().setCityName(cityName);
                //保存到本地中
                CityManager.getInstance().saveHomeCity(cityName);
                pagerAdapter.getPage(0).setCityId(cityName);
                EventBus.getInstance().post(new CityLocationEvent(true, cityName));
            }
        });
    }

    @Override
    public void onLocationFail() {
        // Clears the model's location city, then announces failure with a null city name. The
        // title changes only if the home page is on screen, so another city's title stays put.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                citysWeatherModel.getLocationCityInfo().setCityName(null);
                Log.i(TAG, "onLocationFail: 定位失败了");
                if (currentPageIndex == 0) {
                    titleText.setText(R.string.auto_locate_fail);
                }
                EventBus.getInstance().post(new CityLocationEvent(false, null));
                ToastUtils.show(getActivity(), R.string.location_failed_toast);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the event subscription and drops page listeners so neither keeps calling into this
        // destroyed fragment.
        busSubscription.unsubscribe();
        clearScrollListeners();
    }

    @Override
    public void onCityWeatherLoaded(ArrayList<CityWeatherBean> results) {
        // The model is always cleared. pageCities is rebuilt, home city first and then each
        // returned city in order, only when results is non-empty. An empty result leaves the
        // current page list in place.
        citysWeatherModel.clear();
        if (results.size() > 0) {
            pageCities.clear();
            //把本地保存的城市添加到头部
            pageCities.add(CityManager.getInstance().getHomeCity());
            for (CityWeatherBean bean : results) {
                // Each city's name and weather go into the model as well as the page list, so
                // onResume can later rebuild pageCities from the model.
                citysWeatherModel.addCity(bean.getName());
                citysWeatherModel.addCityWeather(bean);
                pageCities.add(bean.getName());
            }
        }
        refreshCityData();
        updateIndicatorVisibility();
    }

    @Override
    public void onCityWeatherFailed() {
        ToastUtils.show(getActivity(), R.string.get_user_city_weather_failed);
        updateIndicatorVisibility();
    }

    private void updateIndicatorVisibility() {
        // Shared by both weather callbacks; matches the visibility rule in onResume.
        if (pageCities.size() == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
    }
}
