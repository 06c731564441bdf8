/*
 * Shows the background-music selection screen with a transparent status bar that the layout draws
 * under and dark status-bar icons; the only behaviour wired up is closing the screen, either from
 * the back row or through back().
 */
package vip.sinmore.meigui.UI.video;

import android.view.View;
import android.widget.LinearLayout;

import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;

public class ChooseMusicUI extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll;

    @Override
    protected int initLayout() {
        return R.layout.activity_bgm_select;
    }

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarBackgroundAlpha(0)
                .invasionStatusBar()
                .statusBarDarkFont();
        back_ll = findViewById(R.id.back_ll);
    }

    @Override
    protected void initData() {
        back_ll.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered as a listener, so any other id falls through without
        // effect.
        switch (v.getId()) {
            case R.id.back_ll:
                finish();
                break;
        }
    }
}
