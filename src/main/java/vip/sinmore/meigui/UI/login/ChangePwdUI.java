/*
 * Password-reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code and a new password to resetPassword, and the screen closes on success. It also offers
 * WeChat login. There the Umeng API fetches the WeChat profile, and weiLogin exchanges it for a
 * token that is saved to preferences before moving to the type chooser or the main tab screen.
 * Each network call posts form fields through OkGo with a JsonCallback that shows a loading
 * message, and each outcome is reported by toast. Other links close the screen or open
 * registration.
 */
package vip.sinmore.meigui.UI.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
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
import vip.sinmore.meigui.bean.GetCodeBean;
import vip.sinmore.meigui.bean.LoginBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.CountDownUtil;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 修改密码
 */

public class ChangePwdUI extends BaseActivity implements View.OnClickListener {
    private TextView tv_login_now;
    private TextView tv_register_now;
    private TextView tv_get_code;
    private EditText et_mobile;
    private TextView tv_chenge;
    private EditText et_code;
    /**
     * Declared as TextView and only read for its text.
     */
    private TextView et_pwd;
    private RelativeLayout rl_back;
    private ImageView iv_wechat_login;

    @Override
    protected void initView() {
        // Dark status-bar text on a white background.
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        tv_login_now = findViewById(R.id.tv_login_now);
        tv_register_now = findViewById(R.id.tv_register_now);
        tv_get_code = findViewById(R.id.tv_get_code);
        et_mobile = findViewById(R.id.et_mobile);
        tv_chenge = findViewById(R.id.tv_chenge);
        et_code = findViewById(R.id.et_code);
        et_pwd = findViewById(R.id.et_pwd);
        rl_back = findViewById(R.id.rl_back);
        iv_wechat_login = findViewById(R.id.iv_wechat_login);
        //下划线
        tv_register_now.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_register_now.getPaint().setAntiAlias(true);//抗锯齿
    }

