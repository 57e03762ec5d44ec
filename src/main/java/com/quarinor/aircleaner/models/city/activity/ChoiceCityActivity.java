/*
 * Shows a city picker: a list whose first row is a grid of popular cities and whose second row is
 * a header, followed by cities grouped by the first letter of their pinyin, with a side letter bar
 * and a search box that queries a local SQLite table. onCreate reads four boolean intent extras,
 * and these decide what every pick handler does with the chosen name: return it as the activity
 * result, add it to the shared weather city list through a server call, pass it to
 * onWeatherCityPicked or onMapCityPicked (both have empty bodies here), or save it in preferences.
 * The list, the letter bar and the search results share allCities, letterPositions and
 * searchResults. The letter bar, the scroll listener and a delayed hide task share one floating
 * overlay TextView that lives in its own window. Row positions matter throughout: two marker rows
 * come first, so real cities start at position 2.
 */
package com.quarinor.aircleaner.models.city.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.HomeActivity;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.common.http.client.BaseObserver;
import com.quarinor.aircleaner.common.http.client.ExceptionHandle;
import com.quarinor.aircleaner.models.city.beans.City;
import com.quarinor.aircleaner.models.city.beans.CitysWeatherModel;
import com.quarinor.aircleaner.models.city.beans.SimpleResponse;
import com.quarinor.aircleaner.models.city.presenter.ChoiceCityLoader;
import com.quarinor.aircleaner.models.city.request.CityBaseView;
import com.quarinor.aircleaner.models.city.storage.CitiesOpenHelper;
import com.quarinor.aircleaner.models.city.storage.CityPrefs;
import com.quarinor.aircleaner.models.city.storage.RecentCityOpenHelper;
import com.quarinor.aircleaner.models.city.widget.LetterListView;
import com.quarinor.library.util.LogUtils;
import com.quarinor.library.util.NetworkUtils;
import com.quarinor.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 选择城市
 */

