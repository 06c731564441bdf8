/*
 * Drives the login, WeChat login, register, forgot-password and user-type screens end to end
 * against a backend, with AppTest helpers that open screens, type, tap and wait. Most tests take
 * new numbers from newMobile and check outcomes both on screen (toasts, finishing, the next
 * screen) and through direct api calls. The WeChat identity comes from the wechat.uid and
 * wechat.name system properties, which each test sets as it needs.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.login.ChangePwdUI;
import vip.sinmore.meigui.UI.login.ChooseTypeUI;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.login.RegisterUI;
import vip.sinmore.meigui.utils.PerferenceUtil;

/** J10-J14: login, WeChat login, register, forgot password, choose user type. */
public class AccountTest extends AppTest {

    @After
    public void signOutOfWechat() {
        // Runs after every test, so a later test that taps WeChat login sees no account unless it
        // sets one itself.
        System.clearProperty("wechat.uid");
        System.clearProperty("wechat.name");
    }

    @Test // J10 login
    public void login() {
        String mobile = newMobile();
        register(mobile);
        List<String> schemes = new ArrayList<>(); // as the app names its URLs, before the setting points them here
        // Added ahead of the app client's own interceptors, which are copied in after it, so it
        // logs each request as the app built it.
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(c -> {
            schemes.add(c.request().url().scheme());
            return c.proceed(c.request());
        });
        for (Interceptor i : MyApplication.httpClient().interceptors()) client.addInterceptor(i);
        // From here on, OkGo sends the login request through this client.
        OkGo.getInstance().setOkHttpClient(client.build());
        LoginUI ui = open(LoginUI.class);
        type(ui, R.id.et_mobile, mobile);
        type(ui, R.id.et_pwd, "123456");
        tap(ui, R.id.tv_login);
        await(ui::isFinishing);
        next(ChooseTypeUI.class);
        // The saved token must belong to the number just registered.
        assertEquals(mobile, mobileOf(PerferenceUtil.getString("token")));
        // Exactly one request was made, and it used https.
        assertEquals(List.of("https"), schemes);
    }

    @Test
    public void loginChecksAndErrors() {
        LoginUI ui = open(LoginUI.class);
        // The screen checks the number first, then the password, and only then asks the backend.
        tap(ui, R.id.tv_login);
        awaitToast("请输入手机号");
        type(ui, R.id.et_mobile, newMobile());
        tap(ui, R.id.tv_login);
        awaitToast("请输入密码");
        type(ui, R.id.et_pwd, "123456");
        tap(ui, R.id.tv_login);
        awaitToast("无此用户,请重新登录");
        type(ui, R.id.et_mobile, "13800000000");
        type(ui, R.id.et_pwd, "frozen123");
        tap(ui, R.id.tv_login);
        awaitToast("用户被冻结,请联系管理员");
        String mobile = newMobile();
        // Setting a type first makes a successful login go straight to TabUI instead of
        // ChooseTypeUI.
        api("user/setUserType", "token", register(mobile), "type", "1");
        type(ui, R.id.et_mobile, mobile);
        type(ui, R.id.et_pwd, "654321");
        tap(ui, R.id.tv_login);
        awaitToast("密码错误，请重新输入");
        // A wrong password keeps the screen open so the user can retry.
        assertFalse(ui.isFinishing());
        type(ui, R.id.et_pwd, "123456");
        tap(ui, R.id.tv_login);
        await(ui::isFinishing);
        started(TabUI.class); // type already chosen
    }

    @Test // J11 WeChat login
    public void wechatLogin() {
        // A fresh uid, so the account has no type yet and login leads to ChooseTypeUI.
        System.setProperty("wechat.uid", "wx" + newMobile());
        System.setProperty("wechat.name", "微信小明");
        LoginUI ui = open(LoginUI.class);
        tap(ui, R.id.iv_wechat_login);
        await(ui::isFinishing);
        next(ChooseTypeUI.class);
        String token = PerferenceUtil.getString("token");
        // The name set in wechat.name ends up as the account's name on the backend.
        assertEquals("微信小明", api("user/detail", "token", token).getAsJsonObject("data").get("name").getAsString());
    }

    @Test
    public void wechatLoginFromRegisterAndForgotPassword() {
        System.setProperty("wechat.uid", "wx" + newMobile());
        // Creates the WeChat account through the API and gives it a type beforehand, so the
        // register screen's WeChat button leads straight to TabUI.
        api("user/setUserType", "token", api("user/weiLogin", "openid", System.getProperty("wechat.uid"))
                .getAsJsonObject("data").get("token").getAsString(), "type", "2");
        RegisterUI register = open(RegisterUI.class);
        tap(register, R.id.iv_wechat_login);
        await(register::isFinishing);
        started(TabUI.class);
        System.clearProperty("wechat.uid"); // no WeChat account
        ChangePwdUI forgot = open(ChangePwdUI.class);
        // Without a uid, the same button on the forgot-password screen fails with a toast and
        // leaves the screen open.
        tap(forgot, R.id.iv_wechat_login);
        awaitToast("登录失败，请重新登录");
        assertFalse(forgot.isFinishing());
    }

