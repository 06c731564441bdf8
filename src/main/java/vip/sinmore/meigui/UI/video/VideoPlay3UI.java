/*
 * Plays a vertically swiped feed of short videos, one player per page, and handles the like,
 * comment, follow, share, report and delete actions raised from each page. The start-up order
 * matters: initView creates videoPlayBeans, initDatas then fills it from whichever intent extra is
 * present, initViews builds the pager and an adapter over that same list, and initPlayerSDK jumps
 * to the starting index. When a page settles at offset zero, the page transformer resumes that
 * page's player and stores it in mTXVodPlayer. The lifecycle methods, the call-state listener, the
 * tap-to-pause handler and onPlayEvent all act on that shared reference, together with isPause and
 * mIvCover. Adapter callbacks arrive through MyPager2Adapter.VideoListener and either open another
 * screen or send an OkGo request whose success handler updates the views passed in.
 */
package vip.sinmore.meigui.UI.video;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yanzhenjie.sofia.Sofia;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.AdDetailUI;
import vip.sinmore.meigui.UI.vip.UserDetailActivity;
import vip.sinmore.meigui.adapter.MyPager2Adapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.AudioVideoBean;
import vip.sinmore.meigui.bean.CommentBean;
import vip.sinmore.meigui.bean.FindVideoBean;
import vip.sinmore.meigui.bean.MyBean;
import vip.sinmore.meigui.bean.OtherLikeVideoBean;
import vip.sinmore.meigui.bean.PlayerInfo;
import vip.sinmore.meigui.bean.SearchBean;
import vip.sinmore.meigui.bean.UserLikeBean;
import vip.sinmore.meigui.bean.VideoLikeBean;
import vip.sinmore.meigui.bean.VideoListBean;
import vip.sinmore.meigui.bean.VideoPlayBean;
import vip.sinmore.meigui.dialog.CommentDialog;
import vip.sinmore.meigui.dialog.ShareDialog;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 视频播放的页面
 */

public class VideoPlay3UI extends BaseActivity implements View.OnClickListener, MyPager2Adapter.VideoListener {
    private static final String TAG = "VideoPlay2UI";
    /**
     * Player of the page now on screen. It is null until the first page reaches offset zero in
     * transformPage and is replaced on every later settle.
     */
    private TXVodPlayer mTXVodPlayer;
    private LinearLayout ll_back;
    /**
     * Owns the per-page PlayerInfo objects, which are looked up either by page index
     * (transformPage) or by player instance (onPlayEvent).
     */
    private MyPager2Adapter mPagerAdapter;
    /**
     * Written by onPageSelected and read by transformPage to pick which page's player to resume.
     */
    private int mCurrentPosition;
    /**
     * True only while the user has paused the current page by tapping. onResume checks it so that
     * it does not restart such a video.
     */
    private boolean isPause = false;
    /**
     * Starts as the view from the activity layout. transformPage then replaces it with the settled
     * page's view, so onDestroy destroys whichever view it holds last.
     */
    private TXCloudVideoView mTXCloudVideoView;
    private VerticalViewPager mVerticalViewPager;
    private PhoneStateListener mPhoneListener = null;
    /**
     * The single list shown by the pager. setListBean appends to it once, whichever source the
     * intent carried.
     */
    private List<VideoPlayBean> videoPlayBeans;
    /**
     * Cover image of the settled page. It is null until transformPage first runs, and onPlayEvent
     * hides it once the current video shows frames.
     */
    private ImageView mIvCover;
    /**
     * Only one of these source fields is used; setListBean takes the first non-null one in its
     * fixed order.
     */
    private List<AudioVideoBean.DataBeanX.DataBean> audioVideo;
    private List<FindVideoBean.DataBeanX.DataBean> liveInfoList;
    private List<VideoListBean.DataBeanX.DataBean> mTCLiveInfoList;
    /**
     * Index of the page to open first; it defaults to 0 when the intent has no "position" extra.
     */
    private int mInitTCLiveInfoPosition;
    private SearchBean.DataBeanX.DataBean searchDataBean;
    private OtherLikeVideoBean.DataBeanX.DataBean otherVideoDataBean;
    private UserLikeBean.DataBeanX.DataBean vipDataBean;
    /**
     * Read only in the vipDataBean branch, where it decides get_user_count: true gives 1, false
     * gives 0.
     */
    private boolean selfVideo;
    private String vipName;
    private int videoType;
    /**
     * Shows a toast for the result, failure (with the throwable's message) or cancellation of
     * every ShareAction started in videoShare. Nothing happens on start.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            Toast.makeText(VideoPlay3UI.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(VideoPlay3UI.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

            Toast.makeText(VideoPlay3UI.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_player;
    }

    @Override
    protected void initView() {
        // Makes the status bar background fully transparent, lets the content draw beneath it, and
        // switches to light status-bar icons.
        Sofia.with(this).statusBarBackgroundAlpha(0).invasionStatusBar().statusBarLightFont();
        // Must exist before initData runs, because setListBean appends to it and the adapter is
        // built over this same instance.
        videoPlayBeans = new ArrayList<>();
        // Provisional reference; transformPage swaps it for the view inside the settled page.
        mTXCloudVideoView = findViewById(R.id.player_cloud_view);
        ll_back = findViewById(R.id.ll_back);

    }


    /**
     * Moves the pager to the requested start page. When that page reaches offset zero,
     * transformPage resumes its player.
     */
    private void initPlayerSDK() {


        mVerticalViewPager.setCurrentItem(mInitTCLiveInfoPosition);
    }

