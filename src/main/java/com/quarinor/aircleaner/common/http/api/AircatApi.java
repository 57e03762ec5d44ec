/*
 * Wraps a Retrofit proxy of AircatService in a single, lazily created instance, and turns caller
 * arguments into the string forms that the service's query parameters take. The sleep-setting,
 * light-brightness and light-status methods return the raw Observable, so the caller picks threads
 * and subscribes. The city and reset methods compose RetrofitHttp.scheduler themselves and
 * subscribe the given observer, so their request starts as soon as they are called.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.http.client.DataTransformer;
import com.quarinor.aircleaner.models.equipment.beans.SleepTime;
import com.quarinor.aircleaner.models.equipment.response.LightResponse;
import com.quarinor.aircleaner.models.history.contract.HistoryContract;

import io.reactivex.Observable;
import io.reactivex.Observer;

public class AircatApi implements HistoryContract.HistoryModel {
    private static AircatApi instance = null;
    /**
     * Built once per instance from the shared RetrofitHttp factory; every relative path in
     * AircatService resolves against this base URL.
     */
    private AircatService aircatService = RetrofitHttp.INSTANCE.getRetrofit("https://aircat.vendor.example/")
        .create(AircatService.class);

    private AircatApi() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AircatApi getInstance() {
        if (instance == null) {
            instance = new AircatApi();
        }
        return instance;
    }

    public Observable<SleepTime> getSleepSetting(String token, String deviceID) {
        return aircatService.getSleepSetting(token, deviceID);
    }


    public Observable<CommonResponse> setLightBrightness(String token, String deviceID, int brightness) {
        String strBrightness = String.valueOf(brightness);
        return aircatService.setLightBrightness(token, deviceID, strBrightness);
    }

    public Observable<CommonResponse> setSleepSetting(String token, String deviceID, boolean isWork, String timeStart, String timeEnd) {
        // The service takes the sleep flag as a string: true is sent as 1 and false as 0.
        String strWork = isWork ? "1" : "0";
        // Arguments follow AircatService's parameter order (end time, then the flag, then the
        // start time), not this method's order; swapping them would send each time under the other
        // key.
        return aircatService.setSleepSetting(token, deviceID, timeEnd, strWork, timeStart);
    }

    public void getCitysAndWeather(String token, Observer<?> observer) {
    	aircatService.getUserCitysAndWeather(token)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void setUserCitys(String token, String citys, Observer<?> observer) {
        aircatService.setUserCitys(token, citys)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public Observable<LightResponse>
        getLightStatus(String token, String deviceID) {
        return aircatService.getLightStatus(token, deviceID);
    }

    /**
     * Besides the scheduler, the reply also passes through DataTransformer, so the observer must
     * accept what that transformer emits rather than the raw BaseResponse.
     */
    public void resetDevice(String token, String deviceId, Observer<?> observer) {
        aircatService.resetDevice(token, deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }
}
