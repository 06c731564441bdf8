/*
 * Shows an advert page in a WebView. initView reads the address and the needBackToMainTab flag
 * from the launching intent, initData configures the WebView and loads the address, and back
 * optionally reopens the tab screen before finishing. initData relies on initView having run
 * first, since both wv_ad and adUrl are set there.
 */
package vip.sinmore.meigui.UI;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;

public class AdDetailUI extends BaseActivity {
    private String adUrl;
    private WebView wv_ad;
    private boolean needBackToMainTab=true;

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        adUrl = getIntent().getStringExtra("adUrl");
        // Defaults to true, so a caller that omits the extra, as ADUI does, is sent to TabUI on
        // back.
        needBackToMainTab=getIntent().getBooleanExtra("needBackToMainTab",true);
        wv_ad = findViewById(R.id.wv_ad);
    }
    /**
     * 数据处理
     */

    @Override
    protected void initData() {
        //设置WebView属性，能够执行Javascript脚本
        wv_ad.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = wv_ad.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true); //设置网页支持JS交互
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  ///设置网页支持弹窗
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setDisplayZoomControls(false); //隐藏缩放工具
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true); // 自适应屏幕


        // With a WebViewClient set, links followed inside the page load in this WebView instead of
        // being handed to another app.
        wv_ad.setWebViewClient(new WebViewClient());
        wv_ad.loadUrl(adUrl);
    }

    @Override
    protected void back() {
        if (needBackToMainTab){
            startActivity(new Intent(mContext, TabUI.class));
        }
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_ad_detail;
    }
}
