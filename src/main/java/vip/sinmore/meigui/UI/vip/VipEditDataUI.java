/*
 * Shows the signed-in user's profile and lets each field be changed on its own. Sex, birthday and
 * constellation are posted to the server as soon as they are picked, while name and description
 * open separate screens. initView fills the constellation list and starts edit(), whose response
 * stores the profile in userEditBean, sets the sex buttons and loads the avatar. The avatar path
 * runs from selectImg to photoCamera or photoPick. onActivityResult then compresses the chosen
 * file, uploadOnce sends it, and changeAvatar saves the returned URL and redraws the head. Every
 * request carries the inherited token.
 */
package vip.sinmore.meigui.UI.vip;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.nanchen.compresshelper.CompressHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.sofia.Sofia;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import me.iwf.photopicker.PhotoPicker;

import vip.sinmore.meigui.R;
import vip.sinmore.meigui.base.BaseActivity;
import vip.sinmore.meigui.bean.MyBean;
import vip.sinmore.meigui.bean.UpLoadImgBean;
import vip.sinmore.meigui.bean.UserEditBean;
import vip.sinmore.meigui.dialog.ChoosePhotoDialog;
import vip.sinmore.meigui.network.JsonCallback;
import vip.sinmore.meigui.utils.MUtils;
import vip.sinmore.meigui.utils.ToastUtils;

/**
 * 编辑资料界面
 */
