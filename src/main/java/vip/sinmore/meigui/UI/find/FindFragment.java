/*
 * Shows a two-column grid of discovered videos, fetched page by page from the discoverList
 * endpoint, with pull-to-refresh and pull-to-load. init reads the saved token and builds the
 * adapter over dataBeans, and initData wires the listeners and then requests page 1. Each response
 * is passed through guolv before it enters dataBeans, the list that both the adapter and the play
 * screen read. The page field tracks the last page requested and is rolled back when a later page
 * fails. Searching and opening a video both need a non-empty token; without one the login screen
 * opens instead.
 */
package vip.sinmore.meigui.UI.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jimi_wu.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.jimi_wu.ptlrecyclerview.LayoutManager.PTLGridLayoutManager;
import com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.main.SearchActivity;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.adapter.FindVideoAdapter;
import vip.sinmore.meigui.base.BaseFragment;
import vip.sinmore.meigui.bean.FindVideoBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 发现页面
 */

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private PullToLoadRecyclerView rv_find_video;
    /**
     * Read once in init from preferences; sent with every list request and checked before search
     * or playback.
     */
    private String token;
    private FindVideoAdapter findVideoAdapter;
    /**
     * 1-based number of the last requested page: refresh resets it to 1, each load-more adds 1,
     * and a failed load-more subtracts it back.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; cleared and refilled for page 1, appended to for later
     * pages, and passed whole to the player.
     */
    private ArrayList<FindVideoBean.DataBeanX.DataBean> dataBeans;
    private LinearLayout ll_search;


    @Override
    protected void init(View view) {
        token = PerferenceUtil.getString("token");
        rv_find_video = view.findViewById(R.id.rv_find_video);
        ll_search = view.findViewById(R.id.ll_search);
        dataBeans = new ArrayList<>();
        // The adapter gets this same list instance, so changes to dataBeans are what the grid
        // shows.
        findVideoAdapter = new FindVideoAdapter(getActivity(), dataBeans, R.layout.item_main);
    }

    /**
     * 向上滑动到顶部
     */
    public void scrollToTop() {
        // Resets the counter as well, so a later load-more asks for page 2 rather than continuing
        // from an older position.
        page=1;
        discoverList(1);
    }

    @Override
    protected int setView() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ll_search.setOnClickListener(this);
        rv_find_video.setLayoutManager(new PTLGridLayoutManager(2, LinearLayout.VERTICAL));
        rv_find_video.setAdapter(findVideoAdapter);
        //旋转刷新加载更多
        rv_find_video.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // Refresh always restarts at page 1, which makes the response handler replace the
                // list instead of appending.
                page = 1;
                discoverList(page);
            }
        });
        rv_find_video.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int loadPosition) {
                // Incremented before the request; if the server reports an error, the handler
                // decrements it so the next attempt asks for the same page. Example: on page 3,
                // load asks for 4, and a failure sets it back to 3.
                page++;
                discoverList(page);
            }
        });
        //RecyclerView item点击事件
        rv_find_video.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginUI.class));
                } else {
                    Intent intent = new Intent(getActivity(), VideoPlay3UI.class);
                    // The clicked index is sent together with the full list.
                    intent.putExtra("position", position);
                    intent.putExtra("findVideoList", dataBeans);
                    startActivity(intent);
                }
            }
        });
        // Initial load, done after the listeners are in place.
        discoverList(page);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 接口数据
     *
     * @param page 分页接口
     */
    public void discoverList(final int page) {
        // The parameter page hides the field. Page 1 replaces the list and any other page appends;
        // page size is fixed at 20.
        OkGo.<FindVideoBean>post("https://video-api.example/user/discoverList")
                .params("token", token)
                .params("page", page)
                .params("pagesize", "20")
                .execute(new JsonCallback<FindVideoBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<FindVideoBean> response) {
                        FindVideoBean findVideoBean = response.body();
                        if (findVideoBean.getError_code() == 0) {
                            // Compares the value this request was sent with, not the field, which
                            // may have changed since.
                            if (1 == page) {
                                dataBeans.clear();
                                dataBeans.addAll(guolv(findVideoBean.getData().getData()));
                                // Returns to the first item after the list is replaced, then stops
                                // the refresh indicator.
                                rv_find_video.scrollToPosition(0);
                                rv_find_video.completeRefresh();
                            } else {
                                dataBeans.addAll(guolv(findVideoBean.getData().getData()));
                                // guolv already removed entries from this same list in place, so
                                // calling it again removes nothing and returns the filtered count.
                                // For example, 20 received with 3 lacking a video reports 17
                                // added.
                                rv_find_video.completeLoad(guolv(findVideoBean.getData().getData()).size());
                            }
                        } else {
                            if (1 == page) {
                                rv_find_video.completeRefresh();
                            } else {
                                // FindFragment.this is needed because the parameter page hides the
                                // field; this undoes the increment from onStartLoading.
                                FindFragment.this.page--;
                                rv_find_video.completeLoad(0);
                            }
                            // Shown for any nonzero error code, on both refresh and load.
                            ToastUtils.showShort("没有数据");
                        }
                    }
                });

    }

    /**
     * 过滤无视频播放地址的视频
     */
    public List<FindVideoBean.DataBeanX.DataBean> guolv(List<FindVideoBean.DataBeanX.DataBean> dataBeans) {
        // Removing through the iterator is the way to delete during iteration without a
        // ConcurrentModificationException; the caller's list is changed and the same instance is
        // returned.
        Iterator<FindVideoBean.DataBeanX.DataBean> iterator = dataBeans.iterator();
        while (iterator.hasNext()) {
            FindVideoBean.DataBeanX.DataBean dataBean = iterator.next();
            // Only entries whose getGet_video_once() is null are dropped.
            if (dataBean.getGet_video_once()==null) {
                iterator.remove();

            }
        }
        return dataBeans;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                // Same login gate as the item click.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginUI.class));
                } else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
        }
    }
}
