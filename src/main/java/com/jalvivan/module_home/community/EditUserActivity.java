/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, age group, career and
 * hobby. initView fills the screen from the locally stored UserInfoBean. When a value is missing
 * there, it falls back to MMKV cache keys for sex, age and career. When the global task type is
 * "GRXX", initView also asks the view model for task data. Click handlers open dialogs, a photo
 * picker and a UCrop crop screen, and these write the chosen values into fields and views. A
 * cropped avatar is uploaded at once and its returned URL is kept for saving. toSave sends the
 * fields through toResetUserInfo, and the success callbacks then reload the user info, store it,
 * post events and close the screen.
 */
package com.jalvivan.module_home.community;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_pictureselect.PhotoSelectorBuilder;
import com.jalvivan.lib_pictureselect.config.PhotoConfig;
import com.jalvivan.lib_pictureselect.entity.SelectMediaEntity;
import com.jalvivan.lib_pictureselect.interfaces.OnSelectResultListener;
import com.jalvivan.libbasecoreui.BaseApplication;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.PermissionUtil;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.TimeUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActivityEditUserBinding;
import com.jalvivan.module_home.view.communityview.EditUsrPageView;
import com.jalvivan.module_home.viewmodel.communitymodel.EditPageModel;
import com.orhanobut.logger.Logger;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserPhotoBean;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/home/route/EDIT_USER_ACTIVITY")
@CreateViewModel(EditPageModel.class)
public class EditUserActivity extends BaseMVVMActivity<EditPageModel, ActivityEditUserBinding> implements EditUsrPageView {


