/*
 * WebViewClient for WebViewNoLoadingActivity. It syncs the login cookie after each resource, each
 * finished page and each navigation, and it loads every link in the activity's own web view. It
 * logs the app out when a page whose URL contains the logout address starts, and it cancels
 * loading on any SSL error.
 */
package com.taobao.wireless.life;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.wireless.android.login.LoginManager;

/**
 * 没有loading的WebClient
 */
public final class WebViewNoLoadingClientImpl extends WebViewClient {
    /**
     * The activity supplies webView for link loading and the context for the logout call.
     */
    final WebViewNoLoadingActivity activity;

    public WebViewNoLoadingClientImpl(WebViewNoLoadingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        // Runs for every resource, so the login cookie is synced many times per page.
        WebViewNoLoadingActivity.syncLoginCookie();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        WebViewNoLoadingActivity.syncLoginCookie();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        String msg = url + "\r\n";
        super.onPageStarted(webView, url, bitmap);

        // 拦截注销
        if (url.contains("http://login.m.taobao.com/logout.htm")) {
            LoginManager.getInstance(activity).logout(activity);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler,
            SslError error) {
        // Cancelling rejects the connection, so a page with a certificate problem never loads.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true marks the URL as handled, so this loadUrl is the only load, and the
        // cookie sync runs right after it starts.
        activity.webView.loadUrl(url);
        WebViewNoLoadingActivity.syncLoginCookie();
        return true;
    }
}
