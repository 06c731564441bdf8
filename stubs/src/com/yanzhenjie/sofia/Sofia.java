// Replacement for the Sofia status-bar library (com.yanzhenjie.sofia), written for this project
// from its callers: only the members the app calls.
package com.yanzhenjie.sofia;

import android.app.Activity;

public class Sofia {

    public static Bar with(Activity activity) {
        return new WindowBar(activity.getWindow());
    }
}
