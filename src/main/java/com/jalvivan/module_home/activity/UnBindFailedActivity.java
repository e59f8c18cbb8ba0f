/*
 * Tells the user that a phone number (type 0) or WeChat account they tried to bind already belongs
 * to another account, and lets them move the binding. When identifier is set, initView asks the
 * view model for the current owner, and getBindBeanSuccess puts that owner into the layout
 * binding. toChangeBind confirms in DialogSureChangeBind before sending the rebind request.
 * toChangeBindSuccess shows a toast and posts the updated bean on EventBus.
 */
package com.jalvivan.module_home.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.StringUtils;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.mvp.interfaces.DialogButtonListener;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.jalvivan.module_home.R;
import com.jalvivan.module_home.databinding.ActivityUnbindFailedBinding;
import com.jalvivan.module_home.dialog.DialogSureChangeBind;
import com.jalvivan.module_home.view.UnBindFailedPageView;
import com.jalvivan.module_home.viewmodel.UnBindFailedModel;
import com.tank.libcore.mvvm.factory.CreateViewModel;
import com.tank.libcore.mvvm.view.BaseMVVMActivity;
import com.tank.libdatarepository.bean.BindUserBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/home/route/BIND_USER_FAILED")
@CreateViewModel(UnBindFailedModel.class)
public class UnBindFailedActivity extends BaseMVVMActivity<UnBindFailedModel, ActivityUnbindFailedBinding> implements UnBindFailedPageView {

    /**
     * type selects the wording: 0 is phone, and initTitle also handles 3 for a WeChat name. The
     * header treats any non-zero value as WeChat.
     */
    int type;
    String identifier;
    String username;
    String mWxIcon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unbind_failed;
    }

    @Override
    public void initView() {
        super.initView();
        setWindowStatus(R.color.app_main_bg_color, true);

        mBinding.setView(this);
        initTitle();
        // For example, type 0 gives the phone-binding-failed header, while type 3 or any other
        // value gives the WeChat one.
        mBinding.tvHeadTitle.setText(type == 0 ? "手机号绑定失败" : "微信绑定失败");

        // With no identifier, no lookup is sent and the account card keeps its layout defaults.
        // identityType reuses type.
        if (!StringUtils.isEmpty(identifier)) {
            Map<String, Object> map = new HashMap<>();
            map.put("identifier", identifier);
            map.put("identityType", type);
            mViewModel.getBindInfo(map);
        }
    }

    private void initTitle() {
        // Any type other than 0 or 3 leaves the account title unchanged.
        if (type == 0) {
            mBinding.tvAccountTitle.setText("你的手机号+86 " + identifier + "已被\n下方账号绑定");
        } else if (type == 3) {
            mBinding.tvAccountTitle.setText("你的微信名称 " + username + "已被\n下方账号绑定");
        }
    }

    /**
     * Does nothing, not even showing the dialog, when the bean or its loginUserVoBinding is null.
     */
    public void toChangeBind(BindUserBean bindUserBean) {
        if (bindUserBean != null && bindUserBean.loginUserVoBinding != null) {
            DialogSureChangeBind dialogSureChangeBind = new DialogSureChangeBind();
            dialogSureChangeBind.setType(type);
            dialogSureChangeBind.setNumOrName(bindUserBean.loginUserVoBinding.nickName);
            dialogSureChangeBind.setDialogButtonListener(new DialogButtonListener() {
                @Override
                public void onConfirm() {
                    // identifier and identityType name what is being rebound, and id is the
                    // account now holding it. nickName, headImgUrl and unionIdTo are added only
                    // when non-empty, so blank values are left out of the request.
                    Map<String, Object> map = new HashMap<>();
                    map.put("identifier", identifier);
                    map.put("identityType", type);
                    map.put("id", bindUserBean.loginUserVoBinding.id);
                    if (!StringUtils.isEmpty(username)) {
                        map.put("nickName", username);
                    }
                    if (!StringUtils.isEmpty(mWxIcon)) {
                        map.put("headImgUrl", mWxIcon);
                    }
                    if (!StringUtils.isEmpty(bindUserBean.loginUserVoBinding.unionIdTo)) {
                        map.put("unionIdTo", bindUserBean.loginUserVoBinding.unionIdTo);
                    }
                    mViewModel.toChangeBind(map);
                }

                // Cancelling sends no request.
                @Override
                public void onCancel() {

                }
            });

            dialogSureChangeBind.show(getSupportFragmentManager());
        }
    }

    @Override
    public void getBindBeanSuccess(BindUserBean bindUserBean) {
        if (bindUserBean != null) {
            mBinding.setData(bindUserBean);
        }
    }

    @Override
    public void toChangeBindSuccess(BindUserBean bindUserBean) {
        ToastUtils.showShort("换绑成功~");

        // num takes username when present and identifier otherwise. For example, a WeChat rebind
        // with a username posts the name, and a phone rebind with no username posts the number.
        bindUserBean.num = identifier;
        if (!StringUtils.isEmpty(username)) {
            bindUserBean.num = username;
        }

        if (!StringUtils.isEmpty(mWxIcon)) {
            bindUserBean.wxIcon = mWxIcon;
        }

        // Subscribers to event code 1022 receive the updated bean. This activity does not finish
        // itself here.
        EventBus.getDefault().post(new EventEntity(1022, bindUserBean));
    }
}
