/*
 * Hosts an X5 WebView that loads a URL from the launching intent, optionally with the login token
 * appended, and lets page JavaScript call into the app through an object named Android. Bridge
 * calls open a share dialog, close the screen, force re-login or play a rewarded ad. Results go
 * back to the page through appCallback, sessionChange and rgbToBlock, always run on the UI thread.
 * A WebViewClient hides the loading bubble when a page finishes and routes WeChat pay links.
 * initView must run first, because it fills mWebView, mUrl and the flags that every other method
 * reads.
 */
package com.jalvivan.libbasecoreui.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.anythink.core.api.ATAdInfo;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drake.tooltip.dialog.BubbleDialog;
import com.jalvivan.lib_ad.AdShowUtils;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.lib_net.observer.ProgressObserver;
import com.jalvivan.libbasecoreui.R;
import com.jalvivan.libbasecoreui.baseswitch.PublicFunction;
import com.jalvivan.libbasecoreui.constants.AppConfigInfo;
import com.jalvivan.libbasecoreui.databinding.ActivityWebviewBinding;
import com.jalvivan.libbasecoreui.dialog.CourseTipsDialog;
import com.jalvivan.libbasecoreui.dialog.ShareCourseDialogFragment;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.QuickClickUtils;
import com.jalvivan.libbasecoreui.utils.WebViewJavaScriptFunction;
import com.orhanobut.logger.Logger;
import com.tank.libcore.base.BaseCommonActivity;
import com.tank.libdatarepository.bean.H5CallBackBean;
import com.tank.libdatarepository.manager.RepositoryManager;
import com.tank.libdialogfragment.manager.LoadingFragmentManager;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X5WebViewActivity extends BaseCommonActivity<ActivityWebviewBinding> {
    /**
     * Set from the is_use_token extra. When it is true and the page is not a rubik-cube page, the
     * token is appended to the URL before loading.
     */
    public boolean isUseToken = true;
    public String mUrl;//加载的url
    private WebView mWebView;
    private BubbleDialog bubbleDialog;
    /**
     * Passed verbatim as the argument of the page's rgbToBlock call, so it must already be a valid
     * JavaScript expression.
     */
    private String rubiksCubeText;
    //是否是魔方
    private boolean mIsRubiksCube = false;
    //分享的Url
    private String shareUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected boolean isRegisterEvent() {
        // Returning true registers this activity with EventBus so that event() receives
        // login-state changes.
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        mWebView = mBinding.webView;
        mUrl = getIntent().getStringExtra("web_url");
        isUseToken = getIntent().getBooleanExtra("is_use_token", true);
        mIsRubiksCube = getIntent().getBooleanExtra("is_rubik_cube", false);
        rubiksCubeText = getIntent().getStringExtra("rubik_cube_text");
        // Rubik-cube pages get a transparent status bar and the custom header with the back
        // button.
        if (mIsRubiksCube) {
            setWindowStatus(R.color.transparent, true);
            mBinding.flHead.setVisibility(View.VISIBLE);
        }
        // The header back button goes through onBackPressed so web history is walked before the
        // activity closes.
        mBinding.ivBack.setOnClickListener(v -> {
            // 防止多次点击
            if (QuickClickUtils.isFastClick()) {
                return;
            }
            onBackPressed();
        });

        // An empty URL ends setup early, so no client, no bridge and no loading bubble are
        // installed and nothing is loaded.
        if (StringUtils.isEmpty(mUrl)) {
            ToastUtils.showShort("加载地址不能为空！");
            return;
        }
        if (!mIsRubiksCube) {
            // Rewarded ads are preloaded only for non-cube pages. seeAD and toolAD show this same
            // placement, and onDestroy removes it.
            AdShowUtils.getInstance().initRewardAutoLoad(this, new String[]{"b1fili3jgjfnfr"});//激励广告
        }
        shareUrl = mUrl;

        // 调试模式下开启WebView调试
        if (AppConfigInfo.APP_DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //Webview settings
        WebSettings webSetting = mWebView.getSettings();
        //设置支持JS
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBlockNetworkImage(false);
        //WebView 缓存
        webSetting.setAppCacheEnabled(true);
        // Must precede loadUrl, because it shows the loading bubble and installs the client that
        // dismisses it on onPageFinished.
        initWebViewClient();
        initJavaScriptInterface();
        // The marker is appended with no separator, and pages can detect the app by the ISAPPH5
        // substring in the user agent.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "ISAPPH5");
        if (isUseToken&&!mIsRubiksCube) {
            mUrl = mUrl + (mUrl.contains("?") ? "&" : "?") + "token=" + UserInfoUtils.getInstance().getToken();
            if (AppConfigInfo.APP_DEBUG) {
                mUrl = mUrl + "&env=" + "DEV";
            }

        }
        mWebView.loadUrl(mUrl);
    }

    /**
     * 功能描述:
     *初始化js交互接口
     */
    private void initJavaScriptInterface() {
        // Methods marked @JavascriptInterface become callable from page JavaScript as
        // Android.name(...). They run off the main thread, which is why every UI action inside
        // them is posted with runOnUiThread.
        mWebView.addJavascriptInterface(new WebViewJavaScriptFunction() {
            @JavascriptInterface
            public void share(String json){
                ShareCourseDialogFragment shareCourseDialogFragment = new ShareCourseDialogFragment();
                shareCourseDialogFragment.setData(true, shareUrl);
                shareCourseDialogFragment.setOnShareDialogListener(new ShareCourseDialogFragment.OnShareDialogListener() {
                    @Override
                    public void onConfirm() {
                        toReCallBackToH5(json);
                    }
                });
                // Bridge methods run on the WebView's own thread; the dialog is shown on the main one.
                runOnUiThread(() -> shareCourseDialogFragment.show(getSupportFragmentManager()));
            }

            @Override
            public void onJsFunctionCalled(String tag){

            }

            @JavascriptInterface
            public void returnApp(){
                // Lets the page close this screen.
                finish();
            }

            @JavascriptInterface
            public void setSessionToken() {
                // Clears login and opens the login page. After a later login, the LOGIN_SUCCESS
                // event makes event() push the new token to the page.
                PublicFunction.toLogin();
            }

            @JavascriptInterface
            public void appCallRgbToBlock() {
                Logger.d("函数被调用");
                // Hands the cube text from the intent to the page's rgbToBlock function.
                toCallH5(rubiksCubeText);
            }

            /**
             * 功能描述:看激励广告后回调H5
             */
            @JavascriptInterface
            public void seeAD(String json){
                // Empty json is ignored. Otherwise a loading dialog covers the ad, and every path
                // that ends the ad attempt (load error, reward, close) dismisses it.
                if (!StringUtils.isEmpty(json)) {
                    H5CallBackBean h5CallBackBean = GsonUtils.fromJson(json, H5CallBackBean.class);
                    runOnUiThread(() -> LoadingFragmentManager.getInstance().showLoadingDialog(X5WebViewActivity.this, ""));
                    AdShowUtils.getInstance().onShowRewardAd(X5WebViewActivity.this, "b1fili3jgjfnfr", new AdShowUtils.RewardAdInteractionListener() {
                        @Override
                        public void onAdLoadError() {
                            LoadingFragmentManager.getInstance().dismissLoadingDialogV2();
                            ToastUtils.showShort("广告加载失败,请稍后重试");
                        }

                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onRewardVerify(ATAdInfo adInfo) {
                            LoadingFragmentManager.getInstance().dismissLoadingDialogV2();
                            //回调H5操作
                            h5CallBackBean.isSucceed = true;
                            String json = GsonUtils.toJson(h5CallBackBean);
                            toReCallBackToH5(json);
                        }

                        @Override
                        public void onAdClose() {
                            LoadingFragmentManager.getInstance().dismissLoadingDialogV2();
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError() {

                        }

                        @Override
                        public void onAdVideoClick() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                }
            }


            /**
             * 功能描述:工具广告回调
             */
            @JavascriptInterface
            public void toolAD(String json) {
                // Unlike seeAD, a verified reward here is redeemed on the server, and nothing is
                // sent back to the page.
                if (!StringUtils.isEmpty(json)) {
                    H5CallBackBean h5CallBackBean = GsonUtils.fromJson(json, H5CallBackBean.class);
                    runOnUiThread(() -> LoadingFragmentManager.getInstance().showLoadingDialog(X5WebViewActivity.this, ""));
                    AdShowUtils.getInstance().onShowRewardAd(X5WebViewActivity.this, "b1fili3jgjfnfr", new AdShowUtils.RewardAdInteractionListener() {
                        @Override
                        public void onAdLoadError() {
                            LoadingFragmentManager.getInstance().dismissLoadingDialogV2();
                            ToastUtils.showShort("广告加载失败,请稍后重试");
                        }

                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onRewardVerify(ATAdInfo adInfo) {
                            LoadingFragmentManager.getInstance().dismissLoadingDialogV2();
                            //请求后台接口，看广告获取道具
                            if (h5CallBackBean != null) {
                                Map<String, Object> paramsMap = new HashMap<>();
                                Map<String, Object> params = new HashMap<>();
                                params.put("checkpointId", h5CallBackBean.checkpointId);
                                params.put("propId", h5CallBackBean.propId);
                                // The request body takes the shape
                                // {"param":{"checkpointId":...,"propId":...}}, with both values
                                // taken from the page's json.
                                paramsMap.put("param", params);
                                // Passing the lifecycle owner ties the request to this activity's
                                // lifecycle.
                                RepositoryManager.getInstance().getUserRepository().seeAdGetDj(getLifecycleOwner(), paramsMap).subscribe(new ProgressObserver<Object>(getFragmentActivity(), false) {
                                    @Override
                                    public void _onNext(Object o) {
                                        // The success dialog is posted to the UI thread before it
                                        // is built and shown.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CourseTipsDialog courseTipsDialog = new CourseTipsDialog(X5WebViewActivity.this);
                                                courseTipsDialog.setTips("恭喜您获得奖励");
                                                courseTipsDialog.setButton("取消", "确定");
                                                courseTipsDialog.show();
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClose() {
                            LoadingFragmentManager.getInstance().dismissLoadingDialogV2();
                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onVideoError() {

                        }

                        @Override
                        public void onAdVideoClick() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });


                }
            }


        },"Android");

    }

    /**
     * jsonParam is inserted raw between the parentheses of appCallback, so it must be a valid
     * JavaScript literal such as a JSON object. Older SDK levels use a javascript: URL, because
     * evaluateJavascript is taken only from JELLY_BEAN_MR2 upward.
     */
    private void toReCallBackToH5(String jsonParam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:appCallback(" + jsonParam + ")");
                } else {
                    mWebView.evaluateJavascript("javascript:appCallback(" + jsonParam + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 当网页到JS Function执行结束后，在这里可收到该Function的返回值
                        }
                    });
                }
            }
        });
    }

    /**
     * 用户状态发生变化
     *
     * @param entity 实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventEntity entity) {
        // Only LOGIN_SUCCESS is handled. It sends {"token":"<new token>"} to the page's
        // sessionChange. ThreadMode.MAIN already delivers on the UI thread, so no runOnUiThread is
        // needed.
        if (entity.getCode() == EventBusConstants.LOGIN_SUCCESS) {
            Map<String, String> map = new HashMap<>();
            map.put("token", UserInfoUtils.getInstance().getToken());
            String jsonParam = GsonUtils.toJson(map);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mWebView.loadUrl("javascript:sessionChange(" + jsonParam + ")");
            } else {
                mWebView.evaluateJavascript("javascript:sessionChange(" + jsonParam + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // 当网页到JS Function执行结束后，在这里可收到该Function的返回值
                    }
                });
            }
        }
    }

    /**
     * Like toReCallBackToH5, but it calls rgbToBlock. A null text yields rgbToBlock(null).
     */
    private void toCallH5(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mWebView.loadUrl("javascript:rgbToBlock(" + text + ")");
                } else {
                    mWebView.evaluateJavascript("javascript:rgbToBlock(" + text + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // 当网页到JS Function执行结束后，在这里可收到该Function的返回值
                        }
                    });
                }
            }
        });
    }

    /**
     * The bubble is shown here and dismissed by the first onPageFinished or by onDestroy.
     * onReceivedError only logs, so dismissal still waits for onPageFinished.
     */
    private void initWebViewClient() {
        // 点击链接不用外部浏览器,需要用WebViewClient
        bubbleDialog = new BubbleDialog(this);
        bubbleDialog.setTitle("请稍后...");
        bubbleDialog.show();
        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
            // Last Referer header seen on any intercepted request. It is overwritten by each
            // request that carries one.
            private String mReffer;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.d("onPageStarted, view:" + view + ", url:" + url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Logger.d("onPageFinished, view:" + webView + ", url:" + s);
                if (bubbleDialog != null && bubbleDialog.isShowing()) {
                    bubbleDialog.dismiss();
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.d("onReceivedError: " + errorCode + ", description: " + description + ", url: " + failingUrl);
            }


            /**
             * 记录请求的Referer，供微信支付页面加载时使用
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Map<String, String> headers = request.getRequestHeaders();

                // Only records the header. Returning super leaves the request itself unchanged.
                if (headers.containsKey("Referer")) {
                    mReffer = headers.get("Referer");
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Tenpay pages are reloaded with the recorded referer added as a header, or with
                // an empty header map when none was seen. Returning true stops the WebView's own
                // default load of the same URL.
                if (url.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(mReffer)) {
                        extraHeaders.put("referer", mReffer);
                        webView.loadUrl(url, extraHeaders);
                    } else {
                        webView.loadUrl(url, extraHeaders);
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay") || url.startsWith("https://weixin/wap/pay")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse(url));
                        webView.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        // A plain chrome client, with no extra handling of dialogs or progress.
        mWebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient());
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the bubble dismissed before super.onDestroy, so neither
        // outlives the activity window.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (bubbleDialog != null && bubbleDialog.isShowing()) {
            bubbleDialog.dismiss();
        }
        // Releases the reward-ad placement used by seeAD and toolAD.
        AdShowUtils.getInstance().onRemoveRewardAd("b1fili3jgjfnfr");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the activity only when no earlier
        // page remains.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();

        } else {
            super.onBackPressed();
        }
    }

}