    @Override
    protected void initData() {
        tv_login_now.setOnClickListener(this);
        tv_register_now.setOnClickListener(this);
        tv_chenge.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        iv_wechat_login.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, but only the code and reset branches use it;
        // whitespace-only input counts as empty.
        String mobile = et_mobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_login_now:
                finish();
                break;
            case R.id.iv_wechat_login:
                wechatLogin();
                break;
            case R.id.tv_register_now:
                //注册
                startActivity(new Intent(mContext, RegisterUI.class));
                // Closes after opening registration, so going back does not return here.
                finish();
                break;
            case R.id.tv_get_code:
                //发送验证码
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShort("请输入手机号");
                } else {
                    // Only called with a non-empty number; the server decides whether the number
                    // is valid.
                    getCode(mobile);
                }
                break;
            case R.id.tv_chenge:
                //修改密码
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShort("请输入手机号");
                } else {
                    //验证验证码是否存在
                    if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
                        ToastUtils.showShort("请输入验证码");
                    } else {
                        if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
                            ToastUtils.showShort("请输入密码");
                        } else {
                            //修改密码接口
                            resetPassword(mobile, et_code.getText().toString().trim(), et_pwd.getText().toString().trim(), MyApplication.pushId);
                        }
                    }
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }


    /**
     * 修改密码接口
     *
     * @param mobile   手机号
     * @param code     验证码
     * @param password 重置密码
     * @param push_id  推送id
     */
    public void resetPassword(String mobile, String code, String password, String push_id) {
        // Sends the mobile, code, new password and current push id. Code 0 closes the screen, 3002
        // is reported as a wrong code, and any other code as a generic failure.
        OkGo.<LoginBean>post("https://video-api.example/user/resetPassword")
                .params("mobile", mobile)
                .params("code", code)
                .params("password", password)
                .params("push_id", push_id)
                .execute(new JsonCallback<LoginBean>(mContext, true, "加载中...") {
                    @Override
                    public void onSuccess(Response<LoginBean> response) {
                        LoginBean loginBean = response.body();
                        if (loginBean.getError_code() == 0) {
                            ToastUtils.showShort("修改成功");
                            finish();
                        } else if (3002 == loginBean.getError_code()) {
                            ToastUtils.showShort("请输入正确的验证码");
                        } else {
                            ToastUtils.showShort("修改失败");
                        }
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param mobile 手机号
     */
    public void getCode(String mobile) {
        // The type value is sent as the literal string shown.
        OkGo.<GetCodeBean>post("https://video-api.example/api/getCode")
                .params("mobile", mobile)
                .params("type", "3")
                .execute(new JsonCallback<GetCodeBean>(mContext, true, "加载中...") {
                    @Override
                    public void onSuccess(Response<GetCodeBean> response) {
                        GetCodeBean getCodeBean = response.body();
                        if (getCodeBean.getError_code() == 0) {
                            // On success the code button runs a 60000 ms countdown (60 × 1000)
                            // through CountDownUtil; the listener passed here only logs.
                            new CountDownUtil(tv_get_code).setCountDownMillis(60 * 1000).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Log.e("MainActivity", "发送成功");
                                }
                            }).start();
                        } else {
                            // Any nonzero code shows this toast, and no countdown starts.
                            ToastUtils.showShort("注册失败，请重新注册");
                        }
                    }
                });
    }

    /**
     * 微信登录
     */

    public void wechatLogin() {
        UMShareConfig config = new UMShareConfig();
        // Set before getPlatformInfo so the config applies to this profile request.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        // The profile fetch answers through the listener; only onComplete goes on to the server
        // login, while error and cancel just show a toast.
        UMShareAPI.get(mContext).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The map's uid is sent as openid and iconurl as avatar.
                String openid = map.get("uid");
                String name = map.get("name");
                String avatar = map.get("iconurl");
                weiLogin(openid, name, MyApplication.pushId, avatar);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.showShort("登录失败，请重新登录");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.showShort("取消登录");
            }
        });
    }

    /**
     * 微信登录接口接口
     *
     * @param openid  openid
     * @param name    nickname
     * @param push_id 推送Id
     * @param avatar  图像
     */
    public void weiLogin(String openid, String name, String push_id, String avatar) {
        // Posts the WeChat identity and push id; on success the returned token is stored and the
        // user is routed onward.
        OkGo.<LoginBean>post("https://video-api.example/user/weiLogin")
                .params("openid", openid)
                .params("name", name)
                .params("avatar", avatar)
                .params("push_id", push_id)
                .execute(new JsonCallback<LoginBean>(mContext, true, "加载中...") {
                    @Override
                    public void onSuccess(Response<LoginBean> response) {
                        LoginBean loginBean = response.body();
                        if (loginBean.getError_code() == 0) {
                            // need_set_type 1 opens ChooseTypeUI to pick a user type; any other
                            // value opens TabUI. The token is saved in both branches before
                            // navigating.
                            if (1 == loginBean.getData().getNeed_set_type()) {
                                PerferenceUtil.save("token", loginBean.getData().getToken());
                                startActivity(new Intent(mContext, ChooseTypeUI.class));

                            } else {
                                PerferenceUtil.save("token", loginBean.getData().getToken());
                                startActivity(new Intent(mContext, TabUI.class));
                            }
                            // Runs after either navigation, so this screen leaves the back stack.
                            finish();
                        } else if (3008 == loginBean.getError_code()) {
                            ToastUtils.showShort("无此用户,请重新登录");
                        } else if (3010 == loginBean.getError_code()) {
                            ToastUtils.showShort("用户被冻结,请联系管理员");
                        } else if (3022 == loginBean.getError_code()) {
                            ToastUtils.showShort("密码错误，请重新输入");
                        } else {
                            ToastUtils.showShort("登录失败，请重新登录");
                        }
                    }
                });

    }

}
