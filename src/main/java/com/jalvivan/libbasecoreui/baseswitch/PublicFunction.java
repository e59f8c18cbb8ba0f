/*
 * Static helpers that gate navigation on login state and on a paid-feature check, opening the
 * ARouter login or VIP route when a check fails. User state comes from UserInfoUtils, while
 * switches and counters come from MMKV, so checkCanNext and checkIsCanFreeUse share the stored
 * free-use counter.
 */
package com.jalvivan.libbasecoreui.baseswitch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.constants.AppConfigInfo;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.tank.libdatarepository.bean.UserInfoBean;

import org.greenrobot.eventbus.EventBus;

public class PublicFunction {

    /**
     * Opens this package's store page through a market: URI. NEW_TASK lets a non-activity context
     * start it. Any failure, such as no app handling the URI, shows a toast instead of crashing.
     */
    public static void goComment(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("您的手机未安装应用市场");
            e.printStackTrace();
        }
    }

    /**
     *功能描述：判断是否跳转到绑定手机号页面
     */
    public static boolean isJumpToBindPhone() {
        // Returns true in two cases. When the stored user has no phone, the caller must route to
        // binding itself. When no user is stored, this method has already opened the login page.
        UserInfoBean userInfoBean = UserInfoUtils.getInstance().getUserInfo();
        if (userInfoBean != null) {
            if (StringUtils.isEmpty(userInfoBean.phone)) {
                return true;
            }
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
            return true;
        }

        return false;
    }

    /**
     * 功能描述:检查用户是否登录
     */
    public static boolean checkLogin() {
        // Returns false only after launching the login page, so callers simply stop on false.
        if (UserInfoUtils.getInstance().isLogin()) {
            return true;
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
        return false;
    }

    /**
     * 功能描述:去登录页面
     */
    public static void toLogin() {
        // Login data is cleared before LOGIN_OUT is posted, so subscribers that react to the event
        // already see a logged-out state.
        UserInfoUtils.getInstance().clearLoginInfo();
        // 通知其他界面finish
        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_OUT));
        // 跳转到登陆界面
        ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
    }

    /**
     * 检查是否可以下一步
     */
    public static boolean checkCanNext(String pageName) {
        // Decision order: debug builds always pass; logged-out users go to login; with key_pay off
        // everyone passes; otherwise a remaining free use or VIP status passes, and failing both
        // opens the VIP page tagged with pageName.
        if(AppConfigInfo.APP_DEBUG){
            return true;
        }
        if (UserInfoUtils.getInstance().isLogin()) {
            boolean keyPay = MmkvUtils.get("key_pay", false);
            if(keyPay){
                // 是否免费学习
                if (checkIsCanFreeUse()) {//可以免费使用
                    return true;
                } else if (UserInfoUtils.getInstance().isVip()) {//会员特权
                    return true;
                } else {
                    //禁止使用
                    ARouter.getInstance().build("/usermodule/route/USER_VIP_ACTIVITY").withString("pageName",pageName).navigation();
                }
            }else {
                return true;
            }
        } else {
            ARouter.getInstance().build("/usermodule/route/USER_LOGIN").navigation();
        }
        return false;
    }

    /**
     * 检查能否使用
     */
    public static boolean checkIsCanFreeUse() {
        // Each true result spends one use. With KEY_FREE_TIME 3 and ALREADY_USE_COUNT 2, 3-2=1>0,
        // so 3 is stored and true returned. The next call gets 0 and returns false. A free time of
        // 0 or less never allows use.
        int alreadyUseCount = MmkvUtils.get("ALREADY_USE_COUNT", 0);
        int freeTime = MmkvUtils.get("KEY_FREE_TIME", 0);
        LogUtils.d("免费使用次数检测：" + freeTime + "已经使用的次数：" + alreadyUseCount);
        if (freeTime > 0) {//配置了大于0免费使用
            // 是否超过了最大使用次数
            if ((freeTime - alreadyUseCount) > 0) {
                MmkvUtils.mmkv.encode("ALREADY_USE_COUNT", alreadyUseCount + 1);
                return true;
            } else {
                return false;//不能使用
            }
        } else {
            return false;//不能使用
        }
    }
}
