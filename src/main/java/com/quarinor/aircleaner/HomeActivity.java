/*
 * Runs the home screen: a pager of city weather pages, a pager of devices polled every two
 * seconds, a slide-out menu, and buttons that open other screens. Page 0 of the weather pager is
 * always the located city, and later pages are the user's saved cities. DevicePresenter makes the
 * requests and reports back through the HomeView callbacks, and LocationPresenter reports the city
 * through LocationCallback. Results go into mPageCitys, mDevices and the shared CitysWeatherModel,
 * CityStore and AirDataHolder singletons. onCreate builds the views and starts location and the
 * saved-city load, onResume applies changes made on other screens and starts polling, and onPause
 * stops polling.
 */
package com.quarinor.aircleaner;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.quarinor.account.AccountSdk;
import com.quarinor.account.activities.PasswordResetActivity;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.utils.ActivityStackUtils;
import com.quarinor.aircleaner.common.views.CirclePageIndicator;
import com.quarinor.aircleaner.common.views.ConfirmDialog;
import com.quarinor.aircleaner.common.views.EditDialog;
import com.quarinor.aircleaner.common.views.TipDialog;
import com.quarinor.aircleaner.common.views.WindDialog;
import com.quarinor.aircleaner.models.about.AboutUsActivity;
import com.quarinor.aircleaner.models.city.activity.ChooseCityActivity;
import com.quarinor.aircleaner.models.city.activity.CityManageActivity;
import com.quarinor.aircleaner.models.city.adapter.CityRecyclePagerAdapter;
import com.quarinor.aircleaner.models.city.beans.CityWeatherResponse;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.beans.LocationCityInfo;
import com.quarinor.aircleaner.models.city.location.CityStore;
import com.quarinor.aircleaner.models.city.request.OnRequestResultListener;
import com.quarinor.aircleaner.models.equipment.activity.DeviceAddActivity;
import com.quarinor.aircleaner.models.equipment.activity.DeviceManageActivity;
import com.quarinor.aircleaner.models.equipment.activity.UnlineHelpActivity;
import com.quarinor.aircleaner.models.equipment.adapter.EquipmentPagerAdapter;
import com.quarinor.aircleaner.models.equipment.beans.EnvCatDevice;
import com.quarinor.aircleaner.models.equipment.event.UpdateEquipmentListEvent;
import com.quarinor.aircleaner.models.helpcenter.HelpCenterActivity;
import com.quarinor.aircleaner.models.home.beans.Device;
import com.quarinor.aircleaner.models.home.gesture.HomeGestureListener;
import com.quarinor.aircleaner.models.home.gesture.SimpleAnimatorListener;
import com.quarinor.aircleaner.models.home.presenter.DevicePresenter;
import com.quarinor.aircleaner.models.home.presenter.LocationPresenter;
import com.quarinor.aircleaner.models.home.view.HomeView;
import com.quarinor.aircleaner.models.home.view.LocationCallback;
import com.quarinor.aircleaner.models.home.widget.floatview.FloatBackground;
import com.quarinor.aircleaner.models.market.MarketActivity;
import com.quarinor.aircleaner.models.message.activity.ArticleMessageActivity;
import com.quarinor.aircleaner.models.weather.beans.Daily;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;
import com.quarinor.aircleaner.models.weather.widget.CityPageView;
import com.quarinor.aircleaner.state.AirDataHolder;
import com.quarinor.aircleaner.state.RxEventBus;
import com.quarinor.library.permission.PermissionsActivity;
import com.quarinor.library.permission.RequestPermissions;
import com.quarinor.library.utils.AppUtils;
import com.quarinor.library.utils.DisplayUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.StatusBarUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.library.widget.dragview.DragLayout;
import com.quarinor.library.widget.dragview.MainContentLayout;
import com.quarinor.update.UpdateManager;
import com.quarinor.update.activity.UpdateActivity;
import com.quarinor.envmonitor.activities.WeatherAlertActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Main content.
 */
public class HomeActivity extends BaseActivity implements OnClickListener, LocationCallback, HomeView {
    public static final String         TAG                           = "home";
    /**
     * Minimum downward drag on the device pager, in touch-event pixels, that counts as a
     * pull-down. It is used together with the horizontal limit below, so sideways swipes between
     * devices never reveal the weather panels.
     */
    private static final int           THRESHOLD_Y_VIEW_PAGER        = 60;
    private static final int           THRESHOLD_X_VIEW_PAGER        = 30;
    /**
     * Request code for the runtime location prompt. onRequestPermissionsResult starts location on
     * this code whether or not the permission was granted.
     */
    private static final int           CODE_CHECK_PERMISSION         = 5;
    /**
     * Request code for choosing a city.
     */
    public static final int            REQUEST_CODE                  = 100;
    /**
     * Main-looper handler that location results are posted through, so their view updates run on
     * the UI thread.
     */
    private Handler                    mHandler                      = new Handler(Looper.getMainLooper());
    /**
     * Separate handler used only for the device polling loop, so removeCallbacks on it cancels
     * nothing but refreshRunnable.
     */
    private Handler                    mDeviceHandler                = new Handler(Looper.getMainLooper());
    /**
     * Dialog kept between calls so a second request while it is showing reuses it instead of
     * stacking another.
     */
    private WindDialog                 windDialog;
    /**
     * Device that wind changes are sent to; every toShowWindDialog call overwrites it.
     */
    private String                     windDeviceId;
    // city weather view pager
    private ViewPager                  mViewPagerWeather;
    // device view pager
    private ViewPager                  mViewPagerDevice;
    private TextView                   mTvCity;
    private ImageView                  mIvLocation;
    private CirclePageIndicator        mCityPageIndicator;

    /**
     * Selected weather page; 0 is the located-city page and n is the user city at index n - 1 in
     * CitysWeatherModel.
     */
    private int                        mCurrentWeatherPageIndex;
    private FrameLayout                mLayoutAirCat;
    private LinearLayout               mLayoutNoairNocat;
    private ImageView                  mHomeTitleIvAdd, mImgPointMsg;

    // device pager view
    private EquipmentPagerAdapter      mEquipmentPagerAdapter;
    private CityRecyclePagerAdapter    mCityPagerAdapter;
    private CirclePageIndicator        mDeviceIndicator;
    private TextView                   mTextDeviceName;

    /**
     * Backing list handed to the city adapter and edited in place. Slot 0 is reserved for the
     * located city's weather and starts as null, and slots 1 onward follow the order of
     * mCitysWeatherModel.getCities().
     */
    private List<Data>                 mPageCitys                    = new ArrayList<>();

