/*
 * Parsed answer with error_code, error_msg, and data holding a token string and an int
 * need_set_type, both passed on as sent.
 */
package vip.sinmore.meigui.bean;

public class LoginBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int need_set_type;
        private String token;

        public int getNeed_set_type() { return need_set_type; }
        public String getToken() { return token; }
    }
}
