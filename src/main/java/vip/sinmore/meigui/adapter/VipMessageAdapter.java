/*
 * Binds message rows: the sender from getGet_sender() as a rounded avatar with user_icon as
 * placeholder and fallback, the sender's name, and the message content and time. getGet_sender()
 * must be non-null for every item, as it is read with no check.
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
import vip.sinmore.meigui.bean.MessageBean;

public class VipMessageAdapter extends SuperAdapter<MessageBean.DataBeanX.DataBean> {

    /**
     * Declares a follow callback with the item and an itemClick callback with the position;
     * setOnCheckListener stores the implementation in face.
     */
    public interface VipFansFace{
        void follow(boolean isChecked, MessageBean.DataBeanX.DataBean item);
        void itemClick(int position);
    }

    private Context mContext;
    private VipFansFace face;

    public VipMessageAdapter(Context context, List<MessageBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }

    public void setOnCheckListener(VipFansFace face){
        this.face = face;
    }

    @Override
    public void onBind(SuperViewHolder holder, int i, int i1, MessageBean.DataBeanX.DataBean bean) {
        Glide.with(mContext).load(bean.getGet_sender().getAvatar()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,360, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(((ImageView) holder.findViewById(R.id.iv_head)));

        holder.setText(R.id.tv_name,bean.getGet_sender().getName());
        // Content and time are shown exactly as the bean holds them, with no formatting.
        holder.setText(R.id.tv_content,bean.getContent());
        holder.setText(R.id.tv_time,bean.getTime_at());

    }
}
