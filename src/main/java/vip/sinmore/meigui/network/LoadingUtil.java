package vip.sinmore.meigui.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * A progress dialog shown while a request runs. Each caller keeps its own instance, so several
 * requests running at once each have their own dialog.
 */
public class LoadingUtil {

    private static final String DEFAULT_MESSAGE = "加载中...";

    private ProgressDialog progressDialog;
    private Activity activity;

    public void showProgressDialog(Context context) {
        showProgressDialog(context, DEFAULT_MESSAGE);
    }

    public void showProgressDialog(Context context, String message) {
        Activity host = findActivity(context);
        // A dialog needs a live activity window. Without one nothing is shown.
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing() && activity == host) {
            progressDialog.setMessage(message);
            return;
        }
        dismissProgressDialog();
        activity = host;
        progressDialog = new ProgressDialog(host);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        // It stays up until the request (or upload) reports that it has finished.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            progressDialog.show();
        } catch (RuntimeException e) {
            // The window went away between the check and show (e.g. BadTokenException).
            progressDialog = null;
            activity = null;
        }
    }

    public void dismissProgressDialog() {
        ProgressDialog dialog = progressDialog;
        Activity host = activity;
        progressDialog = null;
        activity = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Once the activity is destroyed its windows are gone, and dismiss would throw.
        if (host != null && host.isDestroyed()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // "not attached to window manager": the window was already removed.
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
