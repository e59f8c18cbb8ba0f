/*
 * Singleton entry point for Alipay payments. Callers take INSTANCE, call pay with the order string
 * and read the outcome from the PayResult handed to their AlipayCallBack.
 */
package com.jalvivan.lib_paysdk;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment (a billing service, not rebuilt): no Alipay is reachable from
 * this build, so every payment answers unpaid ("4000", the order was not paid).
 */
public class AliPayUtils {
    private static final AliPayUtils INSTANCE = new AliPayUtils();

    public interface AlipayCallBack {
        void callBack(PayResult result);
    }

    /** Alipay's answer: "9000" paid, "6001" cancelled, anything else failed. */
    public static class PayResult {
        private final String resultStatus;

        PayResult(String resultStatus) {
            this.resultStatus = resultStatus;
        }

        public String getResultStatus() {
            return resultStatus;
        }
    }

    public static AliPayUtils getInstance() {
        return INSTANCE;
    }

    /** Answers on the UI thread, as the real payment does. */
    public void pay(Activity activity, String orderInfo, boolean isSandbox, AlipayCallBack callBack) {
        // The status is fixed, so orderInfo and isSandbox have no effect. When pay is already
        // called on the UI thread, runOnUiThread runs the callback at once, before pay returns.
        activity.runOnUiThread(() -> callBack.callBack(new PayResult("4000")));
    }
}
