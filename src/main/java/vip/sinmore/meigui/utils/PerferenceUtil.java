/*
 * Stores string settings in one private preferences file, fetched through the application context
 * on each call.
 */
package vip.sinmore.meigui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import vip.sinmore.meigui.MyApplication;

public class PerferenceUtil {

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("meigui", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A key that was never saved reads as an empty string.
        return preferences().getString(key, "");
    }

    public static void save(String key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }
}
