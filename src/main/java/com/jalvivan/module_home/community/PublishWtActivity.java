/*
 * Lets the user write a question or, when isAnswer is set, an answer to the injected
 * SquareListBean, and attach either up to three square-cropped photos or one video. Each photo is
 * picked, cropped by UCrop, inserted into photoList ahead of the trailing add tile and uploaded at
 * once. A video is picked from an EasyPhotos album under request code 101, size-checked and
 * uploaded. Upload answers reach uploadSuccess keyed by local path and fill pathList and
 * uploadedUrls for photos, or videoPath for the video. toPublish checks the text, builds imgUrl
 * from those URLs and sends the map through the view model; its success callbacks post an EventBus
 * event and close the screen.
 */
package com.jalvivan.module_home.community;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_pictureselect.PhotoSelectorBuilder;
import com.jalvivan.lib_pictureselect.config.PhotoConfig;
import com.jalvivan.lib_pictureselect.entity.SelectMediaEntity;
import com.jalvivan.lib_pictureselect.interfaces.OnSelectResultListener;
import com.jalvivan.libbasecoreui.mvp.interfaces.DialogButtonListener;
import com.jalvivan.libbasecoreui.utils.PermissionUtil;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.jalvivan.libbasecoreui.widget.GridSpacingItemDecoration;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActivityPublishWtBinding;
import com.jalvivan.module_home.databinding.ItemPostPhotoBinding;
import com.jalvivan.module_home.view.communityview.PublishPageView;
import com.jalvivan.module_home.viewmodel.communitymodel.PublishPageModel;
import com.orhanobut.logger.Logger;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.SquareListBean;
import com.tank.libdatarepository.bean.UserPhotoBean;
import com.tank.librecyclerview.adapter.BaseDataBindingDecorator;
import com.tank.librecyclerview.adapter.SingleTypeBindingAdapter;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述 :发布问题
 */
@Route(path = "/home/route/PUBLISH_WT_ACTIVITY")
@CreateViewModel({PublishPageModel.class})
public class PublishWtActivity extends BaseMVVMActivity<PublishPageModel, ActivityPublishWtBinding> implements PublishPageView {

    // Grid adapter bound to photoList; it is created in initRecycleView.
    private SingleTypeBindingAdapter adapter;
    // Local paths of the cropped photos in grid order, ending with an empty string that the
    // decorator draws as the add tile, so three photos give size 4.
    List<String> photoList = new ArrayList<>();

    // Uploaded photo URLs in the order their uploads answered, not grid order; toPublish joins
    // them.
    List<String> pathList = new ArrayList<>();
    // The URL each shown photo was uploaded to, so a removed photo takes its own URL out of
    // pathList.
    private final Map<String, String> uploadedUrls = new HashMap<>();
    // Number of photos in the grid and the index where the next cropped photo is inserted, just
    // before the add tile; crop results raise it and deletions lower it.
    private int currentPosition;
    // Whether the post carries the video instead of photos; toPublish uses it to choose both
    // imgUrl and imgUrlType.
    private boolean isSelVideo = false;

    // Server URL of the uploaded video, set in uploadSuccess; it stays empty until that upload
    // answers, and toPublish then sends an empty imgUrl.
    private String videoPath = "";
    // The chosen video's local file; only its upload answer becomes videoPath.
    private String videoFile = "";

