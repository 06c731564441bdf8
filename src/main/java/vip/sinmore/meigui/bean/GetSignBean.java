/*
 * Parsed answer whose data is one string rather than an object.
 */
package vip.sinmore.meigui.bean;

public class GetSignBean {
    private int error_code;
    private String error_msg;
    private String data;

    public int getError_code() { return error_code; }
    public String getData() { return data; }
}
