/*
 * Declares what the VIP view model sends back to its screen: the user, membership goods, a task,
 * payment methods, a created order, the coupons the user holds and newly granted coupons.
 */
package com.galtalio.module_user.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.GoodsBean;
import com.tank.libdatarepository.bean.OrderBean;
import com.tank.libdatarepository.bean.PayInformationBean;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdatarepository.bean.UserCouponBean;
import com.tank.libdatarepository.bean.UserInfoBean;

import java.util.List;
import java.util.Map;

/** The VIP purchase screen, as its view model answers it. */
public interface VipView extends BaseMVVMView {
    /** The whole user-info response: the user is in its data field. */
    void returnUserInfo(UserInfoBean bean);

    void returnMemberLevel(List<GoodsBean> list);

    void getTaskTypeSuccess(TaskListBean.ListTaskVoDTO listTaskVoDTO);

    void returnPayInformation(List<PayInformationBean> list);

    /** paramsMap is null for a new order, the query's map for a scan-code order. */
    void returnPayOrder(OrderBean orderBean, Map<String, Object> paramsMap);

    /**
     * The coupons the user already holds. returnCoupon below receives the newly granted ones.
     */
    void returnCouponList(List<UserCouponAlreadyBean> list);

    void returnCoupon(List<UserCouponBean> list);
}