public class ChoiceCityActivity extends BaseActivity implements AbsListView.OnScrollListener,
        CityBaseView {

    public static String FROM_MAP_KEY = "comefrommap";

    /**
     * Set once the overlay window has been added; onScroll only changes the overlay while this is
     * true.
     */
    private boolean overlayShown;

    private ListView cityListView;
    private LetterListView letterListView;

    private TextView overlayText;

    private WindowManager windowManager;

    private BaseAdapter listAdapter;
    /**
     * Maps a section title (an upper-case letter, "#", or one of the two group names) to the
     * position of the first row of that section. Each CityListAdapter constructor replaces it, and
     * the letter bar listener reads it.
     */
    private HashMap<String, Integer> letterPositions;

    /**
     * Parallel to the adapter's list: it holds a title only at positions where a new section
     * starts and null everywhere else.
     */
    private String[] letterTitles;

    private Handler handler;
    /**
     * Posted with a one-second delay to hide the overlay; every show first removes the pending
     * task, so the delay restarts from the latest show.
     */
    private HideOverlayTask hideOverlayTask;
    /**
     * True after a touch scroll or fling starts; only the letter bar listener sets it back to
     * false, so the jump it makes does not also redraw the overlay through onScroll.
     */
    private boolean scrolling = false;

    /**
     * Backing list for the main list: the two marker rows first, then the loader's cities. The
     * list click handler indexes it by row position.
     */
    private ArrayList<City> allCities;
    /**
     * Popular cities for the grid row. The grid click handler indexes this list, while the grid
     * shows the hotCities passed to CityListAdapter, which is this same list when onCreate builds
     * it.
     */
    private ArrayList<City> major;
    private ChoiceCityLoader cityManager;
    private ArrayList<String> userCityNames;
    private ArrayList<City> user;
    private EditText searchInput;
    private ListView searchResultList;
    private TextView noResultView;
    private CitySearchAdapter searchAdapter;
    private ArrayList<City> searchResults;
    private TextView cancelButton;
    private Context context;
    /**
     * Origin flags read from intent extras. Each pick handler checks them in the order weather,
     * home, city-weather, map, so the first flag that is true decides the action.
     */
    private boolean fromWeather = false;
    private boolean fromHome = false;
    private boolean fromMap = false;
    private boolean fromCityWeather = false;
    private RecentCityOpenHelper cityCache;

    /**
     * 添加“热门”，“全部”分组
     */
    private void addSpecialCities() {
        // The marker rows go first, so positions 0 and 1 line up with the grid row and the header
        // row that CityListAdapter draws there. Their second arguments "2" and "3" are the values
        // that getLetterTitle turns into the two group titles.
        City city0 = new City("热门", "2");
        allCities.add(city0);
        City city1 = new City("全部", "3");
        allCities.add(city1);
        // The loader's cities are appended after the markers, so the first real city sits at
        // position 2, which the list click handler depends on.
        user = cityManager.loadCities();
        allCities.addAll(user);
    }

    /**
     * alpha悬浮框创建
     */
    private void showAlphaOverlay() {
        overlayShown = true;
        // The overlay is added to the window manager as a window of its own rather than to the
        // layout, so it floats over the list. It starts invisible, and onDestroy removes it.
        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_alpha_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        // Not touchable and not focusable, so touches and key input go through to the activity
        // underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, lp);
    }


    /**
     * 搜索
     */
    private void searchCities(String searchString) {
        // The database is opened and closed on every call, and the search runs on the calling
        // thread. The text is a bound argument of the query, not spliced into the SQL.
        CitiesOpenHelper cityOpenHelper = new CitiesOpenHelper(this);
        SQLiteDatabase db = cityOpenHelper.getWritableDatabase();
        String committedSearchString = "select * from cities where name like ? or pinyin like ?";
        // Matches the text anywhere in either the name or the pinyin column; for example "bei"
        // becomes %bei%, which matches any row whose name or pinyin contains bei.
        String pattern = "%" + searchString + "%";
        Cursor cursor = db.rawQuery(committedSearchString, new String[]{pattern, pattern});
        Log.e("info", "length = " + cursor.getCount());
        while (cursor.moveToNext()) {
            // Columns 1 and 2 of each row become the City's two constructor arguments; column 0 is
            // not read.
            City city = new City(cursor.getString(1), cursor.getString(2));
            // Results are appended, so the caller must clear searchResults first, as onTextChanged
            // does.
            searchResults.add(city);
        }
        cursor.close();
        db.close();
        // Sorting looks only at the first pinyin character, and Collections.sort is stable, so
        // cities with the same initial keep their database order.
        Collections.sort(searchResults, cityComparator);
    }

    /**
     * Orders cities by the first character of their pinyin only. substring(0, 1) needs a non-empty
     * pinyin on every city.
     */
    Comparator cityComparator = new Comparator() {

        public int compare(Object city0, Object city1) {
            return compareCities((City) city0, (City) city1);
        }

        private int compareCities(City city0, City city1) {
            int result = 0;
            // For example "beijing" and "baoding" both give "b" and compare equal, so neither
            // moves ahead of the other.
            String title0 = city0.getPinyin().substring(0, 1);
            String title1 = city1.getPinyin().substring(0, 1);
            result = title0.compareTo(title1);
            if (result == 0) { //一级相同
                title0 = title0.toLowerCase();
                title1 = title1.toLowerCase();
                result = title0.compareTo(title1);
            }
            return result;
        }
    };

    /**
     * 设置字母标题
     * 如果不是A-Z字母,设置为 '#'
     */
    private String getLetterTitle(String name) {
        // Null or blank input belongs to the "#" section.
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        String firstWord = name.trim().substring(0, 1);
        char firstChar = firstWord.charAt(0);
        // A Latin first letter is upper-cased, so "shanghai" gives "S". Only the exact strings "2"
        // and "3" give the group titles, so "23" still gives "#". Any other first character, such
        // as a digit or a Chinese character, also gives "#".
        if (Pattern.compile("^[A-Za-z]+$").matcher("" + firstChar).matches()) {
            return ("" + firstChar).toUpperCase();
        } else if (name.equals("2")) {
            return "热门";
        } else if (name.equals("3")) {
            return "全部";
        } else {
            return "#";
        }
    }

    /**
     * Ends the picker. When none of the four origin flags is set, HomeActivity is started before
     * finishing. Both the back key and the pick handlers end here.
     */
    public void finishOrGoHome() {
        if (!fromHome && !fromMap && !fromWeather && !fromCityWeather) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();

    }

    @Override
    public void onWeatherCityPicked(String cityName) {

    }

    /**
     * Building a new adapter also rebuilds letterPositions and letterTitles from the given list.
     * This is a CityBaseView method, so it may be reached through that interface as well as from
     * onCreate.
     */
    @Override
    public void initAdapter(List<City> cities, List<City> hotCities, List<String> cityNames) {
        listAdapter = new CityListAdapter(this, cities, hotCities, cityNames);
        cityListView.setAdapter(listAdapter);
    }

    /**
     * 城市列表
     * viewType 0: 热门城市 gridview
     * viewType 1: “全部” title
     * viewType 2-4: List items
     */
    public class CityListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cities;
        private Context context;
        private List<City> recentCities;
        private List<String> userCityNames;
        /**
         * Five view types: 0 for the grid row, 1 for the header row, 2 and 3 for those two
         * positions, and 4 for every later row.
         */
        final int viewTypeLimit = 5;
        CityListHolder holder;

        public CityListAdapter(Context ctx, List<City> list, List<City> hotCities, List<String> cityNames) {
            this.inflater = LayoutInflater.from(ctx);
            this.cities = list;
            this.context = ctx;
            recentCities = hotCities;
            userCityNames = cityNames;

            letterPositions = new HashMap<String, Integer>();
            letterTitles = new String[list.size()];

            // Stores the first position of each section: a title is stored only when it differs
            // from the previous row's title. For example, pinyins "2", "3", "anqing", "anshan",
            // "baoding" store 热门→0, 全部→1, A→2, B→4. If a title shows up again after another
            // section, the later position overwrites the earlier one.
            for (int i = 0; i < list.size(); i++) {
                String title = getLetterTitle(list.get(i).getPinyin());
                String lastTitle = i - 1 >= 0 ? getLetterTitle(list.get(i - 1).getPinyin()) : " ";
                if (!lastTitle.equals(title)) {
                    title = getLetterTitle(list.get(i).getPinyin());
                    letterPositions.put(title, i);
                    letterTitles[i] = title;
                }
            }
        }

        public int getCount() {
            return cities.size();
        }

        public Object getItem(int position) {
            return cities.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return viewTypeLimit;
        }

        /**
         * 前四行各自一种viewType，其余行都是4
         */
        @Override
        public int getItemViewType(int position) {
            // Rows 2 and 3 use the same layout as later rows but have their own type numbers, so
            // ListView hands a recycled view only to a row of the same type.
            if (position < 4) {
                return position;
            }
            return 4;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);

            /** GridView **/
            if (viewType == 0) {//热门城市
                // The grid row ignores convertView and is inflated fresh each time, so its grid,
                // listener and adapter are rebuilt whenever the row is drawn again.
                View v = inflater.inflate(R.layout.recent_city, null);
                GridView cityGrid = (GridView) v.findViewById(R.id.recent_city);
                cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The tapped grid index is looked up in major; this picks the tapped city
                        // only while major is the same list as recentCities.
                        LogUtils.log("duruochen", "city3:" + major.get(arg2).getName());
                        if (fromWeather) {
                            onWeatherCityPicked(major.get(arg2).getName());
                        } else if (fromHome) {
                            returnCityResult(major.get(arg2).getName());
                        } else if (fromCityWeather) {
                            // Returning skips finishOrGoHome because addCity decides when to
                            // close. It closes after its toast for an existing city or no network,
                            // and after a successful server update, but it leaves the screen open
                            // when the update fails.
                            addCity(major.get(arg2).getName());
                            return;
                        } else if (fromMap) {
                            onMapCityPicked(major.get(arg2).getName());
                        } else { // saves the city name that user has chosen
                            // With no origin flag the pick is saved under CITY_NAME, and
                            // finishOrGoHome then also opens HomeActivity.
                            CityPrefs.getInstance(ChoiceCityActivity.this.context).saveString("CITY_NAME", major.get(arg2).getName());
                        }
                        finishOrGoHome();
                    }
                });
                CityGridAdapter cityAdapter = new CityGridAdapter(context, recentCities);

                cityGrid.setAdapter(cityAdapter);

                ((TextView) v.findViewById(R.id.recentHint)).setText("热门城市");
                return v;

                /** 全部 Total list header **/
            } else if (viewType == 1) {
                // The header row is inflated fresh each time and carries no per-row data.
                return inflater.inflate(R.layout.total_item, null);
            } else {
                /** List items **/
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item, null);
                    holder = new CityListHolder();
                    holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
                    holder.nameView = (TextView) convertView.findViewById(R.id.name);
                    convertView.setTag(holder);
                }else {
                    holder = (CityListHolder) convertView.getTag();
                }
                int sectionNumber = position;
                if (sectionNumber >= 1) {
                    holder.nameView.setText(cities.get(position).getName());

                    // Uses the same previous-row comparison as the constructor, so the letter
                    // label shows only on the first row of each section. For position 2 the
                    // previous row is the 全部 marker, so the first city shows its letter.
                    String title = getLetterTitle(cities.get(position).getPinyin());
                    String lastTitle = position - 1 >= 0 ? getLetterTitle(cities.get(position - 1).getPinyin()) : " ";
                    if (!lastTitle.equals(title)) {
                        holder.alphaView.setVisibility(View.VISIBLE);
                        holder.alphaView.setText(title);
                    } else {
                        // GONE is set explicitly because a recycled view may still carry the label
                        // shown for another row.
                        holder.alphaView.setVisibility(View.GONE);
                    }
                }
                return convertView;
            }
        }

        private class CityListHolder {
            TextView alphaView;
            TextView nameView;
        }
    }

    /**
     * Fills the popular-city grid from a city list. getItem returns the position, not the City.
     */
    class CityGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<City> cities;

        public CityGridAdapter(Context ctx, List<City> cartList) {
            this.context = ctx;
            this.inflater = LayoutInflater.from(this.context);

            this.cities = cartList;
        }

        public int getCount() {

            return cities.size();
        }

        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Each cell is set to a quarter of the screen width, so four cells fill a row.
            int screenWidth = parent.getResources().getDisplayMetrics().widthPixels
                ;
            View v;
            // Each cell is inflated fresh; convertView is not reused.
            v = inflater.inflate(R.layout.item_city, null);
            TextView cityText = (TextView) v.findViewById(R.id.city);
            cityText.setWidth(screenWidth / 4);
            cityText.setText(cities.get(position).getName());
            return v;
        }
    }

    /**
     * Appends eleven fixed popular cities, each marked with the same "2" value as the 热门 marker
     * row. It is called once from onCreate, and calling it again would add duplicates to major.
     */
    @Override
    public void addMajorCities() {
        // add some popular cities
        City city0 = new City("上海", "2");
        major.add(city0);

        city0 = new City("北京", "2");
        major.add(city0);

        city0 = new City("广州", "2");
        major.add(city0);

        city0 = new City("深圳", "2");
        major.add(city0);

        city0 = new City("武汉", "2");
        major.add(city0);

        city0 = new City("天津", "2");
        major.add(city0);

        city0 = new City("西安", "2");
        major.add(city0);

        city0 = new City("南京", "2");
        major.add(city0);

        city0 = new City("杭州", "2");
        major.add(city0);

        city0 = new City("成都", "2");
        major.add(city0);

        city0 = new City("重庆", "2");
        major.add(city0);
    }

    /**
     * Only sets RESULT_OK with the name under the "cityName" extra. The caller closes the activity
     * afterwards through finishOrGoHome, and because fromHome is true that does not start
     * HomeActivity.
     */
    @Override
    public void returnCityResult(String cityName) {
        Intent i = new Intent();
        i.putExtra("cityName", cityName);
        setResult(Activity.RESULT_OK, i);
    }

    @Override
    public void addCity(final String cityName) {
        // if weather city list exit this city
        final CitysWeatherModel citysWeatherModel = CitysWeatherModel.getInstance();
        int resId;
        // Three outcomes: a name already in the shared CitysWeatherModel is rejected, a missing
        // network connection is rejected, and otherwise the full list is sent to the server.
        if (citysWeatherModel.getCities().contains(cityName)) {
            resId = R.string.city_existed;
        } else {
            if (!NetworkUtils.getInstance(this).isConnected()) {
                resId = R.string.disconnected_please_check;
            } else {
                // The list is cloned so the shared model stays unchanged until the server accepts.
                // For example, an existing list of 北京 and 上海 plus 杭州 is sent as a JSON array
                // string holding all three names.
                ArrayList<String> addedCities = (ArrayList<String>) citysWeatherModel.getCities().clone();
                addedCities.add(cityName);
                final JSONArray jsonArray = new JSONArray();
                for (String city : addedCities) {
                    jsonArray.put(city);
                }
                String cities = jsonArray.toString();
                Log.e("fisheryujie", "cities = " + cities);
                // The loading dialog is hidden on every outcome of the callback: success, a
                // non-"0" error field, and onError.
                showLoadingDialog(R.string.loading);
                AircatApi.getInstance().setUserCitys(TokenManager.getInstance().getAccessToken(), cities, new BaseObserver(this, false) {
                    public void onResponse(SimpleResponse response) {
                        if (response.getError().equals("0")) {
                            hideLoadingDialog();
                            // The local model gets the new name only after the server answers with
                            // error "0", so a failed request leaves it as it was.
                            citysWeatherModel.getCities().add(cityName);
                            citysWeatherModel.setLastAction(2);
                            ToastUtils.show(ChoiceCityActivity.this, R.string.add_city_success);
                            Intent intent = new Intent();
                            intent.putExtra("cityName", cityName);
                            // On success the caller receives result code 10 with the cityName
                            // extra, not RESULT_OK.
                            setResult(10, intent);
                            finishOrGoHome();
                        } else {
                            hideLoadingDialog();
                            ToastUtils.show(ChoiceCityActivity.this, getString(R.string.add_city_failed));
                            Log.e("fisheryujie", "setUserCities failed!");
                        }
                    }

                    @Override
                    public void onError(ExceptionHandle.ResponeThrowable throwable) {
                        hideLoadingDialog();
                        ToastUtils.show(ChoiceCityActivity.this, getString(R.string.add_city_failed));
                        Log.e("fisheryujie", "setUserCities failed!");
                    }

                    @Override
                    public void onNext(Object o) {
                        // onNext casts every emitted object to SimpleResponse, so the request must
                        // emit that type.
                        onResponse((SimpleResponse) o);
                    }
                });
                // Returning here keeps the code below from showing a toast and closing the screen
                // before the request has answered.
                return;
            }
        }
        // Reached only for the existing-city and offline cases: resId holds the matching message,
        // and the screen closes right away.
        ToastUtils.show(this, resId);
        finishOrGoHome();
    }


    @Override
    public void onMapCityPicked(String cityName) {

    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_chose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cityManager = new ChoiceCityLoader(this);
        context = this;
        cityListView = (ListView) findViewById(R.id.list_view);
        allCities = new ArrayList<City>();
        major = new ArrayList<City>();
        searchResults = new ArrayList<City>();
        userCityNames = new ArrayList<String>();
        searchResultList = (ListView) findViewById(R.id.search_result);
        searchInput = (EditText) findViewById(R.id.sh);
        cancelButton = (TextView) findViewById(R.id.cancleBtn);
        noResultView = (TextView) findViewById(R.id.tv_noresult);
        cityCache = new RecentCityOpenHelper(this);
        // Each flag stays false when its extra is missing.
        if (getIntent()!=null){
            fromWeather = getIntent().getBooleanExtra("isWeather",false);
            fromHome = getIntent().getBooleanExtra("isFromHome",false);
            fromMap = getIntent().getBooleanExtra("isFromMap",false);
            fromCityWeather = getIntent().getBooleanExtra("isFromCityWeather",false);
        }

        /** 搜索栏监听 **/
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change to non-empty text clears the old results and runs the database query
                // again on the UI thread. Empty text brings back the full list and the letter bar
                // and hides both search views.
                if (s.toString() != null && !"".equals(s.toString())) {
                    searchResults.clear();
                    // letterListView is only assigned further down in onCreate, so this listener
                    // relies on no text change arriving before that assignment.
                    letterListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);
                    searchCities(s.toString());
                    if (searchResults.size() > 0) {
                        noResultView.setVisibility(View.GONE);
                        searchResultList.setVisibility(View.VISIBLE);
                        // notifyDataSetChanged is enough because searchAdapter holds the same
                        // searchResults object that was refilled in place.
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        noResultView.setVisibility(View.VISIBLE);
                        searchResultList.setVisibility(View.GONE);
                    }
                } else {
                    letterListView.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel calls finish directly, so unlike the back key it never opens
                // HomeActivity.
                finish();
            }
        });

        letterListView = (LetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListener());
        // Starts with an empty map so the letter listener has something to read before any adapter
        // exists; the adapter constructor replaces it.
        letterPositions = new HashMap<String, Integer>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();

        /** 点击城市列表监听**/
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                    //正式城市列表的点击事件
                    if (arg2 >= 2) {//具体的城市开始的行标是2
                        // allCities is indexed by row position. This matches the tapped row only
                        // while the adapter is built on allCities itself, as initAdapter is in
                        // onCreate.
                        if (fromWeather) {
                            onWeatherCityPicked(allCities.get(arg2).getName());
                        } else if (fromHome) {
                            returnCityResult(allCities.get(arg2).getName());
                        } else if (fromCityWeather) {
                            addCity(allCities.get(arg2).getName());
                            return;
                        } else if (fromMap) {
                            onMapCityPicked(allCities.get(arg2).getName());
                        }else { // saves the city name that user has chosen
                            CityPrefs.getInstance(context).saveString("CITY_NAME", allCities.get(arg2).getName());
                        }
                        finishOrGoHome();
                    }

            }
        });

        // listAdapter is still null at this point; initAdapter attaches the real adapter near the
        // end of onCreate.
        cityListView.setAdapter(listAdapter);
        /** 在城市列表快速滑动的监听 **/
        cityListView.setOnScrollListener(this);

        searchAdapter = new CitySearchAdapter(this, searchResults);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The tapped position indexes searchResults, the same list the search adapter is
                // drawing.
                LogUtils.log("duruochen", "city2:" + searchResults.get(arg2).getName());
                if (fromWeather) {
                    onWeatherCityPicked(searchResults.get(arg2).getName());
                } else if (fromHome) {
                    returnCityResult(searchResults.get(arg2).getName());
                } else if (fromCityWeather) {
                    addCity(searchResults.get(arg2).getName());
                    return;
                } else if (fromMap) {
                    onMapCityPicked(searchResults.get(arg2).getName());
                }else { // saves the city name that user has chosen
                    CityPrefs.getInstance(context).saveString("CITY_NAME", searchResults.get(arg2).getName());
                }
                finishOrGoHome();
            }
        });

        // 设置字母显示框
        showAlphaOverlay();
        //全部，热门列表
        addSpecialCities();
        //“热门城市”这一栏的城市列表
        addMajorCities();

        // Order matters: the marker rows and popular cities must be in place before initAdapter
        // builds the section index. The loader then receives the same list objects the adapter
        // holds.
        initAdapter(allCities, major, userCityNames);
        cityManager.loadAllCities(allCities, major, userCityNames);

    }

    @Override
    protected void onDestroy() {
        // The overlay window is removed at once, before the activity's window goes away. Pending
        // hide tasks are dropped so none runs after the overlay is gone.
        if (windowManager != null) {
            windowManager.removeViewImmediate(overlayText);
        }
        handler.removeCallbacks(hideOverlayTask);
        super.onDestroy();
    }


    /**
     * 返回键监听
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finishOrGoHome already finishes the activity; the event is still passed on to the
        // default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOrGoHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class LetterListener implements LetterListView.OnLetterChangedListener {

        @Override
        public void onLetterChanged(String letter) {
            // Clearing the flag keeps the setSelection jump below from making onScroll redraw the
            // overlay from the first visible row.
            scrolling = false;
            // A letter with no section in the list, such as one that no city starts with, does
            // nothing.
            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                cityListView.setSelection(position);
                overlayText.setText(letter);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                // The overlay shows the chosen letter for one second after the last touch on the
                // letter bar.
                handler.postDelayed(hideOverlayTask, 1000);
            }
        }

    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // Hides the overlay; it runs on the handler's thread after the delay set by whichever
            // call posted it last.
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索结果列表
     */
    private class CitySearchAdapter extends BaseAdapter {
        /**
         * The empty list is replaced in the constructor, so the adapter draws the activity's
         * searchResults list directly.
         */
        private ArrayList<City> results = new ArrayList<City>();
        private LayoutInflater inflater;

        public CitySearchAdapter(Context context, ArrayList<City> results) {
            inflater = LayoutInflater.from(context);
            this.results = results;
        }

        public int getCount() {
            return results.size();
        }

        public Object getItem(int position) {
            // Returns the position, not the City, so callers read searchResults themselves.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            SearchHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new SearchHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (SearchHolder) convertView.getTag();
            }
            // Only the name is set; the letter label in list_item is left as inflated.
            holder.nameView.setText(results.get(position).getName());
            return convertView;
        }

        class SearchHolder {
            TextView nameView;
        }
    }

    /**
     * 也是在ListView快速滑动的时候的监听
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Does nothing until the user has started a touch scroll or a fling.
        if (!scrolling) {
            return;
        }
        if (overlayShown) {
            String name = allCities.get(firstVisibleItem).getName();
            // The first visible row's pinyin initial picks the overlay text. The marker values "2"
            // and "3" leave the overlay unchanged, and any other initial is shown upper-cased for
            // one second; for example, a first visible row with "hangzhou" shows H.
            String title = allCities.get(firstVisibleItem).getPinyin().substring(0, 1);
            String t = title.toUpperCase();
            if (t.equals("2")) {//热门
            } else if (t.equals("3")) {//全部
            } else {
                overlayText.setText(title.toUpperCase());
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only ever sets the flag to true; the idle state does not clear it, and only the letter
        // bar listener does.
        if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            scrolling = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is dismissed when the screen is no longer visible. A focused view, when one
        // exists, supplies the window token.
        if (imm.isActive() && getCurrentFocus() != null) {
            // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless the user opened it
            // explicitly.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
