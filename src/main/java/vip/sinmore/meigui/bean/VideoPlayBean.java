/*
 * Mutable holder for one video in the playback list: its media and thumbnail URLs, description,
 * social counts, author, topic and audio. It only stores values. The accessors do no checks,
 * parsing or copying, and setters can be called in any order.
 */
package vip.sinmore.meigui.bean;

public class VideoPlayBean {
    /**
     * Numeric fields read as 0 until set, and strings other than topicName read as null.
     */
    private int videoId;
    private String url;
    private String thumb;
    private String desc;
    /**
     * praise, comment and share are strings, while the two get_ counts below are ints, so these
     * three hold whatever text was set and are never parsed here.
     */
    private String praise;
    private String comment;
    private String share;
    private int type;
    private String ad_url;
    private int stick;
    private int get_like_count;
    private int get_user_count;
    /**
     * Author details sit flat on this object next to the video, with no nested user bean, so one
     * instance carries both.
     */
    private int userId;
    private String userName;
    private String userAvatar;
    private int userCollectMeCount;
    private int atUserId;
    private String atName;
    private int topicId;
    /**
     * Starts as an empty string, so getTopicName returns "" rather than null for a video that
     * never had a topic set; setTopicName(null) still makes it null.
     */
    private String topicName = "";
    private int audioId;
    private String audioTitle;
    private String audioThumb;

    public int getVideoId() { return videoId; }
    public void setVideoId(int videoId) { this.videoId = videoId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getThumb() { return thumb; }
    public void setThumb(String thumb) { this.thumb = thumb; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getPraise() { return praise; }
    public void setPraise(String praise) { this.praise = praise; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    public String getShare() { return share; }
    public void setShare(String share) { this.share = share; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getAd_url() { return ad_url; }
    public void setAd_url(String ad_url) { this.ad_url = ad_url; }
    public int getStick() { return stick; }
    public void setStick(int stick) { this.stick = stick; }
    public int getGet_like_count() { return get_like_count; }
    public void setGet_like_count(int get_like_count) { this.get_like_count = get_like_count; }
    public int getGet_user_count() { return get_user_count; }
    public void setGet_user_count(int get_user_count) { this.get_user_count = get_user_count; }
    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserAvatar() { return userAvatar; }
    public void setUserAvatar(String userAvatar) { this.userAvatar = userAvatar; }
    public int getUserCollectMeCount() { return userCollectMeCount; }
    public void setUserCollectMeCount(int userCollectMeCount) { this.userCollectMeCount = userCollectMeCount; }
    public void setAtUserId(int atUserId) { this.atUserId = atUserId; }
    public void setAtName(String atName) { this.atName = atName; }
    public int getTopicId() { return topicId; }
    public void setTopicId(int topicId) { this.topicId = topicId; }
    public String getTopicName() { return topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }
    public int getAudioId() { return audioId; }
    public void setAudioId(int audioId) { this.audioId = audioId; }
    public String getAudioTitle() { return audioTitle; }
    public void setAudioTitle(String audioTitle) { this.audioTitle = audioTitle; }
    public String getAudioThumb() { return audioThumb; }
    public void setAudioThumb(String audioThumb) { this.audioThumb = audioThumb; }
}
