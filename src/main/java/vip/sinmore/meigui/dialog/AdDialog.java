/*
 * Dialog showing one image that Glide loads from the URL given through setImageUrl, plus a close
 * icon. Tapping the image calls the listener's intentAd, and tapping close dismisses the dialog.
 */
package vip.sinmore.meigui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import vip.sinmore.meigui.R;

public class AdDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private OnWindowItemClickListener listener;
    private String imageUrl;

    public AdDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Call before the dialog is first shown, because the image is loaded only in onCreate.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        //关闭
        ImageView close = this.findViewById(R.id.iv_close);
        close.setOnClickListener(this);
        //广告图
        ImageView adImg = this.findViewById(R.id.iv_ad_img);
        adImg.setOnClickListener(this);
        Glide.with(context).load(imageUrl).into(adImg);
    }

    public void setOnWindowItemClickListener(OnWindowItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            // Tapping the image leaves the dialog open, so closing it is up to the listener.
            case R.id.iv_ad_img:
                listener.intentAd();
                break;
        }
    }

    public interface OnWindowItemClickListener {
        void intentAd();
    }
}