    /**
     * Handed to every EquipmentPagerAdapter; onShowDevices clears and refills it rather than
     * replacing the list.
     */
    private List<Device>               mDevices                      = new ArrayList<>();
    /**
     * Set from the launch extras and passed on every loadDevices call; a shared-device launch also
     * hides the add and personal buttons in onDelayLoad.
     */
    private String                     shareDeviceId;
    /**
     * Reset to true on each onResume so that only the first device-load error after returning to
     * the screen is toasted.
     */
    private boolean                    isFirstGetDevices             = true;
    private int                        mCurrentDevicePageIndex;
    private DevicePresenter            mHomeActivityPresenter;
    /**
     * Set when a pull-down on the device pager starts the reveal and cleared when the hide
     * animation ends, so one long drag fires the animation only once.
     */
    private boolean                    isMoving                      = false;
    private FloatBackground            mLlLayoutFront;
    /**
     * Measured once after the first layout pass; until then it is 0 and both slide animations move
     * the panel by zero pixels.
     */
    private int                        mFrontLayoutHeight;
    private LinearLayout               mLlBackToHome;
    private float                      mLastY, mLastX;
    private boolean                    isFrontLayoutShow;
    /**
     * Follow-up to run when a rename started from the add-success dialog finishes: "addDevice",
     * "showAddAircatDialog", or empty for none.
     */
    private String                     afterRenameAction;
    private boolean                    isShowShareDevice             = false;
    /**
     * Set by the presenter through setHasCatDevice; decides between loading air-cat devices and
     * showing the no-air-cat dialog.
     */
    private boolean                    isHasCatDevice                = false;
    private LinearLayout               mLlCityName;
    private MainContentLayout          mMainContent;
    private DragLayout                 mMenu;
    private LinearLayout               mLlSlideContent;
    /**
     * Created lazily in onResume and used by the event-bus subscriber and the presenter callbacks.
     */
    private DeviceRefresher            mRefreshDeviceData;
    private LocationPresenter          mGaoDeLocationPresenter;
    /**
     * Count of saved-city list requests. getUserCitysAndWeatherFailed retries only while it is
     * below 3.
     */
    private int                        mUserCityRequestCount;
    /**
     * Count of saved-city weather requests, including the first one made in
     * getUserCitysAndWeatherSuccess. getCityWeatherFailed retries only while it is below 3.
     */
    private int                        mCitiesWeatherRequestCount;
    private CitysWeatherModel          mCitysWeatherModel;
    /**
     * Called by the city adapter when a page is pulled to refresh. A saved-city page, or page 0
     * with a known city name, refreshes that page's weather. Page 0 with an empty city re-runs
     * location instead. In every case the device list is reloaded as well.
     */
    @SuppressLint ("UseSparseArrays")
    OnRequestResultListener            mCityPageRefreshListener      = new OnRequestResultListener() {
                                                                         @Override
                                                                         public void onResult(boolean isPermissionSuccess,
                                                                                 String city, int pageIndex) {
                                                                             if (pageIndex != 0
                                                                                     || !TextUtils.isEmpty(city)) {
                                                                                 mHomeActivityPresenter
                                                                                         .refreshCityWeather(city, pageIndex);
                                                                             } else {
                                                                                 startLocation();
                                                                             }
                                                                             mHomeActivityPresenter.loadDevices(isShowShareDevice,
                                                                                     shareDeviceId);
                                                                         }
                                                                     };

