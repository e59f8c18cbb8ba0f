/*
 * Runs PermissionX requests that first show a reason dialog, then a dialog sending the user to
 * settings for permissions that can no longer be prompted for, and pass the final outcome to the
 * caller's RequestCallback. The three overloads share this chain. They differ only in the host
 * (activity or fragment), the reason text and the button labels.
 */
package com.jalvivan.libbasecoreui.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public class PermissionUtil {

    /**
     * 请求权限，弹窗使用固定的说明文字
     */
    public static void requestPermissions(FragmentActivity activity, String[] permissions, RequestCallback mRequestCallback) {
        // explainReasonBeforeRequest makes the reason dialog appear before the first system
        // prompt, not only after a denial, so onExplainReason runs up front.
        PermissionX.init(activity).permissions(permissions).explainReasonBeforeRequest().onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                // The reason text is fixed here, so callers of this overload cannot tailor it.
                scope.showRequestReasonDialog(deniedList, "你需要手动开启一些权限", "我知道了", "取消");
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                // Reached for permissions denied with no further prompting allowed. The dialog
                // leads the user to app settings, and the outcome still ends in mRequestCallback.
                scope.showForwardToSettingsDialog(deniedList, "你拒绝了这些权限", "继续申请", "取消");
            }
        }).request(mRequestCallback);
    }

    /**
     * Fragment-hosted variant. The caller supplies desc as the reason text, with the same button
     * labels as the fixed-text activity variant.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions, RequestCallback mRequestCallback, String desc) {
        PermissionX.init(fragment).permissions(permissions).explainReasonBeforeRequest().onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                scope.showRequestReasonDialog(deniedList, desc, "我知道了", "取消");
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                scope.showForwardToSettingsDialog(deniedList, "你拒绝了这些权限", "继续申请", "取消");
            }
        }).request(mRequestCallback);
    }

    /**
     * 请求权限，弹窗的说明文字由调用方提供
     */
    public static void requestPermissionsByDesc(FragmentActivity activity, String[] permissions, RequestCallback mRequestCallback, String desc) {
        PermissionX.init(activity).permissions(permissions).explainReasonBeforeRequest().onExplainRequestReason(new ExplainReasonCallback() {
            @Override
            public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList) {
                // Unlike the other overloads, the buttons here read agree and disagree beside the
                // caller's desc.
                scope.showRequestReasonDialog(deniedList, desc, "同意", "不同意");
            }
        }).onForwardToSettings(new ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                scope.showForwardToSettingsDialog(deniedList, "你拒绝了这些权限", "继续申请", "取消");
            }
        }).request(mRequestCallback);
    }

}
