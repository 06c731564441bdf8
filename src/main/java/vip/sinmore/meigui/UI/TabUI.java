/*
 * Main screen with a bottom radio bar that swaps four fragments in one container. All four
 * fragments are created up front, and switchContentKeep hides the current one and shows or adds
 * the next, so each keeps its state between switches; mContent records which one is visible. The
 * VIP tab and the record button need a login token and send the user to LoginUI without one.
 * Tapping a tab whose button is checked asks that fragment to scroll to top.
 */
package vip.sinmore.meigui.UI;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.yanzhenjie.sofia.Bar;
import com.yanzhenjie.sofia.Sofia;

import vip.sinmore.meigui.MyApplication;
import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.company.CompanyFragment;
import vip.sinmore.meigui.UI.find.FindFragment;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.main.MainFragment;
import vip.sinmore.meigui.UI.videoRecord.TCVideoRecordActivity;
import vip.sinmore.meigui.UI.vip.VipFragment;
import vip.sinmore.meigui.base.BaseActivity;

public class TabUI extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup rg_main_tab;
    private RadioButton tab_1;
    private RadioButton tab_2;
    private RadioButton tab_4;
    private ImageView iv_recording;

    private Bar bar;

    private MainFragment mainFragment;
    private CompanyFragment companyFragment;
    private FindFragment findFragment;
    private VipFragment vipFragment;
    /**
     * Fragment currently shown in frame_content; null until the first switch in initData.
     */
    private Fragment mContent;

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        bar = Sofia.with(getActivity());
        bar.statusBarBackgroundAlpha(0)
                .invasionStatusBar().statusBarDarkFont();

        mainFragment = new MainFragment();
        companyFragment = new CompanyFragment();
        findFragment = new FindFragment();
        vipFragment = new VipFragment();
        //初始化控件
        rg_main_tab = findViewById(R.id.rg_main_tab);
        iv_recording = findViewById(R.id.iv_recording);
        tab_1 = findViewById(R.id.tab_1);
        tab_2 = findViewById(R.id.tab_2);
        tab_4 = findViewById(R.id.tab_4);
    }

    /**
     * 数据处理
     */
    @Override
    protected void initData() {
        if (TextUtils.isEmpty(MyApplication.pushId)){
            // Fetched only while the shared value is empty, so an earlier value is kept.
            MyApplication.pushId = JPushInterface.getRegistrationID(this);
        }
        rg_main_tab.setOnCheckedChangeListener(this);
        iv_recording.setOnClickListener(this);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        switchContentKeep(mContent, mainFragment);
    }

    @Override
    protected void back() {
        exit();
    }

    /**
     * Shows to in frame_content. With no current fragment it replaces the container; if from
     * equals to it does nothing; otherwise it hides from and either adds to the first time, or
     * shows it again and calls its onResume by hand, since hide/show does not resume it. Example:
     * start shows MainFragment by replace; tab_2 hides it and adds CompanyFragment; going back to
     * tab_1 hides CompanyFragment, shows MainFragment and resumes it.
     */
    private void switchContentKeep(Fragment from, Fragment to) {
        try {
            if (from == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_content, to);
                transaction.commit();
                to.onResume();
                mContent = to;
            } else if (from != to) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                mContent = to;
                if (!to.isAdded()) {
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved.
                    transaction.hide(from).add(R.id.frame_content, to).commitAllowingStateLoss();
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss();
                    to.onResume();
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * RadioGroup的选中事件
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.tab_1:
                switchContentKeep(mContent, mainFragment);
                bar.statusBarDarkFont();
                break;
            case R.id.tab_2:
                switchContentKeep(mContent, companyFragment);
                bar.statusBarDarkFont();
                break;
            case R.id.tab_4:
                switchContentKeep(mContent, findFragment);
                bar.statusBarDarkFont();
                break;
            case R.id.tab_5:
                if (TextUtils.isEmpty(token)){
                    startActivity(new Intent(mContext,LoginUI.class));
                    // Restores the previously shown tab, worked out from mContent. That check
                    // fires this listener again, but switchContentKeep then gets from equal to to
                    // and does nothing.
                    group.check(mContent == companyFragment ? R.id.tab_2 : mContent == findFragment ? R.id.tab_4 : R.id.tab_1);
                }else {
                    switchContentKeep(mContent, vipFragment);
                    // The VIP tab uses light status bar text; the other tabs use dark.
                    bar.statusBarLightFont();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_1: //第一页刷新到第一个成报
                if (tab_1.isChecked()){
                    mainFragment.scrollToTop();
                }
                break;
            case R.id.tab_2:
                if (tab_2.isChecked()){
                    companyFragment.scrollToTop();
                }
                break;
            case R.id.tab_4:
                if (tab_4.isChecked()){
                    findFragment.scrollToTop();
                }
                break;
            case R.id.iv_recording:
                // Recording requires the token; without it the login screen opens instead.
                if (TextUtils.isEmpty(token)){
                    startActivity(new Intent(mContext, LoginUI.class));
                }else {
                    startActivity(new Intent(mContext, TCVideoRecordActivity.class));
                }
                break;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_tab;
    }
}
