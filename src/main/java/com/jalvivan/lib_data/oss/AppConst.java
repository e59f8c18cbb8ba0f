/*
 * Holds app-wide static settings: test-resource switches, social-login app IDs and secrets, a
 * scan-code key, a study flag and the account codes used for WeChat and Alipay. The public fields
 * are not final, so any code can reassign them at runtime.
 */
package com.jalvivan.lib_data.oss;

public class AppConst {
    public static boolean GET_TEST_RES=false;
    private static final boolean GET_TEST_RES_IN_RELEASE=false;

    //app自定义参数
    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static String QQ_APP_SECRET = "YOUR_QQ_APP_SECRET";
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static String APP_ID = "YOUR_APP_ID";
    public static String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static String SCAN_CODE = "scan_code";
    public static boolean IS_STUDY_MEDICHE = false;
    //支付宝登录   微信登录
    public static String WX_REC_ACCOUNT = "655";
    public static String ALI_REC_ACCOUNT = "656";
}
