// Stand-in for the Tencent LiteAV internal log (com.tencent.liteav.basic.log.TXCLog), written for this project: writes to android.util.Log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
