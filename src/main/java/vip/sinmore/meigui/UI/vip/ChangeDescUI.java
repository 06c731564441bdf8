/*
 * Edits the user's profile description. The current text arrives in the "desc" intent extra and is
 * prefilled into an editor that has a live character count. The title bar's right-hand button
 * posts the non-empty text with the session token. A reply with error_code 0 closes the screen;
 * any other code shows a save-failure toast and keeps the edit on screen.
 */
package vip.sinmore.meigui.UI.vip;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
 * 更改简介
 */

public class ChangeDescUI extends BaseActivity implements View.OnClickListener {

    private EditText et_vip_desc;
    private TextView tv_desc_num;
    private TextView tv_right;
    /**
     * Original description from the caller; when it is null or empty the editor starts blank.
     */
    private String desc;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("简介");
        setRight("完成");
        desc = getIntent().getStringExtra("desc");
        et_vip_desc = findViewById(R.id.et_vip_desc);
        tv_desc_num = findViewById(R.id.tv_desc_num);
        tv_right = findViewById(R.id.tv_right);
    }

    @Override
    protected void initData() {
        tv_right.setOnClickListener(this);
        et_vip_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts the full text on every change rather than the changed slice, so pasting
                // two characters into a five-character description shows 7.
                tv_desc_num.setText(String.valueOf(et_vip_desc.getText().toString().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached so the counter also reflects the prefilled text; in
        // the other order the count would stay unset until the first edit.
        if (!TextUtils.isEmpty(desc))
            et_vip_desc.setText(desc);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_change_desc;
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Shadows the field with the edited text. It is not trimmed, so whitespace-only
                // input passes the empty check and is sent.
                String desc = et_vip_desc.getText().toString();
                if (!TextUtils.isEmpty(desc)) {
                    desc(desc);
                } else {
                    ToastUtils.showShort("请输入简介");
                }
                break;
            default:
                break;
        }
    }

    public void desc(String desc) {
        // onSuccess only inspects error_code on the parsed body, and the screen stays open unless
        // the server answers 0.
        OkGo.<MyBean>post("https://api.example/user/desc")
                .params("token", token)
                .params("desc", desc)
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
