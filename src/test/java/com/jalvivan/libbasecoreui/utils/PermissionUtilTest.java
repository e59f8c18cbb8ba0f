/*
 * Tests PermissionUtil.requestPermissionsByDesc, which shows a PermissionX explanation dialog
 * before any system prompt. setUp registers the camera permission and its group in the shadow
 * package manager so PermissionX can describe it, then creates a plain AppCompatActivity as host.
 * Each test shows the dialog through explainDialog and then takes one branch: continue and grant,
 * or decline. The callback's allGranted values are collected in results.
 */
package com.jalvivan.libbasecoreui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.permissionx.guolindev.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * One entry per callback call, so List.of(true) means exactly one call and it reported
     * everything granted.
     */
    private final List<Boolean> results = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        TestApp.fresh();
        Application app = ApplicationProvider.getApplicationContext();
        PermissionInfo permission = new PermissionInfo();
        permission.name = Manifest.permission.CAMERA;
        // The permission is tied to a group, because the dialog groups permissions and needs the
        // group's info.
        permission.group = "android.permission-group.CAMERA";
        shadowOf(app.getPackageManager()).addPermissionInfo(permission);
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = "android.permission-group.CAMERA";
        // Any existing string resource gives the group a label the dialog can load.
        group.labelRes = android.R.string.ok;
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private Dialog explainDialog() {
        // The final argument is the explanation text, which must appear in the dialog's
        // messageText view.
        PermissionUtil.requestPermissionsByDesc(activity, CAMERA, (allGranted, granted, denied) -> results.add(allGranted), "拍照需要相机权限");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拍照需要相机权限", ((TextView) dialog.findViewById(R.id.messageText)).getText().toString());
        assertTrue("the reason shows before any system prompt", results.isEmpty());
        return dialog;
    }

    @Test
    public void explainedThenGranted() {
        explainDialog().findViewById(R.id.positiveBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grant is applied in the shadow app before the result arrives, so a permission check
        // after the callback also sees it granted.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        // The request code is taken from the activity's last permission request, so the result
        // reaches the request that is waiting.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
    }

    @Test
    public void explainedThenRefused() {
        // Declining the explanation reports false once, with no system request, and the host
        // activity stays open.
        explainDialog().findViewById(R.id.negativeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), results);
        assertFalse(activity.isFinishing());
    }
}
