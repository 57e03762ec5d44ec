// Stand-in for the AMap location SDK's AMapLocation, which no registry serves.
// A fix from Android's LocationManager plus the result of looking it up: getErrorCode() = the error
// code (LOCATION_SUCCESS or one of the codes below), i() = the city of the fix, as Android's Geocoder
// names it (Address.getLocality()). AMap's own city/area codes cannot come from a raw fix, so
// there are none here.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    /** The app may not read the location. */
    static final int ERROR_NO_PERMISSION = 1;
    /** The fix came, but no city could be found for it (no geocoder, lookup failed, no locality). */
    static final int ERROR_NO_ADDRESS = 2;

    private final int errorCode;
    private final String city;

    AMapLocation(Location fix, String city) {
        super(fix);
        this.errorCode = LOCATION_SUCCESS;
        this.city = city;
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
        this.city = null;
    }

    AMapLocation(Location fix, int errorCode) {
        super(fix);
        this.errorCode = errorCode;
        this.city = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** the city of the fix */
    public String i() {
        return city;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", city=" + city + ", " + super.toString() + "}";
    }
}