    @Test // J12 register
    public void registerByMobile() {
        tap(open(LoginUI.class), R.id.tv_register);
        RegisterUI ui = next(RegisterUI.class);
        String mobile = newMobile();
        type(ui, R.id.et_register_mobile, mobile);
        tap(ui, R.id.tv_get_code);
        TextView button = ui.findViewById(R.id.tv_get_code);
        // While the countdown runs, the button shows whole seconds such as 60s and stays disabled.
        await(() -> button.getText().toString().matches("\\d+s"));
        assertFalse(button.isEnabled());
        assertTrue(api("api/getCode", "mobile", mobile, "type", "1").get("data").isJsonNull()); // the code goes by sms only
        // The type string must match the flow that sent the code: 1 in the register tests, 3 in
        // the forgot-password ones.
        type(ui, R.id.et_register_code, smsCode(mobile, "1"));
        type(ui, R.id.et_register_pwd, "pw1");
        tap(ui, R.id.tv_register);
        await(ui::isFinishing);
        next(ChooseTypeUI.class);
        // Error code 0 here: login with the new password works.
        assertEquals(0, loginError(mobile, "pw1"));
    }

    @Test
    public void registerChecksAndErrors() {
        RegisterUI ui = open(RegisterUI.class);
        tap(ui, R.id.tv_get_code);
        awaitToast("请输入手机号");
        String taken = newMobile();
        register(taken);
        type(ui, R.id.et_register_mobile, taken);
        // Register checks the code before the password, and both before the backend is asked
        // whether the number is free.
        tap(ui, R.id.tv_register);
        awaitToast("请输入验证码");
        tap(ui, R.id.tv_get_code);
        // A code still arrives for an already registered number; the refusal comes only when
        // registering.
        await(() -> smsCode(taken, "1") != null);
        type(ui, R.id.et_register_code, smsCode(taken, "1"));
        tap(ui, R.id.tv_register);
        awaitToast("请输入密码");
        type(ui, R.id.et_register_pwd, "pw");
        tap(ui, R.id.tv_register);
        awaitToast("手机号已经被注册");
        String other = newMobile(); // number changed after the code came: the backend refuses the code, as a wrong one
        type(ui, R.id.et_register_mobile, other);
        tap(ui, R.id.tv_register);
        awaitToast("短信验证码不正确或已经过期");
        assertFalse(ui.isFinishing());
        assertEquals(3008, loginError(other, "pw"));
    }

    @Test // J13 forgot password
    public void forgotPassword() {
        String mobile = newMobile();
        register(mobile);
        tap(open(LoginUI.class), R.id.tv_forget_pwd);
        ChangePwdUI ui = next(ChangePwdUI.class);
        type(ui, R.id.et_mobile, mobile);
        tap(ui, R.id.tv_get_code);
        // For a registered number, asking for a code here sends one of type 3.
        await(() -> smsCode(mobile, "3") != null);
        type(ui, R.id.et_code, smsCode(mobile, "3"));
        type(ui, R.id.et_pwd, "newpw");
        tap(ui, R.id.tv_chenge);
        awaitToast("修改成功");
        // Success finishes the screen at once.
        assertTrue(ui.isFinishing());
        // Afterwards the old password no longer logs in, while the new one does.
        assertEquals(3022, loginError(mobile, "123456"));
        assertEquals(0, loginError(mobile, "newpw"));
    }

    @Test
    public void forgotPasswordChecks() {
        ChangePwdUI ui = open(ChangePwdUI.class);
        String stranger = newMobile();
        type(ui, R.id.et_mobile, stranger);
        tap(ui, R.id.tv_get_code); // no such user
        awaitToast("注册失败，请重新注册");
        // No code is stored for the unknown number.
        assertNull(smsCode(stranger, "3"));
        type(ui, R.id.et_code, "x");
        tap(ui, R.id.tv_chenge);
        // With a code typed but no password, the screen asks for the password; the code is only
        // checked by the backend later.
        awaitToast("请输入密码");
        type(ui, R.id.et_pwd, "newpw");
        String mobile = newMobile();
        register(mobile);
        // Switching to a registered number keeps the typed code and password, so the next tap
        // reaches the backend.
        type(ui, R.id.et_mobile, mobile);
        tap(ui, R.id.tv_chenge); // x is no code the backend sent
        awaitToast("请输入正确的验证码");
        assertFalse(ui.isFinishing());
        // The refused reset leaves the original password working.
        assertEquals(0, loginError(mobile, "123456"));
    }

    @Test // J14 choose user type
    public void chooseType() {
        // signIn supplies the token whose type is read back at the end.
        String token = signIn();
        ChooseTypeUI ui = open(ChooseTypeUI.class);
        tap(ui, R.id.iv_choose_company);
        await(ui::isFinishing);
        started(TabUI.class);
        // Choosing company stores type 2 for the account and moves on to TabUI.
        assertEquals(2, api("user/detail", "token", token).getAsJsonObject("data").get("type").getAsInt());
    }
}
