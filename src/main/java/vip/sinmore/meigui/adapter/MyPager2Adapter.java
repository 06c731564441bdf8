/*
 * Shows a list of VideoPlayBean entries as swipeable full-screen video pages. instantiateItem
 * inflates each page, fills in the cover, avatar, text and action buttons, and sends every tap to
 * the VideoListener given through setVideoListener. It also builds one TXVodPlayer per page
 * through instantiatePlayerInfo, attaches it to the page's video view and starts loading it.
 * Players are kept in playerInfoList and keyed by page position: destroyItem stops and drops a
 * page's entries, onDestroy stops them all, and findPlayerInfo maps a position or a player back to
 * its entry. The click handlers and the player callbacks call the listener directly, so it has to
 * be set before pages are shown.
 */
package vip.sinmore.meigui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.PlayerInfo;
import vip.sinmore.meigui.bean.VideoPlayBean;

public class MyPager2Adapter extends PagerAdapter {


    /**
     * The caller's list is kept by reference, so getCount, instantiateItem and
     * instantiatePlayerInfo all see later changes made to it.
     */
    private List<VideoPlayBean> videoPlayBeans;
    private Context mContext;
    /**
     * Every tap and every player callback on every page goes to this one listener.
     */
    private VideoListener listener;
    // 视频信息列表
    private ArrayList<PlayerInfo> playerInfoList;

    private static final String TAG = MyPager2Adapter.class.getSimpleName();

    /**
     * Callbacks through which the pages hand user actions and player events to the host; several
     * of them pass the page's own views so the host can update the icon or the count in place.
     */
    public interface VideoListener{
        void head(int userId);
        void clickTopic(int topicId);
        void clickMusic(int audioId);
        void goToAdDetailUI(String url);
        void like(int videoId, ImageView iv_like, TextView tv_like, VideoPlayBean videoPlayBean);
        void unLike(int videoId, ImageView iv_like, TextView tv_like, VideoPlayBean videoPlayBean);
        void comment(int videoId,TextView tv_talk,boolean isSelf);
        void setComment(int videoId,String content,TextView tv_talk);
        void share(VideoPlayBean videoPlayBean);
        void pauseOrStart(ImageView imageView);
        void follow(int followId,ImageView imageView);
        void onNetStatus(TXVodPlayer player, Bundle bundle);
        void onPlayEvent(TXVodPlayer player, int event, Bundle bundle);
        void deleteVideo(int videoId);
    }

    public void setVideoListener(VideoListener listener){
        this.listener = listener;

    }


    public MyPager2Adapter(Context mContext, List<VideoPlayBean> videoPlayBeans) {
        super();
        this.mContext = mContext;
        this.videoPlayBeans = videoPlayBeans;
        playerInfoList = new ArrayList<PlayerInfo>();
    }

