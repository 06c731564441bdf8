/*
 * Runs the home screen: a two-column grid of videos loaded 20 at a time from the server, with an
 * update check and an ad prompt at startup. Pull-to-refresh resets the shared page counter to 1,
 * and pull-to-load advances it. getVideoList then replaces or appends to dataBeans and rolls the
 * counter back if the server reports an error. At start getVersion runs; if no newer version is
 * offered, or the user declines the update, getAd shows the first ad in a bottom dialog. Opening a
 * video or the search screen requires the token read in init; without it the login screen opens
 * instead.
 */
package vip.sinmore.meigui.UI.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.jimi_wu.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.jimi_wu.ptlrecyclerview.LayoutManager.PTLGridLayoutManager;
import com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.AdDetailUI;
import vip.sinmore.meigui.UI.login.LoginUI;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.adapter.MainVideoAdapter;
import vip.sinmore.meigui.base.BaseFragment;
import vip.sinmore.meigui.bean.AdBean;
import vip.sinmore.meigui.bean.VersionBean;
import vip.sinmore.meigui.bean.VideoListBean;
import vip.sinmore.meigui.dialog.AdDialog;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.DialogUtil;
import vip.sinmore.meigui.utils.DownloadAppUtils;
import vip.sinmore.meigui.utils.MUtils;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 首页
 */

