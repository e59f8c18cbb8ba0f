/*
 * Robolectric test of the binding screen's rule that an identity can be unbound only while another
 * one is bound. A phone user opens the screen through its ARouter route and is refused when
 * unbinding the only identity. The user then binds WeChat, with an installed package and platform
 * info faked, and afterwards unbinds the phone through the confirm dialog. Each step is checked on
 * both sides: the stub server's user record and the locally stored user.
 */
package com.jalvivan.module_home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.jalvivan.libbasecoreui.user.UserInfoUtils;
import com.jalvivan.module_home.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class UserBindActivityTest {

    /**
     * Runs 600 ms of main-looper time before the click, so work posted by the previous step has
     * finished first.
     */
    private static void click(UserBindActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        activity.findViewById(id).performClick();
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void unbindingNeedsTwoIdentities() {
        MofangServer server = TestApp.fresh();
        TestApp.signIn("13800000041");
        JsonObject me = server.userOf(UserInfoUtils.getInstance().getToken());
        ARouter.getInstance().build("/usermodule/route/USER_BIND").navigation();
        UserBindActivity activity = Robolectric.buildActivity(UserBindActivity.class, TestApp.nextStarted()).setup().get();
        TextView phone = activity.findViewById(R.id.tv_wx_phone);
        // The phone number is shown masked, keeping the first three and last four digits.
        assertEquals("138****0041", phone.getText().toString());

        click(activity, R.id.container_phone);
        assertEquals("当前只有一个账号被绑定,不能进行解绑操作", ShadowToast.getTextOfLatestToast());

        // A package with the WeChat name and preset platform info let the WeChat bind complete
        // without a real client. The preset openid ends up as unionInfo on the server user.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(((Application) ApplicationProvider.getApplicationContext()).getPackageManager()).installPackage(wechat);
        UMShareAPI.setPlatformInfo(SHARE_MEDIA.WEIXIN, Map.of("openid", "wx-open-1", "name", "魔方小王"));
        click(activity, R.id.container_wx);
        TextView wx = activity.findViewById(R.id.tv_wx_bind);
        TestApp.idleUntil(() -> "已绑定:魔方小王".equals(wx.getText().toString()));
        assertEquals("wx-open-1", me.get("unionInfo").getAsString());

        // With two identities bound, the phone row now asks for confirmation instead of refusing.
        click(activity, R.id.container_phone);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) TestApp.shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idleUntil(() -> "去绑定".equals(phone.getText().toString()));
        assertFalse(me.has("phone"));
        // The unbind is mirrored locally: the stored user's type becomes "3" and its phone is
        // emptied, matching the server record that no longer has a phone.
        assertEquals("3", UserInfoUtils.getInstance().getLocalUserInfo().type);
        assertEquals("", UserInfoUtils.getInstance().getLocalUserInfo().phone);
    }
}
