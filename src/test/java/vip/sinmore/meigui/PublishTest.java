/*
 * Drives the video publishing flow through Robolectric against the test backend: recording a clip,
 * posting it, and the @friend, topic and location pickers on the publish screen, then reads back
 * what the server stored. Robolectric only records the activities a screen starts, so picker()
 * checks the intent the publish screen started and opens it with Run.open. pick() then taps a row
 * and hands the picker's result code and intent back through receiveResult. release() writes small
 * video and cover files and opens the publish screen on them, and latest() fetches the newest feed
 * video to verify a post.
 */
package vip.sinmore.meigui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.video.ChooseMusicUI;
import vip.sinmore.meigui.UI.video.ChooseTopicUI;
import vip.sinmore.meigui.UI.video.SearchAtFriendUI;
import vip.sinmore.meigui.UI.video.SearchLocationUI;
import vip.sinmore.meigui.UI.video.VideoReleaseUI;
import vip.sinmore.meigui.UI.videoRecord.TCVideoRecordActivity;
import vip.sinmore.meigui.bean.TopicBean;
import vip.sinmore.meigui.view.XListView;

public class PublishTest extends AppTest {

    // J39 record
    @Test
    public void record() {
        signIn();
        // For a signed-in user, the record button in the tab bar opens the recorder.
        open(TabUI.class).findViewById(R.id.iv_recording).performClick();
        TCVideoRecordActivity rec = next(TCVideoRecordActivity.class);
        TextView button = rec.findViewById(R.id.tv_record);
        // The first tap starts recording, which the button shows by switching its label to 停止
        // (stop); the second tap stops it, finishes the recorder and hands the clip to the publish
        // screen.
        button.performClick();
        assertEquals("停止", button.getText().toString());
        button.performClick();
        assertTrue(rec.isFinishing());
        Intent got = next(VideoReleaseUI.class).getIntent();
        // Both files named in the extras must hold data: a file that does not exist reports length
        // 0 and fails here too.
        assertTrue(new File(got.getStringExtra("path")).length() > 0);
        assertTrue(new File(got.getStringExtra("coverpath")).length() > 0);
    }

    // J40 publish
    @Test
    public void publish() throws IOException {
        String token = signIn();
        VideoReleaseUI ui = release();
        ((EditText) ui.findViewById(R.id.et_content)).setText("第一条作品");
        // Publishing uploads both files and then posts the video; the toast 上传成功 (upload
        // succeeded) and the screen finishing mark success, after which the tab screen is started.
        ui.findViewById(R.id.tv_publish).performClick();
        awaitToast("上传成功");
        assertTrue(ui.isFinishing());
        next(TabUI.class);
        JsonObject v = latest(token);
        assertEquals("第一条作品", v.get("desc").getAsString());
        // The backend keeps uploads under files/ and answers with their address, so a URL
        // containing /files/ shows the video went through the upload rather than keeping the local
        // path.
        assertTrue(v.get("url").getAsString().contains("/files/"));
    }

