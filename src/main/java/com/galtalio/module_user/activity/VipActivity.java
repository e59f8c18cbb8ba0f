/*
 * Runs the membership purchase screen. It shows the user header, loads goods for the chosen
 * payment method, applies an optional coupon to the displayed price, and places orders through
 * Alipay, WeChat or a scan-code QR dialog. Control starts in initView, which requests payment
 * accounts and coupons and selects a default payment method; that selection sets recAccount and
 * reloads goods, a goods tap sets goodsBean, and onPay validates the agreements and the installed
 * client before addPayOrder or addScanOrder asks the view model for an order. The view model
 * answers through the VipView callbacks, which share the fields goodsBean, userCouponAlreadyBean,
 * isRenew and mOrderBean. Payment results arrive by the Alipay callback, the PaymentUtils
 * callback, EventBus events or onNewIntent, and each ends in a delayed status query or a user
 * reload that refreshes the stored user.
 */
package com.galtalio.module_user.activity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_data.oss.AppConst;
import com.jalvivan.lib_paysdk.AliPayUtils;
import com.jalvivan.lib_paysdk.WXPayUtils;
import com.jalvivan.lib_paysdk.ZfbSubscribeCheckUtil;
import com.jalvivan.libbasecoreui.BaseApplication;
import com.jalvivan.libbasecoreui.constants.AppConfigInfo;
import com.jalvivan.libbasecoreui.constants.ConstantKt;
import com.jalvivan.libbasecoreui.dialog.TipsDialogFragment;
import com.jalvivan.libbasecoreui.mvvm.utils.PaymentUtils;
import com.jalvivan.libbasecoreui.ui.PrivacyWebActivity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.BuriedPointStatisticsUtil;
import com.jalvivan.libbasecoreui.utils.ChannelUtils;
import com.jalvivan.libbasecoreui.utils.CommonUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.NumsUtils;
import com.jalvivan.libbasecoreui.utils.PrivacyConstantsUtils;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.RxTextTool;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.galtalio.module_user.R;
import com.galtalio.module_user.databinding.ActivityVipBinding;
import com.galtalio.module_user.dialog.BackPressDialogFragment;
import com.galtalio.module_user.dialog.MyCouponDialogFragment;
import com.galtalio.module_user.dialog.PayScanCodeDialog;
import com.galtalio.module_user.dialog.VipCouponDialogFragment;
import com.galtalio.module_user.model.VipModel;
import com.galtalio.module_user.view.VipView;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.GoodsBean;
import com.tank.libdatarepository.bean.GoodsListBean;
import com.tank.libdatarepository.bean.OrderBean;
import com.tank.libdatarepository.bean.PayInformationBean;
import com.tank.libdatarepository.bean.TaskListBean;
import com.tank.libdatarepository.bean.UserCouponAlreadyBean;
import com.tank.libdatarepository.bean.UserCouponBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.WxSignBean;
import com.tank.libdialogfragment.manager.LoadingFragmentManager;
import com.tank.librecyclerview.adapter.BaseBindingItemPresenter;
import com.tank.librecyclerview.adapter.SingleTypeBindingAdapter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/usermodule/route/USER_VIP_ACTIVITY")
@CreateViewModel(VipModel.class)
public class VipActivity extends BaseMVVMActivity<VipModel, ActivityVipBinding> implements VipView, BaseBindingItemPresenter<GoodsBean> {

    /**
     * Receiving-account id sent with app payments and compared in onPay and returnPayOrder to pick
     * the channel. It starts at the configured Alipay account and is replaced by onWxPay, onZfbPay
     * or onScanCodePay; the last of these sets it to AppConst.SCAN_CODE.
     */
    private String recAccount = AppConst.ALI_REC_ACCOUNT;
    /**
     * Account ids per payer type, filled by returnPayInformation. They stay empty until that
     * response arrives, so choosing a method earlier copies an empty id into recAccount.
     */
    private String wxRecAccount = "";
    private String aLiRecAccount = "";

