/*
 * Talks to two REST bases for environment-monitor devices: one for listing devices and their data,
 * one for history values and device controls. Both Retrofit services are built once inside a
 * lazily created single instance. Some methods subscribe themselves, with the network work on the
 * io scheduler and the result delivered on the Android main thread through DataCallback. In that
 * case a failure is reported as a null result. The other methods return the Retrofit Observable
 * unchanged, so the caller must subscribe and choose threads. History values are requested by a
 * scale string drawn from the constants and the Scale enum.
 */
package com.quarinor.envmonitor.managers;

import android.util.Log;

import com.quarinor.envmonitor.historicaldata.HistoryContract;
import com.quarinor.aircleaner.models.history.response.DayDataResponse;
import com.quarinor.aircleaner.models.history.response.MonthDataResponse;
import com.quarinor.aircleaner.models.history.response.YearDataResponse;
import com.quarinor.envmonitor.models.equipment.CommonResponse;
import com.quarinor.envmonitor.models.equipment.EnvCatDeviceHistoryValue;
import com.quarinor.envmonitor.models.equipment.EnvCatDeviceResponse;
import com.quarinor.envmonitor.models.equipment.EnvCatListResponse;
import com.quarinor.aircleaner.models.equipment.beans.Light;
import com.quarinor.aircleaner.models.equipment.beans.SleepTime;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.library.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FXEnvCatInfoManager implements HistoryContract.Model {
    /**
     * This URL is passed as the first argument to both device-list queries rather than relying
     * only on the cloud base URL.
     */
    private static final String QUERY_ALL_URL = UrlConfig.resolve("https://cloud.example/catappservicev1/queryAllDevAndDatas");

    /**
     * Serves history, day, month and year data and device settings. cloudService below serves the
     * device-list queries.
     */
    private final Retrofit connectRetrofit;
    private final ApiService connectService;
    private Retrofit cloudRetrofit = null;
    private ApiService cloudService;

    private static FXEnvCatInfoManager instance;

    /**
     * Both Retrofit instances use Gson conversion, the RxJava call adapter and the same HTTP
     * client from HttpClientProvider. They differ only in base URL.
     */
    private FXEnvCatInfoManager() {
        cloudRetrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://cloud.example/catappservicev1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HttpClientProvider.getClient())
                .build();
        cloudService = cloudRetrofit.create(ApiService.class);

        connectRetrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://cloud.example/connectserverv1/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(HttpClientProvider.getClient())
                .build();
        connectService = connectRetrofit.create(ApiService.class);
    }

    /**
     * The instance is built on the first call, and the same object is returned on every later
     * call.
     */
    public static FXEnvCatInfoManager getInstance() {
        if (instance == null) {
            instance = new FXEnvCatInfoManager();
        }
        return instance;
    }

    /**
     * Receives the parsed result on success. On failure it receives null, so implementations must
     * handle null.
     */
    public interface DataCallback {
        void onResult(Object params);
    }

    /**
     * The ids are joined with commas and no trailing separator: {"a","b","c"} becomes "a,b,c" and
     * an empty array becomes "". A null array throws NullPointerException before any request is
     * made.
     */
    public void fetchDevices(String accessToken, String[] deviceIds, final DataCallback callback) {
        // device ids are sent as a comma separated list
        StringBuffer deviceIdsStringB = new StringBuffer();
        for (int i = 0; i < deviceIds.length; i++) {
            deviceIdsStringB.append(deviceIds[i]);
            if (i != deviceIds.length - 1) {
                deviceIdsStringB.append(",");
            }
        }

        // The request runs on the io scheduler and the subscriber runs on the main thread. As a
        // result, the callback may update UI directly.
        cloudService.queryDevices(accessToken, deviceIdsStringB.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<EnvCatDeviceResponse>>() {
                    // Nothing happens on completion; the result is delivered from onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(List<EnvCatDeviceResponse> envCatDeviceResponseList) {
                        handleDevices(envCatDeviceResponseList);
                    }

                    // Each response is reduced to its getData() value in a raw List, with order
                    // kept. If the response list is null, the callback gets null instead of an
                    // empty list.
                    private void handleDevices(List<EnvCatDeviceResponse> envCatDeviceResponses) {
                        if (callback != null && envCatDeviceResponses != null) {
                            List devicesList = new ArrayList<>();
                            for (EnvCatDeviceResponse envCatDeviceResponse : envCatDeviceResponses) {
                                devicesList.add(envCatDeviceResponse.getData());
                            }
                            callback.onResult(devicesList);
                        } else if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }


    /**
     * A marker annotation with no target or retention given. It only labels the scale constants
     * and the scale parameter of fetchHistoryValues and enforces nothing.
     */
    @interface ScaleValue {
    }

    @ScaleValue
    public static final String HOUR_SCALE = "hour";
    @ScaleValue
    public static final String DAY_SCALE = "day";
    @ScaleValue
    public static final String WEEK_SCALE = "week";
    @ScaleValue
    public static final String MONTH_SCALE = "month";
    @ScaleValue
    public static final String ALL_SCALE = "all";

    /**
     * Each constant wraps one of the scale strings. For example, WEEK.getScale() returns "week",
     * ready to pass to fetchHistoryValues.
     */
    public enum Scale {
        ALL(FXEnvCatInfoManager.ALL_SCALE),
        MONTH(FXEnvCatInfoManager.MONTH_SCALE),
        WEEK(FXEnvCatInfoManager.WEEK_SCALE),
        DAY(FXEnvCatInfoManager.DAY_SCALE),
        HOUR(FXEnvCatInfoManager.HOUR_SCALE);

        private String scale;

        Scale(String scale) {
            this.scale = scale;
        }

        public String getScale() {
            return scale;
        }
    }

    /**
     * This implements HistoryContract.Model and returns the Observable unscheduled, so the caller
     * decides subscription and observation threads.
     */
    @Override
    public Observable<List<EnvCatDeviceHistoryValue>> fetchHistoryValues(String accessToken, String deviceId, @ScaleValue final String scale) {
        return connectService.queryHistoryValues(accessToken, deviceId, scale);
    }

    /**
     * The access token is read from TokenManager when this is called, not passed in. The callback
     * is invoked without a null check, so callback must not be null.
     */
    public void fetchDayData(String deviceId,final DataCallback callback){
        connectService.queryDayData(TokenManager.getInstance().getAccessToken(),deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DayDataResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null);
                    }

                    @Override
                    public void onNext(DayDataResponse dayDataResponse) {
                        handleDayData(dayDataResponse);
                    }

                    private void handleDayData(DayDataResponse response) {
                        callback.onResult(response);
                    }
                });
    }

    /**
     * Follows the same pattern as fetchDayData. It also writes an info log under the tag "devuser"
     * on both error and success.
     */
    public void fetchMonthData(String deviceId, final DataCallback callback){
        connectService.queryMonthData(TokenManager.getInstance().getAccessToken(), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MonthDataResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("devuser", "onError: month执行了");
                        callback.onResult(null);
                    }

                    @Override
                    public void onNext(MonthDataResponse monthDataResponse) {
                        Log.i("devuser", "onNext: month执行了");
                        handleMonthData(monthDataResponse);
                    }

                    private void handleMonthData(MonthDataResponse monthDataResponse) {
                        callback.onResult(monthDataResponse);
                    }
                });
    }
    /**
     * Follows the same pattern as fetchDayData, for the year endpoint.
     */
    public void fetchYearData(String deviceId, final DataCallback callback){
        connectService.queryYearData(TokenManager.getInstance().getAccessToken(),deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<YearDataResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null);
                    }

                    @Override
                    public void onNext(YearDataResponse yearDataResponse) {
                        handleYearData(yearDataResponse);
                    }

                    private void handleYearData(YearDataResponse response) {
                        callback.onResult(response);
                    }
                });
    }

    /**
     * No access token is sent: this query is identified only by appid and uid.
     */
    public Observable<EnvCatListResponse> fetchAllDevicesAndData(String appid, String uid) {
        return cloudService.queryAllDevices(QUERY_ALL_URL, appid, uid);
    }

    /**
     * Unlike fetchDevices, deviceIds is already a single string, so the caller must do any
     * joining.
     */
    public Observable<EnvCatListResponse> fetchDevicesWithParams(String appid, String uid, String deviceIds) {
        return cloudService.queryDevicesWithParams(QUERY_ALL_URL, appid, uid, deviceIds);
    }

    /**
     * The boolean becomes "1" or "0". Note that the service call takes uid before the value and
     * the access token last, which differs from this method's parameter order.
     */
    public Observable<CommonResponse> setDeviceFlag(String type, String deviceId, boolean on, String accessToken, String uid) {
        String value = on ? "1" : "0";
        return connectService.updateDeviceFlag(type, deviceId, uid,
                value, accessToken);
    }

    public Observable<SleepTime> getSleepTime(String type, String deviceId) {
        return connectService.querySleepTime(type, deviceId);
    }

    /**
     * The int is sent as its decimal string, for example 3 becomes "3". It goes to the same
     * endpoint as setDeviceSetting.
     */
    public Observable<CommonResponse> setDeviceLevel(String type, String deviceId, int value) {
        String v = String.valueOf(value);
        return connectService.updateDeviceSetting(type, deviceId, v);
    }

    /**
     * The settings string is forwarded unchanged.
     */
    public Observable<CommonResponse> setDeviceSetting(String type, String deviceId, String settings) {
        return connectService.updateDeviceSetting(type, deviceId, settings);
    }

    public Observable<Light> getLightStatus(String type, String deviceId) {
        return connectService.queryLightStatus(type, deviceId);
    }

}
