package vip.sinmore.meigui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A grid that measures all its rows, for the video grids inside scrolling screens. A wrap_content
 * RecyclerView lays out its rows while it is measured (auto-measure) and takes the height of what
 * it laid out. Under a ScrollView the height spec is UNSPECIFIED but still carries the screen size as
 * a hint, so a plain grid would stop after one screenful; here the whole grid is laid out then.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        int mode = getOrientation() == VERTICAL ? getHeightMode() : getWidthMode();
        if (mode == View.MeasureSpec.UNSPECIFIED) {
            // Room for every row: the fill goes on until the adapter runs out.
            return Integer.MAX_VALUE / 4;
        }
        return super.getExtraLayoutSpace(state);
    }
}
