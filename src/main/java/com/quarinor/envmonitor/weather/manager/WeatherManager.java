/*
 * Sends the weather, push-setting and city-list requests itself, subscribing on the RxJava io
 * scheduler and delivering results on the Android main thread. It holds two Retrofit-built
 * WeatherServer proxies, one for the weather call and one for the push and city calls. Results
 * reach callers in four ways: a WeatherCallBackListener, a RequestCallbacks.RequestCallback, an
 * EventBus post of GetWeatherInfoEvent, or an ErrorMessageUtil.RequestCallback. Except for
 * setUserCitys, which hands onFailed an error message, failures surface as a null result.
 */
package com.quarinor.envmonitor.weather.manager;

import android.support.annotation.NonNull;

import com.quarinor.library.utils.UrlConfig;
import com.quarinor.envmonitor.cities.CityWeatherBean;
import com.quarinor.aircleaner.models.city.beans.SimpleResponse;
import com.quarinor.envmonitor.managers.EventBus;
import com.quarinor.envmonitor.managers.HttpClientProvider;
import com.quarinor.envmonitor.managers.RequestCallbacks;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.response.PushInfoResponse;
import com.quarinor.envmonitor.util.ErrorMessageUtil;
import com.quarinor.envmonitor.util.LogUtil;
import com.quarinor.envmonitor.weather.beans.GetWeatherInfoEvent;
import com.quarinor.envmonitor.weather.beans.WeatherRootBean;

import java.util.List;

