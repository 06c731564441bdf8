/*
 * Parsed message list: data.data holds entries, each with its sender's avatar and name, the
 * message content and the time_at string.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class MessageBean {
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
             * get_sender is a nested object, so it stays null unless set, and callers must check
             * it before reading avatar or name.
             */
            private GetSenderBean get_sender;
            private String content;
            private String time_at;

            public GetSenderBean getGet_sender() { return get_sender; }
            public String getContent() { return content; }
            public String getTime_at() { return time_at; }

            public static class GetSenderBean {
                private String avatar;
                private String name;

                public String getAvatar() { return avatar; }
                public String getName() { return name; }
            }
        }
    }
}
