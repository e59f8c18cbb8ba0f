/*
 * Styles one topic chip from a CategoryBean each time the adapter sets the item variable. It sets
 * only the background and alpha, never the text.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.tank.libdatarepository.bean.CategoryBean;
import com.tank.librecyclerview.BR;

/**
 * Binding of item_topic.xml; its variable "item" is a CategoryBean: a checked topic has the
 * checked background, and one that is not visible is dimmed.
 */
public class ItemTopicBinding extends ViewDataBinding {
    public final TextView tvContent;

    protected ItemTopicBinding(View root) {
        super(root);
        tvContent = root.findViewById(R.id.tv_content);
    }

    public static ItemTopicBinding bind(View view) {
        return new ItemTopicBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.item) {
            return false;
        }
        CategoryBean item = (CategoryBean) value;
        // Both branches set a background, so a recycled chip never keeps the state of its earlier
        // topic.
        tvContent.setBackgroundResource(item.isChecked() ? R.drawable.bg_topic_checked : R.drawable.bg_edt_white_24);
        // The alpha goes on the whole item root, not just the text. For example, a topic that is
        // not visible draws at 0.5, half opacity, while a visible one draws at 1.
        getRoot().setAlpha(item.getVisible() ? 1f : 0.5f);
        return true;
    }
}
