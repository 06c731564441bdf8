// Stand-in for the Umeng share SDK (com.umeng.socialize), written for this project: sharing is a service this machine can't reach, so every share with a platform succeeds.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * share() posts, on the main thread, onStart(platform) and then onResult(platform); without a
 * platform it posts onError(null, ...) instead.
 */
public class ShareAction {
    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener l = callback;
        final SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        if (p == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onError(null, new Throwable("share stand-in: no platform set"));
                }
            });
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onResult(p);
            }
        });
    }
}
