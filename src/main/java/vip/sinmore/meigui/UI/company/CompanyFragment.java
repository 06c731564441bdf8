/*
 * Paged two-column grid of videos with pull-to-refresh and load-more. page tracks the last page
 * requested: refresh and scrollToTop reset it to 1, and loading more increments it. getVideoList's
 * callback either replaces the list (page 1) or appends to it, rolling page back when a later page
 * fails. Item taps pass the whole loaded list and the tapped position to the player, and both item
 * taps and search require the token read in init.
 */
package vip.sinmore.meigui.UI.company;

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
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.main.SearchActivity;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.adapter.CompanyVideoAdapter;
import vip.sinmore.meigui.base.BaseFragment;
import vip.sinmore.meigui.bean.VideoListBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

public class CompanyFragment extends BaseFragment implements View.OnClickListener {
    private PullToLoadRecyclerView rv_company_video;
    /**
     * Read once in init; requests, item clicks and search all use this cached value.
     */
    private String token;
    private CompanyVideoAdapter companyVideoAdapter;
    private ArrayList<VideoListBean.DataBeanX.DataBean> dataBeans;
    private LinearLayout ll_search;

    private int page = 1;
    /**
     * Becomes true after the first successful response; until then scrollToTop does nothing.
     */
    private boolean isInited = false;
    @Override
    protected void init(View view) {
        token= PerferenceUtil.getString("token");
        rv_company_video = view.findViewById(R.id.rv_company_video);
        ll_search = view.findViewById(R.id.ll_search);
        dataBeans = new ArrayList<>();
    }

    public void scrollToTop() {
        if (!isInited) {
            return;
        }
        // Resets paging so the next load-more asks for page 2.
        page=1;
        getVideoList(token, 1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ll_search.setOnClickListener(this);
        companyVideoAdapter = new CompanyVideoAdapter(getActivity(), dataBeans, R.layout.item_main);
        rv_company_video.setLayoutManager(new PTLGridLayoutManager(2,LinearLayout.VERTICAL));
        rv_company_video.setAdapter(companyVideoAdapter);
        rv_company_video.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                page=1;
                getVideoList(token, 1);
            }
        });
        rv_company_video.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int currentLoad) {
                // The field is advanced before the request and passed as the page parameter, so
                // the callback sees the page that was asked for.
                page++;
                getVideoList(token, page);
            }
        });
        rv_company_video.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                if (TextUtils.isEmpty(token)){
                    rv_company_video.scrollToPosition(0);
                    startActivity(new Intent(getActivity(),LoginUI.class));
                }else {
                Intent i=new Intent(getActivity(),VideoPlay3UI.class);
                i.putExtra("position",position);
                // The player gets the full loaded list along with the tapped index.
                i.putExtra("videoList",dataBeans);
                startActivity(i);
                }
            }
        });
        getVideoList(token, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts type 2 with 20 items per page. The final page parameter shadows the field; the
     * callback uses it to decide between replacing and appending, and refers to the field
     * explicitly when it must undo an increment.
     */
    public void getVideoList(String token, final int page) {
        OkGo.<VideoListBean>post("https://app-api.example/user/homeList")                                // 请求方式和请求url
                .params("token", token)
                .params("type", "2")
                .params("page", String.valueOf(page))
                .params("pagesize", "20")
                .execute(new JsonCallback<VideoListBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoListBean> response) {
                        VideoListBean videoListBean = response.body();
                        if (0 == videoListBean.getError_code()) {
                            isInited = true;
                            if (1 == page) {
                                // Page 1 replaces everything, so a refresh drops earlier pages;
                                // then the grid scrolls to the top and the refresh indicator
                                // stops.
                                dataBeans.clear();
                                dataBeans.addAll(videoListBean.getData().getData());
                                rv_company_video.scrollToPosition(0);
                                rv_company_video.completeRefresh();
                            }else {
                                dataBeans.addAll(videoListBean.getData().getData());
                                // The count of new items is reported; an empty page gives 0.
                                rv_company_video.completeLoad(videoListBean.getData().getData().size());
                            }
                        } else {
                            if (1 == page) {
                                rv_company_video.completeRefresh();
                            } else {
                                // Undoes the increment from onStartLoading. Example: loading page
                                // 3 fails, the field goes back to 2, and the next load-more asks
                                // for page 3 again.
                                CompanyFragment.this.page--;
                                rv_company_video.completeLoad(0);
                            }
                            // Any non-zero error code shows the same message, whichever page was
                            // asked for.
                            ToastUtils.showShort("数据为空");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                if (TextUtils.isEmpty(token)){
                    startActivity(new Intent(getActivity(), LoginUI.class));
                }else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
        }
    }

    @Override
    protected int setView() {
        return R.layout.fragment_company;
    }
}
