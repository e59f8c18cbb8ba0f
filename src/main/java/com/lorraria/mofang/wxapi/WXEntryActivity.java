/*
 * Passes WeChat callbacks to the social SDK's WXCallbackActivity unchanged.
 */
package com.lorraria.mofang.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
