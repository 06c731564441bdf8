// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat), written for this project: there is no analytics service, so it records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void start(Context context) {
    }
}
