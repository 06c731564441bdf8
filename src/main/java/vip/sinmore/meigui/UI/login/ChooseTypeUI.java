/*
 * Lets a newly signed-in user pick a user type: the personal image sends type 1 and the company
 * image sends type 2 to setUserType, together with the token. Success opens the main tab screen
 * and closes this one. Any error code keeps the user here with a toast, so another choice can be
 * tried.
 */
package vip.sinmore.meigui.UI.login;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.TabUI;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.ToastUtils;

public class ChooseTypeUI extends BaseActivity implements View.OnClickListener {
    private ImageView iv_choose_personal;
    private ImageView iv_choose_company;

    @Override
    protected void initView() {
        Sofia.with(this)
                .statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        iv_choose_personal = findViewById(R.id.iv_choose_personal);
        iv_choose_company = findViewById(R.id.iv_choose_company);
    }

    @Override
    protected void initData() {
        iv_choose_personal.setOnClickListener(this);
        iv_choose_company.setOnClickListener(this);
    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_type;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_personal:
                //个人发布
                chooseType("1");
                break;
            case R.id.iv_choose_company:
                //企业发布
                chooseType("2");
                break;
        }
    }


    /**
     * 选择用户类型接口
     *
     * @param type 用户类型
     */
    public void chooseType(String type) {
        // token is not declared in this class; it comes from BaseActivity.
        OkGo.<MyBean>post("https://video-api.example/user/setUserType")
                .params("token", token)
                .params("type", type)
                .execute(new JsonCallback<MyBean>(mContext, true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        // Only error code 0 counts as success.
                        if (response.body().getError_code() == 0) {
                            startActivity(new Intent(mContext, TabUI.class));
                            // Closing here means pressing back from TabUI does not return to the
                            // type chooser.
                            finish();
                        } else {
                            ToastUtils.showShort("用户存储失败");
                        }
                    }
                });

    }
}
