/*
 * Success and failure hooks with empty bodies; subclasses override what they need.
 */
package vip.sinmore.meigui.network;

public abstract class NetCallBack {
    /**
     * 成功调用
     */
    public void onSuccess(String data) {}

    public void onFail() {}

}
