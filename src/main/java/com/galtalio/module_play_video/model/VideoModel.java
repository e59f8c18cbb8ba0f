/*
 * Asks the user repository for data on behalf of the video screen and hands each answer to the
 * VideoView in mView. getResEx loads the resources of one type. toAddShare chains two requests: it
 * records a share and then asks for a medal. Both subscribe through a ProgressObserver built on
 * the screen's activity and use the screen's lifecycle owner.
 */
package com.galtalio.module_play_video.model;

import com.galtalio.module_play_video.view.VideoView;
import com.jalvivan.lib_net.observer.ProgressObserver;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.ResExtBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** View model of the video screen: the videos of a type, and the watch-time share with its medal. */
public class VideoModel extends BaseViewModel<VideoView> {
    /**
     * Sent as medalType in the medal request, and passed back to the view together with the medal.
     */
    private static final String MEDAL_TYPE = "XXDR";

    public void getResEx(String type) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getResEx(mView.getLifecycleOwner(), type)
                .subscribe(new ProgressObserver<List<ResExtBean>>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(List<ResExtBean> list) {
                        mView.returnData(list);
                    }
                });
    }

    /** Records the share that enough watch time earns, then asks for the study medal it may grant. */
    public void toAddShare() {
        Map<String, Object> share = new HashMap<>();
        share.put("type", 3);
        share.put("viewIs", "1");
        Map<String, Object> medal = new HashMap<>();
        medal.put("medalType", MEDAL_TYPE);
        RepositoryManager.getInstance()
                .getUserRepository()
                .addShareOrScan(mView.getLifecycleOwner(), share)
                .flatMap(o -> {
                    mView.returnAddShare();
                    return RepositoryManager.getInstance().getUserRepository().getMedal(mView.getLifecycleOwner(), medal);
                })
                .subscribe(new ProgressObserver<MedalBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(MedalBean medalBean) {
                        mView.returnMedal(medalBean, MEDAL_TYPE);
                    }
                });
    }
}
