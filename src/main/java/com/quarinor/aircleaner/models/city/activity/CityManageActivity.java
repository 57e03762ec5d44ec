/*
 * Shows the saved cities, and the located city above them, in a list the user can drag to reorder,
 * delete through a swipe menu, and tap to pick the city whose weather is shown next. City names
 * live in the shared CitysWeatherModel singleton, and the weather list and selected index live in
 * the AirDataHolder singleton. CityPresenter does the loading and saving and answers through the
 * CityView callbacks further down. Every exit path goes through saveCitiesAndFinish, which saves a
 * changed order first, may reload weather for all cities, and closes the screen only once that is
 * done.
 */
package com.quarinor.aircleaner.models.city.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.models.city.beans.CityData;
import com.quarinor.aircleaner.models.city.beans.CityWeatherResponse;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.beans.LocationCityInfo;
import com.quarinor.aircleaner.models.city.presenter.CityPresenter;
import com.quarinor.aircleaner.models.city.request.CityView;
import com.quarinor.aircleaner.models.weather.beans.Data;
import com.quarinor.aircleaner.models.weather.beans.WeatherRootResponse;
import com.quarinor.aircleaner.state.AirDataHolder;
import com.quarinor.library.utils.DisplayUtils;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ToastUtils;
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
import java.util.List;

public class CityManageActivity extends BaseActivity implements View.OnClickListener, CityView {

  /**
   * Read from the launching intent with a default of 1; saveCitiesAndFinish reloads weather on an
   * unchanged list only when this is 1.
   */
  private int pageCount;
  private LinearLayout backLayout;
  private TextView addCityText;

  ImageView locationImage;
  TextView cityNameText;
  ImageView weatherTypeImage;
  TextView lowHighTempText;
  private FrameLayout locationItemLayout;
  SwipeMenuRecyclerView swipeRecyclerView;

  LocationCityInfo locationCityInfo;
  CitysWeatherModel citiesWeatherModel;

  private CityAdapter adapter;

  private CityPresenter presenter;

  /**
   * Adapter index of a delete sent to the presenter and not yet answered; -1 means none is
   * pending, and showEmpty and hideEmpty reset it to -1.
   */
  private int deletePosition = -1;

  private SwipeItemClickListener itemClickListener = new SwipeItemClickListener() {
    @Override
    public void onItemClick(View itemView, int position) { // 处理RecyclerView的item点击事件
      // Index 0 is kept for the located city (see onLocationItemClicked), so list row 0 becomes
      // selected index 1.
      AirDataHolder.getInstance().setSelectedIndex(position + 1);
      saveCitiesAndFinish();
    }
  };

