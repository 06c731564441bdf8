/*
 * Checks the message, fans, follows, likes-received and comments-received lists, all XListView
 * screens, for one shared user. On its first call, as builds that user and 22 fans through the
 * backend, reuses them while me is set, then saves the user's token and opens a screen. The
 * helpers map data rows to adapter positions, one past the row index, and paged checks the first
 * page of 20 before a footer tap loads the rest. The expected orders follow the setup: the newest
 * fan, follow, like and comment come first.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.*;
import static vip.sinmore.meigui.MeTest.profile;
import static vip.sinmore.meigui.PeopleTest.*;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;

import vip.sinmore.meigui.UI.vip.*;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.view.XListView;

/** One user with 22 fans; each liked and commented on the user's video; the user follows back all but the newest. */
public class ListsTest extends AppTest {
    static String me, video;
    static String[] fans = new String[22];

    static <T extends Activity> T as(Class<T> screen) {
        // The setup is built only while me is null; later calls reuse the same users and only save
        // the token and open the screen.
        if (me == null) {
            me = register(newMobile());
            video = "" + publish(me, "mine");
            // Each fan follows me, likes the video and comments c0 to c21 in turn, so fans[21] is
            // the newest in every list.
            for (int i = 0; i < fans.length; i++) {
                fans[i] = register(newMobile());
                api("user/info/setCollect", "token", fans[i], "collect_user_id", "" + id(me));
                api("user/video/like", "token", fans[i], "video_id", video);
                api("user/video/comment", "token", fans[i], "video_id", video, "content", "c" + i);
            }
            // me follows back fans 0 to 20, leaving fans[21] as the one not followed back; this
            // gives 21 follows.
            for (int i = 0; i < 21; i++) api("user/info/setCollect", "token", me, "collect_user_id", "" + id(fans[i]));
            // fans[0] mentions me in a video, which is the only @ message me gets.
            api("user/video/add", "token", fans[0], "url", "v.mp4", "thumb", "t.png", "desc", "hey", "at_user_id", "" + id(me));
        }
        PerferenceUtil.save("token", me);
        return open(screen);
    }

    /** Opens a list, checks its first page of 20, loads the next and checks the total. */
    static XListView paged(Class<? extends Activity> screen, int list, int total) {
        XListView x = as(screen).findViewById(list);
        await(() -> rows(x) == 20);
        x.getFootView().performClick();
        await(() -> rows(x) == total);
        return x;
    }

    static int rows(XListView x) {
        // Besides the header at position 0, one more adapter item is not a data row, so 22 fans
        // give 24 items and 22 rows.
        return x.getAdapter().getCount() - 2;
    }

    static View row(XListView x, int i) {
        // Position i + 1 skips the header. A null convertView gives a fresh view on each call, so
        // a tap on it acts on a new view that is not on screen.
        return x.getAdapter().getView(i + 1, null, x);
    }

    static String texts(XListView x, int i) {
        return Run.texts(row(x, i));
    }

    static String follow(XListView x) {
        return ((CheckBox) row(x, 0).findViewById(R.id.cb_is_follow)).getText().toString();
    }

    /** Taps row i and checks the user detail opens for that user. */
    static void opensUser(XListView x, int i, String token) {
        // The item position passed is i + 1, to match the adapter's positions.
        x.performItemClick(row(x, i), i + 1, 0);
        assertEquals(id(token), started(UserDetailActivity.class).getIntExtra("userId", -1));
    }

    // J34 messages
    @Test
    public void messages() {
        MessageUI a = as(MessageUI.class);
        XListView x = a.findViewById(R.id.xlv_message);
        await(() -> rows(x) == 20);
        // The first kind shown lists follows, and fans[21]'s follow is first because it is the
        // newest.
        assertTrue(texts(x, 0).startsWith(profile(fans[21], "name") + "\n关注了你\n"));
        tap(a, R.id.ll_like);
        await(() -> texts(x, 0).contains("赞了你的作品"));
        tap(a, R.id.ll_at_me);
        await(() -> rows(x) == 1);
        assertTrue(texts(x, 0).startsWith(profile(fans[0], "name") + "\n在作品中@了你：hey\n"));
        tap(a, R.id.ll_comment);
        await(() -> texts(x, 0).contains("评论了你的作品：c21"));
    }

    // J34: a kind without messages empties the list
    @Test
    public void messagesEmptyKind() {
        String token = signIn();
        api("user/info/setCollect", "token", register(newMobile()), "collect_user_id", "" + id(token));
        MessageUI a = open(MessageUI.class);
        XListView x = a.findViewById(R.id.xlv_message);
        await(() -> rows(x) == 1);
        tap(a, R.id.ll_at_me);
        await(() -> rows(x) == 0);
    }

