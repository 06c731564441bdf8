/*
 * Lets a user sign in with a phone number and password or through WeChat, then sends them on to
 * the next screen. Taps arrive at onClick, which either checks the two fields or asks Umeng for
 * the WeChat profile. Both paths end in an OkGo POST whose JsonCallback reads a LoginBean. Error
 * code 0 saves the returned token under "token", picks the next screen by need_set_type and
 * finishes this one; any other code only shows a toast. onActivityResult hands results to
 * UMShareAPI so the SDK receives the WeChat authorization result.
 */
package vip.sinmore.meigui.UI.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.sofia.Sofia;

import java.util.Map;

import vip.sinmore.meigui.MyApplication;
import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.LoginBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.LogUtils;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

public class LoginUI extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_login, tv_forget_pwd, tv_register;
    private EditText et_mobile, et_pwd;
    private ImageView iv_wechat_login;

    /**
     * Looks up the views by id; initData and onClick dereference these fields, so they must be
     * bound before either runs.
     */
    @Override
    protected void initView() {
        //设置白色状态栏，字体为深色
        Sofia.with(this).statusBarDarkFont().statusBarBackground(Color.WHITE);
        tv_login = findViewById(R.id.tv_login);//登录按钮
        tv_forget_pwd = findViewById(R.id.tv_forget_pwd);//忘记密码
        tv_register = findViewById(R.id.tv_register);//手机号注册
        et_mobile = findViewById(R.id.et_mobile);//手机号输入框
        et_pwd = findViewById(R.id.et_pwd);//密码输入框
        rl_back = findViewById(R.id.rl_back);//关闭页面
        iv_wechat_login = findViewById(R.id.iv_wechat_login);//微信登录
    }

    /**
     * Wires the login, forgot-password, register, close and WeChat views to onClick, then styles
     * the forgot-password text as an underlined link.
     */
    @Override
    protected void initData() {
        tv_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
        //设置文字下划线
        tv_forget_pwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces all paint flags with the underline flag alone, so antialiasing has to
        // be switched back on afterwards.
        tv_forget_pwd.getPaint().setAntiAlias(true);
    }

    @Override
    protected void back() {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://关闭页面
                this.finish();
                break;
            case R.id.tv_login://登录
                // Both inputs are checked after trimming, so a field holding only spaces counts as
                // empty and stops here with a toast before any request is sent.
                if (TextUtils.isEmpty(et_mobile.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }

                // The trimmed values are what gets sent: "  138 " in the mobile box is posted as
                // "138". The push id is passed through from MyApplication unchanged.
                login(et_mobile.getText().toString().trim(), et_pwd.getText().toString().trim(), MyApplication.pushId);
                break;
            case R.id.tv_forget_pwd://忘记密码
                // ChangePwdUI opens on top of this screen, which stays in the back stack, so going
                // back returns here.
                startActivity(new Intent(mContext, ChangePwdUI.class));
                break;
            case R.id.tv_register://注册
                startActivity(new Intent(mContext, RegisterUI.class));
                break;
            case R.id.iv_wechat_login://微信登录
                // The config is rebuilt and applied on every tap, so the profile request below is
                // made with authorization required before user info is returned.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(this).setShareConfig(config);
                //获取个人信息
                UMShareAPI.get(mContext).getPlatformInfo(LoginUI.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // The profile map is read by key; a key missing from the map gives null,
                        // which is passed on unchanged to weiLogin.
                        String openId = data.get("uid");
                        String name = data.get("name");
                        String avatar = data.get("iconurl");
                        weiLogin(openId, name, MyApplication.pushId, avatar);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        ToastUtils.showShort("登录失败，请重新登录");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        ToastUtils.showShort("取消登录");
                    }
                });

                break;
        }
    }

    /**
     * 密码登录
     */
    public void login(String mobile, String password, String pushId) {
        PostRequest<LoginBean> request = OkGo.<LoginBean>post("https://api.example/user/login").params("mobile", mobile).params("password", password)
                .params("push_id", pushId);
        // Only onSuccess is overridden here, so any outcome that does not reach onSuccess is
        // handled entirely by JsonCallback.
        request.execute(new JsonCallback<LoginBean>(mContext, true, "加载中...") {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean loginBean = response.body();
                // Error code 0 is the only success case. The token is saved in both branches;
                // need_set_type equal to 1 opens ChooseTypeUI, and any other value opens TabUI.
                if (loginBean.getError_code() == 0) {
                    //登录成功
                    if (1 == loginBean.getData().getNeed_set_type()) {
                        PerferenceUtil.save("token", loginBean.getData().getToken());
                        //需要选择用户角色
                        startActivity(new Intent(mContext, ChooseTypeUI.class));
                    } else {
                        PerferenceUtil.save("token", loginBean.getData().getToken());
                        //首页
                        startActivity(new Intent(mContext, TabUI.class));
                    }
                    // Finishing after the next screen starts takes the login page off the back
                    // stack, so going back from ChooseTypeUI or TabUI does not return here.
                    finish();
                } else if (3008 == loginBean.getError_code()) {
                    ToastUtils.showShort("无此用户,请重新登录");
                } else if (3010 == loginBean.getError_code()) {
                    ToastUtils.showShort("用户被冻结,请联系管理员");
                } else if (3022 == loginBean.getError_code()) {
                    ToastUtils.showShort("密码错误，请重新输入");
                } else {
                    // Codes 3008, 3010 and 3022 each get their own message; every other non-zero
                    // code falls through to this generic toast.
                    ToastUtils.showShort("登录失败，请重新登录");
                }
            }
        });
    }

    /**
     * 微信登录
     */
    public void weiLogin(String openId, String name, String pushId, String avatar) {
        // Uses the same response handling as login, but identifies the user by the WeChat openid,
        // name and avatar instead of a password.
        PostRequest<LoginBean> request = OkGo.<LoginBean>post("https://api.example/user/weiLogin").params("openid", openId)
                .params("name", name).params("avatar", avatar)
                .params("push_id", pushId);
        request.execute(new JsonCallback<LoginBean>(mContext, true, "加载中...") {
            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean loginBean = response.body();
                if (loginBean.getError_code() == 0) {
                    //登录成功
                    if (1 == loginBean.getData().getNeed_set_type()) {
                        PerferenceUtil.save("token", loginBean.getData().getToken());
                        //需要选择用户角色
                        Intent intent = new Intent(mContext, ChooseTypeUI.class);
                        startActivity(intent);
                    } else {
                        PerferenceUtil.save("token", loginBean.getData().getToken());
                        //首页
                        Intent intent = new Intent(mContext, TabUI.class);
                        startActivity(intent);
                    }
                    finish();
                } else if (3008 == loginBean.getError_code()) {
                    ToastUtils.showShort("无此用户,请重新登录");
                } else if (3010 == loginBean.getError_code()) {
                    ToastUtils.showShort("用户被冻结,请联系管理员");
                } else if (3022 == loginBean.getError_code()) {
                    ToastUtils.showShort("密码错误，请重新输入");
                } else {
                    ToastUtils.showShort("登录失败，请重新登录");
                    // Unlike the other branches, this one also logs the server's error_msg.
                    LogUtils.e(loginBean.getError_msg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to UMShareAPI, which the Umeng SDK needs in order to
        // deliver the WeChat authorization outcome to the listener set in onClick.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

}
