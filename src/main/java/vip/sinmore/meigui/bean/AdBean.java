/*
 * Parsed answer with error_code and a list of entries, each holding a url string and a pic string.
 */
package vip.sinmore.meigui.bean;

import java.util.List;

public class AdBean {
    private int error_code;
    private String error_msg;
    private List<DataBean> data;

    public int getError_code() { return error_code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String url;
        private String pic;

        public String getUrl() { return url; }
        public String getPic() { return pic; }
    }
}
