/*
 * Drives the bind-phone screen through Robolectric against the stub server from TestApp.fresh(),
 * so every test reads server state as well as the UI. A test signs in, opens the screen through
 * its ARouter path with a type extra, and only then registers for EventBus events. smsCode and
 * bind reproduce the user's steps: picture check, SMS code, then the bind button. The tests cover
 * a plain bind, input errors caught before any request, and moving a phone that another account
 * already holds through UnBindFailedActivity.
 */
package com.galtalio.module_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galtalio.module_user.R;
import com.google.gson.JsonObject;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.module_home.activity.UnBindFailedActivity;
import com.tank.libdatarepository.bean.BindUserBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    /**
     * Filled in posting order once open has registered this test, so indexes 0 and 1 in the first
     * test mean the first and second events after the screen opened.
     */
    private final List<EventEntity> events = new ArrayList<>();
    private MofangServer server;
    private BindPhoneActivity activity;

    @Subscribe
    public void event(EventEntity entity) {
        events.add(entity);
    }

    @Before
    public void setUp() {
        server = TestApp.fresh();
    }

    /**
     * ARouter's navigation records an Intent, and TestApp.nextStarted() hands it to Robolectric,
     * so the activity receives the same extras a real route would carry. Registration comes after
     * setup, so events posted while the screen starts are not recorded.
     */
    private void open(String type) {
        ARouter.getInstance().build("/usermodule/route/USER_BIND_PHONE").withString("type", type).navigation();
        activity = Robolectric.buildActivity(BindPhoneActivity.class, TestApp.nextStarted()).setup().get();
        EventBus.getDefault().register(this);
    }

    /**
     * 600 ms of main-looper time, enough for the delayed work that follows typing to run before
     * the next click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private void enter(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Passes the picture check for the phone, so the server sends its SMS code, and answers that code. */
    private String smsCode(String phone) {
        enter(R.id.et_input_phone, phone);
        activity.findViewById(R.id.tv_verify_code).performClick();
        // The server stores a picture code per phone only once the request arrives, so this wait
        // also confirms the request went out.
        TestApp.idleUntil(() -> server.captchas.containsKey(phone));
        AlertDialog check = (AlertDialog) TestApp.shownDialog();
        // The dialog's input field is found by walking the decor view, and it is filled with the
        // stored answer for this phone rather than a typed guess.
        findEditText((android.view.ViewGroup) check.getWindow().getDecorView()).setText(server.captchas.get(phone));
        check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> server.smsCodes.containsKey(phone));
        TextView button = activity.findViewById(R.id.tv_verify_code);
        // The button turning disabled marks the start of the countdown, which is the point where
        // the resend label checked by the first test is set.
        TestApp.idleUntil(() -> !button.isEnabled());
        return server.smsCodes.get(phone);
    }

    /**
     * Depth-first search that returns the first EditText in child order. It returns null when the
     * tree has none, and the caller then fails with a NullPointerException.
     */
    private static EditText findEditText(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof android.view.ViewGroup) {
                EditText found = findEditText((android.view.ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void bind(String code) {
        enter(R.id.et_verify_code, code);
        // Idles between typing and clicking so the field's text is settled when the bind handler
        // reads it.
        idle();
        activity.findViewById(R.id.btn_bind).performClick();
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void bindsAPhoneWithTheServersCode() {
        TestApp.signIn(null);
        open("4");
        String code = smsCode("13800000031");
        // Right after a code is sent, the button label begins with the resend prefix, not the
        // initial label.
        assertTrue(((TextView) activity.findViewById(R.id.tv_verify_code)).getText().toString().startsWith("重新发送"));
        bind(code);
        TestApp.idleUntil(activity::isFinishing);
        // The phone is checked both on the server's record for the current token and on the
        // locally saved user, so a bind that updates only one side fails.
        assertEquals("13800000031", server.userOf(UserInfoUtils.getInstance().getToken()).get("phone").getAsString());
        assertEquals("13800000031", UserInfoUtils.getInstance().getLocalUserInfo().phone);
        assertEquals(EventBusConstants.LOGIN_SUCCESS, events.get(0).getCode());
        assertEquals(1021, events.get(1).getCode());
        assertEquals("13800000031", events.get(1).getData());
    }

    @Test
    public void inputIsCheckedBeforeBinding() {
        TestApp.signIn(null);
        open("4");
        // Each row is phone, code, expected toast. Empty phone, a five-digit phone and an empty
        // code each stop at a different check.
        String[][] cases = {{"", "1", "请输入手机号"}, {"12345", "1", "请输入正确的手机号"}, {"13800000032", "", "请输入验证码"}};
        for (String[] c : cases) {
            enter(R.id.et_input_phone, c[0]);
            bind(c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No SMS request reached the server in any case, and the screen stays open.
        assertTrue(server.smsCodes.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPhoneOfAnotherAccountCanBeMovedHere() {
        TestApp.signIn("13800000033");
        // The holder's id is kept because the holder's local user is cleared next and a second,
        // phone-less account signs in in its place.
        String holderId = server.userOf(UserInfoUtils.getInstance().getToken()).get("id").getAsString();
        UserInfoUtils.getInstance().saveUserInfoToLocal(null);
        TestApp.signIn(null);
        // me is read again at the end with no new lookup, so the phone assertion sees the move
        // only through this same object.
        JsonObject me = server.userOf(UserInfoUtils.getInstance().getToken());
        open("4");
        bind(smsCode("13800000033"));

        Intent failed = TestApp.nextStarted();
        assertEquals(UnBindFailedActivity.class.getName(), failed.getComponent().getClassName());
        UnBindFailedActivity screen = Robolectric.buildActivity(UnBindFailedActivity.class, failed).setup().get();
        TextView account = screen.findViewById(com.jalvivan.module_home.R.id.tv_bound_account);
        TestApp.idleUntil(() -> account.getText().toString().contains(server.users.get(holderId).get("nickName").getAsString()));
        screen.findViewById(com.jalvivan.module_home.R.id.btn_change_bind).performClick();
        idle();
        ((AlertDialog) TestApp.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> events.stream().anyMatch(e -> e.getCode() == 1022));

        assertEquals("13800000033", me.get("phone").getAsString());
        // After the move, the old holder must have neither a phone nor an account field.
        assertFalse(server.users.get(holderId).has("phone") || server.users.get(holderId).has("account"));
        BindUserBean moved = (BindUserBean) events.stream().filter(e -> e.getCode() == 1022).findFirst().get().getData();
        assertEquals("0", moved.identityType);
        assertEquals("13800000033", moved.num);
    }
}