    // Spinner shown while a video uploads; it is cancelable, so the user can close it before the
    // answer arrives.
    private ProgressDialog progressDialog;
    // The item being answered, injected by ARouter; answer mode reads its texts and its id, so it
    // is needed whenever isAnswer is true.
    @Autowired
    SquareListBean squareListBean;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_wt;
    }

    // Injected by ARouter; true switches the screen from asking a new question to answering
    // squareListBean.
    @Autowired
    boolean isAnswer = false;

    @Override
    public void initView() {
        super.initView();

        initProgressDialog();
        ImmersionBar.with(this).statusBarColor(R.color.white).
                navigationBarColor(R.color.white).
                fitsSystemWindows(true).
                statusBarDarkFont(true, 0.2f).
                hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        // Exposes this activity to the layout binding as its view variable.
        mBinding.setView(this);
        mBinding.include.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查找软键盘，如果已经打开，就把它关掉
                toHideKeyBoard();
                // Back asks first through a bottom dialog; only its confirm button closes the
                // screen, and cancel leaves the typed text and attachments as they are.
                BottomDialog exitDialog = new BottomDialog();
                exitDialog.setTv1Content("直接退出");
                exitDialog.setButtonClickListener(new DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                exitDialog.show(getSupportFragmentManager());
            }
        });

        // In answer mode the title field shows the question being answered, its stDesc or, when
        // that is empty, its content, and is locked so only the answer body can be edited.
        if (isAnswer) {
            mBinding.include.tvTitle.setText("发布回答");
            mBinding.etcontent.setHint("请输入你的回答");
            if (squareListBean != null) {
                if (!StringUtils.isEmpty(squareListBean.stDesc)) {
                    mBinding.etTitle.setText(squareListBean.stDesc);
                } else {
                    mBinding.etTitle.setText(squareListBean.content);
                }
            }
            mBinding.etTitle.setEnabled(false);
        } else {
            mBinding.include.tvTitle.setText("发布问题");
        }


        mBinding.include.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPublish();
            }
        });
        // Each keyboard height change moves the bottom bar through updateKeyWord.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            //键盘显示的监听
            @Override
            public void onSoftInputChanged(int height) {
                updateKeyWord(height);
            }
        });
        initRecycleView();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(true);
    }

    private void initRecycleView() {
        // Three columns with 5 dp spacing, matching the three-photo limit in selectPhoto.
        mBinding.recyclerViewChoicePic.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtils.dp2px(5), true));
        mBinding.recyclerViewChoicePic.setLayoutManager(new GridLayoutManager(this, 3));
        // Created with no data; the list arrives with the refresh at the end of this method.
        this.adapter = new SingleTypeBindingAdapter<>(this, null, R.layout.item_post_photo);
        this.adapter.setItemDecorator(new BaseDataBindingDecorator<String, ItemPostPhotoBinding>() {
            @Override
            public void decorator(ItemPostPhotoBinding binding, int position, int viewType, String item) {
                // 最后一项是添加按钮，不显示删除
                if (position == photoList.size() - 1) {
                    binding.ivDelete.setVisibility(View.GONE);
                } else {
                    binding.ivDelete.setVisibility(View.VISIBLE);
                }
                // The empty string marks the add tile; any other item is a local file path that
                // Glide loads and crops to fill the cell.
                if (TextUtils.isEmpty(item)) {
                    binding.ivPhoto.setImageResource(R.mipmap.publish_add);
                } else {
                    Glide.with(PublishWtActivity.this)
                            .load(new File(item))
                            .apply(new RequestOptions()
                                    .error(com.jalvivan.libbasecoreui.R.mipmap.ic_image_error)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(com.jalvivan.libbasecoreui.R.mipmap.ic_image_error)
                                    .centerCrop()
                                    .dontAnimate())
                            .into(binding.ivPhoto);
                }

                binding.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the add tile reacts to a tap: it asks for storage permission and
                        // opens the picker once granted.
                        if (position == photoList.size() - 1) {
                            PermissionUtil.requestPermissionsByDesc(PublishWtActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectPhoto();
                                    } else {
                                        ToastUtils.showShort("请同意相关权限");
                                    }
                                }
                            }, "为了选择照片,我们需要您的存储权限");
                        }
                    }
                });
                binding.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing by the same index from the list and the adapter keeps the two
                        // aligned.
                        String removed = photoList.remove(position);
                        adapter.delete(position);
                        // The photo's own URL leaves pathList. A photo whose upload has not
                        // answered yet has none; its answer is dropped when it comes.
                        pathList.remove(uploadedUrls.remove(removed));
                        LogUtils.d(pathList);
                        // One photo fewer, so the next crop is inserted one place earlier, still
                        // just ahead of the add tile.
                        currentPosition--;
                    }
                });
            }
        });
        mBinding.recyclerViewChoicePic.setAdapter(adapter);
        // Seeds the list with the add tile before the first refresh.
        photoList.add("");
        adapter.refresh(photoList);
    }

    public void tofinish() {
        finish();
    }

    // Hides the video area and shows the photo area even when the limit below then stops the
    // picker.
    private void selectPhoto() {
        mBinding.clVideo.setVisibility(View.GONE);
        mBinding.llPic1.setVisibility(View.VISIBLE);
        // Either check stops a fourth photo: size 4 means three photos plus the add tile, and
        // currentPosition 3 means three have been inserted.
        if (photoList.size() >= 4 || currentPosition >= 3) {
            ToastUtils.showShort("最多添加三张照片");
            return;
        }
        // One photo at a time, copied to app-private storage; that copy's path goes to the
        // cropper.
        PhotoSelectorBuilder.builder(this)
                .mode(PhotoConfig.Mode.PHOTO)
                .maxCount(1)
                .minCount(1)
                .isCopyToPrivate(true)
                .listener(new OnSelectResultListener<List<SelectMediaEntity>>() {
                    @Override
                    public void onResult(List<SelectMediaEntity> entities) {
                        if (entities == null || entities.size() <= 0) {
                            return;
                        }
                        //默认单张,更多自己修改
                        openCropActivity(entities.get(0).getTargetPath());
                    }
                });
    }

    // Starts UCrop on path, writing a square JPEG at full quality into the cache directory; the
    // result comes back in onActivityResult under UCrop.REQUEST_CROP.
    public void openCropActivity(String path) {
        // 裁剪后图片的文件名
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        // A timestamp to the second gives crops started in different seconds different files, so a
        // new crop does not overwrite one already in the grid.
        String cropFileName = "cropwmg" + dateFormat.format(new Date()) + ".jpg";
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //隐藏底部工具栏
        options.setHideBottomControls(true);
        //是否让用户调整范围(默认false)，如果开启，可能会造成剪切的图片的长宽比不是设定的（可能会让用户调整为原比例）
        options.setFreeStyleCropEnabled(false);
        options.setCompressionQuality(100);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.stateColor));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.stateColor));
        // A 1:1 aspect ratio with free-style cropping off fixes a square result.
        UCrop uCrop = UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(FileUtils.getCachePath(this), cropFileName)))
                .withAspectRatio(1, 1)
                .withOptions(options);
        uCrop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // UCrop.REQUEST_CROP is the request code that uCrop's start(Activity) uses; 101 matches
            // the code passed in toSelectVideo.
            if (requestCode == UCrop.REQUEST_CROP) {
                // A cropped photo switches the post back to photo mode.
                isSelVideo = false;
                Uri resultUri = UCrop.getOutput(data);
                String cropIconPath = resultUri.getPath();
                // Inserting at currentPosition puts the photo just before the add tile, e.g. with
                // two photos the list [p1, p2, ""] gets the new one at index 2, giving [p1, p2,
                // p3, ""].
                photoList.add(currentPosition, cropIconPath);
                currentPosition++;
                adapter.refresh(photoList);
                // The upload begins right away; the local path passed here is the key
                // uploadSuccess matches the answer against.
                toUploadPic(cropIconPath);
            } else if (requestCode == 101) {
                isSelVideo = true;
                Logger.d("--选择视频--");
                // Without result data there is no picked video to read.
                if (data == null) {
                    ToastUtils.showShort("出现点问题,请重新选择！");
                    return;
                }
                // EasyPhotos returns its picks under this extra key; only the first entry is used,
                // since the album allows one.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && !resultPhotos.isEmpty()) {
                    Photo photo = resultPhotos.get(0);
                    // Integer division floors to whole megabytes, e.g. 23,000,000 bytes gives 21
                    // and is refused, while 22,000,000 bytes gives 20 and passes, since only
                    // values above 20 are rejected.
                    long videoSize = photo.size / 1024 / 1024;
                    Logger.d("视频大小--》" + videoSize + "--视频--");
                    if (20 < videoSize) {
                        ToastUtils.showShort("请选择小于20M的视频");
                        return;
                    }
                    // The spinner stays until uploadSuccess gets the video's answer or the user
                    // cancels it.
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    mBinding.clVideo.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(photo.uri)
                            .into(mBinding.videoCover);
                    //上传视频
                    videoFile = photo.path;
                    // videoFile is set before this upload starts, so uploadSuccess can tell the
                    // video's answer apart from photo answers.
                    toUploadPic(photo.path);

                }
            }
        } else if (requestCode == 101 && videoFile.isEmpty()) {
            // The video album was left without a video: the screen goes back to its photos.
            isSelVideo = false;
            // When a video is already kept, a cancelled album leaves video mode and its hidden
            // photo area untouched.
            mBinding.llPic1.setVisibility(View.VISIBLE);
        }
    }

    // Wraps the file as one multipart form part named "file" and passes it to the view model with
    // the local path, which uploadSuccess matches; photos and videos both go this way.
    public void toUploadPic(String cropIconPath) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(cropIconPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), requestBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        mViewModel.uploadPhoto(parts, cropIconPath);
    }

    // n is the soft keyboard height reported by KeyboardUtils, zero when it is hidden; the bottom
    // bar is lifted by exactly that much, and the down arrow shows only while the keyboard is
    // open.
    private void updateKeyWord(int n) {
        mBinding.ivDown.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.clBottom.getLayoutParams();
        layoutParams.bottomMargin = n;
        mBinding.clBottom.setLayoutParams(layoutParams);
    }

    // Unlike the grid's add tile, this entry opens the picker without asking for storage
    // permission first.
    public void toChoicePhoto() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        selectPhoto();
    }

    public void toChoiceVideo() {
        // The photo area is hidden before the fast-click check, so a rejected double tap still
        // hides it.
        mBinding.llPic1.setVisibility(View.GONE);
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        // Set before the album opens; a cancelled album resets it in onActivityResult only when no
        // video is kept.
        isSelVideo = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtil.requestPermissionsByDesc(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                    if (allGranted) {
                        toSelectVideo();
                    } else {
                        ToastUtils.showShort("请同意相关权限");
                    }
                }
            }, "为了选择视频,我们需要您的存储权限");

        } else {//安卓6以下 不用申请权限系统直接给
            toSelectVideo();
        }
    }

    // Opens the EasyPhotos album for one video with request code 101, so the pick lands in the
    // video branch of onActivityResult.
    private void toSelectVideo() {
        EasyPhotos.createAlbum(this, true, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.yd.mofanghuanyuans.fileProvider")
                .setCount(1)
                .filter("video")
                .start(101);
    }

    // Validates the text, builds the image field, then sends either a new question or an answer
    // through the view model; success returns through the PublishPageView callbacks below.
    public void toPublish() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        String title = mBinding.etTitle.getText().toString().trim();
        String content = mBinding.etcontent.getText().toString().trim();
        // An answer needs a body; a question needs a title, and its body may be empty.
        if (isAnswer) {
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showShort("回答的内容不能为空哦~~");
                return;
            }
        } else {
            if (StringUtils.isEmpty(title)) {
                ToastUtils.showShort("请输入你的问题~~");
                return;
            }

        }
        // Stays empty when no photo upload has answered yet, so the post goes out without images.
        String imgUrl = "";
        if (!isSelVideo) {
            if (!pathList.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder("");
                // A single URL is used as is; several are joined with "|" and the trailing
                // separator is cut, e.g. [u1, u2] builds "u1|u2|" and ends as "u1|u2".
                if (pathList.size() == 1) {
                    imgUrl = pathList.get(0);
                } else {
                    for (String path : pathList) {
                        stringBuilder.append(path + "|");
                    }
                    imgUrl = stringBuilder.toString();
                }
                if (imgUrl.contains("|")) {
                    imgUrl = imgUrl.substring(0, imgUrl.length() - 1);
                }
            }
        } else {
            // In video mode the photos are ignored and only the uploaded video's URL is sent,
            // which is empty if its upload has not answered.
            imgUrl = videoPath;
        }
        Map<String, Object> requestBean = new HashMap<>();
        // A question sends the title as content and the body as stDesc, with fixed appType 3 and
        // contentType 1; an answer sends only the body, tied to the question by circleId.
        if (!isAnswer) {
            requestBean.put("content", title);
            requestBean.put("stDesc", content);
            requestBean.put("imgUrlType", isSelVideo ? 1 : 0);//图片类型,0是图片,1是视频,
            requestBean.put("appType", 3);
            requestBean.put("contentType", 1);
            requestBean.put("imgUrl", imgUrl);
            mViewModel.toPublish(requestBean, true);
        } else {
            // squareListBean must be non-null here, since its id is read without a check.
            requestBean.put("circleId", squareListBean.id);
            requestBean.put("stDesc", content);
            int imgUrlType = isSelVideo ? 1 : 0;//图片类型,0是图片,1是视频,
            requestBean.put("imgUrl", imgUrl);
            requestBean.put("imgUrlType", imgUrlType);
            mViewModel.addComment(requestBean);
        }
    }

    // Clears both the local file and the URL, so a late answer for the old video no longer matches
    // videoFile in uploadSuccess and is dropped.
    public void toDeletVideo() {
        mBinding.clVideo.setVisibility(View.GONE);
        mBinding.videoCover.setImageResource(R.mipmap.ic_image_error);
        videoPath = "";
        videoFile = "";
    }

    public void toHideKeyBoard() {
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void toSaveDraftOrPublish(boolean status) {
        // Shows the pending-review notice, posts EventEntity 1019 on the default EventBus, then
        // closes the screen.
        ToastUtils.showShort("发布成功,待审核成功后即可显示");
        EventBus.getDefault().post(new EventEntity(1019));
        finish();
    }

    @Override
    public void uploadSuccess(String path, UserPhotoBean userPhotoBean) {
        // Photos and videos share toUploadPic, so the result is routed by the file it was made
        // from: a photo still shown, or the video chosen last. Any other answer is dropped.
        if (photoList.contains(path)) {
            // Mapping local path to URL lets a later delete remove exactly this photo's URL from
            // pathList.
            uploadedUrls.put(path, userPhotoBean.url);
            pathList.add(userPhotoBean.url);
        } else if (path.equals(videoFile)) {
            // The spinner shown when the video upload started closes on its answer.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            videoPath = userPhotoBean.url;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is destroyed, so its window does
        // not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void toAddCommentSuccess() {
        ToastUtils.showShort("发布成功,待审核成功后即可显示");
        // Same as a published question, but with event code 1018 instead of 1019.
        EventBus.getDefault().post(new EventEntity(1018));
        finish();
    }
}