    private SingleTypeBindingAdapter adapter;
    /**
     * Set only by returnMemberLevel; onItemClick indexes into it, so it must have arrived before
     * any item click.
     */
    List<GoodsBean> list;
    /**
     * Currently selected goods, first set by returnMemberLevel. onPay stops while it is null, and
     * getStatistics and onYhq read it directly.
     */
    GoodsBean goodsBean;
    /**
     * Agreement ticks toggled by onCheck and onCheckGmxz. onPay requires isCheck for renewing
     * goods and isCheckGmxz for all other goods.
     */
    private boolean isCheck;
    private boolean isCheckGmxz;
    /**
     * Last order from returnPayOrder. toQueryVipStatus does nothing while it is null.
     */
    private OrderBean mOrderBean;
    /**
     * Injected by the router. When non-empty it drives the page statistic in toMd, and it is
     * appended to every getStatistics remark.
     */
    @Autowired
    String pageName;
    /**
     * Set on Alipay success in the PaymentUtils callback and cleared in returnUserInfo, so the
     * retain-success statistic is recorded once per such payment.
     */
    boolean isDialogPay = false;
    /**
     * Renew flag of the goods at order time, copied in addPayOrder. returnPayOrder reads it to
     * choose the Alipay subscription over a one-off payment, so it must be set before the order
     * response arrives.
     */
    int isRenew = 0;
    /**
     * Coupons with status 0 kept by returnCouponList. They feed the coupon picker and serve as the
     * fallback for the back-press retention dialog.
     */
    List<UserCouponAlreadyBean> unusedList = new ArrayList<>();
    /**
     * Coupon picked in onYhq. It is cleared whenever goods change or a payment succeeds, and it is
     * read by updateCoupon, onBackPressed and both order builders.
     */
    UserCouponAlreadyBean userCouponAlreadyBean;
    private UserInfoBean mUserInfoBean;

    /**
     * Filled by getTaskTypeSuccess. After a payment, returnUserInfo notifies the task list only
     * when taskId is non-empty.
     */
    String taskId, taskCount;
    /**
     * 是否第一次支付成功，防止多次触发订单检查
     */
    private boolean isPaySuccess = true;
    /**
     * 支付是否已成功
     */
    private boolean isAlreadyPaySuccess = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Sets up the bars and the agreement texts, then issues the startup requests; the rest of the
     * screen is filled later by the view-model callbacks.
     */
    @Override
    public void initView() {
        super.initView();
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true, 0.2f)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(this, "vip_page");
        mBinding.setView(this);
        PaymentUtils.INSTANCE.init(this);
        // The Alipay callback marks the payment done and starts the delayed status query. The
        // WeChat callback is empty, so in this class a WeChat success is acted on only through the
        // PAY_SUCCESS event branch.
        PaymentUtils.INSTANCE.setPaymentCallback(new PaymentUtils.onPaymentCallback() {
            @Override
            public void onZFBPaySuccess() {
                //支付宝支付成功回调
                isAlreadyPaySuccess = true;
                isDialogPay = true;
                toQueryVipStatus();
            }

            @Override
            public void onWechatSuccess() {

            }
        });

