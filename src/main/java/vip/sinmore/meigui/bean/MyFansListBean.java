/*
 * Parsed fan list. Each entry has the time_at string, a collect_user_id, and the user in
 * be_my_collect with avatar, name, id and a collect boolean.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class MyFansListBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        public static class DataBean {
            private BeMyCollectBean be_my_collect;
            private String time_at;
            /**
             * collect_user_id and be_my_collect.id are separate fields, and nothing here requires
             * them to match.
             */
            private int collect_user_id;

            public BeMyCollectBean getBe_my_collect() { return be_my_collect; }
            public String getTime_at() { return time_at; }
            public int getCollect_user_id() { return collect_user_id; }

            public static class BeMyCollectBean {
                private String avatar;
                private String name;
                /**
                 * collect is the only field with a setter, so a row's state can be flipped in
                 * place, for example from true to false, without reloading the list.
                 */
                private boolean collect;
                private int id;

                public String getAvatar() { return avatar; }
                public String getName() { return name; }
                public boolean isCollect() { return collect; }
                public void setCollect(boolean collect) { this.collect = collect; }
                public int getId() { return id; }
            }
        }
    }
}
