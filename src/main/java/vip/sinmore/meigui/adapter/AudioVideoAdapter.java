/*
 * Binds each audio or video entry to a row of a SimpleAdapter list, showing the entry's heat count
 * as text and its thumbnail image in the cover view.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.SimpleAdapter;
import com.jimi_wu.ptlrecyclerview.SimpleAdapter.ViewHolder;

import java.util.ArrayList;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.AudioVideoBean;

public class AudioVideoAdapter extends SimpleAdapter<AudioVideoBean.DataBeanX.DataBean> {

    public AudioVideoAdapter(Context context, ArrayList<AudioVideoBean.DataBeanX.DataBean> mDataList, int layoutId) {
        super(context, mDataList, layoutId);

    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, AudioVideoBean.DataBeanX.DataBean data) {
        holder.setText(R.id.tv_like_num, data.getHeat() + "");
        // Glide loads the thumbnail asynchronously into the cover view and shows demo2 if the load
        // fails; mContext is inherited from SimpleAdapter.
        Glide.with(mContext).load(data.getThumb()).error(R.drawable.demo2).into((ImageView) holder.getView(R.id.iv_cover));
    }
}
