/*
 * Lists comments left for the current user, 20 per page, in an XListView that supports refresh and
 * load-more. The page field holds the last requested page. Refresh resets it to 1 and replaces the
 * adapter's contents; load-more increments it and appends. When a later page fails or returns a
 * non-zero error_code, the field is stepped back so the next load-more asks for the same page
 * again. Tapping a row opens UserDetailActivity with the id of that row's get_user.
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
import vip.sinmore.meigui.adapter.VipMyCommentAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyCommentBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.view.XListView;

/**
 * 评论我的
 */

public class GetCommentUI extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView xlv_my_like;
    /**
     * Handed to the adapter when it is built; later updates go through the adapter's replaceAll
     * and addAll.
     */
    private List list;
    private VipMyCommentAdapter vipMyCommentAdapter;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("评论我的");
        xlv_my_like = findViewById(R.id.xlv_my_like);
        list = new ArrayList();
        vipMyCommentAdapter = new VipMyCommentAdapter(mContext, list, R.layout.item_get_comment);
        xlv_my_like.setXListViewListener(this);
    }

    @Override
    protected void initData() {
        xlv_my_like.setAdapter(vipMyCommentAdapter);
        myComment(page);
        xlv_my_like.setOnItemClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_get_like;
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Last requested page; starts at 1 for the first load in initData.
     */
    private int page = 1;

    public void myComment(int page) {
        OkGo.<MyCommentBean>post("https://api.example/user/info/myComment")
                .params("token", token)
                .params("page", page)
                .params("pagesize", "20")
                .execute(new JsonCallback<MyCommentBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyCommentBean> response) {
                        MyCommentBean model = response.body();
                        if (model.getError_code() == 0) {
                            // This page is the method parameter, so each reply is handled by the
                            // page it asked for, even if the field has changed since.
                            if (page == 1) {
                                vipMyCommentAdapter.replaceAll(model.getData().getData());
                            } else {
                                vipMyCommentAdapter.addAll(model.getData().getData());
                            }
                        } else if (page > 1) {
                            // Rolls the field back after a failed load-more: page 3 failing leaves
                            // the field at 2, so the next scroll retries 3. Page 1 is never
                            // decremented.
                            GetCommentUI.this.page--;
                        }
                        // Both stop calls run on every outcome, so whichever of refresh or
                        // load-more started the request is ended.
                        xlv_my_like.stopLoadMore();
                        xlv_my_like.stopRefresh();
                    }

                    @Override
                    public void onError(Response<MyCommentBean> response) {
                        super.onError(response);
                        if (page > 1) {
                            GetCommentUI.this.page--;
                        }
                        xlv_my_like.stopLoadMore();
                        xlv_my_like.stopRefresh();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, UserDetailActivity.class);
        // Subtracts one from the clicked position, so position 1 reads list index 0.
        intent.putExtra("userId",
                vipMyCommentAdapter.getList().get(position - 1).getGet_user().getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        myComment(page);
    }

    @Override
    public void onLoadMore() {
        page++;
        myComment(page);
    }
}
