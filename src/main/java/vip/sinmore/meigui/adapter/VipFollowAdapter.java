/*
 * Binds followed-user rows from getBe_collect_me(): a rounded avatar with user_icon as placeholder
 * and fallback, plus the user's name and description. A row whose user is null is blanked instead,
 * and no click handling is attached.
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
import vip.sinmore.meigui.bean.MyCollectBean;

public class VipFollowAdapter extends SuperAdapter<MyCollectBean.DataBeanX.DataBean> {

    private Context mContext;

    public VipFollowAdapter(Context context, List<MyCollectBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int i, int i1, MyCollectBean.DataBeanX.DataBean bean) {
        // Without that user there is nothing to show, so the row's views are cleared and binding
        // stops.
        if (bean.getBe_collect_me() == null){
            // Clearing cancels any avatar load still running for this recycled view, so an earlier
            // item's image cannot land on a blank row.
            Glide.clear((ImageView) holder.findViewById(R.id.iv_collect_user_head));
            holder.setText(R.id.iv_collect_user_name, "");
            holder.setText(R.id.iv_collect_user_desc, "");
            return;
        }
        Glide.with(mContext).load(bean.getBe_collect_me().getAvatar()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,360, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(((ImageView) holder.findViewById(R.id.iv_collect_user_head)));
        holder.setText(R.id.iv_collect_user_name,bean.getBe_collect_me().getName());
        // getBe_collect_me() is read again for each field; the null check above guards all three
        // calls.
        holder.setText(R.id.iv_collect_user_desc,bean.getBe_collect_me().getDesc());
    }
}
