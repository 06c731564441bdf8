/*
 * Binds user search results to rows that show a round avatar, the user's name and a description.
 * SuperAdapter calls onBind for each visible row, and this class only fills in views; it sets no
 * click handlers.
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
import vip.sinmore.meigui.bean.UserSearchBean;

public class SearchAtFriendAdapter extends SuperAdapter<UserSearchBean.DataBeanX.DataBean> {
    /**
     * A copy of the context for Glide; it is set in the constructor.
     */
    private Context mContext;


    public SearchAtFriendAdapter(Context context, List<UserSearchBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, UserSearchBean.DataBeanX.DataBean item) {
        // The user_icon drawable shows while the avatar loads and also when loading fails.
        Glide.with(mContext).load(item.getAvatar()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(mContext,360,0, RoundedCornersTransformation.CornerType.ALL))
                .into((ImageView) holder.findViewById(R.id.iv_head));

        // The name and description are set as they are, with no prefix and no empty-value check.
        holder.setText(R.id.tv_at_user_name,item.getName());
        holder.setText(R.id.tv_at_user_desc,item.getDesc());
    }
}