    @Override
    protected void initData() {
        // The order of these calls is required: the data must be in videoPlayBeans before
        // initViews hands the list to the adapter, and the adapter must be set before
        // initPlayerSDK selects an item.
        ll_back.setOnClickListener(this);
        initDatas();
        initViews();
        initPlayerSDK();
        initPhoneListener();
    }

    private void initViews() {
        //核心控件
        mVerticalViewPager = findViewById(R.id.vertical_view_pager);
        // Keeps up to two pages on each side of the current one attached, so the players of the
        // neighbouring pages stay alive while swiping.
        mVerticalViewPager.setOffscreenPageLimit(2);

        //page事件监听
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                TXLog.i(TAG, "mVerticalViewPager, onPageScrolled position = " + i);
            }

            @Override
            public void onPageSelected(int position) {
                TXLog.i(TAG, "mVerticalViewPager, onPageSelected position = " + position);
                // Stored before the transformer sees the new page at offset zero, because
                // transformPage looks up the player by this index.
                mCurrentPosition = position;
                TXLog.i(TAG, "滑动后，让之前的播放器暂停，mTXVodPlayer = " + mTXVodPlayer);
                // At this moment mTXVodPlayer still points at the previous page's player, since it
                // is reassigned only in transformPage. Rewinding it here means that swiping back
                // starts that video from the beginning.
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                }
                // The page that settles next plays, so the next tap pauses it.
                isPause = false;
            }
        });

        //transform事件监听
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float position) {

                TXLog.i(TAG, "mVerticalViewPager, transformPage pisition = " + position + " mCurrentPosition" + mCurrentPosition);

                // The transformer runs for every attached page on each scroll frame. Only the page
                // whose offset is exactly 0 is the one fully on screen; pages at -1, 0.4 and so on
                // are skipped.
                if (position != 0) {
                    //说明滑动还没结束，直接return，此时存在mCurrentPosition与item所属的position不对应的情况，
                    //这时候上面的OnPageChangeListener已经能知道当前页面了，这里暂时啥都不用处理
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) view;

                //找到封面，视频流，记下来
                mIvCover = viewGroup.findViewById(R.id.player_iv_cover);
                mTXCloudVideoView = viewGroup.findViewById(R.id.player_cloud_view);

                //找到对应的player，开始播放
                PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                if (playerInfo != null) {
                    playerInfo.txVodPlayer.resume();
                    // From here on mTXVodPlayer is the page's own player. onStop, onResume,
                    // clickMusic, pauseOrStart, onPlayEvent and the phone listener all act on or
                    // compare against this reference.
                    mTXVodPlayer = playerInfo.txVodPlayer;
                    // The listener holds its player through a WeakReference, so every new current
                    // player has to be handed to it here; otherwise it would go on muting the
                    // first one.
                    if (mPhoneListener != null) {
                        ((TXPhoneStateListener) mPhoneListener).mPlayer = new WeakReference<TXVodPlayer>(mTXVodPlayer);
                    }


                }
            }

        });
        // The adapter receives the same list object that setListBean filled, and it reports page
        // actions back to this activity through setVideoListener.
        mPagerAdapter = new MyPager2Adapter(mContext, videoPlayBeans);
        mPagerAdapter.setVideoListener(this);
        mVerticalViewPager.setAdapter(mPagerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The pair with onResume mutes and pauses when leaving and reverses both on return, except
        // that a video the user paused by tapping stays paused. Before the first page settles
        // mTXVodPlayer is null, so neither has any effect.
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(true);
            mTXVodPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback resumes only if the user had not tap-paused, but the player is always unmuted.
        // This also reverses the mute that clickMusic sets before leaving.
        if (mTXVodPlayer != null) {
            if (!isPause) {
                mTXVodPlayer.resume();
            }
            mTXVodPlayer.setMute(false);
        }


    }

    @Override
    protected void back() {
        // Back navigation closes the screen without setting a result. Only deleteVideo sets a
        // result before finishing.
        finish();
    }

    private void initDatas() {
        Intent intent = getIntent();
        // Each extra is cast without checks; an absent extra gives null, which setListBean treats
        // as "source not supplied".
        mTCLiveInfoList = (List<VideoListBean.DataBeanX.DataBean>) intent.getSerializableExtra("videoList");
        liveInfoList = (List<FindVideoBean.DataBeanX.DataBean>) intent.getSerializableExtra("findVideoList");
        vipDataBean = (UserLikeBean.DataBeanX.DataBean) intent.getSerializableExtra("vipDataBean");
        searchDataBean = (SearchBean.DataBeanX.DataBean) intent.getSerializableExtra("searchDataBean");
        vipName = intent.getStringExtra("vipName");
        selfVideo = intent.getBooleanExtra("selfVideo", false);
        mInitTCLiveInfoPosition = intent.getIntExtra("position", 0);
        otherVideoDataBean = (OtherLikeVideoBean.DataBeanX.DataBean) intent.getSerializableExtra("otherVideo");
        audioVideo = (List<AudioVideoBean.DataBeanX.DataBean>) intent.getSerializableExtra("audioVideo");

        // Runs while videoPlayBeans is still empty, so each call of this activity builds the feed
        // exactly once.
        setListBean();

    }

    private void initPhoneListener() {
        if (mPhoneListener == null) {
            // The listener is built only once, with the player referenced by mTXVodPlayer at this
            // call. transformPage hands it each player that page changes assign later.
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        // Registers for call-state changes only. onDestroy unregisters the same listener instance
        // with LISTEN_NONE.
        TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onClick(View view) {
        // Only the back container is wired to this handler; every other click arrives through the
        // adapter callbacks.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();

                break;
        }
    }

    /**
     * Converts one of six source shapes into VideoPlayBean pages. The sources are checked in a
     * fixed priority and only the first non-null one is used. For example, a videoList of 5 items
     * gives 5 pages, while a vipDataBean, searchDataBean or otherVideo extra gives a single page.
     * Fields that a branch does not set stay at the VideoPlayBean defaults.
     */
    public void setListBean() {


        if (mTCLiveInfoList != null) {
            // videoType is written per source: 1 for videoList, 2 for vipDataBean, 3 for search
            // and find lists, 4 for audioVideo. The otherVideo branch leaves it unchanged.
            videoType = 1;

            for (int i = 0; i < mTCLiveInfoList.size(); i++) {
                VideoPlayBean videoPlayBean = new VideoPlayBean();
                videoPlayBean.setVideoId(mTCLiveInfoList.get(i).getVideo_id());
                videoPlayBean.setUrl(mTCLiveInfoList.get(i).getUrl());
                videoPlayBean.setThumb(mTCLiveInfoList.get(i).getThumb());
                videoPlayBean.setDesc(mTCLiveInfoList.get(i).getDesc());
                videoPlayBean.setPraise(mTCLiveInfoList.get(i).getPraise());
                videoPlayBean.setComment(mTCLiveInfoList.get(i).getComment());
                videoPlayBean.setShare(mTCLiveInfoList.get(i).getShare());
                videoPlayBean.setType(mTCLiveInfoList.get(i).getType());
                videoPlayBean.setAd_url(mTCLiveInfoList.get(i).getAd_url());
                videoPlayBean.setStick(mTCLiveInfoList.get(i).getStick());
                videoPlayBean.setGet_like_count(mTCLiveInfoList.get(i).getGet_like_count());
                videoPlayBean.setGet_user_count(mTCLiveInfoList.get(i).getGet_user_count());
                // get_user is read without a null check, so each item is expected to carry a user,
                // whereas the @-user, topic and audio below are optional.
                videoPlayBean.setUserId(mTCLiveInfoList.get(i).getGet_user().getId());
                videoPlayBean.setUserName(mTCLiveInfoList.get(i).getGet_user().getName());
                videoPlayBean.setUserAvatar(mTCLiveInfoList.get(i).getGet_user().getAvatar());
                videoPlayBean.setUserCollectMeCount(mTCLiveInfoList.get(i).getGet_user().getCollect_me_count());
                // When there is no @-user, the at-fields are not set, so the page keeps the bean's
                // default values for them.
                if (mTCLiveInfoList.get(i).getGet_at_user() != null) {
                    videoPlayBean.setAtUserId(mTCLiveInfoList.get(i).getGet_at_user().getId());
                    videoPlayBean.setAtName(mTCLiveInfoList.get(i).getGet_at_user().getName());
                }
                //这里需要判断是否为空
                if (mTCLiveInfoList.get(i).getGet_topic() != null) {
                    videoPlayBean.setTopicId(mTCLiveInfoList.get(i).getGet_topic().getId());
                    videoPlayBean.setTopicName(mTCLiveInfoList.get(i).getGet_topic().getTitle());
                }

                //这里需要判断是否为空
                if (mTCLiveInfoList.get(i).getGet_audio() != null) {
                    videoPlayBean.setAudioId(mTCLiveInfoList.get(i).getGet_audio().getId());
                    videoPlayBean.setAudioTitle(mTCLiveInfoList.get(i).getGet_audio().getTitle());
                    videoPlayBean.setAudioThumb(mTCLiveInfoList.get(i).getGet_audio().getThumb());
                }

                videoPlayBeans.add(videoPlayBean);
            }


        } else if (vipDataBean != null) {
            // Single-video case. The displayed name comes from the vipName extra rather than the
            // bean's user, and ad_url and stick are not copied.
            videoType = 2;

            VideoPlayBean videoPlayBean = new VideoPlayBean();
            videoPlayBean.setVideoId(vipDataBean.getVideo_id());
            videoPlayBean.setUrl(vipDataBean.getUrl());
            videoPlayBean.setThumb(vipDataBean.getThumb());
            videoPlayBean.setDesc(vipDataBean.getDesc());
            videoPlayBean.setPraise(vipDataBean.getPraise());
            videoPlayBean.setComment(vipDataBean.getComment());
            videoPlayBean.setShare(vipDataBean.getShare());
            videoPlayBean.setType(vipDataBean.getType());

            videoPlayBean.setUserName(vipName);
            videoPlayBean.setGet_like_count(vipDataBean.getGet_like_count());
            videoPlayBean.setUserId(vipDataBean.getGet_user().getId());
            videoPlayBean.setUserAvatar(vipDataBean.getGet_user().getAvatar());
            videoPlayBean.setUserCollectMeCount(vipDataBean.getGet_user().getCollect_me_count());
            // The like-count/user-count flags are not taken from the server here; a
            // caller-supplied selfVideo of true marks the page with 1, false with 0.
            videoPlayBean.setGet_user_count(selfVideo ? 1 : 0);
            if (vipDataBean.getGet_at_user() != null) {
                videoPlayBean.setAtUserId(vipDataBean.getGet_at_user().getId());
                videoPlayBean.setAtName(vipDataBean.getGet_at_user().getName());
            }

            //这里需要判断是否为空
            if (vipDataBean.getGet_topic() != null) {
                videoPlayBean.setTopicId(vipDataBean.getGet_topic().getId());
                videoPlayBean.setTopicName(vipDataBean.getGet_topic().getTitle());
            }

            //这里需要判断是否为空
            if (vipDataBean.getGet_audio() != null) {
                videoPlayBean.setAudioId(vipDataBean.getGet_audio().getId());
                videoPlayBean.setAudioTitle(vipDataBean.getGet_audio().getTitle());
                videoPlayBean.setAudioThumb(vipDataBean.getGet_audio().getThumb());
            }

            videoPlayBeans.add(videoPlayBean);

        } else if (searchDataBean != null) {
            // One search result becomes one page. Unlike the list sources, it does not copy type
            // or ad_url.
            videoType = 3;
            VideoPlayBean videoPlayBean = new VideoPlayBean();
            videoPlayBean.setVideoId(searchDataBean.getVideo_id());
            videoPlayBean.setUrl(searchDataBean.getUrl());
            videoPlayBean.setThumb(searchDataBean.getThumb());
            videoPlayBean.setDesc(searchDataBean.getDesc());
            videoPlayBean.setPraise(searchDataBean.getPraise());
            videoPlayBean.setComment(searchDataBean.getComment());
            videoPlayBean.setShare(searchDataBean.getShare());
            videoPlayBean.setStick(searchDataBean.getStick());
            videoPlayBean.setGet_like_count(searchDataBean.getGet_like_count());
            videoPlayBean.setGet_user_count(searchDataBean.getGet_user_count());
            videoPlayBean.setUserId(searchDataBean.getGet_user().getId());
            videoPlayBean.setUserName(searchDataBean.getGet_user().getName());
            videoPlayBean.setUserAvatar(searchDataBean.getGet_user().getAvatar());
            videoPlayBean.setUserCollectMeCount(searchDataBean.getGet_user().getCollect_me_count());
            if (searchDataBean.getGet_at_user() != null) {
                videoPlayBean.setAtUserId(searchDataBean.getGet_at_user().getId());
                videoPlayBean.setAtName(searchDataBean.getGet_at_user().getName());
            }

            //这里需要判断是否为空
            if (searchDataBean.getGet_topic() != null) {
                videoPlayBean.setTopicId(searchDataBean.getGet_topic().getId());
                videoPlayBean.setTopicName(searchDataBean.getGet_topic().getTitle());
            }

            //这里需要判断是否为空
            if (searchDataBean.getGet_audio() != null) {
                videoPlayBean.setAudioId(searchDataBean.getGet_audio().getId());
                videoPlayBean.setAudioTitle(searchDataBean.getGet_audio().getTitle());
                videoPlayBean.setAudioThumb(searchDataBean.getGet_audio().getThumb());
            }

            videoPlayBeans.add(videoPlayBean);

        } else if (liveInfoList != null) {
            // Find-feed items wrap the actual video in getGet_video_once, so every field is read
            // one level deeper than in the other list sources.
            videoType = 3;

            for (int i = 0; i < liveInfoList.size(); i++) {
                VideoPlayBean videoPlayBean = new VideoPlayBean();
                videoPlayBean.setVideoId(liveInfoList.get(i).getGet_video_once().getVideo_id());
                videoPlayBean.setUrl(liveInfoList.get(i).getGet_video_once().getUrl());
                videoPlayBean.setThumb(liveInfoList.get(i).getGet_video_once().getThumb());
                videoPlayBean.setDesc(liveInfoList.get(i).getGet_video_once().getDesc());
                videoPlayBean.setPraise(liveInfoList.get(i).getGet_video_once().getPraise());
                videoPlayBean.setComment(liveInfoList.get(i).getGet_video_once().getComment());
                videoPlayBean.setShare(liveInfoList.get(i).getGet_video_once().getShare());
                videoPlayBean.setType(liveInfoList.get(i).getGet_video_once().getType());
                videoPlayBean.setAd_url(liveInfoList.get(i).getGet_video_once().getAd_url());
                videoPlayBean.setStick(liveInfoList.get(i).getGet_video_once().getStick());
                videoPlayBean.setGet_like_count(liveInfoList.get(i).getGet_video_once().getGet_like_count());
                videoPlayBean.setGet_user_count(liveInfoList.get(i).getGet_video_once().getGet_user_count());
                videoPlayBean.setUserId(liveInfoList.get(i).getGet_video_once().getGet_user().getId());
                videoPlayBean.setUserName(liveInfoList.get(i).getGet_video_once().getGet_user().getName());
                videoPlayBean.setUserAvatar(liveInfoList.get(i).getGet_video_once().getGet_user().getAvatar());
                videoPlayBean.setUserCollectMeCount(liveInfoList.get(i).getGet_video_once().getGet_user().getCollect_me_count());
                if (liveInfoList.get(i).getGet_video_once().getGet_at_user() != null) {
                    videoPlayBean.setAtUserId(liveInfoList.get(i).getGet_video_once().getGet_at_user().getId());
                    videoPlayBean.setAtName(liveInfoList.get(i).getGet_video_once().getGet_at_user().getName());
                }

                //这里需要判断是否为空
                if (liveInfoList.get(i).getGet_video_once().getGet_topic() != null) {
                    videoPlayBean.setTopicId(liveInfoList.get(i).getGet_video_once().getGet_topic().getId());
                    videoPlayBean.setTopicName(liveInfoList.get(i).getGet_video_once().getGet_topic().getTitle());
                }

                //这里需要判断是否为空
                if (liveInfoList.get(i).getGet_video_once().getGet_audio() != null) {
                    videoPlayBean.setAudioId(liveInfoList.get(i).getGet_video_once().getGet_audio().getId());
                    videoPlayBean.setAudioTitle(liveInfoList.get(i).getGet_video_once().getGet_audio().getTitle());
                    videoPlayBean.setAudioThumb(liveInfoList.get(i).getGet_video_once().getGet_audio().getThumb());
                }
                videoPlayBeans.add(videoPlayBean);

            }
        } else if (otherVideoDataBean != null) {

            // Single-video case that copies neither get_user_count, stick nor ad_url, and assigns
            // no videoType, so videoType keeps its earlier value (0 on a fresh activity).
            VideoPlayBean videoPlayBean = new VideoPlayBean();
            videoPlayBean.setVideoId(otherVideoDataBean.getVideo_id());
            videoPlayBean.setUrl(otherVideoDataBean.getUrl());
            videoPlayBean.setThumb(otherVideoDataBean.getThumb());
            videoPlayBean.setDesc(otherVideoDataBean.getDesc());
            videoPlayBean.setPraise(otherVideoDataBean.getPraise());
            videoPlayBean.setComment(otherVideoDataBean.getComment());
            videoPlayBean.setShare(otherVideoDataBean.getShare());
            videoPlayBean.setType(otherVideoDataBean.getType());

            videoPlayBean.setUserName(otherVideoDataBean.getGet_user().getName());
            videoPlayBean.setGet_like_count(otherVideoDataBean.getGet_like_count());
            videoPlayBean.setUserId(otherVideoDataBean.getGet_user().getId());
            videoPlayBean.setUserAvatar(otherVideoDataBean.getGet_user().getAvatar());
            videoPlayBean.setUserCollectMeCount(otherVideoDataBean.getGet_user().getCollect_me_count());
            if (otherVideoDataBean.getGet_at_user() != null) {
                videoPlayBean.setAtUserId(otherVideoDataBean.getGet_at_user().getId());
                videoPlayBean.setAtName(otherVideoDataBean.getGet_at_user().getName());
            }

            //这里需要判断是否为空
            if (otherVideoDataBean.getGet_topic() != null) {
                videoPlayBean.setTopicId(otherVideoDataBean.getGet_topic().getId());
                videoPlayBean.setTopicName(otherVideoDataBean.getGet_topic().getTitle());
            }

            if (otherVideoDataBean.getGet_audio() != null) {
                videoPlayBean.setAudioId(otherVideoDataBean.getGet_audio().getId());
                videoPlayBean.setAudioTitle(otherVideoDataBean.getGet_audio().getTitle());
                videoPlayBean.setAudioThumb(otherVideoDataBean.getGet_audio().getThumb());
            }
            videoPlayBeans.add(videoPlayBean);
        } else if (audioVideo != null) {
            // Same field mapping as the videoList branch, applied to the audio-related video list.
            videoType = 4;

            for (int i = 0; i < audioVideo.size(); i++) {
                VideoPlayBean videoPlayBean = new VideoPlayBean();
                videoPlayBean.setVideoId(audioVideo.get(i).getVideo_id());
                videoPlayBean.setUrl(audioVideo.get(i).getUrl());
                videoPlayBean.setThumb(audioVideo.get(i).getThumb());
                videoPlayBean.setDesc(audioVideo.get(i).getDesc());
                videoPlayBean.setPraise(audioVideo.get(i).getPraise());
                videoPlayBean.setComment(audioVideo.get(i).getComment());
                videoPlayBean.setShare(audioVideo.get(i).getShare());
                videoPlayBean.setType(audioVideo.get(i).getType());
                videoPlayBean.setAd_url(audioVideo.get(i).getAd_url());
                videoPlayBean.setStick(audioVideo.get(i).getStick());
                videoPlayBean.setGet_like_count(audioVideo.get(i).getGet_like_count());
                videoPlayBean.setGet_user_count(audioVideo.get(i).getGet_user_count());
                videoPlayBean.setUserId(audioVideo.get(i).getGet_user().getId());
                videoPlayBean.setUserName(audioVideo.get(i).getGet_user().getName());
                videoPlayBean.setUserAvatar(audioVideo.get(i).getGet_user().getAvatar());
                videoPlayBean.setUserCollectMeCount(audioVideo.get(i).getGet_user().getCollect_me_count());
                if (audioVideo.get(i).getGet_at_user() != null) {
                    videoPlayBean.setAtUserId(audioVideo.get(i).getGet_at_user().getId());
                    videoPlayBean.setAtName(audioVideo.get(i).getGet_at_user().getName());
                }
                //这里需要判断是否为空
                if (audioVideo.get(i).getGet_topic() != null) {
                    videoPlayBean.setTopicId(audioVideo.get(i).getGet_topic().getId());
                    videoPlayBean.setTopicName(audioVideo.get(i).getGet_topic().getTitle());
                }

                //这里需要判断是否为空
                if (audioVideo.get(i).getGet_audio() != null) {
                    videoPlayBean.setAudioId(audioVideo.get(i).getGet_audio().getId());
                    videoPlayBean.setAudioTitle(audioVideo.get(i).getGet_audio().getTitle());
                    videoPlayBean.setAudioThumb(audioVideo.get(i).getGet_audio().getThumb());
                }

                videoPlayBeans.add(videoPlayBean);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The order of teardown is: destroy the last recorded video view, stop the current player
        // with its last frame cleared, then stop telephony callbacks so the listener is no longer
        // invoked.
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        // Affects only the player held in mTXVodPlayer; the other pages' players belong to the
        // adapter.
        stopPlay(true);
        mTXVodPlayer = null;

        if (mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
    }

    protected void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame);
        }
    }

    /**
     * Resumes whichever player is current, not necessarily the one that raised the event that
     * called it.
     */
    private void restartPlay() {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
        }
    }

    /**
     * 点播事件通知
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // The render rotation follows the two event parameters: EVT_PARAM1 1280 with EVT_PARAM2
        // 720 gives 270, while 720 with 1280 (or equal values) gives 0. It is applied to the
        // reporting player even if its page is off screen.
        if (event == 2009) {
            if (param.getInt("EVT_PARAM1") > param.getInt("EVT_PARAM2")) {
                player.setRenderRotation(270);
            } else {
                player.setRenderRotation(0);
            }
        } else if (event == 2006) {
            // On this event the current page's player is resumed, whichever player reported it.
            restartPlay();
        } else if (event == 2003) {
            // Marks the reporting player as having begun, so that a later 2004 from the same
            // player is allowed to hide the cover.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }
            //只有主页 player 第一帧回来时移除封面, 其它情况不移除封面
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
                mIvCover.setVisibility(View.INVISIBLE);
            }
        } else if (event == 2013) {
            // Only the player of the settled page is resumed once prepared; neighbouring pages
            // that finish preparing stay as they are until they settle.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                mTXVodPlayer.resume();
            }

        } else if (event == 2004) {
            // The cover hidden here is always mIvCover, the current page's cover, whenever the
            // reporting player has begun, even if that player belongs to another page.
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null && playerInfo.isBegin) {
                mIvCover.setVisibility(View.INVISIBLE);
                TXCLog.i(TAG, "onPlayEvent, event begin, cover remove");
            }
        } else if (event < 0) {
            // Error codes -2302 to -2306 map to readable messages in the log; any other negative
            // code logs "null". The log line is written only for the current player, but the toast
            // below is shown for a negative event from any player.
            if (mTXVodPlayer == player) {
                String msg = null;
                TXLog.i(TAG, "onPlayEvent, event prepared, player = " + player);
                switch (event) {
                    case -2306:
                        msg = "获取点播文件信息失败";
                        break;
                    case -2305:
                        msg = "HLS解密key获取失败";
                        break;
                    case -2304:
                        msg = "h265解码失败";
                        break;
                    case -2303:
                        msg = "文件不存在";
                        break;
                    case -2302:
                        msg = "获取加速拉流地址失败";
                        break;
                    default:
                        break;

                }
                Log.e(TAG, "onPlayEvent: " + msg);
            }

            Toast.makeText(this, "event:" + event, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    /**
     * Declared static so it does not hold the activity. The player is held weakly, so get()
     * returns null once the player is gone, and every branch checks for that. Audio is muted while
     * ringing or in a call and unmuted when the line goes idle.
     */
    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;

        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<TXVodPlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                //电话等待接听
                case TelephonyManager.CALL_STATE_RINGING:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                //电话接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (player != null) {
                        player.setMute(true);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (player != null) {
                        player.setMute(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void like(int videoId, ImageView like, TextView giveLikeCount, VideoPlayBean videoPlayBean) {

        // Adapter callbacks below delegate to the request methods further down. Those methods
        // update the widgets passed in, and only when the server returns error_code 0.
        videoLike(videoId, like, giveLikeCount, videoPlayBean);
    }

    @Override
    public void unLike(int videoId, ImageView like, TextView giveLikeCount, VideoPlayBean videoPlayBean) {
        videoUnlike(videoId, like, giveLikeCount, videoPlayBean);

    }

    @Override
    public void share(VideoPlayBean videoPlayBean) {

        videoShare(videoPlayBean);

    }

    @Override
    public void comment(int videoId, TextView commentCount, boolean selfV) {

        // Always starts from page 1 with 20 comments per page; the dialog opens only after the
        // response arrives.
        getCommentList(videoId, 1, commentCount, selfV);
    }

    @Override
    public void follow(int userId, ImageView following) {

        setFollow(userId, following);
    }

    @Override
    public void head(int userId) {

        // Opens the profile of the tapped user; the adapter supplies the id.
        Intent intent = new Intent(mContext, UserDetailActivity.class);
        intent.putExtra("userId", userId);
        this.startActivity(intent);

    }

    @Override
    public void deleteVideo(int video_id) {
        // On success the activity finishes with result code 1 and the extra isNeedRefreshList=true
        // so that the caller can reload its list. Code 3008 shows a "no data" toast; other codes
        // produce no visible change.
        OkGo.<MyBean>post("https://api.example/user/video/delete")
                .params("token", token)
                .params("video_id", String.valueOf(video_id))
                .execute(new JsonCallback<MyBean>(getActivity(), true, "正在删除...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean myBean = response.body();
                        if (myBean.getError_code() == 0) {
                            ToastUtils.showShort("删除成功");
                            Intent intent = new Intent();
                            intent.putExtra("isNeedRefreshList", true);
                            setResult(1, intent);
                            finish();
                        } else if (3008 == myBean.getError_code()) {
                            ToastUtils.showShort("无数据");

                        }
                    }
                });
    }

    @Override
    public void setComment(int videoId, String content, TextView commentSize) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请填写评论内容");

        } else {
            setVideoComment(videoId, content, commentSize);

        }
    }

    @Override
    public void clickMusic(int audioId) {

        // Muting before opening the music screen stops this video's audio while that screen is in
        // front; onResume unmutes it on return.
        if (mTXVodPlayer != null) {
            mTXVodPlayer.setMute(true);
        }

        Intent intent = new Intent(mContext, MusicVideoUI.class);
        intent.putExtra("musicId", audioId);
        this.startActivity(intent);
    }

    @Override
    public void clickTopic(int topic_id) {
        Intent intent = new Intent(mContext, TopicDetailUI.class);
        intent.putExtra("topicId", topic_id);
        this.startActivity(intent);
    }

    @Override
    public void pauseOrStart(ImageView stateImage) {
        ToastUtils.showShort("暂停");

        // isPause tracks what the last tap on the current page did. stateImage is shown while
        // paused and hidden while playing.
        if (isPause) {
            stateImage.setVisibility(View.GONE);
            mTXVodPlayer.resume();
        } else {
            stateImage.setVisibility(View.VISIBLE);
            mTXVodPlayer.pause();
        }
        // Toggled after the action. Example: a tap while playing shows the image, pauses, and sets
        // isPause to true, so a later onResume keeps the video paused; the next tap reverses all
        // three.
        isPause = !isPause;
    }

    //广告的链接界面
    @Override
    public void goToAdDetailUI(String adUrl) {
        // The ad page is told not to return to the main tab when it closes.
        Intent intent = new Intent(this, AdDetailUI.class);
        intent.putExtra("adUrl", adUrl);
        intent.putExtra("needBackToMainTab", false);
        this.startActivity(intent);
    }

    /**
     * 传入自定义数据
     */
    public void videoComment(List<CommentBean.DataBeanX.DataBean> all_comment_list, CommentBean.DataBeanX.UserBean userBean, int count, int videoId, TextView commentCount, boolean selfV) {

        // The selfV flag is passed straight into the dialog. When the comment list is null (the
        // server's error path), setDataBean is skipped and only the video id and count view are
        // set.
        CommentDialog dialog = new CommentDialog(mContext, R.style.MyDialog, selfV);

        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        if (all_comment_list != null) {
            dialog.setDataBean(all_comment_list, userBean, count);
        }
        dialog.setData(videoId, commentCount);
        // 设置window属性
        Window wip = dialog.getWindow();
        wip.setGravity(Gravity.BOTTOM);
        wip.setWindowAnimations(R.style.anim_menu_pop);
        // 显示dialog
        dialog.show();

        // The listener is attached after show(). A new comment goes to setVideoComment, a reply to
        // an existing comment goes to videoReply by comment id, and an input request forces the
        // soft keyboard to stay visible for this activity's window.
        dialog.setOnWindowItemClickListener(new CommentDialog.OnWindowItemClickListener() {

            @Override
            public void itemComment(int videoId, String content, TextView commentCount) {
                setVideoComment(videoId, content, commentCount);
            }

            @Override
            public void itemClickComment(int commentId, String content) {
                videoReply(commentId, content);
            }

            @Override
            public void getInPut() {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            }
        });
    }

    //点击分享时弹框
    public void videoShare(VideoPlayBean videoPlayBean) {
        // A null bean opens no dialog.
        if (videoPlayBean == null) {
            return;
        }

        // Both links are constants, so every share carries the same thumbnail and target page, and
        // copy() puts the same link on the clipboard; only the description comes from the video.
        String imagePicUrl = "https://www.showdoc.cc/server/api/common/visitfile/sign/29a5063b4a3cc9f39fc77d830ef6189f?showdoc=.jpg";
        String videoUrl = "https://www.pgyer.com/";
        UMImage image = new UMImage(VideoPlay3UI.this, imagePicUrl);
        // 创建UMWeb对象
        UMWeb web = new UMWeb(videoUrl);
        web.setTitle("我在roseV上看到一个视频，快来看看吧");//标题
        web.setThumb(image);  //缩略图
        web.setDescription(videoPlayBean.getDesc());//描述
        // Captured now so that the report button in the dialog refers to this video even after the
        // dialog outlives the call.
        int videoId = videoPlayBean.getVideoId();

        ShareDialog dialog = new ShareDialog(mContext, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        // 设置window属性
        Window wip = dialog.getWindow();
        wip.setGravity(Gravity.BOTTOM);
        wip.setWindowAnimations(R.style.anim_menu_pop);
        // 显示dialog
        dialog.show();


        // Each platform button starts a new ShareAction with the same web object and reports
        // through shareListener; the report and copy buttons send nothing to a platform.
        dialog.setOnWindowItemClickListener(new ShareDialog.OnWindowItemClickListener() {

            @Override
            public void weibo() {
                new ShareAction(VideoPlay3UI.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void wechat() {
                new ShareAction(VideoPlay3UI.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void friend() {
                new ShareAction(VideoPlay3UI.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void qq() {
                new ShareAction(VideoPlay3UI.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void kongjian() {
                new ShareAction(VideoPlay3UI.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void jubao() {

                //视频举报
                jubaoVideo(videoId);
            }

            @Override
            public void copy() {

                // Copies the fixed share link, not the video's own URL.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", videoUrl));
                ToastUtils.showShort("复制成功");
            }
        });

    }

    //点赞
    public void videoLike(int videoId, ImageView like, TextView giveLikeCount, VideoPlayBean videoPlayBean) {
        // On success the icon switches to liked and the count shown is read back from the TextView
        // and incremented, so the view must hold a plain integer: "12" becomes "13". The bean's
        // like flag is set to 1 so the page knows the video is now liked.
        OkGo.<VideoLikeBean>post("https://api.example/user/video/like")
                .params("token", token)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean videoLikeBean = response.body();
                        if (videoLikeBean.getError_code() == 0) {
                            like.setImageResource(R.drawable.video_like);
                            giveLikeCount.setText(String.valueOf(Integer.parseInt(giveLikeCount.getText().toString().trim()) + 1));
                            videoPlayBean.setGet_like_count(1);
                        }
                    }
                });

    }

    //取消点赞
    public void videoUnlike(int videoId, ImageView like, TextView giveLikeCount, VideoPlayBean videoPlayBean) {
        // Reverses videoLike: on success the flag goes to 0, the icon is restored, and "13"
        // becomes "12".
        OkGo.<VideoLikeBean>post("https://api.example/user/video/unlike")
                .params("token", token)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean videoLikeBean = response.body();
                        if (videoLikeBean.getError_code() == 0) {
                            videoPlayBean.setGet_like_count(0);
                            like.setImageResource(R.drawable.play_givelike);
                            giveLikeCount.setText(String.valueOf(Integer.parseInt(giveLikeCount.getText().toString().trim()) - 1));
                        }
                    }
                });

    }

    //获取评论列表
    public void getCommentList(int videoId, int page, TextView commentCount, boolean selfV) {
        // Whether or not the server returns error_code 0, a dialog opens with the user and count
        // from the response data. Only the comment list is dropped on the error path.
        OkGo.<CommentBean>post("https://api.example/user/video/commentList")
                .params("token", token)
                .params("page", page)
                .params("pagesize", 20)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<CommentBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<CommentBean> response) {
                        CommentBean commentBean = response.body();
                        if (commentBean.getError_code() == 0) {
                            videoComment(commentBean.getData().getData(), commentBean.getData().getUser(), commentBean.getData().getCount(), videoId, commentCount, selfV);
                        } else {
                            videoComment(null, commentBean.getData().getUser(), commentBean.getData().getCount(), videoId, commentCount, selfV);

                        }
                    }
                });

    }

    //设置视频评论
    public void setVideoComment(int videoId, String comment, TextView commentCount) {

        // Shared by setComment and the comment dialog. On success the count view is incremented in
        // place, for example "4" to "5"; failures leave it unchanged.
        OkGo.<VideoLikeBean>post("https://api.example/user/video/comment")
                .params("token", token)
                .params("content", comment)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean videoLikeBean = response.body();
                        if (videoLikeBean.getError_code() == 0) {
                            commentCount.setText(Integer.parseInt(commentCount.getText().toString().trim()) + 1 + "");
                        }
                    }
                });


    }

    //视频举报
    public void jubaoVideo(int videoId) {
        // Only success gives feedback; other error codes show nothing.
        OkGo.<VideoLikeBean>post("https://api.example/user/video/report")
                .params("token", token)
                .params("video_id", String.valueOf(videoId))
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean videoLikeBean = response.body();
                        if (videoLikeBean.getError_code() == 0) {
                            ToastUtils.showShort("举报成功");
                        }

                    }
                });
    }

    //评论回复
    public void reply(int videoId, String content) {
        // Posts content against a video_id, whereas videoReply posts to the same endpoint with a
        // video_comment_id.
        OkGo.<VideoLikeBean>post("https://api.example/user/video/reply")
                .params("token", token)
                .params("video_id", String.valueOf(videoId))
                .params("content", content)
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean commentBean = response.body();
                        commentBean.getError_code();
                    }
                });


    }

    //评论回复
    public void videoReply(int videoCommentId, String content) {
        // Each known error code has its own toast: 0 success, 2004 no data, 2011 duplicate reply,
        // 2012 failure. Any other code shows nothing.
        OkGo.<VideoLikeBean>post("https://api.example/user/video/reply")
                .params("token", token)
                .params("video_comment_id", videoCommentId)
                .params("content", content)
                .execute(new JsonCallback<VideoLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean commentBean = response.body();
                        if (commentBean.getError_code() == 0) {
                            ToastUtils.showShort("评论成功");

                        } else if (2004 == commentBean.getError_code()) {
                            ToastUtils.showShort("无数据");

                        } else if (2011 == commentBean.getError_code()) {
                            ToastUtils.showShort("无法重复回复");
                        } else if (2012 == commentBean.getError_code()) {
                            ToastUtils.showShort("回复失败");
                        }

                    }
                });


    }

    //设置关注
    public void setFollow(int userId, ImageView iv_follow) {

        // On success the follow button is removed from the page; failure leaves it visible so the
        // user can try again.
        OkGo.<MyBean>post("https://api.example/user/info/setCollect")
                .params("token", token)
                .params("collect_user_id", userId)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean bean = response.body();
                        if (bean.getError_code() == 0) {
                            iv_follow.setVisibility(View.GONE);
                        }

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so that share flows that leave for another
        // app can report back to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
