/*
 * Exposes the purifier service as an enum singleton. Each method builds a FxAirService call,
 * applies RetrofitHttp.scheduler and usually a response transformer, then subscribes the given
 * observer, so the request starts at once and reports only through that observer. Device, task and
 * control calls read the token from AccountSdk, while the year, month, day, day-hour and
 * device-info calls use TokenManager's access token. addTask and modifyTask use BaseTransformer,
 * setDataSource uses none, and every other method uses DataTransformer, always composed after the
 * scheduler.
 */
package com.quarinor.aircleaner.common.http.api;

import com.quarinor.account.AccountSdk;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.BaseTransformer;
import com.quarinor.aircleaner.common.http.client.DataTransformer;

import io.reactivex.Observer;

public enum FXEnvAirServiceApi {
    INSTANCE;

    /**
     * Created once when the enum constant is initialized, so the whole app shares this one proxy.
     */
    private FxAirService fxAirServiceIf = RetrofitHttp.INSTANCE.getRetrofit("https://aircleaner.vendor.example/")
        .create(FxAirService.class);

    public void getBindDevs(Observer<?> observer) {
        // The token is fetched on every call rather than cached, so each request carries whatever
        // AccountSdk holds at that moment.
        fxAirServiceIf.getBindDevs(AccountSdk.getToken())
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getYearData(String deviceId, Observer<?> observer) {
        // History calls take the token from TokenManager, not AccountSdk, so a change to how
        // tokens are sourced must cover both.
        fxAirServiceIf.getYearData(TokenManager.getInstance().getAccessToken(), deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void setDataSource(String catDeviceId, String cleanerDeviceId, Observer<?> observer) {
        // No transformer is composed here, so the observer receives the raw BaseResponse exactly
        // as it was parsed.
        fxAirServiceIf.setDataSource(AccountSdk.getToken(), catDeviceId, cleanerDeviceId)
            .compose(RetrofitHttp.scheduler)
            .subscribe(observer);
    }

    public void getDayData(String deviceId, String startTime, String endTime, Observer<?> observer) {
        // startTime and endTime are forwarded without parsing; their format is whatever the
        // countData_day endpoint accepts.
        fxAirServiceIf.getDayData(TokenManager.getInstance().getAccessToken(), deviceId, startTime, endTime)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void addTask(String deviceId, String name, String mode, String customMode,
                        String repeatMode, String startTime, String endTime, Observer<?> observer) {
        // Arguments go in FxAirService's parameter order. BaseTransformer, not DataTransformer,
        // handles the TaskResponse reply, so observers here see a different emitted type than the
        // getters do.
        fxAirServiceIf.addTask(AccountSdk.getToken(), deviceId, name, mode, customMode,
                               repeatMode, startTime, endTime)
            .compose(RetrofitHttp.scheduler)
            .compose(new BaseTransformer())
            .subscribe(observer);
    }

    public void modifyTask(String deviceId, String taskId, String name, String mode,
                           String customMode, String repeatMode, String startTime,
                           String endTime, Observer<?> observer) {
        // Same as addTask, with taskId inserted right after deviceId to select the task to change.
        fxAirServiceIf.modifyTask(AccountSdk.getToken(), deviceId, taskId, name, mode,
                                  customMode, repeatMode, startTime, endTime)
            .compose(RetrofitHttp.scheduler)
            .compose(new BaseTransformer())
            .subscribe(observer);
    }

    public void getIndexData(Observer<?> observer) {
        fxAirServiceIf.getIndexData(AccountSdk.getToken())
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getDeviceData(String deviceId, Observer<?> observer) {
        fxAirServiceIf.getDeviceData(AccountSdk.getToken(), deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void setDeviceMode(String deviceId, String mode, Observer<?> observer) {
        fxAirServiceIf.setDeviceMode(AccountSdk.getToken(), deviceId, mode)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getDayHourData(String deviceId, String startTime, String endTime, Observer<?> observer) {
        // Uses the same payload type as getDayData but calls the hourly endpoint,
        // countData_day_hour.
        fxAirServiceIf.getDayHourData(TokenManager.getInstance().getAccessToken(), deviceId, startTime, endTime)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getDeviceStatus(String deviceId, Observer<?> observer) {
        fxAirServiceIf.getDeviceStatus(AccountSdk.getToken(), deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void setChildLock(String deviceId, String childLock, Observer<?> observer) {
        fxAirServiceIf.setChildLock(AccountSdk.getToken(), deviceId, childLock)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getMonthData(String deviceId, String startTime, String endTime, Observer<?> observer) {
        fxAirServiceIf.getMonthData(TokenManager.getInstance().getAccessToken(), deviceId, startTime, endTime)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void resetFilter(String deviceId, Observer<?> observer) {
        fxAirServiceIf.resetFilter(AccountSdk.getToken(), deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void setWindSpeed(String deviceId, String windSpeed, Observer<?> observer) {
        fxAirServiceIf.setWindSpeed(AccountSdk.getToken(), deviceId, windSpeed)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getTaskList(String deviceId, Observer<?> observer) {
        fxAirServiceIf.getTaskList(AccountSdk.getToken(), deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void delTask(String deviceId, String taskId, Observer<?> observer) {
        // Needs both the device id and the task id, while getTask below looks up a task by its id
        // alone.
        fxAirServiceIf.delTask(AccountSdk.getToken(), deviceId, taskId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    public void getTask(String taskId, Observer<?> observer) {
        fxAirServiceIf.getTask(AccountSdk.getToken(), taskId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }

    /**
     * Purifying totals of a cleaner (keys purifyTime, purifyAir, sevenDaysReduce) for the history
     * month page; the data object comes as a map.
     */
    public void getDeviceInfo(String deviceId, Observer<?> observer) {
        fxAirServiceIf.getDeviceInfo(TokenManager.getInstance().getAccessToken(), deviceId)
            .compose(RetrofitHttp.scheduler)
            .compose(new DataTransformer())
            .subscribe(observer);
    }
}
