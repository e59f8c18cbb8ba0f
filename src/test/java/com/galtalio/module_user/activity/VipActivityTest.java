/*
 * Exercises the VIP purchase screen against the stub server: plans, offered coupons, pay-method
 * choice, the agreement checks, and what happens after a payment. Most tests enter the way a user
 * does, from the profile page's VIP entry, and then accept the coupon-offer dialog. planAndCoupon
 * chooses a plan and a coupon, and lastOrder reads what the pay button sent. Alipay is faked as
 * installed through the shadow package manager, so the app takes its Alipay path. That launch then
 * fails under Robolectric, which is why the tests expect a failure toast and a cancel behaviour
 * record.
 */
package com.galtalio.module_user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.galtalio.module_user.R;
import com.google.gson.JsonObject;
import com.jalvivan.lib_data.constants.EventBusConstants;
import com.jalvivan.lib_data.entity.eventbus.EventEntity;
import com.jalvivan.module_host.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.MofangServer;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private MofangServer server;
    private VipActivity vip;

    @Before
    public void setUp() {
        server = TestApp.fresh();
    }

    /** Opens the VIP screen from the profile page's VIP entry, as the signed-in user. */
    private void openFromProfile(String phone) {
        Intent main = TestApp.signIn(phone);
        // TestApp.signIn returns the Intent for MainActivity, and the VIP entry only becomes
        // visible once the profile data has loaded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View entry = activity.findViewById(com.jalvivan.module_home.R.id.container_vip);
        TestApp.idleUntil(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        Intent route = TestApp.nextStarted();
        assertEquals(VipActivity.class.getName(), route.getComponent().getClassName());
        vip = Robolectric.buildActivity(VipActivity.class, route).setup().get();
        // pageName is the profile page label, carried by the route, which later payment records
        // can refer to.
        assertEquals("我的", vip.pageName);
        payMethodsShown();
        // 800 ms passes the 700 ms default choice, so the pay method has been applied before plans
        // are touched.
        idle(800);
        RecyclerView plans = vip.findViewById(R.id.recycler_view);
        // Both conditions must hold together: plans loaded and the coupon-offer AlertDialog
        // showing.
        TestApp.idleUntil(() -> plans.getAdapter().getItemCount() > 0 && TestApp.shownDialog() instanceof AlertDialog);
    }

    /** Waits for the pay methods' answer, which the default choice 700 ms after opening copies. */
    private void payMethodsShown() {
        TestApp.idleUntil(() -> vip.findViewById(R.id.pay).getVisibility() == View.VISIBLE);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        vip.findViewById(id).performClick();
        idle(600);
    }

    private static void press(int button) {
        ((AlertDialog) TestApp.shownDialog()).getButton(button).performClick();
        idle(600);
    }

    /** Receives the offered coupons, picks the plan, and picks the coupon from the coupon dialog. */
    private void planAndCoupon(int plan, int coupon) {
        // The offer dialog can be gone already, for instance on a second call in the same test.
        // Accepting it claims the coupons, and the wait for two unused coupons keeps the coupon
        // list from being read empty.
        if (TestApp.shownDialog() != null) {
            press(DialogInterface.BUTTON_POSITIVE);
            TestApp.idleUntil(() -> vip.unusedList.size() == 2);
        }
        choosePlan(plan);
        click(R.id.container_yhq);
        AlertDialog coupons = (AlertDialog) TestApp.shownDialog();
        // Position, id and row index are the same number, so coupon 0 is the first row of the
        // dialog list.
        coupons.getListView().performItemClick(null, coupon, coupon);
        idle(600);
    }

    private void choosePlan(int plan) {
        // A short idle lets the RecyclerView lay out, because findViewHolderForAdapterPosition
        // returns null for a row that is not bound yet.
        idle(100);
        ((RecyclerView) vip.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(plan).itemView.performClick();
    }

    private static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(((Application) ApplicationProvider.getApplicationContext()).getPackageManager()).installPackage(alipay);
    }

    /**
     * The last element of values() is taken as the newest order. That holds only while
     * server.orders iterates in insertion order.
     */
    private JsonObject lastOrder() {
        TestApp.idleUntil(() -> !server.orders.isEmpty());
        JsonObject[] all = server.orders.values().toArray(new JsonObject[0]);
        return all[all.length - 1];
    }

    @After
    public void settle() {
        TestApp.settle();
    }

    @Test
    public void alipayPurchaseAnswersUnpaid() {
        openFromProfile("13800000011");
        installAlipay();
        planAndCoupon(1, 0);
        // With plan 1 and coupon 0 the shown price is 88, and the order amount is in hundredths:
        // 88 × 100 = 8800.
        assertEquals("88", ((TextView) vip.findViewById(R.id.tv_price)).getText().toString());
        click(R.id.iv_check_hyxz);
        click(R.id.btn_pay);
        JsonObject order = lastOrder();
        assertEquals(8800, order.get("amount").getAsInt());
        assertEquals("C10", order.get("couponId").getAsString());
        assertEquals("ALI", order.get("payerType").getAsString());
        // Waits for both the server-side behaviour record and the failure toast, because they
        // arrive separately after the Alipay launch fails.
        TestApp.idleUntil(() -> !server.behaviors.isEmpty() && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付取消", server.behaviors.get(0).get("pageName").getAsString());
    }

    @Test
    public void couponAtItsMinimumCountsForThePriceAndAlipayButNotForScanCode() {
        openFromProfile("13800000012");
        installAlipay();
        planAndCoupon(1, 1);
        // Coupon 1 brings the price to 78, and the Alipay order charges exactly that: 78 × 100 =
        // 7800.
        assertEquals("78", ((TextView) vip.findViewById(R.id.tv_price)).getText().toString());
        click(R.id.iv_check_hyxz);
        click(R.id.btn_pay);
        assertEquals(7800, lastOrder().get("amount").getAsInt());
        TestApp.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Switching to scan code reloads the plan list, which has two entries on this path.
        click(R.id.rlscan);
        TestApp.idleUntil(() -> ((RecyclerView) vip.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        planAndCoupon(0, 1);
        assertEquals("78", ((TextView) vip.findViewById(R.id.tv_price)).getText().toString());
        click(R.id.btn_pay);
        TestApp.idleUntil(() -> server.orders.size() == 2);
        JsonObject scan = lastOrder();
        // The screen still shows 78, but the scan order is for 9800, so the coupon counted for the
        // display and not for the scan-code amount.
        assertEquals(9800, scan.get("amount").getAsInt());
        assertEquals("SCAN", scan.get("payerType").getAsString());
        TestApp.idleUntil(() -> TestApp.shownDialog() != null && "请扫码支付".equals(titleOf(TestApp.shownDialog())));
    }

    private static String messageOf(android.app.Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // Returns an empty string when the dialog has no message view, so callers can call
        // contains() without a null check.
        return message == null ? "" : message.getText().toString();
    }

    private static String titleOf(android.app.Dialog dialog) {
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // Returns null when there is no title view. Callers compare with "literal".equals(...),
        // which turns that into false.
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void agreementsGatePayment() {
        openFromProfile("13800000013");
        installAlipay();
        // Accepts the coupon offer, then pays with no plan chosen: the first gate complains about
        // the agreements in general.
        press(DialogInterface.BUTTON_POSITIVE);
        click(R.id.btn_pay);
        assertEquals("请先勾选相关协议", ShadowToast.getTextOfLatestToast());
        // With a plan chosen but the membership agreement still unticked, the message narrows to
        // that agreement, and no order is ever created.
        choosePlan(1);
        click(R.id.btn_pay);
        assertEquals("请先勾选会员服务协议", ShadowToast.getTextOfLatestToast());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void recordedPaymentMakesTheUserVipAndOffersPhoneBinding() throws Exception {
        TestApp.signIn(null);
        // Built without the profile route, so no pageName comes from an Intent here. This path
        // uses iv_check, not iv_check_hyxz, for the agreement.
        vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        installAlipay();
        payMethodsShown();
        idle(800);
        TestApp.idleUntil(() -> ((RecyclerView) vip.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
        click(R.id.iv_check);
        click(R.id.btn_pay);
        String orderId = lastOrder().get("orderId").getAsString();
        TestApp.idleUntil(() -> "启动支付宝支付失败！请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The server marks the order paid before the success event is posted, so whatever the
        // screen fetches next reflects the payment.
        server.recordPayment(orderId);

        EventBus.getDefault().post(new EventEntity(EventBusConstants.PAY_SUCCESS));
        TextView vipType = vip.findViewById(R.id.tv_vip_type);
        // Each poll advances the clock 200 ms, so delayed refreshes get a chance to run between
        // checks.
        TestApp.idleUntil(() -> {
            idle(200);
            return "VIP".equals(vipType.getText().toString());
        });
        // The follow-up dialog's message asks to bind, because this user signed in with no phone.
        // Its positive button routes to BindPhoneActivity.
        TestApp.idleUntil(() -> TestApp.shownDialog() != null && messageOf(TestApp.shownDialog()).contains("绑定"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(BindPhoneActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void backOffersTheUnusedCoupon() {
        openFromProfile("13800000014");
        press(DialogInterface.BUTTON_POSITIVE);
        TestApp.idleUntil(() -> vip.unusedList.size() == 2);
        idle(600);
        // With two coupons unclaimed, back shows a dialog instead of finishing. Its negative
        // button is what closes the screen.
        vip.onBackPressed();
        idle(600);
        assertTrue(!vip.isFinishing() && TestApp.shownDialog() != null);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(vip.isFinishing());
    }
}
