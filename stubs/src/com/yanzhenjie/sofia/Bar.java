// Replacement for the Sofia status-bar library (com.yanzhenjie.sofia), written for this project.
package com.yanzhenjie.sofia;

public interface Bar {
    Bar statusBarDarkFont();

    Bar statusBarLightFont();

    Bar statusBarBackground(int color);

    Bar statusBarBackgroundAlpha(int alpha);

    Bar invasionStatusBar();
}
