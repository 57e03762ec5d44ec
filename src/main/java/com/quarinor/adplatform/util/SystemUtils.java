/*
 * Gathers device information for ad requests and reports. getIMEI returns the telephony device id,
 * or ANDROID_ID when the phone-state permission is denied or no id is returned. getVersionName
 * reads the app's own package info. getLocation reads the last known position from an enabled
 * provider and stores it in AdDataStore as strings. Callers read the coordinates back through
 * AdDataStore rather than from a return value, so getLocation must run before those reads.
 */
package com.quarinor.adplatform.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quarinor.adplatform.entity.AdDataStore;

import java.util.List;

/**
 * android系统相关信息获取
 */
public class SystemUtils {

    /**
     * 获取设备的IMEI号（唯一标识）
     *
     * @param context Context
     * @return 获取设备的IMEI号（唯一标识）
     */
    public static String getIMEI(Context context) {
        String iMEI = null;
        String permissions[] = {Manifest.permission.READ_PHONE_STATE};
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(context);
        TelephonyManager iPhoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mPermissionsChecker.lacksPermissions(permissions)) {
            Log.e("AdSdk", "没有通过获取imei的权限");
        } else {
            // getDeviceId can return null, for example on devices without telephony, so the check
            // below covers both that case and a denied permission.
            iMEI = iPhoneManager.getDeviceId();
        }
        if (iMEI == null) {
            iMEI = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return iMEI;
    }

    /**
     * 获取应用版本名称
     *
     * @param context Context
     * @return 应用版本名称
     */
    public static String getVersionName(Context context) {
        // Stays an empty string when the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取当前地理位置
     *
     * @param context Context
     */
    public static void getLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String providerName = judgeProvider(context, locationManager);
        if (providerName != null) {
            // Either fine or coarse permission is enough; with neither, nothing is stored and any
            // older stored coordinates stay as they were.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("Location", "定位权限权限拒绝");
                return;
            }
            // Only the cached last fix is read and no update is requested, so the result can be
            // null or out of date.
            Location location = locationManager.getLastKnownLocation(providerName);
            if (location != null) {
                AdDataStore adDataStore = new AdDataStore(context.getApplicationContext());
                Log.w("Location", "获取到的定位信息---" + location.getLatitude() + location.getLongitude());
                // Coordinates are stored as decimal strings and read back under the
                // quarinor_ad_location_lat and quarinor_ad_location_log keys.
                adDataStore.storeLocation(location.getLatitude() + "", location.getLongitude() + "");
            } else {
                Log.e("Location", "暂时无法获得当前位置");
            }

        } else {
            Log.e("Location", "不存在位置提供器的情况");
        }
    }

    /**
     * Only enabled providers are listed. Network is preferred over GPS, and null is returned when
     * neither is enabled.
     */
    private static String judgeProvider(Context context, LocationManager locationManager) {
        List<String> prodiverlist = locationManager.getProviders(true);
        if (prodiverlist.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        } else if (prodiverlist.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        } else {
            Log.e("Location", "请打开定位,或开启网络服务！");
            return null;
        }

    }

}
