/*
 * Finds the user's current city. An AMap location client is configured when the presenter is
 * built, and startLocation begins locating with a 4-second timeout. The first successful fix
 * cancels the timeout, stops locating and maps the fix to a city name through the cities table of
 * a local SQLite database. Results go to LocationCallback as onLocationSuccess, or as
 * onLocationFail on timeout. stopLocation unregisters the listener and destroys the client, ending
 * this presenter's use of it.
 */
package com.quarinor.aircleaner.models.home.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.quarinor.aircleaner.models.home.database.CityDatabaseManager;
import com.quarinor.aircleaner.models.home.view.LocationCallback;

public class LocationPresenter {
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper, which must
     * exist. The timeout runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private String cityName = null;// 定位到的城市

    private AMapLocationClient locationClient; // 高德定位客户端
    private AMapLocationListener locationListener;// 声明AMapLocationListener 监听定位

    private LocationCallback view;

    public LocationPresenter(Context context, LocationCallback view) {
        this.view = view;
        init(context);
    }

    private void initLocationClient(Context context) {
        locationClient = new AMapLocationClient(context.getApplicationContext()); // 创建定位客户端
        AMapLocationClientOption clientOption = new AMapLocationClientOption();// 初始化AMapLocationClientOption对象
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        // Locates continuously every 1000 ms. Unsuccessful fixes are only logged, so attempts keep
        // coming until a success or the timeout stops the client.
        clientOption.setInterval(1000L);
        clientOption.setNeedAddress(true);
        locationClient.setLocationOption(clientOption); // 给定位客户端对象设置定位参数

        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) { // 判断定位状态
                    // Removing all callbacks cancels the pending timeout, so onLocationFail cannot
                    // follow a success.
                    handler.removeCallbacksAndMessages(null); // 停止handler
                    locationClient.stopLocation(); // 停止定位
                    String gaodeCode = location.i();// 获取到地理编码
                    // 从本地数据库查询地理编码对应的城市名称
                    SQLiteDatabase db = CityDatabaseManager.getInstance().openDatabase("xz_cities.db");
                    String sql = "gd=?";
                    /** 根据地理编码查询cities表中的城市名字 */
                    Cursor cursor = db.query("cities", new String[] {"name"}, sql, new String[] {gaodeCode}, null,
                            null, null);
                    cityName = null;
                    // If several rows match, the last one read wins.
                    while (cursor.moveToNext()) {
                        cityName = cursor.getString(0);
                    }
                    // cityName is cleared before the first query, so only a name found for this
                    // fix skips this fallback.
                    if (cityName == null) { // 判断是否查询到数据
                        // substring(0, 2) needs at least two characters in the string from
                        // location.i(); otherwise it throws StringIndexOutOfBoundsException.
                        String cityName2Query = gaodeCode.substring(0, 2); // 取前两个字符按城市名查询
                        sql = "name =?";
                        Cursor cursor2 = db.query("cities", new String[] {"name"}, sql,
                                new String[] {cityName2Query}, null, null, null);
                        while (cursor2.moveToNext()) {
                            cityName = cursor2.getString(0);
                            // Called once per matching row, so several rows with this name give
                            // several success callbacks.
                            view.onLocationSuccess(cityName);// 定位成功返回城市名
                        }
                        cursor2.close();
                    } else { // 如果查询到数据，则直接返回
                        view.onLocationSuccess(cityName);
                    }
                    // cityName is still null only when both queries found nothing, so exactly one
                    // path reports a result: the first query's name, the fallback rows, or the raw
                    // string.
                    if (cityName == null) {
                        view.onLocationSuccess(gaodeCode);// 未查到城市名时返回原始值
                    }

                    Log.i("GaoDeLocationPresenter", "onLocationChanged: 定位成功 string=" + location.toString());
                    cursor.close();
                    db.close();
                } else {// 定位失败
                    Log.i("GaoDeLocationPresenter", "onLocationChanged: 定位失败");
                }
            }
        };
        locationClient.setLocationListener(locationListener); // 设置定位监听
    }

    /** 开始定位 */
    public void startLocation() {
        locationClient.startLocation();// 启动定位
        // Arms the timeout after starting. If no successful fix arrives within 4000 ms, the client
        // is stopped and onLocationFail is reported.
        handler.postDelayed(new Runnable() {// 定位超时服务
            @Override
            public void run() {
                Log.i("GaoDeLocationPresenter", "run: 定位超时，认为是失败了");
                locationClient.stopLocation(); // 停止定位
                view.onLocationFail();
                handler.removeCallbacksAndMessages(null);
            }
        }, 4000);
    }

    public void init(Context context) {
        initLocationClient(context);
    }

    /** 停止定位 */
    public void stopLocation() {
        // Cancels any pending timeout before destroying the client, so the timeout cannot later
        // call stopLocation on a destroyed client.
        handler.removeCallbacksAndMessages(null); // 停止handler
        locationClient.unRegisterLocationListener(locationListener);// 注销定位监听
        locationClient.onDestroy(); // 销毁定位客户端
    }
}
