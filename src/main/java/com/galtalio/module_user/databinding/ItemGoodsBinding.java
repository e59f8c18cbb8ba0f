/*
 * Binds one goods row. The constructor finds the name and price views. setVariable fills them from
 * a GoodsBean and marks the row's root as selected when the goods is selected.
 */
package com.galtalio.module_user.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galtalio.module_user.R;
import com.jalvivan.libbasecoreui.utils.NumsUtils;
import com.tank.librecyclerview.BR;
import com.tank.libdatarepository.bean.GoodsBean;

/** Binding of item_goods.xml; its variable "item" is a GoodsBean, shown selected or not. */
public class ItemGoodsBinding extends ViewDataBinding {
    public final TextView tvName;
    public final TextView tvPrice;

    protected ItemGoodsBinding(View root) {
        super(root);
        tvName = root.findViewById(R.id.tv_goods_name);
        tvPrice = root.findViewById(R.id.tv_goods_price);
    }

    public static ItemGoodsBinding bind(View view) {
        return new ItemGoodsBinding(view);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.item) {
            return false;
        }
        GoodsBean item = (GoodsBean) value;
        tvName.setText(item.getName());
        tvPrice.setText(NumsUtils.getPriceStr(item.getPrice()));
        // Selection is set on the root, so how a selected row looks depends on the layout, not on
        // this code. Rebinding with isSelect false clears the selection again, which matters for
        // reused rows.
        getRoot().setSelected(item.isSelect());
        return true;
    }
}