import retrofit.Retrofit;
import retrofit.GsonConverterFactory;
import retrofit.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WeatherManager {
    private static final String TAG = "debug";
    private static WeatherManager mInstance;

    private Retrofit mRetrofit = null;
    private WeatherServer mWeatherServer;

    private Retrofit mRetrofit1 = null;
    /**
     * Serves the push-setting and city endpoints, while mWeatherServer serves only the weather
     * call; swapping them would resolve paths against the wrong base URL.
     */
    private WeatherServer mWeatherServer1;

    public WeatherManager() {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://weather.example/weather/"))
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mWeatherServer = mRetrofit.create(WeatherServer.class);

        mRetrofit1 = new Retrofit.Builder()
                .baseUrl(UrlConfig.resolve("https://service.example/catappservicev1/"))
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        mWeatherServer1 = mRetrofit1.create(WeatherServer.class);
    }

    /**
     * Lazily created shared instance, built on first use; the public constructor still allows
     * separate instances.
     */
    public static WeatherManager getInstance() {
        if (mInstance == null) {
            mInstance = new WeatherManager();
        }
        return mInstance;
    }

    /**
     * 获取天气信息.
     *
     * @param cityName   城市名称
     */
    public void getWeatherInfos(final String cityName, final WeatherCallBackListener callBackListener) {
        // The token is read from TokenManager at call time, and the query sends daily_start=0,
        // days=15, hourly_start=0 and hours=24, where the overload below asks for 5 days.
        mWeatherServer.getWeatherInfos(TokenManager.getInstance().getAccessToken(), cityName, "0", "15", "0", "24")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeatherRootBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are reported as a null bean, so the listener must treat null as
                        // failure; the city name is passed back either way, so one listener can
                        // serve several cities.
                        callBackListener.call(cityName,null);
                    }

                    @Override
                    public void onNext(WeatherRootBean bean) {
                        // Runs on the main thread because of observeOn; the empty onCompleted adds
                        // no further call.
                        callBackListener.call(cityName,bean);
                    }
                });
    }
    /**
     * 获取天气信息.
     *
     * @param cityName   城市名称
     */
    public void getWeatherInfos(final String cityName) {
        // Same request as the listener overload but with days=5, and the result is posted on the
        // EventBus instead of being given to a callback.
        mWeatherServer.getWeatherInfos(TokenManager.getInstance().getAccessToken(), cityName, "0", "5", "0", "24")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WeatherRootBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log(TAG, "onError:" + e.toString());
                        e.printStackTrace();
                        // On error an event with only the city name is posted, so subscribers see
                        // getResponse() returning null, the same shape as the null-bean branch
                        // below.
                        EventBus.getInstance().post(new GetWeatherInfoEvent(cityName));
                    }

                    @Override
                    public void onNext(WeatherRootBean bean) {

                        if (bean != null) {
                            LogUtil.log(TAG, "response is not null");
                            // The event carries the city, so subscribers can tell which requested
                            // city this result belongs to.
                            GetWeatherInfoEvent event = new GetWeatherInfoEvent(cityName);
                            event.setResponse(bean);
                            EventBus.getInstance().post(event);
                        } else {
                            LogUtil.log(TAG, "response is null");
                            EventBus.getInstance().post(new GetWeatherInfoEvent(cityName));
                        }

                    }
                });
    }

    /**
     * 设置推送信息.
     *
     * @param token      token
     * @param cityName   城市名称
     * @param push       推送开关
     * @param time       推送时间
     * @param listener   listener
     */
    public void setWeatherPushConfig(String token, String cityName, String push, String time, final RequestCallbacks.RequestCallback listener) {
        // Here the caller supplies the token, unlike getWeatherInfos; push and time go as query
        // parameters of a POST against the second base URL.
        mWeatherServer1.setWeatherPushConfig(token, cityName, push, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // listener may be null; when present it gets null on any failure, so a
                        // null result is the failure signal.
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(CommonResponse response) {
                        if (listener != null) {
                            listener.onResult(response);
                        }
                    }
                });
    }

    /**
     * 拉取推送信息.
     *
     * @param token     token
     * @param listener  listener
     */
    public void getWeatherPushConfig(String token, final RequestCallbacks.RequestCallback listener) {
        // Same pattern as setWeatherPushConfig: a PushInfoResponse on success, null on error, and
        // no call at all if listener is null.
        mWeatherServer1.getWeatherPushConfig(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PushInfoResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(PushInfoResponse response) {
                        if (listener != null) {
                            listener.onResult(response);
                        }
                    }
                });
    }

    /**
     * 获取用户城市列表及对应天气汇总信息.
     *
     * @param token token
     */
    public void getUserCitysAndWeather(String token, final RequestCallbacks.RequestCallback listener) {
        mWeatherServer1.getUserCitysAndWeather(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CityWeatherBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs without the exception detail, then reports null like the push
                        // methods.
                        LogUtil.log(TAG, "getUserCitysAndWeather error!");
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(List<CityWeatherBean> response) {
                        if (listener != null) {
                            listener.onResult(response);
                        }
                    }
                });
    }
    /**
     * 设置城市列表.
     *
     * @param token  token
     * @param citys  city string
     */
    public void setUserCitys(String token, String citys, @NonNull final ErrorMessageUtil.RequestCallback callBack) {
        // Success and failure are split here rather than by the caller: callBack receives
        // onSuccess with the response or onFailed with a readable message.
        mWeatherServer1.setUserCitys(token, citys)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SimpleResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        new Throwable("联网失败，请检查网络！");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        LogUtil.log(TAG, "setUserCitys onError!");
                        // Network or HTTP failures are turned into a message from the Throwable
                        // itself.
                        String errorMessage = ErrorMessageUtil.getErrorMessage(e);
                        // callBack is marked with @NonNull and called without a null check.
                        callBack.onFailed(errorMessage);
                    }

                    @Override
                    public void onNext(SimpleResponse response) {
                        // An error field equal to "0" counts as success and the whole response is
                        // handed on; any other code is mapped to a message by ErrorMessageUtil and
                        // reported through onFailed.
                        if (response.getError().equals("0")) {
                            callBack.onSuccess(response);
                        } else {
                            String errorMessage = ErrorMessageUtil.getErrorMessage(response.getError());
                            callBack.onFailed(errorMessage);
                        }
                    }
                });
    }
    /**
     * Receives the requested city name with the fetched bean, or with null after a failed request.
     */
    public interface WeatherCallBackListener {
        void call(String cityName,WeatherRootBean bean);
    }
}
