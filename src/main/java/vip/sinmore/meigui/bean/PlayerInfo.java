/*
 * Plain holder pairing a video URL with its TXVodPlayer, view, list position, started flag and
 * review status.
 */
package vip.sinmore.meigui.bean;

import android.view.View;

import com.tencent.rtmp.TXVodPlayer;

public class PlayerInfo {
    public String playURL;    //视频播放地址
    public View playerView;   //关联播放器
    public TXVodPlayer txVodPlayer; //播放器对象
    public int pos;           //播放器位置
    public boolean isBegin;   //是否开始播放了
    public int reviewstatus;  //审核状态
}
