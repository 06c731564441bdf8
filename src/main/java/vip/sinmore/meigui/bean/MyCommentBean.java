/*
 * Parsed comment list. Each entry has the commenting user (avatar, name, id), a get_author object,
 * the time_at string and the comment content.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class MyCommentBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private GetUserBean get_user;
            /**
             * get_author holds only a thumb string, and no name or id comes with it.
             */
            private GetAuthorBean get_author;
            private String time_at;
            private String content;

            public GetUserBean getGet_user() { return get_user; }
            public GetAuthorBean getGet_author() { return get_author; }
            public String getTime_at() { return time_at; }
            public String getContent() { return content; }

            public static class GetUserBean {
                private String avatar;
                private String name;
                private int id;

                public String getAvatar() { return avatar; }
                public String getName() { return name; }
                public int getId() { return id; }
            }

            public static class GetAuthorBean {
                private String thumb;

                public String getThumb() { return thumb; }
            }
        }
    }
}
