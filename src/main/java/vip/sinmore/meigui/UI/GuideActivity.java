/*
 * First-launch guide: a three-page image banner that ends by opening the advert splash. On any
 * later launch, initView checks a saved flag, jumps straight to ADUI and finishes. On the first
 * launch it clears the flag and shows the banner built in initData. Tapping the last page leads to
 * ADUI, and back exits the app.
 */
package vip.sinmore.meigui.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.stx.xhb.xbanner.XBanner;
import com.yanzhenjie.sofia.Sofia;

import java.util.ArrayList;
import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;

public class GuideActivity extends BaseActivity {
    private XBanner banner_guide;
    private List imgList;

    @Override
    public void setScreen() {
        super.setScreen();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initView() {
        Sofia.with(this).invasionStatusBar();
        StatService.start(this);
        banner_guide = findViewById(R.id.banner_guide);
        imgList = new ArrayList();
        //是否运行过
        SharedPreferences preferences = getSharedPreferences("is",MODE_PRIVATE);//只有自己能用
        // A missing key counts as a first run. The flag is written as soon as the guide opens, so
        // a user who leaves before the last page still skips the guide next time; commit writes it
        // synchronously.
        boolean isFirst = preferences.getBoolean("isfer",true);
        //向SharedPreferences中添加内容
        SharedPreferences.Editor editor = preferences.edit();
        if (isFirst){
            editor.putBoolean("isfer",false);
            editor.commit();
        }else {
            startActivity(new Intent(this, ADUI.class));
            finish();
        }
    }
    @Override
    protected void initData() {
        Sofia.with(getActivity()).statusBarBackgroundAlpha(0)
                .invasionStatusBar().statusBarDarkFont();
        imgList.add(R.drawable.a);
        imgList.add(R.drawable.b);
        imgList.add(R.drawable.c);
        banner_guide.setData(imgList,null);
        // Pages advance on their own every 10000 ms, that is every ten seconds.
        banner_guide.setmAutoPalyTime(10000);
        banner_guide.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // position indexes imgList directly, so the model argument is not needed; each
                // entry is a drawable resource id.
                Glide.with(GuideActivity.this).load(imgList.get(position)).into((ImageView) view);
            }
        });
        banner_guide.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // Only the last page navigates; with three images that is position 2.
                if (imgList.size() - 1 == position) {
                    //加上自己的跳转
                    Intent intent=new Intent(GuideActivity.this, ADUI.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    @Override
    protected void back() {
        exit();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_guide;
    }
}
