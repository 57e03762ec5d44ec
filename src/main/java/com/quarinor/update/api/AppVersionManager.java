/*
 * Wraps Retrofit calls for app update checks, APK downloads and device firmware requests behind a
 * lazily created singleton. Each request subscribes on the io scheduler and delivers its result on
 * the main thread. VersionCallback receives the parsed response, or null on any error. Downloads
 * stream into a fixed directory on external storage and report progress as they go. The Context
 * given to the first getInstance call picks both base URLs.
 */
package com.quarinor.update.api;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quarinor.library.utils.LogUtils;
import com.quarinor.library.utils.UrlConfig;
import com.quarinor.update.models.AppVersion;
import com.quarinor.update.models.CommonResponse;
import com.quarinor.update.models.DeviceVersionResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 封装app Retrofit请求，包括升级检查，文件下载。
 */

public class AppVersionManager {

    /**
     * These stay null when the instance is built with a null Context; every request method needs
     * them, so the first getInstance call must pass a real Context.
     */
    private AppVersionApi appApi = null;
    private DeviceUpdateApi deviceApi = null;

    private static AppVersionManager instance = null;

    /**
     * Resolved once at class load and used both for saving and for the path handed to onSuccess,
     * so the two always agree.
     */
    private static final String downloadDir =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "EnvMonitor" + File.separator
                    + "Apk" + File.separator;

    private AppVersionManager(Context context) {
        if (context != null) {
            appApi = createRetrofit(UrlConfig.getAppBaseUrl(context)).create(AppVersionApi.class);
            deviceApi = createRetrofit(UrlConfig.getDeviceBaseUrl(context)).create(DeviceUpdateApi.class);
        }
    }

    public static AppVersionManager getInstance(Context context) {
        // Only the first call builds the instance; Contexts passed in later calls are ignored.
        if (null == instance) {
            instance = new AppVersionManager(context);
        }
        return instance;
    }

    /**
     * The RxJava2 adapter lets the API interfaces return Observables, and Gson parses the JSON
     * bodies into the model classes.
     */
    private Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(SslHttpClients.getClient())
                .build();
    }

    private boolean saveResponseToFile(String fileName, ResponseBody responseBody, DownloadListener listener) {
        File file;
        // Missing parent directories are created and a file with the same name is deleted first,
        // so each download writes into a new file.
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        file = new File(downloadDir + fileName);
        if (file.exists()) {
            file.delete();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        long fileSizeDownloaded = 0;

        // a failure while closing the streams also counts as a failed download
        try {
            try {
                // OkHttp reports -1 when the server sends no length, so the total passed to
                // onProgress may be -1.
                long totalSize = responseBody.contentLength();
                // 64 KiB buffer; onProgress fires once per read with the running byte count.
                byte[] fileReader = new byte[1024 * 64];

                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;

                    Log.d("FXAppVersionManager", "file download: " + fileSizeDownloaded + " of " + totalSize);
                    Log.d("FXAppVersionManager", Thread.currentThread().getName() + Thread.currentThread().getId());

                    // Runs on the io thread that performs the read, not on the main thread.
                    listener.onProgress(fileSizeDownloaded, totalSize);
                }
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadApk(final String url, final DownloadListener listener) {
        // map saves the body on the io thread and emits whether saving succeeded; observeOn then
        // moves that result to the main thread.
        appApi.downloadFile(url).subscribeOn(Schedulers.io()).map(new Function<ResponseBody, Object>() {
            public Object saveBody(ResponseBody body) throws Exception {
                // The file name is guessed from the URL alone; onNext guesses it again with the
                // same arguments to build the path it reports.
                return saveResponseToFile(URLUtil.guessFileName(url, null, null), body, listener);
            }

            public Object apply(ResponseBody body) throws Exception {
                return saveBody(body);
            }
        }).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Object>() {
                    public void onSubscribe(Disposable d) {
                        // 什么都不用做
                    }

                    public void onNext(Object data) {
                        // true means the whole body was written and flushed; false reports any
                        // failure that saveResponseToFile caught.
                        if ((Boolean) data == true) {
                            listener.onSuccess(downloadDir + URLUtil.guessFileName(url, null, null));
                            Log.d("FXAppVersionManager", "Download Success");
                        } else {
                            Log.d("FXAppVersionManager", "Download Fail");
                            listener.onFailure();
                        }
                    }

                    // Network errors and exceptions thrown while saving arrive here instead of at
                    // onNext.
                    public void onError(Throwable e) {
                        listener.onFailure();
                    }

                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks the device service to update one device; the callback gets the CommonResponse, or null
     * if the request fails.
     */
    public void updateDevice(String token, String deviceId, final VersionCallback callback) {
        deviceApi.updateDevice(token, deviceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    @Override
                    public void onNext(CommonResponse value) {
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }

    /**
     * Parameters arrive as appId, channel, versionCode and are reordered to match the interface's
     * appId, versionCode, channel.
     */
    public void checkAppVersion(String appId, String channel, String versionCode, final VersionCallback callback) {
        LogUtils.debug("debug", "url = https://cloud.example/ota/Service/App/" +
                " appid = " + appId + " vercode = " + versionCode + " channel = " + channel);
        appApi.checkUpdate(appId, versionCode, channel)
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<AppVersion>() {
                    public void onSubscribe(Disposable d) {
                        // 什么都不用做
                    }

                    public void onNext(AppVersion appVersion) {
                        if (callback != null) {
                            callback.onResult(appVersion);
                            LogUtils.info("devtag", appVersion.toString());
                        }
                    }

                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    public void onComplete() {
                    }


                });
    }

    /**
     * On success, the callback receives the whole CommonResponse wrapper with its
     * DeviceVersionResponse payload.
     */
    public void fetchFirmwareVersion(String token, final VersionCallback callback) {
        deviceApi.getFirmwareVersion(token)
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<CommonResponse<DeviceVersionResponse>>() {
                    public void onSubscribe(Disposable d) {
                        // 什么都不用做
                    }

                    public void onNext(CommonResponse<DeviceVersionResponse> cmr) {
                        if (callback != null) {
                            callback.onResult(cmr);
                            LogUtils.info("devtag", cmr.toString());
                        }
                    }

                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }

                    public void onComplete() {
                    }

                });
    }

    /**
     * deviceIds travels as a single query string, so joining several ids is left to the caller.
     */
    public void cancelUpdate(String token, String deviceIds, final VersionCallback callback) {
        deviceApi.cancelUpdate(token, deviceIds).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<CommonResponse>() {
                              public void onSubscribe(Disposable d) {
                          /* 什么都不用做 */
                              }

                              public void onNext(CommonResponse appVersion) {
                                  if (callback != null) {
                                      callback.onResult(appVersion);
                                  }
                              }

                              public void onError(Throwable e) {
                                  if (callback != null) {
                                      callback.onResult(null);
                                  }
                              }

                              public void onComplete() {
                          /* 什么都不用做 */
                              }
                          }
                );
    }

    /**
     * onProgress is called on the background thread, while onSuccess and onFailure arrive on the
     * main thread; onSuccess gets the saved file's full path.
     */
    public interface DownloadListener {
        public void onProgress(long downloaded, long total);

        public void onSuccess(String file);

        public void onFailure();
    }

    /**
     * The type of result depends on the request, and null signals failure, so callers check for
     * null before casting.
     */
    public interface VersionCallback {
        public void onResult(Object result);
    }

}
