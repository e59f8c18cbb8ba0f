/*
 * Backs the VIP purchase screen. Each method sends one user-repository request bound to the view's
 * lifecycle owner and forwards the decoded result to a VipView callback. Several calls share
 * callbacks: memberLevel and memberLevelV2 both end in returnMemberLevel, and addPayOrder,
 * addPayOrderV2 and querySCanResult all end in returnPayOrder. toQueryVipStatus chains two
 * requests: after a payment-status reply it schedules getUserInfo, so refreshed member data
 * reaches returnUserInfo. getUserCoupon builds its own nested parameter map, while the other
 * parameterised methods send the caller's map unchanged.
 */
package com.galtalio.module_user.model;

import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.libbasecoreui.utils.ChannelUtils;
import com.galtalio.module_user.databinding.ActivityVipBinding;
import com.galtalio.module_user.view.VipView;
import com.tank.libcore.mvvm.viewmodel.BaseViewModel;
import com.tank.libdatarepository.bean.GoodsBean;
import com.tank.libdatarepository.bean.OrderBean;
import com.tank.libdatarepository.bean.PayInformationBean;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdatarepository.bean.UserCouponBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.manager.RepositoryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipModel extends BaseViewModel<VipView> {
    /**
     * Unlike the phone-binding model, this passes the whole UserInfoBean on without unwrapping its
     * data field, and it binds to getLifecycleOwner rather than the security owner.
     */
    public void getUserInfo() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .getUserInfo(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<UserInfoBean>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(UserInfoBean userInfoBean) {
                        mView.returnUserInfo(userInfoBean);
                    }
                });
    }


    /*
     * 获取VIP信息
     */
    public void memberLevel() {
        RepositoryManager.getInstance()
                .getUserRepository()
                .memberLevel(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<List<GoodsBean>>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(List<GoodsBean> list) {
                        mView.returnMemberLevel(list);
                    }
                });
    }
    /**
     * 获取任务类型
     */
    public void getTaskType(Map<String, Object> params) {
        // The caller's map is sent as is, and a single ListTaskVoDTO, not a list, is delivered to
        // getTaskTypeSuccess.
        RepositoryManager.getInstance()
                .getUserRepository()
                .getTaskType(mView.getLifecycleOwner(),params)
                .subscribe(new ProgressObserver<TaskListBean.ListTaskVoDTO>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(TaskListBean.ListTaskVoDTO listTaskVoDTO) {
                        mView.getTaskTypeSuccess(listTaskVoDTO);
                    }
                });
    }
    /*
     * 获取VIP信息
     */
    public void memberLevelV2(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .memberLevelV2(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<List<GoodsBean>>(mView.getFragmentActivity(),true) {
                    @Override
                    public void _onNext(List<GoodsBean> list) {
                        mView.returnMemberLevel(list);
                    }
                });
    }



    /*
     * 支付方式列表
     */
    public void payInformation(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .payInformation(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<List<PayInformationBean>>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(List<PayInformationBean> list) {
                        mView.returnPayInformation(list);
                    }
                });
    }

    /*
     * 创建订单
     * @param params
     */
    public void addPayOrder(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .addPayOrder(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<OrderBean>(mView.getFragmentActivity(),true) {
                    @Override
                    public void _onNext(OrderBean orderBean) {
                        // The second argument is null because the creation calls forward no
                        // request map; only querySCanResult fills it.
                        mView.returnPayOrder(orderBean,null);
                    }
                });
    }

    /**
     * 行为统计
     */
    public void behaviorStatistics(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .behaviorStatistics(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(),false) {
                    // The reply is discarded, so the view gets no callback from this request.
                    @Override
                    public void _onNext(Object o) {

                    }
                });
    }

    /*
     * 创建订单
     * @param params
     */
    public void addPayOrderV2(Map<String, Object> params) {
        RepositoryManager.getInstance()
                .getUserRepository()
                .addPayOrderV2(mView.getLifecycleOwner(), params)
                .subscribe(new ProgressObserver<OrderBean>(mView.getFragmentActivity(),true) {
                    @Override
                    public void _onNext(OrderBean orderBean) {
                        mView.returnPayOrder(orderBean,null);
                    }
                });
    }

    /*
     * 主动查询支付结果
     * @param map 参数
     */
    public void querySCanResult(Map<String, Object> map) {
        RepositoryManager.getInstance().getUserRepository()
                .scanCodeOrder(mView.getLifecycleOwner(), map).subscribe(new ProgressObserver<OrderBean>(mView.getFragmentActivity(),true){
            @Override
            public void _onNext(OrderBean orderBean) {
                // The request map goes back with the order, which lets the view tell this reply
                // from the creation calls, which pass null.
                mView.returnPayOrder(orderBean,map);
            }
        });
    }

    /**
     * 查询支付状态，成功后延时刷新用户信息
     */
    public void toQueryVipStatus(String orderId, ActivityVipBinding binding) {
        // The backend expects the order id under the key "id".
        Map<String, Object> param = new HashMap<>();
        param.put("id", orderId);
        RepositoryManager.getInstance()
                .getUserRepository()
                .queryPayStatus(mView.getLifecycleOwner(), param)
                .subscribe(new ProgressObserver<Object>(mView.getFragmentActivity(),true) {
                    @Override
                    public void _onNext(Object o) {
                        // Any non-error reply counts as success, and its payload is not inspected.
                        // The refresh is posted on the binding's root view with an 800 ms delay
                        // instead of being called directly.
                        binding.getRoot().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This calls this model's own getUserInfo, so the refreshed data
                                // lands in returnUserInfo.
                                getUserInfo();
                            }
                        }, 800);
                    }
                });
    }

    /*
     * 查询用户卡券记录已使用优惠券
     */
    public void getUserCouponList() {
        // No parameters are sent, and the list of used coupons goes straight to returnCouponList.
        RepositoryManager.getInstance()
                .getUserRepository()
                .getUserCouponList(mView.getLifecycleOwner())
                .subscribe(new ProgressObserver<List<UserCouponAlreadyBean>>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(List<UserCouponAlreadyBean> list) {
                        mView.returnCouponList(list);
                    }
                });
    }

    /*
     * 查询优惠券列表
     */
    public void getUserCoupon() {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> map = new HashMap<String, Object>();
        // The channel is nested one level down, so the request body has the shape {param:
        // {channel: <login channel>}}.
        map.put("channel", ChannelUtils.getLoginChannel());
        param.put("param", map);
        RepositoryManager.getInstance()
                .getUserRepository()
                .getUserCoupon(mView.getLifecycleOwner(),param)
                .subscribe(new ProgressObserver<List<UserCouponBean>>(mView.getFragmentActivity(),false) {
                    @Override
                    public void _onNext(List<UserCouponBean> list) {
                        mView.returnCoupon(list);
                    }
                });
    }
}
