/*
 * Publishes a recorded video after the user adds a description, an optional @friend, a topic and a
 * location, then taps publish. Publish fetches an upload signature from the server and hands it,
 * with the local video and cover paths, to TXUGCPublish. When the upload reports a video URL, the
 * URLs and the chosen details are posted to the video add endpoint. The picker screens return
 * atId, dataBean, location and coordinates through onActivityResult, and bgmId comes from the
 * launching intent. A successful add opens TabUI and finishes this screen.
 */
package vip.sinmore.meigui.UI.video;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.MyApplication;
import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.UI.upload.TXUGCPublish;
import vip.sinmore.meigui.UI.upload.TXUGCPublishTypeDef;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.GetSignBean;
import vip.sinmore.meigui.bean.TopicBean;
import vip.sinmore.meigui.bean.UpLoadBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.network.LoadingUtil;
import vip.sinmore.meigui.utils.LogUtils;
import vip.sinmore.meigui.utils.ToastUtils;

public class VideoReleaseUI extends BaseActivity implements View.OnClickListener {

    private TextView tv_at_friend, tv_publish, tv_topic, tv_location;
    private ImageView iv_cover, iv_topic_img;
    private EditText et_content;
    private LinearLayout ll_choose_topic, ll_location;

    /**
     * Of these three, only atId has an initial value. It starts empty, so at_user_id is posted
     * empty until a friend is picked. videoPath and coverPath are read from the intent in
     * initView.
     */
    private String videoPath,coverPath,atId = "";
    /**
     * Chosen topic. While it is null, videoAdd sends no topic_id.
     */
    private TopicBean.DataBeanX.DataBean dataBean;
    private String location;
    /**
     * Coordinates stay 0.0 until a location result arrives, and they are posted as they stand.
     */
    private double latitude;
    private double longitude;
    private LoadingUtil loadingUtil;
    /**
     * Background music id from the "bgmId" extra. It is -1 when the extra is absent, and then
     * videoAdd leaves out audio_id.
     */
    private int bgmId;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("发布");

