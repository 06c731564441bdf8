// Replacement for the OkGo HTTP library (com.lzy.okgo), written for this project: the request's
// parameters (null values dropped) and its asynchronous execution.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Collects params, drops null values and sends the POST asynchronously, with callbacks on the main
 * thread; onError here gets a Response holding only a null body, and the Throwable is lost, unlike
 * OkGo, whose Response carries it through getException().
 */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, File> files = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(String key, File file) {
        if (file != null) files.put(key, file);
        return (R) this;
    }

    protected abstract okhttp3.Request generateRequest();

    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        callback.onStart(this);
        OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(delivery, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    deliver(delivery, callback, callback.convertResponse(response), null);
                } catch (Throwable t) {
                    deliver(delivery, callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Handler delivery, final AbsCallback<T> callback, final T body, final Throwable error) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                Response<T> response = new Response<>(body);
                if (error == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
