/*
 * Parsed profile of another user: avatar, name, id, and counts for my_collect, collect_me, praise,
 * comments, likes and videos, plus is_collect.
 */
package vip.sinmore.meigui.bean;

public class OtherUserBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String avatar;
        private String name;
        private int id;
        private int my_collect_count;
        private int collect_me_count;
        private int praise_sum;
        private int comment_sum;
        private int like_count;
        private int video_count;
        /**
         * is_collect is the one field that UserDetailBean lacks. It is a raw int flag as sent, not
         * a boolean.
         */
        private int is_collect;

        public String getAvatar() { return avatar; }
        public String getName() { return name; }
        public int getId() { return id; }
        public int getMy_collect_count() { return my_collect_count; }
        public int getCollect_me_count() { return collect_me_count; }
        public int getPraise_sum() { return praise_sum; }
        public int getComment_sum() { return comment_sum; }
        public int getLike_count() { return like_count; }
        public int getVideo_count() { return video_count; }
        public int getIs_collect() { return is_collect; }
    }
}