    @Override
    public int getCount() {
        // One page per bean; an empty list gives no pages.
        return videoPlayBeans.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Declared final so the anonymous click handlers below can read it; each handler works on
        // the bean for this page's position.
        final VideoPlayBean videoPlayBean = videoPlayBeans.get(position);
        //实例化视图
        View holder = LayoutInflater.from(container.getContext()).inflate(R.layout.item_video_play, null);

        // The page's root view takes its position as its view id.
        holder.setId(position);

        // Becomes true when get_user_count is 1; the comment handler receives it through the copy
        // finalIsSelf.
        boolean isSelf = false;

        ImageView ivDele = holder.findViewById(R.id.iv_dele);
        // The follow button further down is hidden by this same test, so only one of the delete
        // and follow buttons is shown on a page.
        if(videoPlayBean.getGet_user_count()==1){
            //自己的视频
            ivDele.setVisibility(View.VISIBLE);
            isSelf = true;
        }else {
            ivDele.setVisibility(View.GONE);
        }

        ivDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.deleteVideo(videoPlayBean.getVideoId());
            }
        });

        ImageView ivBg = holder.findViewById(R.id.player_iv_cover);
        // The blurred thumbnail fades in over 1000 ms behind the video view.
        Glide.with(mContext).load(videoPlayBean.getThumb()).crossFade(1000).bitmapTransform(new BlurTransformation(mContext,23,1))
                .into(ivBg);

        final ImageView ivPlay = holder.findViewById(R.id.iv_play_statue);
        // A tap anywhere on the page that no child view handles goes to pauseOrStart, together
        // with the play-state icon so the host can change it.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.pauseOrStart(ivPlay);
            }
        });

        ImageView ivHead = holder.findViewById(R.id.player_civ_avatar);
        Glide.with(mContext).load(videoPlayBean.getUserAvatar()).bitmapTransform(new RoundedCornersTransformation(mContext,360,0, RoundedCornersTransformation.CornerType.ALL))
                .into(ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.head(videoPlayBean.getUserId());
            }
        });

        TextView tvName = holder.findViewById(R.id.player_tv_publisher_name);
        tvName.setText("@"+videoPlayBean.getUserName());
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.head(videoPlayBean.getUserId());
            }
        });

        TextView tvDetail = holder.findViewById(R.id.tv_detail);
        // Only an empty-string topic name drops the #topic# prefix; the click handler below uses
        // the same test, so a topic tap fires only when the prefix is shown.
        if(!"".equals(videoPlayBean.getTopicName())){
            tvDetail.setText("#"+videoPlayBean.getTopicName()+"#"+videoPlayBean.getDesc());
        }else {
            tvDetail.setText(videoPlayBean.getDesc());
        }
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(videoPlayBean.getTopicName())){
                   listener.clickTopic(videoPlayBean.getTopicId());
                }
            }
        });

        TextView tvMusic = holder.findViewById(R.id.tv_music);

        final ImageView ivHeadMusic = holder.findViewById(R.id.iv_music);

        // TextUtils.isEmpty treats null and "" the same, so either one hides the music row;
        // INVISIBLE keeps its space in the layout.
        if(!TextUtils.isEmpty(videoPlayBean.getAudioTitle())){
            String audioName = videoPlayBean.getAudioTitle();
            tvMusic.setVisibility(View.VISIBLE);
            tvMusic.setText(audioName);
            ivHeadMusic.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(videoPlayBean.getAudioThumb())
                    .placeholder(R.drawable.icon_round)
                    .error(R.drawable.icon_round)
                    .bitmapTransform(new RoundedCornersTransformation(mContext,360,0, RoundedCornersTransformation.CornerType.ALL))
                    .into(ivHeadMusic);

            ivHeadMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.clickMusic(videoPlayBean.getAudioId());
                }
            });

        }else {
            tvMusic.setVisibility(View.INVISIBLE);
            ivHeadMusic.setVisibility(View.INVISIBLE);
        }
        // The disc starts spinning even when it was just made invisible.
        setAnimator(ivHeadMusic);

        TextView btAd = holder.findViewById(R.id.bt_jump_to_ad);
        // This is the only handler that checks for a null listener, and it ignores an empty ad
        // URL.
        if(videoPlayBean.getType()==1){//广告视频,隐藏背景音乐文字，显示广告跳转按钮
            // For any other type this code leaves btAd's visibility as it is, and here the music
            // disc stays visible while only its title is hidden.
            btAd.setVisibility(View.VISIBLE);
            tvMusic.setVisibility(View.GONE);
            btAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = videoPlayBean.getAd_url();
                    if(listener!=null && !TextUtils.isEmpty(url)){
                        listener.goToAdDetailUI(url);
                    }
                }
            });
        }

        final TextView tv_like = holder.findViewById(R.id.tv_like);
        final ImageView iv_like = holder.findViewById(R.id.iv_like);
        // A get_like_count of 0 means not liked; any other value shows the liked icon.
        if(videoPlayBean.getGet_like_count()==0){
            //未喜欢
            iv_like.setImageResource(R.drawable.play_givelike);
        }else {
            iv_like.setImageResource(R.drawable.video_like);
        }
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The like state is read again on each tap, so the choice follows whatever the
                // like or unLike handler writes back into the bean.
                if(videoPlayBean.getGet_like_count()==0){
                    listener.like(videoPlayBean.getVideoId(),iv_like,tv_like,videoPlayBean);
                }else {
                    listener.unLike(videoPlayBean.getVideoId(),iv_like,tv_like,videoPlayBean);
                }
            }
        });

        // Appending "" turns the number into a String; TextView.setText(int) would instead treat
        // the number as a resource id.
        tv_like.setText(videoPlayBean.getPraise()+"");

        final TextView tv_talk = holder.findViewById(R.id.tv_talk);
        tv_talk.setText(videoPlayBean.getComment()+"");

        final ImageView iv_talk = holder.findViewById(R.id.iv_talk);
        // Anonymous classes can only capture effectively final locals, and isSelf is reassigned
        // above.
        final boolean finalIsSelf = isSelf;
        iv_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.comment(videoPlayBean.getVideoId(),tv_talk, finalIsSelf);
            }
        });

        TextView tv_share = holder.findViewById(R.id.tv_share);
        tv_share.setText(videoPlayBean.getShare()+"");

        ImageView iv_share = holder.findViewById(R.id.iv_share);
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.share(videoPlayBean);
            }
        });

        final ImageView iv_follow = holder.findViewById(R.id.iv_follow);

        iv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.follow(videoPlayBean.getUserId(),iv_follow);
            }
        });

        // Follow is hidden on the user's own video (get_user_count of 1).
        if(videoPlayBean.getGet_user_count()==1){
            //自己的视频
            iv_follow.setVisibility(View.GONE);
        }else {
            iv_follow.setVisibility(View.VISIBLE);
        }

        final EditText et_comment = holder.findViewById(R.id.et_comment);
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action sends the trimmed text, which can be empty; the method
                // returns true for every action, so the editor treats all of them as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String content = textView.getText().toString().trim();
                    listener.setComment(videoPlayBean.getVideoId(),content,tv_talk);
                    et_comment.setText("");
                }
                return true;
            }
        });

        final ProgressBar pv = holder.findViewById(R.id.progressBarHorizontal);

        TXCloudVideoView videoView = holder.findViewById(R.id.player_cloud_view);
        // Creating the player also registers it in playerInfoList under this position.
        final PlayerInfo playerInfo = instantiatePlayerInfo(position, pv);
        playerInfo.playerView = videoView;
        // The view is attached before startPlay is called; auto-play was turned off in
        // instantiatePlayerInfo.
        playerInfo.txVodPlayer.setPlayerView(videoView);
        playerInfo.txVodPlayer.startPlay(playerInfo.playURL);

        // The returned page view is the key object, so isViewFromObject matches it by identity.
        container.addView(holder);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's players are stopped before its view leaves the container.
        destroyPlayerInfo(position);
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Builds a player for position pos that updates the given progress bar on each play event and
     * forwards events and network status to the listener, reads the URL from videoPlayBeans and
     * adds the new entry to playerInfoList before returning it.
     */
    protected PlayerInfo instantiatePlayerInfo(int pos,final ProgressBar progressBarHorizontal){
        PlayerInfo playerInfo = new PlayerInfo();
        TXVodPlayer txVodPlayer = new TXVodPlayer(mContext);
        txVodPlayer.setRenderRotation(0);
        txVodPlayer.setRenderMode(1);
        txVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // Bundle.getInt returns 0 for a missing key, so an event that does not carry these
                // values sets the bar to 0 of 0.
                int progress = bundle.getInt("EVT_PLAY_PROGRESS");
                int max = bundle.getInt("EVT_PLAY_DURATION");
                progressBarHorizontal.setProgress(progress);
                progressBarHorizontal.setMax(max);
                notifyDataSetChanged();
                listener.onPlayEvent(txVodPlayer,event,bundle);
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                listener.onNetStatus(txVodPlayer,bundle);
            }
        });
        TXVodPlayConfig playerConfig = new TXVodPlayConfig();
        // Playback cache goes to a txcache folder under the external storage root and is limited
        // to 5 items.
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        playerConfig.setCacheFolderPath(sdcardPath + "/txcache");
        playerConfig.setMaxCacheItems(5);
        txVodPlayer.setConfig(playerConfig);
        txVodPlayer.setAutoPlay(false);
        playerInfo.playURL = videoPlayBeans.get(pos).getUrl();
        playerInfo.txVodPlayer = txVodPlayer;
        playerInfo.reviewstatus = 3;
        // pos is the key that findPlayerInfo(int) and destroyPlayerInfo look up.
        playerInfo.pos = pos;
        // Entries are only appended, so one position can have more than one entry if a page is
        // created again before it is destroyed.
        playerInfoList.add(playerInfo);
        return playerInfo;
    }

    protected void destroyPlayerInfo(int pos) {
        // findPlayerInfo returns only the first match, so the loop repeats until no entry for pos
        // remains; with no match it exits at once.
        while (true) {
            PlayerInfo playerInfo = findPlayerInfo(pos);
            if (playerInfo==null) break;
            playerInfo.txVodPlayer.stopPlay(true);
            playerInfoList.remove(playerInfo);
        }
    }

    /**
     * Linear search that returns the first entry with this position, or null if there is none.
     */
    public PlayerInfo findPlayerInfo(int pos){
        for( int i = 0; i < playerInfoList.size(); i++){
            PlayerInfo playerInfo = playerInfoList.get(i);
            if(playerInfo.pos == pos){
                return playerInfo;
            }
        }
        return null;
    }

    /**
     * Compares by reference, which lets a player callback find the entry for the player that
     * raised it.
     */
    public PlayerInfo findPlayerInfo(TXVodPlayer txVodPlayer){
        for( int i = 0; i < playerInfoList.size(); i++){
            PlayerInfo playerInfo = playerInfoList.get(i);
            if(playerInfo.txVodPlayer == txVodPlayer){
                return playerInfo;
            }
        }
        return null;
    }

    /**
     * Stops every player and clears the list; page views and the listener are left in place.
     */
    public void onDestroy(){
        for (PlayerInfo playerInfo: playerInfoList) {
            playerInfo.txVodPlayer.stopPlay(true);
        }
        playerInfoList.clear();
    }

    /**
     * One linear 0–360° turn lasts 5000 ms. Each end starts a fresh animator while the view is
     * still in a window, so the disc keeps spinning until its page is destroyed.
     */
    private void setAnimator(final ImageView ivHead) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivHead, "rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(android.animation.Animator animator) {

            }

            @Override
            public void onAnimationEnd(android.animation.Animator animator) {
                if (ivHead.getWindowToken() != null) {
                    setAnimator(ivHead);
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animator) {

            }
        });
        animator.setDuration(5000);
        animator.start();
    }

}
