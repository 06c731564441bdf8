/*
 * Edits the user's nickname. The current name arrives in the "name" intent extra and prefills the
 * field, and the delete icon clears it. The right-hand button posts the trimmed, non-empty name
 * with the session token. error_code 0 closes the screen; any other code shows a save-failure
 * toast.
 */
package vip.sinmore.meigui.UI.vip;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 更改昵称
 */

public class ChangeNameUI extends BaseActivity implements View.OnClickListener {

    private ImageView iv_delete;
    private EditText et_nick;
    private TextView tv_right;
    /**
     * Name passed by the caller; when it is null or empty the field starts blank.
     */
    private String name;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("昵称");
        setRight("确定");
        name = getIntent().getStringExtra("name");
        iv_delete = findViewById(R.id.iv_delete);
        et_nick = findViewById(R.id.et_nick);
        tv_right = findViewById(R.id.tv_right);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(name)) {
            et_nick.setText(name);
        }
        iv_delete.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clears only the editor; nothing is sent until the confirm button is tapped.
                et_nick.setText("");
                break;
            case R.id.tv_right:
                // Trimmed before both the empty check and the request, so "  ab " is saved as "ab"
                // and an all-space name is refused.
                String nick = et_nick.getText().toString().trim();
                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.showShort("请输入昵称");
                    return;
                } else {
                    nickname(nick);
                }
                break;
            default:
                break;
        }
    }

    public void nickname(String name) {
        // Sent under the key "name". A successful reply only closes the screen and passes no
        // result back to the caller.
        OkGo.<MyBean>post("https://api.example/user/nickname")
                .params("token", token)
                .params("name", name)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean model = response.body();
                        if (model.getError_code() == 0) {
                            finish();
                        } else {
                            ToastUtils.showShort("保存失败");
                        }
                    }
                });
    }
}
