/*
 * Wraps an inflated activity_video view. The constructor looks up the back button, player, list,
 * title and description once, and setData copies the video's name and description into the two
 * text views.
 */
package com.galtalio.module_play_video.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galtalio.module_play_video.R;
import com.galtalio.module_play_video.view.MyJzvdStd;
import com.tank.libdatarepository.bean.ResExtBean;

/** Binding of activity_video.xml; its variable "data" is the video playing. */
public class ActivityVideoBinding extends ViewDataBinding {
    public final View ivBack;
    public final MyJzvdStd jzvdStd;
    public final RecyclerView recyclerView;
    public final TextView tvTitle;
    public final TextView tvDesc;

    /**
     * An id missing from root leaves its field null, because findViewById returns null for it.
     */
    protected ActivityVideoBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        jzvdStd = root.findViewById(R.id.jzvd_std);
        recyclerView = root.findViewById(R.id.recycler_view);
        tvTitle = root.findViewById(R.id.tv_title);
        tvDesc = root.findViewById(R.id.tv_desc);
    }

    public static ActivityVideoBinding bind(View view) {
        return new ActivityVideoBinding(view);
    }

    /**
     * Reads data's fields directly, so data must not be null. Each call overwrites both texts.
     */
    public void setData(ResExtBean data) {
        tvTitle.setText(data.name);
        tvDesc.setText(data.stDesc);
    }
}
