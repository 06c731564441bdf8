/*
 * Base screen that subclasses fill in. onCreate calls setScreen, inflates the layout id from
 * initLayout and hides the soft keyboard. It then caches the context and the stored token before
 * calling initView and then initData. A tap on the rl_back view, if the layout has one, and the
 * hardware back key both route to the abstract back(), so each subclass decides what back means.
 * The title and right-button helpers look up fixed ids and do nothing when the current layout
 * lacks them.
 */
package vip.sinmore.meigui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    public String token;
    private long exitTime = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so an override can still adjust the window; the default body
        // is empty.
        setScreen();
        setContentView(initLayout());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//进入页面时隐藏输入法

        // Set after inflation but before initView and initData, so subclasses can use mContext and
        // token in both; token is read once here and not refreshed later.
        mContext = this;
        token = PerferenceUtil.getString("token");

        initView();
        initData();

        // 设置默认的点击事件
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        if (rlBack != null) {
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    back();
                }
            });
        }
    }

    protected abstract void back();

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is redirected to back(); returning true skips the
        // default finish, so a back() that does nothing keeps the screen open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    protected void exit() {
        // The first press, or one more than 2000 ms after the last recorded press, only shows the
        // hint and records the time; presses at 0 and 1500 ms quit, presses at 0 and 2500 ms just
        // re-arm. exitTime starts at 0, so the first call always takes this branch.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showLong("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Sends the user to the home screen, then kills this process.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Process.killProcess(Process.myPid());
        }
    }

    public void setScreen(){}

    /**
     * 设置标题
     */
    protected void setTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * 设置右上角文字按钮
     */
    protected void setRight(String right) {
        TextView tvRight = findViewById(R.id.tv_right);
        if (tvRight != null) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(right);
        }
    }

    /**
     * 设置右上角图片
     */
    protected void setRight(int resId) {
        ImageView iv_right = findViewById(R.id.iv_right);
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(resId);
        }
    }

    protected void backGone() {
        RelativeLayout rlBack = findViewById(R.id.rl_back);
        if (rlBack != null) {
            rlBack.setVisibility(View.GONE);
        }
    }

    protected AppCompatActivity getActivity() {
        return BaseActivity.this;
    }
}
