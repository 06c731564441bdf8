/*
 * Binds company video entries to SimpleAdapter rows: a pinned marker, "@" plus the uploader's
 * name, the heat, a description with an optional topic prefix, and the thumbnail. Also declares
 * VideoListener, a no-argument item callback.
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

public class CompanyVideoAdapter extends SimpleAdapter<VideoListBean.DataBeanX.DataBean> {



    public CompanyVideoAdapter(Context context, ArrayList<VideoListBean.DataBeanX.DataBean> mDataList, int layoutId) {
        super(context, mDataList, layoutId);

    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, VideoListBean.DataBeanX.DataBean data) {
        // A stick value of 1 shows the marker; any other value hides it with INVISIBLE, which
        // keeps its space so the row layout does not shift.
        if (data.getStick() == 1) {
            holder.getView(R.id.tv_select).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_select).setVisibility(View.INVISIBLE);
        }
        holder.setText(R.id.tv_name, "@" + data.getGet_user().getName());
        holder.setText(R.id.tv_fire_num, data.getHeat());
        // With a topic, the detail reads "#title#desc", so title Travel and desc Day one give
        // "#Travel#Day one"; without a topic only desc is shown.
        if (data.getGet_topic() != null) {
            holder.setText(R.id.tv_detail, "#" + data.getGet_topic().getTitle() + "#" + data.getDesc());
        } else {
            holder.setText(R.id.tv_detail, data.getDesc());
        }

        Glide.with(mContext).load(data.getThumb()).error(R.drawable.demo2).into((ImageView) holder.getView(R.id.iv_cover));
    }

    public interface VideoListener {
        void onItemClick();
    }



}
