// Replacement for the PhotoPicker library (me.iwf.photopicker), written for this project from its callers.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens {@link PhotoPickerActivity}: the album (request code 233; one photo, chosen with a single
 * tap, its path in the "SELECTED_PHOTOS" string-list extra) or, with {@code setOpenCamera(true)},
 * the camera (request code 101, the picture's path in the "CAMEAR_PATH" string extra). With crop
 * on, the returned files are centre crops to the crop ratio.
 */
public class PhotoPicker {
    static final int REQUEST_CODE = 233;
    static final int CAMERA_CODE = 101;
    static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String KEY_CAMEAR_PATH = "CAMEAR_PATH";

    static final String EXTRA_OPEN_CAMERA = "OPEN_CAMERA";
    static final String EXTRA_CROP = "CROP";
    static final String EXTRA_CROP_X = "CROP_X";
    static final String EXTRA_CROP_Y = "CROP_Y";
    static final String EXTRA_TOOLBAR_COLOR = "TOOLBAR_COLOR";
    static final String EXTRA_STATUS_BAR_COLOR = "STATUS_BAR_COLOR";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent extras = new Intent();

        PhotoPickerBuilder() {
        }

        /** Accepted for the app's call; the album always picks one photo (the app asks for 1). */
        public PhotoPickerBuilder setPhotoCount(int count) {
            return this;
        }

        /** Accepted for the app's call; the album has no preview (the app turns it off). */
        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public PhotoPickerBuilder setOpenCamera(boolean openCamera) {
            extras.putExtra(EXTRA_OPEN_CAMERA, openCamera);
            return this;
        }

        public PhotoPickerBuilder setCrop(boolean crop) {
            extras.putExtra(EXTRA_CROP, crop);
            return this;
        }

        /** The width:height ratio crops are cut to. */
        public PhotoPickerBuilder setCropXY(int x, int y) {
            extras.putExtra(EXTRA_CROP_X, x);
            extras.putExtra(EXTRA_CROP_Y, y);
            return this;
        }

        /** Colour resources for the album's title bar and the status bar. */
        public PhotoPickerBuilder setCropColors(int toolbarColor, int statusBarColor) {
            extras.putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor);
            extras.putExtra(EXTRA_STATUS_BAR_COLOR, statusBarColor);
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtras(extras);
            boolean camera = extras.getBooleanExtra(EXTRA_OPEN_CAMERA, false);
            activity.startActivityForResult(intent, camera ? CAMERA_CODE : REQUEST_CODE);
        }
    }
}
