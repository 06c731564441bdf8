/*
 * Binds discovery entries to SimpleAdapter rows by reading each entry's nested get_video_once
 * video and showing its cover, pinned marker, uploader name, heat and description.
 * getGet_video_once() and its get_user must be non-null for every entry, since both are used
 * without checks.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.SimpleAdapter;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.FindVideoBean;

public class FindVideoAdapter extends SimpleAdapter<FindVideoBean.DataBeanX.DataBean>{


    public FindVideoAdapter(Context context, ArrayList<FindVideoBean.DataBeanX.DataBean>  mDataList, int layoutId) {
        super(context, mDataList, layoutId);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, FindVideoBean.DataBeanX.DataBean data) {
        FindVideoBean.DataBeanX.DataBean.GetVideoOnceBean getVideoOnce = data.getGet_video_once();
        Glide.with(mContext).load( getVideoOnce.getThumb()).error(R.drawable.demo2).into((ImageView)holder.getView(R.id.iv_cover));
        // Here a stick of 0 hides the marker and every other value shows it, whereas the other
        // video adapters show it only for 1.
        if (getVideoOnce.getStick()==0){
            holder.getView(R.id.tv_select).setVisibility(View.INVISIBLE);
        }else{
            holder.getView(R.id.tv_select).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_name,"@"+getVideoOnce.getGet_user().getName());
        holder.setText(R.id.tv_fire_num,getVideoOnce.getHeat());
        // With a topic present the text is "#title#desc", e.g. "#Food#Noodles"; otherwise desc is
        // shown alone.
        if (getVideoOnce.getGet_topic()!=null){
            holder.setText(R.id.tv_detail,"#"+getVideoOnce.getGet_topic().getTitle()+"#" + getVideoOnce.getDesc());
        }else{
            holder.setText(R.id.tv_detail,getVideoOnce.getDesc());
        }

    }
}
