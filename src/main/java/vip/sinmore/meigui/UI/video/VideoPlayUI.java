/*
 * Shows a vertically paged list of videos passed in through the launching intent, and handles the
 * item actions and player callbacks that the adapter reports back. initView turns the serialized
 * VideoListBean entries into VideoPlayBean rows in videoPlayBeans and builds the adapter over that
 * list. initData then attaches the ViewPagerLayoutManager, the adapter and the starting position,
 * so it relies on initView having run first. Like, unlike and follow post to the server; when
 * error_code is 0 they edit the matching row in videoPlayBeans and refresh the adapter. Player
 * events set the render rotation and mark a row's PlayerInfo as begun.
 */
package vip.sinmore.meigui.UI.video;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.rtmp.TXVodPlayer;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.VideoPlayAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyBean;
import vip.sinmore.meigui.bean.PlayerInfo;
import vip.sinmore.meigui.bean.VideoLikeBean;
import vip.sinmore.meigui.bean.VideoListBean;
import vip.sinmore.meigui.bean.VideoPlayBean;
import vip.sinmore.meigui.dialog.ShareDialog;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.LogUtils;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.OnViewPagerListener;
import vip.sinmore.meigui.view.ViewPagerLayoutManager;

public class VideoPlayUI extends BaseActivity implements VideoPlayAdapter.VideoPlayListener{

    private RecyclerView rv_video_play;
    private ViewPagerLayoutManager mLayoutManager;

    /**
     * Index of the video to open at; it is -1 when the intent carries no "position" extra.
     */
    private int mInitTCLiveInfoPosition;
    /**
     * Raw list from the "videoList" extra. Only setListBean reads it, copying its fields into
     * videoPlayBeans.
     */
    private List<VideoListBean.DataBeanX.DataBean> mTCLiveInfoList;

    private VideoPlayAdapter videoPlayAdapter;
    /**
     * Rows the adapter renders. The like and follow callbacks index into this list by adapter
     * position, so it must keep the same order as the adapter's items.
     */
    private List<VideoPlayBean> videoPlayBeans;
    /**
     * Player that the onPlayEvent branches compare against; those branches act only when the
     * callback's player is this same instance.
     */
    private TXVodPlayer mTXVodPlayer;

    @Override
    protected void initView() {
        // Makes the status bar fully transparent, lets the content draw beneath it and switches
        // the status bar text to a light font.
        Sofia.with(this)
                .statusBarBackgroundAlpha(0)
                .invasionStatusBar()
                .statusBarLightFont();
        videoPlayBeans = new ArrayList<>();

        // Unchecked cast of the serialized extra. When the extra is absent this is null and
        // setListBean adds no rows.
        mTCLiveInfoList = (List<VideoListBean.DataBeanX.DataBean>) getIntent().getSerializableExtra("videoList");
        mInitTCLiveInfoPosition = getIntent().getIntExtra("position", -1);
        // Fills videoPlayBeans before the adapter is created over it below.
        setListBean();
        rv_video_play = findViewById(R.id.rv_video_play);
        mLayoutManager =new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);

