/*
 * Drives the personal-center page, which shows the user's avatar, name, VIP state, level, points,
 * follow and fan counts and a medal grid, and sends taps on its buttons and tool grid to other
 * screens. initView binds the layout and sets up both grids, then initUserInfo resets the header
 * to placeholder values and asks MinePageModel for level, counts and medals; results come back
 * through the MinePageView callbacks. Pull-to-refresh logs in again through loginType, then
 * returnToken fetches user info and returnUserInfo stores it and posts LOGIN_SUCCESS, which event
 * turns back into initUserInfo. Most navigation handlers drop fast repeat taps, sometimes log an
 * analytics point, then open their target, or the login route when no user is logged in.
 */
package com.jalvivan.module_home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.constants.AppConfigInfo;
import com.jalvivan.libbasecoreui.ui.AboutUsActivity;
import com.jalvivan.libbasecoreui.ui.FeedBackActivity;
import com.jalvivan.libbasecoreui.ui.PrivacyWebActivity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.AppUtil;
import com.jalvivan.libbasecoreui.utils.BuriedPointStatisticsUtil;
import com.jalvivan.libbasecoreui.utils.DataBindingUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.PrivacyConstantsUtils;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.activity.CoinEnterActivity;
import com.jalvivan.module_home.activity.CouponListActivity;
import com.jalvivan.module_home.activity.FansActivity;
import com.jalvivan.module_home.activity.LearningCenterActivity;
import com.jalvivan.module_home.activity.MyLevelActivity;
import com.jalvivan.module_home.activity.SettingActivity;
import com.jalvivan.module_home.community.MyPostActivity;
import com.jalvivan.module_home.community.MyProblemActivity;
import com.jalvivan.module_home.databinding.LayoutMineFragmentBinding;
import com.jalvivan.module_home.view.MinePageView;
import com.jalvivan.module_home.viewmodel.MinePageModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMFragment;
import com.tank.libdatarepository.bean.BindUserBean;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.MineDataBean;
import com.tank.libdatarepository.bean.MineToolsBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserLevelBean;
import com.tank.librecyclerview.adapter.BaseBindingItemPresenter;
import com.tank.librecyclerview.adapter.SingleTypeBindingAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述:个人中心
 */
