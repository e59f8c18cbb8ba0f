/*
 * Answers of the publish screens' view model. uploadSuccess keeps the local path beside the
 * answer, so the screen can tell which of several uploads finished.
 */
package com.jalvivan.module_home.view.communityview;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.UserPhotoBean;

/** The publish screens, as their view model answers them. */
public interface PublishPageView extends BaseMVVMView {
    void toAddCommentSuccess();

    void toSaveDraftOrPublish(boolean status);

    /** The file at path was uploaded; the answer says where the server keeps it. */
    void uploadSuccess(String path, UserPhotoBean userPhotoBean);
}
