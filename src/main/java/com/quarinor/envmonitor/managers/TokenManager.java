/*
 * Persists the access and refresh tokens, their start times and their validities in a private
 * SharedPreferences file, and keeps the access token cached in memory. getTokenStatus works from
 * the stored values to decide whether the access token is still usable, only the refresh token is,
 * or the user must log in again. refreshToken uses that status and LoginManager to obtain a new
 * access token. On success it stores the token via saveAccessToken and reports through
 * RefreshCallback.
 */
package com.quarinor.envmonitor.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quarinor.envmonitor.HomeApplication;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.envmonitor.util.LogUtil;

public class TokenManager {

    private static final String SP_NAME = "fx_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_ACCESS_START_TIME = "access_token_start_time";
    private static final String KEY_REFRESH_START_TIME = "refresh_token_start_time";
    private static final String KEY_ACCESS_VALIDITY = "access_token_validity";
    private static final String KEY_REFRESH_VALIDITY = "refresh_token_validity";

    private static TokenManager instance;
    private SharedPreferences prefs;

    /**
     * This cached token is loaded in the constructor and replaced by both save methods.
     * getTokenStatus ignores it and reads the preferences instead.
     */
    private String accessToken;

    /**
     * HomeApplication.getInstance() must already return a context when the first getInstance call
     * happens. With no stored token, the cache starts as "".
     */
    private TokenManager() {
        Context appContext = HomeApplication.getInstance();
        prefs = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        accessToken = prefs.getString(KEY_ACCESS_TOKEN, "");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * Both start times get the same timestamp. Validities are parsed as longs, and empty ones
     * leave any earlier stored validity in place. A non-numeric validity throws
     * NumberFormatException before commit, so nothing is written, although the in-memory token has
     * already changed.
     */
    public void saveTokens(String accessToken, String refreshToken, String accessTokenValidity, String refreshTokenValidity) {
        this.accessToken = accessToken;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        long time = System.currentTimeMillis();
        editor.putLong(KEY_ACCESS_START_TIME, time);
        editor.putLong(KEY_REFRESH_START_TIME, time);
        if (!TextUtils.isEmpty(accessTokenValidity)) {
            editor.putLong(KEY_ACCESS_VALIDITY, Long.parseLong(accessTokenValidity));
        }
        if (!TextUtils.isEmpty(refreshTokenValidity)) {
            editor.putLong(KEY_REFRESH_VALIDITY, Long.parseLong(refreshTokenValidity));
        }
        editor.commit();
    }

    /**
     * Only the access entries are touched. The refresh start time keeps the value from the last
     * saveTokens call, so the refresh window still counts from the original login.
     */
    private void saveAccessToken(String accessToken, String accessTokenValidity) {
        this.accessToken = accessToken;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.putLong(KEY_ACCESS_START_TIME, System.currentTimeMillis());
        if (!TextUtils.isEmpty(accessTokenValidity)) {
            editor.putLong(KEY_ACCESS_VALIDITY, Long.parseLong(accessTokenValidity));
        }
        editor.commit();
    }

    public enum TokenStatus {
        ACCESS,
        REFRESH,
        LOGOUT
    }

    /**
     * Example: with an access validity of 7200 and a start time of t ms, the status is ACCESS
     * while now < t + 7,200,000. After that it becomes REFRESH if the refresh window has not
     * ended, and LOGOUT otherwise. Any missing token or zero validity gives LOGOUT straight away.
     */
    public TokenStatus getTokenStatus() {
        String accessToken = prefs.getString(KEY_ACCESS_TOKEN, "");
        String refreshToken = prefs.getString(KEY_REFRESH_TOKEN, "");
        long accessTokenValidity = prefs.getLong(KEY_ACCESS_VALIDITY, 0);
        long refreshTokenValidity = prefs.getLong(KEY_REFRESH_VALIDITY, 0);
        long accessTime = prefs.getLong(KEY_ACCESS_START_TIME, 0);
        long refreshTime = prefs.getLong(KEY_REFRESH_START_TIME, 0);

        // validities are stored in seconds, start times in milliseconds
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)
                || accessTokenValidity == 0 || refreshTokenValidity == 0) {
            return TokenStatus.LOGOUT;

       } else if (accessTokenValidity * 1000 + accessTime > System.currentTimeMillis()) {
            return TokenStatus.ACCESS;

       } else if (refreshTokenValidity * 1000 + refreshTime > System.currentTimeMillis()) {
            return TokenStatus.REFRESH;
        }
        return TokenStatus.LOGOUT;
    }


    /**
     * Returns the cached value, which is "" if nothing was ever stored.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public interface RefreshCallback {
        void onRefresh(boolean result);
        void onLogout();
    }

    /**
     * Only a missing refresh token or a LOGOUT status stops the call early; an ACCESS status still
     * refreshes. The outcome is one of three: error "6" calls onLogout; error "0" with a non-empty
     * token and expiry saves them and reports true; anything else, including a null reply, reports
     * false.
     */
    public void refreshToken(@NonNull String authorizationCode, @NonNull final RefreshCallback callback) {
        LogUtil.log("refreshToken", "......");
        String refreshToken = prefs.getString(KEY_REFRESH_TOKEN, "");
        if (TextUtils.isEmpty(refreshToken) || TokenStatus.LOGOUT == getTokenStatus()) {
            callback.onRefresh(false);
            return;
        }
        LoginManager.getInstance().refreshAccessToken(refreshToken, authorizationCode, new LoginManager.Callback() {
            @Override
            public void onResult(Object params) {
                if (params == null) {
                    callback.onRefresh(false);
                    return;
                }

                CloudV1RefreshToken.Response resp = (CloudV1RefreshToken.Response) params;
                if ("6".equals(resp.getError())) {
                    callback.onLogout();

                } else if ("0".equals(resp.getError())) {
                    if (!TextUtils.isEmpty(resp.getAccess_token()) && !TextUtils.isEmpty(resp.getAccess_token_expire())) {
                        saveAccessToken(resp.getAccess_token(), resp.getAccess_token_expire());
                        callback.onRefresh(true);
                        return;

                    } else {
                        callback.onRefresh(false);
                        return;
                    }
                } else {
                    callback.onRefresh(false);
                }
            }
        });
    }
}
