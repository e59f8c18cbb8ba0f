/*
 * Receives WeChat Pay results. onCreate builds an IWXAPI with the app's WeChat id and passes the
 * launch intent to handleIntent, which calls onResp. onNewIntent does the same for an intent that
 * reaches a reused instance. onResp shows a toast and posts PAY_SUCCESS on success, or PAY_ERROR
 * on a user cancel or a general failure; other codes post nothing. Every response ends with
 * finish, so the screen stays open only long enough to deliver one result.
 */
package com.lorraria.mofang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_data.oss.AppConst;
import com.jalvivan.libbasecoreui.utils.ToastUtils;
import com.galtalio.module_user.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler{

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wxpay_result_layout);

        api = WXAPIFactory.createWXAPI(this, AppConst.WECHAT_APP_ID);
        // Dispatches the payment result carried by the intent to onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Without this, a result delivered to an instance that is already open would never reach
        // onResp.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 微信支付回调
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ToastUtils.showShort("支付成功");
                EventBus.getDefault().post(new EventEntity(EventBusConstants.PAY_SUCCESS));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.showShort("支付取消");
                EventBus.getDefault().post(new EventEntity(EventBusConstants.PAY_ERROR));
                break;
            case BaseResp.ErrCode.ERR_COMM:
                ToastUtils.showShort("支付失败");
                EventBus.getDefault().post(new EventEntity(EventBusConstants.PAY_ERROR));
                break;
            default:
                break;
        }
        // Runs for every code, including the ones the switch ignores.
        finish();
    }
}
