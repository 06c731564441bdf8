/*
 * Shows an about screen whose one live value is the installed version name, read with MUtils and
 * shown after the app name; the back action only closes the screen.
 */
package vip.sinmore.meigui.UI.vip;

import android.graphics.Color;
import android.widget.TextView;

import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.utils.MUtils;

/**
 * 关于玫瑰
 */

public class AboutUI extends BaseActivity {
    private TextView tv_version_name;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("关于玫瑰");
        // initData writes the version into this view, so it must be looked up here before initData
        // runs.
        tv_version_name = findViewById(R.id.tv_version_name);
    }

    @Override
    protected void initData() {
        tv_version_name.setText("玫瑰 " + MUtils.getLocalVersionName(mContext));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void back() {
        finish();
    }
}
