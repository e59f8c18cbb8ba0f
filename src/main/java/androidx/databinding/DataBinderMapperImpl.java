package androidx.databinding;

import android.view.View;

import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ItemMineToolsBinding;
import com.jalvivan.module_home.databinding.ItemMineXzBinding;
import com.jalvivan.module_home.databinding.LayoutMineFragmentBinding;

/**
 * The app's mapping of layout ids to binding classes, as the data-binding compiler would have
 * generated it.
 */
public class DataBinderMapperImpl {

    public static ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.layout_mine_fragment) {
            return LayoutMineFragmentBinding.bind(view);
        } else if (layoutId == R.layout.item_mine_tools) {
            return ItemMineToolsBinding.bind(view);
        } else if (layoutId == R.layout.item_mine_xz) {
            return ItemMineXzBinding.bind(view);
        }
        throw new IllegalArgumentException("no binding for layout " + view.getResources().getResourceName(layoutId));
    }
}
