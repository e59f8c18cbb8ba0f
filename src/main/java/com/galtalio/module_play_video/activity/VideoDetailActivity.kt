/*
 * Plays the videos of one course package and counts watch time toward a reward. initView reads the
 * stored watch total and sets up the player and the recommended list. initData loads the package
 * list, picks a video and starts it through initVideoPlay, which also refreshes the recommended
 * rows. In study mode a finished video is reported and CurrentCourseFinishDialog offers a reload
 * or the next list entry. Player state callbacks start and stop a one-second timer, and when the
 * timer reaches needDuration it triggers the share report and the medal request.
 */
package com.galtalio.module_play_video.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import cn.jzvd.JZUtils
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.jalvivan.lib_data.entity.eventbus.EventEntity
import com.jalvivan.libbasecoreui.dialog.MedalDialogFragment
import com.jalvivan.libbasecoreui.mvvm.BaseSimpleActivity
import com.jalvivan.libbasecoreui.mvvm.extensions.allColor
import com.jalvivan.libbasecoreui.mvvm.extensions.empty
import com.jalvivan.libbasecoreui.mvvm.extensions.onClick
import com.jalvivan.libbasecoreui.mvvm.extensions.request
import com.jalvivan.libbasecoreui.utils.MmkvUtils
import com.galtalio.module_play_video.R
import com.galtalio.module_play_video.databinding.ActivityVideoV2Binding
import com.galtalio.module_play_video.dialog.CurrentCourseFinishDialog
import com.galtalio.module_play_video.view.MyJzvdStd
import com.tank.libdatarepository.bean.CourseDetailBean
import com.tank.libdatarepository.bean.ResExtBean
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 视频详情
 */
class VideoDetailActivity : BaseSimpleActivity<ActivityVideoV2Binding>() {

    /**
     * Sent as parentId to getCourseDetailV3; if the extra is missing, the request is made with an
     * empty string.
     */
    private val mId by lazy { intent.getStringExtra("ParentId") ?: "" }
    private var mCourseId = ""
    private val mStudy by lazy { intent.getBooleanExtra("Study", false) }
    /**
     * Filled only by getVideoDetailData, and only when the response is non-empty; nextVideo
     * indexes into it by mVideoPosition.
     */
    private var mVideoList: List<CourseDetailBean?> = arrayListOf()
    /**
     * Id used when reporting a finished video; initVideoPlay sets it to resId for list entries and
     * to id for recommended rows.
     */
    private var mVideoId = ""
    private var mVideoPosition = 0
    private var mSensorManager: SensorManager? = null
    private var mSensorEventListener: Jzvd.JZAutoFullscreenListener? = null

    override fun initView(savedInstanceState: Bundle?) {
        allColor(false, R.color.black)
        mCourseId = intent.getStringExtra("CourseId") ?: ""
        binding.ivBack.onClick {
            finish()
        }
        // Read once here and never updated afterwards; closeDisposable adds this session's
        // duration to it before saving, so the stored value keeps growing across sessions.
        watchVideoTime = MmkvUtils.get("KEY_WATCH_VIDEO_TIME", 0).toLong()
        initVideo()
        initAdapter()
    }

