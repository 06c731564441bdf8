/*
 * Resets the login password with a verification code instead of the old password. The code button
 * posts the phone in et_phone to the code endpoint and, on success, runs a 60-second countdown on
 * itself. The confirm button requires the phone, the code and the new password, then posts them
 * with MyApplication.pushId. On error_code 0 the token from the response is stored under "token"
 * through PerferenceUtil before the screen closes; 3002 asks for the correct code, and other codes
 * show a failure toast.
 */
package vip.sinmore.meigui.UI.vip;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.MyApplication;
import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.GetCodeBean;
import vip.sinmore.meigui.bean.LoginBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.CountDownUtil;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 更改登录密码
 */

public class ChangeLoginPwdUI extends BaseActivity implements View.OnClickListener {

    /**
     * Also acts as the countdown display after a code is sent.
     */
    private TextView tv_get_code;
    private EditText et_phone;
    private EditText et_code;
    private EditText et_new_pwd;
    private TextView tv_change_pwd;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("更改登录密码");
        tv_get_code = findViewById(R.id.tv_get_code);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        tv_change_pwd = findViewById(R.id.tv_change_pwd);
    }

    @Override
    protected void initData() {
        tv_get_code.setOnClickListener(this);
        tv_change_pwd.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_login_pwd;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }else {
                    getCode(et_phone.getText().toString().trim());
                }
                break;
            case R.id.tv_change_pwd:
                // Unlike the phone-change screen, the phone that received the code is the same one
                // sent with the reset request.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }


                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }

                // Trimmed, so spaces around the password are dropped before it is sent, and an
                // all-space entry is refused as empty.
                String password = et_new_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // pushId is read from MyApplication when the button is tapped and sent as push_id;
                // this request carries no session token.
                resetPassword(phone, code, password, MyApplication.pushId);
                break;
            default:
                break;
        }
    }

    /*获取验证码*/

    public void getCode(String phone) {
        // Sends type "3" on the shared code endpoint; the phone-change screen sends "1".
        OkGo.<GetCodeBean>post("https://api.example/api/getCode")
                .params("mobile", phone)
                .params("type", "3")
                .execute(new JsonCallback<GetCodeBean>(mContext, true, "加载中...") {

                    @Override
                    public void onSuccess(Response<GetCodeBean> response) {
                        GetCodeBean getCodeBean = response.body();
                        // Only error_code 0 starts the countdown. Any other code shows a toast and
                        // leaves the button ready for another tap.
                        if (getCodeBean.getError_code() == 0) {
                            CountDownUtil countDownUtil = new CountDownUtil(tv_get_code);
                            countDownUtil.setCountDownMillis(60000);
                            countDownUtil.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("MainActivity", "发送成功");
                                }
                            }).start();
                        }else {
                            ToastUtils.showShort("注册失败，请重新注册");
                        }
                    }
                });
    }
  /*更改登录密码*/

    public void resetPassword(String phone, String code, String pwd, String pushId) {
        // Parsed as LoginBean because the success path reads a token from its data.
        OkGo.<LoginBean>post("https://api.example/user/resetPassword")
                .params("mobile", phone)
                .params("code", code)
                .params("password", pwd)
                .params("push_id", pushId)
                .execute(new JsonCallback<LoginBean>(mContext, true, "加载中...") {
                    @Override
                    public void onSuccess(Response<LoginBean> response) {
                        LoginBean model = response.body();
                        if (model.getError_code() == 0) {
                            //存储token
                            PerferenceUtil.save("token", model.getData().getToken());
                            ToastUtils.showShort("修改成功");
                            finish();
                        } else if (3002 == model.getError_code()) {
                            ToastUtils.showShort("请输入正确的验证码");
                        } else {
                            ToastUtils.showShort("修改失败");
                        }
                    }
                });
    }
}
