/*
 * Shows a splash ad inside a FrameLayout and reports show and click events. start builds a query
 * with the device id, app version, stored location and screen size, and sends it asynchronously
 * with OkHttp. A network failure or a response with error code 0 sends MESSAGE_UPDATE_UI to
 * mHandler, which runs loadAdFromCache. That method shows the image saved by an earlier run,
 * starts the skip countdown and schedules onADDismissed. It then downloads the first image of the
 * newest response in the background and stores it for the next launch. Set the listener before
 * start, and call onActivityDestory when the host is destroyed.
 */
package com.quarinor.adplatform.startPage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.quarinor.adplatform.R;
import com.quarinor.adplatform.entity.AdDataStore;
import com.quarinor.adplatform.entity.AdImage;
import com.quarinor.adplatform.entity.AdResponse;
import com.quarinor.adplatform.startPage.listener.OnStartPageListener;
import com.quarinor.adplatform.util.Constant;
import com.quarinor.adplatform.util.LoggingInterceptor;
import com.quarinor.adplatform.util.ReportData;
import com.quarinor.adplatform.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 开机画面实现类
 * <p>
 * 创建并封装了ImageView，TextView，Handler，Timer等操作
 */
public class StartPage extends FrameLayout {

    /**
     * Written by the network callback and read by the download thread; it stays null until a
     * response with error code 0 arrives.
     */
    private List<AdImage> adImages;//网络请求返回来最新的图片信息
    /**
     * Filled only by loadAdFromCache, so getLandPage and getTitle return null until a cached ad
     * has been read.
     */
    private List<AdImage> adDisplayImages;//本地缓存中的图片信息
    private Context context;
    private Context applicationContext;
    private AdDataStore adDataStore;
    private GifImageView mImageView;
    private TextView mTasksTextView;
    private LinearLayout mLvSkipView;
    private int mLayoutResId = R.layout.start_page;
    /**
     * Seconds taken from the first cached ad; it sets both the countdown length and the delay
     * before onADDismissed.
     */
    private int displaySecond = 0;
    private OnStartPageListener listener;
    /**
     * Shared by the countdown, both click handlers and the dismiss runnable; each one cancels it
     * and then sets it to null, so a second cancel does nothing.
     */
    private CountDownTimer timer;
    private String materialId;
    /**
     * Set only when a cached ad is shown; an image click cancels the timer and reports only when
     * this is non-empty.
     */
    private String landPage;
    private String taskId;
    private String appId;
    private String placementId;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so
     * loadAdFromCache runs there and not on the OkHttp callback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Constant.MESSAGE_UPDATE_UI) {
                loadAdFromCache();
            }
        }
    };

    public StartPage(Context context) {
        this(context, null);
    }

    public StartPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数中代码为基础语句，用于初始化参数，获取控件
     */
    public StartPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Long-lived work such as the data store, reports and Glide uses the application context,
        // so it does not depend on the Activity context that onActivityDestory clears.
        applicationContext = context.getApplicationContext();
        adDataStore = new AdDataStore(applicationContext);
        View view =
                LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        mImageView = (GifImageView) view.findViewById(R.id.mImageView);
        mLvSkipView = (LinearLayout) view.findViewById(R.id.mLvSkipView);
        mTasksTextView = (TextView) view.findViewById(R.id.mTasksTextView);

        // OnImageClick is always passed on while a listener is set; the countdown stops and a
        // click event is reported only when the shown ad has a landing page.
        mImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnImageClick();
                    if (landPage != null && landPage.length() > 0) {
                        if (timer != null) {
                            Log.w("StartPage", "取消了起屏timer");
                            timer.cancel();
                            timer = null;
                        }
                        if (applicationContext != null) {
                            ReportData.report(applicationContext, appId, taskId, placementId, materialId, Constant.EVENT_TYPE_CLICK);
                        }
                    }
                }
            }
        });

        // Skipping passes the event on and stops the countdown only while a listener is set; with
        // no listener the tap does nothing.
        mLvSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnSkipClick();
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        });

    }

    /**
     * 从本地缓存加载广告信息，并显示出来
     */
    private void loadAdFromCache() {
        try {
            // After onActivityDestory the context is null, so nothing is shown, but the download
            // below can still run.
            if (context != null) {
                adDisplayImages = adDataStore.getStartImage();
                String uuid = adDataStore.getFilePath();
                // No cached list or no stored file path means nothing can be shown, so the host is
                // sent onNoAD and the skip button is hidden.
                if (adDisplayImages == null || TextUtils.isEmpty(uuid)) {
                    if (listener != null) {
                        listener.onNoAD();
                        mLvSkipView.setVisibility(INVISIBLE);
                    }

                } else {
                    //取得存储的图片文件
                    try {
                        File fe = new File(uuid);
                        // The stored path can point to a file that has since been removed; that
                        // case also ends in onNoAD.
                        if (fe.exists()) {
                            // An empty cached list throws here, and the catch below turns it into
                            // onNoAD.
                            displaySecond = adDisplayImages.get(0).getCountDownSec();
                            // The flag is the string "true" or "false", written by the download
                            // thread from the image URL's suffix.
                            if (adDataStore.getFileTypeIsGif().equals("true")) {
                                GifDrawable gifDrawable = new GifDrawable(adDataStore.getFilePath());
                                mImageView.setImageDrawable(gifDrawable);
                            } else {
                                Uri data = Uri.parse(adDataStore.getFilePath());
                                mImageView.setImageURI(data);
                            }
                            // With displaySecond 3 the timer runs 4000 ms and ticks each second.
                            // The label uses integer division, so 3999 ms shows "3 跳过广告".
                            timer = new CountDownTimer(((displaySecond + 1) * 1000), 1000) {
                                public void onTick(long millisUntilFinished) {
                                    mLvSkipView.setVisibility(VISIBLE);
                                    mTasksTextView.setText(millisUntilFinished / 1000 + " 跳过广告");
                                }

                                public void onFinish() {
                                }
                            };
                            timer.start();

                            //显示开始画面成功要上报数据给服务器
                            taskId = adDisplayImages.get(0).getTaskId();
                            materialId = adDisplayImages.get(0).getMaterialId();
                            landPage = adDisplayImages.get(0).getLandPage();
                            // The show event is sent only after the image and countdown are set
                            // up, with the task and material ids of the cached ad.
                            ReportData.report(applicationContext, appId, taskId, placementId, materialId, Constant.EVENT_TYPE_SHOW);
                            // The dismissal is posted to a new Handler on the current thread. With
                            // displaySecond 3 it fires at 3000 ms, before the 4000 ms timer ends,
                            // and cancels it, so the empty onFinish is not reached.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        listener.onADDismissed();
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                    }
                                }
                            }, (displaySecond * 1000));
                        } else {
                            if (listener != null) {
                                listener.onNoAD();
                                mLvSkipView.setVisibility(INVISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onNoAD();
                            mLvSkipView.setVisibility(INVISIBLE);
                        }
                        e.printStackTrace();
                    }
                }
            }
            //新开一个线程来下载图片
            if (adImages != null && adImages.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File result = null;
                        try {
                            // downloadOnly(...).get() blocks until the file is ready, which is why
                            // it runs on its own thread.
                            result = Glide.with(applicationContext)
                                    .load(adImages.get(0).getUrl())
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                        // A failed or interrupted download leaves result null, and the old cache
                        // stays as it is.
                        if (result != null) {
                            if (result.exists()) {
                                // Only a URL ending in "gif" is marked as animated; any other
                                // suffix is shown with setImageURI.
                                if (adImages.get(0).getUrl().endsWith("gif")) {
                                    adDataStore.storeFileInfo(result.getPath(), "true");
                                } else {
                                    adDataStore.storeFileInfo(result.getPath(), "false");
                                }
                                // The list is stored after the file info, so the path and flag
                                // saved above belong to its first entry.
                                adDataStore.storeStartImage(adImages);
                            }
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取广告的着陆页 ，是广告点击之后进入的页面
     *
     * @return 广告的着陆页 ，是广告点击之后进入的页
     */
    public String getLandPage() {
        // Reads the cached ad on display, not the newest server response.
        if (adDisplayImages != null && adDisplayImages.size() > 0) {
            return adDisplayImages.get(0).getLandPage();
        }
        return null;
    }

    public String getTitle() {
        if (adDisplayImages != null && adDisplayImages.size() > 0) {
            return adDisplayImages.get(0).getTitle();
        }

        return null;
    }

    /**
     * Activity 销毁时，需调用
     */
    public void onActivityDestory() {
        // Clearing the listener makes every pending callback, timer tick guard and dismiss
        // runnable skip its host call.
        this.context = null;
        this.listener = null;
    }

    /**
     * 设置事件回调监听
     */
    public StartPage setOnStartPageClickListener(OnStartPageListener listener) {
        // Returns this so it can be chained with start.
        this.listener = listener;
        return this;
    }

    /**
     * 广告请求
     */
    public StartPage start(String appId, String placementId) {
        if (applicationContext == null) {
            return this;
        }
        String imgUrl;
        // Refreshes the stored coordinates before they are read back from adDataStore below.
        SystemUtils.getLocation(applicationContext);
        String imeiid = SystemUtils.getIMEI(applicationContext);
        String version = SystemUtils.getVersionName(applicationContext);
        this.appId = appId;
        this.placementId = placementId;

        // One specific Build.MODEL value gets a fixed 1080x2040 size; every other device sends its
        // DisplayMetrics pixel size.
        if (Build.MODEL.equals("MIX")) {
            imgUrl = Constant.BASE_URL + Constant.IMAGE_URL + "appId=" + appId + "&deviceId=" + imeiid + "&version=" + version + "&latitude=" +
                    adDataStore.getStringValue("quarinor_ad_location_lat") + "&longitude=" + adDataStore.getStringValue("quarinor_ad_location_log") +
                    "&placementId=" + placementId + "&width=" + 1080 + "&height=" + 2040;
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            imgUrl = Constant.BASE_URL + Constant.IMAGE_URL + "appId=" + appId + "&deviceId=" + imeiid + "&version=" + version + "&latitude=" +
                    adDataStore.getStringValue("quarinor_ad_location_lat") + "&longitude=" + adDataStore.getStringValue("quarinor_ad_location_log") +
                    "&placementId=" + placementId + "&width=" + dm.widthPixels + "&height=" + dm.heightPixels;
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new LoggingInterceptor());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // With 500 ms connect and read timeouts, a slow server ends in onFailure, which falls back
        // to the cached ad.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(logging)
                .connectTimeout(500, TimeUnit.MILLISECONDS)
                .readTimeout(500, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder().url(com.quarinor.library.utils.UrlConfig.resolve(imgUrl)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An offline or failed request still shows the ad saved earlier.
                mHandler.sendEmptyMessage(Constant.MESSAGE_UPDATE_UI);//从本地缓存读取广告信息并显示
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonString = response.body().string();
                Gson gson = new Gson();
                AdResponse adResponse;
                try {
                    adResponse = gson.fromJson(jsonString, AdResponse.class);
                    // The success path shows the cache first; the new data only feeds the download
                    // for the next launch.
                    if (adResponse.getErrorCode() == 0) {
                        mHandler.sendEmptyMessage(Constant.MESSAGE_UPDATE_UI);
                        adImages = adResponse.getData();
                    } else {
                        // A non-zero error code shows no ad at all, not even a cached one.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (StartPage.this.listener != null) {
                                    StartPage.this.listener.onNoAD();
                                    // Posted to mHandler, so the listener and this view call run
                                    // on the UI thread here.
                                    mLvSkipView.setVisibility(INVISIBLE);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Invalid JSON, or a null parse result, is also treated as having no ad.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (StartPage.this.listener != null) {
                                StartPage.this.listener.onNoAD();
                                mLvSkipView.setVisibility(INVISIBLE);
                            }
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

        return this;
    }


}
