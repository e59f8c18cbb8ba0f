/*
 * Lets the user write a community post with either up to three square-cropped photos or one video,
 * uploads each chosen file as soon as it is picked, and publishes the text with the uploaded URLs.
 * A photo goes from the picker to the crop screen, then through onActivityResult into photoList
 * just before the trailing add placeholder, and its upload starts at once. A video comes back from
 * the album on request code 101 and uploads under a progress dialog. uploadSuccess matches each
 * answer to its local file, filling pathList or videoPath, and toPublish reads isSelVideo to
 * choose which of them to send.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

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
import com.jalvivan.module_home.databinding.ActivityPublishDtBinding;
import com.jalvivan.module_home.databinding.ItemPostPhotoBinding;
import com.jalvivan.module_home.view.communityview.PublishPageView;
import com.jalvivan.module_home.viewmodel.communitymodel.PublishPageModel;
import com.orhanobut.logger.Logger;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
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
 * The view model reports back through the PublishPageView callbacks, chiefly uploadSuccess after
 * each upload and toSaveDraftOrPublish after publishing.
 */
@CreateViewModel(PublishPageModel.class)
@Deprecated
public class PublishDtActivity extends BaseMVVMActivity<PublishPageModel, ActivityPublishDtBinding>
        implements PublishPageView {
    /**
     * Local paths shown in the grid, ending with the empty-string placeholder that acts as the add
     * button; real photos are inserted in front of it at currentPosition.
     */
    List<String> photoList = new ArrayList<>();
    /**
     * Uploaded URLs in the order their uploads answered, not the grid order, so two uploads that
     * finish out of order are sent in the order they finished.
     */
    List<String> pathList = new ArrayList<>();
    /**
     * The URL each shown photo was uploaded to, so a removed photo takes its own URL out of
     * pathList.
     */
    private final Map<String, String> uploadedUrls = new HashMap<>();
    /**
     * Renders photoList as the photo grid; it is refreshed or told of deletions whenever photoList
     * changes.
     */
    private SingleTypeBindingAdapter adapter;
    /**
     * Count of real photos in photoList, which is also the index just before the placeholder: with
     * photoList ["a", ""] it is 1, so the next crop goes in at index 1.
     */
    private int currentPosition;
    /**
     * Decides which of pathList and videoPath toPublish sends.
     */
    private boolean isSelVideo = false;
    /**
     * URL answered for the current video's upload; empty until that answer arrives and again after
     * toDeletVideo.
     */
    private String videoPath = "";
    /**
     * The chosen video's local file; only its upload answer becomes videoPath.
     */
    private String videoFile = "";
    /**
     * Spinner shown while a video uploads; it is cancelable, so the user can close it while the
     * upload goes on.
     */
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_dt;
    }

    @Override
    public void initView() {
        super.initView();
        // White status and navigation bars with dark status icons, and the navigation bar hidden.
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true, 0.2f).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        mBinding.setView(this);
        initProgressDialog();
        // Back asks for confirmation in a bottom dialog; only confirming closes the screen, and
        // cancelling leaves the text and media as they are.
        mBinding.include.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toHideKeyBoard();
                BottomDialog bottomDialog = new BottomDialog();
                bottomDialog.setTv1Content("直接退出");
                bottomDialog.setButtonClickListener(new DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                bottomDialog.show(getSupportFragmentManager());
            }
        });
        mBinding.include.tvTitle.setText("发布动态");
        // The title bar's right button is the publish action.
        mBinding.include.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPublish();
            }
        });
        // Every keyboard height change moves the bottom bar through updateKeyWord.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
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
        // Three columns with 5 dp spacing, so three photos plus the placeholder wrap onto a second
        // row.
        mBinding.recyclerViewChoicePic.addItemDecoration(new GridSpacingItemDecoration(3, ConvertUtils.dp2px(5), true));
        mBinding.recyclerViewChoicePic.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new SingleTypeBindingAdapter<>(this, null, R.layout.item_post_photo);
        adapter.setItemDecorator(new BaseDataBindingDecorator<String, ItemPostPhotoBinding>() {
            @Override
            public void decorator(ItemPostPhotoBinding binding, int position, int viewType, String bean) {
                // The last item is the add placeholder, so it never shows a delete button.
                if (position == photoList.size() - 1) {
                    binding.ivDelete.setVisibility(View.GONE);
                } else {
                    binding.ivDelete.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(bean)) {
                    //空路径是末尾的添加占位符
                    binding.ivPhoto.setImageResource(R.mipmap.publish_add);
                } else {
                    // Real photos load from their local file, centre-cropped, with an error image
                    // while loading or on failure.
                    Glide.with(PublishDtActivity.this).load(new File(bean))
                            .apply(new RequestOptions().error(com.jalvivan.libbasecoreui.R.mipmap.ic_image_error)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(com.jalvivan.libbasecoreui.R.mipmap.ic_image_error)
                                    .centerCrop()
                                    .dontAnimate())
                            .into(binding.ivPhoto);
                }
                binding.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the placeholder opens the picker after the storage permission is
                        // granted; tapping a real photo does nothing.
                        if (position == photoList.size() - 1) {
                            PermissionUtil.requestPermissionsByDesc(PublishDtActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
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
                        // The photo's own URL leaves pathList. A photo whose upload has not
                        // answered yet has none; its answer is dropped when it comes.
                        String removed = photoList.remove(position);
                        // The adapter is told of the single removal instead of being refreshed
                        // with the whole list.
                        adapter.delete(position);
                        pathList.remove(uploadedUrls.remove(removed));
                        LogUtils.d(pathList);
                        // Keeps the insert index in front of the placeholder and frees one slot
                        // under the three-photo limit.
                        currentPosition--;
                    }
                });
            }
        });
        mBinding.recyclerViewChoicePic.setAdapter(adapter);
        // The placeholder is added once here, so the grid starts with only the add button.
        photoList.add("");
        adapter.refresh(photoList);
    }

    public void tofinish() {
        finish();
    }

    //选择照片
    private void selectPhoto() {
        // Shows the photo row and hides the video panel, but isSelVideo stays as it is until a
        // crop returns.
        mBinding.llPic1.setVisibility(View.VISIBLE);
        mBinding.clVideo.setVisibility(View.GONE);
        int size = photoList.size();
        // Both checks hold the limit at three: with three photos photoList has size 4 and
        // currentPosition is 3, so the toast shows instead of the picker.
        if (size < 4 && currentPosition < 3) {
            // One photo at a time, copied to private storage; the first result's target path is
            // handed to cropping.
            PhotoSelectorBuilder.builder(this)
                    .mode(PhotoConfig.Mode.PHOTO)
                    .maxCount(1)
                    .minCount(1)
                    .isCopyToPrivate(true)
                    .listener(new OnSelectResultListener<List<SelectMediaEntity>>() {
                        @Override
                        public void onResult(List<SelectMediaEntity> result) {
                            if (result != null && result.size() > 0) {
                                openCropActivity(result.get(0).getTargetPath());
                            }
                        }
                    });
        } else {
            ToastUtils.showShort("最多添加三张照片");
        }
    }

    public void openCropActivity(String sourcePath) {
        // The name carries the date and time to the second, and the file is written to the cache
        // directory.
        String fileName = "cropwmg" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setCompressionQuality(100);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.stateColor));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.stateColor));
        // Fixed 1:1 crop without free-style resizing or bottom controls; the result returns to
        // onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(Uri.fromFile(new File(sourcePath)), Uri.fromFile(new File(FileUtils.getCachePath(this), fileName)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled here, so a cancelled crop leaves photoList
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                // Back to photo mode, so toPublish sends the photos.
                isSelVideo = false;
                Uri resultUri = UCrop.getOutput(data);
                // This path is both the grid entry and the key uploadSuccess later matches the
                // answer against.
                String path = resultUri.getPath();
                // Inserting at currentPosition keeps the placeholder last.
                photoList.add(currentPosition, path);
                currentPosition++;
                adapter.refresh(photoList);
                toUploadPic(path);
            } else if (requestCode == 101) {
                // Set before the data check, so the screen stays in video mode even when no result
                // arrives.
                isSelVideo = true;
                if (data == null) {
                    ToastUtils.showShort("出现点问题,请重新选择！");
                    return;
                }
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos != null && !photos.isEmpty()) {
                    Photo photo = photos.get(0);
                    Logger.d("视频大小--》" + (photo.size / 1024 / 1024) + "--视频--");
                    // Size in whole mebibytes truncated by integer division: 22,020,096 bytes
                    // gives 21 and is refused, while 21,000,000 bytes gives 20 and passes.
                    if (20 < (photo.size / 1024 / 1024)) {
                        ToastUtils.showShort("请选择小于20M的视频");
                        return;
                    }
                    mBinding.clVideo.setVisibility(View.VISIBLE);
                    // The cover is loaded from the video's content URI while the upload itself
                    // uses the file path.
                    Glide.with(this).load(photo.uri).into(mBinding.videoCover);
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // Recorded before the upload starts, so uploadSuccess can match the answer;
                    // choosing another video replaces it and the earlier answer is dropped.
                    videoFile = photo.path;
                    toUploadPic(photo.path);
                }

            }
        } else if (requestCode == 101 && videoFile.isEmpty()) {
            // The video album was left without a video: the screen goes back to its photos.
            isSelVideo = false;
            // Only the photo row is shown again; the video panel is left as it was.
            mBinding.llPic1.setVisibility(View.VISIBLE);
        }
    }

    public void toUploadPic(String path) {
        // Wraps the file in a one-part multipart form under the field name file.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("file", file.getName(), body);
        List<MultipartBody.Part> parts = builder.build().parts();
        // The local path travels with the upload so uploadSuccess can tell which file each answer
        // belongs to.
        mViewModel.uploadPhoto(parts, path);
    }

    private void updateKeyWord(int h) {
        // h is the keyboard height in pixels and 0 when it closes, so ivDown shows only while the
        // keyboard is open.
        mBinding.ivDown.setVisibility(h > 0 ? View.VISIBLE : View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.clBottom.getLayoutParams();
        // Raises the bottom bar by the keyboard height so it sits just above the keyboard.
        layoutParams.bottomMargin = h;
        mBinding.clBottom.setLayoutParams(layoutParams);
    }

    public void toChoicePhoto() {
        // A second tap in quick succession is ignored.
        if (QuickClickUtils.isFastClick()) return;
        // Same permission flow as tapping the grid placeholder.
        PermissionUtil.requestPermissionsByDesc(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                if (allGranted) {
                    selectPhoto();
                } else {
                    ToastUtils.showShort("请同意相关权限");
                }
            }
        }, "为了选择照片,我们需要您的存储权限");

    }

    public void toChoiceVideo() {
        // Runs before the fast-click guard, so even an ignored quick tap hides the photo row.
        mBinding.llPic1.setVisibility(View.GONE);
        if (QuickClickUtils.isFastClick()) return;
        // Set before permission or selection, so a publish from now on sends the video.
        isSelVideo = true;
        // Below Android 6.0 permissions are granted at install time, so the album opens directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            toSelectVideo();
        } else {
            PermissionUtil.requestPermissionsByDesc(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    if (allGranted) {
                        toSelectVideo();
                    } else {
                        ToastUtils.showShort("请同意相关权限");
                    }
                }
            }, "为了选择视频,我们需要您的存储权限");
        }

    }

    private void toSelectVideo() {
        // Album limited to one video; request code 101 is the one onActivityResult checks for.
        EasyPhotos.createAlbum(this, true, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.yd.mofanghuanyuans.fileProvider")
                .setCount(1)
                .filter("video")
                .start(101);
    }

    public void toPublish() {
        if (QuickClickUtils.isFastClick()) return;
        String content = mBinding.etcontent.getText().toString().trim();
        // Text is required even when photos or a video are attached.
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("内容不能为空哦~~");
            return;
        }
        String path = "";
        if (!isSelVideo) {
            if (!pathList.isEmpty()) {
                StringBuilder child = new StringBuilder("");
                // One URL is sent as is; several are joined with "|" and the trailing one cut off,
                // so ["u1", "u2"] becomes "u1|u2|" and then "u1|u2".
                if (pathList.size() == 1) {
                    path = pathList.get(0);
                } else {
                    for (String path1 : pathList) {
                        child.append(path1 + "|");
                    }
                    path = child.toString();
                }
                if (path.contains("|")) {
                    path = path.substring(0, path.length() - 1);
                }
            }
        } else {
            // In video mode videoPath is sent as it stands, empty if the upload has not answered
            // yet or the video was deleted.
            path = videoPath;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("contentType", 0);
        // imgUrlType is 1 for a video and 0 for photos; contentType and appType are sent with
        // fixed values.
        params.put("imgUrlType", isSelVideo ? 1 : 0);
        params.put("appType", 3);
        params.put("imgUrl", path);
        // The view model reports success through toSaveDraftOrPublish.
        mViewModel.toPublish(params, true);
    }

    public void toDeletVideo() {
        mBinding.clVideo.setVisibility(View.GONE);
        // The cover is reset so a later video starts from the error image, not the old frame.
        mBinding.videoCover.setImageResource(R.mipmap.ic_image_error);
        // Clears the uploaded URL so toPublish no longer sends it, and drops an answer still to
        // come. isSelVideo is not changed here.
        videoPath = "";
        videoFile = "";
    }

    public void toHideKeyBoard() {
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void toAddCommentSuccess() {

    }

    @Override
    public void toSaveDraftOrPublish(boolean isSave) {
        // After a successful publish a toast shows, an EventEntity with code 1019 is posted to
        // EventBus subscribers, and the screen closes.
        ToastUtils.showShort("发布成功,待审核成功后即可显示");
        EventBus.getDefault().post(new EventEntity(1019));
        finish();
    }

    @Override
    public void uploadSuccess(String path, UserPhotoBean userPhotoBean) {
        // Routed by the file the upload was made from: a photo still shown, or the video chosen
        // last. Any other answer is dropped.
        if (photoList.contains(path)) {
            // Keeping local path to URL lets deleting this photo remove exactly its own URL from
            // pathList.
            uploadedUrls.put(path, userPhotoBean.url);
            pathList.add(userPhotoBean.url);
        } else if (path.equals(videoFile)) {
            // Only video uploads show the dialog, so only this branch closes it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            videoPath = userPhotoBean.url;
        }
    }


    @Override
    protected void onDestroy() {
        // Closing a still-showing dialog before super.onDestroy keeps it from staying attached to
        // the destroyed activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
