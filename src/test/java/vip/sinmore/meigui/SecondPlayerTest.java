/*
 * Checks the second video player, VideoPlayUI, which pages through a list of videos in a
 * RecyclerView, one full-height page per video. Each test registers an author under a fresh mobile
 * that doubles as a text tag, publishes videos tagged with it, and opens the player on the list
 * home(b, tag) returns for a signed-in viewer.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vip.sinmore.meigui.PlayerTest.home;
import static vip.sinmore.meigui.PlayerTest.icon;
import static vip.sinmore.meigui.PlayerTest.shown;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import vip.sinmore.meigui.UI.video.VideoPlayUI;
import vip.sinmore.meigui.adapter.VideoPlayAdapter;
import vip.sinmore.meigui.bean.PlayerInfo;
import vip.sinmore.meigui.dialog.ShareDialog;

/** J22: the second player VideoPlayUI with VideoPlayAdapter, opened with a videoList extra as its code reads. */
public class SecondPlayerTest extends AppTest {

    static View at(RecyclerView rv, int position) {
        // Rows are laid out on the looper, so the holder for a position may not exist until await
        // has run it.
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test // J22 second player
    public void secondPlayer() {
        String tag = newMobile(), a = register(tag);
        publish(a, tag + " old");
        publish(a, tag + " new");
        String b = signIn();
        // Position 1 of the newest-first list is the older video, which the text check below
        // confirms.
        VideoPlayUI p = open(VideoPlayUI.class, new Intent().putExtra("videoList", home(b, tag)).putExtra("position", 1));
        RecyclerView rv = p.findViewById(R.id.rv_video_play);
        View page = at(rv, 1);
        // The first child on screen is position 1, so the player opened on the given page, and
        // that page is as tall as the RecyclerView.
        assertEquals(1, rv.getChildAdapterPosition(rv.getChildAt(0)));
        assertEquals(rv.getHeight(), page.getHeight());
        assertTrue(Run.texts(page).contains(tag + " old"));
        VideoPlayAdapter ad = (VideoPlayAdapter) rv.getAdapter();
        PlayerInfo first = ad.findPlayerInfo(1);
        page.findViewById(R.id.iv_like).performClick();
        awaitToast("点赞成功");
        assertNotSame(first, ad.findPlayerInfo(1)); // the rebound row's player, not the stale one
        // Read again through at(), since the row is rebound after the like and earlier views may
        // no longer be on screen.
        await(() -> "1".equals(shown(at(rv, 1), R.id.tv_like)));
        assertEquals(R.drawable.video_like, icon(at(rv, 1), R.id.iv_like));
        assertEquals(1, home(b, tag).get(1).getGet_like_count());
        at(rv, 1).findViewById(R.id.iv_like).performClick();
        awaitToast("取消点赞成功");
        await(() -> "0".equals(shown(at(rv, 1), R.id.tv_like)));
        assertEquals(R.drawable.play_givelike, icon(at(rv, 1), R.id.iv_like));
        assertEquals("0", home(b, tag).get(1).getPraise());
        at(rv, 1).findViewById(R.id.iv_follow).performClick();
        awaitToast("关注->1");
        // Following hides the follow button; the server's collect_me_count on the author is 1 when
        // the viewer follows them.
        await(() -> at(rv, 1).findViewById(R.id.iv_follow).getVisibility() == View.GONE);
        assertEquals(1, home(b, tag).get(1).getGet_user().getCollect_me_count());
        at(rv, 1).findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test // J22: rows rebound while scrolling show their own music, and the rows they left stop playing
    public void reboundRows() {
        String tag = newMobile(), a = register(tag);
        // The music video is published before the four others, so the newest-first list puts it at
        // position 4.
        PlayerTest.video(a, tag + " music", "0", "2");
        for (int i = 0; i < 4; i++) publish(a, tag + " " + i);
        VideoPlayUI p = open(VideoPlayUI.class, new Intent().putExtra("videoList", home(signIn(), tag)));
        RecyclerView rv = p.findViewById(R.id.rv_video_play);
        VideoPlayAdapter ad = (VideoPlayAdapter) rv.getAdapter();
        // Scrolling one page at a time and waiting for each lets the RecyclerView rebind recycled
        // rows as it goes.
        for (int i = 1; i <= 4; i++) {
            rv.scrollToPosition(i);
            at(rv, i);
        }
        assertEquals(View.VISIBLE, at(rv, 4).findViewById(R.id.tv_music).getVisibility());
        assertNull(ad.findPlayerInfo(0)); // its row was rebound to a later video
    }
}
