/*
 * Looks up the title and ad container once in the constructor, for the activity to fill. Only the
 * back arrow gets a listener, in setView, and it calls toFinish.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.activity.ClassifyJumpDetailAcitity;

/** Binding of activiy_classify_jump_detail.xml; its variable "view" takes the back click. */
public class ActiviyClassifyJumpDetailBinding extends ViewDataBinding {
    public final TextView tvTitle;
    /**
     * Typed as ViewGroup so the activity can add an ad's view into it.
     */
    public final ViewGroup adContainer;

    protected ActiviyClassifyJumpDetailBinding(View root) {
        super(root);
        tvTitle = root.findViewById(R.id.tv_title);
        adContainer = root.findViewById(R.id.ad_container);
    }

    public static ActiviyClassifyJumpDetailBinding bind(View view) {
        return new ActiviyClassifyJumpDetailBinding(view);
    }

    public void setView(ClassifyJumpDetailAcitity view) {
        getRoot().findViewById(R.id.iv_back).setOnClickListener(v -> view.toFinish());
    }
}
