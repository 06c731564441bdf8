// Stand-in for the device camera in the PhotoPicker replacement (me.iwf.photopicker), written for this project: it "takes" a picture by writing a solid-colour JPEG.
package me.iwf.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * NOT a camera. There is no camera to drive here, so a "shot" is a 1280x960 JPEG of one colour
 * written to the app's external Pictures folder (the cache folder when there is none). The path
 * it returns is what a camera capture would hand back.
 */
final class CameraStandIn {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 960;
    private static final int[] COLOURS = {
            Color.rgb(0xE5, 0x73, 0x73), Color.rgb(0x64, 0xB5, 0xF6),
            Color.rgb(0x81, 0xC7, 0x84), Color.rgb(0xFF, 0xD5, 0x4F)};

    private CameraStandIn() {
    }

    static File takePicture(Context context) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        long now = System.currentTimeMillis();
        Bitmap shot = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        shot.eraseColor(COLOURS[(int) ((now / 1000) % COLOURS.length)]);
        try {
            return ImageFiles.writeJpeg(shot, new File(dir, "IMG_" + now + ".jpg"), 90);
        } finally {
            shot.recycle();
        }
    }
}
