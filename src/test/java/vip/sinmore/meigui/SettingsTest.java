/*
 * Tests the settings screen and the password and phone change screens against the backend, typing
 * into fields and reading toasts and stored state. Each change screen first requests an SMS code,
 * waits until smsCode can read it, then submits. The checks tests walk the validation toasts in
 * order and end by showing the account unchanged.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.vip.AboutUI;
import vip.sinmore.meigui.UI.vip.ChangeLoginPhoneUI;
import vip.sinmore.meigui.UI.vip.ChangeLoginPwdUI;
import vip.sinmore.meigui.UI.vip.SettingUI;
import vip.sinmore.meigui.utils.PerferenceUtil;

/** J30 settings, J32 change password, J33 change phone. */
public class SettingsTest extends AppTest {

    @Test // J30 settings
    public void settings() {
        signIn();
        SettingUI ui = open(SettingUI.class);
        assertEquals("设置", ((TextView) ui.findViewById(R.id.tv_title)).getText().toString());
        // Each row starts its own screen; logging out starts the login screen and clears the
        // stored token to an empty string.
        tap(ui, R.id.ll_about);
        started(AboutUI.class);
        tap(ui, R.id.ll_change_pwd);
        started(ChangeLoginPwdUI.class);
        tap(ui, R.id.ll_change_phone);
        started(ChangeLoginPhoneUI.class);
        tap(ui, R.id.ll_logout);
        started(LoginUI.class);
        assertEquals("", PerferenceUtil.getString("token"));
    }

    @Test // J32 change password
    public void changePassword() {
        String mobile = newMobile();
        String old = register(mobile);
        // Storing the token as the app's session makes the screen act for this account.
        PerferenceUtil.save("token", old);
        ChangeLoginPwdUI ui = open(ChangeLoginPwdUI.class);
        type(ui, R.id.et_phone, mobile);
        tap(ui, R.id.tv_get_code);
        // The backend accepts code type 3 only for a registered mobile and spends it on a password
        // reset.
        await(() -> smsCode(mobile, "3") != null);
        type(ui, R.id.et_code, smsCode(mobile, "3"));
        type(ui, R.id.et_new_pwd, "pw2");
        tap(ui, R.id.tv_change_pwd);
        awaitToast("修改成功");
        assertTrue(ui.isFinishing());
        String token = PerferenceUtil.getString("token");
        // A reset logs in anew, so the stored token is replaced by a fresh one that still belongs
        // to the same mobile.
        assertNotEquals(old, token);
        assertEquals(mobile, mobileOf(token));
        assertEquals(0, loginError(mobile, "pw2"));
    }

    @Test
    public void changePasswordChecks() {
        ChangeLoginPwdUI ui = open(ChangeLoginPwdUI.class);
        tap(ui, R.id.tv_get_code);
        awaitToast("请输入手机号");
        type(ui, R.id.et_phone, newMobile());
        tap(ui, R.id.tv_get_code); // no such user
        // Type 3 codes are refused for a mobile with no account, which the screen reports with
        // this toast.
        awaitToast("注册失败，请重新注册");
        tap(ui, R.id.tv_change_pwd);
        awaitToast("请输入验证码");
        // The x typed here stays in the code field for the later wrong-code check.
        type(ui, R.id.et_code, "x");
        tap(ui, R.id.tv_change_pwd);
        awaitToast("请输入密码");
        String mobile = newMobile();
        register(mobile);
        type(ui, R.id.et_phone, mobile);
        tap(ui, R.id.tv_get_code);
        await(() -> smsCode(mobile, "3") != null);
        type(ui, R.id.et_new_pwd, "pw2");
        tap(ui, R.id.tv_change_pwd); // x is not the code sent
        awaitToast("请输入正确的验证码");
        assertFalse(ui.isFinishing());
        // The password set at registration, 123456, still logs in, so the rejected code changed
        // nothing.
        assertEquals(0, loginError(mobile, "123456"));
    }

    @Test // J33 change phone
    public void changePhone() {
        String mobile = newMobile();
        String token = register(mobile);
        PerferenceUtil.save("token", token);
        String fresh = newMobile();
        ChangeLoginPhoneUI ui = open(ChangeLoginPhoneUI.class);
        type(ui, R.id.et_phone, mobile);
        tap(ui, R.id.tv_get_code);
        // A phone change takes a type 1 code sent to the current number, not to the new one.
        await(() -> smsCode(mobile, "1") != null);
        type(ui, R.id.et_code, smsCode(mobile, "1"));
        type(ui, R.id.et_new_phone, fresh);
        tap(ui, R.id.tv_chenge_ok);
        await(ui::isFinishing);
        assertEquals(fresh, mobileOf(token));
    }

    @Test
    public void changePhoneChecks() {
        String mobile = newMobile();
        String token = register(mobile);
        PerferenceUtil.save("token", token);
        String taken = newMobile();
        register(taken);
        ChangeLoginPhoneUI ui = open(ChangeLoginPhoneUI.class);
        type(ui, R.id.et_phone, mobile);
        tap(ui, R.id.tv_get_code);
        await(() -> smsCode(mobile, "1") != null);
        type(ui, R.id.et_code, smsCode(mobile, "1"));
        tap(ui, R.id.tv_chenge_ok);
        awaitToast("请输入新手机号");
        type(ui, R.id.et_new_phone, taken);
        tap(ui, R.id.tv_chenge_ok);
        // The server refuses a number that already has an account before it checks the code.
        awaitToast("修改失败");
        type(ui, R.id.et_code, "x");
        type(ui, R.id.et_new_phone, newMobile());
        tap(ui, R.id.tv_chenge_ok);
        awaitToast("请输入正确的验证码");
        assertFalse(ui.isFinishing());
        // The account keeps its original mobile after both failures.
        assertEquals(mobile, mobileOf(token));
    }
}