    /**
     * Nickname sent on save; it is filled from nickName or account in initView and replaced by
     * event code 1015, never read back from tvUsername.
     */
    private String userName = "";
    /**
     * Avatar URL sent on save; it starts as the stored headImgUrl and changes only when
     * uploadSuccess delivers the server URL, so saving before the upload returns sends the
     * previous URL.
     */
    private String imageUrl = "";
    /**
     * Sex code used by initUserSex and sent on save: 0 shows 保密, 1 shows 男, 2 shows 女.
     */
    private int sexUser = 0;
    /**
     * Career sent on save; it is set from the stored career in initView or from the career dialog
     * in toSelectSF.
     */
    private String mWorker = "";
    /**
     * Date picker built by initDate; its custom layout's buttons dismiss it through this field.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Filled by getTaskTypeSuccess; a non-empty taskId is one of the conditions toSave checks
     * before marking the task finished.
     */
    String taskId;
    String taskCount;
    /**
     * Set true by toSave when every task condition holds; returnUserInfo reads it to decide
     * whether to post event 1042.
     */
    private boolean finishIs;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user;
    }

    @Override
    public void initView() {
        super.initView();
        // Hands this activity to the layout binding as its view variable, which is how the public
        // handler methods below are reached from the layout.
        mBinding.setView(this);

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_fffdf5) // 状态栏背景色
                .navigationBarColor(R.color.white) // 导航栏背景色
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f) // 状态栏字体深色，白色背景需将此置为真
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏（隐藏导航栏后，若用户触摸屏幕操作，将重新显示导航栏）
                .init();

        //读取本地的信息
        UserInfoBean userInfo = UserInfoUtils.getInstance().getLocalUserInfo();
        // With no stored user info, every field keeps its default and the views keep their layout
        // text.
        if (userInfo != null) {
            if (!StringUtils.isEmpty(userInfo.headImgUrl)) {
                imageUrl = userInfo.headImgUrl;
                Glide.with(this)
                        .load(userInfo.headImgUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mBinding.ivUserIcon);
            }
            // Nickname wins over account; if both are empty, userName stays "" and toSave later
            // refuses with a toast.
            if (!StringUtils.isEmpty(userInfo.nickName)) {
                userName = userInfo.nickName;
                mBinding.tvUsername.setText(userInfo.nickName);

            } else if (!StringUtils.isEmpty(userInfo.account)) {
                userName = userInfo.account;
                mBinding.tvUsername.setText(userInfo.account);
            }

            // initUserSex falls back to the cache only when the stored sex is 0.
            sexUser = userInfo.sex;
            initUserSex();

            // Whatever ends up in tvBirthday is what toSave sends as ageGroup, so a cached KEY_AGE
            // value shown here is also saved.
            if (!StringUtils.isEmpty(userInfo.ageGroup)) {
                mBinding.tvBirthday.setText(userInfo.ageGroup);
            } else {
                String age = MmkvUtils.get("KEY_AGE", "");
                if (!StringUtils.isEmpty(age)) {
                    mBinding.tvBirthday.setText(age);
                }
            }

            if (!StringUtils.isEmpty(userInfo.career)) {
                mBinding.tvUserLevel.setText(userInfo.career);
                mWorker = userInfo.career;
            } else {
                String sf = MmkvUtils.get("KEY_SF", "");
                if (!StringUtils.isEmpty(sf)) {
                    mBinding.tvUserLevel.setText(sf);
                }
            }

            if (!StringUtils.isEmpty(userInfo.hobby)) {
                mBinding.etLove.setText(userInfo.hobby);
            }
        }

        // The task lookup only runs for task type "GRXX"; its answer arrives in
        // getTaskTypeSuccess.
        String taskType = BaseApplication.Companion.getTASK_TYPE();
        if (!TextUtils.isEmpty(taskType) && "GRXX".equals(taskType)) {
            Map<String, Object> map = new HashMap<>();
            map.put("taskType", taskType);
            mViewModel.getTaskType(map);
        }

    }

    /**
     * 隐藏手机号中间四位
     */
    private String getHideNum4(String num) {
        // Input must be exactly 11 characters; for example, "13812345678" keeps substring(0,3)
        // "138" and substring(7,11) "5678", giving "138****5678".
        if (StringUtils.isEmpty(num)) {
            return "";
        }
        if (num.length() != 11) {//当长度不为11时返回空
            return "";
        }
        num = num.substring(0, 3) + "****" + num.substring(7, 11);
        return num;
    }

    /**
     * 初始化显示用户的性别
     */
    private void initUserSex() {
        // The cache text is matched by containment, and 女 is tested before 男, so a value holding
        // both characters maps to 2.
        if (sexUser == 0) {//如果用户性别为空
            //那么去本地缓存中获取
            String sf = MmkvUtils.get("KEY_SEX", "");
            if (StringUtils.isEmpty(sf)) {
                sexUser = 0;
            } else {
                if (sf.contains("女")) {
                    sexUser = 2;//标记女
                } else if (sf.contains("男")) {
                    sexUser = 1;//标记男
                }
            }
        }

        // A code outside 0 to 2 leaves tvSex showing its previous text.
        switch (sexUser) {
            case 1:
                mBinding.tvSex.setText("男");
                break;
            case 2:
                mBinding.tvSex.setText("女");
                break;
            case 0:
                mBinding.tvSex.setText("保密");
                break;
        }
    }

    /**
     * The picker starts on today and allows dates from 1 January 1900 to 30 December of the
     * current year; Calendar months are zero-based, so 0 is January.
     */
    private void initDate() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), Calendar.DECEMBER, 30);

        pvCustomLunar = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is formatted by TimeUtils and written only to tvBirthday, which
                // toSave later reads.
                String text = TimeUtils.getParseDayTextTime3(date);
                mBinding.tvBirthday.setText(text);
            }

        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        final TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                        // Cancel only dismisses, so the date changes only through confirm.
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvCustomLunar.dismiss();
                            }
                        });

                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the current wheel date to onTimeSelect; it
                                // must run before dismiss so the selection is reported.
                                pvCustomLunar.returnData();
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .isCenterLabel(false)
                .setDividerColor(Color.RED)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isDialog(true)
                .build();


    }


    public void toFinish() {
        finish();
    }

    public void toChiceWork() {
    }

    //修改头像
    public void toChoiceIcon() {
        // Repeated taps within the QuickClickUtils interval are dropped, so the picker is not
        // opened twice.
        if (QuickClickUtils.isFastClick()) {
            return;
        }

        // From Android 6.0 the storage permission is requested at runtime with an explanation; on
        // older versions it is granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermissionsByDesc(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    if (allGranted) {
                        //有权限
                        selectPhoto();
                    } else {
                        ToastUtils.showShort("请同意相关权限");
                    }
                }
            }, "为了选择头像,我们需要您的存储权限");

        } else {
            selectPhoto();
        }

    }

    /**
     * Exactly one photo is required and it is copied to private storage; a null or empty result
     * does nothing, otherwise the first entity's target path goes to cropping.
     */
    private void selectPhoto() {
        PhotoSelectorBuilder.builder(this)
                .mode(PhotoConfig.Mode.PHOTO)
                .maxCount(1)
                .minCount(1)
                .isCopyToPrivate(true)
                .listener(new OnSelectResultListener<List<SelectMediaEntity>>() {
                    @Override
                    public void onResult(List<SelectMediaEntity> entity) {
                        if (entity != null && entity.size() > 0) {
                            SelectMediaEntity mediaEntity = entity.get(0);
                            String targetPath = mediaEntity.getTargetPath();
                            openCropActivity(targetPath);
                        }
                    }
                });
    }

    //裁剪
    public void openCropActivity(String sourcePath) {
        // The output name is "cropwmg" plus a yyyyMMdd_HHmmss stamp plus ".jpg", so two crops
        // within the same second reuse one file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "cropwmg" + timeStamp + ".jpg";
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setCompressionQuality(100);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.stateColor));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.stateColor));
        // The crop is fixed at 1:1 and saved as JPEG at quality 100 into the cache directory; the
        // result comes back through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(FileUtils.getCachePath(this), imageFileName)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop result with data is handled; cancelled crops and other request
        // codes fall through unchanged.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            //裁剪后的图片路径
            final Uri resultUri = UCrop.getOutput(data);
            String path = resultUri.getPath();

            //上传图片到服务器
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(path);
            // 创建 RequestBody，用于封装 构建key 再把文件 与文件类型 添加到请求体中
            final RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
            List<MultipartBody.Part> parts = builder.build().parts();
            mViewModel.uploadPhoto(parts);

            // The local crop is shown at once, before the upload finishes.
            Glide.with(this)
                    .load(path)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mBinding.ivUserIcon);//显示裁剪后的头像


        }
    }

    //修改名字
    public void toEditUserName() {

        if (QuickClickUtils.isFastClick()) {
            return;
        }

        // The edited name comes back as an EventBus post with code 1015, handled in event.
        startActivity(new Intent(this, EditUserNameActivity.class));

    }

    //修改性别
    public void toChoiceSex() {

        if (QuickClickUtils.isFastClick()) {
            return;
        }

        // Known labels map to codes 1, 2 and 0; any other non-empty label updates the text but
        // leaves sexUser as it was.
        ChoiceSexDialogFragment choiceSexDialogFragment = new ChoiceSexDialogFragment();
        choiceSexDialogFragment.setOnReportListener(new ChoiceSexDialogFragment.OnChoiceSexDialogListener() {
            @Override
            public void toChoice(String selectSex) {
                if (!StringUtils.isEmpty(selectSex)) {

                    mBinding.tvSex.setText(selectSex);
                    if (selectSex.equals("男")) {
                        sexUser = 1;
                    } else if (selectSex.equals("女")) {
                        sexUser = 2;
                    } else if (selectSex.equals("保密")) {
                        sexUser = 0;
                    }
                }

            }
        });
        choiceSexDialogFragment.show(getSupportFragmentManager());
    }

    //修改年龄
    public void toChoiceBrithday() {

        if (QuickClickUtils.isFastClick()) {
            return;
        }

        // The current text is passed to the dialog so it can preselect that age.
        String birthday = mBinding.tvBirthday.getText().toString().trim();
        ChoiceAgeDialog choiceAgeDialog = new ChoiceAgeDialog();
        choiceAgeDialog.setAge(birthday);
        choiceAgeDialog.setmOnChoiceSfDialogListener(new ChoiceAgeDialog.OnChoiceAgeDialogListener() {
            @Override
            public void toChoiceSf(String selectAge) {
                mBinding.tvBirthday.setText(selectAge);
            }
        });
        choiceAgeDialog.show(getSupportFragmentManager());

    }

    //修改职业
    public void toSelectSF() {

        if (QuickClickUtils.isFastClick()) {
            return;
        }

        String career = mBinding.tvUserLevel.getText().toString().trim();
        ChoiceSfDialogFragment choiceSfDialogFragment = new ChoiceSfDialogFragment();
        // Any career containing 爱好者 is normalized to 魔方爱好者 before it is given to the dialog as the
        // preselection.
        if (career.contains("爱好者")) {
            career = "魔方爱好者";
        }
        choiceSfDialogFragment.setCareer(career);
        choiceSfDialogFragment.setmOnChoiceSfDialogListener(new ChoiceSfDialogFragment.OnChoiceSfDialogListener() {
            @Override
            public void toChoiceSf(String selectSf) {
                mWorker = selectSf;
                mBinding.tvUserLevel.setText(mWorker);
            }
        });
        choiceSfDialogFragment.show(getSupportFragmentManager());
    }

    //绑定监听
    public void toUserBind() {
        // Opens the account binding screen through ARouter by path.
        ARouter.getInstance().build("/usermodule/route/USER_BIND").navigation();

    }

    @Override
    protected boolean isRegisterEvent() {
        // Returning true asks the base activity to handle event registration; event below depends
        // on receiving EventBus posts.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventEntity eventEntity) {
        // Code 1015 carries the new nickname as a String; userName is replaced even when the value
        // is empty, but the label is only updated for a non-empty name.
        switch (eventEntity.getCode()) {
            case 1015:
                userName = (String) eventEntity.getData();
                if (!StringUtils.isEmpty(userName)) {
                    mBinding.tvUsername.setText(userName);
                }
                break;
        }
    }

    //修改用户信息成功
    @Override
    public void resetUserSuccess() {
        // After a successful save, the user info is fetched again so returnUserInfo receives the
        // server's copy.
        mViewModel.getUserInfo();
    }

    @Override
    public void returnUserInfo(UserInfoBean userInfoBean) {

        // The fresh info is stored in memory and locally, and LOGIN_SUCCESS is posted so other
        // screens refresh before this one closes.
        ToastUtils.showShort("保存成功,审核成功后即可显示哦~");
        UserInfoUtils.getInstance().setUserInfo(userInfoBean);
        UserInfoUtils.getInstance().saveUserInfoToLocal(userInfoBean);
        //通知刷新用户信息
        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_SUCCESS));

        // Event 1042 is posted only when toSave marked the task finished and the task type is
        // still "GRXX".
        if (!TextUtils.isEmpty(taskId) && "GRXX".equals(BaseApplication.Companion.getTASK_TYPE())
                && finishIs) {
            EventBus.getDefault().post(new EventEntity(1042));
        }


        finish();
    }

    @Override
    public void uploadSuccess(UserPhotoBean userPhotoBean) {
        Logger.d("上传成功");
        imageUrl = userPhotoBean.url;
    }

    @Override
    public void getTaskTypeSuccess(TaskListBean.ListTaskVoDTO listTaskVoDTO) {

        // Keeps the task's id and points; toSave checks the id.
        taskId = listTaskVoDTO.id;
        taskCount = listTaskVoDTO.points;
    }

    //保存
    public void toSave() {


        // The sex text is read only to check that it is not empty; the value sent is sexUser.
        String sex = mBinding.tvSex.getText().toString().trim();
        String love = mBinding.etLove.getText().toString().trim();
        String birthday = mBinding.tvBirthday.getText().toString().trim();

        // Nickname is validated before sex, so at most one toast appears per attempt.
        if (StringUtils.isEmpty(userName)) {
            ToastUtils.showShort("昵称不能为空~");
            return;
        }

        if (StringUtils.isEmpty(sex)) {
            ToastUtils.showShort("请选择您的性别~");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("ageGroup", birthday);//年龄段
        map.put("headImgUrl", imageUrl);
        map.put("nickName", userName);
        // sexUser is 0, 1 or 2 as set by initUserSex or toChoiceSex (保密, 男 or 女).
        map.put("sex", sexUser);
        map.put("career", mWorker);
        map.put("hobby", love);

        // Finishing the task requires a task id, task type "GRXX", and non-empty age, avatar URL,
        // nickname and career; hobby and sex are not checked.
        if (!TextUtils.isEmpty(taskId) && "GRXX".equals(BaseApplication.Companion.getTASK_TYPE())
                && !StringUtils.isEmpty(birthday)
                && !StringUtils.isEmpty(imageUrl)
                && !StringUtils.isEmpty(userName)
                && !StringUtils.isEmpty(mWorker)) {
            finishIs = true;
            map.put("finishIs", 1);//是否完成任务

        }

        // The result comes back through resetUserSuccess, which starts the reload and then the
        // close in returnUserInfo.
        mViewModel.toResetUserInfo(map);
    }

}
