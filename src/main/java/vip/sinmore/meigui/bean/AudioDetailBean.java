/*
 * Parsed answer for one audio item, with error_code and a data object of thumb, title, author, url
 * and my_collect.
 */
package vip.sinmore.meigui.bean;

public class AudioDetailBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String thumb;
        private String title;
        private String author;
        private String url;
        /**
         * my_collect is kept as the raw int sent, and its codes are not mapped here.
         */
        private int my_collect;

        public String getThumb() { return thumb; }
        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getUrl() { return url; }
        public int getMy_collect() { return my_collect; }
    }
}
