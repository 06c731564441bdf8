/*
 * Shows a video's comment list and an input box. Before show() triggers onCreate, the caller
 * supplies the list, user and count via setDataBean, and the video id and count label via setData.
 * Submitted text goes through the listener as either a new comment on the video or a reply.
 * commentType chooses between the two: a row tap sets it to that comment's id, and each submission
 * or close resets it to 1. Likes are posted to the server from here; on success the row's like
 * flag and count are flipped locally and the list is redrawn.
 */
package vip.sinmore.meigui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.adapter.CommentAdapter;
import vip.sinmore.meigui.bean.CommentBean;
import vip.sinmore.meigui.bean.VideoLikeBean;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.PerferenceUtil;
import vip.sinmore.meigui.utils.ToastUtils;
import vip.sinmore.meigui.view.MyListView;

public class CommentDialog extends Dialog implements View.OnClickListener, CommentAdapter.CommentListener {
    private Context context;
    private CommentAdapter commentAdapter;

    private List<CommentBean.DataBeanX.DataBean> dataBean;
    private CommentBean.DataBeanX.UserBean userBean;

    private int num;
    private OnWindowItemClickListener listener;
    private TextView textView;
    private int videoId;

    public String token;
    private int commentType = 1;//1 默认评论视频，否则为被回复评论的id
    private boolean isSelfVideo;//是否是自己的视频

    public CommentDialog(Context context, int theme, boolean isSelfVideo) {
        super(context, theme);
        this.context = context;
        this.token = PerferenceUtil.getString("token");
        this.isSelfVideo = isSelfVideo;
    }

    /**
     * The list is kept by reference and handed to the adapter in onCreate, so like toggles edit
     * the caller's objects too.
     */
    public void setDataBean(List<CommentBean.DataBeanX.DataBean> dataBean, CommentBean.DataBeanX.UserBean userBean, int num) {
        this.dataBean = dataBean;
        this.userBean = userBean;
        this.num = num;
    }

    /**
     * textView is passed unchanged to itemComment so the listener can update it.
     */
    public void setData(int videoId, TextView textView) {
        this.videoId = videoId;
        this.textView = textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        findViewById(R.id.view_close).setOnClickListener(this);
        final EditText et_dialog_comment = this.findViewById(R.id.et_dialog_comment);
        et_dialog_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. Blank or whitespace-only text is dropped, but the
                // field is still cleared, commentType reset and the dialog dismissed. Every action
                // is consumed by returning true.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String s = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        // A value of 1 means a comment on the video; any other value is the id
                        // being replied to. For example, after tapping a row whose
                        // video_comment_id is 57, the text goes to itemClickComment(57, text).
                        if (commentType == 1) {
                            listener.itemComment(videoId, s, textView);
                        } else {
                            listener.itemClickComment(commentType, s);
                        }
                    }
                    commentType = 1;
                    et_dialog_comment.setText("");
                    et_dialog_comment.clearFocus();
                    dismiss();
                }
                return true;
            }
        });
        TextView tv_total_num = this.findViewById(R.id.tv_total_num);
        // The total comes from setDataBean's num, not from the list size.
        tv_total_num.setText(num + "条评论");
        MyListView mlv_comment = this.findViewById(R.id.mlv_comment);
        commentAdapter = new CommentAdapter(context, dataBean, R.layout.item_comment);
        commentAdapter.setCommentListener(this);
        mlv_comment.setAdapter(commentAdapter);
        mlv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the video's owner can reply; for other viewers a row tap does nothing.
                if (!isSelfVideo) {
                    return;
                }
                commentType = dataBean.get(position).getVideo_comment_id();
                et_dialog_comment.setHint("回复");
                et_dialog_comment.requestFocus();
                // The keyboard is shown explicitly after focusing the field; a null manager skips
                // this step.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(et_dialog_comment, 0);
            }
        });
    }

    public void setOnWindowItemClickListener(OnWindowItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_close:
                commentType = 1;
                dismiss();
                break;
        }
    }

    @Override
    public void like(final int type, int tableId, int videoId, final int position) {
        OkGo.<VideoLikeBean>post("https://api.example/user/video/commentLike")
                .params("token", token)
                .params("type", type)//1：点赞评论，其他：点赞回复
                .params("table_id", tableId)//评论id或者回复id
                .params("video_id", videoId)//点赞视频id
                .execute(new JsonCallback<VideoLikeBean>(context, true, "加载中...") {
                    @Override
                    public void onSuccess(Response<VideoLikeBean> response) {
                        VideoLikeBean videoLikeBean = response.body();
                        // The toggle uses the local flag, not the response. A liked comment with
                        // 10 praises becomes unliked with 9, and an unliked one with 10 becomes
                        // liked with 11.
                        if (videoLikeBean.getError_code() == 0) {
                            if (type == 1) {
                                if (dataBean.get(position).getIs_like() == 1) {
                                    dataBean.get(position).setIs_like(0);
                                    dataBean.get(position).setGet_praise_count(dataBean.get(position).getGet_praise_count() - 1);
                                } else {
                                    dataBean.get(position).setIs_like(1);
                                    dataBean.get(position).setGet_praise_count(dataBean.get(position).getGet_praise_count() + 1);
                                }
                            } else {
                                if (dataBean.get(position).getGet_reply().getIs_like() == 1) {
                                    dataBean.get(position).getGet_reply().setIs_like(0);
                                    dataBean.get(position).getGet_reply().setGet_praise_count(dataBean.get(position).getGet_reply().getGet_praise_count() - 1);
                                } else {
                                    dataBean.get(position).getGet_reply().setIs_like(1);
                                    dataBean.get(position).getGet_reply().setGet_praise_count(dataBean.get(position).getGet_reply().getGet_praise_count() + 1);
                                }
                            }
                            commentAdapter.notifyDataSetHasChanged();
                        } else if (2003 == videoLikeBean.getError_code()) {
                            ToastUtils.showShort("数据库操作失败");
                        }
                    }
                });
    }

    public interface OnWindowItemClickListener {
        void itemComment(int videoId, String content, TextView textView);

        void itemClickComment(int commentType, String content);

        void getInPut();
    }
}
