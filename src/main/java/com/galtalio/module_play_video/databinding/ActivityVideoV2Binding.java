/*
 * Builds the activity_video_v2 screen by inflating its layout and keeping direct references to its
 * back button, player, list and three text views. inflate is the way in. It passes no parent, so
 * the root gets no layout params from a container and is returned unattached. setData then fills
 * the title from the lesson.
 */
package com.galtalio.module_play_video.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalio.module_play_video.R;
import com.galtalio.module_play_video.view.MyJzvdStd;
import com.tank.libdatarepository.bean.CourseDetailBean;

/** Binding of activity_video_v2.xml; its variable "data" is the lesson playing. */
public class ActivityVideoV2Binding extends ViewDataBinding {
    public final View ivBack;
    public final MyJzvdStd jzvdStd;
    public final RecyclerView recyclerViewLayout;
    public final TextView tvTitle;
    public final TextView tvView;
    public final TextView tvDesc;

    protected ActivityVideoV2Binding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        jzvdStd = root.findViewById(R.id.jzvd_std);
        recyclerViewLayout = root.findViewById(R.id.recycler_view_layout);
        tvTitle = root.findViewById(R.id.tv_title);
        tvView = root.findViewById(R.id.tv_view);
        tvDesc = root.findViewById(R.id.tv_desc);
    }

    public static ActivityVideoV2Binding inflate(LayoutInflater inflater) {
        return new ActivityVideoV2Binding(inflater.inflate(R.layout.activity_video_v2, null, false));
    }

    /**
     * Only tvTitle is set from the lesson. tvView and tvDesc keep whatever text the layout gives
     * them.
     */
    public void setData(CourseDetailBean data) {
        tvTitle.setText(data.name);
    }
}
