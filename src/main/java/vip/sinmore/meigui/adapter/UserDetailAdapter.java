/*
 * Binds a grid of videos that shows each cover with its praise count, and passes row taps to a
 * UserDetailListener. SuperAdapter calls onBind for each row, and each tap handler keeps the
 * position that was bound. setType stores an int; onBind does not read it.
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
import vip.sinmore.meigui.bean.OtherLikeVideoBean;

public class UserDetailAdapter extends SuperAdapter<OtherLikeVideoBean.DataBeanX.DataBean>{

    private Context mContext;
    /**
     * Starts at 0 and changes only through setType.
     */
    private int type = 0 ;
    public void setType(int type) {
        this.type = type;
    }

    public UserDetailAdapter(Context context, List<OtherLikeVideoBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, OtherLikeVideoBean.DataBeanX.DataBean item) {

        //视频封面
        ImageView imgCover = holder.findViewById(R.id.iv_cover) ;
        // Glide loads the cover with no placeholder or error image, so a failed load leaves the
        // view as it was.
        Glide.with(mContext)
                .load(item.getThumb())
                .into(imgCover);
        //视频点赞数
        holder.setText(R.id.tv_like_num,String.valueOf(item.getPraise()));

        RelativeLayout rl_my_info = holder.findViewById(R.id.rl_ivp_item) ;
        rl_my_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured when the row is bound, and the listener must be set
                // through setListener before any row is tapped.
                listener.onVideoItemClick(layoutPosition);
            }
        });

    }

    private UserDetailAdapter.UserDetailListener listener ;

    /**
     * Receives the bound position of the tapped row so the host can find the video in its own
     * list.
     */
    public interface UserDetailListener {
        void onVideoItemClick(int layoutPosition);//点击视频列表项
    }

    public void setListener(UserDetailAdapter.UserDetailListener mListener) {
        this.listener = mListener;
    }


}
