/*
 * Opens a full-screen WebView on a server page chosen by an agreement type. start puts the enum
 * into the intent, and onCreate reads it back and builds the address from its name.
 */
package com.jalvivan.libbasecoreui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivan.libbasecoreui.utils.PrivacyConstantsUtils;
import com.tank.libdatarepository.manager.RepositoryManager;

/** Shows one of the app's agreements (or the FAQ), as the server serves it. */
public class PrivacyWebActivity extends AppCompatActivity {
    private static final String KEY_TYPE = "protocol_type";

    public static void start(Context context, PrivacyConstantsUtils.ProtocolType type) {
        context.startActivity(new Intent(context, PrivacyWebActivity.class).putExtra(KEY_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enum travels as a Serializable extra, since every Java enum implements Serializable;
        // start is the shown place that sets it.
        PrivacyConstantsUtils.ProtocolType type =
                (PrivacyConstantsUtils.ProtocolType) getIntent().getSerializableExtra(KEY_TYPE);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Example: PRIVACY gives the server URL followed directly by protocol/privacy, because no
        // separator is added between the two.
        webView.loadUrl(RepositoryManager.getServerUrl() + "protocol/" + type.name().toLowerCase());
    }
}
