/*
 * Checks connectivity through the Android ConnectivityManager and makes blocking HTTP GET and POST
 * calls over HttpURLConnection. Each request method gets its connection from getUrlConnection,
 * which sets 8-second timeouts. The method then sets the verb and returns either the raw response
 * stream or the whole body read as UTF-8 text. isWiFiActive reads the static context stored by the
 * first getInstance call, while isNetworkAvailable uses the context it is given.
 */
package com.quarinor.envmonitor.weather.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarinor.envmonitor.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkManager {

    private static Context ctx;
    public static NetWorkManager netWorkManager=null;
    private NetWorkManager(Context context){
        ctx = context;
    }

    /**
     * Lazily creates the one instance; later calls ignore their context, so ctx keeps the first
     * one, and isWiFiActive needs this to have run at least once.
     */
    public static NetWorkManager getInstance(Context context){
        if(netWorkManager==null){
            netWorkManager = new NetWorkManager(context);
        }
        return netWorkManager;
    }

    public static boolean isWiFiActive() {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // A network counts only if its type name is exactly "WIFI" and it is
                    // connected; a missing service or a null list gives false.
                    if (info[i].getTypeName().equals("WIFI")
                            && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // A network of any type in the CONNECTED state makes this true, not only
                    // Wi-Fi.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 判断是否是空字符串
     */
    public static boolean isNull(String str) {
        // Only null and the empty string count as empty; a string of spaces returns false.
        return str == null || "".equals(str);
    }

    public InputStream doGetAsInputStream(String urlStr) throws Exception {

        HttpURLConnection conn = getUrlConnection(urlStr);

        conn.setRequestMethod("GET");
        return conn.getInputStream();
    }

    public String doGetAsString(String urlStr) throws Exception {

        HttpURLConnection conn = getUrlConnection(urlStr);

        conn.setRequestMethod("GET");
        // Replaces the 8-second values from getUrlConnection with 13000 ms for both connect and
        // read, for this method only.
        conn.setConnectTimeout(13 * 1000);
        conn.setReadTimeout(13 * 1000);
        // Connect and response failures happen here, before the try, so they are thrown to the
        // caller rather than turned into "net error".
        InputStream in = conn.getInputStream();
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(in,
                "UTF-8"));
        String inputLine;
        try {
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((inputLine = br.readLine()) != null)
                sb.append(inputLine);
        } catch (Exception e) {
            LogUtil.log("debug", "dev---超时了！！" + e);
            e.printStackTrace();
            // A failure while reading yields this literal text instead of an exception, so callers
            // must compare against it; the finally block still closes the stream.
            return "net error";
        } finally {
            in.close();
            LogUtil.log("debug", "dev---Exception-------------");
        }
        return sb.toString();
    }
    public InputStream doPostAsInputStream(String urlStr, String content)
            throws Exception {

        HttpURLConnection conn = getUrlConnection(urlStr);

        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // getOutputStream must follow setDoOutput(true); getBytes with no charset encodes the body
        // in the platform default, and the stream is closed before the response is requested.
        OutputStream os = conn.getOutputStream();
        os.write(content.getBytes());
        os.flush();
        os.close();
        return conn.getInputStream();
    }

    public String doPostAsString(String urlStr, String content) throws Exception {

        HttpURLConnection conn = getUrlConnection(urlStr);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        os.write(content.getBytes());
        os.flush();
        os.close();
        InputStream in = conn.getInputStream();
        StringBuffer sb = new StringBuffer();
        BufferedReader br = new BufferedReader(new InputStreamReader(in,
                "UTF-8"));
        String inputLine;
        // Unlike doGetAsString, read errors here are not caught, and the 8-second timeouts stay in
        // force.
        while ((inputLine = br.readLine()) != null)
            sb.append(inputLine);
        in.close();
        return sb.toString();
    }

    private HttpURLConnection getUrlConnection(String urlStr) throws Exception {

        URL url = new URL(urlStr);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(8 * 1000);
        conn.setReadTimeout(8 * 1000);
        return conn;
    }
}
