/*
 * Shows a camera preview, starts and stops recording with one button, and hands the finished clip
 * to the publish screen. initData creates the recorder, registers this activity as its listener
 * and starts the preview in video_view. A click on tv_record toggles recording based on the
 * recorder's own state. When the recorder reports completion, the video and cover paths go to
 * VideoReleaseUI and this screen closes.
 */
package vip.sinmore.meigui.UI.videoRecord;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXUGCRecord;
import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.video.VideoReleaseUI;
import vip.sinmore.meigui.base.BaseActivity;

/**
 * 录制: the record button starts and then stops recording; the finished video and its cover open
 * the publish screen.
 */
public class TCVideoRecordActivity extends BaseActivity implements View.OnClickListener, TXUGCRecord.TXRecordListener {
    private TXCloudVideoView video_view;
    private TextView tv_record, tv_close;
    private TXUGCRecord record;

    @Override
    protected void initView() {
        Sofia.with(this).statusBarBackgroundAlpha(0).invasionStatusBar().statusBarLightFont();
        video_view = findViewById(R.id.video_view);
        tv_record = findViewById(R.id.tv_record);
        tv_close = findViewById(R.id.tv_close);
    }

    @Override
    protected void initData() {
        // This relies on video_view and the text views having been bound by initView.
        record = new TXUGCRecord(mContext);
        record.setRecordListener(this);
        record.startCameraPreview(video_view);
        tv_record.setOnClickListener(this);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                // The recorder's isRecording decides the toggle, so no separate flag is kept in
                // this activity.
                if (record.isRecording()) {
                    record.stopRecord();
                } else {
                    record.startRecord();
                    tv_record.setText("停止");
                }
                break;
            case R.id.tv_close:
                back();
                break;
        }
    }

    @Override
    public void onRecordComplete(String videoPath, String coverPath) {
        Intent intent = new Intent(mContext, VideoReleaseUI.class);
        // VideoReleaseUI receives the two paths under the extras keys path and coverpath.
        intent.putExtra("path", videoPath);
        intent.putExtra("coverpath", coverPath);
        startActivity(intent);
        // Finishing removes the recorder from the back stack, so going back from the publish
        // screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview view is released after the base class's teardown has run.
        video_view.onDestroy();
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_video_record;
    }
}
