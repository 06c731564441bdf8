/*
 * Binds like rows: the liking user from getBe_user() as a round avatar and name, the time, and the
 * liked video's cover with lightly rounded corners. getBe_user() must be non-null, as it is read
 * with no check, while a null getBe_video() is allowed and leaves the cover empty.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.GetLikeBean;

public class VipMyLikeAdapter extends SuperAdapter<GetLikeBean.DataBeanX.DataBean> {

    /**
     * The follow callback takes the checked state and the item; setOnCheckListener only stores it.
     */
    public interface VipMyLikeFace{
        void follow(boolean isChecked, GetLikeBean.DataBeanX.DataBean item);
    }

    private Context mContext;
    private VipMyLikeFace face;

    public VipMyLikeAdapter(Context context, List<GetLikeBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }

    public void setOnCheckListener(VipMyLikeFace face){
        this.face = face;
    }

    @Override
    public void onBind(SuperViewHolder holder, int i, int i1, GetLikeBean.DataBeanX.DataBean bean) {
        Glide.with(mContext).load(bean.getBe_user().getAvatar()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,360, 0, RoundedCornersTransformation.CornerType.ALL))
                .into((ImageView) holder.findViewById(R.id.iv_user_icon));
        // The time is set before the null check on the video, so it shows even when the cover is
        // missing.
        holder.setText(R.id.tv_time,bean.getTime_at());
        holder.setText(R.id.iv_user_name,bean.getBe_user().getName());

        // The cover is loaded only when the liked video is present; without it the row's old cover
        // is cleared.
        if (bean.getBe_video() != null){
            // The cover uses a radius of 7 instead of 360, keeping a rectangle with softened
            // corners; user_icon fills in while loading or on error.
            Glide.with(mContext).load(bean.getBe_video().getThumb()).placeholder(R.drawable.user_icon)
                    .error(R.drawable.user_icon)
                    .bitmapTransform(new RoundedCornersTransformation(
                            mContext,7, 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(((ImageView) holder.findViewById(R.id.iv_video_cover)));
        } else {
            // Clearing also cancels a cover load still running from this view's previous item, so
            // it cannot appear after the row is rebound.
            Glide.clear((ImageView) holder.findViewById(R.id.iv_video_cover));
        }
    }
}
