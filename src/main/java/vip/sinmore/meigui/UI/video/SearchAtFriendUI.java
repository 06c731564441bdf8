/*
 * Shows a paged list of recommended users and lets the user switch it to keyword search results,
 * then returns the tapped user's id and name to the caller with result code 1009. The screen opens
 * on page 1 of recommendations from commend. Submitting a search from the keyboard moves
 * searchType to 2, and nothing sets it back, so later pull-to-refresh and load-more also run
 * keyword searches. The shared page field tracks which page comes next. Both request methods fill
 * the same adapter: a first page replaces the rows and any later page is appended.
 */
package vip.sinmore.meigui.UI.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.SearchAtFriendAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.UserSearchBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.XListView;

/**
 * 查找好友页面
 */
public class SearchAtFriendUI extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * Holds the rows on screen; it is built over the list field, and results reach it only through
     * replaceAll, addAll and clear.
     */
    private SearchAtFriendAdapter searchAtFriendAdapter;
    /**
     * Next page to request; page 1 replaces the rows instead of appending to them.
     */
    private int page = 1;
    private XListView xlv_at_friend;
    private EditText et_search_at_friend;
    private List list;
    /**
     * 1 means the rows come from commend, 2 means they come from keyword search; this also decides
     * what onRefresh and onLoadMore call.
     */
    private int searchType = 1;

    @Override
    protected void initView() {
        Sofia.with(this).statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("@TA");
        xlv_at_friend = findViewById(R.id.xlv_at_friend);
        et_search_at_friend = findViewById(R.id.et_search_at_friend);
        list = new ArrayList();
        searchAtFriendAdapter = new SearchAtFriendAdapter(mContext, list, R.layout.item_at_frient);
    }

    @Override
    protected void initData() {
        xlv_at_friend.setXListViewListener(this);
        et_search_at_friend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed here; any other action returns
                // false so its default handling still runs.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    searchType = 2;
                    // The text is sent untrimmed here, while refresh and load-more trim it first.
                    searchAtFriend(et_search_at_friend.getText().toString(), 1);
                    return true;
                }
                return false;
            }
        });
        xlv_at_friend.setAdapter(searchAtFriendAdapter);
        xlv_at_friend.setOnItemClickListener(this);
        // Loads the first page of recommendations as soon as the screen is set up.
        commend(1);
    }

    /**
     * Posts a keyword search for one page of 20 users. The reply chooses replace or append from
     * the page field, not from localPage, so each caller sets page before calling.
     */
    private void searchAtFriend(String keyword, int localPage) {
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs before the empty check, so the keyboard is hidden even when the search is
        // rejected.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort("请输入搜索内容");
            // Nothing is fetched: the indicators stop and a load-more page is given back.
            page = Math.max(1, localPage - 1);
            // For example, load-more raises page to 3 and passes 3, so page goes back to 2; a
            // refresh passes 1, and max keeps page at 1.
            xlv_at_friend.stopRefresh();
            xlv_at_friend.stopLoadMore();
            return;
        }
        OkGo.<UserSearchBean>post("https://api.example/user/search")
                .params("token", PerferenceUtil.getString("token"))
                .params("page", localPage)
                .params("pagesize", "20")
                .params("keyword", keyword)
                .execute(new JsonCallback<UserSearchBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UserSearchBean> response) {
                        UserSearchBean searchAtFriendBean = response.body();
                        // Error code 0 means success; any other code empties the list instead of
                        // keeping the old rows.
                        if (searchAtFriendBean.getError_code() == 0) {
                            if (1 == page) {
                                searchAtFriendAdapter.replaceAll(searchAtFriendBean.getData().getData());
                            } else {
                                searchAtFriendAdapter.addAll(searchAtFriendBean.getData().getData());
                            }
                        } else {
                            searchAtFriendAdapter.clear();
                        }
                        // The same callback serves first searches, refreshes and load-more, so
                        // both indicators are stopped here.
                        xlv_at_friend.stopRefresh();
                        xlv_at_friend.stopLoadMore();
                    }
                });
    }

    /**
     * Posts for one page of 20 recommended users; unlike searchAtFriend, it picks replace or
     * append from its own localPage argument.
     */
    private void commend(int localPage) {
        OkGo.<UserSearchBean>post("https://api.example/user/commend")
                .params("token", PerferenceUtil.getString("token"))
                .params("page", localPage)
                .params("pagesize", "20")
                .execute(new JsonCallback<UserSearchBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UserSearchBean> response) {
                        UserSearchBean searchAtFriendBean = response.body();
                        if (searchAtFriendBean.getError_code() == 0) {
                            if (1 == localPage) {
                                searchAtFriendAdapter.replaceAll(searchAtFriendBean.getData().getData());
                            } else {
                                searchAtFriendAdapter.addAll(searchAtFriendBean.getData().getData());
                            }
                        } else {
                            searchAtFriendAdapter.clear();
                        }
                        xlv_at_friend.stopRefresh();
                        xlv_at_friend.stopLoadMore();
                    }
                });
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_search_at_friend;
    }


    @Override
    public void onRefresh() {
        // Reloads page 1 of whichever source searchType selects.
        if (1 == searchType) {
            page = 1;
            commend(page);
        } else {
            page = 1;
            searchAtFriend(et_search_at_friend.getText().toString().trim(), 1);
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the call, so the request asks for the following page; after page 1
        // has loaded, load-more requests page 2 and appends it.
        page++;
        if (1 == searchType) {
            commend(page);
        } else {
            searchAtFriend(et_search_at_friend.getText().toString().trim(), page);
        }
    }

    /**
     * 每一项的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        List<UserSearchBean.DataBeanX.DataBean> data = searchAtFriendAdapter.getData();
        // List position i maps to adapter index i - 1, so the first data row is at position 1; the
        // id and name of the same user are returned to the caller.
        intent.putExtra("atId", data.get(i - 1).getUser_id());
        intent.putExtra("atName", searchAtFriendAdapter.getData().get(i - 1).getName());
        setResult(1009, intent);
        finish();
    }
}
