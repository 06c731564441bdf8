package vip.sinmore.meigui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the tab pages. The view is inflated from setView(), then init(view) binds it while the
 * fragment is attached, and initData(savedInstanceState) runs once the view exists.
 * onResume is deliberately not overridden: TabUI calls it directly, possibly before the view exists.
 */
public abstract class BaseFragment extends Fragment {

    // The host activity, set on attach, so subclasses can hand it to DialogUtil and the like.
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setView(), container, false);
        init(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init has already bound the views, so initData can use them and the lists init created.
        initData(savedInstanceState);
    }

    /**
     * 布局id
     */
    protected abstract int setView();

    /**
     * 初始化控件
     */
    protected abstract void init(View view);

    /**
     * 数据处理
     */
    protected abstract void initData(Bundle savedInstanceState);
}
