/*
 * Four requests of the profile editor: the task type, a photo upload, the current user, and saving
 * the changed profile. Each calls the user repository with the view's lifecycle owner and forwards
 * the typed answer to one view callback. Nothing from one answer flows into another request here,
 * so the view carries values such as the uploaded photo into toResetUserInfo's params when they
 * are needed.
 */
package com.jalvivan.module_home.viewmodel.communitymodel;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.module_home.view.communityview.EditUsrPageView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserPhotoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/** View model of the profile editor. */
public class EditPageModel extends BaseViewModel<EditUsrPageView> {

    /**
     * The answer is a single ListTaskVoDTO, the same type that the task/type endpoints of UserApi
     * and ApiService return.
     */
    public void getTaskType(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getTaskType(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<TaskListBean.ListTaskVoDTO>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(TaskListBean.ListTaskVoDTO task) {
                        mView.getTaskTypeSuccess(task);
                    }
                });
    }

    /**
     * The parts are sent as the caller built them, and the answer is one UserPhotoBean for the
     * whole list.
     */
    public void uploadPhoto(List<MultipartBody.Part> parts) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .uploadPhoto(mView.getLifecycleOwner(), parts)
                .subscribe(new ProgressObserver<UserPhotoBean>(mView.getFragmentActivity(), true) {
                    @Override
                    public void _onNext(UserPhotoBean photo) {
                        mView.uploadSuccess(photo);
                    }
                });
    }

    public void getUserInfo() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getRealUserInfo(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<UserInfoBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(UserInfoBean userInfoBean) {
                        mView.returnUserInfo(userInfoBean);
                    }
                });
    }

    /**
     * Only success is reported: the answer body is dropped and resetUserSuccess takes no argument,
     * so the view gets no copy of the stored profile from this call; getUserInfo reads it.
     */
    public void toResetUserInfo(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .toResetUserInfo(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(), true) {
                    @Override
                    public void _onNext(Object o) {
                        mView.resetUserSuccess();
                    }
                });
    }
}
