/*
 * Generic answer with error_code, error_msg and data kept as a single string, for any call whose
 * data is text.
 */
package vip.sinmore.meigui.bean;

public class MyBaseBean {
    private int error_code;
    private String error_msg;
    private String data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public String getData() { return data; }
}