    // J41 @friend picker
    @Test
    public void atFriend() throws IOException {
        signIn();
        // The backend names a new account 用户 plus the last four digits of its mobile, so
        // substring(7) gives that name when the mobile has eleven digits.
        String name = "用户" + friend().substring(7);
        VideoReleaseUI ui = release();
        SearchAtFriendUI at = picker(ui, R.id.tv_at_friend, SearchAtFriendUI.class, 1009);
        ListView list = at.findViewById(R.id.xlv_at_friend);
        // Before any search the list holds more than one user; searching the friend's exact name
        // narrows it to one row.
        await(() -> rows(list) > 1);
        EditText search = at.findViewById(R.id.et_search_at_friend);
        search.setText(name);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rows(list) == 1);
        search.setText("");
        loadMore(list);
        pick(ui, at, list, 1);
        assertEquals("@" + name, text(ui, R.id.tv_at_friend));
    }

    // J42 topic picker
    @Test
    public void topic() throws IOException {
        signIn();
        VideoReleaseUI ui = release();
        ChooseTopicUI topics = picker(ui, R.id.ll_choose_topic, ChooseTopicUI.class, 1010);
        ListView list = topics.findViewById(R.id.xlv_topic);
        // The topic list first shows five rows, and loadMore checks that the footer returns to its
        // idle label.
        await(() -> rows(list) == 5);
        loadMore(list);
        ((EditText) topics.findViewById(R.id.et_search_topic)).setText("美");
        await(() -> rows(list) == 1);
        pick(ui, topics, list, 1);
        assertEquals("#美食#", text(ui, R.id.tv_topic));
        // INVISIBLE rather than GONE, so the topic icon keeps its space in the layout.
        assertEquals(View.INVISIBLE, ui.findViewById(R.id.iv_topic_img).getVisibility());
    }

    // J43 location picker
    @Test
    public void location() throws IOException {
        signIn();
        // Coarse location is granted before the picker opens, as Robolectric answers permission
        // checks from this grant list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        VideoReleaseUI ui = release();
        SearchLocationUI loc = picker(ui, R.id.ll_location, SearchLocationUI.class, 1011);
        ListView list = loc.findViewById(R.id.xlv_location);
        Run.idle(200); // the location fix
        ((EditText) loc.findViewById(R.id.et_search_location)).setText("上海");
        // A search for 上海 fills the first page with 20 places.
        await(() -> rows(list) == 20);
        // Scrolling to the end loads the next page, though the footer stays hidden.
        while (list.getLastVisiblePosition() < list.getCount() - 1) PeopleTest.swipe(list, 400, 300, 200, 100);
        // The second page adds two places, 22 data rows in all; with the header at position 0,
        // position 22 is the last place.
        await(() -> rows(list) == 22);
        assertEquals("上海虹桥站", ((PoiItem) list.getItemAtPosition(22)).getTitle());
        // Position 1 is the first place of the first page.
        pick(ui, loc, list, 1);
        assertEquals("上海博物馆", text(ui, R.id.tv_location));
    }

    // J44 choose music screen
    @Test
    public void chooseMusic() {
        // The music chooser opens without a signed-in user, and its back row just finishes it.
        ChooseMusicUI music = open(ChooseMusicUI.class);
        music.findViewById(R.id.back_ll).performClick();
        assertTrue(music.isFinishing());
    }

    /** Results route by result code: a cancel changes nothing; picks, and the "no location" fix, go out with the video. */
    @Test
    public void pickerResultCodes() throws IOException {
        String token = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        String friend = friend();
        VideoReleaseUI ui = release();
        ShadowActivity shadow = shadowOf(ui);
        ui.findViewById(R.id.tv_at_friend).performClick();
        // Pops the recorded @friend request; its intent is reused to deliver first a cancel and
        // then a real result.
        Intent at = shadow.getNextStartedActivityForResult().intent;
        // A cancelled result leaves the placeholder label @好友 untouched.
        shadow.receiveResult(at, Activity.RESULT_CANCELED, null);
        assertEquals("@好友", text(ui, R.id.tv_at_friend));
        // A real user id is needed because the server drops an at_user_id that names no account;
        // the friend's account logs in with the registration password 123456.
        String id = api("user/login", "mobile", friend, "password", "123456")
                .getAsJsonObject("data").get("user_id").getAsString();
        // Result code 1009 marks a friend pick; the name F is only for display, as the server
        // later reports the friend by id.
        shadow.receiveResult(at, 1009, new Intent().putExtra("atId", id).putExtra("atName", "F"));
        ui.findViewById(R.id.ll_choose_topic).performClick();
        // Result code 1010 carries a topic parsed from JSON; the server keeps topic_id only if its
        // own topic table has id 3, and takes the get_topic title from that table, so the 旅行 check
        // depends on the server's data too.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, 1010, new Intent().putExtra("searchTopicBean",
                new Gson().fromJson("{title:'旅行',topic_id:3}", TopicBean.DataBeanX.DataBean.class)));
        SearchLocationUI loc = picker(ui, R.id.ll_location, SearchLocationUI.class, 1011);
        Run.idle(200);
        // Choosing no location resets the label to 添加位置, yet the latitude of the device fix still
        // goes out with the video, as the lat check expects.
        loc.findViewById(R.id.tv_no_location).performClick();
        shadow.receiveResult(loc.getIntent(), shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
        assertEquals("添加位置", text(ui, R.id.tv_location));
        ui.findViewById(R.id.tv_publish).performClick();
        awaitToast("上传成功");
        JsonObject v = latest(token);
        assertEquals(id, v.getAsJsonObject("get_at_user").get("id").getAsString());
        assertEquals("旅行", v.getAsJsonObject("get_topic").get("title").getAsString());
        assertEquals(31.2304, v.get("lat").getAsDouble(), 1e-6);
    }

    /** A failed upload (files gone) posts no video (no third dialog): the user stays on the publish screen. */
    @Test
    public void failedUploadStays() {
        String token = signIn();
        // Paths that do not exist make the upload fail before any video is posted.
        VideoReleaseUI ui = open(VideoReleaseUI.class, new Intent().putExtra("path", "/gone.mp4")
                .putExtra("coverpath", "/gone.jpg"));
        ui.findViewById(R.id.tv_publish).performClick();
        // The wait ends once at least two dialogs were shown and the latest is closed; exactly two
        // means the flow stopped before a third.
        await(() -> ShadowDialog.getShownDialogs().size() >= 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(ui.isFinishing());
        // No screen was started, and the server reports this user's empty video list as error
        // 2004.
        assertNull(Run.nextStarted());
        assertEquals(2004, api("user/video/list", "token", token).get("error_code").getAsInt());
    }

    /** The publish screen for a recorded video and cover. */
    private static VideoReleaseUI release() throws IOException {
        // Writes tiny non-empty files in the app's files dir, since the backend's upload refuses
        // an empty video or cover.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File video = new File(dir, "v.mp4"), cover = new File(dir, "c.jpg");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Files.write(cover.toPath(), new byte[]{4, 5});
        return open(VideoReleaseUI.class, new Intent().putExtra("path", video.getPath())
                .putExtra("coverpath", cover.getPath()));
    }

    private static String friend() {
        // Registers a second account under a fresh mobile and returns that mobile, from which
        // callers derive its name or log in.
        String mobile = newMobile();
        register(mobile);
        return mobile;
    }

    private static <T extends Activity> T picker(Activity ui, int view, Class<T> type, int request) {
        // Checks the publish screen started the expected picker class with the expected request
        // code before opening it as the system would.
        ui.findViewById(view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        return Run.open(started.intent);
    }

    /** Taps a row of the picker's list and hands its result back to the publish screen. */
    private static void pick(Activity ui, Activity picker, ListView list, int position) {
        // performItemClick needs a row view, so one is built from the adapter for that position;
        // positions count header views too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results itself, so the picker's recorded result
        // code and intent are passed back by hand.
        shadowOf(ui).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the list's footer and waits until it no longer shows that it loads. */
    private static void loadMore(ListView list) {
        View foot = ((XListView) list).getFootView();
        foot.performClick();
        // Run.texts lists each visible non-empty TextView under the footer with a newline, so this
        // holds only when the footer's sole visible text is 加载更多 (load more), meaning loading has
        // ended.
        await(() -> "加载更多\n".equals(Run.texts(foot)));
    }

    private static int rows(ListView list) {
        // The list's adapter is wrapped for header and footer views, so the wrapped adapter's
        // count is the data rows only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject latest(String token) {
        // homeList with no type returns every video newest first, ties going to the later one, so
        // row 0 is the video just posted if nothing newer was added.
        return api("user/homeList", "token", token).getAsJsonObject("data").getAsJsonArray("data")
                .get(0).getAsJsonObject();
    }
}
