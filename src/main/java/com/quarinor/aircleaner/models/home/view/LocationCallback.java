/*
 * Reports the outcome of a GPS location request, with the city name on success.
 */
package com.quarinor.aircleaner.models.home.view;

/**
 * 请求Gps定位回调
 *
 */

public interface LocationCallback {
    void onLocationFail();

    void onLocationSuccess(String gpsCity);
}
