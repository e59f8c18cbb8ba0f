/*
 * Binds one recommended-video row. The constructor finds the cover and name views. setVariable,
 * given a BR id and a value, fills the name and starts a Glide load of the cover.
 */
package com.galtalio.module_play_video.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.galtalio.module_play_video.R;
import com.tank.librecyclerview.BR;
import com.tank.libdatarepository.bean.ResExtBean;

/** Binding of item_video_recommended.xml and item_video_recommendedv2.xml; "item" is a ResExtBean. */
public class ItemVideoRecommendedBinding extends ViewDataBinding {
    public final ImageView ivCover;
    public final TextView tvVideoName;

    protected ItemVideoRecommendedBinding(View root) {
        super(root);
        ivCover = root.findViewById(R.id.iv_cover);
        tvVideoName = root.findViewById(R.id.tv_video_name);
    }

    public static ItemVideoRecommendedBinding bind(View view) {
        return new ItemVideoRecommendedBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id returns false and leaves the views unchanged. BR.item comes from
        // the recyclerview library's BR, so callers must pass that same id.
        if (variableId != BR.item) {
            return false;
        }
        ResExtBean item = (ResExtBean) value;
        tvVideoName.setText(item.name);
        // Glide ties the load to ivCover, so a reused row drops its older load. If the load fails,
        // the ic_image_error image is shown.
        Glide.with(ivCover).load(item.coverImgUrl).error(R.mipmap.ic_image_error).into(ivCover);
        return true;
    }
}
