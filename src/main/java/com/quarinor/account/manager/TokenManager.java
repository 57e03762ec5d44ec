/*
 * Lazily created singleton that keeps the access and refresh tokens in the private "fx_token"
 * SharedPreferences, along with each token's save time in milliseconds and its validity in
 * seconds. getTokenStatus sorts the stored pair into ACCESS, REFRESH or LOGOUT using each token's
 * real validity. getTokenStatusForRefresh instead uses a fixed 300-second window for the access
 * token. Both refresh methods send the stored refresh token to CloudAccountClient and map the
 * response: error "0" with both fields present saves the new access token, and error "6" reports
 * the token as invalid.
 */
package com.quarinor.account.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quarinor.account.AccountConfig;
import com.quarinor.account.mode.CloudV1RefreshToken;
import com.quarinor.library.utils.LogUtils;

public class TokenManager {

  private SharedPreferences preferences;
  private static TokenManager instance;
  /**
   * Updated from preferences at construction and on each save. getAccessToken reads preferences,
   * not this field.
   */
  private String accessToken;

  private TokenManager() {
    // 获取 SharedPreferences
    if (AccountConfig.getInstance().getContext() != null) {
      preferences = AccountConfig.getInstance().getContext()
          .getSharedPreferences("fx_token", Context.MODE_PRIVATE);
    }
    // AccountConfig has a context from the app's start (HomeApplication); without one, preferences
    // stays null and this line throws.
    accessToken = preferences.getString("access_token", "");
  }

  /**
   *
   * @return ：TokenManager
   */
  public static TokenManager getInstance() {
    if (instance == null) {
      instance = new TokenManager();
    }
    return instance;
  }

  /**
   * 保存access_token
   *
   * @param token：access_token的值
   * @param time：access_token的有效期
   */
  private void saveAccessToken(String token, String time) {
    // Resets the access start time to now. The validity is overwritten only when time is
    // non-empty, and a non-numeric time makes Long.parseLong throw.
    accessToken = token;
    // 获取SharedPreferences.Editor
    SharedPreferences.Editor editor = preferences.edit();
    // 存入信息
    editor.putString("access_token", token);
    editor.putLong("access_token_start_time", System.currentTimeMillis());
    if (!TextUtils.isEmpty(time)) {
      editor.putLong("access_token_validity", Long.parseLong(time));
    }
    // 提交信息
    editor.commit();
  }

  /**
   * 刷新access_token
   *
   * @param account ：用户账号
   * @param callback ：RefreshCallback
   * @return ：void
   */
  public void refreshAccessToken(String account, final RefreshCallback callback) {
    LogUtils.debug("refreshToken", "......");
    // With no refresh token, or a LOGOUT status, onTokenInvalid is called at once and no request
    // is made. This method refreshes even while the status is ACCESS.
    String refreshToken = preferences.getString("refresh_token", "");
    if (TextUtils.isEmpty(refreshToken)
        || TokenStatus.LOGOUT == getTokenStatus()) {
      callback.onTokenInvalid();
      return;
    }
    CloudAccountClient.getInstance().refreshAccessToken(refreshToken, account,
        new CloudAccountClient.ResultCallback() {
          @Override
          public void onResult(Object object) {
            if (object != null) {
              CloudV1RefreshToken.Response rsp =
                  (CloudV1RefreshToken.Response) object;
              if ("6".equals(rsp.getError())) {
                callback.onTokenInvalid();
              } else if ("0".equals(rsp.getError()) && !TextUtils.isEmpty(rsp.getAccess_token())
                  && !TextUtils.isEmpty(rsp.getAccess_token_expire())) {
                // Reached only for error "0" when both the token and its expiry are non-empty. Any
                // other error except "6" reports false.
                saveAccessToken(rsp.getAccess_token(), rsp.getAccess_token_expire());
                callback.onRefreshResult(true);
              } else {
                callback.onRefreshResult(false);
              }
            } else {
              // A null response is reported as a failed refresh, not as an invalid token.
              callback.onRefreshResult(false);
            }
          }
        });
  }

  /**
   * 保存access_token和refresh_token
   *
   * @param accessToken ：access_token的值
   * @param refreashToken ：refresh_token的值
   * @param refreshExpire ：refresh_token的有效期
   * @param accessExpire：access_token的有效期
   * @return ：void
   */
  public void saveTokens(String accessToken, String refreashToken, String refreshExpire,
      String accessExpire) {
    // Both start times below share one timestamp, so both validity windows are measured from the
    // same moment.
    this.accessToken = accessToken;
    // 获取SharedPreferences.Editor
    SharedPreferences.Editor editor = preferences.edit();
    // 存入信息
    editor.putString("access_token", accessToken);
    editor.putString("refresh_token", refreashToken);
    long time = System.currentTimeMillis();
    editor.putLong("access_token_start_time", time);
    editor.putLong("refresh_token_start_time", time);
    if (!TextUtils.isEmpty(accessExpire)) {
      editor.putLong("access_token_validity", Long.parseLong(accessExpire));
    }
    // An empty expiry keeps the previously stored validity. A validity that stays 0 makes both
    // status methods return LOGOUT.
    if (!TextUtils.isEmpty(refreshExpire)) {
      editor.putLong("refresh_token_validity", Long.parseLong(refreshExpire));
    }
    // 提交信息
    editor.commit();
  }