        mBinding.tvXz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyWebActivity.start(VipActivity.this, PrivacyConstantsUtils.ProtocolType.BUY_PROTOCOL);
            }
        });
        // A ClickableSpan only receives taps when the TextView has LinkMovementMethod; without it
        // the agreement text would render but not open.
        mBinding.tvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        // The same span object is used in both agreement texts below; updateDrawState keeps the
        // link underlined.
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyWebActivity.start(VipActivity.this, PrivacyConstantsUtils.ProtocolType.BUY_PROTOCOL);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

        };
        RxTextTool.getBuilder("开通前请阅读")
                .append("《会员服务协议》")
                .setClickSpan(protocolSpan)
                .into(mBinding.tvDesc);

        mBinding.tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        ClickableSpan continueSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyWebActivity.start(VipActivity.this, PrivacyConstantsUtils.ProtocolType.VIP_CONTINUE);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }

        };
        // Builds one line with two links, the renewal agreement and the service agreement, each
        // opening its own protocol page.
        RxTextTool.getBuilder("同意")
                .append("《自动续费协议》")
                .setClickSpan(continueSpan)
                .append("和")
                .append("《会员服务协议》")
                .setClickSpan(protocolSpan)
                .into(mBinding.tvPrivacy);
        mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap judged too quick by QuickClickUtils is dropped, so the back logic, which
                // may open a dialog, is not started twice.
                if (QuickClickUtils.isFastClick()) {
                    return;
                }
                onBackPressed();
            }
        });
        initUserInfo();
        initGoods();
        // The payment-info request carries a channel tag only on the special channel; otherwise an
        // empty map is sent.
        Map<String, Object> map = new HashMap<>();
        if (ConstantKt.getSpecialChannel()) {
            map.put("channel", "HW");
        }
        mViewModel.payInformation(map);
        mViewModel.getUserCouponList();
        // After 700 ms a default payment method is selected: scan code when
        // AppConst.IS_STUDY_MEDICHE is set, Alipay otherwise. That selection also triggers the
        // goods request, so no goods load before this runs.
        mBinding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConst.IS_STUDY_MEDICHE) {
                    mBinding.tvRecommend.setVisibility(View.GONE);
                    onScanCodePay();
                } else {
                    mBinding.tvRecommend.setVisibility(View.VISIBLE);
                    onZfbPay();
                }
            }
        }, 700);

        // The gift-coupon request is made only when the stored key_pay flag is true and the user
        // is not a lifetime member.
        if (MmkvUtils.get("key_pay", false)) {
            // 非永久会员获取优惠券
            if (!UserInfoUtils.getInstance().isForeverVip()) {
                mViewModel.getUserCoupon();
            }
        }
        String taskType = BaseApplication.Companion.getTASK_TYPE();
        // Only the three listed task types fetch task data; any other or empty type leaves taskId
        // null.
        if (!TextUtils.isEmpty(taskType) && ("NDHY".equals(taskType) || "YDHY".equals(taskType) || "YJHY".equals(taskType))) {
            Map<String, Object> mTaskListParam = new HashMap<>();
            mTaskListParam.put("taskType", taskType);
            mViewModel.getTaskType(mTaskListParam);
        }
    }

    /**
     * Waits one second, then asks the view model to check the order's membership status, passing
     * this binding. It returns early when there is no order yet or no binding. mOrderBean is read
     * when the runnable runs, so a newer order replaces the old one.
     */
    protected void toQueryVipStatus() {
        if (mOrderBean == null || mBinding == null) {
            return;
        }
        mBinding.getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewModel.toQueryVipStatus(mOrderBean.orderId, mBinding);
            }
        }, 1000);
    }

    /**
     * 改变优秀按钮的显示状态
     */
    private void chanageYxStatus(boolean isDisplay) {
        // Passing true (renewing goods) shows containerYs, hides containerYjxz and sets the
        // matching button text; false does the reverse.
        mBinding.containerYs.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        mBinding.containerYjxz.setVisibility(isDisplay ? View.GONE : View.VISIBLE);
        mBinding.btnPay.setText(isDisplay ? "立即开通并支付" : "确认协议并支付");
    }

    private void initGoods() {
        // Goods scroll horizontally. The adapter starts with no data, returnMemberLevel fills it,
        // and this activity receives the item clicks.
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SingleTypeBindingAdapter<GoodsBean>(this, null, R.layout.item_goods);
        adapter.setItemPresenter(this);
        mBinding.recyclerView.setAdapter(adapter);
    }

    /**
     * 是否阅读后购买
     */
    public void onCheck() {
        // Mirrors the flag in the checkbox's selected state, so the tick on screen and the check
        // in onPay always agree.
        isCheck = !isCheck;
        mBinding.ivCheck.setSelected(isCheck);
    }

    /**
     * 是否阅读会员协议
     */
    public void onCheckGmxz() {
        isCheckGmxz = !isCheckGmxz;
        mBinding.ivCheckHyxz.setSelected(isCheckGmxz);
    }

    private void initUserInfo() {
        // Binds the stored user and shows the nickname, falling back to the account when the
        // nickname is empty. With no stored user only the binding data is set, and the texts keep
        // their previous values.
        UserInfoBean bean = UserInfoUtils.getInstance().getUserInfo();
        mBinding.setData(bean);
        if (bean != null) {
            if (TextUtils.isEmpty(bean.nickName)) {
                mBinding.tvName.setText(bean.account);
            } else {
                mBinding.tvName.setText(bean.nickName);
            }
            if (UserInfoUtils.getInstance().isVip()) {
                mBinding.tvVipType.setText("VIP");
            } else {
                mBinding.tvVipType.setText("非会员");
            }
        }
    }

    /**
     * The goods list depends on isRenew: Alipay asks with 1, WeChat and scan code ask with 0. The
     * answer comes back in returnMemberLevel.
     */
    private void requestVipGoods(int isRenew) {
        Map<String, Object> map = new HashMap<>();
        map.put("isRenew", isRenew);
        mViewModel.memberLevelV2(map);
    }

    /**
     * Lifetime members leave at once. Others see a retention dialog for the picked coupon while
     * its status is 0, otherwise for the first unused coupon; then only the dialog's onBack closes
     * the screen. VipActivity.super is used so this override is not entered again.
     */
    @Override
    public void onBackPressed() {
        if (UserInfoUtils.getInstance().isForeverVip()) {
            super.onBackPressed();
            return;
        }
        if (userCouponAlreadyBean != null && userCouponAlreadyBean.status == 0) {
            BackPressDialogFragment backPressDialogFragment = new BackPressDialogFragment();
            backPressDialogFragment.setData(userCouponAlreadyBean);
            backPressDialogFragment.show(getSupportFragmentManager());
            backPressDialogFragment.setOnBackDialogListener(new BackPressDialogFragment.OnBackDialogListener() {
                @Override
                public void onBack() {
                    VipActivity.super.onBackPressed();
                }
            });
        } else if (unusedList.size() > 0) {
            BackPressDialogFragment backPressDialogFragment = new BackPressDialogFragment();
            backPressDialogFragment.setData(unusedList.get(0));
            backPressDialogFragment.show(getSupportFragmentManager());
            backPressDialogFragment.setOnBackDialogListener(new BackPressDialogFragment.OnBackDialogListener() {
                @Override
                public void onBack() {
                    VipActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * getPrice is compared with the coupon's min and discount scaled by 100. Example: price 3000
     * with min 20 and discount 5 gives 3000 >= 2000, so 3000 - 500 = 2500 is shown. With price
     * 1500 the threshold fails and 1500 is shown unchanged.
     */
    private void updateCoupon() {
        if (goodsBean == null) {
            ToastUtils.showShort("请先选择需要购买的会员商品");
            return;
        }
        if (userCouponAlreadyBean != null && userCouponAlreadyBean.discount > 0) {
            int price = (int) goodsBean.getPrice();
            if (price >= userCouponAlreadyBean.min * 100) {
                double ret = price - userCouponAlreadyBean.discount * 100;
                mBinding.tvPrice.setText(NumsUtils.getPriceStr(ret));
            } else {
                //不大于抵扣金额不能直接减
                mBinding.tvPrice.setText(NumsUtils.getPriceStr(goodsBean.getPrice()));
            }
        } else {
            mBinding.tvPrice.setText(NumsUtils.getPriceStr(goodsBean.getPrice()));
        }
    }

    /**
     * The page statistic is sent only when the router supplied a page name.
     */
    protected void toMd() {
        if (!StringUtils.isEmpty(pageName)) {
            BuriedPointStatisticsUtil.INSTANCE.pointHomeClassify(pageName, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause, so each visible period is counted
        // separately.
        MobclickAgent.onPageStart("会员");
        Map<String, Object> map = new HashMap<>();
        map.put("VIP_page_click_type", "会员");
        MobclickAgent.onEventObject(this, "VIP_page", map);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("会员");
    }

    /**
     * A null or empty list leaves the previous goods and selection in place. Otherwise the first
     * item becomes selected and priced. Renewing goods hide the coupon area, while other goods
     * drop any picked coupon and recompute the price without it.
     */
    @Override
    public void returnMemberLevel(List<GoodsBean> list) {
        if (list != null && list.size() > 0) {
            this.list = list;
            GoodsBean bean = list.get(0);
            bean.setSelect(true);
            goodsBean = bean;
            mBinding.tvPrice.setText(NumsUtils.getPriceStr(bean.getPrice()));
            adapter.refresh(list);
            chanageYxStatus(bean.isRenew() == 1);
            if (bean.isRenew() == 1) {
                mBinding.containerYhq.setVisibility(View.GONE);
                mBinding.tvPrice.setText(NumsUtils.getPriceStr(bean.getPrice()));
            } else {
                mBinding.containerYhq.setVisibility(View.VISIBLE);
                userCouponAlreadyBean = null;
                mBinding.tvMyYh.setText("请选择优惠券");
                updateCoupon();
            }
        }
    }

    @Override
    public void returnPayOrder(OrderBean mOrderBean, Map<String, Object> paramsMap) {
        isAlreadyPaySuccess = false;
        this.mOrderBean = mOrderBean;
        if (!recAccount.equals(AppConst.SCAN_CODE)) {
            if ("ALI".equals(mOrderBean.payerType)) {
                if (isRenew == 1) {
                    if (!ZfbSubscribeCheckUtil.goSubscribeVip(this, mOrderBean.result)) {
                        ToastUtils.showShort("启动支付宝支付失败！请重试");
                    }
                } else {
                    zfbPay(mOrderBean);
                }
            } else if ("WX".equals(mOrderBean.payerType)) {
                wxPay(mOrderBean);
            }
        } else {
            PayScanCodeDialog qrcodeDialog = new PayScanCodeDialog();
            qrcodeDialog.setmOrderId(this.mOrderBean.id);
            qrcodeDialog.setParamsMap(paramsMap);
            qrcodeDialog.setBase64ToImage(mOrderBean.qrCodeBase64);
            qrcodeDialog.show(getSupportFragmentManager());
        }

    }

    /**
     * Unwraps the user from bean.data, stores it in memory and locally, broadcasts
     * UPDATE_USER_INFO and redraws the header. isPaySuccess is re-armed here, so the PAY_SUCCESS
     * branch can run again for a later payment.
     */
    @Override
    public void returnUserInfo(UserInfoBean bean) {
        UserInfoBean mBean = UserInfoBean.getReallyUserBean(bean.data);
        this.mUserInfoBean = mBean;
        isPaySuccess = true;
        toMd();
        if (isDialogPay) {
            BuriedPointStatisticsUtil.INSTANCE.onActionBuried(VipActivity.this, "VIPpopup_retain_success");
            isDialogPay = false;
        }
        UserInfoUtils.getInstance().setUserInfo(mBean);
        UserInfoUtils.getInstance().saveUserInfoToLocal(mBean);
        EventBus.getDefault().post(new EventEntity(EventBusConstants.UPDATE_USER_INFO));
        initUserInfo();
        // Post-payment steps, the task refresh event 1042 and the bind-phone tip, run only when a
        // payment path set isAlreadyPaySuccess before this reload.
        if (isAlreadyPaySuccess) {
            String taskType = BaseApplication.Companion.getTASK_TYPE();
            if (("NDHY".equals(taskType) || "YDHY".equals(taskType) || "YJHY".equals(taskType)) && !TextUtils.isEmpty(taskId)) {//通知任务中心，刷新任务列表
                EventBus.getDefault().post(new EventEntity(1042));
            }
            toShowVipDilaogTips();
        }
    }

    /**
     * Shown only when the user is now a member and the freshly loaded user has an empty phone. The
     * positive button opens BindPhoneActivity; the negative one does nothing.
     */
    private void toShowVipDilaogTips() {
        if (UserInfoUtils.getInstance().isVip() && mUserInfoBean != null && TextUtils.isEmpty(mUserInfoBean.phone)) {
            TipsDialogFragment fragment = new TipsDialogFragment();
            fragment.setData("时间太久忘记了会员账号？\n" + "现在就去绑定！");
            fragment.setOnMessageDialogListener(new TipsDialogFragment.OnMessageDialogListener() {
                @Override
                public void setPositiveButton() {
                    startActivity(new Intent(VipActivity.this,BindPhoneActivity.class));
                }

                @Override
                public void setNegativeButton() {
                }
            });
            fragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void getTaskTypeSuccess(TaskListBean.ListTaskVoDTO listTaskVoDTO) {
        taskCount = listTaskVoDTO.points;
        taskId = listTaskVoDTO.id;
    }

    @Override
    public void returnCouponList(List<UserCouponAlreadyBean> list) {
        // Clearing first stops repeated calls, such as the reload after the gift dialog's
        // onReceive, from duplicating entries.
        unusedList.clear();
        for (UserCouponAlreadyBean c : list) {
            // 只保留未使用（状态为 0）的优惠券
            if (c.status == 0) {
                unusedList.add(c);
            }
        }
    }

    @Override
    public void returnCoupon(List<UserCouponBean> list) {
        // The dialog appears only for a non-empty list. Receiving reloads the user's coupon list
        // so the picker and the back dialog see the new coupons.
        if (list != null && list.size() > 0) {
            VipCouponDialogFragment vipCouponDialogFragment = new VipCouponDialogFragment();
            vipCouponDialogFragment.setData(list);
            vipCouponDialogFragment.setOnCouponDialogListener(new VipCouponDialogFragment.OnCouponDialogListener() {
                @Override
                public void onReceive() {
                    mViewModel.getUserCouponList();
                }
            });
            vipCouponDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * 支付信息
     */
    @Override
    public void returnPayInformation(List<PayInformationBean> list) {
        // If several entries share a payer type, the last one wins.
        for (PayInformationBean bean : list) {
            if ("WX".equals(bean.payerType)) {
                wxRecAccount = bean.id;
            }
            if ("ALI".equals(bean.payerType)) {
                aLiRecAccount = bean.id;
            }
        }
        // The payment area becomes visible only when both accounts are known; nothing in this
        // class hides it again.
        if (!TextUtils.isEmpty(wxRecAccount) && !TextUtils.isEmpty(aLiRecAccount)) {
            mBinding.pay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int pos, GoodsBean goodsBean) {
        // Clears every select flag, marks the item at pos and makes the clicked bean current. Then
        // it applies the same renew and coupon rule as returnMemberLevel and redraws the list.
        for (GoodsBean bean : list) {
            bean.setSelect(false);
        }
        list.get(pos).setSelect(true);
        mBinding.tvPrice.setText(NumsUtils.getPriceStr(goodsBean.getPrice()));
        this.goodsBean = goodsBean;
        chanageYxStatus(goodsBean.isRenew() == 1);
        if (this.goodsBean.isRenew() == 1) {
            mBinding.containerYhq.setVisibility(View.GONE);
            mBinding.tvPrice.setText(NumsUtils.getPriceStr(this.goodsBean.getPrice()));
        } else {
            mBinding.containerYhq.setVisibility(View.VISIBLE);
            userCouponAlreadyBean = null;
            mBinding.tvMyYh.setText("请选择优惠券");
            updateCoupon();
        }
        adapter.refresh();
    }

    /**
     * 支付宝支付
     */
    private void zfbPay(OrderBean bean) {
        // One-off Alipay payment with the order's signed string. Status 9000 is treated as
        // success: the coupon is cleared, the price recomputed and the delayed status query
        // started. 6001 is reported as a cancel; any other status shows a failure toast and is
        // logged with the cancel label.
        AliPayUtils.getInstance().pay(this, bean.signOrder, true, new AliPayUtils.AlipayCallBack() {
            @Override
            public void callBack(AliPayUtils.PayResult result) {
                if (result.getResultStatus().equals("9000")) {
                    ToastUtils.showShort("开通成功！");
                    userCouponAlreadyBean = null;
                    updateCoupon();
                    toQueryVipStatus();
                    getStatistics("支付成功");
                } else if (result.getResultStatus().equals("6001")) {
                    ToastUtils.showShort("支付取消");
                    getStatistics("支付取消");
                } else {
                    ToastUtils.showShort("支付失败");
                    getStatistics("支付取消");
                }
            }
        });
    }

    private void wxPay(OrderBean bean) {
        // The newWxSignOrder JSON is parsed into WxSignBean and each field is copied into the
        // builder, with the timestamp turned into a string. The outcome is not handled here but
        // through the PAY_SUCCESS and PAY_ERROR events.
        WxSignBean mWxSignBean = GsonUtils.fromJson(bean.newWxSignOrder, WxSignBean.class);
        new WXPayUtils.WXPayBuilder().setAppId(mWxSignBean.appid).setNonceStr(mWxSignBean.noncestr)
                .setPackageValue(mWxSignBean.wxPackage)
                .setPartnerId(mWxSignBean.partnerid)
                .setPrepayId(mWxSignBean.prepayid)
                .setSign(mWxSignBean.sign)
                .setTimeStamp(String.valueOf(mWxSignBean.timestamp))
                .build().toWXPayNotSign(this);
    }

    /**
     * 点击优惠券
     */
    public void onYhq() {
        // With no unused coupons only a toast is shown. Otherwise the picker gets the coupons and
        // the selected price as an int. A picked coupon updates the label, becomes current and
        // reprices the goods through updateCoupon.
        if (unusedList.size() == 0) {
            ToastUtils.showShort("暂无优惠券");
            return;
        }
        MyCouponDialogFragment myCouponDialogFragment = new MyCouponDialogFragment();
        myCouponDialogFragment.setData(unusedList, (int) goodsBean.getPrice());
        myCouponDialogFragment.setOnMyCouponDialogListener(new MyCouponDialogFragment.OnMyCouponDialogListener() {
            @Override
            public void onCoupon(UserCouponAlreadyBean bean) {
                mBinding.tvMyYh.setText("已减¥" + bean.discount);
                userCouponAlreadyBean = bean;
                updateCoupon();
            }
        });
        myCouponDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * Highlights the WeChat row, sends orders to the WeChat account and reloads the non-renewing
     * goods.
     */
    public void onWxPay() {
        mBinding.btnPay.setText("微信支付");
        mBinding.rlZfb.setBackgroundResource(R.drawable.shape_pay);
        mBinding.rlscan.setBackgroundResource(R.drawable.shape_pay);

        mBinding.ivselScan.setVisibility(View.GONE);
        mBinding.rlWx.setBackgroundResource(R.drawable.shape_pay_sel);
        mBinding.ivSelWx.setVisibility(View.VISIBLE);
        mBinding.ivSelZfb.setVisibility(View.GONE);
        recAccount = wxRecAccount;
        requestVipGoods(0);
    }

    /**
     * 支付方式 - 扫码
     */
    public void onScanCodePay() {
        // Scan-code orders are recognised by this constant in onPay and returnPayOrder, not by a
        // payer account id.
        recAccount = AppConst.SCAN_CODE;
        mBinding.btnPay.setText("扫码支付");
        mBinding.rlZfb.setBackgroundResource(R.drawable.shape_pay);
        mBinding.rlWx.setBackgroundResource(R.drawable.shape_pay);
        mBinding.rlscan.setBackgroundResource(R.drawable.shape_pay_sel);

        mBinding.ivselScan.setVisibility(View.VISIBLE);
        mBinding.ivSelWx.setVisibility(View.GONE);
        mBinding.ivSelZfb.setVisibility(View.GONE);
        requestVipGoods(0);
    }

    /**
     * Alipay is the only method that loads renewing goods (isRenew 1).
     */
    public void onZfbPay() {
        mBinding.btnPay.setText("支付宝支付");
        mBinding.rlZfb.setBackgroundResource(R.drawable.shape_pay_sel);
        mBinding.rlWx.setBackgroundResource(R.drawable.shape_pay);
        mBinding.rlscan.setBackgroundResource(R.drawable.shape_pay);

        mBinding.ivselScan.setVisibility(View.GONE);
        mBinding.ivSelWx.setVisibility(View.GONE);
        mBinding.ivSelZfb.setVisibility(View.VISIBLE);
        recAccount = aLiRecAccount;
        requestVipGoods(1);
    }


    /**
     * 立即支付
     */
    public void onPay() {
        // Checks run in order: a goods item is selected, the user is not a lifetime member, the
        // agreement tick that matches the goods type is set, then the client for the method whose
        // account equals recAccount is installed. Scan code needs no client. If recAccount matches
        // none of the three, nothing happens.
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(this, "vip_pay");
        if (goodsBean == null) {
            ToastUtils.showShort("请选择VIP商品");
            return;
        }
        if (UserInfoUtils.getInstance().isForeverVip()) {
            ToastUtils.showShort("您已经是永久会员了,无需继续购买");
            return;
        }
        if (goodsBean.isRenew() == 1) {
            if (!isCheck) {
                ToastUtils.showShort("请先勾选相关协议");
                return;
            }
        } else {
            if (!isCheckGmxz) {
                ToastUtils.showShort("请先勾选会员服务协议");
                return;
            }
        }

        if (wxRecAccount.equals(recAccount)) {//微信
            if (!CommonUtils.isWeixinAvilible(this)) {
                ToastUtils.showShort("请先安装微信客户端！");
                return;
            }
            addPayOrder();
        } else if (aLiRecAccount.equals(recAccount)) {
            if (!CommonUtils.checkAliPayInstalled(this)) {
                ToastUtils.showShort("请先安装支付宝客户端！");
                return;
            }
            addPayOrder();
        } else if (AppConst.SCAN_CODE.equals(recAccount)) {
            addScanOrder();
        }
    }

    /**
     * 获取支付码
     */
    private void addScanOrder() {
        // A non-positive price stops the order. The coupon id is added only when the price
        // strictly exceeds min scaled by 100: price 2000 with min 20 sends no coupon, while price
        // 2100 sends it.
        if (goodsBean.getPrice() <= 0) {
            ToastUtils.showShort("参数异常");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", goodsBean.getPrice());
        paramsMap.put("subject", AppConfigInfo.APP_NAME + "-" + goodsBean.getName());
        paramsMap.put("body", AppConfigInfo.APP_NAME + "-" + goodsBean.getName());
        paramsMap.put("channel", ChannelUtils.getLoginChannel());
        paramsMap.put("goodsId", goodsBean.getGoodId());
        if (userCouponAlreadyBean != null && userCouponAlreadyBean.discount > 0) {//满减
            if ((int) goodsBean.getPrice() > userCouponAlreadyBean.min * 100) {
                paramsMap.put("couponId", userCouponAlreadyBean.couponId);
            }
        }
        mViewModel.querySCanResult(paramsMap);
    }

    /**
     * 下单
     */
    private void addPayOrder() {
        // The empty check catches a recAccount copied before the payment-info response arrived.
        // isRenew is stored for returnPayOrder.
        if (goodsBean.getPrice() <= 0) {
            ToastUtils.showShort("参数异常");
            return;
        }
        if (TextUtils.isEmpty(recAccount)) {
            ToastUtils.showShort("recAccount不能为空");
            return;
        }
        isRenew = goodsBean.isRenew();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("amount", goodsBean.getPrice());
        paramsMap.put("channel", ChannelUtils.getLoginChannel());
        paramsMap.put("currencyType", "CNY");
        paramsMap.put("recAccount", recAccount);
        paramsMap.put("body", AppConfigInfo.APP_NAME + "-" + goodsBean.getName());
        paramsMap.put("subject", AppConfigInfo.APP_NAME + "-" + goodsBean.getName());
        // Coupons go only with non-renewing goods and only when the price is at least min times
        // 100. The goods list below holds the single selected item with its id and price.
        if (isRenew == 0 && userCouponAlreadyBean != null && userCouponAlreadyBean.discount > 0) {//满减
            if ((int) goodsBean.getPrice() >= userCouponAlreadyBean.min * 100) {
                paramsMap.put("couponId", userCouponAlreadyBean.couponId);
            }
        }
        List<GoodsListBean> goodsList = new ArrayList<>();
        GoodsListBean mGoodsListBean = new GoodsListBean();
        mGoodsListBean.id = goodsBean.getGoodId();
        mGoodsListBean.price = goodsBean.getPrice();
        goodsList.add(mGoodsListBean);
        paramsMap.put("goodsList", goodsList);
        // Renewing goods go through addPayOrderV2 with the renew flag and a return URL;
        // onNewIntent is where the later pay-scheme intent is checked.
        if (isRenew == 1) {//优秀
            paramsMap.put("isRenew", isRenew);
            paramsMap.put("returnUrl", "examplepay://www.pay.example");
            mViewModel.addPayOrderV2(paramsMap);
        } else
            mViewModel.addPayOrder(paramsMap);
    }

    private void getStatistics(String txt) {
        // The remark joins channel, version name, price and goods name with commas, then adds the
        // page name after a bar. It is nested under param with txt as the label, and it needs
        // goodsBean to be set.
        String sbf = AppConfigInfo.CHANNEL + "," + AppConfigInfo.VERSION_NAME + "," +
                goodsBean.getPrice() + "," + goodsBean.getName() + "|" + pageName;
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, String> param = new HashMap<>();
        param.put("pageName", txt);
        param.put("remarks", sbf);
        paramMap.put("param", param);
        mViewModel.behaviorStatistics(paramMap);
    }

    /**
     * PAY_SUCCESS always marks the payment done but acts only while isPaySuccess is true, so
     * duplicates before returnUserInfo re-arms it are ignored; it clears the coupon, records the
     * statistic, posts event 1061 and queries the status. PAY_ERROR only records a cancel. Code
     * 1064 waits one second, marks the payment done and reloads the user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventEntity eventEntity) {
        if (eventEntity.getCode() == EventBusConstants.PAY_SUCCESS) {
            //支付成功回调
            isAlreadyPaySuccess = true;
            if (isPaySuccess) {
                isPaySuccess = false;
                userCouponAlreadyBean = null;
                updateCoupon();
                getStatistics("支付完成");
                EventBus.getDefault().post(new EventEntity(1061));
                toQueryVipStatus();
            }
        } else if (eventEntity.getCode() == EventBusConstants.PAY_ERROR) {
            getStatistics("支付取消");
        } else if (eventEntity.getCode() == 1064) {
            mBinding.getRoot().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAlreadyPaySuccess = true;
                    mViewModel.getUserInfo();
                }
            }, 1000);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (ZfbSubscribeCheckUtil.isPayScheme(intent)) {
            if (ZfbSubscribeCheckUtil.isPaySuccess(intent)) {
                LoadingFragmentManager.getInstance().showLoadingDialog(this, "订单检查中...");
                Observable.timer(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LoadingFragmentManager.getInstance().dismissLoadingDialog();
                        mViewModel.getUserInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingFragmentManager.getInstance().dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            } else {
                ToastUtils.showShort("自动续费订阅失败！");
            }
        }
    }

    /**
     * Returns true to turn on event registration in the base activity; the event method above
     * depends on receiving the posts.
     */
    @Override
    protected boolean isRegisterEvent() {
        return true;
    }

}
