/*
 * Parsed answer carrying only error_code and error_msg, with no data.
 */
package vip.sinmore.meigui.bean;

public class GetCodeBean {
    private int error_code;
    private String error_msg;

    public int getError_code() { return error_code; }
}
