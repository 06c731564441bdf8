/*
 * Wraps a video list reply, whose data object holds the items under its own data field.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class VideoListBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        /**
         * Adds nothing to VideoBean; each list item has exactly its fields.
         */
        public static class DataBean extends VideoBean {}
    }
}
