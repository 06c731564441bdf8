/*
 * Parsed version answer in which version_num, type, apk and up_address are all strings.
 */
package vip.sinmore.meigui.bean;

public class VersionBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * As a string, version_num compares by text, so "10" sorts before "9" unless it is parsed
         * first.
         */
        private String version_num;
        private String type;
        private String apk;
        private String up_address;

        public String getVersion_num() { return version_num; }
        public String getType() { return type; }
        public String getApk() { return apk; }
        public String getUp_address() { return up_address; }
    }
}
