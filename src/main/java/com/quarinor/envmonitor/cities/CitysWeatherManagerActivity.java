/*
 * Runs the city management screen: a header row for the located city and a swipe list of saved
 * cities, both drawn from the shared CitysWeatherModel. initWorks asks CityWeatherManagePresenter
 * for the user's cities, and the success callback clears the model, refills its weather beans and
 * name list, then redraws the adapter. A delete from the right swipe menu uploads a copy of the
 * list without that row; only when the upload succeeds is the row removed locally, with mPos
 * carrying the index between the two steps. A drag swap sets lastAction to 3, which makes back()
 * and onBackPressed upload the new order.
 */
package com.quarinor.envmonitor.cities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.aircleaner.models.city.activity.ChoiceCityActivity;
import com.quarinor.aircleaner.models.city.beans.LocationCityInfo;
import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.base.BaseActivity;
import com.quarinor.envmonitor.presenter.CityWeatherManagePresenter;
import com.quarinor.envmonitor.presenter.view.CityWeatherManageView;
import com.quarinor.envmonitor.util.DensityUtil;
import com.quarinor.envmonitor.util.ToastUtils;
import com.quarinor.envmonitor.weather.manager.NetWorkManager;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;

public class CitysWeatherManagerActivity extends BaseActivity implements CityWeatherManageView {
    private static final String TAG = "CitysWeatherActivity";

    @BindView(R.id.iv_back)
    ImageView mImageViewBack;

    @BindView(R.id.iv_right)
    ImageView mImageAdd;

    @BindView(R.id.tv_title)
    TextView mTitle;

    @BindView(R.id.locationImg)
    ImageView mlocationImg;

    @BindView(R.id.cityName)
    TextView mCityName;

    @BindView(R.id.weatherType)
    ImageView mWeatherType;

    @BindView(R.id.lowHighTemp)
    TextView mLowHighTemp;

    @BindView(R.id.swipRecyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    @BindView(R.id.fl_location_item)
    FrameLayout mFlLocationItem;

    private MainAdapter mMainAdapter;

    /**
     * Shared model with the city name list, per-city weather beans and lastAction; the adapter
     * reads it directly, so each change here needs a notify call.
     */
    CitysWeatherModel mCitysWeatherModel;
    /**
     * Read once in onCreate; initViews reads its name, icon code and temperatures.
     */
    LocationCityInfo mlocationCityInfo;

    private CityWeatherManagePresenter mCityWeatherManagePresenter;

    /**
     * Index of the row whose delete upload is pending, or -1; the upload callbacks use it to tell
     * a delete from an order upload and always reset it to -1.
     */
    private int mPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_citys_weather);

