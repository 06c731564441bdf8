/*
 * Full-screen splash that fetches one advert, shows its picture and then moves on to the main
 * tabs. onCreate starts the request and, separately, a 3-second timer that calls initData; the two
 * run independently, so the timer fires whether or not the advert has arrived. The callback stores
 * the advert link in url, and tapping the image opens that link in AdDetailUI and sets checkAd,
 * which stops the pending timer from also opening TabUI.
 */
package vip.sinmore.meigui.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.bean.AdBean;
import vip.sinmore.meigui.network.JsonCallback;

public class ADUI extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_ad;
    private String url="";
    /**
     * Set once the advert is opened; initData reads it to suppress the timed jump.
     */
    private boolean checkAd=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        iv_ad = findViewById(R.id.iv_ad);
        getAd();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initData();
            }
        }, 3000);
        iv_ad.setOnClickListener(this);
    }
    /**
     * 跳转
     */
    public void initData() {
        // Skipped when the advert was tapped or the activity is finishing, so the user is not
        // pulled to the tabs while viewing the advert.
        if (!checkAd && !isFinishing()) {
            startActivity(new Intent(ADUI.this, TabUI.class));
        }
    }
    public void getAd(){
        OkGo.<AdBean>post("https://app-api.example/api/ad/list")                                // 请求方式和请求url
                .params("type", "1")
                .execute(new JsonCallback<AdBean>(this, true ,"加载中...") {
                    @Override
                    public void onSuccess(Response<AdBean> response) {
                        AdBean adBean = response.body();
                        // Only the first entry of a non-empty list with error code 0 is used;
                        // otherwise url stays empty and taps on the image do nothing.
                        if (0==adBean.getError_code()&&adBean.getData().size()>0){
                            url=adBean.getData().get(0).getUrl();
                            Glide.with(ADUI.this)
                                    .load(adBean.getData().get(0).getPic())
                                    .into(iv_ad);
                        }
                    }
                });
    }
    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(url)){
            checkAd=true;
            Intent intent = new Intent(ADUI.this,AdDetailUI.class);
            intent.putExtra("adUrl",url);
            startActivity(intent);
        }
    }
}
