/*
 * Receives JPush broadcasts and branches on the intent action. A registration broadcast stores the
 * registration id in MyApplication.pushId, which the login screens send as push_id; every other
 * action is only logged. printBundle renders the extras for the log line before the action is
 * checked. Any exception raised while handling is caught and dropped, so onReceive returns
 * normally.
 */
package vip.sinmore.meigui.UI.jPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import vip.sinmore.meigui.MyApplication;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			// printBundle runs before the action checks, so it sees the extras of every broadcast.
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
				// Static field shared across the app; resetPassword and weiLogin read it at the
				// moment they send a request.
				MyApplication.pushId = regId;
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Reads each extra with a type chosen by its key: the notification id as int, the
		// connection change as boolean, EXTRA expanded as JSON, and all others as string.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or absent EXTRA string is skipped with an info log instead of being
				// parsed.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						// One line per JSON field, labelled with the outer key and showing the
						// field name and its value as a string.
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed EXTRA only logs an error; the remaining extras are still
					// printed.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
