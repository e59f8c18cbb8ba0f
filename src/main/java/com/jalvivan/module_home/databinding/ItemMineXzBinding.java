/*
 * Binds one medal tile: Glide loads the cover from its URL into the image, and the text shows the
 * medal's content. Only BR.item is handled; other ids return false.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.jalvivan.module_home.R;
import com.tank.librecyclerview.BR;
import com.tank.libdatarepository.bean.MedalBean;

/** Binding of item_mine_xz.xml; its variable "item" is a MedalBean. */
public class ItemMineXzBinding extends ViewDataBinding {
    public final ImageView ivCover;
    public final TextView tvContent;

    protected ItemMineXzBinding(View root) {
        super(root);
        ivCover = root.findViewById(R.id.iv_cover);
        tvContent = root.findViewById(R.id.tv_content);
    }

    public static ItemMineXzBinding bind(View view) {
        return new ItemMineXzBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.item) {
            return false;
        }
        MedalBean item = (MedalBean) value;
        // Glide.with(view) ties the request to the lifecycle around that view, and into() replaces
        // any earlier load on the same view, so a recycled tile does not get a stale cover. A
        // failed load shows ic_image_error.
        Glide.with(ivCover).load(item.coverImgUrl).error(R.mipmap.ic_image_error).into(ivCover);
        tvContent.setText(item.content);
        return true;
    }
}
