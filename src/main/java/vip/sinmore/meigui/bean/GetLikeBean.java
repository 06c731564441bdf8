/*
 * Parsed list of likes. Each entry names the user in be_user with avatar, name and id, gives the
 * time_at string, and holds the liked video's thumbnail in be_video.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class GetLikeBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private BeUserBean be_user;
            /**
             * time_at stays a string, and this class neither parses nor formats it.
             */
            private String time_at;
            private BeVideoBean be_video;

            public BeUserBean getBe_user() { return be_user; }
            public String getTime_at() { return time_at; }
            public BeVideoBean getBe_video() { return be_video; }

            public static class BeUserBean {
                private String avatar;
                private String name;
                private int id;

                public String getAvatar() { return avatar; }
                public String getName() { return name; }
                public int getId() { return id; }
            }

            /**
             * Only thumb is kept for the video, so no video id can be read from an entry.
             */
            public static class BeVideoBean {
                private String thumb;

                public String getThumb() { return thumb; }
            }
        }
    }
}
