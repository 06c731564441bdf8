// Stand-in for the camera and the short-video recorder (com.tencent.ugc), written for this project:
// a device is not rebuilt. The preview shows a plain colour; while "recording" it counts the time, and when
// stopped it writes a video file and a cover image into the app's storage and reports their paths.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TXUGCRecord {

    public interface TXRecordListener {
        void onRecordComplete(String videoPath, String coverPath);
    }

    private final File folder;
    private TXRecordListener listener;
    private long startedAt = -1;

    public TXUGCRecord(Context context) {
        folder = new File(context.getFilesDir(), "record");
    }

    public void setRecordListener(TXRecordListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView preview) {
        preview.setBackgroundColor(Color.DKGRAY);
    }

    public void startRecord() {
        startedAt = SystemClock.uptimeMillis();
    }

    public boolean isRecording() {
        return startedAt >= 0;
    }

    /** Ends the recording and reports the files; false when nothing was recording or the files can't be written. */
    public boolean stopRecord() {
        if (startedAt < 0) return false;
        long duration = SystemClock.uptimeMillis() - startedAt;
        startedAt = -1;
        String name = "video_" + System.currentTimeMillis();
        File video = new File(folder, name + ".mp4");
        File cover = new File(folder, name + ".jpg");
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(232, 51, 109));
        try {
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(video)) {
                out.write(("stand-in recording, " + duration + " ms").getBytes("UTF-8"));
            }
            try (OutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (IOException e) {
            return false;
        }
        if (listener != null) listener.onRecordComplete(video.getPath(), cover.getPath());
        return true;
    }
}
