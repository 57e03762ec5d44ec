// Stand-in for the AMap location SDK's AMapLocationClientOption, which no registry serves.
// The AMap build names a(long) = setInterval and b(boolean) = setNeedAddress.
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Hight_Accuracy (AMap's spelling): satellite and network fixes both. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000L;
    boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    /** setInterval: milliseconds between fixes. */
    public void a(long interval) {
        this.interval = interval;
    }

    /** setNeedAddress: look up the address (city) of each fix. */
    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
