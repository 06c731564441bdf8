/*
 * Shows topics as rows whose only text is the title wrapped in # marks, for example a title Travel
 * becomes #Travel#. It keeps a VipFansFace callback that setOnCheckListener sets.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.TopicBean;

public class TopicAdapter extends SuperAdapter<TopicBean.DataBeanX.DataBean>{

    private Context mContext;

    public TopicAdapter(Context context, List<TopicBean.DataBeanX.DataBean> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, TopicBean.DataBeanX.DataBean item) {
        // The title is concatenated as it is, so an empty title shows as ## with nothing between
        // the marks.
        holder.setText(R.id.tv_topic,"#"+item.getTitle() + "#");

    }

    public interface VipFansFace{
        void itemClick(int position);
    }
    private VipFansFace face;
    public void setOnCheckListener(VipFansFace f){
        this.face = f;
    }
}