        loadingUtil = new LoadingUtil();
        bgmId = getIntent().getIntExtra("bgmId", -1);
        videoPath = getIntent().getStringExtra("path");
        coverPath = getIntent().getStringExtra("coverpath");
        tv_at_friend = findViewById(R.id.tv_at_friend);
        iv_cover = findViewById(R.id.iv_cover);
        tv_publish = findViewById(R.id.tv_publish);
        et_content = findViewById(R.id.et_content);
        ll_choose_topic = findViewById(R.id.ll_choose_topic);
        tv_topic = findViewById(R.id.tv_topic);
        ll_location = findViewById(R.id.ll_location);
        tv_location = findViewById(R.id.tv_location);
        iv_topic_img = findViewById(R.id.iv_topic_img);
    }

    @Override
    protected void initData() {
        tv_publish.setOnClickListener(this);
        tv_at_friend.setOnClickListener(this);
        ll_choose_topic.setOnClickListener(this);
        ll_location.setOnClickListener(this);

        // Shows the cover image from the path passed in by the previous screen.
        Glide.with(mContext).load(coverPath).into(iv_cover);
        tv_at_friend.setText("@好友");
    }

    @Override
    protected void back() {
        finish();
    }


    /**
     * 获取签名
     */
    public void getSign() {
        // First step of publishing. The upload starts only when this request returns error_code 0;
        // any other code ends the chain here.
        OkGo.<GetSignBean>post("https://api.example/api/uploadSign")
                .execute(new JsonCallback<GetSignBean>(mContext, true, "加载中...") {

                    @Override
                    public void onSuccess(Response<GetSignBean> response) {
                        GetSignBean bean = response.body();
                        if (bean.getError_code() == 0) {
                            upLoad(bean.getData());
                        }
                    }
                });
    }

    /**
     * 上传视频
     * video_url 视频地址
     */
    public void videoAdd(String video_url,String thumb,String desc) {
        // Four request variants come from two choices: a non-null dataBean adds topic_id, and a
        // bgmId other than -1 adds audio_id. For example, with no topic and bgmId 7 the last
        // branch runs and posts audio_id 7 without topic_id. Every variant handles success the
        // same way.
        if (dataBean != null){
            if (-1 ==  bgmId) {
                OkGo.<UpLoadBean>post("https://api.example/user/video/add")
                        .params("token",token)
                        .params("url",video_url)
                        .params("thumb",thumb)
                        .params("desc",desc)
                        .params("at_user_id",atId)
                        .params("lat",latitude)
                        .params("lng",longitude)
                        .params("topic_id",dataBean.getTopic_id())
                        .execute(new JsonCallback<UpLoadBean>(mContext, true, "加载中...") {
                            @Override
                            public void onSuccess(Response<UpLoadBean> response) {
                                if (response.body().getError_code() == 0) {
                                    // On success the app goes to TabUI and finishes this screen,
                                    // so the screen is removed from the back stack.
                                    Intent intent = new Intent(mContext, TabUI.class);
                                    startActivity(intent);
                                    ToastUtils.showShort("上传成功");
                                    finish();
                                }
                            }
                        });
            } else {
                OkGo.<UpLoadBean>post("https://api.example/user/video/add")
                        .params("token",token)
                        .params("url",video_url)
                        .params("thumb",thumb)
                        .params("desc",desc)
                        .params("at_user_id",atId)
                        .params("lat",latitude)
                        .params("lng",longitude)
                        .params("topic_id",dataBean.getTopic_id())
                        .params("audio_id",bgmId)
                        .execute(new JsonCallback<UpLoadBean>(mContext, true, "加载中...") {
                            @Override
                            public void onSuccess(Response<UpLoadBean> response) {
                                if (response.body().getError_code() == 0) {
                                    Intent intent = new Intent(mContext, TabUI.class);
                                    startActivity(intent);
                                    ToastUtils.showShort("上传成功");
                                    finish();
                                }
                            }
                        });
            }

        } else {
            if (-1 ==  bgmId) {
                OkGo.<UpLoadBean>post("https://api.example/user/video/add")
                        .params("token",token)
                        .params("url",video_url)
                        .params("thumb",thumb)
                        .params("desc",desc)
                        .params("at_user_id",atId)
                        .params("lat",latitude)
                        .params("lng",longitude)
                        .execute(new JsonCallback<UpLoadBean>(mContext, true, "加载中...") {
                            @Override
                            public void onSuccess(Response<UpLoadBean> response) {
                                if (response.body().getError_code() == 0) {
                                    Intent intent = new Intent(mContext, TabUI.class);
                                    startActivity(intent);
                                    ToastUtils.showShort("上传成功");
                                    finish();
                                }
                            }
                        });
            } else {
                OkGo.<UpLoadBean>post("https://api.example/user/video/add")
                        .params("token",token)
                        .params("url",video_url)
                        .params("thumb",thumb)
                        .params("desc",desc)
                        .params("at_user_id",atId)
                        .params("lat",latitude)
                        .params("lng",longitude)
                        .params("audio_id",bgmId)
                        .execute(new JsonCallback<UpLoadBean>(mContext, true, "加载中...") {
                            @Override
                            public void onSuccess(Response<UpLoadBean> response) {
                                if (response.body().getError_code() == 0) {
                                    Intent intent = new Intent(mContext, TabUI.class);
                                    startActivity(intent);
                                    ToastUtils.showShort("上传成功");
                                    finish();
                                }
                            }
                        });
            }

        }
    }

    /**
     * Second step. Uploads videoPath and coverPath with the signature issued by the server, and
     * shows a progress dialog until onPublishComplete dismisses it.
     */
    public void upLoad(String signature) {
        TXUGCPublish publish=new TXUGCPublish(MyApplication.getContext());
        TXUGCPublishTypeDef.TXPublishParam param=new TXUGCPublishTypeDef.TXPublishParam();
        // 签名
        param.signature = signature;
        // 视频文件
        param.videoPath = videoPath;
        // 封面文件
        param.coverPath = coverPath;

        publish.publishVideo(param);
        loadingUtil.showProgressDialog(mContext);

        publish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Upload progress is only logged; the dialog does not show a percentage.
                LogUtils.d("onPublishProgress [" + uploadBytes + "/" + totalBytes + "]");
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // The dialog is dismissed before the URL check, so it closes after a failed upload
                // as well.
                loadingUtil.dismissProgressDialog();
                // A failed upload leaves the URLs null: nothing is posted and the user stays here.
                if (result.videoURL == null) {
                    return;
                }
                // Third step. Posts the uploaded URLs together with the trimmed description text.
                videoAdd(result.videoURL,result.coverURL,et_content.getText().toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Publish starts the sign, upload and add chain. The other three cases open pickers with
        // request codes 1009, 1010 and 1011, the same values that onActivityResult checks as
        // result codes.
        switch (v.getId()) {
            case R.id.tv_publish:
                getSign();
                break;
            case R.id.tv_at_friend:
                startActivityForResult(new Intent(mContext, SearchAtFriendUI.class), 1009);
                break;
            case R.id.ll_choose_topic:
                startActivityForResult(new Intent(mContext, ChooseTopicUI.class), 1010);
                break;
            case R.id.ll_location:
                startActivityForResult(new Intent(mContext, SearchLocationUI.class), 1011);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode, not requestCode, so each picker must finish with its own code as
        // the result: 1009 for a friend, 1010 for a topic, 1011 for a location. A cancelled picker
        // returns a result code that matches no branch, so nothing changes.
        if (resultCode == 1009) {
            atId = data.getStringExtra("atId");
            String atName = data.getStringExtra("atName");
            tv_at_friend.setText("@" + atName);
        } else if (resultCode == 1010) {
            // Stores the whole topic bean for videoAdd, shows its title wrapped in # signs and
            // hides the placeholder topic image.
            dataBean = (TopicBean.DataBeanX.DataBean) data.getSerializableExtra("searchTopicBean");
            tv_topic.setText("#" + dataBean.getTitle() + "#");
            iv_topic_img.setVisibility(View.INVISIBLE);
        } else if (resultCode == 1011) {
            location = data.getStringExtra("location");
            // Missing coordinates default to 0. They are kept even when the location text is
            // empty; an empty text only switches the label back to the placeholder.
            latitude = data.getDoubleExtra("latitude",0);
            longitude = data.getDoubleExtra("longitude",0);
            if (TextUtils.isEmpty(location)) {
                tv_location.setText("添加位置");
            } else {
                tv_location.setText(location);
            }

        }
    }

    @Override
    protected int initLayout() {
        return R.layout.video_release;
    }

}