    // J35 fans
    @Test
    public void fans() {
        XListView x = paged(VipFansUI.class, R.id.xlv_vip_fans, 22);
        assertEquals("关注", follow(x));
        View r = row(x, 1); // followed back; scrolled away, its view shows the first fan, not followed back
        assertTrue(((CheckBox) r.findViewById(R.id.cb_is_follow)).isChecked());
        x.getAdapter().getView(1, r, x);
        assertFalse(((CheckBox) r.findViewById(R.id.cb_is_follow)).isChecked());
        // Drains pending requests before the backend is asked directly.
        finishRequests();
        assertEquals("1", isCollect(me, fans[20]));
        CheckBox back = row(x, 0).findViewById(R.id.cb_is_follow);
        back.performClick();
        awaitToast("true");
        // Each tap toggles the follow on the backend; the check waits for both the row's text and
        // the backend's state to change.
        await(() -> follow(x).equals("互相关注") && isCollect(me, fans[21]).equals("1"));
        back.performClick();
        await(() -> follow(x).equals("关注") && isCollect(me, fans[21]).equals("0"));
        row(x, 0).findViewById(R.id.ll_item).performClick();
        assertEquals(id(fans[21]), started(UserDetailActivity.class).getIntExtra("userId", -1));
    }

    // J35-J38: with a token the server refuses, a load and a pull each end
    @Test
    public void refusedToken() {
        // The backend refuses this token, yet every list's load and pull must still end, with
        // footer and header back to their idle texts.
        PerferenceUtil.save("token", "expired");
        Class<? extends Activity>[] screens = new Class[]{VipFansUI.class, VipFollowUI.class, GetLikeUI.class, GetCommentUI.class};
        // Both received-lists use the same list id.
        int[] lists = {R.id.xlv_vip_fans, R.id.xlv_vip_follow, R.id.xlv_my_like, R.id.xlv_my_like};
        for (int i = 0; i < screens.length; i++) {
            XListView x = open(screens[i]).findViewById(lists[i]);
            x.getFootView().performClick();
            await(() -> Run.texts(x.getFootView()).equals("加载更多\n"));
            swipe(x, 200, 300, 500);
            // The header is read through the adapter at position 0 right after the swipe, while
            // its refresh is still running.
            View head = x.getAdapter().getView(0, null, x);
            assertEquals("正在刷新...\n", Run.texts(head));
            await(() -> Run.texts(head).equals("下拉刷新\n"));
        }
    }

    // J36 follows
    @Test
    public void follows() {
        XListView x = paged(VipFollowUI.class, R.id.xlv_vip_follow, 21);
        // Follows are listed newest first, so fans[20] is row 0 and fans[0] is row 20.
        assertTrue(texts(x, 0).startsWith(profile(fans[20], "name")));
        opensUser(x, 20, fans[0]);
    }

    // J37 likes received
    @Test
    public void likesReceived() {
        XListView x = paged(GetLikeUI.class, R.id.xlv_my_like, 22);
        // Likes are listed newest first, so fans[21] is row 0 and fans[0] is row 21.
        assertTrue(texts(x, 0).startsWith(profile(fans[21], "name")));
        opensUser(x, 21, fans[0]);
    }

    // J38 comments received
    @Test
    public void commentsReceived() {
        XListView x = paged(GetCommentUI.class, R.id.xlv_my_like, 22);
        // The text between the comment phrase and c21 is matched by .* and not checked.
        assertTrue(texts(x, 0).matches(profile(fans[21], "name") + "\n评论了你的作品  .*\nc21\n"));
        opensUser(x, 0, fans[21]);
    }

    // J37, J38: a tap on the footer past the last page settles it; a pull reloads the first page
    @Test
    public void pastEndAndRefresh() {
        for (Class<? extends Activity> screen : new Class[]{GetLikeUI.class, GetCommentUI.class}) {
            XListView x = paged(screen, R.id.xlv_my_like, 22);
            x.getFootView().performClick();
            // Past the last page the footer shows its loading text at once, then returns to idle
            // with the 22 rows unchanged.
            assertEquals("正在加载...\n", Run.texts(x.getFootView()));
            await(() -> Run.texts(x.getFootView()).equals("加载更多\n") && rows(x) == 22);
        }
        XListView x = as(GetLikeUI.class).findViewById(R.id.xlv_my_like);
        await(() -> rows(x) == 20);
        String liker = register(newMobile());
        api("user/video/like", "token", liker, "video_id", video);
        // A like made after the list loaded comes in only through the pull. It is removed again
        // because the shared setup must keep 22 likes for the other tests that reuse it.
        swipe(x, 10, 100, 300);
        await(() -> texts(x, 0).startsWith(profile(liker, "name")));
        api("user/video/unlike", "token", liker, "video_id", video);
    }
}
