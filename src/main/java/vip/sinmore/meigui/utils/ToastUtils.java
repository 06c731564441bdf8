/*
 * Shows short or long toasts through the application context, so callers need no activity.
 */
package vip.sinmore.meigui.utils;

import android.widget.Toast;

import vip.sinmore.meigui.MyApplication;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
