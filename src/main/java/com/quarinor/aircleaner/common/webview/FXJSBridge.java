package com.quarinor.aircleaner.common.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FXJSBridge {

    private static Map<String, HashMap<String, Method>> exposedMethods = new
            HashMap<>();

    public static String callJava(final WebView view, String uriString) {

        JSONObject jsonObjectData = new JSONObject();
        Uri uri;
        String host="";
        String methodName="";
        JSONObject jsonObject = null;
        int port = 0;
        // A message without the prefix leaves host and methodName empty, so the lookup below
        // normally fails and null is returned.
        if (TextUtils.isEmpty(uriString) || !uriString.startsWith("FXJSBridge")) {

        } else {
            uri = Uri.parse(uriString);
            host = uri.getHost();
            String query = uri.getQuery();

            try {
                // If the query is not valid JSON, data stays an empty object and port stays 0; a
                // matched method is still invoked and usually fails on its first required key.
                jsonObject = new JSONObject(query);
                jsonObjectData = jsonObject.getJSONObject("data");
                port = jsonObject.getInt("port");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String method = uri.getPath();
            if (!TextUtils.isEmpty(method)) {
                // Every slash is removed, e.g. the path /a/b becomes the method name ab.
                methodName = method.replace("/", "");
            }
        }

        if (exposedMethods.containsKey(host)) {
            HashMap<String, Method> methodMap = exposedMethods.get(host);
            if (methodMap != null && methodMap.size() != 0) {
                if (methodMap.containsKey(methodName)) {
                    Method method = methodMap.get(methodName);
                    if (null != methodName) {
                        try {
                            // The receiver is null because only static methods are registered;
                            // exceptions thrown by the handler arrive wrapped and are only
                            // printed.
                            method.invoke(null, view,
                                    jsonObjectData,
                                    port,
                                    new Callback(view, port));
                            return null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    private static HashMap<String, Method> getAllMethod(Class clazz) throws
            Exception {
        HashMap<String, Method> map = new HashMap<>();
        Method[] methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            // Modifiers must equal exactly PUBLIC|STATIC, so a public static method that is also
            // final or synchronized is not exposed.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }

            String methodName = method.getName();
            if (null == methodName) {
                continue;
            }

            Class<?>[] paramTypes = method.getParameterTypes();
            // Only the exact parameter types qualify; a subclass such as a different WebView type
            // does not match.
            if (paramTypes == null || paramTypes.length != 4 || paramTypes[0]
                    != WebView
                    .class
                    || paramTypes[1] != JSONObject.class
                    || paramTypes[2] != int.class
                    || paramTypes[3] != Callback.class) {
                continue;
            }
            map.put(methodName, method);
        }
        return map;
    }

    public static Map<String, HashMap<String, Method>> getExposedMethods() {
        return exposedMethods;
    }

    /**
     * The first registration for a host wins and later calls are ignored, so registering on every
     * activity start costs nothing; if scanning throws, the host stays unregistered.
     */
    public static void register(String host, final Class obj) {
        if (!exposedMethods.containsKey(host)) {
            try {
                exposedMethods.put(host, getAllMethod(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
