/*
 * Binds video search results to cells that show the cover, a marker for stuck entries, the
 * publisher's name and the description with an optional #topic# prefix. SimpleAdapter calls
 * onBindViewHolder for each item, and this class only fills in views.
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
import vip.sinmore.meigui.bean.SearchBean;

public class SearchVideoAdapter extends SimpleAdapter<SearchBean.DataBeanX.DataBean> {
    public SearchVideoAdapter(Context context, ArrayList<SearchBean.DataBeanX.DataBean> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, SearchBean.DataBeanX.DataBean item) {
        // mContext comes from SimpleAdapter; the demo2 drawable replaces a cover that fails to
        // load.
        Glide.with(mContext).load(item.getThumb()).error(R.drawable.demo2).into((ImageView) holder.getView(R.id.iv_cover));
        // Only a stick value of 1 shows the marker; INVISIBLE keeps its space so the cell layout
        // does not shift.
        if(1==item.getStick()){
            holder.getView(R.id.tv_select).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_select).setVisibility(View.INVISIBLE);
        }
        // Every item is expected to carry get_user, because its name is read here without a check.
        holder.setText(R.id.tv_name,"@"+item.getGet_user().getName());
        // When get_topic is null the description is shown on its own; otherwise the topic title is
        // wrapped in # marks in front of it.
        if(item.getGet_topic()==null){
            holder.setText(R.id.tv_detail,item.getDesc());
        }else {
            holder.setText(R.id.tv_detail,"#"+item.getGet_topic().getTitle()+"#"+item.getDesc());
        }
    }
}
