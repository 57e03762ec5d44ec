// Stand-in for the AMap location SDK's AMapLocationClientOption, which no registry serves.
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
        // The mode is stored but never read here. In AMap, the other modes change where fixes come
        // from.
        this.mode = mode;
    }

    /** Milliseconds between fixes. */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Look up the address (city) of each fix. */
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
