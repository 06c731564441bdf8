/*
 * Lists the users who have collected the signed-in user, twenty per page, in an XListView with
 * refresh and load-more callbacks. onResume and onRefresh reload page 1, onLoadMore requests the
 * next page, and collectMe merges each result into dataBeans before handing it to the adapter. The
 * adapter reports follow taps and item taps back through VipFansFace. Follow taps toggle the
 * collect flag via setCollect, and item taps open UserDetailActivity.
 */
package vip.sinmore.meigui.UI.vip;

import android.content.Intent;
import android.graphics.Color;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.VipFansAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.FansAddBean;
import vip.sinmore.meigui.bean.MyFansListBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.XListView;

/**
 * 我的粉丝
 */

public class VipFansUI extends BaseActivity implements XListView.IXListViewListener, VipFansAdapter.VipFansFace {
    /*界面*/
    private XListView xlv_vip_fans;//集合
    /*数据*/
    private VipFansAdapter vipFansAdapter;
    /**
     * Empty list the adapter starts with; rows arrive later through replaceAll.
     */
    private List list;
    /**
     * Accumulates every page loaded since the last page-1 load, so a later page can be appended
     * and the whole list passed to replaceAll.
     */
    private List<MyFansListBean.DataBeanX.DataBean> dataBeans;//集合
    /**
     * Reset to 1 on resume and refresh, incremented by onLoadMore before its request, and
     * decremented back when a later page fails.
     */
    private int page;//页数

    @Override
    protected void initView() {
        Sofia.with(this).statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("我的粉丝");
        xlv_vip_fans = findViewById(R.id.xlv_vip_fans);
        list = new ArrayList<>();
        dataBeans = new ArrayList<>();
        vipFansAdapter = new VipFansAdapter(mContext, list, R.layout.item_vip_fans);
        vipFansAdapter.setOnCheckListener(this);

    }

    @Override
    protected void initData() {
        xlv_vip_fans.setXListViewListener(this);
        xlv_vip_fans.setAdapter(vipFansAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading page 1 on every resume makes the list reflect the server again after returning
        // from another screen.
        page = 1;
        collectMe(page);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onRefresh() {
        page = 1;
        collectMe(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        collectMe(page);
    }


    /**
     * 获取用户被收藏列表
     *
     * @param num 页数
     */
    public void collectMe(final int num) {
        OkGo.<MyFansListBean>post("https://app-api.example/user/info/collectMe")
                .params("token", token)
                .params("page", String.valueOf(num))
                .params("pagesize", "20")
                .execute(new JsonCallback<MyFansListBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyFansListBean> response) {
                        MyFansListBean myFansListBean = response.body();
                        if (myFansListBean.getError_code() == 0) {
                            // Fewer than 20 rows marks the last page and hides the footer. For
                            // example, 13 rows hide it, while exactly 20 keep it shown until a
                            // following shorter page hides it.
                            if (myFansListBean.getData().getData().size() < 20) {
                                xlv_vip_fans.getFootView().hide();
                            } else {
                                xlv_vip_fans.getFootView().show();
                            }
                            // Page 1 resets dataBeans and hands the response list itself to the
                            // adapter; later pages append to dataBeans and hand over the whole
                            // accumulated list.
                            if (num == 1) {
                                dataBeans.clear();
                                dataBeans.addAll(myFansListBean.getData().getData());
                                vipFansAdapter.replaceAll(myFansListBean.getData().getData());

                            } else {
                                dataBeans.addAll(myFansListBean.getData().getData());
                                vipFansAdapter.replaceAll(dataBeans);
                            }
                        } else if (num > 1) {
                            // Rolling page back lets the next load-more ask for the same page
                            // again: a failed page 3 leaves page at 2, so the retry requests 3.
                            page--;
                        }
                        // Both loading states are stopped whichever action started the request, so
                        // neither the refresh nor the footer stays busy.
                        xlv_vip_fans.stopLoadMore();
                        xlv_vip_fans.stopRefresh();
                    }

                    @Override
                    public void onError(Response<MyFansListBean> response) {
                        super.onError(response);
                        if (num > 1) {
                            page--;
                        }
                        xlv_vip_fans.stopLoadMore();
                        xlv_vip_fans.stopRefresh();
                    }
                });
    }

    /**
     * 关注的回调
     */
    @Override
    public void follow(boolean isFollow, MyFansListBean.DataBeanX.DataBean dataBean) {
        // Toasts isFollow as the text true or false. setCollect sends only the user id, and the
        // local flag is inverted on success rather than set from isFollow.
        ToastUtils.showShort(isFollow+"");
        setCollect(dataBean);
    }

    /**
     * item的回调
     */
    @Override
    public void itemClick(int position) {
        onItemClick(position);
    }


    /**
     * 关注/取消关注用户
     */
    public void setCollect(final MyFansListBean.DataBeanX.DataBean item) {
        // On error_code 0 the row's be_my_collect flag is inverted and the adapter redrawn; any
        // other code leaves the row unchanged without a message.
        OkGo.<FansAddBean>post("https://app-api.example/user/info/setCollect")
                .params("token", token)
                .params("collect_user_id", item.getCollect_user_id())
                .execute(new JsonCallback<FansAddBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<FansAddBean> response) {
                        FansAddBean fansAddBean = response.body();
                        if (fansAddBean.getError_code() == 0) {
                            item.getBe_my_collect().setCollect(!item.getBe_my_collect().isCollect());
                            vipFansAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void onItemClick(int position) {
        // The position from the adapter callback indexes the adapter's list directly, without the
        // header offset that VipFollowUI subtracts. The detail screen receives the be_my_collect
        // id as userId.
        Intent intent = new Intent(mContext,UserDetailActivity.class);
        MyFansListBean.DataBeanX.DataBean dataBean = vipFansAdapter.getList().get(position);
        intent.putExtra("userId",dataBean.getBe_my_collect().getId());
        startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vip_fans;
    }
}
