/*
 * Adapts a list of plain Objects to rows of the given layout through SuperAdapter; its bind step
 * sets no views, so each row shows the layout as inflated.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class Comment2Adapter extends SuperAdapter<Object>{

    private Context mContext;

    public Comment2Adapter(Context context, List<Object> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, Object item) {

    }

}
