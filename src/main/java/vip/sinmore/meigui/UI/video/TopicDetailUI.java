/*
 * Shows the topic detail layout and keeps the topicId from the launching intent, or -1 when the
 * extra is absent; initData sets nothing up.
 */
package vip.sinmore.meigui.UI.video;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;

public class TopicDetailUI extends BaseActivity {

    private int topicId;

    @Override
    protected void initView() {
        topicId = getIntent().getIntExtra("topicId",-1);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_topic_detail;
    }
}
