/*
 * Uploads a video file and its cover image with a signature as one multipart POST on OkGo's shared
 * OkHttp client, and reports the outcome to a listener on the main thread. publishVideo checks the
 * inputs, builds the form and enqueues the call. Both the refusal path and each network callback
 * end in complete, which posts one progress call and then one completion call. A null videoURL in
 * the result means the upload did not succeed, and progress is reported only once, at the end.
 */
package vip.sinmore.meigui.UI.upload;

import android.content.Context;
import android.os.Handler;

import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 视频上传: sends the video and its cover with the signature to the video-on-demand upload service,
 * asynchronously, and reports progress and then the result on the main thread.
 */
public class TXUGCPublish {
    /**
     * The request goes through the client set up in MyApplication, so when the meigui.server
     * property is given, the scheme, host and port here are replaced and only the path is kept.
     */
    private static final String UPLOAD_URL = "https://vod-api.example/vod/upload";
    private final Handler handler;
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;

    public TXUGCPublish(Context context) {
        // Binding the Handler to the main looper makes listener callbacks run on the UI thread,
        // even though OkHttp answers on its own threads.
        handler = new Handler(context.getMainLooper());
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public void publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File video = new File(String.valueOf(param.videoPath));
        File cover = new File(String.valueOf(param.coverPath));
        // A null signature, or a path that is not an existing regular file, ends the call before
        // any request, and the listener gets 0 of 0 with an empty result. String.valueOf turns a
        // null path into the text "null", which fails isFile instead of throwing.
        if (param.signature == null || !video.isFile() || !cover.isFile()) {
            complete(0, 0, result);
            return;
        }
        // The byte count sent to the listener on success, for example 8,000,000 + 50,000 =
        // 8,050,000.
        final long total = video.length() + cover.length();
        MediaType type = MediaType.parse("application/octet-stream");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature)
                .addFormDataPart("video", video.getName(), RequestBody.create(type, video))
                .addFormDataPart("cover", cover.getName(), RequestBody.create(type, cover))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(0, 0, result);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Only code 0 counts as success, and a missing code reads as -1. If videoURL
                    // is absent, getString throws and the catch leaves the result empty.
                    if (json.optInt("code", -1) == 0) {
                        result.videoURL = json.getString("videoURL");
                        result.coverURL = json.getString("coverURL");
                    }
                } catch (Exception e) {
                    // not an answer of the upload service: the upload failed
                } finally {
                    // Closing in finally releases the connection whether or not parsing worked.
                    response.close();
                }
                // A set videoURL reports total of total, for example 8,050,000 of 8,050,000.
                // Otherwise it reports 0 of total.
                complete(result.videoURL == null ? 0 : total, total, result);
            }
        });
    }

    private void complete(final long uploaded, final long total, final TXUGCPublishTypeDef.TXPublishResult result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs, so setListener may be called after
                // publishVideo as long as it happens before the post runs. With no listener, the
                // result is dropped.
                if (listener == null) return;
                listener.onPublishProgress(uploaded, total);
                listener.onPublishComplete(result);
            }
        });
    }
}
