/*
 * Lists likes the current user has received, 20 per page, in an XListView with refresh and
 * load-more. The page field tracks the last requested page. Refresh sets it to 1 and replaces the
 * list; load-more increments it and appends the reply. A failed or non-zero reply for a page above
 * 1 steps the field back so that page is requested again next time. Tapping a row opens
 * UserDetailActivity for the row's be_user.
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
import vip.sinmore.meigui.adapter.VipMyLikeAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.GetLikeBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.view.XListView;

/**
 * 收到的赞
 */

public class GetLikeUI extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView xlv_my_like;
    private List list;
    private VipMyLikeAdapter vipMyLikeAdapter;
    /**
     * Last requested page; 1 for the first load.
     */
    private int page = 1;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("收到的赞");
        xlv_my_like = findViewById(R.id.xlv_my_like);
        list = new ArrayList();
        vipMyLikeAdapter = new VipMyLikeAdapter(mContext, list, R.layout.item_get_like);
    }

    @Override
    protected void initData() {
        xlv_my_like.setAdapter(vipMyLikeAdapter);
        xlv_my_like.setOnItemClickListener(this);
        // The refresh and load-more listener is attached only after this first request is sent;
        // the comment screen attaches it in initView instead.
        likeMe(page);
        xlv_my_like.setXListViewListener(this);
    }


    @Override
    protected int initLayout() {
        return R.layout.activity_get_like;
    }

    @Override
    protected void back() {
        finish();
    }

    public void likeMe(int page) {
        OkGo.<GetLikeBean>post("https://api.example/user/info/likeMe")
                .params("token", token)
                .params("page", page)
                .params("pagesize", "20")
                .execute(new JsonCallback<GetLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<GetLikeBean> response) {
                        GetLikeBean model = response.body();
                        if (model.getError_code() == 0) {
                            // Uses the method parameter, not the field, so each reply is matched
                            // to the page it requested.
                            if (page == 1) {
                                vipMyLikeAdapter.replaceAll(model.getData().getData());
                            } else {
                                vipMyLikeAdapter.addAll(model.getData().getData());
                            }
                        } else if (page > 1) {
                            // Steps the field back after a failed later page; for example, a
                            // failed page 2 returns it to 1, so the next load-more asks for 2
                            // again.
                            GetLikeUI.this.page--;
                        }
                        // Stopped on every outcome so the refresh or load-more that started the
                        // request always ends.
                        xlv_my_like.stopLoadMore();
                        xlv_my_like.stopRefresh();
                    }

                    @Override
                    public void onError(Response<GetLikeBean> response) {
                        super.onError(response);
                        if (page > 1) {
                            GetLikeUI.this.page--;
                        }
                        xlv_my_like.stopLoadMore();
                        xlv_my_like.stopRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, UserDetailActivity.class);
        // The row at position 1 is list item 0; its be_user id is passed under "userId".
        intent.putExtra("userId",
                vipMyLikeAdapter.getList().get(position - 1).getBe_user().getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the reply replace everything already listed.
        page = 1;
        likeMe(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        likeMe(page);
    }
}
