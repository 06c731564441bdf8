/*
 * Opens VideoPlay3UI directly with the intent extras its list screens pass, built from live
 * backend rows, and checks paging, playback, likes, comments, sharing, following, deletion and
 * links. json fetches a list endpoint and keeps only the rows whose JSON contains a tag; tests
 * pass a fresh newMobile value as that tag. rows turns those rows into the bean type the extra
 * expects. play puts key and value pairs into the intent, page waits for the view of the pager's
 * current item, and pages also checks the page count and the description.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import vip.sinmore.meigui.UI.AdDetailUI;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.video.*;
import vip.sinmore.meigui.UI.vip.UserDetailActivity;
import vip.sinmore.meigui.adapter.MyPager2Adapter;
import vip.sinmore.meigui.bean.*;
import vip.sinmore.meigui.dialog.CommentDialog;
import vip.sinmore.meigui.dialog.ShareDialog;
import vip.sinmore.meigui.utils.PerferenceUtil;

/** J15-J21: the vertical player VideoPlay3UI, opened with the extras its list screens give. */
public class PlayerTest extends AppTest {

    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true); // frames follow the clock: the music disc spins for ever
    }

    static ArrayList<JsonObject> json(String tag, String path, String... kv) {
        ArrayList<JsonObject> l = new ArrayList<>();
        // Reads data.data, the array inside the answer's data object. An empty tag keeps every
        // row, since every string contains "".
        api(path, kv).getAsJsonObject("data").getAsJsonArray("data").forEach(e -> {
            if (e.toString().contains(tag)) l.add(e.getAsJsonObject());
        });
        return l;
    }

    static <T> ArrayList<T> rows(Class<T> type, String tag, String path, String... kv) {
        ArrayList<T> l = new ArrayList<>();
        // Each kept row is parsed into type with Gson, keeping json's order.
        for (JsonObject o : json(tag, path, kv)) l.add(new Gson().fromJson(o, type));
        return l;
    }

    static ArrayList<VideoListBean.DataBeanX.DataBean> home(String token, String tag) {
        // Type 1 of the home list, filtered to the test's tag.
        return rows(VideoListBean.DataBeanX.DataBean.class, tag, "user/homeList", "token", token, "type", "1");
    }

    static void video(String token, String desc, String topic, String audio) {
        // The url points at the test server's video file, taken from the meigui.server system
        // property; topic and audio ids are passed through as given.
        api("user/video/add", "token", token, "url", System.getProperty("meigui.server") + "files/v.mp4", "desc", desc, "topic_id", topic, "audio_id", audio);
    }

    static VideoPlay3UI play(Object... extras) {
        Intent i = new Intent();
        // Extras alternate key and value. Each value must be Serializable, such as an ArrayList, a
        // bean, or a boxed int or boolean, and an odd count throws.
        for (int k = 0; k < extras.length; k += 2) i.putExtra((String) extras[k], (Serializable) extras[k + 1]);
        return open(VideoPlay3UI.class, i);
    }

    static View page(VideoPlay3UI a) {
        VerticalViewPager p = a.findViewById(R.id.vertical_view_pager);
        // Page views carry their position as their view id, so the current page is looked up by
        // its index.
        await(() -> p.findViewById(p.getCurrentItem()) != null);
        return p.findViewById(p.getCurrentItem());
    }

    static View pages(VideoPlay3UI a, int count, String desc) {
        // The adapter count shows how many videos the chosen source supplied.
        assertEquals(count, ((VerticalViewPager) a.findViewById(R.id.vertical_view_pager)).getAdapter().getCount());
        View page = page(a);
        assertTrue(Run.texts(page).contains(desc));
        return page;
    }

    static String shown(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static <T extends Dialog> T dialog(View page, int button, Class<T> type) {
        page.findViewById(button).performClick();
        // Waits until the newest dialog is both of the wanted type and showing before casting it.
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    static ListView comments(CommentDialog d, int count) {
        ListView list = d.findViewById(R.id.mlv_comment);
        // Waits until the list has laid out exactly count rows.
        await(() -> list.getChildCount() == count);
        return list;
    }

    static void type(TextView box, String text) {
        box.setText(text);
        // Comments are sent on the done action, so the text is set first and then the action is
        // fired.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test // J15 vertical player
    public void verticalPlayer() {
        String tag = newMobile(), a = register(tag);
        publish(a, tag + " first");
        publish(a, tag + " second");
        // position 1 opens on the older video, first, in a two-page pager.
        VideoPlay3UI p = play("videoList", home(signIn(), tag), "position", 1);
        View first = pages(p, 2, tag + " first");
        ProgressBar bar = first.findViewById(R.id.progressBarHorizontal);
        // Playback counts as started once the progress has moved and the cover is hidden.
        await(() -> bar.getProgress() > 0 && first.findViewById(R.id.player_iv_cover).getVisibility() == View.INVISIBLE);
        // Tapping the page pauses playback: a toast appears, the play icon shows, and the progress
        // does not move over 2 s.
        first.performClick();
        awaitToast("暂停");
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_play_statue).getVisibility());
        int at = bar.getProgress();
        Run.idle(2000);
        assertEquals(at, bar.getProgress());
        ((VerticalViewPager) p.findViewById(R.id.vertical_view_pager)).setCurrentItem(0, false);
        // After moving to page 0 the pager plays second, and the paused first page must not resume
        // meanwhile.
        View second = pages(p, 2, tag + " second");
        ProgressBar bar2 = second.findViewById(R.id.progressBarHorizontal);
        await(() -> bar2.getProgress() > 0);
        int left = bar.getProgress();
        Run.idle(2000);
        assertEquals(left, bar.getProgress());
    }

    @Test // J15: the six page sources (the first given wins), own or others' video, no topic
    public void sixSources() {
        String tag = newMobile(), a = register(tag);
        // Two videos with topic 0 and audio 2; lists return the new one first.
        video(a, tag + " old", "0", "2");
        video(a, tag + " new", "0", "2");
        String b = signIn();
        String uid = "" + home(b, tag).get(0).getGet_user().getId();
        SearchBean.DataBeanX.DataBean found = rows(SearchBean.DataBeanX.DataBean.class, tag, "user/videoSearch", "token", b, "keyword", tag).get(0);
        // When both videoList and searchDataBean are given, videoList wins: two pages, opening on
        // old at position 1.
        pages(play("videoList", home(b, tag), "searchDataBean", found, "position", 1), 2, tag + " old");
        // findVideoList alone gives a single page.
        pages(play("findVideoList", rows(FindVideoBean.DataBeanX.DataBean.class, tag, "user/discoverList", "token", b)), 1, tag + " new");
        // searchDataBean alone shows just the found row as a single page.
        pages(play("searchDataBean", found, "position", 1), 1, tag + " new");
        // Row 1 of the user's list is the older video. For another user's video, delete is hidden
        // and follow is shown.
        View other = pages(play("otherVideo", rows(OtherLikeVideoBean.DataBeanX.DataBean.class, tag, "user/info/list", "token", b, "user_id", uid).get(1)), 1, tag + " old");
        assertEquals(View.GONE, other.findViewById(R.id.iv_dele).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.iv_follow).getVisibility());
        // audioVideo honours position 1 just as videoList does.
        View sound = pages(play("audioVideo", rows(AudioVideoBean.DataBeanX.DataBean.class, tag, "user/audioHome", "token", b, "audio_id", "2"), "position", 1), 2, tag + " old");
        assertEquals(tag + " old", shown(sound, R.id.tv_detail));
        // With topic 0 the description has no topic prefix, and clicking it starts nothing.
        sound.findViewById(R.id.tv_detail).performClick();
        assertNull(Run.nextStarted());
        // Saving a's token before opening the own-video source makes the viewer the publisher.
        PerferenceUtil.save("token", a);
        View own = pages(play("vipDataBean", rows(UserLikeBean.DataBeanX.DataBean.class, tag, "user/video/list", "token", a).get(0),
                "vipName", "me", "selfVideo", true), 1, tag + " new");
        // vipName is shown after @ as the publisher's name.
        assertEquals("@me", shown(own, R.id.player_tv_publisher_name));
        assertEquals(View.VISIBLE, own.findViewById(R.id.iv_dele).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.iv_follow).getVisibility());
    }

    @Test // J15: a call mutes the page that plays; a destroyed page's music disc stops spinning
    public void callAndDestroyedPage() throws Exception {
        String tag = newMobile(), a = register(tag);
        // Four videos let the pager move three pages away from page 0.
        for (int i = 0; i < 4; i++) publish(a, tag + " " + i);
        VideoPlay3UI p = play("videoList", home(signIn(), tag));
        // The disc of page 0 is kept so it can be checked after that page has been left behind.
        View disc = page(p).findViewById(R.id.iv_music);
        VerticalViewPager pager = p.findViewById(R.id.vertical_view_pager);
        for (int i = 1; i <= 3; i++) {
            pager.setCurrentItem(i, false);
            // page waits for each new current page before the next move.
            page(p);
        }
        // Page 3 of four holds the earliest video, 0.
        pages(p, 4, tag + " 0");
        TelephonyManager tm = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call must mute the player of page 3, the one playing.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // TXVodPlayer's private mute field is read by reflection to inspect the player directly.
        Field mute = TXVodPlayer.class.getDeclaredField("mute");
        mute.setAccessible(true);
        assertTrue(mute.getBoolean(((MyPager2Adapter) pager.getAdapter()).findPlayerInfo(3).txVodPlayer));
        // After the clock has moved on, two rotation readings 1 s apart must match: the disc of
        // the page left behind no longer turns.
        Run.idle(5100);
        float at = disc.getRotation();
        Run.idle(1000);
        assertEquals(at, disc.getRotation(), 0);
    }

    @Test // J16 like / unlike
    public void likeUnlike() {
        String tag = newMobile();
        publish(register(tag), tag);
        String b = signIn();
        View pg = page(play("videoList", home(b, tag)));
        pg.findViewById(R.id.iv_like).performClick();
        // The count shows 1 and the icon turns to video_like; the home list then reports the like
        // as well.
        await(() -> "1".equals(shown(pg, R.id.tv_like)));
        assertEquals(R.drawable.video_like, icon(pg, R.id.iv_like));
        assertEquals(1, home(b, tag).get(0).getGet_like_count());
        pg.findViewById(R.id.iv_like).performClick();
        await(() -> "0".equals(shown(pg, R.id.tv_like)));
        assertEquals(R.drawable.play_givelike, icon(pg, R.id.iv_like));
        // Unliking resets both the count and the praise flag to "0".
        assertEquals("0", home(b, tag).get(0).getPraise());
    }

    @Test // J16, J20: a liked video opens liked; once deleted, unlike and delete change nothing
    public void likedBeforeThenGone() {
        String tag = newMobile(), a = register(tag);
        int v = publish(a, tag);
        String b = signIn();
        // b likes the video before the player opens, so it must open already liked.
        api("user/video/like", "token", b, "video_id", "" + v);
        View pg = page(play("videoList", home(b, tag)));
        assertEquals(R.drawable.video_like, icon(pg, R.id.iv_like));
        assertEquals("1", shown(pg, R.id.tv_like));
        // a's own player is opened before the delete, so both screens hold the video.
        PerferenceUtil.save("token", a);
        VideoPlay3UI own = play("videoList", home(a, tag));
        // After this delete, the like tap below must leave the count and icon unchanged.
        api("user/video/delete", "token", a, "video_id", "" + v);
        pg.findViewById(R.id.iv_like).performClick();
        // Waits until the latest dialog has closed before reading the like state.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", shown(pg, R.id.tv_like));
        assertEquals(R.drawable.video_like, icon(pg, R.id.iv_like));
        page(own).findViewById(R.id.iv_dele).performClick();
        // Deleting an already deleted video shows 无数据 and keeps the player open.
        awaitToast("无数据");
        assertFalse(own.isFinishing());
    }

    @Test // J17 comments
    public void comments() {
        String tag = newMobile(), a = register(tag);
        int v = publish(a, tag);
        String b = signIn();
        View pg = page(play("videoList", home(b, tag)));
        CommentDialog d = dialog(pg, R.id.iv_talk, CommentDialog.class);
        // The dialog header counts comments and shows zero for a new video.
        assertEquals("0条评论", shown(d.getWindow().getDecorView(), R.id.tv_total_num));
        // Sending from the dialog closes it and raises the page's comment count to 1.
        type(d.findViewById(R.id.et_dialog_comment), "from dialog");
        await(() -> "1".equals(shown(pg, R.id.tv_talk)));
        assertFalse(d.isShowing());
        d.show();
        // When shown again, the dialog's input box takes focus.
        assertTrue(d.findViewById(R.id.et_dialog_comment).requestFocus());
        d.dismiss();
        // The input box on the page itself also posts, bringing the count to 2.
        type(pg.findViewById(R.id.et_comment), "inline");
        await(() -> "2".equals(shown(pg, R.id.tv_talk)));
        PerferenceUtil.save("token", a);
        View own = page(play("videoList", home(a, tag)));
        CommentDialog mine = dialog(own, R.id.iv_talk, CommentDialog.class);
        assertEquals("2条评论", shown(mine.getWindow().getDecorView(), R.id.tv_total_num));
        ListView list = comments(mine, 2);
        // When the owner clicks a comment row, the box hint switches to 回复, so the next text is
        // sent as a reply.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("回复", ((TextView) mine.findViewById(R.id.et_dialog_comment)).getHint().toString());
        type(mine.findViewById(R.id.et_dialog_comment), "thanks");
        awaitToast("评论成功");
        // An empty tag keeps every comment; entry 0 carries the reply under get_reply.
        JsonObject c = json("", "user/video/commentList", "token", a, "video_id", "" + v).get(0);
        assertEquals("thanks", c.getAsJsonObject("get_reply").get("content").getAsString());
        ListView again = comments(dialog(own, R.id.iv_talk, CommentDialog.class), 2);
        // In a reopened dialog, liking the comment and then its reply each set their own count to
        // 1.
        again.getChildAt(0).findViewById(R.id.iv_like).performClick();
        await(() -> "1".equals(shown(again.getChildAt(0), R.id.tv_comment_like_num)));
        again.getChildAt(0).findViewById(R.id.iv_reply_like).performClick();
        await(() -> "1".equals(shown(again.getChildAt(0), R.id.tv_comment_reply_like_num)));
    }

    @Test // J17: only the owner replies, and only once; an empty inline comment is refused
    public void replyMode() {
        String tag = newMobile(), a = register(tag);
        int v = publish(a, tag);
        String b = signIn();
        api("user/video/comment", "token", b, "video_id", "" + v, "content", "hello");
        View pg = page(play("videoList", home(b, tag)));
        // A blank inline comment is refused.
        type(pg.findViewById(R.id.et_comment), " ");
        awaitToast("请填写评论内容");
        CommentDialog d = dialog(pg, R.id.iv_talk, CommentDialog.class);
        ListView list = comments(d, 1);
        // A viewer who does not own the video gets no reply mode, so the typed text is posted as a
        // new comment.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse("回复".equals(String.valueOf(((TextView) d.findViewById(R.id.et_dialog_comment)).getHint())));
        type(d.findViewById(R.id.et_dialog_comment), "again");
        await(() -> "2".equals(shown(pg, R.id.tv_talk)));
        // Entry 0 is the newest comment, again, which the owner answers through the API.
        String again = json("", "user/video/commentList", "video_id", "" + v).get(0).get("video_comment_id").getAsString();
        api("user/video/reply", "token", a, "video_comment_id", again, "content", "first");
        PerferenceUtil.save("token", a);
        View own = page(play("videoList", home(a, tag)));
        CommentDialog mine = dialog(own, R.id.iv_talk, CommentDialog.class);
        ListView rows = comments(mine, 2);
        // Replying from the player to a comment that already has a reply is refused.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        type(mine.findViewById(R.id.et_dialog_comment), "second");
        awaitToast("无法重复回复");
    }

    @Test // J18 share, report, copy link
    public void shareReportCopy() {
        String tag = newMobile();
        publish(register(tag), tag);
        View pg = page(play("videoList", home(signIn(), tag)));
        // Each share target needs a fresh dialog because a click closes it; toasts are reset so
        // each round waits for its own 成功了.
        for (int to : new int[]{R.id.tv_weibo, R.id.tv_wechat, R.id.tv_friend, R.id.tv_qq, R.id.tv_qq_space}) {
            ShadowToast.reset();
            ShareDialog d = dialog(pg, R.id.iv_share, ShareDialog.class);
            d.findViewById(to).performClick();
            assertFalse(d.isShowing());
            awaitToast("成功了");
        }
        dialog(pg, R.id.iv_share, ShareDialog.class).findViewById(R.id.tv_jubao).performClick();
        awaitToast("举报成功");
        dialog(pg, R.id.iv_share, ShareDialog.class).findViewById(R.id.tv_copy).performClick();
        awaitToast("复制成功");
        ClipboardManager cm = (ClipboardManager) MyApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the fixed link text the copy entry places there.
        assertEquals("https://www.pgyer.com/", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test // J19 follow from player
    public void follow() {
        String tag = newMobile();
        publish(register(tag), tag);
        String b = signIn();
        View follow = page(play("videoList", home(b, tag))).findViewById(R.id.iv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // Following hides the button and adds one follower on the server.
        await(() -> follow.getVisibility() == View.GONE);
        assertEquals(1, home(b, tag).get(0).getGet_user().getCollect_me_count());
    }

    @Test // J20 delete own video
    public void deleteOwnVideo() {
        String tag = newMobile(), a = register(tag);
        // The own-video source needs the publisher's token saved.
        PerferenceUtil.save("token", a);
        publish(a, tag);
        VideoPlay3UI p = play("vipDataBean", rows(UserLikeBean.DataBeanX.DataBean.class, tag, "user/video/list", "token", a).get(0),
                "vipName", "me", "selfVideo", true);
        page(p).findViewById(R.id.iv_dele).performClick();
        awaitToast("删除成功");
        assertTrue(p.isFinishing());
        // Deleting finishes the player with result code 1 and isNeedRefreshList set, the extra the
        // works tab reloads on.
        assertEquals(1, shadowOf(p).getResultCode());
        assertTrue(shadowOf(p).getResultIntent().getBooleanExtra("isNeedRefreshList", false));
        assertEquals(2004, api("user/video/list", "token", a).get("error_code").getAsInt());
    }

    @Test // J21 player links, on the seeded ad video at the end of the home feed
    public void links() {
        signIn();
        // FeedTest.seeds returns the home feed grid.
        RecyclerView rv = FeedTest.seeds(open(TabUI.class));
        // Clicks each laid-out cell whose texts include 玫瑰广告, which starts the player.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (Run.texts(rv.getChildAt(i)).contains("玫瑰广告")) rv.getChildAt(i).performClick();
        // The started intent is then run as an activity of its own.
        View pg = page(Run.open(started(VideoPlay3UI.class)));
        String tag = "玫瑰广告：点按钮看详情", ad = System.getProperty("meigui.server") + "files/ad.html";
        pg.findViewById(R.id.player_civ_avatar).performClick();
        assertEquals(2, next(UserDetailActivity.class).getIntent().getIntExtra("userId", 0)); // the seed user
        // The description starts with its topic name between # signs.
        assertEquals("#萌宠#" + tag, shown(pg, R.id.tv_detail));
        pg.findViewById(R.id.tv_detail).performClick();
        // Clicking the description opens topic 1, and clicking the disc opens music 1.
        assertEquals(1, next(TopicDetailUI.class).getIntent().getIntExtra("topicId", 0));
        pg.findViewById(R.id.iv_music).performClick();
        assertEquals(1, next(MusicVideoUI.class).getIntent().getIntExtra("musicId", 0));
        // The ad button is shown for this video and opens the ad page with needBackToMainTab
        // false.
        assertEquals(View.VISIBLE, pg.findViewById(R.id.bt_jump_to_ad).getVisibility());
        pg.findViewById(R.id.bt_jump_to_ad).performClick();
        Intent shown = next(AdDetailUI.class).getIntent();
        assertEquals(ad, shown.getStringExtra("adUrl"));
        assertFalse(shown.getBooleanExtra("needBackToMainTab", true));
    }
}
