package vip.sinmore.meigui;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MyApplication extends Application {
    public static String pushId;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OkGo.getInstance().init(this).setOkHttpClient(httpClient());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The backend setting: the system property meigui.server holds the server's base URL. When it is
     * given, every request goes to that base with its own path, whatever host the code names.
     */
    public static OkHttpClient httpClient() {
        final HttpUrl server = HttpUrl.parse(System.getProperty("meigui.server", ""));
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (server != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url().newBuilder().scheme(server.scheme())
                            .host(server.host()).port(server.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                }
            });
        }
        return builder.build();
    }
}
