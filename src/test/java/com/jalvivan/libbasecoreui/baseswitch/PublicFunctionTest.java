/*
 * Checks PublicFunction's sign-in, payment and bind-phone gates. It sets the in-memory user
 * directly and redirects the login route to TestApp's ProbeActivity through probeRoute. A refused
 * gate is therefore seen as a started ProbeActivity Intent, read with TestApp.nextStarted(). The
 * payment gate also reads MmkvUtils keys, which the tests set before calling it.
 */
package com.jalvivan.libbasecoreui.baseswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.libbasecoreui.utils.MmkvUtils;
import com.tank.libdatarepository.bean.UserInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PublicFunctionTest {
    private static final String LOGIN = "/usermodule/route/USER_LOGIN";
    /**
     * Event codes in arrival order. Only the logout test registers for them.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Subscribe
    public void event(EventEntity entity) {
        codes.add(entity.getCode());
    }

    @Before
    public void setUp() {
        TestApp.fresh();
        TestApp.probeRoute(LOGIN);
    }

    /**
     * Sets only the in-memory user through setUserInfo. The local copy stays as it was unless a
     * test saves the returned bean itself.
     */
    private static UserInfoBean user(String type, int level, String phone) {
        UserInfoBean user = new UserInfoBean();
        user.type = type;
        user.level = level;
        user.phone = phone;
        UserInfoUtils.getInstance().setUserInfo(user);
        return user;
    }

    private static Intent routed() {
        return TestApp.nextStarted();
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        // With type "2" checkLogin refuses, and so does checkCanNext, each one routing to login.
        // With type "0" the same user counts as signed in.
        user("2", 0, null);
        assertFalse(PublicFunction.checkLogin());
        assertTrue(routed().getComponent().getClassName().endsWith("ProbeActivity"));
        assertFalse(PublicFunction.checkCanNext("page"));
        assertTrue(routed().getComponent().getClassName().endsWith("ProbeActivity"));

        user("0", 0, null);
        assertTrue(PublicFunction.checkLogin());
    }

    @Test
    public void payGateCountsFreeUsesThenNeedsVip() {
        user("0", 0, "13800000004");
        // With key_pay unset the gate lets a signed-in non-VIP user through.
        assertTrue("key_pay off lets everyone on", PublicFunction.checkCanNext("page"));

        MmkvUtils.save("key_pay", true);
        MmkvUtils.save("KEY_FREE_TIME", 2);
        assertTrue(PublicFunction.checkCanNext("page"));
        assertTrue(PublicFunction.checkCanNext("page"));
        // Two passes use up the two free uses: ALREADY_USE_COUNT goes from 0 to 2, and nothing is
        // started while free uses remain.
        assertEquals(2, MmkvUtils.get("ALREADY_USE_COUNT", 0));
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).peekNextStartedActivity());

        // The third call finds the count equal to KEY_FREE_TIME and refuses. The Intent it starts
        // carries the caller's pageName.
        assertFalse(PublicFunction.checkCanNext("课程页"));
        assertEquals("课程页", routed().getStringExtra("pageName"));

        user("0", 1, "13800000004");
        // Level 1 passes even with the free uses spent.
        assertTrue("a VIP goes on", PublicFunction.checkCanNext("page"));
    }

    @Test
    public void bindPhoneIsAskedWithoutAPhone() {
        // An empty phone string counts as no phone, just as a missing one would.
        user("3", 0, "");
        assertTrue(PublicFunction.isJumpToBindPhone());
        user("0", 0, "13800000005");
        assertFalse(PublicFunction.isJumpToBindPhone());
    }

    @Test
    public void toLoginClearsTheUserAndTellsTheScreens() {
        EventBus.getDefault().register(this);
        // The user is saved locally so the test can show toLogin clears both the in-memory and the
        // saved copy.
        UserInfoUtils.getInstance().saveUserInfoToLocal(user("0", 0, "13800000006"));
        PublicFunction.toLogin();
        assertNull(UserInfoUtils.getInstance().getUserInfo());
        assertNull(UserInfoUtils.getInstance().getLocalUserInfo());
        // Exactly one event, LOGIN_OUT, is posted, and then the login route opens.
        assertEquals(List.of(EventBusConstants.LOGIN_OUT), codes);
        assertEquals(TestApp.ProbeActivity.class.getName(), routed().getComponent().getClassName());
    }
}
