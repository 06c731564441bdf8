/*
 * Binds video cells with the same cover and heat layout as VipVideoAdapter, but on the
 * ptlrecyclerview SimpleAdapter and with no click handling. mContext comes from the SimpleAdapter
 * base class, as this class declares no context field.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.SimpleAdapter;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.UserLikeBean;

public class VipVideoMainAdapter extends SimpleAdapter<UserLikeBean.DataBeanX.DataBean> {

    /**
     * Starts at 0 and is changed only by setType; onBindViewHolder does not read it.
     */
    private int type = 0;

    public VipVideoMainAdapter(Context context, ArrayList<UserLikeBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    public void setType(int type){
        this.type = type;
    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, UserLikeBean.DataBeanX.DataBean dataBean) {
        // mContext is inherited from SimpleAdapter, which received the context in the constructor.
        Glide.with(mContext).load(dataBean.getThumb()).into((ImageView)holder.getView(R.id.iv_cover));
        holder.setText(R.id.tv_like_num,dataBean.getHeat());
    }
}
