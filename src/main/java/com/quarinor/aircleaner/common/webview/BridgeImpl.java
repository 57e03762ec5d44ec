/*
 * Handles requests that a web page sends to the native app through a JS bridge. Each public static
 * handler reads fields from a JSON request, settles on a result code, and hands a reply to a
 * Callback. Most replies are shaped {"port", "status":{"code","msg"}, "data"}. The call overloads
 * take the port from callback.getPort(), while isNativeConfig uses its port argument. Token
 * requests read the shared TokenManager and AccountPreferences singletons, and during a refresh
 * they may answer later from the refresh listener.
 */
package com.quarinor.aircleaner.common.webview;

import android.util.Log;

import com.quarinor.account.AccountSdk;
import com.quarinor.account.config.AccountPreferences;
import com.quarinor.account.manager.TokenManager;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeImpl {

    /**
     * Static map from class name to a map of method name to Method. isNativeFuncConfiged replaces
     * it with FXJSBridge.getExposedMethods() each time it runs.
     */
    public static Map<String, HashMap<String, Method>> exposedMethods = new
            HashMap<>();

    /**
     * Sends a status-only reply. A null callback throws when getPort is called, the catch prints
     * it, and nothing is sent. org.json's put with a null value stores no key, so call(0, null,
     * cb) yields status {"code":0} with no "msg".
     */
    public static void call(int status, String msg, final Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", status);
            jsonObject.put("msg", msg);
            callback.apply(getJSONObject(callback.getPort(), jsonObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the status-only overload but adds "data":{"token":token}. A null token leaves data
     * as an empty object.
     */
    public static void call(int status, String msg, String token, final
    Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", status);
            jsonObject.put("msg", msg);
            JSONObject data = new JSONObject();
            data.put("token", token);
            callback.apply(getJsonObject(callback.getPort(), jsonObject, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the token-style reply, but data stays an empty object whatever token is passed.
     */
    private void executeCallback(int status, String msg, String token, final
    Callback callback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", status);
            jsonObject.put("msg", msg);
            JSONObject data = new JSONObject();
            callback.apply(getJsonObject(callback.getPort(), jsonObject, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a put fails this returns null, and the callback then receives null as its reply.
     */
    private static JSONObject getJSONObject(int port,
            JSONObject jsonObjectStatus) {
        JSONObject result = new JSONObject();
        try {
            result.put("port", port);
            result.put("status", jsonObjectStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Flat {"code","msg","result"} form. putOpt skips a null jsonObject, so "result" is left out.
     */
    private static JSONObject getJsonObject(int status, String msg,
            JSONObject jsonObject) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", status);
            result.put("msg", msg);
            result.putOpt("result", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    private static JSONObject getJsonObject(int port,
            JSONObject jsonObjectStatus, JSONObject jsonObjectData) {
        JSONObject result = new JSONObject();
        try {
            result.put("port", port);
            result.put("status", jsonObjectStatus);
            result.put("data", jsonObjectData);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Answers isSupport 1 when js_ver is at least 1, otherwise 0. For example, js_ver 2 gives 1
     * and js_ver 0 gives 0. A missing js_ver throws JSONException to the caller before any reply
     * is built.
     */
    public static void isNativeConfig(WebView webView, JSONObject jsonObjectData,
                                      int port, final Callback callback)
            throws JSONException {

        int js_ver = jsonObjectData.getInt("js_ver");

        int isSupport = 0;
        if (js_ver >= 1) {
            isSupport = 1;
        }

        //回调
        if (null != callback) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 0);
                jsonObject.put("msg", "成功");
                JSONObject data = new JSONObject();
                data.put("isSupport", isSupport);
                callback.apply(getJsonObject(port, jsonObject, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replies with code 1 when the class has a registered method named func, and 0 otherwise. In
     * requestTokenFromNative, by contrast, 0 means success. A missing "class" or "func" key throws
     * JSONException.
     */
    public static void isNativeFuncConfiged(WebView webView,
            JSONObject jsonObjectData, int port, final Callback callback)
            throws JSONException {
        String classStr = jsonObjectData.getString("class");
        String func = jsonObjectData.getString("func");

        exposedMethods = FXJSBridge.getExposedMethods();
        HashMap<String, Method> stringMethodHashMap = new HashMap<>();

        stringMethodHashMap = exposedMethods.get(classStr);

        // get returns null for an unregistered class, so that case is tested before looking up
        // func.
        if (stringMethodHashMap == null || stringMethodHashMap.get(func) == null) {
            //没找到方法
            call(0, null, callback);
        } else {
            //找到方法
            call(1, null, callback);
        }
    }

    /**
     * Only logs and reinitializes the account SDK with the view's context. The callback is never
     * invoked, so the page gets no reply.
     */
    public static void requestNativeLogOut(final WebView webView,
            JSONObject jsonObject, int port, final Callback callback)
            throws JSONException {
        Log.e("devtag", "RxBus:logout");
        AccountSdk.initManager(webView.getContext());
    }

    /**
     * Requires "isRefresh", "hasOldToken" and "token" in the request, or it throws JSONException.
     * Code 0 with a token means success, and code 1 with empty data means no usable login. Any
     * isRefresh value other than 0 or 1 sends no reply.
     */
    public static void requestTokenFromNative(final WebView webView,
            JSONObject jsonObject, int port, final Callback callback)
            throws JSONException {
        int isRefresh = jsonObject.getInt("isRefresh");
        int hasOldToken = jsonObject.getInt("hasOldToken");
        String oldToken = jsonObject.getString("token");
        Log.e("devtag", "requestTokenFromNative:" + isRefresh + " " + hasOldToken);

        // When the token status is REFRESH, the reply waits for refreshAccessToken with the stored
        // authorization code. Otherwise a logged-in user gets the current token at once.
        if (isRefresh == 1) {
            if (TokenManager.getInstance().getTokenStatus().equals(TokenManager
                    .TokenStatus.REFRESH)) {
                TokenManager.getInstance().refreshAccessToken(
                        AccountPreferences.getInstance()
                                .getAuthorizationCode(), new TokenManager
                                .RefreshCallback() {
                            @Override
                            public void onRefreshResult(boolean success) {
                                if (success) {
                                    Log.e("devtag", "requestTokenFromNative: " +
                                            "refresh success");
                                    call(0, null, TokenManager.getInstance()
                                            .getAccessToken(),
                                            callback);
                                } else {
                                    Log.e("devtag", "requestTokenFromNative: " +
                                            "refresh failed");
                                    // A failed refresh marks the user logged out, so later
                                    // isRefresh 0 requests also get code 1.
                                    AccountPreferences.getInstance()
                                            .saveLoginStatus(false);
                                    call(1, null, null, callback);
                                }
                            }

                            @Override
                            public void onTokenInvalid() {
                                Log.e("devtag", "requestTokenFromNative: " +
                                        "need retry login");
                                AccountPreferences.getInstance()
                                        .saveLoginStatus(false);
                                // An invalid token also reinitializes the account manager, as
                                // requestNativeLogOut does, before reporting code 1.
                                AccountSdk.initManager(webView.getContext());
                                call(1, null, null, callback);
                            }
                        });
            } else if (AccountPreferences.getInstance().isLoggedIn()) {
                call(0, null, TokenManager.getInstance().getAccessToken(),
                        callback);
            } else {
                call(1, null, null, callback);
            }
        } else if (isRefresh == 0) {
            if (AccountPreferences.getInstance().isLoggedIn()) {
                if (callback != null) {
                    Log.e("devtag", "default loging");
                    // An access token equal to "" is sent as null, so the reply's data object
                    // holds no "token" key instead of an empty string.
                    call(0, null, "".equals(TokenManager.getInstance()
                            .getAccessToken()) ? null
                            : TokenManager.getInstance()
                                    .getAccessToken(), callback);
                }
            } else {
                if (callback != null) {
                    call(1, null, null, callback);
                }
                Log.e("devtag", "default loging failed");
            }
        }
    }
}
