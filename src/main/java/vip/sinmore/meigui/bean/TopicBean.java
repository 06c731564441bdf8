/*
 * Parsed topic list in which each entry has a title and a topic_id.
 */
package vip.sinmore.meigui.bean;

import java.io.Serializable;
import java.util.List;

public class TopicBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        /**
         * Serializable, so a chosen entry can travel whole in an Intent extra or a Bundle.
         */
        public static class DataBean implements Serializable {
            private String title;
            private int topic_id;

            public String getTitle() { return title; }
            public int getTopic_id() { return topic_id; }
        }
    }
}
