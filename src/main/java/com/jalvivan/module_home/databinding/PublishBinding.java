/*
 * Base of the publish screens' bindings. The constructor finds the views both layouts share, and
 * wire sets the four shared clicks. Subclasses look up their own extra views after super and call
 * wire from setView with their activity's handlers.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvivan.module_home.R;

/** The views that activity_publish_dt.xml and activity_publish_wt.xml share. */
abstract class PublishBinding extends ViewDataBinding {
    public final LayoutTitleBarBinding include;
    public final EditText etcontent;
    public final RecyclerView recyclerViewChoicePic;
    public final View llPic1;
    public final View clVideo;
    public final ImageView videoCover;
    public final View ivDown;
    public final View clBottom;

    PublishBinding(View root) {
        super(root);
        // The included title bar gets its own binding, built from the include's root view, so
        // R.id.include must be the id set on the include tag.
        include = LayoutTitleBarBinding.bind(root.findViewById(R.id.include));
        etcontent = root.findViewById(R.id.etcontent);
        recyclerViewChoicePic = root.findViewById(R.id.recycler_view_choice_pic);
        llPic1 = root.findViewById(R.id.ll_pic1);
        clVideo = root.findViewById(R.id.cl_video);
        videoCover = root.findViewById(R.id.video_cover);
        ivDown = root.findViewById(R.id.iv_down);
        clBottom = root.findViewById(R.id.cl_bottom);
    }

    /** The layout's clicks: pick photos, pick a video, drop the video, hide the keyboard. */
    void wire(Runnable choicePhoto, Runnable choiceVideo, Runnable deleteVideo, Runnable hideKeyBoard) {
        getRoot().findViewById(R.id.tv_choice_photo).setOnClickListener(v -> choicePhoto.run());
        getRoot().findViewById(R.id.tv_choice_video).setOnClickListener(v -> choiceVideo.run());
        getRoot().findViewById(R.id.tv_delete_video).setOnClickListener(v -> deleteVideo.run());
        // The keyboard-hide click goes on ivDown, a field, while the other three clickable views
        // are looked up by id on each call.
        ivDown.setOnClickListener(v -> hideKeyBoard.run());
    }
}
