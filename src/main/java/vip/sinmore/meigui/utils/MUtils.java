/*
 * Reads this app's own version code and name from the package manager, and formats a date as
 * year-month-day.
 */
package vip.sinmore.meigui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package is not expected to fail; if it does, the checked
            // exception is rethrown unchecked, so callers never get null.
            throw new IllegalStateException(e);
        }
    }

    /** versionCode */
    public static int getLocalVersion(Context context) {
        return packageInfo(context).versionCode;
    }

    /** versionName */
    public static String getLocalVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    /** 年-月-日 */
    public static String getTime(Date date) {
        // Built on each call because SimpleDateFormat keeps mutable state and is not thread-safe.
        // Month and day are zero-padded to two digits.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
