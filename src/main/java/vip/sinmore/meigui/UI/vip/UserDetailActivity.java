/*
 * Profile page for another user, chosen by the integer "userId" intent extra. On open it loads the
 * header data and the user's liked videos. It switches the three-column grid between liked videos
 * and the user's own works, toggles following, and opens a tapped video. Every network call is an
 * asynchronous OkGo post carrying the stored token, and the callbacks either fill the header views
 * or replace the adapter's rows. The adapter's type (0 for liked, 1 for works) and the isCollect
 * flag are the state shared between click handling and the callbacks.
 */
package vip.sinmore.meigui.UI.vip;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.adapter.UserDetailAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyBean;
import vip.sinmore.meigui.bean.OtherLikeVideoBean;
import vip.sinmore.meigui.bean.OtherUserBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.FullyGridLayoutManager;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener, UserDetailAdapter.UserDetailListener {
    /**
     * Read from the intent in initData; it is -1 when the extra is missing, and that value is
     * still sent with every request.
     */
    private int userId;
    private LinearLayout ll_back;
    private ImageView iv_head;
    private ImageView iv_head_cover;
    private TextView tv_user_name;
    private TextView tv_follow;
    private TextView tv_user_id;
    private TextView tv_user_focuse;
    private TextView tv_user_fans;
    private TextView tv_user_like;
    private TextView tv_user_message;
    private TextView tv_user_my_like;
    private TextView tv_user_my_video;
    private LinearLayout ll_vip_like;
    private LinearLayout ll_vip_works;
    private ImageView iv_like;
    private ImageView iv_works;
    private RecyclerView rv_other_video;
    /**
     * Empty backing list given to the adapter; server rows arrive later through replaceAll.
     */
    private List list;
    private UserDetailAdapter userDetailAdapter;
    /**
     * Local follow state, first set from the detail reply's is_collect value and then flipped by
     * each successful setFollow; it stays false until the detail reply arrives.
     */
    private boolean isCollect;

    @Override
    protected void initView() {
        // Fully transparent status bar with dark icons, with the layout drawn beneath it.
        Sofia.with(getActivity()).statusBarBackgroundAlpha(0).invasionStatusBar().statusBarDarkFont();

        ll_back = findViewById(R.id.ll_back);
        iv_head = findViewById(R.id.iv_head);
        iv_head_cover = findViewById(R.id.iv_head_cover);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_follow = findViewById(R.id.tv_follow);
        tv_user_id = findViewById(R.id.tv_user_id);
        tv_user_focuse = findViewById(R.id.tv_user_focuse);
        tv_user_fans = findViewById(R.id.tv_user_fans);
        tv_user_like = findViewById(R.id.tv_user_like);
        tv_user_message = findViewById(R.id.tv_user_message);
        tv_user_my_like = findViewById(R.id.tv_user_my_like);
        tv_user_my_video = findViewById(R.id.tv_user_my_video);
        ll_vip_like = findViewById(R.id.ll_vip_like);
        ll_vip_works = findViewById(R.id.ll_vip_works);
        iv_like = findViewById(R.id.iv_like);
        iv_works = findViewById(R.id.iv_works);
        rv_other_video = findViewById(R.id.rv_other_video);

        list = new ArrayList();
        userDetailAdapter = new UserDetailAdapter(mContext, list, R.layout.item_vip_video);
        // Three items per row.
        FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(getActivity(), 3);
        rv_other_video.setLayoutManager(mLayoutManager);
        rv_other_video.setAdapter(userDetailAdapter);
        // Routes grid item taps to onVideoItemClick.
        userDetailAdapter.setListener(this);

    }

    @Override
    protected void initData() {
        ll_back.setOnClickListener(this);
        ll_vip_like.setOnClickListener(this);
        ll_vip_works.setOnClickListener(this);
        tv_follow.setOnClickListener(this);

        // Must be read before the requests below, since all of them send userId.
        userId = getIntent().getIntExtra("userId", -1);
        getUserDetail(String.valueOf(userId));
        // Type 0 pairs with the liked-video request, matching the like tab being highlighted.
        userDetailAdapter.setType(0);
        userLikeList(userId, 1);

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_vip_like://喜欢
                iv_like.setImageResource(R.drawable.vip_like);
                iv_works.setImageResource(R.drawable.vip_work_gray);
                userDetailAdapter.setType(0);
                userLikeList(userId, 1);
                // Runs as soon as the request is sent, before any reply, so the old rows are
                // redrawn under the new type until replaceAll swaps them.
                userDetailAdapter.notifyDataSetChanged();

                break;
            case R.id.ll_vip_works://作品
                iv_like.setImageResource(R.drawable.vip_like_gray);
                iv_works.setImageResource(R.drawable.vip_work);
                userDetailAdapter.setType(1);
                infoList(userId, 1);
                userDetailAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_follow://关注取关

                // The label is not changed here; it changes only once the server call succeeds.
                setFollow(userId);
                break;
        }
    }

    /**
     * Takes the id as a string, so the -1 default goes out as "-1".
     */
    public void getUserDetail(String userId) {

        PostRequest<OtherUserBean> params = OkGo.<OtherUserBean>post("https://api.example/user/info/infoData")
                .params("token", token)
                .params("user_id", userId);
        params.execute(new JsonCallback<OtherUserBean>(mContext, true, "加载中...") {
            @Override
            public void onSuccess(Response<OtherUserBean> response) {
                OtherUserBean otherUserBean = response.body();
                // On success this fills the header; on any non-zero error code it shows a toast
                // and closes the page.
                if (otherUserBean.getError_code() == 0) {
                    // Avatar cropped with a corner radius of 360 on all corners and no margin,
                    // with the user icon shown while loading and on failure.
                    Glide.with(getActivity())
                            .load(otherUserBean.getData().getAvatar())
                            .placeholder(R.drawable.user_icon)
                            .error(R.drawable.user_icon)
                            .bitmapTransform(new RoundedCornersTransformation(getActivity(), 360, 0, RoundedCornersTransformation.CornerType.ALL))//圆角
                            .into(iv_head);

                    // The same avatar loaded again, blurred and cross-faded over 1000 ms, into the
                    // header background image.
                    Glide.with(getActivity())
                            .load(otherUserBean.getData().getAvatar())
                            .placeholder(R.drawable.user_icon)
                            .error(R.drawable.user_icon)
                            .crossFade(1000)
                            .bitmapTransform(new BlurTransformation(getActivity(), 23, 1))
                            .into(iv_head_cover);

                    tv_user_name.setText(otherUserBean.getData().getName());
                    tv_user_id.setText("ID：" + otherUserBean.getData().getId());
                    // Prefixing an empty string makes setText receive a CharSequence; an int
                    // argument would instead select the resource-id overload.
                    tv_user_focuse.setText("" + otherUserBean.getData().getMy_collect_count());
                    tv_user_fans.setText("" + otherUserBean.getData().getCollect_me_count());
                    tv_user_like.setText("" + otherUserBean.getData().getPraise_sum());
                    tv_user_message.setText("" + otherUserBean.getData().getComment_sum());
                    tv_user_my_like.setText("喜欢 " + otherUserBean.getData().getLike_count());
                    tv_user_my_video.setText("作品 " + otherUserBean.getData().getVideo_count());
                    // An is_collect value of 0 gives isCollect false and a "未关注" label; any other
                    // value gives true and "关注".
                    if (otherUserBean.getData().getIs_collect() == 0) {
                        isCollect = false;
                        tv_follow.setText("未关注");
                    } else {
                        isCollect = true;
                        tv_follow.setText("关注");
                    }
                } else {
                    ToastUtils.showShort("获取用户信息失败");
                    finish();
                }

            }
        });

    }


    /**
     * Loads one page of 20 videos the user liked; success replaces all grid rows, and any error
     * code empties the grid.
     */
    public void userLikeList(int userId, int page) {

        PostRequest<OtherLikeVideoBean> params = OkGo.<OtherLikeVideoBean>post("https://api.example/user/info/likeList")
                .params("token", token)
                .params("user_id", userId)
                .params("page", page)
                .params("pagesize", "20");
        params.execute(new JsonCallback<OtherLikeVideoBean>(mContext, true, "加载中...") {
            @Override
            public void onSuccess(Response<OtherLikeVideoBean> response) {
                OtherLikeVideoBean otherLikeVideoBean = response.body();
                if (otherLikeVideoBean.getError_code() == 0) {
                    userDetailAdapter.replaceAll(otherLikeVideoBean.getData().getData());
                } else {
                    userDetailAdapter.clear();
                }


            }
        });

    }

    /**
     * Same request shape and result handling as userLikeList, but for the user's own works.
     */
    public void infoList(int userId, int page) {

        PostRequest<OtherLikeVideoBean> params = OkGo.<OtherLikeVideoBean>post("https://api.example/user/info/list")
                .params("token", token)
                .params("user_id", userId)
                .params("page", page)
                .params("pagesize", "20");
        params.execute(new JsonCallback<OtherLikeVideoBean>(mContext, true, "加载中...") {
            @Override
            public void onSuccess(Response<OtherLikeVideoBean> response) {
                OtherLikeVideoBean otherLikeVideoBean = response.body();
                if (otherLikeVideoBean.getError_code() == 0) {
                    userDetailAdapter.replaceAll(otherLikeVideoBean.getData().getData());
                } else {
                    userDetailAdapter.clear();
                }


            }
        });

    }

    //关注取关
    public void setFollow(int collect_user_id) {
        // Sends only the target id and no desired state, so the result is a toggle that this page
        // tracks locally.
        PostRequest<MyBean> params = OkGo.<MyBean>post("https://api.example/user/info/setCollect")
                .params("token", token)
                .params("collect_user_id", collect_user_id);
        params.execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
            @Override
            public void onSuccess(Response<MyBean> response) {
                MyBean myBean = response.body();
                if (myBean.getError_code() == 0) {
                    // Flips from the last known state; for example, with isCollect true a
                    // successful reply sets it false and shows "未关注". A non-zero error code leaves
                    // both the flag and the label untouched.
                    isCollect = !isCollect;
                    if (isCollect) {
                        tv_follow.setText("关注");
                    } else {
                        tv_follow.setText("未关注");
                    }
                }

            }
        });
    }

    /**
     * 视频播放界面
     *
     * @param position 视频item位置
     */
    @Override
    public void onVideoItemClick(int position) {
        // The position indexes the adapter's current list, so it refers to whichever tab's rows
        // are showing.
        Intent intent = new Intent(mContext, VideoPlay3UI.class);
        intent.putExtra("otherVideo", userDetailAdapter.getList().get(position));
        startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_user_detail;
    }
}