@CreateViewModel(MinePageModel.class)
public class MinePageFragment extends BaseMVVMFragment<MinePageModel, LayoutMineFragmentBinding> implements MinePageView
        , BaseBindingItemPresenter<MineToolsBean> {

    /**
     * Medal grid adapter; it is created with no data in initXzRecyclerView and filled only by
     * returnMedal through refresh.
     */
    private SingleTypeBindingAdapter xzAdapter;
    /**
     * Reused across returnMedal calls: it is cleared first and then holds the medals handed to
     * xzAdapter.
     */
    List<MedalBean> pdList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.layout_mine_fragment;
    }

    @Override
    public void initView() {
        // Binding the fragment as the layout's view variable lets the layout call the MinePageView
        // handlers below directly.
        mBinding.setView(this);
        // The grids are built before initUserInfo, because initUserInfo always ends with
        // medalList, whose result in returnMedal writes into xzAdapter.
        initXzRecyclerView();
        initToolsRecyclerView();
        initUserInfo();
    }

    /**
     * Labels here double as dispatch keys: onItemClick compares item.name against these exact
     * strings, so renaming a label without changing onItemClick leaves its tile doing nothing.
     */
    public static List<MineToolsBean> getMineToolsData() {
        List<MineToolsBean> toolsData = new ArrayList<>();

        toolsData.add(new MineToolsBean(R.mipmap.icon_wdtw, "我的提问"));
        toolsData.add(new MineToolsBean(R.mipmap.icon_wdtz, "我的帖子"));
        toolsData.add(new MineToolsBean(R.mipmap.icon_xxzx, "学习中心"));
        toolsData.add(new MineToolsBean(R.mipmap.icon_wdxb, "我的学币"));
        toolsData.add(new MineToolsBean(R.mipmap.icon_yhq, "优惠券"));
        toolsData.add(new MineToolsBean(R.mipmap.icon_gmjl, "购买记录"));
        toolsData.add(new MineToolsBean(R.mipmap.icon_yjfk, "意见反馈"));

        return toolsData;
    }

    private void initToolsRecyclerView() {
        // Four columns, so the seven tools lay out as one full row of 4 and a second row of 3.
        mBinding.toolsRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        SingleTypeBindingAdapter adapter = new SingleTypeBindingAdapter(mActivity, getMineToolsData(), R.layout.item_mine_tools);
        // Tile taps reach onItemClick because the fragment is the adapter's item presenter.
        adapter.setItemPresenter(this);
        mBinding.toolsRecyclerView.setAdapter(adapter);
    }

    private void initXzRecyclerView() {
        mBinding.xzRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // The null list leaves the grid empty until the first returnMedal call.
        xzAdapter = new SingleTypeBindingAdapter(mActivity, null, R.layout.item_mine_xz);
        mBinding.xzRecyclerView.setAdapter(xzAdapter);
    }


    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Only pull-to-refresh is handled; the load-more callback does nothing.
        mBinding.refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refreshing re-authenticates instead of just reloading data; the spinner is
                // stopped later in returnUserInfo or getUserInfoError, not here.
                loginType();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });
    }

    /**
     * Picks the login call from the locally saved user: type "0" with an account uses authLogin
     * with that account, type "3" with unionInfo logs in with the union fields, and every other
     * case, including no saved user, falls back to login("2", AppConfigInfo.UNIQUE_ID, ""). For
     * example, a saved user of type "0" with an empty account takes the type "2" fallback.
     */
    private void loginType(){
        UserInfoBean userInfo = UserInfoUtils.getInstance().getLocalUserInfo();
        if (userInfo==null){
            mViewModel.login("2", AppConfigInfo.UNIQUE_ID, "");
        }else if ("0".equals(userInfo.type)){
            if (!TextUtils.isEmpty(userInfo.account)){
                mViewModel.authLogin("1", userInfo.account, "");
            }else {
                mViewModel.login("2", AppConfigInfo.UNIQUE_ID, "");
            }
        }else if ("3".equals(userInfo.type)){

            if (!TextUtils.isEmpty(userInfo.unionInfo)){
                // The saved type ("3") is passed through unchanged, along with unionInfo and
                // unionIdTo.
                mViewModel.login(userInfo.type, userInfo.unionInfo, userInfo.unionIdTo);
            }else {
                mViewModel.login("2", AppConfigInfo.UNIQUE_ID, "");
            }
        }else {
            mViewModel.login("2", AppConfigInfo.UNIQUE_ID, "");
        }
    }

    @Override
    public void onLogin() {
        // Fast repeat taps are dropped before anything else, so a double tap opens only one
        // screen.
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        if (UserInfoUtils.getInstance().isLogin()) {
            // A logged-in user goes to profile editing; anyone else goes to the login route.
            ARouter.getInstance().build("/home/route/EDIT_USER_ACTIVITY").navigation();
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }

    @Override
    public void onVip() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        //埋点：会员充值入口
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(requireContext(), "my_vip");

        if (UserInfoUtils.getInstance().isLogin()) {
            // The "pageName" extra tells the VIP screen that it was opened from this page.
            ARouter.getInstance().build("/usermodule/route/USER_VIP_ACTIVITY").withString("pageName", "我的").navigation();
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }

    @Override
    public void toSetting() {
        // Opens settings with no fast-tap guard and no login check.
        startActivity(new Intent(mActivity, SettingActivity.class));
    }

    @Override
    public void onMyProblem() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }

        //埋点：我的提问入口
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(mActivity, "my_question");

        if (UserInfoUtils.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, MyProblemActivity.class));
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }

    @Override
    public void onMyPost() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }

        //埋点：我的帖子入口
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(mActivity, "my_dynamic");

        if (UserInfoUtils.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, MyPostActivity.class));
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }

    @Override
    public void onFeedback() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        // Feedback is gated on login, unlike the FAQ and About pages below, which open for anyone.
        if (UserInfoUtils.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, FeedBackActivity.class));
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }

    @Override
    public void onLxkf() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        if (UserInfoUtils.getInstance().isLogin()) {
            AppUtil.INSTANCE.openCustomerService();
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }


    @Override
    public void onFAQ() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        PrivacyWebActivity.start(mActivity, PrivacyConstantsUtils.ProtocolType.FAQ_PROTOCOL);
    }

    @Override
    public void onAboutAs() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        startActivity(new Intent(mActivity, AboutUsActivity.class));
    }

    @Override
    public void onFans(int type) {
        // The int type is passed through unchanged as the "type" extra, so FansActivity decides
        // which list it shows.
        Intent intent = new Intent(mActivity, FansActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onMedal() {
        //埋点：勋章中心
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(requireContext(), "my_medal");

        // Unlike most handlers here, a user who is not logged in only gets a toast and is not sent
        // to login; there is no fast-tap guard either.
        if (UserInfoUtils.getInstance().isLogin()) {
            ARouter.getInstance()
                    .build("/home/route/MEDAL_ACTIVITY")
                    .navigation();
        } else {
            ToastUtils.showShort("您还未登录");
        }
    }

    @Override
    public void userLevel() {
        // Same pattern as onMedal: a toast instead of the login route.
        if (UserInfoUtils.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, MyLevelActivity.class));
        } else {
            ToastUtils.showShort("您还未登录");
        }
    }

    @Override
    public void onTaskCenter() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }

        //埋点：任务中心入口
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(requireContext(), "my_point");

        if (UserInfoUtils.getInstance().isLogin()) {
            ARouter.getInstance()
                    .build("/home/route/INTEGRALACTIVITY")
                    .navigation();

        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }

    }

    @Override
    public void onShop() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }

        //埋点：积分商城入口
        BuriedPointStatisticsUtil.INSTANCE.onActionBuried(requireContext(), "my_mall");

        if (UserInfoUtils.getInstance().isLogin()) {
            ARouter.getInstance()
                    .build("/home/route/INTEGRAL_SHOPPING_ACTIVITY")
                    .withString("pageName", "mine").navigation();

        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }



    /**
     * 消息通知
     */
    @Override
    public void onSystemMessage() {
        if (QuickClickUtils.isFastClick()) {
            return;
        }
        if (UserInfoUtils.getInstance().isLogin()) {
            // The title is passed as "KEY_TITLE", so the shared comment screen shows it as a
            // notification list.
            ARouter.getInstance().build("/home/route/COMMENT_ACTIVITY")
                    .withString("KEY_TITLE", "消息通知")
                    .navigation();
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
    }



    @Override
    public void returnData(MineDataBean dataBean) {
        // The follow and fan counts are the sizes of list1 and list2, not a count field from the
        // server; for example, 3 items in list1 gives "3 关注".
        mBinding.tvFollows.setText(dataBean.list1.size() + " 关注");
        mBinding.tvFans.setText(dataBean.list2.size() + " 粉丝");
    }

    /**
     * 用户等级返回
     */
    @Override
    public void returnLevel(UserLevelBean bean) {
        // For example, lv 3 and points 120 show "LV3" and "x120".
        mBinding.tvLevel.setText("LV" + bean.lv);
        mBinding.tvLkCount.setText("x" + bean.points);
        if (UserInfoUtils.getInstance().getUserInfo() != null) {
            // Only the in-memory user gets the new points; saveUserInfoToLocal is not called, so
            // the saved copy keeps its older value.
            UserInfoUtils.getInstance().getUserInfo().points = bean.points;
        }
    }

    /**
     * 勋章返回
     */
    @Override
    public void returnMedal(List<MedalBean> listBeans) {
        // Clearing first keeps repeated callbacks from piling up medals.
        pdList.clear();
        for (MedalBean bean : listBeans) {
            if (bean.isWear == 1) {
                pdList.add(bean);
            }
            // For the two medal types "RWDR" and "LKDR", terms is parsed as an int and saved under
            // its own key. A terms value that is not numeric throws, is caught and printed, and
            // leaves whatever was stored before.
            if ("RWDR".equals(bean.medalType)) {
                try {
                    MmkvUtils.save("KEY_MEDAL_TOTAL_COUNT", Integer.parseInt(bean.terms));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if ("LKDR".equals(bean.medalType)) {
                try {
                    MmkvUtils.save("KEY_MEDAL_LKDR_COUNT", Integer.parseInt(bean.terms));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        // The empty-state text depends only on worn medals and is set before padding, so with no
        // worn medals it shows even when unworn medals fill the grid below.
        if (pdList.size() == 0) {
            mBinding.tvXzNoData.setVisibility(View.VISIBLE);
        } else {
            mBinding.tvXzNoData.setVisibility(View.GONE);
        }
        // 佩戴的勋章不足 4 个时，用未佩戴的勋章补齐
        if (pdList.size() < 4) {
            for (MedalBean bean : listBeans) {
                if (bean.isWear != 1) {
                    pdList.add(bean);
                }

                // Checked after each add, and only entered when fewer than 4 are worn, so the
                // padded list never grows past 4.
                if (pdList.size() == 4) {
                    break;
                }
            }
        }
        xzAdapter.refresh(pdList);
    }

    /**
     * 登录token返回
     */
    @Override
    public void returnToken(String token) {
        // The token is stored before getUserInfo, so that request goes out after the new token is
        // set.
        UserInfoUtils.getInstance().setToken(token);
        mViewModel.getUserInfo();
    }
    /**
     * 用户信息返回
     */
    @Override
    public void returnUserInfo(UserInfoBean userBean) {
        // Ends the pull-to-refresh started in initEvent.
        mBinding.refreshLayout.finishRefresh();
        // The server payload in data is turned into a UserInfoBean before it is stored in both
        // memory and local storage.
        UserInfoBean userInfo = UserInfoBean.getReallyUserBean(userBean.data);
        //主动登录：保存用户信息
        UserInfoUtils.getInstance().setUserInfo(userInfo);
        UserInfoUtils.getInstance().saveUserInfoToLocal(userInfo);

        // This fragment handles LOGIN_SUCCESS too, in event, so the header is rebuilt by
        // initUserInfo after storing.
        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_SUCCESS));
    }

    /**
     * 用户信息获取失败
     */
    @Override
    public void getUserInfoError() {
        ToastUtils.showShort("请稍后重试！");
        // The spinner is stopped on failure too, so a failed refresh does not leave it running.
        mBinding.refreshLayout.finishRefresh();
    }

    /**
     * Delivered on the main thread, because every branch touches views or starts view-model calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventEntity eventEntity) {
        // These four codes all just rebuild the page from the current user through initUserInfo.
        if (eventEntity.getCode() == EventBusConstants.LOGIN_SUCCESS) {
            initUserInfo();
        }
        if (eventEntity.getCode() == EventBusConstants.LOGIN_OUT) {
            initUserInfo();
        }
        if (eventEntity.getCode() == EventBusConstants.PAY_SUCCESS) {
            initUserInfo();
        }
        if (eventEntity.getCode() == EventBusConstants.UPDATE_USER_INFO) {
            initUserInfo();
        }

        // The numeric codes form a separate if-else chain after the named ones, so at most one of
        // these branches runs per event.
        if (eventEntity.getCode() == 1022) {
            // A binding result. Identity type "0" stores num as phone and account; "3" stores num
            // as the nickname and identifier as unionInfo. Any other type is ignored.
            BindUserBean bindUserBean = (BindUserBean) eventEntity.getData();
            if (bindUserBean == null || StringUtils.isEmpty(bindUserBean.identityType)) {
                return;
            }
            switch (bindUserBean.identityType) {
                case "0":
                    setUserInfoBean("", "", bindUserBean.num);
                    break;
                case "3":
                    setUserInfoBean(bindUserBean.num, bindUserBean.identifier, "");
                    break;
            }
        } else if (eventEntity.getCode() == 1040) {
            mViewModel.getMineData();
        } else if (eventEntity.getCode() == 1041) {
            mViewModel.medalList();
        } else if (eventEntity.getCode() == 1042 || eventEntity.getCode() == 1033) {
            if (UserInfoUtils.getInstance().getUserInfo() != null) {
                // The level is reloaded only when an in-memory user exists; otherwise the event is
                // ignored.
                mViewModel.getUserExpUserId(UserInfoUtils.getInstance().getUserInfo().id);
            }
        }
    }

    @Override
    protected boolean isRegisterEvent() {
        // The fragment makes no EventBus register call itself, so whether event receives anything
        // rests on this flag.
        return true;
    }

    /**
     * 设置用户信息
     */
    protected void setUserInfoBean(String wxnickName, String unionInfo, String phone) {
        // Edits the saved local user, so the next loginType picks the login path that matches the
        // new binding; with no saved user it does nothing.
        UserInfoBean userInfo = UserInfoUtils.getInstance().getLocalUserInfo();
        if (userInfo == null) {
            return;
        }

        if (!StringUtils.isEmpty(wxnickName)) {
            userInfo.wxnickName = wxnickName;
            // The phone check comes after this one, so when both a nickname and a phone are given,
            // the final type is "0".
            userInfo.type = "3";
        }
        if (!StringUtils.isEmpty(unionInfo)) {
            userInfo.unionInfo = unionInfo;
        }
        if (!StringUtils.isEmpty(phone)) {
            userInfo.phone = phone;
            // Setting account together with type "0" is what lets loginType take the authLogin
            // path on the next refresh.
            userInfo.account = phone;
            userInfo.type = "0";
        }
        // Both the in-memory copy and the saved copy are updated, keeping getUserInfo and
        // getLocalUserInfo in step.
        UserInfoUtils.getInstance().setUserInfo(userInfo);
        UserInfoUtils.getInstance().saveUserInfoToLocal(userInfo);
    }

    private void initUserInfo() {
        // Placeholders are written first, so values from a previous user are not left on screen
        // while the new requests are pending.
        mBinding.tvLevel.setText("LV0");
        mBinding.tvLkCount.setText("x0");
        mBinding.tvFollows.setText("0 关注");
        mBinding.tvFans.setText("0 粉丝");

        // The VIP container's visibility is read from the stored "key_pay" flag, which defaults to
        // false, and does not depend on the user.
        if (MmkvUtils.get("key_pay", false)) {
            mBinding.containerVip.setVisibility(View.VISIBLE);
        } else {
            mBinding.containerVip.setVisibility(View.GONE);
        }

        UserInfoBean userInfoBean = UserInfoUtils.getInstance().getUserInfo();
        if (userInfoBean == null) {
            mBinding.containerNoLogin.setVisibility(View.VISIBLE);
            mBinding.containerLogin.setVisibility(View.GONE);
            mBinding.tvVipDesc.setText("开通会员享受会员八大权益");

            mBinding.ivNoVip.setVisibility(View.VISIBLE);
            mBinding.tvHasVip.setVisibility(View.GONE);

            Glide.with(mActivity).load("http://cdn.example/%E7%BB%84_4946_1689589236248.png")
                    .into(mBinding.ivAvatar);
        } else {
            // Type "2" is the type sent by loginType's fallback login, and such a user is shown
            // with the not-logged-in header.
            if ("2".equals(userInfoBean.type)) {
                mBinding.containerNoLogin.setVisibility(View.VISIBLE);
                mBinding.containerLogin.setVisibility(View.GONE);

                mBinding.ivNoVip.setVisibility(View.VISIBLE);
                mBinding.tvHasVip.setVisibility(View.GONE);

                Glide.with(mActivity).load("http://cdn.example/%E7%BB%84_4946_1689589236248.png")
                        .into(mBinding.ivAvatar);
            } else {
                mBinding.containerNoLogin.setVisibility(View.GONE);
                mBinding.containerLogin.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(userInfoBean.headImgUrl)) {
                    Glide.with(mActivity).load(userInfoBean.headImgUrl)
                            .into(mBinding.ivAvatar);
                } else {
                    Glide.with(mActivity).load("http://cdn.example/%E7%BB%84_4946_1689589236248.png")
                            .into(mBinding.ivAvatar);
                }

                //昵称为空取账户
                if (TextUtils.isEmpty(userInfoBean.nickName)) {
                    // With no nickname, the account is shown as the name.
                    mBinding.tvName.setText(userInfoBean.account);
                } else {
                    mBinding.tvName.setText(userInfoBean.nickName);
                }
            }

            // vipDesc sets the description first; the level check below then overwrites it when
            // level is 0.
            DataBindingUtils.vipDesc(mBinding.tvVipDesc, userInfoBean);
            if (userInfoBean.level == 0) {
                mBinding.ivNoVip.setVisibility(View.VISIBLE);
                mBinding.tvHasVip.setVisibility(View.GONE);

                mBinding.tvVipDesc.setText("开通会员享受会员八大权益");
            } else {
                mBinding.ivNoVip.setVisibility(View.GONE);
                mBinding.tvHasVip.setVisibility(View.VISIBLE);
            }

            // Level and follow/fan data are requested only when an in-memory user exists, type "2"
            // included.
            mViewModel.getUserExpUserId(userInfoBean.id);

            mViewModel.getMineData();
        }
        // Medals are requested on every call, even when there is no user.
        mViewModel.medalList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause under the same page name, so each visit is timed from
        // resume to pause.
        MobclickAgent.onPageStart("我的");

        Map<String, Object> params = new HashMap<>();
        params.put("setting_page_click_type", "我的");
        // The click-type event is sent on every resume, not only on the first show.
        MobclickAgent.onEventObject(mActivity, "setting_page", params);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onItemClick(int position, MineToolsBean item) {
        // Dispatches on the tile's label rather than its position, so the order in
        // getMineToolsData can change without touching this method.
        if ("我的提问".equals(item.name)) {
            onMyProblem();
        } else if ("我的帖子".equals(item.name)) {
            onMyPost();
        } else if ("学习中心".equals(item.name)) {

            //埋点：学习中心入口
            BuriedPointStatisticsUtil.INSTANCE.onActionBuried(mActivity, "my_study");

            if (QuickClickUtils.isFastClick()) {
                return;
            }
            if (!UserInfoUtils.getInstance().isLogin()) {
                ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
            } else {
                startActivity(new Intent(mActivity, LearningCenterActivity.class));
            }

        } else if ("在线客服".equals(item.name)) {
            onLxkf();
        } else if ("意见反馈".equals(item.name)) {
            onFeedback();
        } else if ("优惠券".equals(item.name)) {
            // Coupons and purchase records follow the usual guard-then-login pattern, but with no
            // analytics point.
            if (QuickClickUtils.isFastClick()) {
                return;
            }
            if (!UserInfoUtils.getInstance().isLogin()) {
                ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
            } else {
                startActivity(new Intent(mActivity, CouponListActivity.class));
            }
        } else if ("购买记录".equals(item.name)) {
            if (QuickClickUtils.isFastClick()) {
                return;
            }
            if (!UserInfoUtils.getInstance().isLogin()) {
                ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
            } else {
                ARouter.getInstance().build("/usermodule/route/VIP_RECORD_ACTIVITY").navigation();
            }
        } else if ("我的学币".equals(item.name)) {
            //埋点：我的学币入口
            BuriedPointStatisticsUtil.INSTANCE.onActionBuried(mActivity, "my_coin");

            if (QuickClickUtils.isFastClick()) {
                return;
            }
            if (!UserInfoUtils.getInstance().isLogin()) {
                ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
            } else {
                startActivity(new Intent(mActivity, CoinEnterActivity.class));
            }


        }
    }
}
