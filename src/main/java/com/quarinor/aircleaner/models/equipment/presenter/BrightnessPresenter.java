/*
 * Reads and saves a device's screen brightness through AircatApi, sending the access token from
 * TokenManager as the user id on each request. Each request runs on the RxJava io scheduler and
 * delivers its callbacks on the Android main thread, so the view and the loading overlay are only
 * touched from the UI thread. Loading passes the whole LightResponse to the view when the server
 * reports code 0 with a non-empty brightness. Saving sends the brightness parsed as an integer and
 * reports each outcome back through the view.
 */
package com.quarinor.aircleaner.models.equipment.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.quarinor.account.manager.TokenManager;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.http.api.AircatApi;
import com.quarinor.aircleaner.common.http.client.CommonResponse;
import com.quarinor.aircleaner.common.view.LoadingView;
import com.quarinor.aircleaner.models.equipment.view2.EquipmentDetailView;
import com.quarinor.aircleaner.models.equipment.response.LightResponse;
import com.quarinor.library.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

@SuppressWarnings("unchecked")
public class BrightnessPresenter {
    /**
     * Overlay shown before each request; saving also reports success through it.
     */
    private LoadingView loadingView;
    private EquipmentDetailView view;

    public BrightnessPresenter(EquipmentDetailView view, LoadingView loadingView) {
        this.view = view;
        this.loadingView = loadingView;
    }


    /**
     * loadBrightness
     */
    public void loadBrightness(String sn) {
        // The loading view is dismissed in onNext and in onError.
        loadingView.showLoading(R.string.loading);
        LogUtils.info("dev.user", "获取设备屏幕亮度");
        // The access token itself is sent in the parameter the API calls the user id.
        String userId = TokenManager.getInstance().getAccessToken();
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it for the view updates.
        AircatApi.getInstance()
                .getLightStatus(userId, sn)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LightResponse>() {
                    public void onSubscribe(Disposable disposable) {
                    }

                    public void onNext(LightResponse response) {
                        loadingView.dismiss();
                        handleResponse(response);
                    }

                    public void onError(Throwable e) {
                        Log.e("sunday", "getBrightness-" + e);
                        loadingView.dismiss();
                        view.showError("获取设备屏幕亮度失败");
                    }

                    // The error field must be a numeric string, because Integer.valueOf throws on
                    // anything else. Only code 0 together with a non-empty brightness reaches
                    // showLightInfo. For example, error "0" with brightness "" shows the
                    // empty-data message, and error "2" logs the code and shows the generic
                    // failure.
                    public void handleResponse(LightResponse response) {
                        if (response != null) {
                            String error = response.getError();
                            if (Integer.valueOf(error) == 0) {
                                if (!TextUtils.isEmpty(response.getBrightness())) {
                                    Log.e("sunday", response.toString());
                                    view.showLightInfo(response);
                                } else {
                                    view.showError("设备屏幕亮度数据为空");
                                }
                            } else {
                                Log.e("error==", error);
                                view.showError("获取设备屏幕亮度失败");
                            }
                        } else {
                            view.showError("获取设备屏幕亮度失败");
                        }
                    }

                    public void onComplete() {
                    }
                });

    }

    /**
     * put set setLightBrightness
     */
    public void saveBrightness(String sn, final LightResponse response) {
        // Uses the save_setting label, so the user can tell this overlay apart from the one shown
        // while loading.
        loadingView.showLoading(R.string.save_setting);
        String userId = TokenManager.getInstance().getAccessToken();
        // The brightness string is parsed with Integer.valueOf while the request is being built,
        // so a non-numeric value throws here, before any network call is made.
        AircatApi.getInstance()
                .setLightBrightness(userId, sn, Integer.valueOf(response.getBrightness()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    public void onSubscribe(Disposable disposable) {
                    }

                    // Unlike the load path, the result is handled before the overlay is dismissed,
                    // so loadingView.onSuccess runs ahead of dismiss.
                    public void onNext(CommonResponse response) {
                        handleResponse(response);
                        loadingView.dismiss();
                    }

                    public void onError(Throwable e) {
                        Log.e("sunday", "putBrightness-" + e);
                        loadingView.dismiss();
                        // Every save outcome, failures included, reaches the view through
                        // showSuccess with a message.
                        view.showSuccess("设置设备屏幕亮度失败");
                    }

                    public void handleResponse(CommonResponse response) {
                        String error = response.getError();
                        // Code 103 is checked before code 0, and each comparison parses the string
                        // again. Any other code is logged and shown as a failure.
                        if (Integer.valueOf(error) == 103) {//设备未连接到服务器
                            view.showSuccess("设备未连接到服务器");
                        } else if (Integer.valueOf(error) == 0) {
                            // On success only the loading view is told; the EquipmentDetailView
                            // gets no message.
                            loadingView.onSuccess();
                        } else {
                            Log.e("error==", error);
                            view.showSuccess("设置设备屏幕亮度失败");
                        }
                    }

                    public void onComplete() {
                    }
                });
    }
}
