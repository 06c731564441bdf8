/*
 * Dialog offering a camera or photo-album choice. Both the view_close area and the tv_close button
 * dismiss it. The two choice views forward to the listener's onCamera or onChoosePhoto.
 */
package vip.sinmore.meigui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import vip.sinmore.meigui.R;

public class ChoosePhotoDialog extends Dialog implements View.OnClickListener {
    private OnWindowItemClickListener listener;

    public ChoosePhotoDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_photo_type);
        findViewById(R.id.view_close).setOnClickListener(this);
        findViewById(R.id.tv_camera).setOnClickListener(this);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
    }

    public void setOnWindowItemClickListener(OnWindowItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_close:
                dismiss();
                break;
            case R.id.tv_close:
                dismiss();
                break;
            // The dialog stays open after a choice, so the caller must dismiss it if needed. When
            // no listener is set, the tap is ignored.
            case R.id.tv_camera:
                if (listener != null) {
                    listener.onCamera();
                }
                break;
            case R.id.tv_photo:
                if (listener != null) {
                    listener.onChoosePhoto();
                }
                break;
        }
    }

    public interface OnWindowItemClickListener {
        void onCamera();

        void onChoosePhoto();
    }
}
