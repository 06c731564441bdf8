/*
 * Binds video grid cells: the cover from getThumb(), loaded with no placeholder, and the heat
 * count as text. A tap on the cell reports its adapter position to the VipVideoFace, which must be
 * set through setVipVideoListener before the first tap.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.UserLikeBean;

public class VipVideoAdapter extends SuperAdapter<UserLikeBean.DataBeanX.DataBean> {

    public interface VipVideoFace{
        void itemClick(int position);
    }

    private Context mContext;
    /**
     * Starts at 0 and is changed only by setType; onBind does not read it.
     */
    private int type = 0;
    private VipVideoFace face;

    public VipVideoAdapter(Context context, List<UserLikeBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }

    public void setType(int type){
        this.type = type;
    }

    public void setVipVideoListener(VipVideoFace face){
        this.face = face;
    }

    @Override
    public void onBind(SuperViewHolder holder, int i, int position, UserLikeBean.DataBeanX.DataBean dataBean) {
        Glide.with(mContext).load(dataBean.getThumb()).into((ImageView)holder.findViewById(R.id.iv_cover));
        holder.setText(R.id.tv_like_num,dataBean.getHeat());

        RelativeLayout rlItem = holder.findViewById(R.id.rl_ivp_item);
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at this bind, so the listener looks the item up in
                // its own list.
                face.itemClick(position);
            }
        });
    }
}
