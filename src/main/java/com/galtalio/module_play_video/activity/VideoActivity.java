/*
 * Plays one video at a time above a recommended list and counts how long playback runs, adding
 * that time to a total kept in MMKV across visits. The player's state callback starts a one-second
 * RxJava ticker while playing and stops it on pause, error or completion. Each stop folds the
 * ticks into duration and saves the sum. When the saved total plus this visit reaches
 * needDuration, the ticker stops and the view model's toAddShare is called. The getResEx result
 * arrives in returnData, which fills the list and, if no item was passed in, starts the entry at
 * position.
 */
package com.galtalio.module_play_video.activity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.dialog.MedalDialogFragment;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.galtalio.module_play_video.R;
import com.galtalio.module_play_video.databinding.ActivityVideoBinding;
import com.galtalio.module_play_video.model.VideoModel;
import com.galtalio.module_play_video.view.MyJzvdStd;
import com.galtalio.module_play_video.view.VideoView;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.ResExtBean;
import com.tank.librecyclerview.adapter.BaseBindingItemPresenter;
import com.tank.librecyclerview.adapter.SingleTypeBindingAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频播放页面
 */
@CreateViewModel(VideoModel.class)
public class VideoActivity extends BaseMVVMActivity<VideoModel, ActivityVideoBinding> implements BaseBindingItemPresenter<ResExtBean>, VideoView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }
    private SingleTypeBindingAdapter<ResExtBean> adapter;
    /**
     * Filled from the adapter only in onNewIntent; returnData and onItemClick leave it unchanged.
     */
    List<ResExtBean> list;
    /**
     * Injected by ARouter from the launch extras and passed unchanged to getResEx to choose which
     * list to load.
     */
    @Autowired
    String type;
    /**
     * Index of the playing item in the adapter's list; it starts at 0, so returnData plays the
     * first entry when no itemData was passed.
     */
    int position = 0;
    /**
     * When set, this item plays at once in initView, and returnData then leaves the player alone.
     */
    @Autowired
    ResExtBean itemData;
    private MedalDialogFragment medalDialogFragment;
    /**
     * The player library's accelerometer listener for automatic fullscreen; it is registered only
     * between onResume and onPause.
     */
    private Jzvd.JZAutoFullscreenListener mSensorEventListener;
    private SensorManager mSensorManager;
    Disposable disposable;
    //看视频时长------------------------------------------------------------------------------------------------
    private long duration = 0;
    /**
     * Tick count of the run in progress, while duration holds the finished runs of this visit;
     * both count one-second ticks.
     */
    private long tempDuration = 0;
    /**
     * Saved total from earlier visits, read once in initView and not updated until the screen is
     * opened again.
     */
    private long watchVideoTime = 0;
    /**
     * 20 * 60 = 1200 one-second ticks, i.e. 20 minutes of playback in total.
     */
    private long needDuration = 20 * 60;


    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false, 0.2f)
                .init();

        mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Same key that closeDisposable writes, so the total carries over between visits.
        watchVideoTime = MmkvUtils.get("KEY_WATCH_VIDEO_TIME", 0L);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new Jzvd.JZAutoFullscreenListener();
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SingleTypeBindingAdapter<ResExtBean>(this, null, R.layout.item_video_recommended);
        adapter.setItemPresenter(this);
        mBinding.recyclerView.setAdapter(adapter);
        // Requests the recommended list; the answer comes back through returnData.
        mViewModel.getResEx(type);
        if (null != itemData) {
            initVideoPlay(itemData);
            mBinding.jzvdStd.startVideo();
            mBinding.setData(itemData);
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        mBinding.jzvdStd.setOnPlayStateCallback(new MyJzvdStd.OnPlayStateCallback() {
            @Override
            public void onStatePlaying() {
                // Example: saved 1000, duration 150 and tempDuration 0 give 1150 < 1200, so a
                // ticker starts; once the goal is met, no new ticker starts.
                if ((watchVideoTime + duration + tempDuration) < needDuration) {
                    timing();
                }
            }

            @Override
            public void onStatePause() {
                // Every stop folds the run into duration and saves it, so a resumed play counts on
                // from the new sum.
                closeDisposable();
            }

            @Override
            public void onStateError() {
                closeDisposable();
            }

            @Override
            public void onComplete() {
                closeDisposable();
            }

            @Override
            public void onStateAutoComplete() {
            }

            @Override
            public void onStateNormal() {
            }

            @Override
            public void onStatePreparing() {
            }
        });
    }


    private void initVideoPlay(ResExtBean item) {
        // Empty title and normal, non-fullscreen screen mode.
        mBinding.jzvdStd.setUp(item.content, "", Jzvd.SCREEN_NORMAL);
        Glide.with(this)
                .load(item.coverImgUrl)
                .into(mBinding.jzvdStd.posterImageView);
        mBinding.setData(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mSensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        // Clears the player's saved progress for every video (null URL) and releases playback, so
        // leaving the screen stops the video.
        JZUtils.clearSavedProgress(this, null);
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player took the press, such as leaving fullscreen, and
        // the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Replays the item at the current position from the adapter's data; with an empty list
        // there is nothing to play, so the screen shows a toast and closes.
        list = adapter.getListData();
        if (null != list && list.size() > 0) {
            initVideoPlay(list.get(position));
            mBinding.jzvdStd.startVideo();
        } else {
            ToastUtils.showShort("播放失败!");
            finish();
        }
    }

    @Override
    public void onItemClick(int position, ResExtBean resExtBean) {
        this.position = position;
        // Refreshes the adapter with its current data before the clicked item starts.
        adapter.refresh();
        initVideoPlay(resExtBean);
        mBinding.jzvdStd.startVideo();
    }

    private void timing() {
        // Emits 0, 1, 2, ... once a second and delivers each value on the main thread; each value
        // is the tick count of this run.
        Observable.interval(duration, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so closeDisposable can stop this ticker.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        tempDuration = aLong;
                        // Example: saved 1000, duration 150 and tick 50 reach 1200.
                        // closeDisposable saves 1200, and toAddShare runs once because the ticker
                        // is disposed.
                        if ((watchVideoTime + duration + tempDuration) >= needDuration) {
                            closeDisposable();
                            mViewModel.toAddShare();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void closeDisposable() {
        // Folds the current run into duration before zeroing it, so a second call adds nothing.
        // Stores the total: earlier sessions plus this one.
        duration += tempDuration;
        MmkvUtils.save("KEY_WATCH_VIDEO_TIME", watchVideoTime + duration);
        tempDuration = 0;
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves any run that is still open when the screen goes away.
        closeDisposable();
    }


    @Override
    public void returnData(List<ResExtBean> data) {
        adapter.refresh(data);
        // Plays data.get(position) only when nothing was passed in and the index exists; an empty
        // result plays nothing.
        if (null == itemData && data.size() > position) {
            initVideoPlay(data.get(position));
            mBinding.jzvdStd.startVideo();
            mBinding.setData(data.get(position));
        }
    }

    @Override
    public void returnMedal(MedalBean medalBean, String type) {
        // isView 0 means no medal dialog and no event.
        if (medalBean.isView == 0) {
            //不显示勋章；
            return;
        }
        EventBus.getDefault().post(new EventEntity(1041));
        // A single dialog instance is reused for later medals.
        if (null == medalDialogFragment) {
            medalDialogFragment = new MedalDialogFragment();
        }
        medalDialogFragment.setData(medalBean.coverImgUrl, medalBean.content);
        medalDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void returnAddShare() {

    }
}
