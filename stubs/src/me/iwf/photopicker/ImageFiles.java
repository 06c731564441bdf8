// Replacement for the PhotoPicker library (me.iwf.photopicker), written for this project from its callers: image file helpers (decode, centre crop, JPEG write).
package me.iwf.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ImageFiles {
    private static final int MAX_SIDE = 2048;

    private ImageFiles() {
    }

    /**
     * Cuts the largest centred {@code x}:{@code y} rectangle out of the image at {@code path}
     * (upright, as its EXIF orientation says) into a new JPEG in the cache folder.
     */
    static File centreCrop(Context context, String path, int x, int y) throws IOException {
        if (x <= 0 || y <= 0) {
            x = 1;
            y = 1;
        }
        Bitmap source = decodeUpright(path, MAX_SIDE);
        if (source == null) {
            throw new IOException("not an image: " + path);
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int cropW = w;
        int cropH = (int) ((long) w * y / x);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * x / y);
        }
        cropW = Math.max(1, cropW);
        cropH = Math.max(1, cropH);
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        File dir = new File(context.getCacheDir(), "photopicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        try {
            return writeJpeg(cropped, new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"), 90);
        } finally {
            if (cropped != source) {
                cropped.recycle();
            }
            source.recycle();
        }
    }

    static File writeJpeg(Bitmap bitmap, File file, int quality) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("JPEG encoding failed: " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }

    /** Decodes at most about {@code maxSide} pixels on the long side, turned upright. */
    private static Bitmap decodeUpright(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = exifRotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int exifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
