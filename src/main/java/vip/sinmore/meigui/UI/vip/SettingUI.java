/*
 * Settings screen whose four rows either open the password change, phone change and about screens,
 * or log out. initView looks up the rows, and initData attaches this activity as their shared
 * click handler, so onClick dispatches on the view id.
 */
package vip.sinmore.meigui.UI.vip;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.utils.PerferenceUtil;

public class SettingUI extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_change_pwd;
    private LinearLayout ll_change_phone;
    private LinearLayout ll_about;
    private LinearLayout ll_logout;

    @Override
    protected void initView() {
        Sofia.with(this).statusBarDarkFont().statusBarBackground(Color.WHITE);
        setTitle("设置");
        ll_logout = findViewById(R.id.ll_logout);
        ll_about = findViewById(R.id.ll_about);
        ll_change_pwd = findViewById(R.id.ll_change_pwd);
        ll_change_phone = findViewById(R.id.ll_change_phone);
    }

    @Override
    protected void initData() {
        ll_logout.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_change_pwd.setOnClickListener(this);
        ll_change_phone.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Logout first overwrites the stored token with an empty string, then restarts at the
            // login screen.
            case R.id.ll_logout:
                //退出
                PerferenceUtil.save("token","");
                PerferenceUtil.getString("token");
                // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task,
                // this settings screen included, so Back from the login screen cannot return to
                // the screens opened before logout.
                Intent login = new Intent(mContext, LoginUI.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(login);

                break;
            case R.id.ll_about:
                //关于我们
                startActivity(new Intent(mContext,AboutUI.class));
                break;
            case R.id.ll_change_pwd:
                //修改密码
                startActivity(new Intent(mContext,ChangeLoginPwdUI.class));
                break;
            case R.id.ll_change_phone:
                //修改手机号
                startActivity(new Intent(mContext,ChangeLoginPhoneUI.class));
                break;
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_setting;
    }
}
