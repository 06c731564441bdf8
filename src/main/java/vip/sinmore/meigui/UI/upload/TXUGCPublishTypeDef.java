/*
 * Holds the input, result and callback types that TXUGCPublish.publishVideo takes and reports
 * through.
 */
package vip.sinmore.meigui.UI.upload;

/**
 * 上传参数、结果与回调
 */
public class TXUGCPublishTypeDef {

    /**
     * publishVideo refuses a null signature, or paths that are not existing files.
     */
    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
    }

    /**
     * A refused or failed upload leaves both URLs null.
     */
    public static class TXPublishResult {
        public String videoURL;
        public String coverURL;
    }

    /**
     * Both methods run on the main thread, progress first, once per publishVideo call while a
     * listener is set.
     */
    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
