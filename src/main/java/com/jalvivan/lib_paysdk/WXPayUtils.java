/*
 * Builds a WeChat Pay PayReq from fields the server returned and sends it through the WeChat open
 * SDK. Each builder setter fills one field of a single PayReq, and build wraps that same object.
 * Every field must therefore be set before toWXPayNotSign, which creates the API for req.appId and
 * sends the request unchanged.
 */
package com.jalvivan.lib_paysdk;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Sends a request the server already signed to WeChat Pay; the result comes to WXPayEntryActivity. */
public class WXPayUtils {
    private final PayReq req;

    private WXPayUtils(PayReq req) {
        this.req = req;
    }

    public void toWXPayNotSign(Context context) {
        // The API object is created anew for req.appId on every call. The payment's outcome is not
        // returned to this method.
        WXAPIFactory.createWXAPI(context, req.appId).sendReq(req);
    }

    public static class WXPayBuilder {
        /**
         * One PayReq per builder, and build passes this reference on. A setter called after build
         * still changes the request that the built WXPayUtils sends.
         */
        private final PayReq req = new PayReq();

        public WXPayBuilder setAppId(String appId) {
            req.appId = appId;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            req.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            req.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            req.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            req.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            req.sign = sign;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            req.timeStamp = timeStamp;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(req);
        }
    }
}