  /**
   * 清除token信息
   *
   * @return ：void
   */
  public void clearTokens() {
    // 获取SharedPreferences.Editor
    SharedPreferences.Editor editor = preferences.edit();
    // 清除信息
    editor.putString("access_token", "");
    // Only the strings are emptied and the times and validities are kept. Both status methods
    // still return LOGOUT, because they check for empty tokens first.
    editor.putString("refresh_token", "");
    editor.commit();
  }

  /**
   * access_token 保存超过5分钟后刷新access_token
   *
   * @param account ：用户账号
   * @param callback ：RefreshCallback
   * @return ：void
   */
  public void refreshTokenOut5Minutes(String account, final RefreshCallback callback) {
    LogUtils.debug("refreshTokenOut5Minutes", "......");
    final String refreshToken = preferences.getString("refresh_token", "");
    if (TextUtils.isEmpty(refreshToken)
        || TokenStatus.LOGOUT == getTokenStatusForRefresh()) {
      // Called for a missing refresh token or a LOGOUT status.
      callback.onTokenInvalid();
    } else if (TokenStatus.ACCESS == getTokenStatusForRefresh()) {
      // While the access token is less than 300 seconds old, the method returns without calling
      // either callback.
      return;
    } else {
      CloudAccountClient.getInstance().refreshAccessToken(refreshToken, account,
          new CloudAccountClient.ResultCallback() {
            @Override
            public void onResult(Object object) {
              if (object != null) {
                CloudV1RefreshToken.Response rsp =
                    (CloudV1RefreshToken.Response) object;
                if ("6".equals(rsp.getError())) {
                  callback.onTokenInvalid();
                } else if ("0".equals(rsp.getError()) && !TextUtils.isEmpty(rsp.getAccess_token())
                    && !TextUtils.isEmpty(rsp.getAccess_token_expire())) {
                  saveAccessToken(rsp.getAccess_token(), rsp.getAccess_token_expire());
                  callback.onRefreshResult(true);
                } else {
                  callback.onRefreshResult(false);
                }
              } else {
                callback.onRefreshResult(false);
              }
            }
          });
    }
  }

  /**
   * 返回Token的状态
   *
   * @return ：Token的状态
   */
  public TokenStatus getTokenStatus() {
    // Example: an access validity of 7200 saved at T gives ACCESS until T + 7,200,000 ms. After
    // that it gives REFRESH while the refresh window is open, and LOGOUT once that window closes.
    // An empty token or a zero validity gives LOGOUT at once.
    String access_token = preferences.getString("access_token", "");
    String refresh_token = preferences.getString("refresh_token", "");
    long access_expires_in = preferences.getLong("access_token_validity", 0);
    long refresh_expires_in = preferences.getLong("refresh_token_validity", 0);
    long access_start_time = preferences.getLong("access_token_start_time", 0);
    long refresh_start_time = preferences.getLong("refresh_token_start_time", 0);
    if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(refresh_token)
        || access_expires_in == 0 || refresh_expires_in == 0) {
      return TokenStatus.LOGOUT;
    }
    if (access_start_time + 1000 * access_expires_in > System.currentTimeMillis()) {
      return TokenStatus.ACCESS;
    }
    if (refresh_start_time + 1000 * refresh_expires_in > System.currentTimeMillis()) {
      return TokenStatus.REFRESH;
    }
    return TokenStatus.LOGOUT;
  }

  /**
   * Token在执行refresh前的状态
   *
   * @return ：Token的状态
   */
  public TokenStatus getTokenStatusForRefresh() {
    String access_token = preferences.getString("access_token", "");
    String refresh_token = preferences.getString("refresh_token", "");
    long access_expires_in = preferences.getLong("access_token_validity", 0);
    long refresh_expires_in = preferences.getLong("refresh_token_validity", 0);
    long access_start_time = preferences.getLong("access_token_start_time", 0);
    long refresh_start_time = preferences.getLong("refresh_token_start_time", 0);
    if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(refresh_token)
        || access_expires_in == 0 || refresh_expires_in == 0) {
      return TokenStatus.LOGOUT;
    }
    // Ignores the access validity here. For example, a token saved 4 minutes ago gives ACCESS,
    // while one saved 6 minutes ago gives REFRESH if the refresh window is still open.
    if (access_start_time + 1000 * 300 > System.currentTimeMillis()) {
      return TokenStatus.ACCESS;
    }
    if (refresh_start_time + 1000 * refresh_expires_in > System.currentTimeMillis()) {
      return TokenStatus.REFRESH;
    }
    return TokenStatus.LOGOUT;
  }

  /**
   * * 返回accessToken
   *
   * @return ：accessToken
   */

  public String getAccessToken() {
    // Reads preferences on each call, so a value emptied by clearTokens is returned as an empty
    // string.
    return preferences.getString("access_token", "");
  }

  /**
   * ** TokenStatus表示Token的几个状态 ACCESS：access_token 有效； REFRESH： access_token
   * 失效，refresh_token 有效； LOGOUT : access_token 和 refresh_token 都失效；
   */
  public static enum TokenStatus {
    /**
     * LOGOUT also covers tokens that were never stored, since the missing values read as empty
     * strings or zero.
     */
    ACCESS, REFRESH, LOGOUT
  }

  /**
   * ** 刷新后的回调
   */
  public static interface RefreshCallback {

    /**
     * Called for a missing or expired refresh token, or for error "6" from the server.
     */
    void onTokenInvalid();

    /**
     * True only after the new access token has been saved. It is false for a null response or any
     * other error.
     */
    void onRefreshResult(boolean result);
  }
}
