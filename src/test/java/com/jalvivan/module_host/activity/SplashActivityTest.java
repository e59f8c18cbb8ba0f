/*
 * Drives SplashActivity under Robolectric against the MofangServer that TestApp.fresh resets, and
 * checks four things: the consent dialog, the login request that follows it, refusal, and what
 * onAppConfig writes through MmkvUtils. Each test opens the screen through launch(), and awaitMain
 * consumes the one start intent the splash is expected to send next. The server, UserInfoUtils and
 * MmkvUtils hold state across launches within a test. That is why a second launch in the same test
 * sees the first one's login, and why settle() runs after every test to drain work still in
 * flight.
 */
package com.jalvivan.module_host.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.jalvivan.libbasecoreui.R;
import com.jalvivan.libbasecoreui.constants.AppConfigInfo;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.tank.libdatarepository.bean.AppVersionBean;
import com.tank.libdatarepository.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private MofangServer server;
    private Application app;

    @Before
    public void setUp() {
        // fresh() also drops the in-memory user, the EventBus default and ARouter's init before
        // resetting the server, so each test starts with no token.
        server = TestApp.fresh();
        app = ApplicationProvider.getApplicationContext();
    }

    private SplashActivity launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main looper is paused, so setup() only runs work already due; idleFor advances the
        // clock one second so anything the activity posts with a delay up to that runs before the
        // test looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private void awaitMain() {
        // nextStarted polls the main looper for up to ten seconds, because the login answer
        // arrives on another thread. It removes the intent it returns, so each call checks the
        // next screen started, and a timeout or any other screen fails the test.
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void firstLaunchAsksConsentThenLogsInAndOpensMain() {
        SplashActivity activity = launch();
        View decor = activity.getWindow().getDecorView();
        TextView content = decor.findViewById(R.id.tv_content);
        // Both bracketed titles must appear in the dialog's text view.
        assertTrue(content.getText().toString().contains("《隐私政策》"));
        assertTrue(content.getText().toString().contains("《用户协议》"));

        decor.findViewById(R.id.btn_confirm).performClick();
        awaitMain();

        assertTrue(MmkvUtils.get("KEY_PRIVACY", false));
        // The stored token must find the server user created by this first launch: with no stored
        // user, the test expects type "2" and this build's UNIQUE_ID as deviceId.
        String token = UserInfoUtils.getInstance().getToken();
        JsonObject serverUser = server.userOf(token);
        assertEquals("2", serverUser.get("type").getAsString());
        assertEquals(AppConfigInfo.UNIQUE_ID, serverUser.get("deviceId").getAsString());
        assertEquals(serverUser.get("id").getAsString(), UserInfoUtils.getInstance().getLocalUserInfo().id);
        assertTrue(activity.isFinishing());

        // Consent and login are now stored, so the second launch must show no dialog (no
        // tv_content in its window) and reuse the login: the server's user count stays at one.
        SplashActivity second = launch();
        assertNull(second.getWindow().getDecorView().findViewById(R.id.tv_content));
        awaitMain();
        assertEquals(1, server.users.size());
    }

    @Test
    public void refusingExitsTheApp() {
        SplashActivity activity = launch();
        SecurityManager previous = System.getSecurityManager();
        // Refusal is expected to reach System.exit, which would end the test JVM. checkExit turns
        // it into a SecurityException caught below. checkPermission is empty so every other check,
        // including setting the old manager back, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            activity.getWindow().getDecorView().findViewById(R.id.btn_cancel).performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // Restored in finally so later tests never run under the throwing manager, whatever
            // the click threw.
            System.setSecurityManager(previous);
        }
        assertTrue(exited);
        assertTrue(activity.isFinishing());
        // Refusing stores no consent and sends no login, so the server holds no user.
        assertFalse(MmkvUtils.get("KEY_PRIVACY", false));
        assertTrue(server.users.isEmpty());
    }

    /** The stored user decides the login: phone account, WeChat union id, else the device id. */
    @Test
    public void loginFollowsTheStoredUser() {
        // With consent stored up front, each launch skips the dialog and logs in at once.
        MmkvUtils.save("KEY_PRIVACY", true);
        // Row two traced: type "0" with an empty account has a null expected value, which maps to
        // UNIQUE_ID, so the server user's deviceId must equal it.
        String[][] cases = {
                // type, account, unionInfo, expected server key, expected value
                {"0", "13800000001", "", "account", "13800000001"},
                {"0", "", "", "deviceId", null},
                {"3", "", "wx-union-1", "unionInfo", "wx-union-1"},
                {"3", "", "", "deviceId", null},
        };
        // Each row overwrites the stored user and launches again without a server reset, then
        // reads the server user behind whatever token the app now holds.
        for (String[] c : cases) {
            UserInfoBean stored = new UserInfoBean();
            stored.type = c[0];
            stored.account = c[1];
            stored.unionInfo = c[2];
            UserInfoUtils.getInstance().saveUserInfoToLocal(stored);
            launch();
            awaitMain();
            JsonObject serverUser = server.userOf(UserInfoUtils.getInstance().getToken());
            String expected = c[4] == null ? AppConfigInfo.UNIQUE_ID : c[4];
            // c[3] serves both as the failure message and as the server field compared.
            assertEquals(c[3], expected, serverUser.get(c[3]).getAsString());
        }
    }

    @Test
    public void switchesFollowTheConfig() {
        MmkvUtils.save("KEY_PRIVACY", true);
        // One launch gives a live activity; onAppConfig is then called directly, with no request
        // behind it.
        SplashActivity activity = launch();
        awaitMain();

        AppVersionBean config = config();
        config.sysAppChannelEntity = new AppVersionBean.SysAppChannelEntity();
        config.sysAppChannelEntity.freenum = 7;
        config.sysAppChannelEntity.apkCode = "20";
        config.sysAppChannelEntity.adversionCode = "19";
        config.sysAppChannelEntity.payCode = "19";
        // Traced: freenum 7 beats 3 and apkCode "20" is stored. Channel payCode "19" gives key_pay
        // false, while top-level "18" below gives true.
        activity.onAppConfig(config);
        // the channel's values win over the top-level ones
        assertEquals(7, MmkvUtils.get("KEY_FREE_TIME", 0));
        assertEquals("20", MmkvUtils.get("apk_code", ""));
        assertFalse(MmkvUtils.get("key_pay", true));

        // Preset to true, so a "SYS" config that leaves it alone shows up as still true.
        MmkvUtils.save("KEY_AD_FLAG", true);
        config = config();
        config.startAdFlag = "SYS";
        activity.onAppConfig(config);
        assertTrue("only CSJ writes the ad flag", MmkvUtils.get("KEY_AD_FLAG", false));
        assertTrue("pay shown when payCode differs from this build", MmkvUtils.get("key_pay", false));

        // The same object from the previous call is mutated, so payCode stays "18"; ifPay 0 must
        // still turn key_pay off.
        config.startAdFlag = "CSJ";
        config.adversionCode = "not a number";
        config.ifPay = 0;
        activity.onAppConfig(config);
        // An adversionCode that is no number must turn the flag off without throwing; "18" below
        // turns it on.
        assertFalse(MmkvUtils.get("KEY_AD_FLAG", true));
        assertFalse(MmkvUtils.get("key_pay", true));

        config.adversionCode = "18";
        activity.onAppConfig(config);
        assertTrue(MmkvUtils.get("KEY_AD_FLAG", false));
    }

    /**
     * Each call builds a new baseline, so the channel entity set above does not leak into later
     * checks.
     */
    private static AppVersionBean config() {
        AppVersionBean config = new AppVersionBean();
        config.freenum = 3;
        config.functionCode = "19";
        config.startAdFlag = "SYS";
        config.adversionCode = "19";
        config.ifPay = 1;
        config.payCode = "18";
        return config;
    }
}
