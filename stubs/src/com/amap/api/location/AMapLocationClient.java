// Stand-in for the AMap location SDK (com.amap.api.location), written for this project: location is a device, so the fix comes from a setting.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation() delivers one fix (error code 0) to the listener on the main thread, posted at
 * once. The position and place are the system properties location.lat, location.lng,
 * location.city, location.citycode, location.district and location.address; the defaults are
 * People's Square, Shanghai (31.2304, 121.4737; 上海市 / 021 / 黄浦区 / 上海市黄浦区人民大道).
 * With setNeedAddress(false) the city, district and address are empty (the city code is kept).
 * onDestroy() drops the listener, so a fix still pending is not delivered.
 */
public class AMapLocationClient {
    static final double DEFAULT_LAT = 31.2304;
    static final double DEFAULT_LNG = 121.4737;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        final AMapLocation fix = currentFix(option == null || option.needAddress);
        main.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(fix);
                }
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }

    private static AMapLocation currentFix(boolean withAddress) {
        double lat = number("location.lat", DEFAULT_LAT);
        double lng = number("location.lng", DEFAULT_LNG);
        String cityCode = System.getProperty("location.citycode", "021");
        String city = withAddress ? System.getProperty("location.city", "上海市") : "";
        String district = withAddress ? System.getProperty("location.district", "黄浦区") : "";
        String address = withAddress ? System.getProperty("location.address", "上海市黄浦区人民大道") : "";
        return new AMapLocation(0, "success", lat, lng, city, cityCode, district, address);
    }

    private static double number(String key, double fallback) {
        String v = System.getProperty(key);
        if (v == null) return fallback;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
