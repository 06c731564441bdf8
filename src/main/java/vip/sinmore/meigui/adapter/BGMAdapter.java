/*
 * Shows background-music entries in a SuperAdapter list: each bind fills in the title, author and
 * a rounded cover, then sets up the use/download progress button from the item's status and
 * progress. A tap on that button is passed, with the row's bound position, to the
 * TCMusicAdapter.OnClickSubItemListener given through setOnClickSubItemListener. The listener is
 * read when the tap happens, so it can be set before or after rows are bound. A nested
 * RecyclerView.ViewHolder wires the button the same way, taking its position and listener from
 * setters.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.videoRecord.BaseRecyclerAdapter;
import vip.sinmore.meigui.UI.videoRecord.SampleProgressButton;
import vip.sinmore.meigui.UI.videoRecord.TCMusicAdapter;
import vip.sinmore.meigui.bean.BgmListBean;

public class BGMAdapter extends SuperAdapter<BgmListBean.DataBeanX.DataBean> {

    private Context mContext;
    private TCMusicAdapter.OnClickSubItemListener mOnClickSubItemListener;

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnClickSubItemListener(TCMusicAdapter.OnClickSubItemListener onClickSubItemListener) {
        mOnClickSubItemListener = onClickSubItemListener;
    }

    private SuperViewHolder holder;

    public BGMAdapter(Context context, List<BgmListBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }


    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, BgmListBean.DataBeanX.DataBean item) {
        this.holder = holder;
        holder.setText(R.id.bgm_tv_name, item.getTitle());
        holder.setText(R.id.bgm_tv_singer, item.getAuthor());
        // The cover's corners are all rounded with radius 10 and margin 0, and user_icon is shown
        // while loading and on failure.
        Glide.with(mContext).load(item.getThumb()).placeholder(R.drawable.user_icon).error(R.drawable.user_icon).
                bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into((ImageView) holder.findViewById(R.id.ic_cover));
        final SampleProgressButton btnUse = (SampleProgressButton) holder.findViewById(R.id.btn_use);
        // A new click listener is set on every bind, so once a recycled view is rebound, the tap
        // reports the new row's layoutPosition rather than the old one.
        btnUse.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickSubItemListener != null) {
                            mOnClickSubItemListener.onClickUseBtn(btnUse, layoutPosition);
                        }
                    }
                }
        );
        // Status sets how the button looks. Statuses 1 and 3 both use state 1 but differ in label
        // (the download and use strings) and colour. Status 2 uses state 2 with the item's
        // progress. Any other status leaves the button as the recycled view last had it.
        if (item.status == 1) {
            btnUse.setText(mContext.getString(R.string.download));
            btnUse.setState(1);
            btnUse.setNormalColor(Color.parseColor("#6C7B8B"));
        } else if (item.status == 3) {
            btnUse.setText(mContext.getString(R.string.use));
            btnUse.setState(1);
            btnUse.setNormalColor(Color.parseColor("#FF6347"));
        } else if (item.status == 2) {
            btnUse.setText(mContext.getString(R.string.downloading));
            btnUse.setState(2);
            btnUse.setProgress(item.progress);
            btnUse.setNormalColor(Color.parseColor("#FF6347"));
        }
    }

    public void updateItem(int pos, BgmListBean.DataBeanX.DataBean item) {

    }

    /**
     * Finds the name text and the use button, and forwards button taps with the position last
     * passed to setPosition, which is 0 until that is called.
     */
    public static class LinearMusicViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName; //音乐名称
        private SampleProgressButton btnUse; //使用 下载按钮
        private int position;
        private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;
        private TCMusicAdapter.OnClickSubItemListener mOnClickSubItemListener;

        public LinearMusicViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.bgm_tv_name);
            btnUse = (SampleProgressButton) itemView.findViewById(R.id.btn_use);
            btnUse.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is checked at tap time, so a holder without one ignores
                            // taps.
                            if (mOnClickSubItemListener != null)
                                mOnClickSubItemListener.onClickUseBtn(btnUse, position);
                        }
                    }
            );
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setOnClickSubItemListener(TCMusicAdapter.OnClickSubItemListener onClickSubItemListener) {
            this.mOnClickSubItemListener = onClickSubItemListener;
        }

    }


    /**
     * Declares the same onClickUseBtn shape as TCMusicAdapter.OnClickSubItemListener, but the
     * adapter's setter takes the TCMusicAdapter type, not this one.
     */
    public interface OnClickSubItemListener {
        void onClickUseBtn(SampleProgressButton useBtn, int position);
    }

}
