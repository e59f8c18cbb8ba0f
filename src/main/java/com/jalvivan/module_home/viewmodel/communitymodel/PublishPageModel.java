/*
 * Requests of the publishing screens: uploading a picture, publishing a post and adding a comment.
 * Each goes through the user repository with the view's lifecycle owner and hands the result to
 * one view callback. The upload returns its path with the answer so the view can tell which of
 * several uploads has answered.
 */
package com.jalvivan.module_home.viewmodel.communitymodel;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.module_home.view.communityview.PublishPageView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.UserPhotoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/** View model of the publish screens: uploads, posts and answers. */
public class PublishPageModel extends BaseViewModel<PublishPageView> {

    /** Uploads the parts made from the file at path; the answer goes back with the path. */
    public void uploadPhoto(List<MultipartBody.Part> parts, String path) {
        // Uploads pass false to ProgressObserver, unlike publishing and commenting, which pass
        // true.
        RepositoryManager.getInstance()
                .getUserRepository()
                .uploadPhoto(mView.getLifecycleOwner(), parts)
                .subscribe(new ProgressObserver<UserPhotoBean>(mView.getFragmentActivity(), false) {
                    @Override
                    public void _onNext(UserPhotoBean photo) {
                        mView.uploadSuccess(path, photo);
                    }
                });
    }

    /** Publishes the post; the flag goes back to the view. */
    public void toPublish(Map<String, Object> params, boolean status) {
        // The server's answer is dropped; the view learns only that the call succeeded, together
        // with the status it passed in.
        RepositoryManager.getInstance()
                .getUserRepository()
                .toPublish(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(), true) {
                    @Override
                    public void _onNext(Object o) {
                        mView.toSaveDraftOrPublish(status);
                    }
                });
    }

    /**
     * Same shape as toPublish but without a flag: success alone reaches toAddCommentSuccess, and
     * the answer body is dropped.
     */
    public void addComment(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .addComment(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(), true) {
                    @Override
                    public void _onNext(Object o) {
                        mView.toAddCommentSuccess();
                    }
                });
    }
}
