// Replacement for the Sofia status-bar library (com.yanzhenjie.sofia), written for this project:
// sets the window's status bar colour, transparency, layout under the bar and icon colour.
package com.yanzhenjie.sofia;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class WindowBar implements Bar {
    private final Window window;

    WindowBar(Window window) {
        this.window = window;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    private void uiFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public Bar statusBarDarkFont() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
        return this;
    }

    @Override
    public Bar statusBarLightFont() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) uiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
        return this;
    }

    @Override
    public Bar statusBarBackground(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) window.setStatusBarColor(color);
        return this;
    }

    @Override
    public Bar statusBarBackgroundAlpha(int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = window.getStatusBarColor();
            window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
        return this;
    }

    @Override
    public Bar invasionStatusBar() {
        uiFlag(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
        return this;
    }
}
