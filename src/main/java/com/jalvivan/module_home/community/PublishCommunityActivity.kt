/*
 * Builds a community post from text, up to three topic tags and picked photos, uploads any photos,
 * then submits the post through the view model's repository. The topic list and the photo grid are
 * BRV adapters backed by mTopicSelect, mPhotoBitmapList and mPhotoPath, which every pick, removal
 * and draft restore must keep in step. After the topic request succeeds, a saved draft from
 * DraftUtils is merged in: its topics are checked or added, and its photos are decoded into the
 * grid. publish checks the content, then calls uploadPhotos, which calls release with the returned
 * URLs, or calls release directly when there are no photos. Back navigation always opens
 * DraftBottomDialog, which can save a draft before finishing.
 */
package com.jalvivan.module_home.community

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.drake.brv.utils.grid
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.jalvivan.lib_data.entity.eventbus.EventEntity
import com.jalvivan.libbasecoreui.BaseApplication
import com.jalvivan.libbasecoreui.mvvm.BaseSimpleActivity
import com.jalvivan.libbasecoreui.mvvm.extensions.allColor
import com.jalvivan.libbasecoreui.mvvm.extensions.appendAll
import com.jalvivan.libbasecoreui.mvvm.extensions.empty
import com.jalvivan.libbasecoreui.mvvm.extensions.request
import com.jalvivan.libbasecoreui.mvvm.utils.CameraUtils
import com.jalvivan.libbasecoreui.mvvm.utils.PermissionUtils
import com.jalvivan.libbasecoreui.utils.PickUtils
import com.jalvivan.libbasecoreui.utils.QuickClickUtils
import com.jalvivan.libbasecoreui.utils.ToastUtils
import com.jalvivan.module_home.R
import com.jalvivan.module_home.bean.PhotoBean
import com.jalvivan.module_home.databinding.ActivityPublishCommunityBinding
import com.jalvivan.module_home.dialog.DraftBottomDialog
import com.jalvivan.module_home.utils.DraftUtils
import com.tank.libdatarepository.bean.CategoryBean
import com.tank.libdatarepository.bean.UploadPhotoBean
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus

/**
 * 发布页面
 */
class PublishCommunityActivity : BaseSimpleActivity<ActivityPublishCommunityBinding>() {

    /**
     * Rises with each picked or draft photo and falls with each removal.
     */
    private var mCurrAddCount = 0
    /**
     * Created on first back navigation; the save callback stores the current text, selected topic
     * names and photo tiles through DraftUtils before finishing, while the back callback finishes
     * without saving.
     */
    private val mDialog by lazy {
        DraftBottomDialog(this).apply {
            setMSaveCallback {
                DraftUtils.getInstance()
                    .saveDraft(binding.etContent.text.toString(), mTopicSelect, mPhotoBitmapList)
                finish()
            }
            setMBackCallback { finish() }
        }
    }

    /**
     * Grid models with the newest photo first and the add tile last, while fewer than three photos
     * are shown.
     */
    private val mPhotoBitmapList = mutableListOf<PhotoBean>()
    /**
     * Files to upload, appended in the order they were added, so oldest first: the reverse of the
     * grid order.
     */
    private val mPhotoPath = mutableListOf<File>()
    /**
     * Names of the checked topics, capped at three by onChecked; sent as tags and written into
     * drafts.
     */
    private val mTopicSelect = mutableListOf<String>()
    /**
     * Filled by getTaskType; after a successful publish, a non-empty taskId selects which event is
     * posted.
     */
    private var taskId = ""
    private var taskCount = ""

