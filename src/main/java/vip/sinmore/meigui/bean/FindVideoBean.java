/*
 * Parsed answer whose data.data list wraps each video in get_video_once instead of holding it
 * directly.
 */
package vip.sinmore.meigui.bean;

import java.io.Serializable;
import java.util.List;

public class FindVideoBean {
    private int error_code;
    private String error_msg;
    private DataBeanX data;

    public int getError_code() { return error_code; }
    public DataBeanX getData() { return data; }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() { return data; }

        /**
         * Serializable, like VideoBean, so a whole item can go into an Intent extra or a Bundle.
         */
        public static class DataBean implements Serializable {
            private GetVideoOnceBean get_video_once;

            public GetVideoOnceBean getGet_video_once() { return get_video_once; }

            public static class GetVideoOnceBean extends VideoBean {}
        }
    }
}
