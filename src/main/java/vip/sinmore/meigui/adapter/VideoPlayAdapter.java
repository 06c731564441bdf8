/*
 * Binds each VideoPlayBean to a video row: avatar, follow, featured, like and music state, caption
 * and counts, plus a TXVodPlayer that starts on the item's URL inside the row's TXCloudVideoView.
 * Players live in playerInfoList, keyed by position and by the view they render into. onBind stops
 * and drops any player already tied to that row or position before it makes a new one, and
 * destroyPlayerInfo drops every player for a position. The adapter is the single
 * ITXVodPlayListener for all its players and passes their events to one VideoPlayListener, which
 * also gets every tap, so setVideoPlayListener must be called before the first event or tap.
 */
package vip.sinmore.meigui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.PlayerInfo;
import vip.sinmore.meigui.bean.VideoPlayBean;
import vip.sinmore.meigui.utils.LogUtils;

public class VideoPlayAdapter extends SuperAdapter<VideoPlayBean> implements ITXVodPlayListener {


    /**
     * Used for the Glide avatar loads and as the context of each new TXVodPlayer.
     */
    private Context mContext;
    private VideoPlayListener videoPlayListener;

    /**
     * Holds the players made by instantiatePlayerInfo that have not yet been removed; onBind and
     * destroyPlayerInfo call stopPlay(true) on each entry before taking it out.
     */
    ArrayList<PlayerInfo> playerInfoList = new ArrayList<>();

    public VideoPlayAdapter(Context context, List<VideoPlayBean> items, int layoutResId) {
        super(context, items, layoutResId);
        this.mContext = context;
    }


    /**
     * 回调接口
     */
    public void setVideoPlayListener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    /**
     * Creates a paused TXVodPlayer for the item at pos and adds it to playerInfoList. pos must be
     * a valid index into getList(), or get(pos) throws. Calling this again for the same pos adds a
     * second entry instead of replacing the first, so onBind removes the first before.
     */
    protected PlayerInfo instantiatePlayerInfo(int pos) {
        LogUtils.d("instantiatePlayerInfo " + pos);
        PlayerInfo playerInfo = new PlayerInfo();
        TXVodPlayer videoPlayer = new TXVodPlayer(mContext);
        videoPlayer.setRenderRotation(0);
        videoPlayer.setRenderMode(1);
        // Each player reports to this adapter, so one listener serves every row and
        // findPlayerInfo(TXVodPlayer) can map an event's player back to its entry.
        videoPlayer.setVodListener(this);
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Every player gets the same cache folder under external storage, holding at most 5 cached
        // items.
        config.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath() +  "/txcache");
        config.setMaxCacheItems(5);
        videoPlayer.setConfig(config);
        // With auto play off, the startPlay call in onBind loads the URL without playback
        // beginning on its own.
        videoPlayer.setAutoPlay(false);

