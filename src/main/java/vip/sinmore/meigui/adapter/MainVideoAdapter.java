/*
 * Binds feed videos to SimpleAdapter rows: a pinned marker for stick 1, "@" plus the uploader's
 * name, the heat, the description with an optional "#topic#" prefix, and the thumbnail, with demo2
 * as the failure image.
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
import vip.sinmore.meigui.bean.VideoListBean;

public class MainVideoAdapter extends SimpleAdapter<VideoListBean.DataBeanX.DataBean> {

    public MainVideoAdapter(Context context, ArrayList<VideoListBean.DataBeanX.DataBean> mDataList, int layoutId) {
        super(context, mDataList, layoutId);

    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, VideoListBean.DataBeanX.DataBean data) {
        // Stick values other than 1 use INVISIBLE, so the marker keeps its space and the rows line
        // up.
        if (data.getStick() == 1) {
            holder.getView(R.id.tv_select).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_select).setVisibility(View.INVISIBLE);
        }
        // getGet_user() must not be null, since there is no guard.
        holder.setText(R.id.tv_name, "@" + data.getGet_user().getName());
        holder.setText(R.id.tv_fire_num, data.getHeat());
        // For example, topic Food and desc Noodles render as "#Food#Noodles".
        if (data.getGet_topic() != null) {
            holder.setText(R.id.tv_detail, "#" + data.getGet_topic().getTitle() + "#" + data.getDesc());
        } else {
            holder.setText(R.id.tv_detail, data.getDesc());
        }

        Glide.with(mContext).load(data.getThumb()).error(R.drawable.demo2).into((ImageView) holder.getView(R.id.iv_cover));
    }



}
