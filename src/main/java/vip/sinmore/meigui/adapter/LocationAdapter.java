/*
 * Lists map points of interest from the AMap search library, one per row, each with its title,
 * distance and an address line.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;

public class LocationAdapter extends SuperAdapter<PoiItem> {
    private Context mContext;

    public LocationAdapter(Context context, List<PoiItem> items, int layoutResId) {
        super(context, items, layoutResId);
        mContext = context;
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, PoiItem item) {
        holder.setText(R.id.tv_location, item.getTitle());
        // The distance is shown with the 米 unit appended, so 350 becomes "350米".
        holder.setText(R.id.tv_long,  item.getDistance() + "米");
        // The snippet is used as the address when it is non-empty; a null or empty snippet falls
        // back to the area name from getAdName().
        holder.setText(R.id.tv_detail_address, TextUtils.isEmpty(item.getSnippet()) ? item.getAdName() : item.getSnippet());
    }
}