        System.out.println("list----->"+getList().size());
        // The URL is copied from the list item now, so a later change to that item does not reach
        // this player.
        playerInfo.playURL = getList().get(pos).getUrl();
        playerInfo.txVodPlayer = videoPlayer;
        playerInfo.reviewstatus = 1;
        playerInfo.pos = pos;
        playerInfoList.add(playerInfo);
        return playerInfo;
    }

    /**
     * position picks the player's URL from getList() and is passed to every listener callback.
     */
    @Override
    public void onBind(SuperViewHolder holder, int viewType, int position, VideoPlayBean videoPlayBean) {

        //头像
        Glide.with(mContext).load(videoPlayBean.getUserAvatar())
                .bitmapTransform(new RoundedCornersTransformation(
                        mContext,360, 0, RoundedCornersTransformation.CornerType.ALL))
                .into((ImageView) holder.findViewById(R.id.player_civ_avatar));

        //是否收藏
        if (1 == videoPlayBean.getUserCollectMeCount() || 1==videoPlayBean.getGet_user_count()){
            // The follow button is hidden when either count is exactly 1; any other value, such as
            // 0 or 2, shows it.
            holder.findViewById(R.id.iv_follow).setVisibility(View.GONE);
        }else {
            holder.findViewById(R.id.iv_follow).setVisibility(View.VISIBLE);
        }

        //是否置顶
        if (1 == videoPlayBean.getStick()){
            holder.findViewById(R.id.tv_featured).setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the label's space, so the row's layout does not
            // shift between featured and plain items.
            holder.findViewById(R.id.tv_featured).setVisibility(View.INVISIBLE);
        }

        //视频描述
        if (TextUtils.isEmpty(videoPlayBean.getTopicName())){
            holder.setText(R.id.tv_detail,videoPlayBean.getDesc());
        }else {
            // For a topic "dance" and a description "hi", the text reads "#dance#hi"; an empty or
            // null topic shows the description alone.
            holder.setText(R.id.tv_detail,"#"+videoPlayBean.getTopicName()+"#"+videoPlayBean.getDesc());
        }

        //歌曲
        if (TextUtils.isEmpty(videoPlayBean.getAudioTitle())){
            // Both the music text and its icon are hidden but keep their space; the stale text
            // from a recycled row stays, unseen.
            holder.findViewById(R.id.tv_music).setVisibility(View.INVISIBLE);
            holder.findViewById(R.id.iv_music).setVisibility(View.INVISIBLE);
        }else {
            holder.findViewById(R.id.tv_music).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.iv_music).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_music,videoPlayBean.getAudioTitle());
        }

        //是否点赞
        if (1 == videoPlayBean.getGet_like_count()){
            // The liked image shows only when getGet_like_count() is exactly 1; every other value
            // shows the give-like image.
            holder.setImageResource(R.id.iv_like,R.drawable.video_like);
        }else {
            holder.setImageResource(R.id.iv_like,R.drawable.play_givelike);
        }

        holder.setText(R.id.player_tv_publisher_name,"@"+videoPlayBean.getUserName());
        holder.setText(R.id.tv_like,videoPlayBean.getPraise());
        holder.setText(R.id.tv_talk,videoPlayBean.getComment());
        holder.setText(R.id.tv_share,videoPlayBean.getShare());

        //视频播放
        TXCloudVideoView playerView = holder.findViewById(R.id.player_cloud_view);
        // Every bind creates and registers a new player for position, after stopping and removing
        // the players this row or position had before. The view is attached before startPlay, so
        // the video renders into this row.
        for (PlayerInfo old : new ArrayList<>(playerInfoList)) {
            // The loop walks a copy so entries can be removed from playerInfoList without breaking
            // the iteration. Matching the view catches a recycled row that last showed another
            // position; matching the position catches a position now bound into a different row.
            if (old.playerView == playerView || old.pos == position) {
                old.txVodPlayer.stopPlay(true);
                playerInfoList.remove(old);
            }
        }
        PlayerInfo playerInfo = instantiatePlayerInfo(position);
        // The entry keeps the view so the next bind of this row can find and stop this player.
        playerInfo.playerView = playerView;
        playerInfo.txVodPlayer.setPlayerView(playerView);

        // playerView was set on the player just above, so the video renders into this row.
        playerInfo.txVodPlayer.startPlay(playerInfo.playURL);

        //点赞
        holder.findViewById(R.id.iv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like state and position are the ones read at this bind; the row shows a new
                // state only once it is bound again.
                videoPlayListener.like(videoPlayBean.getVideoId(),videoPlayBean.getGet_like_count(),position);
            }
        });

        //评论
        holder.findViewById(R.id.iv_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the following taps report only the bound position, so the listener must
                // look up the item itself.
                videoPlayListener.messageList(position);
            }
        });

        //分享
        holder.findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayListener.share(position);
            }
        });

        //音乐
        holder.findViewById(R.id.iv_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayListener.music(position);
            }
        });

        //关注
        holder.findViewById(R.id.iv_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayListener.follow(position);
            }
        });

        //个人主页
        holder.findViewById(R.id.player_civ_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayListener.videoUser(position);
            }
        });

    }


    /**
     * findPlayerInfo returns one match at a time, so the loop repeats until no entry for pos is
     * left, stopping duplicates too; a pos with no entry returns at once.
     */
    protected void destroyPlayerInfo(int pos) {
        while (true) {
            PlayerInfo playerInfo = findPlayerInfo(pos);
            if (playerInfo == null) {
                return;
            }
            playerInfo.txVodPlayer.stopPlay(true);
            playerInfoList.remove(playerInfo);
            LogUtils.d("destroyPlayerInfo " + pos);
        }
    }

    /**
     * Linear scan that returns the first entry whose pos matches, or null when there is none.
     */
    public PlayerInfo findPlayerInfo(int pos) {
        PlayerInfo ret = null;
        for (int i = 0; i < playerInfoList.size(); i++) {
            PlayerInfo playerInfo = playerInfoList.get(i);
            if (playerInfo.pos == pos) {
                ret = playerInfo;
                break;
            }
        }
        return ret;
    }

    /**
     * Matches by object identity, e.g. the player handed to onPlayEvent; returns null for a player
     * not in the list.
     */
    public PlayerInfo findPlayerInfo(TXVodPlayer player) {
        PlayerInfo ret = null;
        for (int i = 0; i < playerInfoList.size(); i++) {
            PlayerInfo playerInfo = playerInfoList.get(i);
            if (playerInfo.txVodPlayer == player) {
                ret = playerInfo;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // The listener is called directly, so it must be set before any player in the list sends
        // its first event.
        videoPlayListener.onPlayEvent(txVodPlayer,event,bundle);
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        videoPlayListener.onNetStatus(txVodPlayer,bundle);
    }

    /**
     * Taps carry the adapter position captured at bind time; player callbacks carry the player,
     * which findPlayerInfo(TXVodPlayer) can turn into a position.
     */
    public interface VideoPlayListener {
        void like(int videoId, int likeState, int position); //点赞
        void messageList(int position); //评论列表
        void share(int position); //分享
        void follow(int position); //关注
        void music(int position); //音乐
        void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle);
        void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle);
        void videoUser(int position);
    }

}