        videoPlayAdapter = new VideoPlayAdapter(mContext, videoPlayBeans, R.layout.item_video_play);
        // Sends share, like, follow and the other item actions, plus the player callbacks, back to
        // this activity.
        videoPlayAdapter.setVideoPlayListener(this);

    }

    @Override
    protected void initData() {
        // The layout manager is attached before scrollToPosition, because a RecyclerView without a
        // layout manager cannot scroll.
        rv_video_play.setLayoutManager(mLayoutManager);
        rv_video_play.setAdapter(videoPlayAdapter);
        // Opens directly on the tapped video, so paging starts there instead of at item 0.
        rv_video_play.scrollToPosition(mInitTCLiveInfoPosition);

        initListener();
    }

    @Override
    protected void back() {
        finish();
    }


    private void initListener() {
        // All three callbacks only log; paging does not start or release any player here.
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                LogUtils.i("布局完成的监听");
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                LogUtils.i("释放的监听"+isNext+"  释放position："+position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                LogUtils.i("选中的监听："+position+"   判断是否滑动到底部："+isBottom);
            }
        });
    }

    //重置数据源
    public void setListBean() {
        // Copies each entry field by field into a new VideoPlayBean, keeping list order so row i
        // matches entry i. The user object is read without a check, so every entry must carry one.
        // The at-user, topic and audio objects are optional; when one is null, its fields stay
        // unset on the bean.
        if (mTCLiveInfoList!= null) {
            for (int i = 0; i < mTCLiveInfoList.size(); i++) {
                VideoPlayBean bean = new VideoPlayBean();
                bean.setVideoId(mTCLiveInfoList.get(i).getVideo_id());
                bean.setUrl(mTCLiveInfoList.get(i).getUrl());
                bean.setThumb(mTCLiveInfoList.get(i).getThumb());
                bean.setDesc(mTCLiveInfoList.get(i).getDesc());
                bean.setPraise(mTCLiveInfoList.get(i).getPraise());
                bean.setComment(mTCLiveInfoList.get(i).getComment());
                bean.setShare(mTCLiveInfoList.get(i).getShare());
                bean.setType(mTCLiveInfoList.get(i).getType());
                bean.setAd_url(mTCLiveInfoList.get(i).getAd_url());
                bean.setStick(mTCLiveInfoList.get(i).getStick());
                bean.setGet_like_count(mTCLiveInfoList.get(i).getGet_like_count());
                bean.setGet_user_count(mTCLiveInfoList.get(i).getGet_user_count());

                bean.setUserId(mTCLiveInfoList.get(i).getGet_user().getId());
                bean.setUserName(mTCLiveInfoList.get(i).getGet_user().getName());
                bean.setUserAvatar(mTCLiveInfoList.get(i).getGet_user().getAvatar());
                bean.setUserCollectMeCount(mTCLiveInfoList.get(i).getGet_user().getCollect_me_count());
                if (mTCLiveInfoList.get(i).getGet_at_user() != null) {
                    bean.setAtUserId(mTCLiveInfoList.get(i).getGet_at_user().getId());
                    bean.setAtName(mTCLiveInfoList.get(i).getGet_at_user().getName());
                }
                if (mTCLiveInfoList.get(i).getGet_topic() != null) {
                    bean.setTopicId(mTCLiveInfoList.get(i).getGet_topic().getId());
                    bean.setTopicName(mTCLiveInfoList.get(i).getGet_topic().getTitle());
                }
                if (mTCLiveInfoList.get(i).getGet_audio() != null) {
                    bean.setAudioId(mTCLiveInfoList.get(i).getGet_audio().getId());
                    bean.setAudioTitle(mTCLiveInfoList.get(i).getGet_audio().getTitle());
                    bean.setAudioThumb(mTCLiveInfoList.get(i).getGet_audio().getThumb());
                }
                videoPlayBeans.add(bean);
            }
        }
    }

    /**
     * Posts a like for videoId. On success the row at position gets get_like_count 1 and its
     * praise string goes up by one, for example "12" becomes "13". praise must hold a plain
     * integer, or Integer.parseInt throws. position is the adapter index captured when the tap
     * happened.
     */
    public void likeVideo(int videoId, final int position) {
        OkGo.<VideoLikeBean>post("https://api.example/user/video/like")
                .params("token", token)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        if (response.body().getError_code() == 0) {
                            videoPlayBeans.get(position).setGet_like_count(1);
                            videoPlayBeans.get(position).setPraise(Integer.parseInt(videoPlayBeans.get(position).getPraise())+1+"");
                            // notifyDataSetChanged redraws every row, not just the changed one.
                            videoPlayAdapter.notifyDataSetChanged();
                            ToastUtils.showShort("点赞成功");
                        }
                    }
                });
    }
    /**
     * Works like likeVideo but in reverse: on success it sets get_like_count to 0 and lowers
     * praise by one, for example "13" becomes "12".
     */
    public void unlikeVideo(int videoId, final int position) {
        OkGo.<VideoLikeBean>post("https://api.example/user/video/unlike")
                .params("token", token)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        if (response.body().getError_code() == 0) {
                            videoPlayBeans.get(position).setGet_like_count(0);
                            videoPlayBeans.get(position).setPraise(Integer.parseInt(videoPlayBeans.get(position).getPraise())-1+"");
                            videoPlayAdapter.notifyDataSetChanged();
                            ToastUtils.showShort("取消点赞成功");
                        }
                    }
                });
    }

    /**
     * 关注
     */
    public void setCollect(int userId, final int position) {
        // Follows userId. On success the row's collect-me count is set to 1 and the adapter is
        // refreshed; for any other error_code nothing changes.
        OkGo.<MyBean>post("https://api.example/user/info/setCollect")
                .params("token", token)
                .params("collect_user_id", userId)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {

                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        if (response.body().getError_code() == 0) {
                            videoPlayBeans.get(position).setUserCollectMeCount(1);
                            videoPlayAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void share(int position) {
        // Shows ShareDialog pinned to the bottom edge with the anim_menu_pop window animation;
        // touching outside the dialog dismisses it.
        final ShareDialog dialog = new ShareDialog(mContext, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_menu_pop);
        dialog.show();
        dialog.setOnWindowItemClickListener(new ShareDialog.OnWindowItemClickListener() {
            @Override
            public void wechat() {
                //微信好友
            }

            @Override
            public void qq() {
                //QQ好友
            }

            @Override
            public void weibo() {
                //新浪微博
            }

            @Override
            public void friend() {
                //朋友圈
            }

            @Override
            public void kongjian() {
                //QQ空间
            }

            @Override
            public void copy() {
                //复制链接
            }

            @Override
            public void jubao() {
                //举报类别
            }
        });
    }

    @Override
    public void like(int videoId, int isLiked, int position) {
        // isLiked chooses the toggle: 1 sends an unlike, and any other value, 0 included, sends a
        // like.
        if (1 == isLiked) {
            unlikeVideo(videoId, position);
        } else {
            likeVideo(videoId, position);
        }
    }

    @Override
    public void messageList(int position) {
        ToastUtils.showShort("评论->"+position);
    }

    @Override
    public void music(int position) {
        ToastUtils.showShort("音乐->"+position);
    }

    @Override
    public void follow(int position) {
        // Looks up the publisher's user id through the adapter's data at position, then follows
        // that user. The toast appears at once, before the request returns.
        setCollect(videoPlayAdapter.getData().get(position).getUserId(),position);
        ToastUtils.showShort("关注->"+position);
    }

    @Override
    public void videoUser(int position) {
        ToastUtils.showShort("视频发布者->"+position);
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // For event 2009 the code reads EVT_PARAM1 as the width and EVT_PARAM2 as the height. A
        // frame wider than it is tall is rendered rotated by 270 degrees. Anything else, including
        // equal sides or missing params (which default to 0), is rendered at 0. For example, 1280
        // by 720 rotates and 720 by 1280 does not.
        if (event == 2009) {
            // landscape videos are rotated, portrait ones are not
            int width = param.getInt("EVT_PARAM1", 0);
            int height = param.getInt("EVT_PARAM2", 0);
            if(width > height){
                player.setRenderRotation(270);
            }else {
                player.setRenderRotation(0);
            }
        } else if (event == 2006) {
            // ignored
        } else if (event == 2011) {
            // Marks the row that owns this player as begun. findPlayerInfo can return null, so the
            // flag is set only when a row owns the player.
            PlayerInfo playerInfo = videoPlayAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }
            if (mTXVodPlayer == player) {
                LogUtils.i("onPlayEvent, event I FRAME, player = " + player);
            }
        } else if (event == 2013) {
            if (mTXVodPlayer == player) {
                LogUtils.i("onPlayEvent, event prepared, player = " + player);
                // Resumes playback only for the tracked player; other players that report this
                // event are not resumed here.
                mTXVodPlayer.resume();
            }
        } else if (event == 2004) {
            PlayerInfo playerInfo = videoPlayAdapter.findPlayerInfo(player);
            // Logs only after the same row has passed the event-2011 branch, which sets isBegin.
            if (playerInfo != null && playerInfo.isBegin) {
                LogUtils.i("onPlayEvent, event begin, cover remove");
            }
        } else if (event < 0) {
            // Negative events are logged with their code. The switch has only a default branch, so
            // no event code gets handling of its own.
            if (mTXVodPlayer == player) {
                LogUtils.i("onPlayEvent, event prepared, player = " + player);
                switch (event){
                    default:
                        break;
                }
            }
            LogUtils.i("errorCode-->" + event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_video_play;
    }
}
