/*
 * Holds one video's fields as the list answers send them, plus the nested uploader, tagged user,
 * topic and audio objects. It and all four nested classes are Serializable, so a whole item,
 * nested objects included, can go through Java serialization, such as in an Intent extra. Only
 * getters are declared, so callers cannot change a field.
 */
package vip.sinmore.meigui.bean;

import java.io.Serializable;

/**
 * A video as the lists answer it; each list bean's item extends it.
 */
public class VideoBean implements Serializable {
    private int video_id;
    private String url;
    private String thumb;
    private String desc;
    /**
     * praise, comment, share and heat are strings, not numbers, so they are shown as sent and must
     * be parsed before any arithmetic.
     */
    private String praise;
    private String comment;
    private String share;
    /**
     * type and stick are raw ints whose codes are not mapped in this class.
     */
    private int type;
    private String ad_url;
    private int stick;
    private int get_like_count;
    private int get_user_count;
    private String heat;
    /**
     * The four nested objects stay null unless set, so a chain such as getGet_topic().getTitle()
     * needs a null check first.
     */
    private GetUserBean get_user;
    private GetAtUserBean get_at_user;
    private GetTopicBean get_topic;
    private GetAudioBean get_audio;

    public int getVideo_id() { return video_id; }
    public String getUrl() { return url; }
    public String getThumb() { return thumb; }
    public String getDesc() { return desc; }
    public String getPraise() { return praise; }
    public String getComment() { return comment; }
    public String getShare() { return share; }
    public int getType() { return type; }
    public String getAd_url() { return ad_url; }
    public int getStick() { return stick; }
    public int getGet_like_count() { return get_like_count; }
    public int getGet_user_count() { return get_user_count; }
    public String getHeat() { return heat; }
    public GetUserBean getGet_user() { return get_user; }
    public GetAtUserBean getGet_at_user() { return get_at_user; }
    public GetTopicBean getGet_topic() { return get_topic; }
    public GetAudioBean getGet_audio() { return get_audio; }

    /**
     * Each nested class must stay Serializable, because a single non-serializable field would make
     * serializing the whole VideoBean throw NotSerializableException.
     */
    public static class GetUserBean implements Serializable {
        private int id;
        private String name;
        private String avatar;
        private int collect_me_count;

        public int getId() { return id; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public int getCollect_me_count() { return collect_me_count; }
    }

    public static class GetAtUserBean implements Serializable {
        private int id;
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }

    public static class GetTopicBean implements Serializable {
        private int id;
        private String title;

        public int getId() { return id; }
        public String getTitle() { return title; }
    }

    public static class GetAudioBean implements Serializable {
        private int id;
        private String title;
        private String thumb;

        public int getId() { return id; }
        public String getTitle() { return title; }
        public String getThumb() { return thumb; }
    }
}
