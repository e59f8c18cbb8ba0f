/*
 * The tap handlers come from the page's layout binding, with onFans taking 0 for follows and 1 for
 * fans. The return methods are what MinePageModel calls with its results. getUserInfoError is also
 * called when a sign-in fails, not only when loading the user fails.
 */
package com.jalvivan.module_home.view;

import com.tank.libcore.mvvm.view.BaseMVVMView;
import com.tank.libdatarepository.bean.MedalBean;
import com.tank.libdatarepository.bean.MineDataBean;
import com.tank.libdatarepository.bean.UserInfoBean;
import com.tank.libdatarepository.bean.UserLevelBean;

import java.util.List;

/** The profile page: its entries and the answers of its view model. */
public interface MinePageView extends BaseMVVMView {
    void onLogin();

    void onVip();

    void toSetting();

    void onMyProblem();

    void onMyPost();

    void onFeedback();

    void onLxkf();

    void onFAQ();

    void onAboutAs();

    void onFans(int type);

    void onMedal();

    void userLevel();

    void onTaskCenter();

    void onShop();

    void onSystemMessage();

    void returnData(MineDataBean dataBean);

    void returnLevel(UserLevelBean bean);

    void returnMedal(List<MedalBean> listBeans);

    void returnToken(String token);

    /** The whole user-info response: the user is in its data field. */
    void returnUserInfo(UserInfoBean userBean);

    void getUserInfoError();
}
