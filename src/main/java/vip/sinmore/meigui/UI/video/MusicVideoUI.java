/*
 * Shows one audio track's details, plays it, and lists videos that use it in a paged three-column
 * grid. On start it fires two requests for the musicId from the Intent. audioData fills the cover,
 * title, author and collect icon and builds the MediaPlayer; audioHome loads page 1 of the videos
 * into arrayList, which the adapter was given. playOrPause toggles isplay and starts or stops a
 * Handler loop that moves the SeekBar one step per second. The SeekBar counts seconds, and
 * dragging it seeks the player. onStop pauses playback, and onDestroy stops and releases the
 * player.
 */
package vip.sinmore.meigui.UI.video;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jimi_wu.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.jimi_wu.ptlrecyclerview.LayoutManager.PTLGridLayoutManager;
import com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.adapter.AudioVideoAdapter;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.AudioDetailBean;
import vip.sinmore.meigui.bean.AudioVideoBean;
import vip.sinmore.meigui.bean.CollectAudioBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

public class MusicVideoUI extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MusicVideoUI";
    private ImageView iv_cover;
    private ImageView iv_audio_head;
    private ImageView iv_audio_collect;
    private TextView tv_audio_name;
    private ImageView iv_audio_status;
    private PullToLoadRecyclerView rv_audio_video;
    private ArrayList<AudioVideoBean.DataBeanX.DataBean> arrayList;
    private AudioVideoAdapter audioVideoAdapter;
    /**
     * Page last requested for the video grid; refresh resets it to 1 and each load-more increments
     * it before requesting.
     */
    private int pageNum = 1;
    private SeekBar sb_audio;
    /**
     * Null until audioData succeeds and initPlayer builds it, and reset to null if setup throws;
     * playOrPause, the SeekBar listener and onDestroy check for null before using it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Track length in whole seconds, also used as the SeekBar maximum.
     */
    private int duration;
    private TextView tv_singer;
    /**
     * True only between a start and the next pause in playOrPause or onStop; it decides which
     * branch the next tap takes.
     */
    private boolean isplay = false;
    /**
     * Audio id from the Intent, -1 when the extra is absent; used for the detail, video-list and
     * collect requests.
     */
    private int musicId;
    private RelativeLayout rl_play;

    @Override
    protected int initLayout() {
        return R.layout.activity_music_video;
    }

    @Override
    protected void initView() {
        Sofia.with(getActivity())
                .statusBarBackgroundAlpha(0)
                .invasionStatusBar()
                .statusBarDarkFont();
        musicId = getIntent().getIntExtra("musicId", -1);
        iv_cover = findViewById(R.id.iv_cover);
        iv_audio_head = findViewById(R.id.iv_audio_head);
        iv_audio_collect = findViewById(R.id.iv_audio_collect);
        tv_audio_name = findViewById(R.id.tv_audio_name);
        rv_audio_video = findViewById(R.id.rv_audio_video);
        sb_audio = findViewById(R.id.sb_audio);
        tv_singer = findViewById(R.id.tv_singer);
        rl_play = findViewById(R.id.rl_play);
        iv_audio_status = findViewById(R.id.iv_audio_status);

        arrayList = new ArrayList<>();
        audioVideoAdapter = new AudioVideoAdapter(mContext, arrayList, R.layout.item_vip_video);

        iv_audio_collect.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        rv_audio_video.setLayoutManager(new PTLGridLayoutManager(3, 1));
        rv_audio_video.setAdapter(audioVideoAdapter);

        rl_play.setOnClickListener(this);

        sb_audio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                //进度条监听,SeekBar进度条变动就会出发此方法
                //i  当前的进度条位置  b 确定滚动是否是用户触发
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //滑动时出发
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止滚动时触发
                //获取seekbar停止滑动时候的进度条位置
                int progress = sb_audio.getProgress();
                // 对MediaPlayer进行相应时间的强制定位（进度单位是秒，seekTo单位是毫秒）；音频尚未加载时不处理
                if (mMediaPlayer != null) {
                    // Example: releasing the thumb at 75 seeks to 75000 ms.
                    mMediaPlayer.seekTo(progress * 1000);
                }
            }
        });

        rv_audio_video.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                pageNum = 1;
                audioHome(musicId, 1);
            }
        });
        rv_audio_video.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onStartLoading(int i) {
                pageNum++;
                audioHome(musicId, pageNum);
            }
        });
        rv_audio_video.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int i) {
                // Playing a video needs a login: with no token the tap only opens LoginUI.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(mContext, LoginUI.class));
                } else {
                    Intent intent = new Intent(mContext, VideoPlay3UI.class);
                    // VideoPlay3UI receives the tapped index together with the entire list loaded
                    // so far, all pages included.
                    intent.putExtra("position", i);
                    intent.putExtra("audioVideo", arrayList);
                    startActivity(intent);
                }
            }
        });

        // Both requests start together; the grid does not wait for the details or the player.
        audioData(musicId);
        audioHome(musicId, 1);
    }

    @Override
    protected void back() {
        finish();
    }

    /**
     * Message 1 adds one second to the SeekBar and re-posts itself after 1000 ms, so once started
     * the loop runs until removeCallbacksAndMessages(null) clears it in playOrPause, onStop or
     * onDestroy; SeekBar clamps progress to its max.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                sb_audio.setProgress(sb_audio.getProgress() + 1);
                System.out.println("progress-->" + sb_audio.getProgress() + "     " + sb_audio.getMax());
                // 每隔1s 更新一次页面
                this.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Builds a new player for url and prepares it asynchronously, so the SeekBar max is set only
     * when preparation finishes. The track loops, and any exception during setup leaves
     * mMediaPlayer null, so playOrPause ignores taps.
     */
    public void initPlayer(String url) {
        //初始化MediaPlayer
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();

            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Example: a 185400 ms track gives duration 185, so the SeekBar runs from 0 to
                    // 185.
                    duration = mMediaPlayer.getDuration() / 1000;
                    // 时长单位是毫秒，除以1000为秒
                    System.out.println("tester --------->" + duration);
                    sb_audio.setMax(duration);
                }
            });
            mMediaPlayer.setLooping(true);
        } catch (Exception e) {
            Log.e(TAG, "initPlayer: " + e.getMessage());
            // 音频无法加载：不留下未准备好的播放器，播放按钮不做处理
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Fetches the track details. Only error code 0 updates the screen, and only that case creates
     * the player, so any other code leaves playback unavailable.
     */
    public void audioData(int audioId) {
        PostRequest<AudioDetailBean> request = OkGo.<AudioDetailBean>post("https://api.example/user/audioData")
                .params("token", token)
                .params("audio_id", audioId);
        request.execute(new JsonCallback<AudioDetailBean>(getActivity(), true, "加载中...") {
            @Override
            public void onSuccess(Response<AudioDetailBean> response) {
                AudioDetailBean audioDetailBean = response.body();
                int error_code = audioDetailBean.getError_code();
                switch (error_code) {
                    case 0:
                        // The same thumbnail is loaded twice: blurred for the background cover and
                        // with rounded corners for the small head image; the user icon stands in
                        // while loading or on error.
                        Glide.with(getActivity())
                                .load(audioDetailBean.getData().getThumb())
                                .placeholder(R.drawable.user_icon)
                                .error(R.drawable.user_icon)
                                .crossFade(1000)
                                .bitmapTransform(new BlurTransformation(getActivity(), 23, 1))
                                .into(iv_cover);

                        //2.使用Glide显示图片,应用圆角转换
                        Glide.with(getActivity())
                                .load(audioDetailBean.getData().getThumb())
                                .placeholder(R.drawable.user_icon)
                                .error(R.drawable.user_icon)
                                .bitmapTransform(new RoundedCornersTransformation(getActivity(), 10, 0, RoundedCornersTransformation.CornerType.ALL))
                                .into(iv_audio_head);

                        tv_audio_name.setText(audioDetailBean.getData().getTitle());
                        tv_singer.setText(audioDetailBean.getData().getAuthor());
                        initPlayer(audioDetailBean.getData().getUrl());

                        // A my_collect value of 1 shows the collected icon; any other value shows
                        // the plain one.
                        if (audioDetailBean.getData().getMy_collect() == 1) {
                            iv_audio_collect.setImageResource(R.drawable.collect_yes);
                        } else {
                            iv_audio_collect.setImageResource(R.drawable.collect);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Loads one page of 12 videos for the track. The pageNum parameter shadows the field: page 1
     * replaces arrayList and ends the refresh, while later pages append and report how many items
     * arrived when ending the load.
     */
    public void audioHome(int audioId, int pageNum) {
        PostRequest<AudioVideoBean> request = OkGo.<AudioVideoBean>post("https://api.example/user/audioHome")
                .params("token", token)
                .params("audio_id", audioId)
                .params("page", pageNum)
                .params("pagesize", 12);
        request.execute(new JsonCallback<AudioVideoBean>(getActivity(), true, "加载中...") {
            @Override
            public void onSuccess(Response<AudioVideoBean> response) {
                AudioVideoBean audioVideoBean = response.body();
                int error_code = audioVideoBean.getError_code();
                switch (error_code) {
                    case 0:
                        if (pageNum == 1) {
                            arrayList.clear();
                            arrayList.addAll(audioVideoBean.getData().getData());
                            rv_audio_video.completeRefresh();
                        } else {
                            arrayList.addAll(audioVideoBean.getData().getData());
                            // The count passed here is the size of the page just received, e.g. 12
                            // for a full page or 0 when nothing came back.
                            rv_audio_video.completeLoad(audioVideoBean.getData().getData().size());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starting posts the first progress message at once and pausing removes all queued messages,
     * so the SeekBar advances only while the track plays.
     */
    public void playOrPause() {
        // 音频尚未加载时不处理
        if (mMediaPlayer == null) {
            return;
        }
        if (!isplay) {
            handler.sendEmptyMessage(1);
            iv_audio_status.setImageResource(R.drawable.audio_puse);
            mMediaPlayer.start();
            isplay = true;
        } else {
            handler.removeCallbacksAndMessages(null);
            iv_audio_status.setImageResource(R.drawable.audio_play);
            mMediaPlayer.pause();
            isplay = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a playing track is paused; a paused track is left alone, and the icon flips back to
        // play so the next tap resumes.
        if (isplay) {
            handler.removeCallbacksAndMessages(null);
            iv_audio_status.setImageResource(R.drawable.audio_play);
            mMediaPlayer.pause();
            isplay = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            // Clears the progress loop, then stops and releases the player; skipped entirely if
            // the player was never built or failed to load.
            handler.removeCallbacksAndMessages(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_play:
                playOrPause();
                break;
            case R.id.iv_audio_collect:
                audioCollect();
                break;
        }
    }

    /**
     * Sends the collect request with the token read from PerferenceUtil rather than the token
     * field used elsewhere; the server's reply, not a local toggle, decides the icon.
     */
    public void audioCollect() {
        PostRequest<CollectAudioBean> request = OkGo.<CollectAudioBean>post("https://api.example/user/audio/collectAudio")
                .params("token", PerferenceUtil.getString("token"))
                .params("audio_id", musicId);
        request.execute(new JsonCallback<CollectAudioBean>(MusicVideoUI.this, true, "加载中...") {

            @Override
            public void onSuccess(Response<CollectAudioBean> response) {
                CollectAudioBean collectAudioBean = response.body();
                int error_code = collectAudioBean.getError_code();
                switch (error_code) {
                    case 0:
                        CollectAudioBean.DataBean data = collectAudioBean.getData();
                        // A null data object leaves the icon unchanged.
                        if (data != null) {
                            if (data.getMy_collect() == 1) {
                                iv_audio_collect.setImageResource(R.drawable.collect_yes);
                            } else {
                                iv_audio_collect.setImageResource(R.drawable.collect);
                            }
                        }
                        break;
                    // Codes 3303, 3304 and 3305 show toasts for no such music, failed un-collect
                    // and failed collect; any other code does nothing.
                    case 3303:
                        ToastUtils.showShort("无此音乐");
                        break;
                    case 3304:
                        ToastUtils.showShort("取消收藏失败");
                        break;
                    case 3305:
                        ToastUtils.showShort("收藏失败");
                        break;
                }
            }
        });
    }
}
