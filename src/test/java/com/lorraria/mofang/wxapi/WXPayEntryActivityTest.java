/*
 * Checks how WXPayEntryActivity reacts to a WeChat pay result. payResult builds the result intent,
 * and the activity is built and started with it. The test itself subscribes to the default
 * EventBus around each test, so every EventEntity the activity posts lands in codes. Each test
 * then checks three things: the exact list of codes, the latest toast and whether the activity is
 * finishing.
 */
package com.lorraria.mofang.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Holds every code posted while registered, in order; the tests compare the whole list, so a
     * missing, extra or repeated post fails.
     */
    private final List<Integer> codes = new ArrayList<>();

    /**
     * EventBus's default thread mode delivers on the posting thread, so a post made during setup()
     * is already recorded when setup() returns.
     */
    @Subscribe
    public void event(EventEntity entity) {
        codes.add(entity.getCode());
    }

    @Before
    public void register() {
        // Registered before the activity is built, so nothing posted during its start is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistered after each test so the default bus keeps no reference to this instance.
        EventBus.getDefault().unregister(this);
    }

    /** The intent WeChat sends back after a payment, signed as its SDK checks it. */
    static Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response's fields, errCode included, go into the bundle that the activity reads back
        // from the intent extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        String appPackage = "com.tencent.mm";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage));
        return intent.setClassName("com.lorraria.mofang", WXPayEntryActivity.class.getName());
    }

    @Test
    public void okPostsPaySuccessToastsAndFinishes() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_OK)).setup().get();
        // A successful result must post exactly one PAY_SUCCESS.
        assertEquals(List.of(EventBusConstants.PAY_SUCCESS), codes);
        // The exact text of the last toast must match.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelPostsPayError() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        // A user cancel must post exactly one PAY_ERROR, not a success.
        assertEquals(List.of(EventBusConstants.PAY_ERROR), codes);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
