package com.quarinor.aircleaner.common.http.api;

import com.quarinor.account.AccountSdk;
import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.BaseTransformer;
import com.quarinor.aircleaner.common.http.client.DataTransformer;

import io.reactivex.g;

/**
 * Process-wide singleton that wraps FxAirService and bound to one base URL. Every call subscribes
 * straight away, and results go only to the observer the caller passes in.
 */
public enum FXEnvAirServiceApi {
    INSTANCE;

    /**
     * This is built once, when the enum constant is first loaded. The base URL ends in a slash
     * because the endpoint paths in FxAirService are relative.
     */
    private FxAirService fxAirServiceIf = RetrofitHttp.INSTANCE.getRetrofit("https://aircleaner.vendor.example/")
        .create(FxAirService.class);

    /**
     * The history queries take the token from TokenManager, while this call and the other device
     * calls use AccountSdk.getToken(). Keep each method's source as it is unless both sources are
     * known to agree.
     */
    public void getBindDevs(g<?> observer) {
        fxAirServiceIf.getBindDevs(AccountSdk.getToken())
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void getYearData(String deviceId, g<?> observer) {
        fxAirServiceIf.getYearData(TokenManager.getInstance().getAccessToken(), deviceId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    /**
     * Unlike most calls here, this one applies no DataTransformer, so the observer receives the
     * raw BaseResponse envelope.
     */
    public void setDataSource(String catDeviceId, String cleanerDeviceId, g<?> observer) {
        fxAirServiceIf.setDataSource(AccountSdk.getToken(), catDeviceId, cleanerDeviceId)
            .a(RetrofitHttp.scheduler)
            .b(observer);
    }

    public void getDayData(String deviceId, String startTime, String endTime, g<?> observer) {
        fxAirServiceIf.getDayData(TokenManager.getInstance().getAccessToken(), deviceId, startTime, endTime)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    /**
     * All task fields are sent as query parameters, not as a body. BaseTransformer is applied
     * instead of DataTransformer because the endpoint returns TaskResponse rather than a
     * BaseResponse.
     */
    public void addTask(String deviceId, String name, String mode, String customMode,
                        String repeatMode, String startTime, String endTime, g<?> observer) {
        fxAirServiceIf.addTask(AccountSdk.getToken(), deviceId, name, mode, customMode,
                               repeatMode, startTime, endTime)
            .a(RetrofitHttp.scheduler)
            .a(new BaseTransformer())
            .b(observer);
    }

    /**
     * Takes the same fields as addTask plus taskId, which picks the task to overwrite.
     */
    public void modifyTask(String deviceId, String taskId, String name, String mode,
                           String customMode, String repeatMode, String startTime,
                           String endTime, g<?> observer) {
        fxAirServiceIf.modifyTask(AccountSdk.getToken(), deviceId, taskId, name, mode,
                                  customMode, repeatMode, startTime, endTime)
            .a(RetrofitHttp.scheduler)
            .a(new BaseTransformer())
            .b(observer);
    }

    public void getIndexData(g<?> observer) {
        fxAirServiceIf.getIndexData(AccountSdk.getToken())
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void getDeviceData(String deviceId, g<?> observer) {
        fxAirServiceIf.getDeviceData(AccountSdk.getToken(), deviceId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    /**
     * The service declares a raw BaseResponse here, but it still goes through DataTransformer like
     * the typed calls do.
     */
    public void setDeviceMode(String deviceId, String mode, g<?> observer) {
        fxAirServiceIf.setDeviceMode(AccountSdk.getToken(), deviceId, mode)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    /**
     * Hourly counterpart of getDayData. It uses the same DayDataResponse.DataBean payload type and
     * the same TokenManager access token.
     */
    public void getDayHourData(String deviceId, String startTime, String endTime, g<?> observer) {
        fxAirServiceIf.getDayHourData(TokenManager.getInstance().getAccessToken(), deviceId, startTime, endTime)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void getDeviceStatus(String deviceId, g<?> observer) {
        fxAirServiceIf.getDeviceStatus(AccountSdk.getToken(), deviceId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void setChildLock(String deviceId, String childLock, g<?> observer) {
        fxAirServiceIf.setChildLock(AccountSdk.getToken(), deviceId, childLock)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void getMonthData(String deviceId, String startTime, String endTime, g<?> observer) {
        fxAirServiceIf.getMonthData(TokenManager.getInstance().getAccessToken(), deviceId, startTime, endTime)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void resetFilter(String deviceId, g<?> observer) {
        fxAirServiceIf.resetFilter(AccountSdk.getToken(), deviceId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void setWindSpeed(String deviceId, String windSpeed, g<?> observer) {
        fxAirServiceIf.setWindSpeed(AccountSdk.getToken(), deviceId, windSpeed)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void getTaskList(String deviceId, g<?> observer) {
        fxAirServiceIf.getTaskList(AccountSdk.getToken(), deviceId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void delTask(String deviceId, String taskId, g<?> observer) {
        fxAirServiceIf.delTask(AccountSdk.getToken(), deviceId, taskId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }

    public void getTask(String taskId, g<?> observer) {
        fxAirServiceIf.getTask(AccountSdk.getToken(), taskId)
            .a(RetrofitHttp.scheduler)
            .a(new DataTransformer())
            .b(observer);
    }
}
