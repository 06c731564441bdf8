// Stand-in for the Tencent LiteAV video view (com.tencent.rtmp.ui), written for this project: a plain FrameLayout, since a renderer is not rebuilt.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Releases the view: nothing is rendered into it, so this only drops any child views. */
    public void onDestroy() {
        removeAllViews();
    }
}
