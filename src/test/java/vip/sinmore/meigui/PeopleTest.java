/*
 * Tests the music page and another user's detail page, and holds static helpers that MeTest and
 * PlayerTest also use. data reads one field from the data object of an api answer; id, isCollect,
 * collected and MeTest.profile are built on it. swipe fakes a finger with raw MotionEvents, and
 * cell brings a grid position into view before clicking it. Each test seeds data through api
 * calls, opens its screen with intent extras, then awaits texts and counts.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.video.*;
import vip.sinmore.meigui.UI.vip.UserDetailActivity;
import vip.sinmore.meigui.bean.OtherLikeVideoBean;
import vip.sinmore.meigui.utils.PerferenceUtil;

public class PeopleTest extends AppTest {

    /** The texts of the views, joined by spaces. */
    static String text(Activity a, int... ids) {
        StringBuilder s = new StringBuilder();
        // Each id must name a TextView. A space goes only between texts, so a single id yields
        // just its text.
        for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return s.toString();
    }

    static int icon(ImageView v) {
        // Icons are compared by the resource id their drawable was created from, which is how icon
        // swaps are checked.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** One field of a backend answer's data. */
    static String data(String path, String key, String... kv) {
        // kv holds alternating keys and values that are passed on to api; a missing field throws.
        return api(path, kv).getAsJsonObject("data").get(key).getAsString();
    }

    static int id(String token) {
        return Integer.parseInt(data("user/detail", "id", "token", token));
    }

    static String isCollect(String viewer, String user) {
        return data("user/info/infoData", "is_collect", "token", viewer, "user_id", "" + id(user));
    }

    /** A finger: down at the first y, moving through the others, up at the last. */
    static void swipe(View v, int... y) {
        // All events share the down time t and are spaced 100 ms apart.
        long t = SystemClock.uptimeMillis();
        // Runs y.length+1 times. For swipe(v, 100, 60, 20) it sends DOWN at 100, MOVE at 60 and at
        // 20, then UP at 20 again; the Math.min keeps the last index in range. x is always 50.
        for (int k = 0; k <= y.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == y.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, action, 50, y[Math.min(k, y.length - 1)], 0));
        }
    }

    static String collected(String token) {
        // my_collect for audio 2 reads "1" after collecting and "0" after uncollecting in
        // musicPage.
        return data("user/audioData", "my_collect", "token", token, "audio_id", "2");
    }

    static void video(String token, String audio) {
        // Fixed url, thumb and desc; only the audio id varies between calls.
        api("user/video/add", "token", token, "url", "v.mp4", "thumb", "t.png", "desc", "d", "audio_id", audio);
    }

    static UserDetailActivity user(int id) {
        return open(UserDetailActivity.class, new Intent().putExtra("userId", id));
    }

    static MusicVideoUI music(int id) {
        return open(MusicVideoUI.class, new Intent().putExtra("musicId", id));
    }

    static void cell(RecyclerView rv, int position) {
        // Scrolling to the top first ensures low positions get a view holder even after the grid
        // has been scrolled.
        rv.scrollToPosition(0);
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    // J23 music page
    @Test
    public void musicPage() {
        String author = register(newMobile()), me = signIn();
        // 13 videos on audio 2 are more than the first load shows.
        for (int i = 0; i < 13; i++) video(author, "2");
        String url = data("user/audioData", "url", "audio_id", "2");
        // Registers a 30000 ms duration for the audio's url so the shadow player can prepare it;
        // the seek bar max then reads 30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MusicVideoUI a = music(2);
        RecyclerView rv = a.findViewById(R.id.rv_audio_video);
        SeekBar bar = a.findViewById(R.id.sb_audio);
        // The first load gives 14 items; the scroll below brings the count to 15.
        await(() -> text(a, R.id.tv_audio_name, R.id.tv_singer).equals("夏日微风 小林") && rv.getAdapter().getItemCount() == 14);
        rv.scrollBy(0, 100000);
        await(() -> rv.getAdapter().getItemCount() == 15 && bar.getMax() == 30);

        ImageView status = a.findViewById(R.id.iv_audio_status), collect = a.findViewById(R.id.iv_audio_collect);
        tap(a, R.id.rl_play);
        assertEquals(R.drawable.audio_puse, icon(status));
        // After 2.1 s of playback the bar must have moved by at least 2.
        Run.idle(2100);
        assertTrue(bar.getProgress() >= 2);
        tap(a, R.id.rl_play);
        assertEquals(R.drawable.audio_play, icon(status));

        collect.performClick();
        await(() -> icon(collect) == R.drawable.collect_yes && collected(me).equals("1"));
        collect.performClick();
        await(() -> icon(collect) == R.drawable.collect && collected(me).equals("0"));

        cell(rv, 1);
        // Adapter position 1 reaches the player as list position 0.
        assertEquals(0, started(VideoPlay3UI.class).getIntExtra("position", -1));
    }

    // J23: a guest's tap asks for login; collecting an unknown audio says so, dragging its bar does nothing
    @Test
    public void musicGuestAndUnknown() {
        video(register(newMobile()), "3");
        // An empty token makes the user a guest.
        PerferenceUtil.save("token", "");
        cell(music(3).findViewById(R.id.rv_audio_video), 1);
        next(LoginUI.class);
        signIn();
        MusicVideoUI unknown = music(99);
        swipe(unknown.findViewById(R.id.sb_audio), 10, 10);
        tap(unknown, R.id.iv_audio_collect);
        awaitToast("无此音乐");
    }

    // J25 user detail
    @Test
    public void userDetail() {
        // b likes another user's video, and me likes and comments on b's w1, which gives b one
        // like and one message.
        String b = register(newMobile()), me = signIn();
        int liked = publish(register(newMobile()), "c"), w1 = publish(b, "w1");
        publish(b, "w2");
        api("user/video/like", "token", b, "video_id", "" + liked);
        api("user/video/like", "token", me, "video_id", "" + w1);
        api("user/video/comment", "token", me, "video_id", "" + w1, "content", "hi");
        UserDetailActivity a = user(id(b));
        RecyclerView rv = a.findViewById(R.id.rv_other_video);
        // The grid starts on the likes tab, holding b's one liked video.
        await(() -> text(a, R.id.tv_user_id).equals("ID：" + id(b)) && rv.getChildCount() == 1);
        // Eight views are joined; the follow label reads 未关注 before following.
        assertEquals(MeTest.profile(b, "name") + " 0 0 1 1 喜欢 1 作品 2 未关注", text(a, R.id.tv_user_name, R.id.tv_user_focuse, R.id.tv_user_fans, R.id.tv_user_like,
                R.id.tv_user_message, R.id.tv_user_my_like, R.id.tv_user_my_video, R.id.tv_follow));

        tap(a, R.id.ll_vip_works);
        await(() -> rv.getChildCount() == 2);
        tap(a, R.id.tv_follow);
        // After the tap the label reads 关注 and the server reports is_collect 1.
        await(() -> text(a, R.id.tv_follow).equals("关注"));
        assertEquals("1", isCollect(me, b));
        tap(a, R.id.tv_follow);
        await(() -> text(a, R.id.tv_follow).equals("未关注"));
        assertEquals("0", data("user/detail", "collect_me_count", "token", b));

        // In the works tab, child 1 holds w1, the older of b's two videos.
        rv.getChildAt(1).findViewById(R.id.rl_ivp_item).performClick();
        Intent play = started(VideoPlay3UI.class);
        assertEquals(w1, ((OtherLikeVideoBean.DataBeanX.DataBean) play.getSerializableExtra("otherVideo")).getVideo_id());
    }

    // J25: a tab without videos empties the grid; an unknown user closes the screen
    @Test
    public void userDetailEmptyAndUnknown() {
        String b = register(newMobile());
        api("user/video/like", "token", b, "video_id", "" + publish(register(newMobile()), "c"));
        UserDetailActivity a = user(id(b));
        RecyclerView rv = a.findViewById(R.id.rv_other_video);
        await(() -> rv.getChildCount() == 1);
        tap(a, R.id.ll_vip_works);
        await(() -> rv.getChildCount() == 0);
        // No user has id 999999, so the screen shows a toast and closes.
        UserDetailActivity c = user(999999);
        awaitToast("获取用户信息失败");
        assertTrue(c.isFinishing());
    }
}
