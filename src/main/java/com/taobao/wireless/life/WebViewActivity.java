/*
 * Shows a URL from the intent in a WebView laid out from a resource, under a title bar whose label
 * and back action come from configureTitleBar. onCreate appends a ttid parameter to the URL. It
 * adds the session sid only for hosts that WebViewNoLoadingActivity.isLoginHost accepts, then
 * clears the cache and cookies before loading.
 */
package com.taobao.wireless.life;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.wht.a282.R;

import java.net.URLEncoder;

public class WebViewActivity extends BaseActivity {

	WebView webView;
	
	View progressBar;
	
	// passes the logged-in user id to the pages as a cookie
	static void syncLoginCookie() {
		// The unb cookie is set only when a user id is present. CookieSyncManager.createInstance
		// must already have run, as onCreate does, or getInstance throws IllegalStateException.
		if (LoginManager.userId != null && LoginManager.userId.length() > 0) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie("shop.example", "unb=" + LoginManager.userId + ";domain=shop.example;path=/");
			CookieSyncManager.getInstance().sync();
		}
	}
	
	@Override
	protected final String refreshBadge() {
		return "";
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(this.getIntent().getStringExtra("title"));
		binder.bindSecondaryClickListener(R.drawable.icon_back, new WebViewBackListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.web_view);
		this.setupTitleBar();

		// Created before any getInstance call on the sync manager, including the stopSync in
		// onDestroy.
		CookieSyncManager.createInstance(this);
		String url = this.getIntent().getStringExtra("url");
		// add ttid to the url, and sid for the login domain only
		String ttid = this.getIntent().getStringExtra("ttid");
		if (TextUtils.isEmpty(ttid)) {
		    ttid = AppEnvironment.getInstance().ttid;
		}
		String sidParam = WebViewNoLoadingActivity.isLoginHost(url) ? "&sid=" + LoginManager.sid : "";
		if (url.contains("?")) {
			url += "&ttid=" + URLEncoder.encode(ttid) + sidParam;
		} else {
			url += "?ttid=" + URLEncoder.encode(ttid) + sidParam;
		}
		
		this.webView = (WebView) findViewById(R.id.web_view);
		this.webView.clearCache(true);
		
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setSupportZoom(true);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.requestFocus();
		this.webView.getSettings().setLoadWithOverviewMode(true);
		this.webView.setWebViewClient(new WebViewClientImpl(this));
		
		// All stored cookies are dropped before the first load, so the page starts without cookies
		// from earlier sessions.
		CookieManager.getInstance().removeAllCookie();
		
		this.webView.loadUrl(url);
		this.progressBar = findViewById(R.id.progress_bar);
		
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onLowMemory() {
		this.webView.clearCache(true);
		super.onLowMemory();
	}
	
}
