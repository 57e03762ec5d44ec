/*
 * Reads and writes a device's sleep schedule through AircatApi with the account token. Each call
 * shows a loading message on progressView, runs the request on the RxJava io scheduler and handles
 * the reply on the Android main thread. There the error string, parsed as an integer, decides
 * which SleepTimeView method runs. The indicator is dismissed after every reply or error.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import android.util.Log;

import com.quarinor.account.AccountSdk;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.models.equipment.view2.SleepTimeView;
import com.quarinor.aircleaner.models.equipment.beans.SleepTime;
import com.quarinor.library.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SleepTimePresenter {

    private SleepTimeView view;
    private LoadingView progressView;

    public SleepTimePresenter(SleepTimeView view, LoadingView progressView) {
        this.view = view;
        this.progressView = progressView;
    }

    //获取睡眠时间
    public void getSleepTime(String macId) {
        progressView.showLoading(R.string.loading);
        LogUtils.i("debug", "获取睡眠时间");
        String token = AccountSdk.getInstance().getToken();
        // 指定调度线程并订阅
        AircatApi.getInstance()
                .getSleepSetting(token, macId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SleepTime>() {
                    // The Disposable is dropped, so nothing here can cancel the request once
                    // started.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(SleepTime sleepTime) {
                        String error = sleepTime.getError();
                        // Parsed numerically, so "0" and "00" both count as success; the reply
                        // reaches the view only if its sleep field is non-null.
                        if (Integer.valueOf(error) == 0) {//code==0
                            if (sleepTime.getSleep() != null) {
                                Log.e("sunday", sleepTime.toString());
                                view.showSleepTime(sleepTime);
                            } else {
                                view.showError("睡眠时间为空");
                            }
                        } else {
                            Log.e("error==", error);
                            view.showError("获取睡眠时间失败");
                        }
                        // Runs after every branch, success or failure.
                        progressView.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the view is not told.
                        Log.e("sunday", "getSleepTime-" + e);
                        progressView.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //保存睡眠时间
    public void saveSleepTime(String macId, SleepTime sleepTime) {
        progressView.showLoading(R.string.save_setting);
        String token = AccountSdk.getInstance().getToken();
        // The flag is true only when getSleep() is exactly "1"; "0", any other text or null sends
        // false.
        boolean sleep = "1".equals(sleepTime.getSleep());
        // 指定调度线程并订阅
        AircatApi.getInstance()
                .setSleepSetting(token, macId, sleep, sleepTime.getStartTime(), sleepTime.getEndTime())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        String error = commonResponse.getError();
                        // Code 103 means the device is not reaching the server, 0 counts as saved
                        // and just hides the view's loading, and anything else is a failure. Both
                        // messages go through view.showSuccess.
                        if (Integer.valueOf(error) == 103) {//code==103
                            view.showSuccess("设备未连接到服务器");
                        } else if (Integer.valueOf(error) == 0) {//code==0
                            view.hideLoading();
                        } else {
                            Log.e("error==", error);
                            view.showSuccess("设置睡眠时间失败");
                        }
                        progressView.dismissLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("sunday", "testPutSleepTime-" + e);
                        // As in getSleepTime, failures are only logged and then dismiss the
                        // indicator.
                        progressView.dismissLoading();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
