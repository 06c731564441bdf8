/*
 * Logs under one shared tag at debug, error and info levels.
 */
package vip.sinmore.meigui.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "meigui";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
