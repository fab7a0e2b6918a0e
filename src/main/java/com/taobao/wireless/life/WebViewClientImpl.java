/*
 * Keeps navigation inside the activity's WebView, cancels loads that hit SSL errors, and syncs the
 * login cookie on overrides, resource loads and page finishes. The progress bar shows from page
 * start to page finish, and a page on the logout address logs the user out locally.
 */
package com.taobao.wireless.life;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.wireless.android.login.LoginManager;

public final class WebViewClientImpl extends WebViewClient {
	final WebViewActivity activity;

	public WebViewClientImpl(final WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView webView,
			final String s) {
		// Returning true after loadUrl stops the WebView from loading the same URL a second time
		// itself.
		this.activity.webView.loadUrl(s);
		WebViewActivity.syncLoginCookie();
		return true;
	}

	@Override
	public final void onReceivedSslError(final WebView webView,
			final SslErrorHandler sslErrorHandler, final SslError sslError) {
		// Cancelling stops the page load instead of proceeding past the error.
		sslErrorHandler.cancel();
	}

	@Override
	public final void onLoadResource(final WebView webView, final String s) {
		super.onLoadResource(webView, s);
		WebViewActivity.syncLoginCookie();
	}

	@Override
	public final void onPageFinished(final WebView webView, final String s) {
		super.onPageFinished(webView, s);
		WebViewActivity.syncLoginCookie();
		this.activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onPageStarted(final WebView webView, final String s,
			final Bitmap bitmap) {
		final String closure2 = s + "\r\n";
		final String closure = "MyWebView url = " + s;
		super.onPageStarted(webView, s, bitmap);
		// Matched by substring, so the logout address still matches when a query is appended.
		if (s.contains("http://login.m.shop.example/logout.htm")) {
			LoginManager.getInstance(this.activity).logout(this.activity);
		}
		this.activity.progressBar.setVisibility(View.VISIBLE);
	}
}