public class MainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read once in init and compared only with TextUtils.isEmpty, so every login gate and request
     * in this class uses that first value.
     */
    private String token;
    private PullToLoadRecyclerView rv_main_video;
    private MainVideoAdapter mainVideoAdapter;
    /**
     * The one list the adapter is built with; it is only cleared and appended to afterwards, never
     * reassigned, and item taps pass it whole to the player.
     */
    private ArrayList<VideoListBean.DataBeanX.DataBean> dataBeans;
    /**
     * Last requested page, starting at 1; load-more increments it before the request, and a failed
     * load-more decrements it again.
     */
    private int page = 1;
    /**
     * Request code for the player screen; onActivityResult matches on it to decide whether to
     * reload.
     */
    public static final int REQUEST_CODE_DELETE_VIDEO_SUCCESS = 10001;
    private LinearLayout ll_main_search;

    @Override
    protected int setView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void init(View view) {
        token = PerferenceUtil.getString("token");
        rv_main_video = view.findViewById(R.id.rv_main_video);
        ll_main_search = view.findViewById(R.id.ll_main_search);
        dataBeans = new ArrayList<>();
        // dataBeans is handed to the adapter here, before initData attaches the adapter to the
        // list view.
        mainVideoAdapter = new MainVideoAdapter(getActivity(), dataBeans, R.layout.item_main);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Two columns, scrolling vertically.
        rv_main_video.setLayoutManager(new PTLGridLayoutManager(2, GridLayoutManager.VERTICAL));
        rv_main_video.setAdapter(mainVideoAdapter);

        ll_main_search.setOnClickListener(this);

        // The first page and the version check are requested together, each through a JsonCallback
        // built with a loading text.
        getVideoList(token, 1);
        getVersion();

        rv_main_video.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // Reset before requesting, so the next load-more asks for page 2 rather than
                // continuing from an old count.
                page = 1;
                getVideoList(token, 1);
            }
        });

        rv_main_video.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int i) {
                // Incremented first: after page 1 is shown, the first load-more requests page 2,
                // and if the server answers with an error the counter drops back to 1.
                page++;
                getVideoList(token, page);
            }
        });

        rv_main_video.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Guests with no stored token are sent to login instead of the player.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginUI.class));
                } else {
                    Intent intent = new Intent(getActivity(), VideoPlay3UI.class);
                    intent.putExtra("position", position);
                    // Passes the whole current list plus the tapped index; the player's result
                    // comes back through onActivityResult.
                    intent.putExtra("videoList", dataBeans);
                    startActivityForResult(intent, REQUEST_CODE_DELETE_VIDEO_SUCCESS);
                }
            }
        });
    }

    /**
     * Reloads page 1; the actual scroll happens in getVideoList's success branch through
     * scrollToPosition(0).
     */
    public void scrollToTop() {
        page = 1;
        getVideoList(token, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 搜索
            case R.id.ll_main_search:

                // Same token gate as item taps: the search screen opens only when a token is
                // stored.
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(getActivity(), LoginUI.class));
                } else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }

                break;
        }
    }

    /**
     * The page parameter shadows the field, so the field is touched only through
     * MainFragment.this.page in the error branch; type and pagesize are fixed at "1" and "20".
     */
    public void getVideoList(String token, final int page) {
        OkGo.<VideoListBean>post("https://videoapi.example/user/homeList")
                .params("token", token)
                .params("type", "1")
                .params("page", String.valueOf(page))
                .params("pagesize", "20")
                .execute(new JsonCallback<VideoListBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<VideoListBean> response) {
                        VideoListBean videoListBean = response.body();
                        // A nonzero error_code takes the failure branch even though the HTTP
                        // response arrived.
                        if (videoListBean.getError_code() == 0) {
                            // Page 1 replaces the list and jumps to the top; later pages append
                            // and report how many items came back.
                            if (page == 1) {
                                dataBeans.clear();
                                dataBeans.addAll(videoListBean.getData().getData());
                                rv_main_video.scrollToPosition(0);
                                rv_main_video.completeRefresh();
                            } else {
                                dataBeans.addAll(videoListBean.getData().getData());
                                rv_main_video.completeLoad(videoListBean.getData().getData().size());
                            }
                        } else {
                            if (page == 1) {
                                rv_main_video.completeRefresh();
                            } else {
                                // Undo the increment from onStartLoading, so the next load-more
                                // retries the same page instead of skipping one.
                                MainFragment.this.page--;
                                // Reporting 0 new items ends the loading state without adding
                                // rows.
                                rv_main_video.completeLoad(0);
                            }
                            // Every error code shows the same toast, whether the request was a
                            // refresh or a load-more.
                            ToastUtils.showShort("请求失败");
                        }
                    }
                });
    }

    /**
     * Shows an image dialog anchored at the bottom with a slide animation; tapping it opens
     * AdDetailUI with adUrl, and tapping outside closes it.
     */
    public void showAdDialog(String url, final String adUrl) {
        AdDialog dialog = new AdDialog(getActivity(), R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setImageUrl(url);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_menu_pop);
        dialog.show();

        // The click listener is attached after show; it only fires on a later tap.
        dialog.setOnWindowItemClickListener(new AdDialog.OnWindowItemClickListener() {
            @Override
            public void intentAd() {
                Intent intent = new Intent(getActivity(), AdDetailUI.class);
                intent.putExtra("adUrl", adUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests ads of type "3" and shows only the first entry; an error code or an empty list
     * shows nothing.
     */
    public void getAd() {
        OkGo.<AdBean>post("https://videoapi.example/api/ad/list")
                .params("type", "3")
                .execute(new JsonCallback<AdBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<AdBean> response) {
                        AdBean adBean = response.body();
                        // The short-circuit keeps get(0) from running on an empty list.
                        if (adBean.getError_code() == 0 && adBean.getData().size() != 0) {
                            showAdDialog(adBean.getData().get(0).getPic(), adBean.getData().get(0).getUrl());
                        }
                    }
                });
    }

    /**
     * Decides between the update prompt and the ad: an ad shows when no version is given, when the
     * local version is not lower, or when the user declines the update. No ad shows when the error
     * code is nonzero or the update is accepted.
     */
    public void getVersion() {
        OkGo.<VersionBean>post("https://videoapi.example/api/version/android")
                .execute(new JsonCallback<VersionBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<VersionBean> response) {

                        final VersionBean body = response.body();
                        if (body.getError_code() == 0) {

                            // An empty version_num skips the comparison entirely and goes straight
                            // to the ad.
                            if (TextUtils.isEmpty(body.getData().getVersion_num())) {
                                getAd();
                            } else if (MUtils.getLocalVersion(getActivity()) < Integer.parseInt(body.getData().getVersion_num())) {

                                // Type "1" makes the update mandatory (isCancel false); any other
                                // numeric type allows cancelling, and the same flag is passed on
                                // to showDialog.
                                final boolean isCancel = 1 != Integer.parseInt(body.getData().getType());
                                DialogUtil.showDialog(
                                        mActivity,
                                        "玫瑰视频",
                                        "有新版本了，点击更新！",
                                        false,
                                        isCancel,
                                        new DialogUtil.DialogListener() {
                                            @Override
                                            public void onPositive() {
                                                // The download starts before the progress dialog, so
                                                // that dialog's buttons act on a download already
                                                // running.
                                                DownloadAppUtils.downloadForAutoInstall(getActivity(), body.getData().getApk(), "RoseVideo.apk", "玫瑰视频版本更新");
                                                showDialog(isCancel, body.getData().getUp_address());
                                            }

                                            @Override
                                            public void onNegative() {
                                                //广告
                                                getAd();
                                            }
                                        }, null);
                            } else {
                                //广告
                                getAd();
                            }

                        }
                    }
                });
    }

    /**
     * After a download starts, shows a progress notice that only its buttons can close, since it
     * is not cancelable. "Manual upgrade" stops the download and opens updateUrl with ACTION_VIEW.
     * The cancel button is added only when isCancel is true, so a mandatory update leaves the
     * manual option as the only way out.
     */
    public void showDialog(boolean isCancel, final String updateUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("下载中。。。")
                .setMessage("请在通知栏中查看进度")
                .setPositiveButton("手动升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DownloadAppUtils.cancel();
                        Uri uri = Uri.parse(updateUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                });

        if (isCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    DownloadAppUtils.cancel();
                    dialogInterface.dismiss();
                }
            });
        }

        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is null when the player finishes without setting a result, so the null check comes
        // before reading the flag.
        if (requestCode == REQUEST_CODE_DELETE_VIDEO_SUCCESS) {
            if (null != data
                    && data.getBooleanExtra("isNeedRefreshList", false)) {
                scrollToTop();
            }
        }
    }
}
