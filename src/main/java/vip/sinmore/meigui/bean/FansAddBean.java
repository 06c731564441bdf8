/*
 * Parsed answer read only for error_code, with data held as an untyped Object.
 */
package vip.sinmore.meigui.bean;

public class FansAddBean {
    private int error_code;
    private String error_msg;
    private Object data;

    public int getError_code() { return error_code; }
}