    // result 选择图片回调
    private val getPhoto =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                data?.let { intent ->
                    val uri = intent.data
                    // 真实路径
                    val path = PickUtils.getPath(this, uri)
                    // A picture without a readable file is not added, so every thumbnail has its
                    // entry in mPhotoPath.
                    if (path.empty()) {
                        ToastUtils.showShort("图片获取失败,请重新尝试")
                        return@registerForActivityResult
                    }
                    // With two photos the add tile sits at index 2, so a third photo takes its
                    // place: [p2, p1, add] plus p3 gives [p3, p2, p1].
                    if (mPhotoBitmapList.size == 3) mPhotoBitmapList.removeAt(2)
                    // The bitmap is read from the result intent by a different CameraUtils method
                    // from API 29 (Q) onward.
                    mPhotoBitmapList.add(0,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            PhotoBean(false, CameraUtils.getImageBitMapApi29Above(data, this))
                        else
                            PhotoBean(false, CameraUtils.getImageBitMapApi29Down(data, this)))
                    mCurrAddCount++
                    binding.recyclerPhoto.setModels(mPhotoBitmapList)
                    mPhotoPath.add(File(path))
                    ToastUtils.showShort("图片添加成功")
                }
            }
        }

    override fun initView(savedInstanceState: Bundle?) {
        allColor(true, "#FFFDF5")
        // Gives the layout binding this activity.
        binding.view = this
        initAdapter()
        // The add tile is the first model; initAdapter must run before any setModels call, because
        // setModels works on the adapter that setup installs.
        mPhotoBitmapList.add(PhotoBean(true, null))
        binding.recyclerPhoto.setModels(mPhotoBitmapList)
    }

    override fun initData() {
        // Sends two separate requests; their replies can arrive in either order.
        getTaskType()
        // 获取话题、草稿箱数据
        getTopicList()
    }

    /**
     * System back never finishes directly; the dialog decides whether to save a draft first.
     */
    override fun onBackPressed() {
        mDialog.show()
    }

    // 初始化适配器
    @SuppressLint("SetTextI18n")
    private fun initAdapter() {
        // 话题适配器
        binding.recyclerTopic.linear().setup {
            // Multi-check mode lets several topics be checked at once; the limit of three is
            // enforced in onChecked.
            setSingleMode(false)
            addType<CategoryBean>(R.layout.item_topic)
            onBind {
                val itemModel = getModel<CategoryBean>()
                val tvContent = findView<TextView>(R.id.tv_content)
                tvContent.text = "#${itemModel.name}#"
            }
            // 选中监听
            onChecked { position, isChecked, _ ->
                val itemModel = getModel<CategoryBean>(position)
                if (isChecked) {
                    // 选中 -[判断是否超过3个]
                    if (mTopicSelect.size < 3) {
                        itemModel.isChecked = true
                        mTopicSelect.add(itemModel.name)
                    } else {
                        // When three are already selected, the name is not added; after 300 ms on
                        // the main thread, the item's text background is reset if its view is on
                        // screen, and isChecked is cleared.
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(300)
                            (rv?.layoutManager as? LinearLayoutManager)?.findViewByPosition(
                                position
                            )
                                ?.findViewById<TextView>(R.id.tv_content)?.background =
                                ContextCompat.getDrawable(this@PublishCommunityActivity,
                                    R.drawable.bg_edt_white_24)
                            itemModel.isChecked = false
                        }
                        itemModel.visible = true
                        return@onChecked
                    }
                } else {
                    itemModel.isChecked = false
                    mTopicSelect.remove(itemModel.name)
                }
                // The third checked topic gets visible false; unchecking any topic sets its
                // visible back to true.
                itemModel.visible = !(mTopicSelect.size == 3 && itemModel.isChecked)
                // Every other topic gets visible set to the inverse of this item's new checked
                // state, so a check sets them all false and an uncheck sets them all true.
                models?.forEach { if (it is CategoryBean && it !== itemModel) it.visible = !itemModel.isChecked }
            }
            // 点击切换选中状态
            onClick(R.id.roots) {
                // Tapping the row toggles the check through BRV, which then calls onChecked above.
                checkedSwitch(modelPosition)
            }
        }

        // 图片适配器
        binding.recyclerPhoto.grid(3).setup {
            addType<PhotoBean>(R.layout.item_default)
            onBind {
                // Only the add tile gets a drawable; other tiles have their image cleared to null
                // and show the remove button.
                val isAdd = getModel<PhotoBean>().isAdd
                var drawable: Drawable? = null
                if (isAdd) drawable =
                    ContextCompat.getDrawable(this.context, R.drawable.icon_photo_add)
                findView<ImageView>(R.id.iv_photo).setImageDrawable(drawable)

                findView<ImageView>(R.id.iv_remove).visibility =
                    if (isAdd) View.GONE else View.VISIBLE
            }
            onClick(R.id.iv_photo) {
                val itemModel = getModel<PhotoBean>()
                // Taps on photo tiles do nothing; only the add tile opens the picker.
                if (itemModel.isAdd) selectPhoto()
            }
            onClick(R.id.iv_remove) {
                mPhotoBitmapList.removeAt(modelPosition)
                // Keeps mCurrAddCount and mPhotoPath in step with removals; tiles are inserted at
                // index 0 while mPhotoPath appends, so a tile's file is counted from the end.
                mPhotoPath.removeAt(mPhotoPath.size - 1 - modelPosition)
                mCurrAddCount -= 1
                // A full grid has no add tile; it comes back once a photo is removed.
                if (mPhotoBitmapList.none { it.isAdd }) mPhotoBitmapList.add(PhotoBean(true, null))
                binding.recyclerPhoto.setModels(mPhotoBitmapList)
            }
        }
    }

    // 选择图片
    internal fun selectPhoto() {
        // Storage permissions are requested with a rationale text; the denial callback is empty,
        // so a refusal does nothing.
        PermissionUtils.requestPermission(this,
            mutableListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            "为了选择照片,我们需要您的存储权限", {
                // Opens the gallery picker on external images; the chosen image arrives in
                // getPhoto.
                getPhoto.launch(Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            }) {
        }
    }

    @SuppressLint("SetTextI18n")
    // 获取话题列表
    private fun getTopicList() {
        mViewModel.request({
            // Queries topic categories with the code tag.type.
            mViewModel.mRepository.getCategory(mapOf("param" to mapOf("code" to "tag.type")))
        }, {
            // The fetched topics are shown first, then replaced below by the list merged with the
            // draft.
            binding.recyclerTopic.setModels(it)
            // 草稿
            DraftUtils.getInstance().getDraft { data ->
                val listData = binding.recyclerTopic.models ?: emptyList()
                val topicTemp = listData.toMutableList()
                // Starts at the fetched count and grows with each added draft topic; it decides
                // visible for the new entries.
                var topicSize = listData.size
                data.topic.forEach { topic ->
                    // 判断是否一致
                    var exist = false
                    // return@forEach leaves only the current item's lambda, so the remaining items
                    // are still compared.
                    listData.forEach { item ->
                        if (item is CategoryBean &&
                            item.name == topic
                        ) {
                            mTopicSelect.add(topic)
                            item.isChecked = true
                            exist = true
                            return@forEach
                        }
                    }
                    // 新增一个话题
                    if (!exist) topicTemp.add(CategoryBean(
                        name = topic,
                        isChecked = true,
                        visible = topicSize++ <= 4
                    ))
                }
                // Replaces the topic models with the merged list so the restored checks are shown.
                binding.recyclerTopic.setModels(topicTemp)
                binding.etContent.setText(data.content)
                if (!mTopicSelect.isNullOrEmpty())
                    binding.tvTopicSelect.text = "已选:${mTopicSelect.joinToString()}"
                // 图片
                if (data.photos.isNotEmpty()) {
                    // Draft photos are decoded straight from their stored paths, and their files
                    // are appended in draft order, as the removal index arithmetic expects.
                    data.photos.forEach { ph ->
                        mPhotoPath.add(File(ph))
                        // As in the pick handler, a third photo replaces the add tile.
                        if (mPhotoBitmapList.size == 3)
                            mPhotoBitmapList.removeAt(2)
                        // Each draft photo is inserted at index 0, ahead of the add tile, which
                        // reverses the draft order. For example, two draft photos give
                        // [p2, p1, add].
                        mPhotoBitmapList.add(0, PhotoBean(false, BitmapFactory.decodeFile(ph)))
                        mCurrAddCount++
                    }
                }
                binding.recyclerPhoto.setModels(mPhotoBitmapList)
            }
        }, {
            ToastUtils.showShort("加载话题信息失败,请重新进入页面")
        })
    }

    // 上传图片
    private fun uploadPhotos() {
        mViewModel.request({
            // One "files" part per entry of mPhotoPath, in that order, each carrying the file name
            // and the multipart/form-data type.
            val builder = MultipartBody.Builder()
            mPhotoPath.forEach {
                builder.addFormDataPart("files",
                    it.name,
                    it.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
            }
            mViewModel.mRepository.uploadPhoto(builder.build())
        }, {
            // The upload result goes straight to release; the !! throws if the success value is
            // null.
            release(it!!)
        }, {
            ToastUtils.showShort("发布失败,请重新尝试")
        })
    }

    private fun getTaskType() {
        // Requests the task of type SYSC.
        mViewModel.request({ mViewModel.mRepository.getTaskType(mapOf("param" to mapOf("taskType" to "SYSC"))) },
            {
                // A null result leaves taskId and taskCount empty; failures are ignored.
                it?.let {
                    taskId = it.id
                    taskCount = it.points
                }
            }, {

            })
    }

    // 发布
    private fun release(photos: List<UploadPhotoBean>) {
        // Content is trimmed, imgUrl is the pipe-joined upload URLs, and tags come from the
        // selected topic names joined with appendAll and "|".
        mViewModel.request({
            mViewModel.mRepository.addDynamic(mapOf("param" to mapOf(
                "content" to binding.etContent.text.toString().trim(),
                "auditType" to 0,
                "appType" to 3,
                "imgUrl" to handleImagePath(photos),
                "tags" to mTopicSelect.appendAll("|")
            )))
        }, {
            // On success, events are posted and a toast is shown before the activity finishes.
            EventBus.getDefault().post(EventEntity(1029))
            ToastUtils.showShort("发布成功,等待审核中")
            // The 1042 event is posted only when a task id was loaded and the app-wide TASK_TYPE
            // equals FBTZ; otherwise 1045 with SQCS is posted.
            if (!TextUtils.isEmpty(taskId) && "FBTZ" == BaseApplication.TASK_TYPE) {
                EventBus.getDefault().post(EventEntity(1042))
            } else {
                EventBus.getDefault().post(EventEntity(1045, "SQCS"))
            }
            finish()
        }, {
            ToastUtils.showShort("发布失败,请重试...")
        })
    }

    // 处理图片
    private fun handleImagePath(data: List<UploadPhotoBean?>): String {
        // Joins the URLs with "|" and no trailing separator: urls a and b give "a|b", and an empty
        // list gives "".
        val urlLinked = StringBuffer("")
        data.forEachIndexed { index, it ->
            urlLinked.append(it?.url)
            if (index != data.size - 1) urlLinked.append("|")
        }
        return urlLinked.toString()
    }

    fun publish() {
        // Repeated taps in quick succession are dropped.
        if (QuickClickUtils.isFastClick()) return
        // Blank text blocks publishing even when photos are present.
        if (binding.etContent.text.toString().trim().empty()) {
            ToastUtils.showShort("请输入要发布的内容")
            return
        }
        // Without photos the upload is skipped, and release receives an empty list, so imgUrl is
        // sent empty.
        if (mPhotoPath.isEmpty()) {
            release(mutableListOf())
            return
        }
        uploadPhotos()
    }

    fun back() {
        // Same dialog as system back, so leaving always offers to save a draft.
        mDialog.show()
    }
}
