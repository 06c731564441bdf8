/*
 * Covers app start: the first-run guide, the splash ad and its countdown, the ad web page, the tab
 * screen for guests and signed-in users, and the push receiver. The looper clock moves only as the
 * tests advance it, so countdowns are checked by advancing set amounts with Run.idle and asking
 * Run.nextStarted whether anything was started.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import vip.sinmore.meigui.UI.ADUI;
import vip.sinmore.meigui.UI.AdDetailUI;
import vip.sinmore.meigui.UI.GuideActivity;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.videoRecord.TCVideoRecordActivity;
import vip.sinmore.meigui.UI.vip.VipFragment;

public class StartTest extends AppTest {

    // J1 first run guide
    @Test
    public void guide() {
        GuideActivity guide = open(GuideActivity.class);
        XBanner banner = guide.findViewById(R.id.banner_guide);
        assertEquals(3, banner.getAdapter().getCount());
        // Tapping the first page starts nothing; only the last of the three pages leads on, to the
        // splash ad, and finishes the guide.
        banner.findViewWithTag(0).performClick();
        assertNull(Run.nextStarted());
        banner.setCurrentItem(2, false);
        Run.idle(100);
        banner.findViewWithTag(2).performClick();
        next(ADUI.class);
        assertTrue(guide.isFinishing());
        // A second open goes straight to the splash ad without any tap.
        open(GuideActivity.class);
        next(ADUI.class);
    }

    // J2 splash ad
    @Test
    public void splashAd() throws Exception {
        ImageView pic = open(ADUI.class).findViewById(R.id.iv_ad);
        // idle() runs pending work without moving the looper clock, while the sleeps give real
        // time for the picture to load, so the countdown cannot fire during this wait of at most
        // 1000 rounds.
        for (int i = 0; i < 1000 && pic.getDrawable() == null; i++) { // the clock stays before its 3 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(pic.getDrawable());
        pic.performClick();
        assertTrue(started(AdDetailUI.class).getStringExtra("adUrl").endsWith("files/ad.html"));
        // After a tap on the ad, waiting past the countdown starts nothing more.
        Run.idle(3100);
        assertNull(Run.nextStarted());
        open(ADUI.class);
        // Each Run.idle advances at least 50 ms before its own loop, so nothing is started by at
        // least 2550 ms, and the tab screen opens once the next call passes 3100 ms.
        Run.idle(2500);
        assertNull(Run.nextStarted());
        Run.idle(600);
        next(TabUI.class);
    }

    // J3 ad page
    @Test
    public void adPage() {
        String url = "http://127.0.0.1:1/files/ad.html";
        AdDetailUI page = open(AdDetailUI.class, new Intent().putExtra("adUrl", url));
        // The shadow WebView records the last URL loaded, so this checks the page was pointed at
        // adUrl.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_ad)).getLastLoadedUrl());
        pressBack(page);
        next(TabUI.class);
        assertTrue(page.isFinishing());
        // With needBackToMainTab false, back only finishes the page.
        page = open(AdDetailUI.class, new Intent().putExtra("adUrl", url).putExtra("needBackToMainTab", false));
        pressBack(page);
        assertNull(Run.nextStarted());
        assertTrue(page.isFinishing());
    }

    // J4 tabs
    @Test
    public void tabs() {
        TabUI tabs = open(TabUI.class);
        tap(tabs, R.id.tab_5);
        started(LoginUI.class);
        tap(tabs, R.id.iv_recording);
        started(LoginUI.class);
        // The first back shows an exit hint; the second sends the user to the home screen, which
        // Robolectric records as a started HOME intent.
        pressBack(tabs);
        awaitToast("再按一次退出程序");
        pressBack(tabs);
        assertTrue(Run.nextStarted().hasCategory(Intent.CATEGORY_HOME));

        String token = signIn();
        publish(token, "J4 old");
        TabUI mine = open(TabUI.class);
        View home = mine.findViewById(R.id.rv_main_video);
        await(() -> Run.texts(home).contains("J4 old"));
        publish(token, "J4 new");
        // Tapping tab_1 again brings the later post into the home list.
        tap(mine, R.id.tab_1);
        await(() -> Run.texts(home).contains("J4 new"));
        tap(mine, R.id.tab_5);
        Run.idle(100);
        // The me tab counts as shown when a visible VipFragment is among the fragments.
        assertTrue(mine.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VipFragment && f.isVisible()));
        // Signed in, the record button opens the recorder instead of the login screen.
        tap(mine, R.id.iv_recording);
        started(TCVideoRecordActivity.class);
    }

    // J45 push receiver
    @Test
    public void pushReceiver() {
        // A registration broadcast stores its id in MyApplication.pushId; a custom message is only
        // logged and leaves that id as it was.
        send("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-45");
        assertEquals("reg-45", MyApplication.pushId);
        send("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "hello");
        assertTrue(ShadowLog.getLogsForTag("JIGUANG-Example").stream().anyMatch(l -> l.msg.endsWith("自定义消息: hello")));
        assertEquals("reg-45", MyApplication.pushId);
    }

    private static void send(String action, String key, String value) {
        // Limited to the app's package; idling 100 ms lets the main looper run the receiver before
        // the caller checks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .addCategory("vip.sinmore.meigui").setPackage("vip.sinmore.meigui").putExtra(key, value));
        Run.idle(100);
    }
}
