/*
 * Receives the video view model's answers: the resource list, a medal together with its type, and
 * the notice that a share was recorded.
 */
package com.galtalio.module_play_video.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.ResExtBean;

import java.util.List;

/** The video screen, as its view model answers it. */
public interface VideoView extends BaseMVVMView {
    void returnData(List<ResExtBean> data);

    void returnMedal(MedalBean medalBean, String type);

    void returnAddShare();
}
