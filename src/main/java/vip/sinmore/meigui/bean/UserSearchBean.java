/*
 * Parsed user search list in which each entry has avatar, name, desc and user_id.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class UserSearchBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private String avatar;
            private String name;
            private String desc;
            /**
             * user_id is a String here, while the other beans keep user ids as int, so comparing
             * it with them or passing it on may need a conversion.
             */
            private String user_id;

            public String getAvatar() { return avatar; }
            public String getName() { return name; }
            public String getDesc() { return desc; }
            public String getUser_id() { return user_id; }
        }
    }
}
