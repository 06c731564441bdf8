/*
 * Parsed answer whose data holds the url string returned for one image.
 */
package vip.sinmore.meigui.bean;

public class UpLoadImgBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String url;

        public String getUrl() { return url; }
    }
}
