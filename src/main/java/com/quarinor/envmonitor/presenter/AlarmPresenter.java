/*
 * Sends a device's alarm requests to AlarmService and reports each outcome to AlarmView. Every
 * public method shows the loading tip, then calls subscribe, which applies RetrofitHttp.scheduler
 * and hides the tip on the first value or on an error. subscribe then hands over to a Result. A
 * request counts as done only when the server's error field is "0". Refusals and network errors
 * map to different string resources for each action.
 */
package com.quarinor.envmonitor.presenter;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.common.http.RetrofitHttp;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.managers.AlarmService;
import com.quarinor.envmonitor.models.equipment.AlarmClockBean;
import com.quarinor.envmonitor.presenter.view.AlarmView;
import com.quarinor.envmonitor.presenter.view.LoadingView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Loads, sets and deletes a device's alarms (ids "0".."3") on the connect server.
 */
public class AlarmPresenter {

    private final LoadingView loadingView;
    private final AlarmView view;
    /**
     * Each presenter builds its own service through RetrofitHttp for a fixed base address.
     */
    private final AlarmService service = RetrofitHttp.INSTANCE.getRetrofit("https://aircat.vendor.example/")
            .create(AlarmService.class);

    public AlarmPresenter(LoadingView loadingView, AlarmView view) {
        this.loadingView = loadingView;
        this.view = view;
    }

    public void loadAlarms(String mac) {
        loadingView.showLoading(R.string.loading);
        // The token is read from AccountSdk when the call is made, so a token refreshed between
        // calls is used.
        subscribe(service.getAlarms(AccountSdk.getToken(), mac), new Result<List<AlarmClockBean>>() {
            @Override
            void onResult(List<AlarmClockBean> alarms) {
                // Both view calls get the same list, which is not checked for null here.
                view.showAlarms(alarms);
                view.onAlarmsLoaded(alarms);
            }

            @Override
            void onFailed() {
                view.showError(R.string.network_lost);
            }
        });
    }

    public void deleteAlarm(String mac, String id) {
        loadingView.showLoading(R.string.loading);
        subscribe(service.deleteAlarm(AccountSdk.getToken(), mac, id), new Result<CommonResponse>() {
            @Override
            void onResult(CommonResponse response) {
                // Any error other than "0" is a refusal from the server, which is kept apart from
                // the network failure handled in onFailed.
                if (isOk(response)) {
                    view.onDeleteSuccess(R.string.alarm_delete_success);
                } else {
                    view.showDeleteFailed(R.string.alarm_delete_failed);
                }
            }

            @Override
            void onFailed() {
                view.showDeleteFailed(R.string.network_lost);
            }
        });
    }

    /** Saves an alarm from the edit screen. */
    public void setAlarm(String mac, String enable, String id, String tag, String repeat, String time) {
        // enable, id, tag, repeat and time are all sent as the given strings, and none of them is
        // checked here.
        loadingView.showLoading(R.string.loading);
        subscribe(service.setAlarm(AccountSdk.getToken(), mac, enable, id, tag, repeat, time),
                new Result<CommonResponse>() {
                    @Override
                    void onResult(CommonResponse response) {
                        if (isOk(response)) {
                            view.onSaveSuccess(R.string.alarm_save_success);
                        } else {
                            view.showMessage(R.string.alarm_failed);
                        }
                    }

                    @Override
                    void onFailed() {
                        view.showError(R.string.network_lost);
                    }
                });
    }

    /** Switches an alarm of the list on or off (the same request as a save). */
    public void updateAlarm(String mac, String enable, String id, String tag, String repeat, String time) {
        // This sends the same request as setAlarm, but the results go to the list's callbacks. A
        // network error here shows alarm_failed rather than network_lost.
        loadingView.showLoading(R.string.loading);
        subscribe(service.setAlarm(AccountSdk.getToken(), mac, enable, id, tag, repeat, time),
                new Result<CommonResponse>() {
                    @Override
                    void onResult(CommonResponse response) {
                        if (isOk(response)) {
                            view.onAlarmUpdated(R.string.alarm_save_success);
                        } else {
                            view.showAlarmFailed(R.string.alarm_failed);
                        }
                    }

                    @Override
                    void onFailed() {
                        view.showAlarmFailed(R.string.alarm_failed);
                    }
                });
    }

    private static boolean isOk(CommonResponse response) {
        // A null response counts as a failure, so the callers of isOk need no null check of their
        // own.
        return response != null && "0".equals(response.getError());
    }

    @SuppressWarnings("unchecked")
    private <T> void subscribe(Observable<T> observable, final Result<T> result) {
        // onSubscribe ignores the Disposable, so nothing here cancels a running request.
        observable.compose(RetrofitHttp.scheduler).subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T t) {
                // The tip is hidden first, so the view's result callbacks run with it already
                // gone.
                loadingView.hideLoading();
                result.onResult(t);
            }

            @Override
            public void onError(Throwable e) {
                loadingView.hideLoading();
                result.onFailed();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The two-way outcome each public method supplies: onResult gets the emitted value, and
     * onFailed is called for any Throwable.
     */
    private abstract static class Result<T> {
        abstract void onResult(T t);

        abstract void onFailed();
    }
}
