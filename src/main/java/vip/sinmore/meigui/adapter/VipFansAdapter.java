/*
 * Binds fan rows: a rounded avatar with user_icon as placeholder and fallback, the fan's name and
 * time, and a follow CheckBox whose state and label come from getBe_my_collect().isCollect(). A
 * user toggle reports the new state and the item to the VipFansFace, and a row tap reports its
 * position. setOnCheckListener must be called before the first toggle or tap, since both call face
 * directly.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.MyFansListBean;

public class VipFansAdapter extends SuperAdapter<MyFansListBean.DataBeanX.DataBean> {

    /**
     * follow gets the box's new checked state with the bound item; itemClick gets the adapter
     * position.
     */
    public interface VipFansFace{
        void follow(boolean isChecked, MyFansListBean.DataBeanX.DataBean item);
        void itemClick(int position);
    }

    private Context mContext;
    private VipFansFace face;

    public VipFansAdapter(Context context, List<MyFansListBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }

    public void setOnCheckListener(VipFansFace face){
        this.face = face;
    }

    @Override
    public void onBind(SuperViewHolder holder, int i, int position, MyFansListBean.DataBeanX.DataBean item) {
        // getBe_my_collect() must be non-null here and below; there is no empty-row path as in the
        // follow list.
        Glide.with(mContext).load(item.getBe_my_collect().getAvatar()).placeholder(R.drawable.user_icon)
                .error(R.drawable.user_icon)
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,360, 0, RoundedCornersTransformation.CornerType.ALL))
                .into((ImageView) holder.findViewById(R.id.iv_fans_head));

        holder.setText(R.id.tv_fans_name,item.getBe_my_collect().getName());
        holder.setText(R.id.tv_fans_time,item.getTime_at());

        CheckBox checkBox = holder.findViewById(R.id.cb_is_follow);
        // The box shows the item's state; the listener of the row's previous item goes first, so
        // this sends nothing.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.getBe_my_collect().isCollect());
        if (item.getBe_my_collect().isCollect()){
            // The label is set only at bind time; toggling changes the check mark but leaves the
            // text until the row is bound again.
            checkBox.setText("互相关注");
        }else {
            checkBox.setText("关注");
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is the state after the tap, and item is the one bound here, so a
                // recycled row reports its current item.
                face.follow(isChecked,item);
            }
        });

        LinearLayout llItem = holder.findViewById(R.id.ll_item);
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time and is not updated if items move without a new
                // bind.
                face.itemClick(position);
            }
        });
    }
}
