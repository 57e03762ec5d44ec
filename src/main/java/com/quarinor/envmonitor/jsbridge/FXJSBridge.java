/*
 * A registry from a registered name to the qualifying static handler methods of a class, plus the
 * dispatcher that turns a page URL into a call. register must run before callJava can find
 * anything. callJava parses the URL and looks up the method. It invokes the method with a new
 * Callback for the request's port, then one second later posts a CallbackEvent for that same port
 * on RxBus.
 */
package com.quarinor.envmonitor.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.quarinor.envmonitor.event.CallbackEvent;
import com.quarinor.envmonitor.managers.RxBus;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FXJSBridge {
    private static Map<String, HashMap<String, Method>> exposedMethods = new HashMap();

    public static Map<String, HashMap<String, Method>> getExposedMethods() {
        return exposedMethods;
    }

    /**
     * The first registration of a name wins and later ones are ignored. If reflection fails, the
     * exception is swallowed and the name stays unregistered.
     */
    public static void register(String name, Class injectObject) {
        if(!exposedMethods.containsKey(name)) {
            try {
                exposedMethods.put(name, getAllMethod(injectObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * getDeclaredMethods excludes inherited methods. A name is kept only when its parameters are
     * exactly WebView, JSONObject, primitive int, Callback. With overloads of the same name, the
     * last qualifying one wins.
     */
    private static HashMap<String, Method> getAllMethod(Class injectObject) throws Exception {
        HashMap mMethodsMap = new HashMap();
        Method[] methods = injectObject.getDeclaredMethods();
        Method[] methodArray = methods;
        int count = methods.length;

        for(int index = 0; index < count; ++index) {
            Method method = methodArray[index];
            // only public static methods
            if(method.getModifiers() == 9) {
                String name = method.getName();
                if(name != null) {
                    Class[] parameters = method.getParameterTypes();
                    if(parameters != null && parameters.length == 4 && parameters[0] == WebView.class && parameters[1] == JSONObject.class && parameters[2] == Integer.TYPE && parameters[3] == Callback.class) {
                        mMethodsMap.put(name, method);
                    }
                }
            }
        }

        return mMethodsMap;
    }

    public static String callJava(final WebView webView, String url) {
        int port = 0;
        JSONObject requestData = new JSONObject();
        Method method = null;
        // A URL that fails the prefix check leaves the key and method name empty, so the lookup
        // only matches if an empty name was registered.
        String injectObjectKey = "";
        String methodName = "";
        if(!TextUtils.isEmpty(url) && url.startsWith("FXJSBridge")) {
            Uri uri = Uri.parse(url);
            injectObjectKey = uri.getHost();
            String query = uri.getQuery();

            try {
                // If the query JSON is malformed, requestData stays empty and the port stays 0,
                // and the call still goes ahead with those values.
                JSONObject jsonObject = new JSONObject(query);
                requestData = jsonObject.getJSONObject("data");
                port = jsonObject.getInt("port");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String path = uri.getPath();
            if(!TextUtils.isEmpty(path)) {
                // Every slash is removed, so a path of /a/b becomes the method name ab.
                methodName = path.replace("/", "");
            }
        }

        if(exposedMethods.containsKey(injectObjectKey)) {
            HashMap mMethodsMap = exposedMethods.get(injectObjectKey);
            if(mMethodsMap != null && mMethodsMap.size() != 0 && mMethodsMap.containsKey(methodName)) {
                method = (Method)mMethodsMap.get(methodName);
            }
        }

        if(method != null) {
            try {
                // A null receiver works because only static methods are registered. An exception
                // thrown by the handler arrives wrapped and is caught below.
                method.invoke((Object)null, new Object[]{webView, requestData, Integer.valueOf(port), new Callback(webView, port)});
                final int finalPort = port;
                // new Handler() binds to the calling thread's Looper, so callJava must run on a
                // thread that has one.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Posted regardless of whether the handler has already replied, with a
                        // fresh Callback for the same page and port.
                        RxBus.getInstance().post(new CallbackEvent(new Callback(webView, finalPort)));
                    }
                }, 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Always returns null. Replies reach the page only through Callback.
        return null;
    }
}
