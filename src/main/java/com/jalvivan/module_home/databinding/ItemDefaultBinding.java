/*
 * Fills one photo tile through setVariable, the generic entry a data-binding adapter calls for
 * each item. Only BR.item from the recycler library's BR is accepted.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.bean.PhotoBean;
import com.tank.librecyclerview.BR;

/** Binding of item_default.xml; its variable "item" is a PhotoBean, whose bitmap the tile shows. */
public class ItemDefaultBinding extends ViewDataBinding {
    public final ImageView ivPhoto;

    protected ItemDefaultBinding(View root) {
        super(root);
        ivPhoto = root.findViewById(R.id.iv_photo);
    }

    public static ItemDefaultBinding bind(View view) {
        return new ItemDefaultBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // false tells the caller this binding has no such variable, and nothing changes.
        if (variableId != BR.item) {
            return false;
        }
        PhotoBean item = (PhotoBean) value;
        // Without a bitmap the image view is left as it is, so a reused tile keeps the image it
        // had.
        if (item.getBitmap() != null) {
            ivPhoto.setImageBitmap(item.getBitmap());
        }
        return true;
    }
}
