// Stand-in for the AMap location SDK (com.amap.api.location), written for this project: the location options, kept as given.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving
    }

    boolean onceLocation;
    boolean needAddress = true;
    long httpTimeOut = 30000;
    AMapLocationMode locationMode;

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) {
        needAddress = need;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeoutMs) {
        httpTimeOut = timeoutMs;
        return this;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }
}
