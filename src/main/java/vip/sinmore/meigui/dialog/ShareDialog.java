/*
 * Share sheet with seven targets (weibo, wechat, friend, qq, kongjian, jubao, copy) and two close
 * controls. Each target tap calls the matching listener method and only then dismisses, so the
 * callback runs while the dialog is still showing. The iv_close icon and the view_close area only
 * dismiss.
 */
package vip.sinmore.meigui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vip.sinmore.meigui.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private OnWindowItemClickListener listener;

    public ShareDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.view_close).setOnClickListener(this);
        ImageView ivClose = this.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        TextView tvWeibo = this.findViewById(R.id.tv_weibo);
        tvWeibo.setOnClickListener(this);
        TextView tvWechat = this.findViewById(R.id.tv_wechat);
        tvWechat.setOnClickListener(this);
        TextView tvFriend = this.findViewById(R.id.tv_friend);
        tvFriend.setOnClickListener(this);
        TextView tvQq = this.findViewById(R.id.tv_qq);
        tvQq.setOnClickListener(this);
        TextView tvQqSpace = this.findViewById(R.id.tv_qq_space);
        tvQqSpace.setOnClickListener(this);
        TextView tvJubao = this.findViewById(R.id.tv_jubao);
        tvJubao.setOnClickListener(this);
        TextView tvCopy = this.findViewById(R.id.tv_copy);
        tvCopy.setOnClickListener(this);
    }

    /**
     * Set this before any target can be tapped, since every target branch calls the listener; the
     * close branches never use it.
     */
    public void setOnWindowItemClickListener(OnWindowItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close views share one branch and never reach the listener.
            case R.id.iv_close:
            case R.id.view_close:
                dismiss();
                break;
            // The listener runs first and dismiss second; the same order holds for all seven
            // targets.
            case R.id.tv_weibo:
                listener.weibo();
                dismiss();
                break;
            case R.id.tv_wechat:
                listener.wechat();
                dismiss();
                break;
            case R.id.tv_friend:
                listener.friend();
                dismiss();
                break;
            case R.id.tv_qq:
                listener.qq();
                dismiss();
                break;
            case R.id.tv_qq_space:
                listener.kongjian();
                dismiss();
                break;
            case R.id.tv_jubao:
                listener.jubao();
                dismiss();
                break;
            case R.id.tv_copy:
                listener.copy();
                dismiss();
                break;
        }
    }

    public interface OnWindowItemClickListener {
        void weibo();

        void wechat();

        void friend();

        void qq();

        void kongjian();

        void jubao();

        void copy();
    }
}
