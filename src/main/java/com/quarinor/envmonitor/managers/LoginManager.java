package com.quarinor.envmonitor.managers;

import android.content.Context;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.envmonitor.models.account.CloudV1RefreshToken;
import com.quarinor.envmonitor.util.AccountUtils;
import com.quarinor.library.utils.ConfigUtils;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The account server calls of the environment monitor: refreshing the access token with the
 * refresh token, and signing out.
 */
public class LoginManager {

    private static LoginManager instance;
    private final AccountService service;

    interface AccountService {
        @GET("token")
        Observable<CloudV1RefreshToken.Response> refreshToken(@Header("Authorization") String refreshToken,
                                                              @Query("authorizationcode") String authorizationCode,
                                                              @Query("grant_type") String grantType);
    }

    private LoginManager() {
        service = new Retrofit.Builder()
                .baseUrl(ConfigUtils.getBaseUrl(HomeApplication.getInstance()))
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(AccountService.class);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Asks for a new access token; the callback gets the CloudV1RefreshToken.Response, or null on failure. */
    public void refreshAccessToken(String refreshToken, String authorizationCode, final Callback callback) {
        service.refreshToken(refreshToken, authorizationCode, "refresh_token")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CloudV1RefreshToken.Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onResult(null);
                    }

                    @Override
                    public void onNext(CloudV1RefreshToken.Response response) {
                        callback.onResult(response);
                    }
                });
    }

    /** Forgets the tokens and the signed-in state and opens the sign-in screen. */
    public void logout(Context context) {
        TokenManager.getInstance().saveTokens("", "", "", "");
        AccountUtils.logout(context);
    }

    public interface Callback {
        void onResult(Object result);
    }
}
