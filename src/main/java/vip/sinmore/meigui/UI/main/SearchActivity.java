/*
 * Runs the video search screen: the keyboard's search action stores the typed keyword in content
 * and loads page 1 into a two-column grid. Pull-to-refresh and load-more reuse that stored
 * keyword, not the live text, and share the page counter. search replaces or appends to the list
 * and rolls the counter back on a failed load-more. Tapping a result opens the player with that
 * single item.
 */
package vip.sinmore.meigui.UI.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimi_wu.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.jimi_wu.ptlrecyclerview.LayoutManager.PTLGridLayoutManager;
import com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.lzy.okgo.OkGo;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.adapter.SearchVideoAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.SearchBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 视频搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private PullToLoadRecyclerView rv_search;
    private EditText et_search;
    private TextView tv_cancel;
    /**
     * Backs the adapter; it is only cleared and appended to, never reassigned.
     */
    private ArrayList<SearchBean.DataBeanX.DataBean> list;
    private SearchVideoAdapter searchVideoAdapter;
    /**
     * Last keyword submitted through the search action; null until the first submit, and set even
     * when the input is empty.
     */
    private String content;
    /**
     * Current page, starting at 1; rolled back on a failed load-more, as on the home screen.
     */
    private int page = 1;

    @Override
    protected void initView() {
        // White status bar with dark icons to match the light search header.
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        rl_back = findViewById(R.id.rl_back);
        rv_search = findViewById(R.id.rv_search);
        et_search = findViewById(R.id.et_search);
        tv_cancel = findViewById(R.id.tv_cancel);

        list = new ArrayList<>();
        searchVideoAdapter = new SearchVideoAdapter(mContext, list, R.layout.item_main);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {
        rl_back.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action is handled; returning true consumes it, and other actions
                // return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = et_search.getText().toString();

                    // An empty query shows a toast and sends nothing, but content is already
                    // overwritten, so a later pull-to-refresh also refuses until a real query is
                    // submitted.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showShort("请输入搜索内容");
                    } else {
                        page = 1;
                        search(content, 1);
                    }
                    return true;
                }
                return false;
            }
        });

        rv_search.setLayoutManager(new PTLGridLayoutManager(2, GridLayoutManager.VERTICAL));
        rv_search.setAdapter(searchVideoAdapter);
        //下拉刷新
        rv_search.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // Without a keyword, the refresh spinner is stopped at once so it does not stay
                // visible.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入要搜索的内容");
                    rv_search.completeRefresh();
                } else {
                    page = 1;
                    search(content, 1);
                }
            }
        });
        //加载更多
        rv_search.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int i) {
                // Reuses the last submitted keyword; a load-more after a refresh on "cat" requests
                // page 2 of "cat".
                page++;
                search(content, page);
            }
        });
        //条目点击
        rv_search.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Passes one result under "searchDataBean", unlike the home screen, which passes
                // the whole list and an index.
                SearchBean.DataBeanX.DataBean dataBean = list.get(position);
                Intent intent = new Intent(getActivity(), VideoPlay3UI.class);
                intent.putExtra("searchDataBean", dataBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //后退按钮
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    public void search(String content, final int page) {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The token is read from preferences on each search, not cached; page goes as an int while
        // pagesize goes as the string "20".
        OkGo.<SearchBean>post("https://videoapi.example/user/videoSearch")
                .params("token", PerferenceUtil.getString("token"))
                .params("page", page)
                .params("keyword", content)
                .params("pagesize", "20")
                .execute(new JsonCallback<SearchBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<SearchBean> response) {
                        SearchBean searchBean = response.body();

                        if (searchBean.getError_code() == 0) {
                            // Page 1 replaces the results; later pages append and report how many
                            // arrived.
                            if (page == 1) {
                                list.clear();
                                list.addAll(searchBean.getData().getData());
                                rv_search.completeRefresh();
                            } else {
                                list.addAll(searchBean.getData().getData());
                                rv_search.completeLoad(searchBean.getData().getData().size());
                            }
                        } else {
                            if (page == 1) {
                                rv_search.completeRefresh();
                            } else {
                                // Undo the increment from onStartLoading so the next load-more
                                // asks for the same page again.
                                SearchActivity.this.page--;
                                rv_search.completeLoad(0);
                            }
                            // Only error code 2004 shows a toast; other error codes just end the
                            // refresh or load silently.
                            if (2004 == searchBean.getError_code()) {
                                ToastUtils.showShort("没有数据");
                            }
                        }
                    }
                });
    }

    /**
     * Makes the field focusable and focused, then sets the activity window to keep the soft
     * keyboard visible.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        //获取焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
