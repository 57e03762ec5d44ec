/*
 * Answers JavaScript bridge requests coming from a WebView: each public static handler reads its
 * JSON request and replies through the given Callback with an envelope of port, status (code and
 * msg) and, for token replies, a data object. Token requests are answered straight from stored
 * login state and the current access token, after a token refresh finishes, or later by whichever
 * RxBus subscriber receives the posted event with the callback. Logout is likewise handed off as
 * an event. The function check looks names up in the method map fetched from FXJSBridge.
 */
package com.quarinor.envmonitor.jsbridge;

import com.quarinor.envmonitor.event.LoginExpiredEvent;
import com.quarinor.envmonitor.event.LogoutRequestEvent;
import com.quarinor.envmonitor.event.RequestTokenEvent;
import com.quarinor.envmonitor.managers.RxBus;
import com.quarinor.envmonitor.managers.TokenManager;
import com.quarinor.envmonitor.util.AppPrefs;
import com.quarinor.envmonitor.util.LogUtil;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeImpl {
    /**
     * Maps a class name to its exposed function names and their Methods; it is replaced by the map
     * from FXJSBridge on every isNativeFuncConfiged call.
     */
    public static Map<String, HashMap<String, Method>> exposedMethods = new HashMap();

    /**
     * Replies isSupport 1 when js_ver is at least 1, so js_ver 2 gives 1 and js_ver 0 gives 0. The
     * envelope uses the port argument rather than callback.getPort().
     */
    public static void isNativeConfig(WebView view, JSONObject requestData, int port, Callback callback) throws JSONException {
        byte isSupport = 0;
        if(requestData.getInt("js_ver") >= 1) {
            isSupport = 1;
        }

        if(callback != null) {
            try {
                JSONObject status = new JSONObject();
                status.put("code", 0);
                status.put("msg", "成功");
                JSONObject data = new JSONObject();
                data.put("isSupport", isSupport);
                callback.apply(getJsonObject(port, status, data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replies code 1 only when both the class and the function are in the map. A known class with
     * an unknown function, or an unknown class, gives code 0.
     */
    public static void isNativeFuncConfiged(WebView view, JSONObject requestData, int port, Callback callback) throws JSONException {
        String clsName = requestData.getString("class");
        String funName = requestData.getString("func");
        exposedMethods = FXJSBridge.getExposedMethods();
        HashMap hashMap = new HashMap();
        hashMap = exposedMethods.get(clsName);
        if(hashMap == null) {
            call(0, (String)null, callback);
        } else if(hashMap.get(funName) != null) {
            call(1, (String)null, callback);
        } else {
            call(0, (String)null, callback);
        }

    }

    /**
     * All three keys must be present, or getInt or getString throws JSONException before any
     * reply. For isRefresh 1 with hasOldToken 0, the reply is left to the RequestTokenEvent
     * subscriber. Other value pairs, such as isRefresh 2, get no reply.
     */
    public static void requestTokenFromNative(WebView view, JSONObject requestData, int port, Callback callback) throws JSONException {
        final int isRefresh = requestData.getInt("isRefresh");
        final int hasOldToken = requestData.getInt("hasOldToken");
        String token = requestData.getString("token");
        LogUtil.info("bridgedev", "requestTokenFromNative:" + isRefresh + " " + hasOldToken);
        if(isRefresh == 1 && hasOldToken == 0) {
            if(callback != null) {
                RxBus.getInstance().post(new RequestTokenEvent(callback, port, view));
            }
        } else if(isRefresh == 1 && hasOldToken == 1) {
            // A refresh runs only when the manager's status is REFRESH. Otherwise the current
            // token is returned as it stands.
            if(TokenManager.getInstance().getTokenStatus().equals(TokenManager.TokenStatus.REFRESH)) {
                TokenManager.getInstance().refreshToken(AppPrefs.getInstance().getLoginData(), new TokenManager.RefreshCallback() {
                    @Override
                    public void onRefresh(boolean success) {
                        // On success, code 0 carries the newly obtained access token. A failed
                        // refresh is handled like onLogout: the app is marked logged out,
                        // LoginExpiredEvent is posted and code 1 is sent.
                        if(success) {
                            call(0, (String)null, TokenManager.getInstance().getAccessToken(), callback);
                        } else {
                            AppPrefs.getInstance().setLoggedIn(false);
                            RxBus.getInstance().post(new LoginExpiredEvent());
                            call(1, null, null, callback);
                        }

                    }

                    @Override
                    public void onLogout() {
                        AppPrefs.getInstance().setLoggedIn(false);
                        RxBus.getInstance().post(new LoginExpiredEvent());
                        call(1, null, null, callback);
                    }
                });
            } else if(callback != null) {
                if(AppPrefs.getInstance().isLoggedIn()) {
                    // An empty token becomes null. In org.json, putting null removes the key, so
                    // the reply's data object then has no token field.
                    String currentToken = "".equals(TokenManager.getInstance().getAccessToken())?null:TokenManager.getInstance().getAccessToken();
                    call(0, (String)null, currentToken, callback);
                } else {
                    call(1, (String)null, (String)null, callback);
                }
            }
        } else if(isRefresh == 0) {
            if(AppPrefs.getInstance().isLoggedIn()) {
                if(callback != null) {
                    String isLogin = "".equals(TokenManager.getInstance().getAccessToken())?null:TokenManager.getInstance().getAccessToken();
                    call(0, (String)null, isLogin, callback);
                }
            } else if(callback != null) {
                call(1, (String)null, (String)null, callback);
            }
        }

    }

    public static void requestNativeLogOut(WebView view, JSONObject requestData, int port, Callback callback) throws JSONException {
        LogUtil.info("bridgedev", "RxBus:logout");
        // The callback travels inside the event, so any reply comes from the subscriber.
        RxBus.getInstance().post(new LogoutRequestEvent(callback, view));
    }

    /**
     * Builds {port, status:{code,msg}, data:{token}} using the callback's own port. A null msg
     * leaves msg out of status. Exceptions are printed and swallowed, so the page then gets no
     * reply.
     */
    public static void call(int code, String msg, String token, Callback callbackId) {
        try {
            JSONObject status = new JSONObject();
            status.put("code", code);
            status.put("msg", msg);
            JSONObject data = new JSONObject();
            data.put("token", token);
            callbackId.apply(getJsonObject(callbackId.getPort(), status, data));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the token variant but without a data object, giving {port, status}.
     */
    public static void call(int code, String msg, Callback callbackId) {
        try {
            JSONObject status = new JSONObject();
            status.put("code", code);
            status.put("msg", msg);
            callbackId.apply(getJSONObject(callbackId.getPort(), status));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the port/status envelope with an empty data object through the callback's port.
     */
    private void executeCallback(int code, String msg, String token, Callback callback) {
        try {
            JSONObject status = new JSONObject();
            status.put("code", code);
            status.put("msg", msg);
            JSONObject data = new JSONObject();
            JSONObject jsonObject = getJsonObject(callback.getPort(), status, data);
            callback.apply(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null if a put throws, and that null is then passed on to callback.apply.
     */
    private static JSONObject getJsonObject(int port, JSONObject status, JSONObject data) {
        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("port", port);
            dataJson.put("status", status);
            dataJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
            dataJson = null;
        }

        return dataJson;
    }

    private static JSONObject getJSONObject(int port, JSONObject status) {
        JSONObject dataJson = new JSONObject();

        try {
            dataJson.put("port", port);
            dataJson.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
            dataJson = null;
        }

        return dataJson;
    }

    /**
     * Builds a flat {code, msg, result} object. putOpt skips a null result, so the result key is
     * then absent.
     */
    private static JSONObject getJsonObject(int status, String msg, JSONObject result) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", status);
            jsonObject.put("msg", msg);
            jsonObject.putOpt("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }
}
