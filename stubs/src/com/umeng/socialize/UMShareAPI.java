// Stand-in for the Umeng share SDK (com.umeng.socialize), written for this project: WeChat sign-in is a service this machine can't reach, so the signed-in account comes from a setting.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * getPlatformInfo(activity, WEIXIN, listener) posts, on the main thread, onStart and then
 * onComplete(WEIXIN, 2, data) with data "uid", "name", "iconurl" taken from the system properties
 * wechat.uid, wechat.name and wechat.iconurl (name and iconurl default to ""). Without wechat.uid
 * (no account signed in), or for another platform, it posts onStart and then onError.
 */
public class UMShareAPI {
    /** The action reported with a profile answer (get user info). */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Nothing waits for an activity result: every answer is posted directly. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final String uid = System.getProperty("wechat.uid");
        final String name = System.getProperty("wechat.name", "");
        final String iconUrl = System.getProperty("wechat.iconurl", "");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                if (platform != SHARE_MEDIA.WEIXIN) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new Throwable("sign-in stand-in: only WeChat (WEIXIN) is available"));
                } else if (uid == null || uid.trim().isEmpty()) {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new Throwable("sign-in stand-in: no WeChat account set (system property wechat.uid)"));
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("uid", uid);
                    data.put("name", name);
                    data.put("iconurl", iconUrl);
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                }
            }
        });
    }
}
