/*
 * Lets the user search for a topic, pick one, and return it to the calling screen. Keyword edits,
 * the keyboard search key, pull-to-refresh and load-more all go through topicList. topicList posts
 * the keyword and page to the server, then either replaces or extends the adapter's rows. The
 * field page tracks the last page requested for load-more, and text holds the keyword the watcher
 * last saw, which refresh and load-more reuse. Tapping a row puts the chosen bean in an Intent and
 * finishes with result code 1010.
 */
package vip.sinmore.meigui.UI.video;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.TopicAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.TopicBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.XListView;

public class ChooseTopicUI extends BaseActivity implements XListView.IXListViewListener {

    private List list;
    private XListView xlv_topic;
    private TopicAdapter topicAdapter;
    /**
     * Next page index for load-more; reset to 1 whenever a new search or refresh starts, so paging
     * restarts from the first page.
     */
    private int page = 1;
    private EditText et_search_topic;
    /**
     * Trimmed keyword, set only by the text watcher; the keyboard search path passes its own
     * untrimmed keyword and leaves this unchanged.
     */
    private String text;

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_topic;
    }

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("选择话题");
        xlv_topic = findViewById(R.id.xlv_topic);
        et_search_topic = findViewById(R.id.et_search_topic);
        list = new ArrayList();
        topicAdapter = new TopicAdapter(mContext, list, R.layout.item_topic);
    }

    @Override
    protected void initData() {
        xlv_topic.setAdapter(topicAdapter);
        topicList("", 1);

        et_search_topic.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = et_search_topic.getText().toString();
                    // An empty keyword is rejected with a toast but still returns true, so the
                    // search action counts as handled.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showShort("请输入搜索内容");
                        return true;
                    }
                    page = 1;
                    topicList(keyword, 1);
                    return true;
                }
                return false;
            }
        });
        xlv_topic.setXListViewListener(this);
        xlv_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表带有头部，位置需减一
                TopicBean.DataBeanX.DataBean searchTopicBean= topicAdapter.getData().get(i - 1);
                Intent intent = new Intent();
                intent.putExtra("searchTopicBean", searchTopicBean);
                // The caller reads the chosen topic from the "searchTopicBean" extra when the
                // result code is 1010.
                setResult(1010, intent);
                finish();
            }
        });
        et_search_topic.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, reruns the search from page 1; an
                // empty trimmed string requests the list with an empty keyword.
                text = et_search_topic.getText().toString().trim();
                page = 1;
                topicList(text, 1);
            }
        });
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * 话题列表
     *
     * @param keyword
     * @param page
     */
    public void topicList(String keyword, final int page) {
        PostRequest<TopicBean> request = OkGo.<TopicBean>post("https://api.example/user/topic/list")
                .params("token", token)
                .params("keyword", keyword)
                .params("page", page)
                .params("pagesize", 30);
        request.execute(new JsonCallback<TopicBean>(mContext, true, "加载中...") {
            @Override
            public void onSuccess(Response<TopicBean> response) {
                TopicBean topicBean = response.body();
                int error_code = topicBean.getError_code();
                // Only error code 0 changes the list; other codes leave it as it is, though the
                // refresh and load-more indicators are still stopped below.
                switch (error_code) {
                    case 0:
                        // Here page is the request's own parameter, not the field: page 1 swaps in
                        // the new rows and any later page appends, so after two load-mores the
                        // third request's rows, up to 30, join the ones already shown.
                        if (page == 1) {
                            topicAdapter.replaceAll(topicBean.getData().getData());
                        } else {
                            topicAdapter.addAll(topicBean.getData().getData());
                        }
                        break;
                }
                xlv_topic.stopRefresh();
                xlv_topic.stopLoadMore();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        topicList(text, 1);
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the call, so the first load-more after a fresh search asks
        // for page 2.
        page++;
        topicList(text,page);
    }
}
