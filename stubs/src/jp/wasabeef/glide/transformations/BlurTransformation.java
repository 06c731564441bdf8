// Replacement for the glide-transformations library (jp.wasabeef.glide.transformations), written for this project from its callers: a Glide 3 bitmap transformation that blurs.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the loaded bitmap for {@code bitmapTransform(...)}. The image is first shrunk by
 * {@code sampling} (1 keeps the size, 2 halves each side, ...), then blurred with three passes of
 * a box blur of radius / 1.7 (at least 1) in each direction, which comes close to a Gaussian blur. The
 * result is the shrunk, blurred bitmap; the ImageView scales it back up.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = Math.max(0, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int srcWidth = toTransform.getWidth();
        int srcHeight = toTransform.getHeight();
        int width = Math.max(1, srcWidth / sampling);
        int height = Math.max(1, srcHeight / sampling);

        int[] src = new int[srcWidth * srcHeight];
        toTransform.getPixels(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] pixels = sampling == 1 ? src : downsample(src, srcWidth, srcHeight, width, height);

        if (radius > 0) {
            // Three box passes of radius r spread about as far as one Gaussian of sigma ~ r.
            int passRadius = Math.max(1, Math.round(radius / 1.7f));
            int[] tmp = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, width, height, passRadius, true);
                boxBlur(tmp, pixels, width, height, passRadius, false);
            }
        }

        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    /** Averages each sampling x sampling block into one pixel. */
    private int[] downsample(int[] src, int srcWidth, int srcHeight, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            int y0 = y * sampling;
            int y1 = Math.min(srcHeight, y0 + sampling);
            for (int x = 0; x < width; x++) {
                int x0 = x * sampling;
                int x1 = Math.min(srcWidth, x0 + sampling);
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                for (int yy = y0; yy < y1; yy++) {
                    for (int xx = x0; xx < x1; xx++) {
                        int c = src[yy * srcWidth + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                out[y * width + x] = (int) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
            }
        }
        return out;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, with a running sum; edge pixels are
     * repeated past the border.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int last = start + (length - 1) * step;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[start + clamp(i, length) * step];
                sa += c >>> 24;
                sr += (c >> 16) & 0xff;
                sg += (c >> 8) & 0xff;
                sb += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (int) ((sa / window) << 24 | (sr / window) << 16
                        | (sg / window) << 8 | (sb / window));
                int cOut = in[start + clamp(i - r, length) * step];
                int cIn = i + r + 1 < length ? in[start + (i + r + 1) * step] : in[last];
                sa += (cIn >>> 24) - (cOut >>> 24);
                sr += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                sg += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                sb += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
