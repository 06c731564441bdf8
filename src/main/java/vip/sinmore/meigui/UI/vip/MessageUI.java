/*
 * Shows the user's messages in a list that switches between four categories chosen from header
 * panels. initView finds the views and builds an empty adapter. initData binds that adapter and
 * the click handlers, then loads category 1. Every category tap calls myMessage, and its
 * asynchronous reply either replaces or clears the adapter's rows, which are the only state the
 * load results touch.
 */
package vip.sinmore.meigui.UI.vip;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.VipMessageAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MessageBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.view.XListView;

public class MessageUI extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_fans;
    private LinearLayout ll_like;
    private LinearLayout ll_at_me;
    private LinearLayout ll_comment;
    private TextView tv_at_my;
    private XListView xlv_message;
    /**
     * Starts empty and is handed to the adapter at construction; later rows arrive through the
     * adapter's replaceAll and clear.
     */
    private List list;
    private VipMessageAdapter vipMessageAdapter;
    /**
     * Category code set by onClick: 1 for the fans panel, 2 for likes, 3 for the at-me panel, 4
     * for comments.
     */
    private int type = 1;


    @Override
    protected void initView() {
        Sofia.with(this).statusBarDarkFont().statusBarBackground(Color.WHITE);
        setTitle("消息");
        tv_at_my = findViewById(R.id.tv_at_my);
        xlv_message = findViewById(R.id.xlv_message);
        ll_fans = findViewById(R.id.ll_fans);
        ll_like = findViewById(R.id.ll_like);
        ll_at_me = findViewById(R.id.ll_at_me);
        ll_comment = findViewById(R.id.ll_comment);

        list = new ArrayList();
        vipMessageAdapter = new VipMessageAdapter(mContext,list,R.layout.item_message);

    }

    @Override
    protected void initData() {
        tv_at_my.setText("@我的");
        // Relies on initView having already built the adapter; otherwise this would bind null.
        xlv_message.setAdapter(vipMessageAdapter);
        ll_fans.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_at_me.setOnClickListener(this);
        ll_comment.setOnClickListener(this);

        // The first load uses category 1, matching the field's initial value, so the fans panel's
        // messages show first.
        myMessage(1,1);
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Requests 20 items for the given page and category with the stored token; the reply replaces
     * the adapter's whole contents rather than appending, so each call shows just that one page.
     */
    public void myMessage(int page,int type){

        PostRequest<MessageBean> params = OkGo.<MessageBean>post("https://api.example/user/info/myMessage")
                .params("token",token)
                .params("page",page)
                .params("pagesize","20")
                .params("type",type);
        params.execute(new JsonCallback<MessageBean>(MessageUI.this,true,"加载中...") {
            @Override
            public void onSuccess(Response<MessageBean> response) {
                MessageBean messageBean = response.body();
                // Any non-zero error code empties the list, so rows from the previously chosen
                // category do not stay on screen.
                if (messageBean.getError_code() == 0 ){
                    vipMessageAdapter.replaceAll(messageBean.getData().getData());
                }else {
                    vipMessageAdapter.clear();
                }


            }
        });

    }



    @Override
    public void onClick(View v) {
        // Every panel tap restarts at page 1; for example, tapping the comment panel stores 4 and
        // requests page 1 of type 4.
        switch (v.getId()){
            case R.id.ll_fans:
                type = 1;
                myMessage(1,type);
                break;
            case R.id.ll_like:
                type = 2;
                myMessage(1,type);
                break;
            case R.id.ll_at_me:
                type = 3;
                myMessage(1,type);
                break;
            case R.id.ll_comment:
                type = 4;
                myMessage(1,type);
                break;
        }

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_message;

    }
}
