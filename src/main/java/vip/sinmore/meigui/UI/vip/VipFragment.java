/*
 * Shows the signed-in user's profile page. A header is filled from a user-detail request, and a
 * three-column grid lists either the user's liked videos or their own works. init binds the views
 * and builds the adapter over the shared list, and initData then wires the listeners and fires the
 * first detail and liked-list requests, so init has to run first. The fields page and type are
 * shared by refresh, load-more, the tab clicks and the return from the player. type picks whether
 * likeList or videoList is called, and page decides whether a response replaces list or extends
 * it.
 */
package vip.sinmore.meigui.UI.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jimi_wu.ptlrecyclerview.HeaderAndFooter.OnItemClickListener;
import com.jimi_wu.ptlrecyclerview.PullToLoad.OnLoadListener;
import com.jimi_wu.ptlrecyclerview.PullToLoad.PullToLoadRecyclerView;
import com.jimi_wu.ptlrecyclerview.PullToRefresh.OnRefreshListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.UI.main.MainFragment;
import vip.sinmore.meigui.UI.video.VideoPlay3UI;
import vip.sinmore.meigui.adapter.VipVideoMainAdapter;
import vip.sinmore.meigui.base.BaseFragment;
import vip.sinmore.meigui.bean.UserDetailBean;
import vip.sinmore.meigui.bean.UserLikeBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.view.FullyGridLayoutManager;

/**
 * function:会员中心
 */