    /**
     * Event-bus subscription created in initViews and disposed in onDestroy.
     */
    private Disposable                 mSubscription;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_main;
    }

    /**
     * Reads the extras passed in when a device was added or shared.
     */
    private void readBundle() {
        // Extras arrive after a device is added or shared. For type 1 or type 2 an edit dialog
        // opens with a suggested name, which is a title prefix plus the device name. A rename is
        // requested only when the user changed that text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareDeviceId = bundle.getString("deviceId");
            isShowShareDevice = bundle.getBoolean("isShowShareDevice", false);
            final String mac = bundle.getString("mac");
            final String name = bundle.getString("name");
            int type = bundle.getInt("type");
            String title = null;
            EditDialog.EditDialogListener listener = null;
            // Type 2: confirm renames only and starts no follow-up; cancel leads on to adding
            // another device.
            if (type == 2) {
                title = getString(R.string.app_name_in_title) + name;
                listener = new EditDialog.EditDialogListener() {
                    @Override
                    public void onConfirm(String confirmName) {
                        // Comparing with the exact prefilled text means an untouched name sends no
                        // rename request.
                        if (!(getString(R.string.app_name_in_title) + name).equals(confirmName)) {
                            mHomeActivityPresenter.renameDevice(mac, confirmName);
                        }
                    }

                    @Override
                    public void onCancel(String confirmName) {
                        // The follow-up is recorded first. If a rename is requested,
                        // renameDeviceSuccess or renameDeviceFail runs it when the result comes
                        // back; otherwise it runs right here.
                        afterRenameAction = "addDevice";
                        if (!(getString(R.string.app_name_in_title) + name).equals(confirmName)) {
                            mHomeActivityPresenter.renameDevice(mac, confirmName);
                        } else {
                            if (!TextUtils.isEmpty(afterRenameAction)) {
                                afterRenameAction(mac);
                            }
                            afterRenameAction = "";
                        }
                    }
                };
            } else if (type != 1) {
                return;
            } else {
                title = getString(R.string.app_name_aiecleaner_in_title) + name;
                listener = new EditDialog.EditDialogListener() {
                    @Override
                    public void onConfirm(String confirmName) {
                        // Type 1: confirm goes on to ask about adding an air-cat data source for
                        // this mac.
                        afterRenameAction = "showAddAircatDialog";
                        if (!(getString(R.string.app_name_aiecleaner_in_title) + name).equals(confirmName)) {
                            mHomeActivityPresenter.renameDevice(mac, confirmName);
                        } else {
                            if (!TextUtils.isEmpty(afterRenameAction)) {
                                afterRenameAction(mac);
                            }
                            // Cleared after running, so a later rename callback does not repeat
                            // the follow-up.
                            afterRenameAction = "";
                        }

                    }

                    @Override
                    public void onCancel(String confirmName) {
                        afterRenameAction = "addDevice";
                        if (!(getString(R.string.app_name_aiecleaner_in_title) + name).equals(confirmName)) {
                            mHomeActivityPresenter.renameDevice(mac, confirmName);
                        } else {
                            if (!TextUtils.isEmpty(afterRenameAction)) {
                                afterRenameAction(mac);
                            }
                            afterRenameAction = "";
                        }
                    }
                };
            }
            // Shown from onCreate before the views are built, so the listeners depend only on the
            // presenter, which is created just before readBundle.
            showEditDialog(R.string.device_add_success, title, R.string.device_add_continue, R.string.sure, listener);
        }
    }

    /**
     * Dispatches on the recorded follow-up; any other value does nothing. Callers check
     * TextUtils.isEmpty first because equals is called directly on the field.
     */
    private void afterRenameAction(String mac) {
        if (afterRenameAction.equals("addDevice")) {
            addDevice(null);
        } else if (afterRenameAction.equals("showAddAircatDialog")) {
            showAddAircatDialog(mac);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The presenter must exist before readBundle's dialog listeners
        // can use it. The title bar and views must be found before initWeatherViewPager wires
        // them, and mCitysWeatherModel must be set before location or the saved-city load can
        // report back.
        super.onCreate(savedInstanceState);
        showHomeStatusBar();
        mHomeActivityPresenter = new DevicePresenter(this, this);
        // Index 2 marks the front panel as covering the weather panels; the show and hide
        // animations switch it between 1 and 2.
        AirDataHolder.getInstance().setCurrentIndex(2);
        readBundle();
        initTitleBar();
        initViews();
        initWeatherViewPager();
        initDeviceViewPager();
        // Created before checkLocationPermission, because startLocation may call it right away.
        mGaoDeLocationPresenter = new LocationPresenter(this, this);
        mCitysWeatherModel = CitysWeatherModel.getInstance();

        // location city
        checkLocationPermission();
        // The saved-city load starts without waiting for location or permission; its results fill
        // pages 1 onward, while location fills page 0.
        initUserWeatherCity();
    }

    private void initTitleBar() {
        // The account user id is shown as the menu's user name.
        TextView ivPersonageName = (TextView) findViewById(R.id.text_username);
        ivPersonageName.setText(AccountSdk.getUserId());

        mTvCity = (TextView) findViewById(R.id.tv_city);
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mLlCityName = (LinearLayout) findViewById(R.id.ll_city_name);
        mCityPageIndicator = (CirclePageIndicator) findViewById(R.id.city_page_indicator);
        // Tapping the city title on page 0 with no stored city opens the city chooser for a
        // result, which onActivityResult handles under REQUEST_CODE. Otherwise it opens city
        // management with the page count, including the location page.
        mLlCityName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // change city
                if (mCurrentWeatherPageIndex == 0 && TextUtils.isEmpty(CityStore.getInstance().getCurrentCity())) {
                    Intent intent = new Intent(HomeActivity.this, ChooseCityActivity.class);
                    intent.putExtra("isFromHome", true);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Intent intent = new Intent(HomeActivity.this, CityManageActivity.class);
                    intent.putExtra("pageCount", mPageCitys.size());
                    startActivity(intent);
                }
            }
        });
    }

    private void initUserWeatherCity() {
        // The cached city list is cleared before reloading, and the counter counts this first
        // attempt. With a limit of 3 the list is requested at most three times: counts 1 and 2
        // retry, and at 3 the failure toast is shown.
        mCitysWeatherModel.clear();
        mHomeActivityPresenter.loadUserCitys();
        mUserCityRequestCount++;
    }

    private void initViews() {
        mMainContent = (MainContentLayout) findViewById(R.id.mainContent);
        mMenu = (DragLayout) findViewById(R.id.id_menu);
        // Dragging is disabled, so the menu opens and closes only through toggle, close and
        // back-press; the listener only switches the status bar colour.
        mMenu.setDrag(false);
        mMainContent.setDragLayout(mMenu);
        mMenu.setOnLayoutDragingListener(new DragLayout.DragListener() {

            @Override
            public void onSlide(float percent) {

            }

            @Override
            public void onOpened() {
                showMenuStatusBar();
            }

            @Override
            public void onClosed() {
                showHomeStatusBar();
            }
        });
        mLlSlideContent = (LinearLayout) findViewById(R.id.sliding_content);
        TextView tvLogout = (TextView) findViewById(R.id.tv_logout);
        TextView tvCenter = (TextView) findViewById(R.id.tv_personnal_center);
        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setOnClickListener(this);
        // These casts need both texts to sit directly in a FrameLayout, since LayoutParams here is
        // FrameLayout.LayoutParams.
        LayoutParams logoutLp = (LayoutParams) tvLogout.getLayoutParams();
        LayoutParams centerLp = (LayoutParams) tvCenter.getLayoutParams();
        TextPaint paint = tvLogout.getPaint();
        // Both widths are measured with the logout view's paint, so the centring assumes both
        // texts use the same text size.
        int logoutTextWidth = (int) paint.measureText(getString(R.string.personal_center_logout));
        int centerTextWidth = (int) paint.measureText(getString(R.string.personal_center));
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Left margin = (screen width - text width) / 2 centres each label. For example, a
        // 1080-pixel screen and a 200-pixel text give a margin of 440.
        int logoutMarginLeft = (screenWidth - logoutTextWidth) / 2;
        int centerMarginLeft = (screenWidth - centerTextWidth) / 2;
        logoutLp.setMargins(logoutMarginLeft, 0, 0, 0);
        centerLp.setMargins(centerMarginLeft, 0, 0, 0);

        mViewPagerWeather = (ViewPager) findViewById(R.id.view_pager_weather);

        mImgPointMsg = (ImageView) findViewById(R.id.point_message);
        mLlBackToHome = (LinearLayout) findViewById(R.id.ll_back_to_home);
        mLlLayoutFront = (FloatBackground) findViewById(R.id.ll_layout_front);
        // A fling on the front panel with downward velocity above 1500 pixels per second drops the
        // panel and reveals the weather panels. Slower or upward flings are still consumed and do
        // nothing.
        final GestureDetector gestureDetector = new GestureDetector(getBaseContext(), new HomeGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (velocityY > 1500) {
                    performFrontLayoutHideAnimation();
                    performPagerItemsShowAnimation();
                }
                return true;
            }
        });
        // Returning true makes the front panel take every touch, so the detector sees the full
        // gesture and nothing underneath reacts.
        mLlLayoutFront.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        mLlBackToHome.setOnClickListener(this);
        // Height is read once, after the first layout. The listener removes itself at once, so
        // later layout passes do not change the slide distance.
        mLlLayoutFront.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLlLayoutFront.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFrontLayoutHeight = mLlLayoutFront.getHeight();
            }
        });

        mLayoutNoairNocat = (LinearLayout) findViewById(R.id.ll_layout_noair_nocat);
        mLayoutAirCat = (FrameLayout) findViewById(R.id.ll_layout_air_cat);
        mHomeTitleIvAdd = (ImageView) findViewById(R.id.iv_add);

        // The back button is made visible only in shared-device mode in onDelayLoad.
        findViewById(R.id.lay_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any UpdateEquipmentListEvent restarts the device polling loop with an immediate reload.
        // It relies on mRefreshDeviceData, which onResume creates.
        mSubscription = RxEventBus.getInstance().toObservable(UpdateEquipmentListEvent.class)
                .subscribe(new Consumer<UpdateEquipmentListEvent>() {
                    @Override
                    public void accept(UpdateEquipmentListEvent s) throws Exception {
                        mRefreshDeviceData.startRefresh();
                    }
                });
    }

    private void initWeatherViewPager() {
        // The null placeholder is added before the adapter is built, so the pager always has the
        // location page even before any weather arrives.
        mPageCitys.add(0, null);
        if (mCityPagerAdapter == null) {
            mCityPagerAdapter = new CityRecyclePagerAdapter(HomeActivity.this, mPageCitys, mCityPageRefreshListener);
        }
        mViewPagerWeather.setAdapter(mCityPagerAdapter);
        mViewPagerWeather.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title follows the selected page. Page 0 shows the stored city, or the
                // location-failed text if none is stored, together with the location icon. Page n
                // shows the user city at n - 1; for example, page 2 shows getCities().get(1).
                mCurrentWeatherPageIndex = position;
                String currentCity = CityStore.getInstance().getCurrentCity();
                if (position == 0) {
                    // current location city
                    mTvCity.setText(TextUtils.isEmpty(currentCity) ? getString(R.string.location_failed)
                            : currentCity);
                    mIvLocation.setVisibility(View.VISIBLE);
                } else {
                    // current user city
                    ArrayList<String> cityNames = mCitysWeatherModel.getCities();
                    mTvCity.setText(cityNames.get(position - 1));
                    mIvLocation.setVisibility(View.GONE);
                }
                // Pull-to-refresh and scrolling on the newly selected page are allowed only while
                // the weather panels are revealed (current index 1).
                mCityPagerAdapter.getPageView(position).setRefreshAndScrollEnabled(
                        AirDataHolder.getInstance().getCurrentIndex() == 1 ? true
                                : false);
            }
        });

        // The indicator is bound once; refreshWeatherPagerIndicator later only hides it when the
        // location page is the only page.
        mCityPageIndicator.setViewPager(mViewPagerWeather);
    }

    private void initDeviceViewPager() {
        mViewPagerDevice = (ViewPager) findViewById(R.id.view_pager_device);
        mTextDeviceName = (TextView) findViewById(R.id.text_device_name);
        mDeviceIndicator = (CirclePageIndicator) findViewById(R.id.device_control_indicator);

        // set adapter
        mEquipmentPagerAdapter = new EquipmentPagerAdapter(this, mHomeActivityPresenter, mDevices, isShowShareDevice);
        mViewPagerDevice.setAdapter(mEquipmentPagerAdapter);
        mViewPagerDevice.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // get current index
                mCurrentDevicePageIndex = pos;
                // set device name textview
                mTextDeviceName.setText(
                        mEquipmentPagerAdapter.getPageView(mCurrentDevicePageIndex).getDeviceName());
            }
        });

        // A pull-down needs more than 60 pixels down and less than 30 pixels sideways from the
        // touch-down point. For example, down at (100,200) and move at (110,270) gives dy 70 and
        // dx 10, which triggers; a move at (140,270) gives dx 40, which does not. Returning false
        // lets the pager keep handling its own swipes.
        mViewPagerDevice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    mLastX = event.getX();
                    mLastY = event.getY();
                }

                if ((action == MotionEvent.ACTION_MOVE) && ((event.getY() - mLastY) > THRESHOLD_Y_VIEW_PAGER)) {
                    if (Math.abs(event.getX() - mLastX) < THRESHOLD_X_VIEW_PAGER) {
                        if (!isMoving) {
                            isMoving = true;
                            performFrontLayoutHideAnimation();
                            performPagerItemsShowAnimation();
                        }
                    }

                }
                return false;
            }
        });
        // set indicator
        mDeviceIndicator.setViewPager(mViewPagerDevice);
    }

    private void performFrontLayoutShowAnimation() {
        // Slides the front panel from its lowered offset back to 0 over one second, slowing at the
        // end. The menu content background is changed only after the panel is back in place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlLayoutFront, "translationY", mFrontLayoutHeight, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                switchBackgroundWithEffect(mLlSlideContent, R.color.colorPrimaryDark);
            }

        });
        animator.setDuration(1000).start();
    }

    private void switchBackgroundWithEffect(View v, int id) {
        // Builds a two-layer TransitionDrawable from the view's current background to the given
        // resource and fades it over 400 ms. With cross-fade off, the old layer stays fully drawn
        // while the new one fades in over it. A colour id resolves to a ColorDrawable, so colour
        // and drawable resources both work.
        Drawable[] arrayDrawable = new Drawable[2];
        Drawable preDrawable = v.getBackground();
        arrayDrawable[0] = preDrawable;
        Resources res = getResources();
        Drawable d = res.getDrawable(id);
        arrayDrawable[1] = d;
        TransitionDrawable transitionDrawable = new TransitionDrawable(arrayDrawable);
        transitionDrawable.setCrossFadeEnabled(false);
        transitionDrawable.startTransition(400);
        v.setBackground(transitionDrawable);
    }

    public void performPagerItemsShowAnimation() {
        // The current page is reset to its top, shows its panels and accepts refresh. Every other
        // page the adapter has built is switched to state 1. Index 1 then records that the weather
        // panels are revealed.
        CityPageView pageView = mCityPagerAdapter.getPageView(mCurrentWeatherPageIndex);
        pageView.scrollToTop();
        pageView.showPanels();
        pageView.setRefreshAndScrollEnabled(true);
        if (mCityPagerAdapter != null) {
            Map<Integer, CityPageView> pageMap = mCityPagerAdapter.getPageMap();
            Iterator<Integer> pageKeys = pageMap.keySet().iterator();
            while (pageKeys.hasNext()) {
                Integer key = pageKeys.next();
                // key is an Integer, and the comparison with the int field unboxes it, so page
                // numbers are compared by value.
                if (key != mCurrentWeatherPageIndex) {
                    pageMap.get(key).setState(1);
                }
            }
        }
        AirDataHolder.getInstance().setCurrentIndex(1);
    }

    public void performFrontLayoutHideAnimation() {
        // Slides the front panel down by its own height over one second, speeding up as it goes.
        // Clearing isMoving at the end lets the next pull-down on the device pager fire again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlLayoutFront, "translationY", 0, mFrontLayoutHeight);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                switchBackgroundWithEffect(mLlSlideContent, R.drawable.shape_weather_page_bg);
                isMoving = false;
            }
        });
        animator.setDuration(1000).start();
    }

    private void performPagerItemsHideAnimation() {
        // The reverse of performPagerItemsShowAnimation. Pages other than the current one go to
        // state 2, every built page is scrolled to the top, and the current page hides its panels
        // and stops accepting refresh, after which index 2 is recorded.
        if (mCityPagerAdapter != null) {
            int pageCounts = mPageCitys.size();
            Map<Integer, CityPageView> pageMap = mCityPagerAdapter.getPageMap();
            Iterator<Integer> pageKeys = pageMap.keySet().iterator();
            while (pageKeys.hasNext()) {
                Integer key = pageKeys.next();
                if (key != mCurrentWeatherPageIndex) {
                    pageMap.get(key).setState(2);
                }
                pageMap.get(key).scrollToTop();
            }
        }
        final CityPageView pageView = mCityPagerAdapter.getPageView(mCurrentWeatherPageIndex);
        pageView.hidePanels();
        pageView.setRefreshAndScrollEnabled(false);
        AirDataHolder.getInstance().setCurrentIndex(2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_phone:
            toCallPhone(view);
            break;
        case R.id.ll_back_to_home:
            // Back-to-home raises the front panel and collapses the weather pages at the same
            // time.
            isFrontLayoutShow = !isFrontLayoutShow;
            performFrontLayoutShowAnimation();
            performPagerItemsHideAnimation();
            break;
        default:
            break;
        }
    }

    public void addDevice(View view) {
        // The view argument is ignored, which is why the dialogs call this with null; an empty
        // bundle is attached.
        Bundle bundle = new Bundle();
        Intent intent_add = new Intent(HomeActivity.this, DeviceAddActivity.class);
        intent_add.putExtras(bundle);
        startActivity(intent_add);
    }

    public void toHelpCenter(View view) {
        startActivity(new Intent(HomeActivity.this, HelpCenterActivity.class));
    }

    public void toAboutUs(View view) {
        startActivity(new Intent(HomeActivity.this, AboutUsActivity.class));
    }

    public void toShopMail(View view) {
        Intent intent = new Intent(HomeActivity.this, MarketActivity.class);
        // Opens the in-app market screen, with the page address passed as the "url" extra.
        intent.putExtra("url", "https://shop.example/appmall.php?channel_type=purifer-android");
        startActivity(intent);
    }

    public void toCheckUpdate(View v) {
        // The update screen gets the app id, channel, version code and the current account token
        // as extras.
        Intent intent = new Intent(HomeActivity.this, UpdateActivity.class);
        intent.putExtra("APP_ID", "YOUR_APP_ID");
        intent.putExtra("APP_CHANNEL", AppUtils.getChannel(this));
        intent.putExtra("APP_VERSION_CODE", 14);
        intent.putExtra("TOKEN", AccountSdk.getToken());
        startActivity(intent);
    }

    public void toWeatherWarm(View view) {
        startActivity(new Intent(HomeActivity.this, WeatherAlertActivity.class));
    }

    public void toAirMap(View view) {
    }

    public void toRestPwd(View view) {
        Intent intent_restpsw = new Intent(HomeActivity.this, PasswordResetActivity.class);
        startActivity(intent_restpsw);
    }

    public void toLogOut(View view) {
        // Push info is reported with false before every activity on the stack is finished;
        // onDelayLoad reports true on entry.
        HomeApplication.getInstance().uploadAppPushInfo(false);
        ActivityStackUtils.finishAll();
    }

    public void toDeviceManage(View view) {
        Bundle deviceBundle = new Bundle();
        Intent intent_manage = new Intent(HomeActivity.this, DeviceManageActivity.class);
        // The "show_device" action extra tells DeviceManageActivity which mode to open in;
        // toAddDataSource sends "add_device" to the same screen.
        deviceBundle.putString("action", "show_device");
        intent_manage.putExtras(deviceBundle);
        startActivity(intent_manage);
    }

    public void toCloseMenu(View view) {
        // Toggle opens the menu if it is closed, so this handler also opens it.
        mMenu.toggle();
    }

    public void toAddDevice(View view) {
        startActivity(new Intent(HomeActivity.this, DeviceAddActivity.class));
    }

    public void toFeedBack(View view) {
        // The loading dialog is shown before the feedback screen is opened. The success and error
        // callbacks both hide it, the error callback also toasts, and an exception thrown here is
        // handled the same way as the error callback.
        final String contact = AccountPreferences.getInstance().getUsername();
        showLoadingDialog(R.string.text_loading);
        Callable<Object> callbackForSuccess = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                hideLoadingDialog();
                return null;
            }
        };

        Callable<Object> callbackForError = new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                hideLoadingDialog();
                ToastUtils.showShort(HomeActivity.this, R.string.network_anomaly);
                return null;
            }
        };
        try {
            FeedbackAPI.setTranslucent(true);
            FeedbackAPI.setBackIcon(R.mipmap.icon_back_feedback);
            FeedbackAPI.openFeedbackActivity(callbackForSuccess, callbackForError);
            FeedbackAPI.setDefaultUserContactInfo(contact);
        } catch (Exception ex) {
            hideLoadingDialog();
            ToastUtils.showShort(HomeActivity.this, R.string.network_anomaly);
        }
    }

    public void toMessageCenter(View view) {
        startActivity(new Intent(HomeActivity.this, ArticleMessageActivity.class));
    }

    public void toShowUnlineHelp(View view) {
        startActivity(new Intent(HomeActivity.this, UnlineHelpActivity.class));
    }

    public void toCallPhone(View view) {
        // ACTION_DIAL opens the dialer with the service number filled in. No call is placed, so no
        // call permission is needed.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + getString(R.string.about_service_num)));
        startActivity(intent);
    }

    @Override
    public void toShowWindDialog(final String deviceId, int windLevel) {
        // The dialog is built anew each time it opens, so it starts at the tapped device's speed;
        // the listener sends the speed to the device of the latest call.
        windDeviceId = deviceId;
        if (windDialog == null || !windDialog.isShowing()) {
            // Slider position = (windLevel - 30) * 100 / 55 with integer division. For example, 30
            // gives 0, 85 gives 100, and 57 gives 2700 / 55 = 49.
            windDialog = new WindDialog(this, (windLevel - 30) * 100 / 55);
            final Window window = windDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;// 新位置X坐标
            lp.y = 50; // 新位置Y坐标
            lp.width = window.getWindowManager().getDefaultDisplay().getWidth() - 200; // 宽度
            lp.height = LayoutParams.WRAP_CONTENT; // 高度
            lp.alpha = 0.95f; // 透明度
            windDialog.onWindowAttributesChanged(lp);
            windDialog.setCanceledOnTouchOutside(true);
            windDialog.setWindListener(new WindDialog.WindListener() {
                @Override
                public void onWindChanged(int value) {
                    // The inverse mapping, 30 + value * 55 / 100. For example, 100 gives 85 and 49
                    // gives 30 + 2695 / 100 = 56. The value is sent to the device as a decimal
                    // string.
                    int newValue = 30 + value * 55 / 100;
                    mHomeActivityPresenter.controlDevice(windDeviceId, "" + newValue);
                }

                @Override
                public void onClose() {
                    // Both closing the slider and dismissing the dialog ask the presenter to start
                    // refreshing again.
                    mHomeActivityPresenter.startRefresh();
                }
            });
            windDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHomeActivityPresenter.startRefresh();
                }
            });
        }
        if (!windDialog.isShowing()) {
            windDialog.show();
        }
    }

    @Override
    public void toCloseWindDialog() {
        // Does nothing if no dialog was ever created; otherwise it dismisses it, which also
        // triggers the dismiss listener's refresh.
        if (windDialog != null) {
            windDialog.dismiss();
        }
    }

    // 添加设备后询问是否添加空气猫数据源的对话框
    private void showAddAircatDialog(final String mac) {
        // Confirming loads the air-cat devices for this mac if the presenter reported any; the
        // result arrives in onGetAllCatsSuccess or onGetAllCatsFailed. If none were reported, the
        // no-air-cat dialog opens instead. Cancel does nothing.
        showConfirmDialog(R.string.dialog_title, R.string.device_add_aircat_none_1,
                R.string.device_add_aircat_none_hint_1, R.string.device_add_immediately, R.string.cancel,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        if (isHasCatDevice) {
                            mHomeActivityPresenter.loadCatDevices(mac);
                        } else {
                            showNoAircatDialog();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    // 没有空气猫时提示添加空气猫
    private void showNoAircatDialog() {
        // Confirming opens device adding so the user can add an air cat; cancel does nothing.
        showConfirmDialog(R.string.dialog_title, R.string.device_add_aircat_none_2,
                R.string.device_add_aircat_none_hint_2, R.string.device_add_aircat, R.string.cancel,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        addDevice(null);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Controls the self-rescheduling refreshRunnable on mDeviceHandler. Every start path removes
     * any pending run before posting, so only one polling chain exists at a time, and the first
     * reload happens at once instead of after two seconds.
     */
    class DeviceRefresher {
        public void stopRefresh() {
            // Removing the pending delayed post breaks the chain, because refreshRunnable only
            // reschedules itself from inside run.
            mDeviceHandler.removeCallbacks(refreshRunnable);
        }

        public void pauseRefresh() {
            stopRefresh();
        }

        public void startRefresh() {
            scheduleRefresh();
        }

        public void restartRefresh() {
            stopRefresh();
            mDeviceHandler.post(refreshRunnable);
        }

        public void scheduleRefresh() {
            stopRefresh();
            mDeviceHandler.post(refreshRunnable);
        }
    }

    @Override
    protected void onDelayLoad() {
        super.onDelayLoad();
        // The permission check and update setup happen only for a normal launch. A shared-device
        // launch instead hides the add and personal buttons and shows the back button.
        if (!isShowShareDevice) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RequestPermissions rp = new RequestPermissions(HomeActivity.this);
                // On Android 6.0 and later, the permissions screen opens for a result only if any
                // permission in PermissionsActivity.PERMISSIONS is missing.
                if (rp.lacksPermissions(PermissionsActivity.PERMISSIONS)) {
                    PermissionsActivity.startForResult(HomeActivity.this, REQUEST_CODE, PermissionsActivity.PERMISSIONS);
                }
            }
            String appId = "YOUR_APP_ID";
            String deviceId = null;
            boolean ar = true;
            String channel = AppUtils.getChannel(this);
            int versionCode = 14;
            // UpdateManager is given this activity, the app id, the account token and the version
            // code.
            UpdateManager.getInstance().init(this, null, ar, appId, AccountSdk.getToken(), versionCode);

        } else {
            mHomeTitleIvAdd.setVisibility(View.GONE);
            findViewById(R.id.img_personal).setVisibility(View.GONE);
            findViewById(R.id.lay_back).setVisibility(View.VISIBLE);
        }
        // Messages are checked and push info is reported in both launch modes.
        mHomeActivityPresenter.checkMessages();
        // upload push info
        HomeApplication.getInstance().uploadAppPushInfo(true);
    }

    @SuppressLint ("WrongViewCast")
    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on each return so the first device-load error after coming back is toasted
        // again.
        isFirstGetDevices = true;
        // Being offline only produces a warning; the weather and polling steps below still run.
        if (!NetworkUtils.getInstance(this).isConnected()) {
            ToastUtils.showLong(this, R.string.network_error);
        }
        // The last action code is set by other screens through CitysWeatherModel, and 0 means
        // nothing to apply. Pages are rebuilt for any non-zero code, or when only the location
        // page exists but the model already holds cities.
        int lastAction = mCitysWeatherModel.getLastAction();
        ArrayList<String> cittyNames = mCitysWeatherModel.getCities();
        if ((lastAction != 0)
                || (mPageCitys.size() == 1 && mCitysWeatherModel.getCities().size() > 0)) {
            updateWeatherPageData();
        }
        // Codes 1 and 3 jump to the location page, and code 2 jumps to the last page and shows the
        // last city name in the model.
        if ((lastAction == 1)
                || (lastAction == 3)) {
            // current location city
            mCurrentWeatherPageIndex = 0;
            // set location city
            mViewPagerWeather.setCurrentItem(0, false);
            mTvCity.setText(CityStore.getInstance().getCurrentCity());
        } else if (lastAction == 2) {
            mCurrentWeatherPageIndex = mPageCitys.size() - 1;
            // set current page item
            mViewPagerWeather.setCurrentItem(mPageCitys.size() - 1, false);
            mTvCity.setText(cittyNames.get(cittyNames.size() - 1));
        }
        // Reset to 0 so the same action is not applied again on the next resume.
        mCitysWeatherModel.setLastAction(0);
        // A page picked elsewhere is stored in AirDataHolder, with -1 meaning none. It is applied
        // once, only if it is within the current page count, and then cleared.
        int position = AirDataHolder.getInstance().getSelectedIndex();
        if (position != -1 && position < mPageCitys.size()) {
            mViewPagerWeather.setCurrentItem(position);
            AirDataHolder.getInstance().setSelectedIndex(-1);
        }
        refreshWeatherPagerIndicator();
        // The refresher is created on the first resume and reused after that; startRefresh reloads
        // devices at once and then every two seconds.
        if (mRefreshDeviceData == null) {
            mRefreshDeviceData = new DeviceRefresher();
        }
        mRefreshDeviceData.startRefresh();
        onShowUnReadmesssage();
    }

    private void updateWeatherPageData() {
        // Keeps slot 0 and replaces every saved-city slot with AirDataHolder's weather list. For
        // example, pages [loc, A, B] with a holder list [A, C] become [loc, A, C]; an empty holder
        // list leaves only the location page.
        ArrayList<Data> newWeathers = AirDataHolder.getInstance().getWeathers();
        Data locationCityWeatherModel = mPageCitys.get(0);
        mPageCitys.clear();
        mPageCitys.add(locationCityWeatherModel);
        if (newWeathers.size() > 0) {
            mPageCitys.addAll(newWeathers);
        }
        mCityPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops whenever the screen is not in front; onResume starts it again.
        if (mRefreshDeviceData != null) {
            mRefreshDeviceData.pauseRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE: {
            // Only RESULT_OK is acted on, and data is then expected to carry "cityName". The city
            // is stored as current, page 0 is cleared, and weather is requested with the
            // "for_location" tag so the result fills page 0.
            if (resultCode == RESULT_OK) {
                String currentCity = data.getStringExtra("cityName");
                mTvCity.setText(currentCity);
                // save current city
                CityStore.getInstance().setCurrentCity(currentCity);
                showEmptyDataPage();
                mHomeActivityPresenter.loadCityWeather(currentCity,
                        "for_location");
            }
            break;
        }
        default:
            break;
        }
    }

    private void refreshWeatherPagerIndicator() {
        // The indicator is hidden when the location page is the only page and shown for two or
        // more pages.
        if (mPageCitys.size() == 1) {
            mCityPageIndicator.setVisibility(View.GONE);
        } else {
            mCityPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint ("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        // Location starts whether or not the permission was granted; startLocation reuses a stored
        // city if one exists.
        case CODE_CHECK_PERMISSION:
            startLocation();
            break;
        }
    }

    @Override
    public void getCityWeatherSuccess(String subCity, WeatherRootResponse response, String tag) {
        List<Data> allWeathers = response.getData();
        // Results tagged "for_location" go to slot 0. The first item replaces the slot and the
        // page view and is saved as the location city's summary. The page's refresh spinner stops
        // even when the list is empty.
        if (TextUtils.equals(tag, "for_location")) {
            // weather of location city
            CityPageView pageView = mCityPagerAdapter.getPageView(0);
            if (allWeathers != null && allWeathers.size() != 0) {
                mPageCitys.set(0, allWeathers.get(0));
                // save location city weather info
                saveLocationCityWeatherInfo(allWeathers.get(0).getDaily().get(0), subCity);
                pageView.setData(allWeathers.get(0));
            }
            if (pageView.isRefreshing()) {
                pageView.stopRefreshing();
            }
        } else {
            // weather data of Cities added manually
            if (allWeathers != null && allWeathers.size() != 0) {
                Data tempWeather = mPageCitys.get(0);
                mPageCitys.clear();
                mCitysWeatherModel.getCities().clear();
                mPageCitys.add(tempWeather);
                for (int i = 0; i < allWeathers.size(); i++) {
                    mPageCitys.add(allWeathers.get(i));
                    mCitysWeatherModel.addCity(allWeathers.get(i).getName());
                }
                mCityPagerAdapter.notifyDataSetChanged();
            }
        }
        refreshWeatherPagerIndicator();
    }

    @Override
    public void getCityWeatherFailed(String subCity, String tag) {
        Log.i(TAG, "getCityWeatherFailed: cityName=" + subCity + ",tag=" + tag);
        // A failed location weather request only stops page 0's spinner. A failed saved-city
        // request is retried with "for_user_city" while the shared counter is below 3, so counting
        // the first request there are at most three attempts.
        if (TextUtils.equals(tag, "for_location")) {
            // weather data of current location city
            final CityPageView cityPageView = mCityPagerAdapter.getPageView(0);

            if (cityPageView.isRefreshing()) {
                cityPageView.stopRefreshing();
            }
        } else {
            // weather data of Cities added manually
            if (mCitiesWeatherRequestCount < 3) {
                Log.i(TAG, "getCityWeatherFailed: 失败了，进行第" + (mCitiesWeatherRequestCount + 1) + "次天气请求");
                mHomeActivityPresenter.loadCityWeather(subCity, "for_user_city");
                mCitiesWeatherRequestCount++;
            }
        }
    }

    @Override
    public void getUserCitysAndWeatherSuccess(ArrayList<CityWeatherResponse> allCitysAndWeather) {
        Log.i(TAG, "getUserCitysAndWeatherSuccess: ");
        mCitysWeatherModel.clear();
        // City names are joined with ';' and no trailing separator, so [A, B, C] becomes "A;B;C".
        // A single weather request then covers all of them. An empty list sends no request and
        // leaves the model cleared.
        StringBuilder sb = new StringBuilder();
        if (allCitysAndWeather.size() > 0) {
            for (int i = 0; i < allCitysAndWeather.size(); i++) {
                if (i != allCitysAndWeather.size() - 1) {
                    sb.append(allCitysAndWeather.get(i).getName());
                    sb.append(";");
                } else {
                    sb.append(allCitysAndWeather.get(i).getName());
                }
            }
            mHomeActivityPresenter.loadCityWeather(sb.toString(), "for_user_city");
            mCitiesWeatherRequestCount++;
        }
    }

    @Override
    public void getUserCitysAndWeatherFailed() {
        // With the first attempt counted in initUserWeatherCity, counts 1 and 2 retry and count 3
        // gives up with a toast.
        if (mUserCityRequestCount < 3) {
            Log.i(TAG, "getUserCitysAndWeatherFailed: 失败了，重新第" + (mUserCityRequestCount + 1) + "次请求");
            mHomeActivityPresenter.loadUserCitys();
            mUserCityRequestCount++;
        } else {
            Log.i(TAG, "getUserCitysAndWeatherFailed: ");
            ToastUtils.showShort(this, R.string.get_user_city_weather_failed);
        }
    }

    private void saveLocationCityWeatherInfo(Daily daily, String cityName) {
        // Copies the day's low, high and day weather code into the shared LocationCityInfo. The
        // code must be a decimal integer string; otherwise parseInt throws NumberFormatException
        // after the name and temperatures have already been written.
        String lowTemp = daily.getLow();
        String highTemp = daily.getHigh();
        String imgCode = daily.getCode_day();
        LocationCityInfo info = mCitysWeatherModel.getLocationCityInfo();
        info.setCityName(cityName);
        info.setLowTemp(lowTemp);
        info.setHighTemp(highTemp);
        info.setImgCode(Integer.parseInt(imgCode));
    }

    public void startLocation() {
        // With no stored city, the title shows the locating text and the location presenter is
        // asked for a fix. With a stored city, that city is reused: onLocationSuccess is posted to
        // the main looper instead of being called directly, so it runs after the current call
        // returns.
        String city = CityStore.getInstance().getCurrentCity();
        if (TextUtils.isEmpty(city)) {
            mTvCity.setText(R.string.locating);
            mGaoDeLocationPresenter.startLocation();
        } else {
            mTvCity.setText(city);
            final String cityName = city;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationSuccess(cityName);
                }
            });
        }
    }

    /**
     * Each run posts the next run 2000 ms ahead before reloading, so the loop keeps going until
     * DeviceRefresher removes the pending post. It also refreshes the unread-message dot on every
     * tick.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            mDeviceHandler.postDelayed(refreshRunnable, 2 * 1000);
            // refresh device data
            mHomeActivityPresenter.loadDevices(isShowShareDevice, shareDeviceId);
            // show unReadMsg point
            onShowUnReadmesssage();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresher exists only once onResume has run.
        if (mRefreshDeviceData != null) {
            mRefreshDeviceData.stopRefresh();
        }
        // Location updates and the event-bus subscription are released along with the polling
        // loop.
        mGaoDeLocationPresenter.stopLocation();
        if (!mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }

    @SuppressLint ("NewApi")
    private void checkLocationPermission() {
        // On Android 6.0 and later without fine location, the prompt is shown and this returns;
        // location then starts from onRequestPermissionsResult. Earlier versions, or a granted
        // permission, start location at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "checkLocationPermission: >23");
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, CODE_CHECK_PERMISSION);
                return;
            }
        } else {
            Log.i(TAG, "checkLocationPermission: <23");
        }
        startLocation();
    }

    @Override
    public void onLocationSuccess(final String cityName) {
        Log.i(TAG, "onLocationSuccess: cityName=" + cityName);
        // The UI changes are posted to mHandler, so they run on the main thread. The title changes
        // only while the location page is selected. The city is saved as both current and pending,
        // and page 0 is cleared until its weather arrives. The weather request itself is made
        // outside the posted block.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentWeatherPageIndex == 0) {
                    mTvCity.setText(cityName);
                }
                mCitysWeatherModel.getLocationCityInfo().setCityName(cityName);
                CityStore.getInstance().setCurrentCity(cityName);
                CityStore.getInstance().setPendingCity(cityName);
                showEmptyDataPage();
            }
        });
        mHomeActivityPresenter.loadCityWeather(cityName, "for_location");
    }

    @Override
    public void onLocationFail() {
        Log.i(TAG, "onLocationFail: ");
        // The location city name is cleared and page 0 is emptied; the failure text replaces the
        // title only while the location page is selected.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCitysWeatherModel.getLocationCityInfo().setCityName(null);
                if (mCurrentWeatherPageIndex == 0) {
                    mTvCity.setText(R.string.location_failed);
                }
                showEmptyDataPage();
            }
        });
    }

    private void showEmptyDataPage() {
        // The page view can be null before the adapter has built page 0, in which case nothing
        // happens; otherwise any running refresh is stopped first.
        CityPageView pageView = mCityPagerAdapter.getPageView(0);
        if (pageView != null) {
            if (pageView.isRefreshing()) {
                pageView.stopRefreshing();
            }
            // updateData(null) clears the page until new data arrives.
            pageView.updateData(null);
        }
    }

    @Override
    public void refreshCityWeatherSuccess(final String city, WeatherRootResponse response, int position) {
        Log.i(TAG, "refreshCityWeatherSuccess: ");
        // position is the page whose pull-to-refresh came through mCityPageRefreshListener. Only
        // the first returned item is used, replacing both the list slot and the view. The spinner
        // stops even when the response is empty.
        List<Data> data = response.getData();
        // get refresh page view
        CityPageView refreshView = mCityPagerAdapter.getPageView(position);
        if (data != null && data.size() != 0) {
            Data tempData = data.get(0);
            mPageCitys.set(position, tempData);
            refreshView.updateData(tempData);
        }
        refreshView.stopRefreshing();
    }

    @Override
    public void refreshCityWeatherSuccessFailed(final String city, int position) {
        Log.i(TAG, "refreshCityWeatherSuccessFailed: ");
        // A failed refresh leaves the page's data as it was and only stops the spinner.
        CityPageView refreshView = mCityPagerAdapter.getPageView(position);
        refreshView.stopRefreshing();
    }

    /**
     * Shows the devices.
     */
    @Override
    public void onShowDevices(List<Device> Devices) {
        // Called on every poll. It copies the new list into the shared mDevices and builds a fresh
        // adapter, so every device page view is recreated on each two-second tick.
        mLayoutAirCat.setVisibility(View.VISIBLE);
        mLayoutNoairNocat.setVisibility(View.GONE);
        mDevices.clear();
        mDevices.addAll(Devices);
        // set adapter
        mEquipmentPagerAdapter = new EquipmentPagerAdapter(this, mHomeActivityPresenter, mDevices, isShowShareDevice);
        mViewPagerDevice.setAdapter(mEquipmentPagerAdapter);
        // The indicator shows only for two or more devices. The selected index is clamped to the
        // last device; for example, index 4 with 3 devices becomes 2. An empty list hides the
        // indicator but keeps the device area visible.
        if (mDevices.size() >= 1) {
            mDeviceIndicator.setVisibility(View.VISIBLE);
            if (mDevices.size() == 1) {
                mDeviceIndicator.setVisibility(View.GONE);
            }
            if (mCurrentDevicePageIndex >= mDevices.size()) {
                mCurrentDevicePageIndex = mDevices.size() - 1;
            }
            mViewPagerDevice.setCurrentItem(mCurrentDevicePageIndex);
            mTextDeviceName.setText(
                    mEquipmentPagerAdapter.getPageView(mCurrentDevicePageIndex).getDeviceName());
        } else {
            mDeviceIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void renameDeviceSuccess(String mac) {
        // Polling restarts with an immediate reload so the new name shows. The recorded follow-up
        // then runs and is cleared.
        onRefreshDevice();
        ToastUtils.showShort(this, R.string.equipment_rename_success);
        if (!TextUtils.isEmpty(afterRenameAction)) {
            afterRenameAction(mac);
        }
        afterRenameAction = "";
    }

    @Override
    public void renameDeviceFail(String mac, int errorCode) {
        // The follow-up from the add-success dialog still runs after a failed rename.
        ToastUtils.showShort(this, errorCode);
        if (!TextUtils.isEmpty(afterRenameAction)) {
            afterRenameAction(mac);
        }
    }

    @Override
    public void onGetAllCatsSuccess(String mac, List<EnvCatDevice> allCats) {
        // Reached after loadCatDevices succeeds; the cats are handed on to the data-source screen
        // for this mac.
        toAddDataSource(mac, allCats);
    }

    @Override
    public void onGetAllCatsFailed() {
        // 没有空气猫设备时提示
        showTipDialog(R.string.dialog_title, R.string.device_no_cat_tip, R.string.btn_ok, new TipDialog.TipDialogListener() {
            @Override
            public void onConfirm() {
            }
        });
    }

    /**
     * 跳转至空气猫添加页面.
     * 
     * @param cats cats
     * @param mac mac address
     */
    public void toAddDataSource(String mac, List<EnvCatDevice> cats) {
        Intent intent = new Intent(HomeActivity.this, DeviceManageActivity.class);
        Bundle deviceBundle = new Bundle();
        deviceBundle.putString("mac", mac);
        deviceBundle.putString("action", "add_device");
        // The cast needs the list's runtime class to be Serializable, as ArrayList is; any other
        // list type throws ClassCastException here.
        Serializable allCats = (Serializable) cats;
        deviceBundle.putSerializable("cats", allCats);
        intent.putExtras(deviceBundle);
        startActivity(intent);
    }

    public void toAddDataSource(View v) {
        // Uses the cleaner device on the current device page, so it needs a non-empty mDevices and
        // an index within range, which onShowDevices keeps by clamping.
        String deviceId = mDevices.get(mCurrentDevicePageIndex).getCleanerDev().getDeviceId();
        if (isHasCatDevice) {
            mHomeActivityPresenter.loadCatDevices(deviceId);
        } else {
            showNoAircatDialog();
        }
    }

    @Override
    public void onRefreshDevice() {
        // Presenter-driven polling control. These three calls rely on mRefreshDeviceData having
        // been created in onResume.
        mRefreshDeviceData.restartRefresh();
    }

    @Override
    public void onStopRefreshDeviceData() {
        mRefreshDeviceData.stopRefresh();
    }

    @Override
    public void onSartRefreshDeviceData() {
        mRefreshDeviceData.startRefresh();
    }

    @Override
    public void onGetDevicesError(String error) {
        // Toasts only once per resume; later errors in the same visit are silent until onResume
        // re-arms the flag.
        if (isFirstGetDevices) {
            isFirstGetDevices = false;
            ToastUtils.showLong(this, error);
        }
    }

    @Override
    public void onShowNoDevice() {
        // Swaps the device area for the empty-state layout; onShowDevices swaps them back.
        mLayoutAirCat.setVisibility(View.GONE);
        mLayoutNoairNocat.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowNoCats() {
        // 空气猫为空
        showNoAircatDialog();
    }

    @Override
    public void onShowUnReadmesssage() {
        // The unread dot follows the presenter's state and is updated on resume, on each polling
        // tick and when the menu opens.
        mImgPointMsg.setVisibility(mHomeActivityPresenter.hasUnreadMessages() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHasCatDevice(boolean hasCatDevice) {
        this.isHasCatDevice = hasCatDevice;
    }

    public void showHomeStatusBar() {
        StatusBarUtils.setColor(HomeActivity.this, getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // An open menu is closed first, so back leaves the screen only when the menu is already
        // closed; the exit flag is set right after the default back handling.
        if (mMenu.isOpen()) {
            mMenu.close();
        } else {
            super.onBackPressed();
            AccountSdk.setExitFlag(true);
        }
    }

    public void showMenuStatusBar() {
        // The status bar takes the menu's title colour while the menu is open, and the unread dot
        // is refreshed at the same time.
        StatusBarUtils.setColor(HomeActivity.this, getResources().getColor(R.color.title_bg));
        onShowUnReadmesssage();
    }
}
