/*
 * Callback that the app implements; its tag names which page call arrived.
 */
package com.jalvivan.libbasecoreui.utils;

/** The app's JavaScript bridge: a page's call reaches the app under a tag. */
public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
