/*
 * Shows a city picker made of a popular-city grid, an "all" header and the loaded cities grouped
 * by the first letter of their pinyin, with a letter side bar, a floating letter overlay and a
 * text search against the SQLite cities table. Intent extras read once in onCreate decide what a
 * pick does: post a CityEvent, return the name as an activity result, upload the user's city list,
 * call onCityPicked, or save the name in CityPrefs. cityList keeps two marker rows at indexes 0
 * and 1, so list positions index it directly. CityListAdapter builds the shared letterPositions
 * and sections fields from cityList in its constructor, and the side bar and scroll listener both
 * read them. For that reason onCreate fills cityList and popularCities before initAdapters, and
 * the loader runs last.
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
import com.quarinor.aircleaner.models.city.presenter.ChooseCityLoader;
import com.quarinor.aircleaner.models.city.request.CityBaseView;
import com.quarinor.aircleaner.models.city.storage.CitiesOpenHelper;
import com.quarinor.aircleaner.models.city.storage.CityPrefs;
import com.quarinor.aircleaner.models.city.storage.RecentCityOpenHelper;
import com.quarinor.aircleaner.models.city.widget.LetterListView;
import com.quarinor.aircleaner.state.AirDataHolder;
import com.quarinor.library.utils.NetworkUtils;
import com.quarinor.library.utils.ToastUtils;
import com.quarinor.envmonitor.events.CityEvent;
import com.quarinor.envmonitor.managers.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Serves as the loader's CityBaseView through initAdapters, and as the list's scroll listener so
 * that it can drive the letter overlay.
 */
public class ChooseCityActivity extends BaseActivity implements CityBaseView, AbsListView.OnScrollListener {
    public static String comeFromMap = "comefrommap";
    private Context context;
    private ChooseCityLoader cityDataLoader;
    private ListView cityListView;
    /**
     * Source flags come from intent extras. Every click handler tests them in the order weather,
     * home, city-weather, map, so if several are set the first one in that order decides.
     */
    private boolean fromWeather = false;
    private boolean fromHome = false;
    private boolean fromMap = false;
    private boolean fromCityWeather = false;
    /**
     * Rows of the main list: index 0 is the popular marker (pinyin "2"), index 1 the all marker
     * (pinyin "3"), then the loaded cities. A list position is used as an index into it unchanged.
     */
    private ArrayList<City> cityList;
    private ArrayList<City> popularCities;
    /**
     * Maps a section label to the cityList index where that section starts. CityListAdapter's
     * constructor rebuilds it, and the side bar reads it.
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Has the same length as cityList. It holds a label only at indexes where a new section starts
     * and null everywhere else.
     */
    private String[] sections;
    private TextView overlayText;
    /**
     * Set to true in addOverlayView; onScroll shows the overlay only while it is true.
     */
    private boolean showOverlay;
    private WindowManager windowManager;
    private LetterListView letterListView;
    /**
     * Becomes true on a touch scroll or a fling and false when the side bar jumps. Because of
     * this, scroll callbacks caused by setSelection do not overwrite the letter the bar just
     * showed.
     */
    private boolean userScrolling = false;
    private BaseAdapter cityListAdapter;
    private ArrayList<String> recentCityNames;
    private ArrayList<City> localCities;
    /**
     * The same list instance is handed to SearchResultAdapter, so clearing and refilling it here
     * and then calling notifyDataSetChanged refreshes the search list.
     */
    private ArrayList<City> searchResults;
    private SearchResultAdapter searchAdapter;
    private EditText searchInput;
    private TextView cancleBtn;
    private TextView tvNoresult;
    private ListView searchResult;
    private Handler handler;
    /**
     * There is a single instance so that removeCallbacks can cancel a pending hide before it is
     * posted again. This turns the hide into a one-second timer that restarts with each new
     * letter.
     */
    private ClearOverlayTask hideOverlayTask;

