/*
 * Builds and shows an alert dialog with a confirm button, an optional cancel button and an
 * optional dismiss listener, and reports clicks through DialogListener. The shorter overloads fill
 * in defaults and forward: four arguments means cancelable with no dismiss listener, and each
 * overload ends in the seven-argument version, which shows a cancel button unless it is called
 * directly with false.
 */
package vip.sinmore.meigui.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {

    /**
     * Shared across calls and replaced on each show, so it only holds the builder of the latest
     * dialog.
     */
    private static AlertDialog.Builder builder;

    /**
     * <p>标题：showDialog</p>
     * <p>描述：显示提示框</p>
     * 参数说明
     *
     * @param activity
     * @param title    标题
     * @param message  消息
     *                 返回类型 void
     */
    public static void showDialog(Activity activity, String title, String message, DialogListener dialoglistener) {
        showDialog(activity, title, message, true, dialoglistener, null);
    }

    public static void showDialog(Activity activity, String title, String message, boolean isCancel, DialogListener dialoglistener, DialogInterface.OnDismissListener listener) {
        showDialog(activity, title, message, isCancel, true, dialoglistener, listener);
    }

    /**
     * <p>标题：showDialog</p>
     * <p>描述：显示提示框</p>
     * 参数说明
     *
     * @param activity
     * @param title    标题
     * @param message  消息
     * @param isCancel 外部控制是否可点击取消
     *                 返回类型 void
     */
    public static void showDialog(Activity activity, String title, String message, boolean isCancel, boolean isNegativeButton, final DialogListener listener, DialogInterface.OnDismissListener dismissListener) {
        builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The dialog is closed before the listener runs, so the callback sees it
                    // already dismissed; a null listener just closes it.
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE && listener != null) {
                        listener.onPositive();
                    }
                });
        if (isNegativeButton) {
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_NEGATIVE && listener != null) {
                    listener.onNegative();
                }
            });
        }
        if (dismissListener != null) {
            builder.setOnDismissListener(dismissListener);
        }
        // When false, the back key cannot close the dialog and the user has to pick a button.
        builder.setCancelable(isCancel);
        builder.create().show();
    }

    /**
     * <p>标题：DialogListener</p>
     * <p>描述：确定开始设置数据</p>
     */
    public interface DialogListener {

        public void onPositive();

        public void onNegative();
    }
}
