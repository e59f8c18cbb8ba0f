/*
 * Looks up the back button, title and right-hand action of the shared title bar. It sets no
 * listeners, so the screen that includes it wires them through these fields. PublishBinding builds
 * one from the included layout's root.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;

/** Binding of layout_title_bar.xml, the publish screens' title bar. */
public class LayoutTitleBarBinding extends ViewDataBinding {
    public final View ivBack;
    public final TextView tvTitle;
    public final View tvRight;

    protected LayoutTitleBarBinding(View root) {
        super(root);
        ivBack = root.findViewById(R.id.iv_back);
        tvTitle = root.findViewById(R.id.tv_title);
        tvRight = root.findViewById(R.id.tv_right);
    }

    public static LayoutTitleBarBinding bind(View view) {
        return new LayoutTitleBarBinding(view);
    }
}
