// Stand-in for the AMap location SDK's AMapLocationClient, which no registry serves.
// Fixes come from Android's LocationManager (GPS and network providers, at the option's interval);
// with the option's setNeedAddress(true) each fix is looked up with Android's Geocoder on a worker
// thread and the city handed over in AMapLocation.i(). Listeners are called on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {

    private static Geocoder geocoder;
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            onFix(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.GPS_PROVIDER);
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.retainAll(locationManager.getAllProviders());
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, option.interval, 0f, systemListener,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(systemListener);
            // AMap reports a missing location permission as error code 12, while this stub uses 1.
            deliver(new AMapLocation(LocationManager.GPS_PROVIDER, AMapLocation.ERROR_NO_PERMISSION));
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(systemListener);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void onFix(final Location fix) {
        if (!option.needAddress) {
            deliver(new AMapLocation(fix, (String) null));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = lookUp(fix);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            deliver(location);
                        }
                    }
                });
            }
        }, "AMapLocationClient-geocode").start();
    }

    private AMapLocation lookUp(Location fix) {
        if (!Geocoder.isPresent()) {
            return new AMapLocation(fix, AMapLocation.ERROR_NO_ADDRESS);
        }
        try {
            List<Address> addresses = getGeocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return new AMapLocation(fix, addresses.get(0).getLocality());
            }
        } catch (IOException | IllegalArgumentException e) {
            // no address for this fix
        }
        return new AMapLocation(fix, AMapLocation.ERROR_NO_ADDRESS);
    }

    /**
     * The one Geocoder every client looks its fixes up with (not an AMap member). Under Robolectric,
     * a test gives it the address of the next fixes with shadowOf(getGeocoder(ctx)).setFromLocation(...).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext(), Locale.getDefault());
        }
        return geocoder;
    }

    private void deliver(AMapLocation location) {
        for (AMapLocationListener listener : listeners) {
            listener.onLocationChanged(location);
        }
    }
}
