/*
 * Loads a URL from the intent the same way as WebViewActivity, but in a WebView created in code
 * that fills the whole content view, with no separate progress bar view. isLoginHost decides
 * whether the session sid is appended to the URL, and WebViewActivity calls it for the same
 * choice. The ttid defaults to the app-wide value, and cache and cookies are cleared before the
 * first load.
 */
package com.taobao.wireless.life;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.wht.a282.R;

import java.net.URLEncoder;

public class WebViewNoLoadingActivity extends BaseActivity {

	WebView webView;

	// passes the logged-in user id to the pages as a cookie
	static void syncLoginCookie() {
		// The unb cookie is written only for a non-empty user id. CookieSyncManager.createInstance
		// must have run first, or getInstance throws IllegalStateException.
		if (LoginManager.userId != null && LoginManager.userId.length() > 0) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie("shop.example", "unb=" + LoginManager.userId + ";domain=shop.example;path=/");
			CookieSyncManager.getInstance().sync();
		}
	}

	static boolean isLoginHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		return host.equals("shop.example") || host.endsWith(".shop.example");
	}

	@Override
	protected final String refreshBadge() {
		return "";
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(this.getIntent().getStringExtra("title"));
		binder.bindSecondaryClickListener(R.drawable.icon_back, new WebViewNoLoadingBackListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The WebView is built in code and becomes the entire content view.
		this.webView = new WebView(this);
		this.setContentView(webView);
		this.setupTitleBar();
		
		CookieSyncManager.createInstance(this);
		String url = this.getIntent().getStringExtra("url");
		// add ttid to the url, and sid for the login domain only
		String ttid = this.getIntent().getStringExtra("ttid");
		// Falls back to the app-wide ttid when the intent has none or an empty one. This is the
		// same test TextUtils.isEmpty makes in WebViewActivity.
		if (ttid == null || ttid.length() == 0) {
		    ttid = AppEnvironment.getInstance().ttid;
		}
		String sidParam = isLoginHost(url) ? "&sid=" + LoginManager.sid : "";
		if (url.contains("?")) {
			url += "&ttid=" + URLEncoder.encode(ttid) + sidParam;
		} else {
			url += "?ttid=" + URLEncoder.encode(ttid) + sidParam;
		}
		
	    this.webView.clearCache(true);
        
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.requestFocus();
        this.webView.getSettings().setLoadWithOverviewMode(true);
        
        this.webView.setWebViewClient(new WebViewNoLoadingClientImpl(this));
        
        CookieManager.getInstance().removeAllCookie();
        
        this.webView.loadUrl(url);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onLowMemory() {
		// Clears the cache, disk files included, before passing the low-memory signal on.
		this.webView.clearCache(true);
		super.onLowMemory();
	}
	
}
