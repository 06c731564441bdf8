/*
 * Parsed list in which each entry wraps a user in be_collect_me, giving avatar, name, desc and a
 * numeric id.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class MyCollectBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            /**
             * The user sits one level down, so a name is read as getBe_collect_me().getName(), and
             * the wrapper may be null.
             */
            private BeCollectMeBean be_collect_me;

            public BeCollectMeBean getBe_collect_me() { return be_collect_me; }

            public static class BeCollectMeBean {
                private String avatar;
                private String name;
                private String desc;
                private int id;

                public String getAvatar() { return avatar; }
                public String getName() { return name; }
                public String getDesc() { return desc; }
                public int getId() { return id; }
            }
        }
    }
}
