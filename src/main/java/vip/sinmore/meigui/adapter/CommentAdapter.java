/*
 * Binds video comments to SuperAdapter rows: the author's avatar, name, text and like count, an
 * optional reply block, and like icons for both the comment and the reply. Like taps go to a
 * CommentListener set through setCommentListener, tagged 1 for the comment or 2 for the reply,
 * along with the video id and the row position at bind time. The icons only reflect the is_like
 * flags read from the data; the adapter does not change them when tapped.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.CommentBean;

public class CommentAdapter extends SuperAdapter<CommentBean.DataBeanX.DataBean> {

    private Context mContext;
    private CommentListener commentListener;

    public CommentAdapter(Context context, List<CommentBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }

    private CommentBean.DataBeanX.UserBean userBean;

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setUserBean(CommentBean.DataBeanX.UserBean userBean){
        this.userBean=userBean;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final CommentBean.DataBeanX.DataBean item) {
        // The avatar uses radius 360 on all corners with margin 0, with user_icon as both
        // placeholder and error image; item.getGet_user() must be non-null here and below.
        Glide.with(mContext).load(item.getGet_user().getAvatar()).
                placeholder(R.drawable.user_icon).
                error(R.drawable.user_icon).
                bitmapTransform(new RoundedCornersTransformation(mContext, 360, 0, RoundedCornersTransformation.CornerType.ALL)).
                into((ImageView) holder.findViewById(R.id.iv_comment_head));
        holder.setText(R.id.tv_comment_name, item.getGet_user().getName());
        holder.setText(R.id.tv_comment_content, item.getContent());
        holder.setText(R.id.tv_comment_like_num, item.getGet_praise_count()+"");
        LinearLayout ll_reply = holder.findViewById(R.id.ll_comment_reply);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's reply state.
        if (item.getGet_reply() == null) {
            ll_reply.setVisibility(View.GONE);
        } else {
            ll_reply.setVisibility(View.VISIBLE);
            // The reply's name text comes from the comment's own user, the same object used for
            // tv_comment_name.
            holder.setText(R.id.tv_reply_name, item.getGet_user().getName());
            holder.setText(R.id.tv_reply_text, item.getGet_reply().getContent());
            ImageView iv_reply=holder.findViewById(R.id.iv_reply_like);
            holder.setText(R.id.tv_comment_reply_like_num,item.getGet_reply().getGet_praise_count()+"");
            iv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.like(2,  item.getGet_reply().getReply_id(),item.getVideo_id(),layoutPosition);
                    }
                }
            });
            // An is_like of 1 shows the filled icon; any other value, including 0, shows the plain
            // one. The image is set again on each bind so recycled rows are correct.
            if (item.getGet_reply().getIs_like()==1){
                iv_reply.setImageResource(R.drawable.play_givelike_yes);
            }else{
                iv_reply.setImageResource(R.drawable.play_givelike);
            }
        }
        ImageView iv_like=holder.findViewById(R.id.iv_like);
        if (item.getIs_like()==1){
            iv_like.setImageResource(R.drawable.play_givelike_yes);
        }else{
            iv_like.setImageResource(R.drawable.play_givelike);
        }
        // commentListener is read at tap time, so with no listener set the tap does nothing.
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener!=null){
                    commentListener.like(1,item.getVideo_comment_id(),item.getVideo_id(),layoutPosition);
                }
            }
        });
    }

    /**
     * tag is 1 for a comment and 2 for a reply. id is the matching comment or reply id.
     * layoutPosition is the bound row position.
     */
    public interface CommentListener {
        void like(int tag, int id, int video_id,int layoutPosition);
    }
}
