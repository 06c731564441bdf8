// Stand-in for the Umeng share SDK (com.umeng.socialize), written for this project: an image to share, by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