public class VipEditDataUI extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /*界面*/
    private TextView tv_right;//右边标题
    private RadioGroup rg_vip_sex;//性别
    private LinearLayout ll_change_head;//修改头像
    private ImageView iv_vip_head;//头像
    private LinearLayout ll_change_name;//修改用户名
    private RadioButton rb_vip_boy;//男生性别
    private RadioButton rb_vip_girl;//女生性别
    private LinearLayout ll_vip_desc;//修改个人简洁
    private LinearLayout ll_vip_constellation;//修改星座
    private LinearLayout ll_vip_birthday;//修改生日

    /*数据*/
    private List<String> constellation = new ArrayList<>();
    /**
     * Twelve names, copied in order into the constellation list in initView; the picker's
     * first-column index addresses that list.
     */
    private String[] constellat = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座",};//星座
    /**
     * Profile returned by edit(); it stays null until the first load succeeds, so onClick passes a
     * null name or description extra before then.
     */
    private UserEditBean.DataBean userEditBean;
    /**
     * Holds at most one compressed file, because onActivityResult clears it before adding, and
     * uploadOnce receives its first element.
     */
    private List<File> imgList;//文件集合

    @Override
    protected void initView() {
        Sofia.with(getActivity()).statusBarDarkFont()
                .statusBarBackground(Color.WHITE);
        setTitle("编辑资料");
        // Appends all twelve names, so picker index i always matches constellat[i].
        for (int i = 0; i < constellat.length; i++) {
            constellation.add(constellat[i]);
        }

        // edit() is started before the views are looked up. Its callback, which touches
        // rg_vip_sex, the radio buttons and iv_vip_head, is delivered by OkGo asynchronously after
        // initView has returned.
        edit();

        imgList = new ArrayList<>();
        tv_right = findViewById(R.id.tv_right);
        rg_vip_sex = findViewById(R.id.rg_vip_sex);
        ll_change_head = findViewById(R.id.ll_change_head);
        iv_vip_head = findViewById(R.id.iv_vip_head);
        ll_change_name = findViewById(R.id.ll_change_name);
        rb_vip_boy = findViewById(R.id.rb_vip_boy);
        rb_vip_girl = findViewById(R.id.rb_vip_girl);
        ll_vip_desc = findViewById(R.id.ll_vip_desc);
        ll_vip_constellation = findViewById(R.id.ll_vip_constellation);
        ll_vip_birthday = findViewById(R.id.ll_vip_birthday);
    }

    @Override
    protected void initData() {
        tv_right.setOnClickListener(this);
        ll_change_head.setOnClickListener(this);
        ll_change_name.setOnClickListener(this);
        ll_vip_desc.setOnClickListener(this);
        ll_vip_birthday.setOnClickListener(this);
        ll_vip_constellation.setOnClickListener(this);
        // edit()'s callback detaches this listener while it shows the loaded sex, so only the
        // user's choice reaches onCheckedChanged and is posted through sex().
        rg_vip_sex.setOnCheckedChangeListener(this);

    }

    @Override
    protected void back() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change_head://修改头像
                selectImg();
                break;
            case R.id.ll_change_name:
                Intent intent = new Intent(mContext, ChangeNameUI.class);
                intent.putExtra("name", userEditBean == null ? null : userEditBean.getName());
                startActivity(intent);
                break;
            case R.id.ll_vip_desc:
                Intent intent1 = new Intent(mContext, ChangeDescUI.class);
                intent1.putExtra("desc", userEditBean == null ? null : userEditBean.getDesc());
                startActivity(intent1);
                break;
            case R.id.ll_vip_birthday:
                showTimePicker();
                break;
            case R.id.ll_vip_constellation:
                showXingZuoPicker();
                break;
            // The right title button only shows a toast; the other rows post their own changes.
            case R.id.tv_right:
                ToastUtils.showShort("保存");
                break;
        }
    }

    /**
     * Maps the checked button to the server code, boy to "1" and girl to "2". A cleared group
     * reports -1 and matches neither case, so nothing is posted.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_vip_boy:
                sex("1");
                break;
            case R.id.rb_vip_girl:
                sex("2");
                break;
        }
    }

    /**
     * 选择图片的方式
     */
    public void selectImg() {
        // The chooser sits at the bottom of the window and closes on an outside touch. Each option
        // starts its permission flow and then dismisses the dialog, and the gallery option is
        // limited to one image.
        ChoosePhotoDialog dialog = new ChoosePhotoDialog(mContext, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置窗口弹出动画
        window.setWindowAnimations(R.style.anim_menu_pop);
        dialog.show();

        dialog.setOnWindowItemClickListener(new ChoosePhotoDialog.OnWindowItemClickListener() {
            @Override
            public void onCamera() {
                photoCamera();
                dialog.dismiss();
            }

            @Override
            public void onChoosePhoto() {
                photoPick(1);
                dialog.dismiss();
            }
        });
    }


    /**
     * 相机方式
     */
    public void photoCamera() {
        // Asks for the camera permission first. Only on grant does PhotoPicker open the camera
        // with a square 1:1 crop, and its result comes back through onActivityResult. On denial a
        // long toast asks for the permission and nothing else happens.
        AndPermission.with(mContext)
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        PhotoPicker.builder()
                                .setOpenCamera(true)
                                .setCrop(true)
                                .setCropXY(1, 1)
                                .start(VipEditDataUI.this);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtils.showLong("请授予启动相机权限");
                    }
                }).start();
    }


    /**
     * 相册的方式
     */
    public void photoPick(final int num) {
        // num becomes the picker's photo count; selectImg passes 1, which matches onActivityResult
        // reading only the first path. Preview is off and the pick is cropped square, like the
        // camera flow.
        AndPermission.with(mContext)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted(new Action() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        PhotoPicker.builder()
                                .setPhotoCount(num)//图片数量
                                .setPreviewEnabled(false)//设置预览
                                .setCrop(true)
                                .setCropXY(1, 1)
                                .setCropColors(R.color.colorPrimary, R.color.colorPrimaryDark)
                                .start(VipEditDataUI.this);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        ToastUtils.showLong("请授予SD卡读写权限");
                    }
                }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //PhotoPicker 选图返回
        if (resultCode == RESULT_OK && (requestCode == 233 || requestCode == 666) && data != null) {
            // Gallery results for request codes 233 or 666 carry their paths in SELECTED_PHOTOS;
            // only the first path is compressed and uploaded.
            imgList.clear();
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            imgList.add(CompressHelper.getDefault(this).compressToFile(new File(photos.get(0))));

            uploadOnce(imgList.get(0));
        }
        // Camera results with code 101 carry a single path in the CAMEAR_PATH extra, which takes
        // the same compress-and-upload route.
        if (resultCode == RESULT_OK && requestCode == 101) {//拍照
            imgList.clear();
            imgList.add(CompressHelper.getDefault(this).compressToFile(new File(data.getStringExtra("CAMEAR_PATH"))));

            uploadOnce(imgList.get(0));
        }
    }

    /**
     * 生日选择器
     */
    public void showTimePicker() {
        // The type flags enable year, month and day and hide hour, minute and second, and the
        // wheel opens on today's date. A confirmed date is formatted by MUtils.getTime and posted
        // at once through setBirthday.
        TimePickerView timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                setBirthday(MUtils.getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();

        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    /**
     * 星座选择器
     */
    public void showXingZuoPicker() {
        // options1 indexes the constellation list given to setPicker below; for example, index 3
        // posts the fourth name. Only one column is filled, so options2 and options3 are ignored.
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                constellation(constellation.get(options1));
            }
        }).build();

        pvNoLinkOptions.setPicker(constellation);
        pvNoLinkOptions.show();
    }

    /**
     * 获取个人资料
     */
    public void edit() {
        // Loads the profile. On error_code 0 the data is kept for the name and description
        // screens, drives the sex buttons, and loads the avatar with the user icon as placeholder
        // and error image, all corners rounded with radius 360 and no margin. Any other code only
        // shows a failure toast.
        OkGo.<UserEditBean>post("https://app-api.example/user/edit")
                .params("token", token)
                .execute(new JsonCallback<UserEditBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UserEditBean> response) {
                        UserEditBean userEditBean1 = response.body();
                        if (userEditBean1.getError_code() == 0) {
                            userEditBean = userEditBean1.getData();

                            // A sex of 0 or any unknown value shows as boy; showing it posts nothing.
                            rg_vip_sex.setOnCheckedChangeListener(null);
                            if (2 == userEditBean1.getData().getSex()) {
                                rb_vip_girl.setChecked(true);
                            } else {
                                rb_vip_boy.setChecked(true);
                            }
                            rg_vip_sex.setOnCheckedChangeListener(VipEditDataUI.this);
                            /*请求头像*/
                            Glide.with(getActivity()).load(userEditBean.getAvatar())
                                    .placeholder(R.drawable.user_icon)
                                    .error(R.drawable.user_icon)
                                    .bitmapTransform(new RoundedCornersTransformation(getActivity(), 360, 0, RoundedCornersTransformation.CornerType.ALL))
                                    .into(iv_vip_head);

                        } else {
                            ToastUtils.showShort("获取失败");
                        }
                    }
                });
    }

    /**
     * 设置性别
     */
    public void sex(String sex) {
        // Only a nonzero error_code gives feedback; success stays silent because the radio button
        // already shows the new value.
        OkGo.<MyBean>post("https://app-api.example/user/sex")
                .params("token", token)
                .params("sex", sex)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean myBean = response.body();
                        if (myBean.getError_code() != 0) {
                            ToastUtils.showShort("修改失败");
                        }
                    }
                });
    }

    /**
     * 生日
     */
    public void setBirthday(String birthday) {
        // Posts the formatted date string and toasts success or failure according to error_code;
        // userEditBean is not updated.
        OkGo.<MyBean>post("https://app-api.example/user/birthday")
                .params("token", token)
                .params("birthday", birthday)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean myBean = response.body();
                        if (myBean.getError_code() == 0) {
                            ToastUtils.showShort("修改成功");
                        } else {
                            ToastUtils.showShort("修改失败");
                        }
                    }
                });
    }

    /**
     * 星座
     *
     * @param constellation 星座
     */
    public void constellation(String constellation) {
        // The parameter shadows the list field of the same name, so inside this method
        // constellation is the picked string. Results are handled the same way as in setBirthday.
        OkGo.<MyBean>post("https://app-api.example/user/constellation")
                .params("token", token)
                .params("constellation", constellation)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean myBean = response.body();
                        if (myBean.getError_code() == 0) {
                            ToastUtils.showShort("修改成功");

                        } else {
                            ToastUtils.showShort("修改失败");
                        }
                    }
                });
    }


    /**
     * 上传文件
     *
     * @param files 头像
     */
    public void uploadOnce(File files) {
        // Changing the avatar takes two steps. First the file is uploaded without a token under
        // model "topic", then the returned URL is saved through changeAvatar. A refused upload or
        // save says so.
        OkGo.<UpLoadImgBean>post("https://app-api.example/api/uploadOnce")
                .params("file", files)
                .params("model", "topic")
                .execute(new JsonCallback<UpLoadImgBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<UpLoadImgBean> response) {
                        UpLoadImgBean upLoadImgBean = response.body();
                        if (upLoadImgBean.getError_code() == 0) {
                            // The URL returned by a successful upload becomes the avatar value
                            // saved by changeAvatar.
                            changeAvatar(upLoadImgBean.getData().getUrl());
                        } else {
                            ToastUtils.showShort("上传失败");
                        }
                    }
                });
    }

    /**
     * 修改头像
     */
    public void changeAvatar(String avatar) {
        // The head is redrawn from the same URL that was posted, and only after the server accepts
        // it, so a refused save leaves the old avatar on screen.
        OkGo.<MyBean>post("https://app-api.example/user/avatar")
                .params("token", token)
                .params("avatar", avatar)
                .execute(new JsonCallback<MyBean>(getActivity(), true, "加载中...") {
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean myBean = response.body();
                        if (myBean.getError_code() == 0) {
                            /*请求头像*/
                            Glide.with(getActivity()).load(avatar)
                                    .placeholder(R.drawable.user_icon)
                                    .error(R.drawable.user_icon)
                                    .bitmapTransform(new RoundedCornersTransformation(getActivity(), 360, 0, RoundedCornersTransformation.CornerType.ALL))
                                    .into(iv_vip_head);
                        } else {
                            ToastUtils.showShort("修改失败");
                        }
                    }
                });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_vip_edit;
    }
}