        // On API 21 and later the status bar is painted in the screen's main color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.city_weather_main));
        }
        // Light status bar with dark icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // initViews and initWorks dereference these fields, so they are assigned before init().
        mCitysWeatherModel = CitysWeatherModel.getInstance();
        mlocationCityInfo = mCitysWeatherModel.getLocationCityInfo();
        mCityWeatherManagePresenter = new CityWeatherManagePresenter(this);

        init();

        initSwipeRecyclerView();
    }

    private void initSwipeRecyclerView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setSwipeItemClickListener(mItemClickListener);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);//set create menu
        mRecyclerView.setLongPressDragEnabled(false); // 长按拖拽。
        mRecyclerView.setItemViewSwipeEnabled(false); // 侧滑删除。
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener); // 监听拖拽和侧滑删除，改变Item的状态。

        // The adapter keeps no list of its own; item count and rows come from mCitysWeatherModel
        // each time.
        mMainAdapter = new MainAdapter();
        mRecyclerView.setAdapter(mMainAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The location marker shows whether or not a city was located.
        mlocationImg.setVisibility(View.VISIBLE);

        // A null or empty city name means location failed: the failure text replaces the name and
        // the icon and temperature line are hidden.
        if (TextUtils.isEmpty(mlocationCityInfo.getCityName())) {
            mCityName.setText(R.string.current_location_failed);
            mWeatherType.setVisibility(View.GONE);
            mLowHighTemp.setVisibility(View.GONE);
        } else {
            mCityName.setText(mlocationCityInfo.getCityName());
            // The icon is looked up by name, so image code "1" picks mipmap ab_1; an unknown name
            // yields resource id 0.
            mWeatherType.setImageResource(getResource("ab_" + mlocationCityInfo.getImgCode()));
            // High comes first: high 25 and low 18 read "25°C/18°C".
            mLowHighTemp.setText(mlocationCityInfo.getHighTemp() + "°C/" + mlocationCityInfo.getLowTemp() + "°C");
        }

        mTitle.setTextColor(Color.BLACK);
        mTitle.setText("城市管理");
    }

    /**
     * Converts dp to pixels with the display density and truncates, so 70 dp at density 3.0 gives
     * 210.
     */
    private int dp2px(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
        return px;
    }

    @Override
    protected void initWorks() {
        super.initWorks();
        // Answers arrive in onUpdateUserWeatherCitySuccess or onUpdateUserWeatherCityFailed.
        mCityWeatherManagePresenter.updateUserWeatherCity();
    }

    /**
     * Uploads the reordered city list if needed, then closes the page.
     */
    @OnClick(R.id.iv_back)
    public void back() {
        Log.i(TAG, "back: lastAction=" + mCitysWeatherModel.getLastAction());
        // lastAction 3 is set only by a drag swap in onItemMoveListener; then the whole current
        // order is uploaded before the page closes, with mPos still -1 so no delete toast follows.
        if (mCitysWeatherModel.getLastAction() == 3) {
            mCityWeatherManagePresenter.upLoadUserCity(mCitysWeatherModel.getCities());
        }
        finish();
    }

    @OnClick(R.id.fl_location_item)
    public void toLocationPage() {
        // 0 stands for the located city; list rows store their position plus one in
        // mItemClickListener.
        HomeApplication.getInstance().city_manage_click_position = 0;
        back();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Same order upload check as back(), run after the inherited back handling.
        Log.i(TAG, "back: lastAction=" + mCitysWeatherModel.getLastAction());
        if (mCitysWeatherModel.getLastAction() == 3) {
            mCityWeatherManagePresenter.upLoadUserCity(mCitysWeatherModel.getCities());
        }
    }

    @OnClick(R.id.iv_right)
    public void addCity() {
        // Request code 10 is matched in onActivityResult; the extra marks that the picker was
        // opened from this screen.
        Intent intent = new Intent(this, ChoiceCityActivity.class);
        intent.putExtra("isFromCityWeather", true);
        startActivityForResult(intent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result carrying a non-empty cityName triggers a refetch; null data or an empty
        // name leaves the list as it is, and resultCode is not checked.
        if (requestCode == 10) {
            if (data != null) {
                String cityName = data.getStringExtra("cityName");
                if(!TextUtils.isEmpty(cityName)){
                    mCityWeatherManagePresenter.updateUserWeatherCity();
                }
            }
        }
    }

    @Override
    public void onUpdateUserWeatherCitySuccess(ArrayList<CityWeatherBean> weatherCityArrayList) {
        hideLoadingDialog();
        // The model is cleared first, then each bean is stored through addCityWeather, which
        // setData later looks up by name, and its name is appended to the city list in response
        // order.
        mCitysWeatherModel.clear();
        if (weatherCityArrayList.size() > 0) {
            for (CityWeatherBean cityWeatherBean : weatherCityArrayList) {
                mCitysWeatherModel.addCityWeather(cityWeatherBean);
                Log.i(TAG, "onCall: cityname=" + cityWeatherBean.getName());
                mCitysWeatherModel.getCities().add(cityWeatherBean.getName());
            }
        }

        // One full redraw after the refill; an empty response leaves no rows.
        mMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateUserWeatherCityFailed() {
        hideLoadingDialog();
        ToastUtils.show(this, R.string.get_user_city_weather_failed);
        // Redraws from whatever the model still holds after the failed fetch.
        mMainAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpLoadUserCitySuccess() {
        hideLoadingDialog();
        Log.e(TAG, "setUserCities success!");
        // mPos not -1 means this upload was a delete: the row leaves the local list only now, so a
        // failed upload keeps it. lastAction becomes 1, so back() does not upload again.
        if (mPos != -1) {
            mCitysWeatherModel.getCities().remove(mPos);
            mCitysWeatherModel.setLastAction(1);
            mMainAdapter.notifyDataSetChanged();
            ToastUtils.show(this, R.string.delete_city_success);
        }
        mPos = -1;
    }

    @Override
    public void onUpLoadUserCityFailed() {
        hideLoadingDialog();
        // A failed order upload (mPos -1) is silent; only a failed delete shows a toast.
        if (mPos != -1) {
            ToastUtils.show(this, getString(R.string.delete_city_failed));
        }
        mPos = -1;
    }

    class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
        public MainAdapter() {}

        @Override
        public int getItemCount() {
            // Row count follows the model's name list, not the weather beans.
            return mCitysWeatherModel.getCities().size();
        }

        @Override
        public MainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MainAdapter.ViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_citys_weather, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setData(position);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_city;
            ImageView img_type;
            TextView tv_lowHigh_temp;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_city = (TextView) itemView.findViewById(R.id.cityName);
                img_type = (ImageView) itemView.findViewById(R.id.weatherType);
                tv_lowHigh_temp = (TextView) itemView.findViewById(R.id.lowHighTemp);
            }

            /**
             * A city with no weather bean shows its name, icon ab_0 and "0°C/0°C"; a bean whose
             * data is null leaves the holder's views untouched.
             */
            public void setData(int position) {

                String cityName = mCitysWeatherModel.getCities().get(position);
                CityWeatherBean bean = mCitysWeatherModel.getCityWeather(cityName);
                if (null != bean) {
                    CityData dataObj = bean.getData();
                    if (null != dataObj) {
                        String strLow = "";
                        String strHigh = "";

                        tv_city.setText(cityName);


                        // Only the first daily entry is read; code_day "4" selects mipmap ab_4.
                        String code_day = dataObj.getDaily().get(0).getCode_day();
                        int weatherType = getResource("ab_" + code_day);

                        img_type.setImageResource(weatherType);


                        strLow = dataObj.getDaily().get(0).getLow();
                        strHigh = dataObj.getDaily().get(0).getHigh();
                        // High then low, so 30 and 21 give "30°C/21°C".
                        tv_lowHigh_temp.setText(new StringBuilder().append(strHigh).append("°C/").append(strLow).append(
                                "°C"));
                    }
                } else {
                    tv_city.setText(cityName);
                    String icode = "0";

                    img_type.setImageResource(getResource("ab_" + icode));
                    tv_lowHigh_temp.setText("0°C/" + "0°C");
                }
            }
        }
    }

    private SwipeItemClickListener mItemClickListener = new SwipeItemClickListener() {

        @Override
        public void onItemClick(View view, int adapterPosition) {
            // Position 0 is the located city, so list items start at 1.
            HomeApplication.getInstance().city_manage_click_position = adapterPosition + 1;
            // back() may upload a changed order before closing the page.
            back();

        }
    };

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // 拖拽的时候背景就透明了，这里我们可以把它设置成白色。
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(CitysWeatherManagerActivity.this,
                        R.color.white_pressed));
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                // 在手松开的时候还原背景。
                ViewCompat.setBackground(viewHolder.itemView,
                        ContextCompat.getDrawable(CitysWeatherManagerActivity.this, R.drawable.select_white));
            }
        }
    };

    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单错位。
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int itemPosition = menuBridge.getAdapterPosition(); // 你点的是哪个Item。

            int menuPosition = menuBridge.getPosition(); // 菜单在Item中的位置。
            // -1: right-side menu
            if (direction == -1) {
                // With no network nothing is uploaded and mPos is left as it was.
                if (!NetWorkManager.isNetworkAvailable(CitysWeatherManagerActivity.this)) {
                    ToastUtils.show(CitysWeatherManagerActivity.this, R.string.network_lost);
                } else {
                    // mPos holds the row index until an upload callback; the model's list is not
                    // touched here.
                    mPos = itemPosition;
                    // The removal happens on a clone so the shared list stays intact until the
                    // upload succeeds; names [A, B, C] with row 1 upload [A, C].
                    ArrayList<String> tempData = (ArrayList<String>) mCitysWeatherModel.getCities().clone();
                    // A position past the end of the list shows the delete failure toast instead
                    // of uploading.
                    if (mPos > tempData.size() - 1) {
                        ToastUtils.show(CitysWeatherManagerActivity.this, R.string.delete_city_failed);
                        return;
                    }
                    tempData.remove(mPos);
                    mCityWeatherManagePresenter.upLoadUserCity(tempData);
                }
            }
        }
    };
    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Each row gets a single right-side delete item 70 dp wide, converted to pixels here.
            int width = DensityUtil.dp2px(CitysWeatherManagerActivity.this, 70.0F);
            SwipeMenuItem deleteItem = new SwipeMenuItem(CitysWeatherManagerActivity.this).setBackground(R.color.city_weather_list_delete)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(Color.WHITE);
            rightMenu.addMenuItem(deleteItem);// 右侧添加一个菜单。

        }
    };

    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 不同的ViewType不能拖拽换位置。
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
                return false;
            }

            // Header rows are subtracted to index the model's list; with one header, adapter
            // positions 2 and 3 swap list entries 1 and 2.
            int sourcePosition = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();
            int targetPosition = targetHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();// 得到它们的 position。

            Collections.swap(mCitysWeatherModel.getCities(), sourcePosition, targetPosition);
            // Marks the order as changed so back() and onBackPressed upload it.
            mCitysWeatherModel.setLastAction(3);
            // Uses the same header-adjusted positions that were swapped in the list.
            mMainAdapter.notifyItemMoved(sourcePosition, targetPosition);

            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            // Removes only from the local list, with no upload and no change to lastAction;
            // positions below zero are skipped.
            int position = srcHolder.getAdapterPosition() - mRecyclerView.getHeaderItemCount();

            // 从你的数据中移除这个Item。
            if (position >= 0) {
                mCitysWeatherModel.getCities().remove(position);
                mMainAdapter.notifyItemRemoved(position);
            }
        }
    };

    /**
     * Resolves a mipmap by name in this app's package; getIdentifier returns 0 when no such
     * resource exists.
     */
    private int getResource(String imageName) {
        int drawableId = 0;
        Resources resources = getResources();
        drawableId = resources.getIdentifier(imageName, "mipmap", getPackageName());

        return drawableId;
    }

    /**
     * Picks a grid or list divider to match the layout manager, both drawn in
     * city_weather_item_bg; with the LinearLayoutManager set in initSwipeRecyclerView the list one
     * is returned.
     */
    protected RecyclerView.ItemDecoration getItemDecoration() {
        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return new com.yanzhenjie.recyclerview.swipe.widget.GridItemDecoration(ContextCompat.getColor(this, R.color.city_weather_item_bg));
        } else {
            return new com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration(ContextCompat.getColor(this,
                    R.color.city_weather_item_bg));
        }
    }

}
