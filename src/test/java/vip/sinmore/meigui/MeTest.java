/*
 * Drives the profile tab of TabUI and the profile editing screens against the backend, and checks
 * what the screens show against what the API reports. Each test signs in, seeds videos, likes or
 * comments through api calls, and opens a screen. Before each assertion it awaits a condition
 * where it can, rather than waiting a fixed time. The static helpers me, count and profile are
 * also called from PeopleTest, while text, cell, swipe and data come in through PeopleTest's
 * static import. pick runs the photo picker as a real activity and forwards its result, so avatar
 * changes go through the app's result path.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vip.sinmore.meigui.PeopleTest.*;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import me.iwf.photopicker.PhotoPickerActivity;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.UI.vip.*;
import vip.sinmore.meigui.bean.UserLikeBean;
import vip.sinmore.meigui.utils.PerferenceUtil;

public class MeTest extends AppTest {

    /**
     * Switches TabUI to the fifth tab and returns only once rv_video exists, so callers can read
     * the grid without getting a null view.
     */
    static TabUI me() {
        TabUI tab = open(TabUI.class);
        tap(tab, R.id.tab_5);
        await(() -> tab.findViewById(R.id.rv_video) != null);
        return tab;
    }

    /**
     * Subtracts 2 from the adapter's item count so the result matches the number of videos: an
     * adapter reporting 23 items for 21 works reads as 21, and a tab with no videos reads as 0.
     */
    static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_video)).getAdapter().getItemCount() - 2;
    }

    /** Video cells on screen. */
    static int shown(RecyclerView rv) {
        // Counts only attached children that contain iv_cover, so it reflects cells actually laid
        // out rather than the adapter count.
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.iv_cover) != null) n++;
        return n;
    }

    // J26 me
    @Test
    public void mePage() {
        // Liking another user's video gives the likes tab, where the screen opens, exactly one
        // entry. The 21 own videos are more than a 20-item first page holds.
        String me = signIn();
        api("user/video/like", "token", me, "video_id", "" + publish(register(newMobile()), "o"));
        for (int i = 0; i < 21; i++) publish(me, "w" + i);
        TabUI tab = me();
        // Both the header and the likes grid have to be loaded before the joined text is compared.
        await(() -> text(tab, R.id.tv_user_my_video).equals("作品 21") && count(tab) == 1);
        // text joins the seven views with spaces: the name, four zero counters, then the likes and
        // works labels.
        assertEquals(profile(me, "name") + " 0 0 0 0 喜欢 1 作品 21", text(tab, R.id.tv_user_name, R.id.tv_user_focuse, R.id.tv_user_fans, R.id.tv_user_like,
                R.id.tv_user_message, R.id.tv_user_my_like, R.id.tv_user_my_video));
        tap(tab, R.id.ll_vip_works);
        // Works come in pages: 20 on the first load, and the 21st only after scrolling to the
        // bottom fetches the next page.
        await(() -> count(tab) == 20);
        RecyclerView rv = tab.findViewById(R.id.rv_video);
        rv.scrollBy(0, 100000);
        await(() -> count(tab) == 21);
        swipe(rv, 100, 60, 20); // past the last page the grid stays
        Run.idle(500);
        // Position 1 holds w20, the last video published, and the click starts the player for a
        // result.
        cell(rv, 1);
        assertEquals(21, count(tab));
        Intent play = shadowOf(tab).getNextStartedActivityForResult().intent;
        assertEquals(VideoPlay3UI.class.getName(), play.getComponent().getClassName());
        assertEquals("w20", ((UserLikeBean.DataBeanX.DataBean) play.getSerializableExtra("vipDataBean")).getDesc());
        assertTrue(play.getBooleanExtra("selfVideo", false));
        tap(tab, R.id.ll_vip_like); // back on the works tab, paging starts again from its first page
        await(() -> count(tab) == 1);
        tap(tab, R.id.ll_vip_works);
        await(() -> count(tab) == 20);
        rv.scrollBy(0, 100000);
        await(() -> count(tab) == 21);

        // Each icon is paired by index with the screen it must start, so both arrays must keep the
        // same length and order.
        int[] ids = {R.id.iv_message, R.id.iv_edit_data, R.id.iv_setting, R.id.ll_comment, R.id.ll_fans, R.id.ll_vip_follow, R.id.ll_get_like};
        Class<?>[] screens = {MessageUI.class, VipEditDataUI.class, SettingUI.class, GetCommentUI.class, VipFansUI.class, VipFollowUI.class, GetLikeUI.class};
        for (int i = 0; i < ids.length; i++) {
            tab.findViewById(ids[i]).performClick();
            started(screens[i]);
        }
    }

    // J26: a video deleted in the player reloads the works; a tab without videos empties the grid
    @Test
    public void meRefreshAndEmpty() {
        String me = signIn();
        // gone is the first video published; it is later deleted through the API while the player
        // is open.
        int gone = publish(me, "a");
        publish(me, "b");
        TabUI tab = me();
        RecyclerView rv = tab.findViewById(R.id.rv_video);
        await(() -> text(tab, R.id.tv_user_my_video).equals("作品 2"));
        finishRequests(); // the likes tab's empty answer would clear the works that follow it
        tap(tab, R.id.ll_vip_works);
        await(() -> count(tab) == 2);
        // Position 2 is the older video, gone.
        cell(rv, 2);
        IntentForResult play = shadowOf(tab).getNextStartedActivityForResult();
        // Deleting before the result arrives means the reload must fetch the shorter list.
        api("user/video/delete", "token", me, "video_id", "" + gone);
        // RESULT_OK with isNeedRefreshList true is what makes the tab reload both the header count
        // and the works grid.
        shadowOf(tab).receiveResult(play.intent, Activity.RESULT_OK, new Intent().putExtra("isNeedRefreshList", true));
        // shown confirms the removed cell is gone from the laid-out views, not only from the
        // adapter.
        await(() -> text(tab, R.id.tv_user_my_video).equals("作品 1") && count(tab) == 1 && shown(rv) == 1);
        tap(tab, R.id.ll_vip_like);
        await(() -> count(tab) == 0);
        // The idle lets any late layout pass run before the test checks that no video cell is
        // left.
        Run.idle(500);
        assertEquals(0, shown(rv));
    }

    // J26: a video deleted from the likes tab reloads the likes, and the grid hidden meanwhile shows again
    @Test
    public void meDeleteFromLikes() {
        String me = signIn();
        int liked = publish(me, "a");
        publish(me, "b");
        // Liking an own video puts it in both tabs, so deleting it must empty the likes and leave
        // one work.
        api("user/video/like", "token", me, "video_id", "" + liked);
        TabUI tab = me();
        RecyclerView rv = tab.findViewById(R.id.rv_video);
        await(() -> count(tab) == 1);
        // The screen opens on the likes tab, so position 1 is the liked video.
        cell(rv, 1);
        IntentForResult play = shadowOf(tab).getNextStartedActivityForResult();
        api("user/video/delete", "token", me, "video_id", "" + liked);
        shadowOf(tab).receiveResult(play.intent, Activity.RESULT_OK, new Intent().putExtra("isNeedRefreshList", true));
        await(() -> text(tab, R.id.tv_user_my_video).equals("作品 1"));
        // Pending requests are finished first, so the count below reflects the settled likes list.
        finishRequests();
        assertEquals(0, count(tab));
        tap(tab, R.id.ll_vip_works);
        await(() -> count(tab) == 1);
        // Besides the count, the grid view itself has to be visible once the works arrive.
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    /**
     * Reads one field of the user/edit answer for the token through PeopleTest.data; a missing or
     * null field throws.
     */
    static String profile(String token, String key) {
        return data("user/edit", key, "token", token);
    }

    /**
     * Waits until the boy button is checked, which for a new account, whose sex is "0", shows that
     * the loaded profile has been bound.
     */
    static VipEditDataUI edit() {
        VipEditDataUI a = open(VipEditDataUI.class);
        await(() -> ((RadioButton) a.findViewById(R.id.rb_vip_boy)).isChecked());
        return a;
    }

    /**
     * Searches the dialog's whole decor view by tag, because the pickers and the confirm button
     * are located by tag, not by id.
     */
    static View tagged(Dialog d, String tag) {
        return d.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Always acts on the latest dialog, so it must be called while the picker dialog is the newest
     * one.
     */
    static void pickerSet(String tag, int value) {
        ((NumberPicker) tagged(ShadowDialog.getLatestDialog(), tag)).setValue(value);
    }

    /** Runs the photo picker the app started, as the user would, and hands its result back. */
    static void pick(Activity a, int choice, Consumer<PhotoPickerActivity> user) {
        // The change-head tap opens a chooser dialog; choice is the camera or album entry in it.
        tap(a, R.id.ll_change_head);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // A one-element array lets the await lambda store the started request, because a local
        // captured by a lambda must be effectively final.
        IntentForResult[] f = new IntentForResult[1];
        await(() -> (f[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        // The picker is built from the exact intent the app started, so it runs with the app's
        // extras.
        PhotoPickerActivity p = Robolectric.buildActivity(PhotoPickerActivity.class, f[0].intent).setup().get();
        user.accept(p);
        // The picker must have finished itself; otherwise there would be no result to forward.
        assertTrue(p.isFinishing());
        shadowOf(a).receiveResult(f[0].intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    // J27 edit profile
    @Test
    public void editProfile() throws Exception {
        String me = signIn();
        VipEditDataUI a = edit();
        // The one-second idle gives any save triggered on load time to reach the server before sex
        // is read back.
        Run.idle(1000);
        assertEquals("0", profile(me, "sex")); // showing the loaded sex posts nothing
        tap(a, R.id.rb_vip_girl);
        // Choosing girl saves at once, and the server then stores sex as "2".
        await(() -> profile(me, "sex").equals("2"));

        tap(a, R.id.ll_vip_birthday);
        // The values 1990, 5 and 20 come back zero-padded as 1990-05-20 once confirmed.
        pickerSet("year", 1990);
        pickerSet("month", 5);
        pickerSet("day", 20);
        tagged(ShadowDialog.getLatestDialog(), "confirm").performClick();
        awaitToast("修改成功");
        assertEquals("1990-05-20", profile(me, "birthday"));
        tap(a, R.id.ll_vip_constellation);
        // options1 index 3 is stored as 巨蟹座, as the await below checks.
        pickerSet("options1", 3);
        tagged(ShadowDialog.getLatestDialog(), "confirm").performClick();
        await(() -> profile(me, "constellation").equals("巨蟹座"));

        // Both permissions are granted up front so neither picker path stops at a permission
        // request.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String before = profile(me, "avatar");
        // The camera path needs no action inside the picker; the avatar must change and end in
        // .jpg.
        pick(a, R.id.tv_camera, p -> { });
        await(() -> !profile(me, "avatar").equals(before) && profile(me, "avatar").endsWith(".jpg"));
        String shot = profile(me, "avatar");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // An image copied into the public Pictures folder gives the album grid an item at index 0.
        // Files.copy throws if album.png is already there.
        Files.copy(Paths.get("stubs/server/files/avatar.png"), new File(dir, "album.png").toPath());
        // Clicking grid item 0 picks that image, and the avatar must then differ from the camera
        // shot.
        pick(a, R.id.tv_photo, p -> ((GridView) p.getWindow().getDecorView().findViewWithTag("grid")).performItemClick(null, 0, 0));
        await(() -> !profile(me, "avatar").equals(shot));
    }

    // J28 nickname
    @Test
    public void nickname() {
        String me = signIn();
        tap(edit(), R.id.ll_change_name);
        ChangeNameUI a = next(ChangeNameUI.class);
        // The name screen opens prefilled with the current name.
        assertEquals(profile(me, "name"), text(a, R.id.et_nick));
        // The box is cleared so the save below is refused with a toast before anything is posted.
        tap(a, R.id.iv_delete);
        tap(a, R.id.tv_right);
        awaitToast("请输入昵称");
        // Surrounding spaces are trimmed: " 玫瑰花 " is saved as 玫瑰花, and a successful save closes
        // the screen.
        type(a, R.id.et_nick, " 玫瑰花 ");
        tap(a, R.id.tv_right);
        await(a::isFinishing);
        assertEquals("玫瑰花", profile(me, "name"));
    }

    // J29 intro
    @Test
    public void intro() {
        String me = signIn();
        tap(edit(), R.id.ll_vip_desc);
        ChangeDescUI a = next(ChangeDescUI.class);
        // Saving an empty intro is refused with a toast.
        tap(a, R.id.tv_right);
        awaitToast("请输入简介");
        type(a, R.id.et_vip_desc, "爱生活");
        // tv_desc_num counts the typed characters: three for 爱生活.
        assertEquals("3", text(a, R.id.tv_desc_num));
        tap(a, R.id.tv_right);
        await(a::isFinishing);
        assertEquals("爱生活", profile(me, "desc"));
    }

    // J27-J29: with a token the server refuses, loading and each save say they failed
    @Test
    public void editFailures() {
        // A token the server refuses makes every request below fail.
        PerferenceUtil.save("token", "expired");
        VipEditDataUI a = open(VipEditDataUI.class);
        awaitToast("获取失败");
        tap(a, R.id.ll_change_name); // no profile loaded: the screens open empty
        started(ChangeNameUI.class);
        tap(a, R.id.ll_vip_desc);
        started(ChangeDescUI.class);
        tap(a, R.id.rb_vip_girl);
        awaitToast("修改失败");
        // Both screens are opened directly with text in their extras, so saving gets past the
        // empty-input check and reaches the server.
        ChangeNameUI n = open(ChangeNameUI.class, new Intent().putExtra("name", "x"));
        tap(n, R.id.tv_right);
        awaitToast("保存失败");
        // Resetting clears the earlier 保存失败 toast, so the next awaitToast can only match the intro
        // screen's failure.
        ShadowToast.reset();
        ChangeDescUI d = open(ChangeDescUI.class, new Intent().putExtra("desc", "y"));
        tap(d, R.id.tv_right);
        awaitToast("保存失败");
        // A failed save leaves both screens open.
        assertFalse(n.isFinishing() || d.isFinishing());
    }
}
