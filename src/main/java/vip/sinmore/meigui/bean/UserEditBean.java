/*
 * Parsed answer with the profile fields sex, avatar, name and desc.
 */
package vip.sinmore.meigui.bean;

public class UserEditBean {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * sex is kept as the raw int, and its codes are not mapped here.
         */
        private int sex;
        private String avatar;
        private String name;
        private String desc;

        public int getSex() { return sex; }
        public String getAvatar() { return avatar; }
        public String getName() { return name; }
        public String getDesc() { return desc; }
    }
}
