/*
 * Hands out one shared instance, created on first request, that unpacks a server reply envelope.
 */
package vip.sinmore.meigui.network;

import android.content.Context;

import com.google.gson.Gson;

import vip.sinmore.meigui.bean.MyBaseBean;
import vip.sinmore.meigui.utils.ToastUtils;

public class NetUtils {

    private static NetUtils netUtils;
    public static NetUtils getNetUtils(){
        if (netUtils==null){
            netUtils=new NetUtils();
        }
        return netUtils;
    }

    public void status(Context context, String string, NetCallBack netCallBack) {
        Gson gson = new Gson();
        MyBaseBean myBaseBean = gson.fromJson(string, MyBaseBean.class);

        // An error_code of 0 passes the data string to onSuccess; any other code only shows
        // error_msg as a short toast and calls nothing on the callback.
        if (myBaseBean.getError_code() ==0){
            netCallBack.onSuccess(myBaseBean.getData());
        }else {
            ToastUtils.showShort(myBaseBean.getError_msg());
        }
    }
}
