/*
 * Both answers carry a BindUserBean, the type the screen's binding shows through setData.
 */
package com.jalvivan.module_home.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.BindUserBean;

/** The screen for a binding that another account holds. */
public interface UnBindFailedPageView extends BaseMVVMView {
    void getBindBeanSuccess(BindUserBean bindUserBean);

    void toChangeBindSuccess(BindUserBean bindUserBean);
}
