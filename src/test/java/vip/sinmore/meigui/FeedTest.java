/*
 * Drives the home, company and discover feeds, the update and ad dialogs, video search and the
 * topic page through Robolectric screens against the in-process backend. Each test publishes its
 * own videos under a text unique to the run, opens a screen, and waits with list until that text
 * shows before it pulls, pages or taps. Paging is checked through the adapter's item count. The
 * watch interceptor records which page each feed request asks for and can answer the first ones
 * with error 2004, so a test can compare the pages asked after a failure. Dialogs are found
 * through ShadowDialog, and started screens through started.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import vip.sinmore.meigui.UI.AdDetailUI;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.main.SearchActivity;
import vip.sinmore.meigui.UI.video.TopicDetailUI;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.dialog.AdDialog;
import vip.sinmore.meigui.utils.DownloadAppUtils;

public class FeedTest extends AppTest {

    /**
     * Polls through await until the view exists and its texts contain the given text, so a caller
     * gets the list only once the rows it expects are shown; a text that never appears fails after
     * the 10 s limit of await.
     */
    private static RecyclerView list(Activity a, int id, String text) {
        await(() -> a.findViewById(id) != null && Run.texts(a.findViewById(id)).contains(text));
        return a.findViewById(id);
    }

    /**
     * Builds a pull-down by hand: a press at y 50, a move to y 300 and a release there, all at x
     * 100 with one timestamp, which makes a 250 px drag from near the top that the list treats as
     * a pull to refresh.
     */
    private static void refresh(RecyclerView rv) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}})
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    /** Loads the next page and waits for it; taps the first item. */
    private static void moreThenTap(RecyclerView rv) {
        // 22 items is one full first page in these lists: in search, 21 matching videos give 22
        // items after page 1 and 23 after page 2, so two items are not videos.
        assertEquals(22, rv.getAdapter().getItemCount());
        // A scroll far past the end reaches the last item, which starts the load of the next page.
        rv.scrollBy(0, 100000);
        await(() -> rv.getAdapter().getItemCount() > 22);
        // Back at the top, the test waits until a second child is laid out, because the tap goes
        // to child 1 and not to child 0.
        rv.scrollToPosition(0);
        await(() -> rv.getChildCount() > 1);
        rv.getChildAt(1).performClick();
    }

    /** Scrolls the home feed to its end, where the seed videos (the oldest) are. */
    static RecyclerView seeds(TabUI tabs) {
        // Waits for any row with an @, then scrolls to the end again and again; each round waits
        // until 玫瑰广告 shows or a new page raises the item count, so a round with neither fails in
        // await instead of looping forever.
        RecyclerView rv = list(tabs, R.id.rv_main_video, "@");
        while (!Run.texts(rv).contains("玫瑰广告")) {
            int n = rv.getAdapter().getItemCount();
            rv.scrollBy(0, 100000);
            await(() -> Run.texts(rv).contains("玫瑰广告") || rv.getAdapter().getItemCount() > n);
        }
        return rv;
    }

    /** Scrolls back a little and then to the end, which asks for the next page. */
    private static void more(RecyclerView rv) {
        // When the list is already at its end, a downward scroll alone would move nothing;
        // scrolling back 1000 px first lets the second scroll reach the end again.
        rv.scrollBy(0, -1000);
        rv.scrollBy(0, 100000);
    }

    /**
     * The interceptor writes to this list from OkHttp's threads while the test thread reads it, so
     * it is a copy-on-write list; watch clears it.
     */
    private static final List<String> asked = new CopyOnWriteArrayList<>();

    /** Notes the page of each request to a path; the first failures of them get error 2004, as a server answers. */
    private static void watch(String path, int failures) {
        // Counts down once per matching request: with failures 2, getAndDecrement returns 2 and
        // then 1 for the first two requests, which get the fake answer, and 0 for the third, which
        // goes on to the backend.
        AtomicInteger left = new AtomicInteger(failures);
        asked.clear();
        // Replaces OkGo's client for the rest of the test; the next test's @Before sets the plain
        // client again.
        OkGo.getInstance().setOkHttpClient(MyApplication.httpClient().newBuilder().addInterceptor(chain -> {
            okhttp3.Request q = chain.request();
            // Only requests whose path ends with the given name are noted. Their body must be a
            // form, as the cast requires, and the page field of each is added even when that
            // request is then failed.
            if (!q.url().encodedPath().endsWith(path)) return chain.proceed(q);
            FormBody f = (FormBody) q.body();
            for (int i = 0; i < f.size(); i++) if (f.name(i).equals("page")) asked.add(f.value(i));
            if (left.getAndDecrement() <= 0) return chain.proceed(q);
            // The fake answer is a 200 carrying the JSON error_code 2004, built without reaching
            // the backend.
            return new okhttp3.Response.Builder().request(q).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{\"error_code\":2004}")).build();
        }).build());
    }

    private static void publish(String token, String desc, int n) {
        for (int i = 0; i < n; i++) publish(token, desc);
    }

    /** The last shown dialog of a type that is still showing. */
    private static <T extends Dialog> T dialog(Class<T> type) {
        // Waits for a showing dialog of the type, then takes the last such dialog in shown order,
        // so a later dialog of the same type is returned over an earlier one.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing()));
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(d -> type.isInstance(d) && d.isShowing()).reduce((a, b) -> b).get());
    }

    private static String message(AlertDialog d) {
        // Reads the platform message view that AlertDialog fills with its message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    // J5 home feed
    @Test
    public void homeFeed() {
        // 21 videos carry a text unique to this run. One more is published after the screen has
        // loaded, and only a pull can bring it in.
        String token = signIn(), desc = "J5 " + newMobile();
        publish(token, desc, 21);
        TabUI tabs = open(TabUI.class);
        RecyclerView rv = list(tabs, R.id.rv_main_video, desc);
        publish(token, "J5 new");
        refresh(rv);
        list(tabs, R.id.rv_main_video, "J5 new");
        // With 22 own videos the feed fills a first page; moreThenTap loads the next page and taps
        // a video, which must start the player with the list.
        moreThenTap(rv);
        assertNotNull(started(VideoPlay3UI.class).getSerializableExtra("videoList"));
        tap(tabs, R.id.ll_main_search);
        started(SearchActivity.class);
        // The pinned seed entry sits among the oldest videos, so seeds scrolls to the end of the
        // feed before the check.
        assertTrue(Run.texts(seeds(tabs)).contains("置顶\n#旅行#玫瑰置顶"));
    }

    // J6 version check and update ad
    @Test
    public void versionAndAd() {
        TabUI tabs = open(TabUI.class);
        // Opening the home screen shows the ad dialog, and a tap on its picture opens the ad page.
        dialog(AdDialog.class).findViewById(R.id.iv_ad_img).performClick();
        assertTrue(started(AdDetailUI.class).getStringExtra("adUrl").endsWith("files/ad.html"));
        // With backend.version at 2, the reopened home screen shows an update dialog; the finally
        // block clears the property so later tests see no update.
        System.setProperty("backend.version", "2");
        try {
            tabs = open(TabUI.class);
            AlertDialog update = dialog(AlertDialog.class);
            assertEquals("有新版本了，点击更新！", message(update));
            // Marks external storage as mounted before the update button is pressed; the download
            // that follows is checked through the request count of the shadow DownloadManager.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitToast("开始下载");
            ShadowDownloadManager dm = shadowOf((DownloadManager) tabs.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, dm.getRequestCount());
            AlertDialog progress = dialog(AlertDialog.class);
            assertEquals("请在通知栏中查看进度", message(progress));
            // Confirming the progress dialog removes the queued download, so the count drops back
            // to 0, and starts an intent for files/update.html.
            progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Run.idle(100);
            assertEquals(0, dm.getRequestCount());
            assertTrue(Run.nextStarted().getDataString().endsWith("files/update.html"));
            DownloadAppUtils.downloadForWebView(tabs, "https://example.com/a.apk"); // the fallback when DownloadManager fails
            assertEquals("https://example.com/a.apk", Run.nextStarted().getDataString());
        } finally {
            System.clearProperty("backend.version");
        }
    }

    // J6: a forced update (type 1) offers no cancel; an optional one declined shows the ad
    @Test
    public void updateChoices() {
        // Type 1 is the forced update, whose dialog hides the cancel button.
        System.setProperty("backend.version", "2");
        System.setProperty("backend.versionType", "1");
        try {
            open(TabUI.class);
            assertEquals(View.GONE, dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            // Within the same try, type 0 makes the update optional, and declining it leads to the
            // ad dialog.
            System.setProperty("backend.versionType", "0");
            open(TabUI.class);
            dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            dialog(AdDialog.class);
        } finally {
            System.clearProperty("backend.version");
            System.clearProperty("backend.versionType");
        }
    }

    // J7 company feed
    @Test
    public void companyFeed() {
        String company = register(newMobile()), desc = "J7 " + newMobile();
        // Type 2 makes this user one whose videos the company tab lists; a separate signed-in user
        // views them.
        api("user/setUserType", "token", company, "type", "2");
        publish(company, desc, 21);
        signIn();
        TabUI tabs = open(TabUI.class);
        tap(tabs, R.id.tab_2);
        RecyclerView rv = list(tabs, R.id.rv_company_video, desc);
        publish(company, "J7 new");
        refresh(rv);
        list(tabs, R.id.rv_company_video, "J7 new");
        moreThenTap(rv);
        assertNotNull(started(VideoPlay3UI.class).getSerializableExtra("videoList"));
    }

    // J8 discover feed
    @Test
    public void discoverFeed() {
        String token = signIn();
        publish(token, "J8 old");
        publish(token, "J8 latest");
        register(newMobile()); // listed first, with no video: the feed drops it
        assertTrue(api("user/discoverList", "page", "1", "pagesize", "20").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("get_video_once").isJsonNull());
        TabUI tabs = open(TabUI.class);
        tap(tabs, R.id.tab_4);
        RecyclerView rv = list(tabs, R.id.rv_find_video, "J8 latest");
        // Only the newest video of each user is listed, so J8 old is absent, and J8 latest, the
        // first real row, sits at child 1.
        assertFalse(Run.texts(rv).contains("J8 old"));
        assertTrue(Run.texts(rv.getChildAt(1)).contains("J8 latest"));
        rv.getChildAt(1).performClick();
        assertNotNull(started(VideoPlay3UI.class).getSerializableExtra("findVideoList"));
    }

    // J5 J7 J8: a refresh or load-more answered with an error ends, and the next load asks for that page again
    @Test
    public void feedErrors() {
        // The company's 21 videos fill two pages of the home and company feeds, and 21 users with
        // one video each fill two pages of discover, which lists users.
        String company = register(newMobile());
        api("user/setUserType", "token", company, "type", "2");
        publish(company, "J5err", 21);
        for (int i = 0; i < 21; i++) publish(register(newMobile()), "J5err");
        signIn();
        TabUI tabs = open(TabUI.class);
        for (int[] tab : new int[][]{{R.id.tab_1, R.id.rv_main_video}, {R.id.tab_2, R.id.rv_company_video}, {R.id.tab_4, R.id.rv_find_video}}) {
            tap(tabs, tab[0]);
            RecyclerView rv = list(tabs, tab[1], "J5err");
            // Drains the first loads so that watch notes none of their pages.
            finishRequests();
            // Tabs 1 and 2 both request homeList; the first two matching requests fail.
            watch(tab[0] == R.id.tab_4 ? "discoverList" : "homeList", 2);
            refresh(rv);
            finishRequests();
            // The failed pull asked for page 1 and must still end, leaving no refreshing text.
            assertFalse(Run.texts(rv).contains("正在刷新..."));
            more(rv);
            finishRequests();
            int n = rv.getAdapter().getItemCount();
            more(rv);
            await(() -> rv.getAdapter().getItemCount() > n);
            // The failed load-more asked for page 2, and the next load asks for page 2 again and
            // succeeds, so asked holds 1, 2, 2.
            assertEquals(Arrays.asList("1", "2", "2"), asked);
        }
    }

    // J5 J7 J8: guests are sent to log in
    @Test
    public void feedsAskGuestsToLogIn() {
        String company = register(newMobile());
        api("user/setUserType", "token", company, "type", "2");
        publish(company, "guest");
        publish(register(newMobile()), "guest");
        // There is no signIn in this test, so each feed's tap and the search button start the
        // login screen.
        TabUI tabs = open(TabUI.class);
        for (int[] tab : new int[][]{{R.id.tab_1, R.id.rv_main_video}, {R.id.tab_2, R.id.rv_company_video}, {R.id.tab_4, R.id.rv_find_video}}) {
            tap(tabs, tab[0]);
            list(tabs, tab[1], "guest").getChildAt(1).performClick();
            started(LoginUI.class);
        }
        tap(tabs, R.id.ll_main_search);
        started(LoginUI.class);
    }

    // J9 video search
    @Test
    public void search() {
        String token = signIn(), word = "J9" + newMobile();
        publish(token, word, 21);
        SearchActivity s = open(SearchActivity.class);
        RecyclerView rv = s.findViewById(R.id.rv_search);
        // A pull before any word and a search with an empty box give two different toasts.
        refresh(rv);
        awaitToast("请输入要搜索的内容");
        EditText et = s.findViewById(R.id.et_search);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("请输入搜索内容");
        et.setText(word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        list(s, R.id.rv_search, word);
        moreThenTap(rv);
        assertNotNull(started(VideoPlay3UI.class).getSerializableExtra("searchDataBean"));
        // From here requests are counted but none fails. The list has loaded pages 1 and 2 of 21
        // videos, so the next load asks for page 3, which lies past the end.
        watch("videoSearch", 0);
        for (int i = 0; i < 2; i++) { // past the last page (2004): the same page is asked again
            more(rv);
            finishRequests();
        }
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // a new search pages from its start
        // Page 1 gives 22 items, and page 2 adds the 21st video for 23.
        await(() -> rv.getAdapter().getItemCount() == 22);
        more(rv);
        await(() -> rv.getAdapter().getItemCount() == 23);
        assertEquals(Arrays.asList("3", "3", "1", "2"), asked);
        ShadowToast.reset();
        et.setText("none" + word);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("没有数据");
    }

    // J24 topic page
    @Test
    public void topicPage() {
        // The topic id is given directly in the intent; the test checks only the title text and
        // that back finishes the screen.
        TopicDetailUI topic = open(TopicDetailUI.class, new Intent().putExtra("topicId", 1));
        assertTrue(Run.texts(topic.getWindow().getDecorView()).contains("话题详情"));
        pressBack(topic);
        assertTrue(topic.isFinishing());
    }
}
