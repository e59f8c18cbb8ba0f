/*
 * View binding for the web view screen. The constructor looks up the SDK WebView, the header and
 * the back button by id once, and bind wraps any root view.
 */
package com.jalvivan.libbasecoreui.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.jalvivan.libbasecoreui.R;
import com.tencent.smtt.sdk.WebView;

/** Binding of activity_webview.xml. */
public class ActivityWebviewBinding extends ViewDataBinding {
    public final WebView webView;
    public final View flHead;
    public final View ivBack;

    protected ActivityWebviewBinding(View root) {
        super(root);
        // findViewById returns null when an id is missing, so bind must be given a view inflated
        // from the matching layout.
        webView = root.findViewById(R.id.web_view);
        flHead = root.findViewById(R.id.fl_head);
        ivBack = root.findViewById(R.id.iv_back);
    }

    public static ActivityWebviewBinding bind(View view) {
        return new ActivityWebviewBinding(view);
    }
}
