// Replacement for the glide-transformations library (jp.wasabeef.glide.transformations), written for this project from its callers: a Glide 3 bitmap transformation that rounds corners.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the loaded bitmap for {@code bitmapTransform(...)}. The picture keeps its
 * size; pixels outside the rounded rectangle (inset by {@code margin} on every side) become
 * transparent, with an anti-aliased edge. A radius larger than half the shorter side is cut down
 * to it, so {@code radius 360} on a square avatar gives a circle.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = Math.max(0, radius);
        this.margin = Math.max(0, margin);
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);

        float left = margin, top = margin, right = width - margin, bottom = height - margin;
        float r = Math.max(0f, Math.min(radius, Math.min(right - left, bottom - top) / 2f));
        for (int y = 0; y < height; y++) {
            float py = y + 0.5f;
            for (int x = 0; x < width; x++) {
                float px = x + 0.5f;
                float coverage = coverage(px, py, left, top, right, bottom, r);
                int index = y * width + x;
                if (coverage <= 0f) {
                    pixels[index] = 0;
                } else if (coverage < 1f) {
                    int c = pixels[index];
                    int alpha = Math.round((c >>> 24) * coverage);
                    pixels[index] = (alpha << 24) | (c & 0x00ffffff);
                }
            }
        }

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setHasAlpha(true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** How much of the pixel centred at (px, py) lies inside the rounded rectangle, 0..1. */
    private static float coverage(float px, float py, float left, float top, float right, float bottom, float r) {
        if (px < left || px > right || py < top || py > bottom) {
            // Half-pixel edges of the margin rectangle still count as inside.
            float dx = Math.max(left - px, px - right);
            float dy = Math.max(top - py, py - bottom);
            float outside = Math.max(dx, dy);
            return outside >= 0.5f ? 0f : 0.5f - outside;
        }
        float cx = px < left + r ? left + r : (px > right - r ? right - r : px);
        float cy = py < top + r ? top + r : (py > bottom - r ? bottom - r : py);
        if (cx == px || cy == py) {
            return 1f; // not in a corner square
        }
        float dx = px - cx;
        float dy = py - cy;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float c = r - dist + 0.5f;
        return c <= 0f ? 0f : (c >= 1f ? 1f : c);
    }

    @Override
    public String getId() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType + ")";
    }
}
