/*
 * Parsed comment list with error_code, then data holding the comments, a user object and a count.
 * Each comment carries its author, text, praise count, is_like flag, its own id and its video's
 * id, and may hold one reply with the same praise and like fields. On both levels, the praise
 * count and is_like have setters, so they can be changed in place after loading, unlike every
 * other field.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class CommentBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;
        private UserBean user;
        private int count;

        public List<DataBean> getData() { return data; }
        public UserBean getUser() { return user; }
        public int getCount() { return count; }

        public static class DataBean {
            private GetUserBean get_user;
            private String content;
            private int get_praise_count;
            private int is_like;
            private int video_comment_id;
            private int video_id;
            /**
             * get_reply is a single object rather than a list, so at most one reply is held per
             * comment. It stays null unless set.
             */
            private GetReplyBean get_reply;

            public GetUserBean getGet_user() { return get_user; }
            public String getContent() { return content; }
            public int getGet_praise_count() { return get_praise_count; }
            /**
             * Paired with setIs_like, this lets a row's count change in place, for example from 4
             * to 5, without reloading the list.
             */
            public void setGet_praise_count(int get_praise_count) { this.get_praise_count = get_praise_count; }
            public int getIs_like() { return is_like; }
            public void setIs_like(int is_like) { this.is_like = is_like; }
            public int getVideo_comment_id() { return video_comment_id; }
            public int getVideo_id() { return video_id; }
            public GetReplyBean getGet_reply() { return get_reply; }

            public static class GetUserBean {
                private String avatar;
                private String name;

                public String getAvatar() { return avatar; }
                public String getName() { return name; }
            }

            public static class GetReplyBean {
                private String content;
                private int get_praise_count;
                private int reply_id;
                private int is_like;

                public String getContent() { return content; }
                public int getGet_praise_count() { return get_praise_count; }
                /**
                 * Works like the comment-level setter, but on the reply's own count.
                 */
                public void setGet_praise_count(int get_praise_count) { this.get_praise_count = get_praise_count; }
                public int getReply_id() { return reply_id; }
                public int getIs_like() { return is_like; }
                public void setIs_like(int is_like) { this.is_like = is_like; }
            }
        }

        /**
         * Declares no fields, so no user data from the answer is kept in it.
         */
        public static class UserBean {
        }
    }
}