public class VipFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the last detail response, stored even when its error code is nonzero. The grid item
     * click reads the user's name from it.
     */
    private UserDetailBean userDetailBean;
    private ImageView iv_head, iv_like, iv_works, iv_setting, iv_edit_data, iv_message;
    private ImageView iv_head_cover;
    private LinearLayout ll_vip_like, ll_vip_works, ll_vip_follow, ll_fans, ll_get_like, ll_comment;
    private TextView tv_user_name, tv_user_id, tv_user_focuse, tv_user_fans, tv_user_like, tv_user_message, tv_user_my_like, tv_user_my_video;
    private PullToLoadRecyclerView rv_video;
    /**
     * The same list object is handed to the adapter in init. The request callbacks clear it and
     * append to it in place rather than replacing it, so the adapter always sees the current
     * contents.
     */
    private ArrayList<UserLikeBean.DataBeanX.DataBean> list;
    private VipVideoMainAdapter vipVideoAdapter;
    /**
     * The 1-based page of the current tab. It is reset to 1 on refresh, on a tab switch and after
     * the player asks for a reload, and it is incremented before each load-more.
     */
    private int page = 1;
    /**
     * 0 selects the liked-videos tab and 1 the works tab. onClick keeps the adapter's own type in
     * step through setType.
     */
    private int type = 0;

    @Override
    protected int setView() {
        return R.layout.fragment_vip;
    }

    @Override
    protected void init(View inflate) {

        iv_head = inflate.findViewById(R.id.iv_head);
        iv_head_cover = inflate.findViewById(R.id.iv_head_cover);

        rv_video = inflate.findViewById(R.id.rv_video);

        ll_vip_like = inflate.findViewById(R.id.ll_vip_like);
        ll_vip_works = inflate.findViewById(R.id.ll_vip_works);
        iv_like = inflate.findViewById(R.id.iv_like);
        iv_works = inflate.findViewById(R.id.iv_works);

        iv_edit_data = inflate.findViewById(R.id.iv_edit_data);
        iv_setting = inflate.findViewById(R.id.iv_setting);

        ll_vip_follow = inflate.findViewById(R.id.ll_vip_follow);
        ll_fans = inflate.findViewById(R.id.ll_fans);

        tv_user_name = inflate.findViewById(R.id.tv_user_name);
        tv_user_id = inflate.findViewById(R.id.tv_user_id);

        tv_user_focuse = inflate.findViewById(R.id.tv_user_focuse);
        tv_user_fans = inflate.findViewById(R.id.tv_user_fans);
        tv_user_like = inflate.findViewById(R.id.tv_user_like);
        tv_user_message = inflate.findViewById(R.id.tv_user_message);

        tv_user_my_like = inflate.findViewById(R.id.tv_user_my_like);
        tv_user_my_video = inflate.findViewById(R.id.tv_user_my_video);

        ll_get_like = inflate.findViewById(R.id.ll_get_like);
        ll_comment = inflate.findViewById(R.id.ll_comment);

        iv_message = inflate.findViewById(R.id.iv_message);

        list = new ArrayList<>();

        // Built here over the empty list but only attached to the grid in initData.
        vipVideoAdapter = new VipVideoMainAdapter(getActivity(), list, R.layout.item_vip_video);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ll_vip_like.setOnClickListener(this);
        ll_vip_works.setOnClickListener(this);
        iv_edit_data.setOnClickListener(this);
        ll_vip_follow.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        ll_get_like.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        iv_message.setOnClickListener(this);

        // Three columns per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 3);
        rv_video.setLayoutManager(manager);
        rv_video.setAdapter(vipVideoAdapter);
        rv_video.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                // A refresh restarts at page 1, so the callback takes the clearing branch instead
                // of appending.
                page = 1;
                if (type == 0) {
                    likeList(PerferenceUtil.getString("token"), page);
                } else {
                    videoList(PerferenceUtil.getString("token"), page);
                }
            }
        });
        rv_video.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onStartLoading(int dataFrom) {
                // The counter is advanced before the request. From page 1, the next call asks for
                // page 2 and its items are appended to list.
                page++;
                if (type == 0) {
                    likeList(PerferenceUtil.getString("token"), page);
                } else {
                    videoList(PerferenceUtil.getString("token"), page);
                }
            }
        });

        rv_video.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {

                // position indexes list directly, since the adapter renders that same list.
                UserLikeBean.DataBeanX.DataBean vDataBean = list.get(position);
                Intent intent = new Intent(getActivity(), VideoPlay3UI.class);
                intent.putExtra("vipDataBean", vDataBean);
                intent.putExtra("vipName", userDetailBean.getData().getName());
                // The request code lets onActivityResult recognise the player's reply and reload
                // when it reports isNeedRefreshList.
                intent.putExtra("selfVideo", true);
                startActivityForResult(intent, MainFragment.REQUEST_CODE_DELETE_VIDEO_SUCCESS);
            }
        });

        // The first load always shows the liked tab, matching the initial type of 0.
        detail(PerferenceUtil.getString("token"));
        likeList(PerferenceUtil.getString("token"), 1);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The first seven cases only open other screens. The last two switch tabs and reload the
        // grid.
        switch (view.getId()) {
            case R.id.iv_message:
                intent = new Intent(getActivity(), MessageUI.class);
                startActivity(intent);
                break;
            case R.id.iv_edit_data:
                intent = new Intent(getActivity(), VipEditDataUI.class);
                startActivity(intent);
                break;
            case R.id.iv_setting:
                intent = new Intent(getActivity(), SettingUI.class);
                startActivity(intent);
                break;
            case R.id.ll_comment:
                intent = new Intent(getActivity(), GetCommentUI.class);
                startActivity(intent);
                break;
            case R.id.ll_fans:
                intent = new Intent(getActivity(), VipFansUI.class);
                startActivity(intent);
                break;
            case R.id.ll_vip_follow:
                intent = new Intent(getActivity(), VipFollowUI.class);
                startActivity(intent);
                break;
            case R.id.ll_get_like:
                intent = new Intent(getActivity(), GetLikeUI.class);
                startActivity(intent);
                break;
            case R.id.ll_vip_like:
                // The adapter is switched and redrawn at once, before the response arrives. Until
                // the page-1 callback clears it, list still holds the previous tab's items.
                page = 1;
                likeList(PerferenceUtil.getString("token"), 1);
                iv_like.setImageResource(R.drawable.vip_like);
                iv_works.setImageResource(R.drawable.vip_work_gray);
                vipVideoAdapter.setType(0);
                type = 0;
                vipVideoAdapter.notifyDataSetChanged();
                break;
            // This mirrors the liked-tab case, but with videoList, type 1 and the icon highlights
            // swapped.
            case R.id.ll_vip_works:
                page = 1;
                videoList(PerferenceUtil.getString("token"), 1);
                iv_like.setImageResource(R.drawable.vip_like_gray);
                iv_works.setImageResource(R.drawable.vip_work);
                vipVideoAdapter.setType(1);
                type = 1;
                vipVideoAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Posts the token and, through JsonCallback with a loading message, fills the header only when
     * the error code is 0. The list requests are independent of it.
     */
    public void detail(final String token) {

        OkGo.<UserDetailBean>post("https://api.example/user/detail")
                .params("token", token)
                .execute(new JsonCallback<UserDetailBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UserDetailBean> response) {
                        UserDetailBean detailBean = response.body();
                        // The response is kept before the error check, so a failed response still
                        // replaces the stored one.
                        userDetailBean = detailBean;
                        if (detailBean.getError_code() == 0) {
                            // The same avatar is loaded twice. The header gets a rounded version
                            // with corner radius 360 and margin 0 on all corners. The background
                            // cover gets a version blurred with radius 23 and sampling 1, fading
                            // in over 1000 ms. Both fall back to user_icon.
                            Glide.with(getActivity()).load(detailBean.getData().getAvatar())
                                    .placeholder(R.drawable.user_icon)
                                    .error(R.drawable.user_icon)
                                    .bitmapTransform(new RoundedCornersTransformation(getActivity(),
                                            360, 0, RoundedCornersTransformation.CornerType.ALL))
                                    .into(iv_head);
                            Glide.with(getActivity()).load(detailBean.getData().getAvatar())
                                    .placeholder(R.drawable.user_icon)
                                    .error(R.drawable.user_icon)
                                    .crossFade(1000)
                                    .bitmapTransform(new BlurTransformation(getActivity(), 23, 1))
                                    .into(iv_head_cover);
                            tv_user_name.setText(detailBean.getData().getName());
                            tv_user_id.setText("ID：" + detailBean.getData().getId());
                            // Appending an empty string turns each count into text before it is
                            // passed to setText.
                            tv_user_focuse.setText(detailBean.getData().getMy_collect_count() + "");
                            tv_user_fans.setText(detailBean.getData().getCollect_me_count() + "");
                            tv_user_like.setText(detailBean.getData().getPraise_sum() + "");
                            tv_user_message.setText(detailBean.getData().getComment_sum() + "");
                            tv_user_my_like.setText("喜欢 " + (detailBean.getData().getLike_count()));
                            tv_user_my_video.setText("作品 " + (detailBean.getData().getVideo_count()));
                        }
                    }
                });
    }

    /**
     * The page parameter shadows the field, so the callback tests the value this request was sent
     * with. For example, a load-more that sent page 3 still appends even if a refresh resets the
     * field in the meantime. Each request asks for 20 items per page.
     */
    public void likeList(final String token, final int page) {
        OkGo.<UserLikeBean>post("https://api.example/user/video/likeList")
                .params("token", token)
                .params("page", page)
                .params("pagesize", "20")
                .execute(new JsonCallback<UserLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UserLikeBean> response) {
                        UserLikeBean userLikeBean = response.body();
                        // Any response that arrives makes the grid visible again, undoing the GONE
                        // set in onActivityResult.
                        rv_video.setVisibility(View.VISIBLE);
                        if (userLikeBean.getError_code() == 0) {
                            // Page 1 replaces the contents, scrolls to the top and ends the
                            // refresh. Later pages append and pass the number of returned items to
                            // completeLoad; for example, a full page gives completeLoad(20).
                            if (page == 1) {
                                list.clear();
                                list.addAll(userLikeBean.getData().getData());
                                rv_video.scrollToPosition(0);
                                rv_video.completeRefresh();
                            } else {
                                list.addAll(userLikeBean.getData().getData());
                                rv_video.completeLoad(userLikeBean.getData().getData().size());
                            }
                        } else if (2004 == userLikeBean.getError_code()) {
                            list.clear();
                            rv_video.completeRefresh();
                        }
                    }
                });
    }

    /**
     * Works like likeList but calls the works endpoint. It fills the same list, so the two tabs
     * never hold separate contents.
     */
    public void videoList(final String token, final int page) {
        OkGo.<UserLikeBean>post("https://api.example/user/video/list")
                .params("token", token)
                .params("page", page)
                .params("pagesize", "20")
                .execute(new JsonCallback<UserLikeBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UserLikeBean> response) {
                        // The handling below repeats likeList exactly, so a change to one usually
                        // needs the same change here.
                        UserLikeBean userLikeBean = response.body();
                        rv_video.setVisibility(View.VISIBLE);
                        if (userLikeBean.getError_code() == 0) {
                            if (page == 1) {
                                list.clear();
                                list.addAll(userLikeBean.getData().getData());
                                rv_video.scrollToPosition(0);
                                rv_video.completeRefresh();
                            } else {
                                list.addAll(userLikeBean.getData().getData());
                                rv_video.completeLoad(userLikeBean.getData().getData().size());
                            }
                        } else if (2004 == userLikeBean.getError_code()) {
                            list.clear();
                            rv_video.completeRefresh();
                        }
                    }
                });
    }

    /**
     * Acts only on the player's reply carrying isNeedRefreshList set to true. Other replies, and
     * those with no data, are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainFragment.REQUEST_CODE_DELETE_VIDEO_SUCCESS && data != null) {
            if (data.getBooleanExtra("isNeedRefreshList", false)) {
                // The size is checked before reloading. If the grid held one item or none, it is
                // hidden, and a later list response shows it again.
                if (list.size() <= 1) {
                    rv_video.setVisibility(View.GONE);
                }
                // Reloads the header counts and page 1 of whichever tab is active, discarding any
                // pages loaded earlier.
                detail(PerferenceUtil.getString("token"));
                page = 1;
                if (type == 0) {
                    likeList(PerferenceUtil.getString("token"), page);
                } else {
                    videoList(PerferenceUtil.getString("token"), page);
                }
            }
        }
    }
}
