/*
 * Lists the users the signed-in user has collected, twenty per page. Paging works as on the fans
 * screen: page 1 on resume or refresh, appended pages on load-more, and a step back when a later
 * page fails. Rows come from MyCollectBean and reach VipFollowAdapter through replaceAll, and
 * tapping a row opens UserDetailActivity with that user's id.
 */
package vip.sinmore.meigui.UI.vip;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.VipFollowAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyCollectBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.view.XListView;

/**
 * 我的关注
 */

public class VipFollowUI extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /*界面*/
    private XListView xlv_vip_follow;
    /*数据*/
    private VipFollowAdapter vipFollowAdapter;
    /**
     * Empty list the adapter starts with; rows arrive later through replaceAll.
     */
    private List list;
    /**
     * Holds all pages loaded since the last page-1 load, so each later page is appended and the
     * whole list handed to the adapter.
     */
    private List<MyCollectBean.DataBeanX.DataBean> dataBeans;//数据集合
    /**
     * page is reset to 1 in onResume and onRefresh, and onLoadMore advances it; a load that fails
     * steps it back.
     */
    private int page = 1;//页数

    @Override
    protected void initView() {
        Sofia.with(this).statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("我的关注");
        xlv_vip_follow = findViewById(R.id.xlv_vip_follow);
        list = new ArrayList<>();
        dataBeans = new ArrayList<>();
        vipFollowAdapter = new VipFollowAdapter(mContext, list, R.layout.item_vip_follow);
    }

    @Override
    protected void initData() {
        xlv_vip_follow.setXListViewListener(this);
        xlv_vip_follow.setAdapter(vipFollowAdapter);
        xlv_vip_follow.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading page 1 on each resume makes the list match the server after returning from a
        // detail screen.
        page = 1;
        myCollect(page);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onRefresh() {
        page = 1;
        myCollect(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        myCollect(page);
    }

    /**
     * 获取登录用户收藏用户列表
     */
    public void myCollect(final int num) {
        OkGo.<MyCollectBean>post("https://app-api.example/user/info/myCollect")
                .params("token", token)
                .params("page", String.valueOf(num))
                .params("pagesize", "20")
                .execute(new JsonCallback<MyCollectBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyCollectBean> response) {
                        MyCollectBean myCollectBean = response.body();
                        if (myCollectBean.getError_code() == 0) {
                            // A short page hides the footer as the last one. For example, 7 rows
                            // hide it, while a full 20 leave it shown for another load-more.
                            if (myCollectBean.getData().getData().size() < 20) {
                                xlv_vip_follow.getFootView().hide();
                            } else {
                                xlv_vip_follow.getFootView().show();
                            }
                            // Page 1 replaces everything with the response list, while later pages
                            // extend dataBeans and pass the whole accumulated list.
                            if (num == 1) {
                                dataBeans.clear();
                                dataBeans.addAll(myCollectBean.getData().getData());
                                vipFollowAdapter.replaceAll(myCollectBean.getData().getData());

                            } else {
                                dataBeans.addAll(myCollectBean.getData().getData());
                                vipFollowAdapter.replaceAll(dataBeans);
                            }
                        } else if (num > 1) {
                            // A refused later page steps page back, so a failed page 4 leaves page
                            // at 3 and the next load-more asks for 4 again.
                            page--;
                        }
                        xlv_vip_follow.stopLoadMore();
                        xlv_vip_follow.stopRefresh();
                    }

                    @Override
                    public void onError(Response<MyCollectBean> response) {
                        super.onError(response);
                        if (num > 1) {
                            page--;
                        }
                        // Both loading states are stopped on failure too, so the list never stays
                        // stuck in refresh or load-more.
                        xlv_vip_follow.stopLoadMore();
                        xlv_vip_follow.stopRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, UserDetailActivity.class);
        //XListView 有头部，位置需减一
        MyCollectBean.DataBeanX.DataBean dataBean = vipFollowAdapter.getList().get(position - 1);
        // The detail screen receives the be_collect_me id as userId; position 1, the first row
        // under the header, maps to list index 0.
        intent.putExtra("userId", dataBean.getBe_collect_me().getId());
        startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vip_follow;
    }
}
