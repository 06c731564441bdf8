/*
 * Parses each response body with Gson into T and can wrap the request in a loading dialog, shown
 * in onStart and dismissed in onFinish. The target type comes from whichever constructor was used,
 * or from the subclass's generic argument when neither was given.
 */
package vip.sinmore.meigui.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private boolean isShowDialog;
    private LoadingUtil loadingUtil;
    private Context context;
    private String message;
    private Type type;
    private Class<T> clazz;


    public JsonCallback(Context context, boolean isShowDialog, String message) {
        this.isShowDialog=isShowDialog;
        // Context and message are kept only when the dialog is wanted; onStart and onFinish check
        // the same flag, since loadingUtil stays null otherwise.
        if (isShowDialog) {
            this.context=context;
            this.message=message;
            loadingUtil = new LoadingUtil();
        }
    }
    public JsonCallback(Type type) {
        this.type = type;
    }
    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (isShowDialog) {
            loadingUtil.showProgressDialog(context, message);
        }
    }

    @Override
    public void onFinish() {
        if (isShowDialog) {
            loadingUtil.dismissProgressDialog();
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        if (type == null) {
            if (clazz == null) {
                // Needs a subclass that fixes T, such as an anonymous new
                // JsonCallback<Foo>(...){}; a subclass with no type argument fails this cast.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
        }

        ResponseBody body = response.body();
        if (body == null) return null;
        T data=null;

        Gson gson = new Gson();
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (type != null) data = gson.fromJson(jsonReader, type);
        // After the step above exactly one of type and clazz is set, so only one parse reads the
        // stream.
        if (clazz != null) data = gson.fromJson(jsonReader, clazz);


        return data;
    }
    }