    private RecentCityOpenHelper recentCityStore;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_chose;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is given this activity as its CityBaseView, and it calls initAdapters on it.
        cityDataLoader = new ChooseCityLoader(this);
        context = this;
        cityListView = (ListView) findViewById(R.id.list_view);
        cityList = new ArrayList<City>();
        popularCities = new ArrayList<City>();
        searchResults = new ArrayList<City>();
        recentCityNames = new ArrayList<String>();
        searchResult = (ListView) findViewById(R.id.search_result);
        searchInput = (EditText) findViewById(R.id.sh);
        cancleBtn = (TextView) findViewById(R.id.cancleBtn);
        tvNoresult = (TextView) findViewById(R.id.tv_noresult);
        recentCityStore = new RecentCityOpenHelper(this);

        // A missing extra leaves its flag false. When all four are false, a pick is saved to
        // CityPrefs and HomeActivity is opened.
        if (getIntent() != null) {
            fromWeather = getIntent().getBooleanExtra("isWeather", false);
            fromHome = getIntent().getBooleanExtra("isFromHome", false);
            fromMap = getIntent().getBooleanExtra("isFromMap", false);
            fromCityWeather = getIntent().getBooleanExtra("isFromCityWeather", false);
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings back the lettered list. Any other text runs a fresh query on
                // the UI thread on every keystroke; for example, typing "b" matches names or
                // pinyin containing "b".
                if (s.toString() == null || "".equals(s.toString())) {
                    letterListView.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    searchResult.setVisibility(View.GONE);
                    tvNoresult.setVisibility(View.GONE);
                } else {
                    // Cleared first because searchCities appends to searchResults instead of
                    // replacing it.
                    searchResults.clear();
                    letterListView.setVisibility(View.GONE);
                    cityListView.setVisibility(View.GONE);
                    searchCities(s.toString());
                    // With no matches the no-result text takes the place of the result list, and
                    // the adapter is not notified.
                    if (searchResults.size() <= 0) {
                        tvNoresult.setVisibility(View.VISIBLE);
                        searchResult.setVisibility(View.GONE);
                    } else {
                        tvNoresult.setVisibility(View.GONE);
                        searchResult.setVisibility(View.VISIBLE);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Cancel only finishes. Unlike finishOrGoHome, it never opens HomeActivity.
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The side bar is looked up after the watcher is registered. That is enough because the
        // watcher touches it only when the text changes.
        letterListView = (LetterListView)
                findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        letterPositions = new HashMap<String, Integer>();
        handler = new Handler();
        hideOverlayTask = new ClearOverlayTask();
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {
                // rows 0 and 1 are the popular-cities grid and the "all" header
                if (pos >= 2) {
                    // The city-weather branch returns early because addCityToUserList decides
                    // itself whether and when to finish, after its network call or its toast.
                    if (fromWeather) {
                        onCitySelected(cityList.get(pos).getName());
                    } else if (fromHome) {
                        returnCityResult(cityList.get(pos).getName());
                    } else if (fromCityWeather) {
                        addCityToUserList(cityList.get(pos).getName());
                        return;
                    } else if (fromMap) {
                        onCityPicked(cityList.get(pos).getName());
                    } else {
                        // No source flag is set: the name is stored under CITY_NAME, and
                        // finishOrGoHome then opens HomeActivity.
                        CityPrefs.getInstance(context).saveString("CITY_NAME", cityList.get(pos).getName());
                    }
                    finishOrGoHome();
                }
            }
        });
        // initAdapters replaces this adapter with a CityListAdapter later in onCreate.
        cityListView.setAdapter(cityListAdapter);
        // Scroll events feed the letter overlay through onScroll and onScrollStateChanged.
        cityListView.setOnScrollListener(this);
        searchAdapter = new SearchResultAdapter(this, searchResults);
        searchResult.setAdapter(searchAdapter);
        searchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Search positions index searchResults directly, because the search list has no
                // marker rows.
                if (fromWeather) {
                    onCitySelected(searchResults.get(position).getName());
                } else if (fromHome) {
                    returnCityResult(searchResults.get(position).getName());
                } else if (fromCityWeather) {
                    addCityToUserList(searchResults.get(position).getName());
                    return;
                } else if (fromMap) {
                    onCityPicked(searchResults.get(position).getName());
                } else {
                    CityPrefs.getInstance(context).saveString("CITY_NAME", searchResults.get(position).getName());
                }
                finishOrGoHome();
            }
        });
        // The overlay window is added before the lists are filled, and onDestroy removes it.
        addOverlayView();

        addSpecialCities();

        addPopularCities();

        // The adapter computes its letter index from cityList only in its constructor, so both
        // lists must be filled before this call.
        initAdapters(cityList, popularCities, recentCityNames);

        cityDataLoader.loadAllCities(cityList, popularCities, recentCityNames);
    }

    /**
     * The marker rows go first so that positions 0 and 1 line up with the grid and the header that
     * CityListAdapter draws for view types 0 and 1. getSectionLetter and onScroll recognise them
     * by the pinyin codes "2" and "3". Loaded cities follow in loader order, and the section index
     * assumes that cities sharing a letter are adjacent.
     */
    private void addSpecialCities() {
        City citiesRecent = new City("热门", "2");
        cityList.add(citiesRecent);

        City current = new City("全部", "3");
        cityList.add(current);

        localCities = cityDataLoader.loadCities();
        cityList.addAll(localCities);
    }

    /**
     * Puts a floating TextView in its own window. It is neither touchable nor focusable, so
     * touches and keys still reach the list beneath it. It starts invisible until a letter is
     * shown.
     */
    private void addOverlayView() {
        showOverlay = true;

        overlayText = (TextView) LayoutInflater.from(this).inflate(R.layout.view_alpha_overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(this.WINDOW_SERVICE);
        windowManager.addView(overlayText, layoutParams);
    }

    /**
     * Opens the cities database on each call and matches the query as a substring of name or
     * pinyin. The query is passed as bound arguments, so quotes in it cannot change the SQL, but a
     * typed % or _ still acts as a LIKE wildcard.
     */
    private void searchCities(String s) {
        SQLiteDatabase mdbHelper = new CitiesOpenHelper(this).getWritableDatabase();
        String pattern = "%" + s + "%";
        Cursor cursor = mdbHelper.rawQuery("select * from cities where name like ? or pinyin like ?",
                new String[]{pattern, pattern});
        Log.e("info", "length = " + cursor.getCount());
        while (cursor.moveToNext()) {
            // Columns 1 and 2 of each row become the City's name and pinyin.
            City cityTemp = new City(cursor.getString(1), cursor.getString(2));
            searchResults.add(cityTemp);
        }
        cursor.close();
        mdbHelper.close();
        // Sorting compares only the first pinyin character. Collections.sort is stable, so cities
        // sharing a letter keep the order the query returned them in.
        Collections.sort(searchResults, pinyinComparator);
    }

    /**
     * Turns a pinyin into its section label. A leading ASCII letter gives that letter in upper
     * case; exactly "2" or "3" gives the popular or all header label; null, blank, digits and
     * other characters give "#". Examples: "beijing" gives "B", "2" gives the popular label, "9x"
     * gives "#".
     */
    private String getSectionLetter(String pinyin) {
        String result = "#";
        if (pinyin != null && pinyin.trim().length() != 0) {
            char currChar = pinyin.trim().substring(0, 1).charAt(0);
            // Only the first trimmed character is tested against the pattern. The marker checks
            // compare the whole untrimmed string.
            Pattern p = Pattern.compile("^[A-Za-z]+$");
            if (p.matcher(currChar + "").matches()) {
                result = (currChar + "").toUpperCase();
            } else if (pinyin.equals("2")) {
                result = "热门";
            } else if (pinyin.equals("3")) {
                result = "全部";
            }
        }

        return result;
    }

    /**
     * HomeActivity is started only when no source flag is set. A caller that came from another
     * screen simply returns to it when this activity finishes.
     */
    public void finishOrGoHome() {
        if (!fromHome && !fromMap && !fromWeather && !fromCityWeather) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    /**
     * Posts a CityEvent carrying 1 and the picked name on the shared EventBus. The caller finishes
     * the activity afterwards.
     */
    public void onCitySelected(String cityName) {
        EventBus.getInstance().post(new CityEvent(1, cityName));
    }

    @Override
    public void initAdapters(List<City> cityList, List<City> popularCities, List<String> recentCityNames) {
        cityListAdapter = new CityListAdapter(this, cityList, popularCities, recentCityNames);
        cityListView.setAdapter(cityListAdapter);
    }

    /**
     * Fills the fixed eleven-city grid, each with pinyin "2". The order added here is the grid
     * order, and grid click positions index this list.
     */
    public void addPopularCities() {

        City citySH = new City("上海", "2");
        popularCities.add(citySH);

        City cityBJ = new City("北京", "2");
        popularCities.add(cityBJ);

        City cityGZ = new City("广州", "2");
        popularCities.add(cityGZ);

        City citySZ = new City("深圳", "2");
        popularCities.add(citySZ);

        City cityWH = new City("武汉", "2");
        popularCities.add(cityWH);

        City cityTJ = new City("天津", "2");
        popularCities.add(cityTJ);

        City cityXA = new City("西安", "2");
        popularCities.add(cityXA);

        City cityNJ = new City("南京", "2");
        popularCities.add(cityNJ);

        City cityHZ = new City("杭州", "2");
        popularCities.add(cityHZ);

        City cityCD = new City("成都", "2");
        popularCities.add(cityCD);

        City cityCQ = new City("重庆", "2");
        popularCities.add(cityCQ);
    }

    /**
     * Only sets RESULT_OK with the name in the cityName extra; finishing is left to the caller.
     */
    public void returnCityResult(String cityName) {
        Intent intent = new Intent();
        intent.putExtra("cityName", cityName);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Has three outcomes. A city already in the shared list gets a toast and finishes. Offline, a
     * disconnect toast is shown and the activity finishes. Online, the extended list is sent to
     * the server, and the shared list changes only on success.
     */
    public void addCityToUserList(final String cityName) {
        final ArrayList<String> userCities = CitysWeatherModel.getInstance().getCities();
        if (userCities.contains(cityName)) {
            ToastUtils.showToast(ChooseCityActivity.this, R.string.city_existed);
            finishOrGoHome();
        } else if (NetworkUtils.getInstance(this).isConnected()) {
            // A clone is extended so that the shared list stays unchanged unless the server
            // accepts the upload. For example, ["A","B"] plus "C" is sent as the JSON text
            // ["A","B","C"].
            ArrayList<String> tmpCitys = (ArrayList<String>) userCities.clone();
            tmpCitys.add(cityName);
            JSONArray jsonArray = new JSONArray();
            for (String s : tmpCitys) {
                jsonArray.put(s);
            }
            final String cities = jsonArray.toString();
            Log.e("city_debug", "cities = " + cities);
            showLoadingDialog(R.string.loading);
            AircatApi.getInstance().setUserCitys(TokenManager.getInstance().getAccessToken(), cities, new BaseObserver(this, false) {
                @Override
                public void onNext(Object o) {
                    SimpleResponse response = (SimpleResponse) o;
                    // An error value of "0" means success. The name is added only if it is still
                    // absent, and result code 10 carries it back to the caller.
                    if (response.getError().equals("0")) {
                        hideLoadingDialog();
                        if (!userCities.contains(cityName)) {
                            userCities.add(cityName);
                        }
                        CitysWeatherModel.getInstance().setLastAction(2);
                        ToastUtils.showToast(ChooseCityActivity.this, R.string.add_city_success);
                        Intent intent = new Intent();
                        intent.putExtra("cityName", cityName);
                        setResult(10, intent);
                        finishOrGoHome();
                    } else {
                        hideLoadingDialog();
                        ToastUtils.showToast(ChooseCityActivity.this, getString(R.string.add_city_failed));
                        Log.e("city_debug", "setUserCities failed!");
                    }

                }

                @Override
                public void onError(ExceptionHandle.ResponeThrowable e) {
                    hideLoadingDialog();
                    ToastUtils.showToast(ChooseCityActivity.this, getString(R.string.add_city_failed));
                    Log.e("city_debug", "setUserCities failed!");
                }
            });
        } else {
            ToastUtils.showToast(ChooseCityActivity.this, R.string.disconnected_please_check);
            finishOrGoHome();
        }
    }


    public void onCityPicked(String cityName) {
    }

    /**
     * Raw Comparator that casts both arguments to City. It orders cities by the first character of
     * their pinyin only.
     */
    Comparator pinyinComparator = new Comparator() {
        @Override
        public int compare(Object obj1, Object obj2) {
            City city1 = (City) obj1;
            City city2 = (City) obj2;
            return compareByPinyin(city1, city2);
        }

        public int compareByPinyin(City city1, City city2) {
            String p1 = city1.getPinyin().substring(0, 1);
            String p2 = city2.getPinyin().substring(0, 1);

            return p1.compareTo(p2);
        }
    };


    /**
     * Jumps the list to the first row of the touched letter and shows that letter in the overlay
     * for 1000 ms. Letters with no entry in letterPositions are ignored.
     */
    private class LetterTouchListener implements LetterListView.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String letter) {
            userScrolling = false;
            if (letterPositions.get(letter) != null) {
                int position = letterPositions.get(letter);
                cityListView.setSelection(position);
                overlayText.setText(letter);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }
        }
    }

    /**
     * The overlay window is removed before super.onDestroy, and any pending hide is cancelled so
     * it cannot run against the removed view.
     */
    @Override
    protected void onDestroy() {
        if (windowManager != null) {
            windowManager.removeViewImmediate(overlayText);
        }
        handler.removeCallbacks(hideOverlayTask);
        super.onDestroy();
    }

    /**
     * Hides the overlay once the delay posted by the side bar or by onScroll has passed.
     */
    private class ClearOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Back runs finishOrGoHome, so the no-source case opens HomeActivity, and then passes the key
     * on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOrGoHome();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Main list adapter with five view types. Type 0 is the popular grid row and type 1 the all
     * header. Types 2, 3 and 4 are city rows that share one layout, while positions 2 and 3 each
     * get their own recycling pool.
     */
    public class CityListAdapter extends BaseAdapter {
        final int viewTypeCount = 5;
        private LayoutInflater inflater;
        private List<City> cityList;
        private Context context;
        private List<City> popularCities;
        CityListHolder holder;
        private List<String> recentNames;

        public CityListAdapter(Context context, List<City> cityList, List<City> popularCities, List<String> recentNames) {
            this.inflater = LayoutInflater.from(context);
            this.cityList = cityList;
            this.context = context;
            this.popularCities = popularCities;
            this.recentNames = recentNames;

            // Writes the activity's letterPositions and sections fields, not fields of its own.
            // For example, pinyins "2","3","anshan","aomen","beijing" give the labels popular,
            // all, A, A, B and the index {popular:0, all:1, A:2, B:4}; sections[3] stays null.
            letterPositions = new HashMap<String, Integer>();
            sections = new String[cityList.size()];

            for (int i = 0; i < cityList.size(); i++) {
                String currentChar = getSectionLetter(cityList.get(i).getPinyin());
                String previousChar = " ";
                if (i - 1 >= 0) {
                    previousChar = getSectionLetter(cityList.get(i - 1).getPinyin());
                }

                if (!previousChar.equals(currentChar)) {
                    String section = getSectionLetter(cityList.get(i).getPinyin());
                    // If a letter comes back later in a non-adjacent run, put overwrites the
                    // entry, so the side bar jumps to the later run.
                    letterPositions.put(section, i);
                    sections[i] = section;
                }
            }
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 to 3 map to their own type number and every later position to 4.
            return position < 4 ? position : 4;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            // The grid row is inflated again on every call and ignores convertView.
            if (itemViewType == 0) {
                convertView = inflater.inflate(R.layout.recent_city, null);
                GridView recentCity = (GridView) convertView.findViewById(R.id.recent_city);
                recentCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                            long id) {
                        // Grid positions index the activity's popularCities, which is the same
                        // list the grid adapter draws.
                        if (fromWeather) {
                            onCitySelected(ChooseCityActivity.this.popularCities.get(pos).getName());
                        } else if (fromHome) {
                            returnCityResult(ChooseCityActivity.this.popularCities.get(pos).getName());
                        } else if (fromCityWeather) {
                            addCityToUserList(ChooseCityActivity.this.popularCities.get(pos).getName());
                            return;
                        } else if (fromMap) {
                            onCityPicked(ChooseCityActivity.this.popularCities.get(pos).getName());
                        } else {
                            CityPrefs.getInstance(ChooseCityActivity.this.context).saveString("CITY_NAME",
                                    ChooseCityActivity.this.popularCities.get(pos).getName());
                        }

                        finishOrGoHome();
                    }
                });

                CityGridAdapter cityGridAdapter = new CityGridAdapter(context, popularCities);
                recentCity.setAdapter(cityGridAdapter);

                TextView recentHint = (TextView) convertView.findViewById(R.id.recentHint);
                recentHint.setText("热门城市");
                return convertView;

            }
            else if (itemViewType == 1) {
                // The header row is also inflated every time and needs no data.
                convertView = inflater.inflate(R.layout.total_item, null);
                return convertView;
            }

            // City rows reuse their view through the holder stored in the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item, null);
                holder = new CityListHolder();
                holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (CityListHolder) convertView.getTag();
            }

            // Because types 0 and 1 return earlier, position is at least 2 here.
            if (position >= 1) {
                if (cityList != null && cityList.size() > 0) {
                    holder.nameView.setText(cityList.get(position).getName());
                    String currentChar = getSectionLetter(cityList.get(position).getPinyin());

                    String previousChar = " ";
                    if (position - 1 >= 0) {
                        previousChar = getSectionLetter(cityList.get(position - 1).getPinyin());
                    }
                    // The letter heading is shown only on the first row of a section. For example,
                    // row 2 "anshan" follows the all marker, so its label "A" differs and is
                    // shown.
                    if (!previousChar.equals(currentChar)) {
                        holder.alphaView.setVisibility(View.VISIBLE);
                        holder.alphaView.setText(currentChar);
                    } else {
                        holder.alphaView.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        private class CityListHolder {
            TextView alphaView;
            TextView nameView;
        }
    }

    /**
     * Grid adapter for the popular cities. Each cell is set to a quarter of the screen width, so a
     * 1080-pixel screen gives 270-pixel cells. getItem returns the position, not the City.
     */
    class CityGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<City> cityList;
        private Context context;

        public CityGridAdapter(Context context, List<City> list) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            cityList = list;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            int col = 4;
            int screenWidth = parent.getResources().getDisplayMetrics().widthPixels;

            // Every cell is inflated fresh, without reusing convertView.
            convertView = inflater.inflate(R.layout.item_city, null);
            TextView name = (TextView) convertView.findViewById(R.id.city);

            name.setWidth(screenWidth / col);
            name.setText(cityList.get(position).getName());
            return convertView;
        }

    }

    /**
     * Search list adapter that draws the activity's searchResults instance. The empty list created
     * at the field declaration is replaced in the constructor.
     */
    private class SearchResultAdapter extends BaseAdapter {

        private ArrayList<City> cities = new ArrayList<City>();
        private LayoutInflater inflater = null;

        public SearchResultAdapter(Context context, ArrayList<City> _cities) {
            inflater = LayoutInflater.from(context);
            cities = _cities;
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

        public View getView(int position, View view, ViewGroup parent) {
            SearchResultHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.list_item, null);
                holder = new SearchResultHolder();
                holder.nameView = (TextView) view.findViewById(R.id.name);
                view.setTag(holder);
            } else {
                holder = (SearchResultHolder) view.getTag();
            }

            // Rows past the end of the list keep whatever text the recycled view already had.
            if (position < cities.size()) {
                holder.nameView.setText(cities.get(position).getName());
            }

            return view;
        }

        class SearchResultHolder {
            TextView nameView;
        }
    }

    /**
     * Runs only after the user has dragged or flung the list. It shows the upper-cased first
     * pinyin character of the top visible row and restarts the one-second hide. Unlike
     * getSectionLetter, it shows a non-letter character as it is, not as "#".
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrolling) {
            if (showOverlay) {

                String sectionName = cityList.get(firstVisibleItem).getName();

                String firstSectionLetter = cityList.get(firstVisibleItem).getPinyin().substring(0, 1).toUpperCase();
                // The marker rows carry no letter, so no overlay is shown while they are at the
                // top.
                if (firstSectionLetter.equals("2")) {
                    return;
                }

                if (firstSectionLetter.equals("3")) {
                    return;
                }

                overlayText.setText(firstSectionLetter);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideOverlayTask);
                handler.postDelayed(hideOverlayTask, 1000);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only touch scrolling and flinging set the flag. Going idle does not clear it; only a
        // side-bar touch does.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            userScrolling = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the soft keyboard when the screen stops, so that it does not stay open over the
        // next screen.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            // A focused view, when one exists, supplies the window token.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
