/*
 * Parsed answer whose data holds only my_collect, the int returned by the call.
 */
package vip.sinmore.meigui.bean;

public class CollectAudioBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int my_collect;

        public int getMy_collect() { return my_collect; }
    }
}
