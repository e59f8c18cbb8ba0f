/*
 * Four answers from the profile editor's view model: the save finished, the user loaded, a photo
 * uploaded with the server's answer, and one task type from the task list.
 */
package com.jalvivan.module_home.view.communityview;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserPhotoBean;

/** The profile editor, as its view model answers it. */
public interface EditUsrPageView extends BaseMVVMView {
    void resetUserSuccess();

    /** The user itself, already taken out of the response. */
    void returnUserInfo(UserInfoBean userInfoBean);

    void uploadSuccess(UserPhotoBean userPhotoBean);

    void getTaskTypeSuccess(TaskListBean.ListTaskVoDTO listTaskVoDTO);
}
