package vip.sinmore.meigui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import vip.sinmore.meigui.utils.PerferenceUtil;

/**
 * Base of the app's tests: the backend replacement runs in-process on a free port of 127.0.0.1 and the
 * app's setting points at it. Data made by one test stays for the next, so each makes its own users.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static BackendServer server;
    private static final AtomicInteger users = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final OkHttpClient http = new OkHttpClient();

    @Before
    public void pointAppAtBackend() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("meigui.server", server.url());
        }
        // the first test's application may have been made before the setting was given
        OkGo.getInstance().setOkHttpClient(MyApplication.httpClient());
    }

    /** Lets the requests a test started finish here, so that no answer reaches the next test's screens. */
    @After
    public void finishRequests() {
        okhttp3.Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        await(() -> requests.runningCallsCount() == 0);
        Run.until(() -> true, 0);
    }

    /** Posts a form to the backend as the app would and returns its answer. */
    protected static JsonObject api(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) form.add(keyValues[i], keyValues[i + 1]);
        Request request = new Request.Builder().url(server.url() + path).post(form.build()).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static String newMobile() {
        return String.format("139%08d", users.incrementAndGet());
    }

    /** Registers a user with password 123456 and returns its token. */
    protected static String register(String mobile) {
        api("api/getCode", "mobile", mobile, "type", "1");
        String code = smsCode(mobile, "1");
        JsonObject answer = api("user/mobileRegister", "mobile", mobile, "code", code, "password", "123456");
        assertEquals(answer.toString(), 0, answer.get("error_code").getAsInt());
        return answer.getAsJsonObject("data").get("token").getAsString();
    }

    /** A new user whose token the app holds, as after a login. */
    protected static String signIn() {
        String token = register(newMobile());
        PerferenceUtil.save("token", token);
        return token;
    }

    /** Publishes a video for a user through the backend; returns its id. */
    protected static int publish(String token, String desc) {
        JsonObject answer = api("user/video/add", "token", token, "url", server.url() + "files/v.mp4",
                "thumb", server.url() + "files/avatar.png", "desc", desc, "lat", "0", "lng", "0");
        assertEquals(answer.toString(), 0, answer.get("error_code").getAsInt());
        return answer.getAsJsonObject("data").get("video_id").getAsInt();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(MyApplication.getContext(), type)).setup().get();
    }

    /** Asserts the app started this screen next and opens it as the system would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = Run.nextStarted();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Run.open(intent);
    }

    /** Waits (running the main looper) until the condition holds; fails after 10 s. */
    protected static void await(Callable<Boolean> condition) {
        assertTrue("timed out", Run.until(condition, 10000));
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void type(Activity a, int id, String text) {
        ((android.widget.TextView) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Asserts the app started this screen next, without opening it; returns its intent. */
    protected static Intent started(Class<?> type) {
        Intent intent = Run.nextStarted();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Presses the back key on a screen. */
    protected static void pressBack(Activity a) {
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    /** The sms code the backend sent to a number for a getCode type, as the user reads it from the sms. */
    protected static String smsCode(String mobile, String type) {
        return server.smsCode(mobile, type);
    }

    /** The backend's answer code to a password login. */
    protected static int loginError(String mobile, String password) {
        return api("user/login", "mobile", mobile, "password", password).get("error_code").getAsInt();
    }

    /** The mobile the backend holds for a user. */
    protected static String mobileOf(String token) {
        return api("user/edit", "token", token).getAsJsonObject("data").get("mobile").getAsString();
    }
}
