/*
 * Covers the web screen backed by the X5 WebView: URL loading with the session token, the
 * JavaScript pushed when login changes, and the bridge object the page calls. Each test opens the
 * screen with a web_url extra under a signed-in user. The tests read back, through the
 * ShadowWebView of the inner android WebView, what was loaded, evaluated and exposed. Bridge
 * methods are called by reflection and then the main looper is drained, so work they post to the
 * UI runs before the assertions.
 */
package com.jalvivan.libbasecoreui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.R;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    private MofangServer server;

    @Before
    public void setUp() {
        server = TestApp.fresh();
        // A signed-in user is needed so the token appended to the URL exists.
        TestApp.signIn("13800000101");
    }

    private X5WebViewActivity open(String url) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), X5WebViewActivity.class).putExtra("web_url", url);
        return Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(X5WebViewActivity activity) {
        // getView() returns the platform WebView that the X5 wrapper uses here, and it is that
        // view's shadow that records loads, scripts and bridge objects.
        return shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.web_view)).getView());
    }

    private static void call(Object bridge, String method) throws Exception {
        bridge.getClass().getMethod(method).invoke(bridge);
        // Draining the looper runs whatever the bridge method posted, such as finishing the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a bridge method as a page does: on the WebView's bridge thread, not the main one. */
    private static void onBridgeThread(Object bridge, String method, String json) throws Exception {
        // A one-element array lets the lambda hand an exception back to the test thread. Without
        // it, a failure in the thread would be lost and the test would pass.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        thread.start();
        // join waits for the call to finish, so nothing below runs before the bridge returns.
        thread.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        // Work the bridge posted to the main thread only runs once the looper is drained here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (utilcode's toasts show their text in a view of their own). */
    private static String toast() {
        // The toast is shown from posted work, so the looper is drained first or the latest toast
        // would be an older one.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void loadsThePageWithTheTokenAndAnswersTheBridge() throws Exception {
        String page = server.url() + "protocol/faq_protocol";
        X5WebViewActivity activity = open(page);
        String token = UserInfoUtils.getInstance().getToken();
        // The token is appended as the only query parameter, using ?token= after the page URL.
        assertEquals(page + "?token=" + token, web(activity).getLastLoadedUrl());

        EventBus.getDefault().post(new EventEntity(EventBusConstants.LOGIN_SUCCESS));
        // A login event pushes the current token into the page as a sessionChange call with a JSON
        // argument.
        assertEquals("javascript:sessionChange({\"token\":\"" + token + "\"})", web(activity).getLastEvaluatedJavascript());

        Object bridge = web(activity).getJavascriptInterface("Android");
        onBridgeThread(bridge, "share", "{}");
        // share shows a dialog whose message is the page URL.
        assertEquals(page, ((TextView) TestApp.shownDialog().findViewById(android.R.id.message)).getText().toString());

        onBridgeThread(bridge, "seeAD", "{\"checkpointId\":\"1\"}");
        // seeAD under Robolectric reaches the ad-failure toast.
        assertEquals("广告加载失败,请稍后重试", toast());

        call(bridge, "returnApp");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyUrlLoadsNothing() {
        // With an empty URL the screen shows a toast and loadUrl is never called, so the last
        // loaded URL stays null.
        X5WebViewActivity activity = open("");
        assertEquals("加载地址不能为空！", toast());
        assertEquals(null, web(activity).getLastLoadedUrl());
    }
}
