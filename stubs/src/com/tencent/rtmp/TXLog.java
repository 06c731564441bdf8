// Stand-in for the Tencent LiteAV log (com.tencent.rtmp.TXLog), written for this project: writes to android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
