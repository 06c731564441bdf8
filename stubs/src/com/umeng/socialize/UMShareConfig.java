// Stand-in for the Umeng share SDK (com.umeng.socialize), written for this project: the sign-in settings, kept as given.
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