  private OnItemStateChangedListener itemStateListener = new OnItemStateChangedListener() {
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
      // item的选择状态变化。
      if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
        viewHolder.itemView.setBackgroundColor(
            ContextCompat.getColor(CityManageActivity.this, R.color.white));
      } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {
        // 滑动中...
      } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
        // 手指松开
        ViewCompat.setBackground(viewHolder.itemView,
            ContextCompat.getDrawable(CityManageActivity.this, R.color.white));
      }
    }
  };

  private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
    @Override
    public void onItemClick(SwipeMenuBridge menuBridge) { // 处理菜单点击事件
      // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
      menuBridge.closeMenu();
      // 左侧还是右侧菜单。
      int direction = menuBridge.getDirection();

      // adapter中的位置。
      int adapterPosition = menuBridge.getAdapterPosition();

      // 菜单在Item中的Position：就是addMenuItem按钮的顺序。
      int menuPosition = menuBridge.getPosition();
      if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
        // Deleting needs a server save, so without a connection nothing changes and only a toast
        // is shown.
        if (!NetworkUtils.getInstance(CityManageActivity.this).isConnected()) {
          ToastUtils.showToast(CityManageActivity.this,
              R.string.disconnected_please_check);
          return;
        }
        deletePosition = adapterPosition;
        // The save is sent a trimmed copy, so the model's own list stays unchanged until showEmpty
        // confirms and removes the same index.
        ArrayList<String> cities = (ArrayList<String>) citiesWeatherModel.getCities().clone();
        // Guards against a menu position past the end of the model list, e.g. position 3 with only
        // 3 cities, which would make remove throw.
        if (deletePosition > cities.size() - 1) {
          deletePosition = -1;
          ToastUtils.showToast(CityManageActivity.this, R.string.delete_city_failed);
          return;
        }
        cities.remove(deletePosition);
        presenter.saveCities(cities);
      }
    }
  };

  /// 创建侧滑菜单，并显示在item的后面
  private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

    // Only a right-side menu is built, which is why the click listener acts only on
    // RIGHT_DIRECTION.
    @Override
    public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
      // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
      // 2. 指定具体的高，比如80;
      // 3. WRAP_CONTENT，自身高度，不推荐;
      int width = DisplayUtils.dp2px(CityManageActivity.this, 70.0F);
      SwipeMenuItem deleteItem = new SwipeMenuItem(CityManageActivity.this)
          .setBackground(R.color.city_weather_list_delete)
          .setText("删除")
          .setTextColor(Color.WHITE)
          .setWidth(width)
          .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      // 添加菜单到右侧。
      swipeRightMenu.addMenuItem(deleteItem);
    }
  };

  private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder,
        RecyclerView.ViewHolder targetHolder) {
      // 此方法在Item拖拽交换位置时被调用。
      // 第一个参数是要交换为之的Item的ViewHolder，第二个参数是目标位置的Item的ViewHolder。
      // 交换数据，并更新adapter。
      if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
        // Returning false refuses the move, so a row can only trade places with a row of the same
        // view type.
        return false;
      }

      // Header rows are subtracted so the positions index straight into the model's city list.
      int fromPosition = srcHolder.getAdapterPosition() - swipeRecyclerView.getHeaderItemCount();
      int toPosition = targetHolder.getAdapterPosition() - swipeRecyclerView.getHeaderItemCount();
      Collections.swap(citiesWeatherModel.getCities(), fromPosition, toPosition);
      // Marks the order as changed, so saveCitiesAndFinish saves the new order and reloads weather
      // before closing.
      citiesWeatherModel.setLastAction(3);

      adapter.notifyItemMoved(fromPosition, toPosition);

      return true;// 返回true表示处理了，返回false表示你没有处理。
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
      // A negative result means the row is a header or no longer has an adapter position, and the
      // early return below leaves the list unchanged.
      int position = viewHolder.getAdapterPosition() - swipeRecyclerView.getHeaderItemCount();
      // 此方法在Item在侧滑删除时被调用。
      // 从数据中移除
      if (position < 0) {
        return;
      }
      citiesWeatherModel.getCities().remove(position);
      // 通知删除。
      adapter.notifyItemRemoved(position);
    }
  };

  /**
   * Joins names with ';' between them and none after the last, e.g. ["A","B","C"] gives "A;B;C".
   */
  private String joinCities(List<String> cities) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < cities.size(); i++) {
      sb.append(i != cities.size() - 1 ? cities.get(i) + ";" : cities.get(i));
    }
    return sb.toString();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageCount = getIntent().getIntExtra("pageCount", 1);
    citiesWeatherModel = CitysWeatherModel.getInstance();
    // Must be set before initViews, which reads the located city's name and weather from it.
    locationCityInfo = citiesWeatherModel.getLocationCityInfo();
    presenter = new CityPresenter(this);
    initViews();
    loadCities();
    initRecyclerView();
  }

  /**
   * Looks the drawable up by name at run time, e.g. code "4" becomes "a_4"; Android returns 0 when
   * no mipmap of that name exists.
   */
  private int getMipmapId(String mipmapName) {
    return getResources().getIdentifier(mipmapName, "mipmap", getPackageName());
  }

  private void initRecyclerView() {
    swipeRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipRecyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    swipeRecyclerView.setLayoutManager(layoutManager);
    swipeRecyclerView.setSwipeItemClickListener(itemClickListener);
    swipeRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    swipeRecyclerView.setSwipeMenuCreator(menuCreator);

    //设置监听器
    swipeRecyclerView.setLongPressDragEnabled(true); //想用拖拽必须设置
    swipeRecyclerView.setItemViewSwipeEnabled(false); //关闭滑动删除
    swipeRecyclerView.setOnItemMoveListener(itemMoveListener);
    swipeRecyclerView.setOnItemStateChangedListener(itemStateListener);
    adapter = new CityAdapter();
    // The adapter reads citiesWeatherModel on every bind, so later changes to the model need only
    // a notify call.
    swipeRecyclerView.setAdapter(adapter);
  }

  protected void initViews() {
    backLayout = (LinearLayout) findViewById(R.id.ll_back_layout);
    backLayout.setOnClickListener(this);
    addCityText = (TextView) findViewById(R.id.tv_add_city);
    addCityText.setOnClickListener(this);

    locationImage = (ImageView) findViewById(R.id.locationImg);
    cityNameText = (TextView) findViewById(R.id.cityName);
    weatherTypeImage = (ImageView) findViewById(R.id.weatherType);
    lowHighTempText = (TextView) findViewById(R.id.lowHighTemp);
    swipeRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipRecyclerView);

    locationItemLayout = (FrameLayout) findViewById(R.id.fl_location_item);
    locationItemLayout.setOnClickListener(this);

    locationImage.setVisibility(View.VISIBLE);
    // An empty name means locating failed, so a failure text replaces the city name and the
    // weather icon and temperatures are hidden.
    if (TextUtils.isEmpty(locationCityInfo.getCityName())) {
      cityNameText.setText(R.string.current_location_failed);
      weatherTypeImage.setVisibility(View.GONE);
      lowHighTempText.setVisibility(View.GONE);
    } else {
      cityNameText.setText(locationCityInfo.getCityName());
      weatherTypeImage.setImageResource(
          getMipmapId("a_" + locationCityInfo.getImgCode()));
      // Shown high first, e.g. high 25 and low 18 give "25°/18°".
      lowHighTempText.setText(locationCityInfo.getHighTemp() + "°"
          + "/" + locationCityInfo.getLowTemp() + "°");
    }
  }

  @Override
  protected int getLayoutViewId() {
    return R.layout.activity_city_manage;
  }

  protected void loadCities() {
    presenter.loadCityList();
  }

  public void startChoiceCity() {
    Intent intent = new Intent(this, ChoiceCityActivity.class);
    intent.putExtra("isFromCityWeather", true);
    // Request code 10 is matched in onActivityResult.
    startActivityForResult(intent, 10);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 10 && data != null) {
      String cityName = data.getStringExtra("cityName");
      // The list is reloaded only when the chosen screen returns a non-empty city name; a cancel
      // or empty result leaves it as it is.
      if (!TextUtils.isEmpty(cityName)) {
        presenter.loadCityList();
      }
    }
  }

  /**
   * Ends a weather load without weather data: the shared list is refilled with one null per city,
   * so its size still matches the city list, e.g. 3 cities give 3 nulls.
   */
  @Override
  public void showMessage(String message) {
    ArrayList<Data> weathers = AirDataHolder.getInstance().getWeathers();
    weathers.clear();
    ArrayList<String> cities = citiesWeatherModel.getCities();
    if (cities.size() > 0) {
      for (int i = 0; i < cities.size(); i++) {
        weathers.add(null);
      }
    }
    hideLoadingDialog();
    finish();
  }

  @Override
  public void showWeather(String cityName, WeatherRootResponse weatherRootResponse) {
    hideLoadingDialog();
    List<Data> weathers = weatherRootResponse.getData();
    ArrayList<Data> arrayList = AirDataHolder.getInstance().getWeathers();
    arrayList.clear();
    arrayList.addAll(weathers);
    this.finish();
  }

  @Override
  public void showCityList(ArrayList<CityWeatherResponse> response) {
    hideLoadingDialog();
    // The model is cleared first so that cities and their weather are rebuilt in the response's
    // order with no leftovers.
    citiesWeatherModel.clear();
    if (response.size() > 0) {
      for (CityWeatherResponse res : response) {
        citiesWeatherModel.addCityWeather(res);
        // The weather is kept under its name and the name is added to the ordered list that the
        // adapter indexes.
        citiesWeatherModel.getCities().add(res.getName());
      }
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void hideLoadingDialog2() {
    hideLoadingDialog();
    ToastUtils.showToast(this, R.string.get_user_city_weather_failed);
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showEmpty() {
    hideLoadingDialog();
    Log.e("CitysWeatherActivity", "setUserCities success!");
    if (deletePosition != -1) {
      citiesWeatherModel.getCities().remove(deletePosition);
      citiesWeatherModel.setLastAction(1);
      adapter.notifyDataSetChanged();
      ToastUtils.showToast(this, R.string.delete_city_success);
    }

    deletePosition = -1;
  }

  @Override
  public void hideEmpty() {
    hideLoadingDialog();
    if (deletePosition != -1) {
      ToastUtils.showToast(this, getString(R.string.delete_city_failed));
    }
    deletePosition = -1;
  }

  /**
   * Has a single view type; each row is drawn from the city name at its position and that city's
   * cached weather.
   */
  class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    class CityViewHolder extends RecyclerView.ViewHolder {

      TextView cityNameText;
      ImageView weatherTypeImage;
      TextView lowHighTempText;

      public CityViewHolder(View itemView) {
        super(itemView);
        cityNameText = (TextView) itemView.findViewById(R.id.cityName);
        weatherTypeImage = (ImageView) itemView.findViewById(R.id.weatherType);
        lowHighTempText = (TextView) itemView.findViewById(R.id.lowHighTemp);
      }

      public void bindData(int position) {
        CityWeatherResponse cityWeather;
        // The name at this position is the key for the weather lookup, so the order of getCities
        // decides the order of the rows.
        String cityName = citiesWeatherModel.getCities().get(position);
        cityWeather = citiesWeatherModel.getCityWeather(cityName);
        if (cityWeather != null) {
          CityData data = cityWeather.getData();
          // Without data the row shows the same placeholder as a city with no weather entry.
          if (data == null) {
            cityNameText.setText(cityName);
            weatherTypeImage.setImageResource(getMipmapId("a_0"));
            lowHighTempText.setText("0°/0°");
            return;
          }
          cityNameText.setText(cityName);
          // Only the first daily forecast entry is used for the icon and the temperatures.
          String weatherType = data.getDaily().get(0).getCode_day();
          Log.i("CitysWeatherActivity", "setData: code_day=" + weatherType + ",cityName=" + cityName);
          int resId = getMipmapId("a_" + weatherType);
          weatherTypeImage.setImageResource(resId);
          String low_temp = data.getDaily().get(0).getLow();
          String high_temp = data.getDaily().get(0).getHigh();
          lowHighTempText.setText(high_temp + "°" + "/" + low_temp + "°");
        } else {
          cityNameText.setText(cityName);
          weatherTypeImage.setImageResource(getMipmapId("a_0"));
          lowHighTempText.setText("0°/0°");
        }
      }
    }

    public CityAdapter() {
    }

    public CityViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_citys_weather, parent, false);
      return new CityViewHolder(view);
    }

    public void onBindItemViewHolder(CityViewHolder holder, int position) {
      holder.bindData(position);
    }

    @Override
    public int getItemCount() {
      // Row count follows the model list directly, so any change to it must be followed by a
      // notify call.
      return citiesWeatherModel.getCities().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      onBindItemViewHolder((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return onCreateItemViewHolder(parent, viewType);
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_back_layout:
        saveCitiesAndFinish();
        break;
      case R.id.tv_add_city:
        startChoiceCity();
        break;
      case R.id.fl_location_item:
        onLocationItemClicked();
        break;
    }
  }

  @Override
  public void onBackPressed() {
    saveCitiesAndFinish();
  }

  private void onLocationItemClicked() {
    AirDataHolder.getInstance().setSelectedIndex(0);
    saveCitiesAndFinish();
  }

  /**
   * The value is read before the save call, so a reorder (3) is saved before the weather reload
   * and the screen closes.
   */
  private void saveCitiesAndFinish() {
    int lastAction = citiesWeatherModel.getLastAction();
    if (lastAction == 3) {
      presenter.saveCities(citiesWeatherModel.getCities());
    }
    ArrayList<String> cities = citiesWeatherModel.getCities();
    // Weather is reloaded when the list changed, or when it is unchanged but pageCount is 1 and
    // there are cities; otherwise the screen closes at once.
    if (citiesWeatherModel.getLastAction() != 0 ||
        (lastAction == 0 && pageCount == 1 &&
            citiesWeatherModel.getCities().size() > 0)) {
      if (cities.size() > 0) {
        // Returns without finishing: showWeather or showMessage closes the screen once the load
        // answers.
        presenter.loadWeather(joinCities(cities));
        return;
      } else {
        // With no cities left the shared weather list is emptied so it matches the empty city
        // list.
        AirDataHolder.getInstance().getWeathers().clear();
      }
    }
    finish();
  }
}
