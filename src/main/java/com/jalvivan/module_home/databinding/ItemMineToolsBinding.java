/*
 * Shows one profile-page tool, an icon resource and a name, when the adapter sets the item
 * variable. Any other variable id returns false and changes nothing.
 */
package com.jalvivan.module_home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.module_home.R;
import com.tank.librecyclerview.BR;
import com.tank.libdatarepository.bean.MineToolsBean;

/** Binding of item_mine_tools.xml; its variable "item" is a MineToolsBean. */
public class ItemMineToolsBinding extends ViewDataBinding {
    public final ImageView ivIcon;
    public final TextView tvName;

    protected ItemMineToolsBinding(View root) {
        super(root);
        ivIcon = root.findViewById(R.id.iv_icon);
        tvName = root.findViewById(R.id.tv_tool_name);
    }

    public static ItemMineToolsBinding bind(View view) {
        return new ItemMineToolsBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.item) {
            return false;
        }
        // The cast throws if value is not a MineToolsBean, so the adapter of this layout must pass
        // that type.
        MineToolsBean item = (MineToolsBean) value;
        // iconRes is a drawable resource id, not a URL, so the icon is set directly without an
        // image loader.
        ivIcon.setImageResource(item.iconRes);
        tvName.setText(item.name);
        return true;
    }
}