    override fun initData() {
        getVideoDetailData()
        // Only the playing state starts the timer; pause, error and complete all fold the running
        // count into duration and stop it.
        binding.jzvdStd.setOnPlayStateCallback(object : MyJzvdStd.OnPlayStateCallback{
            override fun onStatePlaying() {
                // The timer is not restarted once the total has reached needDuration, so the
                // reward requests fire at most once per session.
                if (watchVideoTime + duration + tempDuration < needDuration){
                    timing()
                }
            }
            override fun onStateError() {
                closeDisposable()
            }
            override fun onStateNormal() {}
            override fun onStateAutoComplete() {}
            override fun onStatePreparing(){}
            override fun onStatePause() {
                closeDisposable()
            }
            override fun onComplete() {
                closeDisposable()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Relies on initVideo having run before the first resume; the !! throws if mSensorManager
        // is still null.
        val sensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        mSensorManager?.registerListener(
            mSensorEventListener,
            sensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    override fun onPause() {
        super.onPause()
        mSensorManager?.unregisterListener(mSensorEventListener)
        // Called with a null url and followed by releasing every player, so playback stops when
        // the screen leaves the foreground.
        JZUtils.clearSavedProgress(this, null)
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // backPress returns true when the player handled the press itself, for example to leave
        // fullscreen; the activity then stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    private fun initVideo() {
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorEventListener = Jzvd.JZAutoFullscreenListener()
        // Completion is reported only when the screen was opened with Study set to true.
        binding.jzvdStd.setOnCompleteCallback {
            if (mStudy) {
                watchComplete(mVideoId)
                completeVideo()
                // The dialog opens right away with whatever text it holds; completeVideo's
                // response later sets the title and buttons and shows it again.
                mDialog.show()
            }
        }
    }

    private fun initAdapter() {
        binding.recyclerViewLayout.linear().setup {
            addType<ResExtBean>(R.layout.item_video_recommendedv2)
            onClick(R.id.roots) { // 视频列表点击事件
                // Recommended rows are played through the originData branch, so their id becomes
                // both mCourseId and mVideoId.
                initVideoPlay(null, getModel(modelPosition))
            }
        }
    }

    /**
     * newData takes precedence when both are given, and nothing happens when both are null. Both
     * branches load the poster, start playback and reload the recommended rows for the item's
     * type.
     */
    internal fun initVideoPlay(newData: CourseDetailBean?, originData: ResExtBean?) {
        if (newData != null) {
            binding.setData(newData)
            mVideoId = newData.resId
            mCourseId = newData.id
            Glide.with(binding.jzvdStd).load(newData.coverImgUrl).into(binding.jzvdStd.posterImageView)
            binding.jzvdStd.setUp(newData.content, "", Jzvd.SCREEN_NORMAL)
            binding.jzvdStd.startVideoAfterPreloading()
            getVideoList(newData.resType)
        } else if (originData != null) {
            mCourseId = originData.id
            mVideoId = originData.id
            binding.tvTitle.text = originData.name
            binding.tvView.text = originData.viewTimes.toString() + "人看过"
            binding.tvDesc.text = originData.stDesc
            Glide.with(binding.jzvdStd).load(originData.coverImgUrl).into(binding.jzvdStd.posterImageView)
            binding.jzvdStd.setUp(originData.content, "", Jzvd.SCREEN_NORMAL)
            binding.jzvdStd.startVideoAfterPreloading()
            getVideoList(originData.type)
        }
    }

    /**
     * A reload through nextCourse matches against mCourseId as last set by initVideoPlay, so the
     * item played last is picked again if it is still in the list.
     */
    private fun getVideoDetailData() {
        mViewModel.request(
            { mViewModel.mRepository.getCourseDetailV3(mapOf("param" to mapOf("parentId" to mId))) },
            {
                if (it.isNullOrEmpty()) return@request
                mVideoPosition = 0
                mVideoList = it
                getFirstWatchVideoPosition(mVideoList)
                // Runs after the unwatched search, so a matching CourseId overrides it; when
                // several entries match, the last one wins.
                for (i in 0 until mVideoList.size){
                    if (mVideoList[i]?.id == mCourseId){
                        mVideoPosition = i
                    }
                }
                // The list has at least one entry here. Index 0 is used when nothing matches and
                // every entry is watched.
                initVideoPlay(mVideoList[mVideoPosition], null)
             },
            { })
    }

    /**
     * Recursive scan for the first entry with watched == 0; null entries are skipped. For example,
     * watched flags [1, 1, 0, 0] give index 2. When none match, mVideoPosition stays at the 0 set
     * by the caller. The recursion depth equals the list length.
     */
    private fun getFirstWatchVideoPosition(mVideoList: List<CourseDetailBean?>, index: Int = 0){
        if (index >= mVideoList.size) return
        if (mVideoList.isEmpty()) return
        val courseDetailBean = mVideoList[index]
        courseDetailBean?.also {
            if (it.watched == 0){
                mVideoPosition = index
                return
            }
        }
        // Each step advances by one index until the size check at the top ends the scan.
        getFirstWatchVideoPosition(mVideoList, index + 1)

    }

    internal fun nextCourse(){
        getVideoDetailData()
    }

    internal fun nextVideo(){
        // The index is increased before the bounds check, so past the end it keeps growing and
        // nothing plays. For example, with three entries at position 2 the index becomes 3 and
        // playback stops.
        mVideoPosition++
        if (mVideoPosition >= mVideoList.size) return
        initVideoPlay(mVideoList[mVideoPosition], null)
    }

    private fun getVideoList(type: String) {
        mViewModel.request(
            { mViewModel.mRepository.getResourceList(mapOf("param" to mapOf("type" to type))) },
            {
                // Replaces all rows with the response, which the row click handler reads back as
                // ResExtBean models.
                binding.recyclerViewLayout.setModels(it)
            },
            { })
    }

    private fun watchComplete(mCourseId: String?) {
        // Skips the request when the id is empty; the response is ignored in both callbacks.
        if (empty(mCourseId)) return
        mViewModel.request(
            { mViewModel.mRepository.getResourceDetail(mCourseId!!) },
            { },
            { },
            false
        )
    }

    private fun completeVideo() {
        mViewModel.request(
            { mViewModel.mRepository.completeVideo(mCourseId, mapOf("param" to mapOf("watched" to 1))) },
            {
                if (it == null) return@request
                // Posted for any non-null response, before the type is checked.
                EventBus.getDefault().post(EventEntity(1025))
                // The third argument of setButton matches the response type; any other type leaves
                // the dialog text as it was.
                when (it.type) {
                    0 -> { // 单课完成 未完成整个包
                        mDialog.setTitle("学完" + it.total + "课啦~", "加油加油，胜利就在眼前!")
                        mDialog.setButton("继续学习", "", 0)
                        mDialog.show()
                    }
                    1 -> { // 单课完成 提前完成当天课程
                        mDialog.setTitle("今日计划已完成~", "陪你一起进步的感觉真开心～")
                        mDialog.setButton("提前学习下一课", "去打卡", 1)
                        mDialog.show()
                    }
                    2 -> { // 单课完成 超额完成
                        mDialog.setTitle("哇，超额完成学习任务啦！", "没有最好只有更好，继续努力~")
                        mDialog.setButton("提前学习下一课", "去打卡", 2)
                        mDialog.show()
                    }
                    3 -> { // 单课完成 完成包内所有课程
                        if (it.type == 0) mDialog.setTitle("已学完该推荐课程包全部课程～", "你真是太棒啦!")
                        else mDialog.setTitle("已学完该课程包全部课程～", "你真是太棒啦!")
                        mDialog.setButton("学习其他计划", "炫耀一下", 3)
                        mDialog.show()
                    }
                    4 -> { // 单课完成 完成所有课程
                        mDialog.setTitle("已学完所有课程包全部课程～", "你真是太棒啦!")
                        mDialog.setButton("新增学习计划", "炫耀一下", 4)
                        mDialog.show()
                    }
                }
            },
            { }
        )
    }

    private fun toAddShare() {
        mViewModel.request(
            { mViewModel.mRepository.addShareOrScan(mapOf("param" to mapOf("type" to 3, "viewIs" to "1"))) },
            { getMedal("XXDR") },
            { }
        )
    }

    private fun getMedal(medalType: String) {
        mViewModel.request(
            { mViewModel.mRepository.getMedal(mapOf("param" to mapOf("medalType" to medalType))) },
            {
                // A response with isView == 0 shows nothing. A null response passes this check,
                // but the next check then finds no cover, so nothing is shown either.
                if (it != null && it.isView == 0) return@request
                if (it?.coverImgUrl != null) {
                    EventBus.getDefault().post(EventEntity(1041))
                    MedalDialogFragment().apply {
                        setData(it.coverImgUrl, it.content)
                        show(supportFragmentManager)
                    }
                }
            },
            { }
        )
    }

    /**
     * Created on first use, which is the first study-mode completion. The "next" button reloads
     * the package list, and the second button moves to the next loaded entry.
     */
    private val mDialog by lazy {
        CurrentCourseFinishDialog(this).apply {
            setOnNextCallback { // 继续课程
                nextCourse()
            }
            setOnNext2Callback { // 继续学课
                nextVideo()
            }
            setOnCloseCallback { }
        }
    }

    /**
     * All three counters are in timer ticks, one per second, so needDuration 1200 is twenty
     * minutes of total playing time.
     */
    private var watchVideoTime = 0L
    private var tempDuration = 0L    // 临时时长
    private var duration = 0L   // 累计时长
    private val needDuration = 1200L
    private var disposable: Disposable? = null

    private fun timing() {
        // Each subscription counts from 0 again, so tempDuration holds only the current playing
        // segment, while duration holds the earlier segments of this session.
        Observable.interval(duration, 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(aLong: Long) {
                    // For example, with a stored total of 1100 and a duration of 90, the tick with
                    // value 10 reaches 1200 and stops the timer.
                    tempDuration = aLong
                    if (watchVideoTime + duration + tempDuration >= needDuration) {
                        closeDisposable()
                        // Runs share, then medal: the medal request is only sent after the share
                        // call succeeds.
                        toAddShare()
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })

    }

    private fun closeDisposable(){
        // Folds the running segment into duration before resetting it, so a pause and resume keeps
        // counting. Because tempDuration is zeroed, a second call adds nothing. Runs on pause,
        // error, completion and destroy. Stores the total: earlier sessions plus this one.
        duration += tempDuration
        MmkvUtils.save("KEY_WATCH_VIDEO_TIME", watchVideoTime + duration)
        tempDuration = 0L
        disposable?.let { if (!it.isDisposed) it.dispose() }
        disposable = null
    }

    override fun onDestroy() {
        super.onDestroy()
        closeDisposable()
        // Clears the session count after closeDisposable has saved it.
        duration = 0
    }

}
