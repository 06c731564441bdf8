/*
 * Binds rows for comments: the commenter from getGet_user() as a round avatar and name, a video
 * cover from getGet_author().getThumb() with lightly rounded corners, a fixed "评论了你的作品" line
 * followed by the time, and the comment text. Both getGet_user() and getGet_author() must be
 * non-null, as each is read with no check.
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
import vip.sinmore.meigui.bean.MyCommentBean;

public class VipMyCommentAdapter extends SuperAdapter<MyCommentBean.DataBeanX.DataBean> {

    /**
     * The follow callback takes a GetLikeBean item, not this adapter's MyCommentBean type, and
     * setOnCheckListener only stores it.
     */
    public interface VipMyLikeFace{
        void follow(boolean isChecked, GetLikeBean.DataBeanX.DataBean item);
    }

    private Context mContext;
    private VipMyLikeFace face;

    public VipMyCommentAdapter(Context context, List<MyCommentBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }

    public void setOnCheckListener(VipMyLikeFace face){
        this.face = face;
    }

    @Override
    public void onBind(SuperViewHolder holder, int i, int i1, MyCommentBean.DataBeanX.DataBean bean) {

        Glide.with(mContext).load(bean.getGet_user().getAvatar()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,360, 0, RoundedCornersTransformation.CornerType.ALL))
                .into((ImageView) holder.findViewById(R.id.iv_user_icon));
        holder.setText(R.id.iv_user_name,bean.getGet_user().getName());

        // The cover uses a radius of 7 instead of the avatar's 360, so it stays a slightly rounded
        // rectangle; user_icon also serves as the cover's placeholder and fallback.
        Glide.with(mContext).load(bean.getGet_author().getThumb()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,7, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(((ImageView) holder.findViewById(R.id.iv_video_cover)));

        // Two spaces separate the fixed text from the time, giving "评论了你的作品  " followed by the
        // time string.
        holder.setText(R.id.tv_time,"评论了你的作品"+"  " +bean.getTime_at());
        holder.setText(R.id.tv_comment,bean.getContent());
    }
}
