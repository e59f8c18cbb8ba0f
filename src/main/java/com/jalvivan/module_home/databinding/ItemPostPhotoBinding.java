/*
 * Holds the delete button and image of one chosen-photo tile. It declares no variables, so code
 * outside sets the image and the delete click directly on these fields.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;

/** Binding of item_post_photo.xml; the screens' decorator fills it. */
public class ItemPostPhotoBinding extends ViewDataBinding {
    public final View ivDelete;
    public final ImageView ivPhoto;

    protected ItemPostPhotoBinding(View root) {
        super(root);
        ivDelete = root.findViewById(R.id.iv_delete);
        ivPhoto = root.findViewById(R.id.iv_photo);
    }

    public static ItemPostPhotoBinding bind(View view) {
        return new ItemPostPhotoBinding(view);
    }
}
